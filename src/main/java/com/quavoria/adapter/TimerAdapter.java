/*
 * Shows a list of timer tasks in a RecyclerView and lets each row's switch turn its task on or off
 * through a POST request. onBindViewHolder turns each TaskInfo into display text with formate,
 * then wires up the switch and the two swipe menus. Switch changes go to openClose, which shows a
 * spinner until the server answers. The tasks list is held by reference and shared with the
 * caller: openClose rewrites a task's status in it on success, and callers that change it must
 * call updateData to redraw. Menu clicks are handed to the ItemTouchListener with the task id.
 */
package com.quavoria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.TaskInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.event.ItemTouchListener;
import com.quavoria.extend.SwipeItemLayout;
import com.quavoria.utils.ToastBuilder;
import com.quavoria.widget.SwitchView;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.TimerViewHolder> {
    private static final String TAG = "TimerAdapter";


    private List<TaskInfo> tasks;
    private Context context;
    private String token;

    /**
     * Maps the type strings returned by TaskInfo.getType to constants; only the count-down flag is
     * compared here, to pick the icon and to block editing.
     */
    public enum TimerTypeEnum {
        CoutDown("count"), RepatTask("repeat"), TempTask("temp");

        private String flag;

        TimerTypeEnum(String flag) {
            this.flag = flag;
        }
    }

    /**
     * Status values as stored in TaskInfo: 1 means the task is on, 0 means off.
     */
    static int ON = 1;
    static int OFF = 0;

    /**
     * May be null, in which case neither swipe menu gets a click handler.
     */
    ItemTouchListener itemTouchListener;

    public TimerAdapter(List<TaskInfo> tasks, Context context, String token, ItemTouchListener itemTouchListener) {
        this.tasks = tasks;
        this.context = context;
        this.token = token;
        this.itemTouchListener = itemTouchListener;
    }

    /**
     * Redraws every row from the shared list; call it after changing the list from outside.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_timer_list_sub, parent, false);
        return new TimerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerViewHolder viewHolder, int position) {
        TaskInfo info = tasks.get(position);
        TaskViewData data = formate(info);
        viewHolder.timerImage.setImageResource(data.imageId);
        viewHolder.timerTime.setText(data.time);
        viewHolder.timerDay.setText(data.day);
        viewHolder.view.setBackgroundColor(Color.WHITE);
        // The switch starts open only for status 1; any other value shows it off.
        viewHolder.switchView.setOpened(info.getStatus() == ON);
        // Both callbacks do the same thing: start the spinner and call openClose with the switch's
        // current isOpened. The request direction therefore comes from that state, not from which
        // callback fired. The listener is set again on each bind so that it captures this row's
        // id.
        viewHolder.switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                viewHolder.loadImage.setVisibility(View.VISIBLE);
                // The cast requires the loading view's background to be an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) viewHolder.loadImage.getBackground();
                anim.start();
                try {
                    openClose(viewHolder.loadImage, view, data.id, view.isOpened());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {

                viewHolder.loadImage.setVisibility(View.VISIBLE);
                AnimationDrawable anim = (AnimationDrawable) viewHolder.loadImage.getBackground();
                anim.start();
                try {
                    openClose(viewHolder.loadImage, view, data.id, view.isOpened());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.swipeItemLayout.setSwipeEnable(true);
        if (itemTouchListener != null) {
            if (viewHolder.rightMenu != null) {
                // Passes the task id and the formatted time text, then closes the swiped row.
                viewHolder.rightMenu.setOnClickListener(view -> {
                    itemTouchListener.onRightMenuClick(data.id, data.time);
                    viewHolder.swipeItemLayout.close();
                });
            }
            if (viewHolder.leftMenu != null) {
                viewHolder.leftMenu.setOnClickListener(view -> {
                    // 关闭menu，倒计时不能编辑
                    viewHolder.swipeItemLayout.close();
                    // Count-down tasks are matched by their "count" flag; they get a centred toast
                    // and never reach onLeftMenuClick.
                    if (TimerTypeEnum.CoutDown.flag.equals(info.getType())) {
                        new ToastBuilder(this.context, "倒计时不支持修改").center().show();
                    } else {
                        itemTouchListener.onLeftMenuClick(data.id);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return tasks.size();
    }

    /**
     * Looks up the row's views once per holder; rightMenu and leftMenu can be null if the layout
     * lacks them, which is why onBindViewHolder checks them.
     */
    static class TimerViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView timerImage;
        TextView timerTime;
        TextView timerDay;
        SwitchView switchView;
        ImageView loadImage;
        SwipeItemLayout swipeItemLayout;
        TextView rightMenu;
        TextView leftMenu;

        public TimerViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            this.timerImage = view.findViewById(R.id.item_image);
            this.timerTime = view.findViewById(R.id.item_time);
            this.timerDay = view.findViewById(R.id.item_day);
            this.switchView = view.findViewById(R.id.item_button);
            this.loadImage = view.findViewById(R.id.item_load_push);
            this.swipeItemLayout = view.findViewById(R.id.swipe_layout);
            this.rightMenu = view.findViewById(R.id.right_menu);
            this.leftMenu = view.findViewById(R.id.left_menu);
        }
    }

    /**
     * Display values that formate builds for one row; binding reads the switch state from
     * TaskInfo, not from status here.
     */
    static class TaskViewData {
        // 展示的图片和文字
        int id;
        int imageId;
        String time;
        int status = 0;
        String day;
    }

    /**
     * Picks one of six text layouts by which of repeatDay, openTime and closeTime are non-empty.
     * Repeating tasks hold times whose first five characters are HH:mm. One-off tasks hold a
     * date-time whose characters 0–10 are the date and 11–16 the time. Any other mix, such as all
     * three empty, leaves time and day null. A non-empty value shorter than these positions makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private TaskViewData formate(TaskInfo info) {
        TaskViewData data = new TaskViewData();
        data.id = info.getId();
        data.status = info.getStatus();
        // 图像
        if (TimerTypeEnum.CoutDown.flag.equals(info.getType())) {
            data.imageId = R.mipmap.timer_count_down;
        } else {
            data.imageId = R.mipmap.timer_task;
        }
        String openTime = info.getOpenTime();
        String closeTime = info.getCloseTime();
        int state = info.getStatus();
        String repeatDay = info.getRepeatDay();
        String time = null;
        String realDay = null;
        String weekDays = null;

        if (!Strings.isNullOrEmpty(repeatDay)) {
            // Rewrites each digit 1–7 as its weekday character, 7 becoming Sunday's; any other
            // character passes through unchanged, so "135" becomes the characters for Monday,
            // Wednesday and Friday.
            weekDays = repeatDay.replace("1", "一").replace("2", "二").replace("3", "三").replace("4", "四").replace("5", "五").replace("6", "六").replace("7", "日");
        }
        // 定时 repeatDay 周几 openTime 打开时间  closeTime 关闭时间
        if (!Strings.isNullOrEmpty(openTime) && !Strings.isNullOrEmpty(closeTime) && !Strings.isNullOrEmpty(repeatDay)) { // 循环 全显示
            // Example: openTime "08:00:00" and closeTime "18:30:00" give "08:00 - 18:30" plus the
            // open label, and the day line is the weekly prefix followed by the mapped weekdays.
            time = openTime.substring(0, 5) + " - " + closeTime.substring(0, 5) + " 开启";
            realDay = "每周" + weekDays;
        } else if (!Strings.isNullOrEmpty(repeatDay) && !Strings.isNullOrEmpty(openTime) && Strings.isNullOrEmpty(closeTime)) { // 循环 其中一个时间为空
            time = openTime.substring(0, 5) + " 开启";
            realDay = "每周" + weekDays;
        } else if (!Strings.isNullOrEmpty(repeatDay) && Strings.isNullOrEmpty(openTime) && !Strings.isNullOrEmpty(closeTime)) { // 循环 其中一个时间为空
            time = closeTime.substring(0, 5) + " 关闭";
            realDay = "每周" + weekDays;
        } else if (Strings.isNullOrEmpty(repeatDay) && !Strings.isNullOrEmpty(openTime) && !Strings.isNullOrEmpty(closeTime)) { // 非循环 全显示
            // For values shaped "yyyy-MM-dd HH:mm:ss", characters 11–16 give HH:mm and 0–10 give
            // the date, shown with dots as yyyy.MM.dd.
            time = openTime.substring(11, 16) + " - " + closeTime.substring(11, 16) + " 开启";
            realDay = openTime.substring(0, 10).replace("-", ".");
            String t = closeTime.substring(0, 10).replace("-", ".");
            // The day line becomes a "start - end" range only when the task ends on a different
            // date from the one it starts on.
            if (!realDay.equals(t)) {
                realDay += " - " + t;
            }
        } else if (Strings.isNullOrEmpty(repeatDay) && !Strings.isNullOrEmpty(openTime) && Strings.isNullOrEmpty(closeTime)) { // 非循环 其中一个为空
            time = openTime.substring(11, 16) + " 开启";
            realDay = openTime.substring(0, 10).replace("-", ".");
        } else if (Strings.isNullOrEmpty(repeatDay) && Strings.isNullOrEmpty(openTime) && !Strings.isNullOrEmpty(closeTime)) { // 非循环 其中一个为空
            time = closeTime.substring(11, 16) + " 关闭";
            realDay = closeTime.substring(0, 10).replace("-", ".");
        }
        data.time = time;
        data.day = realDay;
        return data;
    }

    /**
     * 定时任务开关
     */
    private void openClose(ImageView loadImage, SwitchView switchView, int id, boolean isOpened) throws Exception {
        // Posts the opposite of isOpened as a JSON body: isOpened true sends status 0, false sends
        // status 1. The token goes in the Authorization header as given, and tagging the request
        // with this adapter lets OkGo cancel it by tag. The switch itself does not move until a
        // successful reply arrives.
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("id", id);
        jsonParams.put("status", isOpened ? 0 : 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonParams));
        PostRequest<String> request = OkGo.<String>post("https://api.example/api/task/status")
                .headers("Authorization", token)
                .upRequestBody(body)
                .tag(this);

        request.execute(new StringDialogCallback(context, false, "") {
            @Override
            public void onSuccess(Response<String> response) {
                ((AnimationDrawable) loadImage.getBackground()).stop();
                // The spinner is stopped and hidden on every reply, before the body is checked.
                loadImage.setVisibility(View.INVISIBLE);
                Type type = new TypeToken<MessageInfo<String>>() {
                }.getType();
                MessageInfo<String> baseResponseInfo = new Gson().fromJson(response.body(), type);

                // Only code 200 moves the switch and the task's status, so rows bound again show
                // it. Any other code keeps the old state and shows the server's message.
                if (baseResponseInfo.getCode() == 200) {
                    switchView.setOpened(!isOpened);
                    // Every task with this id gets the new status, which is ON when the switch was
                    // off before the request.
                    for (TaskInfo task : tasks) {
                        if (task.getId() == id) {
                            task.setStatus(isOpened ? OFF : ON);
                        }
                    }
                    // Rebinds all rows so they read the updated status.
                    notifyDataSetChanged();
                } else {
                    new ToastBuilder(context, baseResponseInfo.getMessage()).center().show();
                }
            }

            // A network failure leaves both the switch and the task's status as they were; only
            // the spinner stops, the error is logged and a toast appears.
            @Override
            public void onError(Response<String> response) {
                ((AnimationDrawable) loadImage.getBackground()).stop();
                loadImage.setVisibility(View.INVISIBLE);
                Log.e(TAG, "onError: " + response.message());
                new ToastBuilder(context, "网络异常请稍后再试").center().show();
            }
        });
    }
}
