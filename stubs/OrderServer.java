/*
 * Stand-in for the real order server, which can't be had here. Start it with
 *   java stubs/OrderServer.java PORT USERNAME PASSWORD CATALOGUE
 * It takes an order as a form POST (orderRef and one barcode field per unit) on any path, with
 * HTTP Basic authorization, and answers as the app expects: 401 to other credentials,
 * "error;<message>" to an order with no barcodes, the barcodes not in the catalogue (one a line
 * in CATALOGUE) separated by ";", else it prints the order and answers "OK".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OrderServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String expectedAuth = "Basic " + Base64.getEncoder()
                .encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        Set<String> catalogue = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(args[3]), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                catalogue.add(line.trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "Unauthorized");
                return;
            }
            String orderRef = "";
            List<String> barcodes = new ArrayList<>();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
                if (pair[0].equals("orderRef")) {
                    orderRef = value;
                } else if (pair[0].equals("barcode")) {
                    barcodes.add(value);
                }
            }
            Set<String> unknown = new LinkedHashSet<>();
            for (String barcode : barcodes) {
                if (!catalogue.contains(barcode)) {
                    unknown.add(barcode);
                }
            }
            if (barcodes.isEmpty()) {
                answer(exchange, 200, "error;Tilauksessa ei ole tuotteita");
            } else if (!unknown.isEmpty()) {
                answer(exchange, 200, String.join(";", unknown));
            } else {
                System.out.println("Order " + orderRef + ": " + String.join(",", barcodes));
                answer(exchange, 200, "OK");
            }
        });
        server.start();
        System.out.println("Order server listening on port " + port);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
