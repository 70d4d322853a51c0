/*
 * Stand-in for the app's server: a small working replacement of the PHP API that the app calls on
 * travel.example, travelogue.example, api.example, posts.example and api.travelogue.example.
 *
 * It serves HTTPS on 127.0.0.1:443 and picks the endpoint by the last path segment (NAME.php),
 * whatever the host and prefix. Users, posts, likes, follows, comments, notifications, error
 * reports and uploaded files live in memory for the life of the process; uploads are served back
 * by GET at https://travelogue.example/uploads/NAME (any host works, the path decides). Fields
 * that the app sends Base64-encoded are decoded; any hashkey is accepted (the app signs one
 * endpoint with different salts in different places). Answers are JSON with the keys of the app's
 * Gson models and the status words each caller compares.
 *
 * The key store (server.p12, a self-signed certificate for the app's hosts and localhost) and the
 * trust store holding only that certificate (truststore.p12), both with password "changeit", are
 * made by keytool in java.io.tmpdir/njanyathrikan-server/ when missing. The app's JVM gets
 * -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=<that truststore.p12>.
 *
 *   java stubs/server/ApiServer.java            runs the server in the foreground
 *   java stubs/server/ApiServer.java --ensure   starts it in the background unless it runs already
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * main first makes sure the key and trust stores exist, then either serves or, with --ensure,
 * probes the port and starts a copy of itself in the background unless one already answers. Every
 * request reaches handle, which serves stored uploads by name or strips .php and passes the parsed
 * form or multipart parts to answer. answer and the upload lookup share the class lock over the
 * static maps, so endpoints run one at a time. A Bad becomes HTTP 200 with status "error", list
 * endpoints give ten rows per offset through page, and obj keeps keys in insertion order for json.
 */
public class ApiServer {
    static final String DIR = System.getProperty("java.io.tmpdir") + "/njanyathrikan-server/";
    static final String PASS = "changeit";
    static final String[] HOSTS = {"travel.example", "travelogue.example", "api.example", "posts.example",
            "api.travelogue.example", "localhost"};
    static final String UPLOAD_URL = "https://travelogue.example/uploads/";
    static final int PORT = 443, PAGE = 10;

    public static void main(String[] args) throws Exception {
        ensureStores();
        if (args.length > 0 && args[0].equals("--ensure")) {
            System.exit(ensureRunning() ? 0 : 1);
        }
        serve();
    }

    // ------------------------------------------------------------------ certificates, start-up

    static void ensureStores() throws Exception {
        new File(DIR).mkdirs();
        File key = new File(DIR + "server.p12"), cert = new File(DIR + "server.crt"), trust = new File(DIR + "truststore.p12");
        if (!key.exists()) {
            cert.delete();
            trust.delete();
            keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=travelogue.example", "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
                    "-keystore", key.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
        }
        if (!cert.exists()) {
            keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", key.getPath(), "-storepass", PASS,
                    "-file", cert.getPath());
        }
        if (!trust.exists()) {
            keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASS);
        }
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    static SSLContext context(boolean server) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + (server ? "server.p12" : "truststore.p12"))) {
            ks.load(in, PASS.toCharArray());
        }
        SSLContext ssl = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            ssl.init(null, tmf.getTrustManagers(), null);
        }
        return ssl;
    }

    /** 0: nothing listens, 1: this server answers TLS with our certificate, 2: something else holds the port. */
    static int probe() {
        try (Socket plain = new Socket()) {
            plain.connect(new InetSocketAddress("127.0.0.1", PORT), 1000);
        } catch (IOException e) {
            return 0;
        }
        try (SSLSocket s = (SSLSocket) context(false).getSocketFactory().createSocket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 1000);
            s.setSoTimeout(3000);
            s.startHandshake();
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }

    static boolean ensureRunning() throws Exception {
        int state = probe();
        if (state == 1) {
            System.out.println("ApiServer: already running on 127.0.0.1:" + PORT);
            return true;
        }
        if (state == 2) {
            System.out.println("ApiServer: 127.0.0.1:" + PORT + " is taken by a server without the certificate in " + DIR);
            return false;
        }
        String java = ProcessHandle.current().info().command().orElse(System.getProperty("java.home") + "/bin/java");
        String source = System.getProperty("jdk.launcher.sourcefile",
                new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        List<String> cmd = new ArrayList<>();
        if (new File("/usr/bin/setsid").canExecute()) cmd.add("/usr/bin/setsid"); // leave the caller's session
        cmd.addAll(List.of(java, source));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(DIR + "server.log")));
        if (new File("/dev/null").exists()) pb.redirectInput(new File("/dev/null"));
        pb.start();
        for (int i = 0; i < 120; i++) {
            Thread.sleep(250);
            if (probe() == 1) {
                System.out.println("ApiServer: started on 127.0.0.1:" + PORT + ", log in " + DIR + "server.log");
                return true;
            }
        }
        System.out.println("ApiServer: did not start within 30 s, see " + DIR + "server.log");
        return false;
    }

    static void serve() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(context(true)));
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ApiServer: listening on https://127.0.0.1:" + PORT + " (pid " + ProcessHandle.current().pid() + ")");
    }

    // ------------------------------------------------------------------ HTTP

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.contains("/uploads/")) {
                Upload u;
                synchronized (ApiServer.class) {
                    u = uploads.get(name);
                }
                if (u == null) code = send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, u.type, u.data);
            } else if (name.endsWith(".php")) {
                Req req = new Req(parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
                Map<String, Object> answer = answer(name.substring(0, name.length() - 4), req);
                if (answer == null) code = send(ex, 404, "text/plain", "no such endpoint".getBytes());
                else send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                code = send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Bad e) {
            send(ex, 200, "application/json; charset=utf-8", json(error(e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            code = send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + code);
            ex.close();
        }
    }

    static int send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
        return code;
    }

    /** One form field or file of a request. */
    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** Reads url-encoded forms (Retrofit, Volley StringRequest) and multipart bodies (Volley, Apache httpmime). */
    static Map<String, Part> parse(String type, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!bm.find()) throw new Bad("multipart body without boundary");
            byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] b = new byte[body.length + 2];
            b[0] = '\r';
            b[1] = '\n';
            System.arraycopy(body, 0, b, 2, body.length);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
                if (next < 0) throw new Bad("truncated multipart body");
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (n.find()) parts.put(n.group(1), new Part(f.find() ? f.group(1) : null, Arrays.copyOfRange(b, headEnd + 4, next)));
                pos = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                parts.put(k, new Part(null, v.getBytes(StandardCharsets.UTF_8)));
            }
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A request that the server turns down; answered as status "error" with the message. */
    static class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    static class Req {
        final Map<String, Part> parts;

        Req(Map<String, Part> parts) {
            this.parts = parts;
        }

        /** A plain text field, or null when it was not sent. */
        String text(String key) {
            Part p = parts.get(key);
            return p == null || p.filename != null ? null : new String(p.data, StandardCharsets.UTF_8);
        }

        /** A text field that must be sent and not be empty. */
        String need(String key) {
            String v = text(key);
            if (v == null || v.trim().isEmpty()) throw new Bad("missing " + key);
            return v.trim();
        }

        /** A Base64 field (android.util.Base64.DEFAULT, wrapped lines), decoded; null when not sent. */
        String b64(String key) {
            String v = text(key);
            if (v == null) return null;
            try {
                return new String(Base64.getDecoder().decode(v.replaceAll("\\s", "")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Bad(key + " is not Base64");
            }
        }

        String needB64(String key) {
            String v = b64(key);
            if (v == null || v.trim().isEmpty()) throw new Bad("missing " + key);
            return v.trim();
        }

        int offset() {
            try {
                int off = Integer.parseInt(need("offset"));
                if (off < 0) throw new NumberFormatException();
                return off;
            } catch (NumberFormatException e) {
                throw new Bad("bad offset");
            }
        }
    }

    // ------------------------------------------------------------------ storage

    static class User {
        String uid, name = "", email = "", place = "", dp = "", phone = "", gender = "", fcm = "";
    }

    static class Post {
        int id;
        String uid, authorName = "", authorDp = "", place = "", title = "", text = "", time = "", map = "", vlog = "none", banner = "";
        String[] imgs = {"", "", "", "", ""};
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Comment {
        int id, postId;
        String uid, text, date;
    }

    static class Note {
        String to, from, type, time, text;
        int postId;
    }

    static class Upload {
        String type;
        byte[] data;
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<Integer, Post> posts = new LinkedHashMap<>();
    static final Map<Integer, Comment> comments = new LinkedHashMap<>();
    static final Map<String, Set<String>> followers = new HashMap<>(); // user -> who follows them, in order
    static final Map<String, Set<String>> following = new HashMap<>(); // user -> whom they follow, in order
    static final List<Note> notes = new ArrayList<>();
    static final List<Map<String, String>> reports = new ArrayList<>();
    static final Map<String, Upload> uploads = new HashMap<>();
    static int lastPost, lastComment, lastUpload;

    static User user(String uid) {
        User u = uid == null ? null : users.get(uid);
        if (u != null) return u;
        u = new User();
        u.uid = uid == null ? "" : uid;
        return u;
    }

    static Set<String> followersOf(String uid) {
        return followers.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    static Set<String> followingOf(String uid) {
        return following.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** The word the app shows on a follow button: does viewer follow author? */
    static String followWord(String viewer, String author) {
        return viewer != null && followingOf(viewer).contains(author) ? "following" : "follow";
    }

    static List<Post> postsWhere(Predicate<Post> keep) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (keep.test(p)) list.add(p);
        Collections.reverse(list); // newest first
        return list;
    }

    static Post post(String id) {
        try {
            Post p = id == null ? null : posts.get(Integer.parseInt(id.trim()));
            if (p != null) return p;
        } catch (NumberFormatException ignored) {
        }
        throw new Bad("post not found");
    }

    static int commentCount(int postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == postId) n++;
        return n;
    }

    static boolean known(String uid) {
        return users.containsKey(uid) || !postsWhere(p -> p.uid.equals(uid)).isEmpty();
    }

    /** Keeps an uploaded file and answers its URL, or null when no file came under that name. */
    static String store(Part p) {
        if (p == null || p.filename == null) return null;
        if (p.data.length == 0) throw new Bad("empty upload");
        String name = (++lastUpload) + "-" + (p.filename.isEmpty() ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        Upload u = new Upload();
        u.data = p.data;
        u.type = URLConnection.guessContentTypeFromName(name);
        if (u.type == null) {
            try {
                u.type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(p.data));
            } catch (IOException ignored) {
            }
        }
        if (u.type == null) u.type = "application/octet-stream";
        uploads.put(name, u);
        return UPLOAD_URL + name;
    }

    static void notify(String to, String from, String type, int postId, String text) {
        if (to == null || to.equals(from)) return;
        Note n = new Note();
        n.to = to;
        n.from = from;
        n.type = type;
        n.postId = postId;
        n.time = now();
        n.text = text;
        notes.add(n);
    }

    static String now() {
        return new SimpleDateFormat("EEE MMM dd yyyy z HH:mm:ss a", Locale.US).format(new Date());
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String or(String value, String old) {
        return value != null ? value.trim() : old;
    }

    // ------------------------------------------------------------------ answers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message) {
        return obj("status", "success", "status_message", message, "loadMoreStatus", "1");
    }

    /** Status "error"; loadMoreStatus "1" tells the paged callers that it is a fault, not an end. */
    static Map<String, Object> error(String message) {
        return obj("status", "error", "status_message", message, "loadMoreStatus", "1");
    }

    static synchronized Map<String, Object> answer(String endpoint, Req r) {
        try {
            switch (endpoint) {
                case "user_authentication": return authenticate(r);
                case "user_registration": return register(r, false);
                case "update_profile": return register(r, true);
                case "submit_travelogue": return submit(r);
                case "edit_travelogue": return edit(r);
                case "get_travelogues": return feed(r);
                case "get_article": return article(r);
                case "my_posts": return myPosts(r);
                case "author_posts": return authorPosts(r);
                case "search_travelogues": return search(r);
                case "like_post": return like(r);
                case "follow_author": return follow(r);
                case "get_followers": return userList(r, "author_id");
                case "get_contacts": return userList(r, "author_id");
                case "get_following": return followingList(r);
                case "get_likers": return likers(r);
                case "get_comments": return getComments(r);
                case "post_comment": return postComment(r);
                case "get_notifications": return notifications(r);
                case "report_error": return report(r);
                default: return null;
            }
        } catch (Bad e) {
            return error(e.getMessage());
        }
    }

    /**
     * One page of 10 from offset. An empty first page answers the caller's own "nothing" word, a
     * page past the end answers "error"; both with loadMoreStatus "0". total_count is the full count.
     */
    static <T> Map<String, Object> page(Req r, List<T> all, String listKey, String emptyWord, Function<T, Object> row) {
        int off = r.offset();
        List<Object> rows = new ArrayList<>();
        for (int i = off; i < Math.min(all.size(), off + PAGE); i++) rows.add(row.apply(all.get(i)));
        boolean empty = rows.isEmpty();
        return obj("status", empty ? (off == 0 ? emptyWord : "error") : "success",
                "status_message", empty ? "no data" : "",
                "loadMoreStatus", off + PAGE < all.size() ? "1" : "0",
                "total_count", all.size(),
                listKey, rows);
    }

    /** A post as the lists read it (TravelogueListDataProvider), seen by viewer. */
    static Map<String, Object> row(Post p, String viewer) {
        return obj("id", String.valueOf(p.id), "author_name", p.authorName, "place_name", p.place, "title", p.title,
                "travelogue", p.text, "banner", p.banner, "time", p.time, "author_dp", p.authorDp,
                "favorite", "0", // favourites are kept on the device (Room), the server has none
                "map_url", p.map, "following", followWord(viewer, p.uid), "author_id", p.uid,
                "liked", viewer != null && p.likes.contains(viewer) ? "1" : "0",
                "likes", String.valueOf(p.likes.size()), "comment_count", String.valueOf(commentCount(p.id)),
                "author_place", user(p.uid).place, "vlog", p.vlog);
    }

    /** A user in the followers / following / likers / contacts lists (FollowersDataProvider), seen by viewer. */
    static Map<String, Object> person(String uid, String viewer) {
        User u = user(uid);
        return obj("follower_id", uid, "name", u.name, "place", u.place, "dp", u.dp, "following", followWord(viewer, uid));
    }

    static Map<String, Object> authenticate(Req r) {
        String uid = r.need("user_id");
        User u = users.get(uid);
        if (u == null) return obj("status", "user not found", "status_message", "please complete your registration");
        u.fcm = or(r.text("fcm_token"), u.fcm);
        return obj("status", "success", "status_message", "",
                "user_data", obj("first_name", u.name, "email", u.email, "place", u.place, "dp", u.dp, "phone", u.phone, "gender", u.gender));
    }

    /** user_registration and update_profile: text parts in Base64 and the picture prof_img; user_data is the picture's URL. */
    static Map<String, Object> register(Req r, boolean update) {
        String uid = r.needB64("uid");
        User u = users.get(uid);
        if (update && u == null) return error("user not found");
        if (!update && r.parts.get("prof_img") == null) return obj("status", "upload_error", "status_message", "no profile picture");
        String name = update ? r.b64("first_name") : r.needB64("first_name"), dp;
        try {
            dp = store(r.parts.get("prof_img"));
        } catch (Bad e) {
            return obj("status", "upload_error", "status_message", e.getMessage());
        }
        if (u == null) {
            u = new User();
            u.uid = uid;
        }
        u.name = or(name, u.name);
        u.place = or(r.b64("place"), u.place);
        u.gender = or(r.b64("gender"), u.gender);
        u.email = or(r.b64("email"), u.email);
        u.phone = or(r.b64("ph_num"), u.phone);
        u.fcm = or(r.b64("fcm_id"), u.fcm);
        u.dp = or(dp, u.dp);
        users.put(uid, u);
        return obj("status", "success", "status_message", update ? "profile updated" : "user registered", "user_data", u.dp);
    }

    /** submit_travelogue: multipart, text parts in Base64, files banner (unless a vlog) and img1..img5. */
    static Map<String, Object> submit(Req r) {
        Post p = new Post();
        p.uid = r.needB64("user_id");
        User u = user(p.uid);
        p.title = r.needB64("title");
        p.text = or(r.b64("travelogue"), "");
        p.place = or(r.b64("place_name"), "");
        p.authorName = or(r.b64("author_name"), u.name);
        p.authorDp = or(r.b64("author_dp"), u.dp);
        p.time = or(r.b64("time"), now());
        p.map = or(r.b64("map_url"), "");
        String vlog = or(r.b64("vlog"), "");
        p.vlog = vlog.isEmpty() ? "none" : vlog;
        p.banner = or(store(r.parts.get("banner")), "");
        if (p.vlog.equals("none") && p.banner.isEmpty()) throw new Bad("missing banner");
        for (int i = 0; i < 5; i++) p.imgs[i] = or(store(r.parts.get("img" + (i + 1))), "");
        p.id = ++lastPost;
        posts.put(p.id, p);
        Map<String, Object> m = ok("post submitted");
        m.put("article_id", String.valueOf(p.id));
        return m;
    }

    /** edit_travelogue: the author changes the parts they send of their own post. */
    static Map<String, Object> edit(Req r) {
        String uid = r.needB64("user_id");
        Post p = post(r.needB64("article_id"));
        if (!p.uid.equals(uid)) return error("not your post");
        String title = r.b64("title");
        if (title != null && title.trim().isEmpty()) throw new Bad("missing title");
        p.title = or(title, p.title);
        p.text = or(r.b64("travelogue"), p.text);
        p.place = or(r.b64("place_name"), p.place);
        p.authorName = or(r.b64("author_name"), p.authorName);
        p.map = or(r.b64("map_url"), p.map);
        p.vlog = or(r.b64("vlog"), p.vlog);
        p.banner = or(store(r.parts.get("banner")), p.banner);
        for (int i = 0; i < 5; i++) p.imgs[i] = or(store(r.parts.get("img" + (i + 1))), p.imgs[i]);
        return ok("post updated");
    }

    static Map<String, Object> feed(Req r) {
        String viewer = r.text("follower_id");
        return page(r, postsWhere(p -> true), "travelogues", "error", p -> row(p, viewer));
    }

    /** get_article: one post as ArticleDataProvider reads it, under "travelogues" (an object). */
    static Map<String, Object> article(Req r) {
        Post p = post(r.need("article_id"));
        String viewer = r.text("user_id");
        Map<String, Object> a = obj("id", String.valueOf(p.id), "title", p.title, "travelogue", p.text, "time", p.time,
                "author_name", p.authorName, "banner", p.banner, "author_dp", p.authorDp, "map_url", p.map,
                "place_name", p.place, "author_id", p.uid, "following", followWord(viewer, p.uid), "vlog", p.vlog,
                "liked", viewer != null && p.likes.contains(viewer) ? "1" : "0",
                "like_count", String.valueOf(p.likes.size()), "comment_count", String.valueOf(commentCount(p.id)));
        for (int i = 0; i < 5; i++) a.put("img" + (i + 1), p.imgs[i]);
        return obj("status", "success", "status_message", "", "travelogues", a);
    }

    /** Adds what the profile screens show: followers and following counts of uid (Strings). */
    static Map<String, Object> withCounts(Map<String, Object> m, String uid) {
        m.put("followers", String.valueOf(followersOf(uid).size()));
        m.put("following_count", String.valueOf(followingOf(uid).size()));
        return m;
    }

    static Map<String, Object> myPosts(Req r) {
        String uid = r.need("user_id");
        return withCounts(page(r, postsWhere(p -> p.uid.equals(uid)), "travelogues", "no_data", p -> row(p, uid)), uid);
    }

    static Map<String, Object> authorPosts(Req r) {
        String author = r.need("user_id"), viewer = r.text("follower_id");
        Map<String, Object> m = withCounts(page(r, postsWhere(p -> p.uid.equals(author)), "travelogues", "no data",
                p -> row(p, viewer)), author);
        User u = user(author);
        List<Post> own = postsWhere(p -> p.uid.equals(author));
        m.put("author_name", !u.name.isEmpty() || own.isEmpty() ? u.name : own.get(0).authorName);
        m.put("author_place", u.place);
        return m;
    }

    /** type "posts": keyword in title, place or story; type "authors": in a user's name or place. */
    static Map<String, Object> search(Req r) {
        String word = r.need("keyword").toLowerCase(Locale.ROOT), type = r.need("type"), viewer = r.text("follower_id");
        Predicate<String> hit = s -> s != null && s.toLowerCase(Locale.ROOT).contains(word);
        if (type.equals("posts")) {
            return page(r, postsWhere(p -> hit.test(p.title) || hit.test(p.place) || hit.test(p.text)), "travelogues", "error",
                    p -> row(p, viewer));
        }
        if (!type.equals("authors")) throw new Bad("bad type");
        List<User> found = new ArrayList<>();
        for (User u : users.values()) if (hit.test(u.name) || hit.test(u.place)) found.add(u);
        found.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return page(r, found, "travelogues", "error", u -> obj("id", u.uid, "author_id", u.uid, "author_name", u.name,
                "author_dp", u.dp, "place_name", u.place, "author_place", u.place, "following", followWord(viewer, u.uid),
                "title", "", "travelogue", "", "banner", "", "time", "", "favorite", "0", "map_url", "", "liked", "0",
                "likes", "0", "comment_count", "0", "vlog", "none"));
    }

    /** A toggle: likes the post, or takes the like back. */
    static Map<String, Object> like(Req r) {
        Post p = post(r.need("article_id"));
        String uid = r.need("follower_id");
        if (p.likes.remove(uid)) return ok("post unliked");
        p.likes.add(uid);
        notify(p.uid, uid, "like", p.id, "<b>" + html(user(uid).name) + "</b> liked your post <b>" + html(p.title) + "</b>");
        return ok("post liked");
    }

    /** A toggle; answers the follower's own following and followers counts. */
    static Map<String, Object> follow(Req r) {
        String author = r.need("author_id"), uid = r.need("follower_id");
        if (author.equals(uid)) throw new Bad("cannot follow yourself");
        if (!known(author)) throw new Bad("user not found");
        Map<String, Object> m;
        if (followingOf(uid).remove(author)) {
            followersOf(author).remove(uid);
            m = ok("user unfollowed");
        } else {
            followingOf(uid).add(author);
            followersOf(author).add(uid);
            notify(author, uid, "follow", 0, "<b>" + html(user(uid).name) + "</b> started following you");
            m = ok("user followed");
        }
        return withCounts(m, uid);
    }

    /** get_followers and get_contacts: who follows uid, newest first; total_count is their number. */
    static Map<String, Object> userList(Req r, String key) {
        String uid = r.need(key);
        List<String> list = new ArrayList<>(followersOf(uid));
        Collections.reverse(list);
        Map<String, Object> m = page(r, list, "followers", "no data", f -> person(f, uid));
        m.put("posts_count", String.valueOf(postsWhere(p -> p.uid.equals(uid)).size()));
        m.put("following_count", String.valueOf(followingOf(uid).size()));
        return m;
    }

    /**
     * get_following: whom uid follows; total_count is their number. FollowingDataSource shows
     * following_count in the followers slot, so here it holds uid's followers count.
     */
    static Map<String, Object> followingList(Req r) {
        String uid = r.need("follower_id");
        List<String> list = new ArrayList<>(followingOf(uid));
        Collections.reverse(list);
        Map<String, Object> m = page(r, list, "followers", "no data", f -> person(f, uid));
        m.put("posts_count", String.valueOf(postsWhere(p -> p.uid.equals(uid)).size()));
        m.put("following_count", String.valueOf(followersOf(uid).size()));
        return m;
    }

    static Map<String, Object> likers(Req r) {
        Post p = post(r.need("article_id"));
        String viewer = r.text("follower_id");
        List<String> list = new ArrayList<>(p.likes);
        Collections.reverse(list);
        return page(r, list, "followers", "no data", f -> person(f, viewer));
    }

    /** Comments of a post, oldest first (the app appends new ones at the end). */
    static Map<String, Object> getComments(Req r) {
        Post p = post(r.need("article_id"));
        List<Object> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.postId != p.id) continue;
            User u = user(c.uid);
            list.add(obj("id", String.valueOf(c.id), "follower_id", c.uid, "comment", c.text, "date", c.date, "name", u.name, "dp", u.dp));
        }
        return obj("status", list.isEmpty() ? "no_data" : "success", "status_message", "", "comments", list);
    }

    /** type insert answers the new comment's id in status_message; type delete removes the author's own comment. */
    static Map<String, Object> postComment(Req r) {
        String type = r.need("type"), uid = r.need("follower_id");
        Post p = post(r.need("article_id"));
        if (type.equals("insert")) {
            Comment c = new Comment();
            c.text = r.need("comment");
            c.id = ++lastComment;
            c.postId = p.id;
            c.uid = uid;
            c.date = now();
            comments.put(c.id, c);
            notify(p.uid, uid, "comment", p.id, "<b>" + html(user(uid).name) + "</b> commented on your post <b>" + html(p.title) + "</b>");
            return obj("status", "success", "status_message", String.valueOf(c.id));
        }
        if (!type.equals("delete")) throw new Bad("bad type");
        Comment c;
        try {
            c = comments.get(Integer.parseInt(r.need("comment_id")));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null || c.postId != p.id) return obj("status", "error", "status_message", "comment not found");
        if (!c.uid.equals(uid)) return obj("status", "error", "status_message", "not your comment");
        comments.remove(c.id);
        return obj("status", "success", "status_message", "comment deleted");
    }

    /** Rows made when someone likes or comments on the user's post or follows the user, newest first. */
    static Map<String, Object> notifications(Req r) {
        String uid = r.need("user_id");
        List<Object> list = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (!n.to.equals(uid)) continue;
            User from = user(n.from);
            Post p = posts.get(n.postId);
            list.add(obj("article_id", n.postId == 0 ? "" : String.valueOf(n.postId), "type", n.type, "time", n.time,
                    "dp", from.dp, "follower_name", from.name, "follower_place", from.place, "follower_id", n.from,
                    "notification", n.text, "following", followWord(uid, n.from), "article_img", p == null ? "" : p.banner));
        }
        return obj("status", list.isEmpty() ? "no data" : "success", "status_message", "", "notifications", list);
    }

    /** report_error: kept and logged; name and message come Base64-encoded. */
    static Map<String, Object> report(Req r) {
        Map<String, String> rep = new LinkedHashMap<>();
        rep.put("type", r.need("type"));
        rep.put("user_id", or(r.text("user_id"), ""));
        rep.put("article_id", or(r.text("article_id"), ""));
        rep.put("fcm_id", or(r.text("fcm_id"), ""));
        rep.put("email", or(r.text("email"), ""));
        rep.put("name", or(r.b64("name"), ""));
        rep.put("message", r.needB64("message"));
        rep.put("time", now());
        reports.add(rep);
        System.out.println("report: " + rep);
        return ok("report received");
    }

    // ------------------------------------------------------------------ JSON

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) v).size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, ((List<?>) v).get(i));
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
