/*
 * Answers the app's API calls from an in-memory copy of seed JSON: the constructor turns day
 * offsets into yyyy-MM-dd dates counted from today's midnight, collects image paths, builds
 * monthly bus fares, and lays out a bus path of three interpolated points per route leg. handle is
 * synchronized and sends each path to one method; every path except login must carry a known
 * api_key and the customer's id. Those methods read and change the shared lists and maps, so
 * answers reflect earlier calls. Each answer carries result and message, a JSONException becomes a
 * failed answer, and an unknown path gives null.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the school-bus server's API (the part of https://app.brand-one.example/api/... that the
 * app calls). Its data is stubs/backend/seed.json, whose day offsets become dates when the data is
 * loaded; every answer is computed from that data and from what the app sent before (leaves, marks,
 * messages, shared points, payments...). Requests are the JSON the app posts; answers carry
 * {@code result} (boolean) and {@code message}, plus the keys each calling screen reads.
 */
final class Api {
    private static final String[] WEEKDAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    /** The leave statuses in each language the app offers, its code first. */
    private static final String[][] LEAVE_STATUSES = {{"en", "Pending", "Approved", "Rejected", "Cancelled"},
            {"es", "Pendiente", "Aprobada", "Rechazada", "Cancelada"}, {"fr", "En attente", "Approuvée", "Refusée", "Annulée"},
            {"pt", "Pendente", "Aprovada", "Rejeitada", "Cancelada"}, {"ar", "قيد الانتظار", "موافق عليها", "مرفوضة", "ملغاة"}};

    private final JSONObject customer;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> schools = new LinkedHashMap<>();
    private final Map<String, JSONObject> routes = new LinkedHashMap<>();
    private final List<JSONObject> students, leaves, messages, announcements, notifications, cards,
            recharges, purchases, registered, holidays, vacations, events;
    private final List<JSONObject> fares = new ArrayList<>();
    private final JSONObject vehicle;
    private final String runningRoute;
    private final Calendar today = midnight(Calendar.getInstance());
    private final String academicStart, academicEnd;
    private final List<Integer> weekend = new ArrayList<>();
    private final List<double[]> busPath = new ArrayList<>();
    private int busStep;
    private int nextId = 1000;
    /** api_key of each login -> user_id. */
    final Map<String, String> sessions = new HashMap<>();
    /** "student_id|yyyy-MM-dd" -> attendance status flag the parent marked ("1" left home, "4" reached home). */
    private final Map<String, String> marks = new HashMap<>();
    /** "student_id|pickup" or "student_id|drop" -> point the parent asked for (relocation or shared location). */
    private final Map<String, JSONObject> requested = new LinkedHashMap<>();
    /** Photos the app uploaded, by path under the base URL; BackendServer serves them. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Image paths the seed data names (its .png/.jpg values); BackendServer serves a placeholder for each. */
    final Set<String> images = new HashSet<>();

    Api(JSONObject seed) throws JSONException {
        addImages(seed);
        customer = seed.getJSONObject("customer");
        for (JSONObject u : list(seed, "users")) users.put(u.getString("user_id"), u);
        for (JSONObject s : list(seed, "schools")) schools.put(s.getString("school_id"), s);
        for (JSONObject r : list(seed, "routes")) routes.put(r.getString("route_id"), r);
        vehicle = seed.getJSONObject("vehicle");
        runningRoute = seed.getString("running_route");
        students = list(seed, "students");
        JSONArray months = customer.getJSONArray("academic_year_months");
        Calendar c = (Calendar) today.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months.getInt(0));
        academicStart = format(c);
        c.add(Calendar.MONTH, months.getInt(1) - months.getInt(0) + 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        academicEnd = format(c);
        JSONArray w = customer.getJSONArray("weekend_days_after_today");
        for (int i = 0; i < w.length(); i++) weekend.add(shift(w.getInt(i)).get(Calendar.DAY_OF_WEEK));
        holidays = dated(list(seed, "holidays"), "day", "date");
        vacations = dated(dated(list(seed, "vacations"), "from", "from_date"), "to", "to_date");
        events = dated(dated(list(seed, "school_events"), "from", "from_date"), "to", "to_date");
        leaves = dated(dated(dated(list(seed, "leaves"), "from", "from_date"), "to", "to_date"), "apply", "apply_date");
        messages = dated(list(seed, "messages"), "day", "date");
        announcements = dated(list(seed, "announcements"), "day", "date");
        notifications = dated(list(seed, "notifications"), "day", "date");
        for (JSONObject n : notifications) n.put("link", fillDays(n.getString("link")));
        cards = list(seed, "id_cards");
        for (JSONObject card : cards) dated(list(card, "log"), "day", "date");
        JSONObject wallet = seed.getJSONObject("wallet");
        recharges = dated(list(wallet, "recharges"), "day", "date");
        purchases = dated(list(wallet, "purchases"), "day", "date");
        registered = list(seed, "registered_students");
        for (JSONObject s : students) {
            for (int i = 0; i < s.getJSONArray("absent_days").length(); i++) {
                s.getJSONArray("absent_days").put(i, day(s.getJSONArray("absent_days").getInt(i)));
            }
            if (s.has("busfare_amount")) addFares(s);
        }
        JSONObject run = routes.get(runningRoute);
        List<JSONObject> points = routePoints(run);
        for (int i = 0; i + 1 < points.size(); i++) {
            for (int k = 0; k < 3; k++) {
                double t = k / 3.0;
                JSONObject a = points.get(i), b = points.get(i + 1);
                busPath.add(new double[]{round(a.getDouble("lat") + t * (b.getDouble("lat") - a.getDouble("lat"))),
                        round(a.getDouble("lng") + t * (b.getDouble("lng") - a.getDouble("lng")))});
            }
        }
        JSONObject end = points.get(points.size() - 1);
        busPath.add(new double[]{end.getDouble("lat"), end.getDouble("lng")});
    }

    private void addImages(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            for (Iterator<String> k = ((JSONObject) value).keys(); k.hasNext(); ) addImages(((JSONObject) value).get(k.next()));
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) addImages(((JSONArray) value).get(i));
        } else if (value instanceof String && ((String) value).matches("(?i).+\\.(png|jpe?g)")) {
            images.add((String) value);
        }
    }

    /** Answers one API call, or null when the path is no endpoint of this server. */
    synchronized JSONObject handle(String path, JSONObject q) throws JSONException {
        try {
            return answer(path, q);
        } catch (JSONException e) {
            return fail("Invalid request: " + e.getMessage());
        }
    }

    private JSONObject answer(String path, JSONObject q) throws JSONException {
        if (path.equals("api/login/parent")) return login(q);
        String userId = sessions.get(q.optString("api_key"));
        if (userId == null || !customer.getString("customer_id").equals(q.optString("customer_id"))) {
            return fail("Invalid customer id or api key. Please log in again.");
        }
        switch (path) {
            case "api/academicyear/current": return academicYear();
            case "api/attendance/studentbus": return attendance(userId, q);
            case "api/attendance/attendancestatus": return markAttendance(userId, q);
            case "api/attendance/daily_location": return dailyLocation(userId, q);
            case "api/track/running": return trackRunning(userId, q);
            case "api/route/based_students": return route(userId, q);
            case "api/pickpoint/switch": return switchStop(userId, q);
            case "api/pickpoint/relocation_request": return requestPoint(userId, q, false);
            case "api/route/sharelocation": return requestPoint(userId, q, true);
            case "api/leave/apply": return applyLeave(userId, q);
            case "api/leave/list": return leaveList(userId, q);
            case "api/leave/cancel": return cancelLeave(userId, q);
            case "api/busfare/busfare": return busfare(userId, q);
            case "api/busfare/braintreepayment": return pay(userId, q);
            case "api/busfare/savetransaction": return saveTransaction(userId, q);
            case "api/message/list": return threads(userId);
            case "api/teacher/list": return teachers();
            case "api/message/new": return newThread(userId, q);
            case "api/message/detail": return thread(userId, q);
            case "api/message/reply": return reply(userId, q);
            case "api/announcement/latest": return announcements(q);
            case "api/notification/user_history": return notifications();
            case "api/student/studentlist": return kids(userId);
            case "api/user/view": return profile(userId);
            case "api/student/mobileupdate": return updateKid(userId, q);
            case "api/student/register/list": return registeredList(userId);
            case "api/school/list_private_school": return schoolList();
            case "api/student/register": return register(userId, q);
            case "api/student/register/view": return registeredView(userId, q);
            case "api/tagvendor/newrequest": return cardRequest(userId, q);
            case "api/tagvendor/studentcardlog": return cardLog(userId, q);
            case "api/wallet/balance_by_parent": return balances(userId);
            case "api/wallet/recharge_by_student": return walletRecharges(userId, q);
            case "api/wallet/transaction_by_student": return walletPurchases(userId, q);
            default: return null;
        }
    }

    // ---- login and session --------------------------------------------------------------------

    /**
     * Request: {"username": "...", "password": "..."}. Answer on success:
     * {"result": true, "message": "...", "data": {"customer_id", "api_key", "user_id", "customer_username",
     * "logo_parent_app", "logo_trip_start_point", "logo_trip_end_point", "transportation_type",
     * "pick_point_switch", "pick_point_move", "layout_value" (int), "user_name",
     * "students": [{"student_id", "admission_num", "student_name", "student_profilepicture",
     * "student_class", "school_id", "school_name"}]}};
     * otherwise {"result": false, "message": "Invalid username or password"}. Each login gets a new api_key.
     */
    private JSONObject login(JSONObject q) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.optString("username").equals(q.optString("username")) && !q.optString("username").isEmpty()
                    && u.optString("password").equals(q.optString("password"))) {
                String key = UUID.randomUUID().toString().replace("-", "");
                sessions.put(key, u.getString("user_id"));
                JSONObject data = obj("customer_id", customer.get("customer_id"), "api_key", key,
                        "user_id", u.get("user_id"), "customer_username", customer.get("name"),
                        "user_name", u.getString("name") + " " + u.getString("last_name"));
                for (String k : new String[]{"logo_parent_app", "logo_trip_start_point", "logo_trip_end_point",
                        "transportation_type", "pick_point_switch", "pick_point_move", "layout_value"}) {
                    data.put(k, customer.get(k));
                }
                JSONArray kids = new JSONArray();
                for (JSONObject s : children(u.getString("user_id"))) {
                    kids.put(obj("student_id", s.get("student_id"), "admission_num", s.get("admission_num"),
                            "student_name", s.get("name"), "student_profilepicture", s.get("photo"),
                            "student_class", s.get("class"), "school_id", s.get("school_id"), "school_name", school(s).get("name")));
                }
                data.put("students", kids);
                return ok("Login successful").put("data", data);
            }
        }
        return fail("Invalid username or password");
    }

    private JSONObject academicYear() throws JSONException {
        return ok("Current academic year").put("academic_year_start_date", academicStart)
                .put("academic_year_end_date", academicEnd).put("access_rights", customer.get("access_rights"));
    }

    // ---- attendance ---------------------------------------------------------------------------

    /** The child's calendar month (the month of "date"): attendance with punches, holidays, vacations, leaves, events. */
    private JSONObject attendance(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidByAdmission(userId, q.optString("admission_num"));
        Calendar first = parse(q.optString("date"));
        if (s == null || first == null) return fail("Student or date not found");
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.MONTH, 1);
        last.add(Calendar.DAY_OF_MONTH, -1);
        String from = format(first), to = format(last);
        JSONObject r = ok("Attendance details");
        r.put("attendance_status_flag", flag(s.getString("student_id"), day(0)));
        JSONObject pickup = routes.get(s.optString("pickup_route")), drop = routes.get(s.optString("drop_route"));
        if (pickup != null || drop != null) {
            r.put("trip_start_time", obj("pickup", pickup == null ? "0" : pickup.getJSONObject("start").get("time"),
                    "drop", drop == null ? "0" : drop.getJSONObject("start").get("time")));
        } else {
            r.put("trip_start_time", new JSONArray());
        }
        StringBuilder names = new StringBuilder();
        for (int d : weekend) names.append(names.length() > 0 ? "," : "").append(WEEKDAYS[d - 1]);
        r.put("weekend_days", names.toString());
        JSONArray days = new JSONArray();
        for (Calendar c = (Calendar) first.clone(); !c.after(last); c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (present(s, format(c))) days.put(attendanceDay(s, format(c)));
        }
        r.put("attendance", days);
        JSONArray hs = new JSONArray();
        for (JSONObject h : holidays) {
            if (between(h.getString("date"), from, to)) hs.put(obj("holiday_name", h.get("name"), "holiday_date", h.get("date")));
        }
        r.put("holidays", hs);
        JSONArray vs = new JSONArray();
        for (JSONObject v : vacations) {
            if (overlaps(v, from, to)) {
                vs.put(obj("vacation_name", v.get("name"), "vacation_start_date", v.get("from_date"), "vacation_end_date", v.get("to_date")));
            }
        }
        r.put("vacation", vs);
        JSONArray ls = new JSONArray();
        for (JSONObject l : leaves) {
            if (l.getString("student_id").equals(s.getString("student_id")) && active(l) && overlaps(l, from, to)) ls.put(leaveJson(l, s));
        }
        r.put("leaves", ls);
        JSONArray es = new JSONArray();
        for (JSONObject e : events) {
            if (overlaps(e, from, to)) {
                es.put(obj("school_event_name", e.get("name"), "school_event_start_date", e.get("from_date"), "school_event_end_date", e.get("to_date")));
            }
        }
        r.put("school_evets", es);
        return r;
    }

    /** A day the child rode the bus: a school day up to today (once the bus reached the child's stop), not absent and not on leave. */
    private boolean present(JSONObject s, String date) throws JSONException {
        if (!s.has("pickup_route") || date.compareTo(day(0)) > 0 || date.compareTo(academicStart) < 0) return false;
        if (date.equals(day(0)) && new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date())
                .compareTo(stop(routes.get(s.getString("pickup_route")), s.getString("pickup_stop")).getString("time")) < 0) return false;
        if (weekend.contains(parse(date).get(Calendar.DAY_OF_WEEK))) return false;
        for (JSONObject h : holidays) if (h.getString("date").equals(date)) return false;
        for (JSONObject v : vacations) if (between(date, v.getString("from_date"), v.getString("to_date"))) return false;
        for (JSONObject l : leaves) {
            if (l.getString("student_id").equals(s.getString("student_id")) && active(l)
                    && between(date, l.getString("from_date"), l.getString("to_date"))) return false;
        }
        JSONArray absent = s.getJSONArray("absent_days");
        for (int i = 0; i < absent.length(); i++) if (absent.getString(i).equals(date)) return false;
        return true;
    }

    /** Punches of one day: boarding at the stop and leaving at school, then boarding at school and leaving at the stop; today's drop is still open. */
    private JSONObject attendanceDay(JSONObject s, String date) throws JSONException {
        int late = parse(date).get(Calendar.DAY_OF_MONTH) * 7 % 6;
        JSONObject pickup = routes.get(s.getString("pickup_route")), drop = routes.get(s.getString("drop_route"));
        JSONObject pickStop = stop(pickup, s.getString("pickup_stop")), dropStop = stop(drop, s.getString("drop_stop"));
        JSONObject d = obj("date", date, "pickup", punches(pickStop, pickup.getJSONObject("end"), late));
        d.put("drop", date.equals(day(0)) ? punches(null, null, 0) : punches(drop.getJSONObject("start"), dropStop, late));
        return d;
    }

    private JSONObject punches(JSONObject in, JSONObject out, int late) throws JSONException {
        JSONObject p = new JSONObject();
        for (String side : new String[]{"in", "out"}) {
            JSONObject at = side.equals("in") ? in : out;
            p.put("punch_" + side + "_time", at == null ? "" : addMinutes(at.getString("time"), late));
            p.put("punch_" + side + "_location", at == null ? "" : at.getString("name"));
            p.put("punch_" + side + "_latitude", at == null ? "" : at.get("lat"));
            p.put("punch_" + side + "_longitude", at == null ? "" : at.get("lng"));
        }
        return p;
    }

    private String flag(String studentId, String date) {
        String f = marks.get(studentId + "|" + date);
        return f == null ? "0" : f;
    }

    /** Request: student_id, date, status_flag 1 ("left from home") or 4 ("reached home"). */
    private JSONObject markAttendance(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("student_id"));
        String flag = q.optString("status_flag");
        if (s == null || parse(q.optString("date")) == null) return fail("Student or date not found");
        if (!flag.equals("1") && !flag.equals("4")) return fail("Unknown attendance status");
        marks.put(s.getString("student_id") + "|" + q.getString("date"), flag);
        return ok(flag.equals("1") ? "Marked: " + s.getString("name") + " left from home"
                : "Marked: " + s.getString("name") + " reached home");
    }

    /** The map of one day: school, the child's pickup and drop points and the day's punches. */
    private JSONObject dailyLocation(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("student_id"));
        if (s == null || !s.has("pickup_route")) return fail("No route is assigned to this student");
        JSONObject school = school(s);
        JSONObject pickStop = stop(routes.get(s.getString("pickup_route")), s.getString("pickup_stop"));
        JSONObject dropStop = stop(routes.get(s.getString("drop_route")), s.getString("drop_stop"));
        JSONArray days = new JSONArray();
        if (parse(q.optString("date")) != null && present(s, q.getString("date"))) days.put(attendanceDay(s, q.getString("date")));
        return ok(days.length() > 0 ? "Attendance locations" : "No attendance on this day")
                .put("school", obj("school_latitude", school.get("lat"), "school_longitude", school.get("lng"),
                        "school_name", school.get("name"), "customer_school_geofence", school.get("school_geofence"),
                        "customer_pickup_geofence", school.get("pickup_geofence")))
                .put("pickup_point", obj("pickup_point_latitude", pickStop.get("lat"), "pickup_point_longitude", pickStop.get("lng"),
                        "pickup_point_name", pickStop.get("name")))
                .put("drop_point", obj("pickup_point_latitude", dropStop.get("lat"), "pickup_point_longitude", dropStop.get("lng"),
                        "pickup_point_name", dropStop.get("name")))
                .put("attendance", days);
    }

    // ---- bus route and tracking ---------------------------------------------------------------

    /** The running trip of the child's bus; the bus moves one step along the route at every call. */
    private JSONObject trackRunning(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidByAdmission(userId, q.optString("admission_num"));
        if (s == null) return fail("Student not found");
        JSONObject run = routes.get(runningRoute);
        boolean pickup = run.getString("trip_type").equals("pickup");
        String stopId = s.optString(pickup ? "pickup_stop" : "drop_stop");
        if (!run.getString("route_id").equals(s.optString(pickup ? "pickup_route" : "drop_route"))) {
            return fail("No trip is running for " + s.getString("name") + " now");
        }
        double[] prev = busPath.get(busStep);
        busStep = (busStep + 1) % busPath.size();
        JSONObject bus = busPosition(prev);
        JSONObject list = obj("student_name", s.get("name"), "driver_name", vehicle.get("driver_name"),
                "driver_mobile", vehicle.get("driver_mobile"), "driver_image", vehicle.get("driver_image"),
                "estimated_time_display", "true", "trip_type", run.get("trip_type"),
                "direction", pickup ? "towards-school" : "towards-home", "vehicle_number", vehicle.get("vehicle_number"),
                "vehicle_registration_no", vehicle.get("registration_no"), "vehicle_model_no", vehicle.get("model_no"),
                "vehicle_type", vehicle.get("vehicle_type"), "imei", vehicle.get("imei"), "route_id", run.get("route_id"));
        for (String k : new String[]{"loc_current_time", "loc_current_date", "place", "latitude", "longitude", "heading_angle"}) {
            list.put(k, bus.get(k));
        }
        JSONArray points = new JSONArray();
        for (JSONObject p : list(run, "stops")) {
            points.put(obj("pickup_point_id", p.get("id"), "pickup_point_name", p.get("name"), "pickup_point", p.get("name"),
                    "pickup_point_latitude", p.get("lat"), "pickup_point_longitude", p.get("lng")));
        }
        JSONObject mine = stop(run, stopId);
        JSONObject r = ok("Trip is running").put("school", schoolArray(s)).put("list", list)
                .put("trip_start", tripPoint("trip_start", run.getJSONObject("start")))
                .put("trip_end", tripPoint("trip_end", run.getJSONObject("end")))
                .put("route_points", points)
                .put("source_point", obj("pickup_point", mine.get("name"),
                        "pickup_point_latitude", String.valueOf(mine.getDouble("lat")),
                        "pickup_point_longitude", String.valueOf(mine.getDouble("lng"))))
                .put("vehicle_current_position", new JSONArray().put(bus));
        JSONObject asked = requested.get(s.getString("student_id") + "|" + run.getString("trip_type"));
        if (asked != null) r.put("requested_point", latLng(asked));
        return r;
    }

    private JSONObject busPosition(double[] prev) throws JSONException {
        double[] at = busPath.get(busStep);
        String near = "";
        double best = Double.MAX_VALUE;
        for (JSONObject p : routePoints(routes.get(runningRoute))) {
            double d = BackendServer.metres(at[0], at[1], p.getDouble("lat"), p.getDouble("lng"));
            if (d < best) {
                best = d;
                near = p.getString("name");
            }
        }
        double heading = Math.toDegrees(Math.atan2(at[1] - prev[1], at[0] - prev[0]));
        return obj("loc_current_time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()),
                "loc_current_date", day(0), "place", "Near " + near, "latitude", at[0], "longitude", at[1],
                "heading_angle", String.valueOf(Math.round((heading + 360) % 360)));
    }

    /**
     * The child's routes: "pickup"/"drop" (the child's stop, crew and bus), "pickup_route_points"/"drop_route_points",
     * "school", "trip_start", "trip_end". A child without a route gets result false with the points the parent shared
     * ("requested_points") and "settings_share_location_parent".
     */
    private JSONObject route(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidByAdmission(userId, q.optString("admission_num"));
        if (s == null) return fail("Student not found");
        if (!s.has("pickup_route") && !s.has("drop_route")) {
            JSONArray shared = new JSONArray();
            for (String trip : new String[]{"pickup", "drop"}) {
                JSONObject p = requested.get(s.getString("student_id") + "|" + trip);
                if (p != null) {
                    shared.put(obj("routing_triptype", trip, "routing_latitude", p.get("latitude"), "routing_longitude", p.get("longitude")));
                }
            }
            return fail("No route is assigned to " + s.getString("name") + " yet")
                    .put("settings_share_location_parent", customer.get("settings_share_location_parent"))
                    .put("requested_points", shared);
        }
        JSONObject r = ok("Route details").put("school", schoolArray(s));
        JSONObject busAt = busPosition(busPath.get(busStep));
        for (String trip : new String[]{"pickup", "drop"}) {
            JSONObject route = routes.get(s.optString(trip + "_route"));
            if (route == null) continue;
            JSONObject mine = stop(route, s.getString(trip + "_stop"));
            JSONObject info = obj("route_id", route.get("route_id"), "route_name", route.get("name"),
                    "shift_name", route.get("shift_name"), "vehicle_number", vehicle.get("vehicle_number"),
                    "driver_name", vehicle.get("driver_name"), "driver_mobile", vehicle.get("driver_mobile"),
                    "helper_name", vehicle.get("helper_name"), "helper_mobile", vehicle.get("helper_mobile"),
                    "pickup_point", mine.get("name"), "pickup_point_id", mine.get("id"), "pickup_time", mine.get("time"),
                    "pickup_point_latitude", String.valueOf(mine.getDouble("lat")),
                    "pickup_point_longitude", String.valueOf(mine.getDouble("lng")));
            for (String k : new String[]{"loc_current_time", "loc_current_date", "place", "latitude", "longitude"}) {
                info.put(k, busAt.get(k));
            }
            JSONObject asked = requested.get(s.getString("student_id") + "|" + trip);
            if (asked != null) info.put("requested_points", latLng(asked));
            r.put(trip, info);
            JSONArray points = new JSONArray();
            for (JSONObject p : list(route, "stops")) {
                points.put(obj("pickup_point_id", p.get("id"), "pickup_point", p.get("name"), "pickup_time", p.get("time"),
                        "pickup_point_latitude", p.get("lat"), "pickup_point_longitude", p.get("lng")));
            }
            r.put(trip + "_route_points", points);
        }
        JSONObject first = routes.get(s.has("pickup_route") ? s.getString("pickup_route") : s.getString("drop_route"));
        JSONObject last = routes.get(s.has("drop_route") ? s.getString("drop_route") : s.getString("pickup_route"));
        return r.put("trip_start", tripPoint("trip_start", first.getJSONObject("start")))
                .put("trip_end", tripPoint("trip_end", last.getJSONObject("end")));
    }

    /** Request: admission_num, pickup_point_id, and trip_type "drop" for the drop route (else the pickup route). */
    private JSONObject switchStop(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidByAdmission(userId, q.optString("admission_num"));
        String trip = q.optString("trip_type").equals("drop") ? "drop" : "pickup";
        if (!"1".equals(customer.getString("pick_point_switch"))) return fail("Changing the stop is not allowed");
        if (s == null || !s.has(trip + "_route")) return fail("No " + trip + " route is assigned to this student");
        JSONObject to = stop(routes.get(s.getString(trip + "_route")), q.optString("pickup_point_id"));
        if (to == null) return fail("This stop is not on the student's route");
        s.put(trip + "_stop", to.getString("id"));
        return ok("The " + trip + " stop of " + s.getString("name") + " is now " + to.getString("name"));
    }

    /**
     * Relocation request (a stop on the child's route moved on the map; trip_type "drop" or pickup) or shared
     * location (a child without a route; trip_type pickup, drop or both). Request: admission_num, latitude, longitude.
     */
    private JSONObject requestPoint(String userId, JSONObject q, boolean share) throws JSONException {
        JSONObject s = kidByAdmission(userId, q.optString("admission_num"));
        String type = q.optString("trip_type").isEmpty() && !share ? "pickup" : q.optString("trip_type");
        if (s == null) return fail("Student not found");
        if (!q.has("latitude") || !q.has("longitude")) return fail("Location missing");
        if (!share && !"1".equals(customer.getString("pick_point_move"))) return fail("Moving the stop is not allowed");
        if (!type.equals("pickup") && !type.equals("drop") && !type.equals("both")) return fail("Choose pickup, drop or both");
        List<String> trips = type.equals("both") ? Arrays.asList("pickup", "drop") : Collections.singletonList(type);
        for (String trip : trips) {
            if (!share && !s.has(trip + "_route")) return fail("No " + trip + " route is assigned to this student");
            requested.put(s.getString("student_id") + "|" + trip,
                    obj("latitude", q.getDouble("latitude"), "longitude", q.getDouble("longitude")));
        }
        return ok(share ? "Your location was shared with the transport office" : "Your request to move the stop was sent");
    }

    // ---- leave --------------------------------------------------------------------------------

    /** Request: admission_num, leave_from_date, leave_to_date (yyyy-MM-dd), leave_no_of_days, leave_reason, leave_type, leave_mode. */
    private JSONObject applyLeave(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidByAdmission(userId, q.optString("admission_num"));
        String from = q.optString("leave_from_date"), to = q.optString("leave_to_date");
        if (s == null) return fail("Student not found");
        if (parse(from) == null || parse(to) == null || to.compareTo(from) < 0) return fail("Please choose valid leave dates");
        if (q.optString("leave_reason").trim().isEmpty()) return fail("Please enter a reason");
        leaves.add(obj("leave_id", String.valueOf(++nextId), "student_id", s.get("student_id"), "from_date", from, "to_date", to,
                "apply_date", day(0), "days", q.optString("leave_no_of_days"), "reason", q.getString("leave_reason"),
                "type", q.optString("leave_type", "full-day"), "mode", q.optString("leave_mode", "schooling-transportation"),
                "status", "Pending"));
        return ok("Leave applied for " + s.getString("name"));
    }

    /** Request: student_id, leave_start_date, leave_end_date; answers the child's leaves that touch that range. */
    private JSONObject leaveList(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("student_id"));
        if (s == null) return fail("Student not found");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject l : leaves) {
            if (l.getString("student_id").equals(s.getString("student_id"))
                    && overlaps(l, q.optString("leave_start_date"), q.optString("leave_end_date"))) found.add(l);
        }
        if (found.isEmpty()) return fail("No leave found for this month");
        sort(found, "from_date", false);
        JSONArray list = new JSONArray();
        for (JSONObject l : found) list.put(leaveJson(l, s).put("leave_status", status(l, q.optString("language"))));
        return ok("Leave details").put("list", list);
    }

    private JSONObject leaveJson(JSONObject l, JSONObject s) throws JSONException {
        return obj("leave_id", l.get("leave_id"), "leave_student_id", l.get("student_id"), "leave_from_date", l.get("from_date"),
                "leave_to_date", l.get("to_date"), "leave_apply_date", l.get("apply_date"), "leave_no_of_days", l.get("days"),
                "leave_reason", l.get("reason"), "leave_type", l.get("type"), "leave_mode", l.get("mode"),
                "leave_status", l.get("status"), "student_name", s.get("name"), "profile_pic", s.get("photo"),
                "student_class", s.get("class"), "student_admission_num", s.get("admission_num"));
    }

    /** A leave's status in the request's language: the app compares it with its own "pending" and "approved" texts. */
    private static String status(JSONObject leave, String language) throws JSONException {
        int i = Arrays.asList(LEAVE_STATUSES[0]).indexOf(leave.getString("status"));
        for (String[] names : LEAVE_STATUSES) {
            if (i > 0 && names[0].equals(language)) return names[i];
        }
        return leave.getString("status");
    }

    /** Request: leave_id. Pending or approved leaves that have not started can be cancelled. */
    private JSONObject cancelLeave(String userId, JSONObject q) throws JSONException {
        for (JSONObject l : leaves) {
            if (l.getString("leave_id").equals(q.optString("leave_id")) && kidById(userId, l.getString("student_id")) != null) {
                if (!active(l) || l.getString("from_date").compareTo(day(0)) < 0) return fail("This leave can no longer be cancelled");
                l.put("status", "Cancelled");
                return ok("Leave cancelled");
            }
        }
        return fail("Leave not found");
    }

    private static boolean active(JSONObject leave) throws JSONException {
        return leave.getString("status").equals("Pending") || leave.getString("status").equals("Approved");
    }

    // ---- bus fare -----------------------------------------------------------------------------

    /** One fare a month of the academic year up to this month; the months listed in busfare_unpaid_months are due. */
    private void addFares(JSONObject s) throws JSONException {
        Calendar c = parse(academicStart);
        List<Integer> unpaid = new ArrayList<>();
        for (int i = 0; i < s.getJSONArray("busfare_unpaid_months").length(); i++) unpaid.add(s.getJSONArray("busfare_unpaid_months").getInt(i));
        int offset = (c.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        for (; offset <= 0; offset++, c.add(Calendar.MONTH, 1)) {
            String ym = new SimpleDateFormat("yyyyMM", Locale.US).format(c.getTime());
            Calendar due = (Calendar) c.clone();
            due.set(Calendar.DAY_OF_MONTH, 10);
            JSONObject fare = obj("busfare_id", s.getString("student_id") + "-" + ym, "student_id", s.get("student_id"),
                    "month", new SimpleDateFormat("MMMM yyyy", Locale.US).format(c.getTime()), "amount", s.get("busfare_amount"),
                    "invoice", "INV-" + s.getString("student_id") + "-" + ym, "due_date", format(due));
            if (!unpaid.contains(offset)) {
                Calendar paid = (Calendar) c.clone();
                paid.set(Calendar.DAY_OF_MONTH, 5);
                fare.put("paid_date", format(paid)).put("mode", offset % 2 == 0 ? "Cash" : "Card");
            }
            fares.add(fare);
        }
    }

    /** Request: admission_num (array). Answers, in that order, each child that has a bus fare. */
    private JSONObject busfare(String userId, JSONObject q) throws JSONException {
        JSONArray asked = q.optJSONArray("admission_num");
        JSONArray list = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject s = kidByAdmission(userId, asked.optString(i));
            if (s == null || !s.has("busfare_amount")) continue;
            JSONObject route = routes.get(s.getString("pickup_route"));
            JSONArray paid = new JSONArray(), due = new JSONArray();
            for (JSONObject f : fares) {
                if (!f.getString("student_id").equals(s.getString("student_id"))) continue;
                if (f.has("paid_date")) {
                    paid.put(obj("busfare_amount", f.get("amount"), "busfare_date", f.get("paid_date"), "busfare_month", f.get("month"),
                            "busfare_payment_mode", f.get("mode"), "busfare_invoice_no", f.get("invoice")));
                } else {
                    due.put(obj("busfare_amount", f.get("amount"), "busfare_date", f.get("due_date"), "busfare_month", f.get("month"),
                            "busfare_invoice_no", f.get("invoice"), "busfare_id", f.get("busfare_id")));
                }
            }
            list.put(obj("admission_number", s.get("admission_num"), "student_id", s.get("student_id"),
                    "pickup_points", new JSONArray().put(obj("route_name", route.get("name"),
                            "name", stop(route, s.getString("pickup_stop")).get("name"), "busfare_amount", s.get("busfare_amount"))),
                    "payment_details", paid, "dues", due,
                    "payment_method", obj("settings_payment_gateway", customer.get("settings_payment_gateway"),
                            "payment_gateway_tokenization_key", customer.get("payment_gateway_tokenization_key"))));
        }
        return list.length() == 0 ? fail("No bus fare found") : ok("Bus fare details").put("list", list);
    }

    /**
     * Request: busfare_id, amount, busfare_invoice and payment_method_nonce (from the payment service). Only a call
     * with a nonce moves the due month to the paid ones; answers the gateway's "transaction_id".
     */
    private JSONObject pay(String userId, JSONObject q) throws JSONException {
        JSONObject f = fare(userId, q.optString("busfare_id"));
        if (f == null) return fail("Bus fare not found");
        if (f.has("paid_date")) return fail(f.getString("month") + " is already paid");
        if (q.optString("payment_method_nonce").trim().isEmpty()) return fail("Payment was not completed: no payment nonce");
        try {
            if (Math.abs(Double.parseDouble(q.optString("amount")) - Double.parseDouble(f.getString("amount"))) > 0.005) {
                return fail("The amount does not match the bus fare");
            }
        } catch (NumberFormatException e) {
            return fail("The amount does not match the bus fare");
        }
        String transaction = "bt" + (++nextId);
        f.put("paid_date", day(0)).put("mode", "Braintree").put("transaction_id", transaction);
        return ok("Payment of " + f.getString("amount") + " for " + f.getString("month") + " received").put("transaction_id", transaction);
    }

    /** Request: busfare_id, transaction_id (the one braintreepayment answered), which must match the fare's payment. */
    private JSONObject saveTransaction(String userId, JSONObject q) throws JSONException {
        JSONObject f = fare(userId, q.optString("busfare_id"));
        if (f == null || !q.optString("transaction_id").equals(f.optString("transaction_id", null))) return fail("Transaction not found");
        return ok("Transaction saved");
    }

    private JSONObject fare(String userId, String id) throws JSONException {
        for (JSONObject f : fares) {
            if (f.getString("busfare_id").equals(id) && kidById(userId, f.getString("student_id")) != null) return f;
        }
        return null;
    }

    // ---- messages -----------------------------------------------------------------------------

    /** Threads the user takes part in, latest activity first. Subjects and contents go out URL-encoded, as the app sends them. */
    private JSONObject threads(String userId) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getString("parent_id").equals("0") && (m.getString("from").equals(userId) || m.getString("to").equals(userId))) {
                mine.add(m);
            }
        }
        if (mine.isEmpty()) return fail("No messages");
        final Map<String, String> latest = new HashMap<>();
        for (JSONObject t : mine) latest.put(t.getString("message_id"), lastActivity(t.getString("message_id")));
        Collections.sort(mine, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return latest.get(b.optString("message_id")).compareTo(latest.get(a.optString("message_id")));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject t : mine) {
            JSONObject from = users.get(t.getString("from")), to = users.get(t.getString("to"));
            list.put(obj("message_id", t.get("message_id"), "message_from_id", t.get("from"), "message_to_id", t.get("to"),
                    "message_subject", BackendServer.urlEncode(t.getString("subject")),
                    "message_date_time", latest.get(t.getString("message_id")),
                    "sender_name", fullName(from), "receiver_name", fullName(to),
                    "sender_profile_pic", from.get("profile_pic"), "receiver_profile_pic", to.get("profile_pic")));
        }
        return ok("Messages").put("list", list);
    }

    private String lastActivity(String threadId) throws JSONException {
        String last = "";
        for (JSONObject m : messages) {
            if (m.getString("message_id").equals(threadId) || m.getString("parent_id").equals(threadId)) {
                String at = m.getString("date") + " " + m.getString("time");
                if (at.compareTo(last) > 0) last = at;
            }
        }
        return last;
    }

    private JSONObject teachers() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject u : users.values()) {
            if (u.getString("role").equals("parent")) continue;
            list.put(obj("user_id", u.get("user_id"), "name", u.get("name"), "user_last_name", u.get("last_name"),
                    "user_role", u.get("role"), "profile_image", u.get("profile_pic")));
        }
        return ok("Teachers").put("list", list);
    }

    /** Request: message_from_id (the user), message_to_id (a teacher), message_subject, message_content (URL-encoded). */
    private JSONObject newThread(String userId, JSONObject q) throws JSONException {
        String subject = BackendServer.urlDecode(q.optString("message_subject")).trim();
        String content = BackendServer.urlDecode(q.optString("message_content")).trim();
        JSONObject to = users.get(q.optString("message_to_id"));
        if (!userId.equals(q.optString("message_from_id")) || to == null || to.getString("role").equals("parent")) {
            return fail("Choose a teacher to write to").put("message_id", "");
        }
        if (subject.isEmpty() || content.isEmpty()) return fail("Subject and message are required").put("message_id", "");
        String id = String.valueOf(++nextId);
        messages.add(message(id, "0", userId, to.getString("user_id"), subject, content));
        return ok("Message sent").put("message_id", id);
    }

    /** Request: message_id (of the thread). Answers its messages, oldest first, and the other person's "details". */
    private JSONObject thread(String userId, JSONObject q) throws JSONException {
        JSONObject start = null;
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getString("message_id").equals(q.optString("message_id")) && m.getString("parent_id").equals("0")) start = m;
            if (m.getString("message_id").equals(q.optString("message_id")) || m.getString("parent_id").equals(q.optString("message_id"))) {
                in.add(m);
            }
        }
        if (start == null || (!start.getString("from").equals(userId) && !start.getString("to").equals(userId))) {
            return fail("Message not found");
        }
        Collections.sort(in, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return (a.optString("date") + a.optString("time")).compareTo(b.optString("date") + b.optString("time"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject m : in) {
            list.put(obj("message_id", m.get("message_id"), "message_from_id", m.get("from"), "message_to_id", m.get("to"),
                    "message_content", BackendServer.urlEncode(m.getString("content")),
                    "message_date_time", m.getString("date") + " " + m.getString("time")));
        }
        JSONObject other = users.get(start.getString(start.getString("from").equals(userId) ? "to" : "from"));
        return ok("Message details").put("list", list).put("details", obj("name", fullName(other),
                "profile_pic", other.get("profile_pic"), "message_subject", BackendServer.urlEncode(start.getString("subject"))));
    }

    /** Request: message_parent_id, message_from_id (the user), message_to_id, message_content (URL-encoded). */
    private JSONObject reply(String userId, JSONObject q) throws JSONException {
        String content = BackendServer.urlDecode(q.optString("message_content")).trim();
        JSONObject start = null;
        for (JSONObject m : messages) {
            if (m.getString("message_id").equals(q.optString("message_parent_id")) && m.getString("parent_id").equals("0")) start = m;
        }
        if (start == null || !userId.equals(q.optString("message_from_id"))
                || (!start.getString("from").equals(userId) && !start.getString("to").equals(userId))) {
            return fail("Message not found");
        }
        if (content.isEmpty()) return fail("Message is empty");
        String to = start.getString(start.getString("from").equals(userId) ? "to" : "from");
        messages.add(message(String.valueOf(++nextId), start.getString("message_id"), userId, to, "", content));
        return ok("Message sent");
    }

    private JSONObject message(String id, String parent, String from, String to, String subject, String content) throws JSONException {
        Date now = new Date();
        return obj("message_id", id, "parent_id", parent, "from", from, "to", to, "subject", subject, "content", content,
                "date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now),
                "time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
    }

    // ---- announcements and notifications --------------------------------------------------------

    /** Request: page (absent for the first). Ten a page, latest first; "next_page" is the next page or "false". */
    private JSONObject announcements(JSONObject q) throws JSONException {
        int page = Math.max(1, q.optInt("page", 1)), size = 10;
        List<JSONObject> all = new ArrayList<>(announcements);
        sort(all, "date", true);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JSONObject a = all.get(i);
            list.put(obj("announcement_id", a.get("id"), "announcement_type", a.get("type"), "announcement_content", a.get("content"),
                    "announcement_date", a.get("date"), "announcement_image", a.get("image")));
        }
        if (list.length() == 0) return fail("No announcement found").put("next_page", "false").put("list", list);
        return ok("Announcements").put("list", list).put("next_page", page * size < all.size() ? String.valueOf(page + 1) : "false");
    }

    /** The user's notifications, latest first; "notification_link" names the screen to open. */
    private JSONObject notifications() throws JSONException {
        List<JSONObject> all = new ArrayList<>(notifications);
        sort(all, "date", true);
        JSONArray list = new JSONArray();
        for (JSONObject n : all) {
            list.put(obj("notification_id", n.get("id"), "notification_date", n.get("date"), "notification_time", n.get("time"),
                    "notification_text", n.get("text"), "notification_type", n.get("type"), "notification_link", n.get("link")));
        }
        return ok("Notifications").put("list", list);
    }

    // ---- children and profile -----------------------------------------------------------------

    private JSONObject kids(String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject s : children(userId)) {
            JSONObject k = obj("student_id", s.get("student_id"), "student_name", s.get("name"), "student_admission_num", s.get("admission_num"),
                    "student_profilepicture", s.get("photo"), "student_session", s.getInt("session"), "student_gender", s.get("gender"),
                    "student_class", s.get("class"), "school_name", school(s).get("name"));
            for (String f : new String[]{"address", "landmark", "dob", "blood_group", "disability", "mifare_card_id", "father_name",
                    "father_mobile", "father_email", "mother_name", "mother_mobile", "mother_email", "guardian_name",
                    "guardian_mobile", "guardian_email"}) {
                k.put("student_" + f, s.get(f));
            }
            list.put(k);
        }
        return ok("Students").put("list", list).put("transportation_type", customer.get("transportation_type"))
                .put("pick_point_switch", customer.get("pick_point_switch")).put("pick_point_move", customer.get("pick_point_move"));
    }

    private JSONObject profile(String userId) throws JSONException {
        JSONObject u = users.get(userId);
        JSONObject p = obj("user_id", u.get("user_id"), "user_customer_id", customer.get("customer_id"), "user_name", u.get("name"),
                "user_last_name", u.get("last_name"), "user_role", u.get("role"), "user_status", "active",
                "user_profile_pic", u.get("profile_pic"), "user_joining_date", day(u.getInt("joining_day")),
                "user_email_verification", "1");
        for (String f : new String[]{"email", "mobile", "dob", "gender", "address", "city", "nationality", "internal_no"}) {
            p.put("user_" + f, u.get(f));
        }
        return ok("Profile").put("list", p);
    }

    /**
     * Request: student_id, student_name, student_gender (m/f/o), student_email, student_mobile (the parent's contact),
     * student_place, student_nationality, student_address, student_dob, photo_flag, student_profilepicture (base64
     * image, sent with photo_flag "A").
     */
    private JSONObject updateKid(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("student_id"));
        if (s == null) return fail("Student not found");
        if (q.optString("student_name").trim().isEmpty()) return fail("Name is required");
        s.put("name", q.getString("student_name").trim());
        String[][] fields = {{"student_gender", "gender"}, {"student_place", "landmark"}, {"student_address", "address"},
                {"student_dob", "dob"}, {"student_nationality", "nationality"}};
        for (String[] f : fields) if (q.has(f[0])) s.put(f[1], q.getString(f[0]));
        JSONObject parent = users.get(userId);
        if (!q.optString("student_email").isEmpty()) parent.put("email", q.getString("student_email"));
        if (!q.optString("student_mobile").isEmpty()) parent.put("mobile", q.getString("student_mobile"));
        if (!q.optString("student_profilepicture").isEmpty()) {
            try {
                byte[] photo = BackendServer.base64(q.getString("student_profilepicture"));
                String path = "uploads/students/" + s.getString("student_id") + "_" + (++nextId) + ".png";
                uploads.put(path, photo);
                s.put("photo", path);
            } catch (IllegalArgumentException e) {
                return fail("The photo could not be read");
            }
        }
        return ok("Details of " + s.getString("name") + " updated");
    }

    // ---- student registration -----------------------------------------------------------------

    private JSONObject registeredList(String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject r : registered) if (r.getString("user_id").equals(userId)) list.put(registeredJson(r));
        return list.length() == 0 ? fail("No registered students").put("list", list) : ok("Registered students").put("list", list);
    }

    private JSONObject registeredJson(JSONObject r) throws JSONException {
        return obj("temp_student_id", r.get("temp_student_id"), "temp_student_student_name", r.get("name"),
                "temp_student_admission_num", r.get("admission_num"), "temp_student_studentphoto", r.get("photo"));
    }

    private JSONObject schoolList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject s : schools.values()) list.put(obj("school_id", s.get("school_id"), "school_name", s.get("name")));
        return ok("Schools").put("list", list).put("busfare_periods", obj("Half_yearly", "Half yearly", "yearly", "Yearly"));
    }

    /** Request: school_id, student_name, admission_num. */
    private JSONObject register(String userId, JSONObject q) throws JSONException {
        String name = q.optString("student_name").trim();
        if (!schools.containsKey(q.optString("school_id"))) return fail("Choose a school");
        if (name.isEmpty()) return fail("Student name is required");
        registered.add(obj("temp_student_id", String.valueOf(++nextId), "user_id", userId,
                "name", name, "admission_num", q.optString("admission_num").trim(), "photo", ""));
        return ok(name + " registered");
    }

    /** Request: temp_student_id. Answers the registered student as the object "list". */
    private JSONObject registeredView(String userId, JSONObject q) throws JSONException {
        for (JSONObject r : registered) {
            if (r.getString("temp_student_id").equals(q.optString("temp_student_id")) && r.getString("user_id").equals(userId)) {
                return ok("Registered student").put("list", registeredJson(r));
            }
        }
        return fail("Registered student not found");
    }

    // ---- student ID cards ---------------------------------------------------------------------

    /** Request: resource_type "student", resource_id (student id), requested_id (the user). */
    private JSONObject cardRequest(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("resource_id"));
        if (s == null) return fail("Student not found");
        for (JSONObject card : cards) {
            JSONArray log = card.getJSONArray("log");
            if (card.getString("student_id").equals(s.getString("student_id"))
                    && !log.getJSONObject(log.length() - 1).getString("status").equals("Delivered")) {
                return fail("An ID card request for " + s.getString("name") + " is already in progress");
            }
        }
        Date now = new Date();
        cards.add(obj("cardprintid", String.valueOf(++nextId), "student_id", s.get("student_id"),
                "log", new JSONArray().put(obj("status", "Requested", "date", day(0),
                        "time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now)))));
        return ok("ID card requested for " + s.getString("name"));
    }

    /** Request: resource_id (student id). Answers each card's print log as "card_print_status_details". */
    private JSONObject cardLog(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("resource_id"));
        if (s == null) return fail("Student not found");
        JSONArray details = new JSONArray();
        for (JSONObject card : cards) {
            if (!card.getString("student_id").equals(s.getString("student_id"))) continue;
            JSONArray log = new JSONArray();
            for (JSONObject e : list(card, "log")) {
                log.put(obj("card_print_log_status", e.get("status"), "card_print_log_date", e.get("date"), "card_print_log_time", e.get("time")));
            }
            details.put(obj("name", s.get("name"), "cardprintid", card.get("cardprintid"), "carddetails", log));
        }
        return details.length() == 0 ? fail("No ID card request found for " + s.getString("name"))
                : ok("ID card log").put("card_print_status_details", details);
    }

    // ---- cashless wallet ----------------------------------------------------------------------

    private JSONObject balances(String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject s : children(userId)) {
            double balance = 0;
            for (JSONObject r : recharges) if (r.getString("student_id").equals(s.getString("student_id"))) balance += r.getDouble("amount");
            for (JSONObject p : purchases) if (p.getString("student_id").equals(s.getString("student_id"))) balance -= total(p);
            list.put(obj("student_id", s.get("student_id"), "student_name", s.get("name"), "student_admission_num", s.get("admission_num"),
                    "student_profilepicture", s.get("photo"), "balance_amount", money(balance)));
        }
        return ok("Wallet balances").put("list", list);
    }

    /** Request: student_id. */
    private JSONObject walletRecharges(String userId, JSONObject q) throws JSONException {
        JSONObject s = kidById(userId, q.optString("student_id"));
        if (s == null) return fail("Student not found");
        JSONArray list = new JSONArray();
        for (JSONObject r : recharges) {
            if (r.getString("student_id").equals(s.getString("student_id"))) {
                list.put(obj("wallet_recharge_amount", r.get("amount"), "wallet_recharge_reference_no", r.get("reference_no"),
                        "date", r.get("date"), "wallet_recharge_mode", r.get("mode")));
            }
        }
        return list.length() == 0 ? fail("No recharges").put("list", list) : ok("Recharges").put("list", list);
    }

    /**
     * The same endpoint serves two questions. Request with student_id: the child's purchases. Request with
     * transaction_id (a purchase's wallet_transaction_id): that receipt's items.
     */
    private JSONObject walletPurchases(String userId, JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        if (q.has("transaction_id")) {
            for (JSONObject p : purchases) {
                if (!p.getString("transaction_id").equals(q.optString("transaction_id")) || kidById(userId, p.getString("student_id")) == null) continue;
                for (JSONObject item : list(p, "items")) {
                    list.put(obj("wallet_receipt_item_name", item.get("name"), "wallet_receipt_quantity", String.valueOf(item.getInt("quantity")),
                            "wallet_receipt_price", item.get("price"), "wallet_receipt_total", money(item.getInt("quantity") * item.getDouble("price"))));
                }
                return ok("Receipt").put("list", list);
            }
            return fail("Receipt not found");
        }
        JSONObject s = kidById(userId, q.optString("student_id"));
        if (s == null) return fail("Student not found");
        for (JSONObject p : purchases) {
            if (p.getString("student_id").equals(s.getString("student_id"))) {
                list.put(obj("wallet_transaction_id", p.get("transaction_id"), "wallet_transaction_amount", money(total(p)),
                        "wallet_transaction_reference_no", p.get("reference_no"), "date", p.get("date"),
                        "wallet_transaction_description", p.get("description")));
            }
        }
        return list.length() == 0 ? fail("No purchases").put("list", list) : ok("Purchases").put("list", list);
    }

    private static double total(JSONObject purchase) throws JSONException {
        double sum = 0;
        for (JSONObject item : list(purchase, "items")) sum += item.getInt("quantity") * item.getDouble("price");
        return sum;
    }

    // ---- lookups ------------------------------------------------------------------------------

    private List<JSONObject> children(String userId) throws JSONException {
        List<JSONObject> kids = new ArrayList<>();
        for (JSONObject s : students) if (s.getString("parent").equals(userId)) kids.add(s);
        return kids;
    }

    private JSONObject kidByAdmission(String userId, String admission) throws JSONException {
        for (JSONObject s : children(userId)) if (s.getString("admission_num").equals(admission.trim())) return s;
        return null;
    }

    private JSONObject kidById(String userId, String id) throws JSONException {
        for (JSONObject s : children(userId)) if (s.getString("student_id").equals(id)) return s;
        return null;
    }

    private JSONObject school(JSONObject student) throws JSONException {
        return schools.get(student.getString("school_id"));
    }

    private JSONArray schoolArray(JSONObject student) throws JSONException {
        JSONObject s = school(student);
        return new JSONArray().put(obj("destination", s.get("name"), "dest_lat", s.get("lat"), "dest_long", s.get("lng"),
                "customer_school_geofence", s.get("school_geofence"), "customer_pickup_geofence", s.get("pickup_geofence")));
    }

    private static JSONObject stop(JSONObject route, String id) throws JSONException {
        for (JSONObject p : list(route, "stops")) if (p.getString("id").equals(id)) return p;
        return null;
    }

    /** Start, stops and end of a route, in driving order. */
    private static List<JSONObject> routePoints(JSONObject route) throws JSONException {
        List<JSONObject> points = new ArrayList<>();
        points.add(route.getJSONObject("start"));
        points.addAll(list(route, "stops"));
        points.add(route.getJSONObject("end"));
        return points;
    }

    private static JSONObject tripPoint(String prefix, JSONObject p) throws JSONException {
        return obj(prefix + "_point", p.get("name"), prefix + "_latitude", p.get("lat"), prefix + "_longitude", p.get("lng"),
                prefix + "_time", p.get("time"));
    }

    private static JSONObject latLng(JSONObject asked) throws JSONException {
        return obj("pickup_point_latitude", String.valueOf(asked.getDouble("latitude")),
                "pickup_point_longitude", String.valueOf(asked.getDouble("longitude")));
    }

    private static String fullName(JSONObject user) throws JSONException {
        return user.getString("name") + " " + user.getString("last_name");
    }

    // ---- dates and JSON helpers ---------------------------------------------------------------

    private String day(int offset) {
        return format(shift(offset));
    }

    private Calendar shift(int days) {
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Replaces "{day:N}" in a text with the date N days from today. */
    private String fillDays(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{day:(-?\\d+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, day(Integer.parseInt(m.group(1))));
        return m.appendTail(out).toString();
    }

    /** Turns the day offset under key "offsetKey" of each item into a yyyy-MM-dd date under "dateKey". */
    private List<JSONObject> dated(List<JSONObject> items, String offsetKey, String dateKey) throws JSONException {
        for (JSONObject item : items) item.put(dateKey, day(item.getInt(offsetKey)));
        return items;
    }

    private static boolean between(String date, String from, String to) {
        return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    private static boolean overlaps(JSONObject range, String from, String to) throws JSONException {
        return range.getString("from_date").compareTo(to) <= 0 && range.getString("to_date").compareTo(from) >= 0;
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static Calendar parse(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            return c;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static Calendar midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String addMinutes(String time, int minutes) {
        String[] p = time.split(":");
        int m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]) + minutes;
        return String.format(Locale.US, "%02d:%02d:%s", m / 60, m % 60, p[2]);
    }

    private static double round(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static void sort(List<JSONObject> items, final String key, final boolean descending) {
        Collections.sort(items, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = a.optString(key).compareTo(b.optString(key));
                return descending ? -c : c;
            }
        });
    }

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) items.add(a.getJSONObject(i));
        return items;
    }

    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static JSONObject ok(String message) throws JSONException {
        return obj("result", true, "message", message);
    }

    static JSONObject fail(String message) throws JSONException {
        return obj("result", false, "message", message);
    }
}
