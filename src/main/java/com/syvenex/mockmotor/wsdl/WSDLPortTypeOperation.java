/*
 * Holds an abstract operation's input, output and fault, where the input and output setters also
 * build the exchange pattern string.
 */
package com.syvenex.mockmotor.wsdl;

/**
 * Input and output are recorded in the order they are set, which gives the message exchange
 * pattern, e.g. "Input-Output".
 */
public class WSDLPortTypeOperation extends _WSDLEntity {
	private WSDLPortTypeOperationIOF input;
	private WSDLPortTypeOperationIOF output;
	private WSDLPortTypeOperationIOF fault;
	private String messageExchangePattern;

	public WSDLPortTypeOperation(WSDLPortType portType) {
		super(portType);
	}

	public WSDLPortTypeOperationIOF getInput() {
		return input;
	}

	public void setInput(WSDLPortTypeOperationIOF input) {
		this.input = input;
		addToMessageExchangePattern("Input");
	}

	public WSDLPortTypeOperationIOF getOutput() {
		return output;
	}

	public void setOutput(WSDLPortTypeOperationIOF output) {
		this.output = output;
		addToMessageExchangePattern("Output");
	}

	public WSDLPortTypeOperationIOF getFault() {
		return fault;
	}

	/**
	 * Fault is left out of the pattern, so setting it never changes messageExchangePattern.
	 */
	public void setFault(WSDLPortTypeOperationIOF fault) {
		this.fault = fault;
	}

	public String getMessageExchangePattern() {
		return messageExchangePattern;
	}

	private void addToMessageExchangePattern(String step) {
		// Each call appends, so setting output then input gives "Output-Input", and setting input
		// twice gives "Input-Input"; the field is null until the first such setter runs.
		messageExchangePattern = messageExchangePattern == null ? step : messageExchangePattern + "-" + step;
	}
}
