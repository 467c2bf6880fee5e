package com.syvenex.mockmotor.wsdl;

import java.util.ArrayList;
import java.util.List;

/**
 * type names the port type. binding is the soap or http binding element, null when there is none.
 */
public class WSDLBinding extends _WSDLEntity {
	private WSDLNamespaceAndName type;
	private WSDLBindingBinding binding;
	private List<WSDLBindingOperation> operations = new ArrayList<WSDLBindingOperation>();

	public WSDLBinding(WSDL wsdl) {
		super(wsdl);
	}

	public WSDLNamespaceAndName getType() {
		return type;
	}

	public void setType(WSDLNamespaceAndName type) {
		this.type = type;
	}

	public WSDLBindingBinding getBinding() {
		return binding;
	}

	public void setBinding(WSDLBindingBinding binding) {
		this.binding = binding;
	}

	public List<WSDLBindingOperation> getOperations() {
		return operations;
	}

	public WSDLBindingOperation findOperation(WSDLNamespaceAndName name) {
		return findByName(name, operations);
	}
}
