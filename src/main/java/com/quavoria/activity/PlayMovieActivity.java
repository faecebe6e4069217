/*
 * Plays one recorded MP4 whose file path arrives in the intent extra "path", as PhotoVideoActivity
 * sets it. onCreate sets up the window and title, then startPlay creates a TXLivePlayer, attaches
 * it to the video_view TXCloudVideoView and starts on-demand MP4 playback in portrait rotation.
 * onDestroy runs destroyPlayer, which stops playback and then releases the view. Both fields stay
 * null until startPlay has run, so destroyPlayer checks each one.
 */
package com.quavoria.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PlayMovieActivity extends BaseActivity {
    private String path;

    private TXLivePlayer mLivePlayer;
    private TXCloudVideoView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_movie);

        //设置状态栏白色， 字体颜色变成黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        ButterKnife.bind(this);
        setTitleName("播放录像");

        path = getIntent().getStringExtra("path");
        startPlay(path);
    }

    /**
     * 开始播放
     *
     * @param playUrl playUrl
     */
    private void startPlay(String playUrl) {
        TXLiveBase.getSDKVersionStr();

        mView = (TXCloudVideoView) findViewById(R.id.video_view);

        // 初始化 LivePlayer
        mLivePlayer = new TXLivePlayer(PlayMovieActivity.this);
        // The player is given its view before startPlay so it has somewhere to render frames.
        mLivePlayer.setPlayerView(mView);
        mLivePlayer.setRenderMode(1);
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

        // 点播
        mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyPlayer();
    }

    private void destroyPlayer() {
        // Playback is stopped before the view's onDestroy, so the view is released last.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }

        if (mView != null) {
            mView.onDestroy();  // 云播放器销毁
        }
    }
}
