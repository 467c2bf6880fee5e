/*
 * Orders port type operations by local name, ignoring case. A missing qualified name, or a missing
 * local part, sorts before a present one, and two missing names compare equal.
 */
package com.syvenex.mockmotor.wsdldiff;

import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;
import com.syvenex.mockmotor.wsdl.WSDLPortTypeOperation;

import java.util.Comparator;

public class PortOperationsComparator implements Comparator<WSDLPortTypeOperation> {

	@Override
	public int compare(WSDLPortTypeOperation o1, WSDLPortTypeOperation o2) {

		WSDLNamespaceAndName name1 = o1.getName();
		WSDLNamespaceAndName name2 = o2.getName();
		if (name1 == null && name2 == null) return 0;
		if (name1 == null) return -1;
		if (name2 == null) return 1;

		String localName1 = name1.getName();
		String localName2 = name2.getName();
		if (localName1 == null && localName2 == null) return 0;
		if (localName1 == null) return -1;
		if (localName2 == null) return 1;

		// With this rule "getUser" and "GETUSER" compare as 0, so sorted runs keep them in their
		// input order.
		return localName1.compareToIgnoreCase(localName2);
	}

}
