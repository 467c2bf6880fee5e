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

	/**
	 * The first operation of that name, or null.
	 */
	public WSDLPortTypeOperation findOperation(WSDLNamespaceAndName name) {
		for (WSDLPortTypeOperation operation : operations) {
			if (operation.getName() != null && operation.getName().equals(name)) {
				return operation;
			}
		}
		return null;
	}
}
