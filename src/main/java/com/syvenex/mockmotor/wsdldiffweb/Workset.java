/*
 * Holds the state of one comparison: a work directory with "old" and "new" subdirectories, each
 * assigned to its Side, together with the diff type, the computed ChangeItem and its JSON form.
 * The constructors create all three directories up front and throw IOException if any cannot be
 * made.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.changeitem.ChangeItem;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import net.minidev.json.JSONObject;

public class Workset implements Serializable {

	private static final long serialVersionUID = 1L;

	public DiffType type = null;

	public String workDir;
	
	public Side old = new Side();
	public Side nue = new Side();
	
	private ChangeItem diff;
	
	public JSONObject jsonDiff;
	
	public Workset(File workDir) throws IOException {
		init(workDir);
	}

	/**
	 * Creates fresh directories and copies the type and both sides via cloneFrom. diff and
	 * jsonDiff start out null here.
	 */
	public Workset(File newWorkDir, Workset base) throws IOException {
		this(newWorkDir);
		this.type = base.type;
		this.old.cloneFrom(base.old);
		this.nue.cloneFrom(base.nue);
	}

	private void init(File wdf) throws IOException {
		workDir = wdf.getAbsolutePath();
		// mkdirs also returns false when the directory already exists, so success is judged by
		// isDirectory instead.
		wdf.mkdirs();
		if (!wdf.isDirectory()) {
			throw new IOException("Can't create a work directory: " + wdf.getAbsolutePath());
		}
		File wdo = new File(wdf, "old");
		wdo.mkdirs();
		if (!wdo.isDirectory()) {
			throw new IOException("Can't create a work 'old' directory: " + wdo.getAbsolutePath());
		}
		old.workDir = wdo.getAbsolutePath();
		File wdu = new File(wdf, "new");
		wdu.mkdirs();
		if (!wdu.isDirectory()) {
			throw new IOException("Can't create a work 'new' directory: " + wdu.getAbsolutePath());
		}
		nue.workDir = wdu.getAbsolutePath();
	}

	@Override
	public String toString() {
		return "Workset\n workDir=" + workDir + "\n old=" + old + "\n nue=" + nue;
	}

	public ChangeItem getDiff() {
		return diff;
	}

	public void setDiff(ChangeItem diff) {
		this.diff = diff;
	}
}
