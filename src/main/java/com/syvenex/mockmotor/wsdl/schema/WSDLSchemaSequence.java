package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of an xs:sequence. Its elements, anys, groups, sequences and choices go into one entries
 * list, in document order.
 */
public class WSDLSchemaSequence implements Serializable {
	private String minOccurs = "1";
	private String maxOccurs = "1";
	private List<Object> entries = new ArrayList<Object>();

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

	public List<Object> getEntries() {
		return entries;
	}
}
