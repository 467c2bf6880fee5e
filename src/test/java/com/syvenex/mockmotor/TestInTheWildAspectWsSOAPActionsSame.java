/*
 * Parses two dated revisions of a real-world WSDL, with one WSDLDefaultErrorReporter shared by
 * both parsers, and prints their diff; there are no assertions.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLDefaultErrorReporter;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildAspectWsSOAPActionsSame extends Base {
	public void testBasic() throws Exception {
		WSDLDefaultErrorReporter err = new WSDLDefaultErrorReporter();

		WSDLParser parser1 = new WSDLParser(new File("data/in-the-wild/aspect-ws/old/aspect-ws-20180914.wsdl"));
		// setErrorReporter is called before parse, so problems found while parsing go to this
		// reporter.
		parser1.setErrorReporter(err);
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/in-the-wild/aspect-ws/new/aspect-ws-20180928.wsdl"));
		parser2.setErrorReporter(err);
		WSDL parsed2 = parser2.parse();
		
		ChangeItem diff = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(diff.toStringOnlyChanges());
	}
}
