/*
 * Shows a pull-to-refresh list of the accounts the signed-in user has shared with, fetched from a
 * remote service, and lets the user open a row, add a share or delete one. onCreate reads the user
 * id, phone and token from the "bzj_file" preferences, then initRefreshLayout starts the first
 * load through the same refresh listener that a pull gesture uses. reloadView posts the user id
 * and rebuilds one inflated row per returned entry, wiring each row to AddShareActivity or to the
 * delete confirmation. A confirmed delete posts the entry id and, on success, runs the refresh
 * listener again so the list reloads.
 */
package com.quavoria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.ShareListInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;
import com.quavoria.common.StringDialogCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ShareListActivity extends BaseActivity{

    /**
     * These three fields are filled by the generated binder during ButterKnife.bind in onCreate,
     * and are null before that call and after unbind.
     */
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ll_share_list)
    LinearLayout llShareList;
    @Bind(R.id.btn_add)
    Button btnAdd;

    private SharedPreferences sharedPreferences;
    /**
     * Sent verbatim as the Authorization header on both requests; it is an empty string when the
     * preference was never stored.
     */
    private String token;
    private String phoneNo;
    private String userId;

    /**
     * Kept as a field so that deleteShare can start the same reload path that a pull gesture
     * starts.
     */
    SwipeRefreshLayout.OnRefreshListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested above, before super.onCreate and setContentView, because
        // Android rejects window feature requests once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        // The light status bar flag draws dark status bar icons, which keeps them visible against
        // the white status bar colour set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setTitleName("已分享的好友");
        // The preferences are read before initRefreshLayout, because that method fires reloadView
        // at once, and reloadView sends userId and token.
        sharedPreferences = getSharedPreferences("bzj_file", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        phoneNo = sharedPreferences.getString("phoneNo","");
        token = sharedPreferences.getString("token","");
        // 初始化下拉刷新控件
        initRefreshLayout();
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShare();
            }
        });
    }

    /**
     * Styles the pull-to-refresh spinner, registers a listener that reloads the list, and then
     * starts the first load itself.
     */
    private void initRefreshLayout (){
        //设置刷新图标颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置刷新图标大小
        swipeRefreshLayout.setSize(20);
        // 设置触发刷新视图的距离
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        // 设置刷新时偏移长度
        swipeRefreshLayout.setProgressViewOffset(true, 0, 180);
        // 设置刷新时视图停留的偏移长度
        swipeRefreshLayout.setProgressViewEndTarget(true, 180);
        listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadView();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
        // setRefreshing(true) only shows the spinner, and SwipeRefreshLayout does not call its
        // listener for changes made in code, so the listener is invoked directly to perform the
        // initial load.
        swipeRefreshLayout.setRefreshing(true);
        listener.onRefresh();
    }

    /**
     * Posts {"id": userId} as JSON and rebuilds the list from the reply; every branch of both
     * callbacks ends in hideLoading, so the spinner stops whatever the outcome.
     */
    private void reloadView (){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",userId);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            // Tagging the request with the activity lets OkGo cancel pending requests by that tag.
            OkGo.<String>post("https://home-service.example/api/share/getMyShareUser")
                    .headers("Authorization",token)
                    .upRequestBody(requestBody)
                    .tag(this)
                    .execute(new StringDialogCallback(this, false,"") {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            Log.d("message",response.body());
                            Gson  gson = new Gson();
                            Type objectType = new TypeToken<MessageInfo<List<ShareListInfo>>>(){}.getType();
                            // The TypeToken keeps the nested generic type, so Gson builds
                            // ShareListInfo objects for the data list instead of generic maps.
                            MessageInfo<List<ShareListInfo>> info = (MessageInfo<List<ShareListInfo>>) gson.fromJson(response.body(), objectType);
                            List<ShareListInfo> shareList = new ArrayList<>();
                            // When the body code is not 200, the current rows stay untouched and
                            // only the server message is shown.
                            if(info.getCode() == 200){
                                if(info.getData()!= null){
                                    // A null data field is treated as an empty list, so it ends in
                                    // the placeholder branch below.
                                    shareList = info.getData();
                                }
                                // The old rows are removed first, so a reload replaces the list
                                // instead of appending to it.
                                llShareList.removeAllViews();
                                if(shareList.size() == 0){
                                    TextView tv = new TextView(baseContext);
                                    tv.setText("还没有分享的好友");
                                    tv.setTextSize(18);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // setMargins takes pixels, so this is 10 left, 120 top, 10
                                    // right and 10 bottom, with the placeholder centred in the
                                    // container.
                                    params.setMargins(10, 120,10,10);
                                    params.gravity = Gravity.CENTER;
                                    tv.setLayoutParams(params);
                                    llShareList.addView(tv);
                                    // Returns early after stopping the spinner, which skips the
                                    // row loop and the hideLoading call at the end.
                                    hideLoading();
                                    return;
                                }
                                for(int i=0;i<shareList.size();i++){
                                    ShareListInfo shareInfo = shareList.get(i);
                                    View shareView = LayoutInflater.from(llShareList.getContext()).inflate(R.layout.activity_share_list_sub, null);
                                    // Each pass declares its own shareId and sharePhoneNo, so
                                    // every row's listeners keep that row's values rather than the
                                    // last entry's.
                                    final String shareId = shareInfo.getId();
                                    String sharePhoneNo = shareInfo.getPhoneNo();
                                    TextView textView = (TextView) shareView.findViewById(R.id.txt_phone_no);
                                    textView.setText("账号:"+sharePhoneNo);
                                    LinearLayout llArea = (LinearLayout) shareView.findViewById(R.id.ll_area);
                                    ImageView ivDelete = (ImageView) shareView.findViewById(R.id.iv_delete);
                                    llArea.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A row tap opens AddShareActivity with type 1 and the
                                            // entry's id and phone, while addShare opens it with
                                            // type 0 and no entry extras.
                                            Intent intent =new Intent(ShareListActivity.this, AddShareActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putInt("type",1);
                                            bundle.putString("shareId",shareId);
                                            bundle.putString("sharePhoneNo",sharePhoneNo);
                                            intent.putExtras(bundle);
                                            startActivityWithAnim(intent);
                                        }
                                    });
                                    ivDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The delete icon only opens a confirmation; no
                                            // request is sent unless the user presses OK.
                                            deleteShareConfrim(shareId, sharePhoneNo);
                                        }
                                    });
                                    llShareList.addView(shareView);
                                }
                            }else{
                                Toast.makeText(baseContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            hideLoading();
                        }


                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            hideLoading();
                            // On a failed request the spinner stops and a generic error toast
                            // appears, while the existing rows remain.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        }catch (Exception e){
            // Catches the checked JSONException that JSONObject.put declares; if it is thrown, no
            // request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Stops the pull-to-refresh spinner and makes sure the list container is visible after a load
     * finishes.
     */
    private void hideLoading(){
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Opens AddShareActivity with type 0 and no entry id or phone.
     */
    private void addShare(){
        Intent intent =new Intent(this, AddShareActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("type",0);
        intent.putExtras(bundle);
        startActivityWithAnim(intent);
    }

    /**
     * share is the phone number of the row; it is shown in the message, while only shareId is
     * passed on to deleteShare.
     */
    private void deleteShareConfrim(final String shareId, String share){
        final ConfirmDialog confirmDialog =new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要删除"+ share +"的分享？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                deleteShare(shareId);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so only the OK and cancel buttons close it.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Sends the entry id under the key "userId"; on a body code of 200 it reloads the list in the
     * same way as the first load did.
     */
    private void deleteShare(String shareId){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId",shareId);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            OkGo.<String>post("https://home-service.example/api/share/deleteShare")
                    .headers("Authorization",token)
                    .upRequestBody(requestBody)
                    .tag(this)
                    .execute(new StringDialogCallback(this,true,"正在删除分享") {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            Log.d("message",response.body());
                            Gson  gson = new Gson();
                            Type objectType = new TypeToken<MessageInfo>(){}.getType();
                            MessageInfo info = gson.fromJson(response.body(), objectType);
                            if(info.getCode() == 200){
                                Toast.makeText(ShareListActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                                // Showing the spinner and then calling the listener directly
                                // repeats the initial-load sequence, because setRefreshing alone
                                // would not fetch anything.
                                swipeRefreshLayout.setRefreshing(true);
                                listener.onRefresh();
                            }else{
                                Toast.makeText(ShareListActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // Only a toast is shown on failure; the list and the spinner state are
                            // left as they were.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
