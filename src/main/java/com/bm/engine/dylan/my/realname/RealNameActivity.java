/*
 * loadDatas reads the member's check state and fills the form. When the check has passed, it locks
 * the form. postSubmit validates the name and ID number and sends them. On success it calls
 * loadDatas again, so the passed state disables the fields and hides the submit button.
 */
package com.bm.engine.dylan.my.realname;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.util.Map;

/**
 * 实名认证: shows the member's check state; until it has passed, a real name and an ID card number
 * (18 characters) can be sent for the check.
 */
@InjectLayer(R.layout.ac_real_name)
public class RealNameActivity extends BaseFragmentActivity {

    @InjectView
    TextView tvState;
    @InjectView
    EditText etRealName;
    @InjectView
    EditText etIdCard;
    @InjectView(click = "OnClick")
    TextView tvSubmit;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("实名认证");
        // Called on entry and again after a successful submit, so the screen always shows the
        // server's current state.
        loadDatas();
    }

    private void loadDatas() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getRealName("Cas", "GetRealName",
                LocatData.Init().getMemberId())).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                // "1" means the check has passed: the name and number stay on screen and can no
                // longer be changed.
                boolean isReal = "1".equals(JsonParse.getString(data, "isReal"));
                // The server values fill the fields in both states, so an unverified member sees
                // whatever was sent earlier.
                ToolsUtils.setText(tvState, isReal ? "已认证" : "未认证");
                ToolsUtils.setText(etRealName, JsonParse.getString(data, "realName"));
                ToolsUtils.setText(etIdCard, JsonParse.getString(data, "idCard"));
                etRealName.setEnabled(!isReal);
                etIdCard.setEnabled(!isReal);
                tvSubmit.setVisibility(isReal ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void postSubmit() {
        // The name is sent as typed, without trimming.
        String name = ToolsUtils.getText(etRealName);
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
            return;
        }
        String idCard = ToolsUtils.getText(etIdCard);
        if (TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证号");
            return;
        }
        // Exactly 18 characters are required, so a 15-character number is refused.
        if (idCard.length() != 18) {
            showToast("请输入正确的身份证号");
            return;
        }
        // Lower-case letters in the number are upper-cased before sending.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).realName("Cas", "RealName",
                LocatData.Init().getMemberId(), name, idCard.toUpperCase())).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                showToast("认证成功");
                loadDatas();
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        if (v.getId() == R.id.tvSubmit) {
            postSubmit();
        }
    }
}
