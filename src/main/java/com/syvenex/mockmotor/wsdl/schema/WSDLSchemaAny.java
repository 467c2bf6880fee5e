/*
 * Holds an xs:any's occurrence bounds, namespace and processContents as raw attribute text, with
 * plain getters and setters.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

/**
 * Model of an xs:any. namespace stays null when the attribute is absent.
 */
public class WSDLSchemaAny implements Serializable {
	/**
	 * Both bounds start at "1", the XML Schema default, and stay strings so "unbounded" fits.
	 */
	private String minOccurs = "1";
	private String maxOccurs = "1";
	private String namespace;
	/**
	 * Null unless given; no default such as strict is filled in.
	 */
	private String processContents;

	public String getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(String minOccurs) {
		this.minOccurs = minOccurs;
	}

	public String getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(String maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getProcessContents() {
		return processContents;
	}

	public void setProcessContents(String processContents) {
		this.processContents = processContents;
	}
}
