package util;

/**
 * Puts a server path on the configured server: the system property "server.url", or
 * http://localhost:8080/ when it is unset.
 */
public class ConfigStrings {
    public static String decode(String path) {
        return System.getProperty("server.url", "http://localhost:8080/") + path;
    }
}
