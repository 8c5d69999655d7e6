// Stand-in for the WebDAV photo server the app talks to (login flow v2, WebDAV listings, system tags, search,
// previews), serving a folder of photos over HTTPS on this machine for one account. Runs and tests only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves {@code root} for one user. Tags come from the text file {@value #TAGS_FILE} in {@code root}: one tag a line,
 * {@code id<TAB>name<TAB>visible(true|false)<TAB>path<TAB>path...}, paths relative to {@code root}.
 * File ids stay the same while it runs; a file that appears later gets a higher id than all before it.
 */
public final class PhotoServer {
    public static final String TAGS_FILE = "tags.txt";

    private final File root;
    private final String user;
    private final String password;
    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;
    private final Set<String> appPasswords = new HashSet<>();
    /** token → granted; a granted login is answered once, then removed. */
    private final Map<String, Boolean> logins = new HashMap<>();
    private HttpsServer server;

    public PhotoServer(File root, String user, String password) {
        this.root = root;
        this.user = user;
        this.password = password;
    }

    /** Starts on a free port of localhost. */
    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The TLS context of a localhost server: the key pair comes from javax.net.ssl.trustStore, as the build made it. */
    public static SSLContext ssl() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://localhost:" + port();
    }

    /** The login URL of a pending login, which a user opens in a browser. */
    private String loginUrl(String token) {
        return baseUrl() + "/index.php/login/v2/flow/" + token;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/index.php/login/v2") && method.equals("POST")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            logins.put(token, false);
            String json = "{\"poll\":{\"token\":\"" + token + "\",\"endpoint\":\"" + baseUrl()
                    + "/index.php/login/v2/poll\"},\"login\":\"" + loginUrl(token) + "\"}";
            send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/index.php/login/v2/flow/") && method.equals("GET")) {
            String token = path.substring("/index.php/login/v2/flow/".length());
            if (!logins.containsKey(token)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            // Opening the flow page grants the login at once, unlike the real login flow v2, where
            // the user must sign in and approve access before a poll succeeds.
            logins.put(token, true);
            send(ex, 200, "text/html", "<html><body>Access granted</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/index.php/login/v2/poll") && method.equals("POST")) {
            String token = form(body).get("token");
            if (token == null || !Boolean.TRUE.equals(logins.get(token))) {
                send(ex, 404, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
                return;
            }
            logins.remove(token);
            String appPassword = UUID.randomUUID().toString();
            appPasswords.add(appPassword);
            String json = "{\"server\":\"" + baseUrl() + "\",\"loginName\":\"" + user + "\",\"appPassword\":\""
                    + appPassword + "\"}";
            send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dav\"");
            send(ex, 401, "text/plain", new byte[0]);
        } else if (path.equals("/index.php/core/preview") && method.equals("GET")) {
            preview(ex, uri.getRawQuery());
        } else if (path.startsWith("/remote.php/dav")) {
            dav(ex, method, path.substring("/remote.php/dav".length()), body);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
        int colon = decoded.indexOf(':');
        if (colon < 0 || !decoded.substring(0, colon).equals(user)) {
            return false;
        }
        String given = decoded.substring(colon + 1);
        return given.equals(password) || appPasswords.contains(given);
    }

    private void dav(HttpExchange ex, String method, String path, String body) throws IOException {
        scan();
        String filesPrefix = "/files/" + user;
        switch (method) {
            case "PROPFIND":
                if (path.equals("/systemtags") || path.equals("/systemtags/")) {
                    StringBuilder out = new StringBuilder("<d:response><d:href>/remote.php/dav/systemtags/</d:href>"
                            + "<d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype></d:prop>"
                            + "<d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>");
                    for (String[] tag : tags()) {
                        out.append("<d:response><d:href>/remote.php/dav/systemtags/").append(tag[0])
                                .append("</d:href><d:propstat><d:prop><oc:id>").append(tag[0])
                                .append("</oc:id><oc:display-name>").append(xml(tag[1]))
                                .append("</oc:display-name><oc:user-visible>").append(tag[2])
                                .append("</oc:user-visible></d:prop><d:status>HTTP/1.1 200 OK</d:status>"
                                        + "</d:propstat></d:response>");
                    }
                    multistatus(ex, out.toString());
                    return;
                }
                if (!path.startsWith(filesPrefix)) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                File dir = new File(root, path.substring(filesPrefix.length()));
                if (!dir.exists()) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                // The Depth header and the requested properties are ignored: the answer always
                // holds the resource plus, for a folder, its direct children, each with the same
                // fixed properties, while WebDAV servers honour Depth and return the properties
                // asked for.
                StringBuilder out = new StringBuilder(entry(dir));
                File[] children = dir.listFiles();
                if (dir.isDirectory() && children != null) {
                    for (File child : sorted(children)) {
                        if (!child.getName().equals(TAGS_FILE)) {
                            out.append(entry(child));
                        }
                    }
                }
                multistatus(ex, out.toString());
                return;
            case "REPORT": {
                Set<String> wanted = new HashSet<>(all(body, "<oc:systemtag>\\s*([^<]*?)\\s*</oc:systemtag>"));
                StringBuilder result = new StringBuilder();
                for (Map.Entry<String, Long> e : byId().entrySet()) {
                    Set<String> carried = new HashSet<>();
                    for (String[] tag : tags()) {
                        for (int i = 3; i < tag.length; i++) {
                            if (tag[i].equals(e.getKey())) {
                                carried.add(tag[0]);
                            }
                        }
                    }
                    if (!wanted.isEmpty() && carried.containsAll(wanted)) {
                        result.append(entry(new File(root, e.getKey())));
                    }
                }
                multistatus(ex, result.toString());
                return;
            }
            case "SEARCH": {
                // Only the first href, the first numeric literal and nresults are read from the
                // query, and the result is always the images whose file id exceeds that literal,
                // up to the limit, in id order, whatever the rest of the query says, unlike a full
                // DAV SEARCH.
                String scope = URLDecoder.decode(first(body, "<d:href>([^<]*)</d:href>"), StandardCharsets.UTF_8);
                long after = Long.parseLong(first(body, "<d:literal>\\s*(\\d+)\\s*</d:literal>"));
                int limit = Integer.parseInt(first(body, "<d:nresults>\\s*(\\d+)\\s*</d:nresults>"));
                String prefix = scope.startsWith(filesPrefix) ? scope.substring(filesPrefix.length()) : null;
                StringBuilder result = new StringBuilder();
                int count = 0;
                for (Map.Entry<String, Long> e : byId().entrySet()) {
                    File file = new File(root, e.getKey());
                    String rel = "/" + e.getKey();
                    if (prefix != null && e.getValue() > after && count < limit && file.isFile()
                            && contentType(file).startsWith("image/")
                            && (prefix.isEmpty() || prefix.equals("/") || rel.startsWith(prefix.endsWith("/") ? prefix : prefix + "/"))) {
                        result.append(entry(file));
                        count++;
                    }
                }
                multistatus(ex, result.toString());
                return;
            }
            default:
                send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private void preview(HttpExchange ex, String query) throws IOException {
        scan();
        String id = form(query == null ? "" : query).get("fileId");
        for (Map.Entry<String, Long> e : ids.entrySet()) {
            File file = new File(root, e.getKey());
            if (String.valueOf(e.getValue()).equals(id) && file.isFile()) {
                // The whole file is sent as it is, unlike a real preview endpoint, which answers
                // with a scaled preview image.
                send(ex, 200, contentType(file), Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    /** Gives each path not seen before the next id, in a stable order. */
    private void scan() {
        ids.keySet().removeIf(rel -> !new File(root, rel).exists());
        walk(root, "");
    }

    private void walk(File dir, String rel) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : sorted(children)) {
            if (child.getName().equals(TAGS_FILE)) {
                continue;
            }
            String childRel = rel.isEmpty() ? child.getName() : rel + "/" + child.getName();
            if (!ids.containsKey(childRel)) {
                ids.put(childRel, nextId++);
            }
            if (child.isDirectory()) {
                walk(child, childRel);
            }
        }
    }

    /** Paths ordered by file id. */
    private Map<String, Long> byId() {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(ids.entrySet());
        entries.sort(Map.Entry.comparingByValue());
        Map<String, Long> out = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Long> e : entries) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    private List<String[]> tags() throws IOException {
        List<String[]> out = new ArrayList<>();
        File file = new File(root, TAGS_FILE);
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                if (!line.isBlank()) {
                    out.add(line.split("\t"));
                }
            }
        }
        return out;
    }

    private String entry(File file) {
        String rel = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        StringBuilder href = new StringBuilder("/remote.php/dav/files/").append(encode(user)).append('/');
        if (!rel.isEmpty()) {
            for (String segment : rel.split("/")) {
                href.append(encode(segment)).append('/');
            }
        }
        if (file.isFile()) {
            href.setLength(href.length() - 1);
        }
        Long id = rel.isEmpty() ? 0L : ids.get(rel);
        String modified = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC));
        return "<d:response><d:href>" + href + "</d:href><d:propstat><d:prop>"
                + "<oc:fileid>" + id + "</oc:fileid>"
                + "<d:getcontenttype>" + (file.isDirectory() ? "httpd/unix-directory" : contentType(file)) + "</d:getcontenttype>"
                + "<d:resourcetype>" + (file.isDirectory() ? "<d:collection/>" : "") + "</d:resourcetype>"
                + "<d:getlastmodified>" + modified + "</d:getlastmodified>"
                + "</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>";
    }

    private static String contentType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return name.endsWith(".txt") ? "text/plain" : "application/octet-stream";
    }

    private static List<File> sorted(File[] files) {
        List<File> list = new ArrayList<>(List.of(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static void multistatus(HttpExchange ex, String responses) throws IOException {
        String xml = "<?xml version=\"1.0\"?>\n<d:multistatus xmlns:d=\"DAV:\" xmlns:oc=\"http://owncloud.org/ns\""
                + " xmlns:nc=\"http://nextcloud.org/ns\">" + responses + "</d:multistatus>";
        send(ex, 207, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            throw new IllegalArgumentException("no " + regex);
        }
        return m.group(1);
    }

    private static List<String> all(String text, String regex) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    private static String encode(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
