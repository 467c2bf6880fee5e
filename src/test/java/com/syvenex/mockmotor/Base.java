/*
 * Base class for diff tests. assertDetectedChange finds an expected change in a ChangeItem tree
 * and records it in a shared set. assertAllOtherNoChange then walks the whole tree and fails on
 * any unrecorded item whose first change type is not NO_CHANGE. A test must make every
 * assertDetectedChange call first and assertAllOtherNoChange last, because the final check only
 * knows the items marked so far. When that check fails, toStringAsserts prints a ready-to-paste
 * assertDetectedChange line for each changed item.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class Base extends TestCase {

    /**
     * Items already claimed by assertDetectedChange. findChange skips them, so two identical
     * expectations must match two distinct items. JUnit 3 builds a new instance per test method,
     * so the set starts empty for each test.
     */
    private Set<ChangeItem> marked = new HashSet<ChangeItem>();

    protected void assertAllOtherNoChange(ChangeItem wd) {
        // fail throws an Error. It is caught only to print the whole tree as assert lines, then
        // rethrown unchanged.
        try {
            assertAllOtherNoChange(wd, wd.path);
        } catch (Error ex) {
            toStringAsserts(wd);
            throw ex;
        }
    }

    /**
     * The path grows by space-joined segments for the message: a root with path A and a child with
     * path B is reported as "A B". Only changeTypes[0] decides whether an item counts as changed.
     * A marked item passes, but its children are still checked.
     */
    private void assertAllOtherNoChange(ChangeItem wd, String path) {
        if (!isMarked(wd) && wd.changeTypes[0] != ChangeItem.ChangeType.NO_CHANGE) {
            fail("Found more changes [" + path + "] " + wd.oldValue + " " + wd.newValue + " " + Arrays.toString(wd.changeTypes));
        }
        for (ChangeItem cc : wd.children) {
            assertAllOtherNoChange(cc, path + " " + cc.path);
        }
    }

    private boolean isMarked(ChangeItem wd) {
        return marked.contains(wd);
    }

    /**
     * Depth-first search that visits a parent before its children. It returns the first unmarked
     * item whose path, old value, new value (null matches null) and change types all match, and
     * returns null when wd is null.
     */
    protected ChangeItem findChange(ChangeItem wd, String e, String v1, String v2, ChangeItem.ChangeType... ct) {
        if (wd == null)
            return null;

        MATCH: if (!isMarked(wd) && wd.path.equals(e) && isEqual(wd.oldValue, v1) && isEqual(wd.newValue, v2)) {

            // Type counts must match and each expected type must be present; order does not
            // matter. Otherwise the children are searched.
            if (ct.length != wd.changeTypes.length)
                break MATCH;

            // With equal lengths, each expected type only needs to be present once, so ct [A, A]
            // is also satisfied by [A, B].
            for (ChangeItem.ChangeType c : ct) {
                boolean found = false;
                for (ChangeItem.ChangeType cict : wd.changeTypes) {
                    if (cict.equals(c)) {
                        found = true;
                    }
                }
                if (!found) break MATCH;
            }
            return wd;
        }

        for (ChangeItem cc : wd.children) {
            ChangeItem found = findChange(cc, e, v1, v2, ct);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Unlike the typed search, this overload ignores marks and returns the first item with the
     * path, even an unchanged one.
     */
    protected ChangeItem findChange(ChangeItem wd, String name) {
        if (wd.path.equals(name)) return wd;
        for (ChangeItem cc : wd.children) {
            ChangeItem found = findChange(cc, name);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Matches on path and old value only; the new value is not compared.
     */
    protected ChangeItem findChange(ChangeItem wd, String name, String val) {
        if (wd.path.equals(name) && StringUtils.isEqual(wd.oldValue, val)) return wd;
        for (ChangeItem cc : wd.children) {
            ChangeItem found = findChange(cc, name, val);
            if (found != null) return found;
        }
        return null;
    }

    protected ChangeItem assertDetectedChange(ChangeItem wd, String e, String v1, String v2, ChangeItem.ChangeType... ct) throws Exception {
        // Only the path is trimmed; the old and new values must match exactly.
        ChangeItem found = findChange(wd, e.trim(), v1, v2, ct);
        if (found == null) {
            // Printing only the changed items shows what the search could have matched.
            System.out.println("SEARCH SCOPE:\n" + (wd == null ? null : wd.toStringOnlyChanges()));
            fail("Can't find " + e + " " + v1 + " " + v2 + " " + Arrays.toString(ct));
        }
        // Marking the item keeps a later search from matching it again and exempts it from
        // assertAllOtherNoChange.
        marked.add(found);
        return found;
    }

    protected void toStringAsserts(ChangeItem diff) {


        // Lines are emitted only for changed items, but the method recurses into every child,
        // because an unchanged parent can hold changed children.
        if (!ChangeItem.ChangeType.NO_CHANGE.equals(diff.changeTypes[0])) {


            String ov = diff.oldValue;
            String nv = diff.newValue;

            String q = "\"";
            // As a regex replacement, r yields a backslash followed by a quote. Each double quote
            // in a value is therefore printed escaped, which keeps the emitted line valid Java.
            String r = "\\\\\"";

            if (ov != null) ov = ov.replaceAll(q, r);
            if (nv != null) nv = nv.replaceAll(q, r);

            // Only the exact order OLD_TO_NEW_BREAKS then NEW_TO_OLD_BREAKS prints as
            // ChangeType.breaking(); any other list prints just its first type. Null values print
            // as a bare null.
            System.out.println("assertDetectedChange(diff,\"" + diff.path + "\"," + (diff.oldValue == null ? "null" : "\"" + ov + "\"") + "," + (diff.newValue == null ? "null" : "\"" + nv + "\"") + "," +
                    (diff.changeTypes.length == 2 && diff.changeTypes[0] == ChangeItem.ChangeType.OLD_TO_NEW_BREAKS && diff.changeTypes[1] == ChangeItem.ChangeType.NEW_TO_OLD_BREAKS ? "ChangeType.breaking()" : "ChangeType." + diff.changeTypes[0].toString()) + ");");

        }

        for (ChangeItem child : diff.children) {
            toStringAsserts(child);
        }


    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    private static boolean isEqual(String s1, String s2) {
        if (s1 != null) return s1.equals(s2);
        if (s2 != null) return s2.equals(s1);
        return true;
    }

    /**
     * String.matches needs the whole line to match, so keeping lines that contain ELEMENT takes a
     * mask such as .*ELEMENT.*. Each kept line ends with a newline, and empty input gives an empty
     * string.
     */
    protected static String filter(String changes, String mask) throws IOException {
        StringBuilder sb = new StringBuilder();
        LineNumberReader r = new LineNumberReader(new StringReader(changes));
        while(true){
            String line = r.readLine();
            if (line==null) break;
            if (line.matches(mask)){
                sb.append(line).append("\n");
            }

        }

        return sb.toString();
    }
}
