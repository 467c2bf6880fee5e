/*
 * Ajax actions that BaseServlet reaches by the last URI segment: refresh, getChange, removeFile
 * and uploadFile. Each one picks a processor from the workset's diff type and delegates to it. The
 * two file-changing actions ask for a recompute, while refresh only asks for an update. Uploads
 * accept either spooled temp-file paths or inline text, unpack zip archives and add files to the
 * "old" or "nue" side.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.utils.Log;
import com.syvenex.mockmotor.utils.WSDLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minidev.json.JSONObject;

public class AjaxServlet extends BaseServlet {

	protected JSONObject refresh(String diffid, Workset workset, Map<String, Object> params) throws Exception {

		IWebProcessor p = getProcessorInstance(workset);
		return p.process(diffid, workset, WhatToDo.JUST_UPDATE);
	}

	protected JSONObject getChange(String diffid, Workset workset, Map<String, Object> params) throws Exception {

		IWebProcessor p = getProcessorInstance(workset);
		return p.getChange(workset, (String) params.get("uuid"), (String) params.get("scenario"));
	}

	protected JSONObject removeFile(String diffid, Workset workset, Map<String, Object> params) throws Exception {

		String generation = (String) params.get("generation");
		String fileName = (String) params.get("name");

		Log.info("Removing " + fileName + " from " + generation);

		// Any generation other than "nue", including a missing one, targets the old side.
		Side side = workset.old;
		if ("nue".equals(generation)) side = workset.nue;

		// an empty name removes every file of the side
		Iterator<UploadedFile> it = side.files.iterator();
		// Removing through the iterator avoids a ConcurrentModificationException on side.files.
		// UploadedFile.remove is called first so it still sees the file.
		while (it.hasNext()) {
			UploadedFile uf = it.next();
			if (fileName.isEmpty() || uf.fileNameForUser.equals(fileName)) {
				UploadedFile.remove(side, uf);
				it.remove();
			}
		}

		IWebProcessor p = getProcessorInstance(workset);
		return p.process(diffid, workset, WhatToDo.NEEDS_TO_RECOMPUTE);
	}

	protected JSONObject uploadFile(String diffid, Workset workset, Map<String, Object> params) throws Exception {


		// The diff type is fixed by the first upload; any "type" sent with later uploads is
		// ignored.
		if (workset.type == null) {
			String wsType = (String) params.get("type");
			if ("jsonschema".equals(wsType)) {
				workset.type = DiffType.JSON_SCHEMA;
			} else {
				workset.type = DiffType.WSDL;
			}
		}

		// A single upload arrives as a String and several arrive as a List. Names and contents are
		// paired by index, so the content list must be at least as long as the name list.
		Object object = params.get("file$$$fileName");
		List<String> fileNames = new ArrayList<String>();
		if (object instanceof List) {
			@SuppressWarnings("unchecked")
			List<String> l = (List<String>) object;
			fileNames = l;
		}
		if (object instanceof String) fileNames.add((String) object);

		object = params.get("file");
		List<String> fileContents = new ArrayList<String>();
		if (object instanceof List) {
			@SuppressWarnings("unchecked")
			List<String> l = (List<String>) object;
			fileContents = l;
		}
		if (object instanceof String) fileContents.add((String) object);

		String generation = (String) params.get("generation");
		String relativeDir = (String) params.get("relativeDir");

		for (int i = 0; i < fileNames.size(); i++) {

			String fileName = fileNames.get(i);
			String fileContent = fileContents.get(i);

			// the content is either the path of a part spooled to a temp file or the file text itself
			File fil = new File(fileContent);
			if (!ServletUtils.isSpooledFile(fileContent)) {
				// Inline text is written to a temp file so that the zip probe and the builders can
				// always work on a File.
				File tmp = File.createTempFile("wsdllib", ".tmp");
				FileWriter fw = new FileWriter(tmp);
				fw.write(fileContent);
				fw.close();
				fil = tmp;
			}

			boolean isZip = false;
			// A plain-text or XML file yields no entry or throws; both leave isZip false, and the
			// exception is deliberately swallowed.
			try (ZipInputStream zis = new ZipInputStream(new FileInputStream(fil))) {
				ZipEntry ze = zis.getNextEntry();
				if (ze != null) isZip = true;
			} catch (Exception ex) {
			}

			Log.info("Uploaded " + fileName + " to " + generation);

			if ("old".equals(generation)) {
				if (isZip) WSDLUtils.expandZip(workset.old, relativeDir, fil, workset.type);
				else uploadFile(workset.old, relativeDir, fileName, fil, workset.type);
			} else if ("nue".equals(generation)) {
				if (isZip) WSDLUtils.expandZip(workset.nue, relativeDir, fil, workset.type);
				else uploadFile(workset.nue, relativeDir, fileName, fil, workset.type);
			} else {
				// An unknown generation stops the loop, but files handled in earlier iterations
				// stay added.
				throw new RuntimeException(generation + " " + fileName);
			}
		}

		IWebProcessor p = getProcessorInstance(workset);
		return p.process(diffid, workset, WhatToDo.NEEDS_TO_RECOMPUTE);
	}


	public static void uploadFile(Side side, String relativeDir, String fileName, File file, DiffType type) throws Exception {

		UploadedFile uf = WSDLUtils.buildUploadedFile(side, relativeDir, fileName, file, type);
		// The builder may return null, in which case the side is left unchanged.
		if (uf != null) side.files.add(uf);
	}

	private IWebProcessor getProcessorInstance(Workset workset) {
		// A workset with no type yet falls back to the WSDL processor. A new processor is created
		// on each call.
		if (DiffType.WSDL.equals(workset.type) || workset.type == null) return new WsdlWebProcessor();
		if (DiffType.JSON_SCHEMA.equals(workset.type)) return new JSONSchemaWebProcessor();
		throw new RuntimeException("Unknown diff type: " + workset.type);
	}

}
