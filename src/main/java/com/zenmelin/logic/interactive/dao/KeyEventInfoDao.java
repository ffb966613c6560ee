/*
 * DAO for KeyEventInfo rows, keyed by Long, whose only custom step is the create statement for the
 * keyEventInfo table.
 */
package com.zenmelin.logic.interactive.dao;

import com.zenmelin.logic.interactive.vo.KeyEventInfo;
import com.zenmelin.service.db.base.BaseDao;

public class KeyEventInfoDao  extends BaseDao<KeyEventInfo,Long> {

	@Override
	protected String createTable() {
		StringBuilder sb = new StringBuilder();
		// "if not exists" makes the statement a no-op when the table is already there, and the
		// table name matches the entity's @DbTables value.
		sb.append("create table if not exists keyEventInfo(");
		sb.append("keyEventId TEXT,");
		sb.append("keyEventDes TEXT);");

		return sb.toString();
	}

}
