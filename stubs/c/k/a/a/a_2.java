// Stands in for the OkHttpUtils entry point under the obfuscated names RiskControlManager and VersionChecker call
// (b = get, g = postString; builder b = url, d(String) = content, e = mediaType, d()/c() = build; call b = execute).
// Each call is handed on to net.http.okhttp.utils.HttpUtils.
package c.k.a.a;

import c.k.a.a.c.c_2;

import net.http.okhttp.utils.HttpUtils;

import okhttp3.MediaType;

public final class a_2 {
    private a_2() {
    }

    public static Builder b() {
        return new Builder(HttpUtils.get());
    }

    public static Builder g() {
        return new Builder(HttpUtils.postString());
    }

    public static final class Builder {
        private final HttpUtils.RequestBuilder request;

        Builder(HttpUtils.RequestBuilder request) {
            this.request = request;
        }

        public Builder b(String url) {
            request.url(url);
            return this;
        }

        public Builder d(String content) {
            request.content(content);
            return this;
        }

        public Builder e(MediaType mediaType) {
            request.mediaType(mediaType);
            return this;
        }

        public RequestCall d() {
            return new RequestCall(request.build());
        }

        public RequestCall c() {
            return d();
        }
    }

    public static final class RequestCall {
        private final HttpUtils.RequestCall call;

        RequestCall(HttpUtils.RequestCall call) {
            this.call = call;
        }

        public void b(c_2 callback) {
            call.execute(callback);
        }
    }
}
