/*
 * Collects reports in arrival order in one list, which getErrors hands out directly, so later
 * reports show through it.
 */
package com.syvenex.mockmotor.errors;

import java.util.ArrayList;
import java.util.List;

public class WebErrorReporter implements IErrorReporter {
	
	private List<ErrorRecord> errors = new ArrayList<ErrorRecord>();
	
	@Override
	public void report(ErrorType et, String text) {
		// Path-less reports skip duplicates of type and message, while reports with a path are
		// always appended.
		for (ErrorRecord er : errors) {
			if (er.type.equals(et) && er.message.equals(text)) {
				// already there
				return;
			}
		}
		ErrorRecord er = new ErrorRecord(et, text);
		errors.add(er);
	}

	@Override
	public void report(ErrorType et, String path, String text) {
		ErrorRecord er = new ErrorRecord(et, path, text);
		errors.add(er);
	}
	
	@Override
	public List<ErrorRecord> getErrors(){
		return errors;
	}

}
