package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the agency's back end, which can't be had here. It serves HTTPS on port 443 of
 * this machine for the host names the app calls (the JVM maps them here through stubs/hosts), with
 * the key pair in stubs/server/keystore.p12, whose certificate is the app's pinned one. It answers
 * from the seed data in stubs/server/data.json, serves the pictures in stubs/server/images/, and
 * keeps what the app sends (sign-ins, requests, attachments, subscriptions, devices) in memory for
 * as long as it runs.
 * Start it in-process with start(), or on its own with main().
 */
public final class BackEnd {

    private static final String DIR = System.getProperty("backend.dir", "stubs/server");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter CLUB_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);

    private static HttpsServer server;
    private static JsonObject data;
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final List<Route> routes = new ArrayList<>();

    private BackEnd() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in back end listening on " + server.getAddress());
        Thread.currentThread().join();
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        try (FileReader reader = new FileReader(DIR + "/data.json", StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        seedDates();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "/keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        defineRoutes();
        // listens where stubs/hosts points the app's host names
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "back-end");
            thread.setDaemon(true);
            return thread;
        }));
        https.createContext("/", BackEnd::handle);
        https.start();
        server = https;
    }

    /** What the server holds now: the seed data and all that the app has sent. */
    public static synchronized JsonObject data() {
        return data;
    }

    // ---------------------------------------------------------------------------------------------
    // dispatch

    private interface Action {
        Reply run(Matcher path, Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String hosts;
        final Pattern path;
        final Action action;

        Route(String method, String hosts, String path, Action action) {
            this.method = method;
            this.hosts = hosts;
            this.path = Pattern.compile(path);
            this.action = action;
        }
    }

    private static final class Call {
        final String body;
        final Map<String, String> headers = new HashMap<>();

        Call(String body) {
            this.body = body;
        }

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2)
                    form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
            return form;
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        Reply(int status, String body, String type) {
            this(status, body.getBytes(StandardCharsets.UTF_8), type);
        }
    }

    private static Reply json(Object value) {
        return new Reply(200, value instanceof String ? (String) value : GSON.toJson(value), "application/json; charset=utf-8");
    }

    private static Reply text(String value) {
        return new Reply(200, value, "text/plain; charset=utf-8");
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            Reply reply;
            try {
                reply = answer(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, String.valueOf(e), "text/plain; charset=utf-8");
            }
            byte[] bytes = reply.body;
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Reply answer(HttpExchange exchange) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Call call = new Call(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        exchange.getRequestHeaders().forEach((name, values) -> call.headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));
        String token = call.headers.get("authorization-token");
        if (token != null && !tokens.contains(token))
            return new Reply(401, "Unknown token", "text/plain; charset=utf-8");
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && Arrays.asList(route.hosts.split(" ")).contains(host) && matcher.matches()) {
                synchronized (BackEnd.class) {
                    return route.action.run(matcher, call);
                }
            }
        }
        return new Reply(404, "Not found", "text/plain; charset=utf-8");
    }

    // ---------------------------------------------------------------------------------------------
    // the calls, by host and path

    private static final String API = "api.example";
    private static final String ATTENDANCE = "attendance-service.example attendance.example timesheet.agency.example";
    private static final String CRM = "crm-services.example";
    private static final String ATTACHMENTS = "crm-services.example api-host.example";

    private static void defineRoutes() {
        routes.clear();
        // tokens
        routes.add(new Route("GET", API, "/Token/(GetCRMToken|GetToken)/([^/]+)", (m, c) -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return text(token);
        }));
        // sign in
        routes.add(new Route("POST", "profile.agency.example", "/api/UserProfile/login/([^/]+)", (m, c) -> login(m.group(1), c)));
        // the pictures that the data names
        routes.add(new Route("GET", API, "/images/([^/]+)", (m, c) -> image(m.group(1))));
        // home screen
        routes.add(new Route("GET", API, "/api/Announcements/([^/]+)", (m, c) -> withToken(m.group(1), () -> json(data.get("announcements")))));
        routes.add(new Route("GET", API, "/api/Announcements/([^/]+)/([^/]+)", (m, c) -> byId("announcements", "ID", m.group(1))));
        routes.add(new Route("GET", API, "/api/event/([^/]+)", (m, c) -> withToken(m.group(1), () -> json(data.get("events")))));
        routes.add(new Route("GET", API, "/api/AlertCount/(?:([^/]+)/)?([^/]+)", (m, c) -> withToken(m.group(2), () -> alertCount(m.group(1)))));
        // attendance
        routes.add(new Route("POST", ATTENDANCE, "/Attendance/LogEmployeeAttendance", (m, c) -> logAttendance(c.json())));
        routes.add(new Route("GET", ATTENDANCE, "/Attendance/GetLastAttendanceByEmployeeID/([^/]+)", (m, c) -> lastAttendance(m.group(1))));
        routes.add(new Route("GET", ATTENDANCE, "/Attendance/GetEmployeeAttendanceDetails/(?:([^/]+)/)?([^/]+)/([^/]+)",
                (m, c) -> attendanceDetails(m.group(1), m.group(2), m.group(3))));
        // push notifications
        routes.add(new Route("POST", API, "/api/PushNotification/Register", (m, c) -> register(c.form())));
        routes.add(new Route("POST", API, "/api/PushNotification/unsubscribe", (m, c) -> unregister(c.form())));
        routes.add(new Route("GET", API, "/api/PushNotification/AllNotifications", (m, c) -> json(data.get("notifications"))));
        routes.add(new Route("GET", API, "/api/PushNotification/NotificationCategories", (m, c) -> json(data.get("notificationCategories"))));
        routes.add(new Route("POST", API, "/api/PushNotification/UnSubscribedCaegories", (m, c) -> unsubscribedCategories(c.json())));
        routes.add(new Route("POST", API, "/api/PushNotification/UpdateSubscription", (m, c) -> updateSubscription(c.json())));
        // news
        routes.add(new Route("GET", API, "/api/News/Allnews", (m, c) -> allNews()));
        routes.add(new Route("GET", API, "/api/News/details/([^/]+)", (m, c) -> byId("news", "ID", m.group(1))));
        // offers
        routes.add(new Route("GET", API, "/api/Offers/GetAll", (m, c) -> offerCategories()));
        routes.add(new Route("GET", API, "/api/Offers/GetOffersByCategoryID/([^/]+)", (m, c) -> offers("OfferCategoryId", m.group(1))));
        routes.add(new Route("GET", API, "/api/Offers/GetOffersByID/([^/]+)", (m, c) -> offers("ID", m.group(1))));
        routes.add(new Route("POST", API, "/api/Offers/Search", (m, c) -> searchOffers(c.json())));
        // my requests
        routes.add(new Route("GET", CRM, "/api/search/GetAllRequestsTypes/(true|false)/100000000", (m, c) -> requestTypes(arabic(m))));
        routes.add(new Route("POST", CRM, "/api/search/search", (m, c) -> searchRequests(c.json())));
        // service forms: lists
        routes.add(new Route("GET", "portal-api.example", "/api/hr/fingerprintactivationrequest/GetfingerprintactivationrequestLists/(true|false)",
                (m, c) -> json(lists(data.getAsJsonObject("fingerprintLists"), arabic(m)))));
        routes.add(new Route("GET", CRM, "/api/common/getAllagencies/(true|false)", (m, c) -> agencies(arabic(m))));
        routes.add(new Route("GET", CRM, "/api/IT/IncidentRequest/GetServices/(true|false)", (m, c) -> itServices(arabic(m))));
        routes.add(new Route("GET", CRM, "/api/Admin/ClubReservationRequest/GetRequestLists/(true|false)", (m, c) -> clubLists(arabic(m))));
        routes.add(new Route("GET", CRM, "/api/Admin/WorkPermitRequest/GetRequestLists/(true|false)", (m, c) -> workPermitLists(arabic(m))));
        routes.add(new Route("POST", CRM, "/api/Admin/ClubReservationRequest/ValidateAppointment", (m, c) -> text(String.valueOf(clubIsFree(c.json())))));
        // service forms: submits
        submit("portal-api.example", "/api/hr/fingerprintactivationrequest/SubmitRequest", "ded_fingerprintactivationrequest");
        submit(CRM, "/api/hr/BusinessCardRequest/SubmitRequest", "ded_businesscardrequest");
        submit(CRM, "/api/hr/HealthInsuranceCardRequest/SubmitRequest", "ded_healthinsurancecardrequest");
        submit(CRM, "/api/Admin/TransportationRequest/SubmitRequest", "ded_transportationrequest");
        submit(CRM, "/api/IT/IncidentRequest/SubmitRequest", "ded_itincidentrequest");
        submit(CRM, "/api/Admin/ClubReservationRequest/SubmitRequest", "ded_clubreservationrequest");
        submit(CRM, "/api/Admin/WorkPermitRequest/SubmitRequest", "ded_workpermitrequest");
        submit("api-host.example", "/api/EmployeeCardRequest/SubmitEmployeeCardRequest", "ded_employeecardrequest");
        // attachments
        routes.add(new Route("POST", ATTACHMENTS, "/api/Attachments/ValidateAttachments", (m, c) -> validateAttachments(c.json())));
        routes.add(new Route("POST", ATTACHMENTS, "/api/Attachments/UploadFile", (m, c) -> uploadFile(c.json())));
    }

    private interface Supplier {
        Reply get() throws Exception;
    }

    // calls that carry the token in their path
    private static Reply withToken(String token, Supplier supplier) throws Exception {
        return tokens.contains(token) ? supplier.get() : new Reply(401, "Unknown token", "text/plain; charset=utf-8");
    }

    // the file of that name in images/, or 404
    private static Reply image(String name) throws Exception {
        Path file = Paths.get(DIR, "images", name);
        if (!Files.isRegularFile(file))
            return new Reply(404, "Not found", "text/plain; charset=utf-8");
        return new Reply(200, Files.readAllBytes(file), URLConnection.guessContentTypeFromName(name));
    }

    private static boolean arabic(Matcher matcher) {
        return matcher.group(1).equals("true");
    }

    private static Reply byId(String collection, String key, String id) {
        for (JsonElement item : data.getAsJsonArray(collection)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(id))
                return json(item);
        }
        return new Reply(404, "Not found", "text/plain; charset=utf-8");
    }

    // ---------------------------------------------------------------------------------------------
    // users

    private static JsonObject user(String key, String value) {
        for (JsonElement item : data.getAsJsonArray("users")) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equalsIgnoreCase(value))
                return item.getAsJsonObject();
        }
        return null;
    }

    private static Reply login(String email, Call call) {
        // the body is the password as a JSON string
        String password = JsonParser.parseString(call.body).getAsString();
        JsonObject user = user("Email", email);
        JsonObject answer = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(password)) {
            answer.addProperty("Tag", "The e-mail address or the password is not correct");
            return json(answer);
        }
        answer = user.deepCopy();
        answer.remove("password");
        answer.remove("readNotifications");
        answer.addProperty("Tag", "Welcome");
        return json(answer);
    }

    // ---------------------------------------------------------------------------------------------
    // attendance: data.attendance holds {employeeNumber, time} records

    private static void seedDates() {
        JsonArray records = new JsonArray();
        for (JsonElement seed : data.getAsJsonArray("attendance")) {
            JsonObject day = seed.getAsJsonObject();
            LocalDate date = LocalDate.now().minusDays(day.get("daysAgo").getAsInt());
            for (JsonElement time : day.getAsJsonArray("times")) {
                records.add(attendanceRecord(day.get("employeeNumber").getAsString(), date.atTime(LocalTime.parse(time.getAsString()))));
            }
        }
        data.add("attendance", records);
        for (JsonElement request : data.getAsJsonArray("requests")) {
            JsonObject item = request.getAsJsonObject();
            item.addProperty("creationDate", LocalDate.now().minusDays(item.remove("daysAgo").getAsInt()).atTime(9, 0).format(STAMP));
            item.addProperty("requestGuid", UUID.randomUUID().toString());
        }
    }

    private static JsonObject attendanceRecord(String employeeNumber, LocalDateTime time) {
        JsonObject record = new JsonObject();
        record.addProperty("employeeNumber", employeeNumber);
        record.addProperty("time", time.format(STAMP));
        return record;
    }

    private static JsonObject message(String english, String arabic) {
        JsonObject message = new JsonObject();
        message.addProperty("messageEn", english);
        message.addProperty("messageAr", arabic);
        return message;
    }

    private static Reply logAttendance(JsonObject body) {
        JsonArray errors = new JsonArray();
        JsonObject location = body.getAsJsonObject("Location");
        String employee = body.has("EmployeeId") ? body.get("EmployeeId").getAsString() : "";
        JsonObject user = user("employeeNumber", employee);
        if (user == null)
            user = user("id", employee);
        LocalDateTime now = LocalDateTime.now();
        if (user == null) {
            errors.add(message("Unknown employee", "موظف غير معروف"));
        } else if (location == null || location.get("IsFake").getAsBoolean()) {
            errors.add(message("Your location is mocked: attendance was not recorded", "موقعك غير حقيقي: لم يتم تسجيل الحضور"));
        } else {
            JsonObject record = attendanceRecord(user.get("employeeNumber").getAsString(), now);
            record.addProperty("deviceId", body.has("DeviceID") ? body.get("DeviceID").getAsString() : "");
            record.addProperty("latitude", location.get("Latitude").getAsString());
            record.addProperty("longitude", location.get("Longitude").getAsString());
            data.getAsJsonArray("attendance").add(record);
        }
        JsonObject answer = new JsonObject();
        answer.add("errorList", errors);
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        answer.add("successMessage", errors.size() == 0
                ? message("Your attendance was recorded at " + time, "تم تسجيل حضورك في " + time) : message("", ""));
        return json(answer);
    }

    private static List<LocalDateTime> attendanceOf(String employeeNumber) {
        List<LocalDateTime> times = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("attendance")) {
            JsonObject record = item.getAsJsonObject();
            if (record.get("employeeNumber").getAsString().equals(employeeNumber))
                times.add(LocalDateTime.parse(record.get("time").getAsString(), STAMP));
        }
        times.sort(null);
        return times;
    }

    private static Reply lastAttendance(String employeeNumber) {
        List<LocalDateTime> times = attendanceOf(employeeNumber);
        JsonObject answer = new JsonObject();
        answer.addProperty("entryTime", times.isEmpty() ? null : times.get(times.size() - 1).format(STAMP));
        return json(answer);
    }

    // one row a day within the dates: the first record is the in time, the last the out time
    private static Reply attendanceDetails(String employeeNumber, String from, String to) {
        LocalDate first = LocalDate.parse(from);
        LocalDate last = LocalDate.parse(to);
        Map<LocalDate, List<LocalDateTime>> days = new java.util.TreeMap<>();
        for (LocalDateTime time : attendanceOf(employeeNumber == null ? "" : employeeNumber)) {
            if (!time.toLocalDate().isBefore(first) && !time.toLocalDate().isAfter(last))
                days.computeIfAbsent(time.toLocalDate(), d -> new ArrayList<>()).add(time);
        }
        JsonArray rows = new JsonArray();
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
        days.forEach((day, times) -> {
            JsonObject row = new JsonObject();
            row.addProperty("dayDate", day.toString());
            row.addProperty("inTime", times.get(0).format(clock));
            row.addProperty("outTime", times.size() > 1 ? times.get(times.size() - 1).format(clock) : "");
            rows.add(row);
        });
        JsonObject answer = new JsonObject();
        answer.add("attendanceInfo", rows);
        return json(answer);
    }

    // ---------------------------------------------------------------------------------------------
    // notifications

    private static boolean isFor(JsonObject notification, String email) {
        String target = notification.get("TargetUser").getAsString();
        return target.equalsIgnoreCase("All") || target.equalsIgnoreCase(email);
    }

    // notifications for the user (named by the local part of the e-mail) that the user has not read
    private static Reply alertCount(String userName) {
        JsonObject user = null;
        for (JsonElement item : data.getAsJsonArray("users")) {
            if (userName != null && item.getAsJsonObject().get("Email").getAsString().toLowerCase(Locale.ROOT).startsWith(userName.toLowerCase(Locale.ROOT) + "@"))
                user = item.getAsJsonObject();
        }
        if (user == null)
            return text("0");
        int count = 0;
        for (JsonElement item : data.getAsJsonArray("notifications")) {
            JsonObject notification = item.getAsJsonObject();
            if (isFor(notification, user.get("Email").getAsString()) && !user.getAsJsonArray("readNotifications").contains(notification.get("ID")))
                count++;
        }
        return text(String.valueOf(count));
    }

    private static Reply register(Map<String, String> form) {
        unregister(form);
        JsonObject device = new JsonObject();
        device.addProperty("DeviceToken", form.get("DeviceToken"));
        device.addProperty("DeviceInfo", form.get("DeviceInfo"));
        device.addProperty("UserEmail", form.get("UserEmail"));
        data.getAsJsonArray("devices").add(device);
        return json("true");
    }

    private static Reply unregister(Map<String, String> form) {
        JsonArray devices = data.getAsJsonArray("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).getAsJsonObject().get("DeviceToken").getAsString().equals(form.get("DeviceToken")))
                devices.remove(i);
        }
        return json("true");
    }

    private static Reply unsubscribedCategories(JsonObject body) {
        JsonElement list = data.getAsJsonObject("subscriptions").get(body.get("UserEmail").getAsString().toLowerCase(Locale.ROOT));
        return list == null || list.getAsJsonArray().size() == 0 ? json("\"\"") : json(list);
    }

    private static Reply updateSubscription(JsonObject body) {
        data.getAsJsonObject("subscriptions").add(body.get("UserEmail").getAsString().toLowerCase(Locale.ROOT), body.getAsJsonArray("Subscriptions"));
        return text("Your notification settings were saved");
    }

    // ---------------------------------------------------------------------------------------------
    // news and offers

    // oldest first: the app shows the list from its end
    private static Reply allNews() {
        List<JsonElement> news = new ArrayList<>();
        data.getAsJsonArray("news").forEach(news::add);
        news.sort((a, b) -> a.getAsJsonObject().get("PublishDate").getAsString().compareTo(b.getAsJsonObject().get("PublishDate").getAsString()));
        return json(news);
    }

    private static JsonObject category(String id) {
        for (JsonElement item : data.getAsJsonArray("offerCategories")) {
            if (item.getAsJsonObject().get("ID").getAsString().equals(id))
                return item.getAsJsonObject();
        }
        return null;
    }

    // an offer as the app reads it: with its category's names
    private static JsonObject offer(JsonObject stored) {
        JsonObject offer = stored.deepCopy();
        JsonObject category = category(stored.get("OfferCategoryId").getAsString());
        offer.addProperty("OfferCategory", category == null ? "" : category.get("EnglishTitle").getAsString());
        offer.addProperty("OfferCategoryAr", category == null ? "" : category.get("ArabicTitle").getAsString());
        return offer;
    }

    private static Reply offerCategories() {
        JsonArray categories = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("offerCategories")) {
            JsonObject category = item.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement offer : data.getAsJsonArray("offers")) {
                if (offer.getAsJsonObject().get("OfferCategoryId").getAsString().equals(category.get("ID").getAsString()))
                    count++;
            }
            category.addProperty("NumberOfOffers", count);
            categories.add(category);
        }
        return json(categories);
    }

    private static Reply offers(String key, String value) {
        JsonArray offers = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("offers")) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value))
                offers.add(offer(item.getAsJsonObject()));
        }
        return json(offers);
    }

    private static boolean contains(JsonObject offer, String english, String arabic, JsonElement wanted) {
        if (wanted == null || wanted.isJsonNull() || wanted.getAsString().isEmpty())
            return true;
        String text = wanted.getAsString().toLowerCase(Locale.ROOT);
        return offer.get(english).getAsString().toLowerCase(Locale.ROOT).contains(text) || offer.get(arabic).getAsString().contains(text);
    }

    // the offers that match every filter given, grouped by category; the filter is kept
    private static Reply searchOffers(JsonObject filter) {
        data.getAsJsonArray("offerSearches").add(filter);
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonElement item : data.getAsJsonArray("offers")) {
            JsonObject offer = item.getAsJsonObject();
            int rate = Integer.parseInt(offer.get("DiscountRate").getAsString());
            boolean match = contains(offer, "OfferNameEn", "OfferNameAr", filter.get("OfferName"))
                    && contains(offer, "ProviderNameEn", "ProviderNameAr", filter.get("ParticipatingEntity"))
                    && (!filter.has("RateFrom") || rate >= filter.get("RateFrom").getAsInt())
                    && (!filter.has("RateTo") || rate <= filter.get("RateTo").getAsInt())
                    && (!filter.has("From") || offer.get("ValidTo").getAsString().compareTo(filter.get("From").getAsString()) >= 0)
                    && (!filter.has("To") || offer.get("ValidFrom").getAsString().compareTo(filter.get("To").getAsString()) <= 0)
                    && (!filter.has("OfferCategories") || filter.getAsJsonArray("OfferCategories").size() == 0
                    || filter.getAsJsonArray("OfferCategories").contains(offer.get("OfferCategoryId")));
            if (!match)
                continue;
            JsonObject shown = offer(offer);
            JsonObject group = groups.computeIfAbsent(offer.get("OfferCategoryId").getAsString(), id -> {
                JsonObject g = new JsonObject();
                g.addProperty("OfferCategoryId", Integer.parseInt(id));
                g.addProperty("OfferCategory", shown.get("OfferCategory").getAsString());
                g.addProperty("OfferCategoryAr", shown.get("OfferCategoryAr").getAsString());
                g.add("Offers", new JsonArray());
                return g;
            });
            group.getAsJsonArray("Offers").add(shown);
        }
        return json(new ArrayList<>(groups.values()));
    }

    // ---------------------------------------------------------------------------------------------
    // requests

    private static JsonObject textValue(JsonObject item, boolean arabic) {
        JsonObject pair = new JsonObject();
        pair.addProperty("Text", item.get(arabic ? "ar" : "en").getAsString());
        pair.addProperty("Value", item.get("Value").getAsString());
        return pair;
    }

    private static JsonArray textValues(JsonArray items, boolean arabic) {
        JsonArray pairs = new JsonArray();
        items.forEach(item -> pairs.add(textValue(item.getAsJsonObject(), arabic)));
        return pairs;
    }

    // every array member of the object as Text/Value pairs in the language asked
    private static JsonObject lists(JsonObject source, boolean arabic) {
        JsonObject answer = new JsonObject();
        source.entrySet().forEach(entry -> {
            if (entry.getValue().isJsonArray())
                answer.add(entry.getKey(), textValues(entry.getValue().getAsJsonArray(), arabic));
        });
        return answer;
    }

    private static Reply agencies(boolean arabic) {
        JsonArray agencies = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("agencies")) {
            JsonObject agency = item.getAsJsonObject().deepCopy();
            agency.addProperty("name", agency.get(arabic ? "ar" : "en").getAsString());
            agency.remove("ar");
            agency.remove("en");
            agencies.add(agency);
        }
        return json(agencies);
    }

    private static Reply itServices(boolean arabic) {
        JsonArray services = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("itServices")) {
            JsonObject service = new JsonObject();
            service.add("Service", textValue(item.getAsJsonObject(), arabic));
            service.add("subsServices", textValues(item.getAsJsonObject().getAsJsonArray("subsServices"), arabic));
            services.add(service);
        }
        return json(services);
    }

    private static Reply clubLists(boolean arabic) {
        JsonObject source = data.getAsJsonObject("clubLists");
        JsonObject plain = source.deepCopy();
        plain.remove("ClubConfigs");
        JsonObject answer = lists(plain, arabic);
        JsonArray configs = new JsonArray();
        for (JsonElement item : source.getAsJsonArray("ClubConfigs")) {
            JsonObject config = new JsonObject();
            config.add("club", textValue(item.getAsJsonObject().getAsJsonObject("club"), arabic));
            config.add("service", textValue(item.getAsJsonObject().getAsJsonObject("service"), arabic));
            configs.add(config);
        }
        answer.add("ClubConfigs", configs);
        return json(answer);
    }

    private static Reply workPermitLists(boolean arabic) {
        JsonObject source = data.getAsJsonObject("workPermitLists");
        JsonObject answer = lists(source, arabic);
        JsonObject config = new JsonObject();
        config.addProperty("workPermitPolicy", source.get(arabic ? "policyAr" : "policyEn").getAsString());
        answer.add("WorkPermitConfig", config);
        return json(answer);
    }

    private static String requestTypeText(String logicalName, boolean arabic) {
        for (JsonElement item : data.getAsJsonArray("requestTypes")) {
            if (item.getAsJsonObject().get("key").getAsString().equals(logicalName))
                return item.getAsJsonObject().get(arabic ? "ar" : "en").getAsString();
        }
        return logicalName;
    }

    private static Reply requestTypes(boolean arabic) {
        JsonArray types = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("requestTypes")) {
            JsonObject type = new JsonObject();
            type.addProperty("key", item.getAsJsonObject().get("key").getAsString());
            type.addProperty("text", requestTypeText(type.get("key").getAsString(), arabic));
            types.add(type);
        }
        return json(types);
    }

    // stores the request under the form's type and answers its new record id
    private static void submit(String host, String path, String logicalName) {
        routes.add(new Route("POST", host, path, (m, c) -> {
            JsonObject body = c.json();
            JsonObject record = body.getAsJsonObject("recordObject");
            String requester = record.has("requesterId") ? record.get("requesterId").getAsString() : record.get("RequesterId").getAsString();
            JsonArray requests = data.getAsJsonArray("requests");
            JsonObject request = new JsonObject();
            request.addProperty("logicalName", logicalName);
            request.addProperty("requesterId", requester);
            request.addProperty("requestNumber", String.format("REQ-%d", 1001 + requests.size()));
            request.addProperty("requestStatus", "Submitted");
            request.addProperty("creationDate", LocalDateTime.now().format(STAMP));
            request.addProperty("requestGuid", UUID.randomUUID().toString());
            request.add("body", body);
            requests.add(request);
            JsonObject answer = new JsonObject();
            answer.addProperty("recordId", request.get("requestGuid").getAsString());
            return json(answer);
        }));
    }

    private static Reply searchRequests(JsonObject query) {
        boolean arabic = query.get("isArabic").getAsBoolean();
        LocalDate from = LocalDate.parse(query.get("createdFrom").getAsString());
        LocalDate to = LocalDate.parse(query.get("createdTo").getAsString());
        JsonArray found = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("requests")) {
            JsonObject request = item.getAsJsonObject();
            LocalDate created = LocalDateTime.parse(request.get("creationDate").getAsString(), STAMP).toLocalDate();
            if (!request.get("requesterId").getAsString().equals(query.get("requesterID").getAsString())
                    || !request.get("logicalName").getAsString().equals(query.get("requestEntityLogicalName").getAsString())
                    || created.isBefore(from) || created.isAfter(to))
                continue;
            JsonObject row = new JsonObject();
            row.addProperty("title", request.has("title") ? request.get("title").getAsString() : "");
            row.addProperty("logicalName", request.get("logicalName").getAsString());
            row.addProperty("requestNumber", request.get("requestNumber").getAsString());
            row.addProperty("creationDate", request.get("creationDate").getAsString());
            row.addProperty("owner", request.get("requesterId").getAsString());
            row.addProperty("status", "Active");
            row.addProperty("requestStatus", request.get("requestStatus").getAsString());
            row.addProperty("requestGuid", request.get("requestGuid").getAsString());
            row.addProperty("requestType", requestTypeText(request.get("logicalName").getAsString(), arabic));
            row.addProperty("ErrorList", "");
            found.add(row);
        }
        return json(found);
    }

    // free when no stored reservation of the same club overlaps the asked times
    private static boolean clubIsFree(JsonObject asked) {
        LocalDateTime start;
        LocalDateTime end;
        try {
            start = LocalDateTime.parse(asked.get("eventStartTime").getAsString(), CLUB_TIME);
            end = LocalDateTime.parse(asked.get("eventEndTime").getAsString(), CLUB_TIME);
        } catch (RuntimeException e) {
            return false;
        }
        if (!end.isAfter(start))
            return false;
        for (JsonElement item : data.getAsJsonArray("requests")) {
            JsonObject request = item.getAsJsonObject();
            if (!request.get("logicalName").getAsString().equals("ded_clubreservationrequest"))
                continue;
            JsonObject taken = request.getAsJsonObject("body").getAsJsonObject("recordObject").getAsJsonObject("reservationDetails");
            try {
                if (taken.get("facilityId").getAsString().equals(asked.get("facilityId").getAsString())
                        && LocalDateTime.parse(taken.get("eventStartTime").getAsString(), CLUB_TIME).isBefore(end)
                        && LocalDateTime.parse(taken.get("eventEndTime").getAsString(), CLUB_TIME).isAfter(start))
                    return false;
            } catch (RuntimeException e) {
                // a reservation sent without its date and times takes no slot
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // attachments

    private static String digest(String fileData) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(fileData)));
    }

    // one annotation id per attachment, kept with the SHA-256 of its data; data that is not Base64
    // is refused
    private static Reply validateAttachments(JsonObject body) throws Exception {
        JsonArray found = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement item : body.getAsJsonArray("attachments")) {
            JsonObject annotation = new JsonObject();
            annotation.addProperty("AnnotationId", UUID.randomUUID().toString());
            try {
                annotation.addProperty("sha256", digest(item.getAsJsonObject().get("fileData").getAsString()));
            } catch (IllegalArgumentException e) {
                return new Reply(400, "The attachment data is not valid", "text/plain; charset=utf-8");
            }
            found.add(annotation);
            ids.add(annotation.get("AnnotationId"));
        }
        data.getAsJsonArray("annotations").addAll(found);
        return json(ids);
    }

    // accepts the attachments only when each was validated before
    private static Reply uploadFile(JsonObject body) throws Exception {
        for (JsonElement item : body.getAsJsonArray("attachments")) {
            String fileData = item.getAsJsonObject().get("fileData").getAsString();
            boolean known = false;
            try {
                for (JsonElement annotation : data.getAsJsonArray("annotations"))
                    known |= annotation.getAsJsonObject().get("sha256").getAsString().equals(digest(fileData));
            } catch (IllegalArgumentException e) {
                return text("false");
            }
            if (!known)
                return text("false");
        }
        data.getAsJsonArray("uploads").add(body);
        return text("true");
    }
}
