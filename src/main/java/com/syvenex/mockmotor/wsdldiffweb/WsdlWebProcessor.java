/*
 * Re-parses an old and a new set of uploaded WSDL and schema files, diffs the two WSDLs, and turns
 * the stored workset into JSON for a web client. When process is asked to recompute, it finds each
 * side's leading WSDL, parses it with that side's schema files, stores the errors on that side,
 * diffs the two sides when both parse, converts the diff with changeToJSON and writes the workset
 * to disk. In both cases worksetToJson then builds the response from what the workset currently
 * holds. changeItemToJSON renders one change subtree on its own, showing unchanged children of
 * sequences and messages as short context runs with "..." spacers.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.errors.WebErrorReporter;
import com.syvenex.mockmotor.utils.Log;
import com.syvenex.mockmotor.utils.WSDLUtils;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.Explanation;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class WsdlWebProcessor extends AbstractWebProcessor {

	@Override
	public JSONObject process(String diffid, Workset workset, WhatToDo whatToDo) throws Exception {
		JSONObject ret = null;
		try {
			// Only NEEDS_TO_RECOMPUTE parses and diffs again; any other value goes straight to
			// serializing the workset as it was last saved.
			if (WhatToDo.NEEDS_TO_RECOMPUTE.equals(whatToDo)) {
				UploadedFile oldWsdl = WSDLUtils.findTopWsdl(workset.old);
				if (oldWsdl != null) {
					Log.info("Old leading WSDL " + oldWsdl.fileNameOnDisk);
					workset.old.wsdlFile = oldWsdl;
				} else {
					// Without a leading WSDL on this side, the stored diff and JSON diff no longer
					// match a pair of files, so both are dropped and the side's errors are reset.
					workset.old.wsdlFile = null;
					workset.setDiff(null);
					workset.jsonDiff = null;
					workset.old.errors.clear();
				}
				UploadedFile nueWsdl = WSDLUtils.findTopWsdl(workset.nue);
				if (nueWsdl != null) {
					Log.info("Nue leading WSDL " + nueWsdl.fileNameOnDisk);
					workset.nue.wsdlFile = nueWsdl;
				} else {
					workset.nue.wsdlFile = null;
					workset.setDiff(null);
					workset.jsonDiff = null;
					workset.nue.errors.clear();
				}
				
				// Each side has its own reporter, so parse and diff errors end up on the side that
				// produced them.
				WebErrorReporter oer = new WebErrorReporter();
				WSDL ow = null;
				WebErrorReporter ner = new WebErrorReporter();
				WSDL nw = null;
				
				// The missing-WSDL error is recorded only when the side has uploaded files; a side
				// with no uploads is left without errors.
				if (oldWsdl == null && !workset.old.files.isEmpty()) {
					oer.report(ErrorType.NO_WSDL_IN_FILESET, "Any WSDL file");
					workset.old.errors.addAll(oer.getErrors());
				}
				
				if (nueWsdl == null && !workset.nue.files.isEmpty()) {
					ner.report(ErrorType.NO_WSDL_IN_FILESET, "Any WSDL file");
					workset.nue.errors.addAll(ner.getErrors());
				}
				
				if (oldWsdl != null) {
					Log.info("Re-parsing old WSDL");
					workset.old.errors.clear();
					File owd = new File(workset.old.workDir);
					WSDLParser op = new WSDLParser(new File(owd, oldWsdl.fileNameOnDisk));
					for (UploadedFile uf : workset.old.files) {
						// Only SCHEMA uploads go to the parser, each registered under its
						// user-facing name but read from its on-disk name in the side's work
						// directory.
						if (!uf.type.equals(FileType.SCHEMA)) continue; // we don't care about anything else
						File schemaFile = new File(owd, uf.fileNameOnDisk);
						op.addSchemaFile(uf.fileNameForUser, schemaFile);
					}
					op.setErrorReporter(oer);
					ow = op.parse();
					workset.old.errors.clear();
					// Clearing before the copy makes the side's list exactly what this parse
					// reported, replacing errors from earlier runs.
					workset.old.errors.addAll(oer.getErrors());
					// The reporter's list is emptied after copying, so the later copy after the
					// diff adds only errors raised after parsing instead of duplicating these.
					oer.getErrors().clear(); 
				}
				if (nueWsdl != null) {
					Log.info("Re-parsing new WSDL");
					workset.nue.errors.clear();
					File nwd = new File(workset.nue.workDir);
					WSDLParser np = new WSDLParser(new File(nwd, nueWsdl.fileNameOnDisk));
					for (UploadedFile uf : workset.nue.files) {
						if (!uf.type.equals(FileType.SCHEMA)) continue; // we don't care about anything else
						File schemaFile = new File(nwd, uf.fileNameOnDisk);
						np.addSchemaFile(uf.fileNameForUser, schemaFile);
					}
					np.setErrorReporter(ner);
					nw = np.parse();
					workset.nue.errors.clear();
					workset.nue.errors.addAll(ner.getErrors());
					ner.getErrors().clear(); 
				}
				// A diff is stored only when both sides parsed; the timings are only logged.
				if (ow != null && nw != null) {
					Log.info("Doing diff");
					long s = System.currentTimeMillis();
					ChangeItem diff = WSDLDiff.diff(ow, nw);
					long e = System.currentTimeMillis();
					workset.setDiff(diff);
					Log.info("Computed diff in " + (e - s) + "ms");

					s = System.currentTimeMillis();
					JSONObject oldToNew = changeToJSON(diff);
					e = System.currentTimeMillis();			
					workset.jsonDiff = oldToNew;
					Log.info("Formed JSON in " + (e - s) + "ms");

					workset.old.errors.addAll(oer.getErrors());
					workset.nue.errors.addAll(ner.getErrors());
				} else {
					// When only one side parsed, diffing it against itself runs the diff's checks
					// on that side, so the errors it reports (the log names missing types) reach
					// that side's list; the result is discarded and no diff is stored.
					if (ow != null && nw == null) {
						Log.info("Doing fake diff on old WSDL to detect missing types");
						long s = System.currentTimeMillis();
						WSDLDiff.diff(ow, ow);
						long e = System.currentTimeMillis();
						Log.info("Computed diff in " + (e - s) + "ms");
						workset.old.errors.addAll(oer.getErrors());
					} else if (ow == null && nw != null) {
						Log.info("Doing fake diff on nue WSDL to detect missing types");
						long s = System.currentTimeMillis();
						WSDLDiff.diff(nw, nw);
						long e = System.currentTimeMillis();
						Log.info("Computed diff in " + (e - s) + "ms");
						workset.nue.errors.addAll(ner.getErrors());
					}
				}

				// The recomputed workset is saved in the diff's working directory, so a later call
				// without recompute serves the same state.
				File workDir = BaseServlet.getWorkingDirectory(diffid);
				File wsFile = BaseServlet.getWorksetFile(workDir);
				BaseServlet.writeWorkset(diffid, wsFile, workset);
				
			}
			// The response comes from the workset on both paths; the diffid key is added only
			// after a recompute and only when an id was given.
			ret = worksetToJson(workset);
			if (WhatToDo.NEEDS_TO_RECOMPUTE.equals(whatToDo) && diffid != null)
				ret.put("diffid", diffid);
		} catch (Throwable ex) {
			// An OutOfMemoryError ends the process with exit code 1; every other throwable,
			// checked or not, is rethrown wrapped in a RuntimeException.
			if (ex instanceof OutOfMemoryError) { 
				Log.warning("Out of memory, exiting", ex); // have to die here
				System.exit(1);
			}
			throw new RuntimeException(ex);
		}
		return ret;
	}




	@SuppressWarnings("unchecked")
	private static JSONObject worksetToJson(Workset workset) {
		JSONObject ret = new JSONObject();
		JSONObject old = new JSONObject();
		JSONObject nue = new JSONObject();
		ret.put("old", old);
		ret.put("nue", nue);

		if (workset.old.wsdlFile != null)
			old.put("wsdlFile", workset.old.wsdlFile.fileNameForUser);
		if (workset.nue.wsdlFile != null)
			nue.put("wsdlFile", workset.nue.wsdlFile.fileNameForUser);
		
		if (workset.jsonDiff != null)
			ret.put("diffJson", workset.jsonDiff);
		JSONArray schemas = new JSONArray();
		processSchemaFiles(workset.old, schemas);
		ret.put("oldSchemas", schemas);
		schemas = new JSONArray();
		processSchemaFiles(workset.nue, schemas);
		ret.put("nueSchemas", schemas);

		JSONArray missingTypes = new JSONArray();
		JSONArray missingFiles = new JSONArray();
		processMissings(workset.old, missingTypes, missingFiles);
		ret.put("oldMissingTypes", missingTypes);
		ret.put("oldMissingSchemas", missingFiles);
		missingTypes = new JSONArray();
		missingFiles = new JSONArray();
		processMissings(workset.nue, missingTypes, missingFiles);
		ret.put("nueMissingTypes", missingTypes);
		ret.put("nueMissingSchemas", missingFiles);
		
		Log.info("Completed.");
		
		return ret;
	}

	@SuppressWarnings("unchecked")
	private static void processSchemaFiles(Side side, JSONArray schemas) {
		Collections.sort(side.files);
		for (UploadedFile uf : side.files) {
			JSONObject json = ufToJSON(uf);
			for (ErrorRecord er : side.errors) {
				// An upload is flagged when a NOT_A_SCHEMA record's message equals its on-disk
				// name; a record naming the user-facing name would not match.
				if (er.type.equals(ErrorType.NOT_A_SCHEMA) && uf.fileNameOnDisk.equals(er.message)) {
					json.put("error", "Not a schema");
				}
			}
			schemas.add(json);
		}
	}

	@SuppressWarnings("unchecked")
	private static void processErrors(Side side, JSONArray errors) {
		Collections.sort(side.files);
		for (UploadedFile uf : side.files) {
			for (String err : uf.errors) {
				errors.add(uf.fileNameForUser + ": " + err);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void processMissings(Side side, JSONArray missingTypes, JSONArray missingFile) {
		for (UploadedFile uf: side.files) {
			for (String e : uf.errors) {
				JSONObject err = new JSONObject();
				err.put("type", ErrorType.CANT_PARSE.toString());
				err.put("message", uf.fileNameForUser + ": " + e);
				missingTypes.add(err);
			}
		}
		for (ErrorRecord er : side.errors) {
			JSONObject err = new JSONObject();
			err.put("message", er.message);
			err.put("type", er.type.toString());
			// CANNOT_FIND_SCHEMA goes only to the missing-file list, and CANNOT_RESOLVE* types
			// only to missing types. Other types are dropped.
			if (er.type.equals(ErrorType.CANNOT_FIND_SCHEMA)) {
				missingFile.add(err);
			} else if (er.type.equals(ErrorType.NO_SERVICES_IN_WSDL)) {
				err.put("message", "Imported WSDL containing a service");
				missingFile.add(err);
				JSONObject et = new JSONObject();
				et.put("message", "Service in WSDL "+er.message);
				et.put("type", er.type.toString());
				missingTypes.add(et);
			} else if (er.type.equals(ErrorType.NO_BINDINGS_IN_WSDL)) {
				err.put("message", "Imported WSDL containing a binding");
				missingFile.add(err);
				JSONObject et = new JSONObject();
				et.put("message", "Binding in WSDL "+er.message);
				et.put("type", er.type.toString());
				missingTypes.add(et);
			} else if (er.type.equals(ErrorType.CANNOT_FIND_WSDL)) {
				missingFile.add(err);
				JSONObject et = new JSONObject();
				et.put("message", "Imported WSDL file "+er.message);
				et.put("type", er.type.toString());
				missingTypes.add(et);				
			} else if (er.type.equals(ErrorType.NO_WSDL_IN_FILESET)) {
				missingFile.add(err);
				JSONObject et = new JSONObject();
				et.put("message", "WSDL Binding, Port, Service");
				et.put("type", er.type.toString());
				missingTypes.add(et);				
			} else if (er.type.name().startsWith("CANNOT_RESOLVE")) {
				missingTypes.add(err);
			}
		}
		// Only the missing-file list is reordered, case-insensitively by message; missing types
		// keep the order in which they were reported.
		missingFile.sort(new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				JSONObject jo1 = (JSONObject)o1;
				JSONObject jo2 = (JSONObject)o2;
				String m1 = (String)jo1.get("message");
				String m2 = (String)jo2.get("message");
				return m1.compareToIgnoreCase(m2);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static JSONObject ufToJSON(UploadedFile uf) {
		JSONObject jo = new JSONObject();
		jo.put("uploadedName", uf.fileNameForUser);
		jo.put("type", uf.type.toString());
		return jo;
	}


	@SuppressWarnings("unchecked")
	public static JSONObject changeToJSON(ChangeItem diff) {
		JSONObject ret = new JSONObject();
		JSONArray ports = new JSONArray();
		ret.put("ports", ports);
		for (ChangeItem ci : diff.children) {
			if ("PORT".equals(ci.path)) {
				JSONObject port = portChangeToJSON(ci);
				ports.add(port);
			} else if ("TARGET_NAMESPACE".equals(ci.path)) {
				ret.put("tnsOld", ci.oldValue);
				ret.put("tnsNue", ci.newValue);
			}
		}
		Collections.sort(ports, new OldNameNueNameComparator());
		setImpactToJson(ret, diff);
		return ret;
	}

	@SuppressWarnings("unchecked")
	private static void setImpactToJson(JSONObject ret, ChangeItem diff) {
		ret.put("ntooImpact", diff.ntoo.toString());
		ret.put("otonImpact", diff.oton.toString());
		ret.put("ownNtooImpact", diff.ownNtoo.toString());
		ret.put("ownOtonImpact", diff.ownOton.toString());
	}



	@SuppressWarnings("unchecked")
	private static JSONObject portChangeToJSON(ChangeItem me) {
		JSONObject port = new JSONObject();
		port.put("uuid", me.getUuid());
		port.put("oldName", me.oldValue);
		port.put("nueName", me.newValue);
		for (ChangeItem ci : me.children) {
			if ("BINDING".equals(ci.path)) {
				JSONObject binding = bindingChangeToJSON(ci);
				port.put("binding", binding);
			}
			if ("LOCATION".equals(ci.path)) {
				port.put("locationOld", ci.oldValue);
				port.put("locationNue", ci.newValue);
			}
		}
		setImpactToJson(port, me);
		return port;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject bindingChangeToJSON(ChangeItem me) {
		JSONObject binding = new JSONObject();
		binding.put("uuid", me.getUuid());
		binding.put("oldName", me.oldValue);
		binding.put("nueName", me.newValue);
		JSONArray operations = new JSONArray();
		binding.put("operations", operations);
		JSONArray properties = new JSONArray();
		binding.put("properties", properties);
		for (ChangeItem ci : me.children) {
			if ("OPERATION".equals(ci.path)) {
				JSONObject op = bindingOperationChangeToJSON(ci);
				operations.add(op);
			} else {
				JSONObject jo = new JSONObject();
				jo.put("uuid", ci.getUuid());
				jo.put("name", ci.path);
				jo.put("oldValue", ci.oldValue);
				jo.put("nueValue", ci.newValue);
				setImpactToJson(jo, ci);
				properties.add(jo);
			}
		}
		Collections.sort(operations, new OldNameNueNameComparator());
		setImpactToJson(binding, me);
		return binding;
	}


	@SuppressWarnings("unchecked")
	private static JSONObject bindingOperationChangeToJSON(ChangeItem me) {
		JSONObject op = new JSONObject();
		op.put("uuid", me.getUuid());
		op.put("oldName", me.oldValue);
		op.put("nueName", me.newValue);
		setImpactToJson(op, me);
		return op;
	}




	/**
	 * Returns the union of the change types of this node and all of its descendants, by recursing
	 * to the depth of the tree.
	 */
	private static Set<ChangeType> _collectNestedChangeTypes(ChangeItem me) {
		Set<ChangeType> ret = new HashSet<ChangeType>();
		for (ChangeType ct : me.changeTypes)
			ret.add(ct);
		if (me.children.size()>0) {
			for (ChangeItem c : me.children) {
				Set<ChangeType> nc = _collectNestedChangeTypes(c);
				ret.addAll(nc);
			}
		}
		return ret;
	}

	@Override
	public JSONObject changeItemToJSON(ChangeItem wd, boolean isInput) {
		JSONObject ret = new JSONObject();
		ret.put("properties", new JSONObject());
		
		// Min and max occurrence children are lifted into properties (the last one wins if
		// repeated), and they still go through the child loop below as ordinary children.
		for (ChangeItem c : wd.children) {
			if ("MIN-OCCURS".equals(c.path)) {
				JSONObject props = (JSONObject)ret.get("properties");
				props.put("minOccursOld", c.oldValue);
				props.put("minOccursNue", c.newValue);
			}
			if ("MAX-OCCURS".equals(c.path)) {
				JSONObject props = (JSONObject)ret.get("properties");
				props.put("maxOccursOld", c.oldValue);
				props.put("maxOccursNue", c.newValue);
			}
		}
		
		ret.put("uuid", wd.getUuid());
		ret.put("id", wd.path);
		ret.put("old", wd.oldValue);
		ret.put("nue", wd.newValue);
		ret.put("explanation", wd.explanation);
		// The input/output flag switches at INPUT, OUTPUT and FAULT nodes and is otherwise
		// inherited from the parent; here it is only passed down.
		if ("INPUT".equals(wd.path)) isInput = true;
		else if ("OUTPUT".equals(wd.path)) isInput = false;
		else if ("FAULT".equals(wd.path)) isInput = false;
		JSONArray changeTypes = new JSONArray();
		for (ChangeType ct : wd.changeTypes)
			changeTypes.add(ct.name());
		ret.put("changes", changeTypes);
		setImpactToJson(ret, wd);
		Set<ChangeType> nestedChanges = new HashSet<ChangeType>();
		if (wd.children.size()>0) {
			JSONArray children = new JSONArray();
			ChangeItem previousPreviousNonChanged = null;
			ChangeItem previousNonChanged = null;
			boolean inEllipsis = false;
			Set<ChangeItem> addedAlready = new HashSet<ChangeItem>();
			// A child counts as changed when its own or its nested change list holds anything
			// other than NO_CHANGE; the child is rendered first, since that rendering supplies
			// both lists.
			for (int n=0; n<wd.children.size(); n++) {
				ChangeItem c = wd.children.get(n);
				boolean hasChange=false;
				JSONObject cret = changeItemToJSON(c, isInput);
				JSONArray changes = (JSONArray) cret.get("changes");
				for (int i=0; i<changes.size(); i++) {
					String ch = (String)changes.get(i);
					if (!ChangeType.NO_CHANGE.name().equals(ch)) {
						hasChange = true;
						break;
					}
				}
				changes = (JSONArray) cret.get("nestedChanges");
				for (int i=0; i<changes.size(); i++) {
					String ch = (String)changes.get(i);
					if (!ChangeType.NO_CHANGE.name().equals(ch)) {
						hasChange = true;
						break;
					}
				}
				if (hasChange) {
					// For unchanged children A, B, C before a changed D: A is emitted as the first
					// context item, B and C are held back, then D adds a "..." spacer (B was
					// skipped), C as the preceding context and D itself, giving A, ..., C, D.
					if (hasToShowContext(wd)) {
						if (previousPreviousNonChanged != null && !inEllipsis && !addedAlready.contains(previousPreviousNonChanged)) {
							ChangeItem spacer = new ChangeItem("...", "", "", Explanation.NONE, null, null, ChangeType.NO_CHANGE);
							children.add(changeItemToJSON(spacer, isInput));
							inEllipsis = true;
						}
					}
					if (hasToShowContext(wd) && previousNonChanged!=null && !addedAlready.contains(previousNonChanged)) {
						children.add(changeItemToJSON(previousNonChanged, isInput));
						addedAlready.add(previousNonChanged);
					}
					if (cret != null) {
						children.add(cret);
						addedAlready.add(c);
						Set<ChangeType> nc = _collectNestedChangeTypes(c);
						nestedChanges.addAll(nc);
					}
					// After a change, the tracking resets, so the next unchanged child is again
					// emitted as the first context item.
					previousPreviousNonChanged = null;
					previousNonChanged = null;
					inEllipsis = false;
				} else {
					// Unchanged min or max occurrence children reset the preceding item to null,
					// so they are never held back as context and the next unchanged child is
					// emitted directly.
					boolean minMax = c.path.equals("MIN-OCCURS") || c.path.equals("MAX-OCCURS");
					if (hasToShowContext(wd) && previousNonChanged==null && !addedAlready.contains(c)) { // show the first context element
						children.add(changeItemToJSON(c, isInput));
						addedAlready.add(c);
					}
					if (minMax) {
						previousNonChanged = null;
					} else {
						previousPreviousNonChanged = previousNonChanged;
						previousNonChanged = c;
					}
				}
			}
			// A trailing spacer marks unchanged children after the last emitted one; parents other
			// than SEQUENCE and MESSAGE list only changed children and get no spacers.
			if (hasToShowContext(wd)) {
				if (previousNonChanged != null && !inEllipsis && !addedAlready.contains(previousNonChanged)) {
					ChangeItem spacer = new ChangeItem("...", "", "", Explanation.NONE, null, null, ChangeType.NO_CHANGE);
					children.add(changeItemToJSON(spacer, isInput));
					inEllipsis = true;
				}
			}
			ret.put("children", children);
		}

		// nestedChanges lists types only from children emitted as changed, so it is empty for
		// leaves and for nodes whose children are all unchanged.
		JSONArray nestedChangeTypes = new JSONArray();
		for (ChangeType ct : nestedChanges)
			nestedChangeTypes.add(ct.name());
		ret.put("nestedChanges", nestedChangeTypes);
		
		return ret;
	}
	
	/**
	 * Only SEQUENCE and MESSAGE parents show unchanged neighbours as context around their changed
	 * children.
	 */
	private static boolean hasToShowContext(ChangeItem wd) {
		return wd.path.equals("SEQUENCE")||wd.path.equals("MESSAGE");
	}

}
