/*
 * Checks the diff at the service and operation level: a service rename, port location, binding
 * style, added and removed ports and operations, soapAction, headers, use, encoding style,
 * namespace, messages and parts. Results are navigated with findChange to reach a port, its
 * binding, an operation and that operation's input, output or fault. assertDetectedChange is then
 * run against the nested item rather than the root. Two smaller tests check that a renamed
 * operation is still paired across versions when one action is a prefix of another, and when an
 * operation has no input.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedOperations extends Base {

	public void testChangedOperations() throws Exception {
		
		WSDLParser p1 = new WSDLParser(new File("data/changed-operations/postoffice/postoffice.wsdl"));
		WSDL parsed1 = p1.parse();

		WSDLParser p2 = new WSDLParser(new File("data/changed-operations/postoffice/postoffice.v2.wsdl"));
		WSDL parsed2 = p2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());

		assertDetectedChange(wd, "NAME", "{http://simpleTypes}postoffice", "{http://simpleTypes}PostOffice", ChangeType.NOT_BREAKING);
		
		// findChange with a kind and a qualified name returns a nested ChangeItem; the port's own
		// changes and its operations are asserted on this item instead of the root.
		ChangeItem port = findChange(wd, "PORT", "{http://simpleTypes}PostOfficePort");
		
		assertDetectedChange(port, "LOCATION", "https://ct.soa-gw.canadapost.ca/rs/soap/postoffice/v1", "https://ct.soa-gw.canadapost.ca/rs/soap/postoffice", ChangeType.NOT_BREAKING);
		
		// The binding is looked up through the port item, so its style change is expected beneath
		// the port.
		ChangeItem binding = findChange(port, "BINDING", "{http://simpleTypes}PostOffice");
		assertDetectedChange(binding, "STYLE", "document", "rpc", ChangeType.breaking());

		assertDetectedChange(port, "OPERATION", "{http://simpleTypes}ToRemove", null, ChangeType.OLD_TO_NEW_BREAKS);
		
		assertDetectedChange(port, "OPERATION", null, "{http://simpleTypes}AddedOperation", ChangeType.NEW_TO_OLD_BREAKS);

		// The changes inside GetNearestPostOffice are asserted on this item.
		ChangeItem getNearestOp= findChange(port, "OPERATION", "{http://simpleTypes}GetNearestPostOffice");

		assertDetectedChange(getNearestOp, "SOAPACTION", "http://simpleTypes/GetNearestPostOffice", "http://simpleTypes/GetNearestPostOfficeV2", ChangeType.breaking());

		// findChange is called with only a kind for INPUT and OUTPUT, which are looked up without
		// a name.
		ChangeItem input = findChange(getNearestOp, "INPUT");
		assertDetectedChange(input, "HEADER", null, "{http://simpleTypes}GetNearestPostOfficeRequest body", ChangeType.breaking());
		
		ChangeItem output = findChange(getNearestOp, "OUTPUT");
		assertDetectedChange(output, "USE", "literal", "encoded", ChangeType.breaking());
		assertDetectedChange(output, "HEADER", null, "{http://simpleTypes}GetNearestPostOfficeRequest body", ChangeType.breaking());
		assertDetectedChange(output, "HEADER", null, "{http://simpleTypes}GetPostOfficeDetailRequest body", ChangeType.breaking());
		
		
		// The request body element is expected to be replaced, and the old embedded schema type
		// has no counterpart in the new version, hence the null new value.
		assertDetectedChange(getNearestOp, "ELEMENT", "{http://simpleTypes}get-nearest-post-office-request", "{http://simpleTypes}empty-request"
				, ChangeType.breaking());

		assertDetectedChange(getNearestOp, "SCHEMA-TYPE","{embedded}", null, ChangeType.breaking());
		
		// A renamed response message is expected as NOT_BREAKING, whereas the element swap above
		// is breaking.
		assertDetectedChange(getNearestOp, "MESSAGE", "{http://simpleTypes}GetNearestPostOfficeResponse", "{http://simpleTypes}GetNearestPostOfficeResponseV2"
				, ChangeType.NOT_BREAKING);
								
		ChangeItem getDetailOp = findChange(port, "OPERATION", "{http://simpleTypes}GetPostOfficeDetail");
		
		output = findChange(getDetailOp, "OUTPUT");
		// Encoding styles are compared by their list string form; the new list drops the first
		// entry, and the change is expected only as maybe breaking.
		assertDetectedChange(output, "ENCODING_STYLE",
				"[http://dummy-encoding/, http://schemas.xmlsoap.org/soap/encoding/, http://some-encoding]"
				, "[http://schemas.xmlsoap.org/soap/encoding/, http://some-encoding]", ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		assertDetectedChange(output, "NS", "http://tempuri.org/", "http://hachapuri.org/", ChangeType.breaking());
	
		
		ChangeItem fault = findChange(getDetailOp, "FAULT");
		// For GetPostOfficeDetail the fault part, the request and response messages and their body
		// parts exist only in the old version. The message removals are expected as not breaking,
		// and the part removals as breaking.
		assertDetectedChange(fault, "PARTS", "{http://simpleTypes}body", null, ChangeType.NOT_BREAKING);
		
		assertDetectedChange(getDetailOp, "MESSAGE", "{http://simpleTypes}GetPostOfficeDetailRequest", null, ChangeType.NOT_BREAKING);
		assertDetectedChange(getDetailOp, "PART", "body", null, ChangeType.breaking());
		
		assertDetectedChange(getDetailOp, "MESSAGE", "{http://simpleTypes}GetPostOfficeDetailResponse", null, ChangeType.NOT_BREAKING);
		assertDetectedChange(getDetailOp, "PART", "body", null, ChangeType.breaking());

		// The operation is also expected to be missing from the new port type, reported as maybe
		// breaking for lack of information.
		assertDetectedChange(getDetailOp, "PORT_TYPE_OPERATION_NOT_FOUND", "{http://simpleTypes}GetPostOfficeDetail", null
				, ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
		

		// Two ports that exist only in the new version are expected at the root, not under the
		// existing port.
		assertDetectedChange(wd, "PORT", null, "{http://simpleTypes}PostOfficePortBackup", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(wd, "PORT", null, "{http://simpleTypes}PostOfficePortEmail", ChangeType.NEW_TO_OLD_BREAKS);

		
		assertAllOtherNoChange(wd);

	}

	public void testActionIsPrefixOfAnother() throws Exception {
		WSDL parsed1 = new WSDLParser(new File("data/changed-operations/actionPrefix/shop.wsdl")).parse();
		WSDL parsed2 = new WSDLParser(new File("data/changed-operations/actionPrefix/shop.v2.wsdl")).parse();

		// The action urn:shop is the shared prefix of urn:shop:get; the renamed operation still
		// pairs by its action.
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// assertDetectedChange returns the matched item, so the NAME change is checked beneath it.
		// A single OPERATION item with Info as old and Details as new shows that the two were
		// paired across the rename.
		ChangeItem op = assertDetectedChange(wd, "OPERATION", "{http://shop}Info", "{http://shop}Details", ChangeType.NOT_BREAKING);
		assertDetectedChange(op, "NAME", "{http://shop}Info", "{http://shop}Details", ChangeType.NOT_BREAKING);
		assertAllOtherNoChange(wd);
	}

	public void testOperationWithoutInput() throws Exception {
		WSDL parsed1 = new WSDLParser(new File("data/changed-operations/noInput/notify.wsdl")).parse();
		WSDL parsed2 = new WSDLParser(new File("data/changed-operations/noInput/notify.v2.wsdl")).parse();

		// Notify has only an output, so it has no top body element to pair by; it still pairs by its
		// action, and its output part's changed type is found.
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		System.out.println(wd.toStringOnlyChanges());

		// Two nested findChange calls reach the OUTPUT item of Notify in one expression.
		ChangeItem output = findChange(findChange(wd, "OPERATION", "{http://shop}Notify"), "OUTPUT");
		assertDetectedChange(output, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}int", ChangeType.breaking());
		assertAllOtherNoChange(wd);
	}
	
}
