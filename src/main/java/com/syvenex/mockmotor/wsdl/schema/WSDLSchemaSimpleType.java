/*
 * Models an XML Schema simple type on top of WSDLSchemaType. It is derived by a restriction, a
 * list or a union, and each of these is null until set.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

public class WSDLSchemaSimpleType extends WSDLSchemaType implements Serializable {
    private WSDLSchemaRestriction restriction;
    private WSDLSchemaSimpleTypeList list;
    private WSDLSchemaUnion union;
    /**
     * Named finalValue because final is a Java keyword; it is null when not set.
     */
    private String finalValue;

    /**
     * The no-argument constructor only delegates to the WSDLSchemaType no-argument constructor.
     */
    public WSDLSchemaSimpleType() {
        super();
    }

    /**
     * Passes namespace and name straight to WSDLSchemaType.
     */
    public WSDLSchemaSimpleType(String namespace, String name) {
        super(namespace, name);
    }

	public WSDLSchemaRestriction getRestriction() {
		return restriction;
	}

	public void setRestriction(WSDLSchemaRestriction restriction) {
		this.restriction = restriction;
	}

	public WSDLSchemaSimpleTypeList getList() {
		return list;
	}

	public void setList(WSDLSchemaSimpleTypeList list) {
		this.list = list;
	}

	public WSDLSchemaUnion getUnion() {
		return union;
	}

	public void setUnion(WSDLSchemaUnion union) {
		this.union = union;
	}

	public String getFinal() {
		return finalValue;
	}

	public void setFinal(String finalValue) {
		this.finalValue = finalValue;
	}
}
