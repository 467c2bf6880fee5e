/*
 * Holds a binding operation: its SOAP or HTTP settings and the binding side of its input, output
 * and fault, each a plain field with a getter and setter. The constructor passes the owning
 * binding to the entity base, so prefix lookups on this operation fall back to the namespaces
 * declared on the binding and, above it, the WSDL.
 */
package com.syvenex.mockmotor.wsdl;

/**
 * soapAction is "" when absent and null when the operation is bound by location instead.
 */
public class WSDLBindingOperation extends _WSDLEntity {
	/**
	 * Cache of the first input body element, kept by WSDLDiff.
	 */
	public WSDLNamespaceAndName topBodyElement;

	private String soapAction;
	private String style;
	/**
	 * Stays false unless a caller sets it; nothing here derives it from soapAction.
	 */
	private boolean soapActionRequired = false;
	private String location;
	private WSDLBindingOperationIOF input;
	private WSDLBindingOperationIOF output;
	/**
	 * One fault slot only: a second setFault call replaces the first.
	 */
	private WSDLBindingOperationIOF fault;

	public WSDLBindingOperation(WSDLBinding binding) {
		super(binding);
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isSoapActionRequired() {
		return soapActionRequired;
	}

	public void setSoapActionRequired(boolean soapActionRequired) {
		this.soapActionRequired = soapActionRequired;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public WSDLBindingOperationIOF getInput() {
		return input;
	}

	public void setInput(WSDLBindingOperationIOF input) {
		this.input = input;
	}

	public WSDLBindingOperationIOF getOutput() {
		return output;
	}

	public void setOutput(WSDLBindingOperationIOF output) {
		this.output = output;
	}

	public WSDLBindingOperationIOF getFault() {
		return fault;
	}

	public void setFault(WSDLBindingOperationIOF fault) {
		this.fault = fault;
	}
}
