/*
 * Diffs two versions of a WSDL with two ports and checks that each change is reported under the
 * port it belongs to. assertDetectedChange returns the matched item. Assertions made on port1 or
 * port2 therefore search only that port's subtree, while those on wd search from the root.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestTwoPorts extends Base {

    public void testBasic() throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/twoPorts/twoports.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/twoPorts/twoports.v2.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        // Port1 keeps its name and is itself expected as NO_CHANGE. Its children still carry a
        // SOAPACTION change and an added Zocation operation.
        ChangeItem port1 = assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port1", "{http://simpleTypes}Port1", ChangeType.NO_CHANGE);
        assertDetectedChange (port1, "SOAPACTION", "Vocation", "Vocation.v2", ChangeType.breaking());
        assertDetectedChange (port1, "OPERATION", null, "{http://simpleTypes}Zocation", ChangeType.NEW_TO_OLD_BREAKS);
        // Old Port2 is expected to pair with new Port3, which is why the new file's Port2 appears
        // further down as an added port.
        ChangeItem port2 = assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port2", "{http://simpleTypes}Port3", ChangeType.NOT_BREAKING);
        assertDetectedChange (port2, "LOCATION", "https://axis", "https://axis.v2", ChangeType.NOT_BREAKING);
        assertDetectedChange (port2, "OPERATION", "{http://simpleTypes}AxisY", null, ChangeType.OLD_TO_NEW_BREAKS);
        assertDetectedChange (wd, "PORT", null, "{http://simpleTypes}Port2", ChangeType.NEW_TO_OLD_BREAKS);
        assertAllOtherNoChange(wd);
    }
}
