/*
 * Diffs the two complexTypesAllMinOccurs0 versions and expects a renamed element plus two
 * minOccurs changes in opposite directions.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedAllMinOccurs extends Base {


    public void testBasicInAll() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesAllMinOccurs0/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesAllMinOccurs0/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());
        // The name change carries both namespace and local part and is expected as NOT_BREAKING
        // only.
        assertDetectedChange(wd, "NAME", "{http://simpleTypes}postoffice-all-minoccurs-0", "{http://simpleTypes}postoffice-all-minoccurs-0-2", ChangeType.NOT_BREAKING);
        // Lowering minOccurs from 1 to 0 is expected as NEW_TO_OLD_BREAKS. The reverse change
        // below is expected as OLD_TO_NEW_BREAKS; their different values keep the two matches
        // apart.
        assertDetectedChange(wd, "MIN-OCCURS", "1", "0", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "MIN-OCCURS", "0", "1", ChangeType.OLD_TO_NEW_BREAKS);

        assertAllOtherNoChange(wd);
    }
}
