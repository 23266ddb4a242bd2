// Stand-in backend replacement for the app's REST API (http://app.example/api/), with its state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Serves every ApiInterface endpoint under /api/ and the uploaded and seeded files under /files/.
 * Admin data (cities, categories, forms, sponsors, ads, texts, images, seed users and notes) comes
 * from data.json; users, notes, wishes, appointments, resumes, tokens and OTPs are kept while it runs.
 */
public class BackendServer {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    // Text keys a user record carries (register/update request keys).
    static final List<String> USER_TEXT = Arrays.asList("name", "sur_name", "father_name", "mother_name",
            "email", "mobile", "address", "gender", "blood_group", "marriage_status", "family_members", "boys",
            "girls", "birth_date", "anniversary_date", "wife", "dada", "dadi", "dada_city", "nana_surname", "nana",
            "nani", "nana_city", "nana_address", "nana_business", "category_name", "business", "business_mobile",
            "business_address", "lanline", "speciality");
    static final List<String> USER_FILES = Arrays.asList("image", "id_proof", "resume");

    private static volatile BackendServer running;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
    private final Random random = new Random();
    private final Path filesDir;
    private final String baseUrl;
    private HttpServer server;

    // Admin data from data.json.
    private JsonObject data;
    // State.
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> deathNotes = new ArrayList<>();
    private final List<JsonObject> wishes = new ArrayList<>();
    private final List<JsonObject> appointments = new ArrayList<>();
    private final List<JsonObject> resumes = new ArrayList<>();
    private final Map<Integer, String> otps = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<String, String> resets = new HashMap<>();
    private int fileCounter;

    BackendServer(int port) throws IOException {
        filesDir = Paths.get(System.getProperty("backend.files", "target/backend-files"));
        baseUrl = "http://" + System.getProperty("backend.host", "app.example") + (port == 80 ? "" : ":" + port);
        load(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        BackendServer b = new BackendServer(port);
        b.start(port);
        running = b;
    }

    /** Starts the backend on port 80 of backend.address (127.0.0.1) once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (running != null) {
            return;
        }
        // Started from a daemon thread so the server's own threads are daemons and never keep a
        // test JVM alive.
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                BackendServer b = new BackendServer(80);
                b.start(80);
                running = b;
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure[0] instanceof BindException) {
            System.out.println("[backend] port 80 is taken; using the backend already running there");
        } else if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    /** The OTP last issued and not yet used for the user with this mobile or email, or null. */
    public static String lastOtp(String mobileOrEmail) {
        BackendServer b = running;
        if (b == null) {
            return null;
        }
        synchronized (b) {
            for (JsonObject u : b.users) {
                if (mobileOrEmail.equals(s(u, "mobile")) || mobileOrEmail.equalsIgnoreCase(s(u, "email"))) {
                    return b.otps.get(u.get("id").getAsInt());
                }
            }
            return null;
        }
    }

    /** The password reset token last issued for this email, or null. */
    public static String lastReset(String email) {
        BackendServer b = running;
        if (b == null) {
            return null;
        }
        synchronized (b) {
            return b.resets.get(email.toLowerCase(Locale.ROOT));
        }
    }

    /** The push token held for the user with this id, or null. */
    public static String lastToken(int userId) {
        BackendServer b = running;
        if (b == null) {
            return null;
        }
        synchronized (b) {
            return b.tokens.get(userId);
        }
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.out.println("[backend] listening on " + server.getAddress() + ", files in " + filesDir.toAbsolutePath()
                + ", URLs " + baseUrl);
    }

    // ---------------------------------------------------------------- loading

    private void load(Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        Files.createDirectories(filesDir);
        String today = LocalDate.now().minusYears(30).format(DATE);
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if ("TODAY".equals(s(u, "birth_date"))) {
                u.addProperty("birth_date", today);
            }
            users.add(u);
        }
        for (JsonElement e : data.getAsJsonArray("death_notes")) {
            deathNotes.add(e.getAsJsonObject().deepCopy());
        }
        // Make every file that data.json names and that is not in the files folder yet.
        List<String> names = new ArrayList<>();
        addNames(names, data.getAsJsonArray("birthday_images"));
        addNames(names, data.getAsJsonArray("death_images"));
        for (String list : new String[]{"categories", "sponsors", "users", "death_notes"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                for (String key : new String[]{"image", "id_proof", "resume", "brocher"}) {
                    String n = s(e.getAsJsonObject(), key);
                    if (!n.isEmpty()) {
                        names.add(n);
                    }
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("advertisements")) {
            addNames(names, e.getAsJsonObject().getAsJsonArray("images"));
        }
        for (JsonElement e : data.getAsJsonArray("forms")) {
            names.add(s(e.getAsJsonObject(), "file"));
        }
        for (String n : names) {
            Path p = filesDir.resolve(n);
            if (Files.exists(p)) {
                continue;
            }
            String ext = ext(n);
            if (ext.equals("png") || ext.equals("jpg")) {
                Files.write(p, FileMaker.image(n, ext));
            } else if (ext.equals("pdf")) {
                Files.write(p, FileMaker.pdf(Arrays.asList(n.replace(".pdf", "").replace('_', ' '),
                        "", "Name: ______________________", "City: ______________________",
                        "Mobile: ____________________", "Signature: _________________")));
            } else if (ext.equals("wav")) {
                Files.write(p, FileMaker.wav());
            } else {
                System.out.println("[backend] cannot make seeded file " + n);
            }
        }
    }

    private static void addNames(List<String> names, JsonArray arr) {
        if (arr != null) {
            for (JsonElement e : arr) {
                names.add(e.getAsString());
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, new Req(ex, "/files/"));
                return;
            }
            if (path.startsWith("/api/")) {
                Req req = new Req(ex, "/api/");
                if (req.seg.size() == 4 && req.seg.get(0).equals("appointment") && req.seg.get(2).equals("pdf")) {
                    byte[] pdf;
                    synchronized (this) {
                        pdf = appointmentPdf(req.seg.get(1));
                    }
                    if (pdf == null) {
                        send(ex, 404, "text/plain", "Appointment not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/pdf", pdf);
                    }
                    return;
                }
                JsonObject out;
                synchronized (this) {
                    out = route(req);
                }
                if (out == null) {
                    out = fail("Unknown endpoint " + req.method + " " + path);
                    send(ex, 404, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void serveFile(HttpExchange ex, Req req) throws IOException {
        Path p = req.seg.size() == 1 ? filesDir.resolve(req.seg.get(0)) : null;
        if (p == null || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(p);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && all.length > 0) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? Math.max(0, all.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            int to = r[0].isEmpty() || r[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(r[1]));
            if (from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
                send(ex, 206, mime(p.toString()), Arrays.copyOfRange(all, from, to + 1));
                return;
            }
        }
        send(ex, 200, mime(p.toString()), all);
    }

    private static String mime(String name) {
        switch (ext(name)) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "application/octet-stream";
        }
    }

    private JsonObject route(Req r) throws IOException {
        List<String> s = r.seg;
        String p = String.join("/", s);
        boolean get = r.method.equals("GET");
        boolean post = r.method.equals("POST");
        if (get && p.equals("terms/conditions")) return page("terms_conditions", "Terms and conditions");
        if (get && p.equals("about-us")) return page("about_us", "About us");
        if (get && p.equals("birth/death/images")) return images();
        if (post && p.equals("login")) return login(r);
        if (get && s.size() == 3 && p.startsWith("forgot/password/")) return forgotPassword(s.get(2));
        if (post && p.equals("verify/number")) return verifyNumber(r);
        if (get && s.size() == 3 && s.get(0).equals("sponsors")) return sponsors(s.get(1), toInt(s.get(2)));
        if (post && p.equals("register/client")) return register(r);
        if (post && p.equals("update/user")) return updateUser(r);
        if (get && p.equals("categories")) return categories();
        if (get && s.size() == 2 && s.get(0).equals("sub-category")) return subCategories(s.get(1));
        if (get && s.size() == 4 && s.get(0).equals("sub-category") && s.get(2).equals("members")) {
            return members(s.get(1), toInt(s.get(3)));
        }
        if (post && p.equals("death/note")) return addDeathNote(r);
        if (post && p.equals("update/token")) return saveToken(r);
        if (get && p.equals("birthdays")) return birthdays();
        if (post && p.equals("wish/birthday")) return wishBirthday(r);
        if (get && p.equals("death/notes")) return deathNoteList();
        if (get && p.equals("forms")) return forms();
        if (post && p.equals("wish/death")) return wishDeath(r);
        if (get && s.size() == 2 && s.get(0).equals("advertisements")) return feed(toInt(s.get(1)));
        if (post && p.equals("cities")) return cities();
        if (post && p.equals("search")) return search(r);
        if (get && s.size() == 4 && s.get(0).equals("blood") && s.get(1).equals("group")) {
            return bloodGroup(s.get(2), toInt(s.get(3)));
        }
        if (post && p.equals("appointment")) return bookAppointment(r);
        if (get && s.size() == 2 && s.get(0).equals("appointments")) return appointmentList(toInt(s.get(1)));
        if (get && p.equals("resumes")) return resumeList();
        if (post && p.equals("resume")) return uploadResume(r);
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject page(String key, String title) {
        JsonObject out = ok(title);
        JsonObject section = new JsonObject();
        section.addProperty("description", s(data, key));
        out.add(key, section);
        return out;
    }

    private JsonObject images() {
        JsonObject out = ok("Images");
        out.add("birthday_images", urls(data.getAsJsonArray("birthday_images")));
        out.add("death_images", urls(data.getAsJsonArray("death_images")));
        return out;
    }

    private JsonObject login(Req r) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String email = r.get("email");
        String password = r.get("password");
        if (email.isEmpty()) {
            err(errors, "email", "The email field is required.");
        }
        if (password.isEmpty()) {
            err(errors, "password", "The password field is required.");
        }
        if (!errors.isEmpty()) {
            return failErrors(errors);
        }
        JsonObject u = userByEmail(email);
        if (u == null) {
            err(errors, "email", "These credentials do not match our records.");
            return failErrors(errors, "Invalid email or password.");
        }
        if (!password.equals(s(u, "password"))) {
            err(errors, "password", "The password is incorrect.");
            return failErrors(errors, "Invalid email or password.");
        }
        storeToken(u, r.get("token"));
        JsonObject out;
        if (isVerified(u)) {
            out = ok("Login successful.");
        } else {
            issueOtp(u);
            out = ok("Please verify your mobile number with the OTP sent to " + s(u, "mobile") + ".");
        }
        out.add("user", userJson(u));
        return out;
    }

    private JsonObject forgotPassword(String email) {
        JsonObject u = userByEmail(email.trim());
        if (u == null) {
            return fail("We can't find a user with that email address.");
        }
        // The reset link is only printed, and its token is kept under the lowercased email for
        // lastReset. No email is sent, although the reply says a link has been sent.
        String token = Integer.toHexString(random.nextInt() & 0x7fffffff);
        resets.put(s(u, "email").toLowerCase(Locale.ROOT), token);
        System.out.println("[backend] password reset link for " + s(u, "email") + ": " + baseUrl
                + "/password/reset/" + token);
        return ok("A password reset link has been sent to " + s(u, "email") + ".");
    }

    private JsonObject verifyNumber(Req r) {
        JsonObject u = userById(r.getInt("user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        if (!r.get("mobile").isEmpty() && !r.get("mobile").equals(s(u, "mobile"))) {
            return fail("The mobile number does not match your account.");
        }
        if (r.get("otp").isEmpty()) {
            return fail("Please enter the OTP.");
        }
        String issued = otps.get(u.get("id").getAsInt());
        if (issued == null || !issued.equals(r.get("otp"))) {
            return fail("Invalid OTP. Please try again.");
        }
        otps.remove(u.get("id").getAsInt());
        u.addProperty("is_mobile_verified", "verified");
        return ok("Your mobile number has been verified.");
    }

    private JsonObject sponsors(String pageId, int cityId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sponsors")) {
            JsonObject sp = e.getAsJsonObject();
            boolean onPage = false;
            for (JsonElement pg : sp.getAsJsonArray("pages")) {
                onPage |= pg.getAsString().equals("*") || pg.getAsString().equals(pageId);
            }
            if (onPage && cityMatches(i(sp, "city_id"), cityId)) {
                list.add(sponsorJson(sp));
            }
        }
        JsonObject out = list.size() > 0 ? ok("Sponsors") : fail("No sponsor for this page.");
        out.add("sponsors", list);
        return out;
    }

    private JsonObject register(Req r) throws IOException {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String email = r.get("email");
        if (email.isEmpty()) {
            err(errors, "email", "The email field is required.");
        } else if (!validEmail(email)) {
            err(errors, "email", "The email must be a valid email address.");
        } else if (userByEmail(email) != null) {
            err(errors, "email", "The email has already been taken.");
        }
        if (r.get("name").isEmpty()) {
            err(errors, "name", "The name field is required.");
        }
        String mobile = r.get("mobile");
        if (!mobile.matches("\\d{10}")) {
            err(errors, "mobile", "The mobile must be 10 digits.");
        } else if (userByMobile(mobile) != null) {
            err(errors, "mobile", "The mobile has already been taken.");
        }
        if (r.get("password").length() < 6) {
            err(errors, "password", "The password must be at least 6 characters.");
        } else if (!r.get("password").equals(r.get("confirm_password"))) {
            err(errors, "confirm_password", "The password confirmation does not match.");
        }
        if (!r.files.containsKey("id_proof")) {
            err(errors, "id_proof", "The id proof field is required.");
        }
        checkUserFields(r, errors, true);
        if (!errors.isEmpty()) {
            return failErrors(errors);
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId(users));
        u.addProperty("password", r.get("password"));
        u.addProperty("is_mobile_verified", "pending");
        applyUserFields(u, r, true);
        users.add(u);
        storeToken(u, r.get("token"));
        issueOtp(u);
        JsonObject out = ok("Registration successful. Please verify your mobile number with the OTP sent to "
                + mobile + ".");
        out.add("user", userJson(u));
        return out;
    }

    private JsonObject updateUser(Req r) throws IOException {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        JsonObject u = userById(r.getInt("user_id"));
        if (u == null) {
            err(errors, "user_id", "User not found.");
            return failErrors(errors);
        }
        if (r.has("name") && r.get("name").isEmpty()) {
            err(errors, "name", "The name field is required.");
        }
        checkUserFields(r, errors, false);
        if (!errors.isEmpty()) {
            return failErrors(errors);
        }
        applyUserFields(u, r, false);
        JsonObject out = ok("Profile updated successfully.");
        out.add("user", userJson(u));
        return out;
    }

    // Checks shared by register and update: city, category and the files' types.
    private void checkUserFields(Req r, Map<String, List<String>> errors, boolean isNew) {
        if ((isNew || r.has("city_id")) && city(r.getInt("city_id")) == null) {
            err(errors, "city_id", "The selected city is invalid.");
        }
        String cat = r.get("category_id");
        if (cat.equals("other")) {
            if (r.get("category_name").isEmpty()) {
                err(errors, "category_name", "Please enter your category.");
            }
        } else if (!cat.isEmpty() && category(cat) == null) {
            err(errors, "category_id", "The selected category is invalid.");
        }
        for (String f : new String[]{"image", "id_proof"}) {
            if (r.files.containsKey(f) && !Arrays.asList("jpg", "jpeg", "png", "gif").contains(uploadExt(r.files.get(f)))) {
                err(errors, f, "The " + f.replace('_', ' ') + " must be an image.");
            }
        }
        if (r.files.containsKey("resume") && !resumeType(r.files.get("resume"))) {
            err(errors, "resume", "The resume must be a file of type: pdf, jpg, png.");
        }
    }

    private void applyUserFields(JsonObject u, Req r, boolean isNew) throws IOException {
        for (String k : USER_TEXT) {
            if (!isNew && (k.equals("email") || k.equals("mobile"))) {
                continue;
            }
            if (r.has(k)) {
                u.addProperty(k, r.get(k));
            }
        }
        if (r.has("city_id")) {
            u.addProperty("city_id", r.getInt("city_id"));
        }
        // An absent category_id means "no category" (the placeholder row is selected).
        if (r.has("category_id") && !r.get("category_id").isEmpty()) {
            u.addProperty("category_id", r.get("category_id"));
            if (!r.get("category_id").equals("other")) {
                u.remove("category_name");
            }
        } else {
            u.remove("category_id");
            u.remove("category_name");
        }
        // A file part not sent keeps the stored file.
        for (String f : USER_FILES) {
            if (r.files.containsKey(f)) {
                u.addProperty(f, saveUpload(r.files.get(f), "user" + u.get("id").getAsInt() + "_" + f));
            }
        }
        u.addProperty("updated_at", now());
    }

    private JsonObject categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            String parent = s(e.getAsJsonObject(), "parent_id");
            if (parent.isEmpty() || parent.equals("0")) {
                list.add(categoryJson(e.getAsJsonObject()));
            }
        }
        JsonObject out = ok("Categories");
        out.add("category", list);
        return out;
    }

    private JsonObject subCategories(String catId) {
        if (category(catId) == null) {
            return fail("Category not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (s(e.getAsJsonObject(), "parent_id").equals(catId)) {
                list.add(categoryJson(e.getAsJsonObject()));
            }
        }
        JsonObject out = ok(list.size() == 0 ? "No sub-categories found." : "Sub-categories");
        out.add("sub_categories", list);
        return out;
    }

    private JsonObject members(String catId, int cityId) {
        if (category(catId) == null) {
            return fail("Category not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            if (catId.equals(s(u, "category_id")) && cityMatches(i(u, "city_id"), cityId)) {
                list.add(userJson(u));
            }
        }
        JsonObject out = ok(list.size() == 0 ? "No members found." : "Members");
        out.add("members", list);
        return out;
    }

    private JsonObject addDeathNote(Req r) throws IOException {
        JsonObject u = userById(r.getInt("user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        if (city(r.getInt("city_id")) == null) {
            return fail("Please select a city.");
        }
        if (r.get("message").isEmpty()) {
            return fail("Please enter a message.");
        }
        Req.Upload img = r.files.get("image");
        if (img != null && !Arrays.asList("jpg", "jpeg", "png", "gif").contains(uploadExt(img))) {
            return fail("The image must be a file of type: jpg, png.");
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId(deathNotes));
        n.addProperty("user_id", i(u, "id"));
        n.addProperty("city_id", r.getInt("city_id"));
        n.addProperty("message", r.get("message"));
        n.addProperty("image", img == null ? null : saveUpload(img, "death" + i(n, "id")));
        n.addProperty("updated_at", now());
        deathNotes.add(n);
        return ok("Death note added.");
    }

    private JsonObject saveToken(Req r) {
        int id = r.getInt("user_id") != 0 ? r.getInt("user_id") : r.getInt("userId");
        JsonObject u = userById(id);
        if (u == null) {
            return fail("User not found.");
        }
        storeToken(u, r.get("token"));
        return ok("Token saved.");
    }

    private JsonObject birthdays() {
        JsonArray list = new JsonArray();
        for (JsonObject u : todaysBirthdays()) {
            list.add(userJson(u));
        }
        JsonObject out = ok(list.size() == 0 ? "No birthdays today." : list.size() + " birthday(s) today.");
        out.add("birthday_users", list);
        return out;
    }

    private JsonObject wishBirthday(Req r) {
        JsonObject by = userById(r.getInt("user_by"));
        JsonObject to = userById(r.getInt("user_to"));
        if (by == null) {
            return fail("Please sign in to send a wish.");
        }
        if (to == null) {
            return fail("User not found.");
        }
        if (by == to) {
            return fail("You cannot wish yourself.");
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId(wishes));
        w.addProperty("type", "birthday-wish");
        w.addProperty("user_by", i(by, "id"));
        w.addProperty("user_to", i(to, "id"));
        w.addProperty("created_at", now());
        wishes.add(w);
        push(to, "birthday-wish", fullName(by) + " wished you a happy birthday");
        return ok("Your birthday wish has been sent to " + fullName(to) + ".");
    }

    private JsonObject deathNoteList() {
        JsonArray list = new JsonArray();
        for (JsonObject n : newestFirst(deathNotes)) {
            list.add(deathJson(n));
        }
        JsonObject out = ok(list.size() == 0 ? "No death notes." : "Death notes");
        out.add("death_info_list", list);
        return out;
    }

    private JsonObject forms() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("forms")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", i(f, "id"));
            o.addProperty("name", s(f, "name"));
            o.addProperty("brochure", url(s(f, "file")));
            list.add(o);
        }
        JsonObject out = ok("Forms");
        out.add("form_download", list);
        return out;
    }

    private JsonObject wishDeath(Req r) {
        JsonObject by = userById(r.getInt("user_by"));
        if (by == null) {
            return fail("Please sign in to send a condolence.");
        }
        int toId = r.getInt("user_to");
        int noteId = r.getInt("type_id");
        JsonObject note = byId(deathNotes, noteId);
        if (note == null || i(note, "user_id") != toId) {
            return fail("Death note not found.");
        }
        JsonObject poster = userById(i(note, "user_id"));
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId(wishes));
        w.addProperty("type", "death-note-wish");
        w.addProperty("user_by", i(by, "id"));
        w.addProperty("user_to", i(note, "user_id"));
        w.addProperty("type_id", i(note, "id"));
        w.addProperty("created_at", now());
        wishes.add(w);
        push(poster, "death-note-wish", fullName(by) + " sent a condolence message");
        return ok("Your condolence has been sent to " + fullName(poster) + ".");
    }

    private JsonObject feed(int cityId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("advertisements")) {
            JsonObject ad = e.getAsJsonObject();
            if (cityMatches(i(ad, "city_id"), cityId)) {
                items.add(adJson(ad));
            }
        }
        for (JsonObject u : todaysBirthdays()) {
            if (cityMatches(i(u, "city_id"), cityId)) {
                items.add(birthdayItem(u));
            }
        }
        for (JsonObject n : deathNotes) {
            if (cityMatches(i(n, "city_id"), cityId)) {
                JsonObject item = deathJson(n);
                item.addProperty("record_type", "death-note");
                items.add(item);
            }
        }
        JsonObject out = ok(items.isEmpty() ? "Nothing posted in this city yet." : "Advertisements");
        out.add("advertisements", toArray(newestFirst(items)));
        return out;
    }

    private JsonObject cities() {
        JsonObject out = ok("Cities");
        out.add("cities", data.getAsJsonArray("cities").deepCopy());
        return out;
    }

    private JsonObject search(Req r) {
        String term = r.get("term").toLowerCase(Locale.ROOT);
        if (term.length() < 2) {
            return fail("Please enter at least 2 characters.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : newestFirst(deathNotes)) {
            JsonObject poster = userById(i(n, "user_id"));
            if (matches(term, s(n, "message"), fullName(poster), cityName(i(n, "city_id")))) {
                JsonObject item = deathJson(n);
                item.addProperty("record_type", "death-note");
                found.add(item);
            }
        }
        for (JsonObject u : todaysBirthdays()) {
            if (matches(term, s(u, "name"), s(u, "sur_name"), fullName(u))) {
                found.add(birthdayItem(u));
            }
        }
        for (JsonObject u : users) {
            if (!s(u, "business").isEmpty() && matches(term, s(u, "name"), s(u, "sur_name"), fullName(u),
                    s(u, "business"), s(u, "business_address"), cityName(i(u, "city_id")), s(u, "mobile"),
                    s(u, "email"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", i(u, "id"));
                item.addProperty("user_id", i(u, "id"));
                item.addProperty("record_type", "user");
                item.addProperty("name", fullName(u));
                item.addProperty("sur_name", s(u, "sur_name"));
                item.addProperty("business", s(u, "business"));
                item.addProperty("business_address", s(u, "business_address"));
                item.addProperty("city_name", cityName(i(u, "city_id")));
                item.addProperty("mobile", s(u, "business_mobile").isEmpty() ? s(u, "mobile") : s(u, "business_mobile"));
                item.addProperty("email", s(u, "email"));
                item.addProperty("image", url(s(u, "image")));
                item.addProperty("updated_at", s(u, "updated_at"));
                found.add(item);
            }
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (matches(term, s(c, "name"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", toInt(s(c, "id")));
                item.addProperty("record_type", "category");
                item.addProperty("name", s(c, "name"));
                item.addProperty("image", url(s(c, "image")));
                item.addProperty("has_data", i(c, "has_data"));
                found.add(item);
            }
        }
        for (JsonElement e : data.getAsJsonArray("sponsors")) {
            JsonObject sp = e.getAsJsonObject();
            if (matches(term, s(sp, "name"), s(sp, "website"))) {
                JsonObject item = sponsorJson(sp);
                item.addProperty("record_type", "sponsor");
                found.add(item);
            }
        }
        JsonObject out = ok(found.isEmpty() ? "No records found for \"" + r.get("term") + "\"."
                : found.size() + " record(s) found.");
        out.add("search_list", toArray(found));
        return out;
    }

    private JsonObject bloodGroup(String group, int cityId) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            if (group.equalsIgnoreCase(s(u, "blood_group")) && cityMatches(i(u, "city_id"), cityId)) {
                list.add(userJson(u));
            }
        }
        JsonObject out = ok(list.size() == 0 ? "No members with blood group " + group + " found." : "Members");
        out.add("users", list);
        return out;
    }

    private JsonObject bookAppointment(Req r) {
        JsonObject u = userById(r.getInt("user_id"));
        if (u == null) {
            return fail("Please sign in to book an appointment.");
        }
        JsonObject member = userById(r.getInt("businessuser_id"));
        if (member == null) {
            return fail("The selected member was not found.");
        }
        if (!validEmail(r.get("email"))) {
            return fail("Please enter a valid email address.");
        }
        if (!r.get("mobile").matches("\\d{10}")) {
            return fail("Please enter a valid 10 digit mobile number.");
        }
        if (r.get("address").isEmpty()) {
            return fail("Please enter your address.");
        }
        if (city(r.getInt("city_id")) == null) {
            return fail("Please select a city.");
        }
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(r.get("datetime"), DATE_TIME);
        } catch (DateTimeParseException e) {
            return fail("Please select the date and time of the appointment.");
        }
        if (!when.isAfter(LocalDateTime.now())) {
            return fail("The appointment must be in the future.");
        }
        String catId = r.get("category_id").isEmpty() ? s(member, "category_id") : r.get("category_id");
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(appointments));
        a.addProperty("user_id", i(u, "id"));
        a.addProperty("businessuser_id", i(member, "id"));
        a.addProperty("category_id", catId);
        a.addProperty("email", r.get("email"));
        a.addProperty("mobile", r.get("mobile"));
        a.addProperty("address", r.get("address"));
        a.addProperty("other_detail", r.get("other_detail"));
        a.addProperty("datetime", r.get("datetime"));
        a.addProperty("city_id", r.getInt("city_id"));
        a.addProperty("created_at", now());
        appointments.add(a);
        push(member, "appointment", fullName(u) + " booked an appointment for " + r.get("datetime"));
        JsonObject out = ok("Your appointment has been booked.");
        out.add("appointment", appointmentJson(a));
        return out;
    }

    private JsonObject appointmentList(int userId) {
        if (userById(userId) == null) {
            return fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : appointments) {
            if (i(a, "user_id") == userId) {
                list.add(appointmentJson(a));
            }
        }
        JsonObject out = ok(list.size() == 0 ? "No appointments yet." : "Appointments");
        out.add("appointments", list);
        return out;
    }

    private byte[] appointmentPdf(String id) {
        JsonObject a = byId(appointments, toInt(id));
        if (a == null) {
            return null;
        }
        JsonObject j = appointmentJson(a);
        JsonObject u = userById(i(a, "user_id"));
        return FileMaker.pdf(Arrays.asList(
                "Appointment #" + i(a, "id"),
                "",
                "Category: " + s(j, "category_name"),
                "With: " + s(j, "business_name"),
                "Date and time: " + s(a, "datetime"),
                "Booked by: " + fullName(u),
                "Email: " + s(a, "email"),
                "Mobile: " + s(a, "mobile"),
                "Address: " + s(a, "address"),
                "City: " + s(j, "city_name"),
                "Details: " + s(a, "other_detail"),
                "Booked on: " + s(a, "created_at")));
    }

    private JsonObject resumeList() {
        JsonArray list = new JsonArray();
        for (JsonObject res : newestFirst(resumes)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(res, "id"));
            o.addProperty("name", s(res, "name"));
            o.addProperty("resume_url", url(s(res, "file")));
            JsonObject cat = category(s(res, "category_id"));
            o.add("category", cat == null ? null : categoryJson(cat));
            JsonObject by = userById(i(res, "user_id"));
            o.add("user_by", by == null ? null : userJson(by));
            o.addProperty("city_name", cityName(i(res, "city_id")));
            o.addProperty("updated_at", s(res, "updated_at"));
            list.add(o);
        }
        JsonObject out = ok(list.size() == 0 ? "No resumes yet." : "Resumes");
        out.add("resumes", list);
        return out;
    }

    private JsonObject uploadResume(Req r) throws IOException {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        JsonObject u = userById(r.getInt("user_id"));
        Req.Upload file = r.files.get("resume");
        if (u == null) {
            err(errors, "user_id", "User not found.");
        }
        if (category(r.get("category_id")) == null) {
            err(errors, "category_id", "The selected category is invalid.");
        }
        if (file == null) {
            err(errors, "resume", "The resume field is required.");
        } else if (!resumeType(file)) {
            err(errors, "resume", "The resume must be a file of type: pdf, jpg, png.");
        }
        if (!errors.isEmpty()) {
            return failErrors(errors);
        }
        int id = nextId(resumes);
        JsonObject res = new JsonObject();
        res.addProperty("id", id);
        res.addProperty("user_id", i(u, "id"));
        res.addProperty("category_id", r.get("category_id"));
        res.addProperty("city_id", city(r.getInt("city_id")) != null ? r.getInt("city_id") : i(u, "city_id"));
        String ext = uploadExt(file);
        res.addProperty("file", saveUpload(file, "resume" + id));
        res.addProperty("name", (fullName(u) + "_" + id).replaceAll("[^\\p{L}\\p{M}\\p{N}]+", "_") + "." + ext);
        res.addProperty("updated_at", now());
        resumes.add(res);
        JsonObject out = ok("Your resume has been uploaded.");
        out.add("user", userJson(u));
        return out;
    }

    // ---------------------------------------------------------------- JSON views

    private JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(u, "id"));
        o.addProperty("is_mobile_verified", isVerified(u) ? "verified" : "pending");
        for (String k : USER_TEXT) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("city_id", i(u, "city_id"));
        o.addProperty("city_name", cityName(i(u, "city_id")));
        String cat = s(u, "category_id");
        o.addProperty("category_id", cat.isEmpty() ? null : cat);
        JsonObject c = category(cat);
        if (c != null) {
            o.addProperty("category_name", s(c, "name"));
        }
        for (String f : USER_FILES) {
            o.addProperty(f, url(s(u, f)));
        }
        o.addProperty("brocher", url(s(u, "brocher").isEmpty() ? s(u, "image") : s(u, "brocher")));
        JsonArray cards = data.getAsJsonArray("birthday_images");
        o.addProperty("birthday_image", cards.size() == 0 ? null
                : url(cards.get(i(u, "id") % cards.size()).getAsString()));
        o.addProperty("updated_at", s(u, "updated_at"));
        return o;
    }

    private JsonObject categoryJson(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("image", url(s(c, "image")));
        for (String flag : new String[]{"has_data", "is_karkirdi", "is_register_category", "allow_resume_upload"}) {
            o.addProperty(flag, i(c, flag));
        }
        return o;
    }

    private JsonObject sponsorJson(JsonObject sp) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(sp, "id"));
        o.addProperty("name", s(sp, "name"));
        o.addProperty("image", url(s(sp, "image")));
        o.addProperty("website", s(sp, "website"));
        return o;
    }

    private JsonObject adJson(JsonObject ad) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(ad, "id"));
        o.addProperty("record_type", "advertisement");
        o.addProperty("name", s(ad, "name"));
        o.addProperty("message", s(ad, "message"));
        JsonArray images = urls(ad.getAsJsonArray("images"));
        o.add("images", images);
        o.add("image", images.size() == 0 ? null : images.get(0));
        o.addProperty("city_name", cityName(i(ad, "city_id")));
        o.addProperty("updated_at", s(ad, "updated_at"));
        return o;
    }

    // A birthday feed or search item: id is the user id (the wish goes to it).
    private JsonObject birthdayItem(JsonObject u) {
        JsonObject j = userJson(u);
        JsonObject o = new JsonObject();
        o.addProperty("id", i(u, "id"));
        o.addProperty("user_id", i(u, "id"));
        o.addProperty("record_type", "birthday");
        o.addProperty("name", s(u, "name"));
        o.addProperty("sur_name", s(u, "sur_name"));
        o.addProperty("message", "Happy birthday " + fullName(u) + "!");
        o.addProperty("city_name", cityName(i(u, "city_id")));
        o.addProperty("updated_at", LocalDate.now().format(DATE) + " 00:00:00");
        o.add("image", j.get("image"));
        o.add("birth_image", j.get("birthday_image"));
        return o;
    }

    private JsonObject deathJson(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(n, "id"));
        o.addProperty("user_id", i(n, "user_id"));
        o.addProperty("message", s(n, "message"));
        o.addProperty("city_id", i(n, "city_id"));
        o.addProperty("city_name", cityName(i(n, "city_id")));
        o.addProperty("image", url(s(n, "image")));
        o.addProperty("updated_at", s(n, "updated_at"));
        JsonObject poster = userById(i(n, "user_id"));
        o.add("user", poster == null ? null : userJson(poster));
        o.add("user_by", poster == null ? null : userJson(poster));
        return o;
    }

    private JsonObject appointmentJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject member = userById(i(a, "businessuser_id"));
        JsonObject cat = category(s(a, "category_id"));
        String catName = cat != null ? s(cat, "name") : member != null ? s(member, "category_name") : "";
        o.addProperty("category_name", catName.replace('/', '-'));
        o.addProperty("business_name", member == null ? ""
                : s(member, "business").isEmpty() ? fullName(member) : s(member, "business"));
        o.addProperty("city_name", cityName(i(a, "city_id")));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private void issueOtp(JsonObject u) {
        // The code is only printed to standard output and kept in otps, where verifyNumber and
        // lastOtp read it. Nothing goes out to the mobile number, although the login and register
        // replies say the OTP was sent.
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(i(u, "id"), otp);
        System.out.println("[backend] OTP for " + s(u, "mobile") + " (user " + i(u, "id") + "): " + otp);
    }

    private void storeToken(JsonObject u, String token) {
        if (!token.isEmpty() && !token.equals("null")) {
            tokens.put(i(u, "id"), token);
        }
    }

    // Stands in for the push sender: logs what would go to the user's device token.
    private void push(JsonObject to, String recordType, String message) {
        String token = to == null ? null : tokens.get(i(to, "id"));
        System.out.println("[backend] push " + recordType + " to user " + (to == null ? "?" : i(to, "id"))
                + (token == null ? " (no token)" : " token " + token) + ": " + message);
    }

    private String saveUpload(Req.Upload up, String base) throws IOException {
        String name = base + "_" + (++fileCounter) + "." + uploadExt(up);
        Files.write(filesDir.resolve(name), up.bytes);
        return name;
    }

    private static String uploadExt(Req.Upload up) {
        String ext = ext(up.fileName == null ? "" : up.fileName);
        if (!ext.isEmpty() && !ext.equals("tmp")) {
            return ext.equals("jpeg") ? "jpg" : ext;
        }
        String type = up.contentType == null ? "" : up.contentType.toLowerCase(Locale.ROOT);
        if (type.contains("pdf")) return "pdf";
        if (type.contains("png")) return "png";
        if (type.contains("jpeg") || type.contains("jpg")) return "jpg";
        if (type.contains("gif")) return "gif";
        return "bin";
    }

    private static boolean resumeType(Req.Upload up) {
        return Arrays.asList("pdf", "jpg", "png").contains(uploadExt(up));
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private String url(String fileName) {
        return fileName == null || fileName.isEmpty() ? null : baseUrl + "/files/" + fileName;
    }

    private JsonArray urls(JsonArray names) {
        JsonArray out = new JsonArray();
        if (names != null) {
            for (JsonElement e : names) {
                out.add(url(e.getAsString()));
            }
        }
        return out;
    }

    private List<JsonObject> todaysBirthdays() {
        String monthDay = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            String b = s(u, "birth_date");
            if (b.length() == 10 && b.substring(5).equals(monthDay)) {
                out.add(u);
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "updated_at")).reversed());
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static boolean matches(String term, String... values) {
        for (String v : values) {
            if (v != null && v.toLowerCase(Locale.ROOT).contains(term)) {
                return true;
            }
        }
        return false;
    }

    private static boolean cityMatches(int itemCity, int wanted) {
        return wanted == 0 || itemCity == 0 || itemCity == wanted;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isVerified(JsonObject u) {
        return "verified".equalsIgnoreCase(s(u, "is_mobile_verified"));
    }

    private JsonObject userById(int id) {
        return byId(users, id);
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users) {
            if (s(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) {
            if (s(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject city(int id) {
        for (JsonElement e : data.getAsJsonArray("cities")) {
            if (i(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String cityName(int id) {
        JsonObject c = city(id);
        return c == null ? "" : s(c, "name");
    }

    private JsonObject category(String id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String fullName(JsonObject u) {
        return u == null ? "" : (s(u, "name") + " " + s(u, "sur_name")).trim();
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (i(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    private static int nextId(List<JsonObject> list) {
        int max = 0;
        for (JsonObject o : list) {
            max = Math.max(max, i(o, "id"));
        }
        return max + 1;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        return toInt(s(o, key));
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject failErrors(Map<String, List<String>> errors) {
        return failErrors(errors, errors.values().iterator().next().get(0));
    }

    private JsonObject failErrors(Map<String, List<String>> errors, String message) {
        JsonObject o = fail(message);
        o.add("errors", gson.toJsonTree(errors));
        return o;
    }

    private static void err(Map<String, List<String>> errors, String field, String message) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
    }
}
