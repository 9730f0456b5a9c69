// Stand-in for the app's backend server (UrlMgr.Server): a small HTTP server on this machine's
// loopback that answers the app's endpoints from the data Backend keeps. Start with
// BackendServer.start(port) in-process, or from the command line: java backend.BackendServer [port].
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    interface Api {
        Map<String, Object> call(Backend.Req r);
    }

    static final Object LIST = Collections.emptyList();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Backend backend = new Backend();
    private final Map<String, Api> apis = new HashMap<String, Api>();
    /** Fields a failed reply still carries, for callers that read them without checking the code. */
    private final Map<String, Map<String, Object>> failShapes = new HashMap<String, Map<String, Object>>();
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        Backend b = backend;
        api("GET /Passenger/User/ValidatePhone", b::validatePhone);
        api("GET /Passenger/User/EmitCode", b::emitCode);
        api("POST /Passenger/User/Regist", b::regist);
        api("POST /Passenger/User/Login", b::login);
        api("GET /Passenger/User/Logout", b::logout);
        api("POST /Passenger/User/ResetPassword", b::resetPassword);
        api("POST /Passenger/PersonalCenter/AboutMe", b::updateAboutMe);
        api("GET /Passenger/PersonalCenter/AboutMe", b::getAboutMe);
        api("POST /Passenger/PersonalCenter/AboutMe/ProfileImage", b::uploadImage);
        api("POST /Passenger/PersonalCenter/ChangePassword", b::changePassword);
        api("POST /Passenger/PersonalCenter/ChangePhoneNumber", b::changePhone);
        api("POST /Passenger/PersonalCenter/FeedBack", b::feedback);
        api("GET /Passenger/PersonalCenter/ContactPerson", b::contacts);
        api("POST /Passenger/PersonalCenter/ContactPerson", b::updateContact);
        api("GET /Passenger/PersonalCenter/DelContactPerson", b::deleteContact);
        api("GET /Passenger/PersonalCenter/OrderPoint", b::orderPoint);
        api("GET /Passenger/PersonalCenter/longDistanceBusOrder", b::coachOrders);
        api("GET /Passenger/PersonalCenter/longDistanceBusOrder/*", b::coachOrderDetail);
        api("GET /Passenger/PersonalCenter/LocalBusOrder", b::busOrders);
        api("GET /Passenger/PersonalCenter/LocalBusOrder/*", b::busOrderDetail);
        api("GET /Passenger/Chartered/Order", b::charterOrders);
        api("GET /Passenger/Chartered/Order/*", b::charterOrderDetail);
        api("POST /Passenger/Chartered/Order", b::charterOrder);
        api("POST /Passenger/PersonalCenter/CancelOrder", b::cancelOrder);
        api("GET /Passenger/PersonalCenter/ETicket", b::eTickets);
        api("GET /Passenger/LocalBus/MyRoute", b::myRoutes, "routes", LIST);
        api("POST /Passenger/LocalBus/Route", b::busRoutes, "routes", LIST, "registrationRoutes", LIST);
        api("POST /Passenger/LocalBus/Ticket", b::busTickets, "tickets", LIST);
        api("POST /Passenger/LocalBus/Order", b::busOrder);
        api("POST /Passenger/LocalBus/RegistrationRoute", b::signUp);
        api("POST /Passenger/LocalBus/OriginateRoute", b::originate);
        api("GET /Passenger/LongDistanceBus/Station", b::stationQuery, "stations", LIST, "length", 0, "overAllLength", 0);
        api("GET /Passenger/LongDistanceBus/StationRoute", b::stationRoute, "routes", LIST, "toRoutes", "",
                "routesLength", "0");
        api("GET /Passenger/LongDistanceBus/RouteStation", b::routeStation, "routes", LIST, "length", 0,
                "overAllLength", 0);
        api("GET /Passenger/LongDistanceBus/Route", b::route, "routes", LIST, "length", 0, "overAllLength", 0,
                "startStationLength", 0);
        api("POST /Passenger/LongDistanceBus/Order", b::coachOrder, "passengers", LIST);
        api("POST /Passenger/Pay/WeixinPayClientOrder", b::wxPrepay, "prepay_id", "");
        api("GET /Passenger/Pay/WeixinPayClientCheck", b::payNotify);
        api("GET /Passenger/Pay/AliPayClientCheck", b::payNotify);
        api("GET /Passenger/Pay/AliPayGetOrderInfo", b::aliOrderInfo, "OrderInfo", "");
        api("POST /Passenger/Pay/Refund", b::refund);
        api("GET /Passenger/Other/Services", b::services);
        api("GET /Passenger/Other/Version", b::version);
        api("GET /Passenger/Other/OnLine", b::onLine, "onLineModel", 0);
        api("GET /Passenger/Initialize", b::initialize, "time", "", "welcomeData", LIST, "citys", LIST, "stations",
                LIST);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    private void api(String key, Api api, Object... failShape) {
        apis.put(key, api);
        failShapes.put(key, Backend.m(failShape));
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value UrlMgr.Server needs to reach this server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in listening on " + s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/news/")) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                byte[] data;
                synchronized (backend) {
                    String page = path.startsWith("/news/") ? backend.news(name) : null;
                    data = page != null ? page.getBytes(StandardCharsets.UTF_8) : backend.file(name);
                }
                String type = path.startsWith("/news/") ? "text/html; charset=utf-8"
                        : name.matches(".*\\.jpe?g") ? "image/jpeg" : name.endsWith(".gif") ? "image/gif"
                        : name.endsWith(".webp") ? "image/webp" : "image/png";
                send(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
                return;
            }
            Backend.Req r = parse(ex);
            String key = ex.getRequestMethod() + " " + path;
            Api api = apis.get(key);
            if (api == null && path.lastIndexOf('/') > 0) {
                key = ex.getRequestMethod() + " " + path.substring(0, path.lastIndexOf('/')) + "/*";
                api = apis.get(key);
                r.id = path.substring(path.lastIndexOf('/') + 1);
            }
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            if (api == null) {
                reply.put("response", Backend.m("code", "-1", "message", "接口不存在: " + ex.getRequestMethod() + " " + path));
            } else {
                try {
                    Map<String, Object> body;
                    synchronized (backend) {
                        backend.advance();
                        body = api.call(r);
                    }
                    reply.put("response", Backend.m("code", "0", "message", "成功"));
                    reply.putAll(body);
                } catch (Backend.Fail f) {
                    reply.put("response", Backend.m("code", f.code, "message", f.getMessage()));
                    reply.putAll(failShapes.get(key));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply.put("response", Backend.m("code", "-1", "message", "服务器错误: " + e));
                    reply.putAll(failShapes.get(key));
                }
            }
            send(ex, api == null ? 404 : 200, "application/json; charset=utf-8",
                    GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    /** Merges the query string and the body: form-urlencoded, or multipart with file parts. */
    private Backend.Req parse(HttpExchange ex) throws IOException {
        Backend.Req r = new Backend.Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host == null ? url() : "http://" + host;
        form(ex.getRequestURI().getRawQuery(), r);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
            multipart(out.toByteArray(), "--" + b.group(1), r);
        } else {
            form(out.toString("UTF-8"), r);
        }
        return r;
    }

    private static void form(String text, Backend.Req r) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                r.p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /** Parts are cut out of the body read as ISO-8859-1, which keeps file bytes intact. */
    private static void multipart(byte[] body, String delimiter, Backend.Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(delimiter);
        while (pos >= 0 && !all.startsWith("--", pos + delimiter.length())) {
            int next = all.indexOf(delimiter, pos + delimiter.length());
            if (next < 0) {
                break;
            }
            String part = all.substring(pos + delimiter.length(), next);
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (split >= 0 && name.find() && name.start() < split) {
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
                        .getBytes(StandardCharsets.ISO_8859_1);
                Matcher file = FILENAME.matcher(head);
                if (file.find()) {
                    Backend.Part f = new Backend.Part();
                    f.filename = file.group(1);
                    Matcher t = PART_TYPE.matcher(head);
                    f.type = t.find() ? t.group(1).trim() : "application/octet-stream";
                    f.data = content;
                    r.files.put(name.group(1), f);
                } else {
                    r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }
}
