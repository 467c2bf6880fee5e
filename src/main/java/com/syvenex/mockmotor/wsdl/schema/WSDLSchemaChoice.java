/*
 * Models an XML Schema choice: occurrence bounds plus the particles it may pick from, which can be
 * elements, nested choices, sequences, one any wildcard and one group reference. The lists start
 * empty and are filled through their getters; any and group stay null until set.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLSchemaChoice implements Serializable {
    /**
     * The bounds are strings so a value such as "unbounded" fits; both default to "1".
     */
    private String maxOccurs = "1";
    private String minOccurs = "1";

    private List<WSDLSchemaElement> elements = new ArrayList<WSDLSchemaElement>();
    private List<WSDLSchemaChoice> choices = new ArrayList<WSDLSchemaChoice>();
    private List<WSDLSchemaSequence> sequences = new ArrayList<WSDLSchemaSequence>();
	private WSDLSchemaAny any;
	private WSDLSchemaGroup group;

	public String getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(String maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public String getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(String minOccurs) {
		this.minOccurs = minOccurs;
	}

	public List<WSDLSchemaElement> getElements() {
		return elements;
	}

	public List<WSDLSchemaChoice> getChoices() {
		return choices;
	}

	public List<WSDLSchemaSequence> getSequences() {
		return sequences;
	}

	public WSDLSchemaAny getAny() {
		return any;
	}

	public void setAny(WSDLSchemaAny any) {
		this.any = any;
	}

	public WSDLSchemaGroup getGroup() {
		return group;
	}

	public void setGroup(WSDLSchemaGroup group) {
		this.group = group;
	}
}
