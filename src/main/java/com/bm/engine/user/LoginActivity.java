/*
 * Lets a user sign in with a phone number and password, or start a WeChat or QQ login that
 * continues on BindPhoneActivity. Init sets up the WeChat API, the EventBus and RxBus listeners
 * and the Tencent QQ listeners before any button can act. A phone login posts to the login API.
 * When the reply parses to a member, it saves the credentials and member, runs LoginUtils.login on
 * a worker thread and closes. WeChat results arrive as RxBus WxUserInfo posts and EventBus events,
 * and QQ results arrive through the two IUiListener fields and onActivityResult. The flag, type,
 * contentId and openID fields carry state between these callbacks.
 */
package com.bm.engine.user;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.rxbus.RxBus;
import com.bm.engine.utils.ToastUtil;
import com.bm.engine.wxapi.OnMyDialogTwoListener;
import com.bm.engine.wxapi.StringEvent;
import com.bm.engine.wxapi.ThirdLoginEvent;
import com.bm.engine.wxapi.WxUserInfo;
import com.bm.engine.wxapi.XDialogTwo;
import com.bm.fenrobex.R;
import com.orhanobut.logger.Logger;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.LoginInfor;
import com.fenrobex.base.utils.MemberModel;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

@InjectLayer(R.layout.ac_user_login)
public class LoginActivity extends BaseFragmentActivity implements OnMyDialogTwoListener {

    @InjectView
    EditText etTel;
    @InjectView
    EditText etPass;
    @InjectView(click = "OnClick")
    TextView tvForget;
    @InjectView(click = "OnClick")
    TextView tvRegister;
    @InjectView(click = "OnClick")
    ImageView qqdenglu;
    @InjectView(click = "OnClick")
    TextView tvSign;
    LoginInfor loginInfor;
    XDialogTwo twoDialog;
    @InjectView(click = "OnClick")
    ImageView weixindenglu;
    boolean gotoMain = false;
    private IWXAPI api;
    Tencent mTencent;
    private String scope;
    private UserInfo userInfo;
    private IUiListener loginListener;
    private IUiListener userInfoListener;
    /**
     * Set by loginListener after a successful QQ login and read later by userInfoListener when it
     * opens BindPhoneActivity.
     */
    private String openID;
    private String nickName;
    /**
     * Holds the last third-party id: the WeChat content from onEvent or the QQ openid from
     * BaseUiListener, with type naming which one.
     */
    String contentId = "";
    public ArrayMap<String, String> parmMap;
    String type = "";


    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        // When true, MainActivity is opened on back or top-left exit. The same key is
        // RegisterActivity's mode switch.
        gotoMain = getIntent().getBooleanExtra("IntentKey.KEY", false);
        // Paired with the unregister in onDestroy; the onEvent methods below get posts only
        // between the two calls.
        EventBus.getDefault().register(this);
        twoDialog = new XDialogTwo(this);
        // The WeChat API object is created and registered once here, and wxLogin depends on it, so
        // Init must run before any click.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        Logger.d(getAppInfo());
        // Subscribes to WxUserInfo posts from RxBus. The subscription is kept in rxBusList.
        recieveEvent();
        initData();
    }

    private void initData() {
        // The QQ login and profile callbacks are built here and kept in fields; login() hands
        // loginListener to mTencent.login.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        scope = "all";
        // Step one of QQ login. When ret is 0, it saves the openid and token on mTencent, then
        // requests the profile with userInfoListener. That field is assigned further down in
        // initData, which works because it is read only when this callback runs. A null result or
        // any other ret ends the flow with no message, and a JSON error is caught and dropped the
        // same way.
        loginListener = new IUiListener() {
            // 登录请求的返回值，为json格式，可以获取openid、access_token等值
            @Override
            public void onComplete(Object arg0) {
                System.out.println("有数据返回..");
                if (arg0 == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = (JSONObject) arg0;
                    int ret = jsonObj.getInt("ret");
                    System.out.println("json=" + jsonObj);
                    if (ret == 0) {
                        openID = jsonObj.getString("openid");
                        String accessToken = jsonObj.getString("access_token");
                        String expires = jsonObj.getString("expires_in");

                        // The token must be on mTencent before UserInfo is built, because UserInfo
                        // is built from mTencent.getQQToken().
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);

                        System.out.println("开始获取用户信息");
                        userInfo = new UserInfo(
                                LoginActivity.this, mTencent.getQQToken());
                        userInfo.getUserInfo(userInfoListener);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError arg0) {

            }
        };

        /**
         * 获取用户信息回调
         */
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                if (obj == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = (JSONObject) obj;
                    int ret = jsonObj.getInt("ret");
                    System.out.println("json=" + jsonObj);
                    String nickName = jsonObj.getString("nickname");
                    String sex = jsonObj.getString("gender");
                    String header = jsonObj.getString("figureurl_qq_1");
                    WxUserInfo wxUserInfo = new WxUserInfo();
                    wxUserInfo.setHeadimgurl(header);
                    wxUserInfo.setNickName(nickName);
                    wxUserInfo.setOpenid(openID);
                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                    intent.putExtra("QQKey", openID);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError arg0) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A WeChat profile post with message "1" closes this screen. Otherwise, if the WeChat button
     * started the login (flag "1"), it opens BindPhoneActivity with the openid as WeChatKey. In
     * every other case only the nickname is recorded.
     */
    private void recieveEvent() {
        Subscription subscription = RxBus.getDefault().toObservable(WxUserInfo.class)
                .subscribe(new Action1<WxUserInfo>() {
                    @Override
                    public void call(WxUserInfo wxUserInfo) {
                        nickName = wxUserInfo.getNickName();
                        if (wxUserInfo.getMessage().equals("1")) {
                            finish();
                            return;
                        }
                        // flag is set in OnClick just after wxLogin sends its request.
                        if (flag.equals("1")) {
                            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                            intent.putExtra("WeChatKey", wxUserInfo.getOpenid());
                            startActivity(intent);
                            return;
                        }
                    }
                });
        rxBusList.add(subscription);
    }


    /**
     * 微信授权登录成功返回
     */
    public void onEvent(ThirdLoginEvent event) {
        if (event != null && event.getStatus() == 1) {
            contentId = event.getContent();
            Logger.d(contentId);
            type = "wechat";
        }
    }

    /**
     * A StringEvent with flag 10 closes the screen, and any other flag is ignored.
     */
    public void onEvent(StringEvent event) {
        if (event != null && event.getFlag() == 10) {
            finish();
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        if (gotoMain) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (gotoMain) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks run in order and stop at the first failure with a toast: phone not empty, phone at
     * least 11 chars, password not empty, password at least 6 chars. For example, a 10-digit phone
     * stops at the second check and nothing is sent.
     */
    private void postSubmit() {
        final String phone = etTel.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            showToast("请输入密码");
            return;
        }
        if (pass.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        final OkHttpParam param = new OkHttpParam();
        param.add("phone", phone);

        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .login("Cas", "Login", phone, pass))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The response map is turned back into JSON and parsed as MemberModel; if
                        // that gives null, no toast shows and the screen stays open.
                        MemberModel mm = FJson.getObject(JSON.toJSONString(map), MemberModel.class);
                        if (mm != null) {
                            showToast("登录成功");
                            loginInfor = new LoginInfor();
                            loginInfor.setPhone(phone);
                            loginInfor.setPass(pass);
                            LocatData.Init().putLoginInfor(loginInfor);
                            LoginUtils.putMember(mm);
                            // LoginUtils.login runs on a new thread so the UI thread is not
                            // blocked. Its errors are only printed, and finish does not wait for
                            // it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LoginUtils.login(phone, pass);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            finish();
                        }

                    }
                });

    }


    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tvSign:
                postSubmit();
                break;
            case R.id.tvForget:
            // Both links open RegisterActivity. The boolean extra is true only for tvRegister,
            // which gives register mode, and false for tvForget, which gives reset mode.
            case R.id.tvRegister: {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("IntentKey.KEY", v.getId() == R.id.tvRegister);
                startActivity(intent);
            }

            break;
            case R.id.weixindenglu:
                wxLogin();
                // Marks WeChat as the login in progress so the RxBus callback goes on to
                // BindPhoneActivity.
                flag = "1";
                break;
            //QQ登录
            case R.id.qqdenglu:
                login();
                break;
        }
    }

    /**
     * Empty until the WeChat button is pressed, then "1" for the rest of this activity's life;
     * nothing here resets it.
     */
    private String flag = "";

    /**
     * 微信登录
     */
    public void wxLogin() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort(LoginActivity.this, "请安装微信后再使用此功能");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_nzm";
            api.sendReq(req);
        }

    }

    /**
     * Sends a third-party login with the given type, passing the same openid as both the QQ key
     * and the WeChat key. When the reply parses to a member, it stores the loginInfor field and
     * the member, then finishes; a null parse leaves the screen open.
     */
    private void setUserRegLogin(WxUserInfo wuRegLogBean, final int type) {
        String nick_name = wuRegLogBean.getNickName();
        String head_img_url = wuRegLogBean.getHeadimgurl();
        String union_id = wuRegLogBean.getOpenid();
        OkHttpParam param = new OkHttpParam();
        param.add("type ", type);
        param.add("QQKey", union_id);
        param.add("WeChatKey", union_id);
        param.add("nickname", nick_name);
        param.add("avatar", head_img_url);
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .Thirdlogin("Cas", "UserLoginForThree", type, union_id, union_id, nick_name, head_img_url))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        MemberModel mm = FJson.getObject(JSON.toJSONString(map), MemberModel.class);
                        if (mm != null) {
                            showToast("登录成功");
                            LocatData.Init().putLoginInfor(loginInfor);
                            LoginUtils.putMember(mm);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }).start();
                            finish();
                        }

                    }
                });

    }

    /**
     * Returns the package name, which Init logs; if the package lookup throws, returns null.
     */
    private String getAppInfo() {
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            int versionCode = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
            return pkName;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, new LoginActivity.BaseUiListener());
        if (resultCode == 11101) {
            if (requestCode == 10100) {
                Tencent.handleResultData(data, new LoginActivity.BaseUiListener());
            }

        } else if (resultCode == RESULT_OK && requestCode == 101) {
            if (!TextUtils.isEmpty(type) && "qq".equals(type)) {
                qqdenglu.performClick();
            }
        }
    }

    private void loginHX(String user_name) {
    }

    @Override
    public void onSubmitClick(int index) {

    }

    @Override
    public void onCancleClick(int index) {

    }

    /**
     * Starts QQ login only when there is no valid session; with a valid session the click does
     * nothing and loginListener is never called.
     */
    private void login() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(LoginActivity.this, scope, loginListener);
        }
    }

    /**
     * Receives QQ results passed in by onActivityResult, saves the openid in contentId and sets
     * type to qq. If openid is missing, the JSONException skips both assignments. Error and cancel
     * only show a toast.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                Logger.i("-------------" + response.toString());
                JSONObject jo_json = (JSONObject) response;
                String openId = jo_json.getString("openid");
                Logger.i("-------------" + openId);
                type = "qq";
                contentId = openId;
                int ret = jo_json.getInt("ret");
                System.out.println("json=" + jo_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError arg0) {
            ToastUtil.showShort(LoginActivity.this, "QQLOGIN_ON_ERROR");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort(LoginActivity.this, "QQLOGIN_ON_CANCEL");
        }


    }
}
