/*
 * Declares one test whose body is empty, so it checks nothing.
 */
package com.syvenex.mockmotor;

public class TestInTheWildBugNullElement extends Base{

	
	
	public void testBasic() throws Exception {
	}

}
