/*
 * Diffs three revisions of the partsHeaders WSDL to pin how header bindings and message parts are
 * matched and classified. The first test covers three header cases at once: one header is added,
 * one is renamed, and one is pointed at another part together with its element, type and
 * restriction facets. The second test moves a header part into a different message. Each diff must
 * report exactly the listed changes and nothing else.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestHeaders extends Base {
	public void testHeadersRemovedAddedModified() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/partsHeaders/headers.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/partsHeaders/headers.v2.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		// Adding h1 to the body parts list is not breaking as a list change, yet the new part
		// itself is expected as breaking on the next line.
		assertDetectedChange(wd, "PARTS", "body", "body h1", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "PART", null, "h1", ChangeType.breaking());
		assertDetectedChange(wd, "HEADER", "{http://simpleTypes}LocationRequest h2", "{http://simpleTypes}LocationRequest h22", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "PART",   "h2", "h22", ChangeType.NOT_BREAKING);
		// This rename is reported at several levels: the HEADER reference, the PART name, then its
		// ELEMENT, TYPE-NAME and BASE. Each level has its own classification.
		assertDetectedChange(wd, "HEADER", "{http://simpleTypes}LocationRequest h1", "{http://simpleTypes}LocationRequest h5", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "PART",   "h1", "h5", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "ELEMENT", "{http://simpleTypes}E1", "{http://simpleTypes}E5", ChangeType.breaking());
		assertDetectedChange(wd, "TYPE-NAME", "{http://simpleTypes}T1", "{http://simpleTypes}T5", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "BASE", "{http://www.w3.org/2001/XMLSchema}normalizedString", "{http://www.w3.org/2001/XMLSchema}base64Binary", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "TYPE-NAME", "{http://www.w3.org/2001/XMLSchema}normalizedString", "{http://www.w3.org/2001/XMLSchema}base64Binary", ChangeType.breaking());
		// Raising the max length from 1 to 3 is expected to break only from new to old, because
		// new values up to 3 long exceed the old limit.
		assertDetectedChange(wd, "MAX-LENGTH", "1", "3", ChangeType.NEW_TO_OLD_BREAKS);
		assertAllOtherNoChange(wd);
	}

	public void testHeaderPartInDifferentMessage() throws Exception {
		WSDLParser parser1 = new WSDLParser(new File("data/changed-types/partsHeaders/headers.v2.wsdl"));
		WSDL parsed1 = parser1.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/changed-types/partsHeaders/headers.v3.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed1, parsed2);
		
		System.out.println(wd.toStringOnlyChanges());
		// Moving h5 from the request message to the response message shows as HEADER and MESSAGE
		// changes that are not breaking, while the part appearing in its new message is breaking.
		assertDetectedChange(wd, "HEADER", "{http://simpleTypes}LocationRequest h5", "{http://simpleTypes}LocationResponse h5", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "MESSAGE", "{http://simpleTypes}LocationRequest", "{http://simpleTypes}LocationResponse",   ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "PART", null, "h5", ChangeType.breaking());
		assertAllOtherNoChange(wd);
	}

	
}
