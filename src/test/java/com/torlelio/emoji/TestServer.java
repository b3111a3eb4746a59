package com.torlelio.emoji;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;

/**
 * Runs the media server stand-in (stubs/server/MediaServer.java, serving stubs/server/data) for
 * the tests, once per JVM, at the address the build gives in "colliemoji.server" (a free local
 * port). The running server is kept in the system properties, which every Robolectric sandbox
 * shares, so each sandbox finds the same one.
 */
public class TestServer {
    private static final String KEY = "colliemoji.testserver";

    /**
     * Starts the stand-in unless it runs (after stop(), on the same address again) and returns
     * its address, "http://localhost:<port>/".
     */
    public static synchronized String start() {
        if (System.getProperties().get(KEY) == null) {
            try {
                int port = URI.create(System.getProperty("colliemoji.server")).getPort();
                File data = new File(System.getProperty("basedir", "."), "stubs/server/data");
                // MediaServer has no package (it also runs alone as a single file), so it is
                // reached by name.
                Object server = Class.forName("MediaServer").getMethod("start", int.class, File.class)
                        .invoke(null, port, data);
                System.getProperties().put(KEY, server);
            } catch (Exception e) {
                throw new IllegalStateException("media server stand-in did not start", e);
            }
        }
        return System.getProperty("colliemoji.server");
    }

    /**
     * Stops the stand-in, so its address refuses connections until start() is called again.
     */
    public static synchronized void stop() {
        Object server = System.getProperties().remove(KEY);
        if (server != null) {
            ((HttpServer) server).stop(0);
        }
    }
}
