package com.quavoria.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavoria.bzhouse.R;

/**
 * Base fragment. baseContext is the host activity, set in onAttach, so it is ready in onCreate.
 */
public class BaseFragment extends Fragment {

    public Context baseContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseContext = context;
    }

    public void startActivityWithAnim(Intent i) {
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }
}
