package com.quavoria.bean;

/**
 * A share offered to the user: isShare is the sharer's user id, fromPhoneNo the sharer's phone.
 */
public class NoticeShareInfo {
    private String isShare;
    private String fromPhoneNo;

    public String getIsShare() {
        return isShare;
    }

    public String getFromPhoneNo() {
        return fromPhoneNo;
    }
}
