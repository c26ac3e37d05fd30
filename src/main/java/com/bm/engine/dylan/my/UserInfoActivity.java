/*
 * Shows and edits the signed-in member's profile (avatar, nickname, sex, birthday, owner type,
 * years of use, region and overhaul reminder) and binds WeChat or QQ accounts to it. The cached
 * member in LocatData is the source of truth. loadDatas fetches it with GetUserInfo, stores it
 * with LoginUtils.putMember, and notifyView copies it into the rows. Edits arrive from picker
 * dialogs through mHandler, from the date picker, or from activity results. Each edit calls
 * UpdateUserInfo, which resends every profile field from the cache with only the edited one
 * replaced, and then reloads. Both binding flows end in bangdingweixin: WeChat through a
 * WxOpenIdEvent on RxBus, QQ through the Tencent listeners built in initData.
 */
package com.bm.engine.dylan.my;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.MD5Utils;
import cn.bluemobi.dylan.http.RequestParameter;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.bm.engine.analog.Analogdata;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.my.address.MyAddressListActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionProvinceActivity;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.http.XGlide;
import com.bm.engine.rxbus.RxBus;
import com.bm.engine.ui.mall.bean.SelectedRegion;
import com.bm.engine.ui.mine.UserBrankActivity;
import com.bm.engine.ui.mine.UserChangeActivity;
import com.bm.engine.utils.DialogUtils;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.utils.ToastUtil;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.album.AddImagePopupHelper;
import com.bm.engine.view.wheel.WheelUtils;
import com.bm.engine.wxapi.WxUserInfo;
import com.bm.engine.wxapi.WxOpenIdEvent;
import com.bm.fenrobex.R;
import com.orhanobut.logger.Logger;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BindModel;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.MemberModel;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The layout is injected from ac_user_info. The class implements OnResultImageSelected, so
 * imageHepler calls setResultImageSelected once the user has picked an avatar image.
 */
@InjectLayer(R.layout.ac_user_info)
public class UserInfoActivity extends BaseFragmentActivity implements AddImagePopupHelper.OnResultImageSelected {

    @InjectView
    ImageView ivHead;
    /**
     * Each row marked click = "OnClick" routes its taps to OnClick, which switches on the view id.
     * Rows without it only display text.
     */
    @InjectView(click = "OnClick")
    RelativeLayout rlHead;
    @InjectView(click = "OnClick")
    RelativeLayout rlNick;
    @InjectView
    TextView tvNick;
    @InjectView(click = "OnClick")
    RelativeLayout rlSex;
    @InjectView
    TextView tvSex;
    @InjectView(click = "OnClick")
    RelativeLayout rlAge;
    @InjectView
    TextView tvAge;
    @InjectView(click = "OnClick")
    RelativeLayout rlProperty;
    @InjectView
    TextView tvProperty;
    @InjectView(click = "OnClick")
    RelativeLayout rlYear;
    @InjectView
    TextView tvYear;
    @InjectView(click = "OnClick")
    RelativeLayout rlAddress;
    @InjectView
    TextView tvAddress;

    @InjectView(click = "OnClick")
    RelativeLayout rlDRegion; // 地区
    @InjectView
    TextView tvDRegion;

    @InjectView(click = "OnClick")
    RelativeLayout rlDYear; // 买车年限
    @InjectView
    TextView tvDYear;

    @InjectView(click = "OnClick")
    RelativeLayout rlDHour; // 日使用时间
    @InjectView
    TextView tvDHour;

    @InjectView(click = "OnClick")
    RelativeLayout rlChange; // 大修提醒
    @InjectView
    TextView tvChange;

    @InjectView(click = "OnClick")
    RelativeLayout rlBrand; // 关注品牌
    @InjectView
    TextView tvBrand;

    @InjectView(click = "OnClick")
    RelativeLayout rlWeixin; // 微信

    @InjectView(click = "OnClick")
    RelativeLayout rl_qq; // qq

    @InjectView
    TextView tv_weixin;

    @InjectView
    TextView tv_qq;

    /**
     * Set to "all" in initData and passed to mTencent.login as the requested QQ permission scope.
     */
    private String scope;

    /**
     * Built in initData. It receives the QQ login result and, on success, starts the user-info
     * request handled by userInfoListener.
     */
    private IUiListener loginListener;

    private IUiListener userInfoListener;

    /**
     * Created in initData, which Init calls, so login() depends on Init having run before rl_qq is
     * tapped.
     */
    Tencent mTencent;

    private UserInfo userInfo;

    /**
     * Written by loginListener when login returns ret 0, then read by userInfoListener as the QQ
     * key to bind.
     */
    private String openID;

    /**
     * WeChat API handle, created and registered in Init and used by wxLogin to check for the app
     * and send the auth request.
     */
    private IWXAPI api;
    private String nickName;
    /**
     * Created in Init and anchored to rlHead. The first path in its mSelectPathList is the file
     * setResultImageSelected uploads.
     */
    private AddImagePopupHelper imageHepler;
    /**
     * contentId and type are written by BaseUiListener when a QQ result comes back.
     * onActivityResult checks type for "qq".
     */
    String contentId = "";
    String type = "";



    private String flag = "";

    /**
     * Requests the member record for the cached member id. On success the screen shows the
     * server's current values. Called from onResume and after every successful edit, so the cache
     * is refreshed before the next edit reuses it.
     */
    private void loadDatas() {
        OkHttpParam param = new OkHttpParam();
        param.add("memberId", LocatData.Init().getMemberId());
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .getUserInfo("Cas", "GetUserInfo", LocatData.Init().getMemberId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // The result map is serialized back to JSON with fastjson and parsed into
                        // a MemberModel, so field names in the response must match MemberModel's
                        // properties.
                        MemberModel memberModel = FJson.getObject(JSON.toJSONString(result), MemberModel.class);
                        LoginUtils.putMember(memberModel);
                        notifyView();
                    }
                });
    }

    /**
     * Sends an edit through the base class's _PostEntry path as a multipart request. The reply
     * comes back in onNetSuccess under editMemberInfor_Code, which hides the loading indicator
     * shown here.
     */
    private void post(OkHttpParam param) {
        param.add("member.memberId", LocatData.Init().getMemberId());
        showLoading("");
        param.setMultipart(true);
        _PostEntry("/app/member/editMemberInfor", param, Urls.editMemberInfor_Code);
    }

    /**
     * Receives selections from the picker dialogs. msg.what is the code passed to DialogUtils or
     * WheelUtils in OnClick (50 sex, 110 owner type, 112 years of use, 114 overhaul reminder), and
     * msg.obj is the chosen label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 50: // 性别
                    postSex(msg.obj.toString());
                    break;

                case 110: // 业主类型
                    postMemberType(msg.obj.toString());
                    break;

                case 112: // 使用年限
                    // Shows the new value at once, before the request returns. For example, obj 5
                    // gives "5年", the same format notifyView writes after the reload.
                    String year = String.valueOf(msg.obj);
                    tvYear.setText(year + "年");
                    postUseYear(msg.obj.toString());
                    break;

                case 114: // 大修提醒
                    postBigRepair(msg.obj.toString());
                    break;

                case 118: // 生日
                    postBrithday(msg.obj.toString());
                    break;

            }

        }
    };

    /**
     * UpdateUserInfo takes every profile field as a positional argument. Only the birthday comes
     * from the caller; the rest are read from the cached member, so a stale cache would resend
     * stale values alongside the change.
     */
    protected void postBrithday(String brithday) {
        OkHttpParam param = new OkHttpParam();
        param.add("member.brithday", brithday);

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .updateUserInfo(
                                "Cas",
                                "UpdateUserInfo",
                                LocatData.Init().getMemberId(),
                                LocatData.Init().getMember().getNickname(),
                                LocatData.Init().getMember().getSex() + "",
                                brithday,
                                LocatData.Init().getMember().getMemberType() + "",
                                LocatData.Init().getMember().getUseAdderss(),
                                LocatData.Init().getMember().getUseYearLimit(),
                                LocatData.Init().getMember().getUseHours(),
                                LocatData.Init().getMember().getIsBigRepair() + "",
                                LocatData.Init().getMember().getUseYear()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("修改成功");
                        loadDatas();
                    }
                });
    }

    /**
     * Turns the reminder label into the flag the server stores. Only "是" gives "1"; any other
     * label, such as "否", gives "0".
     */
    protected void postBigRepair(String change) {
        OkHttpParam param = new OkHttpParam();
        boolean isXiu = "是".equals(change);

        param.add("member.isBigRepair", isXiu ? 1 : 0);

        String s = isXiu ? "1" : "0";

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .updateUserInfo(
                                "Cas",
                                "UpdateUserInfo",
                                LocatData.Init().getMemberId(),
                                LocatData.Init().getMember().getNickname(),
                                LocatData.Init().getMember().getSex() + "",
                                LocatData.Init().getMember().getBrithday(),
                                LocatData.Init().getMember().getMemberType() + "",
                                LocatData.Init().getMember().getUseAdderss(),
                                LocatData.Init().getMember().getUseYearLimit(),
                                LocatData.Init().getMember().getUseHours(),
                                s,
                                LocatData.Init().getMember().getUseYear()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("修改成功");
                        loadDatas();
                    }
                });
    }

    /**
     * Sends the year as passed in, for example "5", without the "年" suffix that the display adds.
     */
    protected void postUseYear(String year) {
        OkHttpParam param = new OkHttpParam();
        param.add("member.useYear", year);

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .updateUserInfo(
                                "Cas",
                                "UpdateUserInfo",
                                LocatData.Init().getMemberId(),
                                LocatData.Init().getMember().getNickname(),
                                LocatData.Init().getMember().getSex() + "",
                                LocatData.Init().getMember().getBrithday(),
                                LocatData.Init().getMember().getMemberType() + "",
                                LocatData.Init().getMember().getUseAdderss(),
                                LocatData.Init().getMember().getUseYearLimit(),
                                LocatData.Init().getMember().getUseHours(),
                                LocatData.Init().getMember().getIsBigRepair() + "",
                                year))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("修改成功");
                        loadDatas();
                    }
                });
    }

    /**
     * Analogdata.getPropertyVal maps the chosen label to its numeric owner type, and that number's
     * string form is sent in the memberType position.
     */
    protected void postMemberType(String property) {
        int propertyVal = Analogdata.getPropertyVal(property);
        OkHttpParam param = new OkHttpParam();
        param.add("member.memberType", propertyVal);
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .updateUserInfo(
                                "Cas",
                                "UpdateUserInfo",
                                LocatData.Init().getMemberId(),
                                LocatData.Init().getMember().getNickname(),
                                LocatData.Init().getMember().getSex() + "",
                                LocatData.Init().getMember().getBrithday(),
                                propertyVal + "",
                                LocatData.Init().getMember().getUseAdderss(),
                                LocatData.Init().getMember().getUseYearLimit(),
                                LocatData.Init().getMember().getUseHours(),
                                LocatData.Init().getMember().getIsBigRepair() + "",
                                LocatData.Init().getMember().getUseYear()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("修改成功");
                        loadDatas();
                    }
                });
    }

    /**
     * Only the label "女" maps to "0". Every other label, including "男", maps to "1".
     */
    protected void postSex(String sex) {
        OkHttpParam param = new OkHttpParam();
        boolean isFemale = "女".equals(sex);
        param.add("member.sex", isFemale ? 0 : 1);

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .updateUserInfo(
                                "Cas",
                                "UpdateUserInfo",
                                LocatData.Init().getMemberId(),
                                LocatData.Init().getMember().getNickname(),
                                "女".equals(sex) ? "0" : "1",
                                LocatData.Init().getMember().getBrithday(),
                                LocatData.Init().getMember().getMemberType() + "",
                                LocatData.Init().getMember().getUseAdderss(),
                                LocatData.Init().getMember().getUseYearLimit(),
                                LocatData.Init().getMember().getUseHours(),
                                LocatData.Init().getMember().getIsBigRepair() + "",
                                LocatData.Init().getMember().getUseYear()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("修改成功");
                        loadDatas();
                    }
                });
    }

    /**
     * addr is the province name followed directly by the city name, built in onActivityResult; for
     * province "A" and city "B" it is "AB".
     */
    protected void postAddr(String addr) {
        OkHttpParam param = new OkHttpParam();
        param.add("member.useAdderss", addr);
        Http.with(mContext)
                    .setObservable(Http.getApiService(ApiService.class)
                            .updateUserInfo(
                                    "Cas",
                                    "UpdateUserInfo",
                                    LocatData.Init().getMemberId(),
                                    LocatData.Init().getMember().getNickname(),
                                    LocatData.Init().getMember().getSex() + "",
                                    LocatData.Init().getMember().getBrithday(),
                                    LocatData.Init().getMember().getMemberType() + "",
                                    addr,
                                    LocatData.Init().getMember().getUseYearLimit(),
                                    LocatData.Init().getMember().getUseHours(),
                                    LocatData.Init().getMember().getIsBigRepair() + "",
                                    LocatData.Init().getMember().getUseYear()))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> result) {
                            showToast("修改成功");
                            loadDatas();
                        }
                    });
    }

    /**
     * Handles replies from the base class's request path. hideLoading runs first so the indicator
     * from post() is cleared whether or not the server accepted the change.
     */
    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case Urls.getMemberInfor_Code:
                if (result.isSuccess()) {
                    // The body is parsed into a MemberModel and replaces the cached member before
                    // the views are refreshed.
                    MemberModel memberModel = FJson.getObject(result.getBody()
                            .toString(), MemberModel.class);
                    LoginUtils.putMember(memberModel);
                    notifyView();
                } else
                    showToast(result.getMsg());
                break;

            case Urls.editMemberInfor_Code:
                if (result.isSuccess()) {
                    showToast("修改成功");
                    loadDatas();
                } else
                    showToast(result.getMsg());
                break;
        }
    }

    /**
     * Rows are refreshed only when a member is cached; otherwise they keep their current text.
     * Year fields get the "年" suffix only when non-empty: "3" becomes "3年" and an empty value
     * stays "".
     */
    private void notifyView() {
        MemberModel memberModel = LocatData.Init().getMember();
        if (memberModel != null) {
            XGlide.init(this).display(ivHead, memberModel.getAvatar());
            ToolsUtils.setText(tvNick, memberModel.getNickname());
            ToolsUtils.setText(tvSex, memberModel.getSexStr());
            ToolsUtils.setText(tvAge, memberModel.getBrithday());
            ToolsUtils.setText(tvProperty, memberModel.getMemberTypeStr());

            String useYear = TextUtils.isEmpty(memberModel.getUseYear()) ? ""
                    : memberModel.getUseYear() + "年";
            ToolsUtils.setText(tvYear, useYear); // 使用年限

            ToolsUtils.setText(tvDRegion, memberModel.getUseAdderss()); // 地区

            String yearLimit = TextUtils.isEmpty(memberModel.getUseYearLimit()) ? ""
                    : memberModel.getUseYearLimit() + "年";
            ToolsUtils.setText(tvDYear, yearLimit); // 买车年限

            ToolsUtils.setText(tvDHour, memberModel.getUseHours()); // 日使用时间

            ToolsUtils.setText(tvChange, memberModel.getBigRepairStr()); // 大修提醒

        }
    }

    /**
     * Clears the loading indicator on a failed request so it is not left on screen.
     */
    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    /**
     * Sets up the title bar, binding labels, avatar helper, WeChat API, RxBus subscription and QQ
     * objects. It reads the cached member directly, so a member must already be cached when the
     * screen opens.
     */
    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_user));


        String  weixinKey=LocatData.Init().getMember().getWeChatKey();
        // A non-null, non-empty stored key counts as bound. An empty key leaves the row's layout
        // text unchanged.
        if (weixinKey!=null&&!weixinKey.equals("")){
            tv_weixin.setText("已绑定");
        }
        String  qqKey=LocatData.Init().getMember().getQQKey();
        if (qqKey!=null&&!qqKey.equals("")){
            tv_qq.setText("已绑定");
        }

        imageHepler = new AddImagePopupHelper(this, rlHead, 1);
        imageHepler.setOnResultImageSelected(this);

        // The app id is registered with WeChat here, before wxLogin can send an auth request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        recieveEvent();
        initData();
    }

    /**
     * Receives the WeChat authorization result as a WxOpenIdEvent. A bind is sent only after
     * rlWeixin has set flag to "1", and "2" marks the request as a WeChat bind. The subscription
     * is added to rxBusList with the screen's other subscriptions.
     */
    private void recieveEvent() {
        Subscription rxSubscription = RxBus.getDefault().toObservable(WxOpenIdEvent.class)
                .subscribe(new Action1<WxOpenIdEvent>() {
                    @Override
                    public void call(WxOpenIdEvent event) {
                        String openId = event.getOpenId();
                        // 绑定微信
                        if (flag.equals("1")) {
                            bangdingweixin(openId, "","2");
                        }
                    }
                });
        rxBusList.add(rxSubscription);
    }

    /**
     * The title-bar back icon closes the screen.
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Finishes directly instead of calling super, so back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reloads on every return to the foreground, so the rows show the server's values after any
     * screen opened from OnClick closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDatas();
    }


    /**
     * Results are routed by request code. Region picks (1002) update the address and return early,
     * other OK results go to the image helper, and then the Tencent SDK gets the data. A
     * successful 101 result after a QQ reply retries QQ login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must be non-null before its extra is read. The selected region carries both
        // province and city.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            SelectedRegion selectedRegion = (SelectedRegion) data.getSerializableExtra("IntentKey.DATA");
            postAddr(selectedRegion.getProvinceRegion().getRegionName() + selectedRegion.getCityRegion().getRegionName());// 地区
            return;
        } else if (resultCode == RESULT_OK) {
            imageHepler.OnActivityResult(requestCode, resultCode, data);
        }

        // Passes the result to the QQ SDK with a new BaseUiListener. On completion that listener
        // records the openid in contentId and sets type to "qq".
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());

        // When resultCode is 11101 and requestCode is 10100, the data is handed to
        // Tencent.handleResultData as well.
        if (resultCode == 11101) {


            if (requestCode == 10100) {
                Tencent.handleResultData(data, new BaseUiListener());
            }

        } else if (resultCode == RESULT_OK && requestCode == 101 && !TextUtils.isEmpty(type) && "qq".equals(type)) {
            rl_qq.performClick();
        }
    }

    /**
     * The camera permission result for the avatar row: if granted, the image popup opens; if
     * denied, only a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageHepler.initPopupWindows();
                } else {
                    showToast("CAMERA Denied");
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    // 相机权限请求码
    public static final int REQUEST_CAMERA_PERMISSION = 0x85;

    /**
     * Dispatches row taps by view id. Pickers report back through mHandler, other screens through
     * onActivityResult or the reload in onResume.
     */
    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.rlHead: // 头像
                // Camera permission is checked at runtime only from Android M onward. Older
                // versions open the popup directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean permission =
                            ContextCompat.checkSelfPermission(UserInfoActivity.this, android.Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED;
                    if (permission) {
                        imageHepler.initPopupWindows();
                    } else {
                        ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{android.Manifest
                                .permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                    }
                } else {
                    imageHepler.initPopupWindows();
                }

                break;

            case R.id.rlNick: // 昵称:
                JumpUtils.gotoActivity(this, UserChangeActivity.class, false,
                        "poFrom", 0);
                break;

            case R.id.rlSex: // 性别：
                DialogUtils.dialog_Sex(this, mHandler, 50, tvSex);
                break;

            case R.id.rlAge: { // 年龄：
                // The birthday text must be in yyyy-MM-dd form. Empty text falls back to today's
                // date in that form.
                String age = tvAge.getText().toString().trim();

                if (TextUtils.isEmpty(age)) {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    age = sdf.format(date);
                }

                // Fixed positions split the date: "1990-05-12" gives y 1990, m 5, d 12. Text
                // shorter than that form would throw here.
                final int y = Integer.valueOf(age.substring(0, 4));
                final int m = Integer.valueOf(age.substring(5, 7));
                final int d = Integer.valueOf(age.substring(8, age.length()));
                selectTime(tvAge);

            }
            break;

            case R.id.rlProperty: // 我的标签：
                // The wheel shows the owner-type labels, and the chosen label comes back to
                // mHandler with what 110.
                WheelUtils.initWheelRadio(UserInfoActivity.this, mHandler,
                        110, tvProperty,
                        Analogdata.getProperty());
                break;

            case R.id.rlYear:
                // The year wheel's choice comes back with what 112, where the row is updated and
                // postUseYear is sent.
                WheelUtils.initWheelRadio(UserInfoActivity.this, mHandler,
                        112, tvYear, Analogdata.getYear());
                break;

            case R.id.rlAddress: // 收货地址：
                JumpUtils.gotoActivity(this, MyAddressListActivity.class, false, null, null);
                break;

            /* 地区 */
            case R.id.rlDRegion: {
                // The picker is opened with IntentKey.KEY set to false, and its SelectedRegion
                // comes back to onActivityResult under request code 1002.
                Intent intent = new Intent(UserInfoActivity.this, RegionProvinceActivity.class);
                intent.putExtra("IntentKey.KEY", false);
                startActivityForResult(intent, 1002);
            }
            break;

            /* 买车年限 */
            case R.id.rlDYear:
                JumpUtils.gotoActivity(this, UserChangeActivity.class, false, "poFrom", 1);
                break;

            /* 日使用时间 */
            case R.id.rlDHour:
                JumpUtils.gotoActivity(this, UserChangeActivity.class, false, "poFrom", 2);
                break;

            case R.id.rlWeixin:
                // Starts WeChat authorization. The openid comes back later through the
                // subscription set up in recieveEvent.
                Toast.makeText(this, "绑定微信", Toast.LENGTH_LONG).show();
                wxLogin();
                // flag is set here and never cleared in this class, so once rlWeixin has been
                // tapped, every later WxOpenIdEvent sends a bind.
                flag = "1";
                break;

            /* 大修提醒 */
            case R.id.rlChange:
                // The argument order differs from dialog_Sex: the view comes before the what code
                // 114.
                DialogUtils.dialog_Change(this, mHandler, tvChange, 114);
                break;

            case R.id.rl_qq:
                Toast.makeText(this, "绑定qq", Toast.LENGTH_LONG).show();
                // Starts QQ login. The result reaches loginListener and, through onActivityResult,
                // BaseUiListener.
                login();

                break;

            /* 关注品牌 */
            case R.id.rlBrand: // 关注品牌
                JumpUtils.gotoActivity(this, UserBrankActivity.class, false, null, null);
                break;
        }
    }

    // ----------------------------------------
    private void login() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, scope, loginListener);
        }
    }

    /**
     * Opens a cyclic year-month-day picker that cannot be dismissed by tapping outside. A chosen
     * date is written into the given view and sent as the new birthday straight away.
     */
    private void selectTime(final TextView view) {
        TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String retime = getTime(date);
                view.setText(retime);
                postBrithday(retime);

            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setContentSize(18).setTitleSize(20).setOutSideCancelable(false)
                .isCyclic(true).setLabel("年", "月", "日", null, null, null).build();
        pvTime.show();
    }

    /**
     * Formats a date as yyyy-MM-dd; for example, 12 May 1990 becomes "1990-05-12". A new formatter
     * is created per call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /* 修改头像 */
    @Override
    public void setResultImageSelected() {
        OkHttpParam param = new OkHttpParam();
        param.add("avatar", new File(imageHepler.mSelectPathList.get(0)));
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .uploadAvatar(RequestParameter.getRequestBody("Cas"),
                                RequestParameter.getRequestBody("UploadAvatar"),
                                RequestParameter.getRequestBody(MD5Utils.md5("Cas" + "UploadAvatar" + "YOUR_API_SECRET")),
                                RequestParameter.getRequestBody(LocatData.Init().getMemberId()),
                                RequestParameter.getFilePart("file", new File(imageHepler.mSelectPathList.get(0)))))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("修改成功");
                        loadDatas();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops pending picker messages so mHandler does not update views or send requests after
        // the screen is destroyed.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    // 绑定微信或QQ

    public void bangdingweixin(String weChatKey, String qqKey,String  type ) {

        // Binds a third-party account. type "2" is WeChat with the key in weChatKey, "1" is QQ
        // with the key in qqKey, and the other key is passed as "". The type in the reply, not the
        // argument, decides which label and cached key are updated.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .bingweixinqq(RequestParameter.getRequestBody("Cas"),
                                RequestParameter.getRequestBody("BindWeixin"),
                                RequestParameter.getRequestBody(MD5Utils.md5("Cas" + "BindWeixin" + "YOUR_API_SECRET")),
                                RequestParameter.getRequestBody(LocatData.Init().getMemberId()),
                                RequestParameter.getRequestBody(type),
                                RequestParameter.getRequestBody(qqKey),
                                RequestParameter.getRequestBody(weChatKey)))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        BindModel bindModel = FJson.getObject(JSON.toJSONString(result), BindModel.class);
                        if (bindModel != null) {
                            // A reply type of "2" updates the WeChat row and key; any other type
                            // updates the QQ row with the qqKey argument.
                            if (bindModel.getType().equals("2")) {
                                tv_weixin.setText("已绑定");
                                LocatData.Init().getMember().setWeChatKey(weChatKey);
                            } else {
                                tv_qq.setText("已绑定");
                                LocatData.Init().getMember().setQQKey(qqKey);
                            }
                        }
                    }
                });
    }

    public void wxLogin() {
        // Without WeChat installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort(this,"请安装微信后再使用此功能");
            return;
        }
        // Asks WeChat for user-info authorization with a fixed state string.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_nzm";
        api.sendReq(req);

    }


    /**
     * Builds the QQ chain. loginListener checks ret, stores the openid and token in mTencent, then
     * requests user info. userInfoListener then binds with the stored openID as the QQ key and
     * type "1".
     */
    private void initData() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", UserInfoActivity.this);
        scope = "all";
        loginListener = new IUiListener() {

            @Override
            public void onComplete(Object value) {

                System.out.println("有数据返回..");
                // A null result or any exception, such as a missing key or a result that is not a
                // JSONObject, ends the chain with no request and no message.
                if (value == null) {
                    return;
                }
                try {

                    JSONObject jo = (JSONObject) value;

                    int ret = jo.getInt("ret");

                    // Only ret 0 continues. Any other code leaves openID and the session
                    // unchanged.
                    if (ret == 0) {

                        openID = jo.getString("openid");
                        String accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        mTencent.setOpenId(openID);
                        // The token and its expiry must be set before getQQToken is used, because
                        // the user-info request is built from them.
                        mTencent.setAccessToken(accessToken, expires);
                        System.out.println("开始获取用户信息");
                        userInfo = new UserInfo(UserInfoActivity.this, mTencent.getQQToken());
                        userInfo.getUserInfo(userInfoListener);
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void onCancel() {


            }

            @Override

            public void onError(UiError e) {


            }
        };

        userInfoListener = new IUiListener() {

            @Override

            public void onComplete(Object value) {


                if (value == null) {
                    return;
                }

                try {
                    // The nickname, gender and avatar URL read here do not affect the bind, which
                    // uses openID from the login step.
                    JSONObject jo = (JSONObject) value;

                    int ret = jo.getInt("ret");

                    System.out.println("json=" + String.valueOf(jo));

                    String nickName = jo.getString("nickname");

                    String gender = jo.getString("gender");

                    String headimgurl = jo.getString("figureurl_qq_1");

                    WxUserInfo wxUserInfo = new WxUserInfo();
                    wxUserInfo.setHeadimgurl(headimgurl);
                    wxUserInfo.setNickName(nickName);
                    wxUserInfo.setOpenid(openID);

                    // QQ binding: weChatKey is empty, qqKey is the login openid, and type "1"
                    // marks QQ.
                    bangdingweixin("", openID, "1");


                } catch (Exception e) {


                }

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError e) {
            }

        };

    }

    /**
     * Listener passed to the Tencent SDK in onActivityResult. Its completion records the openid in
     * contentId and sets type to "qq", which onActivityResult then checks for request code 101.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                // The response is cast to JSONObject and must hold "openid"; a missing key is
                // caught below and leaves type and contentId unchanged.
                String openid = ((JSONObject) response).getString("openid");
                Logger.i("-------------" + openid);
                type = "qq";
                contentId = openid;
                JSONObject jo = (JSONObject) response;
                int ret = jo.getInt("ret");

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onError(UiError e) {
            // QQ errors and cancellations only show a toast; no state is changed.
            ToastUtil.showShort(UserInfoActivity.this, "QQLOGIN_ON_ERROR");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort(UserInfoActivity.this, "QQLOGIN_ON_CANCEL");
        }

        ;

    }


}
