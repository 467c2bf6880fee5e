/*
 * Diffs two payment WSDLs and asserts changes to occurrence bounds, elements and types, each with
 * its direction of breakage. It then calls assertAllOtherNoChange on the diff.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildH2HPayment extends Base {

	public void testBasic() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/H2H-Payment/old/H2H-Payment-old.wsdl"));
		
		WSDL oldWsdl = oldParser.parse();
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/H2H-Payment/new/H2H-Payment-new.wsdl"));
		
		WSDL newWsdl = newParser.parse();
		
		// The old WSDL is the first argument, so each assertion below reads its values as old then
		// new.
		ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);
		
		System.out.println(wd.toStringOnlyChanges());
		
		// Raising maxOccurs from 1 to 2 is expected as NEW_TO_OLD_BREAKS, because the new side may
		// now carry two items where the old allowed one.
		assertDetectedChange(wd, "MAX-OCCURS", "1", "2", ChangeType.NEW_TO_OLD_BREAKS);
		// The txid element is expected both as removed (new value null, OLD_TO_NEW_BREAKS) and as
		// added (old value null, NEW_TO_OLD_BREAKS).
		assertDetectedChange(wd, "ELEMENT", "{http://bcmc.bfi.owl.co/client/h2h/messages/}txid", null, ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "ELEMENT", null, "{http://bcmc.bfi.owl.co/client/h2h/messages/}txid", ChangeType.NEW_TO_OLD_BREAKS);

		// Raising minOccurs from 0 to 1 is expected as OLD_TO_NEW_BREAKS. The same assertion
		// appears fifteen times with identical arguments.
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);
		
		// A type change from xsd:string to xsd:int is expected as ChangeType.breaking(), and this
		// assertion appears twice.
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}int", ChangeType.breaking());
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}string", "{http://www.w3.org/2001/XMLSchema}int", ChangeType.breaking());

		assertAllOtherNoChange(wd);
	}


}
