/*
 * Stand-in for the company's backend that the driver app talks to (AppAction posts every call to
 * <base>/api/<key>). A plain JDK HTTP server on this machine: it keeps all state (users, orders,
 * money, uploaded files) in memory, starting from the seed data in /server/seed.json, and loses it
 * when it stops. The endpoints themselves are in DriverApi.
 *
 * It also stands in for the image hosts the app loads photos from (https://images.example/ and
 * https://xcc.example/ + the path an upload returned): while it runs, it answers https on
 * 127.0.0.1:443 (so it needs root) with the same files, with the key and certificate of the keystore
 * in the system properties javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword. The build makes
 * that keystore (target/image-hosts.p12, self-signed for both names); the app trusts it through
 * javax.net.ssl.trustStore, and src/test/hosts leads both names to this machine.
 *
 * Start: java -cp <classes>:<fastjson jar> <keystore properties> server.DriverServer [port]   (default 8090), or
 * DriverServer.start(0) in-process (any free port) with the system property driver.api.base set to
 * "http://127.0.0.1:" + port() + "/".
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class DriverServer {

    private final HttpServer http;
    private final HttpsServer images;
    private final DriverApi api = new DriverApi();

    private DriverServer(HttpServer http, HttpsServer images) {
        this.http = http;
        this.images = images;
    }

    /** The SMS the phone got last: the code send_code made for it. */
    public String sentCode(String tel) {
        return api.sentCodes.get(tel);
    }

    /** Changes a field of the user with this phone, as the company's back office would (e.g. "vip"). */
    public void setUserField(String tel, String key, String value) {
        api.setUserField(tel, key, value);
    }

    /** Where the driver was ("lat,lng") when he last switched between working and resting. */
    public String position(String uid) {
        return api.position(uid);
    }

    public static DriverServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            HttpsServer images = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            images.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            final DriverServer server = new DriverServer(http, images);
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        server.handle(ex);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
                    } finally {
                        ex.close();
                    }
                }
            };
            http.createContext("/", handler);
            images.createContext("/", handler);
            http.start();
            images.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        images.stop(0);
    }

    public static void main(String[] args) {
        DriverServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("DriverServer listening on http://127.0.0.1:" + server.port() + "/ and https://127.0.0.1:443/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        if (path.startsWith("/api/")) {
            Map<String, String> form = new HashMap<String, String>();
            List<DriverApi.Upload> files = new ArrayList<DriverApi.Upload>();
            readBody(ex, form, files);
            DriverApi.Reply reply = api.call(path.substring(5), form, files, base);
            JSONObject json = new JSONObject(true);
            json.put("code", reply.code);
            json.put("message", reply.message);
            json.put("obj", reply.obj);
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && api.file(path.substring(7)) != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type != null ? type : "application/octet-stream", api.file(path.substring(7)));
        } else if (path.startsWith("/pages/") && path.endsWith(".html") && api.page(path.substring(7, path.length() - 5)) != null) {
            send(ex, 200, "text/html; charset=utf-8", api.page(path.substring(7, path.length() - 5)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Fills form with the fields of a form-urlencoded or multipart body, and files with its file parts in order. */
    private static void readBody(HttpExchange ex, Map<String, String> form, List<DriverApi.Upload> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                readMultipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), form, files);
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static void readMultipart(byte[] body, byte[] delimiter, Map<String, String> form, List<DriverApi.Upload> files) {
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;                  // skip the CRLF (or "--" at the end)
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2); // the part ends with CRLF
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename != null) {
                files.add(new DriverApi.Upload(filename, data));
            } else if (name != null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
