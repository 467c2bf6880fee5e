package com.syvenex.mockmotor.wsdl;

import java.util.ArrayList;
import java.util.List;

public class WSDLMessage extends _WSDLEntity {
	private List<WSDLMessagePart> parts = new ArrayList<WSDLMessagePart>();

	public WSDLMessage(WSDL wsdl) {
		super(wsdl);
	}

	public List<WSDLMessagePart> getParts() {
		return parts;
	}

	/**
	 * The parts a body or header carries: names is the space separated parts attribute. Null
	 * means every part; unknown names are skipped.
	 */
	public List<WSDLMessagePart> findEffectiveParts(String names) {
		if (names == null) {
			return parts;
		}
		List<WSDLMessagePart> ret = new ArrayList<WSDLMessagePart>();
		for (String name : names.trim().split("\\s+")) {
			for (WSDLMessagePart part : parts) {
				if (part.getName() != null && name.equals(part.getName().getName())) {
					ret.add(part);
				}
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return String.valueOf(getName());
	}
}
