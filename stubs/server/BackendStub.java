/*
 * Backend stand-in: a small working replacement of the app's REST backend (Constants.baseUrl,
 * https://api.rewards-service.example), which cannot be reached from here. It serves every request
 * the app sends (SpiceRequest* classes through utils/spice/Requester) from data kept in memory,
 * seeded from data.json next to this file, and serves the pictures that data names as PNG
 * placeholders. Runs with the JDK alone:
 *
 *     java stubs/server/BackendStub.java [workdir]        (workdir defaults to target/stub)
 *
 * At start it makes, in workdir, a self-signed certificate (keytool; SAN api.rewards-service.example,
 * localhost, 127.0.0.1) in keystore.jks, a truststore.jks holding it (password changeit), stub.pem
 * (the certificate, for curl --cacert) and a hosts file mapping the API host to 127.0.0.1 (for
 * -Djdk.net.hosts.file). Then it listens with HTTPS on 127.0.0.1:443 (or the loopback address given
 * as the second argument) until killed.
 * Keys of data.json that start with "_" belong to the stand-in and are never sent.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads data.json into the shared db map, makes or reuses the certificates, then serves each HTTPS
 * request through exchange. exchange parses the request into a Req, runs route while holding the
 * class lock so that the db, tokens and images maps are touched by one request at a time, and
 * turns a thrown Fail into its error reply and any other exception into a 500. route answers the
 * few open paths first and calls auth before all the others, so an unknown path sent without a
 * valid token gets 401 rather than 404. Replies pass through Json.write, which drops keys starting
 * with "_". Nothing is written back to data.json, so a restart goes back to the seeded data and
 * forgets every issued token.
 */
@SuppressWarnings("unchecked")
public class BackendStub {

    static final String HOST = "api.rewards-service.example";
    static final String PASS = "changeit";
    static final long TOKEN_LIFETIME_S = 24 * 3600;
    static final double NEAR_KM = 30;
    static final int DONATION_CATEGORY = 8; // Constants.categoryDonationId
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final SecureRandom RANDOM = new SecureRandom();

    static Map<String, Object> db;
    static final Map<String, Object[]> tokens = new HashMap<>(); // access token -> {user, expiry in epoch seconds}
    static final Map<String, byte[]> images = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Path work = Paths.get(args.length > 0 ? args[0] : "target/stub");
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        Path source = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/server/BackendStub.java"));
        db = (Map<String, Object>) Json.parse(Files.readString(source.resolveSibling("data.json")));
        makeCertificates(work, address);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(work.resolve("keystore.jks"))));
        server.createContext("/", BackendStub::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("BackendStub ready: https://" + HOST + " on " + address + ":443, files in " + work.toAbsolutePath());
    }

    // ---------------------------------------------------------------- certificates and HTTPS

    static void makeCertificates(Path work, String address) throws Exception {
        Files.createDirectories(work);
        Path keystore = work.resolve("keystore.jks"), truststore = work.resolve("truststore.jks"), pem = work.resolve("stub.pem");
        if (!Files.exists(keystore)) {
            Files.deleteIfExists(truststore);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:localhost,ip:127.0.0.1",
                    "-storetype", "JKS", "-keystore", keystore.toString(), "-storepass", PASS, "-keypass", PASS);
        }
        if (!Files.exists(truststore)) {
            keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keystore.toString(), "-storepass", PASS, "-file", pem.toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", pem.toString(),
                    "-storetype", "JKS", "-keystore", truststore.toString(), "-storepass", PASS);
        }
        Files.writeString(work.resolve("hosts"), address + " " + HOST + "\n127.0.0.1 localhost\n");
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    static SSLContext sslContext(Path keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** A reply: status, body (JSON value or PNG bytes), extra headers. */
    record Reply(int status, Object body, Map<String, String> headers) {
        Reply(int status, Object body) {
            this(status, body, Map.of());
        }
    }

    /** Thrown to answer at once with an error status. */
    static class Fail extends RuntimeException {
        final Reply reply;

        Fail(int status, Object body) {
            super(null, null, false, false);
            reply = new Reply(status, body);
        }
    }

    /** One request: method, decoded path, query and form parameters (repeated keys kept), headers. */
    static class Req {
        final String method, path;
        final Map<String, List<String>> query, form;
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
            query = params(ex.getRequestURI().getRawQuery());
            // The body is form-urlencoded; the Content-Encoding header the app sends is not true and is ignored.
            form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        static Map<String, List<String>> params(String raw) {
            Map<String, List<String>> map = new LinkedHashMap<>();
            if (raw == null) return map;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            return map;
        }

        static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null ? null : v.get(0);
        }

        List<String> qs(String key) {
            return query.getOrDefault(key, List.of());
        }

        String f(String key) {
            List<String> v = form.get(key);
            return v == null ? "" : v.get(0).trim();
        }
    }

    static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req req = new Req(ex);
            synchronized (BackendStub.class) {
                reply = route(req);
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, msg("Internal error: " + e));
        }
        System.out.println(line + " -> " + reply.status());
        byte[] bytes = reply.body() instanceof byte[] b ? b : Json.write(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.body() instanceof byte[] ? "image/png" : "application/json; charset=UTF-8");
        reply.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Reply ok(Object body) {
        return new Reply(200, body);
    }

    static Map<String, Object> msg(String message) {
        return obj("message", message);
    }

    static Fail fail(int status, String message) {
        return new Fail(status, msg(message));
    }

    static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    // ---------------------------------------------------------------- routes

    static Reply route(Req r) throws IOException {
        String call = r.method + " " + r.path;
        Matcher m;
        if (r.method.equals("GET") && (m = match("/media/([\\w.-]+)\\.png", r.path)) != null) return new Reply(200, png(m.group(1)));
        switch (call) {
            case "POST /oauth/v2/token": return token(r);
            case "POST /users": return register(r);
            case "POST /users/forgot-password": return forgotPassword(r);
            case "GET /cities": return cities(r);
            case "POST /devices": return devices(r);
        }
        if ((m = match("GET /users/check-login/(.+)", call)) != null) {
            Map<String, Object> u = userBy("username", m.group(1));
            if (u == null) throw fail(404, "This username is free.");
            return ok(obj("username", u.get("username")));
        }

        Map<String, Object> u = auth(r);
        switch (call) {
            case "POST /users/validate-legals": return validateLegals(r, u);
            case "GET /user/rank": return ok(rankOf(u));
            case "GET /rankings": return ok(obj("ranking_list", list("ranks")));
            case "GET /offers/categories": return ok(obj("offer_master_category_list", list("master_categories")));
            case "GET /offers/categories/categories":
            case "GET /offers/subcategories": return ok(obj("offer_category_list", list("categories")));
            case "GET /offers/search": return search(r, false);
            case "GET /offers/search/map": return search(r, true);
            case "GET /offers/head": return ok(offerOut(offers().stream().filter(o -> isTrue(o.get("_head"))).findFirst()
                    .orElseThrow(() -> fail(404, "No head offer."))));
            case "GET /offers/splashscreen": return splashscreen();
            case "GET /offers/favorite": {
                List<Object> favs = favorites(u).stream().map(id -> offerOut(offer(num(id)))).collect(Collectors.toList());
                return ok(page("offer_list", favs, r));
            }
            case "GET /offers/status": {
                List<Object> out = new ArrayList<>();
                for (String id : r.qs("ids[]")) {
                    Map<String, Object> o = find(offers(), "id", num(id));
                    if (o != null) out.add(obj("id", o.get("id"), "is_favorite", favorites(u).contains(o.get("id"))));
                }
                return ok(out);
            }
            case "POST /offers/subscribe": return subscribe(r, u);
            case "GET /offers/history": return history(r, u);
            case "POST /subscription/consume": return consume(r, u);
            case "GET /codes/affiliation-code": return ok(obj("value", u.get("_affiliation_code"), "use_count", useCount((String) u.get("_affiliation_code"))));
            case "POST /codes/process": return processCode(r, u);
            case "GET /codes/history": {
                // No code_list when none were used: the app shows its placeholder only then.
                Map<String, Object> page = page("code_list", reversed((List<Object>) u.get("_used_codes")), r);
                if (((List<?>) page.get("code_list")).isEmpty()) page.remove("code_list");
                return ok(page);
            }
            case "GET /containers": return containers(r, false);
            case "GET /containers/manager": return containers(r, true);
            case "GET /containers/categories": return ok(obj("container_category_list", list("container_categories")));
            case "GET /localities": return localities();
            case "GET /config": return ok(u.getOrDefault("_config", db.get("config")));
            case "GET /languages": return ok(obj("language_list", list("languages")));
        }
        if ((m = match("(GET|PUT) /users/(\\d+)", call)) != null) {
            self(u, m.group(2));
            return m.group(1).equals("GET") ? ok(userOut(u)) : editUser(r, u);
        }
        if ((m = match("POST /users/(\\d+)/change-password", call)) != null) return changePassword(r, self(u, m.group(1)));
        if ((m = match("DELETE /users/(\\d+)/delete", call)) != null) {
            list("users").remove(self(u, m.group(1)));
            list("subscriptions").removeIf(s -> s.get("_user_id").equals(u.get("id")));
            tokens.values().removeIf(t -> t[0] == u);
            return ok(msg("Your account has been deleted."));
        }
        if ((m = match("(POST|DELETE) /offers/(\\d+)/favorite", call)) != null) return favorite(u, offer(num(m.group(2))), m.group(1).equals("POST"));
        if ((m = match("GET /offers/(\\d+)", call)) != null) {
            Map<String, Object> o = offer(num(m.group(1)));
            o.put("view_count", num(o.get("view_count")) + 1);
            return ok(offerOut(o));
        }
        throw fail(404, "No route for " + call + ".");
    }

    // ---------------------------------------------------------------- session, users

    static Reply token(Req r) {
        Map<String, Object> client = find(list("clients"), "id", r.f("client_id"));
        if (client == null || !client.get("secret").equals(r.f("client_secret")))
            throw new Fail(400, obj("error", "invalid_client", "error_description", "The client credentials are invalid"));
        if (!r.f("grant_type").equals("password"))
            throw new Fail(400, obj("error", "unsupported_grant_type", "error_description", "Invalid grant_type parameter or parameter missing"));
        Map<String, Object> u = userBy("username", r.f("username"));
        if (u == null) u = userBy("email", r.f("username"));
        if (u == null || !u.get("_password").equals(r.f("password")))
            throw new Fail(400, obj("error", "invalid_grant", "error_description", "Invalid username and password combination"));
        String token = randomToken();
        long expiry = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_S;
        tokens.put(token, new Object[]{u, expiry});
        // SessionManager.getValidToken compares expires_in with the clock, so it is the expiry time in epoch seconds.
        // A user's own _scope (a manager's) replaces the client's.
        return new Reply(200, obj("access_token", token, "expires_in", expiry, "token_type", "bearer", "scope", u.getOrDefault("_scope", client.get("scope"))),
                Map.of("X-User-ID", String.valueOf(u.get("id"))));
    }

    /** The user of the request's valid Bearer token, or null. */
    static Map<String, Object> bearer(Req r) {
        String header = r.ex.getRequestHeaders().getFirst("Authorization");
        Object[] t = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7).trim()) : null;
        return t == null || (long) t[1] < System.currentTimeMillis() / 1000 ? null : (Map<String, Object>) t[0];
    }

    static Map<String, Object> auth(Req r) {
        Map<String, Object> u = bearer(r);
        if (u == null) throw new Fail(401, obj("error", "invalid_grant", "message", "Authentication required: the access token is missing, invalid or expired."));
        return u;
    }

    static Map<String, Object> self(Map<String, Object> u, String id) {
        if (num(id) != num(u.get("id"))) throw fail(403, "You can only access your own account.");
        return u;
    }

    static Map<String, Object> userBy(String key, String value) {
        return list("users").stream().filter(u -> value.equalsIgnoreCase(String.valueOf(u.get(key)))).findFirst().orElse(null);
    }

    static Map<String, Object> userOut(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.put("rank", rankOf(u));
        Map<String, Object> locality = find(list("localities"), "id", u.get("_locality_id"));
        if (locality != null) out.put("locality", localityOut(locality));
        return out;
    }

    static Map<String, Object> rankOf(Map<String, Object> u) {
        Map<String, Object> best = null;
        for (Map<String, Object> rank : list("ranks"))
            if (num(rank.get("point_count_needed")) <= num(u.get("accumulated_point_count"))
                    && (best == null || num(rank.get("point_count_needed")) > num(best.get("point_count_needed")))) best = rank;
        return best;
    }

    static Reply forgotPassword(Req r) {
        String email = r.f("email");
        if (email.isEmpty()) throw fail(400, "Please enter your email address.");
        Map<String, Object> u = userBy("email", email);
        if (u == null) throw fail(404, "No account uses this email address.");
        // Only the time of the request is recorded: no email is sent and the stored password stays
        // as it was, whatever the reply says.
        u.put("_password_reset_requested_at", now());
        return ok(msg("An email with a new password has been sent to " + email + "."));
    }

    /** Symfony-style form errors: every field is a child, with "errors" only when it has some. */
    static class FormErrors {
        final Map<String, Object> children = new LinkedHashMap<>();

        FormErrors(String... fields) {
            for (String f : fields) children.put(f, new LinkedHashMap<>());
        }

        void add(String field, String error) {
            ((List<Object>) ((Map<String, Object>) children.get(field)).computeIfAbsent("errors", k -> new ArrayList<>())).add(error);
        }

        boolean any() {
            return children.values().stream().anyMatch(c -> ((Map<String, Object>) c).containsKey("errors"));
        }

        void throwIfAny(FormErrors... nested) {
            if (any() || java.util.Arrays.stream(nested).anyMatch(FormErrors::any))
                throw new Fail(400, obj("code", 400, "message", "Validation Failed", "errors", obj("children", children)));
        }
    }

    static Reply register(Req r) {
        FormErrors e = new FormErrors("username", "email", "password", "civility", "first_name", "last_name", "date_of_birth", "city", "zip_code");
        checkIdentity(r, e, null);
        if (r.f("password").length() < 6) e.add("password", "The password must be at least 6 characters long.");
        String birth = checkProfile(r, e);
        e.throwIfAny();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", list("users").stream().mapToLong(x -> num(x.get("id"))).max().orElse(0) + 1);
        u.put("_password", r.f("password"));
        byte[] uid = new byte[8];
        RANDOM.nextBytes(uid);
        u.put("unique_id", java.util.Base64.getEncoder().encodeToString(uid));
        u.put("current_point_count", 0L);
        u.put("accumulated_point_count", 0L);
        u.put("must_validate_legals", true);
        u.put("disposal", false);
        u.put("address_line1", "");
        u.put("address_line2", "");
        u.put("_affiliation_code", r.f("username").toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "") + u.get("id"));
        u.put("_favorites", new ArrayList<>());
        u.put("_used_codes", new ArrayList<>());
        applyProfile(r, u, birth);
        list("users").add(u);
        return new Reply(201, userOut(u));
    }

    static Reply editUser(Req r, Map<String, Object> u) {
        FormErrors e = new FormErrors("username", "email", "civility", "first_name", "last_name", "date_of_birth", "city", "zip_code");
        checkIdentity(r, e, u);
        String birth = checkProfile(r, e);
        e.throwIfAny();
        applyProfile(r, u, birth);
        return ok(userOut(u));
    }

    static void checkIdentity(Req r, FormErrors e, Map<String, Object> self) {
        Map<String, Object> byName = userBy("username", r.f("username")), byEmail = userBy("email", r.f("email"));
        if (r.f("username").length() < 3) e.add("username", "The username must be at least 3 characters long.");
        else if (byName != null && byName != self) e.add("username", "This username is already used.");
        if (!r.f("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) e.add("email", "This email address is not valid.");
        else if (byEmail != null && byEmail != self) e.add("email", "This email address is already used.");
    }

    /** Checks the profile fields and returns date_of_birth in the API's date format ("" when none). */
    static String checkProfile(Req r, FormErrors e) {
        for (String f : List.of("civility", "first_name", "last_name", "city", "zip_code"))
            if (r.f(f).isEmpty()) e.add(f, "This value should not be blank.");
        if (r.f("date_of_birth").isEmpty()) return "";
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(r.f("date_of_birth"),
                    DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(java.time.format.ResolverStyle.STRICT));
            if (d.isAfter(java.time.LocalDate.now())) e.add("date_of_birth", "The birth date must be in the past.");
            return d.atStartOfDay().atOffset(ZoneOffset.UTC).format(DATE);
        } catch (java.time.format.DateTimeParseException x) {
            e.add("date_of_birth", "This value is not a valid date.");
            return "";
        }
    }

    static void applyProfile(Req r, Map<String, Object> u, String birth) {
        for (String f : List.of("username", "email", "civility", "first_name", "last_name", "city", "zip_code")) u.put(f, r.f(f));
        if (birth.isEmpty()) u.remove("date_of_birth"); // RegisterActivity casts it to String: never null
        else u.put("date_of_birth", birth);
        u.put("accept_to_receive_promotional_content", r.f("accept_to_receive_promotional_content").equals("true"));
        Map<String, Object> locality = list("localities").stream()
                .filter(l -> l.get("name").toString().equalsIgnoreCase(r.f("city")) || l.get("name").toString().equalsIgnoreCase(r.f("zip_code")))
                .findFirst().orElse(null);
        if (locality != null) u.put("_locality_id", locality.get("id"));
    }

    static Reply changePassword(Req r, Map<String, Object> u) {
        FormErrors e = new FormErrors("current_password", "password");
        FormErrors pw = new FormErrors("first", "second");
        ((Map<String, Object>) e.children.get("password")).put("children", pw.children);
        if (!u.get("_password").equals(r.f("current_password"))) e.add("current_password", "This value should be the user's current password.");
        if (r.f("password[first]").length() < 6) pw.add("first", "The password must be at least 6 characters long.");
        else if (!r.f("password[first]").equals(r.f("password[second]"))) pw.add("first", "The password fields must match.");
        e.throwIfAny(pw);
        u.put("_password", r.f("password[first]"));
        return ok(msg("Your password has been changed."));
    }

    static Reply validateLegals(Req r, Map<String, Object> u) {
        FormErrors e = new FormErrors("cgu", "privacy_policy", "data_treatment_agreement");
        for (String f : List.of("cgu", "privacy_policy", "data_treatment_agreement"))
            if (!r.f(f).equals("true")) e.add(f, "This value should be true.");
        e.throwIfAny();
        u.put("must_validate_legals", false);
        return ok(msg("The legal terms have been accepted."));
    }

    static Reply devices(Req r) {
        Map<String, Object> device = new LinkedHashMap<>();
        for (String f : List.of("os", "uid", "os_version", "token", "token_type")) device.put(f, r.f(f));
        if (r.f("uid").isEmpty() || r.f("token").isEmpty()) throw fail(400, "uid and token are required.");
        if (bearer(r) != null) device.put("_user_id", bearer(r).get("id"));
        List<Map<String, Object>> devices = list("devices");
        devices.removeIf(d -> d.get("uid").equals(r.f("uid")));
        devices.add(device);
        return new Reply(201, obj("id", devices.size()));
    }

    static Reply cities(Req r) {
        String q = r.q("q") == null ? "" : r.q("q").trim().toLowerCase(Locale.ROOT);
        List<Object> found = list("cities").stream()
                .filter(c -> c.get("name").toString().toLowerCase(Locale.ROOT).startsWith(q) || c.get("zip").toString().startsWith(q))
                .limit(20).collect(Collectors.toList());
        // No match leaves the list out: CitySearchActivity shows its "no result" text for a null list only.
        return ok(found.isEmpty() ? obj() : obj("city_zip_list", found));
    }

    // ---------------------------------------------------------------- offers

    static List<Map<String, Object>> offers() {
        return list("offers");
    }

    static Map<String, Object> offer(long id) {
        Map<String, Object> o = find(offers(), "id", id);
        if (o == null) throw fail(404, "This offer does not exist.");
        return o;
    }

    static List<Object> favorites(Map<String, Object> u) {
        return (List<Object>) u.get("_favorites");
    }

    static Map<String, Object> offerOut(Map<String, Object> o) {
        Map<String, Object> out = new LinkedHashMap<>(o);
        Map<String, Object> category = find(list("categories"), "id", o.get("_category_id"));
        out.put("category", category);
        out.put("master_category_list", List.of(find(list("master_categories"), "id", category.get("_master_id"))));
        long left = Duration.between(OffsetDateTime.now(), date(o.get("subscribable_to_date"))).toHours();
        out.put("remaining_time_to_subscribe", left <= 0 ? "ended" : left < 48 ? left + " hours" : left / 24 + " days");
        out.put("has_time_left_warning", left > 0 && left <= 7 * 24);
        out.put("has_current_count_warning", !isTrue(o.get("donation")) && num(o.get("current_count")) <= 5);
        return out;
    }

    static Reply search(Req r, boolean map) {
        String q = r.q("q") == null ? "" : r.q("q").trim().toLowerCase(Locale.ROOT);
        List<String> categories = r.qs("categories[]");
        Double lat = dbl(r.q("center[lat]")), lng = dbl(r.q("center[lng]"));
        Double swLat = dbl(r.q("bounds[sw][lat]")), swLng = dbl(r.q("bounds[sw][lng]"));
        Double neLat = dbl(r.q("bounds[ne][lat]")), neLng = dbl(r.q("bounds[ne][lng]"));
        List<Map<String, Object>> found = offers().stream()
                .filter(o -> num(o.get("active")) == 1)
                .filter(o -> q.isEmpty() || (o.get("title") + " " + o.get("description_teaser") + " " + o.get("city") + " "
                        + o.get("partner_description")).toLowerCase(Locale.ROOT).contains(q))
                .filter(o -> categories.isEmpty() || categories.contains(String.valueOf(o.get("_category_id"))))
                .filter(o -> swLat == null || inBounds(o, swLat, swLng, neLat, neLng))
                .filter(o -> lat == null || lng == null || km(o, lat, lng) <= NEAR_KM)
                .collect(Collectors.toList());
        if (lat != null && lng != null) found.sort(Comparator.comparingDouble(o -> km(o, lat, lng)));
        // Outside the map, the head offer goes into offer_head of the first page instead of the list.
        Map<String, Object> head = map ? null : found.stream().filter(o -> isTrue(o.get("_head"))).findFirst().orElse(null);
        found.remove(head);
        Map<String, Object> out = page("offer_list", found.stream().map(BackendStub::offerOut).collect(Collectors.toList()), r);
        if (head != null && num(((Map<String, Object>) out.get("paginator")).get("current_page")) == 1) out.put("offer_head", offerOut(head));
        return ok(out);
    }

    static Reply splashscreen() {
        OffsetDateTime now = OffsetDateTime.now();
        return ok(list("splashscreens").stream()
                .filter(s -> !date(s.get("start_date")).isAfter(now) && date(s.get("end_date")).isAfter(now))
                .findFirst().orElseThrow(() -> fail(404, "No splash screen now.")));
    }

    static Reply favorite(Map<String, Object> u, Map<String, Object> o, boolean add) {
        Object id = o.get("id");
        if (add && favorites(u).contains(id)) throw fail(409, "This offer is already in your favourites.");
        if (!add && !favorites(u).contains(id)) throw fail(404, "This offer is not in your favourites.");
        if (add) favorites(u).add(id);
        else favorites(u).remove(id);
        return ok(obj("id", id, "is_favorite", add));
    }

    static Reply subscribe(Req r, Map<String, Object> u) {
        Map<String, Object> o = offer(num(r.f("offer_id")));
        OffsetDateTime now = OffsetDateTime.now();
        boolean donation = isTrue(o.get("donation"));
        if (num(o.get("active")) != 1 || now.isBefore(date(o.get("subscribable_from_date"))) || now.isAfter(date(o.get("subscribable_to_date"))))
            throw fail(400, "This offer is no longer available.");
        if (num(o.get("current_count")) <= 0) throw fail(400, "This offer is sold out.");
        long step = num(o.get("point_count_to_subscribe")), cost = step, balance = num(u.get("current_point_count"));
        if (donation) {
            cost = r.f("donation").matches("\\d{1,9}") ? Long.parseLong(r.f("donation")) : 0;
            long cap = o.get("donation_subscription_max_point_amount") == null ? Long.MAX_VALUE : num(o.get("donation_subscription_max_point_amount"));
            if (cost <= 0 || cost % step != 0) throw fail(400, "Choose a number of points that is a multiple of " + step + ".");
            if (cost > cap) throw fail(400, "You can give at most " + cap + " points to this offer.");
        }
        if (cost > balance) throw fail(400, "You do not have enough points: you have " + balance + ", this needs " + cost + ".");
        u.put("current_point_count", balance - cost);
        o.put("current_count", num(o.get("current_count")) - 1);
        o.put("subscription_count", num(o.get("subscription_count")) + 1);
        List<Map<String, Object>> subs = list("subscriptions");
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", subs.stream().mapToLong(x -> num(x.get("id"))).max().orElse(0) + 1);
        s.put("_user_id", u.get("id"));
        s.put("_offer_id", o.get("id"));
        for (String f : List.of("created_at", "updated_at", "subscribed_at")) s.put(f, now());
        s.put("subscription_terminal", "mobile");
        s.put("transaction_point_count", cost);
        s.put("offer_title", o.get("title"));
        s.put("offer_description", o.get("description_teaser"));
        s.put("partner_name", o.get("_partner_name"));
        if (o.get("_coupon") != null) {
            Map<String, Object> coupon = new LinkedHashMap<>((Map<String, Object>) o.get("_coupon"));
            coupon.put("raw", coupon.get("raw").toString().replace("{code}", randomToken().substring(0, 8).toUpperCase(Locale.ROOT)));
            s.put("coupon", coupon);
        }
        s.put("is_consumable", isTrue(o.get("_consumable")));
        s.put("is_consumed", false);
        subs.add(s);
        return new Reply(201, subscriptionOut(s));
    }

    static Map<String, Object> subscriptionOut(Map<String, Object> s) {
        Map<String, Object> out = new LinkedHashMap<>(s);
        out.put("offer", offerOut(offer(num(s.get("_offer_id")))));
        return out;
    }

    static Reply history(Req r, Map<String, Object> u) {
        String consumed = r.q("consumed");
        List<Object> mine = reversed(list("subscriptions").stream()
                .filter(s -> num(s.get("_user_id")) == num(u.get("id")))
                .filter(s -> !"true".equals(consumed) && !"false".equals(consumed) || s.get("is_consumed").toString().equals(consumed))
                .map(BackendStub::subscriptionOut).collect(Collectors.toList()));
        return ok(page("offer_subscription_list", mine, r));
    }

    static Reply consume(Req r, Map<String, Object> u) {
        Map<String, Object> s = find(list("subscriptions"), "id", num(r.f("offer_subscription_id")));
        if (s == null || num(s.get("_user_id")) != num(u.get("id"))) throw fail(404, "This subscription does not exist.");
        if (!isTrue(s.get("is_consumable"))) throw fail(400, "This coupon cannot be used in a shop.");
        if (isTrue(s.get("is_consumed"))) throw fail(400, "This coupon has already been used.");
        s.put("is_consumed", true);
        s.put("updated_at", now());
        return ok(subscriptionOut(s));
    }

    // ---------------------------------------------------------------- codes

    static long useCount(String code) {
        return list("users").stream().filter(x -> ((List<Map<String, Object>>) x.get("_used_codes")).stream()
                .anyMatch(c -> code.equalsIgnoreCase((String) c.get("value")))).count();
    }

    /** Answers 200 with type "error" or "success": the app reads a refusal from the type, not the status. */
    static Reply processCode(Req r, Map<String, Object> u) {
        String value = r.f("code_value");
        Map<String, Object> code = find(list("codes"), "value", value.toUpperCase(Locale.ROOT));
        Map<String, Object> owner = value.isEmpty() ? null : userBy("_affiliation_code", value);
        List<Map<String, Object>> used = (List<Map<String, Object>>) u.get("_used_codes");
        String error = null;
        if (value.isEmpty()) error = "Please enter a code.";
        else if (code == null && owner == null) error = "This code does not exist.";
        else if (owner == u) error = "You cannot use your own affiliation code.";
        else if (used.stream().anyMatch(c -> value.equalsIgnoreCase((String) c.get("value")))) error = "You have already used this code.";
        else if (code != null && code.get("valid_until") != null && date(code.get("valid_until")).isBefore(OffsetDateTime.now())) error = "This code has expired.";
        if (error != null) return ok(obj("type", "error", "message", error));
        long points = code != null ? num(code.get("points")) : num(db.get("affiliation_points"));
        String description = code != null ? (String) code.get("description") : "Affiliation code of " + owner.get("username");
        used.add(obj("value", value.toUpperCase(Locale.ROOT), "description", description, "use_date", now()));
        u.put("current_point_count", num(u.get("current_point_count")) + points);
        u.put("accumulated_point_count", num(u.get("accumulated_point_count")) + points);
        return ok(obj("type", "success", "message", points + " points have been added to your account."));
    }

    // ---------------------------------------------------------------- containers, localities

    static Reply containers(Req r, boolean manager) {
        Double swLat = dbl(r.q("sw_lat")), swLng = dbl(r.q("sw_lon")), neLat = dbl(r.q("ne_lat")), neLng = dbl(r.q("ne_lon"));
        if (swLat == null || swLng == null || neLat == null || neLng == null) throw fail(400, "sw_lat, sw_lon, ne_lon and ne_lat are required.");
        List<String> categories = r.qs("category_ids[]");
        List<Object> found = list("containers").stream()
                .filter(c -> manager || isTrue(c.get("_active")))
                .filter(c -> categories.isEmpty() || categories.contains(String.valueOf(c.get("_category_id"))))
                .filter(c -> inBounds(c, swLat, swLng, neLat, neLng))
                .map(c -> {
                    Map<String, Object> out = new LinkedHashMap<>(c);
                    out.put("category", find(list("container_categories"), "id", c.get("_category_id")));
                    return out;
                }).collect(Collectors.toList());
        return ok(obj("container_list", found));
    }

    static Map<String, Object> localityOut(Map<String, Object> l) {
        double lat = dbl(l.get("latitude")), lng = dbl(l.get("longitude"));
        Map<String, Object> out = new LinkedHashMap<>(l);
        out.put("offer_count", offers().stream().filter(o -> num(o.get("active")) == 1 && km(o, lat, lng) <= NEAR_KM).count());
        out.put("container_count", list("containers").stream().filter(c -> isTrue(c.get("_active")) && km(c, lat, lng) <= NEAR_KM).count());
        return out;
    }

    static Reply localities() {
        return ok(obj("locality_list", list("localities").stream().map(BackendStub::localityOut).collect(Collectors.toList())));
    }

    // ---------------------------------------------------------------- helpers

    static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) db.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String key, Object value) {
        for (Map<String, Object> item : items)
            if (value != null && (value instanceof Number ? item.get(key) instanceof Number && num(item.get(key)) == num(value) : value.equals(item.get(key))))
                return item;
        return null;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<Object> reversed(List<T> items) {
        List<Object> out = new ArrayList<>(items);
        java.util.Collections.reverse(out);
        return out;
    }

    /** One page of a list, with the paginator the app reads; page and page_size (or pageSize) come from the query. */
    static Map<String, Object> page(String key, List<?> all, Req r) {
        long size = Math.max(1, numOr(r.q("page_size") != null ? r.q("page_size") : r.q("pageSize"), 30));
        long maxPage = Math.max(1, (all.size() + size - 1) / size), page = Math.max(1, numOr(r.q("page"), 1));
        List<?> items = all.subList((int) Math.min(all.size(), (page - 1) * size), (int) Math.min(all.size(), page * size));
        return obj(key, items, "paginator", obj("current_page", page, "page_size", size, "max_page_count", maxPage, "current_item_count", (long) items.size()));
    }

    static long num(Object o) {
        return o instanceof Number n ? n.longValue() : numOr(String.valueOf(o), -1);
    }

    static long numOr(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static Double dbl(Object o) {
        try {
            return o instanceof Number n ? n.doubleValue() : Double.valueOf(o.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean isTrue(Object o) {
        return Boolean.TRUE.equals(o);
    }

    static OffsetDateTime date(Object s) {
        return OffsetDateTime.parse((String) s, DATE);
    }

    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).withNano(0).format(DATE);
    }

    static String randomToken() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static boolean inBounds(Map<String, Object> p, double swLat, double swLng, double neLat, double neLng) {
        double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        return lat >= swLat && lat <= neLat && lng >= swLng && lng <= neLng;
    }

    /** Great-circle distance in km from p's latitude/longitude to (lat, lng). */
    static double km(Map<String, Object> p, double lat, double lng) {
        double la1 = Math.toRadians(dbl(p.get("latitude"))), la2 = Math.toRadians(lat);
        double dLa = la2 - la1, dLo = Math.toRadians(lng - dbl(p.get("longitude")));
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A 64x64 PNG of one colour taken from the picture's name. */
    static byte[] png(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            if (p.i != text.length()) throw p.error("trailing text");
            return v;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    space();
                    String k = string();
                    space();
                    expect(':');
                    m.put(k, value());
                    space();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw error("expected }");
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw error("expected ]");
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"})
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected character");
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> sb.append(e);
                }
            }
            return sb.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw error("expected " + c);
            i++;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }

        /** Writes a value; map keys starting with "_" are the stand-in's own and are left out. */
        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null || v instanceof Boolean || v instanceof Number) sb.append(v);
            else if (v instanceof Map<?, ?> m) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (e.getKey().toString().startsWith("_")) continue;
                    if (!first) sb.append(',');
                    first = false;
                    write(e.getKey().toString(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List<?> l) {
                sb.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) sb.append(',');
                    write(l.get(k), sb);
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            }
        }
    }
}
