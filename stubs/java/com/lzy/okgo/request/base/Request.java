// Stand-in for the OkGo HTTP library: the common part of every request (headers, params, tag)
// and its execution on OkHttp, with every callback delivered on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.values.putAll(httpParams.values);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        // The tag is only stored here and never reaches the OkHttp request, unlike OkGo, which
        // puts it on the call so that requests can be cancelled by tag.
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request for this url, method, params and body, without the headers. */
    protected abstract okhttp3.Request.Builder generateRequest();

    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback reads the reply as a string, whatever T the caller named.
                callback.onStart((Request<String, ? extends Request>) (Request) Request.this);
                Call call;
                try {
                    okhttp3.Request.Builder builder = generateRequest();
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                    call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
                } catch (RuntimeException e) {
                    deliver(mainHandler, callback, new Response<String>(null, -1, null, null, e), false);
                    return;
                }
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(mainHandler, callback, new Response<String>(null, -1, null, null, e), false);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response reply) {
                        int code = reply.code();
                        String message = reply.message();
                        Headers replyHeaders = reply.headers();
                        String body;
                        try {
                            body = reply.body() == null ? null : reply.body().string();
                        } catch (IOException e) {
                            deliver(mainHandler, callback, new Response<String>(null, code, message, replyHeaders, e), false);
                            return;
                        } finally {
                            reply.close();
                        }
                        boolean ok = code >= 200 && code < 300;
                        Throwable error = ok ? null : new IOException("HTTP " + code + " " + message);
                        deliver(mainHandler, callback, new Response<String>(body, code, message, replyHeaders, error), ok);
                    }
                });
            }
        });
    }

    private static void deliver(Handler mainHandler, final StringCallback callback,
                                final Response<String> response, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
