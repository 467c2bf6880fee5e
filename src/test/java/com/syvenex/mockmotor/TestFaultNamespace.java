/*
 * Parses a baseline WSDL from the bindingFaultNamespace data set and diffs it against variants
 * that drop the fault namespace, drop or move the binding style, or name the namespace. Every test
 * runs the same steps: parse the old file, parse the new file, call WSDLDiff.diff, print only the
 * changes, then expect the listed changes and no change anywhere else. The old values in the
 * expectations show the baseline has an empty NS and document style. Dropping or naming the
 * namespace under document style is not breaking, while naming it together with rpc style is
 * breaking.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestFaultNamespace extends Base {
	public void testEmptyNSNoNS() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice-no-ns.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		// The argument order sets the direction: parsed1 gives the old values and parsed2 the new
		// ones, so the expected NS change runs from the empty string to null.
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		assertDetectedChange(wd, "NS", "", null, ChangeType.NOT_BREAKING);
		assertAllOtherNoChange(wd);
	}
	
	public void testEmptyNSNoNSNoDocument() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice-no-ns-no-document.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		assertDetectedChange(wd, "NS", "", null, ChangeType.NOT_BREAKING);
		// Dropping the style as well adds a second change, from document to null, and it is also
		// not breaking.
		assertDetectedChange(wd, "STYLE", "document", null, ChangeType.NOT_BREAKING);
		assertAllOtherNoChange(wd);
	}
	
	public void testEmptyNSNoNSOperationDocument() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice-no-ns-operation-document.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		assertDetectedChange(wd, "STYLE", "document", null, ChangeType.NOT_BREAKING);
		// Two opposite STYLE changes are expected, document to null and null to document, so
		// moving the style shows as a removal plus an addition rather than as one change.
		assertDetectedChange(wd, "STYLE", null, "document", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "NS", "", null, ChangeType.NOT_BREAKING);
		assertAllOtherNoChange(wd);
	}
	

	public void testEmptyNSNamedNS() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice-named-ns.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		// A named namespace with the document style kept is still not breaking; compare this with
		// the rpc tests below, where the same NS change is breaking.
		assertDetectedChange(wd, "NS", "", "http://ns.com", ChangeType.NOT_BREAKING);
		assertAllOtherNoChange(wd);
	}
	
	public void testEmptyNSRpcNamedNS() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice-named-ns-rpc.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		// Switching to rpc is breaking, and the empty-to-named namespace change that was not
		// breaking under document style is now expected as ChangeType.breaking().
		assertDetectedChange(wd, "STYLE", "document", "rpc", ChangeType.breaking());
		assertDetectedChange(wd, "NS", "", "http://ns.com", ChangeType.breaking());
		assertAllOtherNoChange(wd);
	}
	public void testEmptyNSRpcOperationNamedNS() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/bindingFaultNamespace/postoffice-named-ns-rpc-operation.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		// Even when rpc is added where the old side had no style (null to rpc), the namespace
		// change is still classed as breaking.
		assertDetectedChange(wd, "STYLE", null, "rpc", ChangeType.breaking());
		assertDetectedChange(wd, "NS", "", "http://ns.com", ChangeType.breaking());
		assertAllOtherNoChange(wd);
	}

}
