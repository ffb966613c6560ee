/*
 * Serializable entity mapped to the keyEventInfo table, holding an event id and its description as
 * plain text columns read and written through getters and setters.
 */
package com.zenmelin.logic.interactive.vo;

import com.zenmelin.service.db.annotations.DbTables;
import com.zenmelin.service.entity.BaseEntity;

/**
 * This name must stay equal to the table created in KeyEventInfoDao, and the two fields line up
 * with its two TEXT columns.
 */
@DbTables(tableName = "keyEventInfo")
public class KeyEventInfo extends BaseEntity<KeyEventInfo> {

	private static final long serialVersionUID = 1L;
	private String keyEventId;
	private String keyEventDes;

	public String getKeyEventId() {
		return keyEventId;
	}

	public void setKeyEventId(String keyEventId) {
		this.keyEventId = keyEventId;
	}

	public String getKeyEventDes() {
		return keyEventDes;
	}

	public void setKeyEventDes(String keyEventDes) {
		this.keyEventDes = keyEventDes;
	}

	@Override
	public String toString() {
		return "KeyEventInfo [keyEventId=" + keyEventId + ", keyEventDes=" + keyEventDes + "]";
	}

}
