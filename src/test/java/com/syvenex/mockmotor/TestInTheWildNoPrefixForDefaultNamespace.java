/*
 * Parses an old and a new copy of one WSDL from the in-the-wild data, diffs them, and checks only
 * that parsing reported no errors. The diff result is thrown away, so its change list is never
 * checked.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLDefaultErrorReporter;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildNoPrefixForDefaultNamespace extends Base {
    public void testDefaultNamespaces() throws Exception {
    	// Not considering XML Round-Trip in this test.

		final WSDLParser oldParser =
	    	new WSDLParser(new File("data/in-the-wild/AttachmentService-Receiver/old/AttachmentService-Receiver.wsdl"));

	    final WSDL oldWsdl = oldParser.parse();
	    // The cast fails with a ClassCastException if the parser holds another reporter type. Only
	    // the old parser's reporter is kept, so the later count covers only that reporter.
	    WSDLDefaultErrorReporter defaultReporter = (WSDLDefaultErrorReporter) oldParser.getErrorReporter();



	    final WSDLParser newParser =
    		new WSDLParser(new File("data/in-the-wild/AttachmentService-Receiver/new/AttachmentService-Receiver.wsdl"));

	    final WSDL newWsdl = newParser.parse();

	    WSDLDiff.diff(oldWsdl, newWsdl);
	    // Runs after both parses and the diff, so the assertion holds only if that reporter's
	    // error count stayed at zero through all of them.
	    assertEquals(0, defaultReporter.getErrorCount());

	}

}
