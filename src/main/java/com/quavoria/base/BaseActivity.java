/*
 * Gives each screen a shared frame: a title bar with left, centre and right slots above a content
 * area. onCreate sets the frame layout, locks the screen to portrait, and calls init, which finds
 * the slots and puts a default back view on the left whose click calls clickTitleLeft. Subclasses
 * then call setContentView, which this class redirects into the content area, so that call must
 * come after super.onCreate. The remaining helpers change the bar, or start and finish screens
 * with paired transition animations.
 */
package com.quavoria.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoria.bzhouse.R;

public class BaseActivity  extends AppCompatActivity {

    private RelativeLayout mTitleBar;
    private FrameLayout mLeftTitle;
    private TextView mTvTitle;
    public FrameLayout mRightTitle;
    private FrameLayout mContent;
    public Context baseContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version on purpose: the override below adds into mContent, which
        // stays null until init runs.
        super.setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        baseContext=this;
        init();
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each call adds another view to the content frame rather than replacing the last one.
        // With a null parent the layout's root layout_ attributes are dropped, and FrameLayout
        // gives the view its default full-size params.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        mContent.addView(contentView);
    }

    private void init() {
        mTitleBar = (RelativeLayout) findViewById(R.id.rl_base_title_bar);
        mLeftTitle = (FrameLayout) findViewById(R.id.fl_base_title_left);
        mTvTitle = (TextView) findViewById(R.id.tv_base_title_name);
        mRightTitle = (FrameLayout) findViewById(R.id.fl_base_title_right);
        mContent = (FrameLayout) findViewById(R.id.fl_base_content);

        View titleView = LayoutInflater.from(this).inflate(R.layout.view_left_tilte, null);
        TextView tvLeftTitle = (TextView) titleView.findViewById(R.id.tv_left_title);

        setTitleLeft(titleView);
        // The listener is on the whole left frame, so any view later placed there with
        // setTitleLeft also triggers clickTitleLeft.
        mLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitleLeft();
            }
        });
    }

    /**
     * 设置Title白色字体
     */
    public void setTitleColor() {
        View titleView = LayoutInflater.from(this).inflate(R.layout.view_left_tilte, null);
        ImageView ivLeftTitle = (ImageView) titleView.findViewById(R.id.iv_left_title);
        ivLeftTitle.setImageResource(R.mipmap.sign_out_white);
        mLeftTitle.removeAllViews(); // the white title takes the default one's place
        mLeftTitle.addView(titleView);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        mTvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    public void setTitleName(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 左侧title点击事件
     */
    public void clickTitleLeft() {
        // Subclasses can override clickTitleLeft to change the back action; by default it finishes
        // with the slide-out animation.
        finishActivityWithAnim();
    }


    /**
     * 设置右侧title
     *
     * @param title
     * @param listener
     */
    public void setRightTitle(String title, View.OnClickListener listener) {
        View rightView = LayoutInflater.from(this).inflate(R.layout.view_right_title, null);
        TextView tvRightTitle = (TextView) rightView.findViewById(R.id.tv_right_title);
        tvRightTitle.setText(title);
        // Each call appends another view to the right frame; the listener goes on the text view,
        // not on the frame.
        mRightTitle.addView(rightView);
        tvRightTitle.setOnClickListener(listener);
    }

    /**
     * 设置左侧title
     *
     */
    public void setTitleLeft(View view) {
        // Adds without clearing, so repeated calls stack views in the left frame.
        mLeftTitle.addView(view);
    }

    public void finishActivityWithAnim() {
        finish();
        // overridePendingTransition must follow finish or startActivity directly for the animation
        // to apply to that transition.
        overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);
    }

    public void startActivityWithAnim(Intent i) {
        startActivity(i);
        overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }

    public void startActivityWithAnimFade(Intent i) {
        startActivity(i);
        overridePendingTransition(R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }

    public void startActivityForResultWithAnim(Intent i, int code) {
        startActivityForResult(i, code);
        overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }

    public void hideTitlelbar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void visibleTitlelbar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void setTitleBackgroud(int color){
        mTitleBar.setBackgroundColor(color);
    }

    /**
     * 隐藏左标题
     */
    public void hideTitleLeft() {
        // Hiding the left frame also stops the back click, since a GONE view receives no touches.
        mLeftTitle.setVisibility(View.GONE);
    }

    /**
     * 隐藏右侧标题
     */
    public void hideTitleRight() {
        mRightTitle.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
