package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server (the backend that every ApiConfig host points at), which
 * is not rebuilt here. A plain HTTP server on 127.0.0.1 that holds no answers of its own: each
 * request path is answered with the JSON file found at that path under the data folder (the
 * path itself when it ends in ".json", else the path plus ".json"), and 404 where there is none.
 * Each request (method, path, query, form or JSON body) is appended to requests.log in the same
 * folder.
 *
 * Run on its own: java server.BackendServer DATA_FOLDER [PORT]
 */
public class BackendServer {
    public static final String LOG_NAME = "requests.log";

    private final File dataDir;
    private final HttpServer server;

    public BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address that ApiConfig's setting takes, e.g. http://127.0.0.1:8080 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            log(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders().getFirst("Content-Type"), body);

            File file = answerFile(path);
            if (file == null) {
                byte[] notFound = ("{\"error\":\"no file for " + path + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(404, notFound.length);
                exchange.getResponseBody().write(notFound);
                return;
            }
            byte[] answer = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
        } finally {
            exchange.close();
        }
    }

    /** The JSON file for a path, or null when there is none (or the path leaves the folder). */
    private File answerFile(String rawPath) throws IOException {
        String path = java.net.URLDecoder.decode(rawPath == null ? "/" : rawPath.replace("+", "%2B"), "UTF-8");
        while (path.contains("//")) {
            path = path.replace("//", "/");
        }
        String[] candidates = path.endsWith(".json") ? new String[]{path} : new String[]{path + ".json", path.replaceAll("/+$", "") + "/index.json"};
        for (String candidate : candidates) {
            File file = new File(dataDir, candidate).getCanonicalFile();
            if (file.getPath().startsWith(dataDir.getPath() + File.separator) && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private synchronized void log(String method, String path, String query, String contentType, byte[] body) {
        StringBuilder line = new StringBuilder();
        line.append(method).append(' ').append(path);
        if (query != null) {
            line.append('?').append(query);
        }
        if (body.length > 0) {
            line.append('\t');
            if (contentType != null && contentType.startsWith("multipart/")) {
                // Uploaded files are logged by size only.
                line.append('[').append(contentType).append(", ").append(body.length).append(" bytes]");
            } else {
                line.append(new String(body, StandardCharsets.UTF_8).replace("\r", "\\r").replace("\n", "\\n"));
            }
        }
        line.append('\n');
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dataDir, LOG_NAME), true), StandardCharsets.UTF_8)) {
            writer.write(line.toString());
        } catch (IOException e) {
            System.err.println("backend-server: cannot write " + LOG_NAME + ": " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java server.BackendServer DATA_FOLDER [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        BackendServer backend = new BackendServer(new File(args[0]), port).start();
        System.out.println("serving " + backend.dataDir + " at " + backend.getBaseUrl());
    }
}
