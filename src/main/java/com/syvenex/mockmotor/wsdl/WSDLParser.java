/*
 * Reads a WSDL 1.1 file from disk into a WSDL object model in two phases: it first merges
 * everything the file references into one DOM, then walks that DOM. parse() drives both phases.
 * parseWsdlDocument loads the main file, processImports folds imported WSDL files into the same
 * document, and the processSchemaImport chain inlines each referenced XSD as a schema child of
 * wsdl:types. Moved top-level children take on their source file's xmlns declarations and get
 * {namespace}name names. The seenWsdls and seenSchemas sets last for the whole run, so a file
 * reached again through the same File path is skipped.
 */
package com.syvenex.mockmotor.wsdl;

import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.errors.IErrorReporter;
import com.syvenex.mockmotor.utils.WSDLUtils;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchema;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAll;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAny;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAttribute;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaAttributeGroup;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaChoice;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaComplexContent;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaComplexType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaElement;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaExtension;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaGroup;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaRestriction;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSequence;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSimpleContent;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSimpleType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaSimpleTypeList;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUnion;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUnique;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUniqueField;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUniqueSelector;
import com.syvenex.mockmotor.wsdldiffweb.FileType;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class WSDLParser {

    /**
     * Namespace of the predefined xml: prefix, which no schema file declares. parse() builds a
     * schema for it by hand with the space, lang and base attributes, so references such as
     * xml:lang can resolve.
     */
    public static final String IMPLICIT_XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

    /**
     * Main WSDL file given to the constructor; parse() checks it for null and existence before
     * reading.
     */
    private File wsdlFile;

    /**
     * Extra schema files registered through addSchemaFile before parse(). They are keyed by the
     * name the user sees, so a second file under the same name replaces the first. HashMap
     * iteration order decides the order in which they are appended to wsdl:types.
     */
    private Map<String, File> schemaFiles = new HashMap<String, File>();

    /**
     * Schema and WSDL files already merged during this parser's run. A file is added before its
     * own imports are followed, so cyclic imports stop instead of recursing forever.
     */
    private Set<File> seenSchemas = new HashSet<File>();
    private Set<File> seenWsdls = new HashSet<File>();

    /**
     * Shared by all parsing steps and handed to the resulting WSDL. The default reporter gets the
     * main file's name as prefix in the constructor. A reporter installed later through
     * setErrorReporter gets no such prefix.
     */
    private IErrorReporter errorReporter = new WSDLDefaultErrorReporter();

    public WSDLParser(File file) {
        this.wsdlFile = file;
        if (errorReporter instanceof WSDLDefaultErrorReporter) {
            WSDLDefaultErrorReporter der = (WSDLDefaultErrorReporter) errorReporter;
            der.setPrefix(file.getName());
        }
    }

    /**
     * Entry point; it should be called once per parser, because the seen sets and added schema
     * files persist. Order matters. Extra schemas and the soap-encoding schema must be in
     * wsdl:types before parseTypes runs. parseNamespaces must set the target namespace before
     * parseName and parseMessages read it through wsdl.getTargetNamespace().
     */
    public WSDL parse() throws Exception {
        if (wsdlFile == null) throw new RuntimeException("WSDL file is not provided");
        if (!wsdlFile.exists()) throw new RuntimeException("WSDL file is not found");
        // The main file is marked seen up front, so a WSDL that imports itself, directly or
        // through another file, is not merged a second time.
        seenWsdls.add(wsdlFile);
        WSDL wsdl = new WSDL();
        wsdl.setErrorReporter(errorReporter);
        try {
            Document wsdlDoc = parseWsdlDocument(wsdlFile, null);
            // parseWsdlDocument always leaves a wsdl:types element under definitions, creating one
            // if absent, so the types lookup below finds a node to append to.
            Node definitions = WSDLUtils.getFirstElementChild(wsdlDoc);
            // add all separately supplied schema files to the types section
            Node types = WSDLUtils.getFirstElementChildWithQName(definitions, "http://schemas.xmlsoap.org/wsdl/", "types");
            for (Map.Entry<String, File> schema : schemaFiles.entrySet()) {
                File file = schema.getValue();
                List<Node> schemaNodes = processSchemaImport(file);
                for (Node schemaNode : schemaNodes) {
                    // importNode copies the schema into this document, because nodes from another
                    // parsed document cannot be appended directly.
                    Node clone = wsdlDoc.importNode(schemaNode, true);
                    types.appendChild(clone);
                }
            }

            // add implicit XML schema
            WSDLSchema IMPLICIT_XML = new WSDLSchema();
            // This schema object is built directly in the model, not in the DOM. It goes into
            // wsdl.getSchemas() before parseTypes adds the parsed ones, so it is always first in
            // that list.
            IMPLICIT_XML.setTargetNamespace(IMPLICIT_XML_NAMESPACE);
            {
                WSDLSchemaAttribute IMPLICIT_XML_SPACE = new WSDLSchemaAttribute();
                IMPLICIT_XML_SPACE.setNamespace(IMPLICIT_XML_NAMESPACE);
                IMPLICIT_XML_SPACE.setName("space");
                IMPLICIT_XML.getAttributes().add(IMPLICIT_XML_SPACE);
            }
            {
                WSDLSchemaAttribute IMPLICIT_XML_LANG = new WSDLSchemaAttribute();
                IMPLICIT_XML_LANG.setNamespace(IMPLICIT_XML_NAMESPACE);
                IMPLICIT_XML_LANG.setName("lang");
                IMPLICIT_XML.getAttributes().add(IMPLICIT_XML_LANG);
            }
            {
                WSDLSchemaAttribute IMPLICIT_XML_BASE = new WSDLSchemaAttribute();
                IMPLICIT_XML_BASE.setNamespace(IMPLICIT_XML_NAMESPACE);
                IMPLICIT_XML_BASE.setName("base");
                IMPLICIT_XML.getAttributes().add(IMPLICIT_XML_BASE);
            }
            wsdl.getSchemas().add(IMPLICIT_XML);


            // add implicit soap-encoding schema
            InputStream soxsd = Thread.currentThread().getContextClassLoader().getResourceAsStream("soap-encoding.xsd");
            // The SOAP encoding schema is loaded from the classpath via the context class loader.
            // The "(IMPLICIT)" label only shows up in a NOT_A_SCHEMA report if the resource root
            // is not a schema.
            String soxsds = StringUtils.read(soxsd);
            Node soapEncodingSchema = processOneSchemaImportFromString("(IMPLICIT)soap-encoding.xsd", soxsds);
            Node clone = wsdlDoc.importNode(soapEncodingSchema, true);
            types.appendChild(clone);

            // Runs on the fully merged document, after every imported schema has been appended, so
            // inlined schemas are covered as well.
            WSDLUtils.convertAttributePrefixesIntoNamespaces(wsdl, wsdlDoc);

            parseTypes(wsdl, wsdlDoc);
            parseNamespaces(wsdl, wsdlDoc);
            parseName(wsdl, wsdl, definitions);
            parseDocumentation(wsdl, definitions);
            parseMessages(wsdl, wsdlDoc);
            parsePortTypes(wsdl, wsdlDoc);
            parseBindings(wsdl, wsdlDoc);
            parseServices(wsdl, wsdlDoc);

        } catch (Exception ex) {
            // The stack trace is printed and the same exception rethrown, so callers still see the
            // failure.
            ex.printStackTrace();
            throw ex;
        }
        return wsdl;
    }

    /**
     * Parses one WSDL file. With parent null it returns the file's own document, which becomes the
     * merge target. With a parent document it copies this file's top-level content into the parent
     * and returns the parent. Either way, wsdl:import and schema import/include references are
     * resolved first, so nested content comes along.
     */
    private Document parseWsdlDocument(File file, Document parent) throws Exception {
        String wsdlString = WSDLUtils.fileToString(file);
        // XML errors and fatal errors are sent to the error reporter with their SAX message;
        // warnings are dropped.
        Document wsdlDoc = WSDLUtils.parseXML(wsdlString, new ErrorHandler() {
            @Override
            public void warning(SAXParseException exception) throws SAXException {
            }

            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
            }

            @Override
            public void error(SAXParseException exception) throws SAXException {
                WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
            }
        });

        // Only needed when merging into a parent. parentTypes is where the imported file's schemas
        // are copied, and processImports guarantees the parent has a wsdl:types.
        Node parentDefinitions = parent == null ? null : WSDLUtils.getFirstElementChild(parent);
        Node parentTypes = parent == null ? null : WSDLUtils.getFirstElementChildWithQName(parentDefinitions, "http://schemas.xmlsoap.org/wsdl/", "types");

        Node definitions = WSDLUtils.getFirstElementChild(wsdlDoc);
        // A WSDL 2.0 root (description in the WSDL 2.0 namespace) and any root not named
        // definitions both end the whole parse with a RuntimeException. Nothing is reported and
        // parsing does not continue.
        if ("description".equals(definitions.getLocalName()) && "http://www.w3.org/ns/wsdl".equals(definitions.getNamespaceURI())) {
            throw new RuntimeException("We do not yet support WSDL 2.0. Sorry!");
        } else {
            if (!"definitions".equals(definitions.getLocalName())) {
                if (Math.random() < 0.1) {
                    throw new RuntimeException("I've been around and seen things. THAT thing is NOT a WSDL! o_O");
                } else {
                    throw new RuntimeException("This is not a WSDL");
                }
            }
        }
        // A missing wsdl:types is created here, so the schema loops below and any later merge into
        // this document have somewhere to append.
        Node types = WSDLUtils.getFirstElementChildWithQName(definitions, "http://schemas.xmlsoap.org/wsdl/", "types");
        if (types == null) {
            Element te = wsdlDoc.createElementNS("http://schemas.xmlsoap.org/wsdl/", "types");
            types = definitions.appendChild(te);
        }
        // Imported WSDL files are merged before local schema imports are resolved, so their
        // content is already in this document when the remaining steps run.
        processImports(file, wsdlDoc);
        // Each xsd:import or xsd:include with a schemaLocation is resolved against this file's
        // directory, and the referenced schemas are appended to types. The import or include
        // element itself is then removed. An element without schemaLocation yields an empty list
        // but is still removed.
        List<Node> schemas = WSDLUtils.getChildrenElements(types, "http://www.w3.org/2001/XMLSchema", "schema");
        for (Node schema : schemas) {
            List<Node> imports = WSDLUtils.getChildrenElements(schema, "import");
            for (Node imp : imports) {
                List<Node> schemaNodes = processSchemaImport(file, imp);
                for (Node schemaNode : schemaNodes) {
                    Node clone = wsdlDoc.importNode(schemaNode, true);
                    types.appendChild(clone);
                }
                schema.removeChild(imp);
            }
            List<Node> includes = WSDLUtils.getChildrenElements(schema, "include");
            for (Node imp : includes) {
                List<Node> schemaNodes = processSchemaImport(file, imp);
                for (Node schemaNode : schemaNodes) {
                    Node clone = wsdlDoc.importNode(schemaNode, true);
                    types.appendChild(clone);
                }
                schema.removeChild(imp);
            }
        }
        // The definitions' targetNamespace is used to qualify names before they move into a parent
        // whose own targetNamespace may differ.
        String targetNamespace = WSDLUtils.getAttributeValue(definitions, "targetNamespace");
        List<Node> ces = WSDLUtils.getChildrenElements(definitions);
        for (Node ce : ces) {
            // Takes the first branch for every child of a top-level document, and for every
            // non-types child of an imported one. Only the wsdl:types of an imported file takes
            // the else branch, where its schemas are copied one by one into the parent's types
            // instead of adding a second types element.
            if (parent == null || !"http://schemas.xmlsoap.org/wsdl/".equals(ce.getNamespaceURI()) || !"types".equals(ce.getLocalName())) {
                // Copies the definitions' xmlns declarations onto the child and rewrites its name
                // to {targetNamespace}name, so a later parseName reads the namespace from the name
                // itself. Example: message GetOrder in namespace urn:a becomes {urn:a}GetOrder.
                pushNamespacesToChild(definitions, ce, targetNamespace);
                if (parent != null) {
                    Node clone = ce.cloneNode(true);
                    parent.adoptNode(clone);
                    parentDefinitions.appendChild(clone);
                }
            } else {
                // The schemas of an imported file reach the parent without their xsd:import
                // elements, because those imports were already resolved and inlined above.
                schemas = WSDLUtils.getChildrenElements(ce, "http://www.w3.org/2001/XMLSchema", "schema");
                for (Node schema : schemas) {
                    for (Node sub : WSDLUtils.getChildrenElements(schema)) {
                        if ("http://www.w3.org/2001/XMLSchema".equals(sub.getNamespaceURI()) && "import".equals(sub.getLocalName())) {
                            schema.removeChild(sub);
                        }
                    }
                    pushNamespacesToChild(definitions, schema, targetNamespace);
                    Node clone = schema.cloneNode(true);
                    parent.adoptNode(clone);
                    parentTypes.appendChild(clone);
                }
            }
        }
        // When called for an import, the returned value is the caller's own document, so
        // processImports keeps working on the same tree.
        if (parent == null) parent = wsdlDoc;
        return parent;
    }

    /**
     * Handles wsdl:import elements of a just-parsed document. An import without location is
     * skipped. A location that does not exist is reported as CANNOT_FIND_WSDL. Otherwise the
     * target's document type decides what happens: unknown and WSDL 2.0 files are reported as
     * NOT_A_WSDL, schemas are inlined into types, and WSDL 1.1 files are merged recursively
     * through parseWsdlDocument.
     */
    private void processImports(File wsdlFile, Document wsdlDoc) throws Exception {
        Node definitions = WSDLUtils.getFirstElementChild(wsdlDoc);
        List<Node> wsdlImports = WSDLUtils.getChildrenElements(definitions, "http://schemas.xmlsoap.org/wsdl/", "import");

        for (Node wsdlImport : wsdlImports) {
            String sl = WSDLUtils.getAttributeValue(wsdlImport, "location");
            if (sl == null) continue;
            sl = sl.replaceAll("\\\\", "/");
            // fileName strips any scheme and host and checks that the path stays under this file's
            // directory. It throws otherwise, which ends the whole parse.
            String slLocalName = fileName(wsdlFile.getParentFile(), sl);
            File slf = new File(wsdlFile.getParent(), slLocalName);
            if (!slf.exists()) {
                errorReporter.report(ErrorType.CANNOT_FIND_WSDL, sl);
                continue;
            }

            String slfc = WSDLUtils.fileToString(slf);
            Document slfDoc = WSDLUtils.parseXML(slfc, new ErrorHandler() {
                @Override
                public void warning(SAXParseException exception) throws SAXException {
                }

                @Override
                public void fatalError(SAXParseException exception) throws SAXException {
                    WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
                }

                @Override
                public void error(SAXParseException exception) throws SAXException {
                    WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
                }
            });

            FileType ft = WSDLUtils.getDocType(slfDoc);
            if (ft.equals(FileType.UNKNOWN)) {
                errorReporter.report(ErrorType.NOT_A_WSDL, sl);
            } else if (ft.equals(FileType.WSDL20)) {
                errorReporter.report(ErrorType.NOT_A_WSDL, "WSDL2.0: " + sl);
            } else if (ft.equals(FileType.SCHEMA)) {
                // A schema can be imported through wsdl:import as well as xsd:import. The types
                // element is created again if missing, so this branch does not depend on
                // parseWsdlDocument having done it.
                Node types = WSDLUtils.getFirstElementChildWithQName(definitions, "http://schemas.xmlsoap.org/wsdl/", "types");
                if (types == null) {
                    Element te = wsdlDoc.createElementNS("http://schemas.xmlsoap.org/wsdl/", "types");
                    types = definitions.appendChild(te);
                }
                // Goes through the same seenSchemas check as xsd imports, so a schema reached both
                // ways is inlined once.
                List<Node> schemaNodes = processSchemaImport(wsdlFile, sl);
                for (Node schemaNode : schemaNodes) {
                    Node clone = wsdlDoc.importNode(schemaNode, true);
                    types.appendChild(clone);
                }
            } else if (ft.equals(FileType.WSDL)) {
                String localName = fileName(wsdlFile.getParentFile(), sl);
                String dir = wsdlFile.getParent();
                File wsdlFileImported = new File(dir, localName);
                if (!wsdlFileImported.exists()) {
                    errorReporter.report(ErrorType.CANNOT_FIND_WSDL, sl);
                    continue;
                }
                // A WSDL already merged is skipped without a report, so cyclic or repeated
                // wsdl:imports are harmless.
                if (seenWsdls.contains(wsdlFileImported)) {
                    continue;
                }
                String iws = WSDLUtils.fileToString(wsdlFileImported);
                Document importedWsdlDoc = WSDLUtils.parseXML(iws.trim(), new ErrorHandler() {
                    @Override
                    public void warning(SAXParseException exception) throws SAXException {
                    }

                    @Override
                    public void fatalError(SAXParseException exception) throws SAXException {
                        WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
                    }

                    @Override
                    public void error(SAXParseException exception) throws SAXException {
                        WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
                    }
                });
                Node importedWsdlDefinitions = WSDLUtils.getFirstElementChild(importedWsdlDoc);
                if (!"definitions".equals(importedWsdlDefinitions.getLocalName())) {
                    errorReporter.report(ErrorType.NOT_A_WSDL, wsdlFile.getName());
                    continue;
                }
                // ok let's assume that it's a valid wsdl file
                seenWsdls.add(wsdlFileImported);
                // Marked seen before recursing, so the imported file's own imports cannot loop
                // back to it. Its content is copied into wsdlDoc, and the wsdl:import element is
                // then removed.
                wsdlDoc = parseWsdlDocument(wsdlFileImported, wsdlDoc);
                definitions.removeChild(wsdlImport);
            }
        }

    }

    /**
     * Runs on the merged document, so schemas from every imported WSDL and XSD are parsed here.
     * Each one becomes a WSDLSchema added after the implicit xml schema.
     */
    private void parseTypes(WSDL wsdl, Document wsdlDoc) throws Exception {

        Node definitions = WSDLUtils.getFirstElementChild(wsdlDoc);
        Node types = WSDLUtils.getFirstElementChildWithLocalName(definitions, "types");
        List<Node> schemas = WSDLUtils.getChildrenElements(types, "http://www.w3.org/2001/XMLSchema", "schema");
        for (Node schema : schemas) {
            WSDLSchema ws = parseSchema(schema);
            if (ws != null) wsdl.getSchemas().add(ws);
        }
    }

    /**
     * Maps one xsd:schema element onto a WSDLSchema. Only direct children in the XSD namespace are
     * read, and simple types are added before complex types in the same types list. The schema
     * object is passed down to every nested parser, which copies its targetNamespace into named
     * components and reads its form defaults.
     */
    private WSDLSchema parseSchema(Node schema) throws Exception {
        WSDLSchema s = new WSDLSchema();
        String tns = WSDLUtils.getAttributeValue(schema, "targetNamespace");
        // A schema without targetNamespace gets the empty string, so components from a
        // no-namespace schema always carry a non-null namespace.
        s.setTargetNamespace(tns == null ? "" : tns);

        String efd = WSDLUtils.getAttributeValue(schema, "elementFormDefault");
        if (efd != null) s.setElementFormDefault(efd);
        String afd = WSDLUtils.getAttributeValue(schema, "attributeFormDefault");
        if (afd != null) s.setAttributeFormDefault(afd);

        // Every namespace declaration on the schema element is copied as-is. This includes the
        // ones pushed down from definitions by pushNamespacesToChild, so prefixes declared only on
        // the WSDL root still resolve inside the schema.
        Map<String, String> nss = WSDLUtils.getNamespaces(schema);
        // TODO: link namespaces normally
        for (String key : nss.keySet()) {
            String val = nss.get(key);
            s.getNamespaces().put(key, val);
        }
        List<Node> sts = WSDLUtils.getChildrenElements(schema, "http://www.w3.org/2001/XMLSchema", "simpleType");
        List<Node> cts = WSDLUtils.getChildrenElements(schema, "http://www.w3.org/2001/XMLSchema", "complexType");
        List<Node> elements = WSDLUtils.getChildrenElements(schema, "http://www.w3.org/2001/XMLSchema", "element");
        List<Node> attributes = WSDLUtils.getChildrenElements(schema, "http://www.w3.org/2001/XMLSchema", "attribute");
        List<Node> groups = WSDLUtils.getChildrenElements(schema, "http://www.w3.org/2001/XMLSchema", "group");
        List<Node> ags = WSDLUtils.getChildrenElements(schema, "http://www.w3.org/2001/XMLSchema", "attributeGroup");

        for (Node node : sts) {
            WSDLSchemaSimpleType st = parseSimpleType(s, node);
            s.getTypes().add(st);
        }
        for (Node node : cts) {
            WSDLSchemaComplexType ct = parseComplexType(s, node);
            s.getTypes().add(ct);
        }
        for (Node node : elements) {
            WSDLSchemaElement e = parseElement(s, node);
            s.getElements().add(e);
        }
        for (Node node : attributes) {
            WSDLSchemaAttribute attr = parseAttribute(s, node);
            s.getAttributes().add(attr);
        }
        for (Node node : groups) {
            WSDLSchemaGroup grp = parseGroup(s, node);
            s.getGroups().add(grp);
        }
        for (Node node : ags) {
            WSDLSchemaAttributeGroup ag = parseAttributeGroup(s, node);
            s.getAttributeGroups().add(ag);
        }
        return s;
    }

    /**
     * Used both for named top-level groups and for group references inside content models. Either
     * name or ref may be null. minOccurs and maxOccurs are set only when present, so the model's
     * own defaults apply otherwise.
     */
    private WSDLSchemaGroup parseGroup(WSDLSchema s, Node node) {
        WSDLSchemaGroup ret = new WSDLSchemaGroup();
        ret.setNamespace(s.getTargetNamespace());
        String name = WSDLUtils.getAttributeValue(node, "name");
        ret.setName(name);
        String ref = WSDLUtils.getAttributeValue(node, "ref");
        ret.setRef(ref);
        String min = WSDLUtils.getAttributeValue(node, "minOccurs");
        if (min != null) ret.setMinOccurs(min);
        String max = WSDLUtils.getAttributeValue(node, "maxOccurs");
        if (max != null) ret.setMaxOccurs(max);
        List<Node> cs = WSDLUtils.getChildrenElements(node);
        for (Node c : cs) {
            if ("all".equals(c.getLocalName())) {
                ret.setAll(parseAll(s, c));
            }
            if ("choice".equals(c.getLocalName())) {
                ret.setChoice(parseChoice(s, c));
            }
            if ("sequence".equals(c.getLocalName())) {
                ret.setSequence(parseSequence(s, c));
            }
        }

        return ret;
    }

    /**
     * Returns no schemas when the import or include has no schemaLocation, for example an import
     * that only names a namespace. Backslashes are normalized before the path is resolved.
     */
    private List<Node> processSchemaImport(File parent, Node imp) throws Exception {
        String sl = WSDLUtils.getAttributeValue(imp, "schemaLocation");
        if (sl == null) return Collections.emptyList();
        sl = sl.replaceAll("\\\\", "/");
        return processSchemaImport(parent, sl);
    }

    /**
     * The location is resolved relative to the directory of the referring file. A missing target
     * is reported as CANNOT_FIND_SCHEMA and yields an empty list, so parsing goes on without that
     * schema.
     */
    private List<Node> processSchemaImport(File parent, String askedName) throws Exception {
        String localName = fileName(parent.getParentFile(), askedName);
        String dir = parent.getParent();
        File schemaFile = new File(dir, localName);

        if (!schemaFile.exists()) {
            errorReporter.report(ErrorType.CANNOT_FIND_SCHEMA, askedName);
            return Collections.emptyList();
        }

        return processSchemaImport(schemaFile);
    }

    /**
     * Returns the schemas to inline for one file. Nested imports and includes come first and the
     * file's own schema comes last, so dependencies precede dependents in wsdl:types. A file seen
     * before yields an empty list.
     */
    private List<Node> processSchemaImport(File schemaFile) throws Exception {
        if (seenSchemas.contains(schemaFile)) return Collections.emptyList();
        String sfs = WSDLUtils.fileToString(schemaFile);
        Node schema = processOneSchemaImportFromString(schemaFile.getName(), sfs);
        // Marked seen before following nested imports, so a schema that imports itself, directly
        // or in a cycle, stops here.
        seenSchemas.add(schemaFile);
        List<Node> importedSchemas = processImportsAndIncludes(schemaFile, schema);
        if (schema != null) importedSchemas.add(schema);
        return importedSchemas;
    }

    /**
     * Parses XML text and returns its root element if the root's local name is schema. Otherwise
     * it reports NOT_A_SCHEMA with the given file name and returns null. The namespace of the root
     * is not checked.
     */
    private Node processOneSchemaImportFromString(String fileName, String sfs) throws Exception {
        Document schemaXML = WSDLUtils.parseXML(sfs.trim(), new ErrorHandler() {
            @Override
            public void warning(SAXParseException exception) throws SAXException {
            }

            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
            }

            @Override
            public void error(SAXParseException exception) throws SAXException {
                WSDLParser.this.errorReporter.report(ErrorType.CANT_PARSE, exception.getMessage());
            }
        });
        Node schema = WSDLUtils.getFirstElementChild(schemaXML);
        String localName = schema.getLocalName();
        if (!"schema".equals(localName)) {
            errorReporter.report(ErrorType.NOT_A_SCHEMA, fileName);
            return null;
        }

        return schema;
    }

    /**
     * Collects the schemas referenced by one schema's import and include children, resolved
     * relative to that schema's file. The elements are removed only after all of them have been
     * followed, so the list being iterated is not changed during the loop. The removal keeps later
     * parsing from following them again.
     */
    private List<Node> processImportsAndIncludes(File parent, Node schema) throws Exception {
        List<Node> importedSchemas = new ArrayList<Node>();
        List<Node> imports = WSDLUtils.getChildrenElements(schema, "import");
        for (Node nested : imports) {
            List<Node> schemaNodes = processSchemaImport(parent, nested);
            for (Node schemaNode : schemaNodes) {
                importedSchemas.add(schemaNode);
            }
        }
        for (Node nested : imports) {
            nested.getParentNode().removeChild(nested);
        }
        List<Node> includes = WSDLUtils.getChildrenElements(schema, "include");
        for (Node nested : includes) {
            List<Node> schemaNodes = processSchemaImport(parent, nested);
            for (Node schemaNode : schemaNodes) {
                importedSchemas.add(schemaNode);
            }
        }
        for (Node nested : includes) {
            nested.getParentNode().removeChild(nested);
        }
        return importedSchemas;
    }

    /**
     * Copies each xmlns declaration of parent onto child unless child already declares the same
     * prefix, so the child's own bindings win. It then qualifies child's name with the target
     * namespace in {ns}name form. A name that already contains "{" is left unchanged, so calling
     * this twice does not double-wrap it.
     */
    private void pushNamespacesToChild(Node parent, Node child, String targetNamespace) {
        Element ceel = (Element) child;
        NamedNodeMap attrs = parent.getAttributes();
        for (int a = 0; a < attrs.getLength(); a++) {
            Node attr = attrs.item(a);
            String name = attr.getNodeName();
            if (name.startsWith("xmlns:") || name.equals("xmlns")) {
                String ceVal = WSDLUtils.getAttributeValue(child, name);
                String attrVal = attr.getNodeValue();
                if (ceVal == null) ceel.setAttribute(name, attrVal);
            }
        }
        String nodeName = WSDLUtils.getAttributeValue(child, "name");
        if (nodeName != null && !nodeName.contains("{")) {
            nodeName = "{" + targetNamespace + "}" + nodeName;
            ceel.setAttribute("name", nodeName);
        }
    }

    /**
     * Maps an xsd:element, global or local, onto a WSDLSchemaElement. Optional attributes are
     * copied only when present. The type QName is resolved through the schema's prefixes, while
     * ref and substitutionGroup are kept as raw strings. Only the first inline simpleType and the
     * first complexType child are read.
     */
    private WSDLSchemaElement parseElement(WSDLSchema s, Node node) {
        WSDLSchemaElement e = new WSDLSchemaElement();
        e.setNamespace(s.getTargetNamespace());
        String name = WSDLUtils.getAttributeValue(node, "name");
        e.setName(name);
        String type = WSDLUtils.getAttributeValue(node, "type");
        if (type != null) {
            WSDLNamespaceAndName ref = s.referenceToType(type);
            e.setType(ref);
        }
        String abs = WSDLUtils.getAttributeValue(node, "abstract");
        if (abs != null) e.setAbstract(("true".equals(abs)));
        String block = WSDLUtils.getAttributeValue(node, "block");
        if (block != null) e.setBlock(block);
        String fin = WSDLUtils.getAttributeValue(node, "final");
        if (fin != null) e.setFinal(fin);
        String def = WSDLUtils.getAttributeValue(node, "default");
        if (def != null) e.setDefaultValue(def);
        String fix = WSDLUtils.getAttributeValue(node, "fixed");
        if (fix != null) e.setFixedValue(fix);
        String min = WSDLUtils.getAttributeValue(node, "minOccurs");
        if (min != null) e.setMinOccurs(min);
        String max = WSDLUtils.getAttributeValue(node, "maxOccurs");
        if (max != null) e.setMaxOccurs(max);
        String nil = WSDLUtils.getAttributeValue(node, "nillable");
        if (nil != null) e.setNillable(nil);
        String form = WSDLUtils.getAttributeValue(node, "form");
        // An element without its own form takes the schema's elementFormDefault. Example: with
        // elementFormDefault="qualified" on the schema, every local element without form becomes
        // qualified.
        if (form == null) form = s.getElementFormDefault();
        e.setForm(form);
        String ref = WSDLUtils.getAttributeValue(node, "ref");
        e.setRef(ref);
        String sg = WSDLUtils.getAttributeValue(node, "substitutionGroup");
        e.setSubstitutionGroup(sg);

        List<Node> st = WSDLUtils.getChildrenElements(node, "simpleType");
        if (st.size() > 0) {
            WSDLSchemaSimpleType simpleType = parseSimpleType(s, st.get(0));
            e.setSimpleType(simpleType);
        }

        Node ct = WSDLUtils.getFirstElementChildWithLocalName(node, "complexType");
        if (ct != null) {
            WSDLSchemaComplexType ct2 = parseComplexType(s, ct);
            e.setComplexType(ct2);
        }

        List<Node> cs = WSDLUtils.getChildrenElements(node);
        for (Node c : cs) {
            // Of the identity constraints, only unique is read; each one found is added in
            // document order.
            if ("unique".equals(c.getLocalName())) {
                WSDLSchemaUnique uq = parseUnique(s, c);
                e.getUniques().add(uq);
            }
        }

        return e;
    }

    /**
     * Reads the constraint name, its selector XPath and every field XPath. A second selector child
     * would replace the first.
     */
    private WSDLSchemaUnique parseUnique(WSDLSchema s, Node node) {
        WSDLSchemaUnique uq = new WSDLSchemaUnique();
        String name = WSDLUtils.getAttributeValue(node, "name");
        uq.setName(name);

        List<Node> cs = WSDLUtils.getChildrenElements(node);
        for (Node c : cs) {
            if ("selector".equals(c.getLocalName())) {
                WSDLSchemaUniqueSelector uqs = parseUniqueSelector(s, c);
                uq.setSelector(uqs);
            }
            if ("field".equals(c.getLocalName())) {
                WSDLSchemaUniqueField uqf = parseUniqueField(s, c);
                uq.getFields().add(uqf);
            }
        }

        return uq;
    }

    private WSDLSchemaUniqueSelector parseUniqueSelector(WSDLSchema s, Node c) {
        WSDLSchemaUniqueSelector sel = new WSDLSchemaUniqueSelector();
        String xp = WSDLUtils.getAttributeValue(c, "xpath");
        sel.setXpath(xp);
        return sel;
    }

    private WSDLSchemaUniqueField parseUniqueField(WSDLSchema s, Node c) {
        WSDLSchemaUniqueField field = new WSDLSchemaUniqueField();
        String xp = WSDLUtils.getAttributeValue(c, "xpath");
        field.setXpath(xp);
        return field;
    }

    /**
     * Maps an xsd:complexType onto a WSDLSchemaComplexType, used both for named types and for
     * anonymous ones inside elements. Children are matched by local name only, so a sequence in
     * any namespace is taken. Attributes and attribute groups are collected in document order.
     * anyAttribute is recorded only as a flag, without its namespace or processContents.
     */
    private WSDLSchemaComplexType parseComplexType(WSDLSchema s, Node node) {
        WSDLSchemaComplexType ct = new WSDLSchemaComplexType();
        ct.setNamespace(s.getTargetNamespace());
        String name = WSDLUtils.getAttributeValue(node, "name");
        ct.setName(name);
        String abs = WSDLUtils.getAttributeValue(node, "abstract");
        if (abs != null) ct.setAbstract(("true".equals(abs)));
        String block = WSDLUtils.getAttributeValue(node, "block");
        if (block != null) ct.setBlock(block);
        String fin = WSDLUtils.getAttributeValue(node, "final");
        if (fin != null) ct.setFinal(fin);
        String mix = WSDLUtils.getAttributeValue(node, "mixed");
        if (mix != null) ct.setMixed(("true".equals(mix)));

        List<Node> cs = WSDLUtils.getChildrenElements(node);
        for (Node c : cs) {
            // xsd:all
            if ("all".equals(c.getLocalName())) {
                WSDLSchemaAll all = parseAll(s, c);
                ct.setAll(all);
            }

            // xsd:sequence
            if ("sequence".equals(c.getLocalName())) {
                WSDLSchemaSequence seq = parseSequence(s, c);
                ct.setSequence(seq);
            }

            // xsd:choice
            if ("choice".equals(c.getLocalName())) {
                WSDLSchemaChoice cho = parseChoice(s, c);
                ct.setChoice(cho);
            }
            if ("complexContent".equals(c.getLocalName())) {
                WSDLSchemaComplexContent cc = parseComplexContent(s, c);
                ct.setComplexContent(cc);
            }
            if ("simpleContent".equals(c.getLocalName())) {
                WSDLSchemaSimpleContent sc = parseSimpleContent(s, c);
                ct.setSimpleContent(sc);
            }
            if ("attribute".equals(c.getLocalName())) {
                WSDLSchemaAttribute attr = parseAttribute(s, c);
                ct.getAttributes().add(attr);
            }
            if ("attributeGroup".equals(c.getLocalName())) {
                WSDLSchemaAttributeGroup ag = parseAttributeGroup(s, c);
                ct.getAttributeGroups().add(ag);
            }
            if ("anyAttribute".equals(c.getLocalName())) {
                ct.setAnyAttribute(true);
            }
            if ("group".equals(c.getLocalName())) {
                WSDLSchemaGroup grp = parseGroup(s, c);
                ct.setGroup(grp);
            }
        }

        // TODO: add other types
        return ct;
    }

    /**
     * Handles both a named attributeGroup definition and a ref to one. Nested attributeGroup
     * references are parsed recursively into the group's own list.
     */
    private WSDLSchemaAttributeGroup parseAttributeGroup(WSDLSchema s, Node agn) {
        WSDLSchemaAttributeGroup ag = new WSDLSchemaAttributeGroup();
        ag.setNamespace(s.getTargetNamespace());

        String v = WSDLUtils.getAttributeValue(agn, "name");
        if (v != null) ag.setName(v);
        v = WSDLUtils.getAttributeValue(agn, "ref");
        if (v != null) ag.setRef(v);
        List<Node> cs = WSDLUtils.getChildrenElements(agn);
        for (Node c : cs) {
            if ("attribute".equals(c.getLocalName())) {
                WSDLSchemaAttribute attr = parseAttribute(s, c);
                ag.getAttributes().add(attr);
            }
            if ("attributeGroup".equals(c.getLocalName())) {
                WSDLSchemaAttributeGroup ag2 = parseAttributeGroup(s, c);
                ag.getAttributeGroups().add(ag2);
            }
            if ("anyAttribute".equals(c.getLocalName())) {
                ag.setAnyAttribute(true);
            }
        }
        return ag;
    }

    /**
     * Reads the extension or restriction of simple content. If both are present, both are set.
     */
    private WSDLSchemaSimpleContent parseSimpleContent(WSDLSchema s, Node sc) {
        WSDLSchemaSimpleContent ret = new WSDLSchemaSimpleContent();

        List<Node> cs = WSDLUtils.getChildrenElements(sc);
        for (Node c : cs) {
            if ("extension".equals(c.getLocalName())) {
                WSDLSchemaExtension ext = parseExtension(s, c);
                ret.setExtension(ext);
            }
            if ("restriction".equals(c.getLocalName())) {
                WSDLSchemaRestriction res = parseRestriction(s, c);
                ret.setRestriction(res);
            }
        }

        return ret;
    }

    /**
     * Maps an xsd:attribute onto a WSDLSchemaAttribute. Its namespace is the enclosing schema's
     * target namespace. type and ref stay unresolved strings, unlike element types, which go
     * through referenceToType. An inline simpleType is parsed if present.
     */
    private WSDLSchemaAttribute parseAttribute(WSDLSchema s, Node c) {
        WSDLSchemaAttribute attr = new WSDLSchemaAttribute();
        attr.setNamespace(s.getTargetNamespace());

        String v = WSDLUtils.getAttributeValue(c, "default");
        if (v != null) attr.setDefaultValue(v);
        v = WSDLUtils.getAttributeValue(c, "fixed");
        if (v != null) attr.setFixedValue(v);
        v = WSDLUtils.getAttributeValue(c, "form");
        // An attribute without form takes the schema's attributeFormDefault, mirroring how
        // parseElement uses elementFormDefault.
        if (v == null) v = s.getAttributeFormDefault();
        attr.setForm(v);
        v = WSDLUtils.getAttributeValue(c, "name");
        if (v != null) attr.setName(v);
        v = WSDLUtils.getAttributeValue(c, "ref");
        if (v != null) attr.setRef(v);
        v = WSDLUtils.getAttributeValue(c, "type");
        if (v != null) attr.setType(v);
        v = WSDLUtils.getAttributeValue(c, "use");
        if (v != null) attr.setUse(v);

        Node st = WSDLUtils.getFirstElementChildWithLocalName(c, "simpleType");
        if (st != null) {
            WSDLSchemaSimpleType pst = parseSimpleType(s, st);
            attr.setSimpleType(pst);
        }
        return attr;
    }

    /**
     * Elements, nested sequences and nested choices are collected as separate lists. A choice's
     * any and group particles are held as single values.
     */
    private WSDLSchemaChoice parseChoice(WSDLSchema s, Node c) {
        WSDLSchemaChoice cho = new WSDLSchemaChoice();

        String min = WSDLUtils.getAttributeValue(c, "minOccurs");
        if (min != null) cho.setMinOccurs(min);
        String max = WSDLUtils.getAttributeValue(c, "maxOccurs");
        if (max != null) cho.setMaxOccurs(max);

        List<Node> cs = WSDLUtils.getChildrenElements(c);
        for (Node ch : cs) {
            if ("element".equals(ch.getLocalName())) {
                WSDLSchemaElement el = parseElement(s, ch);
                cho.getElements().add(el);
            }
            if ("sequence".equals(ch.getLocalName())) {
                WSDLSchemaSequence seq = parseSequence(s, ch);
                cho.getSequences().add(seq);
            }
            if ("choice".equals(ch.getLocalName())) {
                WSDLSchemaChoice choice = parseChoice(s, ch);
                cho.getChoices().add(choice);
            }
            if ("any".equals(ch.getLocalName())) {
                WSDLSchemaAny any = parseXSDAny(s, ch);
                cho.setAny(any);
            }
            if ("group".equals(ch.getLocalName())) {
                WSDLSchemaGroup grp = parseGroup(s, ch);
                cho.setGroup(grp);
            }
        }
        return cho;
    }

    /**
     * Copies minOccurs, maxOccurs, namespace and processContents of an xsd:any, each only when
     * present.
     */
    private WSDLSchemaAny parseXSDAny(WSDLSchema s, Node ch) {
        WSDLSchemaAny any = new WSDLSchemaAny();
        String min = WSDLUtils.getAttributeValue(ch, "minOccurs");
        if (min != null) any.setMinOccurs(min);
        String max = WSDLUtils.getAttributeValue(ch, "maxOccurs");
        if (max != null) any.setMaxOccurs(max);
        String ns = WSDLUtils.getAttributeValue(ch, "namespace");
        if (ns != null) any.setNamespace(ns);
        String process = WSDLUtils.getAttributeValue(ch, "processContents");
        if (process != null) any.setProcessContents(process);
        return any;
    }

    /**
     * The mixed attribute is stored as its raw string here, while parseComplexType turns its own
     * mixed into a boolean.
     */
    private WSDLSchemaComplexContent parseComplexContent(WSDLSchema s, Node c) {
        WSDLSchemaComplexContent cc = new WSDLSchemaComplexContent();
        String mixed = WSDLUtils.getAttributeValue(c, "mixed");
        if (mixed != null) cc.setMixed(mixed);

        List<Node> cs = WSDLUtils.getChildrenElements(c);
        for (Node ch : cs) {
            if ("extension".equals(ch.getLocalName())) {
                WSDLSchemaExtension ext = parseExtension(s, ch);
                cc.setExtension(ext);
            }
            if ("restriction".equals(ch.getLocalName())) {
                WSDLSchemaRestriction res = parseRestriction(s, ch);
                cc.setRestriction(res);
            }
        }
        return cc;
    }

    /**
     * Reads an extension's base name unresolved, plus its content model and attributes. Used for
     * both complexContent and simpleContent.
     */
    private WSDLSchemaExtension parseExtension(WSDLSchema s, Node c) {
        WSDLSchemaExtension ext = new WSDLSchemaExtension();
        String base = WSDLUtils.getAttributeValue(c, "base");
        ext.setBase(base);

        List<Node> cs = WSDLUtils.getChildrenElements(c);
        for (Node ch : cs) {
            if ("sequence".equals(ch.getLocalName())) {
                WSDLSchemaSequence seq = parseSequence(s, ch);
                ext.setSequence(seq);
            }
            if ("all".equals(ch.getLocalName())) {
                WSDLSchemaAll all = parseAll(s, ch);
                ext.setAll(all);
            }
            if ("choice".equals(ch.getLocalName())) {
                WSDLSchemaChoice cho = parseChoice(s, ch);
                ext.setChoice(cho);
            }
            if ("attribute".equals(ch.getLocalName())) {
                WSDLSchemaAttribute attr = parseAttribute(s, ch);
                ext.getAttributes().add(attr);
            }
            if ("attributeGroup".equals(ch.getLocalName())) {
                WSDLSchemaAttributeGroup ag = parseAttributeGroup(s, ch);
                ext.getAttributeGroups().add(ag);
            }
            if ("anyAttribute".equals(ch.getLocalName())) {
                ext.setAnyAttribute(true);
            }
            if ("group".equals(ch.getLocalName())) {
                WSDLSchemaGroup grp = parseGroup(s, ch);
                ext.setGroup(grp);
            }
        }
        return ext;
    }

    private WSDLSchemaAll parseAll(WSDLSchema s, Node c) {
        WSDLSchemaAll all = new WSDLSchemaAll();
        String min = WSDLUtils.getAttributeValue(c, "minOccurs");
        if (min != null) all.setMinOccurs(min);
        String max = WSDLUtils.getAttributeValue(c, "maxOccurs");
        if (max != null) all.setMaxOccurs(max);

        // Only element children are read, since an xsd:all holds nothing else.
        List<Node> cs = WSDLUtils.getChildrenElements(c, "element");
        for (Node ch : cs) {
            WSDLSchemaElement el = parseElement(s, ch);
            all.getElements().add(el);
        }
        return all;
    }

    private WSDLSchemaSequence parseSequence(WSDLSchema s, Node seqn) {
        WSDLSchemaSequence seq = new WSDLSchemaSequence();
        String min = WSDLUtils.getAttributeValue(seqn, "minOccurs");
        if (min != null) seq.setMinOccurs(min);
        String max = WSDLUtils.getAttributeValue(seqn, "maxOccurs");
        if (max != null) seq.setMaxOccurs(max);

        // Entries are added in document order into one mixed list of elements, any, groups,
        // sequences and choices, so the particle order of the schema is kept.
        List<Node> cs = WSDLUtils.getChildrenElements(seqn);
        for (Node ch : cs) {
            if ("element".equals(ch.getLocalName())) {
                WSDLSchemaElement el = parseElement(s, ch);
                seq.getEntries().add(el);
            }
            if ("any".equals(ch.getLocalName())) {
                WSDLSchemaAny any = parseXSDAny(s, ch);
                seq.getEntries().add(any);
            }
            if ("group".equals(ch.getLocalName())) {
                WSDLSchemaGroup grp = parseGroup(s, ch);
                seq.getEntries().add(grp);
            }
            if ("sequence".equals(ch.getLocalName())) {
                WSDLSchemaSequence seq2 = parseSequence(s, ch);
                seq.getEntries().add(seq2);
            }
            if ("choice".equals(ch.getLocalName())) {
                WSDLSchemaChoice cho = parseChoice(s, ch);
                seq.getEntries().add(cho);
            }
        }
        return seq;
    }

    /**
     * Handles both named and anonymous simple types. Restriction, list and union children are each
     * stored if present.
     */
    private WSDLSchemaSimpleType parseSimpleType(WSDLSchema s, Node stn) {
        WSDLSchemaSimpleType st = new WSDLSchemaSimpleType();
        st.setNamespace(s.getTargetNamespace());
        String name = WSDLUtils.getAttributeValue(stn, "name");
        st.setName(name);
        String fin = WSDLUtils.getAttributeValue(stn, "final");
        st.setFinal(fin);
        List<Node> cs = WSDLUtils.getChildrenElements(stn);
        for (Node c : cs) {
            if ("restriction".equals(c.getLocalName())) {
                WSDLSchemaRestriction str = parseRestriction(s, c);
                st.setRestriction(str);
            }
            if ("list".equals(c.getLocalName())) {
                WSDLSchemaSimpleTypeList lst = parseList(s, c);
                st.setList(lst);
            }
            if ("union".equals(c.getLocalName())) {
                WSDLSchemaUnion uni = parseUnion(s, c);
                st.setUnion(uni);
            }
        }
        return st;
    }

    /**
     * memberTypes stays a raw string; anonymous member types declared inline are parsed into the
     * nested list.
     */
    private WSDLSchemaUnion parseUnion(WSDLSchema schema, Node c) {
        WSDLSchemaUnion union = new WSDLSchemaUnion();
        String memberTypes = WSDLUtils.getAttributeValue(c, "memberTypes");
        union.setMemberTypes(memberTypes);

        List<Node> sts = WSDLUtils.getChildrenElements(c, "simpleType");
        for (Node st : sts) {
            WSDLSchemaSimpleType st2 = parseSimpleType(schema, st);
            union.getNestedTypes().add(st2);
        }

        return union;
    }

    /**
     * Holds either an itemType name or an inline anonymous simpleType for the list items.
     */
    private WSDLSchemaSimpleTypeList parseList(WSDLSchema s, Node list) {
        WSDLSchemaSimpleTypeList lst = new WSDLSchemaSimpleTypeList();
        String itemType = WSDLUtils.getAttributeValue(list, "itemType");
        lst.setItemType(itemType);
        Node st = WSDLUtils.getFirstElementChildWithLocalName(list, "simpleType");
        if (st != null) {
            WSDLSchemaSimpleType st2 = parseSimpleType(s, st);
            lst.setNestedSimpleType(st2);
        }
        return lst;
    }

    /**
     * Handles facets of simple restrictions as well as content models and attributes of
     * complexContent restrictions. Each child is matched by local name, and its value attribute is
     * read first even when the child has none.
     */
    private WSDLSchemaRestriction parseRestriction(WSDLSchema s, Node res) {
        WSDLSchemaRestriction ret = new WSDLSchemaRestriction();
        String base = WSDLUtils.getAttributeValue(res, "base");
        ret.setBase(base);
        List<Node> cs = WSDLUtils.getChildrenElements(res);
        for (Node c : cs) {
            String val = WSDLUtils.getAttributeValue(c, "value");
            if ("enumeration".equals(c.getLocalName())) {
                ret.getEnumeration().add(val);
            }
            if ("fractionDigits".equals(c.getLocalName())) {
                // Integer facets go through Integer.parseInt, so a missing or non-numeric value
                // (for example length="" or length="ten") throws NumberFormatException, which ends
                // the whole parse.
                ret.setFractionDigits(Integer.parseInt(val));
            }
            if ("length".equals(c.getLocalName())) {
                ret.setLength(Integer.parseInt(val));
            }
            if ("maxExclusive".equals(c.getLocalName())) {
                ret.setMaxExclusive(val);
            }
            if ("maxInclusive".equals(c.getLocalName())) {
                ret.setMaxInclusive(val);
            }
            if ("maxLength".equals(c.getLocalName())) {
                ret.setMaxLength(Integer.parseInt(val));
            }
            if ("minExclusive".equals(c.getLocalName())) {
                ret.setMinExclusive(val);
            }
            if ("minInclusive".equals(c.getLocalName())) {
                ret.setMinInclusive(val);
            }
            if ("minLength".equals(c.getLocalName())) {
                ret.setMinLength(Integer.parseInt(val));
            }
            if ("pattern".equals(c.getLocalName())) {
                ret.setPattern(val);
            }
            if ("totalDigits".equals(c.getLocalName())) {
                ret.setTotalDigits(Integer.parseInt(val));
            }
            if ("whiteSpace".equals(c.getLocalName())) {
                ret.setWhiteSpace(val);
            }
            if ("group".equals(c.getLocalName())) {
                WSDLSchemaGroup grp = parseGroup(s, c);
                ret.setGroup(grp);
            }
            // xsd:sequence
            if ("sequence".equals(c.getLocalName())) {
                WSDLSchemaSequence seq = parseSequence(s, c);
                ret.setSequence(seq);
            }

            // xsd:choice
            if ("choice".equals(c.getLocalName())) {
                WSDLSchemaChoice cho = parseChoice(s, c);
                ret.setChoice(cho);
            }

            // xsd:all
            if ("all".equals(c.getLocalName())) {
                WSDLSchemaAll all = parseAll(s, c);
                ret.setAll(all);
            }
            if ("attributeGroup".equals(c.getLocalName())) {
                WSDLSchemaAttributeGroup ag = parseAttributeGroup(s, c);
                ret.getAttributeGroups().add(ag);
            }
            if ("attribute".equals(c.getLocalName())) {
                WSDLSchemaAttribute attr = parseAttribute(s, c);
                ret.getAttributes().add(attr);
            }
            if ("anyAttribute".equals(c.getLocalName())) {
                ret.setAnyAttribute(true);
            }
        }

        return ret;
    }

    /**
     * Only the text of the first documentation child of definitions is stored; nested markup is
     * flattened by getTextContent.
     */
    private void parseDocumentation(WSDL wsdl, Node definitions) {
        Node documentation = WSDLUtils.getFirstElementChildWithLocalName(definitions, "documentation");
        if (documentation == null) return;
        // TODO: add support for modern wsdl documentation
        String text = documentation.getTextContent();
        wsdl.setDocumentation(text);
    }

    /**
     * Messages are read only from the merged definitions. By now their names already carry
     * {namespace} prefixes from pushNamespacesToChild.
     */
    private void parseMessages(WSDL wsdl, Document wsdlDoc) throws Exception {
        Node definitions = WSDLUtils.getFirstElementChildWithQName(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "definitions");
        List<Node> messages = WSDLUtils.getChildrenElements(definitions, "http://schemas.xmlsoap.org/wsdl/", "message");
        for (Node message : messages) {
            WSDLMessage msg = parseMessage(wsdl, message);
            wsdl.getMessages().add(msg);
        }
    }

    private void parsePortTypes(WSDL wsdl, Document wsdlDoc) throws Exception {
        Node definitions = WSDLUtils.getFirstElementChildWithQName(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "definitions");
        List<Node> portTypes = WSDLUtils.getChildrenElements(definitions, "http://schemas.xmlsoap.org/wsdl/", "portType");
        for (Node portType : portTypes) {
            WSDLPortType pt = parsePortType(wsdl, portType);
            wsdl.getPortTypes().add(pt);
        }
    }

    /**
     * Every binding element of the merged document is parsed and added to the model in document
     * order.
     */
    private void parseBindings(WSDL wsdl, Document wsdlDoc) throws Exception {
        Node definitions = WSDLUtils.getFirstElementChildWithQName(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "definitions");
        List<Node> bindings = WSDLUtils.getChildrenElements(definitions, "http://schemas.xmlsoap.org/wsdl/", "binding");
        if (bindings.isEmpty()) {
            // missing bindings are reported, not thrown
            wsdl.getErrorReporter().report(ErrorType.NO_BINDINGS_IN_WSDL, "Cannot find any bindings in the WSDL");
        }
        for (Node binding : bindings) {
            WSDLBinding wb = parseBinding(wsdl, binding);
            wsdl.getBindings().add(wb);
        }
    }

    /**
     * An empty service list leaves the model valid but gets a NO_SERVICES_IN_WSDL report.
     */
    private void parseServices(WSDL wsdl, Document wsdlDoc) throws Exception {
        Node definitions = WSDLUtils.getFirstElementChildWithQName(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "definitions");
        List<Node> ss = WSDLUtils.getChildrenElements(definitions, "http://schemas.xmlsoap.org/wsdl/", "service");
        if (ss.isEmpty()) {
            // missing services are reported, not thrown
            wsdl.getErrorReporter().report(ErrorType.NO_SERVICES_IN_WSDL, "Cannot find any services in the WSDL");
        }
        for (Node service : ss) {
            WSDLService ws = parseService(wsdl, service);
            wsdl.getServices().add(ws);
        }
    }

    /**
     * Each message gets its own namespace declarations and a name from parseName. Since messages
     * are direct children of definitions, that name is already in {ns}name form.
     */
    private WSDLMessage parseMessage(WSDL wsdl, Node message) throws Exception {
        WSDLMessage msg = new WSDLMessage(wsdl);
        parseNamespaces(msg, message);
        parseName(wsdl, msg, message);

        List<Node> parts = WSDLUtils.getChildrenElements(message, "http://schemas.xmlsoap.org/wsdl/", "part");
        for (Node part : parts) {
            WSDLMessagePart pt = parsePart(wsdl, msg, part);
            msg.getParts().add(pt);
        }

        return msg;
    }

    private WSDLMessagePart parsePart(WSDL wsdl, WSDLMessage msg, Node part) {
        WSDLMessagePart pt = new WSDLMessagePart(msg);
        parseNamespaces(pt, part);
        String name = getAttribute(part, "name");
        if (name != null) {
            // Part names are stored without a namespace.
            pt.setName(new WSDLNamespaceAndName(null, name));
        }
        String el = getAttribute(part, "element");
        if (el != null) {
            // The element reference is given the part itself, so the QName's prefix can be
            // resolved against the namespaces recorded for the part.
            pt.setElement(new WSDLNamespaceAndName(el, pt));
        }
        String type = getAttribute(part, "type");
        if (type != null) {
            pt.setType(type);
        }
        return pt;
    }

    /**
     * Port type operations are parsed in document order. Their names are qualified with the WSDL
     * target namespace, since operations are not renamed by pushNamespacesToChild.
     */
    private WSDLPortType parsePortType(WSDL wsdl, Node portType) throws Exception {
        WSDLPortType pt = new WSDLPortType(wsdl);
        parseNamespaces(pt, portType);
        parseName(wsdl, pt, portType);

        List<Node> operations = WSDLUtils.getChildrenElements(portType, "http://schemas.xmlsoap.org/wsdl/", "operation");

        for (Node operation : operations) {
            WSDLPortTypeOperation op = parsePortTypeOperation(wsdl, pt, operation);
            pt.getOperations().add(op);
        }

        return pt;
    }

    /**
     * The binding's type QName is resolved through the binding's own namespaces. The protocol is
     * taken from the first child element named binding, with its namespace choosing the kind. With
     * no such child, no protocol binding is set at all.
     */
    private WSDLBinding parseBinding(WSDL wsdl, Node binding) throws Exception {
        WSDLBinding wb = new WSDLBinding(wsdl);
        parseNamespaces(wb, binding);
        parseName(wsdl, wb, binding);
        wb.setType(new WSDLNamespaceAndName(getAttribute(binding, "type"), wb));

        List<Node> operations = WSDLUtils.getChildrenElements(binding, "http://schemas.xmlsoap.org/wsdl/", "operation");

        for (Node operation : operations) {
            WSDLBindingOperation op = parseBindingOperation(wsdl, wb, operation);
            wb.getOperations().add(op);
        }
        Node sb = WSDLUtils.getFirstElementChildWithLocalName(binding, "binding");
        if (sb != null) {
            String namespace = sb.getNamespaceURI();
            if ("http://schemas.xmlsoap.org/wsdl/soap12/".equals(namespace)) {
                WSDLBindingSoapBinding wbsb = new WSDLBindingSoapBinding();
                wbsb.setSoapVersion("1.2");
                wbsb.setTransport(getAttribute(sb, "transport"));
                String style = getAttribute(sb, "style");
                wbsb.setStyle(style);
                wb.setBinding(wbsb);
            } else if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(namespace)) {
                WSDLBindingSoapBinding wbsb = new WSDLBindingSoapBinding();
                wbsb.setSoapVersion("1.1");
                wbsb.setTransport(getAttribute(sb, "transport"));
                String style = getAttribute(sb, "style");
                wbsb.setStyle(style);
                wb.setBinding(wbsb);
            } else if ("http://schemas.xmlsoap.org/wsdl/http/".equals(namespace)) {
                WSDLBindingHttpBinding wbhb = new WSDLBindingHttpBinding();
                wbhb.setVerb(getAttribute(sb, "verb"));
                wb.setBinding(wbhb);
            } else {
                // An unrecognized binding namespace still gets a SOAP binding object, but with no
                // version, transport or style set.
                wb.setBinding(new WSDLBindingSoapBinding());
            }
        }

        return wb;
    }

    /**
     * The service name is parsed in its {ns}name form, which pushNamespacesToChild gave it because
     * services are direct children of definitions.
     */
    private WSDLService parseService(WSDL wsdl, Node service) throws Exception {
        WSDLService srv = new WSDLService();
        String name = WSDLUtils.getAttributeValue(service, "name");
        srv.setName(new WSDLNamespaceAndName(name));

        List<Node> ports = WSDLUtils.getChildrenElements(service, "port");
        for (Node node : ports) {
            WSDLPort port = parseServicePort(wsdl, node);
            srv.getPorts().add(port);
        }

        return srv;
    }

    private WSDLPort parseServicePort(WSDL wsdl, Node node) {
        WSDLPort port = new WSDLPort();
        String name = WSDLUtils.getAttributeValue(node, "name");
        String binn = WSDLUtils.getAttributeValue(node, "binding");
        // The address is found by local name only, so soap:address, soap12:address and
        // http:address all supply the location.
        Node address = WSDLUtils.getFirstElementChildWithLocalName(node, "address");
        String loc = WSDLUtils.getAttributeValue(address, "location");

        port.setBindingName(binn);
        port.setLocation(loc);
        port.setName(new WSDLNamespaceAndName(wsdl.getTargetNamespace(), name));
        return port;
    }

    /**
     * The first child named operation gives the protocol details; getAttribute returns null when
     * that child is missing. Input, output and fault are found by walking all siblings, and
     * non-element nodes have no local name, so they match nothing.
     */
    private WSDLBindingOperation parseBindingOperation(WSDL wsdl, WSDLBinding bnd, Node operation) throws Exception {
        WSDLBindingOperation op = new WSDLBindingOperation(bnd);
        parseNamespaces(op, operation);
        parseName(wsdl, op, operation);
        Node soapOperation = WSDLUtils.getFirstElementChildWithLocalName(operation, "operation");
        String saa = getAttribute(soapOperation, "soapAction");
        // A missing or empty soapAction is stored as "". An operation with a location attribute,
        // as HTTP bindings have, gets its soapAction cleared to null instead.
        if (!StringUtils.isNullOrEmpty(saa)) {
            op.setSoapAction(saa);
        } else {
            op.setSoapAction("");
        }
        String style = getAttribute(soapOperation, "style");
        op.setStyle(style);
        String sar = getAttribute(soapOperation, "soapActionRequired");
        if (sar != null) op.setSoapActionRequired("true".equals(sar));

        String loc = getAttribute(soapOperation, "location");
        if (loc != null) {
            op.setLocation(loc);
            op.setSoapAction(null);
        }
        for (Node iof = WSDLUtils.getFirstElementChild(operation); iof != null; iof = iof.getNextSibling()) {
            String nn = iof.getLocalName();
            if ("input".equals(nn)) {
                WSDLBindingOperationIOF im = parseBindingOperationInputOutputFault(iof);
                op.setInput(im);
            }
            if ("output".equals(nn)) {
                WSDLBindingOperationIOF om = parseBindingOperationInputOutputFault(iof);
                op.setOutput(om);
            }
            if ("fault".equals(nn)) {
                WSDLBindingOperationIOF fm = parseBindingOperationInputOutputFault(iof);
                op.setFault(fm);
            }
        }
        return op;
    }

    private WSDLBindingOperationIOF parseBindingOperationInputOutputFault(Node iof) throws Exception {
        WSDLBindingOperationIOF im = new WSDLBindingOperationIOF();
        Node body = WSDLUtils.getFirstElementChildWithLocalName(iof, "body");
        Node fault = WSDLUtils.getFirstElementChildWithLocalName(iof, "fault");
        // If the input, output or fault has a fault child, that child's attributes are used as the
        // message body instead of a body child.
        WSDLBindingOperationIOF.MessageBody m = fault != null ? parseBindingOperationMessageBody(fault) : parseBindingOperationMessageBody(body);

        im.setBody(m);

        // Header children are read in order. The HTTP and MIME markers are then checked by local
        // name, whatever the namespace.
        List<Node> headers = WSDLUtils.getChildrenElements(iof, "header");
        for (Node header : headers) {
            WSDLBindingOperationIOF.MessageHeader h = parseBindingOperationMessageHeader(header);
            im.getHeaders().add(h);
        }

        Node ue = WSDLUtils.getFirstElementChildWithLocalName(iof, "urlEncoded");
        if (ue != null) {
            im.setUrlEncoded(true);
        }
        Node ur = WSDLUtils.getFirstElementChildWithLocalName(iof, "urlReplacement");
        if (ur != null) {
            im.setUrlReplacement(true);
        }
        Node ct = WSDLUtils.getFirstElementChildWithLocalName(iof, "content");
        if (ct != null) {
            im.setContentType(WSDLUtils.getAttributeValue(ct, "type"));
        }
        Node mx = WSDLUtils.getFirstElementChildWithLocalName(iof, "mimeXml");
        if (mx != null) {
            im.setMimeXml(WSDLUtils.getAttributeValue(mx, "Body"));
        }

        return im;
    }

    /**
     * Copies the body's parts, use and namespace as raw strings. The encodingStyle list is split
     * on whitespace and sorted, so order does not affect comparisons: "b a" becomes [a, b].
     */
    private WSDLBindingOperationIOF.MessageBody parseBindingOperationMessageBody(Node body) {
        String parts = WSDLUtils.getAttributeValue(body, "parts");
        String use = WSDLUtils.getAttributeValue(body, "use");
        String namespace = WSDLUtils.getAttributeValue(body, "namespace");
        String encodingStyle = WSDLUtils.getAttributeValue(body, "encodingStyle");
        WSDLBindingOperationIOF.MessageBody p = new WSDLBindingOperationIOF.MessageBody();
        p.parts = parts;
        p.use = use;
        p.namespace = namespace;
        if (encodingStyle != null) {
            String[] ess = encodingStyle.split("\\s+");
            Arrays.sort(ess);
            for (String es : ess) {
                // TODO: add check against known encoding styles?
                p.encodingStyle.add(es);
            }
        }
        return p;
    }

    /**
     * Same handling as a message body, plus the message and part that the header refers to.
     */
    private WSDLBindingOperationIOF.MessageHeader parseBindingOperationMessageHeader(Node header) {
        String message = WSDLUtils.getAttributeValue(header, "message");
        String part = WSDLUtils.getAttributeValue(header, "part");
        String use = WSDLUtils.getAttributeValue(header, "use");
        String encodingStyle = WSDLUtils.getAttributeValue(header, "encodingStyle");
        String namespace = WSDLUtils.getAttributeValue(header, "namespace");
        WSDLBindingOperationIOF.MessageHeader p = new WSDLBindingOperationIOF.MessageHeader();
        p.message = message;
        p.part = part;
        p.use = use;
        p.namespace = namespace;
        if (encodingStyle != null) {
            String[] ess = encodingStyle.split("\\s+");
            Arrays.sort(ess);
            for (String es : ess) {
                // TODO: add check against known encoding styles?
                p.encodingStyle.add(es);
            }
        }
        return p;
    }

    /**
     * Builds the abstract input, output and fault of a port type operation. Each records its
     * WS-Addressing metadata Action and a message QName resolved through the operation's
     * namespaces. Only a fault carries its own name, qualified with the WSDL target namespace.
     */
    private WSDLPortTypeOperation parsePortTypeOperation(WSDL wsdl, WSDLPortType portType, Node operation) {
        WSDLPortTypeOperation op = new WSDLPortTypeOperation(portType);
        parseNamespaces(op, operation);
        parseName(wsdl, op, operation);
        for (Node iof = WSDLUtils.getFirstElementChild(operation); iof != null; iof = iof.getNextSibling()) {
            String nn = iof.getLocalName();
            if ("input".equals(nn)) {
                WSDLPortTypeOperationIOF input = new WSDLPortTypeOperationIOF(op);
                input.setAction(getAttribute(iof, "http://www.w3.org/2007/05/addressing/metadata", "Action"));
                input.setMessage(new WSDLNamespaceAndName(getAttribute(iof, "message"), op));
                op.setInput(input);
            }
            if ("output".equals(nn)) {
                WSDLPortTypeOperationIOF output = new WSDLPortTypeOperationIOF(op);
                output.setAction(getAttribute(iof, "http://www.w3.org/2007/05/addressing/metadata", "Action"));
                output.setMessage(new WSDLNamespaceAndName(getAttribute(iof, "message"), op));
                op.setOutput(output);
            }
            if ("fault".equals(nn)) {
                WSDLPortTypeOperationIOF f = new WSDLPortTypeOperationIOF(op);
                f.setAction(getAttribute(iof, "http://www.w3.org/2007/05/addressing/metadata", "Action"));
                f.setMessage(new WSDLNamespaceAndName(getAttribute(iof, "message"), op));
                String nm = getAttribute(iof, "name");
                f.setName(new WSDLNamespaceAndName(wsdl.getTargetNamespace(), nm));
                op.setFault(f);
            }
        }
        return op;
    }

    /**
     * Null-safe lookup by qualified name: a null node, a node without attributes or a missing
     * attribute all give null.
     */
    private String getAttribute(Node node, String name) {
        if (node == null) return null;
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) return null;
        Node attr = attributes.getNamedItem(name);
        if (attr != null) {
            return attr.getNodeValue();
        } else {
            return null;
        }
    }

    /**
     * Unlike the two-argument form, this one expects a non-null node and looks the attribute up by
     * namespace and local name.
     */
    private String getAttribute(Node node, String namespace, String name) {
        Node attr = node.getAttributes().getNamedItemNS(namespace, name);
        if (attr != null) {
            return attr.getNodeValue();
        } else {
            return null;
        }
    }

    /**
     * Records each xmlns declaration on the node in the entity's namespace table. A prefixed one
     * such as xmlns:tns registers tns, and a bare xmlns registers the empty prefix as the default
     * namespace.
     */
    private void parseNamespaces(_WSDLEntity e, Node node) {
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            String name = attr.getNodeName();
            String val = attr.getNodeValue();
            if (name.startsWith("xmlns")) {
                String[] p = name.split(":", 2);
                if (p.length > 1) {
                    e.getNamespaces().addNamespace(p[1], val);
                } else {
                    e.getNamespaces().addNamespace("", val);
                }
            }
        }
    }

    /**
     * A name already holding "{" is parsed as a full {ns}name. Any other name is qualified with
     * the WSDL target namespace, so parseNamespaces(wsdl, doc) must run first. An entity without a
     * name attribute keeps whatever name it had.
     */
    private void parseName(WSDL wsdl, _WSDLEntity e, Node node) {
        String name = getAttribute(node, "name");
        if (name != null) {
            if (name.contains("{")) {
                e.setName(new WSDLNamespaceAndName(name));
            } else {
                e.setName(new WSDLNamespaceAndName(wsdl.getTargetNamespace(), name));
            }
        }
    }

    /**
     * Takes the target namespace and prefix declarations from the merged definitions element,
     * whose own attributes are not changed by the merge.
     */
    private void parseNamespaces(WSDL wsdl, Document wsdlDoc) {
        Node definitions = WSDLUtils.getFirstElementChild(wsdlDoc);
        wsdl.setTargetNamespace(getAttribute(definitions, "targetNamespace"));
        parseNamespaces(wsdl, definitions);
    }

    // TODO: move stuff from here???
    public WSDLNamespaceAndName findBindingOperationElementName(WSDLBindingOperation bindingOperation) {
        // Works only on a parsed model. It finds a port type operation whose name equals the
        // binding operation's name and looks up that operation's input message. The first such
        // operation whose input message exists returns the element of the message's first part. A
        // message with no parts throws IndexOutOfBoundsException, and no match returns null.
        WSDLBinding binding = (WSDLBinding) bindingOperation.getParent();
        WSDL wsdl = (WSDL) binding.getParent();
        List<WSDLPortType> portTypes = wsdl.getPortTypes();
        for (WSDLPortType portType : portTypes) {
            List<WSDLPortTypeOperation> pops = portType.getOperations();
            for (WSDLPortTypeOperation pop : pops) {
                if (pop.getName().equals(bindingOperation.getName())) {
                    WSDLPortTypeOperationIOF input = pop.getInput();
                    WSDLNamespaceAndName messageName = input.getMessage();
                    List<WSDLMessage> messages = wsdl.getMessages();
                    for (WSDLMessage m : messages) {
                        if (m.getName().equals(messageName)) {
                            List<WSDLMessagePart> parts = m.getParts();
                            WSDLMessagePart part = parts.get(0);
                            return part.getElement();
                        }
                    }
                }
            }

        }
        return null;
    }

    public IErrorReporter getErrorReporter() {
        return errorReporter;
    }

    /**
     * Replaces the reporter for later parsing; the WSDL built by parse() receives the reporter in
     * use when parse() starts.
     */
    public void setErrorReporter(IErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    /**
     * Must be called before parse(), which is the only place the registered files are read.
     */
    public void addSchemaFile(String userSeenName, File schemaFile) {
        schemaFiles.put(userSeenName, schemaFile);
    }


    /**
     * Turns a location into a path relative to topDir and returns that relative path, not the
     * resolved file; callers resolve it again against the same directory. If the normalized result
     * does not lie under topDir, it throws RuntimeException.
     */
    public static String fileName(File topDir, String sl) {
        int ss = sl.indexOf("//");
        if (ss >= 0) {
            int ss2 = sl.indexOf("/", ss + 2);
            if (ss2 >= 0) sl = sl.substring(ss2 + 1);
        }
        // A drive or scheme prefix ending in ":/" is then dropped: "C:/dir/x.xsd" gives
        // "dir/x.xsd".
        ss = sl.indexOf(":/");
        if (ss >= 0) sl = sl.substring(ss + 2);
        // Each run of characters other than letters, digits, underscore, dot, hyphen and slash
        // becomes one dot, so "my file.xsd" becomes "my.file.xsd". Dots stay, so ".." segments
        // survive until normalization.
        sl = sl.replaceAll("[^a-zA-Z0-9_\\.\\-\\/]+", ".");
        File wsdlFileDir = topDir.getAbsoluteFile().toPath().normalize().toFile();
        File finalFile = new File(wsdlFileDir, sl).toPath().normalize().toFile();
        // we should not allow ../../ hacks
        boolean underWsdlFileDir = false;
        // Walks up from the resolved file until its parent equals topDir. Example: "a/b.xsd"
        // checks topDir/a, then topDir, and succeeds. "../x.xsd" normalizes to a sibling of
        // topDir, so the walk reaches the root without a match.
        do {
            if (wsdlFileDir.equals(finalFile.getParentFile())) {
                underWsdlFileDir = true;
                break;
            }
            finalFile = finalFile.getParentFile();
        } while (finalFile != null);
        if (!underWsdlFileDir) {
            throw new RuntimeException("Relative reference outside of work directory");
        }
        return sl;
    }
}
