/*
 * Holds one XML Schema section: its target namespace, its form defaults, a namespace map and the
 * top-level types, elements, attributes, attribute groups and groups. The collections start empty,
 * and their getters return the live lists and map, so code building the model adds to them in
 * place; there are no adder methods. referenceToType turns a type reference string into a
 * WSDLNamespaceAndName, and uses the target namespace when the reference has none.
 */
package com.syvenex.mockmotor.wsdl.schema;

import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSDLSchema implements Serializable {
    private String targetNamespace;
    /**
     * Both form defaults start as "unqualified", the XML Schema default, so a schema that never
     * sets them still reports a value.
     */
    private String elementFormDefault = "unqualified";
    private String attributeFormDefault = "unqualified";

    private Map<String, String> namespaces = new HashMap<String, String>();

    private List<WSDLSchemaType> types = new ArrayList<WSDLSchemaType>();
    private List<WSDLSchemaElement> elements = new ArrayList<WSDLSchemaElement>();
    private List<WSDLSchemaAttribute> attributes = new ArrayList<WSDLSchemaAttribute>();
    private List<WSDLSchemaAttributeGroup> attributeGroups = new ArrayList<WSDLSchemaAttributeGroup>();
    private List<WSDLSchemaGroup> groups = new ArrayList<WSDLSchemaGroup>();

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public Map<String, String> getNamespaces() {
		return namespaces;
	}

	public List<WSDLSchemaType> getTypes() {
		return types;
	}

	public List<WSDLSchemaElement> getElements() {
		return elements;
	}

	public List<WSDLSchemaAttribute> getAttributes() {
		return attributes;
	}

	public List<WSDLSchemaAttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}

	public List<WSDLSchemaGroup> getGroups() {
		return groups;
	}

	public String getElementFormDefault() {
		return elementFormDefault;
	}

	public void setElementFormDefault(String elementFormDefault) {
		this.elementFormDefault = elementFormDefault;
	}

	public String getAttributeFormDefault() {
		return attributeFormDefault;
	}

	public void setAttributeFormDefault(String attributeFormDefault) {
		this.attributeFormDefault = attributeFormDefault;
	}

	// Parses "{namespace}name"; a name without a namespace falls back to the target namespace.
	public WSDLNamespaceAndName referenceToType(String type) {
		if(type == null)
			return null;
		// Only the first '}' counts. With no brace, "Foo" becomes (targetNamespace, "Foo"), and
		// the namespace is null if no target namespace was set.
		int curly = type.indexOf('}');
		if(curly < 0)
			return new WSDLNamespaceAndName(this.targetNamespace, type);
		// Index 0 is taken to be the opening brace and skipped, so "{urn:a}Foo" gives curly 6,
		// namespace "urn:a" and name "Foo".
		String namespace = type.substring(1, curly);
		String name = type.substring(curly + 1);
		return new WSDLNamespaceAndName(namespace, name);
	}

}
