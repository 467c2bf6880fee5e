/*
 * Holds one JSON Schema node as mutable fields, one per keyword, and renders it back to JSON. A
 * parser or builder fills the fields through setters and add methods. The collection-valued
 * keywords are created lazily on the first add, so their getters return null until then.
 * toJSONObject walks the tree of nested schemas recursively and writes only keywords that are set.
 * toString and toHumanIDString both build on that rendering. parent, absoluteId and absoluteRef
 * are kept for navigation and identification, but they are never written into the JSON output.
 */
package com.syvenex.mockmotor.json.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONStyle;

/**
 * Raw JSONSchemaArray values are read and cast element by element in this class, which is why
 * unchecked and raw-type warnings are suppressed here.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JSONSchemaObject extends JSONSchemaBaseObject {
    // Link back to the enclosing schema. It is not serialized, so setting it cannot change
    // toJSONObject output or cause recursion there.
    private JSONSchemaObject parent;
    private String schema;
    private String id;
    // Resolved form of id. It is only stored; toHumanIDString and toJSONObject use the raw id
    // instead.
    private String absoluteId;
    private String title;
    private String description;
    private String comment;
    // Sentinel for an explicit JSON null in _const, because a null field already means the keyword
    // is absent. toJSONObject turns this sentinel into a "const" entry whose value is null.
    public enum NULL_VALUE {
        NULL_VALUE
    }
    // Starts empty and is never null. With no entries "type" is omitted, with one entry it is
    // written as a string, and with several as an array in insertion order.
    private List<JSONSchemaType> type = new ArrayList<JSONSchemaType>();
    // When non-null, the whole schema is the literal true or false. toJSONObject then returns just
    // this Boolean and ignores every other field.
    private Boolean booleanSchema = null;

    // Anything goes!
    private Object _default;
    private JSONArray _examples;
    private Boolean _readOnly;
    private Boolean _writeOnly;

    private String _contentEncoding;
    private String _contentMediaType;

    // Lazily created by addProperty. Output is skipped when the map is null or empty.
    private Map<String, JSONSchemaObject> _properties;
    private Map<String, JSONSchemaObject> _definitions;
    private JSONSchemaArray _enum;
    private Object _const;

    // Numbers and integers
    private Integer _multipleOf;
    private Integer _maximum;
    private Integer _exclusiveMaximum;
    private Integer _minimum;
    private Integer _exclusiveMinimum;

    // Strings
    private Integer _maxLength;
    private Integer _minLength;
    private String _pattern;

    // Arrays
    private Integer _maxItems;
    private Integer _minItems;
    private Boolean _uniqueItems;
    // Each addItems call appends to this list. One entry is written as a single schema, and two or
    // more are written as an array of schemas.
    private JSONSchemaArray _items = null;
    private JSONSchemaObject _additionalItems = null;
    private JSONSchemaObject _contains = null;

    // objects
    private Integer _maxProperties;
    private Integer _minProperties;
    // Property names added in call order, with no check for duplicates.
    private JSONArray _required = null;
    private Map<String, JSONSchemaObject> _patternProperties;
    private JSONSchemaObject _additionalProperties = null;
    private JSONSchemaObject _propertyNames;
    // Each key collects every schema added for it. A single schema is written bare, and several
    // are written as an array.
    private Map<String, JSONSchemaArray<JSONSchemaObject>> _dependencies;

    // mixed
    private JSONSchemaObject _if;
    private JSONSchemaObject _then;
    private JSONSchemaObject _else;
    private JSONSchemaArray _allOf;
    private JSONSchemaArray _anyOf;
    private JSONSchemaArray _oneOf;
    private JSONSchemaObject _not;

    private String _format;

    private String ref;
    private String absoluteRef;

    // Equality is object identity: two schemas with identical content are still unequal. The
    // instanceof test only adds an early false for other types.
    @Override
    public boolean equals(Object o) {
        if (! (o instanceof JSONSchemaObject)) {
            return false;
        }
        return this == o;
    }

    public JSONSchemaObject getParent() {
        return parent;
    }

    public void setParent(JSONSchemaObject parent) {
        this.parent = parent;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAbsoluteId() {
        return absoluteId;
    }

    public void setAbsoluteId(String id) {
        this.absoluteId = id;
    }

    /**
     * JSON Schema keyword "description"
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * JSON Schema keyword "title"
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * JSON Schema's "$comment" keyword
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<JSONSchemaType> getType() {
        return type;
    }

    // Appends without checking for duplicates. Adding a second type switches the rendered "type"
    // from a string to an array.
    public void addType(JSONSchemaType type) {
        this.type.add(type);
    }

    /**
     * Boolean values/schemas "true" and "false" as alternate to normal JSON Schema
     */
    public Boolean getBooleanSchema() {
        return booleanSchema;
    }

    public void setBooleanSchema(Boolean booleanSchema) {
        this.booleanSchema = booleanSchema;
    }

    /**
     * "default"
     */
    public Object getDefault() {
        return _default;
    }

    public void setDefault(Object _default) {
        this._default = _default;
    }

    /**
     * "examples"
     */
    public JSONArray getExamples() {
        return _examples;
    }

    public void setExamples(JSONArray ex) {
        this._examples = ex;
    }

    /**
     * "readOnly" and "writeOnly"
     */
    public Boolean getReadOnly() {
        return _readOnly;
    }

    public void setReadOnly(Boolean _readOnly) {
        this._readOnly = _readOnly;
    }

    public Boolean getWriteOnly() {
        return _writeOnly;
    }

    public void setWriteOnly(Boolean _writeOnly) {
        this._writeOnly = _writeOnly;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String _ref) {
        this.ref = _ref;
    }

    public String getAbsoluteRef() {
        return absoluteRef;
    }

    public void setAbsoluteRef(String ref) {
        this.absoluteRef = ref;
    }

    /**
     * Definitions
     */
    public Map<String, JSONSchemaObject> getDefinitions() {
        return _definitions;
    }

    // Creates the map on first use. Adding under an existing key replaces the earlier schema.
    public void addDefinition(String key, JSONSchemaObject schema) {
        if (_definitions == null) {
            _definitions = new HashMap<String, JSONSchemaObject>();
        }
        _definitions.put(key, schema);
    }

    /**
     * Keywords "contentEncoding" and "contentMediaType"
     */
    public String getContentEncoding() {
        return _contentEncoding;
    }

    public void setContentEncoding(String _contentEncoding) {
        this._contentEncoding = _contentEncoding;
    }

    public String getContentMediaType() {
        return _contentMediaType;
    }

    public void setContentMediaType(String _contentMediaType) {
        this._contentMediaType = _contentMediaType;
    }

    public Map<String, JSONSchemaObject> getProperties() {
        return _properties;
    }

    // Creates the map on first use. Adding under an existing key replaces the earlier schema
    // rather than merging the two.
    public void addProperty(String key, JSONSchemaObject schema) {
        if (_properties == null) {
            _properties = new HashMap<String, JSONSchemaObject>();
        }
        _properties.put(key, schema);
    }

    public JSONSchemaArray getEnum() {
        return _enum;
    }

    public void setEnum(JSONSchemaArray _enum) {
        this._enum = _enum;
    }

    public Object getConst() {
        return _const;
    }

    public void setConst(Object _const) {
        this._const = _const;
    }

    public Integer getMultipleOf() {
        return _multipleOf;
    }

    public void setMultipleOf(Integer _multipleOf) {
        this._multipleOf = _multipleOf;
    }

    public Integer getMaximum() {
        return _maximum;
    }

    public void setMaximum(Integer _maximum) {
        this._maximum = _maximum;
    }

    public Integer getExclusiveMaximum() {
        return _exclusiveMaximum;
    }

    public void setExclusiveMaximum(Integer _exclusiveMaximum) {
        this._exclusiveMaximum = _exclusiveMaximum;
    }

    public Integer getMinimum() {
        return _minimum;
    }

    public void setMinimum(Integer _minimum) {
        this._minimum = _minimum;
    }

    public Integer getExclusiveMinimum() {
        return _exclusiveMinimum;
    }

    public void setExclusiveMinimum(Integer _exclusiveMinimum) {
        this._exclusiveMinimum = _exclusiveMinimum;
    }

    public Integer getMaxLength() {
        return _maxLength;
    }

    public void setMaxLength(Integer _maxLength) {
        this._maxLength = _maxLength;
    }

    public Integer getMinLength() {
        return _minLength;
    }

    public void setMinLength(Integer _minLength) {
        this._minLength = _minLength;
    }

    public String getPattern() {
        return _pattern;
    }

    public void setPattern(String _pattern) {
        this._pattern = _pattern;
    }

    public JSONSchemaArray getItems() {
        return _items;
    }

    // Calling this twice changes the output shape. One call renders "items" as one schema; a
    // second call renders both schemas inside an array.
    public void addItems(JSONSchemaObject i) {
        if (_items == null) {
            _items = new JSONSchemaArray<JSONSchemaObject>();
        }
        _items.add(i);
    }

    public JSONSchemaObject getAdditionalItems() {
        return _additionalItems;
    }

    public void setAdditionalItems(JSONSchemaObject _additionalItems) {
        this._additionalItems = _additionalItems;
    }

    public Integer getMaxItems() {
        return _maxItems;
    }

    public void setMaxItems(Integer _maxItems) {
        this._maxItems = _maxItems;
    }

    public Integer getMinItems() {
        return _minItems;
    }

    public void setMinItems(Integer _minItems) {
        this._minItems = _minItems;
    }

    public Boolean getUniqueItems() {
        return _uniqueItems;
    }

    public void setUniqueItems(Boolean _uniqueItems) {
        this._uniqueItems = _uniqueItems;
    }

    public JSONSchemaObject getContains() {
        return _contains;
    }

    public void setContains(JSONSchemaObject _contains) {
        this._contains = _contains;
    }

    public Integer getMaxProperties() {
        return _maxProperties;
    }

    public void setMaxProperties(Integer _maxProperties) {
        this._maxProperties = _maxProperties;
    }

    public Integer getMinProperties() {
        return _minProperties;
    }

    public void setMinProperties(Integer _minProperties) {
        this._minProperties = _minProperties;
    }

    public JSONArray getRequired() {
        return _required;
    }

    // Creates the JSONArray on first use and appends the name, so repeated names appear repeatedly
    // in "required".
    public void addRequired(String r) {
        if (_required == null) {
            _required = new JSONArray();
        }
        _required.add(r);
    }

    public Map<String, JSONSchemaObject> getPatternProperties() {
        return _patternProperties;
    }

    public void addPatternProperty(String key, JSONSchemaObject schema) {
        if (_patternProperties == null) {
            _patternProperties = new HashMap<String, JSONSchemaObject>();
        }
        _patternProperties.put(key, schema);
    }

    public JSONSchemaObject getAdditionalProperties() {
        return _additionalProperties;
    }

    public void setAdditionalProperties(JSONSchemaObject _additionalProperties) {
        this._additionalProperties = _additionalProperties;
    }

    public Map<String, JSONSchemaArray<JSONSchemaObject>> getDependencies() {
        return _dependencies;
    }

    // Builds the outer map and the per-key list on demand. For example, adding two schemas under
    // "a" leaves a list of two under "a", which is rendered as an array.
    public void addDependency(String key, JSONSchemaObject dep) {
        if (_dependencies == null) {
            _dependencies = new HashMap<String, JSONSchemaArray<JSONSchemaObject>>();
        }
        JSONSchemaArray<JSONSchemaObject> lst = _dependencies.get(key);
        if (lst == null) {
            lst = new JSONSchemaArray<JSONSchemaObject>();
            _dependencies.put(key, lst);
        }
        lst.add(dep);
    }

    public JSONSchemaObject getPropertyNames() {
        return _propertyNames;
    }

    public void setPropertyNames(JSONSchemaObject _propertyNames) {
        this._propertyNames = _propertyNames;
    }

    /**
     * Applying subschemas conditionally: "if", "then", "else"
     */
    public JSONSchemaObject getIf() {
        return _if;
    }

    public void setIf(JSONSchemaObject _if) {
        this._if = _if;
    }

    public JSONSchemaObject getThen() {
        return _then;
    }

    public void setThen(JSONSchemaObject _then) {
        this._then = _then;
    }

    public JSONSchemaObject getElse() {
        return _else;
    }

    public void setElse(JSONSchemaObject _else) {
        this._else = _else;
    }

    /**
     * Logical combination of schemas
     */
    public JSONSchemaArray getAllOf() {
        return _allOf;
    }

    public void addAllOf(JSONSchemaObject o) {
        if (_allOf == null) {
            _allOf = new JSONSchemaArray<JSONSchemaObject>();
        }
        _allOf.add(o);
    }

    public JSONSchemaArray getAnyOf() {
        return _anyOf;
    }

    public void addAnyOf(JSONSchemaObject o) {
        if (_anyOf == null) {
            _anyOf = new JSONSchemaArray<JSONSchemaObject>();
        }
        _anyOf.add(o);
    }

    public JSONSchemaArray getOneOf() {
        return _oneOf;
    }

    public void addOneOf(JSONSchemaObject o) {
        if (_oneOf == null) {
            _oneOf = new JSONSchemaArray<JSONSchemaObject>();
        }
        _oneOf.add(o);
    }

    public JSONSchemaObject getNot() {
        return _not;
    }

    // Despite its name, this replaces any earlier "not" schema instead of collecting several.
    public void addNot(JSONSchemaObject o) {
        this._not = o;
    }

    public String getFormat() {
        return _format;
    }

    public void setFormat(String _format) {
        this._format = _format;
    }

    // A boolean schema comes back from toJSONObject as a Boolean, so only real objects are
    // formatted with the NO_COMPRESS style.
    @Override
    public String toString() {
        // Simply serialize given schema to a JSON string
        Object ret = toJSONObject();
        if (ret instanceof JSONObject) {
            return ((JSONObject) ret).toJSONString(JSONStyle.NO_COMPRESS);
        }
        // String concatenation turns a Boolean into "true" or "false".
        return "" + ret;
    }

    // Picks the first available identifier in a fixed order: $id, then $ref, then the property
    // names, then a truncated JSON rendering.
    public String toHumanIDString() {
        // Simply serialize given schema to a "readable" ID
        // (not necessarily a JSON object serialization)
        if (id != null) {
            return "$id=" + id;
        }
        if (ref != null) {
            // The resolved reference is shown when present; otherwise the raw $ref text is used.
            return "$ref=" + (absoluteRef != null ? absoluteRef : ref);
        }
        if (_properties != null) {
            // Copies the key set so that sorting and truncating do not touch _properties. For
            // example, 20 properties give the first 15 names in sorted order followed by "...",
            // making 16 entries.
            List lst = new ArrayList<String>(_properties.keySet());
            Collections.sort(lst);
            if (lst.size() > 15) {
                // The sublist is a view on the local copy, so adding "..." extends that copy and
                // leaves the map unchanged.
                lst = lst.subList(0, 15);
                lst.add("...");
            }
            return "(No $id; has properties " + lst + ")";
        }
        // Reached only for schemas without id, ref or properties, so this rendering covers things
        // like pure type or constraint schemas.
        Object o = toJSONObject();
        if (o instanceof JSONObject) {
            JSONObject jo = (JSONObject) o;
            String js = jo.toJSONString();
            // Output longer than 50 characters is cut. For example, 80 characters become the first
            // 50 plus "...", which is 53 in total.
            if (js.length() > 50)
                js = js.substring(0, 50) + "...";
            return js;
        }
        // Covers the boolean-schema case, where toJSONObject returns a Boolean.
        if (o != null) {
            String js = o.toString();
            if (js.length() > 50)
                js = js.substring(0, 50) + "...";
            return js;
        }
        return "(Unidentified schema)";
    }

    // Returns either a Boolean, for boolean schemas, or a JSONObject. Each subschema field is
    // rendered by calling this method recursively, so the tree of JSONSchemaObject references must
    // be acyclic or the recursion never ends. $ref is written as its stored string, and the
    // referenced schema is not inlined.
    public Object toJSONObject()
    {
        // Render given schema as a JSONObject/JSONAware
        JSONObject ret = new JSONObject();

        // This check must win over every other field. A boolean schema is returned bare even if
        // other keywords were also set.
        if (booleanSchema != null) {
            return booleanSchema;
        }

        if (schema != null) {
            ret.put("$schema", schema);
        }
        if (id != null) {
            ret.put("$id", id);
        }
        if (comment != null) {
            ret.put("$comment", comment);
        }

        if (description != null) {
            ret.put("description", description);
        }
        if (title != null) {
            ret.put("title", title);
        }

        // A single type stays a plain string, so {"type":"string"} round-trips. Only two or more
        // types become an array.
        if (type.size() > 0) {
            if (type.size() > 1) {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < type.size(); i++) {
                    JSONSchemaType jst = type.get(i);
                    ja.add(jst.toString());
                }
                ret.put("type", ja);
            }
            else {
                ret.put("type", type.get(0).toString());
            }
        }

        if (_default != null) {
            ret.put("default", _default);
        }
        if (_examples != null) {
            ret.put("examples", _examples);
        }
        if (_readOnly != null) {
            ret.put("readOnly", _readOnly);
        }
        if (_writeOnly != null) {
            ret.put("writeOnly", _writeOnly);
        }

        if (ref != null) {
            ret.put("$ref", ref);
        }

        // A property map that is null or empty is omitted entirely, rather than written as an
        // empty object.
        if (_properties != null && _properties.size() > 0) {
            JSONObject jo = new JSONObject();
            for (String key : _properties.keySet()) {
                JSONSchemaObject so = _properties.get(key);
                jo.put(key, so.toJSONObject());
            }
            ret.put("properties", jo);
        }

        if (_definitions != null && _definitions.size() > 0) {
            JSONObject jo = new JSONObject();
            for (String key : _definitions.keySet()) {
                JSONSchemaObject so = _definitions.get(key);
                jo.put(key, so.toJSONObject());
            }
            ret.put("definitions", jo);
        }

        // Elements are copied as they are into a new JSONArray, so they are not re-rendered as
        // schemas.
        if (_enum != null && _enum.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < _enum.size(); i++) {
                Object so = _enum.get(i);
                ja.add(so);
            }
            ret.put("enum", ja);
        }
        if (_const != null) {
            // The sentinel comparison must come first. Otherwise the enum constant itself would be
            // written as the const value.
            if (NULL_VALUE.NULL_VALUE.equals(_const)) {
                ret.put("const", null);
            }
            else {
                ret.put("const", _const);
            }
        }

        if (_multipleOf != null) {
            ret.put("multipleOf", _multipleOf);
        }
        if (_maximum != null) {
            ret.put("maximum", _maximum);
        }
        if (_exclusiveMaximum != null) {
            ret.put("exclusiveMaximum", _exclusiveMaximum);
        }
        if (_minimum != null) {
            ret.put("minimum", _minimum);
        }
        if (_exclusiveMinimum != null) {
            ret.put("exclusiveMinimum", _exclusiveMinimum);
        }
        if (_maxLength != null) {
            ret.put("maxLength", _maxLength);
        }
        if (_minLength != null) {
            ret.put("minLength", _minLength);
        }
        if (_pattern != null) {
            ret.put("pattern", _pattern);
        }

        if (_maxItems != null) {
            ret.put("maxItems", _maxItems);
        }
        if (_minItems != null) {
            ret.put("minItems", _minItems);
        }
        if (_uniqueItems != null) {
            ret.put("uniqueItems", _uniqueItems);
        }
        // The casts assume every element added through addItems is a JSONSchemaObject.
        if (_items != null && _items.size() > 0) {
            if (_items.size() == 1) {
                JSONSchemaObject so = (JSONSchemaObject)_items.get(0);
                ret.put("items", so.toJSONObject());
            }
            else {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < _items.size(); i++) {
                    JSONSchemaObject so = (JSONSchemaObject)_items.get(i);
                    ja.add(so.toJSONObject());
                }
                ret.put("items", ja);
            }
        }
        if (_additionalItems != null) {
            ret.put("additionalItems", _additionalItems.toJSONObject());
        }
        if (_contains != null) {
            ret.put("contains", _contains.toJSONObject());
        }

        if (_maxProperties != null) {
            ret.put("maxProperties", _maxProperties);
        }
        if (_minProperties != null) {
            ret.put("minProperties", _minProperties);
        }
        // The stored JSONArray is put directly rather than copied. An empty array is omitted.
        if (_required != null && _required.size() > 0) {
            ret.put("required", _required);
        }

        if (_patternProperties != null && _patternProperties.size() > 0) {
            JSONObject jo = new JSONObject();
            for (String key : _patternProperties.keySet()) {
                JSONSchemaObject so = _patternProperties.get(key);
                jo.put(key, so.toJSONObject());
            }
            ret.put("patternProperties", jo);
        }
        if (_additionalProperties != null) {
            ret.put("additionalProperties", _additionalProperties.toJSONObject());
        }
        if (_propertyNames != null) {
            ret.put("propertyNames", _propertyNames.toJSONObject());
        }

        // Unlike the other maps, this one has no emptiness check. It exists only after
        // addDependency, so it is never empty. A key whose list is empty would be skipped, leaving
        // "dependencies" possibly as an empty object.
        if (_dependencies != null) {
            JSONObject jo = new JSONObject();
            for (String key : _dependencies.keySet()) {
                JSONSchemaArray<JSONSchemaObject> jsa = _dependencies.get(key);
                if (jsa.size() > 1) {
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < jsa.size(); i++) {
                        JSONSchemaObject jso = jsa.get(i);
                        ja.add(jso.toJSONObject());
                    }
                    jo.put(key, ja);
                }
                else if (jsa.size() == 1) {
                    JSONSchemaObject jso = jsa.get(0);
                    jo.put(key, jso.toJSONObject());
                }
            }
            ret.put("dependencies", jo);
        }

        if (_if != null) {
            ret.put("if", _if.toJSONObject());
        }
        if (_then != null) {
            ret.put("then", _then.toJSONObject());
        }
        if (_else != null) {
            ret.put("else", _else.toJSONObject());
        }

        // The three combinators share the helper. Each is omitted when null or empty and is
        // otherwise always written as an array, even with one member.
        addArrayOfSchemas(ret, _allOf, "allOf");
        addArrayOfSchemas(ret, _anyOf, "anyOf");
        addArrayOfSchemas(ret, _oneOf, "oneOf");
        if (_not != null) {
            ret.put("not", _not.toJSONObject());
        }

        if (_format != null) {
            ret.put("format", _format);
        }
        if (_contentEncoding != null) {
            ret.put("contentEncoding", _contentEncoding);
        }
        if (_contentMediaType != null) {
            ret.put("contentMediaType", _contentMediaType);
        }
        return ret;
    }

    // Writes arr under name as an array of rendered subschemas. It does nothing for a null or
    // empty array, and it casts each element to JSONSchemaObject before rendering.
    private void addArrayOfSchemas(JSONObject ret, JSONSchemaArray arr, String name) {
        if (arr == null || arr.size() == 0) {
            return;
        }
        JSONArray ja = new JSONArray();
        for (int i = 0; i < arr.size(); i++) {
            JSONSchemaObject so = (JSONSchemaObject)arr.get(i);
            ja.add(so.toJSONObject());
        }
        ret.put(name, ja);
    }
}
