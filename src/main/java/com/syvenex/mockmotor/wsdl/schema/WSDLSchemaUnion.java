/*
 * Models an XML Schema union: memberTypes holds the member type references as one unsplit string,
 * while nestedTypes starts empty and collects inline simple types through its getter.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLSchemaUnion implements Serializable {
    private String memberTypes;
    private List<WSDLSchemaSimpleType> nestedTypes = new ArrayList<WSDLSchemaSimpleType>();

    public List<WSDLSchemaSimpleType> getNestedTypes() {
		return nestedTypes;
	}

	public String getMemberTypes() {
		return memberTypes;
	}

	public void setMemberTypes(String memberTypes) {
		this.memberTypes = memberTypes;
	}
}
