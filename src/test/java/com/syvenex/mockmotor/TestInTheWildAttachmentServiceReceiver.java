/*
 * Parses the same old WSDL twice and diffs the two copies, expecting no change at all. Any
 * reported difference would mean the same input gave differing models or diff results.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildAttachmentServiceReceiver extends Base {
	public void testOldVsOld() throws Exception {
		WSDLParser parser0 = new WSDLParser(new File("data/in-the-wild/AttachmentService-Receiver/old/AttachmentService-Receiver.wsdl"));
		WSDL parsed0 = parser0.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/in-the-wild/AttachmentService-Receiver/old/AttachmentService-Receiver.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed0, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		assertAllOtherNoChange(wd);
	}
}
