// Stands in for the dictionary download host: a tiny HTTP file server that serves the
// <Language>.txt word lists of one folder (by default this one) on localhost, for
// keyboard_s.Dictionary.DictionaryLoad. Start it from the repository root with
//   java stubs/fileserver/DictionaryFileServer.java [port [folder]]
// (port 8080 and stubs/fileserver by default); on a device, adb reverse tcp:8080 tcp:8080.
package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DictionaryFileServer implements HttpHandler {

    final File folder;

    DictionaryFileServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts serving folder on the loopback interface; port 0 picks a free port.
     */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new DictionaryFileServer(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/fileserver");
        HttpServer server = start(port, folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " at http://localhost:"
                + server.getAddress().getPort() + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(folder, name);
        // Only plain <Language>.txt names of this folder are served.
        if (!exchange.getRequestMethod().equals("GET") || !name.matches("[A-Za-z]+\\.txt")
                || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
