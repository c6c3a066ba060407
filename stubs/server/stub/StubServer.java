/*
 * Stand-in server (not the app's code): it replaces the hosts the app names
 * (api.example and www.dns-list.example, which stubs/hosts points at 127.0.0.1) for tests and the
 * start command. It serves the files under stubs/www by request path, the query left out, over
 * HTTP on 127.0.0.1:80 and over HTTPS on 127.0.0.1:443 with the self-signed certificate that the
 * build makes with keytool. An unknown path answers 404.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {

    private final File root;

    private StubServer(File root) {
        this.root = root;
    }

    /**
     * Starts both listeners once per JVM; later calls do nothing. Robolectric loads this class
     * once per sandbox, so the mark is a system property, not a static field.
     */
    public static void start() throws Exception {
        synchronized (System.class) {
            if (!Boolean.getBoolean("stub.started")) {
                listen();
                System.setProperty("stub.started", "true");
            }
        }
    }

    private static void listen() throws Exception {
        StubServer handler = new StubServer(new File(System.getProperty("stub.root", "stubs/www")));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = System.getProperty("stub.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Only the path is used: the method, query, headers and body are ignored, so a POST gets
        // the same file as a GET.
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        try {
            if (path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The type comes from the file's ending alone, so a .php file is sent back as JSON rather than
     * run.
     */
    private static String contentType(String name) {
        if (name.endsWith(".php") || name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
