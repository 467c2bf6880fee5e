/*
 * Supplies the shared getChange step for the web processors. It searches the workset's diff tree
 * for the change item with the requested uuid and renders it with changeItemToJSON. An unknown
 * uuid, like any other failure, reaches the caller as a RuntimeException.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.utils.Log;

import net.minidev.json.JSONObject;

public abstract class AbstractWebProcessor implements IWebProcessor {


	@Override
	public JSONObject getChange(Workset workset, String uuid, String scenario) {
		try {
			ChangeItem me = findItem(workset.getDiff(), uuid);
			if (me == null) throw new RuntimeException("Hmm... Maybe your session got expired?");
			return changeItemToJSON(me, true);
		}
		catch (Throwable ex) {
			// Running out of memory ends the whole JVM with status 1 instead of being wrapped and
			// rethrown.
			if (ex instanceof OutOfMemoryError) {
				Log.warning("Out of memory, exiting", ex);
				System.exit(1);
			}
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Depth-first preorder search in which the first match wins. A null uuid or a null node gives
	 * null.
	 */
	private final static ChangeItem findItem(ChangeItem me, String uuid) {

		if (uuid == null) return null;
		if (me == null) return null;
		if (uuid.equals(me.getUuid())) return me;

		for (ChangeItem c : me.children) {
			final ChangeItem found = findItem(c, uuid);
			if (found != null) return found;
		}

		return null;
	}


}
