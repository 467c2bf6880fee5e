/*
 * Diffs two versions of a service WSDL and checks that three renamed ports are each reported as a
 * non-breaking PORT change.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildFederatedWithBearerKey extends Base {

	public void testBasic() throws Exception {
		WSDLParser oldParser = new WSDLParser(new File("data/in-the-wild/Origination/old/OriginationServiceV530.svc.xml"));
		WSDL oldWsdl = oldParser.parse();
		
		WSDLParser newParser = new WSDLParser(new File("data/in-the-wild/Origination/new/OriginationServiceV531.svc.xml"));
		WSDL newWsdl = newParser.parse();

		
		ChangeItem wd = WSDLDiff.diff(oldWsdl, newWsdl);
		// The rendered text is not printed or checked.
		wd.toStringOnlyChanges();

		
		// Each port name keeps its namespace and differs only in the version part, V530 in the old
		// file and V531 in the new one. Each is expected as NOT_BREAKING.
		assertDetectedChange(wd, "PORT", "{http://www.baiworld.com/componentBanker/external/originationservice}BasicHttpBinding_V530_IOriginationService", "{http://www.baiworld.com/componentBanker/external/originationservice}BasicHttpBinding_V531_IOriginationService", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "PORT", "{http://www.baiworld.com/componentBanker/external/originationservice}OriginationService_V530_Federated", "{http://www.baiworld.com/componentBanker/external/originationservice}OriginationService_V531_Federated", ChangeType.NOT_BREAKING);
		// No assertAllOtherNoChange call follows, so changes outside these three ports are not
		// checked here.
		assertDetectedChange(wd, "PORT", "{http://www.baiworld.com/componentBanker/external/originationservice}OriginationService_V530_FederatedWithBearerKey", "{http://www.baiworld.com/componentBanker/external/originationservice}OriginationService_V531_FederatedWithBearerKey", ChangeType.NOT_BREAKING);
	}



	
	
}
