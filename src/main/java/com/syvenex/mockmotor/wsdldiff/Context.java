/*
 * Holds the walker's current position while two WSDLs are compared: the WSDL, port, binding,
 * operation, message and the schema construct being visited, plus sets of types and elements
 * already seen and a cache of best-matching binding operations. clone gives a new Context that
 * shares every position reference but starts with empty seen sets and an empty match cache. reinit
 * resets only the element/type position and the seen sets, so the outer port, binding and
 * operation position survives.
 */
package com.syvenex.mockmotor.wsdldiff;

import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLBinding;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperation;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperationIOF;
import com.syvenex.mockmotor.wsdl.WSDLMessagePart;
import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;
import com.syvenex.mockmotor.wsdl.WSDLPort;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAll;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAny;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAttribute;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaChoice;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaComplexContent;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaElement;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaExtension;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaGroup;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaRestriction;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSequence;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSimpleContent;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUnion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Context {

	public WSDL wsdl;

	public WSDLPort port;

	public WSDLBinding binding;

	public WSDLBindingOperation bindingOperation;

	public WSDLBindingOperationIOF.MessageBodyOrHeaderBase part;

	public WSDLSchemaType type;
	public WSDLSchemaElement element;

	public WSDLSchemaAttribute attr;
	public WSDLBindingOperationIOF message;

	public WSDLSchemaExtension extension;
	public WSDLSchemaSimpleContent simpleContent;
	public WSDLSchemaComplexContent complexContent;
	public WSDLSchemaRestriction restriction;

	public WSDLNamespaceAndName typeName;

	public WSDLSchemaChoice choice;

	public WSDLSchemaGroup group;

	public WSDLSchemaSequence sequence;

	public WSDLSchemaAny any;

	public WSDLSchemaAll all;

	public WSDLSchemaUnion union;

	public WSDLMessagePart messagePart;

	public Context(WSDL wsdl) {
		this.wsdl = wsdl;
	}

	/**
	 * Shallow copy: each field copies a reference, so the clone and its base point at the same
	 * WSDL model objects. The field initializers still run, so the collections below are fresh and
	 * empty rather than shared.
	 */
	private Context(Context base) {
		this.wsdl = base.wsdl;
		this.port = base.port;
		this.binding = base.binding;
		this.bindingOperation = base.bindingOperation;
		this.part = base.part;
		this.element = base.element;
		this.type = base.type;
		this.message = base.message;
		this.attr = base.attr;
		this.extension = base.extension;
		this.simpleContent = base.simpleContent;
		this.restriction = base.restriction;
		this.typeName = base.typeName;
		this.choice = base.choice;
		this.group = base.group;
		this.sequence = base.sequence;
		this.any = base.any;
		this.all = base.all;
		this.union = base.union;
		this.complexContent = base.complexContent;
	}

	public static Context clone(Context base) {
		return new Context(base);
	}

	/**
	 * Clears only the element/type part of the position and the seen sets. port, binding,
	 * bindingOperation, the other schema fields and bestMatchingBindingOperations keep their
	 * values.
	 */
	public void reinit() {
		element = null;
		type = null;
		typeName = null;
		seenElements.clear();
		seenTypes.clear();
	}

	/**
	 * Filled by the walking code. A new Context, a clone and a reinit call all leave these two
	 * sets empty.
	 */
	public Set<WSDLSchemaType> seenTypes = new HashSet<WSDLSchemaType>();
	public Set<String> seenElements = new HashSet<String>();

	/**
	 * Three-level lookup: a binding, then a second binding, then a binding operation, leading to
	 * another binding operation. reinit does not clear it, and clone does not carry it over.
	 */
	public Map<WSDLBinding, Map<WSDLBinding, Map<WSDLBindingOperation, WSDLBindingOperation>>> bestMatchingBindingOperations
	= new HashMap<WSDLBinding, Map<WSDLBinding, Map<WSDLBindingOperation, WSDLBindingOperation>>>();

}
