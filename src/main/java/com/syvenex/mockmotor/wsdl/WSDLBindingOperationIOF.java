package com.syvenex.mockmotor.wsdl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The input, output or fault of a binding operation: its soap body and headers, and the http
 * binding's settings.
 */
public class WSDLBindingOperationIOF implements Serializable {

	public static class MessageBodyOrHeaderBase implements Serializable {
		public List<String> encodingStyle = new ArrayList<String>();
		public String namespace;
		public String use;
	}

	public static class MessageBody extends MessageBodyOrHeaderBase {
		/**
		 * The raw parts attribute, null when absent.
		 */
		public String parts;
	}

	public static class MessageHeader extends MessageBodyOrHeaderBase {
		/**
		 * "{namespace}name" of the message, or null for the operation's own message.
		 */
		public String message;
		public String part;
	}

	private MessageBody body;
	private List<MessageHeader> headers = new ArrayList<MessageHeader>();
	private boolean urlEncoded = false;
	private boolean urlReplacement = false;
	private String contentType;
	private String mimeXml;

	public MessageBody getBody() {
		return body;
	}

	public void setBody(MessageBody body) {
		this.body = body;
	}

	public List<MessageHeader> getHeaders() {
		return headers;
	}

	public boolean getHttpUrlEncoded() {
		return urlEncoded;
	}

	public void setUrlEncoded(boolean urlEncoded) {
		this.urlEncoded = urlEncoded;
	}

	public boolean getHttpUrlReplacement() {
		return urlReplacement;
	}

	public void setUrlReplacement(boolean urlReplacement) {
		this.urlReplacement = urlReplacement;
	}

	public String getHttpContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getHttpMimeXml() {
		return mimeXml;
	}

	public void setMimeXml(String mimeXml) {
		this.mimeXml = mimeXml;
	}
}
