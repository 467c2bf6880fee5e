/*
 * Builds a child-first class loader over jar files that are bundled as resources.
 * installUrlClassLoader reads a jar list from the mockmotor.classpath resource and copies each jar
 * to a temporary file. It then installs a loader over those files as the thread's context loader,
 * with the previous context loader as parent.
 */
package com.syvenex.mockmotor.wsdldiffweb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class JARClassLoader extends URLClassLoader {

    @SuppressWarnings("resource")
    public static void installUrlClassLoader() throws IOException {
        InputStream ras = Thread.currentThread().getContextClassLoader().getResourceAsStream("mockmotor.classpath");
        if (ras == null) {
            throw new RuntimeException("Can't load mockmotor.classpath");
        }
        Manifest manifest = new Manifest();
        // The resource is parsed in manifest format, so Class-Path may wrap onto continuation
        // lines; the split below breaks it into entries on any run of whitespace.
        manifest.read(ras);
        Attributes mainAttributes = manifest.getMainAttributes();

        ArrayList<URL> urls = new ArrayList<>();

        String value = mainAttributes.getValue("Class-Path");
        String[] libs = value.split("\\s+");
        for (String lib : libs) {
            // Each entry is looked up as a resource path through the same context loader that
            // supplied the list.
            InputStream jar = Thread.currentThread().getContextClassLoader().getResourceAsStream(lib);
            URL url = extractJar(lib, jar);
            urls.add(url);
        }

        URL[] urls2 = urls.toArray(new URL[0]);
        JARClassLoader jcl = new JARClassLoader(urls2, Thread.currentThread().getContextClassLoader());
        Thread.currentThread().setContextClassLoader(jcl);

    }

    private static URL extractJar(String name, InputStream jar) throws IOException {
        // Every run of characters outside a-z and 0-9, capitals included, collapses to one
        // underscore: lib/Jetty-9.jar gives the prefix lib_etty_9_jar.
        File tmp = File.createTempFile(name.replaceAll("[^a-z0-9]+", "_"), ".jar");
        FileOutputStream fos = new FileOutputStream(tmp);
        byte[] buf = new byte[1024];
        while (true) {
            int n = jar.read(buf);
            if (n < 0) {
                break;
            }
            fos.write(buf, 0, n);
        }
        fos.close();
        jar.close();
        tmp.deleteOnExit();
        return tmp.toURI().toURL();
    }

    public JARClassLoader(URL[] urls, ClassLoader parent) throws IOException {
        super(urls, parent);
    }

    // Child-first: try own URLs before delegating to the parent
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> found = findLoadedClass(name);
        if (found != null) {
            return found;
        }
        try {
            found = findClass(name);
            if (found != null) {
                return found;
            }
        } catch (Exception ex) {
            // not found locally, fall back to the parent loader
        }
        // Reached only when the extracted jars lack the class, so the standard delegation can now
        // ask the parent.
        return super.loadClass(name, resolve);
    }

}
