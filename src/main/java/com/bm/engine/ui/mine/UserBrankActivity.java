/*
 * Lists the member's saved brand and model records and lets the member edit, delete or add them.
 * onResume reloads the list, which runs both on first display and each time the add or edit screen
 * closes. Each request is posted with a request code, and onNetSuccess picks its branch by that
 * code. A row event 1 opens the edit screen, an event 2 asks for confirmation and then deletes,
 * and tvSave opens the add screen.
 */
package com.bm.engine.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.adapter.UserBrankAdapter;
import com.bm.engine.ui.mine.model.TypeModel;
import com.bm.engine.utils.DialogUtils;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.List;

import okhttp3.Call;

@InjectLayer(R.layout.ac_user_brank)
public class UserBrankActivity extends BaseFragmentActivity {

    @InjectView
    ListView lvCommon;
    @InjectView(click = "OnClick")
    TextView tvSave;

    UserBrankAdapter mAdapter;
    List<TypeModel> mDatas;

    private void loadDatas() {
        showLoading("");
        OkHttpParam param = new OkHttpParam();
        param.add("memberId", LocatData.Init().getMemberId());
        // The code passed here selects the list branch in onNetSuccess; delete requests use
        // delMemberJx_Code instead.
        _PostEntry("/app/memberJx/getAppMemberJxList", param, Urls.getAppMemberJxList_Code);
    }

    private void postDel(TypeModel model){

        showLoading("");
        OkHttpParam param = new OkHttpParam();
        param.add("jxId", model.getJxId());
        _PostEntry("/app/memberJx/delMemberJx", param, Urls.delMemberJx_Code);
    }

    @Override
    protected void onNetSuccess(int action, ResponseEntry entry) {
        super.onNetSuccess(action, entry);
        if (action == Urls.getAppMemberJxList_Code) {
            hideLoading();
            if (entry.isSuccess()) {
                // The whole list is replaced on each load, because this screen has no paging.
                mDatas = FJson.getObjects(entry.getBody().toString(), TypeModel.class);
                mAdapter.setList(mDatas);
            } else showToast(entry.getMsg());
        }else if (action == Urls.delMemberJx_Code){
            hideLoading();
            if (entry.isSuccess()) {
                showToast("删除成功");
                // After a successful delete the list is fetched again, so the removed record drops
                // out.
                loadDatas();
            } else showToast(entry.getMsg());
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // A network failure only closes the loading dialog; the rows already shown stay as they
        // were.
        hideLoading();
    }

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_user_brand));

        mAdapter = new UserBrankAdapter(this);

        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int eventType, int position) {
                if (eventType == 1){
                    Intent intent = new Intent(UserBrankActivity.this, UserBrankAddActivity.class);
                    intent.putExtra("IntentKey.DATA", (TypeModel)data);
                    // false puts UserBrankAddActivity into edit mode; that screen treats a missing
                    // key as add mode.
                    intent.putExtra("IntentKey.KEY", false);
                    startActivity(intent);
                }else if (eventType == 2){
                    // The delete request is sent only when the dialog's confirm action runs.
                    DialogUtils.dialog_TwoBtn(UserBrankActivity.this, "是否删除该条记录？", new DialogUtils.DialogListener() {
                        @Override
                        public void onDialogClick() {
                            postDel((TypeModel)data);
                        }
                    });
                }
            }
        });
        lvCommon.setAdapter(mAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in Init keeps the list current after returning from
        // UserBrankAddActivity.
        loadDatas();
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
            Intent intent = new Intent(this, UserBrankAddActivity.class);
            // true selects add mode, and no record is passed along with it.
            intent.putExtra("IntentKey.KEY",true);
            startActivity(intent);
        }
    }

}
