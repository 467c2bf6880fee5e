/*
 * Parses two WSDLs that share the same two schema files and diffs them in both directions. Each
 * direction checks one breaking ELEMENT change and then calls assertAllOtherNoChange on the diff.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildBenutzerdaten extends Base{

	
	
	public void testBasic() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/getBenutzerdaten/old/BenutzerdatenService.wsdl"));
		// The schema files are added under names before parse() is called, and both parsers get
		// the same two files.
		oldParser.addSchemaFile("Benutzerdaten.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Benutzerdaten.xsd"));
		oldParser.addSchemaFile("Exceptions.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Exceptions.xsd"));
		WSDL oldWsdl = oldParser.parse();
		
		// The second WSDL also comes from the old directory and differs only by its ".type"
		// suffix. Because the schemas are identical, any reported change must come from the WSDL
		// file itself.
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/getBenutzerdaten/old/BenutzerdatenService.wsdl.type"));
		newParser.addSchemaFile("Benutzerdaten.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Benutzerdaten.xsd"));
		newParser.addSchemaFile("Exceptions.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Exceptions.xsd"));
		WSDL newWsdl = newParser.parse();
		
		ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);
		
		String changes = wd.toStringOnlyChanges();
		System.out.println(changes);


		// The old value is the namespace-qualified element name and the new value is the bare
		// local name.
		assertDetectedChange(wd, "ELEMENT", "{http://ngua.bw.org/verbund/services/benutzerdaten}getBenutzerdatenRequest", "getBenutzerdatenRequest", ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}

	public void testReverse() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/getBenutzerdaten/old/BenutzerdatenService.wsdl"));
		oldParser.addSchemaFile("Benutzerdaten.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Benutzerdaten.xsd"));
		oldParser.addSchemaFile("Exceptions.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Exceptions.xsd"));
		WSDL oldWsdl = oldParser.parse();
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/getBenutzerdaten/old/BenutzerdatenService.wsdl.type"));
		newParser.addSchemaFile("Benutzerdaten.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Benutzerdaten.xsd"));
		newParser.addSchemaFile("Exceptions.xsd", new File("data/in-the-wild/getBenutzerdaten/old/Exceptions.xsd"));
		WSDL newWsdl = newParser.parse();
		
		// The arguments are swapped, so the expected old and new values below trade places while
		// the change type stays breaking().
		ChangeItem wd = WSDLDiff.diff(newWsdl, oldWsdl);
		
		String changes = wd.toStringOnlyChanges();
		System.out.println(changes);


		assertDetectedChange(wd, "ELEMENT", "getBenutzerdatenRequest", "{http://ngua.bw.org/verbund/services/benutzerdaten}getBenutzerdatenRequest", ChangeType.breaking());
		
		assertAllOtherNoChange(wd);
	}
}
