/*
 * Describes one uploaded file: the name it is stored under in a side's work directory, the name
 * shown to the user, its detected type, the parsed document and error messages. Instances sort by
 * user name, ignoring case.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadedFile implements Comparable<UploadedFile>, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String fileNameOnDisk;
	public String fileNameForUser;

	public FileType type = FileType.UNKNOWN;
	public Object doc = null;
	
	public List<String> errors = new ArrayList<>();
	
	@Override
	public String toString() {
		return "[" + fileNameOnDisk + "|" + fileNameForUser + "]";
	}

	/**
	 * Only the file on disk is removed. The object itself is left unchanged.
	 */
	static public void remove(Side side, UploadedFile f) {
		File dir = new File(side.workDir);
		File file = new File(dir, f.fileNameOnDisk);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public int compareTo(UploadedFile o) {
		return this.fileNameForUser.compareToIgnoreCase(o.fileNameForUser);
	}
}
