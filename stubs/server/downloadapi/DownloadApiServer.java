// Stand-in for the download API, a server that can't be had: it turns an encrypted TikTok link
// into the address of a video that it serves from a folder. Run it as
// java stubs/server/downloadapi/DownloadApiServer.java <port> <key> <folder>
package downloadapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DownloadApiServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("download API stand-in on http://localhost:" + args[0] + "/api");
    }

    public static HttpServer start(int port, String key, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api", exchange -> {
            String id;
            try {
                String query = exchange.getRequestURI().getRawQuery();
                String data = URLDecoder.decode(query.substring(query.indexOf("data=") + 5), "UTF-8");
                byte[] bytes = Base64.getMimeDecoder().decode(data);
                // The first 16 bytes are the IV, the rest the ciphertext.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(Arrays.copyOf(bytes, 16)));
                URI link = URI.create(new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8).trim());
                if (!link.getHost().equals("tiktok.com") && !link.getHost().endsWith(".tiktok.com")) {
                    throw new IllegalArgumentException("not a TikTok link: " + link);
                }
                String path = link.getPath().replaceAll("/+$", "");
                id = path.substring(path.lastIndexOf('/') + 1);
            } catch (Exception e) {
                answer(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!new File(folder, id + ".mp4").isFile()) {
                answer(exchange, 404, "no such video".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String address = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/video/" + id + ".mp4";
            answer(exchange, 200, address.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/video/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/video/".length());
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                answer(exchange, 404, "no such video".getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
