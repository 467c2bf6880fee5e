/*
 * Diffs a WSDL whose header uses the LocationRequest message against one where the header uses a
 * message named Implicit, then generates sample payloads from the baseline. The diff must report
 * only the header and message renames. The payloads are built for the Location operation of
 * Binding1: the input is printed, and the output is checked for its Office element.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdl.WSDLSerialization;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import org.w3c.dom.Document;

public class TestHeadersImplicit extends Base {
	public void testHeadersImplicit() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/partsHeadersImplicit/headers.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/partsHeadersImplicit/headers.implicit.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		assertDetectedChange(wd, "HEADER", "{http://simpleTypes}LocationRequest h5", "{http://simpleTypes}Implicit h5", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://simpleTypes}Implicit",   ChangeType.NOT_BREAKING);
		assertAllOtherNoChange(wd);

		// generatePayload takes the WSDL, the binding name, the operation name and a direction
		// string. The input document is only printed, so this step fails only if generation
		// throws.
		Document req = WSDLSerialization.generatePayload(parsed1, new WSDLNamespaceAndName("{http://simpleTypes}Binding1"), new WSDLNamespaceAndName("{http://simpleTypes}Location"), "INPUT");
		System.out.println(WSDLSerialization.prettyPrint(req));

		// LocationResult is typed by the named complex type Result, whose element is rendered.
		Document res = WSDLSerialization.generatePayload(parsed1, new WSDLNamespaceAndName("{http://simpleTypes}Binding1"), new WSDLNamespaceAndName("{http://simpleTypes}Location"), "OUTPUT");
		// Exactly one Office element in the simpleTypes namespace must be present, matched by
		// namespace URI and local name.
		assertEquals(1, res.getElementsByTagNameNS("http://simpleTypes", "Office").getLength());
	}
}
