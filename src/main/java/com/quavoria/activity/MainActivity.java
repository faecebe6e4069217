/*
 * Hosts the app's two main pages in a NoScrollViewPager and keeps them in step with a RadioGroup
 * of tab buttons. initView() builds the fragment list, the MFAdapter and both listeners. Checking
 * a radio button moves the pager to the page at that button's child index, and a page change
 * checks the button at the same index. Tab i therefore corresponds to fragment i, so the order of
 * the radio children must match the order of the fragment list.
 */
package com.quavoria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavoria.adapter.MFAdapter;
import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;
import com.quavoria.common.NoScrollViewPager;
import com.quavoria.fragment.AreaFragment;
import com.quavoria.fragment.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private NoScrollViewPager mViewPager;
    private RadioGroup mTabRadioGroup;

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Assumes every child of the tab group is a RadioButton and that there are at least as
        // many children as pages. Otherwise the cast or lookup fails.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton)mTabRadioGroup.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int state, float positionOffset, int positionOffsetPixel) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the index of the checked button by its id. For example, checking the second
            // child gives i = 1 and shows page 1. If no child matches, such as the -1 reported
            // when the selection is cleared, the page stays as it is.
            for(int i = 0; i < group.getChildCount(); i++) {
                if(group.getChildAt(i).getId() == checkedId) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        super.hideTitlelbar();
        initView();

    }

    private void initView() {

        mViewPager = (NoScrollViewPager) findViewById(R.id.fragment_vp);
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);

        // The add order fixes the page indexes: AreaFragment is page 0 and UserCenterFragment is
        // page 1.
        mFragments = new ArrayList<>(2);
        mFragments.add(new AreaFragment());
        mFragments.add(UserCenterFragment.newInstance());

        mAdapter = new MFAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Both listeners are registered before the first button is checked, so that check goes
        // through onCheckedChanged and selects page 0.
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        ((RadioButton)mTabRadioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除ViewPager的监听器
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
