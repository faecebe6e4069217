package com.quavoria.bean;

/**
 * A timer task of a device. type is "count", "repeat" or "temp"; repeatDay holds day digits 1..7.
 */
public class TaskInfo {
    private int id;
    private String type;
    private String openTime;
    private String closeTime;
    private String repeatDay;
    private int status;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
