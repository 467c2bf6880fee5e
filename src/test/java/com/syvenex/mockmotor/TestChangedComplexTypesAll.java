/*
 * Two diffs of complexType all-groups: one expects an added element and a lowered minOccurs, the
 * other a named type replaced by an embedded one.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestChangedComplexTypesAll extends Base {


    public void testBasicInAll() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesAll/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesAll/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        // The added element and the minOccurs drop from 1 to 0 are both expected as
        // NEW_TO_OLD_BREAKS alone.
        assertDetectedChange(wd, "ELEMENT", null, "{http://simpleTypes}backup-platform-id", ChangeType.NEW_TO_OLD_BREAKS);
        assertDetectedChange(wd, "MIN-OCCURS", "1", "0", ChangeType.NEW_TO_OLD_BREAKS);

        assertAllOtherNoChange(wd);
    }

    /**
     * The type is referenced by name in one version and declared inline in the other.
     */
    public void testAllinRefVsEmbedded() throws Exception {

        WSDLParser p1 = new WSDLParser((new File("data/changed-types/complexTypesAllRefVsEmbedded/postoffice.wsdl")));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser((new File("data/changed-types/complexTypesAllRefVsEmbedded/postoffice.v2.wsdl")));
        WSDL parsed2 = p2.parse();

        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());
        // The inline side is reported with the marker value {embedded}, and the switch is expected
        // as NOT_BREAKING. The assertAllOtherNoChange call after it requires the content itself to
        // compare as equal.
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}LocationType", "{embedded}", ChangeType.NOT_BREAKING);
        assertAllOtherNoChange(wd);
    }

}
