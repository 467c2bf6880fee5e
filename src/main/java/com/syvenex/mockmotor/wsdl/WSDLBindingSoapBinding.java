/*
 * Holds the soap binding element's version, transport and style as plain fields; a binding is
 * marked as soap by being this subclass of WSDLBindingBinding.
 */
package com.syvenex.mockmotor.wsdl;

/**
 * soapVersion is "1.1" or "1.2", or null for a binding of an unknown namespace.
 */
public class WSDLBindingSoapBinding extends WSDLBindingBinding {
	private String soapVersion;
	private String transport;
	/**
	 * Binding-wide style; each WSDLBindingOperation keeps its own style field as well.
	 */
	private String style;

	public String getSoapVersion() {
		return soapVersion;
	}

	public void setSoapVersion(String soapVersion) {
		this.soapVersion = soapVersion;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
