/*
 * Holds the message, name and action of one port type operation's input, output or fault, tied to
 * that operation by the constructor.
 */
package com.syvenex.mockmotor.wsdl;

import java.io.Serializable;

/**
 * The input, output or fault of a port type operation.
 */
public class WSDLPortTypeOperationIOF implements Serializable {
	/**
	 * Back-reference to the owning operation, fixed at construction; no getter exposes it.
	 */
	private WSDLPortTypeOperation operation;
	private String action;
	private WSDLNamespaceAndName message;
	private WSDLNamespaceAndName name;

	public WSDLPortTypeOperationIOF(WSDLPortTypeOperation operation) {
		this.operation = operation;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public WSDLNamespaceAndName getMessage() {
		return message;
	}

	public void setMessage(WSDLNamespaceAndName message) {
		this.message = message;
	}

	public void setName(WSDLNamespaceAndName name) {
		this.name = name;
	}
}
