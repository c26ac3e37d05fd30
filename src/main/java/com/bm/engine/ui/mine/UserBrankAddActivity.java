/*
 * Adds a new brand-and-model record or edits an existing one. The mode comes from the
 * "IntentKey.KEY" extra, which defaults to add. Edit mode fills the two fields from the passed
 * TypeModel and sends its jxId with the save. postSubmit checks that both fields are non-empty,
 * then posts the member id, model and brand to a single add-or-edit endpoint. On success the
 * screen shows a toast and closes, and the list screen reloads in its onResume.
 */
package com.bm.engine.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.model.TypeModel;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.utils.LocatData;

import okhttp3.Call;

/**
 * 添加 or 编辑 品牌机型
 */
@InjectLayer(R.layout.ac_user_brank_add)
public class UserBrankAddActivity extends BaseFragmentActivity {

    @InjectView
    EditText etName;
    @InjectView
    EditText etModel;
    @InjectView(click = "OnClick")
    TextView tvSave;

    TypeModel tempModel;
    boolean isAdd;

    private void postSubmit() {
        String name = ToolsUtils.getText(etName);
        String model = ToolsUtils.getText(etModel);


        // The brand is checked first, so if both fields are empty only the brand prompt is shown.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入品牌");
            return;
        }
        if (TextUtils.isEmpty(model)) {
            showToast("请输入机型");
            return;
        }
        showLoading("");
        OkHttpParam param = new OkHttpParam();
        param.add("memberJx.memberId", LocatData.Init().getMemberId());
        param.add("memberJx.jiXing", model);
        param.add("memberJx.pinPai", name);
        // jxId is sent only in edit mode; add requests leave it out.
        if (!isAdd){
            param.add("memberJx.jxId", tempModel.getJxId());
        }
        _PostEntry("/app/memberJx/addOrEditMemberJx", param, Urls.addOrEditMemberJx_Code);
    }


    @Override
    protected void onNetSuccess(int action, ResponseEntry entry) {
        super.onNetSuccess(action, entry);

        if (action == Urls.addOrEditMemberJx_Code) {
            hideLoading();
            if (entry.isSuccess()) {
                if (isAdd)showToast("添加成功");
                else showToast("编辑成功");
                // Closing the screen returns to UserBrankActivity, whose onResume fetches the
                // updated list.
                finish();
            } else showToast(entry.getMsg());
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void Init() {
        // A missing extra means add mode.
        isAdd = getIntent().getBooleanExtra("IntentKey.KEY",true);
        setLayTopLeftIv(R.drawable.ic_back);
        if (isAdd) setLayTopTitle("添加品牌机型");
        else {
            setLayTopTitle("编辑品牌机型");
            // tempModel is set only in edit mode, and postSubmit reads it only when isAdd is
            // false, so its null value in add mode is never read.
            tempModel = (TypeModel) getIntent().getSerializableExtra("IntentKey.DATA");
            ToolsUtils.setText(etName, tempModel.getPinPai());
            ToolsUtils.setText(etModel, tempModel.getJiXing());
        }
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        if (v.getId() == R.id.tvSave) {
            postSubmit();
        }
    }
}
