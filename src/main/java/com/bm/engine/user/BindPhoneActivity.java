/*
 * Binds a mobile number to a third-party login and signs the user in. onCreate reads the WeChat
 * and QQ keys from the launching intent and subscribes to the event bus. The user asks for an SMS
 * code, which locks the phone field for a 60-second countdown, and then submits the phone and
 * code. A successful bind stores the returned member, closes the screen and posts a WxUserInfo
 * event with message "1". Server status 2 instead opens SettingPasswordActivity with the same
 * phone and keys. Any BusMg event whose message is "1" also closes this screen.
 */
package com.bm.engine.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.MD5Utils;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.FJson;
import com.bm.engine.rxbus.RxBus;
import com.bm.engine.utils.Timer;
import com.bm.engine.wxapi.BusMg;
import com.bm.engine.wxapi.WxUserInfo;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.MemberModel;

import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 描述：绑定手机
 */

public class BindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout mTop;
    private TextView mLayTopLeftTv;
    private TextView mLayTopTitle;
    private TextView mLayTopRightTv;
    private TextView mLayTopRightOneTv;
    private EditText bind_etTel;
    private TextView mBindTvGetCode;
    private EditText mBindEtCode;
    private TextView mBindTvRegister;
    /**
     * Filled from the intent extras WeChatKey and QQKey, and null when the launcher leaves an
     * extra out. Both are passed unchanged to the bind request and to SettingPasswordActivity.
     */
    private String weChatKey;
    private String qqKey;
    boolean isSendSms = false;
    boolean isRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        weChatKey = getIntent().getStringExtra("WeChatKey");
        qqKey = getIntent().getStringExtra("QQKey");
        // The subscription is added to rxBusList, a list held by the base activity.
        recieveEvent();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    protected void Init() {

    }

    /**
     * 初始化
     */
    private void initView() {
        mLayTopTitle = (TextView) findViewById(R.id.layTop_title);
        mLayTopTitle.setOnClickListener(this);
        mLayTopRightTv = (TextView) findViewById(R.id.layTop_right_tv);
        mLayTopRightTv.setOnClickListener(this);
        mLayTopRightOneTv = (TextView) findViewById(R.id.layTop_right_one_tv);
        mLayTopRightOneTv.setOnClickListener(this);
        bind_etTel = (EditText) findViewById(R.id.bind_etTel);
        bind_etTel.setOnClickListener(this);
        mBindTvGetCode = (TextView) findViewById(R.id.bind_tvGetCode);
        mBindTvGetCode.setOnClickListener(this);
        mBindEtCode = (EditText) findViewById(R.id.bind_etCode);
        mBindEtCode.setOnClickListener(this);
        mBindTvRegister = (TextView) findViewById(R.id.bind_tvRegister);
        mBindTvRegister.setOnClickListener(this);
        // This must run before the back listener below is set, because setLayTopLeftIv is what
        // assigns mLayTopLeftTv. That later listener then replaces the one set inside
        // setLayTopLeftIv, so tapping back simply finishes the screen.
        setLayTopLeftIv(R.drawable.ic_back);
        mLayTopTitle.setText(getResources().getString(R.string.bind_phone));
        //返回
        mLayTopLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 左侧返回
     */
    @Override
    public void setLayTopLeftIv(int resId) {
        mLayTopLeftTv = (TextView) findViewById(R.id.layTop_left_tv);
        // Returns without any change when the current layout has no such view.
        if (mLayTopLeftTv == null) {
            return;
        }
        mLayTopLeftTv.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        mLayTopLeftTv.setCompoundDrawables(drawable, null, null, null);
        mLayTopLeftTv.setVisibility(View.VISIBLE);
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
        // Taps on the two input fields and on R.id.top do nothing. The title and right-side views
        // also send their taps here but match no case.
        switch (v.getId()) {
            case R.id.top:
            case R.id.bind_etTel:
            case R.id.bind_etCode:
                break;
            case R.id.bind_tvGetCode:
                //获取验证码
                getVerifCode();
                break;
            case R.id.bind_tvRegister:
                //绑定手机
                String phone = bind_etTel.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                // Only emptiness and a minimum of 11 characters are checked, on trimmed text. A
                // 10-character entry is rejected, while a 12-character or non-digit one passes.
                if (phone.length() < 11) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                String code = mBindEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                setUserRegLogin(code, phone, weChatKey, qqKey);
                break;

        }
    }

    /**
     * 获取验证码
     */
    private void getVerifCode() {
        String phone = bind_etTel.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
            return;
        } else {
            // The request sends the phone with the fixed arguments Cas, SendCode and bind. Only
            // success is handled here; any other outcome is left to HttpCallBack's own handling.
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getCode("Cas", "SendCode", phone, "bind")).setDataListener(new HttpCallBack() {
                @Override
                public void netOnSuccess(Map<String, Object> data) {
                    isSendSms = true;
                    showToast("验证码已发送");
                    // The phone field is locked so the number cannot change while its code is
                    // pending. The timer runs 60,000 ms in 1,000 ms steps and re-enables the field
                    // through listener when it finishes.
                    bind_etTel.setEnabled(false);
                    Timer timer = new Timer(60 * 1000, 1000, mActivity, mBindTvGetCode);
                    timer.setOnTimeFinishListener(listener);
                    timer.start();
                }
            });
        }
    }

    /**
     * 绑定并登录
     */
    private void setUserRegLogin(String code, final String mobile, final String WeChatKey, final String QQKey) {
        // The signature argument is the MD5 of a fixed string, so it is the same on every call.
        // mobile and both keys are final so the callbacks below can reuse them.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                .ThirdloginBind("Cas","UserLoginForThreeTwo",code, mobile, MD5Utils.md5("CasUserLoginForThreeTwo" + "SIGN_SALT_PLACEHOLDER"), "bind", WeChatKey, QQKey))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        // data is turned back into JSON and parsed into MemberModel. If parsing
                        // gives null, nothing else happens and the screen stays open.
                        MemberModel m = FJson.getObject(JSON.toJSONString(data), MemberModel.class);
                        if (m != null) {
                            LoginUtils.putMember(m);
                            finish();
                            WxUserInfo wxUserInfo = new WxUserInfo();
                            wxUserInfo.setMessage("1");
                            RxBus.getDefault().post(wxUserInfo);
                        }
                    }

                    @Override
                    public void netOnOtherStatus(int status, String msg, Map<String, Object> rst) {
                        // super runs first for every status other than success, and status 2 adds
                        // the password step on top of that.
                        super.netOnOtherStatus(status, msg, rst);
                        // The password screen gets the same phone and keys. This screen is not
                        // finished here, so it stays open beneath the password screen.
                        if (status == 2) {
                            Intent intent = new Intent(BindPhoneActivity.this, SettingPasswordActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("WeChatKey", WeChatKey);
                            intent.putExtra("QQKey", QQKey);
                            BindPhoneActivity.this.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 接收事件，用于关闭页面
     */
    private void recieveEvent() {
        Subscription subscription = RxBus.getDefault().toObservable(BusMg.class).subscribe(new Action1<BusMg>() {
            @Override
            public void call(BusMg busMg) {
                // Only the message "1" closes the screen; any other message is ignored.
                if (busMg.getMessage().equals("1")) {
                    finish();
                }
            }
        });
        rxBusList.add(subscription);
    }

    /**
     * 获取验证码60s倒计时
     */
    Timer.OnTimeFinishListener listener = new Timer.OnTimeFinishListener() {

        @Override
        public void onTimeFinished() {
            // Runs when the 60-second countdown ends and lets the user edit the phone number
            // again.
            bind_etTel.setEnabled(true);
        }
    };
}
