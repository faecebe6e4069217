package com.quavoria.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quavoria.base.BaseFragment;
import com.quavoria.bzhouse.R;
import com.quavoria.common.CustomScrollViewPager;

/**
 * The only page shown when the user has no devices.
 */
public class BlankFragment extends BaseFragment {

    private final static String TAG = "BlankFragment";

    private CustomScrollViewPager viewPager;

    private void setCustomScrollViewPager(CustomScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private CustomScrollViewPager getCustomScrollViewPager() {
        return viewPager;
    }

    /**
     * The pager goes into a field, not the arguments Bundle: one the system recreates has none, and
     * its view is then not registered with a pager.
     */
    public static BlankFragment newInstance(CustomScrollViewPager viewPager) {

        BlankFragment fragment = new BlankFragment();
        fragment.setCustomScrollViewPager(viewPager);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        ButterKnife.bind(this, view);

        // 将本页视图登记为ViewPager第0页的视图; a fragment the system made again has no pager.
        if (getCustomScrollViewPager() != null) {
            getCustomScrollViewPager().setObjectForPosition(view, 0);
        }

        return view;
    }

}
