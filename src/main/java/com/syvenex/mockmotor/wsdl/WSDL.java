package com.syvenex.mockmotor.wsdl;

import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchema;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAttribute;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAttributeGroup;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaElement;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaGroup;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaRestriction;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSimpleType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaType;
import com.syvenex.mockmotor.wsdldiff.Context;
import com.syvenex.mockmotor.wsdldiff.WSDLDiff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A parsed WSDL with every imported WSDL and schema merged in. The list getters return the live
 * lists. The find methods give null for a null name, and report a name they cannot resolve to the
 * error reporter, unless it is in the XML Schema namespace.
 */
public class WSDL extends _WSDLEntity {
	public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	private String targetNamespace;
	private String documentation;
	private transient IErrorReporter errorReporter;
	private List<WSDLSchema> schemas = new ArrayList<WSDLSchema>();
	private List<WSDLMessage> messages = new ArrayList<WSDLMessage>();
	private List<WSDLPortType> portTypes = new ArrayList<WSDLPortType>();
	private List<WSDLBinding> bindings = new ArrayList<WSDLBinding>();
	private List<WSDLService> services = new ArrayList<WSDLService>();

	public WSDL() {
		super(null);
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public IErrorReporter getErrorReporter() {
		return errorReporter;
	}

	public void setErrorReporter(IErrorReporter errorReporter) {
		this.errorReporter = errorReporter;
	}

	public List<WSDLSchema> getSchemas() {
		return schemas;
	}

	public List<WSDLMessage> getMessages() {
		return messages;
	}

	public List<WSDLPortType> getPortTypes() {
		return portTypes;
	}

	public List<WSDLBinding> getBindings() {
		return bindings;
	}

	public List<WSDLService> getServices() {
		return services;
	}

	public static boolean isXSDType(WSDLNamespaceAndName type) {
		return type != null && XSD_NAMESPACE.equals(type.getNamespace());
	}

	/**
	 * Takes the port's binding reference, "{namespace}name". Not reported: the diff reports it.
	 */
	public WSDLBinding findBinding(String bindingName) {
		return findEntity(null, new WSDLNamespaceAndName(bindingName), bindings);
	}

	public WSDLPortType findPortType(WSDLNamespaceAndName name) {
		return findEntity(ErrorType.CANNOT_RESOLVE_PORTTYPE, name, portTypes);
	}

	public WSDLMessage findMessage(WSDLNamespaceAndName name) {
		return findEntity(ErrorType.CANNOT_RESOLVE_MESSAGE, name, messages);
	}

	/**
	 * The message of the operation's input ("I"), output ("O") or fault (anything else), through
	 * the binding's port type.
	 */
	public WSDLMessage findMessage(WSDLBinding binding, WSDLBindingOperation bindingOperation, String iof) {
		Context context = new Context(this);
		context.binding = binding;
		context.bindingOperation = bindingOperation;
		return findMessage(WSDLDiff.findMessageForIOF(context, iof));
	}

	public WSDLSchemaElement findElement(WSDLNamespaceAndName name) {
		return findInSchemas(ErrorType.CANNOT_RESOLVE_ELEMENT, name, WSDLSchema::getElements, WSDLSchemaElement::getName);
	}

	public WSDLSchemaType findType(String type) {
		return findType(qualifiedName(type));
	}

	/**
	 * A built-in XML Schema type, one that WSDLSerialization can give a value for, resolves to a
	 * new simple type of that name.
	 */
	public WSDLSchemaType findType(WSDLNamespaceAndName type) {
		if (isXSDType(type) && !"?".equals(WSDLSerialization.XSDValue(type, new ValueRestriction(new WSDLSchemaRestriction())))) {
			return new WSDLSchemaSimpleType(XSD_NAMESPACE, type.getName());
		}
		return findInSchemas(ErrorType.CANNOT_RESOLVE_TYPE, type, WSDLSchema::getTypes, WSDLSchemaType::getName);
	}

	/**
	 * The schema whose target namespace is the name's namespace.
	 */
	public WSDLSchema findSchema(WSDLNamespaceAndName name) {
		if (name == null) {
			return null;
		}
		for (WSDLSchema schema : schemas) {
			if (Utils.isEqual(schema.getTargetNamespace(), name.getNamespace())) {
				return schema;
			}
		}
		notFound(ErrorType.CANNOT_RESOLVE_SCHEMA, name);
		return null;
	}

	public WSDLSchemaGroup findGroup(String ref) {
		return findInSchemas(ErrorType.CANNOT_RESOLVE_GROUP, qualifiedName(ref), WSDLSchema::getGroups, WSDLSchemaGroup::getName);
	}

	public WSDLSchemaAttributeGroup findAttributeGroup(String ref) {
		return findInSchemas(ErrorType.CANNOT_RESOLVE_ATTRIBUTE_GROUP, qualifiedName(ref), WSDLSchema::getAttributeGroups, WSDLSchemaAttributeGroup::getName);
	}

	public WSDLSchemaAttribute findAttribute(String ref) {
		return findInSchemas(ErrorType.CANNOT_RESOLVE_ATTRIBUTE, qualifiedName(ref), WSDLSchema::getAttributes,
				attribute -> attribute.getNamespaceAndName() == null ? null : attribute.getNamespaceAndName().getName());
	}

	private static WSDLNamespaceAndName qualifiedName(String text) {
		return text == null ? null : new WSDLNamespaceAndName(text);
	}

	private <T extends _WSDLEntity> T findEntity(ErrorType notFound, WSDLNamespaceAndName name, List<T> entities) {
		if (name == null) {
			return null;
		}
		T found = findByName(name, entities);
		if (found == null && notFound != null) {
			notFound(notFound, name);
		}
		return found;
	}

	/**
	 * A top-level schema component: the namespace selects the schemas, the name the component.
	 */
	private <T> T findInSchemas(ErrorType notFound, WSDLNamespaceAndName name, Function<WSDLSchema, List<T>> components, Function<T, String> nameOf) {
		if (name == null) {
			return null;
		}
		for (WSDLSchema schema : schemas) {
			if (!Utils.isEqual(schema.getTargetNamespace(), name.getNamespace())) {
				continue;
			}
			for (T component : components.apply(schema)) {
				if (name.getName() != null && name.getName().equals(nameOf.apply(component))) {
					return component;
				}
			}
		}
		notFound(notFound, name);
		return null;
	}

	private void notFound(ErrorType et, WSDLNamespaceAndName name) {
		if (!isXSDType(name)) {
			errorReporter.report(et, name.toString());
		}
	}
}
