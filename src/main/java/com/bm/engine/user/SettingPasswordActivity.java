/*
 * Collects a new password twice on a screen opened with a mobile number and third-party login keys
 * in its intent extras, and registers it through the remote ThirdloginRegister call. onCreate lays
 * out the views, then stores the three extras in fields that the confirm button's handler later
 * passes to setPassWord. onClick checks that both entries are non-empty and equal before any
 * request is made. On a successful response the member is saved through LoginUtils, the screen
 * closes and two RxBus events carrying the message "1" are posted for other subscribers.
 */
package com.bm.engine.user;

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
import com.bm.engine.wxapi.BusMg;
import com.bm.engine.wxapi.WxUserInfo;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.MemberModel;

import java.util.Map;

/**
 * 设置新密码页面
 *
 */
public class SettingPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText set_etPass, set_etAgainPass;   // 输入密码
    private TextView mSetTvRegister;       // 确认注册
    private RelativeLayout mTop;            // 上边bar
    private TextView mLayTopTitle;
    private TextView mLayTopLeftTv;
    private TextView mLayTopRightTv;
    private TextView mLayTopRightOneTv;
    /**
     * Filled from the intent extras "mobile", "WeChatKey" and "QQKey" in onCreate. Each is null
     * when the starting intent lacks that extra, and each is sent to the request as it is.
     */
    private String mobile,weChatKey,qqKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        initView();
        setLayTopTitle(getResources().getString(R.string.setting_password));
        mobile=getIntent().getStringExtra("mobile");
        weChatKey=getIntent().getStringExtra("WeChatKey");
        qqKey=getIntent().getStringExtra("QQKey");
    }

    private void initView() {
        mLayTopTitle = (TextView) findViewById(R.id.layTop_title);
        mLayTopTitle.setOnClickListener(this);
        mLayTopRightTv = (TextView) findViewById(R.id.layTop_right_tv);
        mLayTopRightTv.setOnClickListener(this);
        mLayTopRightOneTv = (TextView) findViewById(R.id.layTop_right_one_tv);
        mLayTopRightOneTv.setOnClickListener(this);
        set_etPass = (EditText) findViewById(R.id.set_etPass);
        set_etPass.setOnClickListener(this);
        set_etAgainPass = (EditText) findViewById(R.id.set_etAgainPass);
        set_etAgainPass.setOnClickListener(this);
        mSetTvRegister = (TextView) findViewById(R.id.set_tvRegister);
        mSetTvRegister.setOnClickListener(this);
        setLayTopLeftIv(R.drawable.ic_back);
        mLayTopTitle.setText(getResources().getString(R.string.bind_phone));
        // This listener replaces the one setLayTopLeftIv registered, since a View keeps only one
        // click listener. The back button therefore closes the screen instead of reaching onClick,
        // where its id does nothing.
        mLayTopLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void Init() {

    }



    @Override
    public void setLayTopLeftIv(int drawableId) {
        // The field is looked up here rather than in initView, so any caller of this method also
        // sets mLayTopLeftTv. If the layout has no such view, the method returns before touching
        // it.
        mLayTopLeftTv = (TextView) findViewById(R.id.layTop_left_tv);
        if (mLayTopLeftTv == null) {
            return;
        }  // 如果为null, 直接退出
        // 为左边上方按钮设置监听.
        mLayTopLeftTv.setOnClickListener(this);
        Drawable mDrawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size here. Without this step the icon would have zero size.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        // setCompoundDrawables(left, top, right, bottom) 设置图片显示在文字的方位(左上右下)
        mLayTopLeftTv.setCompoundDrawables(mDrawable, null, null, null);
        mLayTopLeftTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Top-bar ids fall through to a single break, so clicks on them reach this listener
            // but have no effect.
            case R.id.top:
            case R.id.layTop_left_tv:
            case R.id.layTop_right_tv:
            case R.id.layTop_right_one_tv:
            case R.id.layTop_title:
                break;

            case R.id.set_tvRegister:   // 确认注册
                // Both entries are trimmed before checking. A value of only spaces therefore
                // counts as empty, and "abc " matches "abc".
                String mPass = set_etPass.getText().toString().trim();
                if(TextUtils.isEmpty(mPass)){
                    showToast("请输入新密码");
                    return;
                }
                String mAgainPass=set_etAgainPass.getText().toString().trim();
                if(TextUtils.isEmpty(mAgainPass)){
                    showToast("请再次输入新密码");
                    return;
                }
                if(!mPass.equals(mAgainPass)){
                    showToast("再次输入密码不一致，请重新输入");
                    return;
                }
                // mAgainPass equals mPass at this point, so either value could be sent.
                setPassWord(mAgainPass, mobile, weChatKey, qqKey);

                break;

            default:
                break;
        }
    }

    /**
     * Sends the registration request and acts only when the response parses into a MemberModel. A
     * null parse leaves the screen open and shows no message.
     */
    private void setPassWord(String Pass, String mobile, String WeChatKey, String QQKey) {
        // 接口签名
        String verify = MD5Utils.md5("CasUserLoginForThreeTwo" + "YOUR_API_SECRET");
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).ThirdloginRegister("Cas", "UserLoginForThreeTwo", Pass, mobile, verify, "reg", WeChatKey, QQKey)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                // The response map is turned back into JSON text so that FJson can bind it to
                // MemberModel fields.
                MemberModel mMemberModel = FJson.getObject(JSON.toJSONString(map), MemberModel.class);
                if (mMemberModel != null) {
                    LoginUtils.putMember(mMemberModel);
                    // finish() only schedules the close, so the code after it still runs.
                    // Subscribers receive a BusMg and then a WxUserInfo, each with the message
                    // "1".
                    finish();
                    BusMg mBusMes = new BusMg();
                    mBusMes.setMessage("1");
                    RxBus.getDefault().post(mBusMes);
                    WxUserInfo mItemMes = new WxUserInfo();
                    mItemMes.setMessage("1");
                    RxBus.getDefault().post(mItemMes);
                }
            }
        });
    }


}
