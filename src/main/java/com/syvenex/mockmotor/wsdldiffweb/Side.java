/*
 * Holds one side of a comparison: the directory its uploads are stored in, the uploaded files, the
 * leading file chosen among them and the errors collected for it. It is Serializable so it can be
 * saved as part of a workset.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.errors.ErrorRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Side implements Serializable {
	private static final long serialVersionUID = 1L;
	public String workDir;
	public UploadedFile wsdlFile;
	public List<UploadedFile> files = new ArrayList<UploadedFile>();

	public List<ErrorRecord> errors = new ArrayList<ErrorRecord>();

	@Override
	public String toString() {
		return " Side\n" + "  workDir=" + workDir + "\n" + "  files=" + files;
	}

	/**
	 * The UploadedFile and ErrorRecord objects are shared with source, but the files on disk are
	 * copied. this.workDir must already be set.
	 */
	public void cloneFrom(Side source) throws IOException {
		this.wsdlFile = source.wsdlFile;
		this.files.addAll(source.files);
		this.errors.addAll(source.errors);
		cloneFiles(new File(this.workDir), new File(source.workDir));
	}

	/**
	 * Copies every regular file of remoteWd into localWd, creating localWd and its parents if
	 * missing and overwriting files with the same name. It recurses into each subdirectory to
	 * mirror the whole tree.
	 */
	private void cloneFiles(File localWd, File remoteWd) throws IOException {
		if (!localWd.exists()) {
			localWd.mkdirs();
		}
		File[] remoteFiles = remoteWd.listFiles();
		for (File remoteFile : remoteFiles) {
			if (!remoteFile.isDirectory()) {
				File localFile = new File(localWd, remoteFile.getName());
				try (FileInputStream fis = new FileInputStream(remoteFile); FileOutputStream fos = new FileOutputStream(localFile)) {
					byte[] buf = new byte[4096];
					while (true) {
						int read = fis.read(buf);
						if (read < 0) {
							break;
						}
						fos.write(buf, 0, read);
					}
				}
			} else {
				File newLocalWd = new File(localWd, remoteFile.getName());
				cloneFiles(newLocalWd, remoteFile);
			}
		}
	}

}
