/*
 * Claims a gesture in onInterceptTouchEvent once a move turns horizontal. onTouchEvent then
 * scrolls the whole layout with scrollTo, so the menus placed off the edges slide into view. On
 * release, settle picks an open or closed end point, and an OverScroller animates there through
 * computeScroll. Scroll x is negative while the left menu shows and positive while the right one
 * shows, clamped to the menus' widths.
 */
package com.quavoria.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.quavoria.bzhouse.R;

/**
 * List row that swipes sideways to reveal menus. The first child is the row content and fills the
 * row; the children with the ids left_menu and right_menu sit just outside its left and right
 * edges. Swiping right shows the left menu, swiping left shows the right menu.
 */
public class SwipeItemLayout extends FrameLayout {

    private View mainView;
    private View leftMenu;
    private View rightMenu;
    private boolean swipeEnable = true;
    private OverScroller scroller;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True once the current gesture counts as a horizontal swipe.
     */
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is always the content; a menu id on child 0 is ignored because the loop starts
        // at 1.
        mainView = getChildAt(0);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.left_menu) {
                leftMenu = child;
            } else if (child.getId() == R.id.right_menu) {
                rightMenu = child;
            }
        }
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Disabling snaps any open menu shut at once.
        if (!swipeEnable) {
            close();
        }
    }

    /**
     * Hides both menus at once.
     */
    public void close() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        dragging = false;
    }

    private int leftWidth() {
        // A missing or GONE menu counts as width 0, which blocks scrolling toward that side.
        return leftMenu == null || leftMenu.getVisibility() == GONE ? 0 : leftMenu.getMeasuredWidth();
    }

    private int rightWidth() {
        return rightMenu == null || rightMenu.getVisibility() == GONE ? 0 : rightMenu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int paddingTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == leftMenu) {
                // Menus sit outside the bounds, from -w to 0 and from width to width + w, so they
                // appear only when the layout scrolls.
                child.layout(-w, paddingTop, 0, paddingTop + h);
            } else if (child == rightMenu) {
                child.layout(width, paddingTop, width + w, paddingTop + h);
            } else {
                child.layout(getPaddingLeft(), paddingTop, getPaddingLeft() + w, paddingTop + h);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch stops a running settle animation where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // While a menu is open, a touch on the row content only closes it.
                float contentX = ev.getX() + getScrollX();
                // Maps the touch to content coordinates. With width 1000 and the right menu open
                // at scroll 200, a tap at x 700 gives 900, on the content, so it is taken and its
                // release closes the menu. A tap at x 900 gives 1100, so it goes to the menu's own
                // views.
                return getScrollX() != 0 && contentX >= 0 && contentX <= getWidth();
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    startDrag(ev);
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag is also caught here, because when no child took the down event, later
                // moves skip the intercept path.
                if (!dragging && isHorizontalDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging) {
                    // Moving the finger left raises scroll x toward the right menu. With a 200 px
                    // right menu, scroll 150 and an 80 px move left give 230, which is clamped to
                    // 200.
                    int x = getScrollX() - (int) (ev.getX() - lastX);
                    scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                } else {
                    // A tap without a drag closes any open menu.
                    smoothScrollTo(0);
                }
                dragging = false;
                return true;
        }
        return true;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) {
            // Stops a parent list from taking the gesture as a vertical scroll once the row is
            // dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Opens the menu that is shown by more than half, else closes.
     */
    private void settle() {
        int x = getScrollX();
        // Half a menu's width decides. With a 200 px right menu, scroll 120 opens it and 80 closes
        // it; scroll -70 against a 200 px left menu closes.
        if (x < 0 && -x > leftWidth() / 2) {
            smoothScrollTo(-leftWidth());
        } else if (x > 0 && x > rightWidth() / 2) {
            smoothScrollTo(rightWidth());
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int x) {
        // Animates over 200 ms from the current scroll, and computeScroll applies each frame.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Stops posting frames once the scroller reports no more offset.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
