/*
 * Contract for producing the web front end's JSON from a Workset: the diff result, one change by
 * uuid, or one ChangeItem.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.changeitem.ChangeItem;

import net.minidev.json.JSONObject;

public interface IWebProcessor {
	public JSONObject process(String diffid, Workset workset, WhatToDo whatToDo) throws Exception;
	public JSONObject getChange(Workset workset, String uuid, String scenario) throws Exception;
	public JSONObject changeItemToJSON(ChangeItem wd, boolean isInput) throws Exception;
}
