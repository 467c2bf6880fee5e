/*
 * Diffs a staging revision and a production revision of a real-world announcement service WSDL and
 * pins the result. The expected changes are endpoint locations that moved and ports that were
 * dropped. Every other item must report no change.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.io.File;

public class TestInTheWildAnnouncement_bug_11_matches_12 extends Base {
	public void testBasic() throws Exception {
        WSDLParser parser0 = new WSDLParser(new File("data/in-the-wild/Announcement/old/STAGING_Announcement.wsdl"));
		WSDL parsed0 = parser0.parse();
		
		WSDLParser parser2 = new WSDLParser(new File("data/in-the-wild/Announcement/new/PRO_Announcement.WSDL"));
		WSDL parsed2 = parser2.parse();
		
		ChangeItem wd = WSDLDiff.diff(parsed0, parsed2);

		System.out.println(wd.toStringOnlyChanges());
		// A changed host, port and path in an endpoint address is classed as not breaking, and the
		// same expectation is listed three times.
		assertDetectedChange(wd, "LOCATION", "http://staging.school.example:8080//webapps/ws/services/Announcement.WS", "http://school.example:80/webapps/ws/services/Announcement.WS", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "LOCATION", "http://staging.school.example:8080//webapps/ws/services/Announcement.WS", "http://school.example:80/webapps/ws/services/Announcement.WS", ChangeType.NOT_BREAKING);
		assertDetectedChange(wd, "LOCATION", "http://staging.school.example:8080//webapps/ws/services/Announcement.WS", "http://school.example:80/webapps/ws/services/Announcement.WS", ChangeType.NOT_BREAKING);
		// Ports found only in the old file, with null as the new value, are classed as breaking in
		// the old-to-new direction.
		assertDetectedChange(wd, "PORT", "{http://announcement.ws.blackboard/}Announcement.WSSOAP11port_https1", null, ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "PORT", "{http://announcement.ws.blackboard/}Announcement.WSSOAP12port_https1", null, ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "PORT", "{http://announcement.ws.blackboard/}Announcement.WSHttpport1", null, ChangeType.OLD_TO_NEW_BREAKS);
		assertDetectedChange(wd, "PORT", "{http://announcement.ws.blackboard/}Zyxel", null, ChangeType.OLD_TO_NEW_BREAKS);
		assertAllOtherNoChange(wd);
	}
}
