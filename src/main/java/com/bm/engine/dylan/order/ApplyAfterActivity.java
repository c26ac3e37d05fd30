/*
 * Collects an after-sales request for one order item (return or exchange, a quantity, a required
 * reason and optional proof images) and sends it as one multipart request. Init reads the item
 * details from the launching Intent, starts the quantity at 1 and connects the image grid to an
 * AddImagePopupHelper. The helper's selected-path list is shared with the grid adapter. The plus
 * and minus buttons keep the quantity between 1 and the purchased count, and the submit button
 * runs postSubmit. After a successful submit it refreshes any open order list or order detail
 * screen and then closes itself.
 */
package com.bm.engine.dylan.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.MD5Utils;
import cn.bluemobi.dylan.http.RequestParameter;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.NoScrollGridView;
import com.bm.engine.view.album.AddImagePopupHelper;
import com.bm.engine.view.album.ImageSelectAdapter;
import com.bm.engine.view.album.MultiImageConfig;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 申请售后
 */
@InjectLayer(R.layout.activity_applyafter)
public class ApplyAfterActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AddImagePopupHelper.OnResultImageSelected {
    /**
     * These fields are set from Intent extras in Init only when the Intent carries "orderId". Of
     * them, only itemId is sent to the server.
     */
    private String orderId, goodsId, itemId;
    private String goodsName;//商品名字
    /**
     * This is the upper bound of the quantity counter. It defaults to 1 when the "goodNumber"
     * extra is absent, and stays 0 when the Intent has no "orderId" extra at all.
     */
    private int goodNumber;//购买的商品个数
    /**
     * Owns mSelectPathList, the chosen image paths. The grid adapter displays that list and
     * postSubmit uploads it.
     */
    private AddImagePopupHelper imageHepler;//上传图片
    private ImageSelectAdapter imageAdapter;//图片适配器
    @InjectView(click = "OnClick")
    Button btn_submit;// 提交
    @InjectView
    LinearLayout ll_public;
    @InjectView
    NoScrollGridView sv_post_buy_images;
    @InjectView
    EditText edtMark;
    @InjectView
    RadioGroup rGroup;
    @InjectView
    TextView tvCount, tvCountTips;
    @InjectView(click = "OnClick")
    ImageButton ivbAdd, ivbSub;// 数量加减

    /**
     * 提交申请
     */
    private void postSubmit() {
        // The reason is the only required input. When it is empty, a toast is shown and no request
        // is made.
        String mark = ToolsUtils.getText(edtMark);
        if (TextUtils.isEmpty(mark)) {
            showToast("请输入退货原因");
            return;
        }
        OkHttpParam p = new OkHttpParam();
        p.add("itemId", itemId);//	订单商品项ID
        p.add("returnGoodsnum", ToolsUtils.getText(tvCount));//	退货数量
        // The left radio button selects a return (type 1). Any other state, including nothing
        // checked, is sent as an exchange (type 2).
        final boolean isReturn = rGroup.getCheckedRadioButtonId() == R.id.dg_prompt_left;
        p.add("returnType", isReturn ? 1 : 2);//	退货类型：1退货2换货
        p.add("returnMessage", mark);//退货原因
        p.add("memberId", LocatData.Init().getMemberId());
        // Each selected path becomes a File in the "return_goods_img" part map, and the count goes
        // out as returnImgCount. For example, three chosen images send "3" with three files.
        int pathSize = imageHepler.mSelectPathList.size();
        final List<File> files = new ArrayList<File>();
        for (int i = 0; i < pathSize; i++) {
            File file = new File(imageHepler.mSelectPathList.get(i));
            p.add("file" + (i + 1), file);
            files.add(file);
        }
        p.setMultipart(true);
        // The first three parts are a module name, an action name and the MD5 digest of those two
        // names concatenated with a key. The remaining values follow as text parts, and the images
        // are sent as a file part map.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .returnGoods(
                        RequestParameter.getRequestBody("Order"),
                        RequestParameter.getRequestBody("Order_an_AddReturnGoods"),
                        RequestParameter.getRequestBody(MD5Utils.md5("OrderOrder_an_AddReturnGoods" + "YOUR_API_SECRET")),
                        RequestParameter.getRequestBody(LocatData.Init().getMemberId()),/*memberId	创建用户ID*/
                        RequestParameter.getRequestBody(itemId),/*itemId	订单商品项ID*/
                        RequestParameter.getRequestBody(ToolsUtils.getText(tvCount)),/*returnGoodsnum	退货数量*/
                        RequestParameter.getRequestBody(isReturn ? "1" : "2"),/*returnType	退货类型：1退货2换货*/
                        RequestParameter.getRequestBody(mark),/*returnMessage	退货原因*/
                        RequestParameter.getRequestBody(pathSize + ""),/*returnImgCount	退货凭证个数*/
                        RequestParameter.getFilePartMap("return_goods_img", files)
                )).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> object) {
                // AppManager is asked for each screen that may have opened this one. Each lookup
                // is null-checked, so only the screens still open are refreshed before this
                // activity finishes.
                showToast("操作成功");
                OrderListActivity orderListActivity = (OrderListActivity) AppManager.getAppManager()
                        .getActivity(OrderListActivity.class);
                if (orderListActivity != null) {
                    orderListActivity.abCommon.headerRefreshing();
                }
                OrderDetailsActivity orderDetailsActivity = (OrderDetailsActivity) AppManager.getAppManager()
                        .getActivity(OrderDetailsActivity.class);
                if (orderDetailsActivity != null) {
                    orderDetailsActivity.loadDatas();
                }
                finish();
            }
        });
    }


    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entity) {
        super.onNetSuccess(requestCode, entity);
        // Only the add-return result code is handled here. Any other code gets just the base class
        // handling.
        if (requestCode == Urls.addGoodsReturn_Code) {
            hideLoading();
            if (entity.isSuccess()) {
                showToast("提交成功");
                finish();
            } else {
                showToast(entity.getMsg());
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void Init() {
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            goodsId = getIntent().getStringExtra("goodsId");
            itemId = getIntent().getStringExtra("itemId");
            goodsName = getIntent().getStringExtra("goodsName");
            goodNumber = getIntent().getIntExtra("goodNumber", 1);
        }
        setLayTopTitle("申请售后");
        setLayTopLeftIv(R.drawable.ic_back);
        // The counter starts at 1, and the tip shows the maximum, for example "at most 3" when
        // goodNumber is 3.
        ToolsUtils.setText(tvCount, "1");
        ToolsUtils.setText(tvCountTips, "您最多可提交的数量为" + goodNumber + "个");

        // 售后上传
        sv_post_buy_images.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sv_post_buy_images.setOnItemClickListener(this);
        // The helper must exist before the adapter because the adapter is handed the helper's path
        // list. New picks land in that list and are shown through setResultImageSelected.
        imageHepler = new AddImagePopupHelper(this, ll_public, 6);
        imageHepler.setOnResultImageSelected(this);
        imageAdapter = new ImageSelectAdapter(this, imageHepler.mSelectPathList, MultiImageConfig.minNum);
        sv_post_buy_images.setAdapter(imageAdapter);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ivbAdd:
                // The quantity is read back by parsing the counter's text, then clamped to
                // goodNumber. With goodNumber 3, a count of 2 becomes 3, and a count of 3 stays 3.
                int count = Integer.valueOf(ToolsUtils.getText(tvCount));
                if (count >= goodNumber)
                    ToolsUtils.setText(tvCount, goodNumber + "");
                else
                    ToolsUtils.setText(tvCount, count + 1 + "");
                break;
            case R.id.ivbSub:
                // The minus button clamps at 1. A count of 2 becomes 1, and a count of 1 stays 1.
                count = Integer.valueOf(ToolsUtils.getText(tvCount));
                if (count <= 1)
                    ToolsUtils.setText(tvCount, "1");
                else
                    ToolsUtils.setText(tvCount, count - 1 + "");
                break;
            case R.id.btn_submit:
                postSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are forwarded to the helper. A cancelled pick leaves the
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            imageHepler.OnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setResultImageSelected() {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
        // The cell right after the last image (its position equals the number of selected paths,
        // e.g. position 2 with two images) opens the picker popup. Taps on image cells do nothing.
        if (position == imageHepler.mSelectPathList.size()) {
            imageHepler.initPopupWindows();
        }
    }
}
