/*
 * JUnit base exposing a Workset field; testDummy gives it a test.
 */
package com.syvenex.mockmotor;

import com.syvenex.mockmotor.wsdldiffweb.Workset;

import junit.framework.TestCase;

public class BaseWeb extends TestCase {

    protected Workset workset;

    public void testDummy() {
    }

}
