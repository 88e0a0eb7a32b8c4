package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * Stand-in for the club's server, which can't be had: a small working replacement written from the
 * app's calls (command.API_command) and the web pages it opens. JDK HttpServer and Gson, no
 * framework. The seed data is club-data.json; every answer is computed from that data and the
 * request, and bookings, cancellations, check-ins and QR tokens change it until reset().
 * JSON API (header "apiKey" required): GET courses?filter&lastId, stores, teachers,
 * schedules/{id}/payMethods; POST schedules/{id}/redsunPay, schedules/{id}/reservations[?force=true];
 * GET bookingOrders/{id}, POST bookingOrders/{id}/cancel; GET qrcode/token, POST qrcode/checkIn,
 * qrcode/entry, qrcode/exit; GET passCards/{id}. Pages: /course/{id}, /store/{id}, /teacher/{id},
 * /changeCard/{id}, /giftCenter, /booking?scheduleId&count&descriptionAll&partnerIds, /ec,
 * /photos/[thumb/]{name}.png (one solid colour). Unknown ids answer 404.
 * Alone, from the project root (port optional, else a free one; prints its URL):
 * java -cp stubs:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/java/stubs/ClubServer.java 8080
 */
public class ClubServer {
    private static ClubServer instance;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private JsonObject data;
    /** Issued QR tokens and their issue times (ms). */
    private final Map<String, Long> tokens = new HashMap<>();
    /** Pass cards and booking orders with an entry and no exit yet. */
    private final Set<String> inside = new HashSet<>();

    public static synchronized ClubServer get() {
        if (instance == null) {
            try {
                instance = new ClubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ClubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private ClubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Reloads the seed data and forgets issued tokens and entries. */
    public synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(ClubServer.class.getResourceAsStream("/club-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        data.getAsJsonObject("tokens").entrySet().forEach(e -> tokens.put(e.getKey(), e.getValue().getAsLong()));
        inside.clear();
    }

    private record Reply(int code, String type, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        synchronized (this) {
            try {
                reply = route(ex);
            } catch (NoSuchElementException e) {
                reply = new Reply(404, "text/plain", ("Not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                reply = message(400, "Bad request", String.valueOf(e));
            }
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null)
            for (String kv : ex.getRequestURI().getRawQuery().split("&"))
                q.put(URLDecoder.decode(kv.replaceAll("=.*", ""), "UTF-8"), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), "UTF-8"));
        String id = p.length > 1 ? p[1] : "";
        // the method and the path without its id: "GET course", "POST schedules/reservations", "POST qrcode/entry"
        String call = ex.getRequestMethod() + " " + p[0] + (p.length > 2 ? "/" + p[2] : p[0].equals("qrcode") ? "/" + id : "");
        switch (p[0].equals("photos") ? "GET photos" : call) {
            case "GET photos": return photo(p[p.length - 1].replace(".png", ""), p.length > 2);
            case "GET course": return coursePage(find("courses", "courseId", id));
            case "GET store": return storePage(find("stores", "id", id));
            case "GET teacher": return teacherPage(find("teachers", "id", id));
            case "GET changeCard": return changeCardPage(find("passCards", "passcardId", id));
            case "GET giftCenter": return giftPage();
            case "GET booking": return bookingPage(q);
            case "GET ec": return ecPage();
        }
        String apiKey = ex.getRequestHeaders().getFirst("apiKey");
        if (apiKey == null || apiKey.isEmpty())
            return message(401, "Not signed in", "The request carries no api key.");
        JsonElement parsed = call.startsWith("POST") ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) : null;
        JsonObject body = parsed instanceof JsonObject ? (JsonObject) parsed : new JsonObject();
        switch (call) {
            case "GET courses": return courses(q.get("filter"), q.get("lastId"));
            case "GET stores": return stores();
            case "GET teachers": return teachers();
            case "GET schedules/payMethods": return payMethods(find("schedules", "scheduleId", id));
            case "POST schedules/redsunPay": return redsunPay(find("schedules", "scheduleId", id));
            case "POST schedules/reservations": return reserve(find("schedules", "scheduleId", id), body, "true".equals(q.get("force")));
            case "GET bookingOrders": return json(200, orderInfo(find("bookingOrders", "bookingOrderId", id)));
            case "POST bookingOrders/cancel": return cancel(id);
            case "GET qrcode/token": return token();
            case "POST qrcode/checkIn":
            case "POST qrcode/entry":
            case "POST qrcode/exit": return scan(id, body);
            case "GET passCards": return passCard(find("passCards", "passcardId", id));
        }
        throw new NoSuchElementException(call);
    }

    // ---------- data helpers ----------

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private static List<JsonObject> objs(JsonArray a) {
        return a.asList().stream().map(JsonElement::getAsJsonObject).toList();
    }

    /** The element of list name whose key equals id; NoSuchElementException (404) when none. */
    private JsonObject find(String name, String key, String id) {
        return objs(list(name)).stream().filter(o -> str(o, key).equals(id)).findFirst().orElseThrow(() -> new NoSuchElementException(id));
    }

    private JsonObject scheduleOf(JsonObject order) {
        return find("schedules", "scheduleId", str(order, "scheduleId"));
    }

    private String member() {
        return str(data.getAsJsonObject("member"), "name");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private JsonObject photoInfo(String name) {
        return obj("url", url() + "/photos/" + name + ".png", "thumbnailUrl", url() + "/photos/thumb/" + name + ".png");
    }

    private LocalDate day(JsonObject schedule) {
        return LocalDate.now().plusDays(num(schedule, "inDays"));
    }

    private LocalTime[] times(JsonObject schedule) {
        String[] t = str(schedule, "time").split("-");
        return new LocalTime[]{LocalTime.parse(t[0].trim()), LocalTime.parse(t[1].trim())};
    }

    private String when(JsonObject schedule) {
        return day(schedule).format(DAY) + " " + str(schedule, "time");
    }

    private JsonObject courseOf(JsonObject schedule) {
        return find("courses", "courseId", str(schedule, "courseId"));
    }

    private boolean clashes(JsonObject a, JsonObject b) {
        return day(a).equals(day(b)) && times(a)[0].isBefore(times(b)[1]) && times(b)[0].isBefore(times(a)[1]);
    }

    /** A booked order of the member (other than except) whose class overlaps schedule, or null. */
    private JsonObject clash(JsonObject schedule, JsonObject except) {
        return objs(list("bookingOrders")).stream().filter(o -> o != except && str(o, "status").equals("booked") && clashes(schedule, scheduleOf(o)))
                .findFirst().orElse(null);
    }

    private boolean cancellable(JsonObject order, JsonObject schedule) {
        return str(order, "status").equals("booked") && !order.get("checkedIn").getAsBoolean()
                && LocalDateTime.of(day(schedule), times(schedule)[0]).isAfter(LocalDateTime.now());
    }

    // ---------- replies ----------

    private Reply json(int code, JsonElement e) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject button(String title, String action, String target) {
        return obj("title", title, "androidAction", action, "androidTargetView", target);
    }

    /** An ErrorResponse carrying a dialog message; a lone "OK" button when none is given. */
    private Reply message(int code, String title, String content, JsonObject... buttons) {
        JsonArray list = new JsonArray();
        for (JsonObject b : buttons.length == 0 ? new JsonObject[]{button("OK", null, null)} : buttons)
            list.add(b);
        return json(code, obj("message", obj("title", title, "content", content, "buttons", list)));
    }

    /** A scan result: type 0 is a short notice, any other type a dialog. */
    private Reply result(int code, int type, String title, String content) {
        return json(code, obj("data", obj("type", type, "title", title, "content", content)));
    }

    // ---------- API ----------

    /** filter 0 group, 1 private, anything else all; a page after lastId (or the first page). */
    private Reply courses(String filter, String lastId) {
        String excluded = "0".equals(filter) ? "PrivateCourse" : "1".equals(filter) ? "GroupCourse" : "";
        List<JsonObject> matching = objs(list("courses")).stream().filter(c -> !str(c, "type").equals(excluded)).toList();
        int start = lastId == null ? 0 : matching.stream().map(c -> str(c, "courseId")).toList().indexOf(lastId) + 1;
        if (start == 0 && lastId != null)
            throw new NoSuchElementException(lastId);
        JsonArray page = new JsonArray();
        for (JsonObject c : matching.subList(start, Math.min(start + num(data, "pageSize"), matching.size())))
            page.add(obj("courseId", str(c, "courseId"), "name", str(c, "name"), "photo", photoInfo(str(c, "photo"))));
        return json(200, obj("count", matching.size(), "courses", page));
    }

    private Reply stores() {
        JsonArray r = new JsonArray();
        for (JsonObject s : objs(list("stores"))) {
            JsonArray photos = new JsonArray();
            s.getAsJsonArray("photos").forEach(ph -> photos.add(photoInfo(ph.getAsString())));
            r.add(obj("id", str(s, "id"), "name", str(s, "name"), "photos", photos, "tag", obj("text", str(s, "tag")), "memo", obj("text", str(s, "memo"))));
        }
        return json(200, r);
    }

    private Reply teachers() {
        JsonArray list = new JsonArray();
        for (JsonObject t : objs(list("teachers")))
            list.add(obj("id", str(t, "id"), "name", str(t, "name"), "photo", photoInfo(str(t, "photo"))));
        return json(200, obj("teachers", list));
    }

    private static JsonObject point(String name, String cost, String description, int total, int type, String custPointId, JsonElement alert) {
        return obj("name", name, "cost", cost, "description", description, "descriptionAll", String.valueOf(total),
                "type", type, "custPointId", custPointId, "alertDialog", alert);
    }

    /** For each count up to the bookable maximum: the schedule's points and the pass cards that can pay. */
    private Reply payMethods(JsonObject s) {
        int free = num(s, "seats") - num(s, "taken"), max = Math.min(num(s, "maxCount"), free);
        JsonArray counts = new JsonArray();
        for (int n = 1; n <= max; n++) {
            JsonArray points = new JsonArray(), custom = new JsonArray();
            for (JsonObject p : objs(s.getAsJsonArray("points"))) {
                String unit = " " + str(p, "unit");
                points.add(point(str(p, "name"), num(p, "cost") * n + unit, num(p, "cost") + unit + " per seat", num(p, "cost") * n, num(p, "type"), null, p.get("alertDialog")));
            }
            for (JsonObject c : objs(list("passCards"))) {
                int cost = num(s, "passCardCost") * n;
                if (num(c, "point") >= cost)
                    custom.add(point(str(c, "passcardName"), cost + " " + str(c, "pointUnit"), "Balance " + num(c, "point") + " " + str(c, "pointUnit"), cost, 1, str(c, "passcardId"), null));
            }
            counts.add(obj("bookingCount", n, "pointList", points, "customPointList", custom));
        }
        return json(200, obj("bookingCountList", counts, "maxCount", max, "partnerTags", s.get("partnerTags"), "freeSeatCount", free,
                "description", str(courseOf(s), "name") + " · " + when(s) + " · " + str(find("stores", "id", str(courseOf(s), "storeId")), "name")));
    }

    private Reply redsunPay(JsonObject s) {
        if (num(s, "seats") <= num(s, "taken"))
            return message(400, "Fully booked", str(courseOf(s), "name") + " on " + when(s) + " has no free seat.");
        return message(200, "Redsun Pay", "Pay for " + str(courseOf(s), "name") + " (" + when(s) + ") on the booking page.",
                button("Go to payment", "GOTO", "booking"));
    }

    private Reply reserve(JsonObject s, JsonObject req, boolean force) {
        int count = num(req, "count"), free = num(s, "seats") - num(s, "taken");
        if (count < 1 || count > Math.min(num(s, "maxCount"), free))
            return message(400, "Not enough seats", free + " seat(s) left, at most " + num(s, "maxCount") + " per booking.");
        String cardId = str(req, "custPointId"), pointName = null;
        JsonObject card = cardId.isEmpty() ? null : find("passCards", "passcardId", cardId);
        int cost = num(s, "passCardCost") * count;
        if (card != null) {
            if (num(card, "point") < cost)
                return message(400, "Not enough points", str(card, "passcardName") + " has " + num(card, "point") + " " + str(card, "pointUnit") + ", " + cost + " needed.");
            pointName = str(card, "passcardName");
        } else {
            for (JsonObject p : objs(s.getAsJsonArray("points")))
                if (num(p, "type") == num(req, "pointType"))
                    pointName = str(p, "name");
            if (pointName == null)
                return message(400, "Unknown payment", "This class can't be paid that way.");
        }
        JsonObject other = clash(s, null);
        if (other != null && !force)
            return message(400, "Time clash", "You already booked " + str(courseOf(scheduleOf(other)), "name") + " at " + when(scheduleOf(other)) + ".",
                    button("Cancel", null, null), button("Book anyway", "ForcedBooking", null));
        s.addProperty("taken", num(s, "taken") + count);
        if (card != null)
            card.addProperty("point", num(card, "point") - cost);
        int n = list("bookingOrders").size() + 1;
        list("bookingOrders").add(obj("bookingOrderId", "b" + n, "orderNo", "ORD-" + (1000 + n), "scheduleId", str(s, "scheduleId"), "count", count,
                "pointName", pointName, "custPointId", card == null ? null : cardId, "partnerIds", req.has("partnerIds") ? req.get("partnerIds") : new JsonArray(),
                "purchaseTime", LocalDateTime.now().format(MINUTE), "status", "booked", "checkedIn", false));
        return json(200, obj("message", "Booked " + str(courseOf(s), "name") + " on " + when(s) + " for " + count + " (order ORD-" + (1000 + n) + ").",
                "nextPage", "about"));
    }

    private JsonObject orderInfo(JsonObject order) {
        JsonObject s = scheduleOf(order), c = courseOf(s), store = find("stores", "id", str(c, "storeId"));
        String member = member(), status = str(order, "status");
        boolean checkedIn = order.get("checkedIn").getAsBoolean(), cancellable = cancellable(order, s);
        StringBuilder people = new StringBuilder(member);
        for (JsonObject t : objs(s.getAsJsonArray("partnerTags")))
            if (order.getAsJsonArray("partnerIds").contains(t.get("id")))
                people.append(", ").append(str(t, "name"));
        String state = status.equals("cancelled") ? "Cancelled" : checkedIn ? "Checked in" : "Not checked in";
        return obj("courseId", str(c, "courseId"), "courseName", str(c, "name"), "subtitle", str(c, "subtitle"), "image", photoInfo(str(c, "photo")),
                "purchaseTime", str(order, "purchaseTime"), "teacherName", str(find("teachers", "id", str(c, "teacherId")), "name"),
                "timeRange", obj("left", day(s).format(DAY) + " (" + day(s).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + ")", "right", str(s, "time")),
                "courseType", str(c, "type"), "storeId", str(store, "id"), "storeName", str(store, "name"), "location", str(store, "address") + ", " + str(s, "location"),
                "bookingTitle", "Order " + str(order, "orderNo"), "payUserName", member, "personName", member,
                "timeRangePerson", obj("left", people + " (" + num(order, "count") + ")", "right", str(order, "pointName")),
                "checkStatus", state, "checkStatusColor", state.equals("Cancelled") ? "#999999" : checkedIn ? "#2E7D32" : "#E53935",
                "conflictTag", status.equals("booked") && clash(s, order) != null ? "Time clash" : "",
                "description", str(c, "description"), "trainRecordDescription", str(order, "trainRecord"),
                "linkVisible", true, "linkText", "Course page", "linkTag", url() + "/course/" + str(c, "courseId"),
                "qrcodeId", "Q" + str(order, "bookingOrderId"), "qrcodeVisible", status.equals("booked") && !checkedIn, "cancelId", str(order, "bookingOrderId"),
                "cancelButton", obj("title", cancellable ? "Cancel booking" : state.equals("Cancelled") ? "Cancelled" : "Can't cancel", "isEnabled", cancellable),
                "orderNo", str(order, "orderNo"));
    }

    private Reply cancel(String id) {
        JsonObject order;
        try {
            order = find("bookingOrders", "bookingOrderId", id);
        } catch (NoSuchElementException e) {
            return message(400, "Can't cancel", "There is no booking " + id + ".");
        }
        JsonObject s = scheduleOf(order);
        if (!cancellable(order, s))
            return message(400, "Can't cancel", "Booking " + str(order, "orderNo") + " is " + (str(order, "status").equals("cancelled") ? "already cancelled." : "checked in or started."));
        order.addProperty("status", "cancelled");
        s.addProperty("taken", num(s, "taken") - num(order, "count"));
        if (!str(order, "custPointId").isEmpty()) {
            JsonObject card = find("passCards", "passcardId", str(order, "custPointId"));
            card.addProperty("point", num(card, "point") + num(s, "passCardCost") * num(order, "count"));
        }
        return message(200, "Booking cancelled", str(courseOf(s), "name") + " on " + when(s) + " is cancelled.");
    }

    private Reply token() {
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        tokens.put(token, System.currentTimeMillis());
        return json(200, obj("token", token));
    }

    /** 0 unknown, 1 expired (older than tokenSeconds; seed tokens carry their issue time), 2 valid. */
    private int tokenState(String token) {
        Long issued = tokens.get(token);
        return issued == null ? 0 : System.currentTimeMillis() - issued > num(data, "tokenSeconds") * 1000L ? 1 : 2;
    }

    /** kind checkIn: the code is token_storeId_version for the booking's store; entry/exit: the bare token. */
    private Reply scan(String kind, JsonObject req) {
        String dataId = str(req, "dataId"), code = str(req, "qrToken");
        JsonObject order = objs(list("bookingOrders")).stream().filter(o -> str(o, "bookingOrderId").equals(dataId)).findFirst().orElse(null);
        // a check-in is for a booking order; entry and exit for a booking order or a pass card
        if (order == null && kind.equals("checkIn"))
            throw new NoSuchElementException(dataId);
        String name = order != null ? str(courseOf(scheduleOf(order)), "name") : str(find("passCards", "passcardId", dataId), "passcardName");
        String[] parts = code.split("_");
        int state = kind.equals("checkIn") ? (parts.length == 3 ? tokenState(parts[0]) : 0) : tokenState(code);
        if (state == 0)
            return result(400, 1, "Invalid QR code", "This is not a code of the club.");
        if (state == 1)
            return result(200, 0, "QR code expired, scan the new one", "");
        String time = LocalTime.now().withSecond(0).withNano(0).toString();
        if (kind.equals("checkIn")) {
            JsonObject s = scheduleOf(order), store = find("stores", "id", str(courseOf(s), "storeId"));
            if (!parts[1].equals(str(store, "id")))
                return result(400, 1, "Wrong store", "Check in at " + str(store, "name") + ".");
            if (!str(order, "status").equals("booked"))
                return result(400, 1, "Booking cancelled", "Booking " + str(order, "orderNo") + " was cancelled.");
            if (order.get("checkedIn").getAsBoolean())
                return result(400, 0, "Already checked in", "");
            order.addProperty("checkedIn", true);
            return result(200, 1, "Checked in", name + ", " + when(s) + ", " + num(order, "count") + " person(s) at " + time);
        }
        if (kind.equals("entry") ? !inside.add(dataId) : !inside.remove(dataId))
            return result(400, 0, kind.equals("entry") ? "Already inside" : "No entry to close", "");
        return result(200, 1, kind.equals("entry") ? "Welcome" : "Goodbye", name + ": " + kind + " at " + time);
    }

    private Reply passCard(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("endInDays");
        o.addProperty("endTime", LocalDate.now().plusDays(num(c, "endInDays")).format(DAY));
        o.add("photo", photoInfo(str(c, "photo")));
        o.addProperty("userInfo", member());
        return json(200, o);
    }

    // ---------- pages and photos ----------

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply page(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private String img(String name) {
        return "<img src=\"" + url() + "/photos/" + name + ".png\" width=\"240\">";
    }

    /** Items of list name whose key equals value, as links or lines built by each. */
    private String items(String name, String key, String value, Function<JsonObject, String> each) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject o : objs(list(name)))
            if (str(o, key).equals(value))
                b.append("<li>").append(each.apply(o)).append("</li>");
        return b.append("</ul>").toString();
    }

    private Reply coursePage(JsonObject c) {
        JsonObject t = find("teachers", "id", str(c, "teacherId")), s = find("stores", "id", str(c, "storeId"));
        return page(str(c, "name"), img(str(c, "photo")) + "<p>" + (str(c, "type").equals("GroupCourse") ? "Group" : "Private") + " course · " + esc(str(c, "subtitle"))
                + "</p><p>Teacher: <a href=\"/teacher/" + str(t, "id") + "\">" + esc(str(t, "name")) + "</a> · Store: <a href=\"/store/" + str(s, "id") + "\">"
                + esc(str(s, "name")) + "</a></p>" + str(c, "description") + "<h2>Classes</h2>"
                + items("schedules", "courseId", str(c, "courseId"), x -> esc(when(x)) + ", " + (num(x, "seats") - num(x, "taken")) + " free seat(s)"));
    }

    private Reply storePage(JsonObject s) {
        StringBuilder photos = new StringBuilder();
        s.getAsJsonArray("photos").forEach(p -> photos.append(img(p.getAsString())));
        return page(str(s, "name"), photos + "<p>" + esc(str(s, "address")) + " · " + esc(str(s, "tag")) + "</p><p>" + esc(str(s, "memo")) + "</p><h2>Courses</h2>"
                + items("courses", "storeId", str(s, "id"), c -> "<a href=\"/course/" + str(c, "courseId") + "\">" + esc(str(c, "name")) + "</a>"));
    }

    private Reply teacherPage(JsonObject t) {
        return page(str(t, "name"), img(str(t, "photo")) + "<p>" + esc(str(t, "bio")) + "</p><h2>Courses</h2>"
                + items("courses", "teacherId", str(t, "id"), c -> "<a href=\"/course/" + str(c, "courseId") + "\">" + esc(str(c, "name")) + "</a>"));
    }

    private Reply changeCardPage(JsonObject c) {
        return page("Change card", "<p>" + esc(str(c, "passcardName")) + " (" + esc(str(c, "passcardNo")) + "), " + num(c, "point") + " " + esc(str(c, "pointUnit"))
                + " left, valid until " + LocalDate.now().plusDays(num(c, "endInDays")).format(DAY) + ".</p><form><label>New card number <input name=\"card\"></label> <button>Save</button></form>");
    }

    private int totalPoints() {
        return objs(list("passCards")).stream().mapToInt(c -> num(c, "point")).sum();
    }

    private Reply giftPage() {
        StringBuilder b = new StringBuilder("<p>" + esc(member()) + ", you have " + totalPoints() + " points.</p><ul>");
        for (JsonObject g : objs(list("gifts"))) {
            int need = num(g, "points") - totalPoints();
            b.append("<li>").append(esc(str(g, "title"))).append(": ").append(num(g, "points")).append(" points, ")
                    .append(need <= 0 ? "available" : need + " more needed").append("</li>");
        }
        return page("Gift centre", b + "</ul>");
    }

    private Reply bookingPage(Map<String, String> q) {
        JsonObject s = find("schedules", "scheduleId", q.getOrDefault("scheduleId", ""));
        List<String> ids = Arrays.asList(q.getOrDefault("partnerIds", "").split(","));
        StringBuilder partners = new StringBuilder();
        for (JsonObject t : objs(s.getAsJsonArray("partnerTags")))
            if (ids.contains(str(t, "id")))
                partners.append(partners.length() == 0 ? "" : ", ").append(esc(str(t, "name")));
        return page("Booking", "<p>" + esc(str(courseOf(s), "name")) + ", " + esc(when(s)) + ", " + esc(str(find("stores", "id", str(courseOf(s), "storeId")), "name"))
                + "</p><p>Seats: " + esc(q.getOrDefault("count", "1")) + (partners.length() == 0 ? "" : " (with " + partners + ")") + "</p><p>Total: "
                + esc(q.getOrDefault("descriptionAll", "")) + "</p><button>Pay with Redsun Pay</button>");
    }

    private Reply ecPage() {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject c : objs(list("passCards")))
            b.append("<li>").append(esc(str(c, "passcardName"))).append(": ").append(num(c, "point")).append(" ").append(esc(str(c, "pointUnit")))
                    .append(" left <button>Top up</button></li>");
        return page("Shop", b + "</ul><p>Usable at " + list("stores").size() + " stores.</p>");
    }

    /** A one-colour PNG for a photo name the data uses; the colour comes from the name. */
    private Reply photo(String name, boolean thumb) throws IOException {
        Set<String> names = new HashSet<>();
        for (String kind : new String[]{"courses", "teachers", "passCards"})
            objs(list(kind)).forEach(o -> names.add(str(o, "photo")));
        objs(list("stores")).forEach(o -> o.getAsJsonArray("photos").forEach(n -> names.add(n.getAsString())));
        if (!names.contains(name))
            throw new NoSuchElementException(name);
        int w = thumb ? 120 : 480, h = thumb ? 80 : 320;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, name.hashCode() & 0x7F7F7F | 0x404040);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
