/*
 * Starts the Glog server stand-in (GlogServer), points this JVM's HTTP proxy at it, and then runs
 * MicroEmulator's window with the arguments given, so every request Glog makes is served here.
 * Settings: glog.port (default 8080, 0 for a free port) and glog.seed (the data file).
 */
package glogserver;

public final class Launcher {

    public static void main(String[] args) throws Exception {
        GlogServer server = GlogServer.start(Integer.getInteger("glog.port", 8080),
                System.getProperty("glog.seed", "stubs/glogserver/seed.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.out.println("Glog server stand-in on 127.0.0.1:" + server.getPort());
        org.microemu.app.Main.main(args);
    }
}
