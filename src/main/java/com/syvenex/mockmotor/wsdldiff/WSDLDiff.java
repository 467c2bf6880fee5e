/*
 * Compares two parsed WSDL documents, old and new, and returns a tree of ChangeItem records
 * describing each difference and the direction in which it breaks. Ports from all services are
 * paired greedily by a weighted mismatch score. Each pair's bindings, operations,
 * input/output/fault bodies and headers, message parts, and then XSD elements, types, particles,
 * attributes and facets are compared recursively, each comparison adding child items under its
 * parent. Two Context objects, one per document, act as shared mutable cursors: a caller sets
 * fields such as port, binding, bindingOperation, part, element or type before calling the next
 * compare method, which reads them. Fuzzy pairing of operations, headers, parts and union members
 * runs a trial comparison into a detached ROOT item and turns the result into a distance.
 */
package com.syvenex.mockmotor.wsdldiff;

import static com.syvenex.mockmotor.changeitem.ChangeItem.checkMaxOccurs;
import static com.syvenex.mockmotor.changeitem.ChangeItem.checkMinOccurs;
import static com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType.*;
import static com.syvenex.mockmotor.wsdldiff.Explanation.*;

import com.syvenex.mockmotor.changeitem.ChangeItem;
import com.syvenex.mockmotor.changeitem.ChangeItem.ChangeType;
import com.syvenex.mockmotor.errors.ErrorType;
import com.syvenex.mockmotor.utils.HumanoidDistance;
import com.syvenex.mockmotor.utils.WSDLUtils;
import com.syvenex.mockmotor.wsdl.Utils;
import com.syvenex.mockmotor.wsdl.WSDL;
import com.syvenex.mockmotor.wsdl.WSDLBinding;
import com.syvenex.mockmotor.wsdl.WSDLBindingBinding;
import com.syvenex.mockmotor.wsdl.WSDLBindingHttpBinding;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperation;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperationIOF;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperationIOF.MessageBody;
import com.syvenex.mockmotor.wsdl.WSDLBindingOperationIOF.MessageHeader;
import com.syvenex.mockmotor.wsdl.WSDLBindingSoapBinding;
import com.syvenex.mockmotor.wsdl.WSDLMessage;
import com.syvenex.mockmotor.wsdl.WSDLMessagePart;
import com.syvenex.mockmotor.wsdl.WSDLNamespaceAndName;
import com.syvenex.mockmotor.wsdl.WSDLPort;
import com.syvenex.mockmotor.wsdl.WSDLPortType;
import com.syvenex.mockmotor.wsdl.WSDLPortTypeOperation;
import com.syvenex.mockmotor.wsdl.WSDLPortTypeOperationIOF;
import com.syvenex.mockmotor.wsdl.WSDLService;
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
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaType;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUnion;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUnique;
import com.syvenex.mockmotor.wsdl.schema.WSDLSchemaUniqueField;
import com.syvenex.mockmotor.wsdldiffweb.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class WSDLDiff {

	/**
	 * Entry point. w1 is the old side and w2 the new side throughout, so every OLD_TO_NEW_BREAKS
	 * and NEW_TO_OLD_BREAKS label depends on the argument order.
	 */
	public static ChangeItem diff(WSDL w1, WSDL w2) {
		// The root itself carries NO_CHANGE; the name, namespace and port items are attached to it
		// as children.
		ChangeItem top = new ChangeItem("WSDL", null, null, Explanation.NONE, null, null, ChangeType.NO_CHANGE);

		WSDLNamespaceAndName name1 = w1.getName();
		WSDLNamespaceAndName name2 = w2.getName();
		// Differences in document name and target namespace are recorded with NOT_WIRE_FORMAT and
		// NOT_BREAKING.
		ChangeItem name = ChangeItem.check("NAME", name1, name2, NOT_WIRE_FORMAT, NOT_BREAKING);

		ChangeItem ns = ChangeItem.check("TARGET_NAMESPACE", w1.getTargetNamespace(), w2.getTargetNamespace(), NOT_WIRE_FORMAT, NOT_BREAKING);

		top.add(name);
		top.add(ns);

		// Each Context wraps one document and is reused for the whole walk. The compare methods
		// overwrite its cursor fields as they descend, so a field read after a nested call may
		// hold a value set deeper down.
		Context c1 = new Context(w1);
		Context c2 = new Context(w2);

		compareServices(top, c1, c2);

		// Called once, after every comparison has been attached, so it runs over the finished
		// tree.
		top.calculateDirectionalImpact(null);

		return top;
	}

	/**
	 * Ports from every service are pooled before pairing, so a port may be paired with one that
	 * sits in a differently named service; service names themselves are never compared here.
	 */
	private static void compareServices(ChangeItem top, Context c1, Context c2) {
		List<WSDLService> ss1 = c1.wsdl.getServices();
		List<WSDLService> ss2 = c2.wsdl.getServices();

		List<WSDLPort> ports1 = new ArrayList<WSDLPort>();
		List<WSDLPort> ports2 = new ArrayList<WSDLPort>();

		for (WSDLService s1 : ss1) {
			ports1.addAll(s1.getPorts());
		}
		for (WSDLService s2 : ss2) {
			ports2.addAll(s2.getPorts());
		}

		// Mismatch score for every pair of ports
		int mismatches[][] = new int[ports1.size()][ports2.size()];
		// Every old/new pair is scored. The cursors are set first. As a side effect, the scoring
		// leaves c1.binding and c2.binding pointing at the pair's bindings and may fill the
		// binding-operation match cache that is used later.
		for (int i = 0; i < ports1.size(); i++) {
			for (int j = 0; j < ports2.size(); j++) {
				WSDLPort p1 = ports1.get(i);
				WSDLPort p2 = ports2.get(j);

				c1.port = p1;
				c2.port = p2;
				
				int mismatch = calculateMismatchBetweenServicePorts(c1, c2);
				
				mismatches[i][j] = mismatch;
			}
		}

		Set<WSDLPort> matched1 = new HashSet<WSDLPort>();
		Set<WSDLPort> matched2 = new HashSet<WSDLPort>();
		// Greedy pairing: each round takes the lowest remaining score and then blanks that row and
		// column. Because the test is strict, ties go to the first pair in row-major order.
		// Example: scores [[5, 40], [30, 2]] pair old 1 with new 1 (score 2), then old 0 with new
		// 0 (score 5). A score of Integer.MAX_VALUE can never be chosen, so those ports end up
		// reported as missing.
		for (;;) {
			int mini = -1, minj = -1;
			int min = Integer.MAX_VALUE;
			for (int i = 0; i < ports1.size(); i++) {
				for (int j = 0; j < ports2.size(); j++) {
					if (mismatches[i][j] < min) {
						min = mismatches[i][j];
						mini = i;
						minj = j;
					}
				}
			}
			// No cell below Integer.MAX_VALUE is left, which is also the outcome of the first
			// round when either side has no ports. Leftover old ports are reported with
			// OLD_TO_NEW_BREAKS and leftover new ports with NEW_TO_OLD_BREAKS.
			if (mini < 0) {
				for (WSDLPort p1 : ports1) {
					if (matched1.contains(p1)) {
						continue;
					}
					ChangeItem portCi = ChangeItem.check("PORT", p1.getName(), null, MISSING_PORT, OLD_TO_NEW_BREAKS);
					top.add(portCi);
				}
				for (WSDLPort p2 : ports2) {
					if (matched2.contains(p2)) {
						continue;
					}
					ChangeItem portCi = ChangeItem.check("PORT", null, p2.getName(), MISSING_PORT, NEW_TO_OLD_BREAKS);
					top.add(portCi);
				}
				break;
			}

			// Blanking the chosen row and column keeps each port in at most one pair.
			for (int i = 0; i < ports1.size(); i++) {
				mismatches[i][minj] = Integer.MAX_VALUE;
			}
			for (int j = 0; j < ports2.size(); j++) {
				mismatches[mini][j] = Integer.MAX_VALUE;
			}
			
			WSDLPort p1 = ports1.get(mini);
			WSDLPort p2 = ports2.get(minj);
			matched1.add(p1);
			matched2.add(p2);

			// The pair's item records only a port-name difference, and it is NOT_BREAKING;
			// wire-level differences are added beneath it.
			ChangeItem portCi = ChangeItem.check("PORT", p1.getName(), p2.getName(), NOT_WIRE_FORMAT, NOT_BREAKING);
			top.add(portCi);

			// The cursors must be reset here because the scoring loop left them at the last pair
			// it scored.
			c1.port = p1;
			c2.port = p2;
			
			compareServicePorts(portCi, c1, c2);
		}
	}

	/**
	 * Matched ports always have resolvable bindings on both sides. An unresolved binding scores
	 * Integer.MAX_VALUE and such a pair is never chosen, so b1 and b2 are non-null here.
	 */
	private static void compareServicePorts(ChangeItem top, Context c1, Context c2) {
		// Check location
		top.add(ChangeItem.check("LOCATION", c1.port.getLocation(), c2.port.getLocation(), NOT_WIRE_FORMAT, NOT_BREAKING));

		// Check binding
		WSDLBinding b1 = c1.wsdl.findBinding(c1.port.getBindingName());
		WSDLBinding b2 = c2.wsdl.findBinding(c2.port.getBindingName());
		ChangeItem binding = ChangeItem.check("BINDING", b1.getName(), b2.getName(), NOT_WIRE_FORMAT, NOT_BREAKING);
		top.add(binding);

		// The binding cursors must be set before compareBindings, which reads the binding type,
		// the binding extension and the operations from them.
		c1.binding = b1;
		c2.binding = b2;

		compareBindings(binding, c1, c2);
	}

	/**
	 * Scores how unlike two ports are, lower meaning more alike. It adds the Levenshtein distance
	 * of the port names and of the binding names, 10000 for different binding kinds, 1000 each for
	 * a differing SOAP version, transport or HTTP verb, 100 for SOAP style, and 10 per operation
	 * without a partner. Example: "OrderPort" against "OrderPort2", with identically named SOAP
	 * bindings, equal settings and every operation paired, scores 1.
	 */
	private static int calculateMismatchBetweenServicePorts(Context c1, Context c2) {
		int mismatch = 0;

		String bindingName1 = c1.port.getBindingName();
		WSDLBinding binding1 = c1.wsdl.findBinding(bindingName1);
		c1.binding = binding1;

		String bindingName2 = c2.port.getBindingName();
		WSDLBinding binding2 = c2.wsdl.findBinding(bindingName2);
		c2.binding = binding2;

		// The binding cursor is already set, possibly to null, before this early return. The
		// unresolved name is reported through the document's error reporter.
		if (binding1 == null) {
			c1.wsdl.getErrorReporter().report(ErrorType.CANNOT_RESOLVE_BINDING, bindingName1);
			return Integer.MAX_VALUE;
		}

		if (binding2 == null) {
			c2.wsdl.getErrorReporter().report(ErrorType.CANNOT_RESOLVE_BINDING, bindingName2);
			return Integer.MAX_VALUE;
		}

		LevenshteinDistance ld = LevenshteinDistance.getDefaultInstance();

		// Check name
		WSDLNamespaceAndName nname1 = c1.port.getName();
		WSDLNamespaceAndName nname2 = c2.port.getName();
		// A missing port name counts as the empty string, so the distance is then the length of
		// the other name.
		mismatch += ld.apply(nname1 == null ? "" : nname1.getName(), nname2 == null ? "" : nname2.getName());

		// Check binding
		WSDLNamespaceAndName bname1 = binding1.getName();
		WSDLNamespaceAndName bname2 = binding2.getName();
		String name1 = bname1.getName();
		if (name1 == null) {
			name1 = "";
		}
		String name2 = bname2.getName();
		if (name2 == null) {
			name2 = "";
		}
		mismatch += ld.apply(name1, name2);

		// Binding type
		WSDLBindingBinding bb1 = binding1.getBinding();
		WSDLBindingBinding bb2 = binding2.getBinding();
		// Bindings of different runtime classes, such as SOAP against HTTP, get the dominant
		// penalty, and their settings are not compared further.
		if (!bb1.getClass().equals(bb2.getClass())) {
			mismatch += 10000;
		} else {
			if (bb1 instanceof WSDLBindingSoapBinding) {
				WSDLBindingSoapBinding bbb1 = (WSDLBindingSoapBinding) bb1;
				WSDLBindingSoapBinding bbb2 = (WSDLBindingSoapBinding) bb2;

				String sv1 = bbb1.getSoapVersion();
				String sv2 = bbb2.getSoapVersion();
				if (!StringUtils.isEqual(sv1, sv2)) {
					mismatch += 1000;
				}

				String tr1 = bbb1.getTransport();
				String tr2 = bbb2.getTransport();
				if (!StringUtils.isEqual(tr1, tr2)) {
					mismatch += 1000;
				}

				String s1 = bbb1.getStyle();
				String s2 = bbb2.getStyle();
				// An absent style counts as "document" for scoring, so an omitted style against an
				// explicit "document" adds nothing.
				if (s1 == null) {
					s1 = "document";
				}
				if (s2 == null) {
					s2 = "document";
				}
				if (!StringUtils.isEqual(s1, s2)) {
					mismatch += 100;
				}
			}
			if (bb1 instanceof WSDLBindingHttpBinding) {
				WSDLBindingHttpBinding bbb1 = (WSDLBindingHttpBinding) bb1;
				WSDLBindingHttpBinding bbb2 = (WSDLBindingHttpBinding) bb2;

				String v1 = bbb1.getVerb();
				String v2 = bbb2.getVerb();
				if (!StringUtils.isEqual(v1, v2)) {
					mismatch += 1000;
				}
			}
		}

		// Count mismatch of operation sets
		List<WSDLBindingOperation> operations1 = binding1.getOperations();
		List<WSDLBindingOperation> operations2 = binding2.getOperations();

		// Matches are computed in both directions. Each result is cached in the first context
		// under the binding pair, so a later call for the same pair can return it without
		// recomputing.
		Map<WSDLBindingOperation, WSDLBindingOperation> bestMatches12 = findBestMatchingBindingOperations(c1, c2, operations1, operations2);
		Map<WSDLBindingOperation, WSDLBindingOperation> bestMatches21 = findBestMatchingBindingOperations(c2, c1, operations2, operations1);
		
		int mismatchedOps = 0;
		for (WSDLBindingOperation op1 : operations1) {
			c1.bindingOperation = op1;
			WSDLBindingOperation op2 = bestMatches12.get(op1);
			
			if (op2 == null) {
				mismatch += 10;
				mismatchedOps++;
			}
		}
		
		for (WSDLBindingOperation op2 : operations2) {
			c2.bindingOperation = op2;
			WSDLBindingOperation op1 = bestMatches21.get(op2);
			
			if (op1 == null) {
				mismatch += 10;
				mismatchedOps++;
			}
		}
		
		// When no operation on either side found a partner, the pair is excluded outright. With no
		// operations on either side the test holds as 0 == 0, so such ports are excluded as well.
		if (mismatchedOps == operations1.size() + operations2.size()) {
			mismatch = Integer.MAX_VALUE; // No point in matching up ports with completely differing sets of operations.
		}

		return mismatch;
	}

	/**
	 * Pairs the operations of c1.binding with those of c2.binding and returns a map from old to
	 * new operation. Operations without a partner have no entry. The returned map is the cached
	 * instance, so a cache hit returns the very same object.
	 */
	private static Map<WSDLBindingOperation, WSDLBindingOperation> findBestMatchingBindingOperations( //
			Context c1, Context c2, //
			List<WSDLBindingOperation> operations1, //
			List<WSDLBindingOperation> operations2 //
	) {
		WSDLBinding binding1 = c1.binding;
		WSDLBinding binding2 = c2.binding;

		// The cache is keyed first by the old binding, then by the new one.
		Map<WSDLBinding, Map<WSDLBindingOperation, WSDLBindingOperation>> cachedBestB1 = c1.bestMatchingBindingOperations.get(binding1);
		if (cachedBestB1 != null) {
			Map<WSDLBindingOperation, WSDLBindingOperation> cached = cachedBestB1.get(binding2);
			if (cached != null) {
				return cached;
			}
		}
		// On a miss the inner map for binding1 is replaced. Cached results for other bindings
		// paired with binding1 are therefore dropped and recomputed on their next request.
		cachedBestB1 = new HashMap<WSDLBinding, Map<WSDLBindingOperation, WSDLBindingOperation>>();
		c1.bestMatchingBindingOperations.put(binding1, cachedBestB1);

		// Integer.MAX_VALUE marks a pair that may never be matched; every cell starts there.
		int distance[][] = new int[operations1.size()][operations2.size()];
		for (int i = 0; i < operations1.size(); i++) {
			for (int j = 0; j < operations2.size(); j++) {
				distance[i][j] = Integer.MAX_VALUE;
			}
		}

		// Both lists are index-aligned with their operation lists, with any leading prefix shared
		// by all values stripped off, so only the differing tails are compared.
		List<String> distinctActions1 = collectDistinctActions(operations1);
		List<String> distinctActions2 = collectDistinctActions(operations2);

		Set<String> uniqueAction1 = new HashSet<String>(distinctActions1);
		Set<String> uniqueAction2 = new HashSet<String>(distinctActions2);
		
		// SOAP actions serve as exact keys only when neither side has a duplicate or a null
		// action. Building a set from each list and comparing sizes detects duplicates.
		boolean allSoapActionsAreUnique = uniqueAction1.size() == distinctActions1.size() && !uniqueAction1.contains(null) && uniqueAction2.size() == distinctActions2.size() && !uniqueAction2.contains(null); 
				
		List<String> distinctElements1 = collectDistinctElements(c1, operations1);
		List<String> distinctElements2 = collectDistinctElements(c2, operations2);

		Set<String> uniqueElements1 = new HashSet<String>(distinctElements1);
		Set<String> uniqueElements2 = new HashSet<String>(distinctElements2);
		
		// Payload element names serve as exact keys only when neither side has duplicates. A
		// single null is allowed; two nulls on one side count as a duplicate.
		boolean allElementsAreUnique = uniqueElements1.size() == distinctElements1.size() && uniqueElements2.size() == distinctElements2.size();
		
		for (int i = 0; i < operations1.size(); i++) {
			WSDLBindingOperation op1 = operations1.get(i);
			String action1 = distinctActions1.get(i);
			WSDLNamespaceAndName element1 = getTopBodyElement(c1.wsdl, c1.binding, op1);

			for (int j = 0; j < operations2.size(); j++) {
				WSDLBindingOperation op2 = operations2.get(j);
				String action2 = distinctActions2.get(j);
				WSDLNamespaceAndName element2 = getTopBodyElement(c2.wsdl, c2.binding, op2);

				boolean done = false;
				int dist = Integer.MAX_VALUE;
				// Each pair is decided in order. With unique actions, equal actions give 0, and an
				// action that appears elsewhere on the other side rules the pair out. Otherwise,
				// with unique element names, equal names give 0 and anything else is ruled out.
				// Only pairs still undecided fall through to the fuzzy score.
				if (allSoapActionsAreUnique) {
					if (StringUtils.isEqual(action1, action2)) {
						dist = 0;
						done = true;
					} else if (uniqueAction2.contains(action1) || uniqueAction1.contains(action2)) {
						done = true;
					}
				}
				if (!done && allElementsAreUnique) {
					if (StringUtils.isEqual(distinctElements1.get(i), distinctElements2.get(j))) {
						dist = 0;
					}
					done = true;
				}
					
				if (!done) {
					// Fuzzy score: the action distance is weighted by 1,000,000 so it dominates,
					// and the element distance breaks ties. One is added so a fuzzy pair never
					// ties with an exact 0. Example: action distance 2 and element distance 5 give
					// 2,000,006. Integer.MAX_VALUE from HumanoidDistance is treated as no
					// similarity.
					int actionDistance = HumanoidDistance.distance(action1, action2, 0.5);

					int elementDistance = Integer.MAX_VALUE;
					// Element names only take part when actions are not unique; with unique
					// actions the fuzzy score rests on actions alone.
					if (!allSoapActionsAreUnique) {
						if (element1 != null && element2 != null) {
							String elementName1 = distinctElements1.get(i);
							String elementName2 = distinctElements2.get(j);
							elementDistance = HumanoidDistance.distance(elementName1, elementName2, 0.5);
						}
					}
					
					if (actionDistance != Integer.MAX_VALUE) {
						dist = actionDistance * 1000000;
						if (elementDistance != Integer.MAX_VALUE) {
							dist = dist + elementDistance + 1;
						} else if (!allSoapActionsAreUnique) {
							dist = elementDistance;
						}
					} else if (elementDistance != Integer.MAX_VALUE) {
						dist = elementDistance + 1;
					}
				}

				distance[i][j] = dist;
			}
		}

		HashMap<WSDLBindingOperation, WSDLBindingOperation> ret = new HashMap<WSDLBindingOperation, WSDLBindingOperation>();
		// Same greedy rule as port pairing: the lowest cell goes first, ties go to the first in
		// row-major order, the row and column are blanked after each pick, and the loop stops when
		// nothing below Integer.MAX_VALUE remains.
		for (;;) {
			int iPos = 0, jPos = 0;
			int min = Integer.MAX_VALUE;

			for (int i = 0; i < operations1.size(); i++) {
				for (int j = 0; j < operations2.size(); j++) {
					int d = distance[i][j];
					if (d < min) {
						min = d;
						iPos = i;
						jPos = j;
					}
				}
			}

			if (min == Integer.MAX_VALUE) {
				break;
			}
			WSDLBindingOperation key = operations1.get(iPos);
			WSDLBindingOperation val = operations2.get(jPos);

			ret.put(key, val);

			for (int i = 0; i < operations1.size(); i++) {
				distance[i][jPos] = Integer.MAX_VALUE;
			}
			for (int j = 0; j < operations2.size(); j++) {
				distance[iPos][j] = Integer.MAX_VALUE;
			}
		}

		cachedBestB1.put(binding2, ret);

		return ret;
	}

	/**
	 * The effective action of each operation is its SOAP action, or its HTTP location when the
	 * SOAP action is null or empty.
	 */
	private static List<String> collectDistinctActions(List<WSDLBindingOperation> operations) {
		ArrayList<String> ret = new ArrayList<String>();

		for (int i = 0; i < operations.size(); i++) {
			WSDLBindingOperation op = operations.get(i);
			String soapAction = op.getSoapAction();
			String location = op.getLocation();
			String action = StringUtils.isNullOrEmpty(soapAction) ? location : soapAction;
			ret.add(action);
		}

		return collectDistinctValues(ret);
	}

	/**
	 * Gives each operation's payload element local name, or null when getTopBodyElement finds
	 * none. The list stays index-aligned with the operations.
	 */
	private static List<String> collectDistinctElements(Context c, List<WSDLBindingOperation> operations) {
		ArrayList<String> ret = new ArrayList<String>();

		for (int i = 0; i < operations.size(); i++) {
			WSDLBindingOperation op = operations.get(i);
			WSDLNamespaceAndName element = getTopBodyElement(c.wsdl, c.binding, op);
			if (element != null) {
				ret.add(element.getName());
			} else {
				ret.add(null);
			}
		}

		return collectDistinctValues(ret);
	}

	/**
	 * Strips, in place, the leading segments that every value shares, and returns the same list.
	 * Each round takes as prefix the first value's leading run of Java identifier characters plus
	 * the character after it. Example: ["urn:svc/getA", "urn:svc/getB"] loses "urn:" and then
	 * "svc/", giving ["getA", "getB"]. "getA" is all identifier characters, so stripping stops
	 * there.
	 */
	private static List<String> collectDistinctValues(List<String> ret) {
		if (ret.isEmpty()) {
			return ret;
		}

		for (;;) {
			int n = 0;

			String a1 = ret.get(0);
			// A null or empty first value leaves the list as it is.
			if (a1 == null || a1.isEmpty()) {
				return ret;
			}

			for (n = 0; n < a1.length(); n++) {
				if (!Character.isJavaIdentifierPart(a1.charAt(n))) {
					break;
				}
			}
			// A first value made only of identifier characters has no separator to cut at.
			if (n == a1.length()) {
				return ret;
			}

			// The prefix includes the separator character, so the next round starts on the
			// following segment.
			String prefix = a1.substring(0, n + 1);
			boolean samePrefix = true;
			for (String s : ret) {
				// Any null value stops the stripping; cuts from earlier rounds stay in place.
				if (s == null) {
					return ret;
				}
				if (!s.startsWith(prefix)) {
					samePrefix = false;
					break;
				}
			}

			if (!samePrefix) {
				return ret;
			}

			for (int i = 0; i < ret.size(); i++) {
				String s = ret.get(i);
				ret.set(i, s.substring(prefix.length()));
			}
		}
	}

	/**
	 * Prints the distance matrix to standard output in 50-character right-aligned columns, with
	 * new operation names across the top and old ones down the side.
	 */
	private static void logDistanceTable(List<WSDLBindingOperation> operations1, List<WSDLBindingOperation> operations2, int[][] distance) {
		for (int i = 0; i < operations1.size(); i++) {
			if (i == 0) {
				System.out.printf("%50s", "");
				for (int j = 0; j < operations2.size(); j++) {
					System.out.printf("%50s", operations2.get(j).getName());
				}
				System.out.println();
			}
			System.out.printf("%50s", operations1.get(i).getName());
			for (int j = 0; j < operations2.size(); j++) {
				System.out.printf("%50d", distance[i][j]);
			}
			System.out.println();
		}
		System.out.println();
	}

	/**
	 * Looks in c2.binding for the operation that best matches c1.bindingOperation by action and
	 * payload element. Returns null when the old operation has no resolvable payload element.
	 */
	private static WSDLBindingOperation findMatchingOperationByFirstPayloadElement(Context c1, Context c2) {
		String soapAction1 = c1.bindingOperation.getSoapAction();
		String location1 = c1.bindingOperation.getLocation();
		String action1 = StringUtils.isNullOrEmpty(soapAction1) ? location1 : soapAction1;
		WSDLNamespaceAndName element1 = getTopBodyElement(c1.wsdl, c1.binding, c1.bindingOperation);
		if (element1 == null) {
			return null;
		}

		List<WSDLBindingOperation> bindingOperations2 = c2.binding.getOperations();

		return findMatchingOperationByFirstPayloadElement(action1, element1, bindingOperations2, c2);
	}

	/**
	 * Each candidate scores one point each for an equal action, an equal qualified top element and
	 * an equal local element name, so 0 to 3. The highest score wins only if it is positive and
	 * unique. Example: scores {A: 3, B: 1} return A, while {A: 2, B: 2} return null. An unresolved
	 * port type leaves the map empty, and null is returned.
	 */
	private static WSDLBindingOperation findMatchingOperationByFirstPayloadElement(String action1, WSDLNamespaceAndName element1, List<WSDLBindingOperation> bindingOperations2, Context c2) {
		WSDLNamespaceAndName pt2 = c2.binding.getType();
		WSDLPortType portType2 = c2.wsdl.findPortType(pt2);
		Map<WSDLBindingOperation, Integer> matches = new HashMap<WSDLBindingOperation, Integer>();
		if (portType2 != null) {
			for (WSDLBindingOperation op2 : bindingOperations2) {

				String soapAction2 = op2.getSoapAction();
				String location2 = op2.getLocation();
				String action2 = StringUtils.isNullOrEmpty(soapAction2) ? location2 : soapAction2;

				WSDLNamespaceAndName element2 = getTopBodyElement(c2.wsdl, c2.binding, op2);

				int actionMatch = StringUtils.isEqual(action1, action2) ? 1 : 0;
				int topElementMatch = element1 != null && element1.equals(element2) ? 1 : 0;
				int topElementMatchNoNs = element1 != null && element2 != null && element1.getName().equals(element2.getName()) ? 1 : 0;
				matches.put(op2, actionMatch + topElementMatch + topElementMatchNoNs);
			}
		}

		WSDLBindingOperation found = null;
		int foundMatch = 0;
		// Strict > keeps the first best found in map iteration order; the uniqueness check below
		// makes that order irrelevant to the result.
		for (WSDLBindingOperation op2 : matches.keySet()) {
			Integer val = matches.get(op2);
			if (val > foundMatch) {
				foundMatch = val;
				found = op2;
			}
		}

		// A second candidate with the same best score makes the match ambiguous. With a best of 0,
		// any candidate triggers this, so null is returned.
		for (WSDLBindingOperation op2 : matches.keySet()) {
			Integer val = matches.get(op2);
			if (val == foundMatch && op2 != found) {
				return null;
			}
		}

		return found;
	}

	/**
	 * Returns the qualified name of the input's first payload element, or null when the operation
	 * has no input or the port type, port type operation or message doesn't resolve. For a SOAP
	 * binding declared rpc at binding level, the input message name is returned instead. Only found element results are cached on
	 * bindingOp.topBodyElement; null and rpc results are recomputed on every call.
	 */
	private static WSDLNamespaceAndName getTopBodyElement(WSDL wsdl, WSDLBinding binding, WSDLBindingOperation bindingOp) {
		// Result cached by an earlier call on this operation.
		if (bindingOp.topBodyElement != null) {
			return bindingOp.topBodyElement;
		}
		if (bindingOp.getInput() == null) {
			return null;
		}
		MessageBody body = bindingOp.getInput().getBody();
		// The soap:body parts attribute picks the part. "body" is assumed when the attribute is
		// absent, which only matters for messages with more than one part.
		String partName = body.parts;
		if (partName == null) {
			partName = "body";
		}
		WSDLNamespaceAndName pt = binding.getType();
		WSDLPortType portType = wsdl.findPortType(pt);
		if (portType == null) {
			return null;
		}
		WSDLPortTypeOperation portTypeOp = portType.findOperation(bindingOp.getName());
		if (portTypeOp == null || portTypeOp.getInput() == null) {
			return null;
		}

		WSDLNamespaceAndName msg = portTypeOp.getInput().getMessage();
		WSDLMessage message = wsdl.findMessage(msg);
		if (message == null) {
			return null;
		}
		if (binding.getBinding() instanceof WSDLBindingSoapBinding) {
			WSDLBindingSoapBinding soapBinding = (WSDLBindingSoapBinding) binding.getBinding();
			if ("rpc".equals(soapBinding.getStyle())) {
				return msg;
			}
		}

		List<WSDLMessagePart> parts = message.getParts();
		for (WSDLMessagePart part : parts) {
			WSDLNamespaceAndName pn = part.getName();
			// && binds tighter than ||, so a part is skipped if it is unnamed, or if the message
			// has several parts and this one is not the chosen name. A single-part message
			// therefore yields its element whatever the part is called.
			if (pn == null || parts.size() != 1 && !partName.equals(pn.getName())) {
				continue;
			}
			WSDLNamespaceAndName element = part.getElement();
			bindingOp.topBodyElement = element;
			return element;
		}
		return null;
	}

	/**
	 * Port types are compared before the binding kinds. If the kinds then differ, a BINDING item
	 * records the two class names and the operations are not compared.
	 */
	private static void compareBindings(ChangeItem top, Context c1, Context c2) {
		WSDLBindingBinding bb1 = c1.binding.getBinding();
		WSDLBindingBinding bb2 = c2.binding.getBinding();

		compareReferencedPortTypes(top, c1.wsdl, c2.wsdl, c1.binding, c2.binding);

		if (!bb1.getClass().equals(bb2.getClass())) {
			top.add(ChangeItem.check("BINDING", bb1.getClass().getSimpleName(), bb2.getClass().getSimpleName(), NOT_WIRE_FORMAT, NOT_BREAKING));
			return;
		}

		if (bb1.getClass().equals(WSDLBindingSoapBinding.class)) {
			WSDLBindingSoapBinding bs1 = (WSDLBindingSoapBinding) bb1;
			WSDLBindingSoapBinding bs2 = (WSDLBindingSoapBinding) bb2;

			String soapVersion1 = bs1.getSoapVersion();
			String style1 = bs1.getStyle();
			String transport1 = bs1.getTransport();

			String soapVersion2 = bs2.getSoapVersion();
			String style2 = bs2.getStyle();
			String transport2 = bs2.getTransport();

			top.add(ChangeItem.check("SOAP_VERSION", soapVersion1, soapVersion2, SOAP_VER_MISMATCH, breaking()));
			top.add(ChangeItem.check("TRANSPORT", transport1, transport2, TRANSPORT_MISMATCH, breaking()));

			// An omitted style on one side against an explicit "document" on the other is recorded
			// as MISSING_STYLE_IS_DOCUMENT and NOT_BREAKING. Every other combination, equal values
			// included, goes through STYLE_MISMATCH.
			if (Utils.isEqual(style1, "document") && style2 == null || //
					Utils.isEqual(style2, "document") && style1 == null //
			) {
				top.add(ChangeItem.check("STYLE", style1, style2, MISSING_STYLE_IS_DOCUMENT, NOT_BREAKING));
			} else {
				top.add(ChangeItem.check("STYLE", style1, style2, STYLE_MISMATCH, breaking()));
			}
		} else if (bb1.getClass().equals(WSDLBindingHttpBinding.class)) {
			WSDLBindingHttpBinding bh1 = (WSDLBindingHttpBinding) bb1;
			WSDLBindingHttpBinding bh2 = (WSDLBindingHttpBinding) bb2;

			top.add(ChangeItem.check("VERB", bh1.getVerb(), bh2.getVerb(), VERB_MISMATCH, breaking()));
		}

		compareBindingOperations(top, c1, c2);
	}

	/**
	 * Exactly one unresolved port type yields a PORT_TYPE_NOT_RESOLVED mark. When both resolve, or
	 * neither does, the qualified names are checked instead.
	 */
	private static void compareReferencedPortTypes(ChangeItem top, WSDL w1, WSDL w2, WSDLBinding binding1, WSDLBinding binding2) {
		WSDLNamespaceAndName type1 = binding1.getType();
		WSDLNamespaceAndName type2 = binding2.getType();
		WSDLPortType portType1 = w1.findPortType(type1);
		WSDLPortType portType2 = w2.findPortType(type2);
		if (portType1 != null && portType2 == null) {
			top.add(ChangeItem.mark("PORT_TYPE_NOT_RESOLVED", type1, type2, NOT_SMART_ENOUGH, MAYBE_BREAKING_NOT_ENOUGH_INFO));
		} else if (portType1 == null && portType2 != null) {
			top.add(ChangeItem.mark("PORT_TYPE_NOT_RESOLVED", type1, type2, NOT_SMART_ENOUGH, MAYBE_BREAKING_NOT_ENOUGH_INFO));
		} else {
			top.add(ChangeItem.check("PORT_TYPE", type1, type2, NOT_WIRE_FORMAT, NOT_BREAKING));
		}
	}

	/**
	 * Uses the same match maps as port scoring, taken from the cache when it still holds them.
	 * Matched pairs are compared once, from the old side; the second loop only reports new
	 * operations that have no old partner.
	 */
	private static void compareBindingOperations(ChangeItem top, Context c1, Context c2) {
		ChangeItem ci = null;
		List<WSDLBindingOperation> bops1 = c1.binding.getOperations();
		List<WSDLBindingOperation> bops2 = c2.binding.getOperations();

		Map<WSDLBindingOperation, WSDLBindingOperation> bestMatches12 = findBestMatchingBindingOperations(c1, c2, bops1, bops2);
		Map<WSDLBindingOperation, WSDLBindingOperation> bestMatches21 = findBestMatchingBindingOperations(c2, c1, bops2, bops1);

		for (WSDLBindingOperation bop1 : bops1) {
			// The cursor is set before the lookup because compareBindingOperation reads the pair
			// from c1.bindingOperation and c2.bindingOperation.
			c1.bindingOperation = bop1;
			WSDLBindingOperation foundOp = bestMatches12.get(bop1);
			if (foundOp == null) {
				ci = ChangeItem.check("OPERATION", bop1.getName(), null, OPERATION_MISSING, OLD_TO_NEW_BREAKS);
				top.add(ci);
				continue;
			}
			c2.bindingOperation = foundOp;
			compareBindingOperation(top, c1, c2);
		}

		for (WSDLBindingOperation bop2 : bops2) {
			c2.bindingOperation = bop2;
			WSDLBindingOperation foundOp = bestMatches21.get(bop2);
			if (foundOp == null) {
				ci = ChangeItem.check("OPERATION", null, bop2.getName(), OPERATION_MISSING, NEW_TO_OLD_BREAKS);
				top.add(ci);
			}
		}
	}

	/**
	 * Compares one matched operation pair held in the binding-operation cursors. It adds an
	 * OPERATION item holding the name, SOAP action, style, SOAP-action-required, HTTP location,
	 * input, output, fault and port-type checks.
	 */
	private static void compareBindingOperation(ChangeItem top, Context c1, Context c2) {
		WSDLNamespaceAndName name1 = c1.bindingOperation.getName();
		String soapAction1 = c1.bindingOperation.getSoapAction();
		WSDLNamespaceAndName name2 = c2.bindingOperation.getName();
		String soapAction2 = c2.bindingOperation.getSoapAction();

		ChangeItem opCi = ChangeItem.check("OPERATION", name1, name2, NOT_WIRE_FORMAT, NOT_BREAKING);
		top.add(opCi);

		opCi.add(ChangeItem.check("NAME", name1, name2, NOT_WIRE_FORMAT, NOT_BREAKING));
		opCi.add(ChangeItem.check("SOAPACTION", soapAction1, soapAction2, SOAPACTION_MISMATCH, breaking()));

		// May be missing on one side
		{
			String style1 = c1.bindingOperation.getStyle();
			String computedStyle1 = getComputedOperationStyle(c1.binding, c1.bindingOperation);
			String style2 = c2.bindingOperation.getStyle();
			String computedStyle2 = getComputedOperationStyle(c2.binding, c2.bindingOperation);
			// Declared styles that differ while the effective styles agree are not breaking. This
			// covers one side omitting a style that resolves to the same value.
			if (Utils.isEqual(computedStyle1, computedStyle2) && !Utils.isEqual(style1, style2)) {
				opCi.add(ChangeItem.check("STYLE", c1.bindingOperation.getStyle(), c2.bindingOperation.getStyle(), MISSING_STYLE_IS_DOCUMENT, NOT_BREAKING));
			} else {
				opCi.add(ChangeItem.check("STYLE", c1.bindingOperation.getStyle(), c2.bindingOperation.getStyle(), STYLE_MISMATCH, breaking()));
			}
		}

		// May be missing on one side
		{
			// Dropping the required flag is labelled NEW_TO_OLD_BREAKS and adding it
			// OLD_TO_NEW_BREAKS. Equal flags fall to the plain mismatch check.
			boolean sar1 = c1.bindingOperation.isSoapActionRequired();
			boolean sar2 = c2.bindingOperation.isSoapActionRequired();
			if (sar1 && !sar2) {
				opCi.add(ChangeItem.check("SOAPACTION_REQUIRED", sar1, sar2, SOAPACTION_REQUIRED_MISSING, NEW_TO_OLD_BREAKS));
			} else if (!sar1 && sar2) {
				opCi.add(ChangeItem.check("SOAPACTION_REQUIRED", sar1, sar2, SOAPACTION_REQUIRED_MISSING, OLD_TO_NEW_BREAKS));
			} else {
				opCi.add(ChangeItem.check("SOAPACTION_REQUIRED", sar1, sar2, SOAPACTION_REQUIRED_MISMATCH, breaking()));
			}
		}

		opCi.add(ChangeItem.check("LOCATION", c1.bindingOperation.getLocation(), c2.bindingOperation.getLocation(), HTTP_BINDING_LOCATION_MISMATCH, breaking()));

		// Inputs, outputs, faults
		{
			// The message cursors must hold this pair before diffBindingInputOutputFault, which
			// returns early unless both sides are present. The codes "I", "O" and "F" select the
			// input, output or fault in later message lookups.
			WSDLBindingOperationIOF input1 = c1.bindingOperation.getInput();
			WSDLBindingOperationIOF input2 = c2.bindingOperation.getInput();
			ChangeItem inputci = ChangeItem.check("INPUT", input1 != null, input2 != null, INPUT_MISSING, breaking());
			opCi.add(inputci);
			c1.message = input1;
			c2.message = input2;
			diffBindingInputOutputFault(inputci, c1, c2, "I");
		}

		{
			WSDLBindingOperationIOF output1 = c1.bindingOperation.getOutput();
			WSDLBindingOperationIOF output2 = c2.bindingOperation.getOutput();
			ChangeItem outputci = ChangeItem.check("OUTPUT", output1 != null, output2 != null, OUTPUT_MISSING, breaking());
			opCi.add(outputci);
			c1.message = output1;
			c2.message = output2;
			diffBindingInputOutputFault(outputci, c1, c2, "O");
		}

		{
			WSDLBindingOperationIOF fault1 = c1.bindingOperation.getFault();
			WSDLBindingOperationIOF fault2 = c2.bindingOperation.getFault();
			// An added or removed fault is labelled MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH, unlike
			// input and output.
			ChangeItem faultci = ChangeItem.check("FAULT", fault1 != null, fault2 != null, FAULT_MISSING, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
			opCi.add(faultci);
			c1.message = fault1;
			c2.message = fault2;
			diffBindingInputOutputFault(faultci, c1, c2, "F");
		}

		// Port operation

		compareReferencedPortTypeOperations(opCi, c1.wsdl, c2.wsdl, c1.binding, c2.binding, c1.bindingOperation, c2.bindingOperation);
	}

	/**
	 * The effective style is the operation's own style, else the SOAP binding's style, else
	 * "document". It is null for non-SOAP bindings whose operation has no style. Example: no
	 * operation style under a SOAP binding with style "rpc" gives "rpc".
	 */
	private static String getComputedOperationStyle(WSDLBinding binding1, WSDLBindingOperation op1) {
		String style = op1.getStyle();
		if (style != null) {
			return style;
		}

		WSDLBindingBinding binding = binding1.getBinding();
		if (!(binding instanceof WSDLBindingSoapBinding)) {
			return null;
		}
		WSDLBindingSoapBinding sb = (WSDLBindingSoapBinding) binding;
		style = sb.getStyle();
		if (style == null) {
			return "document";
		}
		return style;
	}

	/**
	 * Finds the port-type operations by name equality with the binding operations. An operation
	 * that is not found stays null, and comparePortOperation reports it.
	 */
	private static void compareReferencedPortTypeOperations(ChangeItem top, WSDL w1, WSDL w2, WSDLBinding binding1, WSDLBinding binding2, WSDLBindingOperation op1,
			WSDLBindingOperation op2) {
		WSDLNamespaceAndName type1 = binding1.getType();
		WSDLNamespaceAndName type2 = binding2.getType();
		WSDLPortType portType1 = w1.findPortType(type1);
		WSDLPortType portType2 = w2.findPortType(type2);
		if (portType1 == null || portType2 == null) {
			top.add(ChangeItem.mark("PORT_TYPE_NOT_RESOLVED", type1, type2, PORTTYPE_NOT_RESOLVED, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			return;
		}

		WSDLPortTypeOperation pop1 = null;
		WSDLPortTypeOperation pop2 = null;

		List<WSDLPortTypeOperation> portOperations1 = portType1.getOperations();
		for (WSDLPortTypeOperation po1 : portOperations1) {
			if (Utils.isEqual(po1.getName(), op1.getName())) {
				pop1 = po1;
				break;
			}
		}

		List<WSDLPortTypeOperation> portOperations2 = portType2.getOperations();
		for (WSDLPortTypeOperation po2 : portOperations2) {
			if (Utils.isEqual(po2.getName(), op2.getName())) {
				pop2 = po2;
				break;
			}
		}

		comparePortOperation(top, w1, w2, pop1, pop2);
	}

	/**
	 * Compares body presence and content, then headers, then HTTP settings of one input, output or
	 * fault pair held in c1.message and c2.message. Nothing is added when either side is absent;
	 * the caller has already recorded that presence check.
	 */
	private static void diffBindingInputOutputFault(ChangeItem iofci, Context c1, Context c2, String iof) {
		if (c1.message == null || c2.message == null) {
			return;
		}
		WSDLBindingOperationIOF.MessageBody body1 = c1.message.getBody();
		WSDLBindingOperationIOF.MessageBody body2 = c2.message.getBody();

		ChangeItem bodyci = ChangeItem.check("BODY", body1 != null, body2 != null, IOF_BODY_MISMATCH, breaking());
		iofci.add(bodyci);
		if (body1 != null && body2 != null) {
			c1.part = body1;
			c2.part = body2;
			compareBodyOrHeader(bodyci, c1, c2, iof);
		}

		// The headers are copied into new lists because matched entries are set to null in them
		// below.
		List<MessageHeader> headers1 = new ArrayList<MessageHeader>(c1.message.getHeaders());
		List<MessageHeader> headers2 = new ArrayList<MessageHeader>(c2.message.getHeaders());

		// A single header on each side is compared directly, without scoring, even if the two
		// differ entirely.
		if (headers1.size() == 1 && headers2.size() == 1) {
			ChangeItem headerci = ChangeItem.check("HEADER", true, true, IOF_BODY_MISMATCH, breaking());
			iofci.add(headerci);
			c1.part = headers1.get(0);
			c2.part = headers2.get(0);
			compareBodyOrHeader(headerci, c1, c2, iof);
		} else {
			// Header distances come from a trial comparison of each pair through
			// headerPartDistance, which overwrites the part cursors.
			Double[][] distance = new Double[headers1.size()][headers2.size()];

			for (int i = 0; i < headers1.size(); i++) {
				MessageHeader hdr1 = headers1.get(i);

				for (int j = 0; j < headers2.size(); j++) {
					MessageHeader hdr2 = headers2.get(j);

					if (distance[i][j] == null) {
						c1.part = hdr1;
						c2.part = hdr2;
						distance[i][j] = headerPartDistance(c1, c2, iof);
					}
				}
			}

			// Greedy pairing of headers by smallest distance. Matched rows and columns are nulled
			// in the matrix, and matched headers are nulled in the copied lists.
			for (;;) {
				int ii = Integer.MAX_VALUE, jj = Integer.MAX_VALUE;
				double closestDistance = Double.MAX_VALUE;

				for (int i = 0; i < headers1.size(); i++) {
					for (int j = 0; j < headers2.size(); j++) {
						if (distance[i][j] != null && distance[i][j] < closestDistance) {
							ii = i;
							jj = j;
							closestDistance = distance[i][j];
						}
					}
				}

				// No pair is left, which is also the case when either side has no headers. Every
				// header not yet nulled is reported as added or removed.
				if (ii == Integer.MAX_VALUE) {
					for (MessageHeader hdr1 : headers1) {
						if (hdr1 == null) {
							continue;
						}
						c1.part = hdr1;
						String name = headerHumanReadableName(c1, iof);
						ChangeItem headerci = ChangeItem.mark("HEADER", name, null, IOF_HEADER_MISMATCH, breaking());
						iofci.add(headerci);
					}
					for (MessageHeader hdr2 : headers2) {
						if (hdr2 == null) {
							continue;
						}
						c2.part = hdr2;
						String name = headerHumanReadableName(c2, iof);
						ChangeItem headerci = ChangeItem.mark("HEADER", null, name, IOF_HEADER_MISMATCH, breaking());
						iofci.add(headerci);
					}
					break;
				}

				MessageHeader hdr1 = headers1.get(ii);
				MessageHeader hdr2 = headers2.get(jj);

				c1.part = hdr1;
				c2.part = hdr2;

				{
					String name1 = headerHumanReadableName(c1, iof);
					String name2 = headerHumanReadableName(c2, iof);
					ChangeItem headerci = ChangeItem.check("HEADER", name1, name2, DEFERRED, NOT_BREAKING);
					iofci.add(headerci);
					compareBodyOrHeader(headerci, c1, c2, iof);
				}

				for (int i = 0; i < headers1.size(); i++) {
					distance[i][jj] = null;
				}
				for (int j = 0; j < headers2.size(); j++) {
					distance[ii][j] = null;
				}

				headers1.set(ii, null);
				headers2.set(jj, null);
			}
		}

		{
			// The message's HTTP settings are attached under the BODY item, even when a body is
			// absent.
			boolean urlEncoded1 = c1.message.getHttpUrlEncoded();
			boolean urlEncoded2 = c2.message.getHttpUrlEncoded();
			bodyci.add(ChangeItem.check("URL_ENCODED", urlEncoded1, urlEncoded2, IOF_URL_ENCODED_MISMATCH, breaking()));
		}
		{
			boolean urlReplacement1 = c1.message.getHttpUrlReplacement();
			boolean urlReplacement2 = c2.message.getHttpUrlReplacement();
			bodyci.add(ChangeItem.check("URL_REPLACEMENT", urlReplacement1, urlReplacement2, IOF_URL_REPLACEMENT_MISMATCH, breaking()));
		}
		{
			String contentType1 = c1.message.getHttpContentType();
			String contentType2 = c2.message.getHttpContentType();
			bodyci.add(ChangeItem.check("CONTENT_TYPE", contentType1, contentType2, IOF_CONTENT_TYPE_MISMATCH, breaking()));
		}
		{
			String mimeXml1 = c1.message.getHttpMimeXml();
			String mimeXml2 = c2.message.getHttpMimeXml();
			bodyci.add(ChangeItem.check("MIMEXML", mimeXml1, mimeXml2, IOF_MIMEXML_MISMATCH, breaking()));
		}
	}

	/**
	 * Builds a "message part" label for a header. When the header names no message, the port-type
	 * message for the same input, output or fault is used; if that is unknown too, string
	 * concatenation writes "null".
	 */
	public static String headerHumanReadableName(Context c1, String iof) {
		String message = ((MessageHeader) c1.part).message;
		String part = ((MessageHeader) c1.part).part;
		if (message == null) {
			WSDLNamespaceAndName messageNs1 = findMessageForIOF(c1, iof);
			if (messageNs1 != null) {
				message = messageNs1.toString();
			}
		}
		return message + (part == null ? "" : (" " + part));
	}

	/**
	 * Finds the message that the port type declares for the cursor operation's input ("I"), output
	 * ("O") or, for any other code, fault. Returns null if the port type, the operation or that
	 * message reference is absent.
	 */
	public static WSDLNamespaceAndName findMessageForIOF(Context c1, String iof) {
		WSDLNamespaceAndName portTypeNs1 = c1.binding.getType();
		WSDLPortType portType1 = c1.wsdl.findPortType(portTypeNs1);
		if (portType1 != null) {
			WSDLPortTypeOperation portTypeOp1 = portType1.findOperation(c1.bindingOperation.getName());
			if (portTypeOp1 != null) {
				WSDLPortTypeOperationIOF portTypeIOF1 = "I".equals(iof) ? portTypeOp1.getInput() : "O".equals(iof) ? portTypeOp1.getOutput() : portTypeOp1.getFault();
				if (portTypeIOF1 != null) {
					return portTypeIOF1.getMessage();
				}
			}
		}
		return null;
	}

	/**
	 * Compares one body pair or one header pair held in c1.part and c2.part. Encoding style,
	 * namespace and use come first; then the message is found and its parts are paired. Exactly
	 * one effective part per side is compared directly; otherwise the part lists are walked in
	 * step.
	 */
	public static void compareBodyOrHeader(ChangeItem bodyci, Context c1, Context c2, String iof) {
		checkEncodingStyle(bodyci, c1.part.encodingStyle, c2.part.encodingStyle);

		String b1Style = WSDLUtils.getEffectiveStyle(c1.binding.getBinding(), c1.bindingOperation);
		String b2Style = WSDLUtils.getEffectiveStyle(c2.binding.getBinding(), c2.bindingOperation);
		// A namespace change is not breaking only when neither side's effective style is rpc.
		boolean isDocumentStyle = !StringUtils.isEqual("rpc", b1Style) && !StringUtils.isEqual("rpc", b2Style);

		ChangeType[] documentStyleChange = { NOT_BREAKING };

		bodyci.add(ChangeItem.check("NS", c1.part.namespace, c2.part.namespace, IOF_NS_MISMATCH, isDocumentStyle ? documentStyleChange : breaking()));
		bodyci.add(ChangeItem.check("USE", c1.part.use, c2.part.use, IOF_USE_MISMATCH, breaking()));

		WSDLMessage msg1 = null;
		WSDLMessage msg2 = null;
		// Callers in this class always set both cursors to the same kind, two bodies or two
		// headers. A body finds its message through the operation. A header uses its own message
		// attribute and falls back to the port-type message.
		if (c1.part instanceof WSDLBindingOperationIOF.MessageBody || c2.part instanceof WSDLBindingOperationIOF.MessageBody) {
			bodyci.add(ChangeItem.check("PARTS", ((WSDLBindingOperationIOF.MessageBody) c1.part).parts, ((WSDLBindingOperationIOF.MessageBody) c2.part).parts, DEFERRED, NOT_BREAKING));

			msg1 = c1.wsdl.findMessage(c1.binding, c1.bindingOperation, iof);
			msg2 = c2.wsdl.findMessage(c2.binding, c2.bindingOperation, iof);
		} else {
			MessageHeader hdr1 = (MessageHeader) c1.part;
			if (hdr1.message == null) {
				WSDLNamespaceAndName msg1Ns = findMessageForIOF(c1, iof);
				msg1 = c1.wsdl.findMessage(msg1Ns);
			} else {
				msg1 = c1.wsdl.findMessage(new WSDLNamespaceAndName(hdr1.message));
			}

			MessageHeader hdr2 = (MessageHeader) c2.part;
			if (hdr2.message == null) {
				WSDLNamespaceAndName msg2Ns = findMessageForIOF(c2, iof);
				msg2 = c2.wsdl.findMessage(msg2Ns);
			} else {
				msg2 = c2.wsdl.findMessage(new WSDLNamespaceAndName(hdr2.message));
			}
		}

		// MESSAGE is labelled NOT_WIRE_FORMAT; wire-relevant changes appear as PART items under
		// it.
		ChangeItem msgci = ChangeItem.check("MESSAGE", msg1, msg2, NOT_WIRE_FORMAT, NOT_BREAKING);
		bodyci.add(msgci);

		String ps1 = c1.part instanceof MessageBody ? ((MessageBody) c1.part).parts : ((MessageHeader) c1.part).part;
		String ps2 = c2.part instanceof MessageBody ? ((MessageBody) c2.part).parts : ((MessageHeader) c2.part).part;
		// A message that doesn't resolve contributes no parts, which sends both sides into the
		// stepwise walk.
		List<WSDLMessagePart> parts1 = msg1 != null ? msg1.findEffectiveParts(ps1) : Collections.<WSDLMessagePart> emptyList();
		List<WSDLMessagePart> parts2 = msg2 != null ? msg2.findEffectiveParts(ps2) : Collections.<WSDLMessagePart> emptyList();

		if (parts1.size() != 1 || parts2.size() != 1) {
			int i1 = 0, i2 = 0;
			// Walks both part lists in order. Parts judged the same are compared and both indices
			// advance; once one list is exhausted, the leftover parts are reported missing.
			// Example: old [a, b] and new [b]: a is not b, both look-ahead distances are 1, so a
			// is reported removed, and then b pairs with b.
			MESSAGE_PARTS: for (;;) {
				c1.reinit();
				c2.reinit();

				WSDLMessagePart part1 = i1 < parts1.size() ? parts1.get(i1) : null;
				WSDLMessagePart part2 = i2 < parts2.size() ? parts2.get(i2) : null;
				ChangeItem partci;
				if (part1 == null && part2 == null) {
					break MESSAGE_PARTS;
				} else if (part1 != null && part2 == null) {
					partci = ChangeItem.check("PART", part1.getName(), null, PART_MISSING, partHumanReadableName(part1), null, breaking());
					msgci.add(partci);
					i1++;
					i2++;
					continue MESSAGE_PARTS;
				} else if (part1 == null && part2 != null) {
					partci = ChangeItem.check("PART", null, part2.getName(), PART_MISSING, null, partHumanReadableName(part2), breaking());
					msgci.add(partci);
					i1++;
					i2++;
					continue MESSAGE_PARTS;
				} else if (isConsideredLikelyTheSamePart(c1, c2, part1, part2)) {
					partci = ChangeItem.check("PART", part1.getName(), part2.getName(), NOT_WIRE_FORMAT, partHumanReadableName(part1), partHumanReadableName(part2), NOT_BREAKING);
					msgci.add(partci);
					WSDLNamespaceAndName element1 = part1.getElement();
					String type1 = part1.getType();
					WSDLNamespaceAndName element2 = part2.getElement();
					String type2 = part2.getType();

					c1.type = c1.wsdl.findType(type1);
					c1.element = c1.wsdl.findElement(element1);

					c2.type = c2.wsdl.findType(type2);
					c2.element = c2.wsdl.findElement(element2);

					compareElements(partci, c1, c2);
					i1++;
					i2++;
					continue MESSAGE_PARTS;
				} else {
					// Out of step. jj1 is the first index from i2+1 in parts2 holding part1's
					// partner (parts2.size() if none), and jj2 is the same for part2 in parts1 from
					// i1+1. If part1's partner is nearer, part2 is taken as inserted and only i2
					// advances; otherwise part1 is taken as removed.
					int jj1, jj2;
					for (jj1 = i2 + 1; jj1 < parts2.size(); jj1++) {
						WSDLMessagePart part22 = parts2.get(jj1);
						if (isConsideredLikelyTheSamePart(c1, c2, part1, part22)) {
							break;
						}
					}
					for (jj2 = i1 + 1; jj2 < parts1.size(); jj2++) {
						WSDLMessagePart part11 = parts1.get(jj2);
						if (isConsideredLikelyTheSamePart(c1, c2, part11, part2)) {
							break;
						}
					}

					if (jj1 - i2 < jj2 - i1) {
						partci = ChangeItem.check("PART", null, part2.getName(), PART_MISSING, null, partHumanReadableName(part2), breaking());
						msgci.add(partci);
						i2++;
						continue MESSAGE_PARTS;
					} else {
						partci = ChangeItem.check("PART", part1.getName(), null, PART_MISSING, partHumanReadableName(part1), null, breaking());
						msgci.add(partci);
						i1++;
						continue MESSAGE_PARTS;
					}
				}
			}
			return;
		}

		// Exactly one effective part on each side: the two are paired without any likeness test,
		// whatever their names.
		c1.reinit();
		c2.reinit();

		WSDLMessagePart part1 = parts1.get(0);
		WSDLMessagePart part2 = parts2.get(0);

		ChangeItem partci = ChangeItem.check("PART", part1.getName(), part2.getName(), NOT_WIRE_FORMAT, partHumanReadableName(part1), partHumanReadableName(part2), NOT_BREAKING);
		msgci.add(partci);
		WSDLNamespaceAndName element1 = part1.getElement();
		String type1 = part1.getType();
		WSDLNamespaceAndName element2 = part2.getElement();
		String type2 = part2.getType();
		// Neither part names an element or a type, so a NO_CHANGE mark is recorded.
		if (element1 == null && element2 == null && type1 == null && type2 == null) {
			partci.add(ChangeItem.mark("ELEMENT", element1 != null ? element1 : type1, element2 != null ? element2 : type2, null, NO_CHANGE));
		} else {
			c1.messagePart = part1;
			c1.type = c1.wsdl.findType(type1);
			c1.element = c1.wsdl.findElement(element1);

			c2.messagePart = part2;
			c2.type = c2.wsdl.findType(type2);
			c2.element = c2.wsdl.findElement(element2);

			// Names were given, but nothing resolved on either side, so no deeper comparison is
			// possible.
			if (c1.element == null && c2.element == null && c1.type == null && c2.type == null) {
				partci.add(ChangeItem.mark("ELEMENT", element1 != null ? element1 : type1, element2 != null ? element2 : type2, ELEMENT_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			} else {
				compareElements(partci, c1, c2);
			}
		}
	}

	/**
	 * An element part shows its element name. A type part shows "name@type", such as "id@xsd:int",
	 * with "null" in place of an absent type.
	 */
	private static String partHumanReadableName(WSDLMessagePart part1) {
		WSDLNamespaceAndName el = part1.getElement();
		if (el != null) {
			return el.toString();
		}
		WSDLNamespaceAndName name = part1.getName();
		String type = part1.getType();
		return (name != null ? name.getName() : "") + "@" + type;
	}

	/**
	 * Several encoding styles on either side are checked as whole lists. Otherwise each side is
	 * reduced to its single value or null, so one style against none compares as a value against
	 * null.
	 */
	private static void checkEncodingStyle(ChangeItem bodyci, List<String> encodingStyle1, List<String> encodingStyle2) {
		ChangeItem esci;
		if (encodingStyle1.size() > 1 || encodingStyle2.size() > 1) {
			esci = ChangeItem.check("ENCODING_STYLE", encodingStyle1, encodingStyle2, ENCODING_STYLE_MISMATCH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		} else // If it's a single encoding style or none at all
		{
			esci = ChangeItem.check("ENCODING_STYLE", encodingStyle1.size() == 0 ? null : encodingStyle1.get(0), encodingStyle2.size() == 0 ? null : encodingStyle2.get(0),
					ENCODING_STYLE_MISMATCH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
		}
		bodyci.add(esci);
	}

	/**
	 * A missing port-type operation is reported by which side lacks it. With both present, only
	 * the message exchange pattern is compared.
	 */
	private static void comparePortOperation(ChangeItem ci, WSDL w1, WSDL w2, WSDLPortTypeOperation pop1, WSDLPortTypeOperation pop2) {
		if (pop1 == null && pop2 != null) {
			ci.add(ChangeItem.check("PORT_TYPE_OPERATION_NOT_FOUND", null, pop2.getName(), NOT_SMART_ENOUGH, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			return;
		} else if (pop1 != null && pop2 == null) {
			ci.add(ChangeItem.check("PORT_TYPE_OPERATION_NOT_FOUND", pop1.getName(), null, NOT_SMART_ENOUGH, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			return;
		} else if (pop1 == null && pop2 == null) {
			ci.add(ChangeItem.mark("PORT_TYPE_OPERATION_NOT_FOUND", null, null, NOT_SMART_ENOUGH, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			return;
		}

		String mep1 = pop1.getMessageExchangePattern();
		String mep2 = pop2.getMessageExchangePattern();
		ci.add(ChangeItem.check("MESSAGE_EXCHANGE_PATTERN", mep1, mep2, MEP_MISMATCH, breaking()));

		// TODO: Check input, output and fault
	}

	/**
	 * Reads the element, type and messagePart cursors. When one side has an element and the other
	 * only a type with a named message part, a temporary element is built from that type and the
	 * two are compared as elements. That cursor is reset to null afterwards.
	 */
	private static void compareElements(ChangeItem pci, Context c1, Context c2) {
		if (c1.element != null && c2.element == null && c2.type != null) {
			WSDLNamespaceAndName c2name = c2.messagePart != null ? c2.messagePart.getName() : null;
			if (c2name != null) {
				WSDLSchemaElement c2element = WSDLUtils.makeEphimeralElementFromType(c2);
				c2.element = c2element;
				compareXSDElement(pci, c1, c2);
				c2.element = null;
			} else {
				pci.add(ChangeItem.mark("ELEMENT-VS-TYPE", c1.element, c2.type, ELEMENT_VS_TYPE, breaking()));
			}
			return;
		} else if (c2.element != null && c1.element == null && c1.type != null) {
			WSDLNamespaceAndName c1name = c1.messagePart != null ? c1.messagePart.getName() : null;
			if (c1name != null) {
				WSDLSchemaElement c1element = WSDLUtils.makeEphimeralElementFromType(c1);
				c1.element = c1element;
				compareXSDElement(pci, c1, c2);
				c1.element = null;
			} else {
				pci.add(ChangeItem.mark("ELEMENT-VS-TYPE", c1.type, c2.element, ELEMENT_VS_TYPE, breaking()));
			}
			return;
		}

		// Neither side has an element: the types are compared when both exist; otherwise a
		// not-found mark is added.
		if (c1.element == null && c2.element == null) {
			if (c1.type == null && c2.type == null) {
				pci.add(ChangeItem.mark("ELEMENT", c1.element, c2.element, ELEMENT_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			} else if (c1.type != null && c2.type != null) {
				compareXSDType(pci, c1, c2, c1.type, c2.type, null, null);
			} else {
				pci.add(ChangeItem.mark("TYPE", c1.type, c2.type, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
			}
		} else if (c1.element != null && c2.element != null) {
			compareXSDElement(pci, c1, c2);
		} else {
			// One side has an element and the other has neither element nor type.
			pci.add(ChangeItem.mark("ELEMENT-TYPE", c1.element, c2.element, ELEMENT_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
		}
	}

	/**
	 * Resolves names to types where needed, then dispatches on simple against complex. Setting
	 * c1.type and c2.type first lets the dispatched methods read them.
	 */
	private static void compareXSDType(ChangeItem top, Context c1, Context c2, WSDLSchemaType type1, WSDLSchemaType type2, WSDLNamespaceAndName type1Name,
			WSDLNamespaceAndName type2Name) {
		c1.type = type1;
		c1.typeName = type1Name;

		c2.type = type2;
		c2.typeName = type2Name;

		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;

		// Resolve names if necessary
		if (type1 == null && type1Name != null) {
			type1 = w1.findType(type1Name);
			c1.type = type1;
		}
		if (type2 == null && type2Name != null) {
			type2 = w2.findType(type2Name);
			c2.type = type2;
		}

		// Guards against loops. A named, non-XSD type is added to seenTypes only while its own
		// subtree is compared and is removed in finally. So only a cycle along the current path
		// stops, and siblings can reuse the same type.
		if (c1.seenTypes.contains(type1) || c2.seenTypes.contains(type2)) {
			ChangeItem seen = ChangeItem.check("TYPE-ALREADY-SEEN", type1, type2, TYPE_LOOP, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
			top.add(seen);
			return;
		}

		if (type1 != null && type1.getName() != null && !Utils.isEqual("http://www.w3.org/2001/XMLSchema", type1.getNamespace())) {
			c1.seenTypes.add(type1);
		}
		if (type2 != null && type2.getName() != null && !Utils.isEqual("http://www.w3.org/2001/XMLSchema", type2.getNamespace())) {
			c2.seenTypes.add(type2);
		}
		try {
			// Both unresolved: any unresolved names are reported, and a SCHEMA-TYPE check on the
			// names records whether they differ.
			if (type1 == null && type2 == null) {
				if (type1Name != null) {
					top.add(ChangeItem.check("UNRESOLVED-TYPE", type1Name, null, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
				}
				if (type2Name != null) {
					top.add(ChangeItem.check("UNRESOLVED-TYPE", null, type2Name, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
				}
				top.add(ChangeItem.check("SCHEMA-TYPE", type1Name, type2Name, SCHEMA_TYPE_MISMATCH, breaking()));
				return;
			} else if (type1 != null && type2 == null) {
				if (type2Name != null) {
					top.add(ChangeItem.check("SCHEMA-TYPE", type1Name, type2Name, SCHEMA_TYPE_MISMATCH, breaking()));
					top.add(ChangeItem.check("UNRESOLVED-TYPE", null, type2Name, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
					return;
				}

				top.add(ChangeItem.check("SCHEMA-TYPE", type1, null, SCHEMA_TYPE_MISMATCH, breaking()));
				return;
			} else if (type1 == null && type2 != null) {
				if (type1Name != null) {
					top.add(ChangeItem.check("SCHEMA-TYPE", type1Name, type2, SCHEMA_TYPE_MISMATCH, breaking()));
					top.add(ChangeItem.check("UNRESOLVED-TYPE", type1Name, null, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
					return;
				}

				top.add(ChangeItem.check("SCHEMA-TYPE", null, type2, SCHEMA_TYPE_MISMATCH, breaking()));
				return;
			} else if (type1 instanceof WSDLSchemaSimpleType && type2 instanceof WSDLSchemaSimpleType) {
				c1.type = type1;
				c2.type = type2;
				compareXSDSimpleTypes(top, c1, c2);
			} else if (type1 instanceof WSDLSchemaComplexType && type2 instanceof WSDLSchemaComplexType) {
				c1.type = type1;
				c2.type = type2;
				compareXSDComplexType(top, c1, c2);
			} else {
				top.add(ChangeItem.check("SCHEMA-TYPE", type1, type2, SCHEMA_TYPE_MISMATCH, breaking()));
			}
		} finally {
			if (type1 != null && type1.getName() != null && !Utils.isEqual("http://www.w3.org/2001/XMLSchema", type1.getNamespace())) {
				c1.seenTypes.remove(type1);
			}
			if (type2 != null && type2.getName() != null && !Utils.isEqual("http://www.w3.org/2001/XMLSchema", type2.getNamespace())) {
				c2.seenTypes.remove(type2);
			}
		}
	}

	/**
	 * Runs a trial comparison of two named types into a detached ROOT item and turns it into a
	 * ratio with ChangeItem.distanceRatio; the result tree gets nothing from it.
	 */
	private static double measureXSDTypeDistance(Context c1, Context c2, WSDLNamespaceAndName type1Name, WSDLNamespaceAndName type2Name) {
		Context c11 = Context.clone(c1);
		Context c22 = Context.clone(c2);
		ChangeItem root = new ChangeItem("ROOT", null, null, NONE, null, null, ChangeType.NO_CHANGE);
		compareXSDType(root, c11, c22, null, null, type1Name, type2Name);
		return ChangeItem.distanceRatio(root);
	}

	/**
	 * Element parts match when their element local names are equal, ignoring namespace. Type parts
	 * need equal part names and a type distance ratio below 0.1. An element part never matches a
	 * type part.
	 */
	private static boolean isConsideredLikelyTheSamePart(Context c1, Context c2, WSDLMessagePart part1, WSDLMessagePart part2) {

		if (part1 == null || part2 == null) {
			return false;
		}

		WSDLNamespaceAndName element1 = part1.getElement();
		WSDLNamespaceAndName element2 = part2.getElement();
		if (element1 == null && element2 == null) {
			WSDLNamespaceAndName name1 = part1.getName();
			WSDLNamespaceAndName name2 = part2.getName();
			if (!Utils.isEqual(name1, name2)) {
				return false;
			}

			String type1 = part1.getType();
			String type2 = part2.getType();

			double distance = measureXSDTypeDistance(c1, c2, new WSDLNamespaceAndName(type1), new WSDLNamespaceAndName(type2));
			return distance < 0.1;

		} else if (element1 != null && element2 == null) {
			return false;
		} else if (element1 == null && element2 != null) {
			return false;
		} else {
			return StringUtils.isEqual(element1.getName(), element2.getName());
		}
	}

	/**
	 * Checks each content model in turn: all, sequence, choice, group, complex content and simple
	 * content. Each compare method adds its own presence item, so a model absent on both sides
	 * still adds a node.
	 */
	private static void compareXSDComplexType(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;
		WSDLSchemaComplexType type1 = (WSDLSchemaComplexType) c1.type;
		WSDLSchemaComplexType type2 = (WSDLSchemaComplexType) c2.type;

		ChangeItem cmp = ChangeItem.check("TYPE-NAME", type1, type2, NOT_WIRE_FORMAT, NOT_BREAKING);
		top.add(cmp);

		c1.all = type1.getAll();
		c2.all = type2.getAll();
		compareXSDAll(cmp, c1, c2);

		c1.sequence = type1.getSequence();
		c2.sequence = type2.getSequence();
		compareXSDSequence(cmp, c1, c2);

		c1.choice = type1.getChoice();
		c2.choice = type2.getChoice();
		compareXSDChoice(cmp, c1, c2);

		c1.group = type1.getGroup();
		c2.group = type2.getGroup();
		compareXSDGroup(cmp, c1, c2);

		c1.complexContent = type1.getComplexContent();
		c2.complexContent = type2.getComplexContent();
		compareXSDComplexContent(cmp, c1, c2);

		c1.simpleContent = type1.getSimpleContent();
		c2.simpleContent = type2.getSimpleContent();
		compareXSDSimpleContent(cmp, c1, c2);

		List<WSDLSchemaAttribute> attrs1 = type1.getAttributes();
		List<WSDLSchemaAttributeGroup> ags1 = type1.getAttributeGroups();
		List<WSDLSchemaAttribute> attrs2 = type2.getAttributes();
		List<WSDLSchemaAttributeGroup> ags2 = type2.getAttributeGroups();
		compareXSDAttributes(cmp, c1, c2, attrs1, attrs2, ags1, ags2);

		// anyAttribute counts when set on the type itself or on one of its own attribute groups.
		boolean anyAttr1 = type1.isAnyAttribute() || hasAnyAttributeInAttributeGroups(w1, ags1);
		boolean anyAttr2 = type2.isAnyAttribute() || hasAnyAttributeInAttributeGroups(w2, ags2);
		compareXSDAnyAttribute(cmp, anyAttr1, anyAttr2);

		{
			boolean abs1 = type1.isAbstract();
			boolean abs2 = type2.isAbstract();
			cmp.add(ChangeItem.check("ABSTRACT", abs1, abs2, NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));
		}
		{
			String blk1 = type1.getBlock();
			String blk2 = type2.getBlock();
			cmp.add(ChangeItem.check("BLOCK", blk1, blk2, NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));
		}
		{
			String fin1 = type1.getFinal();
			String fin2 = type2.getFinal();
			cmp.add(ChangeItem.check("FINAL", fin1, fin2, NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));
		}

		{
			boolean mix1 = type1.isMixed(); // Allows text in element contents
			boolean mix2 = type2.isMixed();
			// Changing mixed from false to true is labelled NEW_TO_OLD_BREAKS, and from true to
			// false OLD_TO_NEW_BREAKS.
			if (Utils.isEqual(mix1, mix2)) {
				cmp.add(ChangeItem.check("MIXED", mix1, mix2));
			} else if (Utils.isEqual(false, mix1)) {
				cmp.add(ChangeItem.check("MIXED", mix1, mix2, MIXED_MISMATCH, NEW_TO_OLD_BREAKS));
			} else {
				cmp.add(ChangeItem.check("MIXED", mix1, mix2, MIXED_MISMATCH, OLD_TO_NEW_BREAKS));
			}
		}
	}

	/**
	 * Merges the direct attributes with those reached through attribute groups, then compares the
	 * merged lists by name. Each side gets its own set of seen references.
	 */
	private static void compareXSDAttributes(ChangeItem cmp, Context c1, Context c2, List<WSDLSchemaAttribute> attrs1, List<WSDLSchemaAttribute> attrs2, List<WSDLSchemaAttributeGroup> ags1,
			List<WSDLSchemaAttributeGroup> ags2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;

		List<WSDLSchemaAttribute> a1 = new ArrayList<WSDLSchemaAttribute>();
		if (attrs1 != null) {
			a1.addAll(attrs1);
		}
		List<WSDLSchemaAttribute> resolved1 = resolveAttributeGroups(w1, ags1, new HashSet<String>());
		a1.addAll(resolved1);

		List<WSDLSchemaAttribute> a2 = new ArrayList<WSDLSchemaAttribute>();
		if (attrs2 != null) {
			a2.addAll(attrs2);
		}
		List<WSDLSchemaAttribute> resolved2 = resolveAttributeGroups(w2, ags2, new HashSet<String>());
		a2.addAll(resolved2);

		compareXSDAttributes(cmp, c1, c2, a1, a2);
	}

	/**
	 * Collects attributes from the listed groups, their nested groups and the group definitions
	 * they reference. seenRef is shared across the whole walk, so each referenced group is
	 * expanded once, which also stops reference cycles. A reference that doesn't resolve
	 * contributes nothing.
	 */
	private static List<WSDLSchemaAttribute> resolveAttributeGroups(WSDL w, List<WSDLSchemaAttributeGroup> ags, Set<String> seenRef) {
		List<WSDLSchemaAttribute> ret = new ArrayList<WSDLSchemaAttribute>();
		for (WSDLSchemaAttributeGroup ag : ags) {
			for (WSDLSchemaAttribute a : ag.getAttributes()) {
				ret.add(a);
			}
			ret.addAll(resolveAttributeGroups(w, ag.getAttributeGroups(), seenRef));

			String ref = ag.getRef();
			if (ref != null) {
				if (seenRef.contains(ref)) {
					continue;
				}
				seenRef.add(ref);

				WSDLSchemaAttributeGroup agr = w.findAttributeGroup(ref);
				if (agr != null) {
					for (WSDLSchemaAttribute a : agr.getAttributes()) {
						ret.add(a);
					}
					ret.addAll(resolveAttributeGroups(w, agr.getAttributeGroups(), seenRef));
				}
			}
		}
		return ret;
	}

	/**
	 * Only the listed groups are checked.
	 */
	private static boolean hasAnyAttributeInAttributeGroups(WSDL w, List<WSDLSchemaAttributeGroup> ags) {
		for (WSDLSchemaAttributeGroup ag : ags) {
			if (ag.isAnyAttribute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Attributes pair by qualified name, with ref attributes taking the name of the referenced
	 * declaration. Attributes whose name can't be resolved are skipped. Old attributes are
	 * compared with their match or with null; the second pass handles only new attributes with no
	 * old match, so each matched pair is compared once.
	 */
	private static void compareXSDAttributes(ChangeItem top, Context c1, Context c2, List<WSDLSchemaAttribute> attrs1, List<WSDLSchemaAttribute> attrs2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;

		for (WSDLSchemaAttribute attr1 : attrs1) {
			WSDLNamespaceAndName name1 = attr1.getNamespaceAndName();
			if (name1 == null) {
				name1 = resolveAttributeNameFromRef(w1, attr1);
				if (name1 == null) {
					continue;
				}
			}

			WSDLSchemaAttribute found = null;
			for (WSDLSchemaAttribute attr2 : attrs2) {
				WSDLNamespaceAndName name2 = attr2.getNamespaceAndName();
				if (name2 == null) {
					name2 = resolveAttributeNameFromRef(w2, attr2);
					if (name2 == null) {
						continue;
					}
				}

				if (Utils.isEqual(name1, name2)) {
					found = attr2;
					break;
				}
			}

			c1.attr = attr1;
			c2.attr = found;

			compareXSDAttribute(top, c1, c2);
		}

		for (WSDLSchemaAttribute attr2 : attrs2) {
			WSDLNamespaceAndName name2 = attr2.getNamespaceAndName();
			if (name2 == null) {
				name2 = resolveAttributeNameFromRef(w2, attr2);
				if (name2 == null) {
					continue;
				}
			}

			WSDLSchemaAttribute found = null;
			for (WSDLSchemaAttribute attr1 : attrs1) {
				WSDLNamespaceAndName name1 = attr1.getNamespaceAndName();
				if (name1 == null) {
					name1 = resolveAttributeNameFromRef(w1, attr1);
					if (name1 == null) {
						continue;
					}
				}

				if (Utils.isEqual(name1, name2)) {
					found = attr1;
					break;
				}
			}
			if (found == null) {
				c1.attr = found;
				c2.attr = attr2;
				compareXSDAttribute(top, c1, c2);
			}
		}
	}

	private static WSDLNamespaceAndName resolveAttributeNameFromRef(WSDL w, WSDLSchemaAttribute attr) {
		if (attr.getRef() == null) {
			return null;
		}
		String ref = attr.getRef();
		WSDLSchemaAttribute found = w.findAttribute(ref);
		if (found == null) {
			return null;
		}
		return found.getNamespaceAndName();
	}

	private static void compareXSDSimpleContent(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaSimpleContent sc1 = c1.simpleContent;
		WSDLSchemaSimpleContent sc2 = c2.simpleContent;
		// The restriction and extension cursors must be set before each call, which reads them.
		ChangeItem cc = ChangeItem.check("SIMPLE-CONTENT", sc1 != null, sc2 != null, SIMPLE_CONTENT_MISMATCH, breaking());
		top.add(cc);

		if (sc1 != null && sc2 != null) {
			c1.restriction = sc1.getRestriction();
			c2.restriction = sc2.getRestriction();
			compareXSDRestriction(cc, c1, c2);

			c1.extension = sc1.getExtension();
			c2.extension = sc2.getExtension();
			compareXSDExtension(cc, c1, c2);
		}
	}

	private static void compareXSDAttribute(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;

		WSDLSchemaAttribute attr1 = c1.attr;
		WSDLSchemaAttribute attr2 = c2.attr;
		WSDLNamespaceAndName attr1Name = null;
		if (attr1 != null) {
			attr1Name = attr1.getNamespaceAndName();
			if (attr1Name == null) {
				attr1Name = resolveAttributeNameFromRef(w1, attr1);
			}
		}
		WSDLNamespaceAndName attr2Name = null;
		if (attr2 != null) {
			attr2Name = attr2.getNamespaceAndName();
			if (attr2Name == null) {
				attr2Name = resolveAttributeNameFromRef(w2, attr2);
			}
		}

		// A missing attribute is directional only when its use is "optional". A missing attribute
		// with any other use, or none, is labelled breaking().
		if (attr1 != null && attr2 == null) {
			if (Utils.isEqual("optional", attr1.getUse())) {
				top.add(ChangeItem.check("ATTRIBUTE", attr1Name, null, ATTRIBUTE_MISMATCH_OPTIONAL, OLD_TO_NEW_BREAKS));
			} else {
				top.add(ChangeItem.check("ATTRIBUTE", attr1Name, null, ATTRIBUTE_MISMATCH, breaking()));
			}
			return;
		} else if (attr1 == null && attr2 != null) {
			if (Utils.isEqual("optional", attr2.getUse())) {
				top.add(ChangeItem.check("ATTRIBUTE", null, attr2Name, ATTRIBUTE_MISMATCH_OPTIONAL, NEW_TO_OLD_BREAKS));
			} else {
				top.add(ChangeItem.check("ATTRIBUTE", null, attr2Name, ATTRIBUTE_MISMATCH, breaking()));
			}
			return;
		}

		// Ref attributes are swapped for their referenced declarations, so default, fixed, form,
		// use and type come from the declaration. An unresolved ref stops the comparison here.
		if (attr1.getRef() != null) {
			WSDLSchemaAttribute referencedAttr1 = w1.findAttribute(attr1.getRef());
			if (referencedAttr1 == null) {
				top.add(ChangeItem.check("UNRESOLVED-ATTR-REF", attr1.getRef(), null, ATTRIBUTE_REF_NOT_RESOLVED, MAYBE_BREAKING_NOT_ENOUGH_INFO));
				return;
			}
			attr1 = referencedAttr1;
		}
		if (attr2.getRef() != null) {
			WSDLSchemaAttribute referencedAttr2 = w2.findAttribute(attr2.getRef());
			if (referencedAttr2 == null) {
				top.add(ChangeItem.check("UNRESOLVED-ATTR-REF", null, attr2.getRef(), ATTRIBUTE_REF_NOT_RESOLVED, MAYBE_BREAKING_NOT_ENOUGH_INFO));
				return;
			}
			attr2 = referencedAttr2;
		}

		ChangeItem aci = ChangeItem.check("ATTRIBUTE", attr1Name, attr2Name, ATTRIBUTE_MISMATCH, breaking());
		top.add(aci);

		{
			ChangeItem v = ChangeItem.check("DEFAULT", attr1.getDefaultValue(), attr2.getDefaultValue(), ATTRIBUTE_DEFAULT_MISMATCH, breaking());
			aci.add(v);
		}
		{
			ChangeItem v = ChangeItem.check("FIXED", attr1.getFixedValue(), attr2.getFixedValue(), ATTRIBUTE_FIXED_MISMATCH, breaking());
			aci.add(v);
		}
		{
			ChangeItem v = ChangeItem.check("FORM", attr1.getForm(), attr2.getForm(), ATTRIBUTE_FORM_MISMATCH, breaking());
			aci.add(v);
		}
		{
			String use1 = attr1.getUse();
			String use2 = attr2.getUse();
			// Use changes: optional to anything else is OLD_TO_NEW_BREAKS, and required to
			// optional is NEW_TO_OLD_BREAKS. Any other change into optional is NEW_TO_OLD_BREAKS,
			// and the remaining changes, such as required to prohibited, use breaking(). Example:
			// use1 absent and use2 "optional" fall into the third rule and give NEW_TO_OLD_BREAKS.
			if (Utils.isEqual(use1, use2)) {
				aci.add(ChangeItem.check("USE", use1, use2));
			} else if (Utils.isEqual("optional", use1)) {
				aci.add(ChangeItem.check("USE", use1, use2, ATTRIBUTE_OPTIONAL_MISMATCH, OLD_TO_NEW_BREAKS));
			} else if (Utils.isEqual("required", use1)) {
				if (Utils.isEqual("optional", use2)) {
					aci.add(ChangeItem.check("USE", use1, use2, ATTRIBUTE_REQUIRED_OPTIONAL_MISMATCH, NEW_TO_OLD_BREAKS));
				} else {
					aci.add(ChangeItem.check("USE", use1, use2, ATTRIBUTE_REQUIRED_PROHIBITED_MISMATCH, breaking()));
				}
			} else {
				if (Utils.isEqual("optional", use2)) {
					aci.add(ChangeItem.check("USE", use1, use2, ATTRIBUTE_OPTIONAL_MISMATCH, NEW_TO_OLD_BREAKS));
				} else {
					aci.add(ChangeItem.check("USE", use1, use2, ATTRIBUTE_REQUIRED_PROHIBITED_MISMATCH, breaking()));
				}
			}
		}

		String type1 = attr1.getType();
		String type2 = attr2.getType();
		WSDLSchemaSimpleType st1 = attr1.getSimpleType();
		WSDLSchemaSimpleType st2 = attr2.getSimpleType();
		// The inline simple type is passed when present; otherwise compareXSDType resolves the
		// names from the type attributes.
		compareXSDType(aci, c1, c2, st1, st2, namespaceAndNameOrNull(type1), namespaceAndNameOrNull(type2));
	}

	/**
	 * A null name stays null, so compareXSDType sees an absent name.
	 */
	private static WSDLNamespaceAndName namespaceAndNameOrNull(String qname) {
		if (qname == null) {
			return null;
		}
		return new WSDLNamespaceAndName(qname);
	}

	private static void compareXSDComplexContent(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaComplexContent cc1 = c1.complexContent;
		WSDLSchemaComplexContent cc2 = c2.complexContent;
		ChangeItem cc = ChangeItem.check("COMPLEX-CONTENT", cc1 != null, cc2 != null, COMPLEX_CONTENT_MISMATCH, breaking());
		top.add(cc);

		if (cc1 != null && cc2 != null) {
			String mixed1 = cc1.getMixed();
			String mixed2 = cc2.getMixed();
			// Mixed is compared as strings. "false" changing to another value is
			// NEW_TO_OLD_BREAKS; any other change, such as absent to "true", is OLD_TO_NEW_BREAKS.
			if (Utils.isEqual(mixed1, mixed2)) {
				cc.add(ChangeItem.check("MIXED", mixed1, mixed2));
			} else if (Utils.isEqual("false", mixed1)) {
				cc.add(ChangeItem.check("MIXED", mixed1, mixed2, COMPLEX_CONTENT_MIXED_MISMATCH, NEW_TO_OLD_BREAKS));
			} else {
				cc.add(ChangeItem.check("MIXED", mixed1, mixed2, COMPLEX_CONTENT_MIXED_MISMATCH, OLD_TO_NEW_BREAKS));
			}

			c1.extension = cc1.getExtension();
			c2.extension = cc2.getExtension();
			compareXSDExtension(cc, c1, c2);

			c1.restriction = cc1.getRestriction();
			c2.restriction = cc2.getRestriction();
			compareXSDRestriction(cc, c1, c2);
		}
	}

	private static void compareXSDExtension(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;
		WSDLSchemaExtension ext1 = c1.extension;
		WSDLSchemaExtension ext2 = c2.extension;
		ChangeItem ext = ChangeItem.check("EXTENSION", ext1 != null, ext2 != null, EXTENSION_MISMATCH, breaking());
		top.add(ext);

		if (ext1 != null && ext2 != null) {
			String base1 = ext1.getBase();
			String base2 = ext2.getBase();
			ChangeItem baseCi = ChangeItem.check("BASE", base1, base2, NOT_WIRE_FORMAT, NOT_BREAKING);
			ext.add(baseCi);
			// The base types are compared by resolving their names in each document, nested under
			// BASE.
			compareXSDType(baseCi, c1, c2, null, null, namespaceAndNameOrNull(base1), namespaceAndNameOrNull(base2));

			c1.sequence = ext1.getSequence();
			c2.sequence = ext2.getSequence();
			compareXSDSequence(ext, c1, c2);

			c1.choice = ext1.getChoice();
			c2.choice = ext2.getChoice();
			compareXSDChoice(ext, c1, c2);

			List<WSDLSchemaAttribute> attrs1 = ext1.getAttributes();
			List<WSDLSchemaAttributeGroup> ags1 = ext1.getAttributeGroups();
			List<WSDLSchemaAttribute> attrs2 = ext2.getAttributes();
			List<WSDLSchemaAttributeGroup> ags2 = ext2.getAttributeGroups();
			compareXSDAttributes(ext, c1, c2, attrs1, attrs2, ags1, ags2);

			boolean anyAttr1 = ext1.isAnyAttribute() || hasAnyAttributeInAttributeGroups(w1, ags1);
			boolean anyAttr2 = ext2.isAnyAttribute() || hasAnyAttributeInAttributeGroups(w2, ags2);
			compareXSDAnyAttribute(ext, anyAttr1, anyAttr2);

			c1.group = ext1.getGroup();
			c2.group = ext2.getGroup();
			compareXSDGroup(ext, c1, c2);
		}
	}

	private static void compareXSDAnyAttribute(ChangeItem ext, boolean anyAttr1, boolean anyAttr2) {
		ext.add(ChangeItem.check("ANY-ATTRIBUTE", anyAttr1, anyAttr2, ANY_ATTRIBUTE_MISMATCH, breaking()));
	}

	/**
	 * Handles groups that only reference a definition, with no name on either side. If both have
	 * references, their occurrence counts are compared and the resolved definitions are compared
	 * recursively. A reference on only one side is a GROUP_MISMATCH. All other cases compare
	 * presence, name, reference and content.
	 */
	private static void compareXSDGroup(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;
		WSDLSchemaGroup group1 = c1.group;
		WSDLSchemaGroup group2 = c2.group;
		String name1 = group1 != null ? group1.getName() : null;
		String name2 = group2 != null ? group2.getName() : null;
		String ref1 = group1 != null ? group1.getRef() : null;
		String ref2 = group2 != null ? group2.getRef() : null;
		if (name1 == null && name2 == null && (ref1 != null || ref2 != null)) {
			ChangeItem refci = null;
			if (ref1 != null && ref2 != null) {
				refci = ChangeItem.check("GROUP-REF", ref1, ref2, NOT_WIRE_FORMAT, NOT_BREAKING);
				top.add(refci);

				checkMinOccurs(refci, group1.getMinOccurs(), group2.getMinOccurs());
				checkMaxOccurs(refci, group1.getMaxOccurs(), group2.getMaxOccurs());

				// The recursive call reads c1.group and c2.group, so the resolved definitions are
				// placed there. A reference that doesn't resolve reaches the recursion as null.
				c1.group = w1.findGroup(ref1);
				c2.group = w2.findGroup(ref2);
				compareXSDGroup(refci, c1, c2);
			} else {
				refci = ChangeItem.check("GROUP-REF", ref1, ref2, GROUP_MISMATCH, breaking());
				top.add(refci);
			}
			return;
		}

		ChangeItem grpci = ChangeItem.check("GROUP", group1 != null, group2 != null, GROUP_MISMATCH, breaking());
		top.add(grpci);

		ChangeItem nameci = ChangeItem.check("NAME", group1 != null ? group1.getName() : null, group2 != null ? group2.getName() : null, NOT_WIRE_FORMAT, NOT_BREAKING);
		grpci.add(nameci);

		{
			ChangeItem refci = ChangeItem.check("REF", ref1, ref2, NOT_WIRE_FORMAT, NOT_BREAKING);
			grpci.add(refci);

			if (ref1 != null && ref2 != null) {
				c1.group = w1.findGroup(ref1);
				c2.group = w2.findGroup(ref2);
				compareXSDGroup(refci, c1, c2);
			}
		}

		// Occurrence counts and content are compared only when both groups exist.
		if (group1 != null && group2 != null) {
			checkMinOccurs(grpci, group1.getMinOccurs(), group2.getMinOccurs());
			checkMaxOccurs(grpci, group1.getMaxOccurs(), group2.getMaxOccurs());

			c1.all = group1.getAll();
			c2.all = group2.getAll();
			compareXSDAll(grpci, c1, c2);

			c1.choice = group1.getChoice();
			c2.choice = group2.getChoice();
			compareXSDChoice(grpci, c1, c2);

			c1.sequence = group1.getSequence();
			c2.sequence = group2.getSequence();
			compareXSDSequence(grpci, c1, c2);
		}
	}

	private static void compareXSDChoice(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaChoice cho1 = c1.choice;
		WSDLSchemaChoice cho2 = c2.choice;

		// A choice present on only one side with minOccurs "0" is directional: added on the new
		// side it is NEW_TO_OLD_BREAKS, removed it is OLD_TO_NEW_BREAKS.
		if (cho1 == null && cho2 != null && Utils.isEqual("0", cho2.getMinOccurs())) {
			ChangeItem cho = ChangeItem.check("CHOICE", cho1 != null, cho2 != null, CHOICE_MISMATCH_MINOCCURS0, NEW_TO_OLD_BREAKS);
			top.add(cho);
			return;
		} else if (cho1 != null && cho2 == null && Utils.isEqual("0", cho1.getMinOccurs())) {
			ChangeItem cho = ChangeItem.check("CHOICE", cho1 != null, cho2 != null, CHOICE_MISMATCH_MINOCCURS0, OLD_TO_NEW_BREAKS);
			top.add(cho);
			return;
		} else {
			ChangeItem cho = ChangeItem.check("CHOICE", cho1 != null, cho2 != null, CHOICE_MISMATCH, breaking());
			top.add(cho);

			if (cho1 != null && cho2 != null) {
				checkMinOccurs(cho, cho1.getMinOccurs(), cho2.getMinOccurs());
				checkMaxOccurs(cho, cho1.getMaxOccurs(), cho2.getMaxOccurs());

				{
					List<WSDLSchemaElement> els1 = cho1.getElements();
					List<WSDLSchemaElement> els2 = cho2.getElements();
					compareXSDElementsByName(cho, c1, c2, els1, els2);
				}

				{
					List<WSDLSchemaSequence> seq1 = cho1.getSequences();
					List<WSDLSchemaSequence> seq2 = cho2.getSequences();

					// Nested sequences and choices pair by position; extra ones on the longer side
					// meet null.
					for (int i = 0; i < Math.max(seq1.size(), seq2.size()); i++) {
						c1.sequence = i < seq1.size() ? seq1.get(i) : null;
						c2.sequence = i < seq2.size() ? seq2.get(i) : null;
						compareXSDSequence(cho, c1, c2);
					}
				}

				{
					List<WSDLSchemaChoice> choices1 = cho1.getChoices();
					List<WSDLSchemaChoice> choices2 = cho2.getChoices();

					for (int i = 0; i < Math.max(choices1.size(), choices2.size()); i++) {
						c1.choice = i < choices1.size() ? choices1.get(i) : null;
						c2.choice = i < choices2.size() ? choices2.get(i) : null;
						compareXSDChoice(cho, c1, c2);
					}
				}

				c1.group = cho1.getGroup();
				c2.group = cho2.getGroup();
				compareXSDGroup(cho, c1, c2);

				c1.any = cho1.getAny();
				c2.any = cho2.getAny();
				compareXSDAny(cho, c1, c2);
			}
		}
	}

	/**
	 * Elements pair by local name, with ref elements taking the name of the referenced
	 * declaration. Old elements are compared with their match or with null; the second pass
	 * handles only new elements with no match, so each matched pair is compared once.
	 */
	private static void compareXSDElementsByName(ChangeItem top, Context c1, Context c2, List<WSDLSchemaElement> els1, List<WSDLSchemaElement> els2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;

		for (int i = 0; i < els1.size(); i++) {
			WSDLSchemaElement el1 = els1.get(i);
			WSDLSchemaElement el1Ref = null;
			if (el1.getRef() != null) {
				el1Ref = w1.findElement(new WSDLNamespaceAndName(el1.getRef()));
			}

			WSDLSchemaElement found1 = null;
			for (int j = 0; j < els2.size(); j++) {
				WSDLSchemaElement el2 = els2.get(j);
				WSDLSchemaElement el2Ref = null;
				if (el2.getRef() != null) {
					el2Ref = w2.findElement(new WSDLNamespaceAndName(el2.getRef()));
				}

				String name1 = el1Ref != null ? el1Ref.getName() : el1.getName();
				String name2 = el2Ref != null ? el2Ref.getName() : el2.getName();
				if (Utils.isEqual(name1, name2)) {
					found1 = el2;
					break;
				}
			}

			c1.element = el1;
			c2.element = found1;
			compareXSDElement(top, c1, c2);
		}

		for (int i = 0; i < els2.size(); i++) {
			WSDLSchemaElement el2 = els2.get(i);
			WSDLSchemaElement el2Ref = null;
			if (el2.getRef() != null) {
				el2Ref = w2.findElement(new WSDLNamespaceAndName(el2.getRef()));
			}

			WSDLSchemaElement found1 = null;
			for (int j = 0; j < els1.size(); j++) {
				WSDLSchemaElement el1 = els1.get(j);
				WSDLSchemaElement el1Ref = null;
				if (el1.getRef() != null) {
					el1Ref = w1.findElement(new WSDLNamespaceAndName(el1.getRef()));
				}

				String name1 = el1Ref != null ? el1Ref.getName() : el1.getName();
				String name2 = el2Ref != null ? el2Ref.getName() : el2.getName();
				if (Utils.isEqual(name1, name2)) {
					found1 = el1;
					break;
				}
			}

			if (found1 == null) {
				c1.element = null;
				c2.element = el2;
				compareXSDElement(top, c1, c2);
			}
		}
	}

	private static void compareXSDAny(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaAny any1 = c1.any;
		WSDLSchemaAny any2 = c2.any;
		ChangeItem aci = ChangeItem.check("ANY", any1 != null, any2 != null, ANY_MISMATCH, breaking());

		top.add(aci);
		if (any1 != null && any2 != null) {
			checkMinOccurs(aci, any1.getMinOccurs(), any2.getMinOccurs());
			checkMaxOccurs(aci, any1.getMaxOccurs(), any2.getMaxOccurs());
			aci.add(ChangeItem.check("PROCESS-CONTENT", any1.getProcessContents(), any2.getProcessContents(), ANY_PROCESS_CONTENT_MISMATCH, breaking()));
			{
				String ns1 = any1.getNamespace();
				String ns2 = any2.getNamespace();
				// Absent namespaces are taken as the empty string before both values go through
				// Utils.sortSpaceSeparateString and are compared.
				if (ns1 == null) {
					ns1 = "";
				}
				ns1 = Utils.sortSpaceSeparateString(ns1);
				if (ns2 == null) {
					ns2 = "";
				}
				ns2 = Utils.sortSpaceSeparateString(ns2);
				aci.add(ChangeItem.check("NAMESPACE", ns1, ns2, ANY_NAMESPACE_MISMATCH, breaking()));
			}
		}
	}

	/**
	 * Walks two sequences with one index per side. Elements with equal names are compared; on a
	 * name mismatch, findElementDepthInSequence decides whether the old element was removed or the
	 * new one inserted. Other entry kinds pair when their labels match; otherwise the old entry is
	 * taken alone.
	 */
	private static void compareXSDSequence(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaSequence seq1 = c1.sequence;
		WSDLSchemaSequence seq2 = c2.sequence;

		ChangeItem seq = ChangeItem.check("SEQUENCE", seq1 != null, seq2 != null, SEQUENCE_MISMATCH, breaking());

		top.add(seq);
		if (seq1 != null && seq2 != null) {
			checkMinOccurs(seq, seq1.getMinOccurs(), seq2.getMinOccurs());
			checkMaxOccurs(seq, seq1.getMaxOccurs(), seq2.getMaxOccurs());

			List<Object> entries1 = seq1.getEntries();
			List<Object> entries2 = seq2.getEntries();

			int pos1 = 0;
			int pos2 = 0;
			SEQUENCES: for (;;) {
				if (pos1 >= entries1.size() && pos2 >= entries2.size()) {
					break SEQUENCES;
				}

				Object object1 = pos1 < entries1.size() ? entries1.get(pos1) : null;
				Object object2 = pos2 < entries2.size() ? entries2.get(pos2) : null;

				String entryType1 = objectToLabel(object1);
				String entryType2 = objectToLabel(object2);

				if (Utils.isEqual("<ELEMENT>", entryType1)) {
					WSDLSchemaElement p1 = (WSDLSchemaElement) object1;
					if (Utils.isEqual("<ELEMENT>", entryType2)) {
						WSDLSchemaElement p2 = (WSDLSchemaElement) object2;
						String name1 = p1.getName();
						String ref1 = p1.getRef();
						// A ref element is named by the local part of its ref.
						if (ref1 != null) {
							WSDLNamespaceAndName wnn1 = new WSDLNamespaceAndName(ref1);
							name1 = wnn1.getName();
						}
						String name2 = p2.getName();

						String ref2 = p2.getRef();
						if (ref2 != null) {
							WSDLNamespaceAndName wnn2 = new WSDLNamespaceAndName(ref2);
							name2 = wnn2.getName();
						}

						if (Utils.isEqual(name1, name2)) {
							c1.element = p1;
							c2.element = p2;
							compareXSDElement(seq, c1, c2);
							pos1++;
							pos2++;
						} else {
							// depth1 is how far ahead the old name appears among the new entries,
							// and depth2 how far ahead the new name appears among the old. If the
							// old name is farther away or absent, the old element is reported
							// removed; otherwise the new one is reported added, including when
							// both are absent. Example: old [a, b, c] and new [b, c]: a is absent
							// ahead, b is 1 ahead, so a is removed and b then pairs with b.
							int depth1 = findElementDepthInSequence(name1, entries2, pos2);
							int depth2 = findElementDepthInSequence(name2, entries1, pos1);
							if (depth1 > depth2) {
								c1.element = p1;
								c2.element = null;
								compareXSDElement(seq, c1, c2);
								pos1++;
							} else {
								c1.element = null;
								c2.element = p2;
								compareXSDElement(seq, c1, c2);
								pos2++;
							}
						}
						continue SEQUENCES;
					} else {
						// An old element facing a non-element, or an exhausted new list, is
						// reported removed alone; the new entry waits for the next round.
						c1.element = p1;
						c2.element = null;
						compareXSDElement(seq, c1, c2);
						pos1++;
						continue SEQUENCES;
					}
				}

				// Same kind on both sides, including two entries of unrecognised kind that are
				// both labelled null, which add nothing.
				if (Utils.isEqual(entryType1, entryType2)) {
					compareXSDSequenceEntries(seq, c1, c2, object1, object2);
					pos1++;
					pos2++;
				} else if (object1 != null) {
					compareXSDSequenceEntries(seq, c1, c2, object1, null);
					pos1++;
				} else if (object2 != null) {
					compareXSDSequenceEntries(seq, c1, c2, null, object2);
					pos2++;
				}
			}
		}
	}

	/**
	 * Distance from start to the first element named name, or MAX_VALUE. Only the declared name is
	 * compared, so ref entries in the searched list never match.
	 */
	private static int findElementDepthInSequence(String name, List<Object> entries, int start) {
		for (int i = start; i < entries.size(); i++) {
			Object object = entries.get(i);

			String entryType = objectToLabel(object);

			if (Utils.isEqual("<ELEMENT>", entryType)) {
				WSDLSchemaElement el = (WSDLSchemaElement) object;
				if (Utils.isEqual(name, el.getName())) {
					return i - start;
				}
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Labels sequence entries by kind; gives null for null and for unrecognised objects.
	 */
	private static String objectToLabel(Object object) {
		return object instanceof WSDLSchemaSequence ? "<SEQUENCE>" : //
				object instanceof WSDLSchemaChoice ? "<CHOICE>" : //
						object instanceof WSDLSchemaElement ? "<ELEMENT>" : //
								object instanceof WSDLSchemaGroup ? "<GROUP>" : //
										object instanceof WSDLSchemaAny ? "<ANY>" : //
												null;
	}

	/**
	 * Dispatches an entry pair, either side possibly null, to the comparison for its kind.
	 * One-sided elements and groups are reported through their own methods. Any other mismatched
	 * pairing, including a one-sided sequence, choice or any, becomes a SUBTYPE check.
	 */
	private static void compareXSDSequenceEntries(ChangeItem seq, Context c1, Context c2, Object object1, Object object2) {
		if (object1 instanceof WSDLSchemaElement && object2 == null) {
			c1.element = (WSDLSchemaElement) object1;
			c2.element = (WSDLSchemaElement) object2;
			compareXSDElement(seq, c1, c2);
		} else if (object2 instanceof WSDLSchemaElement && object1 == null) {
			c1.element = (WSDLSchemaElement) object1;
			c2.element = (WSDLSchemaElement) object2;
			compareXSDElement(seq, c1, c2);
		} else if (object1 instanceof WSDLSchemaSequence && object2 instanceof WSDLSchemaSequence) {
			c1.sequence = (WSDLSchemaSequence) object1;
			c2.sequence = (WSDLSchemaSequence) object2;
			compareXSDSequence(seq, c1, c2);
		} else if (object1 instanceof WSDLSchemaChoice && object2 instanceof WSDLSchemaChoice) {
			c1.choice = (WSDLSchemaChoice) object1;
			c2.choice = (WSDLSchemaChoice) object2;
			compareXSDChoice(seq, c1, c2);
		} else if (object1 instanceof WSDLSchemaElement && object2 instanceof WSDLSchemaElement) {
			c1.element = (WSDLSchemaElement) object1;
			c2.element = (WSDLSchemaElement) object2;
			compareXSDElement(seq, c1, c2);
		} else if (object1 instanceof WSDLSchemaAny && object2 instanceof WSDLSchemaAny) {
			c1.any = (WSDLSchemaAny) object1;
			c2.any = (WSDLSchemaAny) object2;
			compareXSDAny(seq, c1, c2);
		} else if (object1 instanceof WSDLSchemaGroup && object2 instanceof WSDLSchemaGroup) {
			c1.group = (WSDLSchemaGroup) object1;
			c2.group = (WSDLSchemaGroup) object2;
			compareXSDGroup(seq, c1, c2);
		} else if (object1 instanceof WSDLSchemaGroup && object2 == null) {
			c1.group = (WSDLSchemaGroup) object1;
			c2.group = null;
			compareXSDGroup(seq, c1, c2);
		} else if (object1 == null && object2 instanceof WSDLSchemaGroup) {
			c1.group = null;
			c2.group = (WSDLSchemaGroup) object2;
			compareXSDGroup(seq, c1, c2);
		} else {
			String entryType1 = objectToLabel(object1);
			String entryType2 = objectToLabel(object2);
			if (!Utils.isEqual(entryType1, entryType2)) {
				ChangeItem wrong = ChangeItem.check("SUBTYPE", entryType1, entryType2, SEQUENCE_SUBTYPE_MISMATCH, breaking());
				seq.add(wrong);
			}
		}
	}

	/**
	 * Compares the element pair held in c1.element and c2.element. A one-sided element with
	 * minOccurs "0" is directional; otherwise it is breaking(). The missing element is named by
	 * its ref or by its namespace-qualified name.
	 */
	private static void compareXSDElement(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;
		WSDLSchemaElement el1 = c1.element;
		WSDLSchemaElement el2 = c2.element;
		if (el1 != null && el2 == null) {
			String ref1 = el1.getRef();
			ChangeItem el = null;
			if (Utils.isEqual("0", el1.getMinOccurs())) {
				el = ChangeItem.check("ELEMENT", ref1 == null ? Utils.toQName(el1.getNamespace(), el1.getName()) : ref1, null, ELEMENT_MISMATCH_MINOCCURS0, OLD_TO_NEW_BREAKS);
			} else {
				el = ChangeItem.check("ELEMENT", ref1 == null ? Utils.toQName(el1.getNamespace(), el1.getName()) : ref1, null, ELEMENT_MISMATCH, breaking());
			}
			top.add(el);

			checkMinOccurs(el, el1.getMinOccurs(), el1.getMinOccurs());
			checkMaxOccurs(el, el1.getMaxOccurs(), el1.getMaxOccurs());
			return;
		} else if (el1 == null && el2 != null) {
			String ref2 = el2.getRef();
			ChangeItem el = null;
			if (Utils.isEqual("0", el2.getMinOccurs())) {
				el = ChangeItem.check("ELEMENT", null, ref2 == null ? Utils.toQName(el2.getNamespace(), el2.getName()) : ref2, ELEMENT_MISMATCH_MINOCCURS0, NEW_TO_OLD_BREAKS);
			} else {
				el = ChangeItem.check("ELEMENT", null, ref2 == null ? Utils.toQName(el2.getNamespace(), el2.getName()) : ref2, ELEMENT_MISMATCH, breaking());
			}
			top.add(el);

			checkMinOccurs(el, el2.getMinOccurs(), el2.getMinOccurs());
			checkMaxOccurs(el, el2.getMaxOccurs(), el2.getMaxOccurs());
			return;
		}

		{
			WSDLSchemaElement el1inner = el1;
			String ref1 = el1.getRef();

			WSDLSchemaElement el2inner = el2;
			String ref2 = el2.getRef();

			// Guards against loops on referenced elements. A ref string is held in seenElements
			// while its subtree is compared and removed afterwards, also on the unresolved-ref
			// returns. So only a reference back onto the current path stops.
			if (ref1 != null && c1.seenElements.contains(ref1)) {
				ChangeItem seen = ChangeItem.check("ELEMENT-ALREADY-SEEN", ref1, null, ELEMENT_LOOP, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
				top.add(seen);
				return;
			} else if (ref2 != null && c2.seenElements.contains(ref2)) {
				ChangeItem seen = ChangeItem.check("ELEMENT-ALREADY-SEEN", null, ref2, ELEMENT_LOOP, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH);
				top.add(seen);
				return;
			}

			if (ref1 != null) {
				c1.seenElements.add(ref1);
			}
			if (ref2 != null) {
				c2.seenElements.add(ref2);
			}

			if (ref1 != null) {
				// A reference to the XML Schema schema element is not looked up. Instead, the
				// element's own type is set to that name, which changes the element object itself.
				if (ref1.equals("{http://www.w3.org/2001/XMLSchema}schema")) {
					el1inner.setType(new WSDLNamespaceAndName(ref1));
				} else {
					el1inner = w1.findElement(namespaceAndNameOrNull(ref1));
					if (el1inner == null) {
						top.add(ChangeItem.check("UNRESOLVED-ELEMENT-REF", el1.getRef(), null, ELEMENT_REF_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
						c1.seenElements.remove(ref1);
						c2.seenElements.remove(ref2);
						return;
					}
				}
			}
			if (ref2 != null) {
				if (ref2.equals("{http://www.w3.org/2001/XMLSchema}schema")) {
					el2inner.setType(new WSDLNamespaceAndName(ref2));
				} else {
					el2inner = w2.findElement(namespaceAndNameOrNull(ref2));
					if (el2inner == null) {
						top.add(ChangeItem.check("UNRESOLVED-ELEMENT-REF", null, el2.getRef(), ELEMENT_REF_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
						c1.seenElements.remove(ref1);
						c2.seenElements.remove(ref2);
						return;
					}
				}
			}

			// Qualified names come from the resolved declarations, while REF, minOccurs and
			// maxOccurs come from the referring elements.
			ChangeItem elci = ChangeItem.check("ELEMENT", Utils.toQName(el1inner.getNamespace(), el1inner.getName()), Utils.toQName(el2inner.getNamespace(), el2inner.getName()),
					ELEMENT_MISMATCH, breaking());
			top.add(elci);

			elci.add(ChangeItem.check("REF", el1.getRef(), el2.getRef(), NOT_WIRE_FORMAT, NOT_BREAKING));

			checkMinOccurs(elci, el1.getMinOccurs(), el2.getMinOccurs());
			checkMaxOccurs(elci, el1.getMaxOccurs(), el2.getMaxOccurs());

			{
				String nil1 = el1inner.getNillable();
				String nil2 = el2inner.getNillable();
				// Nillable changing from "false" to another value is NEW_TO_OLD_BREAKS; any other
				// change, such as absent to "true", is OLD_TO_NEW_BREAKS.
				if (Utils.isEqual(nil1, nil2)) {
					elci.add(ChangeItem.check("NILLABLE", el1inner.getNillable(), el2inner.getNillable()));
				} else if (Utils.isEqual("false", nil1)) {
					elci.add(ChangeItem.check("NILLABLE", el1inner.getNillable(), el2inner.getNillable(), ELEMENT_NILLABLE_MISMATCH, NEW_TO_OLD_BREAKS));
				} else {
					elci.add(ChangeItem.check("NILLABLE", el1inner.getNillable(), el2inner.getNillable(), ELEMENT_NILLABLE_MISMATCH, OLD_TO_NEW_BREAKS));
				}
			}
			{
				ChangeItem fix = ChangeItem.check("FIXED", el1inner.getFixedValue(), el2inner.getFixedValue(), ELEMENT_FIXED_MISMATCH, breaking());
				elci.add(fix);
			}
			{
				ChangeItem def = ChangeItem.check("DEFAULT", el1inner.getDefaultValue(), el2inner.getDefaultValue(), ELEMENT_DEFAULT_MISMATCH, breaking());
				elci.add(def);
			}
			{
				elci.add(ChangeItem.check("BLOCK", el1inner.getBlock(), el2inner.getBlock(), NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));

				elci.add(ChangeItem.check("FINAL", el1inner.getFinal(), el2inner.getFinal(), NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));

				elci.add(ChangeItem.check("ABSTRACT", el1inner.isAbstract(), el2inner.isAbstract(), NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));
			}
			{
				String form1 = el1inner.getForm();
				String form2 = el2inner.getForm();
				// Unqualified to qualified is OLD_TO_NEW_BREAKS and the reverse is
				// NEW_TO_OLD_BREAKS. Other combinations, including equal values and absent forms,
				// use breaking().
				if ("unqualified".equals(form1) && "qualified".equals(form2)) {
					elci.add(ChangeItem.check("FORM", form1, form2, ELEMENT_FORM_MISMATCH, OLD_TO_NEW_BREAKS));
				} else if ("qualified".equals(form1) && "unqualified".equals(form2)) {
					elci.add(ChangeItem.check("FORM", form1, form2, ELEMENT_FORM_MISMATCH, NEW_TO_OLD_BREAKS));
				} else {
					elci.add(ChangeItem.check("FORM", form1, form2, ELEMENT_FORM_MISMATCH, breaking()));
				}
			}

			{
				elci.add(ChangeItem.check("SUBSTITUTION-GROUP", el1.getSubstitutionGroup(), el2.getSubstitutionGroup(), NOT_SMART_ENOUGH, MAYBE_BREAKING_IAM_NOT_SMART_ENOUGH));
			}

			{
				// Types are resolved from the declarations. The referring elements' type names are
				// only looked up by compareXSDType when a resolved type is null.
				compareXSDType(elci, c1, c2, resolveElementToType(w1, el1inner), resolveElementToType(w2, el2inner), el1.getType(), el2.getType());
			}

			List<WSDLSchemaUnique> un1 = el1inner.getUniques();
			List<WSDLSchemaUnique> un2 = el2inner.getUniques();
			compareXSDUniques(elci, w1, w2, un1, un2);

			if (ref1 != null) {
				c1.seenElements.remove(ref1);
			}
			if (ref2 != null) {
				c2.seenElements.remove(ref2);
			}
		}
	}

	/**
	 * Unique constraints pair by name, and the second pass only reports new constraints with no
	 * old match. Fields then pair by XPath, so a changed field XPath reads as one field removed
	 * and one added.
	 */
	private static void compareXSDUniques(ChangeItem top, WSDL w1, WSDL w2, List<WSDLSchemaUnique> un1, List<WSDLSchemaUnique> un2) {
		ChangeItem all = ChangeItem.check("UNIQUE", un1 != null, un2 != null, UNIQUE_MISMATCH, breaking());

		top.add(all);
		if (un1 != null && un2 != null) {
			for (int i = 0; i < un1.size(); i++) {
				WSDLSchemaUnique u1 = un1.get(i);

				String name1 = u1.getName();

				WSDLSchemaUnique found2 = null;
				for (int j = 0; j < un2.size(); j++) {
					WSDLSchemaUnique u2 = un2.get(j);
					String name2 = u2.getName();
					if (Utils.isEqual(name1, name2)) {
						found2 = u2;
						break;
					}
				}

				compareXSDUnique(all, w1, w2, u1, found2);
			}

			for (int i = 0; i < un2.size(); i++) {
				WSDLSchemaUnique u2 = un2.get(i);
				String name2 = u2.getName();

				WSDLSchemaUnique found1 = null;
				for (int j = 0; j < un1.size(); j++) {
					WSDLSchemaUnique u1 = un1.get(j);
					String name1 = u1.getName();
					if (Utils.isEqual(name1, name2)) {
						found1 = u1;
						break;
					}
				}

				if (found1 == null) {
					compareXSDUnique(all, w1, w2, found1, u2);
				}
			}
		}
	}

	private static void compareXSDUnique(ChangeItem all, WSDL w1, WSDL w2, WSDLSchemaUnique u1, WSDLSchemaUnique u2) {
		if (u1 == null) {
			all.add(ChangeItem.check("UNIQUE", null, u2.getName(), UNIQUE_MISMATCH, breaking()));
			return;
		} else if (u2 == null) {
			all.add(ChangeItem.check("UNIQUE", u1.getName(), null, UNIQUE_MISMATCH, breaking()));
			return;
		}

		ChangeItem oneUnique = ChangeItem.check("UNIQUE", u1.getName(), u2.getName(), NOT_WIRE_FORMAT, NOT_BREAKING);
		all.add(oneUnique);

		oneUnique.add(ChangeItem.check("SELECTOR-XPATH", u1.getSelector().getXpath(), u2.getSelector().getXpath(), UNIQUE_SELECTOR_MISMATCH, breaking()));

		List<WSDLSchemaUniqueField> fields1 = u1.getFields();
		List<WSDLSchemaUniqueField> fields2 = u2.getFields();

		for (int i = 0; i < fields1.size(); i++) {
			WSDLSchemaUniqueField field1 = fields1.get(i);
			String xpath1 = field1.getXpath();

			WSDLSchemaUniqueField found = null;
			for (int j = 0; j < fields2.size(); j++) {
				WSDLSchemaUniqueField field2 = fields2.get(j);
				String xpath2 = field2.getXpath();
				if (Utils.isEqual(xpath1, xpath2)) {
					found = field2;
					break;
				}
			}
			if (found != null) {
				oneUnique.add(ChangeItem.check("FIELD-XPATH", xpath1, found.getXpath(), UNIQUE_FIELD_XPATH_MISMATCH, breaking()));
			} else {
				oneUnique.add(ChangeItem.check("FIELD-XPATH", xpath1, null, UNIQUE_FIELD_XPATH_MISMATCH, breaking()));
			}
		}
		for (int i = 0; i < fields2.size(); i++) {
			WSDLSchemaUniqueField field2 = fields2.get(i);
			String xpath2 = field2.getXpath();

			WSDLSchemaUniqueField found = null;
			for (int j = 0; j < fields1.size(); j++) {
				WSDLSchemaUniqueField field1 = fields1.get(j);
				String xpath1 = field1.getXpath();
				if (Utils.isEqual(xpath1, xpath2)) {
					found = field1;
					break;
				}
			}

			if (found == null) {
				oneUnique.add(ChangeItem.check("FIELD-XPATH", null, xpath2, UNIQUE_FIELD_XPATH_MISMATCH, breaking()));
			}
		}
	}

	private static void compareXSDAll(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaAll all1 = c1.all;
		WSDLSchemaAll all2 = c2.all;
		ChangeItem all = ChangeItem.check("ALL", all1 != null, all2 != null, ALL_MISMATCH, breaking());

		top.add(all);
		// Occurrence counts and elements are compared only when both exist. Elements pair by name,
		// so their order inside xs:all doesn't matter.
		if (all1 != null && all2 != null) {
			checkMinOccurs(all, all1.getMinOccurs(), all2.getMinOccurs());
			checkMaxOccurs(all, all1.getMaxOccurs(), all2.getMaxOccurs());

			List<WSDLSchemaElement> els1 = all1.getElements();
			List<WSDLSchemaElement> els2 = all2.getElements();

			compareXSDElementsByName(all, c1, c2, els1, els2);
		}
	}

	/**
	 * Tries a named type attribute first, then an inline simple type, then an inline complex type.
	 * Returns null when none exists or the name doesn't resolve.
	 */
	private static WSDLSchemaType resolveElementToType(WSDL w, WSDLSchemaElement el) {
		WSDLSchemaType type;
		if (el.getType() != null) {
			type = w.findType(el.getType());
		} else {
			type = el.getSimpleType();
			if (type == null) {
				type = el.getComplexType();
			}
		}
		return type;
	}

	/**
	 * When either side is a built-in XSD type, the two are compared by TYPE-NAME only, without
	 * facets. Otherwise FINAL, the restriction, the list item type and the union are compared,
	 * each attached beside TYPE-NAME rather than under it.
	 */
	private static void compareXSDSimpleTypes(ChangeItem top, Context c1, Context c2) {
		WSDLSchemaSimpleType type1 = (WSDLSchemaSimpleType) c1.type;
		WSDLSchemaSimpleType type2 = (WSDLSchemaSimpleType) c2.type;

		if (type1 != null && type2 == null) {
			ChangeItem cmp = ChangeItem.check("TYPE-NAME", type1, null, TYPE_MISMATCH, breaking());
			top.add(cmp);
			return;
		} else if (type1 == null && type2 != null) {
			ChangeItem cmp = ChangeItem.check("TYPE-NAME", null, type2, TYPE_MISMATCH, breaking());
			top.add(cmp);
			return;
		} else if (Utils.isEqual("http://www.w3.org/2001/XMLSchema", type1.getNamespace()) || //
				Utils.isEqual("http://www.w3.org/2001/XMLSchema", type2.getNamespace()) //
		) {
			ChangeItem cmp = ChangeItem.check("TYPE-NAME", type1, type2, TYPE_MISMATCH, breaking());
			top.add(cmp);
			return;
		}

		{
			ChangeItem cmp = ChangeItem.check("TYPE-NAME", type1, type2);
			top.add(cmp);
			{
				top.add(ChangeItem.check("FINAL", type1.getFinal(), type2.getFinal(), NOT_WIRE_FORMAT, NOT_BREAKING));
			}
			{
				c1.restriction = type1.getRestriction();
				c2.restriction = type2.getRestriction();
				compareXSDRestriction(top, c1, c2);
			}
			{// TODO: more 'reasonable' way
				WSDLSchemaSimpleTypeList list1 = type1.getList();
				WSDLSchemaSimpleTypeList list2 = type2.getList();
				cmp = ChangeItem.check("LIST", list1 != null, list2 != null, LIST_MISMATCH, breaking());
				top.add(cmp);
				if (list1 != null && list2 != null) {
					// TODO: Don't trust type names
					{
						String it1 = list1.getItemType();
						String it2 = list2.getItemType();
						// Item types compare the inline nested types when present, and otherwise
						// the itemType names.
						compareXSDType(cmp, c1, c2, list1.getNestedSimpleType(), list2.getNestedSimpleType(), namespaceAndNameOrNull(it1), namespaceAndNameOrNull(it2));
					}
				}
			}
			{
				c1.union = type1.getUnion();
				c2.union = type2.getUnion();
				compareXSDUnion(top, c1, c2);
			}
		}
	}

	/**
	 * memberTypes names that resolve join a copy of the nested types, and unresolved ones are
	 * reported. Members then pair in three passes: exact matches (distance under 1e-6) first;
	 * then, for each remaining old member, the closest remaining new one; then the leftover new
	 * members. Pass 2 marks every old member as matched, so pass 3 reports every still-unmatched
	 * new member as missing.
	 */
	private static void compareXSDUnion(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;
		WSDLSchemaUnion union1 = c1.union;
		WSDLSchemaUnion union2 = c2.union;
		ChangeItem cmp = ChangeItem.check("UNION", union1 != null, union2 != null, UNION_MISMATCH, breaking());
		top.add(cmp);
		if (union1 != null && union2 != null) {
			// TODO: Don't trust type names
			List nestedTypes1 = new ArrayList<WSDLSchemaType>(union1.getNestedTypes());
			{
				String mt1 = union1.getMemberTypes();
				if (mt1 != null && !mt1.trim().isEmpty()) {
					String mts1[] = mt1.split("\\s+");
					for (String t1 : mts1) {
						WSDLSchemaType found1 = w1.findType(t1);
						if (found1 == null) {
							cmp.add(ChangeItem.check("MEMBER-TYPE", t1, null, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
						} else {
							nestedTypes1.add(found1);
						}
					}
				}
			}
			List nestedTypes2 = new ArrayList<WSDLSchemaType>(union2.getNestedTypes());
			{
				String mt2 = union2.getMemberTypes();
				if (mt2 != null && !mt2.trim().isEmpty()) {
					String mts2[] = mt2.split("\\s+");
					for (String t2 : mts2) {
						WSDLSchemaType found2 = w2.findType(t2);
						if (found2 == null) {
							cmp.add(ChangeItem.check("MEMBER-TYPE", null, t2, TYPE_NOT_FOUND, MAYBE_BREAKING_NOT_ENOUGH_INFO));
						} else {
							nestedTypes2.add(found2);
						}
					}
				}
			}

			// Matched members are tracked by System.identityHashCode, so two distinct but equal
			// type objects count as separate members.
			Set<Integer> matched1 = new HashSet<Integer>();
			Set<Integer> matched2 = new HashSet<Integer>();
			// First identify 'perfect match' of types
			for (WSDLSchemaType t1 : (List<WSDLSchemaType>) nestedTypes1) {
				WSDLSchemaType closest = null;

				for (WSDLSchemaType t2 : (List<WSDLSchemaType>) nestedTypes2) {
					if (matched2.contains(System.identityHashCode(t2))) {
						continue;
					}

					c1.type = t1;
					c2.type = t2;
					double distance = typesDistance(c1, c2);
					// Distances within 1e-6 of zero count as an exact match despite floating-point
					// rounding.
					if (Math.abs(distance) < 1e-6) {
						closest = t2;
						break;
					}
				}

				if (closest != null) {
					matched1.add(System.identityHashCode(t1));
					matched2.add(System.identityHashCode(closest));

					ChangeItem check = ChangeItem.check("MEMBER-TYPE", t1, closest, NOT_WIRE_FORMAT, NOT_BREAKING);
					cmp.add(check);
					compareXSDType(check, c1, c2, t1, closest, null, null);
				}
			}

			// Identify 'best match' of types
			for (WSDLSchemaType t1 : (List<WSDLSchemaType>) nestedTypes1) {
				WSDLSchemaType closest = null;
				double closestDistance = Double.MAX_VALUE;
				if (matched1.contains(System.identityHashCode(t1))) {
					continue;
				}

				for (WSDLSchemaType t2 : (List<WSDLSchemaType>) nestedTypes2) {
					if (matched2.contains(System.identityHashCode(t2))) {
						continue;
					}

					c1.type = t1;
					c2.type = t2;
					double distance = typesDistance(c1, c2);
					if (distance < closestDistance) {
						closest = t2;
						closestDistance = distance;
					}
				}

				matched1.add(System.identityHashCode(t1));
				if (closest != null) {
					matched2.add(System.identityHashCode(closest));
				}

				if (closest == null) {
					cmp.add(ChangeItem.check("MEMBER-TYPE", t1, null, UNION_TYPE_MISSING, OLD_TO_NEW_BREAKS));
				} else if (Math.abs(closestDistance) < 1e-6) {
					ChangeItem check = ChangeItem.check("MEMBER-TYPE", t1, closest, NOT_WIRE_FORMAT, NOT_BREAKING);
					cmp.add(check);
					compareXSDType(check, c1, c2, t1, closest, null, null);
				} else {
					ChangeItem check = ChangeItem.check("MEMBER-TYPE", t1, closest, NOT_WIRE_FORMAT, NOT_BREAKING);
					cmp.add(check);
					compareXSDType(check, c1, c2, t1, closest, null, null);
				}
			}

			for (WSDLSchemaType t2 : (List<WSDLSchemaType>) nestedTypes2) {
				WSDLSchemaType closest = null;
				double closestDistance = Double.MAX_VALUE;
				if (matched2.contains(System.identityHashCode(t2))) {
					continue;
				}

				for (WSDLSchemaType t1 : (List<WSDLSchemaType>) nestedTypes1) {
					if (matched1.contains(System.identityHashCode(t1))) {
						continue;
					}

					c2.type = t2;
					c1.type = t1;
					// Here the distance is computed with the new side first, the reverse of the
					// earlier passes.
					double distance = typesDistance(c2, c1);
					if (distance < closestDistance) {
						closest = t1;
						closestDistance = distance;
						if (Math.abs(distance) < 1e-6) {
							break;
						}
					}
				}

				if (closest == null) {
					cmp.add(ChangeItem.check("MEMBER-TYPE", null, t2, UNION_TYPE_MISSING, NEW_TO_OLD_BREAKS));
				} else if (Math.abs(closestDistance) < 1e-6) {
					ChangeItem check = ChangeItem.check("MEMBER-TYPE", closest, t2, NOT_WIRE_FORMAT, NOT_BREAKING);
					cmp.add(check);
					compareXSDType(check, c1, c2, closest, t2, null, null);
				} else {
					ChangeItem check = ChangeItem.check("MEMBER-TYPE", closest, t2, NOT_WIRE_FORMAT, NOT_BREAKING);
					cmp.add(check);
					compareXSDType(check, c1, c2, closest, t2, null, null);
				}
			}
		}
	}

	/**
	 * Runs a trial comparison of the two cursor types into a detached ROOT item on Context.clone
	 * results and measures it with ChangeItem.distance(root, 1).
	 */
	private static double typesDistance(Context c1, Context c2) {
		Context c11 = Context.clone(c1);
		Context c22 = Context.clone(c2);
		ChangeItem root = new ChangeItem("ROOT", null, null, NOT_WIRE_FORMAT, null, null, ChangeType.NO_CHANGE);
		compareXSDType(root, c11, c22, c11.type, c22.type, null, null);
		return ChangeItem.distance(root, 1);
	}

	/**
	 * The same probing for one header pair, used to rank header pairings.
	 */
	private static double headerPartDistance(Context c1, Context c2, String iof) {
		Context c11 = Context.clone(c1);
		Context c22 = Context.clone(c2);
		ChangeItem root = new ChangeItem("ROOT", null, null, NOT_WIRE_FORMAT, null, null, ChangeType.NO_CHANGE);
		compareBodyOrHeader(root, c11, c22, iof);
		return ChangeItem.distance(root, 1);
	}

	/**
	 * Numeric facets go through compareNumericRestriction with a flavour that gives the breaking
	 * direction when the old value is lower. Raising maxLength, maxInclusive/maxExclusive,
	 * totalDigits or fractionDigits lets the new side send values the old one rejects
	 * (new-to-old). Raising minLength or minInclusive/minExclusive makes the new side reject old
	 * values (old-to-new).
	 */
	private static void compareXSDRestriction(ChangeItem top, Context c1, Context c2) {
		WSDL w1 = c1.wsdl;
		WSDL w2 = c2.wsdl;
		WSDLSchemaRestriction res1 = c1.restriction;
		WSDLSchemaRestriction res2 = c2.restriction;
		// The base is checked under BASE, while its resolved type comparison is added under
		// RESTRICTION beside it.
		ChangeItem cmp = ChangeItem.check("RESTRICTION", res1 != null, res2 != null, RESTRICTION_MISMATCH, breaking());

		top.add(cmp);
		if (res1 != null && res2 != null) {
			{
				ChangeItem rci = ChangeItem.check("BASE", res1.getBase(), res2.getBase(), NOT_WIRE_FORMAT, NOT_BREAKING);
				cmp.add(rci);
				compareXSDType(cmp, c1, c2, null, null, namespaceAndNameOrNull(res1.getBase()), namespaceAndNameOrNull(res2.getBase()));
			}
			{
				Integer fd1 = res1.getFractionDigits();
				Integer fd2 = res2.getFractionDigits();
				compareNumericRestriction(cmp, "FRACTIONDIGITS", fd1, fd2, RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS);
			}
			{
				cmp.add(ChangeItem.check("LENGTH", res1.getLength(), res2.getLength(), RESTRICTION_LENGTH_MISMATCH, breaking()));
			}
			{
				String mini1 = res1.getMinExclusive();
				String mini2 = res2.getMinExclusive();
				compareNumericRestriction(cmp, "MIN-EXCLUSIVE", mini1, mini2, RESTRICTION_FLAVOUR.VAL1_LESS_THEN_OLD_BREAKS);
			}
			{
				String mini1 = res1.getMinInclusive();
				String mini2 = res2.getMinInclusive();
				compareNumericRestriction(cmp, "MIN-INCLUSIVE", mini1, mini2, RESTRICTION_FLAVOUR.VAL1_LESS_THEN_OLD_BREAKS);
			}
			{
				String max1 = res1.getMaxExclusive();
				String max2 = res2.getMaxExclusive();
				compareNumericRestriction(cmp, "MAX-EXCLUSIVE", max1, max2, RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS);
			}
			{
				String max1 = res1.getMaxInclusive();
				String max2 = res2.getMaxInclusive();
				compareNumericRestriction(cmp, "MAX-INCLUSIVE", max1, max2, RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS);
			}
			{
				Integer minl1 = res1.getMinLength();
				Integer minl2 = res2.getMinLength();
				compareNumericRestriction(cmp, "MIN-LENGTH", minl1, minl2, RESTRICTION_FLAVOUR.VAL1_LESS_THEN_OLD_BREAKS);
			}
			{
				compareNumericRestriction(cmp, "MAX-LENGTH", res1.getMaxLength(), res2.getMaxLength(), RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS);
			}
			{
				cmp.add(ChangeItem.check("PATTERN", res1.getPattern(), res2.getPattern(), RESTRICTION_PATTERN_MISMATCH, breaking()));
			}
			{
				compareNumericRestriction(cmp, "TOTAL-DIGITS", res1.getTotalDigits(), res2.getTotalDigits(), RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS);
			}
			{
				cmp.add(ChangeItem.check("WS", res1.getWhiteSpace(), res2.getWhiteSpace(), RESTRICTION_WS_MISMATCH, breaking()));
			}
			{
				// Enumerations compare as sets, and both lists are sorted in place first. Old a
				// subset of new is NEW_TO_OLD_BREAKS and new a subset of old is OLD_TO_NEW_BREAKS.
				// Equal sets, and sets where neither contains the other, use breaking(). Example:
				// old [A, B] and new [A, B, C] give NEW_TO_OLD_BREAKS.
				List<String> enumeration1 = res1.getEnumeration();
				List<String> enumeration2 = res2.getEnumeration();
				if (enumeration1 != null && enumeration2 != null) {
					Collections.sort(enumeration1);
					Collections.sort(enumeration2);

					boolean foundAll1in2 = true;
					for (String v1 : enumeration1) {
						if (!enumeration2.contains(v1)) {
							foundAll1in2 = false;
						}
					}
					boolean foundAll2in1 = true;
					for (String v2 : enumeration2) {
						if (!enumeration1.contains(v2)) {
							foundAll2in1 = false;
						}
					}

					if (foundAll1in2 && foundAll2in1 || // Total match
							!foundAll1in2 && !foundAll2in1 // No match
					) {
						cmp.add(ChangeItem.check("ENUMERATION", enumeration1, enumeration2, ENUMERATION_MISMATCH, breaking()));
					} else if (foundAll1in2) // Oldset is subset of newset
					{
						cmp.add(ChangeItem.check("ENUMERATION", enumeration1, enumeration2, ENUMERATION_MISMATCH_SUBSET, NEW_TO_OLD_BREAKS));
					} else // Newset is subset of oldset
					{
						cmp.add(ChangeItem.check("ENUMERATION", enumeration1, enumeration2, ENUMERATION_MISMATCH_SUBSET, OLD_TO_NEW_BREAKS));
					}
				} else {
					// Only one side has an enumeration, or neither does.
					cmp.add(ChangeItem.check("ENUMERATION", enumeration1 != null, enumeration2 != null, ENUMERATION_MISMATCH, breaking()));
				}
			}
			{
				c1.group = res1.getGroup();
				c2.group = res2.getGroup();
				compareXSDGroup(cmp, c1, c2);
			}
			{
				c1.sequence = res1.getSequence();
				c2.sequence = res2.getSequence();
				compareXSDSequence(cmp, c1, c2);
			}
			{
				c1.all = res1.getAll();
				c2.all = res2.getAll();
				compareXSDAll(cmp, c1, c2);
			}
			{
				c1.choice = res1.getChoice();
				c2.choice = res2.getChoice();
				compareXSDChoice(cmp, c1, c2);
			}
			{
				List<WSDLSchemaAttribute> attrs1 = res1.getAttributes();
				List<WSDLSchemaAttributeGroup> ags1 = res1.getAttributeGroups();
				List<WSDLSchemaAttribute> attrs2 = res2.getAttributes();
				List<WSDLSchemaAttributeGroup> ags2 = res2.getAttributeGroups();
				compareXSDAttributes(cmp, c1, c2, attrs1, attrs2, ags1, ags2);
			}
			{
				boolean anyAttr1 = res1.isAnyAttribute() || hasAnyAttributeInAttributeGroups(w1, res1.getAttributeGroups());
				boolean anyAttr2 = res2.isAnyAttribute() || hasAnyAttributeInAttributeGroups(w2, res2.getAttributeGroups());
				compareXSDAnyAttribute(cmp, anyAttr1, anyAttr2);
			}
		}
	}

	/**
	 * Names which side breaks when the old value is the smaller one.
	 */
	private enum RESTRICTION_FLAVOUR {
		VAL1_LESS_THEN_NEW_BREAKS, VAL1_LESS_THEN_OLD_BREAKS
	}

	/**
	 * Both values are parsed to doubles. Two different numbers get a directional label from the
	 * flavour. If either value is missing or unparseable, or both are equal, a plain numeric check
	 * is added instead. Example: maxLength 10 to 20 under VAL1_LESS_THEN_NEW_BREAKS is
	 * NEW_TO_OLD_BREAKS.
	 */
	private static void compareNumericRestriction(ChangeItem cmp, String name, Object val1, Object val2, RESTRICTION_FLAVOUR flavour) {
		Double d1 = tryParse(val1);
		Double d2 = tryParse(val2);
		if (d1 != null && d2 != null && d1.doubleValue() != d2.doubleValue()) {
			if (d1 < d2) {
				cmp.add(ChangeItem.check(name, val1, val2, RESTRICTION_NUMERIC_LESS_MISMATCH, //
						flavour.equals(RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS) ? NEW_TO_OLD_BREAKS : OLD_TO_NEW_BREAKS //
				));
			} else {
				cmp.add(ChangeItem.check(name, val1, val2, RESTRICTION_NUMERIC_LESS_MISMATCH, //
						flavour.equals(RESTRICTION_FLAVOUR.VAL1_LESS_THEN_NEW_BREAKS) ? OLD_TO_NEW_BREAKS : NEW_TO_OLD_BREAKS //
				));
			}
		} else {
			// An absent minLength against a minLength of 0, in either order, is not breaking.
			if ("MIN-LENGTH".equals(name)) {
				if (d1 == null && d2 != null && d2 == 0) {
					cmp.add(ChangeItem.check(name, val1, val2, RESTRICTION_MIN_LENGTH_0_MISMATCH, NOT_BREAKING));
					return;
				} else if (d1 != null && d1 == 0 && d2 == null) {
					cmp.add(ChangeItem.check(name, val1, val2, RESTRICTION_MIN_LENGTH_0_MISMATCH, NOT_BREAKING));
					return;
				}
			}
			cmp.add(ChangeItem.check(name, val1, val2, RESTRICTION_NUMERIC_MISMATCH, breaking()));
		}
	}

	/**
	 * Numbers convert directly and strings are parsed. Any other type fails the cast and, like
	 * unparseable text, gives null.
	 */
	private static Double tryParse(Object value) {
		if (value == null) {
			return null;
		}
		try {
			if (value instanceof Number) {
				Number n = (Number) value;
				return n.doubleValue();
			} else {
				return Double.parseDouble((String) value);
			}
		} catch (Exception e) {
			return null;
		}
	}

}
