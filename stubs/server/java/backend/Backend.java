// Stand-in for the app's backend (UrlMgr.Server): the data it keeps in memory and the work of each
// endpoint. Seeded from backend-seed.json on the class path; BackendServer carries the HTTP side.
package backend;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Backend {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter ORDER_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Verification codes and unpaid orders both last ten minutes. */
    static final int VALID_MINUTES = 10;
    /** A bus stop or a sign-up line counts as near a point within this many km. */
    static final double NEAR_KM = 3.0;

    /** A refused request: code and message go into the reply's envelope. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The parameters of one request: query string, form body and multipart parts merged. */
    static class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, Part> files = new HashMap<String, Part>();
        /** "http://host:port" as the client addressed this server. */
        String base = "";
        /** The last path segment of a detail URL (.../{orderID}). */
        String id;

        /** The value, or null when it is missing, empty or "null". */
        String str(String k) {
            String v = p.get(k);
            if (v == null) {
                return null;
            }
            v = v.trim();
            return v.isEmpty() || "null".equals(v) ? null : v;
        }

        String need(String k) {
            String v = str(k);
            if (v == null) {
                throw new Fail("2", "请求参数错误: 缺少 " + k);
            }
            return v;
        }

        int num(String k, int d) {
            return (int) dbl(k, d);
        }

        double dbl(String k, double d) {
            String v = str(k);
            try {
                return v == null ? d : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("2", "请求参数错误: " + k + "=" + v);
            }
        }
    }

    static class Part {
        String filename, type;
        byte[] data;
    }

    // ---- shapes of the seed file (filled by Gson) and of the kept data ----

    static class Seed {
        String time, terms;
        Version appVersion;
        Map<String, String> images;
        List<Banner> banners;
        List<City> cities;
        List<Station> stations;
        List<CoachLine> coachLines;
        List<BusLine> busLines;
        CustomLine customLine;
        List<RegRoute> registrationRoutes;
        List<CarType> carTypes;
        List<User> users;
    }

    static class Version {
        String id, version, uploadTime, downloadURL;
        int onLineModel;
    }

    static class Banner {
        String ID, imgURL, title, newsURL, text;
    }

    static class City {
        String ID, name, pinyin;
        int is_hot;
    }

    static class Station {
        String ID, city, name, pinyin, address, phoneNumber, businessHours, bus;
        double latitude, longitude;
        List<String> img = new ArrayList<String>();
    }

    static class Car {
        String type, licensePlateNumber;
        int seats;
    }

    static class CoachLine {
        String routeID, from, to, childCitys = "", days;
        double km;
        int minutes, presaleDays;
        Car car;
        List<Shift> shifts;
    }

    static class Shift {
        String shiftID, startTime;
        int originalPrice, strikePrice;
        transient CoachLine line;
    }

    static class BusLine {
        String routeID, routeName, days;
        int base, perKm;
        Car car;
        List<BusShift> shifts;
        List<Stop> stations;
    }

    static class BusShift {
        String shiftID, startTime;
        transient BusLine line;
    }

    static class Stop {
        String ID, name;
        double latitude, longitude;
        transient double km;
        transient int minutes, index;
    }

    static class CustomLine {
        int maxUpNumber, base, perKm;
        String days;
        Car car;
    }

    /** A sign-up (custom) line: status 1 collecting, 2 closed, 3 opened as a bus line. */
    static class RegRoute {
        String routeID, time, getOnStation, getOffStation;
        double getOnLatitude, getOnLongitude, getOffLatitude, getOffLongitude;
        int registrationNumber;
        transient int maxUpNumber, price, status = 1;
        transient double km;
        transient String originator;
        transient Set<String> users = new HashSet<String>();
    }

    static class CarType {
        int busID, seats, base, perKm;
        String name, brand, model, plate, age;
    }

    static class Contact {
        String id, name, phoneNumber = "", IDCardNo = "";
    }

    static class User {
        String userId, phone, password, userName = "", trueName = "", sex = "", email = "", intro = "",
                IDCardNo = "", profileImage = "";
        List<Contact> contacts = new ArrayList<Contact>();
        /** A charter order changed state since the user last listed them (OrderPoint). */
        transient boolean point;
    }

    static class Code {
        String code;
        LocalDateTime time;
    }

    /** One order of the three kinds: "1" coach, "2" city bus, "3" charter. */
    static class Order {
        String id, kind;
        User user;
        int status, single, total, full, earnest;
        LocalDateTime created;
        // coach
        Shift shift;
        LocalDate date;
        List<Contact> passengers;
        String fetchName, fetchPhone, fetchIdCard;
        // city bus
        BusShift busShift;
        Stop on, off;
        List<LocalDate> dates;
        // charter
        String fromAddr, toAddr, type, postscript;
        double km;
        LocalDateTime from, to;
        CarType carType;
        boolean carArranged;
    }

    final Seed seed;
    final Map<String, City> cities = new LinkedHashMap<String, City>();
    final Map<String, Station> stations = new LinkedHashMap<String, Station>();
    final Map<String, Shift> shifts = new HashMap<String, Shift>();
    final List<BusLine> busLines = new ArrayList<BusLine>();
    final Map<String, RegRoute> regs = new LinkedHashMap<String, RegRoute>();
    final List<User> users = new ArrayList<User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<String, Code> codes = new HashMap<String, Code>();
    final List<Order> orders = new ArrayList<Order>();
    final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Random random = new Random();
    int seq = 10000;

    Backend() {
        InputStream in = Backend.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            throw new IllegalStateException("backend-seed.json is not on the class path");
        }
        seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (City c : seed.cities) {
            cities.put(c.ID, c);
        }
        for (Station s : seed.stations) {
            stations.put(s.ID, s);
        }
        for (CoachLine l : seed.coachLines) {
            for (Shift s : l.shifts) {
                s.line = l;
                shifts.put(s.shiftID, s);
            }
        }
        for (BusLine l : seed.busLines) {
            addBusLine(l);
        }
        for (RegRoute g : seed.registrationRoutes) {
            setUpReg(g);
        }
        for (User u : seed.users) {
            u.userId = nextId();
            for (Contact c : u.contacts) {
                c.id = nextId();
            }
            users.add(u);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    // ---- helpers ----

    /** A reply map from key, value pairs; null values become "" and dates become text. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                v = "";
            } else if (v instanceof LocalDate) {
                v = ((LocalDate) v).format(DATE);
            } else if (v instanceof LocalDateTime) {
                v = ((LocalDateTime) v).format(DATETIME);
            }
            map.put((String) kv[i], v);
        }
        return map;
    }

    /** The 1-based inclusive window startPoint..endPoint of rows, with length and overAllLength. */
    static Map<String, Object> paged(List<?> rows, Req r, String key) {
        int from = Math.max(1, r.num("startPoint", 1));
        int to = Math.min(rows.size(), r.num("endPoint", rows.size()));
        List<?> page = from > to ? Collections.emptyList() : rows.subList(from - 1, to);
        return m(key, new ArrayList<Object>(page), "length", page.size(), "overAllLength", rows.size());
    }

    /** Great-circle distance in km. */
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Road km between two points, taken as 1.3 times the straight line. */
    static double road(double lat1, double lng1, double lat2, double lng2) {
        return round1(dist(lat1, lng1, lat2, lng2) * 1.3);
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static String km(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round1(v));
    }

    /** Fare in fen: base plus a rate per km, rounded to half a yuan. */
    static int fare(int base, int perKm, double km) {
        return (base + (int) Math.round(km * perKm) + 25) / 50 * 50;
    }

    static boolean runs(String days, LocalDate d) {
        return days == null || days.isEmpty() || days.indexOf('0' + d.getDayOfWeek().getValue() % 7) >= 0;
    }

    static final Pattern DATE_TEXT = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");
    static final Pattern TIME_TEXT = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");

    static LocalDate date(String s) {
        Matcher d = s == null ? null : DATE_TEXT.matcher(s);
        if (d == null || !d.find()) {
            throw new Fail("2", "日期格式错误: " + s);
        }
        return LocalDate.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3)));
    }

    static LocalTime time(String s, LocalTime d) {
        if (s == null) {
            return d;
        }
        Matcher t = TIME_TEXT.matcher(s);
        if (!t.find()) {
            throw new Fail("2", "时间格式错误: " + s);
        }
        int h = Integer.parseInt(t.group(1));
        return h >= 24 ? LocalTime.MAX : LocalTime.of(h, Integer.parseInt(t.group(2)),
                t.group(3) == null ? 0 : Integer.parseInt(t.group(3)));
    }

    static LocalDateTime dateTime(String s) {
        LocalTime t = time(s.contains(" ") ? s.substring(s.indexOf(' ')) : null, null);
        if (t == null) {
            throw new Fail("2", "时间格式错误: " + s);
        }
        return date(s).atTime(t);
    }

    static String phone(String p) {
        if (!p.matches("1\\d{10}")) {
            throw new Fail("2", "手机号格式不正确");
        }
        return p;
    }

    static String password(String p) {
        if (p.length() < 6 || p.length() > 20) {
            throw new Fail("-1", "密码长度应为6-20位");
        }
        return p;
    }

    User byPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User byName(String name) {
        for (User u : users) {
            if (name.equals(u.userName)) {
                return u;
            }
        }
        return null;
    }

    boolean codeMatches(String phone, String code) {
        Code c = codes.get(phone);
        return c != null && c.code.equals(code) && c.time.plusMinutes(VALID_MINUTES).isAfter(LocalDateTime.now());
    }

    String newSession(User u) {
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, u);
        return s;
    }

    /** The session's user: code "1" without a session, "4" for one that is unknown or ended. */
    User user(Req r) {
        String s = r.str("sessionID");
        if (s == null) {
            throw new Fail("1", "请先登录");
        }
        User u = sessions.get(s);
        if (u == null) {
            throw new Fail("4", "登录已失效，请重新登录");
        }
        return u;
    }

    /** The session's user, or null without a known session. */
    User optUser(Req r) {
        return r.str("sessionID") == null ? null : sessions.get(r.str("sessionID"));
    }

    Contact contactOf(User u, String id) {
        for (Contact c : u.contacts) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail("-1", "联系人不存在");
    }

    Station station(String id) {
        Station s = stations.get(id);
        if (s == null) {
            throw new Fail("-1", "车站不存在");
        }
        return s;
    }

    String cityName(Station s) {
        City c = cities.get(s.city);
        return c == null ? "" : c.name;
    }

    void addBusLine(BusLine l) {
        double km = 0;
        int minutes = 0;
        Stop prev = null;
        int i = 0;
        // 30 km/h between stops plus a minute at each stop.
        for (Stop s : l.stations) {
            if (prev != null) {
                double seg = road(prev.latitude, prev.longitude, s.latitude, s.longitude);
                km += seg;
                minutes += (int) Math.round(seg * 2) + 1;
            }
            s.km = round1(km);
            s.minutes = minutes;
            s.index = ++i;
            prev = s;
        }
        for (BusShift b : l.shifts) {
            b.line = l;
        }
        busLines.add(l);
    }

    void setUpReg(RegRoute g) {
        CustomLine c = seed.customLine;
        g.maxUpNumber = c.maxUpNumber;
        g.km = road(g.getOnLatitude, g.getOnLongitude, g.getOffLatitude, g.getOffLongitude);
        g.price = fare(c.base, c.perKm, g.km);
        regs.put(g.routeID, g);
    }

    Order newOrder(String kind, User u) {
        Order o = new Order();
        o.created = LocalDateTime.now().withNano(0);
        o.id = o.created.format(ORDER_DAY) + nextId();
        o.kind = kind;
        o.user = u;
        o.status = "3".equals(kind) ? 10 : 1;
        orders.add(o);
        return o;
    }

    Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw new Fail("-1", "订单不存在");
    }

    /** The order, checked against the session when the request carries one. */
    Order orderFor(Req r) {
        Order o = order(r.need("orderID"));
        if (r.str("sessionID") != null && user(r) != o.user) {
            throw new Fail("-1", "订单不存在");
        }
        return o;
    }

    Order ownOrder(Req r, String id, String kind) {
        User u = user(r);
        Order o = order(id);
        if (o.user != u || !o.kind.equals(kind)) {
            throw new Fail("-1", "订单不存在");
        }
        return o;
    }

    /**
     * What the back office would do between requests: unpaid orders lapse after ten minutes,
     * charters are quoted and get a car, refunds complete, and trips in the past end.
     */
    void advance() {
        LocalDateTime now = LocalDateTime.now();
        for (Order o : orders) {
            int was = o.status;
            if ("3".equals(o.kind)) {
                if (was == 10) {
                    quote(o);
                    o.status = 1;
                } else if (was == 4) {
                    o.carArranged = true;
                    o.status = 11;
                } else if (was == 5 || was == 8) {
                    o.status = 9;
                } else if (was == 7 && o.to.isBefore(now)) {
                    o.status = 3;
                }
                if (o.status != was) {
                    o.user.point = true;
                }
            } else if (was == 1 && o.created.plusMinutes(VALID_MINUTES).isBefore(now)) {
                o.status = 2;
            } else if (was == 8) {
                o.status = 9;
            } else if (was == 7 && lastDeparture(o).isBefore(now)) {
                o.status = 3;
            }
        }
    }

    /** Charter price: the car type's base (per day) plus its rate per km, both ways for a round trip. */
    static void quote(Order o) {
        CarType t = o.carType;
        boolean round = "2".equals(o.type);
        long days = round ? ChronoUnit.DAYS.between(o.from.toLocalDate(), o.to.toLocalDate()) + 1 : 1;
        long total = t.base * days + Math.round(o.km * t.perKm * (round ? 2 : 1));
        o.total = (int) ((total + 50) / 100 * 100);
        o.earnest = (o.total / 5 + 50) / 100 * 100;
    }

    LocalDateTime departure(Order o, LocalDate d) {
        if ("1".equals(o.kind)) {
            return d.atTime(LocalTime.parse(o.shift.startTime));
        }
        return d.atTime(LocalTime.parse(o.busShift.startTime).plusMinutes(o.on.minutes));
    }

    LocalDateTime lastDeparture(Order o) {
        return departure(o, "1".equals(o.kind) ? o.date : o.dates.get(o.dates.size() - 1));
    }

    /** Amount still to pay in fen, or -1 when the order cannot be paid now. */
    static int due(Order o) {
        if (!"3".equals(o.kind)) {
            return o.status == 1 ? o.total : -1;
        }
        return o.status == 1 ? o.earnest : o.status == 11 ? o.total - o.earnest : -1;
    }

    static int refundStatus(Order o) {
        return o.status == 8 || o.status == 5 ? 1 : o.status == 9 ? 2 : 0;
    }

    // ---- files served back (avatars, seed pictures) ----

    byte[] file(String name) {
        byte[] data = files.get(name);
        String colour = seed.images.get(name);
        if (data == null && colour != null) {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.decode(colour));
            g.fillRect(0, 0, 160, 90);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data = out.toByteArray();
            files.put(name, data);
        }
        return data;
    }

    String news(String id) {
        for (Banner b : seed.banners) {
            if (b.ID.equals(id)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + b.title + "</title></head><body><h3>"
                        + b.title + "</h3><p>" + b.text + "</p></body></html>";
            }
        }
        return null;
    }

    // ---- account ----

    Map<String, Object> aboutMe(User u) {
        return m("email", u.email, "IDCardNo", u.IDCardNo, "intro", u.intro, "trueName", u.trueName, "sex", u.sex,
                "userId", u.userId, "phone", u.phone, "profileImage", u.profileImage, "userName", u.userName);
    }

    Map<String, Object> validatePhone(Req r) {
        return m("registYet", byPhone(r.need("phoneNumber")) != null);
    }

    Map<String, Object> emitCode(Req r) {
        String phone = phone(r.need("phoneNumber"));
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.time = LocalDateTime.now();
        codes.put(phone, c);
        // the code goes to the phone by SMS, not back to the app: the requests that need it send it to be checked here
        return m("registYet", byPhone(phone) != null);
    }

    Map<String, Object> regist(Req r) {
        String phone = phone(r.need("phoneNumber"));
        String pwd = password(r.need("password"));
        if (byPhone(phone) != null || byName(phone) != null) {
            throw new Fail("-1", "该手机号已注册");
        }
        if (!codeMatches(phone, r.str("verificationCode"))) {
            throw new Fail("-1", "验证码错误或已过期");
        }
        User u = new User();
        u.userId = nextId();
        u.phone = phone;
        u.password = pwd;
        u.userName = phone;
        users.add(u);
        return m("sessionID", newSession(u), "aboutMe", aboutMe(u));
    }

    /** Password login by phone or user name; the phone's latest unexpired code also serves as password. */
    Map<String, Object> login(Req r) {
        String name = r.need("userName");
        String pwd = r.need("password");
        User u = byPhone(name);
        if (u == null) {
            u = byName(name);
        }
        if (u == null) {
            throw new Fail("-1", "用户不存在");
        }
        if (!pwd.equals(u.password) && !codeMatches(u.phone, pwd)) {
            throw new Fail("-1", "密码或验证码错误");
        }
        return m("sessionID", newSession(u), "aboutMe", aboutMe(u));
    }

    Map<String, Object> logout(Req r) {
        user(r);
        sessions.remove(r.str("sessionID"));
        return m();
    }

    Map<String, Object> resetPassword(Req r) {
        User u = byPhone(r.need("phoneNumber"));
        if (u == null) {
            throw new Fail("-1", "该手机号未注册");
        }
        if (!codeMatches(u.phone, r.str("verificationCode"))) {
            throw new Fail("-1", "验证码错误或已过期");
        }
        u.password = password(r.need("password"));
        return m("sessionID", "", "aboutMe", aboutMe(u));
    }

    /** Updates only the fields sent. */
    Map<String, Object> updateAboutMe(Req r) {
        User u = user(r);
        String v = r.str("userName");
        if (v != null) {
            User other = byName(v);
            User owner = byPhone(v);
            if (other != null && other != u || owner != null && owner != u) {
                throw new Fail("-1", "该用户名已被使用");
            }
            u.userName = v;
        }
        if ((v = r.str("trueName")) != null) {
            u.trueName = v;
        }
        if ((v = r.str("sex")) != null) {
            u.sex = v;
        }
        if ((v = r.str("email")) != null) {
            u.email = v;
        }
        if ((v = r.str("intro")) != null) {
            u.intro = v;
        }
        if ((v = r.str("IDCardNo")) != null) {
            u.IDCardNo = v;
        }
        return m("aboutMe", aboutMe(u));
    }

    Map<String, Object> getAboutMe(Req r) {
        Map<String, Object> res = m("aboutUs", m());
        User u = optUser(r);
        if (u != null) {
            res.put("aboutMe", aboutMe(u));
        }
        return res;
    }

    Map<String, Object> uploadImage(Req r) {
        User u = user(r);
        Part p = r.files.get("profileImage");
        if (p == null || p.data.length == 0) {
            throw new Fail("-1", "未收到头像图片");
        }
        String ext = p.filename != null && p.filename.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)")
                ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase()
                : p.type.matches("image/(jpeg|gif|webp)") ? "." + p.type.substring(6) : ".png";
        String name = "avatar_" + u.userId + "_" + nextId() + ext;
        files.put(name, p.data);
        u.profileImage = "/files/" + name;
        return m("aboutMe", aboutMe(u));
    }

    Map<String, Object> changePassword(Req r) {
        User u = user(r);
        if (!r.need("oldPassword").equals(u.password)) {
            throw new Fail("-1", "原密码错误");
        }
        u.password = password(r.need("newPassword"));
        return m("sessionID", r.str("sessionID"));
    }

    Map<String, Object> changePhone(Req r) {
        User u = user(r);
        String old = r.str("oldPhoneNumber");
        if (old != null && !old.equals(u.phone)) {
            throw new Fail("-1", "原手机号不正确");
        }
        if (!codeMatches(u.phone, r.str("oldVerificationCode"))) {
            throw new Fail("-1", "原手机号验证码错误或已过期");
        }
        String phone = phone(r.need("newPhoneNumber"));
        User other = byPhone(phone);
        if (other != null && other != u) {
            throw new Fail("-1", "该手机号已注册");
        }
        if (!codeMatches(phone, r.str("verificationCode"))) {
            throw new Fail("-1", "验证码错误或已过期");
        }
        if (u.userName.equals(u.phone)) {
            u.userName = phone;
        }
        u.phone = phone;
        return m("aboutMe", aboutMe(u), "sessionID", r.str("sessionID"));
    }

    Map<String, Object> feedback(Req r) {
        feedbacks.add(m("email", r.str("email"), "phone", r.str("phone"), "message", r.need("message"), "time",
                LocalDateTime.now().withNano(0)));
        return m();
    }

    // ---- contacts ----

    static Map<String, Object> contact(Contact c) {
        return m("contactPersonID", c.id, "name", c.name, "IDCardNo", c.IDCardNo, "phoneNumber", c.phoneNumber);
    }

    Map<String, Object> contacts(Req r) {
        List<Object> list = new ArrayList<Object>();
        for (Contact c : user(r).contacts) {
            Map<String, Object> row = contact(c);
            row.put("checked", false);
            list.add(row);
        }
        return m("contactPersons", list);
    }

    /** An empty contactPersonID adds a contact, any other updates that one. */
    Map<String, Object> updateContact(Req r) {
        User u = user(r);
        String name = r.need("name");
        String phone = r.need("phoneNumber");
        String id = r.str("contactPersonID");
        Contact c;
        if (id == null) {
            c = new Contact();
            c.id = nextId();
            u.contacts.add(c);
        } else {
            c = contactOf(u, id);
        }
        c.name = name;
        c.phoneNumber = phone;
        c.IDCardNo = r.str("IDCardNo") == null ? "" : r.str("IDCardNo");
        return m("contactPerson", contact(c));
    }

    Map<String, Object> deleteContact(Req r) {
        User u = user(r);
        u.contacts.remove(contactOf(u, r.need("contactPersonID")));
        return m();
    }

    // ---- base data and other ----

    Map<String, Object> appVersion(Req r) {
        Version v = seed.appVersion;
        return m("id", v.id, "version", v.version, "uploadTime", v.uploadTime, "downloadURL", r.base + v.downloadURL);
    }

    /** Everything when the client's time is older than the data's, else nothing changed. */
    Map<String, Object> initialize(Req r) {
        String since = r.str("time");
        boolean all = since == null || since.compareTo(seed.time) < 0;
        List<Object> banners = new ArrayList<Object>(), cityRows = new ArrayList<Object>(),
                stationRows = new ArrayList<Object>();
        if (all) {
            for (Banner b : seed.banners) {
                banners.add(m("ID", b.ID, "imgURL", b.imgURL, "title", b.title, "newsURL", r.base + b.newsURL,
                        "is_deleted", 0));
            }
            for (City c : cities.values()) {
                cityRows.add(m("ID", c.ID, "pinyin", c.pinyin, "name", c.name, "is_hot", c.is_hot, "is_deleted", 0));
            }
            for (Station s : stations.values()) {
                stationRows.add(m("ID", s.ID, "id", s.ID, "city_id", s.city, "cityName", cityName(s), "name", s.name,
                        "pinyin", s.pinyin, "is_deleted", 0));
            }
        }
        return m("time", seed.time, "welcomeData", banners, "citys", cityRows, "stations", stationRows, "appVersion",
                appVersion(r));
    }

    Map<String, Object> version(Req r) {
        return m("appVersion", appVersion(r));
    }

    Map<String, Object> onLine(Req r) {
        return m("onLineModel", seed.appVersion.onLineModel);
    }

    Map<String, Object> services(Req r) {
        return m("services", m("text", seed.terms));
    }

    Map<String, Object> orderPoint(Req r) {
        return m("point", user(r).point ? 1 : 2);
    }

    // ---- long-distance coach ----

    LocalDateTime departure(Shift s, LocalDate d) {
        return d.atTime(LocalTime.parse(s.startTime));
    }

    /** Runs that day, inside the presale window, and not yet departed. */
    boolean onSale(Shift s, LocalDate d) {
        LocalDate today = LocalDate.now();
        return !d.isBefore(today) && d.isBefore(today.plusDays(s.line.presaleDays)) && runs(s.line.days, d)
                && departure(s, d).isAfter(LocalDateTime.now());
    }

    int remaining(Shift s, LocalDate d) {
        int sold = 0;
        for (Order o : orders) {
            if (o.shift == s && o.date.equals(d) && o.status != 2 && o.status != 8 && o.status != 9) {
                sold += o.passengers.size();
            }
        }
        return Math.max(0, s.line.car.seats - sold);
    }

    int routesFrom(Station s) {
        int n = 0;
        for (CoachLine l : seed.coachLines) {
            if (l.from.equals(s.ID)) {
                n++;
            }
        }
        return n;
    }

    Map<String, Object> stationQuery(Req r) {
        String q = r.str("stationName");
        List<Object> rows = new ArrayList<Object>();
        for (Station s : stations.values()) {
            if (q == null || s.name.contains(q) || s.pinyin.contains(q.toLowerCase()) || cityName(s).contains(q)) {
                rows.add(m("stationID", s.ID, "stationName", s.name, "bus", s.bus, "img", s.img, "latitude", s.latitude,
                        "longitude", s.longitude, "phoneNumber", s.phoneNumber, "businessHours", s.businessHours,
                        "address", s.address, "cityName", cityName(s), "routesLength", routesFrom(s)));
            }
        }
        return paged(rows, r, "stations");
    }

    Map<String, Object> stationRoute(Req r) {
        Station s = station(r.need("stationID"));
        List<Object> rows = new ArrayList<Object>();
        Set<String> names = new LinkedHashSet<String>();
        for (CoachLine l : seed.coachLines) {
            if (l.from.equals(s.ID)) {
                Station to = station(l.to);
                rows.add(m("childCitys", l.childCitys, "car", m("type", l.car.type), "toStation", to.name, "routeID",
                        l.routeID, "toCity", cityName(to), "toStationID", to.ID, "toCityID", to.city));
                names.add(to.name);
            }
        }
        return m("routes", rows, "toRoutes", String.join(",", names), "routesLength", String.valueOf(rows.size()));
    }

    /** One row per station pair between the two cities with shifts on sale that day. */
    Map<String, Object> routeStation(Req r) {
        String fromCity = r.need("fromAddress"), toCity = r.need("toAddress");
        String fromStation = r.str("startStation"), toStation = r.str("stopStation");
        LocalDate d = r.str("date") == null ? LocalDate.now() : date(r.str("date"));
        double lat = r.dbl("selfLatitude", 0), lng = r.dbl("selfLongitude", 0);
        Map<String, Map<String, Object>> pairs = new LinkedHashMap<String, Map<String, Object>>();
        for (CoachLine l : seed.coachLines) {
            Station a = station(l.from), b = station(l.to);
            if (!a.city.equals(fromCity) || !b.city.equals(toCity) || fromStation != null && !a.ID.equals(fromStation)
                    || toStation != null && !b.ID.equals(toStation)) {
                continue;
            }
            int n = 0;
            for (Shift s : l.shifts) {
                n += onSale(s, d) ? 1 : 0;
            }
            if (n == 0) {
                continue;
            }
            Map<String, Object> row = pairs.get(a.ID + "-" + b.ID);
            if (row == null) {
                float distance = lat == 0 && lng == 0 ? 0 : (float) (dist(lat, lng, a.latitude, a.longitude) * 1000);
                row = m("routeID", l.routeID, "shiftCount", 0, "fromStationName", a.name, "fromCityID", a.city, "fromCity",
                        cityName(a), "fromStationID", a.ID, "fromStationLongitude", String.valueOf(a.longitude),
                        "fromStationLatitude", String.valueOf(a.latitude), "toCityID", b.city, "toCity", cityName(b),
                        "toStationID", b.ID, "toStationName", b.name, "km", km(l.km), "distance", distance);
                pairs.put(a.ID + "-" + b.ID, row);
            }
            row.put("shiftCount", (Integer) row.get("shiftCount") + n);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(pairs.values());
        if (r.num("sort", 0) == 1) {
            rows.sort(Comparator.comparingDouble(x -> (Float) x.get("distance")));
        } else {
            rows.sort(Comparator.comparingInt(x -> -(Integer) x.get("shiftCount")));
        }
        return paged(rows, r, "routes");
    }

    Map<String, Object> shiftRow(Shift s, LocalDate d) {
        CoachLine l = s.line;
        Station a = station(l.from), b = station(l.to);
        LocalDate today = LocalDate.now();
        return m("routeID", l.routeID, "shiftID", s.shiftID, "fromStationName", a.name, "fromCityID", a.city,
                "fromCity", cityName(a), "fromStationID", a.ID, "toCityID", b.city, "toCity", cityName(b),
                "toStationID", b.ID, "toStationName", b.name, "strikePrice", s.strikePrice, "originalPrice",
                s.originalPrice, "remainingTicketNumber", remaining(s, d), "startTime", s.startTime, "endTime",
                LocalTime.parse(s.startTime).plusMinutes(l.minutes).format(TIME), "preSaleFromDate", today,
                "preSaleToDate", today.plusDays(l.presaleDays - 1), "car", m("seats", String.valueOf(l.car.seats),
                        "licensePlateNumber", l.car.licensePlateNumber, "type", l.car.type), "km", km(l.km));
    }

    /**
     * Shifts between two stations on a date within [startTime, endTime]; sort 0 default (sold-out
     * last, then by time), 1 departure time, 2 lowest price.
     */
    Map<String, Object> route(Req r) {
        String from = r.need("fromStation"), to = r.need("toStation");
        LocalDate d = r.str("date") == null ? LocalDate.now() : date(r.str("date"));
        LocalTime t0 = time(r.str("startTime"), LocalTime.MIN), t1 = time(r.str("endTime"), LocalTime.MAX);
        List<Shift> found = new ArrayList<Shift>();
        int lines = 0;
        for (CoachLine l : seed.coachLines) {
            if (l.from.equals(from) && l.to.equals(to)) {
                lines++;
                for (Shift s : l.shifts) {
                    LocalTime t = LocalTime.parse(s.startTime);
                    if (onSale(s, d) && !t.isBefore(t0) && !t.isAfter(t1)) {
                        found.add(s);
                    }
                }
            }
        }
        Comparator<Shift> byTime = Comparator.comparing(s -> s.startTime);
        int sort = r.num("sort", 0);
        if (sort == 1) {
            found.sort(byTime);
        } else if (sort == 2) {
            found.sort(Comparator.<Shift>comparingInt(s -> s.strikePrice).thenComparing(byTime));
        } else {
            found.sort(Comparator.<Shift>comparingInt(s -> remaining(s, d) > 0 ? 0 : 1).thenComparing(byTime));
        }
        List<Object> rows = new ArrayList<Object>();
        for (Shift s : found) {
            rows.add(shiftRow(s, d));
        }
        Map<String, Object> res = paged(rows, r, "routes");
        res.put("startStationLength", lines);
        return res;
    }

    /** passengers is the comma-joined contactPersonIDs of the user's contacts. */
    Map<String, Object> coachOrder(Req r) {
        User u = user(r);
        Shift s = shifts.get(r.need("shiftID"));
        if (s == null) {
            throw new Fail("-1", "班次不存在");
        }
        String a = r.str("startStationID"), b = r.str("endStationID");
        if (a != null && !a.equals(s.line.from) || b != null && !b.equals(s.line.to)) {
            throw new Fail("-1", "班次与车站不符");
        }
        LocalDate d = date(r.need("date"));
        if (!onSale(s, d)) {
            throw new Fail("-1", "该班次当日不可预订");
        }
        List<Contact> ps = new ArrayList<Contact>();
        for (String id : r.need("passengers").split(",")) {
            if (!id.trim().isEmpty()) {
                Contact c = contactOf(u, id.trim()), copy = new Contact();
                copy.id = c.id;
                copy.name = c.name;
                copy.phoneNumber = c.phoneNumber;
                copy.IDCardNo = c.IDCardNo;
                ps.add(copy);
            }
        }
        int left = remaining(s, d);
        if (left < ps.size()) {
            throw new Fail("-1", "余票不足，仅剩" + left + "张");
        }
        Order o = newOrder("1", u);
        o.shift = s;
        o.date = d;
        o.passengers = ps;
        o.fetchName = r.str("fetchTicketName") == null ? ps.get(0).name : r.str("fetchTicketName");
        o.fetchPhone = r.str("fetchTicketPhoneNumber") == null ? ps.get(0).phoneNumber : r.str("fetchTicketPhoneNumber");
        o.fetchIdCard = r.str("fetchTicketIDCarNO") == null ? ps.get(0).IDCardNo : r.str("fetchTicketIDCarNO");
        o.single = s.strikePrice;
        o.total = s.strikePrice * ps.size();
        o.full = s.originalPrice * ps.size();
        List<Object> pl = new ArrayList<Object>();
        for (Contact c : ps) {
            pl.add(m("id", Integer.valueOf(c.id), "name", c.name, "phoneNumber", c.phoneNumber, "IDCardNo", c.IDCardNo));
        }
        return m("orderID", o.id, "createTime", o.created, "ticketsNumber", ps.size(), "singlePrices", o.single,
                "totalPrices", o.total, "passengers", pl, "fetchTicketName", o.fetchName, "fetchTicketPhoneNumber",
                o.fetchPhone);
    }

    Map<String, Object> coachRoute(Order o) {
        CoachLine l = o.shift.line;
        Station a = station(l.from), b = station(l.to);
        return m("routeID", l.routeID, "fromCity", cityName(a), "fromCityID", a.city, "fromStationID", a.ID,
                "fromStationName", a.name, "toCity", cityName(b), "toCityID", b.city, "toStationID", b.ID,
                "toStationName", b.name, "km", km(l.km), "startTime", o.shift.startTime, "startDate", o.date,
                "shiftID", o.shift.shiftID, "car", m("seats", String.valueOf(l.car.seats), "type", l.car.type,
                        "licensePlateNumber", l.car.licensePlateNumber));
    }

    Map<String, Object> coachOrderRow(Order o) {
        List<Object> ps = new ArrayList<Object>();
        for (Contact c : o.passengers) {
            ps.add(m("ID", c.id, "name", c.name, "IDCardNo", c.IDCardNo, "phoneNumber", c.phoneNumber));
        }
        return m("orderID", o.id, "createTime", o.created, "refundStatus", refundStatus(o), "ticketsNumber",
                String.valueOf(o.passengers.size()), "totalPrices", o.total, "singlePrices", o.single, "status",
                String.valueOf(o.status), "fullPrice", o.full, "fetchTicketName", o.fetchName,
                "fetchTicketPhoneNumber", o.fetchPhone, "passengers", ps);
    }

    // ---- city bus ----

    static Map<String, Object> car(Car c) {
        return m("type", c.type, "seats", c.seats, "licensePlateNumber", c.licensePlateNumber);
    }

    static List<Object> stops(BusLine l) {
        List<Object> list = new ArrayList<Object>();
        for (Stop s : l.stations) {
            list.add(m("ID", s.ID, "name", s.name, "timeLength", s.minutes, "index", s.index, "latitude", s.latitude,
                    "longitude", s.longitude, "km", s.km));
        }
        return list;
    }

    static Stop nearest(BusLine l, double lat, double lng) {
        Stop best = null;
        double bestKm = NEAR_KM;
        for (Stop s : l.stations) {
            double d = dist(lat, lng, s.latitude, s.longitude);
            if (d <= bestKm) {
                best = s;
                bestKm = d;
            }
        }
        return best;
    }

    static Stop stop(BusLine l, String id, Stop dflt) {
        if (id == null) {
            return dflt;
        }
        for (Stop s : l.stations) {
            if (s.ID.equals(id)) {
                return s;
            }
        }
        throw new Fail("-1", "站点不存在");
    }

    /** A route row of a shift between two stops, in the shape of LineListModel.Routes. */
    static Map<String, Object> busRow(BusShift bs, Stop on, Stop off) {
        BusLine l = bs.line;
        double km = round1(off.km - on.km);
        return m("routeID", l.routeID, "shiftID", bs.shiftID, "routeName", l.routeName, "car", car(l.car), "startTime",
                bs.startTime, "endTime", LocalTime.parse(bs.startTime).plusMinutes(off.minutes).format(TIME),
                "timeLength", off.minutes - on.minutes, "getOnStation", on.name, "getOnStationID", on.ID,
                "getOnStationIndex", on.index, "getOnLatitude", on.latitude, "getOnLongitude", on.longitude,
                "getOffStation", off.name, "getOffStationID", off.ID, "getOffStationIndex", off.index, "getOffLatitude",
                off.latitude, "getOffLongitude", off.longitude, "km", km, "price", fare(l.base, l.perKm, km), "stations",
                stops(l));
    }

    Map<String, Object> regRow(RegRoute g, User u) {
        return m("routeID", g.routeID, "shiftID", "", "time", g.time, "km", km(g.km), "getOnStation", g.getOnStation,
                "getOffStation", g.getOffStation, "price", (double) g.price, "getOnLatitude", g.getOnLatitude,
                "getOnLongitude", g.getOnLongitude, "getOffLatitude", g.getOffLatitude, "getOffLongitude",
                g.getOffLongitude, "registrationNumber", g.registrationNumber, "isRegister",
                u != null && g.users.contains(u.userId) ? 1 : 0, "maxUpNumber", g.maxUpNumber);
    }

    /** Bus shifts with a stop near the from point before one near the to point, and sign-up lines near both. */
    Map<String, Object> busRoutes(Req r) {
        User u = optUser(r);
        double fa = r.dbl("fromLatitude", 0), fo = r.dbl("fromLongitude", 0);
        double ta = r.dbl("toLatitude", 0), to = r.dbl("toLongitude", 0);
        List<Object> rows = new ArrayList<Object>(), regRows = new ArrayList<Object>();
        for (BusLine l : busLines) {
            Stop on = nearest(l, fa, fo), off = nearest(l, ta, to);
            if (on != null && off != null && on.index < off.index) {
                for (BusShift bs : l.shifts) {
                    rows.add(busRow(bs, on, off));
                }
            }
        }
        for (RegRoute g : regs.values()) {
            if (g.status == 1 && dist(fa, fo, g.getOnLatitude, g.getOnLongitude) <= NEAR_KM
                    && dist(ta, to, g.getOffLatitude, g.getOffLongitude) <= NEAR_KM) {
                regRows.add(regRow(g, u));
            }
        }
        return m("routes", rows, "registrationRoutes", regRows);
    }

    BusShift busShift(String id) {
        for (BusLine l : busLines) {
            for (BusShift s : l.shifts) {
                if (s.shiftID.equals(id)) {
                    return s;
                }
            }
        }
        throw new Fail("-1", "班次不存在");
    }

    boolean holds(Order o, BusShift bs, LocalDate d) {
        return "2".equals(o.kind) && o.busShift == bs && o.dates.contains(d) && (o.status == 1 || o.status == 7
                || o.status == 3);
    }

    int busLeft(BusShift bs, LocalDate d) {
        int sold = 0;
        for (Order o : orders) {
            sold += holds(o, bs, d) ? 1 : 0;
        }
        return Math.max(0, bs.line.car.seats - sold);
    }

    /** Calendar status: 1 on sale, 2 already bought, 3 full, 4 not on sale. */
    int busDayStatus(BusShift bs, Stop on, LocalDate d, User u) {
        LocalDateTime dep = d.atTime(LocalTime.parse(bs.startTime).plusMinutes(on.minutes));
        if (!runs(bs.line.days, d) || dep.isBefore(LocalDateTime.now())) {
            return 4;
        }
        for (Order o : orders) {
            if (o.user == u && holds(o, bs, d)) {
                return 2;
            }
        }
        return busLeft(bs, d) > 0 ? 1 : 3;
    }

    /** Tickets of a shift from today to the end of next month. */
    Map<String, Object> busTickets(Req r) {
        User u = optUser(r);
        BusShift bs = busShift(r.need("shiftID"));
        Stop on = stop(bs.line, r.str("getOnStationID"), bs.line.stations.get(0));
        LocalDate d = LocalDate.now(), end = d.plusMonths(1).withDayOfMonth(d.plusMonths(1).lengthOfMonth());
        List<Object> list = new ArrayList<Object>();
        for (; !d.isAfter(end); d = d.plusDays(1)) {
            list.add(m("date", d, "ticketNumber", busLeft(bs, d), "weekDay", d.getDayOfWeek().getValue() % 7, "status",
                    busDayStatus(bs, on, d, u)));
        }
        return m("tickets", list);
    }

    /** tickets is the chosen dates joined by "|". */
    Map<String, Object> busOrder(Req r) {
        User u = user(r);
        BusShift bs = busShift(r.need("shiftID"));
        Stop on = stop(bs.line, r.need("getOnStationID"), null), off = stop(bs.line, r.need("getOffStationID"), null);
        if (on.index >= off.index) {
            throw new Fail("-1", "上下车站点不正确");
        }
        List<LocalDate> dates = new ArrayList<LocalDate>();
        for (String s : r.need("tickets").split("[|,]")) {
            LocalDate d = date(s);
            if (!dates.contains(d)) {
                if (busDayStatus(bs, on, d, u) != 1) {
                    throw new Fail("-1", d.format(DATE) + " 不可购票");
                }
                dates.add(d);
            }
        }
        Collections.sort(dates);
        Order o = newOrder("2", u);
        o.busShift = bs;
        o.on = on;
        o.off = off;
        o.dates = dates;
        o.single = fare(bs.line.base, bs.line.perKm, off.km - on.km);
        o.total = o.single * dates.size();
        return m("order", m("totalPrices", o.total, "singlePrices", o.single, "ticketsNumber", dates.size(), "orderID",
                o.id));
    }

    Map<String, Object> busRoute(Order o) {
        Map<String, Object> row = busRow(o.busShift, o.on, o.off);
        for (String k : new String[] {"km", "timeLength", "getOnStationIndex", "getOnLatitude", "getOnLongitude",
                "getOffStationIndex", "getOffLatitude", "getOffLongitude"}) {
            row.put(k, String.valueOf(row.get(k)));
        }
        row.put("price", o.single);
        return row;
    }

    Map<String, Object> busOrderRow(Order o) {
        List<Object> tickets = new ArrayList<Object>();
        for (LocalDate d : o.dates) {
            tickets.add(m("date", d));
        }
        return m("orderID", o.id, "orderType", "2", "createTime", o.created, "status", String.valueOf(o.status),
                "refundStatus", String.valueOf(refundStatus(o)), "totalPrices", o.total, "tickets", tickets);
    }

    void open(RegRoute g) {
        CustomLine c = seed.customLine;
        g.status = 3;
        BusLine l = new BusLine();
        l.routeID = g.routeID;
        l.routeName = g.getOnStation + "-" + g.getOffStation;
        l.days = c.days;
        l.base = c.base;
        l.perKm = c.perKm;
        l.car = c.car;
        Stop a = new Stop(), b = new Stop();
        a.ID = g.routeID + "1";
        a.name = g.getOnStation;
        a.latitude = g.getOnLatitude;
        a.longitude = g.getOnLongitude;
        b.ID = g.routeID + "2";
        b.name = g.getOffStation;
        b.latitude = g.getOffLatitude;
        b.longitude = g.getOffLongitude;
        l.stations = new ArrayList<Stop>();
        l.stations.add(a);
        l.stations.add(b);
        BusShift s = new BusShift();
        s.shiftID = g.routeID + "01";
        s.startTime = g.time;
        l.shifts = new ArrayList<BusShift>();
        l.shifts.add(s);
        addBusLine(l);
    }

    /** Signs the user up; a line that reaches maxUpNumber opens as a bus line. */
    Map<String, Object> signUp(Req r) {
        User u = user(r);
        RegRoute g = regs.get(r.need("routeID"));
        if (g == null) {
            throw new Fail("-1", "线路不存在");
        }
        if (g.status != 1) {
            throw new Fail("-1", "该线路已停止报名");
        }
        if (!g.users.add(u.userId)) {
            throw new Fail("-1", "您已报名该线路");
        }
        g.registrationNumber++;
        if (g.registrationNumber >= g.maxUpNumber) {
            open(g);
        }
        return m("price", g.price, "registrationNumber", g.registrationNumber);
    }

    Map<String, Object> originate(Req r) {
        User u = user(r);
        RegRoute g = new RegRoute();
        g.time = time(r.need("time"), null).format(TIME);
        g.getOnStation = r.need("getOnStation");
        g.getOffStation = r.need("getOffStation");
        g.getOnLatitude = r.dbl("getOnLatitude", 0);
        g.getOnLongitude = r.dbl("getOnLongitude", 0);
        g.getOffLatitude = r.dbl("getOffLatitude", 0);
        g.getOffLongitude = r.dbl("getOffLongitude", 0);
        if (g.getOnLatitude == 0 && g.getOnLongitude == 0 || g.getOffLatitude == 0 && g.getOffLongitude == 0) {
            throw new Fail("2", "请选择上下车地点");
        }
        g.routeID = nextId();
        g.originator = u.userId;
        g.users.add(u.userId);
        g.registrationNumber = 1;
        setUpReg(g);
        return m();
    }

    /** type "1" lines the user originated, "2" lines the user signed up for. */
    Map<String, Object> myRoutes(Req r) {
        User u = user(r);
        boolean mine = !"2".equals(r.str("type"));
        List<Object> rows = new ArrayList<Object>();
        for (RegRoute g : regs.values()) {
            if (mine ? u.userId.equals(g.originator) : g.users.contains(u.userId) && !u.userId.equals(g.originator)) {
                rows.add(0, m("status", g.status, "busMaxNum", g.maxUpNumber, "registrationNumber",
                        String.valueOf(g.registrationNumber), "time", g.time, "getOnStation", g.getOnStation, "routeID",
                        g.routeID, "getOffStation", g.getOffStation, "km", g.km, "getOnLatitude", g.getOnLatitude,
                        "getOnLongitude", g.getOnLongitude, "getOffLatitude", g.getOffLatitude, "getOffLongitude",
                        g.getOffLongitude, "price", g.price));
            }
        }
        return paged(rows, r, "routes");
    }

    // ---- charter ----

    Map<String, Object> charterCar(Order o) {
        CarType t = o.carType;
        boolean a = o.carArranged;
        return m("plate", a ? t.plate : "", "age", a ? t.age : "", "brand", a ? t.brand : "", "model", a ? t.model : "",
                "carType", t.name, "seats", t.seats, "img", a ? "/files/car.png" : "");
    }

    Map<String, Object> charterRow(Order o) {
        return m("orderID", o.id, "status", String.valueOf(o.status), "createTime", o.created, "postscript",
                o.postscript, "route", m("km", o.km, "fromCity", o.fromAddr, "fromDate", o.from, "toCity", o.toAddr,
                        "toDate", o.to, "type", o.type), "car", charterCar(o), "earnestMoney", o.earnest, "totalPrices",
                o.total);
    }

    /** A new charter waits for its quote (status 10); the server quotes it from km and car type. */
    Map<String, Object> charterOrder(Req r) {
        User u = user(r);
        String from = r.need("fromAdress"), to = r.need("toAdress");
        String type = r.str("type") == null ? "1" : r.str("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Fail("2", "请求参数错误: type=" + type);
        }
        LocalDateTime fd = dateTime(r.need("fromDateTime"));
        LocalDateTime td = "2".equals(type) ? dateTime(r.need("toDateTime")) : fd;
        if (!fd.isAfter(LocalDateTime.now())) {
            throw new Fail("-1", "用车时间不能早于当前时间");
        }
        if (td.isBefore(fd)) {
            throw new Fail("-1", "返程时间不能早于出发时间");
        }
        CarType t = null;
        for (CarType c : seed.carTypes) {
            t = c.busID == r.num("busID", 0) ? c : t;
        }
        if (t == null) {
            throw new Fail("2", "请求参数错误: 未知车型");
        }
        double km;
        try {
            km = Double.parseDouble(r.str("km"));
        } catch (RuntimeException e) {
            km = road(r.dbl("fromLatitude", 0), r.dbl("fromLongitude", 0), r.dbl("toLatitude", 0),
                    r.dbl("toLongitude", 0));
        }
        if (km <= 0) {
            throw new Fail("-1", "无法估算里程，请重新选择地点");
        }
        Order o = newOrder("3", u);
        o.fromAddr = from;
        o.toAddr = to;
        o.type = type;
        o.from = fd;
        o.to = td;
        o.carType = t;
        o.km = Math.round(km * 100) / 100.0;
        o.postscript = r.str("postscript") == null ? "" : r.str("postscript");
        return m("route", m("fromCity", from, "toCity", to, "fromDate", fd, "toDate", td, "km",
                String.format("%.2f", o.km), "type", Integer.parseInt(type)), "car", charterCar(o), "order",
                m("postscript", o.postscript, "orderID", o.id, "status", o.status));
    }

    // ---- orders of all kinds ----

    Map<String, Object> orderList(Req r, String kind, Function<Order, Object> row) {
        User u = user(r);
        String st = r.str("orderStatus");
        List<Object> rows = new ArrayList<Object>();
        for (Order o : orders) {
            if (o.user == u && o.kind.equals(kind) && (st == null || "0".equals(st) || st.equals("" + o.status))) {
                rows.add(0, row.apply(o));
            }
        }
        return paged(rows, r, "orders");
    }

    Map<String, Object> coachOrders(Req r) {
        return orderList(r, "1", o -> m("route", coachRoute(o), "order", coachOrderRow(o)));
    }

    Map<String, Object> coachOrderDetail(Req r) {
        Order o = ownOrder(r, r.id, "1");
        return m("order", coachOrderRow(o), "route", coachRoute(o));
    }

    Map<String, Object> busOrders(Req r) {
        return orderList(r, "2", o -> m("route", busRoute(o), "order", busOrderRow(o)));
    }

    Map<String, Object> busOrderDetail(Req r) {
        Order o = ownOrder(r, r.id, "2");
        return m("orders", m("order", busOrderRow(o), "route", busRoute(o)));
    }

    Map<String, Object> charterOrders(Req r) {
        Map<String, Object> res = orderList(r, "3", this::charterRow);
        user(r).point = false;
        return res;
    }

    Map<String, Object> charterOrderDetail(Req r) {
        return m("order", charterRow(ownOrder(r, r.id, "3")));
    }

    Map<String, Object> cancelOrder(Req r) {
        User u = user(r);
        Order o = order(r.need("orderID"));
        if (o.user != u) {
            throw new Fail("-1", "订单不存在");
        }
        if (!(o.status == 1 || o.status == 10 && "3".equals(o.kind))) {
            throw new Fail("-1", "当前订单状态不能取消");
        }
        o.status = 2;
        return m();
    }

    /** One e-ticket per passenger of a paid coach order and per date of a paid bus order. */
    Map<String, Object> eTickets(Req r) {
        User u = user(r);
        String type = r.str("ticketType") == null ? "0" : r.str("ticketType");
        LocalDateTime now = LocalDateTime.now();
        List<Object> rows = new ArrayList<Object>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user != u || "3".equals(o.kind) || !("0".equals(type) || o.kind.equals(type))
                    || o.status != 7 && o.status != 8 && o.status != 9 && o.status != 3) {
                continue;
            }
            int n = "1".equals(o.kind) ? o.passengers.size() : o.dates.size();
            for (int k = 0; k < n; k++) {
                LocalDate d = "1".equals(o.kind) ? o.date : o.dates.get(k);
                LocalDateTime dep = departure(o, d);
                int st = o.status == 8 ? 4 : o.status == 9 ? 5 : o.status == 3 || dep.isBefore(now) ? 3 : 1;
                String ticketID = o.id + "-" + (k + 1);
                Object detail;
                if ("1".equals(o.kind)) {
                    detail = m("route", coachRoute(o), "code", o.id + String.format("%02d", k + 1), "ticketID", ticketID,
                            "orderID", o.id);
                } else {
                    Map<String, Object> br = busRoute(o);
                    detail = m("orderID", o.id, "getOnStation", o.on.name, "getOnStationID", o.on.ID, "getOffStation",
                            o.off.name, "getOffStationID", o.off.ID, "startTime", dep.toLocalTime().format(TIME),
                            "startDate", d, "car", car(o.busShift.line.car), "ticketID", ticketID, "km", br.get("km"),
                            "timeLength", br.get("timeLength"));
                }
                rows.add(m("status", String.valueOf(st), "type", o.kind, "detail", detail));
            }
        }
        return paged(rows, r, "eTicket");
    }

    // ---- payment ----

    Order payable(Req r) {
        Order o = orderFor(r);
        if (due(o) < 0) {
            throw new Fail("-1", "订单当前不可支付");
        }
        return o;
    }

    Map<String, Object> wxPrepay(Req r) {
        Order o = payable(r);
        int fee = r.num("totalFee", 0);
        if (fee != 0 && fee != due(o)) {
            throw new Fail("-1", "支付金额与订单金额不符");
        }
        return m("prepay_id", "wx" + System.currentTimeMillis() + o.id);
    }

    Map<String, Object> aliOrderInfo(Req r) {
        Order o = payable(r);
        int due = due(o);
        if (r.str("price") != null && Math.round(r.dbl("price", 0) * 100) != due) {
            throw new Fail("-1", "支付金额与订单金额不符");
        }
        String info = "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\"&out_trade_no=\""
                + o.id + "\"&subject=\"" + (r.str("subject") == null ? "车票" : r.str("subject")) + "\"&body=\""
                + (r.str("body") == null ? o.id : r.str("body")) + "\"&total_fee=\"" + String.format("%.2f", due / 100.0)
                + "\"&notify_url=\"" + r.base + "/Passenger/Pay/AliPayClientCheck\"&it_b_pay=\"" + VALID_MINUTES + "m\"";
        return m("OrderInfo", info);
    }

    /** The payment client reports success: coach and bus orders are paid, a charter's deposit or balance. */
    Map<String, Object> payNotify(Req r) {
        Order o = payable(r);
        o.status = !"3".equals(o.kind) ? 7 : o.status == 1 ? 4 : 7;
        return m();
    }

    /** Refund of a paid order; code 36 when it is too close to departure. */
    Map<String, Object> refund(Req r) {
        Order o = orderFor(r);
        LocalDateTime now = LocalDateTime.now();
        if ("3".equals(o.kind)) {
            if (o.status != 4 && o.status != 11 && o.status != 7) {
                throw new Fail("-1", "当前订单状态不能退款");
            }
            if (o.from.minusHours(24).isBefore(now)) {
                throw new Fail("36", "距用车时间不足24小时，不能退款");
            }
            o.status = o.status == 7 ? 8 : 5;
        } else {
            if (o.status != 7) {
                throw new Fail("-1", "当前订单状态不能退票");
            }
            LocalDateTime first = departure(o, "1".equals(o.kind) ? o.date : o.dates.get(0));
            if ("1".equals(o.kind) ? first.minusHours(1).isBefore(now) : first.minusMinutes(30).isBefore(now)) {
                throw new Fail("36", "1".equals(o.kind) ? "距发车不足1小时，不能退票" : "距发车不足30分钟，不能退票");
            }
            o.status = 8;
        }
        return m();
    }
}
