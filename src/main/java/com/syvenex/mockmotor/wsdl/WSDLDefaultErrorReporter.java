package com.syvenex.mockmotor.wsdl;

import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.errors.WebErrorReporter;
import com.syvenex.mockmotor.utils.Log;

/**
 * The parser's own reporter: it keeps the reports and logs each one, behind the prefix (the WSDL
 * file name) when one is set.
 */
public class WSDLDefaultErrorReporter extends WebErrorReporter {
	private String prefix;

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void report(ErrorType et, String text) {
		Log.info((prefix == null ? "" : prefix + ": ") + et + " " + text);
		super.report(et, text);
	}

	public int getErrorCount() {
		return getErrors().size();
	}
}
