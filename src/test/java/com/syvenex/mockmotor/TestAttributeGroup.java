/*
 * Diffs the two attributeGroup WSDL versions and expects exactly one enumeration change and one
 * added attribute, with nothing else changed.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestAttributeGroup extends Base {


    public void testAttributes() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/attributeGroup/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/attributeGroup/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Enumeration values are compared as their printed list text, so "[BB, BR]" must match
        // exactly, including order and spacing.
        assertDetectedChange(wd, "ENUMERATION", "[BB, BR]", "[BC, BR]", ChangeType.breaking());
        // An added attribute has a null old value. It must carry NEW_TO_OLD_BREAKS as its only
        // type, since findChange also compares the number of types.
        assertDetectedChange(wd, "ATTRIBUTE", null, "{http://simpleTypes}someattribute12", ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);

    }
}
