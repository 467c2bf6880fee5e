/*
 * Builds a sample SOAP envelope for one operation of a parsed WSDL and can render it as indented
 * XML text. generatePayload resolves the binding, binding operation, port type operation and
 * message in turn, failing with a RuntimeException when any lookup misses, then fills the Body and
 * Header from the selected message parts. Each part's schema element is expanded recursively
 * through the appendElement, appendTypeValue, appendComplexType and appendSequence chain, with
 * leaf values from XSDValue or a restriction's enumeration. Schema features the chain does not
 * handle are passed to checkNotImplemented, which throws, so unsupported WSDLs fail rather than
 * yield partial payloads.
 */
package com.syvenex.mockmotor.wsdl;

import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaComplexType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaElement;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaRestriction;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSequence;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSimpleType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaType;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Stateless holder of static helpers; every call builds its own DOM Document, so nothing is shared
 * between calls.
 */
public class WSDLSerialization {
	/**
	 * The iof argument selects the message direction: "INPUT", "OUTPUT", and any other value,
	 * including null, selects the fault.
	 */
	public static Document generatePayload(WSDL wsdl,
			WSDLNamespaceAndName bindingName,
			WSDLNamespaceAndName operationName, String iof)
			throws Exception {
		WSDLBinding binding = null;
		//
		// Find the binding
		//
		List<WSDLBinding> bindings = wsdl.getBindings();
		for (WSDLBinding wsdlBinding : bindings) {
			// With no binding name, the first binding in list order whose binding is a SOAP
			// binding is chosen.
			if (bindingName == null) {
				WSDLBindingBinding bindingType = wsdlBinding.getBinding();
				if (bindingType instanceof WSDLBindingSoapBinding) {
					binding = wsdlBinding;
					break;
				}
			} else if (bindingName.equals(wsdlBinding.getName())) {
				binding = wsdlBinding;
				break;
			}
		}
		if (binding == null) {
			throw new RuntimeException("Can't find binding " + bindingName);
		}

		WSDLBindingBinding bindingType = binding.getBinding();
		// A binding found by name can still be non-SOAP, so the binding kind is checked again
		// after the search.
		if (!(bindingType instanceof WSDLBindingSoapBinding)) {
			throw new RuntimeException("Generating payload for HTTP binding is not supported yet");
		}

		//
		// Find the binding operation
		//
		WSDLBindingOperation bindingOperation = binding
				.findOperation(operationName);
		if (bindingOperation == null) {
			throw new RuntimeException("Can't find binding operation "
					+ operationName);
		}
		WSDLBindingOperationIOF boiof = null;
		if ("INPUT".equals(iof)) {
			boiof = bindingOperation.getInput();
		} else if ("OUTPUT".equals(iof)) {
			boiof = bindingOperation.getOutput();
		} else {
			boiof = bindingOperation.getFault();
		}
		// A missing direction on the binding operation returns null, meaning no payload, whereas a
		// missing direction on the port type operation throws below.
		if (boiof == null) {
			return null;
		}

		WSDLNamespaceAndName type = binding.getType();
			
		//
		// Find port operation
		//
		WSDLPortType portType = wsdl.findPortType(type);
		if (portType == null) {
			throw new RuntimeException("Can't find port " + type);
		}
		WSDLPortTypeOperation portOperation = portType
				.findOperation(operationName);
		if (portOperation == null) {
			throw new RuntimeException("Can't find port operation "
					+ operationName);
		}
		WSDLPortTypeOperationIOF ptiof = null;
		if ("INPUT".equals(iof)) {
			ptiof = portOperation.getInput();
		} else if ("OUTPUT".equals(iof)) {
			ptiof = portOperation.getOutput();
		} else {
			ptiof = portOperation.getFault();
		}
		if (ptiof == null) {
			throw new RuntimeException("Can't find port operation IOF "
					+ operationName + " " + iof);
		}
		//
		// Find message
		//
		WSDLNamespaceAndName messageName = ptiof.getMessage();
		WSDLMessage message = wsdl.findMessage(messageName);
		if (message == null) {
			throw new RuntimeException("Can't find message " + messageName);
		}

		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		// root elements
		Document doc = docBuilder.newDocument();
		// Envelope, Header and Body all use the SOAP 1.1 envelope namespace; Header is appended
		// before Body, so it comes first even when no header parts exist.
		Element envelope = doc.createElementNS(
				"http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
		doc.appendChild(envelope);
		Element header = doc.createElementNS(
				"http://schemas.xmlsoap.org/soap/envelope/", "Header");
		envelope.appendChild(header);
		{
			Element bodyEl = doc.createElementNS(
					"http://schemas.xmlsoap.org/soap/envelope/", "Body");
			envelope.appendChild(bodyEl);

			// The body's part list picks which of the message's parts go into the Body; each part
			// is expanded from its schema element.
			WSDLBindingOperationIOF.MessageBody body = boiof.getBody();
			List<WSDLMessagePart> bodyParts = message
					.findEffectiveParts(body.parts);
			for (WSDLMessagePart part : bodyParts) {
				// Parts declared with a type instead of an element throw through notImplemented,
				// so only element-based parts reach appendElement.
				if (part.getType() != null) {
					notImplemented();
					continue;
				}
				WSDLNamespaceAndName el = part.getElement();
				appendElement(wsdl, doc, bodyEl, el);
			}
		}
		{
			List<WSDLBindingOperationIOF.MessageHeader> headers = boiof.getHeaders();
			for (WSDLBindingOperationIOF.MessageHeader hdr : headers) {
				WSDLMessage specificMessage = message;
				// A header may name its own message; when it does, its parts come from that
				// message instead of the operation's message.
				String specificMessageName = hdr.message;
				if (specificMessageName != null) {
					specificMessage = wsdl.findMessage(new WSDLNamespaceAndName(specificMessageName));
					if (specificMessage == null) {
						throw new RuntimeException("Can't find message " + specificMessageName);
					}
				}
				List<WSDLMessagePart> hdrParts = specificMessage
						.findEffectiveParts(hdr.part);
				for(WSDLMessagePart part : hdrParts) {
					if (part.getType() != null) {
						notImplemented();
						continue;
					}
					WSDLNamespaceAndName el = part.getElement();
					appendElement(wsdl, doc, header, el);
				}			
			}
		}
		return doc;
	}

	private static void notImplemented() {
		throw new RuntimeException("Not implemented yet");		
	}

	private static void appendElement(WSDL wsdl, Document doc, Element parent, WSDLNamespaceAndName el) {
		WSDLSchemaElement definedElement = wsdl.findElement(el);
		appendElement(wsdl, doc, parent, definedElement);
	}

	/**
	 * Appends one element instance and fills its content from the named type or the inline complex
	 * type; the remaining element features must be absent or empty, or the call throws.
	 */
	private static void appendElement(WSDL wsdl, Document doc, Element parent, WSDLSchemaElement definedElement) {
		String minOccurs = definedElement.getMinOccurs();
		String maxOccurs = definedElement.getMaxOccurs();
		// Any occurrence range other than exactly 1..1 is recorded as an XML comment before the
		// element, e.g. minOccurs "0" and maxOccurs "unbounded" give the comment "[0,unbounded]".
		if (! ("1".equals(minOccurs) && "1".equals(maxOccurs))) {
			Comment comment = doc.createComment("["+minOccurs+","+maxOccurs+"]");
			parent.appendChild(comment);
		}

		Element created = doc.createElementNS(definedElement.getNamespace(), definedElement.getName());
		parent.appendChild(created);

		WSDLNamespaceAndName type = definedElement.getType();
		if (type != null) {
			appendTypeValue(wsdl, doc, created, type);
		}
		WSDLSchemaComplexType complexType = definedElement.getComplexType();
		if (complexType != null) {
			appendComplexType(wsdl, doc, created, complexType);
		}
		checkNotImplemented(definedElement.getSimpleType());
		checkNotImplemented(definedElement.getFixedValue());
		checkNotImplemented(definedElement.getDefaultValue());
		checkNotImplemented(definedElement.getRef());
		checkNotImplemented(definedElement.getSubstitutionGroup());
		checkNotImplemented(definedElement.getUniques());
	}

	/**
	 * Built-in XSD types get a sample text value under an empty restriction; other names are
	 * resolved in the WSDL's schemas and expanded as a complex or simple type.
	 */
	private static void appendTypeValue(WSDL wsdl, Document doc, Element created, WSDLNamespaceAndName type) {
		if (WSDL.isXSDType(type)) {
			appendText(doc, created, XSDValue(type, new ValueRestriction(new WSDLSchemaRestriction())));
			return;
		}
		WSDLSchemaType found = wsdl.findType(type);
		if (found instanceof WSDLSchemaComplexType) {
			appendComplexType(wsdl, doc, created, (WSDLSchemaComplexType)found);
		} else if (found instanceof WSDLSchemaSimpleType) {
			appendSimpleType(wsdl, doc, created, (WSDLSchemaSimpleType)found);
		} else {
			throw new RuntimeException("Unknown type: "+found.getClass().getSimpleName());
		}
	}

	private static void appendSimpleType(WSDL wsdl, Document doc,
			Element created, WSDLSchemaSimpleType st) {
		WSDLSchemaRestriction restriction = st.getRestriction();
		if (restriction != null) {
			appendRestriction(doc, created, restriction);
		}
		checkNotImplemented(st.getUnion());
		checkNotImplemented(st.getList());
	}

	/**
	 * An enumeration, when present, supplies the value directly; otherwise the value comes from
	 * the restriction's base type, constrained by the restriction.
	 */
	private static void appendRestriction(Document doc, Element created, WSDLSchemaRestriction restriction) {
		String base = restriction.getBase();
		WSDLNamespaceAndName baseType = new WSDLNamespaceAndName(base);
		List<String> enumeration = restriction.getEnumeration();
		if (enumeration != null && enumeration.size() >0) {
			// Math.random() lies in [0,1), so after truncation n ranges from 0 to size-1; with 3
			// values and a random 0.7, n = (int) 2.1 = 2.
			int n = (int) (Math.random()*enumeration.size());
			appendText(doc, created, enumeration.get(n));
		} else {
			checkNotImplemented(restriction.getAll());
			checkNotImplemented(restriction.getChoice());
			// This branch runs only when the enumeration is null or empty, so this check never
			// throws.
			checkNotImplemented(restriction.getEnumeration());
			checkNotImplemented(restriction.getSequence());
			checkNotImplemented(restriction.getGroup());
			checkNotImplemented(restriction.getAttributeGroups());
			checkNotImplemented(restriction.getAttributes());

			// The whole restriction, not a blank one, goes into ValueRestriction, so facets on the
			// base type can shape the generated value.
			ValueRestriction vr = new ValueRestriction(restriction);			
			String value = null;
			if (WSDL.isXSDType(baseType)) {
				value = XSDValue(baseType, vr);
			}
			appendText(doc, created, value);
		}
	}

	public static void appendText(Document doc, Element created, String s) {
		Text t = doc.createTextNode(s);
		created.appendChild(t);
	}

	/**
	 * Matches only the local name of the type and ignores its namespace; the three string-like
	 * types defer to the restriction, the rest return fixed samples, and an unknown name gives
	 * "?".
	 */
	static String XSDValue(WSDLNamespaceAndName type, ValueRestriction vr) {
		if (type.getName().equals("string")) {
			return vr.string();
		}
		if (type.getName().equals("normalizedString")) {
			return vr.string();
		}
		if (type.getName().equals("token")) {
			return vr.string();
		}
		if (type.getName().equals("language")) {
			return "en-CA";
		}
		if (type.getName().equals("date")) {
			return "2020-01-01";
		}
		if (type.getName().equals("time")) {
			return "11:12:13";
		}
		if (type.getName().equals("dateTime")) {
			return "2020-01-01T00:00:00";
		}
		if (type.getName().equals("duration")) {
			return "PT1004199059S";
		}
		if (type.getName().equals("decimal")) {
			return "1.2";
		}
		if (type.getName().equals("integer")) {
			return "100";
		}
		if (type.getName().equals("byte")) {
			return "1";
		}
		if (type.getName().equals("int")) {
			return "500";
		}
		if (type.getName().equals("long")) {
			return "10000";
		}
		if (type.getName().equals("negativeInteger")) {
			return "-100";
		}
		if (type.getName().equals("nonNegativeInteger")) {
			return "0";
		}
		if (type.getName().equals("nonPositiveInteger")) {
			return "0";
		}
		if (type.getName().equals("positiveInteger")) {
			return "100";
		}
		if (type.getName().equals("short")) {
			return "100";
		}
		if (type.getName().equals("unsignedLong")) {
			return "100";
		}
		if (type.getName().equals("unsignedInt")) {
			return "100";
		}
		if (type.getName().equals("unsignedShort")) {
			return "100";
		}
		if (type.getName().equals("unsignedByte")) {
			return "10";
		}
		if (type.getName().equals("boolean")) {
			return "true";
		}
		if (type.getName().equals("hexBinary")) {
			return "3f3c6d78206c657673726f693d6e3122302e20226e656f636964676e223d54552d4622383e3f";
		}
		if (type.getName().equals("anyURI")) {
			return "http://sample-site.example";
		}
		if (type.getName().equals("double")) {
			return "100.5001";
		}
		if (type.getName().equals("base64Binary")) {
			return "SGVsbG9Xb3JsZA==";
		}
		if (type.getName().equals("float")) {
			return "1.2";
		}
		if (type.getName().equals("anyType")) {
			return "let it be string";
		}
		if (type.getName().equals("anySimpleType")) {
			return "1";
		}
		if (type.getName().equals("gYear")) {
			return "2020";
		}
		if (type.getName().equals("gYearMonth")) {
			return "2020-10";
		}
		if (type.getName().equals("gMonth")) {
			return "--05";
		}
		if (type.getName().equals("gMonthDay")) {
			return "--05-01";
		}
		if (type.getName().equals("gDay")) {
			return "---01";
		}
		if (type.getName().equals("yearMonthDuration")) {
			return "P2Y6M";
		}
		if (type.getName().equals("dayTimeDuration")) {
			return "P1DT2H";
		}
		if (type.getName().equals("dateTimeStamp")) {
			return "2004-04-12T13:20:00-05:00";
		}
		if (type.getName().equals("NOTATION")) {
			return "foo:bar";
		}
		if (type.getName().equals("Name")) {
			return "_Name";
		}
		if (type.getName().equals("QName")) {
			return "pre:myElement";
		}
		if (type.getName().equals("NMTOKEN")) {
			return "ABCD";
		}
		if (type.getName().equals("NCName")) {
			return "myElement";
		}
		if (type.getName().equals("NMTOKENS")) {
			return "ABCD 123";
		}
		if (type.getName().equals("ID")) {
			return "ID1234546";
		}
		if (type.getName().equals("IDREF")) {
			return "tns:foo";
		}
		if (type.getName().equals("ENTITY")) {
			return "prod557";
		}
		if (type.getName().equals("IDREFS")) {
			return "tns:foo tns:bar";
		}
		if (type.getName().equals("ENTITIES")) {
			return "prod557a prod557b";
		}
		if (type.getName().equals("schema")) {
			return "any";
		}
		return "?";
	}

	/**
	 * Only a sequence produces child content; all, choice, group, attributes, complex or simple
	 * content, block and final must be absent or empty, or generation stops.
	 */
	private static void appendComplexType(WSDL wsdl, Document doc, Element created, WSDLSchemaComplexType complexType) {
		checkNotImplemented(complexType.getAll());
		checkNotImplemented(complexType.getAttributeGroups());
		checkNotImplemented(complexType.getAttributes());
		checkNotImplemented(complexType.getBlock());
		checkNotImplemented(complexType.getChoice());
		checkNotImplemented(complexType.getComplexContent());
		checkNotImplemented(complexType.getFinal());
		checkNotImplemented(complexType.getGroup());
		WSDLSchemaSequence sequence = complexType.getSequence();
		if (sequence != null) {
			appendSequence(wsdl, doc, created, sequence);
		}
		checkNotImplemented(complexType.getSimpleContent());
	}

	private static void appendSequence(WSDL wsdl, Document doc,
			Element created, WSDLSchemaSequence sequence) {
		// A sequence occurrence value of null or "1" passes, because "1" is mapped to null before
		// the check; any other value throws.
		checkNotImplemented("1".equals(sequence.getMinOccurs()) ? null : sequence.getMinOccurs());
		checkNotImplemented("1".equals(sequence.getMaxOccurs()) ? null : sequence.getMaxOccurs());
		List<Object> entries = sequence.getEntries();
		// Only element entries are expanded, in sequence order; entries of other kinds are skipped
		// without output.
		for (Object o : entries) {
			if (o instanceof WSDLSchemaElement) {
				WSDLSchemaElement el = (WSDLSchemaElement) o;
				appendElement(wsdl, doc, created, el);
			}
		}
	}
	
	/**
	 * Serializes the whole document to a string with indentation on.
	 */
	public static String prettyPrint(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The xml.apache.org indent-amount key sets the indent width to two spaces;
        // OutputKeys.INDENT only turns indentation on.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StreamResult result = new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(doc);
        transformer.transform(source, result);
        return result.getWriter().toString();
	}

	/**
	 * A null or an empty list counts as absent and passes; any other value, including a non-list
	 * object, throws with that value in the message.
	 */
	private static void checkNotImplemented(Object o) {
		if (o == null) return;
		if (o instanceof List) {
			List lst = (List)o;
			if (lst.isEmpty()) return;
		}
		throw new RuntimeException("Not implemented: " +o);
	}
	
	
}
