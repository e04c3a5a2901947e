/*
 * post picks the target URL, with the system property taking precedence, and send encodes the
 * non-null fields as a UTF-8 form. send then posts the form and reads the whole reply as UTF-8
 * text. An IOException from send leaves post wrapped in UncheckedIOException, so callers face no
 * checked exception. The single shared instance holds no state.
 */
package com.bratevio.sdk.inner.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts the SDK's requests as a form and answers the reply's body. The system property
 * "bratevio.sdk.server" (for example http://127.0.0.1:8787/), when set, takes the place of every
 * server URL; without it the URLs stay as the callers give them.
 */
public class HttpUtils {
    public static final String SERVER_PROPERTY = "bratevio.sdk.server";
    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Fields with a null value are left out. A failed connection or an HTTP error throws
     * UncheckedIOException.
     */
    public String post(String url, Map<String, String> params) {
        try {
            return send(System.getProperty(SERVER_PROPERTY, url), params);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String send(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Example: {a="x y", b=null} becomes a=x+y, and the field order follows the map's
            // iteration order.
            if (e.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and fifteen to read before the call fails with an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 counts as an error, other 2xx codes included, and its body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + conn.getURL());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until end of stream; the buffer is never empty, so read returns at least
                // one byte or -1.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return body.toString("UTF-8");
            }
        } finally {
            // Disconnect runs on every path, including after a thrown error.
            conn.disconnect();
        }
    }
}
