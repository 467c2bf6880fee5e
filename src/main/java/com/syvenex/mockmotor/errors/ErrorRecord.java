/*
 * One reported error: its type, message and optional path. The two-argument constructor leaves
 * path null, and toString then omits the path part.
 */
package com.syvenex.mockmotor.errors;

import java.io.Serializable;

public class ErrorRecord implements Serializable {
	
	public ErrorType type;
	public String message;
	public String path;
	
	public ErrorRecord(ErrorType et, String text) {
		type = et;
		message = text;
	}

	public ErrorRecord(ErrorType et, String path, String text) {
		type = et;
		this.path = path;
		message = text;
	}
	
	public String toString(){
		return "ErrorRecord[type="+type+(path!=null?","+"path="+path:"")+",message="+message+"]";
	}
}
