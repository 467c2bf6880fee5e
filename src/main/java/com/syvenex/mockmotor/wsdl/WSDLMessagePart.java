package com.syvenex.mockmotor.wsdl;

/**
 * A part refers to either an element or a type; the other stays null. The type is kept as the raw
 * "{namespace}name" text.
 */
public class WSDLMessagePart extends _WSDLEntity {
	private WSDLNamespaceAndName element;
	private String type;

	public WSDLMessagePart(WSDLMessage message) {
		super(message);
	}

	public WSDLNamespaceAndName getElement() {
		return element;
	}

	public void setElement(WSDLNamespaceAndName element) {
		this.element = element;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
