/*
 * Checks two schema cases of the diff: a minOccurs change inside a choice, and an extension whose
 * base type is renamed. Each test parses the old and new WSDL, diffs them, prints the changes,
 * asserts the expected items and ends with assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedComplexTypesExtensionChoice extends Base {

	public void testBasicInChoice() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/complexTypesExtensionChoice/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/complexTypesExtensionChoice/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
						
		// minOccurs rising from 0 to 1 inside the choice is expected to break only in the
		// old-to-new direction.
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
								
		assertAllOtherNoChange(wd);
	}
	
	public void testBasicExtensionRenamedBase() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/extensionRenamedBase/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/extensionRenamedBase/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
						
		// The base rename from Base to BaseType is expected twice, once as a BASE change and once
		// as a TYPE-NAME change, and both are expected as NOT_BREAKING.
		assertDetectedChange(wd, "BASE", "{http://simpleTypes}Base", "{http://simpleTypes}BaseType", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}Base", "{http://simpleTypes}BaseType", ChangeType.NOT_BREAKING);
						
		assertAllOtherNoChange(wd);
	}
}
