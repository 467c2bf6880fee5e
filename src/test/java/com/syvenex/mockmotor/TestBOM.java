/*
 * Loads the same XSD saved in several encodings and checks that each one is still classified as a
 * schema. The file names show UTF-16 and UTF-32 in big- and little-endian byte order.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.utils.WSDLUtils;
import com.syvenex.mockmotor.wsdldiffweb.FileType;

import java.io.File;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class TestBOM extends TestCase {

    public void testBasic() throws Exception {
        File xsd = new File("data/in-the-wild/BOM/Oasis200401WssWssecurityUtilityV1.xsd");
        assertFileType(FileType.SCHEMA, xsd);

        xsd = new File("data/in-the-wild/BOM/Oasis200401WssWssecurityUtilityV1_UTF16BE.xsd");
        assertFileType(FileType.SCHEMA, xsd);

        xsd = new File("data/in-the-wild/BOM/Oasis200401WssWssecurityUtilityV1_UTF32BE.xsd");
        assertFileType(FileType.SCHEMA, xsd);

        xsd = new File("data/in-the-wild/BOM/Oasis200401WssWssecurityUtilityV1_UTF16LE.xsd");
        assertFileType(FileType.SCHEMA, xsd);

        xsd = new File("data/in-the-wild/BOM/Oasis200401WssWssecurityUtilityV1_UTF32LE.xsd");
        assertFileType(FileType.SCHEMA, xsd);

    }

    /**
     * Reads the file to a string, parses it with WSDLUtils, and compares the document type it
     * detects. A read or parse failure throws, which fails the test.
     */
    private void assertFileType(FileType ft, File fil) throws Exception{
        String content = WSDLUtils.fileToString(fil);
        Document doc = WSDLUtils.parseXML(content, null);

        assertEquals(ft, WSDLUtils.getDocType(doc));

    }

}
