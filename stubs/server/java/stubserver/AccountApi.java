// Part of the stand-in for the app's server (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.Db.obj;

/** Accounts: SMS codes, register, login, password reset and change, third-party (WeChat/QQ) bind, user info, avatar;
 *  and WeChat's sign-in service (`/sns/...`), which the app calls itself with the code WeChat hands back. */
public class AccountApi implements Area {
    /** An SMS code holds for ten minutes after it is sent, and for one use. */
    static final long CODE_LIFE = 10 * 60 * 1000L;
    private Db db;
    private final Random random = new Random();
    /** Phones whose code a "bind" accepted for a new account: the one "reg" that may follow. */
    private final Set<String> verified = new HashSet<>();
    /** WeChat: auth codes already swapped, and the open id of each access token. */
    private final Set<String> usedWxCodes = new HashSet<>();
    private final Map<String, String> wxTokens = new HashMap<>();

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.api("Cas", "SendCode", this::sendCode);
        s.entry("/app/sms/getValidCode", this::sendCode);
        s.api("Cas", "UserReg", this::register);
        s.api("Cas", "Login", this::login);
        s.api("Cas", "ForgetPassword", this::forget);
        s.entry("/app/member/forgetPassword", this::forget);
        s.api("Cas", "UserLoginForThreeTwo", this::thirdPartyBind);
        s.api("Cas", "UserLoginForThree", this::thirdPartyLogin);
        s.api("Cas", "ChangePwd", this::changePassword);
        s.api("Cas", "GetUserInfo", r -> db.memberOut(db.member(r.p("memberId"))));
        s.entry("/app/member/getMemberInfor", r -> db.memberOut(db.member(r.p("memberId"))));
        s.api("Cas", "UpdateUserInfo", this::update);
        s.entry("/app/member/editMemberInfor", this::editInfor);
        s.api("Cas", "UploadAvatar", this::avatar);
        s.api("Cas", "BindWeixin", this::bind);
        s.api("Cas", "GetRealName", this::getRealName);
        s.api("Cas", "RealName", this::realName);
        s.raw("/sns/oauth2/access_token", this::wxToken);
        s.raw("/sns/userinfo", this::wxUser);
    }

    /** WeChat's code-for-token swap: each code once; the open id follows from the app id and the code. */
    Object wxToken(Req r) throws Exception {
        String code = r.p("code");
        if (r.empty("appid") || r.empty("secret") || !"authorization_code".equals(r.p("grant_type"))) {
            return obj("errcode", 40013, "errmsg", "invalid appid");
        }
        if (code == null || code.isEmpty() || !usedWxCodes.add(code)) return obj("errcode", 40029, "errmsg", "invalid code");
        String openid = "o" + md5(r.p("appid") + "/" + code).substring(0, 27);
        String token = "wxat" + db.id();
        wxTokens.put(token, openid);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "wxrt" + db.id(), "openid", openid, "scope", "snsapi_userinfo");
    }

    /** WeChat's user info for a token it gave out (no unionid: this app is bound to no open-platform account). */
    Object wxUser(Req r) {
        String openid = r.p("openid");
        if (openid == null || !openid.equals(wxTokens.get(r.p("access_token")))) return obj("errcode", 40001, "errmsg", "invalid credential");
        return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1, "province", "北京",
                "city", "北京", "country", "中国", "headimgurl", db.img("wx" + openid));
    }

    static String md5(String s) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) out.append(String.format("%02x", b));
        return out.toString();
    }

    Object getRealName(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        return obj("realName", m.getString("realName") == null ? "" : m.getString("realName"),
                "idCard", m.getString("idCard") == null ? "" : m.getString("idCard"), "isReal", m.getString("isReal") == null ? "0" : m.getString("isReal"));
    }

    /** The real-name check: a Chinese name and an 18-character ID number (the last may be X) pass. */
    Object realName(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        if ("1".equals(m.getString("isReal"))) throw new Fail("已完成实名认证");
        String name = r.need("realName", "请输入真实姓名");
        String id = r.need("idCard", "请输入身份证号").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new Fail("请输入正确的姓名");
        if (!id.matches("\\d{17}[\\dX]")) throw new Fail("请输入正确的身份证号");
        m.put("realName", name);
        m.put("idCard", id);
        m.put("isReal", "1");
        return getRealName(r);
    }

    JSONObject byPhone(String phone) {
        return db.find("members", "account", phone);
    }

    static String phone(Req r) {
        String p = r.need("phone", "请输入手机号码");
        if (!p.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return p;
    }

    /** Makes a 6-digit code for the phone, logs it (the SMS stand-in) and keeps it for the check. */
    Object sendCode(Req r) {
        String phone = phone(r);
        String type = r.p("type");
        if ("register".equals(type) && byPhone(phone) != null) throw new Fail("该手机号已注册");
        if ("forgotpassword".equals(type) && byPhone(phone) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        db.codes.put(phone, code);
        db.one("codeTimes").put(phone, System.currentTimeMillis());
        StubServer.log("SMS code for " + phone + " (" + type + "): " + code);
        return null;
    }

    void checkCode(String phone, Req r) {
        String code = r.need("code", "请输入验证码");
        if (!code.equals(db.codes.get(phone))) throw new Fail("验证码错误");
        if (System.currentTimeMillis() - db.one("codeTimes").getLongValue(phone) > CODE_LIFE) {
            db.codes.remove(phone);
            throw new Fail("验证码已过期，请重新获取");
        }
    }

    static String password(Req r, String name) {
        String p = r.need(name, "请输入密码");
        if (p.length() < 6) throw new Fail("请输入6-15位字母、数字密码");
        return p;
    }

    JSONObject newMember(String phone, String password) {
        String id = db.id();
        return db.insert("members", obj("memberId", id, "account", phone, "password", password,
                "nickname", "用户" + phone.substring(7), "avatar", "", "memberType", 0, "sex", 1, "integral", 0, "balance", "0.00",
                "brithday", "", "useAdderss", "", "useHours", "", "useYear", "", "useYearLimit", "", "isBigRepair", 0,
                "QQKey", "", "WeChatKey", "", "realname", "", "ctime", Db.now()));
    }

    Object register(Req r) {
        String phone = phone(r);
        String pass = password(r, "password");
        checkCode(phone, r);
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        JSONObject m = newMember(phone, pass);
        if (!r.empty("referrerPhone")) {
            JSONObject ref = byPhone(r.p("referrerPhone").trim());
            if (ref == null) throw new Fail("推荐人手机号未注册");
            m.put("referrerId", ref.get("memberId"));
        }
        db.codes.remove(phone);
        HomeApi.notify(db, m.getString("memberId"), "注册成功", "欢迎加入机车隆隆。");
        return db.memberOut(m);
    }

    Object login(Req r) {
        String phone = r.need("phone", "请输入手机号码");
        String pass = r.need("password", "请输入密码");
        JSONObject m = byPhone(phone);
        if (m == null) throw new Fail("该手机号未注册");
        if (!pass.equals(m.getString("password"))) throw new Fail("账号或密码错误");
        return db.memberOut(m);
    }

    Object forget(Req r) {
        String phone = phone(r);
        String pass = password(r, "password");
        JSONObject m = byPhone(phone);
        if (m == null) throw new Fail("该手机号未注册");
        checkCode(phone, r);
        m.put("password", pass);
        db.codes.remove(phone);
        return null;
    }

    /** type "bind": a known phone (with its code) gets the WeChat/QQ key and logs in; an unknown one answers status 2.
     *  type "reg": makes the account for the phone that bind just verified, with the password and the key, and logs in. */
    Object thirdPartyBind(Req r) {
        String phone = phone(r);
        JSONObject m = byPhone(phone);
        if ("reg".equals(r.p("type"))) {
            String pass = password(r, "password");
            if (m != null) throw new Fail("该手机号已注册");
            if (!verified.remove(phone)) throw new Fail("请先验证手机号");
            m = newMember(phone, pass);
        } else {
            checkCode(phone, r);
            db.codes.remove(phone);
            if (m == null) {
                verified.add(phone);
                throw new Fail(2, "该手机号未注册，请设置密码", obj("phone", phone));
            }
        }
        if (!r.empty("weChatKey")) m.put("WeChatKey", r.p("weChatKey"));
        if (!r.empty("qqKey")) m.put("QQKey", r.p("qqKey"));
        return db.memberOut(m);
    }

    /** Log in by a WeChat/QQ key alone; an unknown key answers status 2 (bind a phone first). */
    Object thirdPartyLogin(Req r) {
        String key = r.p("weChatKey", "qqKey");
        for (JSONObject m : db.rows("members")) {
            if (key != null && !key.isEmpty() && (key.equals(m.getString("WeChatKey")) || key.equals(m.getString("QQKey")))) return db.memberOut(m);
        }
        throw new Fail(2, "请绑定手机号", obj());
    }

    Object changePassword(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        String old = r.need("password", "请输入原密码");
        String pass = password(r, "newPassword");
        if (!old.equals(m.getString("password"))) throw new Fail("原密码错误");
        m.put("password", pass);
        return null;
    }

    Object update(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        if (r.p("nickname") != null && r.p("nickname").trim().isEmpty()) throw new Fail("昵称不能为空");
        for (String k : new String[]{"nickname", "brithday", "useAdderss", "useYearLimit", "useHours", "useYear"}) {
            if (r.p(k) != null) m.put(k, r.p(k).trim());
        }
        for (String k : new String[]{"sex", "memberType", "isBigRepair"}) {
            if (!r.empty(k)) m.put(k, r.i(k, m.getIntValue(k)));
        }
        return db.memberOut(m);
    }

    /** The old edit call: member.memberId and one member.* field. */
    Object editInfor(Req r) {
        JSONObject m = db.member(r.p("member.memberId"));
        for (String k : r.params.keySet()) {
            if (k.startsWith("member.") && !k.equals("member.memberId") && !k.equals("member.password")) m.put(k.substring(7), r.p(k));
        }
        return db.memberOut(m);
    }

    Object avatar(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        if (r.files("file").isEmpty()) throw new Fail("请选择头像");
        String name = "avatar" + db.id();
        db.uploads.put(name, r.files("file").get(0));
        m.put("avatar", name);
        return obj("avatar", db.img(name));
    }

    /** type "2" binds the WeChat key, "1" the QQ key; answers the type. */
    Object bind(Req r) {
        JSONObject m = db.member(r.p("memberId"));
        String type = r.need("type", "绑定类型错误");
        String key = "2".equals(type) ? r.p("weChatKey") : r.p("qqKey");
        if (key == null || key.isEmpty()) throw new Fail("授权失败");
        for (JSONObject o : db.rows("members")) {
            if (o != m && key.equals("2".equals(type) ? o.getString("WeChatKey") : o.getString("QQKey"))) throw new Fail("该账号已绑定其他用户");
        }
        m.put("2".equals(type) ? "WeChatKey" : "QQKey", key);
        return obj("type", type);
    }
}
