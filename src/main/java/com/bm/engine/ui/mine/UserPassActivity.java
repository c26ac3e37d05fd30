/*
 * Lets the signed-in member change their password. Tapping tvChange runs postSubmit, which checks
 * the old, new and confirm fields in that order and stops at the first failure with a toast. It
 * then sends the member id with the old and new passwords. On success it saves a LoginInfor
 * holding the new password and the account, and closes the screen. ibBack closes the screen
 * without saving.
 */
package com.bm.engine.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.ResponseEntry;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.LoginInfor;
import com.fenrobex.base.repair.goods.Urls;

import java.util.Map;

import okhttp3.Call;

/**
 * 修改密码
 *
 */
@InjectLayer(R.layout.ac_user_pass)
public class UserPassActivity extends BaseFragmentActivity {

    @InjectView(click = "OnClick")
    ImageButton ibBack;
    @InjectView
    EditText oldPass, newPass, newsPass;
    @InjectView(click = "OnClick")
    TextView tvChange;

    /**
     * Built just before the request and read by the success handlers. It is null if a response
     * reaches onNetSuccess before postSubmit has run.
     */
    LoginInfor loginInfor;

    @Override
    protected void Init() {

    }

    private void postSubmit() {
        // Input is trimmed, so spaces at either end count toward neither emptiness nor length.
        String pass = oldPass.getText().toString().trim();
        String newp = newPass.getText().toString().trim();
        String newps = newsPass.getText().toString().trim();

        if (TextUtils.isEmpty(pass)) {
            showToast("请输入旧密码");
            return;
        }
        // Each field is first checked for being empty, then for a length of at least 6.
        if (pass.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (TextUtils.isEmpty(newp)) {
            showToast("请输入新密码");
            return;
        }
        if (newp.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        if (TextUtils.isEmpty(newps)) {
            showToast("请输入确认密码");
            return;
        }
        if (newps.length() < 6) {
            showToast("请输入6-15位字母、数字密码");
            return;
        }
        // The confirm match is tested last, after both new entries have passed their own checks.
        if (!newps.equals(newp)) {
            showToast("两次密码输入不一致");
            return;
        }
        // The local login record is prepared here but stored only once the server accepts the
        // change.
        loginInfor = new LoginInfor();
        loginInfor.setPass(newp);
        loginInfor.setPhone(LocatData.Init().getMember().getAccount());
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).updatePassword("Cas", "ChangePwd", LocatData.Init().getMemberId(), pass, newp))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        showToast("修改成功");
                        // Keeps the stored login details in step with the password the server now
                        // holds.
                        LocatData.Init().putLoginInfor(loginInfor);
                        finish();
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        hideLoading();
        // Only responses with this request code are handled. A failure shows the server's message,
        // and the screen stays open.
        if (requestCode == Urls.editMemberInfor_Code) {
            if (entry.isSuccess()) {

                showToast("修改成功");
                LocatData.Init().putLoginInfor(loginInfor);
                finish();
            } else {
                showToast(entry.getMsg());
            }

        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        // Clicks from any other view are ignored here.
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvChange:
                postSubmit();
                break;
        }
    }
}
