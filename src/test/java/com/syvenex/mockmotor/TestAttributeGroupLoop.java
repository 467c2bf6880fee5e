/*
 * Diffs the two WSDL versions under the attributeGroupLoop data folder. It expects exactly one
 * removed attribute and two added ones, with every other item unchanged.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestAttributeGroupLoop extends Base {

    public void testAttributes() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/attributeGroupLoop/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/attributeGroupLoop/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // A removal is a null new value expected as OLD_TO_NEW_BREAKS alone; the two additions
        // below mirror it with NEW_TO_OLD_BREAKS.
        assertDetectedChange(wd, "ATTRIBUTE", "{http://simpleTypes}someattribute20", null, ChangeType.OLD_TO_NEW_BREAKS);
        assertDetectedChange(wd, "ATTRIBUTE", null, "{http://simpleTypes}someattribute21", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "ATTRIBUTE", null, "{http://simpleTypes}someattribute30", ChangeType.NEW_TO_OLD_BREAKS);

        // Runs only after all three items are marked, so the only changes allowed are those three.
        assertAllOtherNoChange(wd);

    }

}
