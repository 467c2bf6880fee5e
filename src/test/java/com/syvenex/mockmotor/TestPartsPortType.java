/*
 * Checks that renaming a port type and a request message is reported as NOT_BREAKING changes. The
 * test diffs shuffledParts.wsdl against its v2 and expects PortType1 to become PortType111 and
 * LocationRequest to become LocationReq, both in the simpleTypes namespace.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.NOT_BREAKING;

public class TestPartsPortType extends Base {

    public void testRenamedPort() throws Exception {
        WSDLParser p1 = new WSDLParser(new File("data/changed-types/partsPortType/shuffledParts.wsdl"));
        WSDL parsed1 = p1.parse();

        WSDLParser p2 = new WSDLParser(new File("data/changed-types/partsPortType/shuffledParts.v2.wsdl"));
        WSDL parsed2 = p2.parse();


        ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
        System.out.println(wd.toStringOnlyChanges());


        assertDetectedChange(wd, "PORT_TYPE", "{http://simpleTypes}PortType1", "{http://simpleTypes}PortType111", NOT_BREAKING);

        assertDetectedChange(wd, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://simpleTypes}LocationReq", NOT_BREAKING);

        assertAllOtherNoChange(wd);
    }

}
