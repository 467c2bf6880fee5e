package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;

/**
 * Renaming the named type behind a part while keeping its content must show up only as a
 * non-breaking type-name change.
 */
public class TestPartWithRenamedType extends Base {


    public void testRenamedType() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsTypes/type.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsTypes/renamedType.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());

        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes}LocationTypeRenamed", NOT_BREAKING);
        assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}LocationType", "{http://simpleTypes}LocationTypeRenamed", NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }
}
