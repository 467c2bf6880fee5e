/*
 * Parses an old and a new WSDL for two data sets and diffs them with no assertions, so only an
 * exception can fail a test. main repeats the testKayak steps and can be launched directly.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildKayakWebService extends Base {

	public void testKayak() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/KayakWebService/old/3.5.10.4.wsdl"));
		WSDL oldWsdl = oldParser.parse();
		
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/KayakWebService/new/3.6.wsdl"));
		WSDL newWsdl = newParser.parse();
		
		WSDLDiff.diff(oldWsdl, newWsdl);
	}

	/**
	 * Runs the same steps as testKayak on a separate SOAPOnly copy of both files.
	 */
	public void testKayakSoapOnly() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/KayakWebService-SOAPOnly/old/3.5.10.4.wsdl"));
		WSDL oldWsdl = oldParser.parse();
		
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/KayakWebService-SOAPOnly/new/3.6.wsdl"));
		WSDL newWsdl = newParser.parse();
		
		
		WSDLDiff.diff(oldWsdl, newWsdl);
	}
	
	public static void main(String[] args) throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/KayakWebService/old/3.5.10.4.wsdl"));
		WSDL oldWsdl = oldParser.parse();
		
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/KayakWebService/new/3.6.wsdl"));
		WSDL newWsdl = newParser.parse();
		
		// The diff result is dropped, so a run shows only whether parsing and diffing complete.
		WSDLDiff.diff(oldWsdl, newWsdl);
	}
}
