/*
 * Diffs complexType choice groups. The first test expects removed, added and renamed elements plus
 * a changed pattern, all breaking both ways. The second expects the CHOICE flag flipping in each
 * direction.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedComplexTypesChoice extends Base {


    public void testBasicInChoice() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesChoice/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesChoice/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // Removing an element from the choice is expected with both break directions.
        assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}locale", null, ChangeType.breaking());

        // Widening the digit count from 10 to 12 is still expected as breaking both ways.
        assertDetectedChange(wd, "PATTERN", "\\d{1,10}", "\\d{1,12}", ChangeType.breaking());

        assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}localizedName", ChangeType.breaking());

        // A removed element and an added one are reported as two separate items, ccc and zzz, each
        // breaking both ways.
        assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}ccc", null, ChangeType.breaking());
        assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}zzz", ChangeType.breaking());

        assertAllOtherNoChange(wd);
    }

    public void testMinOccurs() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesChoice/postoffice-minoccurs.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesChoice/postoffice-minoccurs-v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // A false-to-true flip of CHOICE breaks only new to old, and the reverse flip breaks only
        // old to new. The two flips are told apart by their old and new values.
        assertDetectedChange(wd, "CHOICE", "false", "true", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "CHOICE", "true", "false", ChangeType.OLD_TO_NEW_BREAKS);
        assertAllOtherNoChange(wd);
    }


}
