/*
 * Uploads a list of files to a server in one multipart POST through OkGo, with a token from the
 * app's private preferences as the Authorization header. The request runs asynchronously, so the
 * method returns before the upload finishes, and the outcome reaches only the log or a toast on
 * the given activity.
 */
package com.quavoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUtil {

    /**
     * Uploads the files as one multipart form, each as a "file" part, with the saved token in the
     * Authorization header. The reply is only logged; a failed request shows a toast.
     */
    public void saveToInternet(String url, List<File> files, final Activity activity) {
        // The token sits in the "bzj_file" preferences under the key "token"; the request is still
        // sent when that key is absent.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The list must hold at least one file: OkHttp's MultipartBody.Builder.build() throws
        // IllegalStateException for a body with no parts.
        for (File file : files) {
            // Every part has the same field name "file" and a generic binary type, so the server
            // can tell them apart only by file name.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }

        // Called first so the shared OkGo instance already has the client with the redirecting
        // interceptor before this request goes out.
        OkGoFactory.instance();
        // The activity is the request's tag, so OkGo can cancel this request through that tag.
        OkGo.<String>post(url)
                .headers("Authorization", token)
                .upRequestBody(builder.build())
                .tag(activity)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("message", response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The toast is shown on the activity the method was given.
                        Toast.makeText(activity, "接口请求错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
