/*
 * Holds a port type's operations in a live list; passing the WSDL up as parent makes its prefix
 * declarations this entity's fallback.
 */
package com.syvenex.mockmotor.wsdl;

import java.util.ArrayList;
import java.util.List;

public class WSDLPortType extends _WSDLEntity {
	private List<WSDLPortTypeOperation> operations = new ArrayList<WSDLPortTypeOperation>();

	public WSDLPortType(WSDL wsdl) {
		super(wsdl);
	}

	public List<WSDLPortTypeOperation> getOperations() {
		return operations;
	}

	public WSDLPortTypeOperation findOperation(WSDLNamespaceAndName name) {
		return findByName(name, operations);
	}
}
