/*
 * Builds and evaluates a tree of schema differences. Each node holds a path, old and new values,
 * optional effective values and one or more change types. The static check, mark and forceChange
 * helpers create nodes, and callers attach them with add. calculateDirectionalImpact is called on
 * the root to turn change types into per-direction impacts, per node and rolled up from children;
 * toString then renders the tree with those impacts. The two distance methods score a tree from
 * the edit distance of changed values, and the weight shrinks at each level down.
 */
package com.syvenex.mockmotor.changeitem;

import com.syvenex.mockmotor.json.schema.diff.JSONSchemaDiff;
import com.syvenex.mockmotor.utils.Levenshtein;
import com.syvenex.mockmotor.utils.Log;
import com.syvenex.mockmotor.wsdl.Utils;
import com.syvenex.mockmotor.wsdldiff.Explanation;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Every walk over children (formatting, impact, change test, distance) recurses with no visited
 * set, so a node must never be reachable from itself; hasNoLoops checks this.
 */
public class ChangeItem implements Serializable {

    private static final long serialVersionUID = -2361000342753089155L;

    /**
     * The two BREAKS values name which client/service pairing fails; changeTypeToImpactType then
     * uses the input or output direction to decide which impact side each one hits.
     */
    public static enum ChangeType {
        NO_CHANGE, // OK - no changes
        NOT_BREAKING,
        MAYBE_BREAKING_NOT_ENOUGH_INFO, // ?
        MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH, // !!
        OLD_TO_NEW_BREAKS, // old client - new service FAIL
        NEW_TO_OLD_BREAKS; // old service - new client FAIL


        /**
         * Builds a new array on each call, so callers may change it freely.
         */
        public static ChangeType[] breaking() {
            return new ChangeType[] { OLD_TO_NEW_BREAKS, NEW_TO_OLD_BREAKS };
        }

        /**
         * Unions both arrays and keeps only the most severe tier. Any breaking type removes all
         * non-breaking ones, and both breaking types can stay together. Otherwise
         * IAM_NOT_SMART_ENOUGH beats NOT_ENOUGH_INFO, and NOT_BREAKING beats NO_CHANGE. Example:
         * {NO_CHANGE, NOT_BREAKING} merged with {MAYBE_BREAKING_NOT_ENOUGH_INFO} gives
         * {MAYBE_BREAKING_NOT_ENOUGH_INFO}. The result order follows HashSet iteration, and two
         * empty inputs give an empty array.
         */
        public static ChangeType[] mergeChangeTypes(ChangeType[] wdTypes, ChangeType[] cTypes) {
            Set<ChangeType> cts = new HashSet<ChangeType>();

            for (ChangeType ct : cTypes)
                cts.add(ct);

            for (ChangeType ct : wdTypes)
                cts.add(ct);

            if (cts.contains(OLD_TO_NEW_BREAKS) || cts.contains(NEW_TO_OLD_BREAKS)) {

                cts.remove(MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
                cts.remove(MAYBE_BREAKING_NOT_ENOUGH_INFO);
                cts.remove(NO_CHANGE);
                cts.remove(NOT_BREAKING);
            } else {
                if (cts.contains(MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH)) {
                    cts.remove(MAYBE_BREAKING_NOT_ENOUGH_INFO);
                    cts.remove(NO_CHANGE);
                    cts.remove(NOT_BREAKING);
                } else if (cts.contains(MAYBE_BREAKING_NOT_ENOUGH_INFO)) {
                    cts.remove(MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
                    cts.remove(NO_CHANGE);
                    cts.remove(NOT_BREAKING);
                } else if (cts.contains(NOT_BREAKING)) {
                    cts.remove(NO_CHANGE);
                }
            }

            return cts.toArray(new ChangeType[] {});
        }

    }

    /**
     * highestImpact ranks these from NO_CHANGE up to BREAKING; toString returns the short label
     * that format prints inside the brackets.
     */
    public static enum ImpactType {
        NO_CHANGE("OK"), // OK - no changes
        NOT_BREAKING("FINE"),
        MAYBE_BREAKING("HMM"), // ?
        BREAKING("OHOH"); // !!

        private String val;

        private ImpactType(String val) {
            this.val = val;
        }

        public String toString() {
            return val;
        }
    }

    /**
     * Hyphens are stripped from a random UUID once, at construction; formatting and comparisons
     * here never read it.
     */
    private String uuid = UUID.randomUUID().toString().replaceAll("\\-", "").toLowerCase();

    public String path;
    public String oldValue;
    public String newValue;
    public ChangeType[] changeTypes;
    @Deprecated
    public Explanation explanation;
    public String plainExplanation;
    /**
     * oldEffective and newEffective are optional texts that format prints after "//"; when the two
     * match, only the old one is shown.
     */
    public String oldEffective;
    public String newEffective;

    //
    // ntoo - impact is new to old breaks
    // oton - impact is old to new breaks
    //
    public ImpactType ntoo = ImpactType.NO_CHANGE;
    public ImpactType oton = ImpactType.NO_CHANGE;

    /**
     * Impacts from this node's own change types only, without any child's contribution.
     */
    public ImpactType ownNtoo = ImpactType.NO_CHANGE;
    public ImpactType ownOton = ImpactType.NO_CHANGE;

    /**
     * Children are printed two spaces deeper than their parent and are visited by every recursive
     * method.
     */
    public List<ChangeItem> children = new ArrayList<ChangeItem>();

    /**
     * Keeps the ct array itself, not a copy, and throws RuntimeException naming the path if any
     * element is null.
     */
    public ChangeItem(String path, String old, String nu, Explanation et, String oldE, String newE, ChangeType... ct) {
        this.path = path;
        this.oldValue = old;
        this.newValue = nu;
        this.changeTypes = ct;
        this.explanation = et;
        this.oldEffective = oldE;
        this.newEffective = newE;

        for (ChangeType c : ct) {
            if (c == null)
                throw new RuntimeException("Null ChangeType in " + path);
        }
    }

    /**
     * Same as the Explanation constructor, but it fills plainExplanation and leaves explanation
     * null.
     */
    public ChangeItem(String path, String old, String nu, String et, String oldE, String newE, ChangeType... ct) {
        this.path = path;
        this.oldValue = old;
        this.newValue = nu;
        this.changeTypes = ct;
        this.plainExplanation = et;
        this.oldEffective = oldE;
        this.newEffective = newE;

        for (ChangeType c : ct) {
            if (c == null)
                throw new RuntimeException("Null ChangeType in " +path);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString(sb, null, 0, false);
        return sb.toString();
    }

    /**
     * Prints only branches that hold a change somewhere below them, plus one neighbouring
     * unchanged sibling on each side of a changed child for context.
     */
    public String toStringOnlyChanges() {
        StringBuilder sb = new StringBuilder();
        toString(sb, null, 0, true);
        return sb.toString();
    }

    /**
     * Appends this node and its subtree at indent off. With onlyChanges set, it returns false and
     * writes nothing when no change exists down the tree. unchangedSiblingBefore is the previous
     * unchanged sibling, printed after an ellipsis line just before this node.
     */
    private boolean toString(StringBuilder sb, ChangeItem unchangedSiblingBefore, int off, boolean onlyChanges) {
        boolean changed = true;

        if (onlyChanges) {
            // check if the node is changed
            // check if there's at least one value somewhere
            changed = isChangedDownTheTree();
        }

        if (!changed)
            return false;

        // format offset
        String padding = "";
        for (int i = 0; i < off; i++)
            padding += " ";

        // The ellipsis goes after a blank 45-wide type column, so it lines up with the path
        // column.
        if (onlyChanges && unchangedSiblingBefore != null) {
            String ell = String.format("%-45s%s%s", " ", padding, "...\n");
            sb.append(ell);
            unchangedSiblingBefore.format(sb, padding);
        }

        format(sb, padding);

        ChangeItem unchangedBefore = null;
        ChangeItem changedBefore = null;

        // Example with children U1, C, U2, U3, C2 where only the Cs change: C prints "...", U1,
        // then itself. U2 follows C, so it is printed at once as trailing context and forgotten.
        // U3 is held and printed after "..." just before C2. Without onlyChanges, every child
        // reports changed, so all of them print.
        for (int i = 0; i < children.size(); i++) {
            ChangeItem ci = children.get(i);

            changed = ci.toString(sb, unchangedBefore, off + 2, onlyChanges);
            unchangedBefore = (changed ? null : ci);

            if (!changed && changedBefore != null) {
                ci.format(sb, padding + "  ");
                unchangedBefore = null;
            }

            changedBefore = (changed ? ci : null);
        }

        return true;
    }

    /**
     * Writes one line per change type: a 45-wide left-aligned type column, then the padding, then
     * a message. Only the first line carries the [ntoo,oton] pair and the path with its values;
     * later lines carry just the type. Every line except the last ends with " +", and a NO_CHANGE
     * entry blanks its column. Before impacts are computed, the pair reads [OK,OK].
     */
    public void format(StringBuilder sb, String padding) {
        for (int cti = 0; cti < changeTypes.length; cti++) {
            ChangeType ct = changeTypes[cti];

            String cts = (ct==null?"null":ct.toString());
            if (cti == 0) {
                String impacts = String.format(" [%s,%s]", ntoo, oton);
                cts += impacts;
            }

            if (cti < changeTypes.length - 1)
                cts += " +";

            if (ChangeType.NO_CHANGE.equals(ct))
                cts = "";

            String msg = "\n";
            if (cti == 0) {
                // Equal values are shown once, and the value "true" is hidden so that flag nodes
                // show only their path; differing values show "old -> new". Two nulls count as
                // equal and print "null".
                msg = path + " " + (isEqual(oldValue, newValue) ? ("true".equals(newValue) ? "" : newValue) : oldValue + " -> " + newValue);

                // After "//" this shows the old value alone when both match, "old -> new" when
                // they differ, or whichever single one is non-empty.
                if (StringUtils.isNotNullOrEmpty(oldEffective) || StringUtils.isNotNullOrEmpty(newEffective)) {
                    boolean sameValue = StringUtils.isEqual(oldEffective, newEffective);
                    msg += " // ";
                    if (StringUtils.isNotNullOrEmpty(oldEffective)) {
                        msg += oldEffective;

                        if (!sameValue && StringUtils.isNotNullOrEmpty(newEffective))
                            msg += " -> ";
                    }

                    if (!sameValue && StringUtils.isNotNullOrEmpty(newEffective))
                        msg += newEffective;
                }
                msg += "\n";
            }

            String res = String.format("%-45s%s%s", cts, padding, msg);
            sb.append(res);
        }
    }

    // direction - input or output
    public void calculateDirectionalImpact(String direction) {

        // A direction passed down from a parent is replaced at INPUT, OUTPUT and FAULT nodes, so
        // that node's whole subtree uses the new one; a null direction is evaluated like input.
        if ("INPUT".equals(path))
            direction = "input";

        if ("OUTPUT".equals(path) || "FAULT".equals(path))
            direction = "output";

        // change types
        for (ChangeType ct : changeTypes) {
            if (ct == null)
                Log.error("Child CT NULL: " + this);

            // Impacts are only ever raised through highestImpact and never reset, so a second call
            // on the same tree keeps the earlier values as a floor.
            if ("input".equals(direction) || direction == null) {
                ImpactType it = changeTypeToImpactType(ct, true, true);
                ntoo = highestImpact(it, ntoo);

                it = changeTypeToImpactType(ct, false, true);
                oton = highestImpact(it, oton);

            } else if ("output".equals(direction)) {
                ImpactType it = changeTypeToImpactType(ct, true, false);
                ntoo = highestImpact(it, ntoo);

                it = changeTypeToImpactType(ct, false, false);
                oton = highestImpact(it, oton);

            }
        }

        // Must come before the child loop; after that loop, ntoo and oton include every
        // descendant's impact as well.
        ownNtoo = ntoo;
        ownOton = oton;

        // children
        for (ChangeItem ci : children) {
            if (ci == null)
                Log.error("Child CI NULL: " + this);

            // The child is evaluated first, so its ntoo and oton already cover its own subtree
            // when they are merged here.
            ci.calculateDirectionalImpact(direction);

            ntoo = highestImpact(ci.ntoo, ntoo);
            oton = highestImpact(ci.oton, oton);
        }
    }

    /**
     * Folds each type's impact together with highestImpact; an empty array returns null.
     */
    public static ImpactType changeTypesToImpactType(ChangeType[] cts, boolean isNtoO, boolean input) {
        ImpactType ret = null;
        for (ChangeType ct : cts) {
            ImpactType it = changeTypeToImpactType(ct, isNtoO, input);
            if (ret != null) {
                ret = highestImpact(it, ret);
            } else
                ret = it;
        }

        return ret;
    }

    /**
     * Both maybe types map to MAYBE_BREAKING and NOT_BREAKING maps to itself on every side. A
     * BREAKS type is BREAKING only on the side that matches it and NOT_BREAKING on the other. For
     * input, NEW_TO_OLD_BREAKS hits the new-to-old side; for output the mapping swaps, so
     * OLD_TO_NEW_BREAKS with isNtoO true is BREAKING. NO_CHANGE falls through to NO_CHANGE.
     */
    public static ImpactType changeTypeToImpactType(ChangeType ct, boolean isNtoO, boolean input) {
        if (ct.equals(ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH) || ct.equals(ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO))
            return ImpactType.MAYBE_BREAKING;

        if (ct.equals(ChangeType.NOT_BREAKING))
            return ImpactType.NOT_BREAKING;

        if (isNtoO) {
            // consider isNtoO = true
            if (input) {
                if (ct.equals(ChangeType.NEW_TO_OLD_BREAKS))
                    return ImpactType.BREAKING;

                if (ct.equals(ChangeType.OLD_TO_NEW_BREAKS)) {
                    return ImpactType.NOT_BREAKING;
                }
            } else { // output
                if (ct.equals(ChangeType.NEW_TO_OLD_BREAKS))
                    return ImpactType.NOT_BREAKING;

                if (ct.equals(ChangeType.OLD_TO_NEW_BREAKS))
                    return ImpactType.BREAKING;
            }
        } else {
            // consider isNtoO = false
            if (input) {
                if (ct.equals(ChangeType.NEW_TO_OLD_BREAKS))
                    return ImpactType.NOT_BREAKING;

                if (ct.equals(ChangeType.OLD_TO_NEW_BREAKS))
                    return ImpactType.BREAKING;
            } else { // output
                if (ct.equals(ChangeType.NEW_TO_OLD_BREAKS))
                    return ImpactType.BREAKING;

                if (ct.equals(ChangeType.OLD_TO_NEW_BREAKS))
                    return ImpactType.NOT_BREAKING;

            }
        }

        return ImpactType.NO_CHANGE;
    }

    /**
     * Returns the more severe of the two, with argument order irrelevant: BREAKING >
     * MAYBE_BREAKING > NOT_BREAKING > NO_CHANGE.
     */
    public static ImpactType highestImpact(ImpactType newVal, ImpactType val) {
        if (val.equals(ImpactType.BREAKING) || newVal.equals(ImpactType.BREAKING))
            return ImpactType.BREAKING;

        if (val.equals(ImpactType.MAYBE_BREAKING) || newVal.equals(ImpactType.MAYBE_BREAKING))
            return ImpactType.MAYBE_BREAKING;

        if (val.equals(ImpactType.NOT_BREAKING) || newVal.equals(ImpactType.NOT_BREAKING))
            return ImpactType.NOT_BREAKING;

        return ImpactType.NO_CHANGE;
    }

    /**
     * Depth first, this returns true at the first type other than NO_CHANGE found here or in any
     * descendant; a node with an empty type array counts as unchanged.
     */
    public boolean isChangedDownTheTree() {
        for (ChangeType ct : changeTypes) {
            if (!ChangeType.NO_CHANGE.equals(ct))
                return true;
        }
        for (ChangeItem ci : children) {
            if (ci.isChangedDownTheTree())
                return true;
        }
        return false;
    }

    /**
     * Returns true or throws RuntimeException; it never returns false.
     */
    public boolean hasNoLoops() {
        List<ChangeItem> known = new ArrayList<>();
        boolean hasNoLoops = hasNoLoops(known);

        if (!hasNoLoops)
            throw new RuntimeException("LOOP");

        return hasNoLoops;
    }

    /**
     * Records each visited instance by identity in known. Meeting any instance a second time
     * fails, so a node shared by two parents is rejected just as a cycle is. The linear scan of
     * known makes the cost grow with the square of the node count.
     */
    private boolean hasNoLoops(List<ChangeItem> known) {
        for (ChangeItem k : known) {
            if (this == k) {
                System.out.println("DUPLICATE CHANGE ITEM " + this.path + " " + this.oldValue + " " + this.newValue);
                return false;
            }
        }
        known.add(this);
        for (ChangeItem ci : children) {
            if (!ci.hasNoLoops(known))
                return false;
        }

        return true;
    }

    public void add(ChangeItem ci) {
        // This check runs only when the JVM has assertions enabled.
        assert ci != null;

        children.add(ci);
    }

    /**
     * Null-tolerant equality in which two nulls count as equal.
     */
    private static boolean isEqual(String s1, String s2) {
        if (s1 != null)
            return s1.equals(s2);

        if (s2 != null)
            return s2.equals(s1);

        return true;
    }

    public String getUuid() {
        return uuid;
    }

    // ///////////////////////////////////////////////////////////////
    // static helpers
    // ///////////////////////////////////////////////////////////////

    public static void checkMinOccurs(ChangeItem all, String mo1, String mo2) {
        // "unbounded" maps to Long.MAX_VALUE so it ranks above any number; other non-numeric text
        // makes Long.parseLong throw NumberFormatException.
        Long val1 = Utils.isEqual("unbounded", mo1) ? Long.MAX_VALUE : Long.parseLong(mo1);
        Long val2 = Utils.isEqual("unbounded", mo2) ? Long.MAX_VALUE : Long.parseLong(mo2);
        ChangeItem min = null;
        // A rise in the minimum from old to new, for example 0 to 1, is marked OLD_TO_NEW_BREAKS,
        // and a drop NEW_TO_OLD_BREAKS; otherwise plain check decides.
        if (val1 < val2)
            min = check("MIN-OCCURS", mo1, mo2, Explanation.MINOCCURS_INCREASED, ChangeType.OLD_TO_NEW_BREAKS);
        else if (val1 > val2)
            min = check("MIN-OCCURS", mo1, mo2, Explanation.MINOCCURS_DECREASED, ChangeType.NEW_TO_OLD_BREAKS);
        else
            min = check("MIN-OCCURS", mo1, mo2);
        all.add(min);
    }

    public static ChangeItem mark(String path, Object value, Object value2, Explanation et, ChangeType... ct) {
        return forceChange(path, value, value2, et, null, null, ct);
    }

    /**
     * Unlike check, this never compares the values: the given types are kept even when the values
     * are equal, and a null or empty type list becomes NO_CHANGE.
     */
    public static ChangeItem forceChange(String path, Object value, Object value2, Explanation et, String eff1, String eff2, ChangeType... ct) {
        if (ct == null || ct.length == 0)
            ct = new ChangeType[] { ChangeType.NO_CHANGE };

        return new ChangeItem(path, (value == null ? null : value.toString()), (value2 == null ? null : value2.toString()), et, eff1, eff2, ct);
    }

    public static ChangeItem forceChange(String path, Object value, Object value2, String et, String eff1, String eff2, ChangeType... ct) {
        if (ct == null || ct.length == 0)
            ct = new ChangeType[] { ChangeType.NO_CHANGE };

        return new ChangeItem(path, (value == null ? null : value.toString()), (value2 == null ? null : value2.toString()), et, eff1, eff2, ct);
    }

    /**
     * Delegates with no effective values.
     */
    public static ChangeItem check(String path, Object value, Object value2, Explanation et, ChangeType... ct) {
        return check(path, value, value2, et, null, null, ct);
    }

    public static ChangeItem check(String path, Object value, Object value2, String et, ChangeType... ct) {
        return check(path, value, value2, et, null, null, ct);
    }

    /**
     * Both values are compared as strings through Utils.isEqual. When they differ, the given types
     * are used, defaulting to NOT_BREAKING; otherwise the types are replaced with NO_CHANGE.
     */
    public static ChangeItem check(String path, Object value, Object value2, Explanation et, String effective1, String effective2, ChangeType... ct) {
        if (ct == null || ct.length == 0)
            ct = new ChangeType[] { ChangeType.NOT_BREAKING };

        if (!Utils.isEqual((value == null ? null : value.toString()), (value2 == null ? null : value2.toString())))
            return new ChangeItem(path, (value == null ? null : value.toString()), (value2 == null ? null : value2.toString()), et, effective1, effective2, ct);
        else
            return new ChangeItem(path, (value == null ? null : value.toString()), (value2 == null ? null : value2.toString()), et, effective1, effective2, ChangeType.NO_CHANGE);
    }

    public static ChangeItem check(String path, Object value, Object value2, String et, String effective1, String effective2, ChangeType... ct) {
        if (ct == null || ct.length == 0)
            ct = new ChangeType[] { ChangeType.NOT_BREAKING };

        if (!Utils.isEqual((value == null ? null : value.toString()), (value2 == null ? null : value2.toString())))
            return new ChangeItem(path, (value == null ? null : value.toString()), (value2 == null ? null : value2.toString()), et, effective1, effective2, ct);
        else
            return new ChangeItem(path, (value == null ? null : value.toString()), (value2 == null ? null : value2.toString()), et, effective1, effective2, ChangeType.NO_CHANGE);
    }

    /**
     * With no explanation or types, a difference defaults to NOT_BREAKING.
     */
    public static ChangeItem check(String path, Object value, Object value2) {
        return check(path, value, value2, Explanation.NONE);
    }

    // weighted sum of Levenshtein distances of the breaking changes in the tree
    public static double distance(ChangeItem root, double weight) {
        // Each type other than NO_CHANGE and NOT_BREAKING adds the full edit distance, so two such
        // types on one node count it twice.
        double ret = 0;
        double modified = 0;
        for (int i = 0; i < root.changeTypes.length; i++) {
            ChangeType ct = root.changeTypes[i];

            if (ct.equals(ChangeType.NO_CHANGE)) {
                modified += 0;
            } else if (ct.equals(ChangeType.NOT_BREAKING)) {
                modified += 0;
            } else {
                modified += Levenshtein.distance(root.oldValue, root.newValue);
            }
        }
        ret += weight * modified;

        for (ChangeItem ci : root.children) {
            // Children split half the parent's weight equally: a root of weight 1 with 4 children
            // gives each child 1/2/4 = 0.125.
            ret += distance(ci, weight / 2 / root.children.size());
        }

        return ret;
    }

    /**
     * Mirrors checkMinOccurs with the directions swapped: raising the maximum, for example 1 to
     * unbounded, is NEW_TO_OLD_BREAKS, and lowering it is OLD_TO_NEW_BREAKS.
     */
    public static void checkMaxOccurs(ChangeItem all, String mo1, String mo2) {
        Long val1 = Utils.isEqual("unbounded", mo1) ? Long.MAX_VALUE : Long.parseLong(mo1);
        Long val2 = Utils.isEqual("unbounded", mo2) ? Long.MAX_VALUE : Long.parseLong(mo2);
        ChangeItem max = null;
        if (val1 < val2)
            max = check("MAX-OCCURS", mo1, mo2, Explanation.MAXOCCURS_INCREASES, ChangeType.NEW_TO_OLD_BREAKS);
        else if (val1 > val2)
            max = check("MAX-OCCURS", mo1, mo2, Explanation.MAXOCCURS_DECREASES, ChangeType.OLD_TO_NEW_BREAKS);
        else
            max = check("MAX-OCCURS", mo1, mo2);
        all.add(max);
    }

    /**
     * Running totals shared across one whole tree walk; distanceRatio creates a fresh one per
     * call.
     */
    public static class DistanceContext {
        public double maxSum = 0;
        public double distanceSum = 0;
    }

    /**
     * Adds this node's severity-scaled distance to distanceSum and its weight to maxSum, then
     * recurses with half the weight per child, without splitting among siblings as the
     * two-argument overload does.
     */
    public static void distance(ChangeItem currentCi, double weight, DistanceContext ctx) {

        int level = 0;

        // level ends as the most severe type present: 3 breaking, 2 maybe, 1 not breaking. A later
        // type never lowers it.
        for (ChangeType ct : currentCi.changeTypes) {
            if (ct.equals(ChangeType.OLD_TO_NEW_BREAKS) || ct.equals(ChangeType.NEW_TO_OLD_BREAKS)) {
                level = 3;
            }

            if (ct.equals(ChangeType.MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH) || ct.equals(ChangeType.MAYBE_BREAKING_NOT_ENOUGH_INFO)) {
                if (level > 2)
                    continue;
                level = 2;
            }

            if (ct.equals(ChangeType.NOT_BREAKING)) {
                if (level <= 1)
                    level = 1;
            }
        }

        int len1 = currentCi.oldValue != null ? currentCi.oldValue.length() : 0;
        int len2 = currentCi.newValue != null ? currentCi.newValue.length() : 0;

        // Levenshtein distance normalized by the total length of both values
        double modified = 1;
        // Two empty or null values leave modified at 1. Otherwise, for a standard edit distance,
        // the result lies between 0 and 1; old "abc" and new "abd" give 1/6.
        if (len1 + len2 > 0) {
            int dst = Levenshtein.distance(currentCi.oldValue, currentCi.newValue);
            modified = dst / (0.0 + len1 + len2);
        }

        // Breaking counts the full scaled distance, maybe counts 75% and not breaking 50%, and all
        // three add the full weight to maxSum. Example at weight 0.5 with modified 0.2: these add
        // 0.1, 0.075 and 0.05.
        if (level == 3) {
            ctx.distanceSum += weight * modified;
            ctx.maxSum += weight;
        } else if (level == 2) {
            ctx.distanceSum += weight * modified * 0.75;
            ctx.maxSum += weight;

        } else if (level == 1) {
            ctx.distanceSum += weight * modified * 0.50;
            ctx.maxSum += weight;
        } else if (currentCi.oldValue != null || currentCi.newValue != null) {
            if ((!JSONSchemaDiff.EXISTENCE.MOCKMOTOR_DIFF_DOESNT_EXIST.toString().equals(currentCi.oldValue) || !JSONSchemaDiff.EXISTENCE.MOCKMOTOR_DIFF_DOESNT_EXIST.toString().equals(currentCi.newValue))
                    && (!JSONSchemaDiff.EXISTENCE.MOCKMOTOR_DIFF_EXISTS.toString().equals(currentCi.oldValue) || !JSONSchemaDiff.EXISTENCE.MOCKMOTOR_DIFF_EXISTS.toString().equals(currentCi.newValue))) {
                ctx.distanceSum += 0;
                ctx.maxSum += weight;
            }
        }

        List<ChangeItem> children = currentCi.children;
        for (ChangeItem ci : children) {
            distance(ci, weight / 2, ctx);
        }
    }

    /**
     * The root starts at weight 1. Example: an unchanged root with a value (max 1) and one
     * breaking child with modified 0.2 (sum 0.1, max 0.5) gives 0.1 / 1.5, about 0.067. A tree
     * where no node was counted gives 0.
     */
    public static double distanceRatio(ChangeItem root) {
        DistanceContext ctx = new DistanceContext();
        distance(root, 1, ctx);

        return ctx.maxSum > 0 ? ctx.distanceSum / ctx.maxSum : 0;
    }

}
