/*
 * Holds one identity constraint as a serializable bean: its name, a single selector XPath, and
 * field XPaths that callers add to the list from getFields, kept in the order added.
 */
package com.syvenex.mockmotor.wsdl.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLSchemaUnique implements Serializable {
	private String name;
	private WSDLSchemaUniqueSelector selector;
	private List<WSDLSchemaUniqueField> fields = new ArrayList<WSDLSchemaUniqueField>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WSDLSchemaUniqueSelector getSelector() {
		return selector;
	}

	public void setSelector(WSDLSchemaUniqueSelector selector) {
		this.selector = selector;
	}

	public List<WSDLSchemaUniqueField> getFields() {
		return fields;
	}
}
