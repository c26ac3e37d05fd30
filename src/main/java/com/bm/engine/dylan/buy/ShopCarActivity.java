/*
 * Shows the member's shopping cart in a list, keeps the footer total and the select-all box in
 * step with row selection, and sends settle, quantity-edit and delete requests for the selected
 * rows. Rows come either from the cart request or from an AgainBuy object passed in the intent.
 * Every change to mShopCars is followed by notifyView, which re-renders the list and recomputes
 * the total. getSelectList refills unSalList as a side effect, so it must run before postSubmit or
 * postDel(false) read that list. The title's right button toggles edit mode, which switches the
 * footer button between deleting and settling and, when edit mode is left, posts any pending
 * quantity changes.
 */
package com.bm.engine.dylan.buy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.adapter.ShopCarAdapter;
import com.bm.engine.ui.mall.bean.AgainBuy;
import com.bm.engine.ui.mall.bean.ShopCarIModel;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.fenrobex.R;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.ShopCarOrderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @despriction：购物车
 */

@InjectLayer(value = R.layout.activity_shopcar)
public class ShopCarActivity extends BaseFragmentActivity implements BaseAdapter.IAdpListener {

    /**
     * Rows shown in the list; the same list object is handed to the adapter by notifyView, and
     * getGoodsCartList replaces it with a new list on success.
     */
    List<ShopCarIModel> mShopCars = new ArrayList<>();
    /**
     * Set from the getGoodsCartOrder_Code response and passed to the order confirm page once
     * off-sale rows have been deleted.
     */
    ShopCarOrderModel mShopCarOrderModel;
    @InjectView
    private ListView lvShoppingSalesEvalute;
    private ShopCarAdapter mAdapter;

    @InjectView
    RelativeLayout ac_product_cart_rl_sum;
    //底部全选
    @InjectView(click = "OnClick")
    CheckBox ac_product_cart_rb_all;
    //合计
    @InjectView
    TextView ac_product_cart_tv_sum;
    //结算
    @InjectView(click = "OnClick")
    TextView ac_product_cart_tv_balance;

    //是否有过提示(主要针对下架商品)
    boolean isTips = false;
    //删除的列表
    List<ShopCarIModel> delList;
    //下架商品
    List<ShopCarIModel> unSalList = new ArrayList<>();
    //是否去删除
    boolean isGoDel = false;
    //合计
    private double mTotal = 0;

    /**
     * Edit mode, toggled by onClickRight; while true the footer button deletes the selected rows
     * instead of settling them.
     */
    boolean isEdit = false;
    /**
     * Set by any quantity change and cleared when edit mode is left, so postEdit runs at most once
     * per edit session.
     */
    boolean isPost = false;

    /**
     * Requests the cart for the logged-in member and, on success, replaces mShopCars with the
     * parsed rows and redraws.
     */
    public void getGoodsCartList() {
        //获取当前登录人ID
        new OkHttpParam().add("memberId", LocatData.Init().getMemberId());

        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getCart("Goods","GetCart",LocatData.Init().getMemberId(),1)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                // The "cart" entry of the response map is written back to JSON so FJson can parse
                // it into ShopCarIModel objects.
                List<ShopCarIModel> cartModelList = FJson.getObjects(JSON.toJSONString(JsonParse.getList(map, "cart")), ShopCarIModel.class);
                mShopCars = cartModelList;
                notifyView();
            }
        });
    }

    /**
     * 结算
     */
    private void postSubmit() {
        // buff collects goods IDs, buffNum the matching counts and buffCart the cart IDs, all in
        // the order of the selected on-sale rows.
        final StringBuffer buff = new StringBuffer("");
        final StringBuffer buffNum = new StringBuffer("");
        final StringBuffer buffCart = new StringBuffer("");
        // Only selected rows with isOnSale "1" come back; selected off-sale rows are left in
        // unSalList, whose size is later passed to the confirm page.
        List<ShopCarIModel> models = getSelectList();
        // Every selected row is off sale. Those rows are removed instead of settled. isTips lets
        // postDel report how many were removed.
        if (models.size() == 0) {
            isTips = true;
            postDel(false);
            return;
        }
        mTotal = 0;
        int num = 0;
        for (int i = 0; i < models.size(); i++) {
            // A stock_status of 0 is the only value that may be settled; any other value stops the
            // whole settlement with a toast before a request is sent.
            if (models.get(i).getGoods_info().getStock_status() != 0) {
                showToast("请删除无货商品后再进行结算");
                return;
            }
            // Price and count are strings; Double.valueOf and Integer.valueOf throw
            // NumberFormatException if they are not numeric. Example: price "12.50" and count "3"
            // add 3 to num and 37.5 to mTotal.
            double price = Double.valueOf(models.get(i).getGoods_info().getPrice());
            int cnt = Integer.valueOf(models.get(i).getBuyCount());
            num += cnt;
            mTotal += price * cnt;
            // The separator goes before every ID except the first, so cart IDs 5, 8 give "5,8";
            // the other two buffers reach the same form by appending after every item except the
            // last.
            buffCart.append(TextUtils.isEmpty(buffCart) ? "" : ",");
            buffCart.append(models.get(i).getCartId());
            buff.append(models.get(i).getGoodsId());
            buffNum.append(models.get(i).getBuyCount());
            if (i < models.size() - 1) {
                buff.append(",");
                buffNum.append(",");
            }
        }
        if ("".equals(buff))
            return;
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("goodsIds", buff.toString());
        okHttpParam.add("buyNums", buffNum.toString());
        okHttpParam.add("memberId", LocatData.Init().getMemberId());

        // The summed quantity is copied into a final local so the anonymous callback can read it.
        final int finalNum = num;
        // The settle call sends the member ID, the comma-joined cart IDs and the client-side total
        // mTotal.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).settle("Order","Order_an_OrderCartConfirm",LocatData.Init().getMemberId(),buffCart.toString(),mTotal)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                ShopCarOrderModel sco = FJson.getObject(JSON.toJSONString(map), ShopCarOrderModel.class);
                // The goods price shown on the confirm page is taken from the server's
                // cart_total_amount, and the goods count is the summed quantity of the settled
                // rows.
                sco.setGoods_price(sco.getCart_total_amount());
                sco.setGoodsNum(String.valueOf(finalNum));
                Intent intent = new Intent(mContext, ShopConfrimOrderActivity.class);
                intent.putExtra("IntentKey.DATA", sco);
                intent.putExtra("IntentKey.KEY", true);
                intent.putExtra("IntentKey.FLAG", unSalList.size());
                startActivity(intent);
            }
        });
    }


    /**
     * 编辑
     */
    private void postEdit() {
        // Only selected on-sale rows are sent, because the rows come from getSelectList.
        final StringBuffer buff = new StringBuffer("");
        final StringBuffer buffNum = new StringBuffer("");
        List<ShopCarIModel> models = getSelectList();
        for (int i = 0; i < models.size(); i++) {
            buff.append(models.get(i).getCartId());
            buffNum.append(models.get(i).getBuyCount());
            if (i < models.size() - 1) {
                buff.append(",");
                buffNum.append(",");
            }
        }
        if (buff.length() == 0)
            return;

        OkHttpParam param = new OkHttpParam();
        param.add("cartIds", buff.toString());
        param.add("buyCounts", buffNum.toString());

        // Pairs each cart ID with its count. Example: IDs "7,9" and counts "2,1" give "7:2,9:1".
        StringBuilder builder = new StringBuilder();

        String[] cartIdArr = buff.toString().split(",");
        String[] buyCountArr = buffNum.toString().split(",");
        for (int i = 0; i < cartIdArr.length; i++) {
            builder.append(TextUtils.isEmpty(builder) ? "" : ",");
            builder.append(cartIdArr[i]);
            builder.append(":");
            builder.append(buyCountArr[i]);
        }
        // CartAction with action "2" takes the pair string and no ID list.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).cartAction("Goods","CartAction","2",null,builder.toString())).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                showToast("编辑完成");
            }
        });
    }

    /**
     * 删除
     * isDel: true 删除所有选中商品，false 删除下架商品
     */
    private void postDel(boolean isDel) {
        // With isDel true every selected row is deleted whatever its sale status; with false only
        // unSalList is deleted, as filled by the latest getSelectList call.
        final StringBuffer buff = new StringBuffer("");
        if (isDel) {
            delList = getTotalSelectList();
        } else {//提示删除下架
            delList = unSalList;
        }
        for (int i = 0; i < delList.size(); i++) {
            buff.append(delList.get(i).getCartId());
            if (i < delList.size() - 1)
                buff.append(",");
        }
        if ("".equals(buff))
            return;

        new OkHttpParam().add("cartIds", buff.toString());

        // CartAction with action "1" takes the comma-joined cart IDs and no pair string.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).cartAction("Goods","CartAction","1",buff.toString(),null)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                // isTips, set by postSubmit, picks the removal message with the count of deleted
                // rows; it is cleared so the next delete shows the plain message.
                if (isTips) {
                    isTips = false;
                    showToast("有" + delList.size() + "件商品已下架，已被移除");
                } else {
                    showToast("删除完成");
                }
                // List.removeAll matches rows with ShopCarIModel.equals before the view is
                // redrawn.
                mShopCars.removeAll(delList);
                notifyView();
            }
        });
    }

    /**
     * Returns selected on-sale rows; unSalList is cleared first so afterwards it holds only the
     * selected off-sale rows from this call.
     */
    private List<ShopCarIModel> getSelectList() {
        unSalList.clear();
        List<ShopCarIModel> models = new ArrayList<>();
        for (int i = 0; i < mShopCars.size(); i++) {
            if (mShopCars.get(i).isSelected()) {
                if (mShopCars.get(i).getGoods_info().getIsOnSale().equals("1")) {
                    models.add(mShopCars.get(i));
                } else {
                    unSalList.add(mShopCars.get(i));
                }
            }
        }
        return models;
    }


    /**
     * Returns every selected row, whatever its sale or stock status, in a new list; mShopCars is
     * not changed.
     */
    private List<ShopCarIModel> getTotalSelectList() {
        List<ShopCarIModel> models = new ArrayList<>();
        for (int i = 0; i < mShopCars.size(); i++) {
            if (mShopCars.get(i).isSelected()) {
                models.add(mShopCars.get(i));
            }
        }
        return models;
    }


    /**
     * Handles base-class network responses by request code; the loading indicator is hidden before
     * any branch runs.
     */
    @Override
    protected void onNetSuccess(int method, ResponseEntry entry) {
        super.onNetSuccess(method, entry);
        hideLoading();
        switch (method) {
            case Urls.getGoodsCartList_Code:
                if (entry.isSuccess()) {
                    // The existing list is cleared and refilled in place rather than replaced.
                    mShopCars.clear();
                    List<ShopCarIModel> cartModelList = FJson.getObjects(entry.getBody().toString(), ShopCarIModel.class);
                    mShopCars.addAll(cartModelList);
                    notifyView();
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case Urls.delGoodsCart_Code:
                if (entry.isSuccess()) {
                    // isGoDel means off-sale rows were being deleted before checkout: they are
                    // dropped and then the order confirm page opens with the saved order model.
                    if (isGoDel) {
                        mShopCars.removeAll(delList);
                        notifyView();
                        Intent intent = new Intent(ShopCarActivity.this, ShopConfrimOrderActivity.class);
                        intent.putExtra("IntentKey.DATA", mShopCarOrderModel);
                        intent.putExtra("IntentKey.KEY", true);
                        intent.putExtra("IntentKey.FLAG", unSalList.size());
                        startActivity(intent);
                    } else {
                        if (isTips) {
                            isTips = false;
                            showToast("有" + unSalList.size() + "件商品已下架，已被移除");
                        } else {
                            showToast("删除完成");
                        }
                        mShopCars.removeAll(delList);
                        notifyView();
                    }
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case Urls.editGoodsCartList_Code:
                if (entry.isSuccess()) {
                    showToast("编辑完成");
                } else {
                    showToast(entry.getMsg());
                }
                break;
            // If selected off-sale rows are pending, they are deleted first and the delete
            // response opens the confirm page; otherwise the page opens at once with FLAG 0.
            case Urls.getGoodsCartOrder_Code:
                if (entry.isSuccess()) {
                    mShopCarOrderModel = FJson.getObject(entry.getBody().toString(), ShopCarOrderModel.class);
                    if (unSalList.size() > 0) {
                        isGoDel = true;
                        postDel(false);
                    } else {
                        isGoDel = false;
                        Intent intent = new Intent(ShopCarActivity.this, ShopConfrimOrderActivity.class);
                        intent.putExtra("IntentKey.DATA", mShopCarOrderModel);
                        intent.putExtra("IntentKey.KEY", true);
                        intent.putExtra("IntentKey.FLAG", unSalList.size());
                        startActivity(intent);
                    }

                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    /**
     * Only the loading indicator is hidden; no list or flag state is reset on failure.
     */
    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }


    /**
     * The total covers every selected row, including off-sale and out-of-stock ones, and is shown
     * with two decimals, so 37.5 becomes "37.50". The select-all box is checked only when every
     * row is selected, which also holds for an empty cart, where 0 equals 0.
     */
    private void notifyView() {
        mAdapter.setList(mShopCars);
        //计算合计
        mTotal = 0;
        List<ShopCarIModel> models = getTotalSelectList();
        for (int i = 0; i < models.size(); i++) {
            double price = Double.valueOf(models.get(i).getGoods_info().getPrice());
            int cnt = Integer.valueOf(models.get(i).getBuyCount());
            mTotal += price * cnt;
        }
        ToolsUtils.setText(ac_product_cart_tv_sum, String.format("%.2f", mTotal));
        //全选状态
        if (mShopCars.size() == models.size()) {
            ac_product_cart_rb_all.setChecked(true);
        } else {
            ac_product_cart_rb_all.setChecked(false);
        }
    }

    /**
     * The adapter must exist before any load, because notifyView passes the rows to it. The KEY
     * extra defaults to true, which loads the cart from the server; false shows the AgainBuy list
     * from the DATA extra without fetching.
     */
    @Override
    protected void Init() {
        setLayTopTitle("购物车");
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopRightTv("编辑");

        mAdapter = new ShopCarAdapter(this);
        mAdapter.setAdpListener(this);
        lvShoppingSalesEvalute.setAdapter(mAdapter);

        boolean isShopCar = getIntent().getBooleanExtra("IntentKey.KEY", true);
        if (isShopCar) {
            getGoodsCartList();
        } else {
            AgainBuy agBuy = (AgainBuy) getIntent().getSerializableExtra("IntentKey.DATA");
            mShopCars.clear();
            mShopCars.addAll(agBuy.getList());
            notifyView();
        }
    }

    /**
     * Each press flips edit mode; leaving it posts quantity changes only when isPost was set,
     * including changes made outside edit mode.
     */
    @Override
    public void onClickRight() {
        super.onClickRight();
        isEdit = !isEdit;
        mAdapter.setEdit(isEdit);
        if (isEdit) {
            ToolsUtils.setText(ac_product_cart_tv_balance, "删除");
            setLayTopRightTv("完成");
        } else {
            ToolsUtils.setText(ac_product_cart_tv_balance, "结算");
            setLayTopRightTv("编辑");
            if (isPost) {
                isPost = false;
                postEdit();
            }
        }
    }

    /**
     * obj is the row's ShopCarIModel and type is one of the ShopCarAdapter event constants.
     */
    @Override
    public void onItemEvent(Object obj, int type, int position) {
        ShopCarIModel model = (ShopCarIModel) obj;

        //商品详情
        if (type == ShopCarAdapter.Detail) {
            // isOnSale "0" shows a toast; stock_status 1 opens LoginActivity with img_selected 0
            // and message_to 2; any other row opens the goods detail page with its goods ID.
            if (model.getGoods_info().getIsOnSale().equals("0")) {
                showToast("此商品已下架");
            } else if (model.getGoods_info().getStock_status() == 1) {
                Intent intent=new Intent();
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.setClass(mContext,LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ShopCarActivity.this, MallDetailsActivity.class);
                intent.putExtra("IntentKey.KEY", model.getGoodsId());
                startActivity(intent);
            }
        } else {
            // parseInt throws NumberFormatException if the stored count is not numeric.
            int num = Integer.parseInt(model.getBuyCount());
            //数量加一
            if (type == ShopCarAdapter.Add) {
                // Adding one also selects the row so the new quantity counts in the total.
                isPost = true;
                model.setBuyCount(String.valueOf(num + 1));
                model.setSelected(true);
                mShopCars.set(position, model);
                notifyView();
            //数量减一
            } else if (type == ShopCarAdapter.Sub) {
                isPost = true;
                // Quantities never drop below 1; at 1 the selection is left unchanged, otherwise
                // "3" becomes "2" and the row is selected.
                if (num <= 1) {
                    model.setBuyCount("1");
                    mShopCars.set(position, model);
                } else {
                    model.setSelected(true);
                    model.setBuyCount(String.valueOf(num - 1));
                    mShopCars.set(position, model);
                }
                notifyView();
            //切换选中状态
            } else if (type == ShopCarAdapter.Check) {
                model.setSelected(!model.isSelected());
                mShopCars.set(position, model);
                notifyView();
            }
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * The checkbox has already changed state when its click arrives, so its new state is copied to
     * every row.
     */
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ac_product_cart_rb_all:
                boolean isChecked = ac_product_cart_rb_all.isChecked();
                for (int i = 0; i < mShopCars.size(); i++) {
                    mShopCars.get(i).setSelected(isChecked);
                }
                notifyView();
                break;
            case R.id.ac_product_cart_tv_balance:
                // At least one row of any status must be selected; edit mode then deletes all
                // selected rows, otherwise it settles.
                if (getTotalSelectList().size() == 0) {
                    showToast("请选择商品");
                } else {
                    if (isEdit) { //提示删除
                        postDel(true);
                    } else {
                        postSubmit();
                    }
                }
                break;
        }
    }
}
