/*
 * Turns a request object into an HTTP call whose reply arrives on the main thread. async starts a
 * new thread that runs the subclass's execute, turns anything it throws into null, and posts the
 * result to the main looper, where the task's callback runs. execute builds its call with
 * request(), which reflects the request's non-null fields into an ordered map. request() then
 * sends that map as a query string, a url-encoded form, or a multipart body when a value carries
 * the file prefix. Non-2xx replies and exceptions come back as null.
 */
package cn.android_mobile.core.net.http;

import android.os.Handler;
import android.os.Looper;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.IBasicAsyncTask;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every service: execute builds its request with request() and parses the reply.
 */
public abstract class Service_2 {

    private static final String FILE_PREFIX = "file://";

    protected Gson g = new Gson();

    /**
     * Runs on the worker thread started by async, so it may block on the network; whatever it
     * throws reaches the callback as null.
     */
    protected abstract ServiceResponse execute(ServiceRequest request);

    /**
     * Runs execute off the main thread and hands its result to task.callback on the main thread.
     * Anything execute throws counts as a failed request: the callback gets null.
     */
    public void async(final IBasicAsyncTask task, final ServiceRequest request) {
        // Bound to the main looper, so the callback runs on the UI thread whichever thread called
        // async.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceResponse result;
                try {
                    // Catching Throwable, not just Exception, means an Error also yields a null
                    // callback; otherwise the thread would die and the task would never hear back.
                    result = execute(request);
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = null;
                }
                // result is assigned in two branches, so it is copied into a final local that the
                // inner Runnable can capture.
                final ServiceResponse res = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.callback(res);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the request's non-null fields (its own and inherited ones) to url: GET as a query
     * string, POST as a form body, or as multipart/form-data when a value starts with "file://"
     * (that file is sent as a file part). Returns the reply body, or null on any failure.
     */
    protected String request(RequestType type, String url, ServiceRequest request) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> params = params(request);
            boolean multipart = false;
            // One prefixed value is enough to switch a POST to multipart; the loop checks every
            // value without stopping early.
            for (String v : params.values()) {
                if (v.startsWith(FILE_PREFIX)) {
                    multipart = true;
                }
            }
            if (type == RequestType.GET) {
                String query = urlencode(params);
                if (query.length() > 0) {
                    url = url + (url.contains("?") ? "&" : "?") + query;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] body;
                if (multipart) {
                    String boundary = "----Service2Boundary" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(params, boundary);
                } else {
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    body = urlencode(params).getBytes("UTF-8");
                }
                // The body is fully built first, so its exact length is sent as Content-Length and
                // the connection streams it without buffering a copy.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299 returns null without reading the body.
            if (code < 200 || code >= 300) {
                return null;
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Walks from the concrete class up to, but not including, Object, so subclass fields come
     * first and a subclass field hides a same-named one above it. Static, transient and synthetic
     * fields are skipped, null values are left out, and values become text through String.valueOf,
     * e.g. Integer 3 gives "3".
     */
    private static Map<String, String> params(ServiceRequest request) throws IllegalAccessException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (request == null) {
            return params;
        }
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || params.containsKey(f.getName())) {
                    continue;
                }
                // Needed to read private or protected fields declared on any class in the chain.
                f.setAccessible(true);
                Object v = f.get(request);
                if (v != null) {
                    params.put(f.getName(), String.valueOf(v));
                }
            }
        }
        return params;
    }

    /**
     * Form-encodes with URLEncoder, so a space becomes "+": {a="x y", b="1"} gives "a=x+y&b=1"; an
     * empty map gives "".
     */
    private static String urlencode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Frames each entry as "--boundary", CRLF, a Content-Disposition header, a blank line, the
     * content and a CRLF, then closes with "--boundary--". File parts are read whole into memory.
     */
    private static byte[] multipart(Map<String, String> params, String boundary) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            String v = e.getValue();
            if (v.startsWith(FILE_PREFIX)) {
                File file = new File(v.substring(FILE_PREFIX.length()));
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // A missing or unreadable file throws here, and request turns that into a null
                // reply.
                out.write(readAll(new FileInputStream(file)));
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(v.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Reads to the end in 4096-byte chunks and closes the stream in finally, even when reading
     * fails, so callers hand the stream over.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
