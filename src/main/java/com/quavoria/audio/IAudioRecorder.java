/*
 * Recorder contract: call initRecorder, then recordStart, which returns an int, then recordStop;
 * RECORD_STATE holds status codes 0–2.
 */
package com.quavoria.audio;

public interface IAudioRecorder {
    interface RECORD_STATE{
        int STATE_RECORDING = 0;//正在录音
        int STATE_SUCCESS = 1;//录音成功
        int STATE_ERROR = 2;//录音失败
    }



    public void initRecorder();

    public int recordStart();

    public void recordStop();


}
