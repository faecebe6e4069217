/*
 * Screen for adding or editing a timer task of one device, with a weekly repeat choice, an open
 * time and a close time. onCreate reads the auth token from shared preferences and the device id,
 * task id and action from the intent. In edit mode fillRequest fetches the task and fillSetting
 * copies it into the views. The repeat dialog's radio clicks update checkedArray, checkedTextArray
 * and repeatDaysResult, and switch isYearMonthDay/isHourMin, which decide whether timeClick's
 * picker offers a full date and time or only a time of day. save reads the shown texts back, where
 * SETTING_TEXT means "not set", checks them and posts them as JSON.
 */
package com.quavoria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.TaskInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.DensityUtil;
import com.quavoria.utils.ToastBuilder;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerTaskActivity extends BaseActivity {
    private static final String TAG = "TimerTaskActivity";
    @Bind(R.id.task_repeat_area)
    LinearLayout repeatAreaLayout;
    @Bind(R.id.task_repeat_content)
    TextView repeatContentView;
    @Bind(R.id.task_begin_area)
    LinearLayout beginAreaLayout;
    @Bind(R.id.task_begin_content)
    TextView beginContentView;
    @Bind(R.id.task_end_area)
    LinearLayout endAreaLayout;
    @Bind(R.id.task_end_content)
    TextView endContentView;
    @Bind(R.id.task_save)
    Button saveButton;
    private TimePickerView pvTime;

    private SharedPreferences sharedPreferences;
    private String token;
    private String deviceId;
    /**
     * Sent as "id" only in edit mode; stays -1 when the intent carries no "id" extra.
     */
    private int taskId = -1;
    /**
     * Sent unchanged in save; fillSetting replaces the default 1 with the loaded task's status.
     */
    private int status = 1;
    /**
     * 0添加,1修改
     */
    private int ACTION = 0;
    /**
     * Built on the first showWeek call and reused afterwards, so the radio buttons and their
     * checked state persist between openings.
     */
    private Dialog bottomDialog;
    /**
     * Placeholder text in the begin/end views that the code treats as "no time chosen", both in
     * radioClick and in save.
     */
    private static final String SETTING_TEXT = "去设置";
    /**
     * Indexed 0..6, where index i stands for repeat digit i+1. The same holds for checkedTextArray
     * and radios; a non-empty entry in checkedTextArray marks that day as selected.
     */
    private boolean[] checkedArray = new boolean[7];
    private String[] checkedTextArray = new String[7];
    private Map<Integer, Integer> radioIndexMap = Maps.newHashMap();
    private RadioButton[] radios = new RadioButton[7];
    /**
     * Index i maps to the day character that fillSetting substitutes for digit i+1, so both the
     * dialog and the loaded text use the same labels.
     */
    private Map<Integer, String> weekMap = new HashMap<Integer, String>() {{
        put(0, "一");
        put(1, "二");
        put(2, "三");
        put(3, "四");
        put(4, "五");
        put(5, "六");
        put(6, "日");
    }};
    /**
     * "yyyy-MM-dd HH:mm";
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * true means the picker shows year, month and day and keeps the full date text; false is
     * repeat mode, with time of day only.
     */
    private boolean isYearMonthDay = true;
    private boolean isHourMin = true;
    /**
     * 已选中的重复日
     */
    private String repeatDaysResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this call comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_task);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.getWindow().setStatusBarColor(Color.WHITE);
        // Must run after setContentView and before any bound field is used, since it fills
        // repeatAreaLayout and the other views.
        ButterKnife.bind(this);
        setTitleName("定时设置");

        sharedPreferences = getSharedPreferences("bzj_file", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        taskId = intent.getIntExtra("id", -1);
        // 0 means add; any other value is treated as edit by fillRequest, while save adds the id
        // only when the value is 1.
        ACTION = intent.getIntExtra("action", 0);

        repeatAreaLayout.setOnClickListener(view -> showWeek());
        beginAreaLayout.setOnClickListener(this::timeClick);
        endAreaLayout.setOnClickListener(this::timeClick);
        saveButton.setOnClickListener(view -> save());

        // Runs after the listeners are attached; in edit mode it overwrites the views once the
        // response arrives.
        fillRequest();
    }

    private void fillRequest() {
        // In add mode the views keep whatever the layout shows and no request is made.
        if (ACTION == 0) {
            // 添加,使用默认值
            return;
        }

        try {
            HttpParams httpParams = new HttpParams();
            httpParams.put("id", taskId);

            // The request is tagged with this activity so it can be found by tag, and it sends the
            // stored token as the Authorization header.
            OkGo.<String>get("https://app-server.example/api/task/find")
                    .headers("Authorization", token)
                    .params(httpParams)
                    .tag(this)
                    .execute(new StringDialogCallback(this, false, null) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Any other HTTP code that reaches onSuccess leaves the screen as it
                            // is, without a message.
                            if (response.code() == 200) {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                Type type = new TypeToken<MessageInfo<List<TaskInfo>>>() {
                                }.getType();
                                MessageInfo<List<TaskInfo>> messageInfo = gson.fromJson(response.body(), type);
                                if (messageInfo.getCode() == 200) {
                                    List<TaskInfo> taskInfoList = messageInfo.getData();
                                    // Exactly one task is expected for the id; an empty, null or
                                    // longer list falls through to the error toast and the screen
                                    // is left.
                                    if (taskInfoList != null && taskInfoList.size() == 1) {
                                        TaskInfo taskInfo = taskInfoList.get(0);
                                        fillSetting(taskInfo);
                                        return;
                                    }
                                }
                                new ToastBuilder(TimerTaskActivity.this, "数据异常,请删除当前定时任务重新添加")
                                        .center().show();
                                clickTitleLeft();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            new ToastBuilder(TimerTaskActivity.this, "网络异常:" + response.getException().getMessage())
                                    .center().show();
                            clickTitleLeft();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            new ToastBuilder(this, "网络异常请求稍后再试:" + e.getMessage())
                    .center().show();
            clickTitleLeft();
        }
    }

    private void fillSetting(TaskInfo taskInfo) {
        // repeatDay is a comma list of digits 1..7. Each digit is replaced by its day character
        // and the commas are kept, so "1,3" is shown as the weekly prefix followed by the
        // characters for 1 and 3 separated by a comma.
        String repeatDay = taskInfo.getRepeatDay();
        if (!Strings.isNullOrEmpty(repeatDay)) {
            String repeatText = "每周" + repeatDay
                    .replace("1", "一")
                    .replace("2", "二")
                    .replace("3", "三")
                    .replace("4", "四")
                    .replace("5", "五")
                    .replace("6", "六")
                    .replace("7", "日");
            repeatContentView.setText(repeatText);
            // 选中状态填充
            this.repeatDaysResult = repeatDay;
            // A loaded repeat list switches to time-only mode, so later picks in timeClick store
            // just "HH:mm".
            this.isYearMonthDay = false;
            this.isHourMin = true;
        }

        String openTime = taskInfo.getOpenTime();
        if (!Strings.isNullOrEmpty(openTime)) {
            // Times are shown as the server sent them; save later parses them back, prefixing a
            // date in repeat mode.
            beginContentView.setText(openTime);
        }

        String closeTime = taskInfo.getCloseTime();
        if (!Strings.isNullOrEmpty(closeTime)) {
            endContentView.setText(closeTime);
        }

        // Kept so that save posts the task's existing status rather than the default.
        this.status = taskInfo.getStatus();
    }

    /**
     * 重复
     */
    private void showWeek() {
        if (bottomDialog != null) {
            bottomDialog.show();
            return;
        }

        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View weekView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_week_circle, null);
        // radionEvent must run first, because fillRadioButton checks buttons through the radios
        // array that it fills.
        radionEvent(weekView);
        fillRadioButton();

        bottomDialog.setContentView(weekView);
        // setContentView has to come before this, since it gives weekView the parent layout params
        // that are read and resized here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) weekView.getLayoutParams();
        // The dialog is made 8 dp narrower than the screen on each side; on a 1080-px screen where
        // 16 dp is 48 px, the width is 1032 px.
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        weekView.setLayoutParams(params);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    private void fillRadioButton() {
        // Called only when the dialog is first built, so it restores the selection loaded by
        // fillSetting. Example: "2,7" checks radios[1] and radios[6].
        if (!Strings.isNullOrEmpty(repeatDaysResult)) {
            String[] repeatDayArray = repeatDaysResult.split(",");
            for (int i = 0; i < repeatDayArray.length; i++) {
                String repeatDay = repeatDayArray[i].trim();
                if (!Strings.isNullOrEmpty(repeatDay)) {
                    // The digit is turned into a 0-based index; "0" gives -1 and is skipped.
                    int index = Integer.valueOf(repeatDay) - 1;
                    if (index >= 0) {
                        radios[index].setChecked(true);
                        checkedArray[index] = true;
                        // Any non-empty marker counts as selected, because radioClick only tests
                        // entries for emptiness.
                        checkedTextArray[index] = "checked";
                    }
                }
            }
        }
    }

    public void radionEvent(View view) {
        // The filled map doubles as a "done" flag, so the buttons are looked up and given
        // listeners only once.
        if (!radioIndexMap.isEmpty()) {
            return;
        }

        // Translates a clicked button's view id into its 0-based day index for radioClick.
        radioIndexMap.put(R.id.radio_week1, 0);
        radioIndexMap.put(R.id.radio_week2, 1);
        radioIndexMap.put(R.id.radio_week3, 2);
        radioIndexMap.put(R.id.radio_week4, 3);
        radioIndexMap.put(R.id.radio_week5, 4);
        radioIndexMap.put(R.id.radio_week6, 5);
        radioIndexMap.put(R.id.radio_week7, 6);

        RadioButton radio_week1 = view.findViewById(R.id.radio_week1);
        RadioButton radio_week2 = view.findViewById(R.id.radio_week2);
        RadioButton radio_week3 = view.findViewById(R.id.radio_week3);
        RadioButton radio_week4 = view.findViewById(R.id.radio_week4);
        RadioButton radio_week5 = view.findViewById(R.id.radio_week5);
        RadioButton radio_week6 = view.findViewById(R.id.radio_week6);
        RadioButton radio_week7 = view.findViewById(R.id.radio_week7);

        this.radios[0] = radio_week1;
        this.radios[1] = radio_week2;
        this.radios[2] = radio_week3;
        this.radios[3] = radio_week4;
        this.radios[4] = radio_week5;
        this.radios[5] = radio_week6;
        this.radios[6] = radio_week7;

        radio_week1.setOnClickListener(this::radioClick);
        radio_week2.setOnClickListener(this::radioClick);
        radio_week3.setOnClickListener(this::radioClick);
        radio_week4.setOnClickListener(this::radioClick);
        radio_week5.setOnClickListener(this::radioClick);
        radio_week6.setOnClickListener(this::radioClick);
        radio_week7.setOnClickListener(this::radioClick);
    }

    private void radioClick(View view) {
        RadioButton radioButton = (RadioButton) view;
        // Day index of the clicked button, taken from the map filled by radionEvent.
        int index = radioIndexMap.get(radioButton.getId());

        Boolean checked = checkedArray[index];
        checked = checked == null ? false : checked;

        // A RadioButton checks itself on click but never unchecks, so the state is set explicitly
        // from the stored flag. This lets a second click clear the day.
        radioButton.setChecked(!checked);
        checkedArray[index] = !checked;
        if (!checked) {
            checkedTextArray[index] = radioButton.getText().toString();
        } else {
            checkedTextArray[index] = "";
        }

        StringBuffer selectedText = new StringBuffer(); // 用于展示
        StringBuffer selectedResult = new StringBuffer(); // 用于调用接口
        // The strings are rebuilt in index order, whatever order the days were clicked in. With
        // indices 0 and 4 selected, selectedResult becomes "1,5,", which is later trimmed to "1,5"
        // for the request.
        for (int i = 0; i < checkedTextArray.length; i++) {
            if (!Strings.isNullOrEmpty(checkedTextArray[i])) {
                selectedText.append(weekMap.get(i) + ",");
                selectedResult.append((i + 1) + ",");
            }
        }

        String selectedStr = selectedText.toString();
        String selectedStrResult = selectedResult.toString();

        // No day selected: switch back to full date mode. A time that does not parse as a full
        // date, such as an "HH:mm" left over from repeat mode, is reset to the placeholder.
        if (Strings.isNullOrEmpty(selectedStr)) { // 选择为空
            // 年月日,时分按 YMD HMS 来
            this.isYearMonthDay = true;
            this.isHourMin = true;
            repeatContentView.setText("永不");
            String beginTime = beginContentView.getText().toString();
            String endTime = endContentView.getText().toString();
            if (!SETTING_TEXT.equals(beginTime)) {
                try {
                    sdf.parse(beginTime);
                } catch (ParseException e) {
                    beginContentView.setText(SETTING_TEXT);
                }
            }

            if (!SETTING_TEXT.equals(endTime)) {
                try {
                    sdf.parse(endTime);
                } catch (ParseException e) {
                    endContentView.setText(SETTING_TEXT);
                }
            }

            // Set to null so that save leaves "repeatDay" out of the request.
            this.repeatDaysResult = null;
        } else {
            // 当前年月日,重复Hms
            this.isYearMonthDay = false;
            this.isHourMin = true;
            // Drops the trailing comma left by the loop.
            repeatContentView.setText("每周" + selectedStr.substring(0, selectedStr.length() - 1));
            String beginTime = beginContentView.getText().toString();
            String endTime = endContentView.getText().toString();
            // Days selected: a full date-time no longer fits, so any time that does parse with sdf
            // is reset to the placeholder. An "HH:mm" value fails to parse and is kept.
            if (!SETTING_TEXT.equals(beginTime)) {
                try {
                    // 有值
                    sdf.parse(beginTime);
                    // 重置为去设置
                    beginContentView.setText(SETTING_TEXT);
                } catch (ParseException ignore) {
                }
            }

            if (!SETTING_TEXT.equals(endTime)) {
                try {
                    sdf.parse(endTime);
                    endContentView.setText(SETTING_TEXT);
                } catch (ParseException ignore) {
                }
            }

            // Digits 1..7 joined with commas, in the same form fillSetting reads and
            // fillRadioButton parses.
            this.repeatDaysResult = selectedStrResult.substring(0, selectedStrResult.length() - 1);
        }
    }

    /**
     * A new picker is built on each click so it picks up the current mode flags. It allows a range
     * from now (in repeat mode from today's midnight, so any time of day) to one year ahead, and
     * the seconds column is always hidden.
     */
    private void timeClick(View view) {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // Outside repeat mode the range starts at the current minute, so past times cannot be
        // picked.
        if (!isYearMonthDay) {
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
        }
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is formatted as "yyyy-MM-dd HH:mm". In time-only mode the text
                // from index 11 onward is kept, which is just past the 10-character date and its
                // space, leaving "HH:mm".
                String dateStr = sdf.format(date);
                if (!isYearMonthDay)
                    dateStr = dateStr.substring(11, dateStr.length());

                // view is the area that was clicked, captured from timeClick's parameter; any id
                // other than the begin area updates the end time.
                if (view.getId() == R.id.task_begin_area) {
                    beginContentView.setText(dateStr);
                } else {
                    endContentView.setText(dateStr);
                }
            }
        })
                .setType(new boolean[]{isYearMonthDay, isYearMonthDay, isYearMonthDay, isHourMin, isHourMin, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setLineSpacingMultiplier(2.3f)
                .setRangDate(selectedDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();

        pvTime.show();
    }

    private void save() {
        String beginTime = beginContentView.getText().toString();
        String endTime = endContentView.getText().toString();
        // The request is refused only when both times are unset; a single time is allowed and sent
        // on its own.
        if (SETTING_TEXT.equals(beginTime)
                && SETTING_TEXT.equals(endTime)) {
            new ToastBuilder(this, "请选择时间")
                    .center().show();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            // "id" is added only when action is 1, so the request edits the task instead of
            // creating one.
            if (ACTION == 1) {
                json.put("id", taskId);
            }

            json.put("status", this.status);
            // Left out when no repeat day is selected, which the request treats as a one-off task
            // with full dates.
            if (!Strings.isNullOrEmpty(this.repeatDaysResult)) {
                json.put("repeatDay", this.repeatDaysResult);
            }
            if (!SETTING_TEXT.equals(beginTime)) {
                json.put("openTime", beginTime);
            }

            if (!SETTING_TEXT.equals(endTime)) {
                json.put("closeTime", endTime);
            }

            // Order is checked only when both times are set.
            if (!SETTING_TEXT.equals(beginTime)
                    && !SETTING_TEXT.equals(endTime)) {
                try {
                    Date beginDate = null;
                    Date endDate = null;
                    if (!Strings.isNullOrEmpty(this.repeatDaysResult)) {
                        // In repeat mode the texts are "HH:mm", so a fixed date is prefixed to let
                        // sdf parse them. The same date for both makes the comparison depend on
                        // time of day alone.
                        beginDate = sdf.parse("2020-01-01 " + beginTime);
                        endDate = sdf.parse("2020-01-01 " + endTime);
                    } else {
                        beginDate = sdf.parse(beginTime);
                        endDate = sdf.parse(endTime);
                    }

                    int result = beginDate.compareTo(endDate);
                    // compareTo returns 0 or more when begin is equal to or later than end, so
                    // equal times are rejected too.
                    if (result > -1) {
                        new ToastBuilder(this, "开启时间不能大于关闭时间")
                                .center().show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    new ToastBuilder(this, "时间格式不正确")
                            .center().show();
                    return;
                }
            }

            json.put("deviceId", this.deviceId);

            Log.d(TAG, "save: json=" + json.toString());

            // The JSON object is sent as the raw request body, not as form parameters.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            OkGo.<String>post("https://app-server.example/api/task/timer")
                    .headers("Authorization", token)
                    .upRequestBody(requestBody)
                    .tag(this)
                    .execute(new StringDialogCallback(this, false, null) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The body is parsed whatever the HTTP code, so its code and message
                            // decide the outcome.
                            Type type = new TypeToken<MessageInfo<String>>(){}.getType();
                            MessageInfo<String> info = new Gson().fromJson(response.body(), type);
                            // Only a 200 reply whose body code is 200 closes the screen; otherwise
                            // the body's message is shown to the user.
                            if (response.code() == 200 && info.getCode() == 200) {
                                clickTitleLeft();
                            } else {
                                new ToastBuilder(TimerTaskActivity.this, info.getMessage())
                                        .center().show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            new ToastBuilder(TimerTaskActivity.this, "网络异常:" + response.getException().getMessage())
                                    .center().show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
