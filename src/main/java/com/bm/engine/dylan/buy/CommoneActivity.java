/*
 * Shows the comment list for one goods item, together with bottom actions for buying, adding to
 * the cart, opening the cart, toggling the favorite and contacting service. The item arrives as a
 * Serializable in the "IntentKey.DATA" extra, and the comment list and the actions all read their
 * goods id from it. Comments load through Http and ApiService. Each resume and each header pull
 * start again at page 1, a footer pull asks for the next page, and a page that fails to load is
 * handed back in netOnFinish. The cart, service, buy, add-to-cart and favorite actions first check
 * the login and open LoginActivity when the user is logged out. onNetSuccess and onNetFailure
 * handle replies that arrive through the base class by request code.
 */
package com.bm.engine.dylan.buy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.http.XGlide;
import com.bm.engine.ui.mall.adapter.MallComonAdapter;
import com.bm.engine.ui.mall.bean.GoodsDetailModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.ShopCarOrderModel;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述：商品评价列表
 */

@InjectLayer(R.layout.activity_common)
public class CommoneActivity extends BaseFragmentActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * This code goes with the WRITE_EXTERNAL_STORAGE request made in conversationWrapper.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    @InjectView
    AbPullToRefreshView gvAbPull;
    @InjectView
    ListView lv_list;
    /**
     * The fields marked click = "OnClick" are exactly the six views whose ids OnClick switches on.
     */
    @InjectView(click = "OnClick")
    RelativeLayout rel_more_common;
    @InjectView(click = "OnClick")
    TextView tvShoppingDetailsBuy;
    @InjectView(click = "OnClick")
    TextView tv_add_shopcar;
    @InjectView(click = "OnClick")
    LinearLayout rel_shopcar;
    @InjectView(click = "OnClick")
    LinearLayout rlCollect;
    @InjectView(click = "OnClick")
    LinearLayout rlService;
    @InjectView
    ImageView ivCollect;

    MallComonAdapter madapter;

    /**
     * This is read from the intent in Init and may be null when the extra is missing; Init and
     * loadDatas both allow for that.
     */
    private GoodsDetailModel mGoods;
    /**
     * 当前页码
     */
    private int pageNo = 1;
    /**
     * This becomes true once a page returns fewer than 10 comments. The footer then stops loading
     * and shows a toast instead.
     */
    private boolean isLastPage = false;
    /**
     * Page 1 replaces this list with the newly parsed one, and later pages are appended to it.
     */
    private List<GoodsDetailModel.CommentBean.InfoBean> mDatas = new ArrayList<>();

    @Override
    protected void Init() {
        mGoods = (GoodsDetailModel) getIntent().getSerializableExtra("IntentKey.DATA");
        setLayTopTitle("商品评价");
        setLayTopLeftIv(R.drawable.ic_back);
        gvAbPull.setOnHeaderRefreshListener(this);
        gvAbPull.setOnFooterLoadListener(this);
        madapter = new MallComonAdapter(this);
        lv_list.setAdapter(madapter);

        // The item counts as collected only when the model exists and its flag is exactly 1; any
        // other value shows the plain icon.
        boolean isCollect = (mGoods != null) && (mGoods.getIs_collection() == 1);
        if (isCollect) {
            XGlide.init(this).display(ivCollect, R.drawable.ic_collection_selected);
        } else {
            XGlide.init(this).display(ivCollect, R.drawable.ic_collection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page, with a loading dialog, every time the screen comes back to
        // the front.
        pageNo = 1;
        loadDatas(true);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rel_more_common:
                // This opens another copy of this same screen with the same goods model, stacked
                // on top of the current one.
                startActivity(new Intent(this, CommoneActivity.class).putExtra("IntentKey.DATA", mGoods));
                break;
            case R.id.rel_shopcar:
                if (!LocatData.Init().isLogin()) {
                    JumpUtils.gotoActivity(this, LoginActivity.class, true, null, null);
                } else {
                    // The cart and service branches pass true to gotoActivity, while addCar,
                    // isGoodsCollect and goBuy pass false.
                    startActivity(new Intent(this, ShopCarActivity.class));
                }
                break;
            case R.id.tvShoppingDetailsBuy:
                goBuy();
                break;
            case R.id.tv_add_shopcar:
                addCar();
                break;
            case R.id.rlService:
                if (!LocatData.Init().isLogin()) {
                    JumpUtils.gotoActivity(this, LoginActivity.class, true, null, null);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("img_selected", 0);
                    intent.putExtra("message_to", 2);
                    // This LoginActivity comes from another package, not the com.bm.engine.user
                    // one imported above. It is started with img_selected 0 and message_to 2.
                    intent.setClass(mContext, com.easemob.helpdeskdemo.ui.LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlCollect:
                isGoodsCollect();
                break;
        }
    }


    /**
     * The storage permission is asked for only when it is not yet granted; the answer arrives with
     * request code 1.
     */
    private void conversationWrapper() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    private void addCar() {
        if (!LocatData.Init().isLogin()) {
            JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
            return;
        }
        OkHttpParam params = new OkHttpParam();
        params.add("memberId", LocatData.Init().getMemberId());
        params.add("goodsId", mGoods.getGoodsId());
        // The request itself takes the module "Goods", the action "AddCart", the member id, the
        // goods id and the literal 1. Only success is handled, with a toast.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).addCart(
                        "Goods",
                        "AddCart",
                        LocatData.Init().getMemberId(),
                        mGoods.getGoodsId(),
                        1))
                .setDataListener(new HttpCallBack() {

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        showToast("产品已加入购物车");
                    }
                });
    }

    private void isGoodsCollect() {
        if (!LocatData.Init().isLogin()) {
            JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
            return;
        }
        OkHttpParam params = new OkHttpParam();
        params.add("memberId", LocatData.Init().getMemberId());
        params.add("goodsId", mGoods.getGoodsId());

        // On success the flag is toggled locally, not read from the reply map: 1 becomes 0, and
        // any other value becomes 1. For example, flag 0 turns into 1 and shows the selected icon.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).addCollection(
                        "Goods",
                        "AddCollection",
                        LocatData.Init().getMemberId(),mGoods.getGoodsId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        try {
                            int collect = mGoods.getIs_collection() == 1 ? 0 : 1;
                            mGoods.setIs_collection(collect);
                            if (mGoods.getIs_collection() == 1) {
                                ivCollect.setImageResource(R.drawable.ic_collection_selected);
                            } else {
                                ivCollect.setImageResource(R.drawable.ic_collection);
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showToast("操作出错");
                        }
                    }
                });
    }

    /**
     * 立刻购买
     */
    private void goBuy() {
        if (!LocatData.Init().isLogin()) {
            JumpUtils.gotoActivity(this,LoginActivity.class,false,null,null);
            return ;
        }
        OkHttpParam params = new OkHttpParam();
        params.add("memberId", LocatData.Init().getMemberId());
        params.add("goodsId", mGoods.getGoodsId());
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).buy(
                        "Order",
                        "Order_an_OrderGoodsConfirm",
                        LocatData.Init().getMemberId(), mGoods.getGoodsId(),
                        Double.parseDouble(mGoods.getPrice())
                        ,1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        try {
                            // The reply map is serialized back to JSON and parsed into
                            // ShopCarOrderModel. If parsing or starting the activity fails, the
                            // error is printed and no screen opens.
                            ShopCarOrderModel order = FJson.getObject(JSON.toJSONString(map), ShopCarOrderModel.class);
                            Intent intent = new Intent(mContext, ShopConfrimOrderActivity.class);
                            intent.putExtra("IntentKey.DATA", order);
                            intent.putExtra("IntentKey.KEY", false);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        // The loading dialog is hidden for every request code, before the switch runs.
        hideLoading();
        switch (requestCode) {
            case Urls.getGoodsCommentList_Code:
                stopRefresh();
                break;
            case Urls.isGoodsCollect_Code:
                if (entry.isSuccess()) {
                    try {
                        // A body that is not an integer throws NumberFormatException; it is
                        // caught, and an error toast is shown.
                        int collection = Integer.valueOf(entry.getBody().toString());
                        mGoods.setIs_collection(collection);

                        if (mGoods.getIs_collection() == 1) {
                            XGlide.init(this).display(ivCollect, R.drawable.ic_collection_selected);
                        } else {
                            XGlide.init(this).display(ivCollect, R.drawable.ic_collection);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showToast("操作出错");
                    }
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case Urls.addGoodsCart_Code:
                if (entry.isSuccess()) {
                    showToast("产品已加入购物车");
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case Urls.getGoodsOrder_Code:
                if (entry.isSuccess()) {
                    // IntentKey.KEY false is the same extra that goBuy sets for
                    // ShopConfrimOrderActivity.
                    ShopCarOrderModel order = FJson.getObject(entry.getBody().toString(), ShopCarOrderModel.class);
                    Intent intent = new Intent(this, ShopConfrimOrderActivity.class);
                    intent.putExtra("IntentKey.DATA", order);
                    intent.putExtra("IntentKey.KEY", false);
                    startActivity(intent);
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        // Only a failed first page empties the backing list; a failed later page leaves the
        // comments already loaded.
        if (pageNo == 1) {
            mDatas.clear();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // On the last page the footer indicator is ended right away; otherwise it would keep
        // spinning with no load running.
        if (isLastPage) {
            gvAbPull.onFooterLoadFinish();
            showToast("已经是最后一页了");
        } else {
            // The page number is advanced before the request; netOnFinish sets it back if no data
            // arrives.
            pageNo++;
            loadDatas(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        pageNo = 1;
        loadDatas(false);
    }

    private void stopRefresh() {
        gvAbPull.onHeaderRefreshFinish();
        gvAbPull.onFooterLoadFinish();
    }

    /**
     * If the goods model is null, nothing is requested. The call passes only the page number and
     * goods id to getCommentList; isLastPage assumes pages of 10, the same page size set in
     * params.
     */
    private void loadDatas(boolean showLoadDialog) {
        if (mGoods == null) {
            return;
        }
        OkHttpParam params = new OkHttpParam();
        params.add("pageNumber", pageNo);
        params.add("pageSize", 10);
        params.add("goodsId", mGoods.getGoodsId());
        params.add("memberId", LocatData.Init().getMemberId());

        Http.with(mContext).setShowLoadingDialog(showLoadDialog)
                .setObservable(Http.getApiService(ApiService.class).getCommentList(
                        "Goods",
                        "GetCommentList",
                        pageNo,mGoods.getGoodsId()))
                .setDataListener(new HttpCallBack() {
                    // This flag belongs to one request and is set only in netOnSuccess;
                    // netOnFinish reads it to decide whether to hand the page back.
                    boolean loaded;

                    @Override
                    public void netOnFinish() {
                        // Both the header and footer indicators are ended, since either one may
                        // have started this load. A later page that failed is handed back, so
                        // the next footer load asks for it again.
                        if (!loaded && pageNo > 1) pageNo--;
                        stopRefresh();
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        loaded = true;
                        List<GoodsDetailModel.CommentBean.InfoBean> datas =
                                JSON.parseArray(
                                        JSON.toJSONString(JsonParse.getList(map, "comment")),
                                        GoodsDetailModel.CommentBean.InfoBean.class);
                        // A page of 7 sets isLastPage to true. A full page of 10 leaves it false,
                        // so the next footer load makes one more request, which may return fewer
                        // items or none.
                        isLastPage = datas.size() < 10;
                        // On page 1 mDatas becomes the new list object, so the adapter and later
                        // appends all share that list from then on.
                        if (pageNo == 1) mDatas = datas;
                        else mDatas.addAll(datas);
                        // The adapter gets the whole accumulated list each time, not just the page
                        // that was just loaded.
                        madapter.setList(mDatas);
                    }
                });
    }
}
