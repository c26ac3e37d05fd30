/*
 * Drives the app's account screens end to end under Robolectric against the test server from
 * ServerTestBase, then checks toasts, started intents, the server's member records and the local
 * login store LocatData. Each test opens activities with open, types into fields and clicks
 * buttons through the helpers below, then uses settle or waitFor so background requests and posted
 * UI work can finish before asserting. WeChat callbacks are built as real SDK responses and sent
 * through the SDK's message channel, so WXEntryActivity receives them as it would from WeChat.
 * Tests that touch stored members read server.db under its lock.
 */
package com.bm.engine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.main.MineFragment;
import com.bm.engine.ui.WebActivity;
import com.bm.engine.ui.mine.UserPassActivity;
import com.bm.engine.ui.mine.UserSettingActivity;
import com.bm.engine.xml.GuideXml;
import com.bm.engine.xml.SearchRecXml;
import com.bm.engine.xml.UserInfoXml;
import com.bm.fenrobex.R;
import com.bm.fenrobex.ServerTestBase;
import com.bm.fenrobex.wxapi.WXEntryActivity;
import com.fenrobex.base.utils.LocatData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.jpush.android.api.TagAliasCallback;

/** Accounts: phone login, WeChat/QQ sign-in, bind phone, register, reset, settings, password change, logout. */
public class AccountTest extends ServerTestBase {

    /**
     * A phone number used for accounts created during a test; the register test's final check
     * expects the server to hold no member for it until registration succeeds.
     */
    private static final String NEW_PHONE = "13700000009";

    /**
     * Sets the text directly rather than simulating key presses; the cast fails with
     * ClassCastException if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Clicking only posts work in many handlers, so settle runs the queued tasks before the
        // caller reads toasts or started intents.
        a.findViewById(id).performClick();
        settle();
    }

    private JSONObject member(String phone) {
        // Reads are made while holding the same lock the tests take when they edit server.db, so a
        // lookup never interleaves with those edits.
        synchronized (server.db) {
            return server.db.find("members", "account", phone);
        }
    }

    /**
     * Returns the first visible fragment in manager order, or null when none is visible, in which
     * case the caller's getClass throws.
     */
    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void phoneLoginFromTheMineTabStoresTheMemberAndGoesBackToIt() throws Exception {
        // setup drives MainActivity through create, start and resume, so the tabs exist before the
        // mine tab is clicked.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        settle();
        ((RadioButton) main.findViewById(R.id.tab_rb_5)).performClick();
        settle();
        // Pausing models MainActivity going behind the login screen; it is resumed at the end so
        // the tab click afterwards sees the logged-in state.
        screen.pause();
        Intent asked = nextStarted();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, asked);
        type(login, R.id.etTel, PHONE);
        type(login, R.id.etPass, PASSWORD);
        click(login, R.id.tvSign);
        // The login request finishes asynchronously, so the test waits on the activity closing
        // before reading what was stored.
        waitFor("the login to finish", login::isFinishing);
        assertEquals("登录成功", lastToast());
        // The fixed member id is the one the server's seeded account for PHONE is expected to
        // have.
        assertEquals("100", LocatData.Init().getMemberId());
        assertEquals(PHONE, LocatData.Init().getLoginInfor().getPhone());
        assertEquals(PASSWORD, LocatData.Init().getLoginInfor().getPass());

        screen.resume();
        settle();
        ((RadioButton) main.findViewById(R.id.tab_rb_5)).performClick();
        settle();
        assertEquals(MineFragment.class, visibleFragment(main).getClass());
    }

    @Test
    public void loginRefusesEmptyAndShortFieldsAndAWrongPassword() throws Exception {
        // The checks run in field order: each click fixes one more field, so each toast shows the
        // next rule that fails, ending with a password the server rejects.
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvSign);
        assertEquals("请输入手机号码", lastToast());
        // Seven digits, too short to pass the phone-number format check.
        type(login, R.id.etTel, "1380000");
        click(login, R.id.tvSign);
        assertEquals("请输入正确的手机号码", lastToast());
        type(login, R.id.etTel, PHONE);
        click(login, R.id.tvSign);
        assertEquals("请输入密码", lastToast());
        // Three characters, under the six-character minimum in the message that follows.
        type(login, R.id.etPass, "123");
        click(login, R.id.tvSign);
        assertEquals("请输入6-15位字母、数字密码", lastToast());
        type(login, R.id.etPass, "654321");
        click(login, R.id.tvSign);
        waitFor("the server's answer", () -> "账号或密码错误".equals(lastToast()));
        // A wrong password must leave the screen open and nothing stored as logged in.
        assertFalse(login.isFinishing());
        assertFalse(LocatData.Init().isLogin());
    }

    /** What WeChat sends back to the app's WXEntryActivity (through the SDK's own channel). */
    private Intent fromWeChat(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message the SDK's receiving side accepts; the request is
        // dropped without it.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send returns true once the intent is dispatched; Robolectric records it rather than
        // delivering it, so nextStarted can pick it up.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void weChatAndQqSignInWithoutTheirAppsAndWeChatsAnswers() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The QQ button is expected to start nothing and leave the login screen open.
        click(login, R.id.qqdenglu);
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        click(login, R.id.weixindenglu);
        assertEquals("请安装微信后再使用此功能", lastToast());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "authcode1";
        auth.state = "wechat_sdk_nzm";
        WXEntryActivity entry = open(WXEntryActivity.class, fromWeChat(auth));
        // A one-element array lets the waitFor lambda store the intent it sees, since a captured
        // local must be effectively final.
        final Intent[] bind = new Intent[1];
        waitFor("the bind screen", () -> (bind[0] = nextStarted()) != null);
        assertEquals(BindPhoneActivity.class.getName(), bind[0].getComponent().getClassName());
        // The WeChat key passed to the bind screen comes from the server's answer to the auth
        // code.
        assertTrue(bind[0].getStringExtra("WeChatKey").startsWith("o"));
        assertTrue(entry.isFinishing());
        // Clearing recorded toasts makes showedToast below look only at the second attempt.
        ShadowToast.reset();
        // Sending the same auth code again expects the server to refuse a code that has already
        // been used, so no success toast and no new screen.
        entry = open(WXEntryActivity.class, fromWeChat(auth));
        waitFor("the used code refused", () -> "登录失败".equals(lastToast()));
        assertFalse(ShadowToast.showedToast("微信授权成功"));
        assertTrue(entry.isFinishing());
        assertNull(nextStarted());

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled auth and a share response both expect the entry activity simply to close.
        assertTrue(open(WXEntryActivity.class, fromWeChat(cancel)).isFinishing());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(open(WXEntryActivity.class, fromWeChat(shared)).isFinishing());
        // Finishes the login screen opened at the start so it does not stay open.
        login.finish();
    }

    /**
     * Opens the bind screen with a given WeChat key, asks for an SMS code and submits the code the
     * server recorded, leaving the caller to check the outcome.
     */
    private BindPhoneActivity bindWithCode(String phone, String weChatKey) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class);
        intent.putExtra("WeChatKey", weChatKey);
        BindPhoneActivity bind = open(BindPhoneActivity.class, intent);
        type(bind, R.id.bind_etTel, phone);
        click(bind, R.id.bind_tvGetCode);
        waitFor("the code", () -> server.lastCode(phone) != null);
        type(bind, R.id.bind_etCode, server.lastCode(phone));
        click(bind, R.id.bind_tvRegister);
        return bind;
    }

    @Test
    public void bindPhoneGivesAKnownAccountTheWeChatKeyAndClosesTheLoginScreens() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // PHONE already has an account, so binding attaches the key to it and logs in as that
        // member.
        BindPhoneActivity bind = bindWithCode(PHONE, "owx-known");
        waitFor("the bind to finish", bind::isFinishing);
        assertEquals("owx-known", member(PHONE).getString("WeChatKey"));
        assertEquals("100", LocatData.Init().getMemberId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindPhoneWithANewPhoneSetsThePasswordOfTheNewAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // NEW_PHONE has no account, so binding leads to the set-password screen instead of
        // finishing the login.
        BindPhoneActivity bind = bindWithCode(NEW_PHONE, "owx-new");
        final Intent[] next = new Intent[1];
        waitFor("the password screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(SettingPasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(NEW_PHONE, next[0].getStringExtra("mobile"));
        SettingPasswordActivity set = open(SettingPasswordActivity.class, next[0]);
        assertTrue(texts(set).contains("设置密码"));
        type(set, R.id.set_etPass, "abc123");
        // Mismatched confirmation is refused locally before any request is sent.
        type(set, R.id.set_etAgainPass, "abc124");
        click(set, R.id.set_tvRegister);
        assertEquals("再次输入密码不一致，请重新输入", lastToast());
        type(set, R.id.set_etAgainPass, "abc123");
        click(set, R.id.set_tvRegister);
        waitFor("the account", set::isFinishing);
        assertEquals("abc123", member(NEW_PHONE).getString("password"));
        assertEquals("owx-new", member(NEW_PHONE).getString("WeChatKey"));
        assertEquals(member(NEW_PHONE).getString("memberId"), LocatData.Init().getMemberId());
        // Finishing the account closes every screen in the login flow, not only the password
        // screen.
        assertTrue(bind.isFinishing());
        assertTrue(login.isFinishing());
    }

    /**
     * Register and forgot-password share RegisterActivity, told apart by a boolean extra.
     */
    private RegisterActivity openRegister(boolean register) {
        LoginActivity login = open(LoginActivity.class);
        click(login, register ? R.id.tvRegister : R.id.tvForget);
        Intent intent = nextStarted();
        // The default is the opposite of the expected value, so a missing extra fails the
        // assertion instead of passing by accident.
        assertEquals(register, intent.getBooleanExtra("IntentKey.KEY", !register));
        return open(RegisterActivity.class, intent);
    }

    private void getCode(RegisterActivity reg, String phone) throws Exception {
        type(reg, R.id.etTel, phone);
        click(reg, R.id.tvGetCode);
        waitFor("the code", () -> server.lastCode(phone) != null);
        // After a code is sent the phone field is disabled, so the number cannot change between
        // code and submit.
        assertFalse(reg.findViewById(R.id.etTel).isEnabled());
    }

    private void passwords(RegisterActivity reg, String pass, String again) {
        type(reg, R.id.etPass, pass);
        type(reg, R.id.etAgainPass, again);
        click(reg, R.id.tvRegister);
    }

    @Test
    public void registerWithTheSmsCodeAReferrerAndTheProtocol() throws Exception {
        RegisterActivity reg = openRegister(true);
        assertTrue(texts(reg).contains("注册协议"));
        click(reg, R.id.tvProtocol);
        Intent protocol = nextStarted();
        assertEquals(WebActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals("ZCXY", protocol.getStringExtra("IntentKey.KEY"));

        getCode(reg, NEW_PHONE);
        type(reg, R.id.etCode, server.lastCode(NEW_PHONE));
        // The referrer field takes a phone number; the server stores the id of the matching
        // member, here 100 for PHONE.
        type(reg, R.id.etTel_tuijian, PHONE);
        passwords(reg, "abc123", "abc123");
        waitFor("the registration", reg::isFinishing);
        assertEquals("注册成功", lastToast());
        // Registration opens the main screen as it closes.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject m = member(NEW_PHONE);
        assertEquals("abc123", m.getString("password"));
        assertEquals("100", m.getString("referrerId"));
        assertEquals(m.getString("memberId"), LocatData.Init().getMemberId());
        assertEquals(NEW_PHONE, LocatData.Init().getLoginInfor().getPhone());
    }

    @Test
    public void registerRefusesAUsedPhoneAMissingOrWrongCodeAndMismatchedPasswords() throws Exception {
        RegisterActivity reg = openRegister(true);
        // Submitting before asking for a code is refused locally.
        passwords(reg, "abc123", "abc123");
        assertEquals("请获取验证码", lastToast());
        type(reg, R.id.etTel, PHONE);
        click(reg, R.id.tvGetCode);
        // An already registered number gets no code, which the null lastCode on the next line
        // confirms.
        waitFor("the server's answer", () -> "该手机号已注册".equals(lastToast()));
        assertNull(server.lastCode(PHONE));

        getCode(reg, NEW_PHONE);
        // Picks a value sure to differ from the real code: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        type(reg, R.id.etCode, "000000".equals(server.lastCode(NEW_PHONE)) ? "111111" : "000000");
        // The password mismatch is caught locally, before the wrong code reaches the server.
        passwords(reg, "abc123", "abc124");
        assertEquals("两次输入密码不一致", lastToast());
        passwords(reg, "abc123", "abc123");
        waitFor("the server's answer", () -> "验证码错误".equals(lastToast()));
        assertFalse(reg.isFinishing());
        assertNull(member(NEW_PHONE));
    }

    @Test
    public void resetPasswordWithACodeThatHoldsOnceAndExpires() throws Exception {
        RegisterActivity reg = openRegister(false);
        assertTrue(texts(reg).contains("忘记密码"));
        getCode(reg, PHONE);
        // The first code is kept so the test can try to use it a second time.
        String code = server.lastCode(PHONE);
        type(reg, R.id.etCode, code);
        passwords(reg, "newpass1", "newpass1");
        waitFor("the reset", reg::isFinishing);
        assertEquals("密码重置成功", lastToast());
        assertEquals("newpass1", member(PHONE).getString("password"));

        reg = openRegister(false);
        getCode(reg, PHONE);
        // Reusing the first code after a new one was issued must be rejected.
        type(reg, R.id.etCode, code);
        passwords(reg, "newpass2", "newpass2");
        waitFor("the server's answer", () -> "验证码错误".equals(lastToast()));
        synchronized (server.db) {
            // Backdating the code's issue time by 11 minutes makes the current code old enough
            // that the test expects the server to answer that it has expired.
            server.db.one("codeTimes").put(PHONE, System.currentTimeMillis() - 11 * 60 * 1000L);
        }
        type(reg, R.id.etCode, server.lastCode(PHONE));
        passwords(reg, "newpass2", "newpass2");
        waitFor("the server's answer", () -> "验证码已过期，请重新获取".equals(lastToast()));
        // Neither failed attempt changes the password set in the first reset.
        assertEquals("newpass1", member(PHONE).getString("password"));
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndLogOutToTheLoginScreen() throws Exception {
        login();
        UserSettingActivity settings = open(UserSettingActivity.class);
        assertTrue(texts(settings).contains("当前版本1.0"));
        File cached = new File(settings.getCacheDir(), "picture.png");
        // createNewFile returns true only if the file did not already exist, so the cache step
        // below really removes something.
        assertTrue(cached.createNewFile());
        click(settings, R.id.rlCache);
        assertFalse(cached.exists());
        assertEquals("已成功清除缓存", lastToast());

        // Logging out clears both the login flag and the stored login info, then opens the login
        // screen.
        click(settings, R.id.rlQuit);
        assertFalse(LocatData.Init().isLogin());
        assertNull(LocatData.Init().getLoginInfor());
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, toLogin);
        // Leaving the login screen from its top-left control returns to the main screen.
        click(login, R.id.layTop_left_tv);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
        login();
        UserSettingActivity settings = open(UserSettingActivity.class);
        click(settings, R.id.rlPass);
        UserPassActivity pass = open(UserPassActivity.class, nextStarted());
        // As on the other forms, each click fixes one field so each toast names the next failing
        // rule.
        click(pass, R.id.tvChange);
        assertEquals("请输入旧密码", lastToast());
        type(pass, R.id.oldPass, PASSWORD);
        type(pass, R.id.newPass, "abc");
        click(pass, R.id.tvChange);
        assertEquals("请输入6-15位字母、数字密码", lastToast());
        type(pass, R.id.newPass, "abc123");
        type(pass, R.id.newsPass, "abc124");
        click(pass, R.id.tvChange);
        assertEquals("两次密码输入不一致", lastToast());
        // Everything is valid except the old password, so only the server can refuse this one.
        type(pass, R.id.oldPass, "999999");
        type(pass, R.id.newsPass, "abc123");
        click(pass, R.id.tvChange);
        waitFor("the server's answer", () -> "原密码错误".equals(lastToast()));
        type(pass, R.id.oldPass, PASSWORD);
        click(pass, R.id.tvChange);
        waitFor("the change", pass::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("abc123", member(PHONE).getString("password"));
        // A successful change also updates the locally stored password, keeping later automatic
        // logins in step.
        assertEquals("abc123", LocatData.Init().getLoginInfor().getPass());
    }

    @Test
    public void userGuideAndSearchStoresAndThePushAlias() {
        Context app = RuntimeEnvironment.getApplication();
        // Starts with a non-null marker so the null check after clearing proves the callback was
        // called with null.
        final String[] alias = {"unset"};
        TagAliasCallback before = UserInfoXml.tagAliasCallback;
        // The static callback is swapped to record the alias passed to it; the finally block
        // restores it so later tests see the app's own callback.
        UserInfoXml.tagAliasCallback = (code, name, tags) -> alias[0] = name;
        try {
            UserInfoXml.setUserInfo(app, "a1-b2");
            // The alias is the member id with its hyphen removed: a1-b2 becomes a1b2.
            assertEquals("a1b2", alias[0]);
            UserInfoXml.setNickName(app, "张机主");
            assertEquals("a1-b2", UserInfoXml.getMemberId(app));
            assertEquals("张机主", UserInfoXml.getNickName(app));
            UserInfoXml.clearJpushAlias(app);
            assertNull(alias[0]);
            UserInfoXml.cleanXml(app);
            // After cleanXml the member id reads back as an empty string, not null.
            assertEquals("", UserInfoXml.getMemberId(app));
        } finally {
            UserInfoXml.tagAliasCallback = before;
        }
        GuideXml.setIsFirst(app, "1");
        assertEquals("1", GuideXml.getIsFirst(app));
        // The search history is one comma-separated string, stored and returned unchanged.
        SearchRecXml.setList(app, "挖掘机,液压泵");
        assertEquals("挖掘机,液压泵", SearchRecXml.getList(app));
        SearchRecXml.cleanXml(app);
        assertEquals("", SearchRecXml.getList(app));
    }
}
