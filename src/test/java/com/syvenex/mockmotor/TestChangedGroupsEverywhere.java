/*
 * Diffs two versions of a schema that uses groups in many positions. It expects group reference
 * and group name changes, a compositor switch, changes to abstract, block, final and mixed, a
 * maxOccurs increase, and several string-to-integer type changes. It then ends with
 * assertAllOtherNoChange.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedGroupsEverywhere extends Base {

	public void testBasicInChoice() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/groupsEverywhere/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/groupsEverywhere/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);

		System.out.println(wd.toStringOnlyChanges());
						
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}integer", ChangeType.breaking());
		assertDetectedChange(wd, "GROUP-REF", "{http://simpleTypes}GroupB", "{http://simpleTypes}GroupC", ChangeType.NOT_BREAKING);
		
		// ALL going from true to false together with CHOICE going from false to true records a
		// switch from an all compositor to a choice; both are breaking.
		assertDetectedChange(wd, "ALL", "true", "false", ChangeType.breaking());
		assertDetectedChange(wd, "CHOICE", "false", "true", ChangeType.breaking());
		assertDetectedChange(wd, "NAME", "GroupB", "GroupC", ChangeType.NOT_BREAKING);
		
		//TODO: add diffs checking of diffs in all and choice elements themselves
		assertDetectedChange(wd, "ABSTRACT", "true", "false", ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		// block and final are absent in the old version (null) and set to #all in the new one;
		// both are expected only as maybe breaking.
		assertDetectedChange(wd, "BLOCK", null, "#all", ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		assertDetectedChange(wd, "FINAL", null, "#all", ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		assertDetectedChange(wd, "MIXED", "true", "false", ChangeType.OLD_TO_NEW_BREAKS);

		// maxOccurs rising from 1 to 5 is expected to break only in the new-to-old direction.
		assertDetectedChange(wd, "MAX-OCCURS", "1", "5", ChangeType.NEW_TO_OLD_BREAKS);
		
		// The same string-to-integer TYPE-NAME expectation appears three times in this method in
		// all.
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}integer", ChangeType.breaking());
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}integer", ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}
}
