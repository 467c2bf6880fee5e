/*
 * Expands a zip into a new workset and checks which WSDL findTopWsdl picks as the entry point,
 * once for an archive with a nested folder and once for one with its files at the root. Each test
 * creates its own diff id, working directory and Workset before expanding into workset.old.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.utils.WSDLUtils;
import com.syvenex.mockmotor.wsdldiffweb.BaseServlet;
import com.syvenex.mockmotor.wsdldiffweb.DiffType;
import com.syvenex.mockmotor.wsdldiffweb.UploadedFile;
import com.syvenex.mockmotor.wsdldiffweb.Workset;

import java.io.File;

public class TestFindTheTopWsdl extends Base {
	public void testZipWithNestedDir() throws Exception {
		String diffid = BaseServlet.generateDiffid();
		
		File workingDirectory = BaseServlet.getWorkingDirectory(diffid);
		Workset workset = new Workset(workingDirectory);
		// The type is set before expandZip, because expandZip takes it as its last argument.
		workset.type = DiffType.WSDL;

		WSDLUtils.expandZip(workset.old, "",  new File("data/in-the-wild/uAPI.Beastie/old.zip"), workset.type);
		
		UploadedFile topWsdl = WSDLUtils.findTopWsdl(workset.old);
		
		// The expected name keeps the folder prefix from inside the archive, so fileNameOnDisk is
		// a path relative to the expanded root, not a bare file name.
		assertEquals("uAPI_WSDLschema_Release-V15.1.0.81/TravelPort.wsdl", topWsdl.fileNameOnDisk);
	}
	
	public void testZipWithPlainDir() throws Exception {
		String diffid = BaseServlet.generateDiffid();
		
		File workingDirectory = BaseServlet.getWorkingDirectory(diffid);
		Workset workset = new Workset(workingDirectory);
		workset.type = DiffType.WSDL;

		WSDLUtils.expandZip(workset.old, "",  new File("data/changed-types/importWsdlZip/one-abstract.zip"), workset.type);
		
		UploadedFile topWsdl = WSDLUtils.findTopWsdl(workset.old);
		
		assertEquals("one.wsdl", topWsdl.fileNameOnDisk);
	}
}
