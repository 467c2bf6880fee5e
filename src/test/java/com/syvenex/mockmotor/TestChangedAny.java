/*
 * Diffs the two complexTypesAny versions and expects one added element, occurrence-bound changes
 * and a changed namespace list. Nothing else may differ.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedAny extends Base {


    public void testBasicInChoice() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesAny/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesAny/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // This added element is expected with both break directions, not just NEW_TO_OLD_BREAKS.
        assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}locale2", ChangeType.breaking());

        // Both items share the path MIN-OCCURS and the old value 8; only the new value, 3 or 1,
        // tells them apart.
        assertDetectedChange(wd, "MIN-OCCURS", "8", "3", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "MIN-OCCURS", "8", "1", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "MAX-OCCURS", "1", "8", ChangeType.NEW_TO_OLD_BREAKS);

        // The namespace list is compared as one space-separated string, so token order matters.
        assertDetectedChange(wd, "NAMESPACE", "http://noncomplexTypes http://simpleTypes","http://complexTypes http://simpleTypes" , ChangeType.breaking());

        assertAllOtherNoChange(wd);
    }

}
