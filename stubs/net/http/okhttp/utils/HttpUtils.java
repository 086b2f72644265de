// Stands in for the OkHttpUtils-style request helper the app calls under this name (not served on Maven Central):
// a small builder over the served okhttp3 that delivers each answer on the main thread.
// The system property hongbao.http.base (e.g. http://127.0.0.1:8080) points every request at that address, keeping
// the path and query of the URL the code names; runs and tests set it to a local stand-in server.
package net.http.okhttp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.http.okhttp.utils.callback.StringResponseCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpUtils {
    public static final String BASE_PROPERTY = "hongbao.http.base";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(true);
    }

    /** The URL the request really goes to: the code's own, or its path on the base the setting names. */
    static HttpUrl target(String url) {
        HttpUrl own = HttpUrl.get(url);
        String base = System.getProperty(BASE_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return own;
        }
        HttpUrl local = HttpUrl.get(base);
        return own.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
    }

    public static final class RequestBuilder {
        private final boolean post;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String url;
        private String content = "";
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().url(target(url));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            if (post) {
                builder.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(builder.build());
        }
    }

    public static final class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringResponseCallback callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // Every result here carries id 0, since this builder has no id setter, unlike
                    // OkHttpUtils, which passes on the id given to its request builder.
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    // The body is read as a string with no parse hook on the callback, unlike
                    // OkHttpUtils, whose callback parses the response itself off the main thread.
                    try {
                        final String body = response.body().string();
                        if (!response.isSuccessful()) {
                            final IOException e = new IOException("request failed, response's code is: " + response.code());
                            MAIN.post(() -> callback.onError(call, e, 0));
                            return;
                        }
                        MAIN.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
