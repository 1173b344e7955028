/*
 * Answers each request through handle on an HttpServer bound to loopback at a port the system
 * picks, with the sites read once from the data file by the constructor. handle reads the form
 * body, then chooses the call by the end of the path: /getEStaffSite is answered from the token
 * alone, and any other path first needs a site whose code and password both match. Every answer is
 * JSON with status 200, failures included; most errors carry error true and a reason, but
 * /getEStaffSite puts its message in error itself. Records are added and copied under the server's
 * lock.
 */
package gr.cyrovik.estaff.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the attendance web API that App.baseurl points at, which can't be reached from
 * here: a small HTTP server on this machine's loopback that answers /getEmployees,
 * /sendAttendance and /getEStaffSite from its own data file (stubs/api-data.json: the sites with
 * their code, password, owner account and employees) and keeps the attendance it receives.
 * Not part of the product.
 */
public class ApiServer {
    /** One attendance record as the server received it. */
    public static class Received {
        public final String site;
        public final int employeeId;
        public final long checkInAt, checkOutAt;
        public final byte[] checkInImage, checkOutImage;

        Received(String site, JSONObject data) throws JSONException {
            this.site = site;
            this.employeeId = data.getInt("employeeId");
            this.checkInAt = data.getLong("checkInAt");
            this.checkOutAt = data.getLong("checkOutAt");
            this.checkInImage = Base64.getMimeDecoder().decode(data.getString("checkInImage"));
            this.checkOutImage = Base64.getMimeDecoder().decode(data.getString("checkOutImage"));
        }
    }

    private final HttpServer server;
    private final JSONArray sites;
    private final List<Received> received = new ArrayList<>();

    public ApiServer(File data) throws IOException, JSONException {
        sites = new JSONObject(Files.readString(data.toPath())).getJSONArray("sites");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give App.baseurl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/1";
    }

    public void stop() {
        server.stop(0);
    }

    /** The attendance received so far, oldest first. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> form = form(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/getEStaffSite")) {
                answer = site(form.get("token"));
            } else {
                JSONObject site = authenticate(form);
                if (site == null) {
                    answer = error("Wrong site code or password");
                } else if (path.endsWith("/getEmployees")) {
                    answer = new JSONObject().put("employees", site.getJSONArray("employees"));
                } else if (path.endsWith("/sendAttendance")) {
                    answer = receive(site, new JSONObject(form.get("data")));
                } else {
                    answer = error("No such call: " + path);
                }
            }
        } catch (JSONException | RuntimeException e) {
            answer = error("Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject authenticate(Map<String, String> form) throws JSONException {
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            if (site.getString("code").equals(form.get("site")) && site.getString("password").equals(form.get("password"))) {
                return site;
            }
        }
        return null;
    }

    private synchronized JSONObject receive(JSONObject site, JSONObject data) throws JSONException {
        JSONArray employees = site.getJSONArray("employees");
        for (int i = 0; i < employees.length(); i++) {
            if (employees.getJSONObject(i).getInt("id") == data.getInt("employeeId")) {
                received.add(new Received(site.getString("code"), data));
                return new JSONObject().put("received", data.getInt("employeeId"));
            }
        }
        return error("Unknown employee " + data.getInt("employeeId"));
    }

    /** The credentials of the site whose owner the sign-in token was issued for. */
    private JSONObject site(String token) throws JSONException {
        String account = ShadowGoogleAuthUtil.accountOf(token);
        if (account == null) return new JSONObject().put("error", "Invalid sign-in token");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            if (site.getString("owner").equalsIgnoreCase(account)) {
                return new JSONObject().put("site", site.getString("code")).put("password", site.getString("password"));
            }
        }
        return new JSONObject().put("error", "No site belongs to " + account);
    }

    private static JSONObject error(String reason) {
        try {
            return new JSONObject().put("error", true).put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
