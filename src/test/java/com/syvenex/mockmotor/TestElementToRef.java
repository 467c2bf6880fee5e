package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestElementToRef extends Base {
	
	public void testBasic() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementToRefChange/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementToRefChange/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "REF", null, 
				"{http://simpleTypes}InteractResponse", 
				ChangeType.NOT_BREAKING);
		// Going from qualified to unqualified form is NEW_TO_OLD_BREAKS. testBack reverses the
		// inputs, and the same change becomes OLD_TO_NEW_BREAKS.
		assertDetectedChange(wd, "FORM", "qualified", "unqualified",  
				ChangeType.NEW_TO_OLD_BREAKS);
		// The {embedded} value stands for a type declared inline rather than by name.
		assertDetectedChange(wd, "TYPE-NAME", 
				"{http://simpleTypes}InteractResponse", 
				"{embedded}", 
				ChangeType.NOT_BREAKING);

		assertAllOtherNoChange(wd);
	}

	/**
	 * Mirror of testBasic with the inputs reversed: every old value above is a new value here, and
	 * the reverse.
	 */
	public void testBack() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/elementToRefChange/postoffice.v2.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/elementToRefChange/postoffice.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "REF", 
				"{http://simpleTypes}InteractResponse",  
				null, 
				ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "FORM", "unqualified", "qualified", 
				ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "TYPE-NAME", 
				"{embedded}", 
				"{http://simpleTypes}InteractResponse", 
				ChangeType.NOT_BREAKING);

		assertAllOtherNoChange(wd);
	}

}
