/*
 * Two callbacks keyed by an int position, the second also passing a string flag.
 */
package com.quavoria.event;

public interface ItemTouchListener {

    void onLeftMenuClick(int position);

    void onRightMenuClick(int position, String flag);
}
