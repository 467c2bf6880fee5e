/*
 * Compares two JSON Schema trees keyword by keyword and builds a tree of ChangeItem nodes
 * describing each difference and its expected impact. The public diff entry point clears the
 * per-thread visited sets and hands the root node to compareObjects. compareObjects records items
 * for one pair of schema objects and recurses into nested schemas, properties, definitions,
 * dependencies and allOf/anyOf/oneOf/items lists. Where positions or keys do not line up, a helper
 * scores every candidate pair with a throwaway comparison, greedily pairs the closest ones, and
 * reports the rest as added or removed. The two ThreadLocal sets hold the ids and $ref targets on
 * the current recursion path, one set per side, so reference cycles stop the descent instead of
 * recursing forever.
 */
package com.syvenex.mockmotor.json.schema.diff;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.json.schema.JSONSchemaArray;
import com.syvenex.mockmotor.json.schema.JSONSchemaObject;
import com.syvenex.mockmotor.json.schema.JSONSchemaParser;
import com.syvenex.mockmotor.json.schema.JSONSchemaType;
import com.syvenex.mockmotor.json.schema.ReferenceResolver;
import com.syvenex.mockmotor.wsdldiff.Explanation;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;

/**
 * All methods are static, and the only shared state is the pair of ThreadLocal sets, so diffs
 * running on different threads do not see each other's visited entries.
 */
public class JSONSchemaDiff {
    /**
     * Holds the absolute ids, '#' URIs and $ref targets of the first schema that lie on the
     * current path from the root down to the object being compared. Entries are added on entry to
     * compareObjects and removed in its finally block, so a target reached again in a sibling
     * branch is not mistaken for a loop.
     */
    private static ThreadLocal<Set<String>> visitedRefs1 = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            return new HashSet<>();
        }
    };

    /**
     * Same bookkeeping as visitedRefs1, kept separately for the second schema because the two
     * trees resolve their references independently.
     */
    private static ThreadLocal<Set<String>> visitedRefs2 = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            return new HashSet<>();
        }
    };

    /**
     * Entry point for a named comparison, where name1 and name2 label the root item. Each call
     * empties both visited sets first, so the run starts with no visited entries on this thread.
     */
    public static ChangeItem diff(JSONSchemaParser parser1, JSONSchemaParser parser2,
            String name1, String name2,
            JSONSchemaObject jso1, JSONSchemaObject jso2) {

        // The root starts as NO_CHANGE with an empty key, and compareObjects attaches all findings
        // beneath it.
        ChangeItem top = new ChangeItem("", name1, name2, Explanation.NONE, null, null, ChangeItem.ChangeType.NO_CHANGE);
        visitedRefs1.get().clear();
        visitedRefs2.get().clear();
        compareObjects(top, parser1, parser2, jso1, jso2);
        // Impact is worked out only after the whole tree has been built, starting at the root with
        // a null argument.
        top.calculateDirectionalImpact(null);
        return top;
    }

    /**
     * Convenience overload that leaves the root item unnamed.
     */
    public static ChangeItem diff(JSONSchemaParser parser1, JSONSchemaParser parser2,
            JSONSchemaObject jso1, JSONSchemaObject jso2) {
        return diff(parser1, parser2, null, null, jso1, jso2);
    }

    /**
     * Compares one pair of schema objects, attaches the resulting items to top, and returns the
     * node that later items were added to. The order matters: ids and '#' URIs are registered
     * before $ref is followed, so a reference back to an ancestor is caught. Annotations ($schema,
     * title, description, $comment) are read from the referencing objects, while every other
     * keyword is read from the resolved targets. If either object is null, nothing is recorded and
     * top is returned as is.
     */
    private static ChangeItem compareObjects(ChangeItem top, JSONSchemaParser parser1, JSONSchemaParser parser2,
            JSONSchemaObject jso1, JSONSchemaObject jso2) {

        // These hold whatever this call adds to the visited sets; the finally block removes
        // exactly the non-null ones, so each call undoes only its own entries.
        String absoluteID1 = null, absoluteID2 = null;
        String absoluteRef1 = null, absoluteRef2 = null;
        String hashID1 = null, hashID2 = null;
        try {
            // A missing side gives no detail here; presence shows only through items the caller
            // adds, such as the exists() checks made before each nested call.
            if ((jso1 == null) || (jso2 == null)) {
                return top;
            }

            // Check if id exists:
            if (jso1.getId() != null) {
                // The absolute form is what gets registered and compared, so ids written relative
                // to different bases can still be recognised as the same id.
                absoluteID1 = jso1.getAbsoluteId();
                visitedRefs1.get().add(absoluteID1);
            }

            if (jso2.getId() != null) {
                absoluteID2 = jso2.getAbsoluteId();
                visitedRefs2.get().add(absoluteID2);
            }

            // The $id item compares the absolute ids and treats a change as breaking; the written
            // ids are passed along for display.
            ChangeItem prop = ChangeItem.check("$id", absoluteID1, absoluteID2, "ID change can break the referencing schemas",
                            jso1.getId(), jso2.getId(), ChangeType.breaking());
            // When no parent node is supplied, the $id item itself becomes the node that
            // everything else hangs from.
            if (top == null) {
                top = prop;
            } else {
                top.add(prop);
            }

            //Make a non-breaking message if the absolute addresses are identical but the written IDs differ:
            if (ChangeItem.ChangeType.NO_CHANGE.equals(prop.changeTypes[0]) && !StringUtils.isEqual(jso1.getId(), jso2.getId())) {
                // Example: ids "a.json" and "./a.json" that resolve to the same absolute id give
                // NO_CHANGE above, and this forced NOT_BREAKING item still shows the difference in
                // spelling.
                ChangeItem idc = ChangeItem.forceChange("$id", jso1.getId(), jso2.getId(), "ID is written differently, but it is the same ID",
                        absoluteID1, absoluteID2, ChangeType.NOT_BREAKING);
                top.add(idc);
            }

            //We need the resolved objects, so we need to know the references. We'll use the resolved for everything except $ref
            JSONSchemaObject jso1resolved = jso1, jso2resolved = jso2;
            // Only the absolute reference is registered and compared; the raw ref string is kept
            // for resolution and display.
            String ref1 = jso1.getRef();
            if (ref1 != null) {
                absoluteRef1 = jso1.getAbsoluteRef();
            }

            String ref2 = jso2.getRef();
            if (ref2 != null) {
                absoluteRef2 = jso2.getAbsoluteRef();
            }

            // Check hash circular refs but only if the object is at the root or has a base id:
            if ((jso1.getParent() == null) || ReferenceResolver.isBaseId(jso1.getId())) {
                // Roots and objects with a base id are also registered under their '#' URI, so a
                // $ref aimed at such an object's '#' form is found in the visited set while that
                // object is still on the path.
                hashID1 = parser1.absoluteURI(jso1, "#");
                visitedRefs1.get().add(hashID1);
            }

            if ((jso2.getParent() == null) || ReferenceResolver.isBaseId(jso2.getId())) {
                hashID2 = parser1.absoluteURI(jso2, "#");
                visitedRefs2.get().add(hashID2);
            }

            // Handle $ref:
            if (ref1 != null) {
                // Checked before adding: a target already in the set belongs to this object's
                // ancestors or its own id, so following it would recurse without end.
                Set<String> visited = visitedRefs1.get();
                if (visited.contains(absoluteRef1)) {
                    ChangeItem sid = ChangeItem.forceChange("looping ref", absoluteRef1, absoluteRef2,
                            "This $ref feels like looping. I won't go in there.",
                            absoluteRef1, absoluteRef2, ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
                    top.add(sid);
                    // Clearing the variable keeps the finally block from removing an entry that an
                    // outer call added and still needs for its own loop check.
                    absoluteRef1 = null;
                    return top;
                }

                // Registered before resolving, so any self-reference found deeper down hits this
                // entry.
                visited.add(absoluteRef1);
                // If resolution fails, the error goes to the first parser's reporter and a
                // MAYBE_BREAKING_NOT_ENOUGH_INFO item replaces all further comparison of this
                // pair. absoluteRef1 stays set, so the finally block still unregisters it.
                jso1resolved = parser1.resolveReference(jso1, ref1);
                if (jso1resolved == null) {
                    //we need to report that this cannot be found:
                    parser1.getErrorReporter().report(ErrorType.CANNOT_FIND_SCHEMA, ref1 + ": can't find $ref target", ref1);
                    ChangeItem sid = ChangeItem.check("cant-resolve-ref", ref1, null, "Can't resolve this $ref",
                            absoluteRef1, absoluteRef2, ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
                    top.add(sid);
                    return top;
                }
            }

            if (ref2 != null) {
                Set<String> visited = visitedRefs2.get();
                // Same loop check for the second schema. If the first side was already resolved,
                // its ref entry stays set and is removed in the finally block.
                if (visited.contains(absoluteRef2)) {
                    ChangeItem sid = ChangeItem.forceChange("looping ref", absoluteRef1, absoluteRef2, 
                            "This $ref feels like looping. I won't go in there.",
                            absoluteRef1, absoluteRef2, ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
                    top.add(sid);
                    // As on the first side, the entry belongs to an ancestor call and must survive
                    // this return.
                    absoluteRef2 = null;
                    return top;
                }
                
                visited.add(absoluteRef2);
                jso2resolved = parser2.resolveReference(jso2, ref2);
                if (jso2resolved == null) {
                    //we need to report that this cannot be found:
                    parser2.getErrorReporter().report(ErrorType.CANNOT_FIND_SCHEMA, ref2 + ": can't find $ref target", ref2);
                    ChangeItem sid = ChangeItem.check("cant-resolve-ref", null, ref2, "Can't resolve this $ref",
                            absoluteRef1, absoluteRef2, ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO);
                    top.add(sid);
                    return top;
                }
            }
            // The reference text itself is reported as NOT_BREAKING because the target's keywords
            // are compared below anyway.
            ChangeItem ref = ChangeItem.check("ref", absoluteRef1, absoluteRef2,
                    "The $ref is just a pointer. The schema's properties are compared separately.",
                    ref1, ref2, ChangeType.NOT_BREAKING);
            top.add(ref);
            // Once either side uses $ref, the ref item becomes the parent of everything added from
            // here on, so the resolved target's differences appear nested under the reference.
            if ((absoluteRef1 != null) || (absoluteRef2 != null)) {
                top = ref;
            }


            // These four annotation keywords come from the unresolved objects, so a title on the
            // referencing object is compared rather than one on its target.
            ChangeItem sschema = ChangeItem.check("$schema", jso1.getSchema(), jso2.getSchema(), "This change probably won't break anything", ChangeType.NOT_BREAKING);
            top.add(sschema);

            ChangeItem title = ChangeItem.check("title", jso1.getTitle(), jso2.getTitle(), "Just a human-readable title change. Computers do not care.", ChangeType.NOT_BREAKING);
            top.add(title);

            ChangeItem description = ChangeItem.check("description", jso1.getDescription(), jso2.getDescription(), "More details for humans. Computes do without.", ChangeType.NOT_BREAKING);
            top.add(description);

            ChangeItem scomment = ChangeItem.check("$comment", jso1.getComment(), jso2.getComment(), "For when title and description is not enough.", ChangeType.NOT_BREAKING);
            top.add(scomment);

            // From here on, every keyword is read from the resolved objects.
            List<JSONSchemaType> type1 = jso1resolved.getType();
            List<JSONSchemaType> type2 = jso2resolved.getType();

            // Sorting makes the type lists order-independent: [string, null] and [null, string]
            // end up in the same order and compare as equal.
            Collections.sort(type1);
            Collections.sort(type2);

            //We're treating these as order-indpendent structures
            ChangeItem type = ChangeItem.check("type", type1, type2, Explanation.TYPE_MISMATCH, ChangeType.breaking());
            top.add(type);

            // A changed default counts as breaking, with the quoted draft 7 text as the
            // explanation.
            ChangeItem def = ChangeItem.check("default", jso1resolved.getDefault(), jso2resolved.getDefault(), "\"draft 7, 10.2. ... It is RECOMMENDED that a default value be valid against the associated schema.\" Hence, it can also contain a non-valid value. The implementations can be wary to use it, and so its impact is questionable.",
                    ChangeType.breaking());
            top.add(def);

            
            // Covers schemas written as the plain literal true or false.
            Boolean bs1 = jso1resolved.getBooleanSchema();
            Boolean bs2 = jso2resolved.getBooleanSchema();
            ChangeItem bs = ChangeItem.check("(boolean schema)", bs1, bs2, "Schema defined as true or false", ChangeType.breaking());
            top.add(bs);

            // Examples are compared as an unordered array, and changes to them are only ever
            // counted as NOT_BREAKING.
            compareExamples(top, parser1, parser2, jso1resolved, jso2resolved);

            ChangeItem ro = ChangeItem.check("readOnly", jso1resolved.getReadOnly(), jso2resolved.getReadOnly(), (String) null, ChangeType.breaking());
            top.add(ro);

            ChangeItem wo = ChangeItem.check("writeOnly", jso1resolved.getWriteOnly(), jso2resolved.getWriteOnly(), (String) null, ChangeType.breaking());
            top.add(wo);

            ChangeItem ce = ChangeItem.check("contentEncoding", jso1resolved.getContentEncoding(), jso2resolved.getContentEncoding(), (String) null, ChangeType.breaking());
            top.add(ce);

            ChangeItem cmt = ChangeItem.check("contentMediaType", jso1resolved.getContentMediaType(), jso2resolved.getContentMediaType(), (String) null, ChangeType.breaking());
            top.add(cmt);

            // Properties, definitions and enums each add their own subtree, and each adds nothing
            // when both sides lack the keyword.
            compareProperties(top, parser1, parser2, jso1resolved, jso2resolved);

            compareDefinitions(top, parser1, parser2, jso1resolved, jso2resolved);

            compareEnums(top, parser1, parser2, jso1resolved, jso2resolved);

            ChangeItem c = ChangeItem.check("const", jso1resolved.getConst(), jso2resolved.getConst(), (String) null, ChangeType.breaking());
            top.add(c);
            // Numeric constraints go through compareInteger, which always labels a change as
            // breaking.
            compareInteger(top, "multipleOf", jso1resolved.getMultipleOf(), jso2resolved.getMultipleOf(), ChangeType.breaking());
            compareInteger(top, "maximum", jso1resolved.getMaximum(), jso2resolved.getMaximum(), ChangeType.breaking());
            compareInteger(top, "exclusiveMaximum", jso1resolved.getExclusiveMaximum(), jso2resolved.getExclusiveMaximum(), ChangeType.breaking());
            compareInteger(top, "minimum", jso1resolved.getMinimum(), jso2resolved.getMinimum(), ChangeType.breaking());
            compareInteger(top, "exclusiveMinimum", jso1resolved.getExclusiveMinimum(), jso2resolved.getExclusiveMinimum(), ChangeType.breaking());
            compareInteger(top, "maxLength", jso1resolved.getMaxLength(), jso2resolved.getMaxLength(), ChangeType.breaking());
            compareInteger(top, "minLength", jso1resolved.getMinLength(), jso2resolved.getMinLength(), ChangeType.breaking());

            c = ChangeItem.check("pattern", jso1resolved.getPattern(), jso2resolved.getPattern(), (String) null, ChangeType.breaking());
            top.add(c);

            compareInteger(top, "maxItems", jso1resolved.getMaxItems(), jso2resolved.getMaxItems(), ChangeType.breaking());
            compareInteger(top, "minItems", jso1resolved.getMinItems(), jso2resolved.getMinItems(), ChangeType.breaking());

            c = ChangeItem.check("uniqueItems", jso1resolved.getUniqueItems(), jso2resolved.getUniqueItems(), (String) null, ChangeType.breaking());
            top.add(c);

            compareItems(top, parser1, parser2, jso1resolved, jso2resolved);

            JSONSchemaObject aio1 = jso1resolved.getAdditionalItems();
            JSONSchemaObject aio2 = jso2resolved.getAdditionalItems();

            // The item checks only presence; the following recursive call compares the subschemas
            // themselves under it and records nothing when either side is missing.
            c = ChangeItem.check("additionalItems", exists(aio1), exists(aio2), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, aio1, aio2);

            JSONSchemaObject contains1 = jso1resolved.getContains();
            JSONSchemaObject contains2 = jso2resolved.getContains();

            c = ChangeItem.check("contains", exists(contains1), exists(contains2), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, contains1, contains2);

            compareInteger(top, "maxProperties", jso1resolved.getMaxProperties(), jso2resolved.getMaxProperties(), ChangeType.breaking());
            compareInteger(top, "minProperties", jso1resolved.getMinProperties(), jso2resolved.getMinProperties(), ChangeType.breaking());

            compareRequired(top, parser1, parser2, jso1resolved, jso2resolved);

            comparePatternProperties(top, parser1, parser2, jso1resolved, jso2resolved);

            JSONSchemaObject ap1 = jso1resolved.getAdditionalProperties();
            JSONSchemaObject ap2 = jso2resolved.getAdditionalProperties();

            c = ChangeItem.check("additionalProperties", exists(ap1), exists(ap2), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, ap1, ap2);

            JSONSchemaObject pn1 = jso1resolved.getPropertyNames();
            JSONSchemaObject pn2 = jso2resolved.getPropertyNames();

            c = ChangeItem.check("propertyNames", exists(pn1), exists(pn2), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, pn1, pn2);

            compareDependencies(top, parser1, parser2, jso1resolved, jso2resolved);

            c = ChangeItem.check("if", exists(jso1resolved.getIf()), exists(jso2resolved.getIf()), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, jso1resolved.getIf(), jso2resolved.getIf());

            c = ChangeItem.check("then", exists(jso1resolved.getThen()), exists(jso2resolved.getThen()), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, jso1resolved.getThen(), jso2resolved.getThen());

            c = ChangeItem.check("else", exists(jso1resolved.getElse()), exists(jso2resolved.getElse()), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, jso1resolved.getElse(), jso2resolved.getElse());

            // These three lists are matched by content similarity rather than by position, so
            // reordering the alternatives does not by itself show up as a change.
            compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(top, "allOf", parser1, parser2, jso1resolved.getAllOf(), jso2resolved.getAllOf());
            compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(top, "anyOf", parser1, parser2, jso1resolved.getAnyOf(), jso2resolved.getAnyOf());
            compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(top, "oneOf", parser1, parser2, jso1resolved.getOneOf(), jso2resolved.getOneOf());

            c = ChangeItem.check("not", exists(jso1resolved.getNot()), exists(jso2resolved.getNot()), (String) null, ChangeType.breaking());
            top.add(c);
            compareObjects(c, parser1, parser2, jso1resolved.getNot(), jso2resolved.getNot());

            c = ChangeItem.check("format", jso1resolved.getFormat(), jso2resolved.getFormat(), (String) null, ChangeType.breaking());
            top.add(c);

            // On normal return, top is the node passed in, the $id item when none was passed, or
            // the ref item when a $ref was present.
            return top;
        } finally {
            // Runs on every exit path, including the early returns and exceptions, so the visited
            // sets always return to their state before this call.
            if (absoluteID1 != null) {
                visitedRefs1.get().remove(absoluteID1);
            }

            if (absoluteID2 != null) {
                visitedRefs2.get().remove(absoluteID2);
            }

            if (absoluteRef1 != null) {
                visitedRefs1.get().remove(absoluteRef1);
            }

            if (absoluteRef2 != null) {
                visitedRefs2.get().remove(absoluteRef2);
            }

            if (hashID1 != null) {
                visitedRefs1.get().remove(hashID1);
            }

            if (hashID2 != null) {
                visitedRefs2.get().remove(hashID2);
            }
        }
    }

    /**
     * Delegates to the similarity matcher, so an items list is paired by content instead of by
     * index.
     */
    private static void compareItems(ChangeItem prop, 
            JSONSchemaParser parser1, JSONSchemaParser parser2, 
            JSONSchemaObject jso1, JSONSchemaObject jso2) {
        
        //Compare these as order-independent ones, though they are not:
        compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(prop, "items", parser1, parser2,
                jso1.getItems(), jso2.getItems());
    }
    
    /**
     * Thin wrapper that compares the examples arrays element by element through compareJSONArray,
     * using NOT_BREAKING as the change type.
     */
    private static void compareExamples(ChangeItem prop, 
            JSONSchemaParser parser1, JSONSchemaParser parser2, 
            JSONSchemaObject jso1, JSONSchemaObject jso2) {

        JSONArray examples1 = jso1.getExamples();
        JSONArray examples2 = jso2.getExamples();
        compareJSONArray(prop, "examples", examples1, examples2, ChangeType.NOT_BREAKING);
    }

    /**
     * A required list is compared as an unordered set of names, and each name that disappears or
     * appears becomes its own breaking item. For example, required [a, b] against [b, c] reports
     * "[0]" removed for a and "[1]" added for c, and the size item shows no change.
     */
    private static void compareRequired(ChangeItem prop, 
            JSONSchemaParser parser1, JSONSchemaParser parser2, 
            JSONSchemaObject jso1, JSONSchemaObject jso2) {

        JSONArray required1 = jso1.getRequired();
        JSONArray required2 = jso2.getRequired();
        compareJSONArray(prop, "required", required1, required2, ChangeType.breaking());
    }
    
    /**
     * Compares two raw JSON arrays regardless of element order and uses the types in ct for every
     * item it creates. The indices in reported keys refer to each element's position in its own
     * array.
     */
    private static void compareJSONArray(ChangeItem prop, String name, 
            JSONArray array1, JSONArray array2, ChangeType ... ct) {
        
        // When both arrays are absent, nothing is recorded at all, not even an existence item.
        if ((array1 == null) && (array2 == null)) {
            return;
        }
        
        // When both are present, a node for the array is added, with a size item and one item per
        // unmatched element beneath it.
        if ((array1 != null) && (array2 != null)) {
            ChangeItem item = ChangeItem.check(name, exists(array1), exists(array1));
            prop.add(item);
            
            // The size item catches differences in duplicates that the matching below ignores: [x,
            // x] against [x] matches every element, so only the size 2 vs 1 shows a change.
            ChangeItem size = ChangeItem.check("size", array1.size(), array2.size(), Explanation.NOT_WIRE_FORMAT, ct);
            item.add(size);
            
            // One flag per element, false until an equal element is found on the other side.
            List<Boolean> matched1 = new ArrayList<>();
            for (int i = 0; i < array1.size(); i++) {
                matched1.add(false);
            }
            
            List<Boolean> matched2 = new ArrayList<>();
            for (int i = 0; i < array2.size(); i++) {
                matched2.add(false);
            }
            
            // Removing the stable things here:
            for (int i = 0; i < array1.size(); i++) {
                Object o1 = array1.get(i);
                // Null elements are replaced by the NULL_VALUE sentinel, so equals can be called
                // on them and two nulls count as equal.
                if (o1 == null) {
                    o1 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                }
                
                for (int j = 0; j < array2.size(); j++) {
                    Object o2 = array2.get(j);
                    if (o2 == null) {
                        o2 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                    }

                    // Each element is marked matched by the first equal element on the other side,
                    // even one already matched, so matching is by value rather than one-to-one.
                    // The second pass repeats this from the second array's side.
                    if (o1.equals(o2)) {
                        matched1.set(i, true);
                        matched2.set(j, true);
                        break;
                    }
                }
            }
            
            //order-indepenent:
            for (int i = 0; i < array2.size(); i++) {
                Object o2 = array2.get(i);
                if (o2 == null) {
                    o2 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                }

                for (int j = 0; j < array1.size(); j++) {
                    Object o1 = array1.get(j);
                    if (o1 == null) {
                        o1 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                    }

                    if (o1.equals(o2)) {
                        matched2.set(i, true);
                        matched1.set(j, true);
                        break;
                    }
                }
            }
            
            // Elements of the first array with no equal counterpart are reported as removed, keyed
            // by their index in that array.
            for (int i = 0; i < matched1.size(); i++) {
                if (matched1.get(i) == false) {
                    Object v = array1.get(i);
                    if (v == null) {
                        v = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                    }

                    ChangeItem val = ChangeItem.check("[" + i + "]", v, null, (String) null, ct);
                    item.add(val);
                }
            }

            // Elements of the second array with no equal counterpart are reported as added, keyed
            // by their index in that array.
            for (int i = 0; i < matched2.size(); i++) {
                if (matched2.get(i) == false) {
                    Object v = array2.get(i);
                    if (v == null) {
                        v = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                    }
                    
                    ChangeItem val = ChangeItem.check("[" + i + "]", null, v, (String) null, ct);
                    item.add(val);
                }
            }
            return;
        }
        
        // Exactly one side has the array, so only its presence or absence is recorded.
        ChangeItem o = ChangeItem.check(name, exists(array1), exists(array2), (String)null, ct);
        prop.add(o);
    }

    /**
     * Compares enum lists. It records nothing when both are absent and a breaking presence item
     * when only one side has a list; otherwise it compares the values under an "enum" node.
     */
    private static void compareEnums(ChangeItem prop,
            JSONSchemaParser parser1, JSONSchemaParser parser2, JSONSchemaObject jso1, JSONSchemaObject jso2) {
        JSONSchemaArray enum1 = jso1.getEnum();
        JSONSchemaArray enum2 = jso2.getEnum();

        if ((enum1 == null) && (enum2 == null)) {
            return;
        }

        if ((enum1 != null) && (enum2 != null)) {
            ChangeItem en = ChangeItem.check("enum", exists(enum1), exists(enum2));
            prop.add(en);
            
            // Passing isEnum as true skips the size item and enables the sorted-string shortcut.
            compareJSONSchemaArraysPositionIndependent(en, "enum", parser1, parser2, enum1, enum2, true);
            return;
        }
        
        ChangeItem o = ChangeItem.check("enum", exists(enum1), exists(enum2), (String)null, ChangeType.breaking());
        prop.add(o);
    }
    
    /**
     * Compares two schema arrays as unordered collections and adds the results directly under
     * prop. When isEnum is false, a breaking size item comes first, and every difference found
     * here is breaking.
     */
    private static void compareJSONSchemaArraysPositionIndependent(ChangeItem prop, 
            String name, JSONSchemaParser parser1, JSONSchemaParser parser2, 
            JSONSchemaArray arr1, JSONSchemaArray arr2, boolean isEnum) {
        
        if (isEnum == false) {
            ChangeItem size = ChangeItem.check("size", arr1.size(), arr2.size(), (String)null, ChangeType.breaking());
            prop.add(size);
        }
        
        //Optimize for likely primitive things up to 100 elements:
        if (isEnum && (arr1.size() + arr2.size() <= 100)) {
            // The shortcut applies only if the two arrays together hold at most 100 elements and
            // every element is a String, Number or Boolean. A null or nested value switches to the
            // element-by-element matching below.
            boolean onlyPrimitives = true;
            ArrayList al1 = new ArrayList<>();

            for (int i = 0; i < arr1.size(); i++) {
                Object o = arr1.get(i);
                al1.add(o);
                if ((o instanceof String) || (o instanceof Number) || (o instanceof Boolean)) {
                    //ok
                } else {
                    onlyPrimitives = false;
                    break;
                }
            }

            ArrayList al2 = new ArrayList<>();
            // The second array is inspected only if the first one qualified.
            if (onlyPrimitives) {
                for (int i = 0; i < arr2.size(); i++) {
                    Object o = arr2.get(i);
                    al2.add(o);
                    if ((o instanceof String) || (o instanceof Number) || (o instanceof Boolean)) {
                        //ok
                    } else {
                        onlyPrimitives = false;
                        break;
                    }
                }
            }
            
            if (onlyPrimitives) {
                //convert to string, sort, compare.
                List<String> as1 = toStringArray(al1);
                // Values are compared as text, so the number 1 and the string "1" look the same
                // here.
                List<String> as2 = toStringArray(al2);
                
                // Sorting makes order irrelevant: enum [b, a] against [a, b] gives "[a, b]" on
                // both sides and no change. [a, b] against [a, c] gives one breaking "values" item
                // showing both lists.
                Collections.sort(as1);
                Collections.sort(as2);
                
                ChangeItem vals = ChangeItem.check("values", as1.toString(), as2.toString(), (String)null, ChangeType.breaking());
                prop.add(vals);

                return;
            }
        }

        // General path, using the same pairing scheme as compareJSONArray: flags start false and
        // are set by the first equal element on the other side.
        List<Boolean> matched1 = new ArrayList<>();
        for (int i = 0; i < arr1.size(); i++) {
            matched1.add(false);
        }

        List<Boolean> matched2 = new ArrayList<>();
        for (int i = 0; i < arr2.size(); i++) {
            matched2.add(false);
        }

        // Removing the stable things here:
        for (int i = 0; i < arr1.size(); i++) {
            Object o1 = arr1.get(i);
            if (o1 == null) {
                o1 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
            }

            for (int j = 0; j < arr2.size(); j++) {
                Object o2 = arr2.get(j);
                if (o2 == null) {
                    o2 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                }

                // Because matching uses equals, duplicates are absorbed: [a, a] against [a] leaves
                // nothing unmatched, and for enums no size item reports the count.
                if (o1.equals(o2)) {
                    matched1.set(i, true);
                    matched2.set(j, true);
                    break;
                }
            }
        }

        //order-indepenent:
        for (int i = 0; i < arr2.size(); i++) {
            Object o2 = arr2.get(i);
            if (o2 == null) {
                o2 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
            }

            for (int j = 0; j < arr1.size(); j++) {
                Object o1 = arr1.get(j);
                if (o1 == null) {
                    o1 = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                }

                if (o1.equals(o2)) {
                    matched2.set(i, true);
                    matched1.set(j, true);
                    break;
                }
            }
        }

        for (int i = 0; i < matched1.size(); i++) {
            if (matched1.get(i) == false) {
                Object v = arr1.get(i);
                if (v == null) {
                    v = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                }

                // Leftover elements become removed and added items, keyed by their index in their
                // own array.
                ChangeItem val = ChangeItem.check("[" + i + "]", v, null, (String) null, ChangeType.breaking());
                prop.add(val);
            }
        }

        for (int i = 0; i < matched2.size(); i++) {
            if (matched2.get(i) == false) {
                Object v = arr2.get(i);
                if (v == null) {
                    v = JSONSchemaObject.NULL_VALUE.NULL_VALUE;
                }

                ChangeItem val = ChangeItem.check("[" + i + "]", null, v, (String) null, ChangeType.breaking());
                prop.add(val);
            }
        }
    }
    
    /**
     * Builds a new list with each element converted by string concatenation, so a null would
     * become "null"; the caller passes only strings, numbers and booleans.
     */
    private static List<String> toStringArray(ArrayList al1) {
        ArrayList<String> al = new ArrayList<>();
        for (Object o : al1) {
            al.add("" + o);
        }
        return al;
    }
    
    /**
     * Records one numeric keyword as a check item and treats any difference as breaking.
     */
    private static void compareInteger(ChangeItem prop, String name, Integer i1, Integer i2, ChangeType[] ct) {
        ChangeItem c = ChangeItem.check(name, i1, i2, (String)null, ChangeType.breaking());
        prop.add(c);
    }
    
    /**
     * Compares the dependencies maps key by key: first the first schema's keys in sorted order,
     * then the keys found only in the second schema, also sorted, so the output order is stable.
     * Each key's schema list is matched by similarity, and a key present on only one side shows up
     * as an existence change from that matcher.
     */
    private static void compareDependencies(ChangeItem top, 
            JSONSchemaParser parser1, JSONSchemaParser parser2, 
            JSONSchemaObject jso1, JSONSchemaObject jso2) {
        
        Map<String, JSONSchemaArray<JSONSchemaObject>> d1 = jso1.getDependencies();
        Map<String, JSONSchemaArray<JSONSchemaObject>> d2 = jso2.getDependencies();
        
        if ((d1 == null) && (d2 == null)) {
            return;
        }
        
        if ((d1 != null) && (d2 != null)) {
            ChangeItem dependencies = ChangeItem.check("dependencies", exists(d1), exists(d2));
            top.add(dependencies);

            // Remembers the keys handled in the first pass so that shared keys are not compared
            // twice.
            HashSet<String> knownProperties = new HashSet<>();

            List<String> keys1 = new ArrayList<>(d1.keySet());
            Collections.sort(keys1);
            for (String key1 : keys1) {
                JSONSchemaArray<JSONSchemaObject> o1 = d1.get(key1);
                JSONSchemaArray<JSONSchemaObject> o2 = d2.get(key1);

                compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(dependencies, key1, parser1, parser2, o1, o2);
                knownProperties.add(key1);
            }

            List<String> keys2 = new ArrayList<>(d2.keySet());
            Collections.sort(keys2);

            for (String key2 : keys2) {
                if (knownProperties.contains(key2)) {
                    continue;
                }

                JSONSchemaArray<JSONSchemaObject> o2 = d2.get(key2);
                JSONSchemaArray<JSONSchemaObject> o1 = d1.get(key2);

                compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(dependencies, key2, parser1, parser2, o1, o2);
            }
            return;
        }
        
        // Only one side has dependencies, so a single breaking presence item is recorded.
        ChangeItem o = ChangeItem.check("dependencies", exists(d1), exists(d2), (String)null, ChangeType.breaking());
        top.add(o);
    }
    
    /**
     * Pairs the schemas of two lists by similarity instead of position and adds the results under
     * a node called name. Every pair is first scored with distanceRatio on a throwaway comparison.
     * Then the closest pair at or under 0.5 is taken round after round, each with its own item and
     * a full comparison below it, until no pair qualifies. Leftover elements are reported as
     * removed or added.
     */
    private static void compareJSONSchemaArrayOfJSONSchemaObjectPositionIndependent(ChangeItem top, String name,
            JSONSchemaParser parser1, JSONSchemaParser parser2,
            JSONSchemaArray<JSONSchemaObject> o1, JSONSchemaArray<JSONSchemaObject> o2) {
        
        // The node for the list is always added, even when both lists are absent; a list present
        // on only one side yields just this breaking existence item.
        ChangeItem key = ChangeItem.check(name, exists(o1), exists(o2), (String) null, ChangeType.breaking());
        top.add(key);

        if ((o1 != null) && (o2 != null)) {
            // Rows index the first list and columns the second; -1 marks a pair that is no longer
            // available.
            double distances[][] = new double[o1.size()][o2.size()];
            for (int i = 0; i < o1.size(); i++) {
                for (int j = 0; j < o2.size(); j++) {
                    distances[i][j] = -1;
                }
            }

            boolean[] matched1 = new boolean[o1.size()];
            boolean[] matched2 = new boolean[o2.size()];

            for (int i = 0; i < o1.size(); i++) {
                JSONSchemaObject it1 = o1.get(i);

                for (int j = 0; j < o2.size(); j++) {
                    JSONSchemaObject it2 = o2.get(j);
                    // The dummy root collects the changes of a trial comparison so they can be
                    // measured, and it is never attached to the result. The trial still runs the
                    // full compareObjects, including any error reporting for unresolvable
                    // references.
                    ChangeItem dummy = new ChangeItem("dummy", null, null, Explanation.NONE, null, null, ChangeType.NO_CHANGE);
                    JSONSchemaDiff.compareObjects(dummy, parser1, parser2, it1, it2);
                    distances[i][j] = ChangeItem.distanceRatio(dummy);
                }
            }

            // Greedy selection: each round picks the lowest remaining distance. With distances 0.1
            // for (0,1) and 0.3 for (0,0), element 0 of the first list is paired with element 1 of
            // the second.
            for (;;) {
                boolean found = false; //if no new value is found, don't loop
                double min = Double.MAX_VALUE;
                int ii = 0;
                int jj = 0;
                for (int i = 0; i < o1.size(); i++) {
                    for (int j = 0; j < o2.size(); j++) {
                        double d = distances[i][j];
                        // Taken pairs (-1) and pairs more than half different are skipped, so
                        // weakly similar elements are reported as added and removed rather than
                        // forced into a pair.
                        if ((d < 0) || (d > 0.5d)) {
                            continue; // value considered as ignored
                        }

                        if (d < min) {
                            found = true;
                            ii = i;
                            jj = j;
                            min = d;
                        }
                    }
                }

                if (!found) {
                    // Reporting the not-matched elements:
                    for (int i = 0; i < o1.size(); i++) {
                        if (matched1[i] == false) {
                            JSONSchemaObject jso1 = o1.get(i);
                            // A null list element has no human-readable id, so it is shown under
                            // the key "null".
                            if (jso1 == null) {
                                ChangeItem nul = ChangeItem.check("null", EXISTENCE.MOCKMOTOR_DIFF_EXISTS, 
                                        EXISTENCE.MOCKMOTOR_DIFF_DOESNT_EXIST, (String)null, ChangeType.breaking());
                                key.add(nul);
                            } else {
                                ChangeItem c = ChangeItem.check(jso1.toHumanIDString(), exists(jso1), exists(null),
                                                (String) null, ChangeType.breaking());
                                key.add(c);
                            }
                        }
                    }

                    for (int j = 0; j < o2.size(); j++) {
                        if (matched2[j] == false) {
                            JSONSchemaObject jso2 = o2.get(j);
                            if (jso2 == null) {
                                ChangeItem nul = ChangeItem.check("null", EXISTENCE.MOCKMOTOR_DIFF_DOESNT_EXIST, 
                                        EXISTENCE.MOCKMOTOR_DIFF_EXISTS, (String)null, ChangeType.breaking());
                                key.add(nul);
                            } else {
                                ChangeItem c = ChangeItem.check(jso2.toHumanIDString(), exists(null), exists(jso2),
                                                (String) null, ChangeType.breaking());
                                key.add(c);
                            }
                        }
                    }
                    return;
                }

                // Wiping the chosen column and row stops either element from being paired again in
                // later rounds.
                for (int i = 0; i < o1.size(); i++) {
                    distances[i][jj] = -1;
                }

                for (int j = 0; j < o2.size(); j++) {
                    distances[ii][j] = -1;
                }

                matched1[ii] = true;
                matched2[jj] = true;

                // The match percentage is the complement of the distance, rounded to a whole
                // number: a distance of 0.2 shows as "match:80%".
                DecimalFormat formatter = new DecimalFormat("#0");
                String ratio = formatter.format(100 * (1 - min));

                JSONSchemaObject jso1 = o1.get(ii);
                JSONSchemaObject jso2 = o2.get(jj);

                String s1 = jso1 != null ? jso1.toHumanIDString() : "null";
                String s2 = jso2 != null ? jso2.toHumanIDString() : "null";
                // The label shows a single id when both elements render the same, and otherwise
                // "first vs. second".
                String vs = StringUtils.isEqual(s1, s2) ? s1 : (s1 + " vs. " + s2);
                ChangeItem c = ChangeItem.check(
                        vs + " (match:" + ratio + "%)",
                        exists(jso1),
                        exists(jso2),
                        (String) null,
                        ChangeType.breaking());
                key.add(c);

                // The full comparison of the matched pair is nested under its match item.
                compareObjects(c, parser1, parser2, jso1, jso2);
            }
        }
    }

    /**
     * Compares the properties maps through compareMapStringJSONSchemaObject, which also detects
     * properties that appear to be renamed.
     */
    private static void compareProperties( ChangeItem top,
            JSONSchemaParser parser1, JSONSchemaParser parser2,
            JSONSchemaObject jso1, JSONSchemaObject jso2
    ) {
        Map<String, JSONSchemaObject> properties1 = jso1.getProperties();
        Map<String, JSONSchemaObject> properties2 = jso2.getProperties();

        compareMapStringJSONSchemaObject(top, "properties", parser1, parser2, properties1, properties2);
    }
    /**
     * Same map comparison for patternProperties, where the keys are patterns.
     */
    private static void comparePatternProperties( ChangeItem top,
            JSONSchemaParser parser1, JSONSchemaParser parser2,
            JSONSchemaObject jso1, JSONSchemaObject jso2
    ) {
        Map<String, JSONSchemaObject> properties1 = jso1.getPatternProperties();
        Map<String, JSONSchemaObject> properties2 = jso2.getPatternProperties();

        compareMapStringJSONSchemaObject(top, "patternProperties", parser1, parser2, properties1, properties2);
    }

    /**
     * Same map comparison for definitions.
     */
    private static void compareDefinitions( ChangeItem top,
            JSONSchemaParser parser1, JSONSchemaParser parser2,
            JSONSchemaObject jso1, JSONSchemaObject jso2) {

        Map<String, JSONSchemaObject> def1 = jso1.getDefinitions();
        Map<String, JSONSchemaObject> def2 = jso2.getDefinitions();

        compareMapStringJSONSchemaObject(top, "definitions", parser1, parser2, def1, def2);
    }

    /**
     * Compares two maps of named schemas under a node called name. Keys present on both sides are
     * compared recursively in sorted order. Keys present on only one side are then paired up as
     * likely renames by content similarity, and the rest are reported as removed or added. If
     * exactly one map is absent, only a breaking presence item is recorded.
     */
    private static void compareMapStringJSONSchemaObject( ChangeItem top, String name,
            JSONSchemaParser parser1, JSONSchemaParser parser2,
            Map<String, JSONSchemaObject> properties1, Map<String, JSONSchemaObject> properties2) {
        if ((properties1 == null) && (properties2 == null)) {
            return;
        }

        if ((properties1 != null) && (properties2 != null)) {
            // Optimizable, but simple like this:
            ChangeItem props = ChangeItem.check(name, "", "");
            top.add(props);

            // The union of both key sets, sorted so the items come out in a stable alphabetical
            // order.
            HashSet<String> allKeys = new HashSet<>();
            allKeys.addAll(properties1.keySet());
            allKeys.addAll(properties2.keySet());
            List<String> allKeysList = new ArrayList<>(allKeys);

            Collections.sort(allKeysList);

            List<String> mismatchedKeys = new ArrayList<>();

            for (String key : allKeysList) {
                JSONSchemaObject o1 = properties1.get(key);
                JSONSchemaObject o2 = properties2.get(key);

                // A key present on both sides is matched by name only, with no rename check.
                if ((o1 != null) && (o2 != null)) {
                    ChangeItem c = ChangeItem.check(key, exists(o1), exists(o2), (String) null, ChangeType.breaking());
                    props.add(c);

                    compareObjects(c, parser1, parser2, o1, o2);
                } else {
                    // Collects the keys that have a schema on only one side; these are the rename
                    // candidates.
                    mismatchedKeys.add(key);
                }
            }

            // One square matrix over the mismatched keys. A row is used only if its key is in the
            // first map and a column only if its key is in the second; all other cells stay at -1.
            int sz = mismatchedKeys.size();
            double distances[][] = new double[sz][sz];
            for (int i = 0; i < sz; i++) {
                for (int j = 0; j < sz; j++) {
                    distances[i][j] = -1d;
                }
            }

            boolean[] matched1 = new boolean[sz];
            boolean[] matched2 = new boolean[sz];

            // Example: the first map has zip and the second has postcode with a nearly identical
            // schema. Both keys are mismatched, and their cell gets the distanceRatio of a trial
            // comparison between the old zip schema and the new postcode schema.
            for (int i = 0; i < sz; i++) {
                JSONSchemaObject it1 = properties1.get(mismatchedKeys.get(i));
                if (it1 == null) {
                    continue;
                }

                for (int j = 0; j < sz; j++) {
                    JSONSchemaObject it2 = properties2.get(mismatchedKeys.get(j));
                    if (it2 == null) {
                        continue;
                    }
                    ChangeItem dummy = new ChangeItem("dummy", null, null, Explanation.NONE, null, null, ChangeType.NO_CHANGE);
                    compareObjects(dummy, parser1, parser2, it1, it2);
                    distances[i][j] = ChangeItem.distanceRatio(dummy);
                }
            }

            // Each round picks the closest unmatched pair at or under 0.5 and reports it as a
            // forced breaking rename, such as "postcode (was: zip, match 90%)" for a distance of
            // 0.1. The loop ends, and the method returns, when no pair qualifies.
            for (;;) {
                boolean found = false; //if no new value is found, don't loop
                double min = Double.MAX_VALUE;
                int ii = 0;
                int jj = 0;
                for (int i = 0; i < sz; i++) {
                    if (matched1[i]) {
                        continue; //already found a rename candidate
                    }

                    for (int j = 0; j < sz; j++) {
                        if (matched2[j]) {
                            continue; //already found a rename candidate
                        }

                        double d = distances[i][j];

                        if ((d < 0) || (d > 0.5d)) {
                            continue; // value considered as ignored
                        }
                        if (d < min) {
                            found = true;
                            ii = i;
                            jj = j;
                            min = d;
                        }
                    }
                }

                if (!found) {
                    // Reporting the not-matched elements
                    for (int i = 0; i < sz; i++) {
                        if (matched1[i]) {
                            continue; //already found a rename candidate
                        }

                        String key = mismatchedKeys.get(i);
                        JSONSchemaObject jso1 = properties1.get(key);
                        if (jso1 != null) {
                            ChangeItem c = ChangeItem.check(key, exists(jso1), exists(null), (String) null, ChangeType.breaking());
                            props.add(c);
                        }
                    }
                    for (int j = 0; j < sz; j++) {
                        if (matched2[j]) {
                            continue; //already found a rename candidate
                        }
                        String key = mismatchedKeys.get(j);
                        JSONSchemaObject jso2 = properties2.get(key);
                        if (jso2 != null) {
                            ChangeItem c = ChangeItem.check(key, exists(null), exists(jso2), (String) null, ChangeType.breaking());
                            props.add(c);
                        }
                    }
                    return;
                }

                // Invalidating the row and column, together with the matched flags, keeps both
                // keys out of later rounds.
                for (int i = 0; i < sz; i++) {
                    distances[i][jj] = -1; //mark processed
                }

                for (int j = 0; j < sz; j++) {
                    distances[ii][j] = -1; //mark processed
                }
                matched1[ii] = true;
                matched1[jj] = true;
                matched2[ii] = true;
                matched2[jj] = true;

                DecimalFormat formatter = new DecimalFormat("#0");
                String ratio = formatter.format(100 * (1 - min));

                String key1 = mismatchedKeys.get(ii);
                String key2 = mismatchedKeys.get(jj);
                JSONSchemaObject jso1 = properties1.get(key1);
                JSONSchemaObject jso2 = properties2.get(key2);

                String vs = key2 + " (was: " + key1 + ", match " + ratio + "%)";
                ChangeItem renamed = ChangeItem.forceChange(
                        vs,
                        key1,
                        key2,
                        "Appears to be renamed judging by content",
                        null, null,
                        ChangeType.breaking());
                props.add(renamed);
                // The renamed property's schemas are compared under the rename item, so any
                // further differences show inside it.
                compareObjects(renamed, parser1, parser2, jso1, jso2);
            }
        }

        // Reached only when exactly one of the two maps is present, because the block for two
        // present maps always leaves through one of its returns.
        ChangeItem o = ChangeItem.check(name, exists(properties1), exists(properties2), (String) null, ChangeType.breaking());
        top.add(o);
    }

    /**
     * Presence markers used as the compared values, so an item can say whether a keyword or
     * element exists on each side without comparing its content.
     */
    public enum EXISTENCE{MOCKMOTOR_DIFF_EXISTS, MOCKMOTOR_DIFF_DOESNT_EXIST}
    /**
     * Maps any non-null value to MOCKMOTOR_DIFF_EXISTS and null to MOCKMOTOR_DIFF_DOESNT_EXIST.
     */
    private static EXISTENCE exists(Object o1) {
        if (o1 != null) {
            return EXISTENCE.MOCKMOTOR_DIFF_EXISTS;
        }
        return EXISTENCE.MOCKMOTOR_DIFF_DOESNT_EXIST;
    }
}
