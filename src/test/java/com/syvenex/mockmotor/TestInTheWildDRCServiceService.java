/*
 * Parses an old and a new WSDL with no extra schemas, diffs them and prints only the changes.
 * There are no assertions, so the test fails only if parsing or diffing throws.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildDRCServiceService extends Base {

    public void testBasic() throws Exception {
        // The old side is read from a file ending in _RUNNING rather than .wsdl.
        WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/DRCServiceService/old/DRCServiceService.wsdl_RUNNING"));
        WSDL oldWsdl = oldParser.parse();

        WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/DRCServiceService/new/DRCServiceService.wsdl"));
        WSDL newWsdl = newParser.parse();

        ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);

        String changes = wd.toStringOnlyChanges();
        System.out.println(changes);

    }

}
