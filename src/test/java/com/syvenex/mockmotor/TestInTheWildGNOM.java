/*
 * Diffs two releases of a service whose WSDL draws on five schema files. It expects a changed
 * endpoint address and eight operations found only in the new release. Both parsers share one
 * error reporter, and every schema file is added before its parser's parse() call. After the
 * listed changes are asserted, assertAllOtherNoChange runs over the whole diff.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLDefaultErrorReporter;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildGNOM extends Base{

	public void testBasic() throws Exception {
		// One reporter instance is set on both parsers below.
		WSDLDefaultErrorReporter err = new WSDLDefaultErrorReporter();
		
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/GNOM-mismatched-port/old/GNOM-7.8.0-AdministrationDataSvc_wsdl.xml"));
		// Old schema files xsd0 to xsd4 are registered under keys x0 to x4.
		oldParser.addSchemaFile("x0", new File("data/in-the-wild/GNOM-mismatched-port/old/GNOM-7.8.0-AdministrationDataSvc_xsd0.xml"));
		oldParser.addSchemaFile("x1", new File("data/in-the-wild/GNOM-mismatched-port/old/GNOM-7.8.0-AdministrationDataSvc_xsd1.xml"));
		oldParser.addSchemaFile("x2", new File("data/in-the-wild/GNOM-mismatched-port/old/GNOM-7.8.0-AdministrationDataSvc_xsd2.xml"));
		oldParser.addSchemaFile("x3", new File("data/in-the-wild/GNOM-mismatched-port/old/GNOM-7.8.0-AdministrationDataSvc_xsd3.xml"));
		oldParser.addSchemaFile("x4", new File("data/in-the-wild/GNOM-mismatched-port/old/GNOM-7.8.0-AdministrationDataSvc_xsd4.xml"));
		oldParser.setErrorReporter(err);
		
		WSDL oldWsdl = oldParser.parse();

		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/GNOM-mismatched-port/new/GNOM-Dev-AdministrationDataSvc_wsdl.xml"));		
		// Here the keys are shifted by one: xsd0 to xsd4 go under x1 to x5, unlike the old
		// parser's x0 to x4.
		newParser.addSchemaFile("x1", new File("data/in-the-wild/GNOM-mismatched-port/new/GNOM-Dev-AdministrationDataSvc_xsd0.xml"));
		newParser.addSchemaFile("x2", new File("data/in-the-wild/GNOM-mismatched-port/new/GNOM-Dev-AdministrationDataSvc_xsd1.xml"));
		newParser.addSchemaFile("x3", new File("data/in-the-wild/GNOM-mismatched-port/new/GNOM-Dev-AdministrationDataSvc_xsd2.xml"));
		newParser.addSchemaFile("x4", new File("data/in-the-wild/GNOM-mismatched-port/new/GNOM-Dev-AdministrationDataSvc_xsd3.xml"));
		newParser.addSchemaFile("x5", new File("data/in-the-wild/GNOM-mismatched-port/new/GNOM-Dev-AdministrationDataSvc_xsd4.xml"));
		newParser.setErrorReporter(err);
		
		WSDL newWsdl = newParser.parse();
		
		// The old release is passed first, so its values appear as the old side of each expected
		// change.
		ChangeItem diff = WSDLDiff.diff(oldWsdl, newWsdl);
		System.out.println(diff.toStringOnlyChanges());
		
		// Only the host part of the address changes, and that change is expected as NOT_BREAKING.
		assertDetectedChange(diff, "LOCATION", "https://gnomdataservice.rwe.com/AdministrationData.svc", "https://d01gnomdataservice.rwe.com/AdministrationData.svc", ChangeType.NOT_BREAKING);
		// A null old value marks an operation found only in the new WSDL. Each of these eight
		// additions is expected as NEW_TO_OLD_BREAKS.
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}GetTariffTypes", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}GetContacts", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}GetDemandGroupings", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}AddMeter", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}GetExitZones", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}GetCounterpartiesWithSubcontractGroupingsOnDate", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}EndMeter", ChangeType.NEW_TO_OLD_BREAKS);
		assertDetectedChange(diff, "OPERATION", null, "{http://tempuri.org/}GetTransporterInfoForLocation", ChangeType.NEW_TO_OLD_BREAKS);
		
		assertAllOtherNoChange(diff);
	}


}
