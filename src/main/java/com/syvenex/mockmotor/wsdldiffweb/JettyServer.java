/*
 * Launcher: installs the jar-extracting class loader, then starts JettyServerInner through it.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import java.lang.reflect.Method;

public class JettyServer {

	public static void main(String[] args) throws Exception {
		JARClassLoader.installUrlClassLoader();
		Class<?> innerClass = Thread.currentThread().getContextClassLoader().loadClass("com.syvenex.mockmotor.wsdldiffweb.JettyServerInner");
		Method main = innerClass.getMethod("main", String[].class);
		// Wrapping args keeps the array one argument rather than letting varargs spread it.
		main.invoke(null, new Object[] {args});
	}

}
