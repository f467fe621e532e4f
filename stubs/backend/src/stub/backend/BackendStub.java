/*
 * Stands in for the brand's backend API, which cannot be had: the app calls
 * http://backend.example/api/... (BaseCaller) with the "accept-brand" header. This small server on
 * com.sun.net.httpserver answers every URL the app's receivers and senders build, in the JSON
 * that the app's @Key fields read, computed from the data folder (BrandData) and from accounts
 * and offer statuses kept in memory (Accounts). The JVM maps backend.example to 127.0.0.1 with
 * -Djdk.net.hosts.file=stubs/hosts, and the server listens on that address, port 80. Paths in the data
 * that start with /images/, /pages/ or /pdfs/ are answered as URLs on this server: every image
 * is one small plain placeholder PNG, pages are small HTML pages, PDFs one-page documents.
 *
 * From Java: BackendStub.start(dataDir) (port 80, the data's default brand config) or
 * start(dataDir, port, brandConfig), then useBrandConfig("rewards" | "crm") and stop().
 * Alone: java stub.backend.BackendStub <dataDir> [brandConfig] [port]
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendStub {

    public static final String HOST = "backend.example";
    public static final String BRAND_HEADER = "accept-brand";

    /** Error codes sent with each error type (errorCode is non-zero whenever errorType is set). */
    private static final Map<String, Integer> ERROR_CODES = new HashMap<>();

    static {
        String[] types = {
            "CODE_INCORRECT_EMAIL", "CODE_ACCOUNT_DOES_NOT_EXIST", "CODE_EMAIL_DOES_NOT_MATCH_ID",
            "CODE_ACCOUNT_EXIST", "CODE_REGISTRATION_CURRENTLY_NOT_POSSIBLE", "CODE_CRM_ACCOUNT_DOES_NOT_EXIST",
            "CODE_CRM_ACCOUNT_EXIST", "CODE_VENUE_DOES_NOT_EXIST", "CODE_MENU_DOES_NOT_EXIST",
            "CODE_OFFER_DOES_NOT_EXIST", "CODE_INVALID_STATUS", "CODE_INVALID_REQUEST",
            "CODE_UNKNOWN_BRAND", "CODE_NOT_FOUND",
        };
        for (int i = 0; i < types.length; i++) {
            ERROR_CODES.put(types[i], 101 + i);
        }
    }

    /** An answer with errorCode/errorType instead of data. */
    static final class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final String type;

        ApiException(String type) {
            super(type);
            this.type = type;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final BrandData data;
    private final Accounts accounts;
    private final String publicBase;
    private final byte[] placeholderPng;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String brandConfig;
    private final Map<String, String> routeErrors = new ConcurrentHashMap<>();

    private BackendStub(File dataDir, int port, String brandConfig) throws IOException {
        data = new BrandData(dataDir);
        accounts = new Accounts(dataDir, data);
        useBrandConfig(brandConfig != null ? brandConfig : data.defaultBrandConfig());
        placeholderPng = placeholderPng();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        int boundPort = server.getAddress().getPort();
        publicBase = "http://" + HOST + (boundPort == 80 ? "" : ":" + boundPort);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Listens on backend.example (127.0.0.1 by stubs/hosts), port 80, and serves the data's default brand config. */
    public static BackendStub start(File dataDir) throws IOException {
        return start(dataDir, 80, null);
    }

    /** port 0 picks a free port; brandConfig null = the data's default (config.json). */
    public static BackendStub start(File dataDir, int port, String brandConfig) throws IOException {
        return new BackendStub(dataDir, port, brandConfig);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Picks the brand config served (an entry of config.json's "brand_configs", e.g. rewards or crm). */
    public void useBrandConfig(String name) {
        if (!data.brandConfigNames().contains(name)) {
            throw new IllegalArgumentException("no brand config " + name + " in " + data.brandConfigNames());
        }
        brandConfig = name;
    }

    public String getBrandConfig() {
        return brandConfig;
    }

    /** Answers every call of an API route (e.g. "venues") with that error type from now on. */
    public void answerError(String route, String errorType) {
        routeErrors.put(route, errorType);
    }

    /** "METHOD /path?query" of every request so far, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void markMenuChanged(String menuId) {
        data.markMenuChanged(menuId);
    }

    public void markVenueChanged(String pubId) {
        data.markVenueChanged(pubId);
    }

    public boolean hasCrmAccount(String email) {
        return accounts.hasCrmAccount(email);
    }

    public long loyaltyAccountId(String email) {
        return accounts.loyaltyAccountId(email);
    }

    public Map<Long, Integer> offerStatuses(String email) {
        return accounts.offerStatuses(email);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendStub <dataDir> [brandConfig] [port]");
            System.exit(2);
        }
        BackendStub stub = start(new File(args[0]), args.length > 2 ? Integer.parseInt(args[2]) : 80,
                args.length > 1 ? args[1] : null);
        System.out.println("backend stub on " + HOST + ":" + stub.getPort() + ", brand config " + stub.getBrandConfig());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            requests.add(method + " " + exchange.getRequestURI().getRawPath() + (rawQuery != null ? "?" + rawQuery : ""));
            List<String> path = new ArrayList<>();
            for (String part : exchange.getRequestURI().getPath().split("/")) {
                if (!part.isEmpty()) {
                    path.add(part);
                }
            }
            Map<String, String> query = query(rawQuery);
            String first = path.isEmpty() ? "" : path.get(0);
            switch (first) {
                case "api":
                    api(exchange, method, path.subList(1, path.size()), query);
                    break;
                case "images":
                    send(exchange, 200, "image/png", placeholderPng);
                    break;
                case "pages":
                    page(exchange, path.size() > 1 ? path.get(1) : "", query);
                    break;
                case "pdfs":
                    pdf(exchange, path.size() > 1 ? path.get(1) : "");
                    break;
                default:
                    sendJson(exchange, 404, error("CODE_NOT_FOUND"));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, Json.object("errorCode", 500, "errorType", e.toString()));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String method, List<String> path, Map<String, String> query) throws IOException {
        if (!data.brand().equals(exchange.getRequestHeaders().getFirst(BRAND_HEADER))) {
            sendJson(exchange, 403, error("CODE_UNKNOWN_BRAND"));
            return;
        }
        String route = path.isEmpty() ? "" : path.get(0);
        boolean post = "POST".equals(method);
        List<String> getRoutes = Arrays.asList("brand", "venues", "menus", "getLoyaltyAccount", "checkSignInAccount",
                "checkRegisterAccount", "getCRMOffer");
        List<String> postRoutes = Arrays.asList("createLoyaltyAccount", "createCRMAccount", "updateEmail", "updateCRMOffer");
        if (!(getRoutes.contains(route) && "GET".equals(method)) && !(postRoutes.contains(route) && post)) {
            sendJson(exchange, getRoutes.contains(route) || postRoutes.contains(route) ? 405 : 404, error("CODE_NOT_FOUND"));
            return;
        }
        Map<String, Object> body = null;
        if (post) {
            try (InputStream in = exchange.getRequestBody()) {
                body = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                sendJson(exchange, 400, error("CODE_INVALID_REQUEST"));
                return;
            }
        }
        Map<String, Object> answer;
        try {
            String errorType = routeErrors.get(route);
            answer = errorType != null ? error(errorType) : answer(route, path, query, body);
        } catch (ApiException e) {
            answer = error(e.type);
        }
        if (answer == null) {
            sendJson(exchange, 404, error("CODE_NOT_FOUND"));
        } else {
            sendJson(exchange, 200, answer);
        }
    }

    /** The answer to one API call, or null for a path the API does not have. */
    private Map<String, Object> answer(String route, List<String> path, Map<String, String> query, Map<String, Object> body)
            throws ApiException {
        long date = date(query.get("date"));
        switch (route + "/" + path.size()) {
            case "brand/2":
                return "config".equals(path.get(1)) ? data.configAnswer(brandConfig) : null;
            case "venues/2":
                return "list".equals(path.get(1)) ? Json.object("errorCode", 0, "venues", data.venueList(date)) : null;
            case "venues/3":
                return "details".equals(path.get(1))
                        ? Json.object("errorCode", 0, "venue", data.venueDetails(path.get(2), date)) : null;
            case "menus/3":
                if ("list".equals(path.get(1))) {
                    return Json.object("errorCode", 0, "menus", data.menuList(path.get(2), date));
                }
                return "details".equals(path.get(1))
                        ? Json.object("errorCode", 0, "menu", data.menuDetails(path.get(2), date)) : null;
            case "getLoyaltyAccount/3":
                return accounts.getLoyaltyAccount(path.get(1), path.get(2));
            case "checkSignInAccount/2":
                return accounts.checkSignInAccount(path.get(1));
            case "checkRegisterAccount/2":
                return accounts.checkRegisterAccount(path.get(1));
            case "getCRMOffer/2":
                return accounts.getOffers(path.get(1));
            case "createLoyaltyAccount/1":
                return accounts.createLoyaltyAccount(body, Json.bool(data.brandConfig(brandConfig), "show_rewards"));
            case "createCRMAccount/1":
                return accounts.createCrmAccount(body);
            case "updateEmail/1":
                return accounts.updateEmail(body);
            case "updateCRMOffer/1":
                return accounts.updateOffers(body);
            default:
                return null;
        }
    }

    /** The "date" query value in seconds; missing or not a number = 0 (everything). */
    private static long date(String value) {
        if (value == null || !value.matches("-?[0-9]{1,18}")) {
            return 0L;
        }
        return Long.parseLong(value);
    }

    private static Map<String, Object> error(String type) {
        Integer code = ERROR_CODES.get(type);
        return Json.object("errorCode", code != null ? code : 1, "errorType", type);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Turns the data's server paths (/images/..., /pages/..., /pdfs/...) into URLs on this server. */
    @SuppressWarnings("unchecked")
    private Object absolute(Object value) {
        if (value instanceof String) {
            String text = (String) value;
            return text.startsWith("/images/") || text.startsWith("/pages/") || text.startsWith("/pdfs/") ? publicBase + text : text;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                copy.put(entry.getKey(), absolute(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(absolute(item));
            }
            return copy;
        }
        return value;
    }

    private void sendJson(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", Json.write(absolute(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Pages from config.json's "page_content"; the booking page is a form for the venue asked for. */
    private void page(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
        String title;
        StringBuilder body = new StringBuilder();
        if ("booking".equals(name)) {
            String venue = data.venueName(query.get("_venue"));
            title = venue != null ? "Book a table at " + venue : "Book a table";
            body.append("<form method=\"get\">");
            for (String[] field : new String[][] { { "_title", "Title" }, { "_forename", "First name" },
                    { "_surname", "Last name" }, { "_email", "Email" }, { "_tel", "Phone" } }) {
                body.append("<p><label>").append(field[1]).append(" <input name=\"").append(field[0]).append("\" value=\"")
                        .append(html(query.get(field[0]))).append("\"></label></p>");
            }
            body.append("<p><label>Date <input type=\"date\" name=\"date\"></label></p><p><button>Book</button></p></form>");
        } else {
            Map<String, Object> content = data.pageContent(name);
            if (content.isEmpty()) {
                send(exchange, 404, "text/html; charset=UTF-8", "<!DOCTYPE html><title>Not found</title>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            title = Json.string(content, "title");
            body.append("<p>").append(html(Json.string(content, "body"))).append("</p>");
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing the text config.json's "pdf_content" gives for the file name. */
    private void pdf(HttpExchange exchange, String name) throws IOException {
        String text = data.pdfContent(name);
        if (text == null) {
            sendJson(exchange, 404, error("CODE_NOT_FOUND"));
            return;
        }
        String stream = "BT /F1 12 Tf 50 780 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        send(exchange, 200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** 64x64, one plain grey. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int grey = new Color(0xCC, 0xCC, 0xCC).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, grey);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
