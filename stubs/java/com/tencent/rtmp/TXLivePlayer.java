// Stand-in for the Tencent live video SDK's player. Video is a renderer and is not rebuilt: the
// player keeps its play state only. A recording is written as TXUGC_yyyyMMdd_HHmmss.mp4 (no video
// frames) with a cover TXUGC_yyyyMMdd_HHmmss.jpg (a picture of the player view) under the app's
// external Movies folder and reported to the record listener; a snapshot is a picture of the
// player view. Listeners are called on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TXLivePlayer {

    public static final int PLAY_TYPE_VOD_MP4 = 4;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private String playUrl;
    private long recordStart = -1;

    public TXLivePlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayerView(TXCloudVideoView playerView) {
        this.playerView = playerView;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /** Returns 0 when playing, -1 for an empty url. */
    public int startPlay(String url, int playType) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        playUrl = url;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (recordStart >= 0) {
            stopRecord();
        }
        playUrl = null;
        return 0;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.recordListener = listener;
    }

    /** Returns 0 when recording starts, -1 when nothing plays or a recording already runs. */
    public int startRecord(int recordType) {
        if (playUrl == null || recordStart >= 0) {
            return -1;
        }
        recordStart = System.currentTimeMillis();
        return 0;
    }

    /** Returns 0 when a recording was running and is written, -1 otherwise. */
    public int stopRecord() {
        if (recordStart < 0) {
            return -1;
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        String name = "TXUGC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(recordStart));
        recordStart = -1;
        try {
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                throw new IOException("no Movies folder");
            }
            File video = new File(dir, name + ".mp4");
            new FileOutputStream(video).close();
            result.videoPath = video.getAbsolutePath();
            Bitmap cover = viewPicture();
            if (cover != null) {
                File coverFile = new File(dir, name + ".jpg");
                OutputStream out = new FileOutputStream(coverFile);
                try {
                    cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                result.coverPath = coverFile.getAbsolutePath();
            }
            result.retCode = 0;
        } catch (IOException e) {
            result.retCode = -1;
        }
        final TXRecordCommon.ITXVideoRecordListener listener = recordListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordComplete(result);
                }
            });
        }
        return result.retCode;
    }

    /** Hands a picture of the player view to the listener, or null when nothing plays. */
    public void snapshot(final ITXSnapshotListener listener) {
        final Bitmap picture = playUrl == null ? null : viewPicture();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(picture);
            }
        });
    }

    private Bitmap viewPicture() {
        if (playerView == null) {
            return null;
        }
        Bitmap picture = Bitmap.createBitmap(Math.max(1, playerView.getWidth()),
                Math.max(1, playerView.getHeight()), Bitmap.Config.ARGB_8888);
        playerView.draw(new Canvas(picture));
        return picture;
    }
}
