/*
 * Diffs an old production WSDL against a new one with a different file name. It asserts many
 * additions of one element, paired removals and additions of two request-bean elements, and one
 * newly added operation. Then it requires every other item to be unchanged. The change summary
 * string is built but not printed.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildRIWS extends Base {

    public void testBasic() throws Exception {
   	    // The old file name carries a "_Prod" suffix that the new one lacks. The two are paired
   	    // only through the File paths given here.
   	    WSDLParser oldParser = new WSDLParser(new File(
    	        "data/in-the-wild/RIWS/old/RIWS_Prod.wsdl"));
        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File(
                "data/in-the-wild/RIWS/new/RIWS.wsdl"));
        WSDL newWsdl = newParser.parse();
        ChangeItem changes = WSDLDiff.diff(oldWsdl, newWsdl);
        // The returned string is discarded, so this call has no effect the test checks.
        changes.toStringOnlyChanges();

		// This and the following nineteen calls pass identical arguments. Each expects an element
		// with a null first value and the requestedFrom name as the second, classed by
		// ChangeType.breaking().
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://operations.riws.ffusion.sybase.ae}requestedFrom", ChangeItem.ChangeType.breaking());

		// Each of purpose and amount is asserted twice. Once the name is the first value with null
		// as the second, and once the other way round.
		assertDetectedChange(changes, "ELEMENT", "{http://eservices.request.beans.operations.riws.ffusion.sybase.ae}purpose", null, ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://eservices.request.beans.operations.riws.ffusion.sybase.ae}purpose", ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", "{http://eservices.request.beans.operations.riws.ffusion.sybase.ae}amount", null, ChangeItem.ChangeType.breaking());
		assertDetectedChange(changes, "ELEMENT", null, "{http://eservices.request.beans.operations.riws.ffusion.sybase.ae}amount", ChangeItem.ChangeType.breaking());

		// A null first value with a new operation name as the second is classed NEW_TO_OLD_BREAKS,
		// not breaking().
		assertDetectedChange(changes, "OPERATION", null , "{http://riws.ffusion.sybase.ae}validateChequeBookEligibility", ChangeItem.ChangeType.NEW_TO_OLD_BREAKS);

        // Leaves no room for changes beyond those asserted above. Any extra detected difference
        // fails the test.
        assertAllOtherNoChange(changes);
    }

}
