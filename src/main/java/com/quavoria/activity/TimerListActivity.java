/*
 * Loads a device's timer tasks from the server and lists them, showing a notice when there are
 * none. onCreate reads the saved token and the deviceId extra, then builds a refresh handler whose
 * callback is load(deviceId). onResume starts that refresh each time the screen comes to the
 * front. load replaces tasks and sets a new adapter. Swipe-menu callbacks from the adapter lead
 * either to editTask or to a confirm dialog, and then to delete, which refreshes the list again
 * when the server reports success. The token and deviceId read in onCreate are used by every
 * request and every screen launch.
 */
package com.quavoria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavoria.adapter.TimerAdapter;
import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.TaskInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.common.SwipeRefreshHandler;
import com.quavoria.event.ItemTouchListener;
import com.quavoria.utils.LoadingUtil;
import com.quavoria.utils.ToastBuilder;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TimerListActivity extends BaseActivity {

    private static final String TAG = "TimerListActivity";
    /**
     * Dates in server JSON must match this pattern for Gson to parse them into task fields.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private TimerAdapter timerAdapter;

    private SharedPreferences sharedPreferences;

    private String token;
    @Bind(R.id.item_list_view)
    RecyclerView recyclerView;
    @Bind(R.id.timer_bt_count)
    Button btnCountDown;
    @Bind(R.id.timer_bt_task)
    Button btnTask;
    @Bind(R.id.timer_notice)
    TextView noticeView;


    private String deviceId;

    /**
     * Starts empty, so an adapter can be built even before any load has succeeded.
     */
    private List<TaskInfo> tasks = Lists.newArrayList();
    @Bind(R.id.item_refreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshHandler swipeRefreshHandler;

    /**
     * ADD is stored under this key by addTask and EDIT by editTask, in the extras sent to
     * TimerTaskActivity.
     */
    public static final String ACTION_KEY = "action";
    public static final int ADD = 0;
    public static final int EDIT = 1;

    /**
     * Passed to each new TimerAdapter. The left menu opens the edit screen and the right menu asks
     * before deleting.
     */
    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        @Override
        public void onLeftMenuClick(int position) {
            editTask(position);
        }

        @Override
        public void onRightMenuClick(int position, String name) {
            deleteConfrim(position, name);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is added, so this must precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_list);
        //设置状态栏字体为黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //设置状态栏背景为白色
        getWindow().setStatusBarColor(Color.WHITE);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        setTitleName("定时开关配置");
        sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is saved, and that value is then sent as the
        // Authorization header.
        token = sharedPreferences.getString("token", "");
        deviceId = getIntent().getStringExtra("deviceId");
        recyclerView.setLayoutManager(new LinearLayoutManager(TimerListActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(TimerListActivity.this, DividerItemDecoration.VERTICAL));
        // The callback captures the deviceId read just above, so every refresh reloads the same
        // device's tasks.
        swipeRefreshHandler = new SwipeRefreshHandler(swipeRefreshLayout, TimerListActivity.this, () -> {
            load(deviceId);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always sets the handler first, so this check only matters if onCreate returned
        // early.
        if (swipeRefreshHandler != null) {
            swipeRefreshHandler.startRefresh();
        }
    }

    /**
     * Runs as the refresh callback. It replaces tasks only on an HTTP 200 with a non-empty body
     * and an inner code of 200; otherwise the adapter is rebuilt from the previous list.
     */
    private void load(String deviceId) {
        HttpParams params = new HttpParams();
        params.put("deviceId", deviceId);
        OkGo.<String>get("https://timer-api.example/api/task/find")
                .headers("Authorization", token)
                .params(params)
                .tag(this)
                .execute(new StringDialogCallback(baseContext, false, "") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadingUtil.dismissProgressDialogNoMessage();
                        String body = response.body();
                        if (response.code() == 200 && !"".equals(body)) {
                            Type type = new TypeToken<MessageInfo<List<TaskInfo>>>() {
                            }.getType();
                            MessageInfo messageInfo = gson.fromJson(body, type);
                            if (200 == messageInfo.getCode()) {
                                tasks = (List<TaskInfo>) messageInfo.getData();
                                // A null data field becomes an empty list, so the size check below
                                // cannot throw.
                                tasks = tasks == null ? Collections.emptyList() : tasks;
                            }
                        }
                        timerAdapter = new TimerAdapter(tasks, TimerListActivity.this, token, itemTouchListener);
                        // Both branches set the adapter and stop the spinner; they differ only in
                        // whether the "no timer tasks" notice is shown.
                        if (tasks.size() == 0) {
                            tasks = Lists.newArrayList();
                            noticeView.setText("没有定时任务");
                            noticeView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(timerAdapter);
                            swipeRefreshHandler.stopRefresh();
                        } else {
                            noticeView.setVisibility(View.GONE);
                            recyclerView.setAdapter(timerAdapter);
                            swipeRefreshHandler.stopRefresh();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Stops the spinner, which would otherwise keep turning after a failed
                        // load.
                        swipeRefreshHandler.stopRefresh();
                        Toast.makeText(baseContext, "定时任务异常,请稍后访问", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Delete runs only after OK is pressed. The dialog cannot be dismissed by back or by an
     * outside tap, so one of its two buttons must be chosen.
     */
    private void deleteConfrim(int taskId, String name) {

        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要删除" + name + "的定时任务吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                delete(taskId);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }


    private void delete(final int taskId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", taskId);

        // The body is a JSON object with a single field; for example, 7 becomes {"id":7}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        OkGo.<String>post("https://timer-api.example/api/task/del")
                .headers("Authorization", token)
                .upRequestBody(body)
                .execute(new StringDialogCallback(this, false, "删除成功") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Type type = new TypeToken<MessageInfo<String>>() {
                        }.getType();
                        MessageInfo messageInfo = gson.fromJson(response.body(), type);
                        // A reply code of 200 triggers a refresh, which reloads the list through
                        // load.
                        if (messageInfo.getCode() == 200) {
                            swipeRefreshHandler.startRefresh();
                        }
                        // The server's message is shown whether or not the delete succeeded.
                        new ToastBuilder(TimerListActivity.this, messageInfo.getMessage()).center().show();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e(TAG, "onError: " + response.message());
                        new ToastBuilder(TimerListActivity.this, "网络异常请稍后再试").center().show();
                    }
                });
    }


    /**
     * Passes only deviceId; unlike addTask, there is no action value.
     */
    @OnClick(R.id.timer_bt_count)
    public void addCountDown() {
        Intent intent = new Intent(TimerListActivity.this, TimerContDownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        intent.putExtras(bundle);
        startActivityWithAnim(intent);
    }

    @OnClick(R.id.timer_bt_task)
    public void addTask() {
        Intent intent = new Intent(TimerListActivity.this, TimerTaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putInt(ACTION_KEY, ADD);
        intent.putExtras(bundle);
        startActivityWithAnim(intent);
    }

    /**
     * Sends the id and EDIT together with deviceId, so the task screen receives both the item and
     * the mode.
     */
    public void editTask(int taskId) {
        Intent intent = new Intent(TimerListActivity.this, TimerTaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putInt("id", taskId);
        bundle.putInt(ACTION_KEY, EDIT);
        intent.putExtras(bundle);
        startActivityWithAnim(intent);
    }
}
