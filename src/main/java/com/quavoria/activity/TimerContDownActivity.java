/*
 * Lets the user pick a countdown duration and whether the device should open or close when it
 * ends, then posts that choice for the device id passed in the starting intent. The duration comes
 * either from six preset buttons through selectedEvent or from a two-column hour and minute picker
 * through optionsSelectListener, and each source resets the other's display. saveTask rejects a
 * zero duration, sends deviceId, hour, minute and opposite open and close flags, and leaves the
 * screen through clickTitleLeft when the server accepts the request.
 */
package com.quavoria.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.ToastBuilder;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TimerContDownActivity extends BaseActivity {
    private static final String TAG = "TimerContDownActivity";
    @Bind(R.id.cd_radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.cd_radio1)
    RadioButton radioButton1;
    @Bind(R.id.cd_radio2)
    RadioButton radioButton2;
    @Bind(R.id.cd_radio_5)
    RadioButton radioButton5;
    @Bind(R.id.cd_radio_10)
    RadioButton radioButton10;
    @Bind(R.id.cd_radio_20)
    RadioButton radioButton20;
    @Bind(R.id.cd_radio_30)
    RadioButton radioButton30;
    @Bind(R.id.cd_radio_40)
    RadioButton radioButton40;
    @Bind(R.id.cd_radio_50)
    RadioButton radioButton50;
    @Bind(R.id.cd_settime)
    TextView timeView;
    @Bind(R.id.cd_save)
    Button saveButton;

    /**
     * Starts as true and becomes true only while cd_radio1 is the checked button in radioGroup.
     */
    private boolean open = true;
    /**
     * This array of six nulls is replaced in onCreate after binding; its order fixes how
     * selectedEvent maps an index to minutes.
     */
    private RadioButton[] radioButtons = new RadioButton[6];

    private static final String SETTING_TEXT = "去设置";
    private List<String> hourItems, minItems;
    /**
     * Hold the currently chosen duration; when both are zero nothing has been chosen, and saveTask
     * refuses to send.
     */
    private int hour, min;
    private SharedPreferences sharedPreferences;
    private String token;
    private String deviceId;


    public TimerContDownActivity() {
        hour = 0;
        min = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_count_down);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        ButterKnife.bind(this);
        setTitleName("倒计时设置");

        sharedPreferences = getSharedPreferences("bzj_file", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // deviceId is null when the intent carries no such extra, and it is sent unchanged.
        deviceId = getIntent().getStringExtra("deviceId");
        // Any checked id other than cd_radio1 sets open to false.
        radioGroup.setOnCheckedChangeListener((RadioGroup, checkId) -> open = checkId == R.id.cd_radio1 ? true : false);
        // Has to come after ButterKnife.bind, because before it the fields are still null.
        radioButtons = new RadioButton[]{radioButton5, radioButton10, radioButton20, radioButton30, radioButton40, radioButton50};
        timeView.setOnClickListener(view -> {
            // The item lists are rebuilt on every tap, giving hours 0 to 23 and minutes 0 to 59
            // for the picker's two columns.
            initOptions();
            OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(TimerContDownActivity.this, optionsSelectListener)
                    .setSubmitColor(getResources().getColor(R.color.colorGrassGreen))
                    .setCancelColor(getResources().getColor(R.color.colorGreen))
                    .setContentTextSize(18)
                    .setLabels("时", "分", null)
                    .setLineSpacingMultiplier(2.3F)
                    .build();
            // Passing null for the third column leaves the picker with only the hour and minute
            // wheels.
            pvNoLinkOptions.setNPicker(hourItems, minItems, null);
            pvNoLinkOptions.show();
        });
        saveButton.setOnClickListener(view -> {
            try {
                // saveTask can throw the JSONException that JSONObject.put declares; it is caught
                // here and shown as a generic error toast.
                saveTask();
            } catch (Exception e) {
                e.printStackTrace();
                new ToastBuilder(TimerContDownActivity.this, "网络异常请稍后再试").center().show();
            }
        });
    }

    /**
     * The picker hands back indexes, and because the items run 0, 1, 2 in order, each index equals
     * its value: options1 1 and options2 30 give hour 1, min 30 and the text "1小时30分钟", while 0
     * and 15 give "15分钟", and 0 and 0 show SETTING_TEXT.
     */
    private OnOptionsSelectListener optionsSelectListener = (options1, options2, options3, v) -> {
        hour = Integer.valueOf(hourItems.get(options1));
        min = Integer.valueOf(minItems.get(options2));
        if (hour == 0 && min == 0)
            timeView.setText(SETTING_TEXT);
        else {
            String hourStr = hour == 0 ? "" : hour + "小时";
            String minStr = min == 0 ? "" : min + "分钟";
            timeView.setText(hourStr + minStr);
        }
        // Every preset is unchecked, so a time picked on the wheels is not shown next to a preset
        // that no longer applies.
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setChecked(false);
        }
    };

    /**
     * Stops with a prompt when no duration is set; otherwise it posts the countdown and handles
     * the reply in the callbacks.
     */
    private void saveTask() throws Exception {
        if (hour == 0 && min == 0) {
            new ToastBuilder(this, "请选择时间").center().show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("hour", hour);
        jsonObject.put("minute", min);
        // open and close are always opposite, both taken from the radio group choice.
        jsonObject.put("open", open);
        jsonObject.put("close", !open);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        OkGo.<String>post("https://home-service.example/api/task/countDown")
                .headers("Authorization", token)
                .upRequestBody(requestBody)
                .tag(this)
                .execute(new StringDialogCallback(TimerContDownActivity.this, false, "") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        Type objectType = new TypeToken<MessageInfo<String>>() {
                        }.getType();
                        MessageInfo<String> res = new Gson().fromJson(response.body(), objectType);
                        // A 200 HTTP status with a body code of 200 leaves through
                        // clickTitleLeft, otherwise it shows the server message.
                        if (response.code() == 200 && res.getCode() == 200) {
                            clickTitleLeft();
                        } else {
                            new ToastBuilder(TimerContDownActivity.this, res.getMessage()).center().show();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // super.onError runs first so the base callback does its own error
                        // handling before the toast adds the exception message.
                        super.onError(response);
                        new ToastBuilder(TimerContDownActivity.this, "网络异常:" + response.getException().getMessage()).center().show();
                    }
                });
    }

    /**
     * Handles a tap on any preset: it sets hour to 0 and min to the preset's minutes, so tapping
     * radioButton20 matches index 2 and gives 20 minutes.
     */
    @OnClick({R.id.cd_radio_5, R.id.cd_radio_10, R.id.cd_radio_20, R.id.cd_radio_30, R.id.cd_radio_40, R.id.cd_radio_50})
    public void selectedEvent(View view) {
        RadioButton radioButton = (RadioButton) view;
        // The picker's text is reset, because a preset now replaces any time picked on the wheels.
        timeView.setText(SETTING_TEXT);
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButton.getId() == radioButtons[i].getId()) {
                hour = 0;
                switch (i) {
                    case 0:
                        min = 5;
                        break;
                    case 1:
                        min = 10;
                        break;
                    case 2:
                        min = 20;
                        break;
                    case 3:
                        min = 30;
                        break;
                    case 4:
                        min = 40;
                        break;
                    case 5:
                        min = 50;
                        break;
                }
            } else {
                // The presets are unchecked in code here, so only the tapped one stays checked.
                radioButtons[i].setChecked(false);
            }
        }
    }

    /**
     * Fills the picker lists with the strings "0" to "59" for minutes and "0" to "23" for hours,
     * in ascending order, so an index equals its value.
     */
    private void initOptions() {
        hourItems = Lists.newArrayList();
        minItems = Lists.newArrayList();

        for (int i = 0; i < 60; i++) {
            minItems.add(String.valueOf(i));
            if (i <= 23)
                hourItems.add(String.valueOf(i));
        }
    }

}
