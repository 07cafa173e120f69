/*
 * Sends one form-encoded POST and returns the whole reply body parsed as JSON. The body is built
 * first and written in UTF-8. The reply is read fully into memory before parsing, and the
 * connection is closed on every path, failures included. Network errors and error statuses, which
 * surface from getInputStream, reach the caller as IOException; a reply that is not a JSON object
 * reaches it as JSONException.
 */
package com.raldera.hairstyles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to the web service and parses its reply as a JSONObject.
 */
public class geturl {

    /**
     * A null value is sent as the text "null".
     */
    public JSONObject makeHttpRequestpost(String url, List<param> params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (param p : params) {
            // The separator goes only between pairs, so two fields give a=1&b=2 with no leading or
            // trailing &.
            if (body.length() > 0) {
                body.append('&');
            }
            // Name and value are both percent-encoded, so an & or = inside a value cannot split
            // the field.
            body.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read wait are limited to ten seconds, and a timeout ends in an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The output stream is closed before the reply is read, which completes the request
            // body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, and only the n bytes actually read are
                // copied.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // An empty reply, or one that is not an object, makes the JSONObject constructor throw
            // JSONException.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
