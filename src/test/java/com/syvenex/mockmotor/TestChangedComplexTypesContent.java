/*
 * Parses an old and a new version of a WSDL from the data directory, diffs them with WSDLDiff and
 * prints only the changed items. It then checks the resulting ChangeItem tree against a list of
 * expected changes. Each test method follows the same order: parse the old file, parse the new
 * file, diff old against new, assert each expected change, and finish with assertAllOtherNoChange
 * on the root item.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

/**
 * Changes below complexTypes root
 */
public class TestChangedComplexTypesContent extends Base {

	public void testAttributes() throws Exception {
		
		// The first parser reads the old version and the second the new one, and diff receives
		// them in that order; the old and new values in every assertion below follow the same
		// order.
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/complexTypesContent/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/complexTypesContent/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		
		// Each assertion gives a change kind, the old value, the new value and the expected
		// ChangeType; here a type reference switches from string to a type named unexisting.
		assertDetectedChange(wd, "SCHEMA-TYPE", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}unexisting", ChangeType.breaking());
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}integer", "{http://www.w3.org/2001/XMLSchema}positiveInteger", ChangeType.breaking());		
		// A null old value with a qualified name as the new value expects supRefNum to exist only
		// in the new version.
		assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}supRefNum", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}integer", "{http://www.w3.org/2001/XMLSchema}positiveInteger", ChangeType.breaking());
		// Enumerations are compared by their list string form: the new version adds 300 between
		// 100 and 500.
		assertDetectedChange(wd, "ENUMERATION", "[100, 500]", "[100, 300, 500]", ChangeType.NEW_TO_OLD_BREAKS); //TODO: this is a bad name for the AsString -- no clear meaning is conveyed
		// anyAttribute is expected to flip in both directions, true to false and false to true,
		// and each direction is breaking.
		assertDetectedChange(wd, "ANY-ATTRIBUTE", "true", "false", ChangeType.breaking());
		assertDetectedChange(wd, "ANY-ATTRIBUTE", "false", "true", ChangeType.breaking());
		// The reference to the unexisting type is also expected as its own UNRESOLVED-TYPE item,
		// separate from the SCHEMA-TYPE change above, with a ChangeType for cases the diff cannot
		// judge.
		assertDetectedChange(wd, "UNRESOLVED-TYPE", null, "{http://www.w3.org/2001/XMLSchema}unexisting", ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
						
		assertAllOtherNoChange(wd);
	}
	
	public void testMixed() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-types/complexTypesContent/mixed.wsdl"));
		WSDL parsed1 = p1.parse();
		
		WSDLParser p2 = new WSDLParser(new File("data/changed-types/complexTypesContent/mixed.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		
		// mixed flips in both directions here, and the two directions carry opposite ChangeTypes.
		assertDetectedChange(wd, "MIXED", "false", "true", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(wd, "MIXED", "true", "false", ChangeType.OLD_TO_NEW_BREAKS);
		
		assertAllOtherNoChange(wd);
	}

}
