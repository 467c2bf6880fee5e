/*
 * Holds the http binding's verb through one plain getter and setter.
 */
package com.syvenex.mockmotor.wsdl;

public class WSDLBindingHttpBinding extends WSDLBindingBinding {
	private String verb;

	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}
}
