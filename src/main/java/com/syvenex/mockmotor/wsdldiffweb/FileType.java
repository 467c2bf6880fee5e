/*
 * Categories an uploaded file can be classified as, including UNKNOWN.
 */
package com.syvenex.mockmotor.wsdldiffweb;

public enum FileType {
	WSDL,
	SCHEMA,
	UNKNOWN,
	WSDL20,
	ZIP,
	JSON
}
