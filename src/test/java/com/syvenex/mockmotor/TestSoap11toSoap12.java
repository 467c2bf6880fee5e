/*
 * Compares postoffice WSDLs in both directions: postoffice.wsdl reports SOAP 1.1, v3 reports SOAP
 * 1.2, and v4 has an extra port. The tests check how the diff classifies each switch. Switching
 * the single binding's version is expected as one breaking SOAP_VERSION change. Adding the extra
 * port is NEW_TO_OLD_BREAKS and dropping it is OLD_TO_NEW_BREAKS.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestSoap11toSoap12 extends Base {

    public void test11to12 () throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.v3.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        // Prints toString() rather than toStringOnlyChanges() as the other tests do. The output
        // only helps a reader and plays no part in the assertions.
        System.out.println(wd.toString());
        assertDetectedChange (wd, "SOAP_VERSION", "1.1", "1.2", ChangeType.breaking());
        assertAllOtherNoChange(wd);
    }

    public void test12to11 () throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.v3.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        // Swapping the files swaps the old and new values, but the change is still expected as
        // breaking. A version switch therefore breaks in both directions.
        assertDetectedChange (wd, "SOAP_VERSION", "1.2", "1.1", ChangeType.breaking());
        assertAllOtherNoChange(wd);
    }


    public void test11to1112 () throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.v4.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        // With v4 on the new side, old Port1 is expected to pair with Port11 and its Binding11,
        // and this rename does not break. The new file's Port1 is therefore reported as an
        // addition with a null old value.
        assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port1", "{http://simpleTypes}Port11", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "BINDING", "{http://simpleTypes}Binding1", "{http://simpleTypes}Binding11", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "PORT", null, "{http://simpleTypes}Port1", ChangeType.NEW_TO_OLD_BREAKS);
        assertAllOtherNoChange(wd);
    }


    public void test1112to11 () throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.v4.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port11", "{http://simpleTypes}Port1", ChangeType.NOT_BREAKING);
        assertDetectedChange (wd, "BINDING", "{http://simpleTypes}Binding11", "{http://simpleTypes}Binding1", ChangeType.NOT_BREAKING);
        // Mirror of test11to1112: the extra Port1 exists only on the old side, so its new value is
        // null and it is expected as OLD_TO_NEW_BREAKS.
        assertDetectedChange (wd, "PORT", "{http://simpleTypes}Port1", null, ChangeType.OLD_TO_NEW_BREAKS);
        assertAllOtherNoChange(wd);
    }


    public void test12to1112 () throws Exception {
        WSDLParser pOld = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.v3.wsdl"));
        WSDL wOld = pOld.parse();
        WSDLParser pNew = new WSDLParser(new File("data/changed-types/soap11-soap12/postoffice.v4.wsdl"));
        WSDL wNew = pNew.parse();

        ChangeItem wd = WSDLDiff.diff(wOld, wNew);
        System.out.println(wd.toStringOnlyChanges());
        // Going from v3 to v4, only Port11 is expected as new. No SOAP_VERSION change or rename is
        // expected for the existing port.
        assertDetectedChange (wd, "PORT", null, "{http://simpleTypes}Port11", ChangeType.NEW_TO_OLD_BREAKS);
        assertAllOtherNoChange(wd);
    }
}
