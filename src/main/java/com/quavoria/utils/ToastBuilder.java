/*
 * Wraps one short Toast created in the constructor; setGravity and center reposition it and return
 * this so calls can be chained, and show displays it.
 */
package com.quavoria.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 链式吐丝排版
 */
public class ToastBuilder {
    private Toast toast;

    public ToastBuilder(Context context, String msg) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 设置toast位置
     * @param gravity
     * @param x
     * @param y
     * @return
     */
    public ToastBuilder setGravity(int gravity, int x, int y) {
        toast.setGravity(gravity, x, y);

        return this;
    }

    public ToastBuilder center() {
        // Sets the same gravity as setGravity, so whichever of the two is called last decides the
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);

        return this;
    }

    public void show() {
        toast.show();
    }
}
