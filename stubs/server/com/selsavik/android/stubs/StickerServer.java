/*
 * Stand-in for the sticker server behind HttpUtils. It serves one folder on a loopback port:
 * GET /stickers answers a JSON array with one object per file of the folder (its name and its
 * address), and GET /files/<name> answers that file.
 * Run: StickerServer <folder> [port]
 */
package com.selsavik.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The list is rebuilt on each request and sorted by path, and each address uses the port the
 * server actually bound, so a port of 0 works; a /files/ name that leaves the folder or names a
 * subfolder gets 404.
 */
public class StickerServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Sticker server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stickers", exchange -> answer(exchange, 200, "application/json",
                stickerList(folder, "http://127.0.0.1:" + server.getAddress().getPort() + "/files/")));
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file.isFile() && file.getParentFile().equals(folder)) {
                answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static byte[] stickerList(File folder, String filesUrl) {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("[");
        for (File file : files) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"name\":\"").append(escape(file.getName()))
                    .append("\",\"url\":\"").append(escape(filesUrl + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20")))
                    .append("\"}");
        }
        return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
