/*
 * Checks that renaming and re-namespacing a WSDL without changing what it sends is reported as a
 * set of NOT_BREAKING changes. Each test parses a.wsdl as the old side and another file as the new
 * side, then diffs them with WSDLDiff.diff into a ChangeItem tree. It then asserts expected items
 * level by level: WSDL root, port, binding, operation. The item returned by each
 * assertDetectedChange is the parent passed to the next, nested assertion. assertAllOtherNoChange
 * runs last, after every expected change has been asserted on the tree.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestDifferentMetaInfoSameOnTheWire extends Base {

	public void testCompareOperationsByFirstElement() throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/differentMetaInfoSameOnTheWire/a.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/differentMetaInfoSameOnTheWire/b.wsdl"));
		WSDL parsed2 = p2.parse();

		// Old file first, new file second: every expected item lists the a.wsdl value as old and
		// the b.wsdl value as new.
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// The service keeps its local name postoffice, so only the namespace inside the braces
		// differs.
		assertDetectedChange(wd, "NAME",
				"{http://simpleTypes}postoffice",
				"{totally.different.namespace}postoffice",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "TARGET_NAMESPACE",
				"http://simpleTypes",
				"totally.different.namespace",
				ChangeType.NOT_BREAKING);
		
		// Kept as the parent for the LOCATION and BINDING checks, which are asserted on this port
		// item rather than on the root.
		ChangeItem port = assertDetectedChange(wd, "PORT",
				"{http://simpleTypes}PortA",
				"{totally.different.namespace}Public",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(port, "LOCATION", 
				"https://location",
				"https://totally.different.location",
				ChangeType.NOT_BREAKING);
		ChangeItem bind = assertDetectedChange(port, "BINDING", 
				"{http://simpleTypes}BindingA",
				"{totally.different.namespace}Bound",
				ChangeType.NOT_BREAKING);
		// The operation item's old and new values are repeated in its own NAME child below, so
		// both levels must carry the pairing.
		ChangeItem op = assertDetectedChange(bind, "OPERATION", 
				"{http://simpleTypes}A",
				"{totally.different.namespace}FirstOperation",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "NAME", 
				"{http://simpleTypes}A",
				"{totally.different.namespace}FirstOperation",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(bind, "PORT_TYPE", 
				"{http://simpleTypes}PortTypeA",
				"{totally.different.namespace}P1",
				ChangeType.NOT_BREAKING);
		// Part body becomes dasPart. The request and response messages are then asserted
		// separately on the same operation item, with one MESSAGE item each.
		assertDetectedChange(op, "PART", 
				"body", "dasPart", ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "MESSAGE", 
				"{http://simpleTypes}Request",
				"{totally.different.namespace}RQ",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "MESSAGE", 
				"{http://simpleTypes}Response",
				"{totally.different.namespace}RS",
				ChangeType.NOT_BREAKING);
		
		// Runs after all expected items are asserted, so any new expectation must be added above
		// this call.
		assertAllOtherNoChange(wd);
	}
	
	public void testCompareOperationsByFirstElement_OpNameIsTheLastResort() 
			throws Exception {
		WSDLParser p1 = new WSDLParser(new File(
				"data/changed-types/differentMetaInfoSameOnTheWire/a.wsdl"));
		WSDL parsed1 = p1.parse();
		WSDLParser p2 = new WSDLParser(new File(
				"data/changed-types/differentMetaInfoSameOnTheWire/c.wsdl"));
		WSDL parsed2 = p2.parse();

		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "NAME",
				"{http://simpleTypes}postoffice",
				"{totally.different.namespace}postoffice",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "TARGET_NAMESPACE",
				"http://simpleTypes",
				"totally.different.namespace",
				ChangeType.NOT_BREAKING);
		
		ChangeItem port = assertDetectedChange(wd, "PORT",
				"{http://simpleTypes}PortA",
				"{totally.different.namespace}Public",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(port, "LOCATION", 
				"https://location",
				"https://totally.different.location",
				ChangeType.NOT_BREAKING);
		ChangeItem bind = assertDetectedChange(port, "BINDING", 
				"{http://simpleTypes}BindingA",
				"{totally.different.namespace}Bound",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(bind, "PORT_TYPE", 
				"{http://simpleTypes}PortTypeA",
				"{totally.different.namespace}P1",
				ChangeType.NOT_BREAKING);
		// Here only the namespace part of the operation name changes, unlike the first test where
		// A became FirstOperation.
		ChangeItem op = assertDetectedChange(bind, "OPERATION", 
				"{http://simpleTypes}A",
				"{totally.different.namespace}A",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "NAME", 
				"{http://simpleTypes}A",
				"{totally.different.namespace}A",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "PART", 
				"body", "dasPart", ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "MESSAGE", 
				"{http://simpleTypes}Request",
				"{totally.different.namespace}RQ",
				ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "MESSAGE", 
				"{http://simpleTypes}Response",
				"{totally.different.namespace}RS",
				ChangeType.NOT_BREAKING);
		
		assertAllOtherNoChange(wd);
	}

	
}
