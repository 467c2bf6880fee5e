/*
 * Static helpers that read uploaded service-description files and work on their XML. They parse
 * text into namespace-aware DOM trees and print or save them, search trees by local name and
 * namespace, rewrite QName-valued attributes into "{namespace}local" form, and pick the top WSDL
 * among several uploads. In the upload path, expandZip writes each entry to disk and hands it to
 * buildUploadedFile. That method reads the file back through fileToString and its BOM-aware
 * reader, parses it as JSON or XML, classifies it with getDocType, and saves the decoded text
 * under a name from ensafeName; expandZip then appends the result to side.files. findTopWsdl later
 * reads the parsed documents stored in those UploadedFile objects. No state is shared: every
 * method is static and works only on its arguments.
 */
package com.syvenex.mockmotor.utils;

import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLBindingBinding;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperation;
import com.syvenex.mockmotor.wsdl.WSDLBindingSoapBinding;
import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;
import com.syvenex.mockmotor.wsdl.WSDLParser;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchema;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaElement;
import com.syvenex.mockmotor.wsdldiff.Context;
import com.syvenex.mockmotor.wsdldiffweb.DiffType;
import com.syvenex.mockmotor.wsdldiffweb.FileType;
import com.syvenex.mockmotor.wsdldiffweb.Side;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;
import com.syvenex.mockmotor.wsdldiffweb.UploadedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.pempek.unicode.UnicodeBOMInputStream;
import net.pempek.unicode.UnicodeBOMInputStream.BOM;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Has no fields and no instance members; every method is static and can be called from any thread,
 * since each call builds its own parser, transformer and collections.
 */
public class WSDLUtils {

    /**
     * Parses with no error handler, so malformed input propagates as an exception. It then
     * re-serializes with two-space indentation and without an XML declaration.
     */
    public static String reformatXml(String xml) throws Exception {
        return formatXML(parseXML(xml, null));
    }

    /**
     * Namespace awareness is required by the searches below, which compare getNamespaceURI and
     * getLocalName. The returned document is the one stored in UploadedFile.doc and rewritten by
     * convertAttributePrefixesIntoNamespaces.
     */
    public static Document parseXML(String xml, ErrorHandler eh) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // do not resolve external entities or DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // setFeature throws ParserConfigurationException when the factory does not know a feature
        // name, so parsing fails outright with a parser that lacks any of these three.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // With a handler, recoverable errors reach the caller's callbacks; buildUploadedFile uses
        // this to collect messages.
        if (eh != null) {
            db.setErrorHandler(eh);
        }
        // The text is already decoded, so a leading U+FEFF is an ordinary character. Left in
        // place, it would sit before the root element and be rejected as content in the prolog.
        xml = removeBOM(xml);
        InputSource iss = new InputSource();
        // A character stream means the encoding named in the XML declaration is not used for
        // decoding; the string is parsed as it stands.
        iss.setCharacterStream(new StringReader(xml));
        return db.parse(iss);
    }

    /**
     * Removes only one leading U+FEFF. Null and empty strings are returned unchanged, and a U+FEFF
     * anywhere else stays.
     */
    public static String removeBOM(String xml) {
        if (xml == null) {
            return xml;
        }
        if (xml.length() >= 1) {
            int firstChar = xml.charAt(0);
            if (firstChar == 0xFEFF) {
                return xml.substring(1);
            }
        }
        return xml;
    }

    /**
     * The indent-amount key lives in the Apache output-property namespace. Together with INDENT it
     * asks for two spaces per nesting level.
     */
    public static String formatXML(Document xml) throws Exception {

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(xml), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * Uses the same output settings as formatXML but writes to the file. FileWriter encodes with
     * the platform default charset.
     */
    public static void saveXML(Document xml, File out) throws Exception {

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        FileWriter writer = new FileWriter(out);
        transformer.transform(new DOMSource(xml), new StreamResult(writer));
        writer.close();
    }

    /**
     * Depth-first, pre-order search that includes top itself, so matches come back in document
     * order. A null top gives an empty list.
     */
    public static List<Node> findAllDeep(Node top, String ns, String localName) throws Exception {
        List<Node> nodes = new ArrayList<Node>();
        if (top != null) {
            findAllDeep(nodes, top, ns, localName);
        }
        return nodes;
    }

    private static void findAllDeep(List<Node> nodes, Node node, String ns, String localName) {
        // ns and localName must not be null. Text and comment nodes have a null local name, so
        // they never match.
        if (localName.equals(node.getLocalName()) && ns.equals(node.getNamespaceURI())) {
            nodes.add(node);
        }
        NodeList cns = node.getChildNodes();
        if (cns != null) {
            for (int i = 0; i < cns.getLength(); i++) {
                Node item = cns.item(i);
                findAllDeep(nodes, item, ns, localName);
            }
        }
    }

    /**
     * Matches on local name alone, in any namespace or none. top must not be null, because the
     * helper reads its local name without a check.
     */
    public static List<Node> findAllDeep(Node top, String localName) throws Exception {
        List<Node> nodes = new ArrayList<Node>();
        _findAllDeep(nodes, top, localName);
        return nodes;
    }

    private static void _findAllDeep(List<Node> nodes, Node node, String localName) {
        if (localName.equals(node.getLocalName())) {
            nodes.add(node);
        }
        NodeList cns = node.getChildNodes();
        if (cns != null) {
            for (int i = 0; i < cns.getLength(); i++) {
                Node item = cns.item(i);
                _findAllDeep(nodes, item, localName);
            }
        }
    }

    /**
     * Skips text, comment and processing-instruction children. Returns null when node is null or
     * has no element child.
     */
    public static Node getFirstElementChild(Node node) {
        if (node == null) {
            return null;
        }
        Node c = node.getFirstChild();
        while (c != null) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                return c;
            }
            c = c.getNextSibling();
        }
        return null;
    }

    /**
     * Returns the first element child whose local name and namespace both match. namespace must
     * not be null. When called on a Document, as getDocType does, only the root element is a
     * candidate.
     */
    public static Node getFirstElementChildWithQName(Node node, String namespace, String name) {
        if (node == null) {
            return null;
        }
        Node child = node.getFirstChild();
        if (child == null) {
            return null;
        }
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().equals(name) && namespace.equals(child.getNamespaceURI())) {
                break;
            }
            child = child.getNextSibling();
        }
        // If no child matched, the loop has run off the end, so child is null here.
        return child;
    }

    /**
     * Same walk as the QName variant, but the namespace is ignored.
     */
    public static Node getFirstElementChildWithLocalName(Node node, String name) {
        if (node == null) {
            return null;
        }
        Node child = node.getFirstChild();
        if (child == null) {
            return null;
        }
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().equals(name)) {
                break;
            }
            child = child.getNextSibling();
        }
        return child;
    }

    /**
     * getNamedItem matches the attribute's qualified name, so "location" finds only an unprefixed
     * attribute. Non-element nodes have no attribute map and yield null.
     */
    public static String getAttributeValue(Node node, String name) {
        if (node == null) {
            return null;
        }
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null) {
            Node ni = attrs.getNamedItem(name);
            if (ni == null) {
                return null;
            }
            return ni.getNodeValue();
        } else {
            return null;
        }
    }

    /**
     * Reads declarations on this one node only; prefixes inherited from ancestors are not
     * included. For example, xmlns:tns="urn:a" gives "tns" -> "urn:a", and xmlns="urn:b" gives ""
     * -> "urn:b".
     */
    public static Map<String, String> getNamespaces(Node schema) {
        Map<String, String> nss = new HashMap<>();
        if (schema == null) {
            return nss;
        }
        NamedNodeMap attrs = schema.getAttributes();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                String prefix = attr.getNodeName();
                String value = attr.getNodeValue();
                if (prefix.startsWith("xmlns")) {
                    if (prefix.startsWith("xmlns:")) {
                        prefix = prefix.substring(6);
                    } else { // default ns
                        prefix = "";
                    }
                    nss.put(prefix, value);
                }
            }
        }
        return nss;
    }

    public static List<Node> getChildrenElements(Node node) {
        return getChildrenElements(node, null);
    }

    /**
     * A null localName returns every element child. Otherwise only the local name is compared, in
     * any namespace.
     */
    public static List<Node> getChildrenElements(Node parent, String localName) {
        ArrayList<Node> ret = new ArrayList<>();
        if (parent == null) {
            return ret;
        }
        Node c = parent.getFirstChild();
        if (c == null) {
            return ret;
        }
        while (c != null) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                if (localName != null) {
                    if (localName.equals(c.getLocalName())) {
                        ret.add(c);
                    }
                } else {
                    ret.add(c);
                }
            }
            c = c.getNextSibling();
        }
        return ret;
    }

    /**
     * ns is read only when localName is non-null, and then it must not be null.
     */
    public static List<Node> getChildrenElements(Node parent, String ns, String localName) {
        ArrayList<Node> ret = new ArrayList<Node>();
        if (parent == null) {
            return ret;
        }
        Node c = parent.getFirstChild();
        if (c == null) {
            return ret;
        }
        while (c != null) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                if (localName != null) {
                    if (localName.equals(c.getLocalName()) && ns.equals(c.getNamespaceURI())) {
                        ret.add(c);
                    }
                } else {
                    ret.add(c);
                }
            }
            c = c.getNextSibling();
        }
        return ret;
    }

    /**
     * Rewrites the DOM in place, starting with no namespaces in scope. A Document node has no
     * attributes, so the work begins at the root element. Unresolved prefixes are reported to the
     * WSDL's error reporter rather than thrown. Run it at most once per document: a rewritten
     * value such as "{urn:a}x" splits at its first colon into the prefix "{urn", which is not
     * declared, and would be reported.
     */
    public static void convertAttributePrefixesIntoNamespaces(WSDL wsdl, Document wsdlDoc) {
        Map<String, String> namespaces = new HashMap<>();
        convertAttributePrefixesIntoNamespaces(wsdl, wsdlDoc, namespaces);
    }

    /**
     * The copy keeps this element's declarations visible to its subtree but not to its siblings.
     * The "xml" prefix is always bound, as XML requires.
     */
    private static void convertAttributePrefixesIntoNamespaces(WSDL wsdl, Node node, Map<String, String> namespaces) {
        if (node == null) {
            return;
        }
        HashMap<String, String> localNs = new HashMap<>(namespaces);
        localNs.put("xml", "http://www.w3.org/XML/1998/namespace");

        NamedNodeMap attrs = node.getAttributes();
        // Declarations are collected in a first pass because NamedNodeMap order is not document
        // order. Declarations on an element must also apply to that element's own QName
        // attributes.
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                String name = attr.getNodeName();
                if (name.startsWith("xmlns:") || name.equals("xmlns")) {
                    String prefix = name.equals("xmlns") ? "" : name.substring("xmlns:".length());
                    String ns = attr.getNodeValue();
                    localNs.put(prefix, ns);
                }
            }

            for (int i = 0; i < attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                String name = attr.getNodeName();
                if (name.startsWith("xmlns")) {
                    // namespace declarations were collected above
                } else {
                    // On xs:union, memberTypes holds a whitespace-separated list of QNames, so
                    // each name is resolved on its own.
                    if ("memberTypes".equals(name) && "union".equals(node.getLocalName()) && "http://www.w3.org/2001/XMLSchema".equals(node.getNamespaceURI())) {
                        String val = attr.getNodeValue();
                        // it's a list of names, process them separately
                        val = resolveQNamesList(localNs, val);
                        attr.setNodeValue(val); // update the value again
                    } else if ("parts".equals(name) && "fault".equals(node.getLocalName()) && "http://schemas.xmlsoap.org/wsdl/soap/".equals(node.getNamespaceURI())) {
                        // name = "SOAP:parts"
                        String val = attr.getNodeValue();
                        // it's a list of names, process them separately
                        val = resolveQNamesList(localNs, val);
                        attr.setNodeValue(val); // update the value again

                    } else {
                        // The key joins the element's local name and the attribute name, for
                        // example "element/@type". The element's namespace is not checked, so any
                        // element with a listed local name qualifies.
                        String elat = node.getLocalName() + "/@" + name;
                        // attribute to be rewritten are speciic for specific element
                        if (elat.equals("element/@type")
                                || elat.equals("attribute/@type")
                                || elat.equals("restriction/@base")
                                || elat.equals("extension/@base")
                                || elat.equals("element/@ref")
                                || elat.equals("list/@itemType")
                                || elat.equals("attributeGroup/@ref")
                                || elat.equals("attribute/@ref")
                                || elat.equals("group/@ref")
                                || elat.equals("part/@element")
                                || elat.equals("part/@type")
                                || elat.equals("input/@message")
                                || elat.equals("output/@message")
                                || elat.equals("header/@message")
                                || elat.equals("headerfault/@message")
                                || elat.equals("fault/@message")
                                || elat.equals("binding/@type")
                                || elat.equals("port/@binding")) {

                            String val = attr.getNodeValue();
                            // A limit of 2 splits only at the first colon: "tns:Foo" gives ["tns",
                            // "Foo"], and "a:b:c" gives ["a", "b:c"].
                            String[] prefixValue = val.split(":", 2);
                            if (prefixValue.length == 2) { // ns prefix exists
                                if (localNs.containsKey(prefixValue[0])) {
                                    // For example, with xmlns:tns="urn:x" in scope, type="tns:Foo"
                                    // becomes "{urn:x}Foo".
                                    String newValue = "{" + localNs.get(prefixValue[0]) + "}" + prefixValue[1]; // replace attr prefix with namespace in {}
                                    attr.setNodeValue(newValue); // update the value
                                } else if ("xml".equals(prefixValue[0])) {
                                    String newValue = "{http://www.w3.org/XML/1998/namespace}" + prefixValue[1];
                                    attr.setNodeValue(newValue); // update the value
                                } else {
                                    // The value is left as written and processing continues with
                                    // the next attribute.
                                    wsdl.getErrorReporter().report(ErrorType.CANNOT_RESOLVE_NAMESPACE_PREFIX, val);
                                }
                            } else { // qname doesn't have ns prefix
                                // For example, type="string" becomes "{urn:d}string" when
                                // xmlns="urn:d" is in scope, and "{}string" when no default
                                // namespace is declared.
                                String dn = localNs.get("");
                                if (dn != null) {
                                    String newValue = "{" + localNs.get("") + "}" + val; // replace attr value with namespace from default namespace
                                    attr.setNodeValue(newValue); // update the value
                                } else {
                                    String newValue = "{}" + val;
                                    attr.setNodeValue(newValue); // update the value
                                }
                            }
                        }
                    }
                }
            }
        }

        // recurse
        NodeList cns = node.getChildNodes();
        // Only element children are visited, and each receives this element's scope, including the
        // declarations added here.
        if (cns != null) {
            for (int i = 0; i < cns.getLength(); i++) {
                Node item = cns.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    convertAttributePrefixesIntoNamespaces(wsdl, item, localNs);
                }
            }
        }
    }

    /**
     * Resolves each token as the single-value path does, but an unresolved prefix is kept as
     * written and not reported. For example, "tns:A B" with tns bound to urn:a and no default
     * namespace becomes "{urn:a}A {}B". Tokens are rejoined with single spaces.
     */
    private static String resolveQNamesList(HashMap<String, String> localNs, String val) {
        StringBuilder sb = new StringBuilder();
        String[] qnames = val.split("\\s+");
        for (String qname : qnames) {
            String[] prefixValue = qname.split(":", 2);
            String newValue = qname; // a prefix that does not resolve is kept as written
            if (prefixValue.length != 2) { // there is no ns prefix: the default namespace applies, or "{}" as for a single name
                newValue = "{" + localNs.getOrDefault("", "") + "}" + qname;
            } else if (localNs.containsKey(prefixValue[0])) {
                newValue = "{" + localNs.get(prefixValue[0]) + "}" + prefixValue[1]; // replace attr prefix with namespace in {}
            }
            // Leading whitespace makes split return an empty first token; for example, " a b"
            // gives ["", "a", "b"]. Empty tokens are dropped.
            if (!qname.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" "); // separator
                }
                sb.append(newValue);
            }
        }
        return sb.toString();
    }

    public static boolean isBrowserBrokenXML(File file) {
        // looks for '-<' or '+<' markers in the file text
        try {
            String xml = WSDLUtils.fileToString(file);
            return xml != null && (xml.contains("-<") || xml.contains("+<"));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only files typed WSDL are candidates. No candidates gives null and a single one is returned
     * directly. Otherwise the method gathers every wsdl:import location, resolved against the
     * importer's directory, and returns the first candidate, in directory order, that no candidate
     * imports.
     */
    public static UploadedFile findTopWsdl(Side side) throws Exception {
        File topDir = new File(side.workDir);
        List<UploadedFile> topWsdls = new ArrayList<>();
        for (UploadedFile uf : side.files) {
            if (!uf.type.equals(FileType.WSDL)) {
                continue;
            }
            topWsdls.add(uf);
        }
        if (topWsdls.isEmpty()) {
            return null;
        }
        if (topWsdls.size() == 1) {
            return topWsdls.get(0);
        }
        Set<String> allIncluded = new HashSet<>(); // Location of includes
        for (UploadedFile uf : topWsdls) {
            File file = new File(topDir, uf.fileNameOnDisk);
            List<String> includedNames = iterateIncludeNames(uf, file);
            String rp = getRelativePath(uf);
            for (String in : includedNames) {
                // For example, "a/main.wsdl" importing "types.wsdl" records "a/types.wsdl".
                // Nothing but the directory prefix is applied.
                String referenced = rp.isEmpty() ? in : (rp + "/" + in);
                allIncluded.add(referenced);
                Log.info(uf.fileNameOnDisk + " imports " + referenced);
            }
        }

        // Sorts by directory part only. Collections.sort is stable, so files in one directory keep
        // their upload order, and root-level files (directory "") sort first. Only the local list
        // is reordered, not side.files.
        Collections.sort(topWsdls, new Comparator<UploadedFile>() {
            @Override
            public int compare(UploadedFile o1, UploadedFile o2) {
                String s1 = WSDLUtils.getRelativePath(o1);
                String s2 = WSDLUtils.getRelativePath(o2);
                return s1.compareTo(s2);
            }
        });

        for (UploadedFile uf : topWsdls) {
            // The comparison is an exact string match against fileNameOnDisk, while import
            // locations use forward slashes.
            if (allIncluded.contains(uf.fileNameOnDisk)) {
                continue;
            }
            return uf;
        }
        // Reached when every candidate is imported by another, as in a cycle; the first file after
        // sorting is chosen.
        return topWsdls.get(0);
    }

    /**
     * For example, "a/b/c.wsdl" gives "c.wsdl" and "a\\b.xsd" gives "b.xsd". Backslashes are
     * looked for only when there is no forward slash, and a name with neither separator is
     * returned unchanged.
     */
    public static String getLastPathSegment(String rp) {
        int n = rp.lastIndexOf('/');
        if (n >= 0) {
            rp = rp.substring(n + 1);
        } else {
            n = rp.lastIndexOf('\\');
            if (n >= 0) {
                rp = rp.substring(n + 1);
            }
        }
        return rp;
    }

    /**
     * Returns the directory part of fileNameOnDisk without a trailing separator: "a/b/c.wsdl"
     * gives "a/b" and "c.wsdl" gives "".
     */
    private static String getRelativePath(UploadedFile uf) {
        String rp = uf.fileNameOnDisk;
        int n = rp.lastIndexOf('/');
        if (n >= 0) {
            rp = rp.substring(0, n);
        } else {
            n = rp.lastIndexOf('\\');
            if (n >= 0) {
                rp = rp.substring(0, n);
            } else {
                rp = "";
            }
        }
        return rp;
    }

    /**
     * Reads the parsed document already stored on the UploadedFile. A null document, as left by a
     * failed parse, yields an immutable empty list.
     */
    private static List<String> iterateIncludeNames(UploadedFile uf, File file) throws Exception {
        Document doc = (Document) uf.doc;
        if (doc == null) {
            return Collections.EMPTY_LIST;
        }

        List<String> ret = new ArrayList<>();
        // Only WSDL 1.1 import elements are collected, from anywhere in the tree; XML Schema
        // imports and includes are not.
        List<Node> includes = WSDLUtils.findAllDeep(doc, "http://schemas.xmlsoap.org/wsdl/", "import");
        for (Node node : includes) {
            String loc = WSDLUtils.getAttributeValue(node, "location");
            if (loc != null) {
                // The regex "\\\\" matches one backslash, so "dir\\a.wsdl" becomes "dir/a.wsdl".
                loc = loc.replaceAll("\\\\", "/");
                ret.add(loc);
            }
        }
        return ret;
    }

    /**
     * Lines are rejoined with "\n", so CRLF endings become LF and the result always ends with a
     * newline. For example, "a\r\nb" becomes "a\nb\n", and an empty file gives "".
     */
    public static String fileToString(File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = bomAwareReader(fis);

        StringBuilder sb = new StringBuilder();
        LineNumberReader lnr = new LineNumberReader(isr);
        while (true) {
            String line = lnr.readLine();
            if (line == null) {
                break;
            }
            sb.append(line).append("\n");
        }
        lnr.close();
        return sb.toString();
    }

    /**
     * The BOM is read and skipped first, so it never appears in the decoded text. A file with no
     * BOM is decoded as UTF-8, not with the platform default.
     */
    public static InputStreamReader bomAwareReader(InputStream fis) throws IOException {
        UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(fis);
        BOM bom = ubis.getBOM();
        ubis.skipBOM();

        Charset charset;
        if (BOM.NONE.equals(bom) || BOM.UTF_8.equals(bom)) {
            charset = Charset.forName("UTF-8");
        } else if (BOM.UTF_16_LE.equals(bom)) {
            charset = Charset.forName("UTF-16LE");
        } else if (BOM.UTF_16_BE.equals(bom)) {
            charset = Charset.forName("UTF-16BE");
        } else if (BOM.UTF_32_LE.equals(bom)) {
            charset = Charset.forName("UTF-32LE");
        } else if (BOM.UTF_32_BE.equals(bom)) {
            charset = Charset.forName("UTF-32BE");
        } else {
            charset = Charset.defaultCharset();
        }

        return new InputStreamReader(ubis, charset);
    }

    /**
     * Each non-directory entry is written under workDir/relativeDir with its path inside the zip
     * kept. Each is then turned into an UploadedFile and appended to side.files in entry order.
     * Any guard failure aborts the whole upload, though entries already extracted stay on disk and
     * in side.files.
     */
    public static void expandZip(Side side, String relativeDir, File file, DiffType type) throws Exception {
        File wd = new File(side.workDir);
        File rd = (relativeDir == null) ? wd : new File(wd, relativeDir);

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
            while (true) {
                ZipEntry ne = zis.getNextEntry();
                if (ne == null) {
                    break;
                }
                if (ne.isDirectory()) {
                    continue;
                }
                // Ratio guard against highly compressed entries. For example, 1,000,000 bytes from
                // 5,000 compressed gives 1,000,000 / 5,001 = 199 > 100 and the whole upload is
                // rejected. The +1 avoids division by zero. An entry whose sizes follow its data, as
                // streaming zip writers make them, has them unknown (-1) here and is not checked.
                if (ne.getCompressedSize() >= 0 && ne.getSize() / (ne.getCompressedSize() + 1) > 100) {
                    throw new RuntimeException("Haxxor, begone!");
                }
                String name = ne.getName();
                // For example, an entry named "../x.wsdl" resolves outside rd and is refused.
                // Adding the separator to the prefix also stops a sibling directory such as
                // "work2" from passing as "work".
                File nf = new File(rd, name);
                // refuse entries that would be extracted outside the target directory
                if (!nf.getCanonicalPath().startsWith(rd.getCanonicalPath() + File.separator)) {
                    throw new RuntimeException("Haxxor, begone!");
                }
                // Directory entries are skipped, so parent directories for a name like "a/b.xsd"
                // must be created here.
                nf.getParentFile().mkdirs();
                byte[] buf = new byte[4096];
                FileOutputStream fos = new FileOutputStream(nf);
                while (true) {
                    // read returns -1 at the end of the current entry, so this loop copies only
                    // one entry's bytes.
                    int n = zis.read(buf);
                    if (n <= 0) {
                        break;
                    }
                    fos.write(buf, 0, n);
                }
                fos.close();
                // The extracted file is read back, parsed and saved again under the name
                // ensafeName chooses.
                UploadedFile uf = buildUploadedFile(side, relativeDir, name, nf, type);
                Log.info("Extracted " + uf.type + " " + uf.fileNameOnDisk);
                side.files.add(uf);
            }
        }
    }

    /**
     * The file is parsed only for the JSON_SCHEMA and WSDL diff types; for any other type, doc
     * stays null and the type stays UNKNOWN. The decoded text is then written to workDir under the
     * safe name. A WSDL 2.0 root makes the call throw before anything is written.
     */
    public static UploadedFile buildUploadedFile(Side side, String relativeDir, String fileName, File file, DiffType type) throws Exception {
        FileType fileType = FileType.UNKNOWN;
        final List<String> errors = new ArrayList<>();

        String fileAsString = fileToString(file);
        Object doc = null;
        if (DiffType.JSON_SCHEMA.equals(type)) {
            JSONParser jp = new JSONParser(JSONParser.DEFAULT_PERMISSIVE_MODE);
            try {
                doc = jp.parse(fileAsString);
                // A JSON scalar, such as "42", parses but leaves the type UNKNOWN, while doc still
                // holds the parsed value.
                if (doc instanceof JSONObject || doc instanceof JSONArray) {
                    fileType = FileType.JSON;
                }
            } catch (Exception ex) {
                errors.add(ex.getMessage());
            }
        }
        if (DiffType.WSDL.equals(type)) {
            try {
                // The list is final so the anonymous handler can add to it. Warnings are ignored;
                // errors and fatal errors are recorded.
                Document d = WSDLUtils.parseXML(fileAsString, new org.xml.sax.ErrorHandler() {
                    @Override
                    public void warning(SAXParseException exception) throws SAXException {
                    }

                    @Override
                    public void fatalError(SAXParseException exception) throws SAXException {
                        errors.add(exception.getMessage());
                    }

                    @Override
                    public void error(SAXParseException exception) throws SAXException {
                        errors.add(exception.getMessage());
                    }
                });
                // Reached only if parsing returns. When parseXML throws, the exception is
                // swallowed: doc stays null, the type stays UNKNOWN, and any messages the handler
                // collected remain in errors.
                doc = d;
                fileType = getDocType(d);
            } catch (Exception e) {

            }
            // This check sits outside the try, so the exception reaches the caller instead of
            // being swallowed by the catch above.
            if (fileType.equals(FileType.WSDL20)) {
                throw new RuntimeException("WSDL 2.0 is not supported yet");
            }
        }

        // The stored name may differ from the given one, so the UploadedFile keeps both:
        // fileNameOnDisk for paths under workDir and fileNameForUser for display.
        String safeName = ensafeName(new File(side.workDir), fileName);
        File wdo = new File(side.workDir);
        File outFile = new File(wdo, safeName);
        outFile.getParentFile().mkdirs();

        // The decoded text is written back, so any BOM in the input is dropped and FileWriter
        // encodes with the platform default charset.
        FileWriter fw = new FileWriter(outFile);
        fw.write(fileAsString);
        fw.close();

        UploadedFile uf = new UploadedFile();
        uf.fileNameOnDisk = safeName;
        uf.fileNameForUser = fileName;
        uf.type = fileType;
        uf.doc = doc; // plugged parsed Document or de-serialized object tree
        uf.errors.addAll(errors);
        return uf;
    }

    /**
     * Looks only at the root element, checking in order for WSDL 1.1 definitions, WSDL 2.0
     * description and XML Schema schema; any other root gives UNKNOWN.
     */
    public static FileType getDocType(Document doc) {
        FileType fileType = FileType.UNKNOWN;
        Node definitions = WSDLUtils.getFirstElementChildWithQName(doc, "http://schemas.xmlsoap.org/wsdl/", "definitions");
        if (definitions != null) {
            fileType = FileType.WSDL;
        } else {
            Node description = WSDLUtils.getFirstElementChildWithQName(doc, "http://www.w3.org/ns/wsdl", "description");
            if (description != null) {
                fileType = FileType.WSDL20;
            } else {
                Node schema = WSDLUtils.getFirstElementChildWithQName(doc, "http://www.w3.org/2001/XMLSchema", "schema");
                if (schema != null) {
                    fileType = FileType.SCHEMA;
                }
            }
        }
        return fileType;
    }

    /**
     * Builds a stand-alone element declaration for a message part that refers to a type: the
     * element takes the part's namespace and name and the type's QName. Form comes from the schema
     * defining that type's QName and is left unset when no such schema is found.
     */
    public static WSDLSchemaElement makeEphimeralElementFromType(Context context) {
        WSDLSchemaElement element = new WSDLSchemaElement();
        WSDLNamespaceAndName partName = context.messagePart.getName();
        element.setNamespace(partName.getNamespace());
        element.setName(partName.getName());
        element.setType(context.type.getNamespaceAndName());
        WSDLNamespaceAndName typeNSN = context.type.getNamespaceAndName();
        WSDLSchema schema = context.wsdl.findSchema(typeNSN);
        if (schema != null) {
            element.setForm(schema.getElementFormDefault());
        }
        return element;
    }

    /**
     * An operation-level "rpc" wins. Otherwise the SOAP binding's own style is returned, which may
     * itself be null. For example, an operation style of "document" on a binding with style "rpc"
     * gives "rpc". Any non-SOAP binding gives null.
     */
    public static String getEffectiveStyle(WSDLBindingBinding binding, WSDLBindingOperation bop) {
        if (StringUtils.isEqual("rpc", bop.getStyle())) {
            return "rpc";
        } else if (binding instanceof WSDLBindingSoapBinding) {
            WSDLBindingSoapBinding soapBinding = (WSDLBindingSoapBinding) binding;
            return soapBinding.getStyle();
        } else {
            return null;
        }
    }

    /**
     * A null or empty name is replaced by a random UUID string before WSDLParser.fileName derives
     * the stored name, so a name is always produced.
     */
    public static String ensafeName(File topDir, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            fileName = UUID.randomUUID().toString();
        }
        String fn = WSDLParser.fileName(topDir, fileName);
        Log.info("Safe name: " + fn);
        return fn;
    }

}
