/*
 * Shows the signed-in user's share notices as a pull-to-refresh list and lets the user accept one.
 * onCreate reads the user id and token from private preferences, then starts the first load.
 * reloadView posts the user id to the notice endpoint and rebuilds one clickable row per notice. A
 * row tap opens a confirmation dialog, and OK posts that notice's isShare value to the deal
 * endpoint. On success the list reloads through the same refresh listener that a pull uses, and
 * hideLoading stops the spinner when a load finishes.
 */
package com.quavoria.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.NoticeShareInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;
import com.quavoria.common.StringDialogCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.ll_notice_list)
    LinearLayout llNoticeList;

    /**
     * Kept in a field so code can start the same reload a pull starts, both at the first load and
     * after a share is accepted.
     */
    SwipeRefreshLayout.OnRefreshListener listener;

    private SharedPreferences sharedPreferences;
    /**
     * These are read once in onCreate and each defaults to an empty string when its key is absent.
     * The token is sent unchanged as the Authorization header.
     */
    private String userId;
    private String phoneNo;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Dark status bar icons keep them visible on the white status bar that is set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout; until then both bound fields are null.
        ButterKnife.bind(this);

        setTitleName("我的消息");

        sharedPreferences = getSharedPreferences("bzj_file", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");

        // This comes last because it starts a request that reads userId and token, so they must
        // already be loaded.
        initRefreshLayout();
    }

    /**
     * Styles the spinner and registers the listener, then starts the first load.
     * setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh is
     * called directly.
     */
    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setSize(20);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefreshLayout.setProgressViewOffset(true, 0, 180); //设置进度条位置
        swipeRefreshLayout.setProgressViewEndTarget(true, 180); //设置进度条位置
        listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadView();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
        swipeRefreshLayout.setRefreshing(true);
        listener.onRefresh();
    }

    private void reloadView() {
        // The try covers only building and sending the request. The callbacks run later, outside
        // it.
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The body is the JSON text of the object, for example {"userId":"42"}.
            RequestBody body = RequestBody.create(mediaType, String.valueOf(json));

            OkGo
                    .<String>post("https://api.example/api/share/getShareNotice")
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)
                    .execute(new StringDialogCallback(NoticeActivity.this, false, "") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            // The anonymous subclass keeps the full generic type at runtime, so
                            // Gson can build a List of NoticeShareInfo instead of plain maps.
                            Type type = new TypeToken<MessageInfo<List<NoticeShareInfo>>>() {
                            }.getType();
                            MessageInfo<List<NoticeShareInfo>> data = gson.fromJson(response.body(), type);
                            // Starting with an empty list means a 200 response whose data is null
                            // takes the empty-message branch.
                            List<NoticeShareInfo> list = new ArrayList<NoticeShareInfo>();
                            int code = data.getCode();
                            if (code == 200) {
                                if (data.getData() != null) {
                                    list = data.getData();
                                }
                                // Rows are cleared only on code 200, so a non-200 response leaves
                                // the previous rows on screen.
                                llNoticeList.removeAllViews();
                                // The empty case shows one centred message with a 120 px top
                                // margin. It calls hideLoading itself because the early return
                                // skips the call at the end.
                                if (list.size() == 0) {
                                    TextView txtView = new TextView(baseContext);
                                    txtView.setText("当前没有任何消息");
                                    txtView.setTextSize(18);
                                    LinearLayout.LayoutParams txtViewParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    txtViewParams.setMargins(10, 120, 10, 10);
                                    txtViewParams.gravity = Gravity.CENTER;
                                    txtView.setLayoutParams(txtViewParams);
                                    llNoticeList.addView(txtView);
                                    hideLoading();
                                    return;
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    final NoticeShareInfo shareInfo = list.get(i);
                                    // With a null root, the layout attributes on the row's XML
                                    // root are not applied. addView gives the row the list's
                                    // default layout params instead.
                                    View view = LayoutInflater.from(llNoticeList.getContext()).inflate(R.layout.activity_notice_sub, null);
                                    // The values are captured as finals, so each row's click
                                    // handler keeps its own notice. The isShare value is what
                                    // receiveShare later sends.
                                    final String fromUserId = shareInfo.getIsShare();
                                    final String fromPhoneNo = shareInfo.getFromPhoneNo();
                                    ((TextView) view.findViewById(R.id.txt_phone_no)).setText("来自账号:" + fromPhoneNo);
                                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_area);
                                    linearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            receiveShareConfrim(fromUserId, fromPhoneNo);
                                        }
                                    });
                                    llNoticeList.addView(view);
                                }
                            } else {
                                // The server's own message is shown, and the list and spinner are
                                // handled as on the other paths.
                                Toast.makeText(baseContext, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Every callback path ends in hideLoading, so the spinner started for
                            // this load always stops.
                            hideLoading();
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is made visible in case the layout starts hidden. Then the spinner is stopped.
     */
    private void hideLoading() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Only OK leads on to
     * receiveShare.
     */
    private void receiveShareConfrim(final String fromUserId, final String fromPhone) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要接收" + fromPhone + "的分享？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                receiveShare(fromUserId);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Posts {"id":"ok","isShare":fromUserId} with the token. On code 200 it shows the server
     * message and reloads the list. On any other code it only shows the message.
     */
    private void receiveShare(final String fromUserId) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", "ok");
            json.put("isShare", fromUserId);

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, String.valueOf(json));

            OkGo
                    .<String>post("https://api.example/api/share/dealShare")
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)
                    .execute(new StringDialogCallback(this, true, "正在删除分享") {

                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            // The raw MessageInfo type is enough here, because only the code and
                            // the message are read.
                            Type type = new TypeToken<MessageInfo>() {
                            }.getType();
                            MessageInfo data = gson.fromJson(response.body(), type);
                            if (data.getCode() == 200) {
                                Toast.makeText(NoticeActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                                // The spinner is shown before the listener is called, as in
                                // initRefreshLayout, since setRefreshing does not call the
                                // listener.
                                swipeRefreshLayout.setRefreshing(true);
                                listener.onRefresh();
                            } else {
                                Toast.makeText(NoticeActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // This path starts no refresh, so no spinner is left to stop.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
