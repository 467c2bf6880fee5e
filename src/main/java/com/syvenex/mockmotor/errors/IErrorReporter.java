/*
 * Contract for collecting typed errors, with or without a path, and listing them.
 */
package com.syvenex.mockmotor.errors;

import java.util.List;

public interface IErrorReporter {

   public void report(ErrorType et, String text);
   public void report(ErrorType et, String path, String text);
   
   public List<ErrorRecord> getErrors();
}
