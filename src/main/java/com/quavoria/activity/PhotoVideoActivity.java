/*
 * Lists the .mp4 recordings saved in the Movies folder under the app's external files directory,
 * one row per file, and lets the user play or delete each one. onCreate makes sure the folder
 * exists, binds the views and calls initRefreshLayout, which installs a refresh listener and fires
 * it once. That listener runs reloadView, and so does a pull to refresh or a confirmed delete:
 * reloadView rescans the folder, rebuilds every row in llShareList and ends with hideLoading.
 * Tapping a row starts PlayMovieActivity with the file's full path in the extra "path"; the row's
 * delete icon opens a confirmation dialog that removes the video and its matching .jpg.
 */
package com.quavoria.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoVideoActivity extends BaseActivity {
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.ll_share_list)
    LinearLayout llShareList;    // 录像列表

    /**
     * Kept as a field so that initRefreshLayout and deleteRecord can call onRefresh directly;
     * setRefreshing(true) only shows the spinner and does not fire the listener.
     */
    SwipeRefreshLayout.OnRefreshListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video);

        //设置状态栏白色， 字体颜色变成黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        // Binding has to follow setContentView so the ids resolve in the inflated layout; until
        // then swipeRefreshLayout and llShareList are null.
        ButterKnife.bind(this);
        setTitleName("保存的录像");

        // reloadView rebuilds this same path, so the two strings must stay equal. Creating the
        // folder here means the first scan finds an empty folder rather than a missing one.
        String path = baseContext.getExternalFilesDir(null).getPath() + "/Movies";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        //初始化Refresh
        initRefreshLayout();
    }

    /**
     * Returns the bare names, not full paths, of the regular files directly inside the folder
     * whose trimmed, lower-cased name ends in .mp4, in whatever order listFiles gives. For
     * example, a.MP4, b.jpg and a sub-folder x.mp4 give [a.MP4]. Returns null when listFiles
     * returns null, as for a missing path or one that is not a directory, and returns an empty
     * list when nothing matches.
     */
    private List<String> getVideoFileName(String fileAbsolutePath) {
        List<String> vecFile = new ArrayList<String>();
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();
        if(subFile == null) return null;

        for (int i = 0; i < subFile.length; i++) {
            // 判断是否为文件夹
            if (!subFile[i].isDirectory()) {
                String filename = subFile[i].getName();
                // 判断是否为MP4结尾
                if (filename.trim().toLowerCase().endsWith(".mp4")) {
                    vecFile.add(filename);
                }
            }
        }

        return vecFile;
    }

    /**
     * 刷新页面
     */
    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setSize(20);//设置进度条大小

        swipeRefreshLayout.setDistanceToTriggerSync(300);//当松手为刷新状态 设置滑动的距离，使达到一个刷新的状态
        swipeRefreshLayout.setProgressViewOffset(true, 0, 180);
        swipeRefreshLayout.setProgressViewEndTarget(true, 180);

        listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadView();
            }
        };

        swipeRefreshLayout.setOnRefreshListener(listener);//设置进度条的监听事件

        //第一次进界面的时候显示加载进度条
        swipeRefreshLayout.setRefreshing(true);
        // Calling onRefresh directly loads the list right away; hideLoading at the end of
        // reloadView clears the spinner set just before.
        listener.onRefresh();
    }

    /**
     * path is final because each row's two click listeners capture it to build that file's full
     * path. All callers run on the main thread, so the scan and the row inflation happen there.
     */
    private void reloadView() {
        final String path = baseContext.getExternalFilesDir(null).getPath() + "/Movies";
        List<String> list = getVideoFileName(path);

        // 清空原有内容
        llShareList.removeAllViews();

        // A null list means the folder could not be listed; it gets the same centered message as a
        // folder with no videos.
        if (list == null) {
            TextView textView = new TextView(this);
            textView.setText("没有保存的录像文件");
            textView.setTextSize(18);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(10, 120, 10, 10);
            param.gravity = Gravity.CENTER;
            textView.setLayoutParams(param);
            llShareList.addView(textView);

            // Each of the three exits of this method calls hideLoading, so the spinner started by
            // the caller always stops.
            hideLoading();
            return;
        }

        // 确定是否存在录像文件
        if (list.size() == 0) {
            TextView textView = new TextView(this);
            textView.setText("没有保存的录像文件");
            textView.setTextSize(18);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(10, 120, 10, 10);
            param.gravity = Gravity.CENTER;
            textView.setLayoutParams(param);
            llShareList.addView(textView);

            hideLoading();
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            // fileName is final per iteration, so each row's listeners keep their own file name.
            final String fileName = list.get(i);

            // With a null parent, the row's root layout_* attributes are dropped, and addView then
            // applies the container's default layout params.
            View view = LayoutInflater.from(llShareList.getContext()).inflate(R.layout.activity_share_list_sub, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_share);
            imageView.setImageResource(R.mipmap.movie);

            TextView txtPhoneNo = (TextView) view.findViewById(R.id.txt_phone_no);
            txtPhoneNo.setText("点击播放");

            TextView txtShareMsg = (TextView) view.findViewById(R.id.txt_share_msg);
            // Expects names shaped "TXUGC_YYYYMMDD_hhmmss.mp4". Stripping the prefix and
            // underscores gives "YYYYMMDDhhmmss.mp4", which becomes "YYYY-MM-DD hh:mm:ss.mp4". A
            // name with fewer than 14 characters left after stripping is shown as it is.
            String rawTime = fileName.replaceAll("TXUGC_", "").replaceAll("_", "");
            rawTime = rawTime.length() < 14 ? fileName : rawTime.substring(0, 4) + "-" + rawTime.substring(4, 6) + "-" + rawTime.substring(6, 8) + " " +
                    rawTime.substring(8, 10) + ":" + rawTime.substring(10, 12) + ":" + rawTime.substring(12, 14) + rawTime.substring(14, rawTime.length());
            txtShareMsg.setText(rawTime);

            // A tap anywhere in ll_area plays the file; the delete icon has its own listener.
            LinearLayout delArea = (LinearLayout) view.findViewById(R.id.ll_area);

            ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

            //点击播放录像
            delArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoVideoActivity.this, PlayMovieActivity.class);
                    Bundle bundle = new Bundle();
                    // The key "path" must match the one PlayMovieActivity reads in onCreate.
                    bundle.putString("path", path + "/" + fileName);
                    intent.putExtras(bundle);
                    startActivityWithAnim(intent);
                }
            });

            //确定删除对像
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is removed here; deleteRecord waits for the user to confirm.
                    deleteRecord(path + "/" + fileName);
                }
            });

            llShareList.addView(view);
        }

        hideLoading();
    }

    /**
     * Makes the list visible and stops the spinner started before each reload.
     */
    private void hideLoading() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 删除录像文件
     */
    private void deleteRecord(final String path) {
        // Only OK deletes the video and its thumbnail and then refreshes the list; Cancel just
        // dismisses the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要删除该录像文件吗？");

        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();

                File file = new File(path);
                file.delete();  // 删除视频文件

                // The thumbnail path is the video path with its "mp4" extension, in any case,
                // turned into "jpg", so ".../Movies/a.MP4" becomes ".../Movies/a.jpg". The results
                // of delete() are not checked for either file.
                file = new File(path.replaceAll("(?i)mp4$", "jpg"));
                file.delete();  // 删除截图图片

                Toast.makeText(baseContext, "文件已删除", Toast.LENGTH_SHORT).show();

                // 刷新页面
                swipeRefreshLayout.setRefreshing(true);
                listener.onRefresh();
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
