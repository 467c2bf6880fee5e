/*
 * Diffs a WSDL that uses a separate schema against a single-file WSDL, and checks only the changes
 * under one operation's response.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildGSR extends Base{

	
	public void testBasic() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/GSR/old/gsrservice.wsdl"));
		
		oldParser.addSchemaFile("schema.xsd", new File("data/in-the-wild/GSR/old/schema.xsd"));
		
		WSDL oldWsdl = oldParser.parse();		
		
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/GSR/new/singlewsdlGsrService-Fixed.xml"));
		
		WSDL newWsdl = newParser.parse();
		
		ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);
		
		// findChange steps to the named OPERATION and then to its OUTPUT child, and every check
		// below runs on that subtree.
		ChangeItem op = findChange(wd, "OPERATION", "{http://gsr.entre.applicate.se/}GsrRegistreringFraga");
		ChangeItem resp = findChange(op, "OUTPUT");
		
		assertDetectedChange(resp, "MESSAGE", "{http://gsr.entre.applicate.se/}GsrRegistreringFragaResponse", "{http://gsr.entre.applicate.se/}IGsrService_GsrRegistreringFraga_OutputMessage", ChangeType.NOT_BREAKING);
		// The switch to qualified element form is expected to break old-to-new, while the renamed
		// message and the move to an embedded type are not breaking.
		assertDetectedChange(resp, "FORM", "unqualified", "qualified", ChangeType.OLD_TO_NEW_BREAKS);
		
		assertDetectedChange(resp, "TYPE-NAME", "{http://gsr.entre.applicate.se/}GsrRegistreringFragaResponse", "{embedded}", ChangeType.NOT_BREAKING);
		
		assertDetectedChange(resp, "ELEMENT", null, "{http://gsr.entre.applicate.se/}GsrRegistreringFragaResult", ChangeType.NEW_TO_OLD_BREAKS);
		// The result element exists only in the new response (old value null), and return exists
		// only in the old one (new value null).
		assertDetectedChange(resp, "ELEMENT", "{http://gsr.entre.applicate.se/}return", null, ChangeType.OLD_TO_NEW_BREAKS);
		
	}




}
