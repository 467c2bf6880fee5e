/*
 * Parses pairs of real-world WSDL revisions, diffs them, and writes the change reports next to the
 * data so they can be read by hand. None of these tests assert anything. Unlike the other tests it
 * extends TestCase directly, not Base.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class TestInTheWild extends TestCase {
	public void testAmss0vs2() throws Exception {
		WSDLParser parser0 = new WSDLParser(new File("data/in-the-wild/amss/0/ImplWSInterface.wsdl"));
		WSDL parsed0 = parser0.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/in-the-wild/amss/2/ImplWSInterface.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd02 = WSDLDiff.diff(parsed0, parsed2);
		// The diff is run in both directions, giving two reports, because the argument order
		// decides which side counts as old and so how each change is classed.
		ChangeItem wd20 = WSDLDiff.diff(parsed2, parsed0);
		
		FileWriter fw;
		// FileWriter replaces any report file left by an earlier run.
		fw = new FileWriter(new File("data/in-the-wild/amss/0-to-2.txt"));
		fw.write(wd02.toStringOnlyChanges());
		fw.close();
		fw = new FileWriter(new File("data/in-the-wild/amss/2-to-0.txt"));
		fw.write(wd20.toStringOnlyChanges());
		fw.close();

	}

	public void testAmss0vs9() throws Exception {
		WSDLParser parser0 = new WSDLParser(new File("data/in-the-wild/amss/0/ImplWSInterface.wsdl"));
		WSDL parsed0 = parser0.parse();
		
		// Despite its name, parsed2 holds revision 9 in this test.
		WSDLParser parser2 = new WSDLParser(new File("data/in-the-wild/amss/9/ImplWSInterface.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed0, parsed2);
		FileWriter fw;
		fw = new FileWriter(new File("data/in-the-wild/amss/0-to-9.txt"));
		fw.write(wd.toStringOnlyChanges());
		fw.close();
	}
	
	public void testProffer() throws Exception {
		WSDLParser parser0 = new WSDLParser(new File("data/in-the-wild/Proffer/old/ServiceLayerAPI.wsdl"));
		WSDL parsed0 = parser0.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/in-the-wild/Proffer/new/ServiceLayerAPI.wsdl"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed0, parsed2);
		FileWriter fw;
		
		System.out.println(wd.toStringOnlyChanges());
		
		fw = new FileWriter(new File("data/in-the-wild/Proffer/changes.txt"));
		fw.write(wd.toStringOnlyChanges());
		fw.close();
		
		// A second file keeps the toString rendering of the whole diff beside the changes-only
		// report.
		fw = new FileWriter(new File("data/in-the-wild/Proffer/full.txt"));
		fw.write(wd.toString());
		fw.close();
	}
}
