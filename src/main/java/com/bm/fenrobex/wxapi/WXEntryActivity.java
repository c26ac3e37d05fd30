/*
 * Receives callbacks from WeChat. onCreate and onNewIntent hand the incoming intent to the IWXAPI,
 * which calls onReq or onResp on this activity. A successful sign-in starts a two-step HTTP
 * exchange in getAccess: the authorization code is traded for an access token and openid, and
 * those are then used to fetch the user's profile. The openid and then the profile are posted on
 * RxBus as WxOpenIdEvent and WxUserInfo for other screens. Each onResp outcome ends in finish(),
 * either directly or, for a sign-in, from the last network callback.
 */
package com.bm.fenrobex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.bm.engine.rxbus.RxBus;
import com.bm.engine.utils.OkHttpUtils;
import com.bm.engine.utils.ToastUtil;
import com.bm.engine.wxapi.WxUserInfo;
import com.bm.engine.wxapi.WxOpenIdEvent;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    // IWXAPI是第三方app和微信通信的openapi接口
    private IWXAPI iwxapi;
    FinalHttp finalHttp;

    /**
     * Requests arriving through IWXAPI are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // A non-null message starts the app's own launcher activity, using the package's launch
        // intent.
        if (wxMediaMessage != null) {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend payloads are handled, and their extInfo string is toasted as-is.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this activity full-screen before the intent is dispatched.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // iwxapi is assigned only here, so onNewIntent relies on onCreate having run first.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent being handled; without it a reused
        // instance would still return its first intent.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in leaves the activity open. Every other branch finishes at once.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Share results come back here too; only a sign-in carries a code.
                if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    finish();
                    break;
                }
                // The type check above means resp is a SendAuth.Resp here. finish() is left to the
                // callbacks started by getAccess.
                String code = ((SendAuth.Resp) resp).code;
                getAccess(code);

                break;
            // Cancel, denial and any other code only close the activity, and no event is posted.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * 根据code获取授权access_token
     */
    private void getAccess(String code) {
        StringBuffer stringBuffer = new StringBuffer();
        // Uses the same app id string as onCreate, and the code from onResp goes in unchanged.
        stringBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=").append("YOUR_WECHAT_APP_ID")
                .append("&secret=").append("YOUR_WECHAT_APP_SECRET")
                .append("&code=").append(code)
                .append("&grant_type=authorization_code");
        OkHttpUtils.ResultCallback<String> resultResultCallback = new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Declared outside the try so that the second request can use them after the
                // catch.
                String access_token = null;
                String openid = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing, so a reply without
                    // access_token or openid lands in the catch.
                    access_token = jsonObject.getString("access_token");
                    openid = jsonObject.getString("openid");
                    ToastUtil.showShort(WXEntryActivity.this, "微信授权成功");
                    // The openid event is posted before the profile request, so subscribers get it
                    // even if that request later fails.
                    WxOpenIdEvent openIdEvent =new WxOpenIdEvent();
                    openIdEvent.setOpenId(openid);
                    RxBus.getDefault().post(openIdEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    WXEntryActivity.this.finish();
                    // The return keeps the profile request from running with a null token and
                    // openid.
                    return;
                }
                // Second step: the token and openid go into the userinfo URL. Both of its
                // callbacks end by finishing the activity.
                OkHttpUtils.get("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Logger.json(jsonObject.toString());
                            // This shadows the outer openid, and it is this one that is placed in
                            // WxUserInfo.
                            String openid = jsonObject.getString("openid");
                            //昵称
                            String nickname = jsonObject.getString("nickname");
                            //性别
                            String sex = jsonObject.getString("sex");
                            // If any of these getString calls finds its key missing, the rest are
                            // skipped, nothing is posted, and the failure toast shows instead.
                            String city = jsonObject.getString("city");
                            String province = jsonObject.getString("province");
                            String country = jsonObject.getString("country");
                            //头像
                            String headimgurl = jsonObject.getString("headimgurl");
                            // WeChat gives unionid only to apps bound to an open-platform account.
                            final String unionid = jsonObject.optString("unionid");
                            // optString returns an empty string when unionid is absent, so its
                            // absence never stops the post.
                            final WxUserInfo wxUserInfo = new WxUserInfo();
                            wxUserInfo.setCity(city);
                            wxUserInfo.setCountry(country);
                            wxUserInfo.setHeadimgurl(headimgurl);
                            wxUserInfo.setNickName(nickname);
                            wxUserInfo.setSex(sex);
                            wxUserInfo.setProvince(province);
                            wxUserInfo.setOpenid(openid);
                            wxUserInfo.setUnionid(unionid);
                            // Reached only after every required field has parsed, so one
                            // WxUserInfo is posted per successful profile reply.
                            RxBus.getDefault().post(wxUserInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                        // Placed outside the try so the activity closes whether or not parsing
                        // succeeded.
                        WXEntryActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        WXEntryActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // When the token request fails, the same toast shows and the profile request never
                // starts.
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                WXEntryActivity.this.finish();
            }
        };
        // Sends the token request; everything after this happens in the callbacks above.
        OkHttpUtils.get(stringBuffer.toString(), resultResultCallback);
    }

    @Override
    protected void onPause() {
        // Passing 0 for both the enter and exit animations removes the transition as the activity
        // leaves.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
