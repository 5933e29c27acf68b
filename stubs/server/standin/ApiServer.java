/*
 * Stand-in for the app's servers: one small HTTPS server on this machine (JDK HttpsServer) that
 * serves the keystore download, the encrypted config, the CDN (posters, HLS streams from Hls) and
 * every api/v2.0 endpoint the app calls. Accounts, codes, tokens, orders, tickets and shares live in
 * memory; titles, upcoming titles, packages and app versions come from stubs/data/catalogue.json.
 * Mail and SMS the real servers would send land in outbox (and on stdout).
 * Its keys: the files stubs/setup.sh made in target/stub, plus fresh random keys per start; at start
 * it writes target/stub/rabbit.settings, the values the native stand-in (stubs/native/rabbit.c) returns.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ApiServer {
    static final SecureRandom RANDOM = new SecureRandom();
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;

    public final String host;
    public final int port;
    public final File dir, settingsFile;
    /** Messages the real servers would mail or text: {to, text}. */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<>());
    /** What the native stand-in returns, by method name (written to settingsFile). */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final JsonObject catalogue;
    final HttpsServer server;
    final Properties pass = new Properties();
    final byte[] zip, configKey = random(32), configIv = random(16), playKey = random(32), playIv = random(16),
            urlKey = random(32), urlIv = random(16), desKey = random(8);
    final String signatureSha1, configApiKey = hex(random(16)), drmKey = hex(random(16));
    final PublicKey devicePublicKey;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // access token -> user id
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, String> orderOwners = new HashMap<>();
    public final List<JsonObject> tickets = new ArrayList<>();
    public final Map<String, Integer> shares = new HashMap<>();
    /**
     * Payment ids a test's own call declared paid, standing for the gateways' word that no stand-in
     * gives: updateOrder pays an order only with one of these, each once. Nothing else adds to it.
     */
    public final Set<String> paidPayments = ConcurrentHashMap.newKeySet();

    static final class User {
        String id, name, email = "", mobile = "", social, salt, hash, otp, activation, reset, subType = "free", subName, fcmToken;
        long otpUntil, activationUntil, resetUntil, resetVerifiedUntil, subStart, subEnd;
        boolean emailActive, mobileActive;
    }

    /** A reply that ends the request early. */
    static final class Reply extends RuntimeException {
        final JsonObject body;
        Reply(JsonObject body) { super(null, null, false, false); this.body = body; }
    }

    /** Starts on host:port (0 = a free port) with the files of stubs/setup.sh in dir, and writes the settings. */
    public static ApiServer start(File dir, String host, int port) throws Exception {
        return new ApiServer(dir, host, port);
    }

    ApiServer(File dir, String host, int port) throws Exception {
        this.dir = dir;
        this.host = host;
        try (InputStream in = new FileInputStream(new File(dir, "stub.properties"))) { pass.load(in); }
        catalogue = JsonParser.parseString(Files.readString(new File(dir, "../../stubs/data/catalogue.json").toPath())).getAsJsonObject();
        zip = Files.readAllBytes(new File(dir, "rabbit.zip").toPath());
        // apikey of the keystore download: SHA-1 of the app's signature (hex of the signing certificate)
        signatureSha1 = hex(sha1(hex(Files.readAllBytes(new File(dir, "signing.der").toPath())).getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = new FileInputStream(new File(dir, "rabbitt.crt"))) {
            devicePublicKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        }
        char[] sp = pass.getProperty("serverPass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12"), ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { ks.load(in, sp); }
        try (InputStream in = new FileInputStream(new File(dir, "trust.p12"))) { ts.load(in, sp); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, sp);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ts);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override public void configure(HttpsParameters p) {
                javax.net.ssl.SSLParameters params = ssl.getDefaultSSLParameters();
                params.setWantClientAuth(true); // CustomSSLContext shows the app's client certificate
                p.setSSLParameters(params);
            }
        });
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        this.port = server.getAddress().getPort();
        settingsFile = new File(dir, "rabbit.settings");
        writeSettings();
    }

    public void stop() { server.stop(0); }

    public String base() { return "https://" + host + ":" + port + "/"; }

    void writeSettings() throws Exception {
        String hostPort = host + ":" + port, cp = pass.getProperty("clientPass");
        String[][] s = {
                {"getConfigUrl", base() + "cdn/"}, {"getHostName", hostPort}, {"getKeyStoreCertUrl", base() + "keystore/rabbit.zip"},
                {"getConfigAPIKey", configApiKey}, {"getConfigParserKey", rsa(hex(configKey))}, {"getConfigParserIv", rsa(hex(configIv))},
                {"getFileCheckSum", hex(sha1(zip))}, {"getKeyStorePass", pass.getProperty("keyStorePass")},
                {"getEntry", "rabbit_device_key"}, {"getDeviceActivationAlias", "rabbit_device_key"}, {"getKeyStore", "AndroidKeyStore"},
                {"getKeyStoreLegacy", "PKCS12"}, {"getKeyAlgoritham", "RSA"}, {"getSecurity", "RSA/ECB/PKCS1Padding"},
                {"getEncryptionTransformation", "AES/CTR/NoPadding"}, {"getVideoEnc", "AES"}, {"getVideoCipher", "AES/CTR/NoPadding"},
                {"getVideoDrmKey", drmKey}, {"getURLkey", hex(urlKey)}, {"getURLIV", hex(urlIv)}, {"getDrmPass", hex(random(8))},
                {"getVKey", hex(random(16))}, {"getVIV", hex(random(16))}, {"getDeviceCheckAPIKey", hex(random(16))},
                {"getConfigKeystorePass", cp}, {"getConfigKeystorePassProduction", cp}, {"getConfigKeystorePassStaging", cp},
                {"getSubscriptionFetchInterval", "6"},
                {"getCashFreeAppIdTest", "cf-test-" + hex(random(6))}, {"getCashFreeAppProduction", "cf-" + hex(random(6))},
                {"getUPIVpa", "standin" + hex(random(2)) + "@upi"}, {"getUPIVpaMerchantName", "Stand-in Merchant"}, {"getUPIVpaMerchantCode", "5815"},
                {"getSabpaisaClientCode", "SI" + hex(random(2))}, {"getSabpaisaUserName", "standin"}, {"getSabpaisaPassword", hex(random(8))},
                {"getSabpaisaAuthKey", hex(random(16))}, {"getSabpaisaAuthIv", hex(random(16))},
                {"getRazorPayId", "rzp_test_" + hex(random(7))}, {"getSelbevoAccessToken", hex(random(16))}, {"getSelbevoMerchantId", "M" + hex(random(4))},
                {"getStripeClientKey", "pk_test_" + hex(random(12))}};
        StringBuilder b = new StringBuilder("# Written by the stand-in server (stubs/server/standin/ApiServer.java) for this run\n");
        for (String[] kv : s) {
            settings.put(kv[0], kv[1]);
            b.append(kv[0]).append('=').append(kv[1]).append('\n');
        }
        Files.writeString(settingsFile.toPath(), b);
    }

    // ---- HTTP ----

    void handle(HttpExchange x) {
        try (x) {
            String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.equals("/keystore/rabbit.zip")) {
                if (!signatureSha1.equalsIgnoreCase(String.valueOf(x.getRequestHeaders().getFirst("apikey")))) { send(x, 401, "text/plain", "unknown app".getBytes()); return; }
                x.getResponseHeaders().add("fileName", "rabbit.zip");
                send(x, 200, "application/zip", zip);
            } else if (path.equals("/cdn/")) {
                if (!configApiKey.equals(x.getRequestHeaders().getFirst("apikey"))) { send(x, 401, "text/plain", "bad apikey".getBytes()); return; }
                x.getResponseHeaders().add("Content-Encoding", "gzip");
                send(x, 200, "application/octet-stream", gzip(aes(config().toString(), configKey, configIv)));
            } else if (path.startsWith("/cdn/hls/")) {
                media(x, path.substring(9), q);
            } else if (path.startsWith("/cdn/") && path.length() > 5) {
                send(x, 200, "image/png", poster(path.substring(5)));
            } else if (path.startsWith("/api/v2.0/")) {
                JsonObject in = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
                query(q).forEach(in::addProperty);
                JsonObject out;
                try {
                    if (!signatureSha1.equalsIgnoreCase(String.valueOf(x.getRequestHeaders().getFirst("signature"))))
                        throw new Reply(error(1000, "Invalid request: unknown app signature"));
                    synchronized (this) { out = api(path.substring(10), in, x); }
                } catch (Reply r) {
                    out = r.body;
                }
                if (path.endsWith("/getplayInfo")) {
                    x.getResponseHeaders().add("Content-Encoding", "gzip");
                    send(x, 200, "application/octet-stream", gzip(aes(out.toString(), playKey, playIv)));
                } else {
                    send(x, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(x, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes()); } catch (Exception ignored) { }
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws java.io.IOException {
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q != null) for (String kv : q.split("[&?]")) {
            int i = kv.indexOf('=');
            if (i > 0) m.putIfAbsent(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    JsonObject config() {
        JsonObject c = reply(0, "config");
        c.addProperty("apiHostname", host + ":" + port);
        c.addProperty("apiKey", hex(sha1(configKey)));
        c.addProperty("apiVersion", "2.0");
        c.addProperty("desKey", hex(desKey));
        c.addProperty("secretKey", hex(sha1(playKey)));
        c.addProperty("schduleAlarmSubscriptionHour", "3");
        c.addProperty("cdnUrl", base() + "cdn/");
        c.addProperty("rskey", rsa(hex(playKey)));
        c.addProperty("vikey", rsa(hex(playIv)));
        return c;
    }

    /** Episode streams need the DRM key header and a play token from getplayInfo; trailers are free. */
    void media(HttpExchange x, String rest, String q) throws Exception {
        int slash = rest.indexOf('/');
        String media = slash > 0 ? rest.substring(0, slash) : rest, file = slash > 0 ? rest.substring(slash + 1) : "";
        JsonObject[] found;
        synchronized (this) { found = findMedia(media); }
        if (found == null) { send(x, 404, "text/plain", "no such stream".getBytes()); return; }
        boolean trailer = media.endsWith("-trailer");
        String token = query(q).get("token");
        String[] t = token == null ? new String[0] : token.split("\\.");
        if (!trailer && (!drmKey.equals(x.getRequestHeaders().getFirst("drmapikey")) || t.length != 3 || !t[1].matches("\\d{1,15}")
                || Long.parseLong(t[1]) < now() || !token.equals(playToken(media, t[0], Long.parseLong(t[1]))))) {
            send(x, 403, "text/plain", "not allowed".getBytes());
            return;
        }
        String title = found[0].get("title").getAsString() + (trailer ? " (trailer)" : " - " + found[1].get("name").getAsString());
        byte[] b = Hls.file(file, trailer ? null : "token=" + token, trailer ? 10 : found[1].get("duration").getAsInt(), title);
        if (b == null) send(x, 404, "text/plain", "no such file".getBytes());
        else send(x, 200, file.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : file.endsWith(".vtt") ? "text/vtt" : "video/mp2t", b);
    }

    /** {title, episode} for an episode's stream, {title} for a trailer, or null. */
    JsonObject[] findMedia(String media) {
        String trailerOf = media.endsWith("-trailer") ? media.substring(0, media.length() - 8) : null;
        for (JsonElement u : catalogue.getAsJsonArray("upcoming"))
            if (u.getAsJsonObject().get("_id").getAsString().equals(trailerOf)) return new JsonObject[]{u.getAsJsonObject()};
        for (JsonElement c : catalogue.getAsJsonArray("contents")) {
            JsonObject t = c.getAsJsonObject();
            if (t.get("_id").getAsString().equals(trailerOf)) return new JsonObject[]{t};
            for (JsonElement s : t.getAsJsonArray("seasons"))
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes"))
                    if (e.getAsJsonObject().get("media").getAsString().equals(media)) return new JsonObject[]{t, e.getAsJsonObject()};
        }
        return null;
    }

    String playToken(String media, String userId, long expires) {
        return userId + "." + expires + "." + hex(hmac(media + "/" + userId + "/" + expires)).substring(0, 32);
    }

    static byte[] poster(String id) throws Exception {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = java.util.Arrays.hashCode(sha1(id.getBytes(StandardCharsets.UTF_8))) & 0x7F7F7F | 0x202020;
        for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, y < 70 ? rgb : 0x101010);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---- api/v2.0 ----

    static JsonObject reply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("error", false);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = reply(code, message);
        o.addProperty("error", true);
        return o;
    }

    static JsonObject with(JsonObject o, JsonElement data) { o.add("data", data); return o; }

    static String s(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    JsonObject api(String name, JsonObject in, HttpExchange x) throws Exception {
        String token = x.getRequestHeaders().getFirst("accesstoken");
        if (name.startsWith("getContent/")) return content(name.split("/"));
        switch (name) {
            case "registration": return register(in);
            case "login": return in.has("userid") ? socialLogin(in) : login(in);
            case "sendActivationOTP": {
                User u = byMobile(s(in, "mobile"));
                if (u == null) return reply(801, "No account has this mobile number");
                if (u.mobileActive) return reply(800, "Your mobile number is already verified");
                sendOtp(u);
                return reply(800, "An OTP was sent to " + u.mobile);
            }
            case "sendActivationLink": {
                User u = byEmail(s(in, "email"));
                if (u == null) return reply(701, "No account has this email");
                if (u.emailActive) return reply(700, "Your email is already verified");
                sendActivation(u);
                return reply(700, "An activation link was sent to " + u.email);
            }
            case "activateEmail": {
                User u = find(v -> s(in, "code").equals(v.activation));
                if (u == null) return reply(302, "This activation link is not valid");
                if (u.activationUntil < now()) return reply(301, "This activation link has expired");
                u.emailActive = true;
                u.activation = null;
                return reply(300, "Your email is verified, please sign in");
            }
            case "activateMobile": {
                User u = byMobile(s(in, "mobile"));
                JsonObject bad = checkOtp(u, s(in, "otp"), 201, 202);
                if (bad != null) return bad;
                u.mobileActive = true;
                return with(reply(200, "Your mobile number is verified"), session(u));
            }
            case "forgetPassword": {
                User u = in.has("email") ? byEmail(s(in, "email")) : byMobile(s(in, "mobile"));
                if (u == null) return reply(603, "No account has these details");
                if (!in.has("email")) {
                    sendOtp(u);
                    return reply(600, "An OTP was sent to " + u.mobile);
                }
                u.reset = hex(random(16));
                u.resetUntil = now() + 60 * MINUTE;
                mail(u.email, "Reset your password: " + link("reset", "forgetpasswordcode", u.reset, u.email));
                return reply(602, "A link to reset your password was sent to " + u.email);
            }
            case "verifyForgetPasswordEmail": {
                User u = byEmail(s(in, "email"));
                if (u == null || u.reset == null || !u.reset.equals(s(in, "resetcode"))) return reply(660, "This reset link is not valid");
                if (u.resetUntil < now()) return reply(662, "This reset link has expired");
                u.reset = null;
                u.resetVerifiedUntil = now() + 15 * MINUTE;
                return reply(661, "Please set a new password");
            }
            case "verifyOTP": {
                User u = byMobile(s(in, "mobile"));
                JsonObject bad = checkOtp(u, s(in, "otp"), 650, 652);
                if (bad != null) return bad;
                u.resetVerifiedUntil = now() + 15 * MINUTE;
                return reply(651, "OTP verified, please set a new password");
            }
            case "resetPassword": {
                User u = in.has("email") ? byEmail(s(in, "email")) : byMobile(s(in, "mobile"));
                if (u == null || u.resetVerifiedUntil < now()) return reply(551, "Please verify the reset link or OTP first");
                String p = s(in, "newPassword");
                if (p.length() < 8 || !p.equals(s(in, "confirmPassword"))) return reply(551, "The new passwords are not valid or do not match");
                setPassword(u, p);
                u.resetVerifiedUntil = 0;
                tokens.values().removeIf(u.id::equals);
                return reply(550, "Your password was changed, please sign in");
            }
            case "changePassword": {
                User u = auth(token, in);
                if (!hash(s(in, "oldPassword"), u.salt).equals(u.hash)) return reply(501, "The old password is wrong");
                String p = s(in, "newPassword");
                if (p.length() < 8 || !p.equals(s(in, "confirmPassword"))) return reply(502, "The new passwords do not match");
                setPassword(u, p);
                tokens.entrySet().removeIf(t -> t.getValue().equals(u.id) && !t.getKey().equals(token));
                return reply(500, "Your password was changed");
            }
            case "getProfile": {
                User u = auth(token, in);
                JsonObject d = new JsonObject(), sub = new JsonObject();
                d.addProperty("_id", u.id);
                d.addProperty("name", u.name);
                d.addProperty("mobile", u.mobile);
                d.addProperty("email", u.email);
                d.add("permission", permission(u));
                sub.addProperty("name", u.subName == null ? "Free" : u.subName);
                sub.addProperty("subscription_type", subscriptionType(u));
                sub.addProperty("startdate", u.subStart);
                sub.addProperty("enddate", u.subEnd);
                d.add("subscription", sub);
                return with(reply(1701, "Profile"), d);
            }
            case "isValid": {
                User u = auth(token, in);
                JsonObject d = new JsonObject();
                d.addProperty("subscription_type", subscriptionType(u));
                d.addProperty("subscription_startdate", u.subStart);
                d.addProperty("subscription_enddate", u.subEnd);
                boolean expired = u.subEnd != 0 && u.subEnd < now();
                return with(expired ? reply(1602, "Your subscription has expired") : reply(1601, "Subscription details"), d);
            }
            case "getUpcoming": return upcoming();
            case "getShareResourceDetails": {
                String id = s(in, "id");
                JsonObject[] t = findMedia(id + "-trailer");
                if (t == null) return reply(7001, "This shared title is no longer available");
                shares.merge(id + "/" + s(in, "s"), 1, Integer::sum);
                JsonObject r = reply(7000, "Shared title");
                r.addProperty("sharevideoUrl", base() + "cdn/hls/" + id + "-trailer/master.m3u8");
                return r;
            }
            case "getPackages": return packages(s(in, "country_code"));
            case "createOrder": return createOrder(auth(token, in), in);
            case "updateOrder": return updateOrder(in, token);
            case "confirmOrder": {
                User u = auth(token, in);
                JsonObject o = orders.get(s(in, "orderId"));
                if (o == null || !u.id.equals(orderOwners.get(s(in, "orderId")))) return reply(1302, "No such order");
                if (!s(o, "status").equals("paid")) return reply(1302, "The payment for this order was not received");
                return orderDone(o, u);
            }
            case "createSupportTicket": {
                if (s(in, "description").isEmpty() || !s(in, "email").contains("@")) return reply(1201, "Please give your email and describe the issue");
                JsonObject t = in.deepCopy();
                t.addProperty("ticket", "T-" + (tickets.size() + 1));
                User u = token == null ? null : users.get(tokens.get(token));
                if (u != null) t.addProperty("userId", u.id);
                tickets.add(t);
                mail(s(in, "email"), "We received your ticket " + s(t, "ticket") + ": " + s(in, "issuetype"));
                return reply(1200, "Your ticket " + s(t, "ticket") + " was raised; we will write to " + s(in, "email"));
            }
            case "getAppVersion": {
                JsonElement v = catalogue.getAsJsonObject("appVersions").get(s(in, "platform"));
                return v == null ? reply(9001, "No version for this platform") : with(reply(9000, "App version"), v);
            }
            case "updateGcmToken": {
                User u = auth(token, in);
                if (s(in, "gcmToken").isEmpty()) return reply(1800, "No token given");
                u.fcmToken = s(in, "gcmToken");
                return reply(1801, "Token updated");
            }
            case "getplayInfo": return playInfo(auth(token, in), in);
            default: return error(1000, "Unknown request " + name);
        }
    }

    long now() { return System.currentTimeMillis(); }

    User find(java.util.function.Predicate<User> p) {
        for (User u : users.values()) if (p.test(u)) return u;
        return null;
    }
    User byEmail(String email) { return email.isEmpty() ? null : find(u -> u.email.equalsIgnoreCase(email)); }
    User byMobile(String mobile) { return mobile.isEmpty() ? null : find(u -> u.mobile.equals(mobile)); }

    User auth(String token, JsonObject in) {
        User u = token == null ? null : users.get(tokens.get(token));
        String claimed = in.has("userId") ? s(in, "userId") : s(in, "userid");
        if (u == null || !claimed.isEmpty() && !claimed.equals(u.id)) throw new Reply(error(1002, "Your session has expired, please sign in again"));
        return u;
    }

    JsonObject register(JsonObject in) throws Exception {
        String email = s(in, "email").toLowerCase(), mobile = s(in, "mobile"), password = s(in, "password");
        if (email.isEmpty() && mobile.isEmpty() || !email.isEmpty() && !email.contains("@") || password.length() < 8 || s(in, "name").isEmpty())
            return reply(104, "Please give a name, an email or mobile number and a password of 8 characters or more");
        if (byEmail(email) != null || byMobile(mobile) != null) return reply(101, "You are already registered, please sign in or reset your password");
        User u = new User();
        u.id = "u" + (users.size() + 1001);
        u.name = s(in, "name");
        u.email = email;
        u.mobile = mobile;
        setPassword(u, password);
        users.put(u.id, u);
        if (!mobile.isEmpty()) sendOtp(u);
        if (email.isEmpty()) return reply(105, "Registered; enter the OTP sent to " + mobile);
        sendActivation(u);
        return reply(103, "Registered; enter the OTP sent to your mobile or open the link sent to " + email);
    }

    JsonObject login(JsonObject in) throws Exception {
        boolean byMail = in.has("email");
        User u = byMail ? byEmail(s(in, "email")) : byMobile(s(in, "mobile"));
        if (u == null || u.hash == null) return error(1001, "You are not registered");
        if (!hash(s(in, "password"), u.salt).equals(u.hash)) return reply(401, "The password is wrong");
        if (!u.emailActive && !u.mobileActive) return byMail ? error(1004, "Your email is not verified") : error(1005, "Your mobile number is not verified");
        return with(reply(400, "Signed in"), session(u));
    }

    JsonObject socialLogin(JsonObject in) {
        String provider = in.has("permission") && in.getAsJsonArray("permission").size() > 0 ? in.getAsJsonArray("permission").get(0).getAsString() : "";
        if (!provider.matches("google|facebook") || s(in, "userid").isEmpty()) return reply(402, "Sign-in with this account is not possible");
        String social = provider + ":" + s(in, "userid");
        User u = find(v -> social.equals(v.social));
        if (u == null && !s(in, "email").isEmpty()) u = byEmail(s(in, "email").toLowerCase());
        if (u == null) {
            u = new User();
            u.id = "u" + (users.size() + 1001);
            u.name = s(in, "name");
            u.email = s(in, "email").toLowerCase();
            u.mobile = s(in, "mobile");
            users.put(u.id, u);
        }
        u.social = social;
        u.emailActive |= !u.email.isEmpty(); // the provider vouches for the address
        u.mobileActive |= u.email.isEmpty();
        return with(reply(400, "Signed in with " + provider), session(u));
    }

    JsonObject session(User u) {
        String access = hex(random(24));
        tokens.put(access, u.id);
        JsonObject d = new JsonObject();
        d.addProperty("id", u.id);
        d.addProperty("accessToken", access);
        d.addProperty("refreshToken", hex(random(24)));
        d.addProperty("subscription_type", subscriptionType(u));
        d.addProperty("subscription_startdate", u.subStart);
        d.addProperty("subscription_enddate", u.subEnd);
        d.add("permission", permission(u));
        return d;
    }

    static JsonArray permission(User u) {
        JsonArray a = new JsonArray();
        a.add(u.social == null ? "rabbit" : u.social.split(":")[0]);
        return a;
    }

    String subscriptionType(User u) { return u.subEnd > now() ? u.subType : "free"; }

    JsonObject checkOtp(User u, String otp, int wrong, int expired) {
        if (u == null || u.otp == null || !u.otp.equals(otp)) return reply(wrong, "The OTP is wrong");
        if (u.otpUntil < now()) return reply(expired, "The OTP has expired, please ask for a new one");
        u.otp = null;
        return null;
    }

    void sendOtp(User u) {
        u.otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        u.otpUntil = now() + 10 * MINUTE;
        mail(u.mobile, "Your OTP is " + u.otp);
    }

    void sendActivation(User u) throws Exception {
        u.activation = hex(random(16));
        u.activationUntil = now() + DAY;
        mail(u.email, "Activate your account: " + link("activate", "emailactivationCode", u.activation, u.email));
    }

    /** A link the app opens (MainActivity's https://localhost deep link), the email DES-encrypted as "key". */
    String link(String path, String param, String code, String email) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DES"));
        String key = Base64.getEncoder().encodeToString(c.doFinal(email.getBytes(StandardCharsets.UTF_8)));
        return base() + path + "?" + param + "=" + code + "&key=" + URLEncoder.encode(key, StandardCharsets.UTF_8);
    }

    void mail(String to, String text) {
        outbox.add(new String[]{to, text});
        System.out.println("[stand-in outbox] to " + to + ": " + text);
    }

    /** The newest message sent to an address or number, or null. */
    public String lastMessageTo(String to) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i)[0].equals(to)) return outbox.get(i)[1];
        }
        return null;
    }

    void setPassword(User u, String password) throws Exception {
        u.salt = hex(random(16));
        u.hash = hash(password, u.salt);
    }

    static String hash(String password, String salt) throws Exception {
        if (salt == null) return "";
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
        return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
    }

    /** Titles of a menu (1001: every menu), at most perGenre of each genre, with their stream URLs. */
    JsonObject content(String[] path) throws Exception {
        if (path.length != 5 || !path[2].matches("\\d{1,9}") || !path[4].matches("\\d{1,9}")) return error(1000, "Use getContent/menu/{menu}/genre/{count}");
        int menu = Integer.parseInt(path[2]), perGenre = Integer.parseInt(path[4]);
        Map<String, Integer> taken = new HashMap<>();
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("contents")) {
            JsonObject t = e.getAsJsonObject();
            if (menu != 1001 && t.get("type").getAsInt() != menu) continue;
            boolean room = false;
            for (JsonElement g : t.getAsJsonArray("genres")) room |= taken.merge(s(g.getAsJsonObject(), "id"), 1, Integer::sum) <= perGenre;
            if (!room) continue;
            t = t.deepCopy();
            t.addProperty("trailerFileUrl", base() + "cdn/hls/" + s(t, "_id") + "-trailer/master.m3u8");
            for (JsonElement s : t.getAsJsonArray("seasons"))
                for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject o = ep.getAsJsonObject();
                    String url = base() + o.remove("media").getAsString() + "/{0}/{1}/master.m3u8";
                    o.addProperty("mediaFileUrl", Base64.getEncoder().encodeToString(aes(url, urlKey, urlIv)));
                }
            list.add(t);
        }
        JsonObject r = reply(900, "Content");
        r.add("content", list);
        return r;
    }

    JsonObject upcoming() {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("upcoming")) {
            JsonObject u = e.getAsJsonObject().deepCopy(), m = new JsonObject();
            long release = today + u.remove("releaseInDays").getAsLong() * DAY + 18 * 60 * MINUTE;
            if (release < now()) continue; // released titles leave the list
            String rel = "hls/" + s(u, "_id") + "-trailer/master.m3u8";
            m.addProperty("mobile", rel);
            m.addProperty("web", base() + "cdn/" + rel);
            m.addProperty("common", base() + "cdn/" + rel);
            u.add("media_url", m);
            u.addProperty("release_date", release);
            u.addProperty("share_link", "share?shareResourceId={0}&s={1}&via={2}");
            list.add(u);
        }
        return with(reply(list.size() == 0 ? 1951 : 1950, "Upcoming titles"), list);
    }

    /** Packages with a price in the country; a country without prices gets India's. */
    JsonObject packages(String country) {
        JsonArray list = new JsonArray();
        String c = country.toUpperCase();
        for (int round = 0; round < 2 && list.size() == 0; round++) {
            for (JsonElement e : catalogue.getAsJsonArray("packages"))
                if (e.getAsJsonObject().getAsJsonObject("price").has(c)) list.add(e);
            if (list.size() == 0) c = "IN";
        }
        JsonObject r = with(reply(950, "Packages"), list);
        r.addProperty("requestedCountry", c.toLowerCase());
        return r;
    }

    JsonObject findPackage(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("packages"))
            if (s(e.getAsJsonObject(), "_id").equals(id) || s(e.getAsJsonObject(), "sku").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject createOrder(User u, JsonObject in) {
        JsonObject p = findPackage(s(in, "package_id"));
        String gateway = s(in, "gateway");
        JsonObject price = p == null ? null : p.getAsJsonObject("price").getAsJsonObject(s(in, "country_code").toUpperCase());
        long amount = in.has("amount") ? in.get("amount").getAsLong() : -1;
        if (gateway.equals("google pay")) amount /= 10_000; // micros to minor units
        if (price == null || amount != price.get("value").getAsLong() || !s(price, "currency").equalsIgnoreCase(s(in, "currency")) || gateway.isEmpty())
            return reply(1301, "This package is not offered at this price");
        String n = String.valueOf(orders.size() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("_id", "o" + n);
        o.addProperty("order_id", "order_" + n + "_" + hex(random(4)));
        o.addProperty("package_id", s(p, "_id"));
        o.addProperty("receipt", "R-" + n);
        o.addProperty("amount", amount);
        o.addProperty("currency", s(price, "currency"));
        o.addProperty("payment_capture", 1);
        o.addProperty("amount_paid", 0);
        o.addProperty("amount_due", amount);
        o.addProperty("status", "created");
        o.addProperty("attempts", 0);
        o.addProperty("payment_gateway", gateway);
        if (gateway.equals("cashfree")) o.addProperty("cashfree_token", hex(random(16)));
        if (gateway.equalsIgnoreCase("instamojo")) o.addProperty("instamojopayment_request_id", hex(random(8)));
        if (gateway.equalsIgnoreCase("stripe")) {
            JsonObject st = new JsonObject();
            st.addProperty("stripe_paymentIntent", "pi_" + hex(random(8)) + "_secret_" + hex(random(8)));
            st.addProperty("stripe_ephemeralKey", "ek_test_" + hex(random(12)));
            st.addProperty("stripe_customer_id", "cus_" + u.id);
            o.add("stripe", st);
        }
        orders.put(s(o, "order_id"), o);
        orderOwners.put(s(o, "order_id"), u.id);
        return with(reply(1300, "Order created"), o);
    }

    /**
     * A gateway's answer, from the order's owner: an error fails the order, a payment id pays it once
     * declared paid (a submitted UPI payment waits), any other id fails it.
     */
    JsonObject updateOrder(JsonObject in, String token) {
        User caller = auth(token, new JsonObject());
        // Instamojo's answer names the order by the payment request id made for it
        for (JsonObject v : orders.values()) if (!s(in, "orderId").isEmpty() && s(in, "orderId").equals(s(v, "instamojopayment_request_id"))) in.addProperty("orderId", s(v, "order_id"));
        JsonObject o = orders.get(s(in, "orderId"));
        if (o == null) return reply(1302, "No such order; if money was taken it will be refunded");
        User u = users.get(orderOwners.get(s(in, "orderId")));
        if (!caller.id.equals(u.id)) return reply(1302, "This order belongs to another account");
        o.addProperty("attempts", o.get("attempts").getAsInt() + 1);
        if (s(o, "status").equals("paid")) return orderDone(o, u);
        if (in.has("error") || s(in, "paymentId").isEmpty()) {
            o.addProperty("status", "failed");
            return reply(1305, "The payment did not go through: " + s(in, "error"));
        }
        o.addProperty("payment_id", s(in, "paymentId"));
        if (s(in, "status").equals("SUBMITTED")) {
            o.addProperty("status", "pending");
            return reply(1306, "Your payment was submitted; the subscription starts once it is confirmed");
        }
        if (!paidPayments.remove(s(in, "paymentId"))) {
            o.addProperty("status", "failed");
            return reply(1305, "The payment did not go through: no payment " + s(in, "paymentId") + " was received");
        }
        o.addProperty("status", "paid");
        o.addProperty("amount_paid", o.get("amount").getAsLong());
        o.addProperty("amount_due", 0);
        JsonObject p = findPackage(s(o, "package_id"));
        u.subStart = Math.max(now(), u.subEnd);
        u.subEnd = u.subStart + p.get("days").getAsLong() * DAY;
        u.subType = "paid";
        u.subName = s(p, "name");
        return orderDone(o, u);
    }

    JsonObject orderDone(JsonObject o, User u) {
        JsonObject d = new JsonObject();
        d.addProperty("package_id", s(o, "package_id"));
        d.addProperty("inapp_purchase_token", s(o, "payment_id"));
        d.addProperty("subscription", subscriptionType(u));
        d.addProperty("subscription_enddate", u.subEnd);
        return with(reply(1304, "Your subscription is active"), d);
    }

    /** The stream of an episode, for a subscriber or for a free title. */
    JsonObject playInfo(User u, JsonObject in) {
        JsonObject[] found = findMedia(s(in, "path"));
        if (found == null || found.length < 2 || !s(found[0], "_id").equals(s(in, "contentId")) || !s(found[1], "_id").equals(s(in, "episodeId")))
            return reply(75001, "No such episode");
        if (!found[0].get("freelyAvailable").getAsBoolean() && !subscriptionType(u).equals("paid"))
            return reply(75002, "Please subscribe to watch this episode");
        String media = s(in, "path");
        // PlayInfoTask reads the url beside the code, not under data
        JsonObject r = reply(75000, "Play");
        r.addProperty("url", base() + "cdn/hls/" + media + "/master.m3u8?token=" + playToken(media, u.id, now() + DAY));
        return r;
    }

    // ---- crypto helpers ----

    String rsa(String text) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, devicePublicKey);
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] aes(String text, byte[] key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    byte[] hmac(String text) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(playKey, "HmacSHA256"));
            return m.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] gzip(byte[] b) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) { z.write(b); }
        return out.toByteArray();
    }

    static byte[] sha1(byte[] b) {
        try { return MessageDigest.getInstance("SHA-1").digest(b); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte v : b) s.append(String.format("%02x", v));
        return s.toString();
    }

    /** Runs the server alone: java standin.ApiServer [port] (from the project folder). */
    public static void main(String[] args) throws Exception {
        ApiServer s = start(new File("target/stub"), "localhost", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + s.base() + "; settings in " + s.settingsFile);
        Thread.currentThread().join();
    }
}
