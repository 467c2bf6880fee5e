/*
 * Turns a ChangeItem tree into nested JSONObjects by recursing through the children, with long
 * values shortened, escaped slashes undone and the four impact fields written as strings.
 */
package com.syvenex.mockmotor.changeitem;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class ChangeItemUtils {
	
	@SuppressWarnings("unchecked")
	public static JSONObject changeToJSON(ChangeItem me, boolean skipUnmodified)
	{
		// Explanation keys appear only when set, while the value and effective keys are always
		// written, even when null.
		JSONObject ret = new JSONObject();
		ret.put("uuid", me.getUuid());
		ret.put("path", me.path);
		ret.put("oldValue", saferValues(me.oldValue));
		ret.put("nueValue", saferValues(me.newValue));
		if (me.explanation!=null) ret.put("expl", me.explanation);
		if (me.plainExplanation!=null) ret.put("explanation", me.plainExplanation);
		ret.put("oldEff", me.oldEffective);
		ret.put("nueEff", me.newEffective);
		setImpactToJson(ret, me);
		JSONArray children = new JSONArray();
		boolean prevIsSkipped=false;
		// With skipUnmodified, unchanged children are dropped, and each run of them becomes one
		// {"skip": true} marker before the next changed child. A run at the end leaves no marker.
		for ( ChangeItem ci : me.children) {
			if (skipUnmodified && !ci.isChangedDownTheTree()) {
				prevIsSkipped=true;
				continue;
			}
			if (prevIsSkipped) {
				JSONObject skip = new JSONObject();
				skip.put("skip", true);
				children.add(skip);
			}
			prevIsSkipped=false;
			children.add(changeToJSON(ci, skipUnmodified));
		}
		ret.put("children", children);
		return ret;
	}
	
	/**
	 * Values over 1024 characters keep their first 1000 plus a marker: a 1500-character value
	 * comes out as 1015 characters, and a 1024-character one is unchanged.
	 */
	private static Object saferValues(String val) {
		if (val==null) return val;
		// long values are truncated
		if (val.length()>1024) {
			val = val.substring(0, 1000) + "... (truncated)";
		}
		// Turns each backslash-slash pair into a plain slash.
		return val.replaceAll("\\\\\\/", "/");
	}
	
	@SuppressWarnings("unchecked")
	private static void setImpactToJson(JSONObject ret, ChangeItem diff)
	{
        // All four impact fields must be non-null, because toString is called on each one
        // directly.
        ret.put("ntooImpact", diff.ntoo.toString());
        ret.put("otonImpact", diff.oton.toString());
        ret.put("ownNtooImpact", diff.ownNtoo.toString());
        ret.put("ownOtonImpact", diff.ownOton.toString());	
    }
}
