// Stand-in for the web portal that queues the SMS (a server that commands phones, not rebuilt): a plain HTTPS
// server for smsportal.example on 127.0.0.1:443, answering the three pages that the app asks for from a data
// file (its form is in README.md). Its key is the trust store that javax.net.ssl.trustStore names.
package smsportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    final Map<String, String> companies = new HashMap<>(); // id: name
    final List<String[]> users = new ArrayList<>(); // name, password, id, key, confirmed, company
    final Map<String, Map<String, String>> channels = new HashMap<>(); // id: its fields
    final List<String[]> messages = new ArrayList<>(); // id, channel, number, text
    final HttpsServer server;

    public PortalServer(String dataFile) throws Exception {
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("company"))
                companies.put(f[1], f[2]);
            else if (f[0].equals("user"))
                users.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6]});
            else if (f[0].equals("channel")) {
                Map<String, String> fields = new HashMap<>();
                for (int i = 1; i < f.length; i++)
                    fields.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
                channels.put(fields.get("id"), fields);
            } else if (f[0].equals("message"))
                messages.add(new String[] {String.valueOf(messages.size() + 1), f[1], f[2], f[3]});
        }
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null)
            for (String pair : text.split("&"))
                if (pair.contains("="))
                    values.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return values;
    }

    String[] user(String field, String value) {
        for (String[] u : users)
            if (u[field.equals("name") ? 0 : 2].equals(value))
                return u;
        return null;
    }

    /** The user of the request, where api_id is that user's key and the channel is of the user's company. */
    String[] apiUser(Map<String, String> q) {
        String[] u = user("id", String.valueOf(q.get("user")));
        Map<String, String> channel = channels.get(q.get("idchanel"));
        boolean ok = u != null && u[3].equals(q.get("api_id")) && channel != null
                && channel.get("company_id_chanel").equals(u[5]);
        return ok ? u : null;
    }

    synchronized void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (path.equals("/loginscan.php")) {
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] u = user("name", String.valueOf(p.get("username")));
            Map<String, String> channel = channels.get(p.get("chanel"));
            String to;
            if (u == null || !u[1].equals(p.get("password")))
                to = "/sesion.php?error=1";
            else if (!u[4].equals("yes"))
                to = "/sesion.php?error=4";
            else if (channel == null || !channel.get("company_id_chanel").equals(u[5]))
                to = "/sesion.php?error=5";
            else
                to = "/index.php?kysd=" + u[3] + "&cp=" + u[5] + "&usr=" + u[2] + "&chanel=" + channel.get("id");
            ex.getResponseHeaders().set("Location", to);
            status = 302;
            body = "";
        } else if (path.equals("/apiscansms.php") || path.equals("/apiprocess.php")) {
            String[] u = apiUser(q);
            JSONObject data = new JSONObject();
            if (u == null) {
                status = 403;
                body = "Clave de API o canal incorrecto";
            } else {
                try {
                    if (path.equals("/apiprocess.php")) {
                        JSONArray queued = new JSONArray();
                        for (Iterator<String[]> it = messages.iterator(); it.hasNext();) {
                            String[] m = it.next();
                            if (m[1].equals(q.get("idchanel"))) {
                                queued.put(new JSONObject().put("id", m[0]).put("number", m[2]).put("SMS", m[3]));
                                it.remove();
                            }
                        }
                        data.put("users_data", queued);
                    } else {
                        JSONArray companyUsers = new JSONArray();
                        for (String[] other : users)
                            if (other[5].equals(u[5]))
                                companyUsers.put(new JSONObject().put("id", other[2]).put("user", other[0])
                                        .put("password", other[1]));
                        data.put("login_data", new JSONArray().put(
                                new JSONObject().put("user", u[0]).put("id", u[2]).put("key_api", u[3])));
                        data.put("users_data", companyUsers);
                        data.put("company_data", new JSONArray().put(new JSONObject().put("user", companies.get(u[5]))));
                        data.put("users_data_chanel", new JSONArray().put(new JSONObject(channels.get(q.get("idchanel")))));
                    }
                    body = new JSONObject().put("data", data).toString();
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                }
            }
        } else
            body = "<html><body>SmsPortal</body></html>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
