/*
 * Holds a service port's name, binding reference and location as plain fields, with no lookup or
 * checking of their own.
 */
package com.syvenex.mockmotor.wsdl;

import java.io.Serializable;

/**
 * A service port. bindingName is the binding reference as "{namespace}name".
 */
public class WSDLPort implements Serializable {
	private WSDLNamespaceAndName name;
	/**
	 * Kept as text and resolved by WSDL.findBinding, which reports no error when it finds nothing.
	 */
	private String bindingName;
	private String location;

	public WSDLNamespaceAndName getName() {
		return name;
	}

	public void setName(WSDLNamespaceAndName name) {
		this.name = name;
	}

	public String getBindingName() {
		return bindingName;
	}

	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
