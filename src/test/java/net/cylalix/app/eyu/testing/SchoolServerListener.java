package net.cylalix.app.eyu.testing;

import org.junit.runner.notification.RunListener;


import schoolserver.SchoolServer;

/**
 * The one way the tests start the school-server stand-in (surefire's run listener, see pom.xml):
 * once per test JVM, before any test, on a free port of 127.0.0.1, and the setting "eyu.server"
 * that points the app's hosts at it (EyuApplication reads it).
 */
public class SchoolServerListener extends RunListener {
    private static SchoolServer server;

    public SchoolServerListener() throws Exception {
        synchronized (SchoolServerListener.class) {
            if (server == null) {
                server = SchoolServer.start(0);
                System.setProperty("eyu.server", server.base());
            }
        }
    }
}
