// Stand-in for the ordering platform's backend (a service, not reachable here): a small HTTP server
// on 127.0.0.1 that serves both of its hosts from in-memory state seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the ordering platform's backend (both its "business" and its "api" host) so that
 * the app can run and be tested without it. It listens on 127.0.0.1 only, keeps its state in memory,
 * seeded from backend/seed.json on the class path, and computes every answer from the request and
 * that state. The contract (paths, parameters, headers, answers, error codes) is in
 * stubs/README.md.
 *
 * Rules that hold whatever a request says: every place starts on the free plan (plan 1) and only
 * {@link #setPlan(int, int)} changes it; a payment always ends unpaid; an SMS or a voice call is
 * only written to the log ({@link #sentMessages()}).
 */
public final class BackendServer {

    /** The free plan every place starts on. */
    public static final int FREE_PLAN = 1;

    private static final int PAGE_SIZE = 10;
    private static final String[] PHOTO_SIZES = {"100s", "200s", "400s", "960orig", "1920orig"};
    private static final String[] COUNTS_TYPES = {"gram", "number", "milliliter"};
    /** The platform's share of every accepted order, in percent of what the customer paid. */
    private static final int COMMISSION_PERCENT = 10;
    /** Message and notice times are on the server's clock, which the app reads as 3 h 30 min behind. */
    private static final long CLOCK_BEHIND_SECONDS = 3 * 3600 + 30 * 60;
    /** A 1x1 PNG, served for every picture nobody has uploaded. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final SecureRandom secureRandom = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    private final JsonArray plans;
    private final JsonArray states;
    private final JsonArray cities;
    private final JsonArray businessTypes;
    private final JsonArray foodStyles;
    private final JsonArray categories;
    private final JsonArray deliveryCategories;
    private final JsonArray sliders;
    private final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Place> places = new LinkedHashMap<>();
    /** Sign-ups not completed yet, by mobile number. */
    private final Map<String, Registration> registrations = new HashMap<>();
    /** Password-restore codes, by mobile number. */
    private final Map<String, String> restoreCodes = new HashMap<>();
    /** The last code texted or read out to each number. */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final List<String> sentMessages = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    /** New ids of every kind come from here; seed ids (orders A1001-A1003 too) stay below 2000. */
    private int nextId = 2000;

    private BackendServer(int port, JsonObject seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The seed names pictures by file name; with the port known they become addresses.
        resolveMedia(seed);
        plans = seed.getAsJsonArray("plans");
        states = seed.getAsJsonArray("states");
        cities = seed.getAsJsonArray("cities");
        businessTypes = seed.getAsJsonArray("businesstypes");
        foodStyles = seed.getAsJsonArray("foodstyles");
        categories = seed.getAsJsonArray("categories");
        deliveryCategories = seed.getAsJsonArray("deliverycategories");
        sliders = seed.getAsJsonArray("sliders");
        for (JsonElement element : seed.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            customers.put(customer.get("id").getAsInt(), customer);
        }
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            Account account = gson.fromJson(element, Account.class);
            accounts.put(account.id, account);
        }
        for (JsonElement element : seed.getAsJsonArray("places")) {
            Place place = Place.fromSeed(element.getAsJsonObject());
            places.put(place.id, place);
        }
        media.put("placeholder.png", PLACEHOLDER_PNG);
        registerRoutes();

        http.createContext("/", this::handle);
        http.start();
    }

    // ══════════════════════════ Life cycle and test API ══════════════════════════

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port (see {@link #port()}).
     */
    public static BackendServer start(int port) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new BackendServer(port, JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The business host's base address, as the app's "backend.business.url" setting wants it. */
    public String businessUrl() {
        return "http://127.0.0.1:" + port() + "/business/";
    }

    /** The api host's base address, as the app's "backend.api.url" setting wants it. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The only way a place's plan changes: a test's own call.
     */
    public synchronized void setPlan(int placeId, int plan) {
        requirePlan(plan);
        place(placeId).planId = plan;
    }

    public synchronized int plan(int placeId) {
        return place(placeId).planId;
    }

    /**
     * The platform pays out the place's pending withdrawals now (status 2, transaction date now);
     * only a test's own call does, as the platform's staff would.
     */
    public synchronized void payWithdrawals(int placeId) {
        for (JsonObject withdrawal : place(placeId).withdrawals) {
            if (withdrawal.get("status").getAsInt() == 1) {
                withdrawal.addProperty("status", 2);
                withdrawal.addProperty("transaction_date", now());
            }
        }
    }

    /** The push token the user registered last, or null. */
    public synchronized String deviceToken(int userId) {
        Account account = accounts.get(userId);
        return account == null || account.device == null ? null : account.device.get("token").getAsString();
    }

    /** The id of the account with this mobile number, or 0. */
    public synchronized int userId(String mobile) {
        Account account = accountByMobile(mobile);
        return account == null ? 0 : account.id;
    }

    /** The user's place id, 0 when the user has none. */
    public synchronized int placeIdOf(int userId) {
        Account account = accounts.get(userId);
        return account == null ? 0 : account.placeid;
    }

    public synchronized String password(int userId) {
        Account account = accounts.get(userId);
        return account == null ? null : account.password;
    }

    /** The place's base information, exactly as information.getBaseInformation serves it. */
    public synchronized JsonObject baseInformation(int placeId) {
        return baseInformationJson(place(placeId));
    }

    /**
     * A copy of one of the place's lists: "folders", "items", "offers", "events", "orders",
     * "offlineorders", "notifications", "messages", "banks", "withdrawals" or "documents".
     */
    public synchronized JsonArray placeList(int placeId, String name) {
        List<JsonObject> list = place(placeId).list(name);
        JsonArray copy = new JsonArray();
        for (JsonObject item : list) {
            copy.add(item.deepCopy());
        }
        return copy;
    }

    /**
     * A customer's order reaching the place, as the platform passes it on: dated now, with the
     * customer's phone and address and one line of the place's first menu item at its first price.
     * Returns the new order id.
     */
    public synchronized String addOrder(int placeId, int customerId, int status) {
        Place place = place(placeId);
        JsonObject customer = customers.get(customerId);
        if (customer == null) {
            throw new IllegalArgumentException("no customer " + customerId);
        }
        JsonObject item = place.items.get(0);
        JsonObject price = item.getAsJsonArray("prices").get(0).getAsJsonObject();
        JsonObject line = new JsonObject();
        line.addProperty("foodid", item.get("id").getAsInt());
        line.addProperty("name", item.get("name").getAsString());
        line.addProperty("price", price.get("price").getAsLong());
        line.addProperty("qty", 1);
        line.addProperty("size", price.get("size").getAsInt());
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "A" + nextId++);
        order.addProperty("customerid", customerId);
        order.addProperty("date_of_order", now());
        order.addProperty("status", status);
        order.addProperty("phone", customer.get("phone").getAsString());
        order.addProperty("address", customer.get("address").getAsString());
        order.addProperty("description", "");
        order.add("items", lines);
        place.orders.add(order);
        return order.get("orderid").getAsString();
    }

    /** Every SMS and voice call the server would have sent, oldest first: "SMS to N: text". */
    public synchronized List<String> sentMessages() {
        return new ArrayList<>(sentMessages);
    }

    /** The last code sent to the number by SMS or call, or null. */
    public synchronized String lastCodeSentTo(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Every request served, oldest first: "POST /api/user.login 200". */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    /**
     * The platform's notice to the place about one of its orders, triggered by that order's
     * customer: dated now and unread. Returns the new notification id.
     */
    public synchronized int notifyOrder(int placeId, String orderId) {
        Place place = place(placeId);
        JsonObject order = findBy(place.orders, "orderid", orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("id", nextId++);
        notification.addProperty("triggeredby", order.get("customerid").getAsInt());
        notification.addProperty("creationDate", System.currentTimeMillis() / 1000L - CLOCK_BEHIND_SECONDS);
        notification.addProperty("isRead", 0);
        notification.addProperty("order_id", orderId);
        place.notifications.add(notification);
        return notification.get("id").getAsInt();
    }

    /** A message from the platform into the place's inbox, dated now and unread. Returns its id. */
    public synchronized int addInboxMessage(int placeId, String title, String content) {
        Place place = place(placeId);
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId++);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("createdon", System.currentTimeMillis() / 1000L - CLOCK_BEHIND_SECONDS);
        message.addProperty("isread", 0);
        place.messages.add(message);
        return message.get("id").getAsInt();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.port());
        System.out.println("  -Dbackend.business.url=" + server.businessUrl());
        System.out.println("  -Dbackend.api.url=" + server.apiUrl());
        Thread.currentThread().join();
    }

    // ══════════════════════════ HTTP ══════════════════════════

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int status;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        synchronized (this) {
            try {
                if (path.startsWith("/media/")) {
                    byte[] file = media.get(path.substring("/media/".length()));
                    if (file == null) {
                        throw new ApiError(404, 1004);
                    }
                    status = 200;
                    body = file;
                    contentType = "image/png";
                } else if (path.equals("/business/plan.payment")) {
                    // The billing service's page, which the app opens in the browser.
                    status = 200;
                    body = paymentPage(Request.read(exchange)).getBytes(StandardCharsets.UTF_8);
                    contentType = "text/html; charset=utf-8";
                } else {
                    String[] parts = path.split("/");
                    // "/business/menu.getMenu" splits into "", "business", "menu.getMenu".
                    Route route = parts.length == 3 ? routes.get(parts[1] + "/" + parts[2]) : null;
                    if (route == null) {
                        throw new ApiError(404, 1002);
                    }
                    if (!route.verb.equals(exchange.getRequestMethod())) {
                        throw new ApiError(405, 1002);
                    }
                    Request request = Request.read(exchange);
                    if (route.auth) {
                        request.account = authenticate(exchange);
                    }
                    status = 200;
                    if (route.page != null) {
                        body = route.page.handle(request).getBytes(StandardCharsets.UTF_8);
                        contentType = "text/html; charset=utf-8";
                    } else {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("error", false);
                        answer.add("data", route.handler.handle(request));
                        body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (ApiError e) {
                status = e.status;
                body = errorBody(e.code);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                body = errorBody(1000);
            }
            log(exchange.getRequestMethod() + " " + path + " " + status);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] errorBody(int code) {
        JsonObject error = new JsonObject();
        error.addProperty("error", true);
        error.addProperty("errorcode", code);
        return gson.toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * No or unknown id: 1104 (authorisation failed). A known id with a code it does not hold (for
     * example after logout): 1001 (token expired).
     */
    private Account authenticate(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("id");
        String securityCode = exchange.getRequestHeaders().getFirst("securitycode");
        Account account = null;
        try {
            account = id == null ? null : accounts.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            // An id that is not a number names no account.
        }
        if (account == null || securityCode == null) {
            throw new ApiError(401, 1104);
        }
        if (!account.sessions.contains(securityCode)) {
            throw new ApiError(401, 1001);
        }
        return account;
    }

    private void log(String line) {
        requestLog.add(line);
        System.out.println("[backend] " + line);
    }

    private void send(String channel, String mobile, String code) {
        lastCodes.put(mobile, code);
        String line = channel + " to " + mobile + ": your code is " + code;
        sentMessages.add(line);
        System.out.println("[backend] " + line);
    }

    // ══════════════════════════ Routes ══════════════════════════

    private void route(String host, String verb, String path, boolean auth, Handler handler) {
        routes.put(host + "/" + path, new Route(verb, auth, handler, null));
    }

    /** A route that answers with an HTML page rather than the JSON envelope. */
    private void page(String host, String path, PageHandler page) {
        routes.put(host + "/" + path, new Route("GET", true, null, page));
    }

    private void registerRoutes() {
        // Account, on the api host. Only these first seven go without the id/securitycode headers.
        route("api", "POST", "user.login", false, this::login);
        route("api", "POST", "user.signup", false, this::signup);
        route("api", "POST", "user.signupCall", false, this::signupCall);
        route("api", "POST", "user.confirmRegistration", false, this::confirmRegistration);
        route("api", "POST", "user.completeRegistration", false, this::completeRegistration);
        route("api", "POST", "user.restorePassword", false, this::restorePassword);
        route("api", "POST", "user.confirmRestore", false, this::confirmRestore);
        route("api", "POST", "user.changePassword", true, this::changePassword);
        route("api", "POST", "user.registerDevice", true, this::registerDevice);
        route("api", "POST", "user.logout", true, this::logout);

        // Lookups, on the api host.
        route("api", "GET", "common.getStates", true, r -> {
            int countryId = r.intParam("countryid");
            return select(states, s -> s.get("countryid").getAsInt() == countryId, "id", "name", "ru_RU", "az_AZ", "tr_TR");
        });
        route("api", "GET", "common.getCities", true, r -> {
            int countryId = r.intParam("countryid");
            int stateId = r.intParam("stateid");
            JsonObject state = findById(states, stateId);
            if (state == null || state.get("countryid").getAsInt() != countryId) {
                return new JsonArray();
            }
            return select(cities, c -> c.get("stateid").getAsInt() == stateId, "id", "name", "ru_RU", "az_AZ", "tr_TR");
        });
        route("api", "GET", "common.getBusinessTypes", true, r -> select(businessTypes, t -> true, "id", "slug", "az_AZ", "ru_RU", "tr_TR"));
        route("api", "GET", "common.getFoodStyles", true, r -> select(foodStyles, f -> true, "id", "slug", "az_AZ", "ru_RU", "tr_TR", "en_US"));
        route("api", "GET", "common.getCategories", true, r -> select(categories, c -> true, "id", "name", "ru_RU", "az_AZ", "tr_TR"));
        route("api", "GET", "common.getDeliveryCategories", true, r -> select(deliveryCategories, c -> true, "id", "name", "ru_RU", "az_AZ", "tr_TR"));
        route("api", "GET", "common.getSliders", true, r -> select(sliders, slide -> true, "id", "media"));

        // The signed-in owner's place, on the business host.
        route("business", "GET", "information.getBaseInformation", true, r -> baseInformationJson(ownPlace(r)));
        route("business", "POST", "information.addPlace", true, this::addPlace);
        route("business", "POST", "information.saveInformation", true, this::saveInformation);
        route("business", "POST", "information.setProfilePicture", true, r -> setPicture(r, "profileimage", "profilephoto"));
        route("business", "POST", "information.setCoverPicture", true, r -> setPicture(r, "coverimage", "cover"));
        route("business", "POST", "information.setLocation", true, this::setLocation);
        route("business", "POST", "information.setOpenHours", true, this::setOpenHours);
        route("business", "POST", "information.sendCertificates", true, this::sendCertificates);
        route("business", "POST", "information.requestApproval", true, r -> {
            Place place = ownPlace(r);
            // An approved place stays approved; otherwise the request makes it pending.
            if (place.info.get("isapproved").getAsInt() != 1) {
                place.info.addProperty("isapproved", 0);
            }
            return new JsonPrimitive(true);
        });
        route("business", "GET", "plan.getPlanInfo", true, r -> requirePlan(ownPlace(r).planId).deepCopy());
        route("business", "GET", "plan.getPackages", true, r -> plans.deepCopy());

        route("business", "GET", "menu.getMenu", true, r -> menuJson(ownPlace(r)));
        route("business", "POST", "menu.addCategory", true, r -> {
            Place place = ownPlace(r);
            JsonObject folder = new JsonObject();
            folder.addProperty("id", nextId++);
            folder.addProperty("name", r.param("title"));
            place.folders.add(folder);
            return folder.get("id");
        });
        route("business", "POST", "menu.updateCategory", true, r -> {
            requireById(ownPlace(r).folders, r.intParam("id")).addProperty("name", r.param("title"));
            return new JsonPrimitive(true);
        });
        route("business", "POST", "menu.deleteCategory", true, r -> {
            Place place = ownPlace(r);
            JsonObject folder = requireById(place.folders, r.intParam("id"));
            place.folders.remove(folder);
            place.items.removeIf(item -> item.get("folderid").getAsInt() == folder.get("id").getAsInt());
            return new JsonPrimitive(true);
        });
        route("business", "POST", "menu.addMenuItem", true, r -> {
            Place place = ownPlace(r);
            JsonObject item = new JsonObject();
            item.addProperty("id", nextId++);
            item.add("photo", photoUrls(null));
            fillMenuItem(place, item, r);
            place.items.add(item);
            return item.get("id");
        });
        route("business", "POST", "menu.updateMenuItem", true, r -> {
            Place place = ownPlace(r);
            fillMenuItem(place, requireById(place.items, r.intParam("id")), r);
            return new JsonPrimitive(true);
        });
        route("business", "POST", "menu.deleteMenuItem", true, r -> {
            Place place = ownPlace(r);
            place.items.remove(requireById(place.items, r.intParam("id")));
            return new JsonPrimitive(true);
        });
        route("business", "POST", "menu.changeMenuItemCategory", true, r -> {
            Place place = ownPlace(r);
            JsonObject item = requireById(place.items, r.intParam("id"));
            item.addProperty("folderid", requireById(place.folders, r.intParam("folderid")).get("id").getAsInt());
            return new JsonPrimitive(true);
        });

        route("business", "GET", "offers.getOffers", true, r -> toArray(ownPlace(r).offers));
        route("business", "POST", "offers.addOffer", true, this::addOffer);
        route("business", "POST", "offers.editOffer", true, r -> {
            Place place = ownPlace(r);
            fillOffer(requireById(place.offers, r.intParam("id")), r);
            return new JsonPrimitive(true);
        });
        route("business", "POST", "offers.deleteOffer", true, r -> {
            Place place = ownPlace(r);
            place.offers.remove(requireById(place.offers, r.intParam("id")));
            return new JsonPrimitive(true);
        });

        route("business", "GET", "events.getEvents", true, r -> toArray(ownPlace(r).events));
        route("business", "POST", "events.addEvent", true, this::addEvent);
        route("business", "POST", "events.editEvent", true, r -> {
            Place place = ownPlace(r);
            fillEvent(requireById(place.events, r.intParam("id")), r);
            return new JsonPrimitive(true);
        });
        route("business", "POST", "events.deleteEvent", true, r -> {
            Place place = ownPlace(r);
            place.events.remove(requireById(place.events, r.intParam("id")));
            return new JsonPrimitive(true);
        });

        route("business", "GET", "admin.getPendingOrders", true, r -> ordersPage(r, s -> s == 0 || s == 1));
        route("business", "GET", "admin.getAcceptedOrders", true, r -> ordersPage(r, s -> s == 2 || s == 4 || s == 6 || s == 7));
        route("business", "GET", "admin.getDeniedOrders", true, r -> ordersPage(r, s -> s == 3));
        route("business", "GET", "admin.getOrderDetails", true, r -> {
            Place place = ownPlace(r);
            JsonArray answer = new JsonArray();
            answer.add(orderJson(place, requireOrder(place, r.param("orderid"))));
            return answer;
        });
        route("business", "POST", "admin.acceptOrder", true, r -> {
            Place place = ownPlace(r);
            JsonObject order = requirePendingOrder(place, r.param("orderid"));
            int minutes = r.intParam("minutes");
            if (minutes <= 0) {
                throw new ApiError(400, 1003);
            }
            order.addProperty("status", 2);
            order.addProperty("deliveryminutes", minutes);
            return new JsonPrimitive(true);
        });
        route("business", "POST", "admin.denyOrder", true, r -> {
            requirePendingOrder(ownPlace(r), r.param("orderid")).addProperty("status", 3);
            return new JsonPrimitive(true);
        });
        page("business", "admin.getInvoice", r -> {
            Place place = ownPlace(r);
            return invoiceHtml(place, orderJson(place, requireOrder(place, r.param("orderid"))));
        });
        route("business", "POST", "admin.addOrder", true, this::addOfflineOrders);
        route("business", "GET", "admin.getOfflineOrders", true, r -> {
            Place place = ownPlace(r);
            List<JsonObject> newestFirst = new ArrayList<>(place.offlineOrders);
            Collections.reverse(newestFirst);
            // Pages count from 1; 0 asks for the first page too.
            int page = Math.max(1, r.intParam("page"));
            return page(newestFirst, (page - 1) * PAGE_SIZE);
        });
        route("business", "GET", "admin.getNotifications", true, r -> {
            Place place = ownPlace(r);
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject notification : newestFirst(place.notifications, "creationDate")) {
                answer.add(notificationJson(notification));
            }
            return page(answer, Math.max(0, r.intParam("skip")));
        });
        route("business", "GET", "admin.getNotificationCount", true, r -> {
            int unread = 0;
            for (JsonObject notification : ownPlace(r).notifications) {
                unread += notification.get("isRead").getAsInt() == 0 ? 1 : 0;
            }
            return new JsonPrimitive(unread);
        });
        route("business", "POST", "admin.markNotificationRead", true, r -> {
            for (JsonObject notification : ownPlace(r).notifications) {
                notification.addProperty("isRead", 1);
            }
            return new JsonPrimitive(true);
        });

        route("business", "GET", "inbox.getMessages", true, r -> {
            JsonArray answer = new JsonArray();
            for (JsonObject message : newestFirst(ownPlace(r).messages, "createdon")) {
                if (!message.has("archived") || message.get("archived").getAsInt() == 0) {
                    answer.add(pick(message, "id", "title", "content", "createdon", "isread"));
                }
            }
            return answer;
        });
        route("business", "POST", "inbox.markMessageAsRead", true, r -> {
            requireById(ownPlace(r).messages, r.intParam("id")).addProperty("isread", 1);
            return new JsonPrimitive(true);
        });
        route("business", "POST", "inbox.archiveMessages", true, r -> {
            Place place = ownPlace(r);
            List<JsonObject> selected = new ArrayList<>();
            for (JsonElement id : r.jsonArray("ids")) {
                selected.add(requireById(place.messages, asInt(id)));
            }
            for (JsonObject message : selected) {
                message.addProperty("archived", 1);
            }
            return new JsonPrimitive(true);
        });

        route("business", "GET", "financial.getBanks", true, r -> toArray(ownPlace(r).banks));
        route("business", "POST", "financial.addBank", true, r -> {
            Place place = ownPlace(r);
            JsonObject bank = new JsonObject();
            bank.addProperty("id", nextId++);
            bank.addProperty("bank_name", r.param("bankname"));
            bank.addProperty("owner_name", r.param("owner_name"));
            bank.addProperty("card_number", r.optional("card_number", ""));
            bank.addProperty("shaba_number", r.optional("shaba_number", ""));
            bank.addProperty("account_number", r.optional("account_number", ""));
            if (bank.get("card_number").getAsString().isEmpty() && bank.get("shaba_number").getAsString().isEmpty()) {
                throw new ApiError(400, 1003);
            }
            place.banks.add(bank);
            return bank.get("id");
        });
        route("business", "GET", "financial.getWithdrawals", true, r -> toArray(newestFirst(ownPlace(r).withdrawals, "request_date")));
        route("business", "POST", "financial.addWithdrawal", true, this::addWithdrawal);
        route("business", "GET", "financial.getAccounting", true, r -> toArray(accounting(ownPlace(r))));
    }

    // ══════════════════════════ Account ══════════════════════════

    private JsonElement login(Request r) {
        Account account = accountByMobile(r.param("mobile"));
        if (account == null) {
            throw new ApiError(404, 1103);
        }
        if (!account.password.equals(r.param("password"))) {
            throw new ApiError(401, 1104);
        }
        return signIn(account);
    }

    private JsonElement signup(Request r) {
        String mobile = mobile(r);
        if (accountByMobile(mobile) != null) {
            throw new ApiError(409, 1100);
        }
        Registration registration = new Registration();
        registration.code = newCode();
        registrations.put(mobile, registration);
        send("SMS", mobile, registration.code);
        return new JsonPrimitive(true);
    }

    private JsonElement signupCall(Request r) {
        String mobile = mobile(r);
        Registration registration = registrations.get(mobile);
        if (registration == null) {
            throw new ApiError(404, 1103);
        }
        send("CALL", mobile, registration.code);
        return new JsonPrimitive(true);
    }

    private JsonElement confirmRegistration(Request r) {
        String mobile = mobile(r);
        Registration registration = registrations.get(mobile);
        if (registration == null) {
            throw new ApiError(404, 1103);
        }
        if (!registration.code.equals(r.param("code"))) {
            throw new ApiError(400, 1101);
        }
        registration.userToken = newSecret();
        JsonObject answer = new JsonObject();
        answer.addProperty("usertoken", registration.userToken);
        return answer;
    }

    private JsonElement completeRegistration(Request r) {
        String userToken = r.param("usertoken");
        String mobile = null;
        for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
            if (userToken.equals(entry.getValue().userToken)) {
                mobile = entry.getKey();
            }
        }
        if (mobile == null) {
            throw new ApiError(401, 1001);
        }
        if (accountByMobile(mobile) != null) {
            throw new ApiError(409, 1100);
        }
        Account account = new Account();
        account.id = nextId++;
        account.mobile = mobile;
        account.firstname = r.param("firstname");
        account.lastname = r.param("lastname");
        account.password = r.param("password");
        account.email = "";
        accounts.put(account.id, account);
        registrations.remove(mobile);
        return new JsonPrimitive(true);
    }

    private JsonElement restorePassword(Request r) {
        String mobile = mobile(r);
        String channel = r.param("channel");
        if (!channel.equals("sms") && !channel.equals("call")) {
            throw new ApiError(400, 1003);
        }
        if (accountByMobile(mobile) == null) {
            throw new ApiError(404, 1103);
        }
        // A call reads out the code already texted; a new SMS brings a new code.
        String code = restoreCodes.get(mobile);
        if (code == null || channel.equals("sms")) {
            code = newCode();
            restoreCodes.put(mobile, code);
        }
        send(channel.equals("sms") ? "SMS" : "CALL", mobile, code);
        return new JsonPrimitive(true);
    }

    private JsonElement confirmRestore(Request r) {
        String mobile = mobile(r);
        Account account = accountByMobile(mobile);
        if (account == null) {
            throw new ApiError(404, 1103);
        }
        String code = restoreCodes.get(mobile);
        if (code == null || !code.equals(r.param("code"))) {
            throw new ApiError(400, 1101);
        }
        restoreCodes.remove(mobile);
        return signIn(account);
    }

    private JsonElement changePassword(Request r) {
        r.account.password = r.param("password");
        return new JsonPrimitive(true);
    }

    private JsonElement registerDevice(Request r) {
        JsonObject device = new JsonObject();
        device.addProperty("token", r.param("token"));
        device.addProperty("devicename", r.optional("devicename", ""));
        device.addProperty("osversion", r.optional("osversion", ""));
        device.addProperty("androidid", r.optional("androidid", ""));
        r.account.device = device;
        return new JsonPrimitive(true);
    }

    private JsonElement logout(Request r) {
        r.account.sessions.remove(r.securityCode);
        r.account.device = null;
        return new JsonPrimitive(true);
    }

    /**
     * A new security code per sign-in; earlier ones stay valid until their logout.
     */
    private JsonObject signIn(Account account) {
        String securityCode = newSecret();
        account.sessions.add(securityCode);
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("securitycode", securityCode);
        user.addProperty("email", account.email);
        user.addProperty("name", (account.firstname + " " + account.lastname).trim());
        user.add("photo", photoUrls(null));
        user.addProperty("placeid", account.placeid);
        return user;
    }

    // ══════════════════════════ Place ══════════════════════════

    private JsonElement addPlace(Request r) {
        if (r.account.placeid != 0) {
            throw new ApiError(400, 1003);
        }
        int placeType = r.intParam("placetype");
        if (findById(businessTypes, placeType) == null) {
            throw new ApiError(400, 1003);
        }
        JsonObject state = findById(states, r.intParam("stateid"));
        JsonObject city = findById(cities, r.intParam("cityid"));
        if (state == null || city == null || city.get("stateid").getAsInt() != state.get("id").getAsInt()) {
            throw new ApiError(400, 1003);
        }
        Place place = new Place();
        place.id = nextId++;
        place.ownerId = r.account.id;
        place.placeType = placeType;
        place.stateId = state.get("id").getAsInt();
        place.cityId = city.get("id").getAsInt();
        JsonObject info = place.info;
        info.addProperty("name", r.param("name"));
        info.addProperty("description", "");
        info.add("profilephoto", photoUrls(null));
        info.add("cover", photoUrls(null));
        JsonObject rating = new JsonObject();
        for (String key : new String[]{"interior", "food", "price", "service", "total", "count"}) {
            rating.addProperty(key, 0);
        }
        info.add("rating", rating);
        // A new place is put on its city's centre until the owner picks its spot.
        JsonObject address = new JsonObject();
        address.addProperty("name", "");
        address.addProperty("latitude", city.get("latitude").getAsString());
        address.addProperty("longitude", city.get("longitude").getAsString());
        info.add("address", address);
        info.add("openhours", new JsonArray());
        info.addProperty("isorderavailable", 0);
        info.addProperty("minorderprice", 0);
        info.addProperty("deliverydescription", "");
        info.addProperty("phone", "");
        info.addProperty("phoneorder", "");
        info.addProperty("website", "");
        info.addProperty("instagram", "");
        info.addProperty("email", r.account.email);
        info.addProperty("subscriberscount", 0);
        info.addProperty("beenherecount", 0);
        info.addProperty("issubscribed", 0);
        info.addProperty("isbeenhere", 0);
        info.add("cuisines", new JsonArray());
        JsonArray types = new JsonArray();
        types.add(findById(businessTypes, placeType).get("slug").getAsString());
        info.add("types", types);
        // 2: not yet asked to be approved.
        info.addProperty("isapproved", 2);
        info.addProperty("deliveryprice", 0);
        info.add("categories", new JsonArray());
        info.add("delivery_categories", new JsonArray());
        places.put(place.id, place);
        r.account.placeid = place.id;
        return new JsonPrimitive(place.id);
    }

    /**
     * The payment page of a plan for a place (placeid, planid in the query; a browser sends no
     * headers). Payment here never goes through, so the plan stays as it is, and the page sends
     * the browser back to the app's deep link.
     */
    private String paymentPage(Request r) {
        Place place = places.get(r.intParam("placeid"));
        if (place == null) {
            throw new ApiError(404, 1200);
        }
        JsonObject plan = requirePlan(r.intParam("planid"));
        String back = "mobofoodbusiness://panel";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"3;url=" + back + "\"></head><body>"
                + "<h1>" + escapeHtml(plan.get("title").getAsString()) + "</h1>"
                + "<p>" + escapeHtml(place.info.get("name").getAsString()) + ": "
                + plan.get("price").getAsLong() + "</p>"
                + "<p>Payment not completed.</p>"
                + "<a href=\"" + back + "\">Back to the app</a></body></html>";
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Stored fields, plus what follows from the state: the plan, and the offers and events left in
     * the plan's quota.
     */
    private JsonObject baseInformationJson(Place place) {
        JsonObject plan = requirePlan(place.planId);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", place.id);
        for (Map.Entry<String, JsonElement> field : place.info.entrySet()) {
            answer.add(field.getKey(), field.getValue().deepCopy());
        }
        answer.addProperty("offer_count", Math.max(0, plan.get("offerscount").getAsInt() - place.offers.size()));
        answer.addProperty("event_count", Math.max(0, plan.get("eventscount").getAsInt() - place.events.size()));
        answer.addProperty("planid", place.planId);
        answer.addProperty("plan_title", plan.get("title").getAsString());
        return answer;
    }

    private JsonElement saveInformation(Request r) {
        Place place = ownPlace(r);
        JsonObject info = place.info;
        JsonArray types = new JsonArray();
        for (JsonElement type : r.jsonArray("typeslist")) {
            String slug = type.getAsJsonObject().get("slug").getAsString();
            if (findBy(businessTypes, "slug", slug) == null) {
                throw new ApiError(400, 1003);
            }
            types.add(slug);
        }
        JsonArray cuisines = new JsonArray();
        for (JsonElement cuisine : r.jsonArray("cuisineslist")) {
            int id = asInt(cuisine.getAsJsonObject().get("id"));
            if (findById(foodStyles, id) == null) {
                throw new ApiError(400, 1003);
            }
            cuisines.add(id);
        }
        // Both kinds of category come in one list; their ids do not overlap.
        JsonArray placeCategories = new JsonArray();
        JsonArray placeDeliveryCategories = new JsonArray();
        for (String id : r.optional("categories", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            int categoryId = parseInt(id.trim());
            if (findById(categories, categoryId) != null) {
                placeCategories.add(categoryId);
            } else if (findById(deliveryCategories, categoryId) != null) {
                placeDeliveryCategories.add(categoryId);
            } else {
                throw new ApiError(400, 1003);
            }
        }
        int deliveryPrice = r.optionalInt("deliveryprice");
        int minOrderPrice = r.optionalInt("minorderprice");

        info.add("types", types);
        info.add("cuisines", cuisines);
        info.add("categories", placeCategories);
        info.add("delivery_categories", placeDeliveryCategories);
        for (String key : new String[]{"phone", "phoneorder", "website", "email", "description",
                "deliverydescription", "instagram"}) {
            info.addProperty(key, r.optional(key, ""));
        }
        info.addProperty("deliveryprice", deliveryPrice);
        info.addProperty("minorderprice", minOrderPrice);
        info.getAsJsonObject("address").addProperty("name", r.optional("address", ""));
        return new JsonPrimitive(true);
    }

    private JsonElement setPicture(Request r, String field, String infoKey) {
        Place place = ownPlace(r);
        JsonObject urls = photoUrls(r.file(field));
        place.info.add(infoKey, urls);
        return urls.deepCopy();
    }

    private JsonElement setLocation(Request r) {
        Place place = ownPlace(r);
        double latitude = parseDouble(r.param("latitude"));
        double longitude = parseDouble(r.param("longitude"));
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new ApiError(400, 1003);
        }
        JsonObject address = place.info.getAsJsonObject("address");
        address.addProperty("latitude", String.valueOf(latitude));
        address.addProperty("longitude", String.valueOf(longitude));
        return new JsonPrimitive(true);
    }

    /**
     * The app sends all seven days; only the open ones ("ischecked" 1) are kept, and "allday"
     * becomes "iswholeday".
     */
    private JsonElement setOpenHours(Request r) {
        Place place = ownPlace(r);
        JsonArray openHours = new JsonArray();
        for (JsonElement element : r.jsonArray("openhours")) {
            JsonObject day = element.getAsJsonObject();
            int weekday = asInt(day.get("weekday"));
            if (weekday < 1 || weekday > 7) {
                throw new ApiError(400, 1003);
            }
            if (!day.has("ischecked") || asInt(day.get("ischecked")) != 1) {
                continue;
            }
            JsonObject hours = new JsonObject();
            hours.addProperty("weekday", weekday);
            hours.addProperty("starttime", day.has("starttime") ? day.get("starttime").getAsString() : "");
            hours.addProperty("endtime", day.has("endtime") ? day.get("endtime").getAsString() : "");
            hours.addProperty("iswholeday", day.has("allday") ? asInt(day.get("allday")) : 0);
            openHours.add(hours);
        }
        place.info.add("openhours", openHours);
        return new JsonPrimitive(true);
    }

    private JsonElement sendCertificates(Request r) {
        Place place = ownPlace(r);
        String placeName = r.param("placename");
        JsonObject documents = new JsonObject();
        documents.addProperty("id", nextId++);
        documents.addProperty("placename", placeName);
        documents.addProperty("license", storeMedia(r.file("license")));
        documents.addProperty("electricbill", storeMedia(r.file("electricbill")));
        documents.addProperty("sent", now());
        place.documents.add(documents);
        return new JsonPrimitive(true);
    }

    // ══════════════════════════ Menu ══════════════════════════

    private JsonObject menuJson(Place place) {
        JsonArray folders = new JsonArray();
        for (JsonObject folder : place.folders) {
            folders.add(pick(folder, "id", "name"));
        }
        JsonArray menu = new JsonArray();
        for (JsonObject item : place.items) {
            menu.add(menuItemJson(place, item));
        }
        JsonObject answer = new JsonObject();
        answer.add("folders", folders);
        answer.add("menu", menu);
        return answer;
    }

    private JsonObject menuItemJson(Place place, JsonObject item) {
        JsonObject answer = pick(item, "id", "name", "description", "photo");
        answer.add("price", item.get("prices").deepCopy());
        JsonArray type = new JsonArray();
        JsonObject typeName = new JsonObject();
        typeName.addProperty("type_en", COUNTS_TYPES[item.get("typeid").getAsInt() - 1]);
        type.add(typeName);
        answer.add("type", type);
        answer.add("folder", pick(requireById(place.folders, item.get("folderid").getAsInt()), "id", "name"));
        return answer;
    }

    /**
     * Sets an item from the request; on an edit the picture is replaced only when one is sent.
     */
    private void fillMenuItem(Place place, JsonObject item, Request r) {
        int typeId = r.intParam("typeid");
        if (typeId < 1 || typeId > COUNTS_TYPES.length) {
            throw new ApiError(400, 1003);
        }
        JsonArray prices = new JsonArray();
        for (JsonElement element : r.jsonArray("prices")) {
            JsonObject price = new JsonObject();
            price.addProperty("price", (long) element.getAsJsonObject().get("price").getAsDouble());
            price.add("size", element.getAsJsonObject().get("size"));
            prices.add(price);
        }
        if (prices.size() == 0) {
            throw new ApiError(400, 1003);
        }
        int folderId = requireById(place.folders, r.intParam("folderid")).get("id").getAsInt();
        item.addProperty("name", r.param("name"));
        item.addProperty("description", r.optional("description", ""));
        item.addProperty("typeid", typeId);
        item.add("prices", prices);
        item.addProperty("folderid", folderId);
        if (r.files.containsKey("itempicture")) {
            item.add("photo", photoUrls(r.file("itempicture")));
        }
    }

    // ══════════════════════════ Offers ══════════════════════════

    private JsonElement addOffer(Request r) {
        Place place = ownPlace(r);
        if (place.offers.size() >= requirePlan(place.planId).get("offerscount").getAsInt()) {
            throw new ApiError(400, 1003);
        }
        JsonObject offer = new JsonObject();
        offer.addProperty("id", nextId++);
        offer.add("picture", photoUrls(null));
        // An offer without an end runs for 30 days.
        offer.addProperty("expired", format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        fillOffer(offer, r);
        place.offers.add(offer);
        return offer.get("id");
    }

    /**
     * The request's "endtime" is the answer's "expired".
     */
    private void fillOffer(JsonObject offer, Request r) {
        offer.addProperty("title", r.param("title"));
        offer.addProperty("content", r.optional("content", ""));
        offer.addProperty("price", r.optionalInt("price"));
        String endTime = r.optional("endtime", null);
        if (endTime != null) {
            if (!endTime.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                throw new ApiError(400, 1003);
            }
            offer.addProperty("expired", endTime.length() == 10 ? endTime + " 00:00:00" : endTime);
        }
        if (r.files.containsKey("offerpicture")) {
            offer.add("picture", photoUrls(r.file("offerpicture")));
        }
    }

    // ══════════════════════════ Events ══════════════════════════

    private JsonElement addEvent(Request r) {
        Place place = ownPlace(r);
        if (place.events.size() >= requirePlan(place.planId).get("eventscount").getAsInt()) {
            throw new ApiError(400, 1003);
        }
        JsonObject event = new JsonObject();
        event.addProperty("id", nextId++);
        event.add("picture", photoUrls(null));
        fillEvent(event, r);
        place.events.add(event);
        return event.get("id");
    }

    /**
     * An event has a start and an end, each "yyyy-MM-dd HH:mm:ss", as the app reads them.
     */
    private void fillEvent(JsonObject event, Request r) {
        String start = r.param("starttime");
        String end = r.param("endtime");
        for (String time : new String[]{start, end}) {
            if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                throw new ApiError(400, 1003);
            }
        }
        event.addProperty("title", r.param("title"));
        event.addProperty("content", r.optional("content", ""));
        event.addProperty("price", r.optionalInt("price"));
        event.addProperty("starttime", start);
        event.addProperty("endtime", end);
        if (r.files.containsKey("eventpicture")) {
            event.add("picture", photoUrls(r.file("eventpicture")));
        }
    }

    // ══════════════════════════ Orders and notifications ══════════════════════════

    private JsonArray ordersPage(Request r, Predicate<Integer> status) {
        Place place = ownPlace(r);
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject order : newestFirst(place.orders, "date_of_order")) {
            if (status.test(order.get("status").getAsInt())) {
                selected.add(orderJson(place, order));
            }
        }
        return page(selected, Math.max(0, r.intParam("skip")));
    }

    /**
     * Line and order totals follow from the stored lines; the customer from the customer list.
     */
    private JsonObject orderJson(Place place, JsonObject order) {
        JsonObject answer = pick(order, "orderid", "date_of_order", "status", "phone", "address", "description");
        JsonObject customer = customers.get(order.get("customerid").getAsInt());
        JsonObject user = pick(customer, "id", "firstname", "lastname");
        user.add("profilephoto", photoUrls(null));
        user.add("cover", photoUrls(null));
        answer.add("user", user);
        JsonArray details = new JsonArray();
        long total = 0;
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            long price = line.get("price").getAsLong();
            int qty = line.get("qty").getAsInt();
            JsonObject detail = new JsonObject();
            detail.addProperty("foodid", line.get("foodid").getAsInt());
            JsonObject food = new JsonObject();
            food.addProperty("name", line.get("name").getAsString());
            detail.add("food_details", food);
            detail.addProperty("price", price);
            detail.addProperty("total_price", price * qty);
            detail.addProperty("qty", qty);
            detail.addProperty("size", line.get("size").getAsInt());
            details.add(detail);
            total += price * qty;
        }
        answer.add("details", details);
        answer.addProperty("totalamount", total);
        return answer;
    }

    /**
     * The printable invoice of one order: the place, the customer, each line and the total, all
     * from the order as getOrderDetails serves it.
     */
    private String invoiceHtml(Place place, JsonObject order) {
        JsonObject user = order.getAsJsonObject("user");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"></head><body>")
                .append("<h2>").append(escapeHtml(place.info.get("name").getAsString())).append("</h2>")
                .append("<p>Invoice ").append(escapeHtml(order.get("orderid").getAsString()))
                .append("<br>").append(escapeHtml(order.get("date_of_order").getAsString())).append("</p>")
                .append("<p>").append(escapeHtml(user.get("firstname").getAsString() + " " + user.get("lastname").getAsString()))
                .append("<br>").append(escapeHtml(order.get("address").getAsString()))
                .append("<br>").append(escapeHtml(order.get("phone").getAsString())).append("</p>")
                .append("<table><tr><th>Item</th><th>Size</th><th>Qty</th><th>Price</th><th>Total</th></tr>");
        for (JsonElement element : order.getAsJsonArray("details")) {
            JsonObject line = element.getAsJsonObject();
            html.append("<tr><td>").append(escapeHtml(line.getAsJsonObject("food_details").get("name").getAsString()))
                    .append("</td><td>").append(line.get("size").getAsInt())
                    .append("</td><td>").append(line.get("qty").getAsInt())
                    .append("</td><td>").append(line.get("price").getAsLong())
                    .append("</td><td>").append(line.get("total_price").getAsLong()).append("</td></tr>");
        }
        html.append("</table><p><b>Total: ").append(order.get("totalamount").getAsLong()).append("</b></p>");
        String description = order.get("description").getAsString();
        if (!description.isEmpty()) {
            html.append("<p>").append(escapeHtml(description)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private JsonObject requireOrder(Place place, String orderId) {
        for (JsonObject order : place.orders) {
            if (order.get("orderid").getAsString().equals(orderId)) {
                return order;
            }
        }
        throw new ApiError(404, 1300);
    }

    private JsonObject requirePendingOrder(Place place, String orderId) {
        JsonObject order = requireOrder(place, orderId);
        int status = order.get("status").getAsInt();
        if (status != 0 && status != 1) {
            throw new ApiError(409, 1301);
        }
        return order;
    }

    /**
     * Orders taken on the device: each line's price is its line total at the menu's price for that
     * size. An order already stored under the same id is replaced: the app sends an order again
     * after an edit.
     */
    private JsonElement addOfflineOrders(Request r) {
        Place place = ownPlace(r);
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement element : r.jsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            String orderId = order.get("orderid").getAsString();
            JsonObject stored = new JsonObject();
            stored.addProperty("orderid", orderId);
            stored.addProperty("orderdate", format(new Date(order.get("time").getAsLong() * 1000L)));
            stored.addProperty("payment_method", asInt(order.get("payment_method")));
            stored.addProperty("description", order.has("description") ? order.get("description").getAsString() : "");
            JsonArray details = new JsonArray();
            for (JsonElement foodElement : order.getAsJsonArray("foods")) {
                JsonObject food = foodElement.getAsJsonObject();
                JsonObject item = requireById(place.items, asInt(food.get("itemid")));
                int size = asInt(food.get("size"));
                int qty = asInt(food.get("qty"));
                if (qty <= 0) {
                    throw new ApiError(400, 1003);
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("itemid", item.get("id").getAsInt());
                detail.addProperty("size", size);
                detail.addProperty("qty", qty);
                detail.addProperty("price", unitPrice(item, size) * qty);
                detail.add("item_details", pick(menuItemJson(place, item), "name", "photo", "type"));
                details.add(detail);
            }
            stored.add("order_details", details);
            received.add(stored);
        }
        for (JsonObject order : received) {
            place.offlineOrders.remove(findBy(place.offlineOrders, "orderid", order.get("orderid").getAsString()));
        }
        place.offlineOrders.addAll(received);
        return new JsonPrimitive(true);
    }

    private long unitPrice(JsonObject item, int size) {
        JsonArray prices = item.getAsJsonArray("prices");
        for (JsonElement price : prices) {
            if (price.getAsJsonObject().get("size").getAsInt() == size) {
                return price.getAsJsonObject().get("price").getAsLong();
            }
        }
        return prices.get(0).getAsJsonObject().get("price").getAsLong();
    }

    private JsonObject notificationJson(JsonObject notification) {
        JsonObject answer = pick(notification, "id", "creationDate", "isRead", "order_id");
        JsonObject customer = customers.get(notification.get("triggeredby").getAsInt());
        JsonObject triggeredBy = pick(customer, "id", "firstname", "lastname");
        triggeredBy.add("profilephoto", photoUrls(null));
        answer.add("triggered_by", triggeredBy);
        return answer;
    }

    // ══════════════════════════ Money ══════════════════════════

    /**
     * One row per order the place accepted (the statuses of admin.getAcceptedOrders), newest
     * first: what the customer paid, the platform's commission in percent and the place's fee,
     * the rest.
     */
    private List<JsonObject> accounting(Place place) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : newestFirst(place.orders, "date_of_order")) {
            int status = order.get("status").getAsInt();
            if (status != 2 && status != 4 && status != 6 && status != 7) {
                continue;
            }
            long amount = 0;
            for (JsonElement element : order.getAsJsonArray("items")) {
                JsonObject line = element.getAsJsonObject();
                amount += line.get("price").getAsLong() * line.get("qty").getAsInt();
            }
            JsonObject row = new JsonObject();
            row.addProperty("orderid", order.get("orderid").getAsString());
            row.addProperty("date", order.get("date_of_order").getAsString());
            row.addProperty("amount", String.valueOf(amount));
            row.addProperty("place_fee", amount - amount * COMMISSION_PERCENT / 100);
            row.addProperty("commission", COMMISSION_PERCENT);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Pays out the whole balance (the accounting fees minus what was paid out or is waiting) to
     * the account. A pending request refuses another (1500); so does one requested in the last
     * 30 days and not canceled (1501).
     */
    private JsonElement addWithdrawal(Request r) {
        Place place = ownPlace(r);
        int method = r.intParam("method");
        JsonObject bank = requireById(place.banks, r.intParam("accountid"));
        if (method != 1 && method != 2) {
            throw new ApiError(400, 1003);
        }
        for (JsonObject withdrawal : place.withdrawals) {
            if (withdrawal.get("status").getAsInt() == 1) {
                throw new ApiError(409, 1500);
            }
        }
        long thirtyDaysAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        long balance = 0;
        for (JsonObject entry : accounting(place)) {
            balance += entry.get("place_fee").getAsLong();
        }
        for (JsonObject withdrawal : place.withdrawals) {
            if (withdrawal.get("status").getAsInt() != 3) {
                balance -= withdrawal.get("amount").getAsLong();
                if (parse(withdrawal.get("request_date").getAsString()).getTime() > thirtyDaysAgo) {
                    throw new ApiError(409, 1501);
                }
            }
        }
        String destination = bank.get(method == 1 ? "card_number" : "shaba_number").getAsString();
        if (destination.isEmpty() || balance <= 0) {
            throw new ApiError(400, 1003);
        }
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("transaction_id", String.valueOf(nextId++));
        withdrawal.addProperty("destination", destination);
        withdrawal.addProperty("request_date", now());
        // Until it is paid, the transaction date is the request date.
        withdrawal.addProperty("transaction_date", now());
        withdrawal.addProperty("amount", balance);
        withdrawal.addProperty("method", method);
        withdrawal.addProperty("status", 1);
        place.withdrawals.add(withdrawal);
        return new JsonPrimitive(true);
    }

    // ══════════════════════════ Helpers ══════════════════════════

    private Place ownPlace(Request r) {
        Place place = places.get(r.account.placeid);
        if (place == null) {
            throw new ApiError(404, 1200);
        }
        return place;
    }

    private Place place(int placeId) {
        Place place = places.get(placeId);
        if (place == null) {
            throw new IllegalArgumentException("no place " + placeId);
        }
        return place;
    }

    private JsonObject requirePlan(int planId) {
        JsonObject plan = findById(plans, planId);
        if (plan == null) {
            throw new ApiError(400, 1003);
        }
        return plan;
    }

    private Account accountByMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** A mobile number: digits only, 10 to 15 of them. */
    private static String mobile(Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("\\d{10,15}")) {
            throw new ApiError(400, 1003);
        }
        return mobile;
    }

    private String newCode() {
        return String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    }

    private String newSecret() {
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private String mediaUrl(String name) {
        return "http://127.0.0.1:" + port() + "/media/" + name;
    }

    /**
     * Turns every picture value in the seed that is a bare file name (under a photo-size key or
     * "media") into its address on this server.
     */
    private void resolveMedia(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                resolveMedia(child);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                boolean picture = field.getKey().equals("media") || Arrays.asList(PHOTO_SIZES).contains(field.getKey());
                if (picture && value.isJsonPrimitive() && !value.getAsString().contains("://")) {
                    field.setValue(new JsonPrimitive(mediaUrl(value.getAsString())));
                } else {
                    resolveMedia(value);
                }
            }
        }
    }

    private String storeMedia(Upload upload) {
        String name = (nextId++) + "-" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        media.put(name, upload.bytes);
        return mediaUrl(name);
    }

    /**
     * The five sizes the app reads, all pointing at the stored file (or the placeholder).
     */
    private JsonObject photoUrls(Upload upload) {
        String url = upload == null ? mediaUrl("placeholder.png") : storeMedia(upload);
        JsonObject urls = new JsonObject();
        for (String size : PHOTO_SIZES) {
            urls.addProperty(size, url);
        }
        return urls;
    }

    private static JsonArray select(JsonArray array, Predicate<JsonObject> filter, String... keys) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : array) {
            if (filter.test(element.getAsJsonObject())) {
                answer.add(pick(element.getAsJsonObject(), keys));
            }
        }
        return answer;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject answer = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                answer.add(key, source.get(key).deepCopy());
            }
        }
        return answer;
    }

    private static JsonObject findById(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findBy(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findBy(List<JsonObject> list, String key, String value) {
        for (JsonObject item : list) {
            if (item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Not one of the place's own: 1003, since the codes have none for menus, offers or banks. */
    private static JsonObject requireById(List<JsonObject> list, int id) {
        for (JsonObject item : list) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        throw new ApiError(400, 1003);
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray answer = new JsonArray();
        for (JsonObject item : list) {
            answer.add(item.deepCopy());
        }
        return answer;
    }

    private static JsonArray page(List<JsonObject> list, int skip) {
        return toArray(list.subList(Math.min(skip, list.size()), Math.min(skip + PAGE_SIZE, list.size())));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String key) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> {
            JsonPrimitive first = a.getAsJsonPrimitive(key);
            JsonPrimitive second = b.getAsJsonPrimitive(key);
            // Epoch seconds compare as numbers, "yyyy-MM-dd HH:mm:ss" dates as text.
            return first.isNumber() && second.isNumber()
                    ? Long.compare(second.getAsLong(), first.getAsLong())
                    : second.getAsString().compareTo(first.getAsString());
        });
        return sorted;
    }

    private static int asInt(JsonElement element) {
        try {
            return element.getAsInt();
        } catch (RuntimeException e) {
            throw new ApiError(400, 1003);
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 1003);
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 1003);
        }
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    }

    private static String format(Date date) {
        return dateFormat().format(date);
    }

    private static String now() {
        return format(new Date());
    }

    private static Date parse(String date) {
        try {
            return dateFormat().parse(date);
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in state: " + date, e);
        }
    }

    // ══════════════════════════ State and request types ══════════════════════════

    private interface Handler {
        JsonElement handle(Request request);
    }

    private interface PageHandler {
        String handle(Request request);
    }

    /** Answers through handler with the JSON envelope, or through page with HTML. */
    private static final class Route {
        final String verb;
        final boolean auth;
        final Handler handler;
        final PageHandler page;

        Route(String verb, boolean auth, Handler handler, PageHandler page) {
            this.verb = verb;
            this.auth = auth;
            this.handler = handler;
            this.page = page;
        }
    }

    /** An answer with an HTTP status of 400 or more and {"error":true,"errorcode":code}. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code) {
            super("error " + code, null, false, false);
            this.status = status;
            this.code = code;
        }
    }

    /** Field names as in seed.json. */
    private static final class Account {
        int id;
        String mobile;
        String password;
        String firstname;
        String lastname;
        String email = "";
        int placeid;
        transient Set<String> sessions = new HashSet<>();
        transient JsonObject device;
    }

    private static final class Registration {
        String code;
        String userToken;
    }

    private static final class Place {
        int id;
        int ownerId;
        int planId = FREE_PLAN;
        int placeType;
        int stateId;
        int cityId;
        /** The stored base-information fields (all but id, planid, plan_title and the quotas). */
        JsonObject info = new JsonObject();
        final List<JsonObject> folders = new ArrayList<>();
        final List<JsonObject> items = new ArrayList<>();
        final List<JsonObject> offers = new ArrayList<>();
        final List<JsonObject> events = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> offlineOrders = new ArrayList<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> banks = new ArrayList<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final List<JsonObject> documents = new ArrayList<>();

        /**
         * A seed place never carries a plan: it starts on the free plan like every other.
         */
        static Place fromSeed(JsonObject seed) {
            Place place = new Place();
            place.id = seed.get("id").getAsInt();
            place.ownerId = seed.get("ownerid").getAsInt();
            place.placeType = seed.get("placetype").getAsInt();
            place.stateId = seed.get("stateid").getAsInt();
            place.cityId = seed.get("cityid").getAsInt();
            place.info = seed.getAsJsonObject("info").deepCopy();
            for (String name : new String[]{"folders", "items", "offers", "events", "orders", "offlineorders",
                    "notifications", "messages", "banks", "withdrawals", "documents"}) {
                if (seed.has(name)) {
                    for (JsonElement element : seed.getAsJsonArray(name)) {
                        place.list(name).add(element.getAsJsonObject().deepCopy());
                    }
                }
            }
            return place;
        }

        List<JsonObject> list(String name) {
            switch (name) {
                case "folders": return folders;
                case "items": return items;
                case "offers": return offers;
                case "events": return events;
                case "orders": return orders;
                case "offlineorders": return offlineOrders;
                case "notifications": return notifications;
                case "messages": return messages;
                case "banks": return banks;
                case "withdrawals": return withdrawals;
                case "documents": return documents;
                default: throw new IllegalArgumentException("no list " + name);
            }
        }
    }

    private static final class Upload {
        String filename;
        byte[] bytes;
    }

    /**
     * Parameters from the query (GET), a url-encoded form or a multipart form (POST).
     */
    private static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        Account account;
        String securityCode;

        static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request();
            request.securityCode = exchange.getRequestHeaders().getFirst("securitycode");
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                request.readUrlEncoded(query);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                request.readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                request.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
            return request;
        }

        private void readUrlEncoded(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void readMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length;
                if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                    break;
                }
                partStart += 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                // The content ends with the CRLF before the next delimiter.
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = headerValue(headers, "name");
                String filename = headerValue(headers, "filename");
                if (filename != null) {
                    Upload upload = new Upload();
                    upload.filename = filename.isEmpty() ? "upload" : filename;
                    upload.bytes = content;
                    files.put(name, upload);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String headerValue(String headers, String key) {
            Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }

        /** A required, non-empty parameter; 1003 when missing. */
        String param(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(400, 1003);
            }
            return value.trim();
        }

        String optional(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value.trim();
        }

        int intParam(String name) {
            return parseInt(param(name));
        }

        /** An empty or missing number reads as 0. */
        int optionalInt(String name) {
            String value = optional(name, "");
            return value.isEmpty() ? 0 : parseInt(value);
        }

        JsonArray jsonArray(String name) {
            try {
                return JsonParser.parseString(param(name)).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiError(400, 1003);
            }
        }

        /** A required file; 1004 (image not found) when missing. */
        Upload file(String name) {
            Upload upload = files.get(name);
            if (upload == null || upload.bytes.length == 0) {
                throw new ApiError(400, 1004);
            }
            return upload;
        }
    }
}
