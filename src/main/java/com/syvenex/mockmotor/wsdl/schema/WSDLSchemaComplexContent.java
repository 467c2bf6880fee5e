/*
 * Models the complexContent of a complex type: a mixed flag and an extension or a restriction,
 * each null until set.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;

public class WSDLSchemaComplexContent implements Serializable {
    /**
     * Kept as the string "false" by default, unlike the boolean mixed flag on
     * WSDLSchemaComplexType.
     */
    private String mixed = "false";

    private WSDLSchemaExtension extension;
    private WSDLSchemaRestriction restriction;

	public String getMixed() {
		return mixed;
	}

	public void setMixed(String mixed) {
		this.mixed = mixed;
	}

	public WSDLSchemaExtension getExtension() {
		return extension;
	}

	public void setExtension(WSDLSchemaExtension extension) {
		this.extension = extension;
	}

	public WSDLSchemaRestriction getRestriction() {
		return restriction;
	}

	public void setRestriction(WSDLSchemaRestriction restriction) {
		this.restriction = restriction;
	}
}
