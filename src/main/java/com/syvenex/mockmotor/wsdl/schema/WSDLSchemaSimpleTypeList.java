/*
 * Models an XML Schema list type, whose items are given by an itemType reference string or by a
 * nested simple type; both start null.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

public class WSDLSchemaSimpleTypeList implements Serializable {
    private WSDLSchemaSimpleType nestedSimpleType;
	private String itemType;

	public WSDLSchemaSimpleType getNestedSimpleType() {
		return nestedSimpleType;
	}

	public void setNestedSimpleType(WSDLSchemaSimpleType nestedSimpleType) {
		this.nestedSimpleType = nestedSimpleType;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
