package com.syvenex.mockmotor.wsdldiffweb;

import java.util.Comparator;

import net.minidev.json.JSONObject;

/**
 * Orders the ports and operations of the diff JSON by their old name, then their new name. A
 * missing name sorts last.
 */
public class OldNameNueNameComparator implements Comparator<Object> {

	private static final Comparator<String> NULLS_LAST = Comparator.nullsLast(Comparator.naturalOrder());

	@Override
	public int compare(Object o1, Object o2) {
		JSONObject jo1 = (JSONObject) o1;
		JSONObject jo2 = (JSONObject) o2;
		int byOld = NULLS_LAST.compare((String) jo1.get("oldName"), (String) jo2.get("oldName"));
		return byOld != 0 ? byOld : NULLS_LAST.compare((String) jo1.get("nueName"), (String) jo2.get("nueName"));
	}
}
