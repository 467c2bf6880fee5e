package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps ids registered by registerID to their schema objects; resolveReference looks them up by
 * normalized absolute id.
 */
public class ReferenceResolver {

    private Map<String, JSONSchemaObject> knownIds = new HashMap<>();

    /**
     * Normalizes an ID or ref to a URL to ensure two different URLs
     * that resolve to the same resource will be recognized as such.
     * @param url The target address of the resource.
     * @return  The normalized id.
     */
    public String normalizeIdOrRef(URL url) {
        String proto = url.getProtocol();
        String host = url.getHost();
        if (host.endsWith("#")) host = host.substring(0, host.length()-1);
        int port = url.getPort();
        String path = url.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length()-1);
        }
        String baseID = proto+"://"+host+(port>=0?":"+port:"");
        if (StringUtils.isNotNullOrEmpty(path) && ! "/".equals(path)) {
            baseID += "/"+path;
        }
        String query = url.getQuery();
        if (query != null) baseID += "?"+query;
        String ref = url.getRef();
        if (ref != null) {
            if (query==null) baseID += "/";
            baseID += "#"+ref;
        }
        return baseID;
    }

    /**
     * Replaces path portion of the 'id' or $ref of the supplied schema object with the supplied (possibly relative) 'path'.
     * Note that this function can only modify a base ID.
     * @param jso   A JSONSchemaObject for which to calculate the new id or reference, ascending parents until an existing is found.
     * @param path  The amending path.
     * @return  A calculated, new ID.
     */
    public String replacePath(JSONSchemaObject jso, String path) {
        // The search starts at the parent; jso's own id is never read. Ancestor ids that don't
        // parse as URLs are skipped.
        for (JSONSchemaObject parent = jso;parent!=null;) {
            parent = parent.getParent();
            if (parent == null) break;
            String id = parent.getId();
            if (id == null) continue;
            try {
                URL url = new URL(id);
                String proto = url.getProtocol();
                String host = url.getHost();
                int port = url.getPort();
                if (path != null) {
                    while(path.startsWith("/")) {
                        path = path.substring(1);
                    }
                }
                String baseID = proto+"://"+host+(port>=0?":"+port:"")+(path!=null?("/"+path):"");
                if (baseID.endsWith("/")) baseID = baseID.substring(0, baseID.length()-1);
                return baseID;
            }
            catch (Exception ex) {
                continue;
            }
        }
        // No ancestor has a parsable id, so the path is returned unresolved.
        return path;
    }

    /**
     * @param o A JSONSchemaObject from which to go up the tree to find a base ID
     * @return  The ID which is a base ID (starting with a protocol prefix) if exists.
     */
    public String findBaseId(JSONSchemaObject o) {
        for (;o!=null;o = o.getParent()) {
            String baseId = o.getId();
            if (baseId != null && baseId.matches("^[a-zA-Z0-9]+://.*")) return baseId;
        }
        return null;
    }

    /**
     * @param o    A JSONSchemaObject to define the 'scope' of $ref.
     * @param id    An id or $ref value.
     * @return      A calculated, absolute URI of id or $ref values.
     */
    public String getAbsoluteId(JSONSchemaObject o, String id) {
        if (id == null) return null;
        // $id or absolute $ref
        if (isBaseId(id)) {
            return normalizeHTTP(id);
        }
        else
        if (id.startsWith("#/")) {
            String baseID = findBaseId(o);
            if (baseID != null) {
                // Drops one '#' so a base ending in '#' doesn't produce "##".
                if (baseID.endsWith("#") && id.startsWith("#")) id = id.substring(1);
                return  normalizeHTTP(baseID+id);
            }
            return id;
        }
        else
        if (id.startsWith("#")) {
            String baseID = findBaseId(o);
            if (baseID != null) {
                if (baseID.endsWith("#") && id.startsWith("#")) id = id.substring(1);
                return normalizeHTTP(baseID+id);
            }
        }
        // relative path, resolved against an ancestor's base ID

        if (id.matches("^[a-zA-Z0-9].*")) {
            try {
                return replacePath(o, id);
            } catch (Exception e) {
                return id;
            }
        }
        return id;
    }

    /**
     * Normalizes the id if it looks like a URL; otherwise returns it unchanged.
     */
    private String normalizeHTTP(String id) {
        if (id.matches("[a-z]+://.*")) {
            try {
                URL url = new URL(id);
                id = normalizeIdOrRef(url);
            } catch (Exception e) {
            }
        }
        return id;
    }

    /**
     * Search the defined references for a 'defined' reference.
     * @param src The source object from which to further resolve the 'ref'.
     * @param ref The $ref value to resolve.
     * @return The referenced object, or null if it cannot be found.
     */
    public JSONSchemaObject resolveReference(JSONSchemaObject src, String ref) {
        String fid = getAbsoluteId(src, ref);
        if ("#".equals(ref)) {
            return findBaseAncestor(src);
        }
        if (fid.contains("#/")) {
            try {
                String[] ids = fid.split("#/", 2);
                if (ids.length != 2) {
                    return null;
                }
                String baseID = ids[0];
                String fragment = ids[1];
                JSONSchemaObject root = null;
                if (StringUtils.isNullOrEmpty(baseID)) {
                    root = findBaseAncestor(src);
                } else {
                    if (baseID.endsWith("/")) baseID = baseID.substring(0, baseID.length()-1);
                    root = knownIds.get(baseID);
                }
                if (root == null) {
                    return null;
                }
                return getByJSONPointer(root, fragment);
            }
            catch (Exception ex) {
                return null;
            }
        }
        return knownIds.get(fid);
    }

    /**
     * Given a JSONSchemaObject, find the closest ancestor (or the object itself) that has a base id.
     * @param src   The object for which to find the closest ancestor records with base id.
     * @return       The object's closest ancestor with base id OR the ancestor whose parent isn't known.
     */
    private JSONSchemaObject findBaseAncestor(JSONSchemaObject src) {
        for (;src!=null;src=src.getParent()) {
            String id = src.getId();
            if (isBaseId(id)) {
                return src;
            }
            // At the root the root is returned even without a base id.
            if (src.getParent()==null) return src;
        }
        return src;
    }

    /**
     * @param id The id to check.
     * @return True if the id starts with a protocol prefix.
     */
    public static boolean isBaseId(String id) {
        return id != null && id.matches("^[a-zA-Z]+://.*");
    }

    /**
     * Registers a resource's $id for potential $ref resolution
     * @param id        The declared $id (not normalized).
     * @param jso       The object to register for the $id
     * @return          A calculated ID.
     */
    public String registerID(String id, JSONSchemaObject jso) {
        String absoluteID = id;
        if (StringUtils.isNullOrEmpty(id) || "#".equals(id)) {
            absoluteID = null;
        } else {
            if (isBaseId(id)) {
                absoluteID = getAbsoluteId(jso, id);
                // The cut uses the position of '#' in the declared id, not in the normalized one.
                int hash = id.indexOf('#');
                if (hash > 0) {
                    absoluteID = absoluteID.substring(0, hash);
                }
                knownIds.put(absoluteID, jso);
            } else {

                // Fragment names ("#foo") are registered under their absolute form; ids starting
                // with '#/' or '/' are not registered.
                if (id.matches("^#/.*")) {
                    // JSON pointers are not registered
                } else
                if (id.matches("^#.*")) {
                    absoluteID = getAbsoluteId(jso, id);
                    knownIds.put(absoluteID, jso);
                } else  {
                    if (id.matches("[^#/].*")) {
                        absoluteID = replacePath(jso, id);
                        knownIds.put(absoluteID, jso);
                    }
                }


            }
        }
        return absoluteID;
    }

    /**
     * @param jso   The parent from within to search.
     * @param fragment   The constructed 'path' to lookup the definition.
     * @return  The object associated with the target location in a resource.
     */
    public static JSONSchemaObject getByJSONPointer(JSONSchemaObject jso, String fragment) {
        if (fragment.startsWith("/")) {
            fragment = fragment.substring(1);
        }
        String[] path = fragment.split("/");
        if (path.length==0) return jso;
        Object res = jso;
        while(res != null) {
            try {
                if (res instanceof JSONSchemaObject) {
                    // A "0" segment on an object doesn't move; the next segment applies to the
                    // same object.
                    if (! "0".equals(path[0])) {
                        // Each segment names a getter, e.g. "definitions" calls getDefinitions().
                        // An unknown name makes getMethod throw, giving null.
                        Method method = JSONSchemaObject.class.getMethod("get" + path[0].substring(0, 1).toUpperCase() + path[0].substring(1));
                        if (method == null) break;
                        res = method.invoke(res);
                    }
                } else if (res instanceof Map) {
                    Map map = (Map) res;
                    res = map.get(path[0]);
                } else if (res instanceof JSONSchemaArray) {
                    JSONSchemaArray arr = (JSONSchemaArray) res;
                    String idx = path[0];
                    // Array steps accept only non-negative decimal indexes; anything else gives
                    // null.
                    if (! idx.matches("[0-9]+")) {
                        return null;
                    }
                    res = arr.get(Integer.parseInt(idx));
                }
                path = Arrays.copyOfRange(path, 1, path.length);
                if (path.length == 0) break;
            }
            catch (Exception ex) {
                return null;
            }
        }

        // A pointer ending on a map, array or other value yields null.
        if (res instanceof JSONSchemaObject) {
            return (JSONSchemaObject) res;
        }

        return null;
    }

    public void dumpKeys() {
        for (String k : knownIds.keySet()) {
            System.out.println(k);
        }
    }
}
