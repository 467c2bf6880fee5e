/*
 * Diffs two WSDL and schema pairs whose attributes come from the XML namespace. It expects an
 * ATTRIBUTE change pairing the namespaced lang with null, flagged OLD_TO_NEW_BREAKS, and one
 * pairing null with space, flagged NEW_TO_OLD_BREAKS; every other node must show no change.
 */
package com.syvenex.mockmotor.bugs;

import com.syvenex.mockmotor.Base;
import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestBugXmlLangXmlSpace extends Base {
	
	public void testXmlAttributes() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/bugs/xmlLangXmlSpace/one.wsdl"));
		parser1.addSchemaFile("one.xsd", new File("data/bugs/xmlLangXmlSpace/one.xsd"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/bugs/xmlLangXmlSpace/two.wsdl"));
		parser2.addSchemaFile("two.xsd", new File("data/bugs/xmlLangXmlSpace/two.xsd"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		// Expected attribute names use the {namespace}local form.
		String expNs = "{http://www.w3.org/XML/1998/namespace}";
		assertDetectedChange(wd, "ATTRIBUTE", expNs + "lang", null, ChangeItem.ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "ATTRIBUTE", expNs + "lang", null, ChangeItem.ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "ATTRIBUTE", null, expNs + "space", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(wd, "ATTRIBUTE", null, expNs + "space", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);
		
		assertAllOtherNoChange(wd);
	}
}
