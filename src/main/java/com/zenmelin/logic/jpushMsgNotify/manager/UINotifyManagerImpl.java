/*
 * Keeps an ordered registry of UI listeners and passes each push message to every registered
 * listener that implements IJpushMsgNotifyListener. The list is static, so all instances share it.
 * Adding a listener first drops any entry of the exact same class, which keeps at most one
 * listener per class, and then appends the new one at the end. Removal matches by equals, and
 * dispatch goes in list order. All methods are synchronized and the list itself is a synchronized
 * list.
 */
package com.zenmelin.logic.jpushMsgNotify.manager;

import com.zenmelin.logic.jpushMsgNotify.interfaces.BaseListener;
import com.zenmelin.logic.jpushMsgNotify.interfaces.IJpushMsgNotifyListener;
import com.zenmelin.logic.jpushMsgNotify.interfaces.IUINotifyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UINotifyManagerImpl implements IUINotifyManager {

	private static List<BaseListener> listenerList = Collections.synchronizedList(new ArrayList<BaseListener>()); // 有序

	// save listener
	@Override
	public synchronized void addControlListener(BaseListener listener) {
		// A null listener is ignored, so nothing is added.
		if (listener != null) {
			if (listenerList == null) {
				listenerList = new ArrayList<BaseListener>();
			} else {
				int size = listenerList.size();
				for (int i = 0; i < size; i++) {
					BaseListener listenerItem = listenerList.get(i);
					// Only the exact runtime class is compared, so a subclass instance does not
					// replace its parent.
					if (listenerItem.getClass() == listener.getClass()) {
						listenerList.remove(listenerItem);
						// Stepping i back and refreshing size keeps the scan aligned after a
						// removal. For [A1, B, A2] plus A3: A1 goes, B stays, A2 goes, and the
						// list ends as [B, A3].
						i--;
						size = listenerList.size();
					}
				}
			}
			listenerList.add(listener);
		}
	}

	@Override
	public synchronized void clear() {
		if (listenerList != null) {
			listenerList.clear();
		}
	}

	@Override
	public synchronized void removeListener(BaseListener listener) {
		if (listener != null) {
			if (listenerList != null) {
				listenerList.remove(listener);
			}
		}
	}

	@Override
	public synchronized void jpushMsgNotify(String msgType, String optType, Integer notifactionId, String title, String message, String extra) {
		if (listenerList != null) {
			for (BaseListener listener : listenerList) {
				// Other listener types are skipped and not notified.
				if (listener instanceof IJpushMsgNotifyListener) {
					((IJpushMsgNotifyListener) listener).jpushMsgNofity(msgType, optType, notifactionId, title,
							message, extra);
				}

			}
		}
	}

}
