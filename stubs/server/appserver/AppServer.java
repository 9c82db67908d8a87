/*
 * Server replacement: stands in for the app's API server and the public-IP service, which cannot be
 * reached here. The app reaches it as the JVM's HTTP and HTTPS proxy (http.proxyHost/http.proxyPort,
 * https.proxyHost/https.proxyPort), so its URLs stay as written: plain requests arrive with absolute
 * URIs, and an https URL's CONNECT tunnel is answered with TLS under a certificate for the API host,
 * made once a JVM with the JDK's keytool, which the JVM is then told to trust (as a phone trusts the
 * real server's). It answers by host and path. It reads HTTP/1.1 on a plain socket, one request a
 * connection: the JDK's HttpServer turns away the empty path of an absolute URI such as the
 * public-IP service's.
 * State is kept in memory, seeded from stubs/server/data.json. Not part of the app.
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class AppServer {

    public static final String API_HOST = "api.streamapp.example";
    public static final String IP_HOST = "checkip.amazonaws.com";
    private static final Pattern CUSTOMER = Pattern.compile("/api/Customers/(\\d+)");

    private final ServerSocket server;
    /** The app's settings: Andriod_version, playstoreurl, sharingText. */
    public final JSONObject app;
    private final JSONArray channels;
    private final JSONArray bouquetVsChannels;
    private final JSONArray usermeta;
    private final Map<Integer, JSONObject> customers = new LinkedHashMap<>();
    private final Map<Integer, String> otps = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Each request's method and path, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The analytics visits by session_id, each with the form fields of its last post. */
    public final Map<String, Map<String, String>> visits = Collections.synchronizedMap(new LinkedHashMap<>());
    /** How long each reply takes, in milliseconds, as over a slow network. */
    public volatile long delay;
    /** The API requests that came without TLS. */
    public final List<String> cleartext = Collections.synchronizedList(new ArrayList<>());
    private static SSLContext tls;

    private AppServer(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        app = data.getJSONObject("app");
        channels = data.getJSONArray("channels");
        bouquetVsChannels = data.getJSONArray("bouquet_vs_channels");
        usermeta = data.getJSONArray("wp_usermeta");
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the server on a free loopback port and makes it the JVM's HTTP and HTTPS proxy. */
    public static AppServer start() throws Exception {
        tls();
        AppServer appServer = new AppServer(System.getProperty("server.data", "stubs/server/data.json"));
        Thread acceptor = new Thread(appServer::accept, "app-server");
        acceptor.setDaemon(true);
        acceptor.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(appServer.server.getLocalPort()));
        }
        return appServer;
    }

    /** The API host's key and certificate, made once a JVM; the JVM trusts that certificate. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            String store = Files.createTempDirectory("appserver").resolve("appserver.p12").toString();
            String password = UUID.randomUUID().toString();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", API_HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + API_HOST, "-ext", "san=dns:" + API_HOST, "-storetype", "PKCS12",
                    "-keystore", store, "-storepass", password, "-keypass", password)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the server's certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(store))) {
                keys.load(in, password.toCharArray());
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store);
            System.setProperty("javax.net.ssl.trustStorePassword", password);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            tls = context;
        }
        return tls;
    }

    /** Closes the server; the proxy setting stays, so the app's calls find it down. */
    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> handle(socket), "app-server-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            serve(s, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Answers one request; a CONNECT is answered, and the request in its tunnel served over TLS. */
    private void serve(Socket s, boolean secure) throws Exception {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String[] request = line(in).split(" ");
        int length = 0;
        String hostHeader = null;
        for (String header; !(header = line(in)).isEmpty(); ) {
            String name = header.substring(0, Math.max(header.indexOf(':'), 0)).trim();
            String value = header.substring(header.indexOf(':') + 1).trim();
            if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("Host")) {
                hostHeader = value;
            }
        }
        if (request[0].equals("CONNECT")) {
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tunnel = (SSLSocket) tls().getSocketFactory().createSocket(s, null, s.getPort(), true);
            tunnel.setUseClientMode(false);
            try (SSLSocket t = tunnel) {
                serve(t, true);
            }
            return;
        }
        // Only a Content-Length body is read. A chunked request body, which an HTTP/1.1 server
        // must accept, is left unread here and the body comes out empty.
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        Reply reply = reply(request[0], URI.create(request[1]), hostHeader, body, s.getInetAddress(), secure);
        Thread.sleep(delay);
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + reply.type + "; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private Reply reply(String method, URI uri, String hostHeader, String body, InetAddress caller, boolean secure) {
        String host = uri.getHost() != null ? uri.getHost() : hostHeader;
        if (!secure && API_HOST.equals(host)) {
            cleartext.add(method + " " + uri.getPath());
        }
        Reply reply;
        try {
            if (IP_HOST.equals(host)) {
                reply = new Reply(200, caller.getHostAddress() + "\n", "text/plain");
            } else if (API_HOST.equals(host)) {
                synchronized (this) {
                    reply = api(method, uri.getPath(), params(uri.getRawQuery()), params(body));
                }
            } else {
                reply = error(404, "Unknown host " + host);
            }
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        requests.add(method + " " + uri.getPath());
        System.out.println("server: " + method + " " + (secure ? "https://" + host : "") + uri + " -> " + reply.status);
        return reply;
    }

    private Reply api(String method, String path, Map<String, String> query, Map<String, String> form) throws JSONException {
        Matcher customer = CUSTOMER.matcher(path);
        if ("POST".equals(method) && path.equals("/api/Customers/register2")) {
            return register(form);
        } else if ("POST".equals(method) && path.equals("/api/Customers/validateotp")) {
            return validateOtp(form);
        } else if (("GET".equals(method) || "PUT".equals(method)) && customer.matches()) {
            return customer(method, Integer.parseInt(customer.group(1)), query.get("access_token"), form);
        } else if ("GET".equals(method) && path.equals("/api/wp_usermeta/findOne")) {
            return findOne(new JSONObject(query.getOrDefault("filter", "{}")));
        } else if ("GET".equals(method) && path.equals("/api/bouquet_vs_channels")) {
            return bouquetVsChannels(new JSONObject(query.getOrDefault("filter", "{}")));
        } else if ("POST".equals(method) && path.equals("/api/visitors_infos/analytics")) {
            return analytics(form);
        }
        return error(404, "There is no method to handle " + method + " " + path);
    }

    /** Creates the customer for the phone, or finds it; keeps its fields and issues a new token. */
    private Reply register(Map<String, String> form) throws JSONException {
        String phone = form.get("phone");
        if (phone == null || phone.isEmpty()) {
            return error(422, "phone can't be blank");
        }
        JSONObject found = null;
        for (JSONObject c : customers.values()) {
            if (phone.equals(c.optString("phone"))) {
                found = c;
            }
        }
        if (found == null) {
            found = new JSONObject().put("id", customers.size() + 1);
            customers.put(found.getInt("id"), found);
        }
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("otp")) {
                found.put(field.getKey(), field.getValue());
            }
        }
        otps.put(found.getInt("id"), form.get("otp"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, found.getInt("id"));
        JSONObject user = new JSONObject().put("id", token).put("userId", found.getInt("id"))
                .put("customer", new JSONArray().put(found));
        return json(200, new JSONObject().put("data", new JSONObject().put("user", user)));
    }

    private Reply validateOtp(Map<String, String> form) throws JSONException {
        for (JSONObject c : customers.values()) {
            String kept = otps.get(c.getInt("id"));
            if (c.optString("phone").equals(form.get("phone")) && kept != null && kept.equals(form.get("otp"))) {
                return json(200, new JSONObject().put("status", "1").put("message", "OTP verified"));
            }
        }
        return json(200, new JSONObject().put("status", "0").put("message", "Invalid OTP"));
    }

    private Reply customer(String method, int id, String token, Map<String, String> form) throws JSONException {
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || owner != id) {
            return error(401, "Authorization Required");
        }
        JSONObject c = customers.get(id);
        if ("PUT".equals(method)) {
            for (String field : new String[]{"username", "name"}) {
                if (form.containsKey(field)) {
                    c.put(field, form.get(field));
                }
            }
        }
        return json(200, c);
    }

    /** The first row matching the filter's where, with the filter's fields. */
    private Reply findOne(JSONObject filter) throws JSONException {
        JSONObject where = filter.optJSONObject("where");
        JSONObject fields = filter.optJSONObject("fields");
        for (int i = 0; i < usermeta.length(); i++) {
            JSONObject row = usermeta.getJSONObject(i);
            if (matches(row, where)) {
                if (fields == null) {
                    return json(200, row);
                }
                JSONObject picked = new JSONObject();
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (String.valueOf(fields.get(key)).equals("true") && row.has(key)) {
                        picked.put(key, row.get(key));
                    }
                }
                return json(200, picked);
            }
        }
        return error(404, "Unknown \"wp_usermeta\" id \"undefined\".");
    }

    /** The rows matching the filter's where, each with its channel when the include asks for it. */
    private Reply bouquetVsChannels(JSONObject filter) throws JSONException {
        JSONObject where = filter.optJSONObject("where");
        Object include = filter.opt("include");
        boolean withChannels = include != null && (include.equals("channels")
                || (include instanceof JSONObject && "channels".equals(((JSONObject) include).optString("relation"))));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < bouquetVsChannels.length(); i++) {
            JSONObject row = bouquetVsChannels.getJSONObject(i);
            if (matches(row, where)) {
                JSONObject out = new JSONObject(row.toString());
                for (Iterator<String> keys = app.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    out.put(key, app.get(key));
                }
                if (withChannels) {
                    for (int j = 0; j < channels.length(); j++) {
                        if (channels.getJSONObject(j).getInt("id") == row.getInt("channel_id")) {
                            out.put("channels", channels.getJSONObject(j));
                        }
                    }
                }
                rows.put(out);
            }
        }
        return json(200, new JSONObject().put("data", rows));
    }

    /** Keeps the visit by session_id; the reply carries the app's current version and store url. */
    private Reply analytics(Map<String, String> form) throws JSONException {
        String session = form.getOrDefault("session_id", "");
        boolean created = !visits.containsKey(session);
        visits.put(session, form);
        String current = new JSONObject().put("version", app.getString("Andriod_version"))
                .put("playstoreurl", app.getString("playstoreurl")).toString();
        JSONObject data = new JSONObject().put("statusMessage", (created ? "created-" : "Updated-") + current);
        return json(200, new JSONObject().put("status", "1").put("data", data));
    }

    private static boolean matches(JSONObject row, JSONObject where) {
        if (where == null) {
            return true;
        }
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!String.valueOf(row.opt(key)).equals(String.valueOf(where.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Reply json(int status, JSONObject body) {
        return new Reply(status, body.toString(), "application/json");
    }

    private static Reply error(int status, String message) {
        try {
            return json(status, new JSONObject().put("error",
                    new JSONObject().put("statusCode", status).put("message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Reply {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }
}
