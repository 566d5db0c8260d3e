// Stand-in for the app's server, which is hidden and can't be had here: a small HTTP server over a
// data folder. A folder answers {"data": [absolute URL of each file in it, sorted]}, a file
// answers its bytes, anything else 404.
// Run: java stubs/server/server/DataServer.java [folder, default stubs/data] [port, default 8080]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class DataServer {
    /** Serves root on the loopback address; port 0 takes a free one. */
    public static HttpServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        int status = 200;
        String type = "application/octet-stream";
        byte[] body;
        if (file.isDirectory()) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + (path.endsWith("/") ? path : path + "/");
            File[] files = file.listFiles(File::isFile);
            Arrays.sort(files);
            StringBuilder json = new StringBuilder("{\"data\": [");
            for (int i = 0; i < files.length; i++) {
                json.append(i > 0 ? ", \"" : "\"").append(base).append(files[i].getName()).append('"');
            }
            body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/data");
        HttpServer server = start(root, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + root + " at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
