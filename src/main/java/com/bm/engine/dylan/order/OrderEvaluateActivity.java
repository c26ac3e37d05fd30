/*
 * Lets the user give one purchased goods item a star rating and a written review, then send it.
 * Init reads the order, goods and item ids and the goods name from the launching intent, shows the
 * name, and sets up a top bar with a back action and a submit action. The submit action runs
 * postSubmit, which checks the input and sends the comment through the ApiService observable. On
 * success it asks an open order list or order details screen to reload, then closes. onNetSuccess
 * and onNetFailure handle replies routed by request code and hide the loading indicator.
 */
package com.bm.engine.dylan.order;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.Map;

import okhttp3.Call;

/**
 * 订单评论
 */
@InjectLayer(R.layout.activity_orderevaluate)
public class OrderEvaluateActivity extends BaseFragmentActivity {


    @InjectView
    private EditText edtContent;
    /**
     * goodsName, goodsId, orderId and itemId are set only in Init and stay null when the intent
     * carries no "orderId" extra.
     */
    private String goodsName;
    private String goodsId;
    private String orderId;
    private String itemId;
    @InjectView
    private TextView tvName;

    @InjectView
    private RatingBar rating_1;

    boolean isDetail = true;

    private void postSubmit() {
        String content = edtContent.getText().toString().trim();
        // The cast truncates the rating, so 3.5 stars is sent as 3 and 0.5 becomes 0, which the
        // next check rejects.
        int starCount = (int) rating_1.getRating();

        // Stars are checked before text, so only one toast is shown and nothing is sent until both
        // pass.
        if (starCount == 0) {
            showToast("请选择评价星级");
            return;

        }
        // The text was trimmed above, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评价内容");
            return;
        }

        OkHttpParam addrParams = new OkHttpParam();
        addrParams.add("memberId", LocatData.Init().getMemberId());
        addrParams.add("orderId", orderID);

        // The comment carries the ids read in Init, the star count as a string and the trimmed
        // text.
        Http.with(mContext).setObservable(
                Http.getApiService(ApiService.class).addOrderGoodsComment("Order", "Order_an_AddOrderGoodsComment", LocatData.Init().getMemberId(), orderId, goodsId,
                        String.valueOf(starCount), content, itemId))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        showToast("操作成功");
                        // AppManager returns null when that screen is not on the stack, so each
                        // refresh below is guarded.
                        OrderListActivity orderListActivity = (OrderListActivity) AppManager.getAppManager().getActivity(
                                OrderListActivity.class);
                        if (orderListActivity != null)
                            orderListActivity.abCommon.headerRefreshing();

                        // An open details screen reloads so it shows the order's new state.
                        OrderDetailsActivity orderDetailsActivity = (OrderDetailsActivity) AppManager.getAppManager().getActivity(
                                OrderDetailsActivity.class);
                        if (orderDetailsActivity != null)
                            orderDetailsActivity.loadDatas();
                        // This screen closes only after the other screens have been told to
                        // reload.
                        OrderEvaluateActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestID, ResponseEntry entry) {
        super.onNetSuccess(requestID, entry);
        switch (requestID) {
            // Only the add-comment request code is handled, and the loading indicator is hidden
            // whether the server accepts or rejects it.
            case Urls.addGoodsComment_Code:
                hideLoading();
                if (entry.isSuccess()) {
                    showToast("操作成功");
                    finish();
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // Hides the loading indicator after a network error so the screen does not stay blocked.
        hideLoading();
    }

    String orderID = "";

    @Override
    protected void Init() {
        // All four extras are read only when "orderId" is present.
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            goodsId = getIntent().getStringExtra("goodsId");
            itemId = getIntent().getStringExtra("itemId");
            goodsName = getIntent().getStringExtra("goodsName");
        }
        tvName.setText(goodsName);
        setLayTopTitle("评价");
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopRightTv("提交评价");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        postSubmit();
    }
}
