/*
 * Lists the .png files in the Movies folder under the app's external files directory, one row per
 * file, with pull-to-refresh. reloadView reads the folder synchronously and rebuilds the rows.
 * Tapping a row opens PlayMovieActivity with the file's full path. The delete icon asks for
 * confirmation, deletes the file and reloads through the same refresh listener that a pull uses.
 * hideLoading stops the spinner at the end of every reload.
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

public class PhotoAlbumActivity extends BaseActivity {

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.ll_share_list)
    LinearLayout llShareList;

    SwipeRefreshLayout.OnRefreshListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        ButterKnife.bind(this);

        setTitleName("保存的截图");

        // The folder is created up front. If it still does not exist, listFiles returns null and
        // reloadView shows the empty message.
        String filePath = baseContext.getExternalFilesDir(null).getPath() + "/Movies";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        initRefreshLayout();
    }

    /**
     * Returns bare file names, not paths, of the entries that are not directories and whose
     * trimmed, lower-cased name ends in ".png". For example, "A.PNG " is kept and "clip.mp4" is
     * dropped. It returns null when the folder is missing or cannot be listed. listFiles does not
     * guarantee an order, so neither does the list.
     */
    private List<String> getVideoFileName(String fileAbsolutePath) {
        List<String> vecFile = new ArrayList<String>();
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return null;
        }
        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
            // 判断是否为文件夹
            if (!subFile[iFileLength].isDirectory()) {
                String filename = subFile[iFileLength].getName();
                // 判断是否为png结尾
                if (filename.trim().toLowerCase().endsWith(".png")) {
                    vecFile.add(filename);
                }
            }
        }
        return vecFile;
    }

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

    /**
     * Runs on the UI thread with no request, so the spinner started by the caller is stopped
     * within the same call.
     */
    private void reloadView() {
        final String path = baseContext.getExternalFilesDir(null).getPath() + "/Movies";
        final List<String> list = getVideoFileName(path);

        llShareList.removeAllViews();
        // A null listing and an empty listing show the same message, and each calls hideLoading
        // before returning early.
        if (list == null) {
            TextView txtView = new TextView(this);
            txtView.setText("没有保存的截图文件");
            txtView.setTextSize(18);
            LinearLayout.LayoutParams txtViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtViewParams.setMargins(10, 120, 10, 10);
            txtViewParams.gravity = Gravity.CENTER;
            txtView.setLayoutParams(txtViewParams);
            llShareList.addView(txtView);
            hideLoading();
            return;
        }
        if (list.size() == 0) {
            TextView txtView = new TextView(this);
            txtView.setText("没有保存的截图文件");
            txtView.setTextSize(18);
            LinearLayout.LayoutParams txtViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtViewParams.setMargins(10, 120, 10, 10);
            txtViewParams.gravity = Gravity.CENTER;
            txtView.setLayoutParams(txtViewParams);
            llShareList.addView(txtView);
            hideLoading();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final String fileName = list.get(i);
            // With a null root, the row's XML root layout attributes are ignored, and addView
            // supplies the list's default params.
            View view = LayoutInflater.from(llShareList.getContext()).inflate(R.layout.activity_share_list_sub, null);
            ((ImageView) view.findViewById(R.id.iv_share)).setImageResource(R.mipmap.image);
            ((TextView) view.findViewById(R.id.txt_phone_no)).setText("点击查看");
            TextView txtShareMsg = ((TextView) view.findViewById(R.id.txt_share_msg));
            // Both arguments are regular expressions. The first strips every "TXUGC_", and the
            // second strips every remaining underscore. For example, "TXUGC_11112233445566.png"
            // gives "11112233445566.png", which is shown as "1111-22-33 44:55:66.png". "a_b.png"
            // gives "ab.png", which is under 14 characters, so "a_b.png" is shown.
            String title = fileName.replaceAll("TXUGC_", "").replaceAll("_", "");
            // The first 14 characters are read as yyyyMMddHHmmss and shown as "yyyy-MM-dd
            // HH:mm:ss" followed by the rest, such as ".png". A title shorter than 14 characters
            // is shown as the file name.
            txtShareMsg.setText(title.length() < 14 ? fileName : title.substring(0, 4) + "-" + title.substring(4, 6) + "-" + title.substring(6, 8) + " " + title.substring(8, 10) + ":" + title.substring(10, 12)
                    + ":" + title.substring(12, 14) + title.substring(14, title.length()));
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_area);
            ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoAlbumActivity.this, PlayMovieActivity.class);
                    Bundle bundle = new Bundle();
                    // The full path is rebuilt from the captured folder and file name.
                    // PlayMovieActivity reads it under the key "path".
                    bundle.putString("path", path + "/" + fileName);
                    intent.putExtras(bundle);
                    startActivityWithAnim(intent);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's delete handler captures its own file path.
                    deleteRecord(path + "/" + fileName);
                }
            });
            llShareList.addView(view);
        }
        hideLoading();
    }

    private void hideLoading() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. On OK the file is deleted,
     * a toast is shown and the list reloads, so the deleted row disappears.
     */
    private void deleteRecord(final String path) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要删除该截图文件吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                File file = new File(path);
                file.delete();
                Toast.makeText(baseContext, "文件已删除", Toast.LENGTH_SHORT).show();
                // The spinner is shown before the listener is called, because setRefreshing does
                // not call it. The synchronous reload then turns the spinner off again.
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
