/*
 * Installs an OkHttp client into OkGo's shared instance once per process and returns that
 * instance. Its interceptor can send every request to another server named by a system property.
 * instance() is synchronized and guarded by a flag, so later calls only return the shared
 * instance; FileUtil calls it before each upload.
 */
package com.quavoria.utils;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Configures OkGo once. When the system property "api.base" is set (e.g. "http://127.0.0.1:18080"),
 * every request goes to its scheme, host and port, with path and query kept. Unset, URLs go out as
 * written.
 */
public class OkGoFactory {
    /**
     * Set only after the client is installed; because instance() is synchronized, two first calls
     * cannot both build a client.
     */
    private static boolean configured = false;

    public static synchronized OkGo instance() {
        if (!configured) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Read on every request rather than once at setup, so setting or
                            // clearing the property later still changes where the following
                            // requests go.
                            String base = System.getProperty("api.base");
                            // A base that cannot be parsed makes HttpUrl.parse return null, and
                            // the request then goes out unchanged.
                            HttpUrl target = (base == null || base.isEmpty()) ? null : HttpUrl.parse(base);
                            if (target != null) {
                                // Only scheme, host and port are swapped, so a request for
                                // /api/login?x=1 keeps that path and query. A base with no port
                                // takes its scheme's default from HttpUrl, 80 for http and 443 for
                                // https.
                                HttpUrl url = request.url().newBuilder()
                                        .scheme(target.scheme())
                                        .host(target.host())
                                        .port(target.port())
                                        .build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            OkGo.getInstance().setOkHttpClient(client);
            configured = true;
        }
        return OkGo.getInstance();
    }
}
