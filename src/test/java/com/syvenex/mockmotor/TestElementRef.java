/*
 * Covers element references in schema types, in three cases. First, a referenced type changes.
 * Second, a file that references the XSD schema element is compared with itself. Third, that
 * reference is replaced by a city element. Each test diffs two parsed files and ends with
 * assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestElementRef extends Base {
	
	public void testAttributes() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementRef/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementRef/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// Changing a type name from xs:string to xs:token is expected to be breaking().
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", 
				"{http://www.w3.org/2001/XMLSchema}token",
				ChangeType.breaking());

		assertAllOtherNoChange(wd);
	}

	
	public void testElementRefToXSDSchema() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementRefXSDSchema/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementRefXSDSchema/postoffice.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertAllOtherNoChange(wd);
	}

	
	public void testElementRefToXSDSchemaChangedToCity() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementRefXSDSchema/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementRefXSDSchema/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// The swap appears as two ELEMENT items, not one changed item. The schema element loses
		// its new value and the city element has no old value, and both are breaking().
		assertDetectedChange(wd, "ELEMENT", "{http://www.w3.org/2001/XMLSchema}schema", 
				null,
				ChangeType.breaking());

		assertDetectedChange(wd, "ELEMENT", 
				null, 
				"{http://simpleTypes}city",
				ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}
	
}
