/*
 * Holds an xs:all's occurrence bounds and the live list of its member elements.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLSchemaAll implements Serializable {
	/**
	 * Bounds are kept as attribute text, defaulting to "1" as in XML Schema, and are never parsed
	 * here.
	 */
	private String minOccurs = "1";
	private String maxOccurs = "1";
	private List<WSDLSchemaElement> elements = new ArrayList<WSDLSchemaElement>();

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

	public List<WSDLSchemaElement> getElements() {
		return elements;
	}
}
