/*
 * Turns the uploaded JSON Schema files of an old and a new side into a diff and into the JSON the
 * web page shows. On a recompute, process takes each side's first upload as its leading file and
 * parses every upload of a side with one parser per side. When both sides have files it diffs the
 * first parsed schema of each, stores the diff tree and its JSON form in the Workset, and writes
 * the Workset to disk. Every call then renders the Workset as file lists, errors, counts by impact
 * and the diff details.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.changeitem.ChangeItemUtils;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.errors.WebErrorReporter;
import com.syvenex.mockmotor.json.schema.JSONSchemaObject;
import com.syvenex.mockmotor.json.schema.JSONSchemaParser;
import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;
import com.syvenex.mockmotor.utils.Log;

import java.io.File;
import java.io.FileInputStream;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class JSONSchemaWebProcessor implements IWebProcessor {

	@Override
	public JSONObject process(String diffid, Workset workset, WhatToDo whatToDo) throws Exception {
		try {
			// Without NEEDS_TO_RECOMPUTE nothing is parsed or written; the stored state is only
			// rendered again.
			if (WhatToDo.NEEDS_TO_RECOMPUTE.equals(whatToDo)) {
				// A side with no uploads drops any earlier diff, since there is nothing left to
				// compare.
				if (workset.old.files.size() > 0) {
					workset.old.wsdlFile = workset.old.files.get(0);
					Log.info("Old leading schema " + workset.old.wsdlFile);
				} else {
					workset.old.wsdlFile = null;
					workset.setDiff(null);
					workset.jsonDiff = null;
					workset.old.errors.clear();
				}
				if (workset.nue.files.size() > 0) {
					workset.nue.wsdlFile = workset.nue.files.get(0);
					Log.info("New leading schema " + workset.nue.wsdlFile);
				} else {
					workset.nue.wsdlFile = null;
					workset.setDiff(null);
					workset.jsonDiff = null;
					workset.nue.errors.clear();
				}

				WebErrorReporter oer = new WebErrorReporter();
				WebErrorReporter ner = new WebErrorReporter();
				
				// A parser left null marks a side without uploads, which later skips the diff.
				JSONSchemaParser ojsp = null;
				String ofile = null; 
				JSONSchemaObject oschema = null;

				JSONSchemaParser njsp = null;
				String nfile = null;
				JSONSchemaObject nschema = null;
				if (workset.old.wsdlFile != null) {
					Log.info("Re-parsing old schema");
					workset.old.errors.clear();
					File owd = new File(workset.old.workDir);
					ojsp = new JSONSchemaParser();
					ojsp.setErrorReporter(oer);
					// All uploads of the side go through one parser and error reporter, but only
					// the first file's parsed schema and user-facing name are kept for the diff.
					for (UploadedFile uf : workset.old.files) {
						File schemaFile = new File(owd, uf.fileNameOnDisk);
						JSONSchemaObject parsed;
						try (FileInputStream fis = new FileInputStream(schemaFile)) {
							parsed = ojsp.parse(fis);
						}
						if (oschema == null) {
							oschema = parsed;
						}
						if (ofile == null) {
							ofile = uf.fileNameForUser;
						}
					}
					// Parse errors are moved into the side and the reporter emptied, so errors it
					// gathers during the diff can be appended afterwards without duplicates.
					workset.old.errors.clear();
					workset.old.errors.addAll(oer.getErrors());
					oer.getErrors().clear();
				}
				if (workset.nue.wsdlFile != null) {
					Log.info("Re-parsing new schema");
					workset.nue.errors.clear();
					File nwd = new File(workset.nue.workDir);
					njsp = new JSONSchemaParser();
					njsp.setErrorReporter(ner);
					for (UploadedFile uf : workset.nue.files) {
						File schemaFile = new File(nwd, uf.fileNameOnDisk);
						JSONSchemaObject parsed;
						try (FileInputStream fis = new FileInputStream(schemaFile)) {
							parsed = njsp.parse(fis);
						}
						if (nschema == null) {
							nschema = parsed;
						}
						if (nfile == null) {
							nfile = uf.fileNameForUser;
						}
					}
					workset.nue.errors.clear();
					workset.nue.errors.addAll(ner.getErrors());
					ner.getErrors().clear();
				}
				// Runs only when both sides have at least one upload.
				if (ojsp != null && njsp != null) {
					Log.info("Doing diff");
					long s = System.currentTimeMillis();
					ChangeItem diff = JSONSchemaDiff.diff(ojsp, njsp, ofile, nfile, oschema, nschema);
					long e = System.currentTimeMillis();
					workset.setDiff(diff);
					Log.info("Computed diff in " + (e - s) + "ms");
					// The JSON form is kept in the Workset so renders without a recompute can
					// return it unchanged.
					workset.jsonDiff = ChangeItemUtils.changeToJSON(diff,true);

					workset.old.errors.addAll(oer.getErrors());
					workset.nue.errors.addAll(ner.getErrors());
				}
				// The Workset is saved after every recompute, even when no diff could be made, so
				// cleared state is persisted too.
				File workDir = BaseServlet.getWorkingDirectory(diffid);
				File wsFile = BaseServlet.getWorksetFile(workDir);
				BaseServlet.writeWorkset(diffid, wsFile, workset);
			}
			JSONObject ret = worksetToJson(workset);
			// The diffid is echoed only on a recompute.
			if (WhatToDo.NEEDS_TO_RECOMPUTE.equals(whatToDo)) {
				if (diffid != null) {
					ret.put("diffid", diffid);
				}
			}
			return ret;
		} catch (Throwable ex) {
			if (ex instanceof OutOfMemoryError) {
				Log.warning("Out of memory, exiting", ex);
				System.exit(1);
			}
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Shape is old and nue objects, each with mainFile, files and errors, plus summary and
	 * details. mainFile is omitted for a side without a leading file, and summary and details
	 * appear only once a diff exists.
	 */
	private JSONObject worksetToJson(Workset workset) {
		JSONObject ret = new JSONObject();
		JSONObject old = new JSONObject();
		JSONObject nue = new JSONObject();
		ret.put("old", old);
		ret.put("nue", nue);
		if (workset.old.wsdlFile != null) {
			old.put("mainFile", workset.old.wsdlFile.fileNameForUser);
		}
		if (workset.nue.wsdlFile != null) {
			nue.put("mainFile", workset.nue.wsdlFile.fileNameForUser);
		}
		old.put("files", collectSchemas(workset.old));
		nue.put("files", collectSchemas(workset.nue));
		old.put("errors", collectErrors(workset.old));
		nue.put("errors", collectErrors(workset.nue));
		addSummary(ret, workset);
		addDetails(ret, workset);
		return ret;
	}

	
	/**
	 * Wraps the cached diff JSON as the single entry of details.data, marked as not directional.
	 */
	private void addDetails(JSONObject ret, Workset workset) {
		if (workset.jsonDiff == null) {
			return;
		}
		JSONObject details = new JSONObject();
		JSONArray data = new JSONArray();
		details.put("data", data);
		JSONObject jo = new JSONObject();
		jo.put("directional", false);
		jo.put("jsondiff", workset.jsonDiff);
		data.add(jo);
		ret.put("details", details);
	}

	/**
	 * Adds up to four groups in fixed order: incompatible, non-breaking, uncertain, unchanged. A
	 * group with count 0 is left out, so summary.data can be an empty array.
	 */
	private void addSummary(JSONObject ret, Workset workset) {
		if (workset.getDiff() == null) {
			return;
		}
		JSONArray sum = new JSONArray();
		// Both breaking directions are counted together, so an item that breaks both ways adds 1,
		// not 2.
		int count = count(workset.getDiff(), ChangeType.NEW_TO_OLD_BREAKS, ChangeType.OLD_TO_NEW_BREAKS);
		if (count > 0) {
			JSONObject jo = new JSONObject();
			jo.put("group", 0);
			jo.put("impact", "OHOH");
			jo.put("message", "Incompatible changes");
			jo.put("counter", count);
			sum.add(jo);
		}
		count = count(workset.getDiff(), ChangeType.NOT_BREAKING);
		if (count > 0) {
			JSONObject jo = new JSONObject();
			jo.put("group", 0);
			jo.put("impact", "FINE");
			jo.put("message", "Non-breaking changes");
			jo.put("counter", count);
			sum.add(jo);
		}
		count = count(workset.getDiff(), ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH,
				ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
		if (count > 0) {
			JSONObject jo = new JSONObject();
			jo.put("group", 0);
			jo.put("impact", "HMM");
			jo.put("message", "Uncertain changes");
			jo.put("counter", count);
			sum.add(jo);
		}
		count = count(workset.getDiff(), ChangeType.NO_CHANGE);
		if (count > 0) {
			JSONObject jo = new JSONObject();
			jo.put("group", 0);
			jo.put("impact", "OK");
			jo.put("message", "Unchanged");
			jo.put("counter", count);
			sum.add(jo);
		}
		JSONObject summary = new JSONObject();
		summary.put("data", sum);
		ret.put("summary", summary);
	}

	/**
	 * Counts nodes of the change tree, the given item included, whose changeTypes contain at least
	 * one of types; each node adds at most 1. Example: a root marked NOT_BREAKING has one child
	 * marked both OLD_TO_NEW_BREAKS and NEW_TO_OLD_BREAKS and another marked NO_CHANGE. That tree
	 * gives 1 for the two breaking types and 1 for NOT_BREAKING.
	 */
	private int count(ChangeItem it, ChangeType... types) {
		boolean found = false;
		for (ChangeType t : types) {
			for (ChangeType itt : it.changeTypes) {
				if (itt.equals(t)) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		int kids = 0;
		for (ChangeItem c : it.children) {
			kids += count(c, types);
		}
		return (found ? 1 : 0) + kids;
	}

	private JSONArray collectSchemas(Side side) {
		JSONArray schemas = new JSONArray();
		for (UploadedFile uf : side.files) {
			JSONObject jo = new JSONObject();
			jo.put("uploadedName", uf.fileNameForUser);
			jo.put("type", uf.type.toString());
			schemas.add(jo);
		}
		return schemas;
	}

	/**
	 * Per-file error strings come first, each typed CANT_PARSE with the file's user-facing name as
	 * path; side-level ErrorRecords follow, with path added only when set.
	 */
	private JSONArray collectErrors(Side side) {
		JSONArray errors = new JSONArray();
		for (UploadedFile uf : side.files) {
			for (String e : uf.errors) {
				JSONObject err = new JSONObject();
				err.put("type", ErrorType.CANT_PARSE.toString());
				err.put("path", uf.fileNameForUser);
				err.put("message", e);
				errors.add(err);
			}
		}
		for (ErrorRecord er : side.errors) {
			JSONObject err = new JSONObject();
			err.put("message", er.message);
			if (er.path != null) {
				err.put("path", er.path);
			}
			err.put("type", er.type.toString());
			errors.add(err);
		}
		return errors;
	}

	@Override
	public JSONObject getChange(Workset workset, String uuid, String scenario) throws Exception {
		return null;

	}
	
	@Override
	public JSONObject changeItemToJSON(ChangeItem w, boolean isInput) throws Exception {
		return null;
	}

}
