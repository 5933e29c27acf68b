/*
 * A Volley request that sends optional headers and a JSON body and turns the reply into an object
 * of the given class with Gson. parseNetworkResponse unpacks a gzip reply first, then decodes the
 * text with the charset from the reply headers. Any failure along the way reaches the error
 * listener as a ParseError instead of throwing.
 */
package com.dalretec.android.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Volley request that sends the given headers and JSON body and parses the reply with Gson into
 * the given class. Callers ask for gzip, so a gzip reply is unpacked first.
 */
public class GsonRequest<T> extends JsonRequest<T> {
    /**
     * One Gson instance shared by all requests. Gson is thread-safe, and parsing runs on Volley's
     * network threads.
     */
    public static final Gson gson = new Gson();
    public final Class<T> clazz;
    public final Map<String, String> headers;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, JSONObject body) {
        // A null body is sent as no body at all. A JSONObject is sent as its JSON text.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
        this.clazz = clazz;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Given headers replace Volley's defaults completely rather than being merged with them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            // Only a reply marked as gzip is unpacked. Any other reply is decoded as it came.
            if ("gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                data = out.toByteArray();
            }
            // Uses the charset named in Content-Type, or UTF-8 when none is given.
            String json = new String(data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry comes from the reply's cache headers, so Volley's cache follows what
            // the server allows.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Corrupt gzip data, a bad charset and malformed JSON all end up here.
            return Response.error(new ParseError(e));
        }
    }
}
