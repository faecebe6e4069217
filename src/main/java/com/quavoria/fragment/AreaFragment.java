/*
 * Shows a banner and a tabbed pager of device pages fetched for the stored user, with
 * pull-to-refresh. onCreate reads the user id and token from shared preferences. onCreateView
 * binds the views and sets up refresh, the banner and a scroll watcher, then getDevices posts the
 * query and initView builds the pages. Pull-to-refresh, and any onResume after the first one while
 * visible, call reloadView. It sends the same query, refills mViewList and mTitleList in place,
 * and reuses vpfAdapter or creates it when the first query built none. The page list, title list
 * and adapter are shared by both paths, so each rebuild must clear both lists together.
 */
package com.quavoria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.activity.AddDeviceActivity;
import com.quavoria.adapter.VPFAdapter;
import com.quavoria.base.BaseFragment;
import com.quavoria.bean.DeviceInfo;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.CustomScrollViewPager;
import com.quavoria.common.HoldTabScrollView;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.common.VerticalSwipeRefreshLayout;
import com.quavoria.utils.FixWidthUtil;
import com.quavoria.utils.GlideImageLoader;
import com.quavoria.utils.LoadingUtil;
import com.quavoria.utils.OkGoFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseFragment, which supplies the baseContext and startActivityWithAnim used below.
 */
public class AreaFragment extends BaseFragment {

    private final static String TAG = "AreaFragment";

    /**
     * userId goes into every query body and token into the Authorization header; phoneNo is only
     * stored.
     */
    private String userId;
    private String phoneNo;
    private String token;

    /**
     * Banner state is built once per view in initImageView from two bundled image resources.
     */
    private GlideImageLoader glideImageLoader;
    private ArrayList<Integer> imagePath;
    private Banner mBanner;

    @Bind(R.id.swipeRefreshLayout)
    VerticalSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.tl_prowled_record)
    TabLayout tlProwledRecord;
    @Bind(R.id.vp_prowled_record)
    CustomScrollViewPager vpProwledRecord;
    @Bind(R.id.myHoldTabScrollView)
    HoldTabScrollView holdTabScrollView;
    private VPFAdapter vpfAdapter;
    /**
     * Parallel lists: index i holds a page and its tab title. vpfAdapter is given these same list
     * objects, so reloadView refills them in place instead of replacing them.
     */
    private List<Fragment> mViewList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    @Bind(R.id.topLinearLayout)
    LinearLayout linearLayout;
    @Bind(R.id.logoLayout)
    FrameLayout frameLayout;

    @Bind(R.id.txt_add)
    TextView txtAdd;
    @Bind(R.id.img_add)
    ImageView imgAdd;


    /**
     * True from onCreate until the first onResume. This lets that first resume skip reloadView,
     * because onCreateView has already called getDevices.
     */
    private boolean isCreate = false;
    /**
     * Starts true, so a fragment that setUserVisibleHint never reports on counts as visible.
     */
    private boolean isVisibleFlag = true; // 标志位，标志Fragment对用户可见

    SwipeRefreshLayout.OnRefreshListener listener;

    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the private preferences file bzj_file; each of the three values falls back to an
        // empty string when missing.
        sharedPreferences = getActivity().getSharedPreferences("bzj_file", Activity.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        // Binding must come first, because initRefreshLayout and the listeners below dereference
        // the bound fields.
        ButterKnife.bind(this, view);

        initRefreshLayout();
        initImageView(view);

        // 手指抬起后等待滚动停止，再根据滚动位置启用或禁用下拉刷新
        holdTabScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Scroll offset seen at the previous poll. It is not reset between gestures, so a stop
            // at the same offset as last time is detected on the first poll.
            private int lastY = 0;

            // Message code that tags the polling messages, so handleMessage acts only on its own.
            private int touchEventId = -9983761;
            // Created on the UI thread in onCreateView, so polls run there. Polling repeats every
            // 5 ms until two reads match. Example: lastY 0, release while gliding, first poll
            // reads 420 and requeues with lastY 420, next poll reads 420 again and calls
            // handleStop.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scrollView.getScrollY()) {
                            handleStop(scrollView);
                        } else {
                            // The next poll is queued before lastY is updated. That is harmless,
                            // since the poll runs at least 5 ms later and compares against the new
                            // value.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 5);
                            lastY = scrollView.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP starts polling; returning false leaves the touch for the scroll
                // view to handle normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, view), 5);
                }
                return false;
            }

            // Enables pull-to-refresh only when the scroll view rests at offset 0. Any positive
            // offset disables it, so pulling down mid-page does not start a refresh.
            private void handleStop(Object holdTabScrollView) {
                HoldTabScrollView scrollView = (HoldTabScrollView) holdTabScrollView;
                if (scrollView.getScrollY() == 0) { //滑动到顶部了
                    // 恢复下拉刷新
                    swipeRefreshLayout.setEnabled(true);
                } else if (scrollView.getScrollY() >= 1) { //滑动到中间了
                    // 禁止下拉刷新
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    // Reached only for a negative offset, which is also treated as not at the top.
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // 获取设备
        getDevices();

        // 新增设备
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image and the text both open the same add-device screen through the
                // inherited animated start.
                Intent intent = new Intent(baseContext, AddDeviceActivity.class);
                startActivityWithAnim(intent);
            }
        });

        // 新增设备
        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, AddDeviceActivity.class);
                startActivityWithAnim(intent);
            }
        });

        return view;
    }

    /**
     * 初始化轮播图
     */
    private void initImageView(View view) {
        // Holds the two bundled drawable ids shown by the banner, not file paths.
        imagePath = new ArrayList<>();
        imagePath.add(R.mipmap.banner1);
        imagePath.add(R.mipmap.banner2);
        glideImageLoader = new GlideImageLoader();
        // Looked up directly instead of through ButterKnife, so unbind does not clear it.
        mBanner = (Banner) view.findViewById(R.id.banner);
        //设置banner样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        mBanner.setImageLoader(glideImageLoader);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Stack);
        //设置轮播时间
        mBanner.setDelayTime(3500);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //设置图片集合
        mBanner.setImages(imagePath);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    /**
     * Builds the first set of pages. An empty list gives a single blank page; otherwise page 0
     * shows every device and one page follows per distinct zone. Example: zones A, B, A give pages
     * 全部, A, B at indexes 0, 1, 2. The zone order follows HashSet iteration, not device order.
     */
    public void initView(List<DeviceInfo> dataList) {
        // 标签页的初始化
        if (dataList.size() == 0) {
            // 没有楼层
            mViewList.add(BlankFragment.newInstance(vpProwledRecord)); // 新用户
            mTitleList.add("新用户");
            tlProwledRecord.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Adds the tab here, but setupWithViewPager below rebuilds the tabs from the adapter's
            // titles.
            tlProwledRecord.addTab(tlProwledRecord.newTab().setText(mTitleList.get(0))); // 新用户
        } else {
            // 有楼层，按区域显示全部楼层出来
            Set<String> set = new HashSet<>();
            for (int i = 0; i < dataList.size(); i++) {
                // Duplicate zones collapse in the set, and a null zone would become one entry of
                // its own.
                set.add(dataList.get(i).getZone());
            }

            // 显示全部
            mViewList.add(DeviceFragment.newInstance(vpProwledRecord, holdTabScrollView, 0, "全部", dataList)); // 全部
            mTitleList.add("全部");

            int count = 0;
            for (String s : set) {
                // ++count numbers zone pages from 1, matching their position after the 全部 page.
                mViewList.add(DeviceFragment.newInstance(vpProwledRecord, holdTabScrollView, ++count, s, dataList));
                mTitleList.add(s);
            }

            tlProwledRecord.setTabMode(TabLayout.MODE_SCROLLABLE);
            for (int i = 0; i < mTitleList.size(); i++) {
                tlProwledRecord.addTab(tlProwledRecord.newTab().setText(mTitleList.get(i)));
            }
        }

        // The adapter uses getFragmentManager and keeps the shared lists mViewList and mTitleList.
        vpfAdapter = new VPFAdapter(getFragmentManager(), mViewList, mTitleList);

        // An offscreen limit equal to the page count keeps every page alive while swiping, for
        // example 3 for 全部 plus two zones.
        vpProwledRecord.setOffscreenPageLimit(mTitleList.size());
        vpProwledRecord.setAdapter(vpfAdapter);
        vpProwledRecord.setCurrentItem(0); // 设置当前显示标签页为第一页

        // Linking after setAdapter makes the tabs follow the adapter's pages and titles.
        tlProwledRecord.setupWithViewPager(vpProwledRecord);

        // Tab width is set last, once the tabs exist.
        FixWidthUtil.setTabWidth(tlProwledRecord, 80);

    }

    /**
     * 下拉刷新控件设置
     */
    private void initRefreshLayout() {
        // 设置下拉进度的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 设置圆圈的大小
        swipeRefreshLayout.setSize(20);

        //设置手势下拉的距离范围，目的是触发刷新事件
        //要手指向下滑动大于300，认为是触发了刷新
        swipeRefreshLayout.setDistanceToTriggerSync(300);

        //设置进度视图的起始和结束位置，并伴有放大动画
        swipeRefreshLayout.setProgressViewOffset(true, 0, 180);

        //设置进度视图最终停留的距离
        swipeRefreshLayout.setProgressViewEndTarget(true, 180);

        // A pull calls showLoading, which does nothing, then reloadView. The spinner stops only
        // when reloadView's callback calls hideLoading.
        listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh()");
                // 执行具体的刷新操作
                showLoading();
                reloadView();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);

    }

    /**
     * Stops the pull-to-refresh spinner; reloadView's callback calls it on both success and error.
     */
    public void hideLoading() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void showLoading() {
    }

    /**
     * Refills the pages of initView, or, when the first query failed, makes the adapter itself.
     */
    public void reloadView() {
        // Only JSONObject.put throws JSONException here; when it does, the exception is logged and
        // no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is a JSON object with the single key userId, holding an empty string when
            // none was stored.
            jsonObject.put("userId", userId);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
            OkGoFactory.instance();
            // Same endpoint and body as getDevices. tag(this) marks the request with this
            // fragment, so OkGo can cancel it by tag.
            OkGo.<String>post("https://service.example/api/device/queryDevice")
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)
                    .execute(new StringDialogCallback(baseContext, false, "正在查询设备") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            // An anonymous TypeToken subclass keeps the nested generic type, so
                            // Gson builds a MessageInfo holding a DeviceInfo list.
                            Type type = new TypeToken<MessageInfo<List<DeviceInfo>>>() {
                            }.getType();
                            MessageInfo<List<DeviceInfo>> info = gson.fromJson(response.body(), type);
                            List<DeviceInfo> dataList = new ArrayList<>();
                            // Only code 200 rebuilds the pages. Any other code just shows the
                            // server message and keeps the old pages.
                            if (info.getCode() == 200) {
                                if (info.getData() != null) {
                                    // A null data field is treated like an empty list and yields
                                    // the blank 新用户 page.
                                    dataList = info.getData();
                                }
                                // 清空视图和标题列表
                                mViewList.clear();
                                mTitleList.clear();

                                if (dataList.size() == 0) {
                                    // 没有楼层
                                    mViewList.add(BlankFragment.newInstance(vpProwledRecord)); // 新用户
                                    mTitleList.add("新用户");
                                    tlProwledRecord.setTabMode(TabLayout.MODE_SCROLLABLE);
                                    tlProwledRecord.addTab(tlProwledRecord.newTab().setText(mTitleList.get(0))); // 新用户
                                } else {
                                    // 有楼层，按区域显示全部楼层出来
                                    Set<String> set = new HashSet<>();
                                    for (int i = 0; i < dataList.size(); i++) {
                                        set.add(dataList.get(i).getZone());
                                    }

                                    // 显示全部
                                    mViewList.add(DeviceFragment.newInstance(vpProwledRecord, holdTabScrollView, 0, "全部", dataList)); // 全部
                                    mTitleList.add("全部");

                                    int count = 0;
                                    for (String s : set) {
                                        mViewList.add(DeviceFragment.newInstance(vpProwledRecord, holdTabScrollView, ++count, s, dataList));
                                        mTitleList.add(s);
                                    }

                                    tlProwledRecord.setTabMode(TabLayout.MODE_SCROLLABLE);
                                    for (int i = 0; i < mTitleList.size(); i++) {
                                        tlProwledRecord.addTab(tlProwledRecord.newTab().setText(mTitleList.get(i)));
                                    }
                                }

                                // 更新适配器数据
                                // With no adapter yet (the first query failed), it is made here as
                                // initView makes it.
                                if (vpfAdapter == null) {
                                    vpfAdapter = new VPFAdapter(getFragmentManager(), mViewList, mTitleList);
                                    vpProwledRecord.setAdapter(vpfAdapter);
                                    tlProwledRecord.setupWithViewPager(vpProwledRecord);
                                }
                                // Passes the same list objects the adapter may already hold, now
                                // refilled in place.
                                vpfAdapter.setFragments(mViewList, mTitleList);

                                // The offscreen limit follows the new page count, for example
                                // rising from 1 to 2 when the first device arrives in one zone.
                                vpProwledRecord.setOffscreenPageLimit(mTitleList.size());
                                vpProwledRecord.setCurrentItem(0); // 设置当前显示标签页为第一页

                                FixWidthUtil.setTabWidth(tlProwledRecord, 80);
                            } else {
                                Toast.makeText(baseContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // Clears both the refresh spinner and the progress dialog from
                            // onResume, whatever the code was.
                            hideLoading();
                            myDismissLoading();

                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On failure the pages stay as they were, and only the loading
                            // indicators are cleared.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                            hideLoading();
                            myDismissLoading();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First load, called from onCreateView. It sends the same query as reloadView but calls
     * initView, passes true to the dialog callback, and does not clear the refresh spinner or
     * progress dialog itself.
     */
    public void getDevices() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
            OkGoFactory.instance();
            OkGo.<String>post("https://service.example/api/device/queryDevice")
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)
                    .execute(new StringDialogCallback(baseContext, true, "正在查询设备") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<MessageInfo<List<DeviceInfo>>>() {
                            }.getType();
                            MessageInfo<List<DeviceInfo>> info = gson.fromJson(response.body(), type);
                            List<DeviceInfo> dataList = new ArrayList<>();
                            if (info.getCode() == 200) {
                                if (info.getData() != null) {
                                    dataList = info.getData();
                                }
                                // initView appends to the lists without clearing them; later loads
                                // go through reloadView, which clears first.
                                initView(dataList);
                            } else {
                                Toast.makeText(baseContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // When this fails, no adapter is made, and vpfAdapter stays null until
                            // a reloadView succeeds.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only when this is not the first resume after onCreate and isVisibleFlag is set. The
     * first resume skips, since getDevices already ran, and clears isCreate, so that returning
     * from another screen such as the add-device one reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 如果不是新创建的Fragment而且对用户可见,就对网络数据进行重新请求
        if (!isCreate && isVisibleFlag) {
            myShowLoading();
            reloadView();
        }
        // 初始化赋值为false
        isCreate = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 标识该Fragment是否可见
        if (isVisibleToUser) {
            isVisibleFlag = true;
        } else {
            isVisibleFlag = false;
        }
    }

    /**
     * 显示加载进度条
     */
    public void myShowLoading() {
        // Progress dialog shown from onResume and dismissed by reloadView's callbacks.
        LoadingUtil.showProgressDialogNoMessage(baseContext);
    }

    /**
     * 隐藏加载进度条
     */
    public void myDismissLoading() {
        LoadingUtil.dismissProgressDialogNoMessage();
    }

}
