package com.syvenex.mockmotor.wsdldiffweb;

import com.syvenex.mockmotor.utils.Log;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web service, started by JettyServer through the jar loader. Arguments: the port (8080) and
 * the web root (/wsdldiff); the actions are served under <web root>/ajax/.
 */
public class JettyServerInner {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String webRoot = args.length > 1 ? args[1] : "/wsdldiff";

		Server server = new Server(port);
		Log.configureLogging(server, webRoot);

		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath(webRoot);
		// Uploads are read with getParts(), which needs a multipart config on the servlet.
		ServletHolder ajax = context.addServlet(AjaxServlet.class, "/ajax/*");
		ajax.getRegistration().setMultipartConfig(new MultipartConfigElement(""));
		server.setHandler(context);

		server.start();
		server.join();
	}
}
