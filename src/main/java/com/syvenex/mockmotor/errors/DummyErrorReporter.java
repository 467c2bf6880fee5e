/*
 * Reporter that discards every report and always returns an empty, unmodifiable list, for callers
 * that need a reporter but no errors.
 */
package com.syvenex.mockmotor.errors;

import java.util.Collections;
import java.util.List;

public class DummyErrorReporter implements IErrorReporter {

	@Override
	public void report(ErrorType et, String text) {
		// won't report anything
	}
	
	@Override
	public void report(ErrorType et, String path, String text) {
		// won't report anything
	}

	@Override
	public List<ErrorRecord> getErrors() {
		return Collections.emptyList();
	}

}
