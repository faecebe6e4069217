package com.quavoria.audio;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone as AAC in an ADTS stream to one file path.
 */
public class MediaRecordRecorder implements IAudioRecorder {
    private String path;
    private MediaRecorder mediaRecorder;

    public MediaRecordRecorder(String path) {
        this.path = path;
    }

    /**
     * Builds and prepares a new recorder; one left from an earlier press is released first.
     */
    @Override
    public void initRecorder() {
        release();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(path);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    public int recordStart() {
        if (mediaRecorder == null) {
            return RECORD_STATE.STATE_ERROR;
        }
        try {
            mediaRecorder.start();
            return RECORD_STATE.STATE_RECORDING;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            release();
            return RECORD_STATE.STATE_ERROR;
        }
    }

    /**
     * stop throws when nothing was recorded; the recorder is released either way.
     */
    @Override
    public void recordStop() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        release();
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
