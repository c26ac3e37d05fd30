/*
 * Handles both account registration and password reset, chosen by the boolean IntentKey.KEY extra
 * read in Init, which sets titles, hints, button text and whether the protocol row shows. The user
 * first requests an SMS code with getVerifCode. When that succeeds, isSendSms is set, the phone
 * field is locked and a 60 second countdown starts, and the countdown's end listener unlocks the
 * field. postSubmit refuses to run until the flag is set, validates the form, then calls the
 * register or forget-password API for the same mode. A successful registration saves the login
 * info and member and opens MainActivity; a successful reset calls LoginUtils.Logout and closes.
 */
package com.bm.engine.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.utils.Timer;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.LoginInfor;
import com.fenrobex.base.utils.MemberModel;

import java.util.Map;

/**
 * 注册页面
 */
@InjectLayer(R.layout.ac_user_register)
public class RegisterActivity extends BaseFragmentActivity {


    @InjectView
    EditText etTel;
    @InjectView
    EditText etTel_tuijian;
    @InjectView
    EditText etCode;
    @InjectView
    EditText etPass;
    @InjectView
    EditText etAgainPass;
    @InjectView
    LinearLayout llProtocol;


    @InjectView(click = "OnClick")
    TextView tvGetCode;
    @InjectView(click = "OnClick")
    TextView tvProtocol;
    @InjectView
    RelativeLayout rlTop;
    @InjectView
    TextView tvTitle;
    @InjectView(click = "OnClick")
    ImageView ivBack;

    @InjectView(click = "OnClick")
    TextView tvRegister;
    LoginInfor loginInfor;


    boolean isRegister = false;
    public static final int register = 1;
    public static final int lost = 2;

    @Override
    protected void Init() {
        // A missing extra reads as false, so the screen defaults to reset mode; LoginActivity
        // passes true only from its register link.
        isRegister = getIntent().getBooleanExtra("IntentKey.KEY", false);
        if (isRegister) {
            tvTitle.setText(getResources().getString(R.string.txt_register));
            etPass.setHint(getResources().getString(R.string.txt_register_pass));
            etAgainPass.setHint(getResources().getString(R.string.txt_register_pass_again));
            tvRegister.setText(getResources().getString(R.string.txt_register));
            llProtocol.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getResources().getString(R.string.txt_forget));
            etPass.setHint(getResources().getString(R.string.txt_forget_pass));
            etAgainPass.setHint(getResources().getString(R.string.txt_forget_pass_again));
            tvRegister.setText(getResources().getString(R.string.txt_forget_reset));
            llProtocol.setVisibility(View.GONE);
        }

    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tvRegister:
                postSubmit();
                break;
            case R.id.tvGetCode:
                getVerifCode();
                break;
            case R.id.tvProtocol:
                JumpUtils.singlePage(this, getResources().getString(R.string.txt_protocol), "ZCXY");
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }


    /**
     * Becomes true only after a code request succeeds and is never reset, so later submits on the
     * same screen pass this check.
     */
    boolean isSendSms = false;

    /**
     * Checks run in order and stop at the first failure with a toast: code requested, phone at
     * least 11 chars, code not empty, referral phone empty or at least 11 chars, both passwords at
     * least 6 chars and equal. For example, abc123 and abc124 pass every length check and stop at
     * the mismatch.
     */
    private void postSubmit() {

        if (!isSendSms) {
            showToast("请获取验证码");
            return;
        }
        final String phone = etTel.getText().toString().trim();
        String tel_tuijian = etTel_tuijian.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        String passAgain = etAgainPass.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!TextUtils.isEmpty(tel_tuijian)) {
            if (tel_tuijian.length() < 11) {
                showToast("请输入正确的手机号码");
                return;
            }
        }

        if (TextUtils.isEmpty(pass)) {
            showToast("请输入密码");
            return;
        }
        if (pass.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (TextUtils.isEmpty(passAgain)) {
            showToast("请确认密码");
            return;
        }
        if (passAgain.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (!passAgain.equals(pass)) {
            showToast("两次输入密码不一致");
            return;
        }
        final OkHttpParam param = new OkHttpParam();
        param.add("phone", phone);
        param.add("vcode", code);
        param.add("password", pass);
        // Filled before the request so the success callback can save it.
        loginInfor = new LoginInfor();
        loginInfor.setPass(pass);
        loginInfor.setPhone(phone);
        // The mode picks the endpoint; only register gets the referral phone, which may be an
        // empty string.
        if (isRegister) {
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                    .register("Cas", "UserReg", phone, pass, code, tel_tuijian))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {
                            // The response map is re-serialized and parsed as MemberModel; a null
                            // result gives no toast and keeps the screen open.
                            MemberModel mm = FJson.getObject(JSON.toJSONString(map), MemberModel.class);
                            if (mm != null) {
                                showToast("注册成功");
                                LocatData.Init().putLoginInfor(loginInfor);
                                LoginUtils.putMember(mm);
                                JumpUtils.gotoActivity(mActivity, MainActivity.class, false, null, null);
                                finish();
                            }
                        }
                    });
        } else {
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                    .forgetPassword("Cas", "ForgetPassword", phone, pass, code))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {
                            // The reset reply is not read; success only shows a toast, calls
                            // LoginUtils.Logout and closes.
                            showToast("密码重置成功");
                            LoginUtils.Logout();
                            finish();
                        }
                    });
        }


    }

    /**
     * Runs when the countdown ends and re-enables the phone field that getVerifCode disabled.
     */
    Timer.OnTimeFinishListener listener = new Timer.OnTimeFinishListener() {
        @Override
        public void onTimeFinished() {
            etTel.setEnabled(true);

        }
    };


    /**
     * Requests the SMS code, sending register or forgotpassword to match the mode; a phone under
     * 11 chars only shows a toast. On success the phone field is locked so it can't be edited
     * during the countdown. A Timer built with 60000 ms total, a 1000 ms step and the code button
     * then starts with the listener above.
     */
    private void getVerifCode() {
        String phone = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
        } else {
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                    .getCode("Cas", "SendCode", phone, isRegister ? "register" : "forgotpassword"))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {
                            isSendSms = true;
                            showToast("验证码已发送");
                            etTel.setEnabled(false);
                            Timer timer = new Timer(60000L, 1000L, mActivity, tvGetCode);
                            timer.setOnTimeFinishListener(listener);
                            timer.start();
                        }
                    });
        }
    }
}
