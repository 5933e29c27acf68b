/*
 * Builds a GsonRequest from a fluent builder. The method and URL are fixed in the builder's
 * constructor, and headers, the target class and the listeners are set by chained calls before
 * build.
 */
package com.dalretec.android.http;

import com.android.volley.Response;
import com.dalretec.android.http.request.GsonRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A GsonRequest put together step by step: the listener receives the reply parsed into the
 * serialization class.
 */
public class CommonVolleyRequest extends GsonRequest<Object> {

    /**
     * The cast lets any class be given. The parsed object reaches the success listener typed as
     * Object, so callers cast it themselves.
     */
    @SuppressWarnings("unchecked")
    public CommonVolleyRequest(RequestBuilder builder) {
        // No builder method sets body, so it is sent only if the public field is assigned
        // directly. Otherwise GsonRequest sends no body.
        super(builder.method, builder.url, (Class<Object>) builder.serializationClass, builder.headers,
                builder.successListener, builder.errorListener, builder.body);
    }

    /**
     * Unset optional fields stay null. Null headers make GsonRequest fall back to Volley's default
     * headers.
     */
    public static class RequestBuilder {
        public final int method;
        public final String url;
        public Map<String, String> headers;
        public Class<?> serializationClass;
        public Response.Listener<Object> successListener;
        public Response.ErrorListener errorListener;
        public JSONObject body;

        public RequestBuilder(int method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder serializationClass(Class<?> serializationClass) {
            this.serializationClass = serializationClass;
            return this;
        }

        public RequestBuilder successlistener(Response.Listener<Object> successListener) {
            this.successListener = successListener;
            return this;
        }

        public RequestBuilder errorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current fields.
         */
        public CommonVolleyRequest build() {
            return new CommonVolleyRequest(this);
        }
    }
}
