/*
 * Adds an empty test; testDummy is inherited from BaseWeb as well.
 */
package com.syvenex.mockmotor;

public class TestBasicWeb extends BaseWeb {

    public void testFoo(){}

}
