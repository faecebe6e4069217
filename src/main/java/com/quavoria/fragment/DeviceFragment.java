/*
 * Shows one page of a device grid, two cards per table row, listing either every device or only
 * those of one zone, and keeps each card's on/off and online state current by polling a status
 * endpoint. onCreateView builds the rows from the shared device list and records, in
 * listDisplayData, each card's device fields together with the views that later updates rewrite;
 * the poll, the switch taps and the card taps all read that list. Polling runs on a Timer started
 * by startGetStatus and stopped by stopTimer, driven by the page's position and visibility hints
 * and by detach. A switch tap reads the card's current status label to choose the command, sends
 * it, and on success rewrites that card at once; a card tap opens a camera or device detail
 * screen, with device ids beginning "080" handled as cameras throughout.
 */
package com.quavoria.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.quavoria.activity.CameraDetailActivity;
import com.quavoria.activity.DeviceDetailActivity;
import com.quavoria.base.BaseFragment;
import com.quavoria.bean.DeviceDisplayInfo;
import com.quavoria.bean.DeviceInfo;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.StatusInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.CustomScrollViewPager;
import com.quavoria.common.HoldTabScrollView;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.OkGoFactory;
import com.quavoria.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceFragment extends BaseFragment {

    private static final String TAG = "DeviceFragment";
    /**
     * Argument keys: ARG_PARAM1 carries the page index and ARG_PARAM2 carries the zone name, both
     * written by newInstance and read back in onCreateView.
     */
    private static final String ARG_PARAM1 = "position";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page index within the pager; the page at index 0 starts polling as soon as its view is
     * built, while the others wait for a visibility hint.
     */
    private int paramPosition;
    /**
     * The label "全部" selects the whole device list; any other value keeps only devices whose zone
     * equals it exactly, so devices with a null zone never match.
     */
    private String zoneName;

    private SharedPreferences sharedPreferences;
    /**
     * Both are read once in onCreate and default to "" when absent; the token goes out as the
     * Authorization header on the status and control requests, and userId goes out as a control
     * parameter.
     */
    private String userId;
    private String token;
    private Vibrator vibrator;

    /**
     * Device list handed in through newInstance and held by reference, not copied; onCreateView
     * reads it each time the view is built.
     */
    private List<DeviceInfo> listData;
    /**
     * One entry per card in layout order (left card, then right card, row by row), holding the
     * device fields and the views the poll and the switch handler rewrite.
     */
    private List<DeviceDisplayInfo> listDisplayData = new ArrayList<DeviceDisplayInfo>();

    /**
     * Shared scroll view set by newInstance; it is scrolled with fullScroll(0) whenever the page
     * becomes visible.
     */
    private HoldTabScrollView holdTabScrollView;

    /**
     * Pager set by newInstance; onCreateView hands it this page's root view together with
     * paramPosition.
     */
    private CustomScrollViewPager viewPager;
    private void setCustomScrollViewPager(CustomScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }
    private CustomScrollViewPager getCustomScrollViewPager() {
        return this.viewPager;
    }

    public HoldTabScrollView getHoldTabScrollView() {
        return holdTabScrollView;
    }

    public void setHoldTabScrollView(HoldTabScrollView holdTabScrollView) {
        this.holdTabScrollView = holdTabScrollView;
    }

    public List<DeviceInfo> getListData() {
        return listData;
    }

    public void setListData(List<DeviceInfo> listData) {
        this.listData = listData;
    }

    /**
     * Only the position and zone name go into the arguments Bundle; the pager, the scroll view and
     * the device list are kept as plain fields on this instance, so they come only from this
     * factory.
     */
    public static DeviceFragment newInstance(CustomScrollViewPager viewPager, HoldTabScrollView holdTabScrollView, int position, String zoneName, List<DeviceInfo> listData) {
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        args.putString(ARG_PARAM2, zoneName);
        fragment.setArguments(args);
        fragment.setCustomScrollViewPager(viewPager);
        fragment.setHoldTabScrollView(holdTabScrollView);
        fragment.setListData(listData);
        return fragment;
    }

    public DeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the stored user id and token from the "bzj_file" preferences, and gets the vibrator
     * from baseContext, before any view is built, so the request and vibrate paths can rely on
     * these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        token = sharedPreferences.getString("token", "");
        vibrator = (Vibrator) baseContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * A null timer means no poll is running; startGetStatus checks this to avoid a second timer,
     * and stopTimer sets it back to null.
     */
    private Timer timer = null;
    /**
     * Set once onCreateView has built the cards; until then setUserVisibleHint does nothing at
     * all, not even the super call.
     */
    private boolean isPrepared = false;

    /**
     * Builds the table of card rows for this page, fills listDisplayData, wires up the switch and
     * card taps, and may start polling. A null device list returns the empty layout early, which
     * leaves isPrepared false and starts no polling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);

        ButterKnife.bind(this, view);
        // A view built again lists its cards afresh.
        listDisplayData.clear();

        Bundle bundle = getArguments();
        // The position and zone come from the arguments written by newInstance.
        paramPosition = bundle.getInt(ARG_PARAM1);
        zoneName = bundle.getString(ARG_PARAM2);

        // Each row fills the table width and wraps its height, with margins given in pixels: 10
        // left, 20 top, 10 right and 10 bottom.
        final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 20, 10, 10);

        final TableLayout tb = (TableLayout) view.findViewById(R.id.tb_area);

        List<DeviceInfo> info = getListData();
        if(info == null) {
            return view;
        }

        // Whole-list page: the cards come straight from info, split into an even and an odd case
        // so that pairing never reads past the end of the list.
        if("全部".equals(zoneName)) {
            if(info.size()%2 == 0) {
                // Steps two devices at a time, with info[i] on the left and info[i + 1] on the
                // right; for 4 devices this gives rows (0,1) and (2,3), and an empty list gives no
                // rows.
                for(int i = 0; i < info.size(); i = i + 2) {
                    //动态加载Fragment中Table局部布局
                    View viewLine = LayoutInflater.from(baseContext).inflate(R.layout.fragment_device_line, null);

                    //创建一个新的TableRow布局行
                    final TableRow tr = new TableRow(view.getContext());

                    //添加左布局
                    DeviceInfo leftDeviceInfo = info.get(i);
                    TextView tvLDeviceName = (TextView) viewLine.findViewById(R.id.l_device_name);
                    tvLDeviceName.setText(leftDeviceInfo.getDeviceName());
                    TextView tvLZone = (TextView) viewLine.findViewById(R.id.l_zone);
                    tvLZone.setText(leftDeviceInfo.getZone());
                    TextView tvLStatus = (TextView) viewLine.findViewById(R.id.l_status);
                    // Every card starts with the closed label in grey; the first successful poll
                    // replaces it with the open, closed, online or offline state.
                    tvLStatus.setText("已关闭");
                    tvLStatus.setTextColor(Color.parseColor("#666666"));
                    TextView tvLRemark = (TextView) viewLine.findViewById(R.id.l_remark);
                    // A null share id means the device is the user's own, so the remark is blank;
                    // for a shared device the remark reads "共享", with "-" and the remark appended
                    // when the remark is non-empty, e.g. a remark "Hall" gives "共享-Hall".
                    if(leftDeviceInfo.getIsShare() == null) {
                        tvLRemark.setText("");
                    } else {
                        String remark = (leftDeviceInfo.getRemark() != null && !"".equals(leftDeviceInfo.getRemark())) ? "-" + leftDeviceInfo.getRemark() : "";
                        tvLRemark.setText("共享" + remark);
                    }
                    FrameLayout flArea = (FrameLayout) viewLine.findViewById(R.id.l_area);
                    ImageView ivType = (ImageView) viewLine.findViewById(R.id.l_type_img);
                    // The icon is chosen with the flag false, which is the same choice
                    // updateStatus makes for offline cards; an online poll result switches it to
                    // the true variant.
                    ivType.setImageResource(ProductUtil.productNameToImgTypeCode(leftDeviceInfo.getProductName(), false));
                    LinearLayout llArea = (LinearLayout) viewLine.findViewById(R.id.l_bg);
                    llArea.setBackgroundResource(ProductUtil.productNameToImgBgCode(leftDeviceInfo.getProductName()));
                    ImageView ivLSwitch = (ImageView) viewLine.findViewById(R.id.l_switch);

                    // The card's own fields are copied here so that later code can work from
                    // listDisplayData alone, and its status text, frame, background, switch and
                    // type icon views are kept for in-place updates.
                    DeviceDisplayInfo leftDeviceDisplayInfo = new DeviceDisplayInfo();
                    leftDeviceDisplayInfo.setDeviceId(leftDeviceInfo.getDeviceId());
                    leftDeviceDisplayInfo.setDeviceName(leftDeviceInfo.getDeviceName());
                    leftDeviceDisplayInfo.setProductName(leftDeviceInfo.getProductName());
                    leftDeviceDisplayInfo.setZoneName(leftDeviceInfo.getZone());
                    leftDeviceDisplayInfo.setShareId(leftDeviceInfo.getIsShare());
                    leftDeviceDisplayInfo.setTxtStatus(tvLStatus);
                    leftDeviceDisplayInfo.setFlArea(flArea);
                    leftDeviceDisplayInfo.setLlArea(llArea);
                    leftDeviceDisplayInfo.setIvSwitch(ivLSwitch);
                    leftDeviceDisplayInfo.setIvType(ivType);

                    // Adding left before right keeps listDisplayData in the same order as the
                    // cards on screen.
                    listDisplayData.add(leftDeviceDisplayInfo);

                    //添加右布局
                    DeviceInfo rightDeviceInfo = info.get(i + 1);
                    TextView tvRDeviceName = (TextView) viewLine.findViewById(R.id.r_device_name);
                    tvRDeviceName.setText(rightDeviceInfo.getDeviceName());
                    TextView tvRZone = (TextView) viewLine.findViewById(R.id.r_zone);
                    tvRZone.setText(rightDeviceInfo.getZone());
                    final TextView tvRStatus = (TextView) viewLine.findViewById(R.id.r_status);
                    tvRStatus.setText("已关闭");
                    tvRStatus.setTextColor(Color.parseColor("#666666"));
                    final TextView tvRRemark = (TextView) viewLine.findViewById(R.id.r_remark);
                    if(rightDeviceInfo.getIsShare() == null) {
                        tvRRemark.setText("");
                    } else {
                        String remark = (rightDeviceInfo.getRemark() != null && !"".equals(rightDeviceInfo.getRemark())) ? "-" + rightDeviceInfo.getRemark() : "";
                        tvRRemark.setText("共享" + remark);
                    }
                    FrameLayout flArea_ = (FrameLayout) viewLine.findViewById(R.id.r_area);
                    ImageView ivType_ = (ImageView) viewLine.findViewById(R.id.r_type_img);
                    ivType_.setImageResource(ProductUtil.productNameToImgTypeCode(rightDeviceInfo.getProductName(), false));
                    LinearLayout llArea_ = (LinearLayout) viewLine.findViewById(R.id.r_bg);
                    llArea_.setBackgroundResource(ProductUtil.productNameToImgBgCode(rightDeviceInfo.getProductName()));
                    ImageView ivRSwitch = (ImageView) viewLine.findViewById(R.id.r_switch);

                    DeviceDisplayInfo rightDeviceDisplayInfo = new DeviceDisplayInfo();
                    rightDeviceDisplayInfo.setDeviceId(rightDeviceInfo.getDeviceId());
                    rightDeviceDisplayInfo.setDeviceName(rightDeviceInfo.getDeviceName());
                    rightDeviceDisplayInfo.setProductName(rightDeviceInfo.getProductName());
                    rightDeviceDisplayInfo.setZoneName(rightDeviceInfo.getZone());
                    rightDeviceDisplayInfo.setShareId(rightDeviceInfo.getIsShare());
                    rightDeviceDisplayInfo.setTxtStatus(tvRStatus);
                    rightDeviceDisplayInfo.setFlArea(flArea_);
                    rightDeviceDisplayInfo.setLlArea(llArea_);
                    rightDeviceDisplayInfo.setIvSwitch(ivRSwitch);
                    rightDeviceDisplayInfo.setIvType(ivType_);

                    listDisplayData.add(rightDeviceDisplayInfo);

                    // The inflated line holds both halves; it is wrapped in a fresh TableRow,
                    // added to the table, and then given the shared layout params.
                    tr.addView(viewLine);
                    tb.addView(tr);
                    tr.setLayoutParams(layoutParams);
                }
            } else {
                // For an odd count the loop runs one step past the list: with 3 devices, length is
                // 4, so i = 0 pairs devices 0 and 1, i = 2 places device 2 alone, and i = 4 ends
                // the loop.
                int length = info.size() + 1;
                for(int i = 0; i < length; i = i + 2) {
                    //动态加载Fragment中Table局部布局
                    View viewLine = LayoutInflater.from(baseContext).inflate(R.layout.fragment_device_line, null);

                    //创建一个新的TableRow布局行
                    final TableRow tr = new TableRow(view.getContext());

                    //添加左布局
                    DeviceInfo leftDeviceInfo = info.get(i);
                    TextView tvLDeviceName = (TextView) viewLine.findViewById(R.id.l_device_name);
                    tvLDeviceName.setText(leftDeviceInfo.getDeviceName());
                    TextView tvLZone = (TextView) viewLine.findViewById(R.id.l_zone);
                    tvLZone.setText(leftDeviceInfo.getZone());
                    TextView tvLStatus = (TextView) viewLine.findViewById(R.id.l_status);
                    tvLStatus.setText("已关闭");
                    tvLStatus.setTextColor(Color.parseColor("#666666"));
                    TextView tvLRemark = (TextView) viewLine.findViewById(R.id.l_remark);
                    if(leftDeviceInfo.getIsShare() == null) {
                        tvLRemark.setText("");
                    } else {
                        String remark = (leftDeviceInfo.getRemark() != null && !"".equals(leftDeviceInfo.getRemark())) ? "-" + leftDeviceInfo.getRemark() : "";
                        tvLRemark.setText("共享" + remark);
                    }
                    FrameLayout flArea = (FrameLayout) viewLine.findViewById(R.id.l_area);
                    ImageView ivType = (ImageView) viewLine.findViewById(R.id.l_type_img);
                    ivType.setImageResource(ProductUtil.productNameToImgTypeCode(leftDeviceInfo.getProductName(), false));
                    LinearLayout llArea = (LinearLayout) viewLine.findViewById(R.id.l_bg);
                    llArea.setBackgroundResource(ProductUtil.productNameToImgBgCode(leftDeviceInfo.getProductName()));
                    ImageView ivLSwitch = (ImageView) viewLine.findViewById(R.id.l_switch);

                    DeviceDisplayInfo leftDeviceDisplayInfo = new DeviceDisplayInfo();
                    leftDeviceDisplayInfo.setDeviceId(leftDeviceInfo.getDeviceId());
                    leftDeviceDisplayInfo.setDeviceName(leftDeviceInfo.getDeviceName());
                    leftDeviceDisplayInfo.setProductName(leftDeviceInfo.getProductName());
                    leftDeviceDisplayInfo.setZoneName(leftDeviceInfo.getZone());
                    leftDeviceDisplayInfo.setShareId(leftDeviceInfo.getIsShare());
                    leftDeviceDisplayInfo.setTxtStatus(tvLStatus);
                    leftDeviceDisplayInfo.setFlArea(flArea);
                    leftDeviceDisplayInfo.setLlArea(llArea);
                    leftDeviceDisplayInfo.setIvSwitch(ivLSwitch);
                    leftDeviceDisplayInfo.setIvType(ivType);

                    listDisplayData.add(leftDeviceDisplayInfo);

                    //添加右布局
                    if(i+2 == length) {
                        FrameLayout flArea_ = (FrameLayout) viewLine.findViewById(R.id.r_area);
                        flArea_.setVisibility(View.INVISIBLE);
                    } else {
                        // Every row before the last in the odd case still has a right-hand device
                        // at i + 1.
                        DeviceInfo rightDeviceInfo = info.get(i + 1);
                        TextView tvRDeviceName = (TextView) viewLine.findViewById(R.id.r_device_name);
                        tvRDeviceName.setText(rightDeviceInfo.getDeviceName());
                        TextView tvRZone = (TextView) viewLine.findViewById(R.id.r_zone);
                        tvRZone.setText(rightDeviceInfo.getZone());
                        final TextView tvRStatus = (TextView) viewLine.findViewById(R.id.r_status);
                        tvRStatus.setText("已关闭");
                        tvRStatus.setTextColor(Color.parseColor("#666666"));
                        final TextView tvRRemark = (TextView) viewLine.findViewById(R.id.r_remark);
                        if (rightDeviceInfo.getIsShare() == null) {
                            tvRRemark.setText("");
                        } else {
                            String remark = (rightDeviceInfo.getRemark() != null && !"".equals(rightDeviceInfo.getRemark())) ? "-" + rightDeviceInfo.getRemark() : "";
                            tvRRemark.setText("共享" + remark);
                        }
                        FrameLayout flArea_ = (FrameLayout) viewLine.findViewById(R.id.r_area);
                        ImageView ivType_ = (ImageView) viewLine.findViewById(R.id.r_type_img);
                        ivType_.setImageResource(ProductUtil.productNameToImgTypeCode(rightDeviceInfo.getProductName(), false));
                        LinearLayout llArea_ = (LinearLayout) viewLine.findViewById(R.id.r_bg);
                        llArea_.setBackgroundResource(ProductUtil.productNameToImgBgCode(rightDeviceInfo.getProductName()));
                        ImageView ivRSwitch = (ImageView) viewLine.findViewById(R.id.r_switch);

                        DeviceDisplayInfo rightDeviceDisplayInfo = new DeviceDisplayInfo();
                        rightDeviceDisplayInfo.setDeviceId(rightDeviceInfo.getDeviceId());
                        rightDeviceDisplayInfo.setDeviceName(rightDeviceInfo.getDeviceName());
                        rightDeviceDisplayInfo.setProductName(rightDeviceInfo.getProductName());
                        rightDeviceDisplayInfo.setZoneName(rightDeviceInfo.getZone());
                        rightDeviceDisplayInfo.setShareId(rightDeviceInfo.getIsShare());
                        rightDeviceDisplayInfo.setTxtStatus(tvRStatus);
                        rightDeviceDisplayInfo.setFlArea(flArea_);
                        rightDeviceDisplayInfo.setLlArea(llArea_);
                        rightDeviceDisplayInfo.setIvSwitch(ivRSwitch);
                        rightDeviceDisplayInfo.setIvType(ivType_);

                        listDisplayData.add(rightDeviceDisplayInfo);
                    }

                    tr.addView(viewLine);
                    tb.addView(tr);
                    tr.setLayoutParams(layoutParams);
                }
            }
        } else {
            // Zone page: the field listData is filtered here by exact zone match, keeping the
            // original order, and the same pairing then runs over the filtered list.
            List<DeviceInfo> listZone = new ArrayList<>();
            for(int i = 0; i < listData.size(); i++) {
                DeviceInfo item = listData.get(i);
                if(zoneName.equals(item.getZone())) {
                    listZone.add(item);
                }
            }

            // Even number of devices in the zone: full pairs, exactly as on the whole-list page.
            if(listZone.size()%2 == 0) {
                for(int i = 0; i < listZone.size(); i = i + 2) {
                    //动态加载Fragment中Table局部布局
                    View viewLine = LayoutInflater.from(baseContext).inflate(R.layout.fragment_device_line, null);

                    //创建一个新的TableRow布局行
                    final TableRow tr = new TableRow(view.getContext());

                    //添加左布局
                    DeviceInfo leftDeviceInfo = listZone.get(i);
                    TextView tvLDeviceName = (TextView) viewLine.findViewById(R.id.l_device_name);
                    tvLDeviceName.setText(leftDeviceInfo.getDeviceName());
                    TextView tvLZone = (TextView) viewLine.findViewById(R.id.l_zone);
                    tvLZone.setText(leftDeviceInfo.getZone());
                    TextView tvLStatus = (TextView) viewLine.findViewById(R.id.l_status);
                    tvLStatus.setText("已关闭");
                    tvLStatus.setTextColor(Color.parseColor("#666666"));
                    TextView tvLRemark = (TextView) viewLine.findViewById(R.id.l_remark);
                    if(leftDeviceInfo.getIsShare() == null) {
                        tvLRemark.setText("");
                    } else {
                        String remark = (leftDeviceInfo.getRemark() != null && !"".equals(leftDeviceInfo.getRemark())) ? "-" + leftDeviceInfo.getRemark() : "";
                        tvLRemark.setText("共享" + remark);
                    }
                    FrameLayout flArea = (FrameLayout) viewLine.findViewById(R.id.l_area);
                    ImageView ivType = (ImageView) viewLine.findViewById(R.id.l_type_img);
                    ivType.setImageResource(ProductUtil.productNameToImgTypeCode(leftDeviceInfo.getProductName(), false));
                    LinearLayout llArea = (LinearLayout) viewLine.findViewById(R.id.l_bg);
                    llArea.setBackgroundResource(ProductUtil.productNameToImgBgCode(leftDeviceInfo.getProductName()));
                    ImageView ivLSwitch = (ImageView) viewLine.findViewById(R.id.l_switch);

                    DeviceDisplayInfo leftDeviceDisplayInfo = new DeviceDisplayInfo();
                    leftDeviceDisplayInfo.setDeviceId(leftDeviceInfo.getDeviceId());
                    leftDeviceDisplayInfo.setDeviceName(leftDeviceInfo.getDeviceName());
                    leftDeviceDisplayInfo.setProductName(leftDeviceInfo.getProductName());
                    leftDeviceDisplayInfo.setZoneName(leftDeviceInfo.getZone());
                    leftDeviceDisplayInfo.setShareId(leftDeviceInfo.getIsShare());
                    leftDeviceDisplayInfo.setTxtStatus(tvLStatus);
                    leftDeviceDisplayInfo.setFlArea(flArea);
                    leftDeviceDisplayInfo.setLlArea(llArea);
                    leftDeviceDisplayInfo.setIvSwitch(ivLSwitch);
                    leftDeviceDisplayInfo.setIvType(ivType);

                    listDisplayData.add(leftDeviceDisplayInfo);

                    //添加右布局
                    DeviceInfo rightDeviceInfo = listZone.get(i + 1);
                    TextView tvRDeviceName = (TextView) viewLine.findViewById(R.id.r_device_name);
                    tvRDeviceName.setText(rightDeviceInfo.getDeviceName());
                    TextView tvRZone = (TextView) viewLine.findViewById(R.id.r_zone);
                    tvRZone.setText(rightDeviceInfo.getZone());
                    final TextView tvRStatus = (TextView) viewLine.findViewById(R.id.r_status);
                    tvRStatus.setText("已关闭");
                    tvRStatus.setTextColor(Color.parseColor("#666666"));
                    final TextView tvRRemark = (TextView) viewLine.findViewById(R.id.r_remark);
                    if(rightDeviceInfo.getIsShare() == null) {
                        tvRRemark.setText("");
                    } else {
                        String remark = (rightDeviceInfo.getRemark() != null && !"".equals(rightDeviceInfo.getRemark())) ? "-" + rightDeviceInfo.getRemark() : "";
                        tvRRemark.setText("共享" + remark);
                    }
                    FrameLayout flArea_ = (FrameLayout) viewLine.findViewById(R.id.r_area);
                    ImageView ivType_ = (ImageView) viewLine.findViewById(R.id.r_type_img);
                    ivType_.setImageResource(ProductUtil.productNameToImgTypeCode(rightDeviceInfo.getProductName(), false));
                    LinearLayout llArea_ = (LinearLayout) viewLine.findViewById(R.id.r_bg);
                    llArea_.setBackgroundResource(ProductUtil.productNameToImgBgCode(rightDeviceInfo.getProductName()));
                    ImageView ivRSwitch = (ImageView) viewLine.findViewById(R.id.r_switch);

                    DeviceDisplayInfo rightDeviceDisplayInfo = new DeviceDisplayInfo();
                    rightDeviceDisplayInfo.setDeviceId(rightDeviceInfo.getDeviceId());
                    rightDeviceDisplayInfo.setDeviceName(rightDeviceInfo.getDeviceName());
                    rightDeviceDisplayInfo.setProductName(rightDeviceInfo.getProductName());
                    rightDeviceDisplayInfo.setZoneName(rightDeviceInfo.getZone());
                    rightDeviceDisplayInfo.setShareId(rightDeviceInfo.getIsShare());
                    rightDeviceDisplayInfo.setTxtStatus(tvRStatus);
                    rightDeviceDisplayInfo.setFlArea(flArea_);
                    rightDeviceDisplayInfo.setLlArea(llArea_);
                    rightDeviceDisplayInfo.setIvSwitch(ivRSwitch);
                    rightDeviceDisplayInfo.setIvType(ivType_);

                    listDisplayData.add(rightDeviceDisplayInfo);

                    tr.addView(viewLine);
                    tb.addView(tr);
                    tr.setLayoutParams(layoutParams);
                }
            } else {
                // Odd number of devices in the zone: one extra step, with a lone left card in the
                // last row; a zone with 1 device gives length 2 and a single row whose right half
                // is hidden.
                int length = listZone.size() + 1;
                for(int i = 0; i < length; i = i + 2) {
                    //动态加载Fragment中Table局部布局
                    View viewLine = LayoutInflater.from(baseContext).inflate(R.layout.fragment_device_line, null);

                    //创建一个新的TableRow布局行
                    final TableRow tr = new TableRow(view.getContext());

                    //添加左布局
                    DeviceInfo leftDeviceInfo = listZone.get(i);
                    TextView tvLDeviceName = (TextView) viewLine.findViewById(R.id.l_device_name);
                    tvLDeviceName.setText(leftDeviceInfo.getDeviceName());
                    TextView tvLZone = (TextView) viewLine.findViewById(R.id.l_zone);
                    tvLZone.setText(leftDeviceInfo.getZone());
                    TextView tvLStatus = (TextView) viewLine.findViewById(R.id.l_status);
                    tvLStatus.setText("已关闭");
                    tvLStatus.setTextColor(Color.parseColor("#666666"));
                    TextView tvLRemark = (TextView) viewLine.findViewById(R.id.l_remark);
                    if(leftDeviceInfo.getIsShare() == null) {
                        tvLRemark.setText("");
                    } else {
                        String remark = (leftDeviceInfo.getRemark() != null && !"".equals(leftDeviceInfo.getRemark())) ? "-" + leftDeviceInfo.getRemark() : "";
                        tvLRemark.setText("共享" + remark);
                    }
                    FrameLayout flArea = (FrameLayout) viewLine.findViewById(R.id.l_area);
                    ImageView ivType = (ImageView) viewLine.findViewById(R.id.l_type_img);
                    ivType.setImageResource(ProductUtil.productNameToImgTypeCode(leftDeviceInfo.getProductName(), false));
                    LinearLayout llArea = (LinearLayout) viewLine.findViewById(R.id.l_bg);
                    llArea.setBackgroundResource(ProductUtil.productNameToImgBgCode(leftDeviceInfo.getProductName()));
                    ImageView ivLSwitch = (ImageView) viewLine.findViewById(R.id.l_switch);

                    DeviceDisplayInfo leftDeviceDisplayInfo = new DeviceDisplayInfo();
                    leftDeviceDisplayInfo.setDeviceId(leftDeviceInfo.getDeviceId());
                    leftDeviceDisplayInfo.setDeviceName(leftDeviceInfo.getDeviceName());
                    leftDeviceDisplayInfo.setProductName(leftDeviceInfo.getProductName());
                    leftDeviceDisplayInfo.setZoneName(leftDeviceInfo.getZone());
                    leftDeviceDisplayInfo.setShareId(leftDeviceInfo.getIsShare());
                    leftDeviceDisplayInfo.setTxtStatus(tvLStatus);
                    leftDeviceDisplayInfo.setFlArea(flArea);
                    leftDeviceDisplayInfo.setLlArea(llArea);
                    leftDeviceDisplayInfo.setIvSwitch(ivLSwitch);
                    leftDeviceDisplayInfo.setIvType(ivType);

                    listDisplayData.add(leftDeviceDisplayInfo);

                    //添加右布局
                    if(i+2 == length) {
                        FrameLayout flArea_ = (FrameLayout) viewLine.findViewById(R.id.r_area);
                        flArea_.setVisibility(View.INVISIBLE);
                    } else {
                        DeviceInfo rightDeviceInfo = listZone.get(i + 1);
                        TextView tvRDeviceName = (TextView) viewLine.findViewById(R.id.r_device_name);
                        tvRDeviceName.setText(rightDeviceInfo.getDeviceName());
                        TextView tvRZone = (TextView) viewLine.findViewById(R.id.r_zone);
                        tvRZone.setText(rightDeviceInfo.getZone());
                        final TextView tvRStatus = (TextView) viewLine.findViewById(R.id.r_status);
                        tvRStatus.setText("已关闭");
                        tvRStatus.setTextColor(Color.parseColor("#666666"));
                        final TextView tvRRemark = (TextView) viewLine.findViewById(R.id.r_remark);
                        if (rightDeviceInfo.getIsShare() == null) {
                            tvRRemark.setText("");
                        } else {
                            String remark = (rightDeviceInfo.getRemark() != null && !"".equals(rightDeviceInfo.getRemark())) ? "-" + rightDeviceInfo.getRemark() : "";
                            tvRRemark.setText("共享" + remark);
                        }
                        FrameLayout flArea_ = (FrameLayout) viewLine.findViewById(R.id.r_area);
                        ImageView ivType_ = (ImageView) viewLine.findViewById(R.id.r_type_img);
                        ivType_.setImageResource(ProductUtil.productNameToImgTypeCode(rightDeviceInfo.getProductName(), false));
                        LinearLayout llArea_ = (LinearLayout) viewLine.findViewById(R.id.r_bg);
                        llArea_.setBackgroundResource(ProductUtil.productNameToImgBgCode(rightDeviceInfo.getProductName()));
                        ImageView ivRSwitch = (ImageView) viewLine.findViewById(R.id.r_switch);

                        DeviceDisplayInfo rightDeviceDisplayInfo = new DeviceDisplayInfo();
                        rightDeviceDisplayInfo.setDeviceId(rightDeviceInfo.getDeviceId());
                        rightDeviceDisplayInfo.setDeviceName(rightDeviceInfo.getDeviceName());
                        rightDeviceDisplayInfo.setProductName(rightDeviceInfo.getProductName());
                        rightDeviceDisplayInfo.setZoneName(rightDeviceInfo.getZone());
                        rightDeviceDisplayInfo.setShareId(rightDeviceInfo.getIsShare());
                        rightDeviceDisplayInfo.setTxtStatus(tvRStatus);
                        rightDeviceDisplayInfo.setFlArea(flArea_);
                        rightDeviceDisplayInfo.setLlArea(llArea_);
                        rightDeviceDisplayInfo.setIvSwitch(ivRSwitch);
                        rightDeviceDisplayInfo.setIvType(ivType_);

                        listDisplayData.add(rightDeviceDisplayInfo);
                    }

                    tr.addView(viewLine);
                    tb.addView(tr);
                    tr.setLayoutParams(layoutParams);
                }
            }
        }

        //切换设备开关 按钮 事件
        for(int i = 0; i < listDisplayData.size(); i++) {
            DeviceDisplayInfo item = listDisplayData.get(i);

            final String deviceId = item.getDeviceId();
            final String deviceName = item.getDeviceName();
            final String zoneName = item.getZoneName();
            final String shareId = item.getShareId();
            ImageView ivSwitch = item.getIvSwitch();

            // Ids beginning "080" are treated as cameras: their switch is hidden and gets no click
            // handler, though a tap on the card still opens the detail screen.
            if(deviceId.substring(0, 3).equals("080")) {
                ivSwitch.setVisibility(View.INVISIBLE);
            } else {
                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controlDevice(deviceId);

                    }
                });
            }

            // A tap on the card background opens the detail screen for this device, passing the
            // share id so that toDetail can pick the shared or own variant.
            item.getLlArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(deviceId, deviceName, zoneName, shareId);
                }
            });
        }

        // Passes this page's root view and index to the pager; this runs before isPrepared is set.
        getCustomScrollViewPager().setObjectForPosition(view, paramPosition);

        isPrepared = true;
        // Only the first page polls right away; the other pages start when setUserVisibleHint
        // reports them visible after their views exist.
        if(paramPosition == 0)
            startGetStatus();

        return view;
    }

    /**
     * Before the view is built, the hint is ignored entirely. Once it is built, becoming visible
     * scrolls the shared scroll view and starts polling, and becoming hidden stops the timer, so
     * only a visible page keeps polling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isPrepared) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                getHoldTabScrollView().fullScroll(0);
                startGetStatus();
            } else {
                stopTimer();
            }
        }
    }

    /**
     * Runs updateStatus at once and then every 3000 ms: the Timer's background thread hands it to
     * the main thread, which alone touches the cards. It runs only while the hosting activity is
     * the top activity, so polling pauses while a detail screen is open. Does nothing while polling
     * already runs.
     */
    public void startGetStatus() {
        if(timer != null) {
            return;
        }
        timer = new Timer();

        // Timer.schedule with a period runs at fixed delay: the first run has no delay, and each
        // later run comes 3000 ms after the previous one started, on the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if(isForeground(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateStatus();
                        }
                    });
                }
            }
        }, 0, 3000);

    }

    /**
     * Posts every card's device id in one request and, if the reply code is 200, rewrites every
     * card from the result: a two-pass update that first sets the labels and online flags, then
     * the frames, backgrounds and icons.
     */
    private void updateStatus() {
        try {
            // The ids go in listDisplayData order, giving a body such as {"list":["a","b"]} for
            // two cards with ids a and b.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listDisplayData.size(); i++) {
                DeviceDisplayInfo item = listDisplayData.get(i);
                jsonArray.put(item.getDeviceId());
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", jsonArray);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
            OkGoFactory.instance();
            // The request is tagged with this fragment, so OkGo can find it by tag.
            PostRequest request = OkGo.<String>post("https://devicecloud.example/schedule/device/status").headers("Authorization", token).upRequestBody(body).tag(this);
            request.execute(new StringDialogCallback(baseContext, false, "") {
                @Override
                public void onSuccess(Response<String> response) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<MessageInfo<List<String>>>() {
                    }.getType();
                    // The reply's data is a list of strings, each itself a JSON object, so each
                    // one is parsed a second time into a StatusInfo below.
                    MessageInfo<List<String>> info = gson.fromJson(response.body(), type);
                    List<StatusInfo> listData = new ArrayList<StatusInfo>();
                    // Any other code leaves every card exactly as it was, with no message shown.
                    if (info.getCode() == 200) {
                        List<String> listArrayList = info.getData();
                        if (listArrayList != null)
                            for (int i = 0; i < listArrayList.size(); i++) {
                                StatusInfo statusInfo = gson.fromJson(listArrayList.get(i), StatusInfo.class);
                                listData.add(statusInfo);
                            }

                        for (int i = 0; i < listDisplayData.size(); i++) {
                            DeviceDisplayInfo item = listDisplayData.get(i);
                            String deviceId = item.getDeviceId();
                            TextView tv = item.getTxtStatus();
                            ImageView iv = item.getIvSwitch();

                            // Every card is marked offline first; only a matching device id in the
                            // reply sets it back online, so a device missing from the reply is
                            // shown as offline.
                            item.setOnline(false);

                            for (int j = 0; j < listData.size(); j++) {
                                StatusInfo statusItem = listData.get(j);
                                if (deviceId.equals(statusItem.getDeviceId())) {
                                    // Status 1 shows the open label in teal with the open switch
                                    // icon; any other value shows the closed label in grey with
                                    // the closed icon.
                                    if (statusItem.getStatus() == 1) {
                                        tv.setText("已打开");
                                        tv.setTextColor(Color.parseColor("#21ADBE"));
                                        iv.setImageResource(R.mipmap.open);
                                    }
                                    else {
                                        tv.setText("已关闭");
                                        tv.setTextColor(Color.parseColor("#666666"));
                                        iv.setImageResource(R.mipmap.close);
                                    }
                                    // For a camera id the open or closed result is overwritten
                                    // with the online label and the open icon, so a reported
                                    // camera never shows as closed.
                                    if(deviceId.substring(0, 3).equals("080")) {
                                        tv.setText("在线中");
                                        tv.setTextColor(Color.parseColor("#21ADBE"));
                                        iv.setImageResource(R.mipmap.open);
                                    }

                                    item.setOnline(true);
                                }
                            }
                        }

                        // The second pass depends on the online flags from the first: online cards
                        // get the online frame and the active type icon (flag true), offline cards
                        // get the offline frame, the "离线" label in light grey, and the inactive
                        // icon.
                        for (int i = 0; i < listDisplayData.size(); i++) {
                            DeviceDisplayInfo item = listDisplayData.get(i);
                            FrameLayout fl = item.getFlArea();
                            if(item.isOnline()) {
                                fl.setBackgroundResource(R.drawable.shape_device_area_online);
                                LinearLayout ll = item.getLlArea();
                                ll.setBackgroundResource(ProductUtil.productNameToImgBgCode(item.getProductName()));
                                ImageView ivType = item.getIvType();
                                ivType.setImageResource(ProductUtil.productNameToImgTypeCode(item.getProductName(), true));
                            }
                            else {
                                fl.setBackgroundResource(R.drawable.shape_device_area_offline);

                                LinearLayout ll = item.getLlArea();

                                TextView tv = item.getTxtStatus();
                                tv.setText("离线");
                                tv.setTextColor(Color.parseColor("#999999"));
                                // The offline background is looked up by passing "离线" as if it
                                // were a product name, so every offline card shares one background
                                // whatever its product.
                                ll.setBackgroundResource(ProductUtil.productNameToImgBgCode("离线"));

                                ImageView ivType = item.getIvType();
                                ivType.setImageResource(ProductUtil.productNameToImgTypeCode(item.getProductName(), false));
                            }
                        }

                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // On a failed request a short toast with this message is shown, and the cards
                    // are left as they were.
                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the timer and clears the field, so the next startGetStatus creates a new timer
     * instead of returning early.
     */
    private void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops polling when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stopTimer();
    }

    /**
     * Uses the activity's own class name as the name to look for among the top tasks.
     */
    public static boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }

    /**
     * True only when the top activity of the most recent task has exactly this class name; a null
     * activity or an empty name gives false.
     */
    public static boolean isForeground(Activity context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; the answer is null-checked and size-checked
        // before it is read.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooses the command from the label the card currently shows rather than from stored state,
     * so it follows the last poll or the last successful control reply.
     */
    private void controlDevice(String deviceId) {

        DeviceDisplayInfo obj = new DeviceDisplayInfo();
        // Finds the card for this id; the first match wins.
        for (int i = 0; i < listDisplayData.size(); i++) {
            if (deviceId.equals(listDisplayData.get(i).getDeviceId())) {
                obj = listDisplayData.get(i);
                break;
            }
        }

        // The label is trimmed before comparing.
        String status = obj.getTxtStatus().getText().toString().trim();
        // Cameras stop here with a toast, before the label is checked and before any vibration.
        if(deviceId.substring(0, 3).equals("080")) {
            Toast.makeText(baseContext, "摄像头不支持开关控制", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The open label sends type 0 and the closed label sends type 1; any other label, such
            // as the offline one, sends nothing and shows the not-online toast. For example, a
            // card showing "已打开" sends type 0.
            if (status.equals("已打开"))
                controlDeviceOk(deviceId, 0);
            else if (status.equals("已关闭"))
                controlDeviceOk(deviceId, 1);
            else {
                Toast.makeText(baseContext, "该设备不在线", Toast.LENGTH_SHORT).show();
            }
        }

        // Reached after a command is sent and also after the not-online toast, but not for
        // cameras.
        showVibrate();
    }

    /**
     * Sends the on/off command for one device and, on success, rewrites that card right away
     * instead of waiting for the next poll. onOrOff is 1 for on and 0 for off.
     */
    private void controlDeviceOk(final String deviceId, final int onOrOff) {
        try {
            // A GET with userId, deviceId and type as query parameters and the token as the
            // Authorization header, tagged with this fragment.
            GetRequest request = OkGo.<String>get("https://devicecloud.example/api/device/controlDevice")
                    .headers("Authorization", token)
                    .params("userId", userId)
                    .params("deviceId", deviceId)
                    .params("type", onOrOff)
                    .tag(this);
            request.execute(new StringDialogCallback(baseContext, false, "") {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.d("message", response.body());
                    Gson gson = new Gson();
                    Type type = new TypeToken<MessageInfo<String>>() {
                    }.getType();
                    MessageInfo<String> info = gson.fromJson(response.body(), type);
                    // Success needs both reply code 200 and data equal to "1"; a 200 with other
                    // data shows the operation-failed toast, and any other code shows the server's
                    // message.
                    if (info.getCode() == 200) {
                        if (info.getData().equals("1")) {
                            for (int i = 0; i < listDisplayData.size(); i++) {
                                DeviceDisplayInfo item = listDisplayData.get(i);
                                String d = item.getDeviceId();
                                TextView tv = item.getTxtStatus();
                                ImageView iv = item.getIvSwitch();

                                // Every card whose id matches gets the new state, using the same
                                // labels, colours and icons that updateStatus uses for open and
                                // closed.
                                if (d.equals(deviceId)) {
                                    if (onOrOff == 1) {
                                        tv.setText("已打开");
                                        tv.setTextColor(Color.parseColor("#21ADBE"));
                                        iv.setImageResource(R.mipmap.open);
                                    } else {
                                        tv.setText("已关闭");
                                        tv.setTextColor(Color.parseColor("#666666"));
                                        iv.setImageResource(R.mipmap.close);
                                    }
                                }
                            }
                        }
                        else {
                            Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(baseContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "vibrate" preference on each call, with vibration on by default when the key is
     * missing.
     */
    private void showVibrate() {
        sharedPreferences = getActivity().getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        boolean vibrate = sharedPreferences.getBoolean("vibrate", true);
        if(vibrate) {
            // One pulse of 500 ms at amplitude 160, on the platform's scale of 1 to 255.
            vibrator.vibrate(VibrationEffect.createOneShot(500, 160));
        } else {
            return;
        }
    }

    /**
     * Opens the camera detail screen for ids beginning "080" and the device detail screen
     * otherwise, each with the id, name and zone. How sharing is passed differs by target, so the
     * receiving screens read different keys.
     */
    private void toDetail(String deviceId, String deviceName, String zoneName, String shareId) {
        String type = deviceId.substring(0, 3);
        if(shareId == null) {
            // Own camera: no share extra is added.
            if(type.equals("080")) {
                Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            } else {
                // Own device: isShare is put as false.
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                bundle.putBoolean("isShare", false);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            }
        }
        else {
            // Shared camera: isShare is put as true, but the share id itself is not passed.
            if(type.equals("080")) {
                Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                bundle.putBoolean("isShare", true);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            } else {
                // Shared device: the share id string is passed under "shareId", and no isShare
                // boolean is added.
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                bundle.putString("shareId", shareId);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            }
        }
    }
}
