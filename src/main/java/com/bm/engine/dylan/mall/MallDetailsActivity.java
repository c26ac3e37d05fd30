/*
 * Shows the details of one shop item. The item id comes from the launching intent, and each
 * onResume fetches the details again. The success callback stores the model in mData and calls
 * notifyView, which fills the texts, rating, web description, horizontal recommendation strip and
 * image banner. OnClick routes taps to share, cart, customer service, favourite toggle and a
 * bottom sheet, where the quantity on a NumberButton goes to addCar or goBuy. Cart, buy,
 * favourite, cart-screen and service actions need a login and otherwise open LoginActivity.
 * Results of requests posted through the base class come back in onNetSuccess, keyed by request
 * code.
 */
package com.bm.engine.dylan.mall;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.comm.Urls;
import com.bm.engine.dylan.buy.CommoneActivity;
import com.bm.engine.dylan.buy.ShopCarActivity;
import com.bm.engine.dylan.buy.ShopConfrimOrderActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.ImagesScanActivity;
import com.bm.engine.ui.mall.adapter.AdvertAdapter;
import com.bm.engine.ui.mall.adapter.DialogShoppingAdapter;
import com.bm.engine.ui.mall.adapter.MallComonAdapter;
import com.bm.engine.ui.mall.adapter.RecomAdapter;
import com.bm.engine.ui.mall.bean.GoodsDetailModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.utils.SharedSdkTools;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.BannerGallery;
import com.bm.engine.view.VerScollListView;
import com.bm.fenrobex.R;
import com.bumptech.glide.Glide;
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

//商城内的商品详情界面
@InjectLayer(value = R.layout.activity_malldetails)
public class MallDetailsActivity extends BaseFragmentActivity {

    /**
     * The click value names OnClick as the handler, and its switch on the view id handles each
     * view marked this way; the other injected views are only looked up from the layout.
     */
    @InjectView(click = "OnClick")
    RelativeLayout rel_chanshu;
    @InjectView(click = "OnClick")
    ImageView iv_share;
    @InjectView(click = "OnClick")
    LinearLayout rel_shopcar;
    @InjectView(click = "OnClick")
    ImageView iv_back;
    @InjectView(click = "OnClick")
    RelativeLayout rel_more_common;
    @InjectView
    ScrollView sv_view;
    @InjectView(click = "OnClick")
    TextView tv_add_shopcar;
    @InjectView
    RelativeLayout rel_top;
    @InjectView
    TextView tv_old_price;
    /**
     * Image banner for the item; notifyView gives it a new AdvertAdapter and a selection listener
     * whenever the loaded model has an image list.
     */
    @InjectView
    BannerGallery ivCycle;
    /**
     * Shows the banner position as "n/len", where n is the selected position plus one.
     */
    @InjectView
    TextView ivCyclePos;
    @InjectView
    TextView tvName;
    @InjectView
    TextView tvTitle;
    @InjectView
    TextView tvFreight;
    @InjectView
    TextView tvPrice;
    /**
     * Gets the item's H5 description page through LoadWeb in notifyView.
     */
    @InjectView
    WebView web;
    @InjectView
    TextView tvGoodsComment;
    @InjectView
    TextView tvSellNumber;
    @InjectView
    RatingBar rating_1;
    /**
     * Lists the review entries through madapter; notifyView gives it an empty list when the model
     * has no comment object.
     */
    @InjectView
    VerScollListView ver_listview;
    /**
     * Recommended goods in one row; notifyView sets its width to fit every item, so hscrllR
     * scrolls it sideways.
     */
    @InjectView
    GridView gd_integra;
    @InjectView(click = "OnClick")
    LinearLayout rlService;
    /**
     * Shows the selected icon only when is_collection equals 1.
     */
    @InjectView
    ImageView ivCollect;
    @InjectView(click = "OnClick")
    LinearLayout rlCollect;
    @InjectView(click = "OnClick")
    TextView tvShoppingDetailsBuy;
    @InjectView
    LinearLayout llComm;
    /**
     * Divider above the recommendation strip; hidden together with hscrllR when the list is empty.
     */
    @InjectView
    View linehscrllR;
    @InjectView
    HorizontalScrollView hscrllR;
    /**
     * Built again on each notifyView that has images, so the banner always uses the latest list.
     */
    AdvertAdapter advertAdapter;
    RecomAdapter recomAdapter;
    MallComonAdapter madapter;

    @Override
    protected void Init() {
        // The same extra name is used when a recommended item opens another copy of this screen;
        // if the extra is absent, getStringExtra gives null in place of the empty default.
        _ID = getIntent().getStringExtra("IntentKey.KEY");

        // mList keeps this one drawable-scheme entry until notifyView clears it and copies the
        // loaded image URLs in.
        mList.add("drawable://2131165298");
        // Asks the scroll view to bring the top header into view, so the screen opens at the top.
        sv_view.requestChildFocus(rel_top, null);

        recomAdapter = new RecomAdapter(this);
        recomAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object entity, int type, int position) {
                // The grid adapter hands back its row object, so the cast expects a GoodsListBean;
                // any other type would throw ClassCastException.
                GoodsDetailModel.GoodsListBean bean = (GoodsDetailModel.GoodsListBean) entity;
                // Each tap stacks a new detail screen for the tapped item on top of this one.
                Intent intent = new Intent(MallDetailsActivity.this, MallDetailsActivity.class);
                intent.putExtra("IntentKey.KEY", bean.getGoodsId());
                startActivity(intent);
            }
        });
        // The grid has no columns yet; notifyView sets its width, column width and column count
        // once data arrives.
        gd_integra.setAdapter(recomAdapter);

        madapter = new MallComonAdapter(this);
        ver_listview.setAdapter(madapter);

        /*设置中划线*/
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from login, cart or order screens refreshes the
        // collection state, sales count and comments.
        loadDatas();
    }


    /*实体类信息*/
    private GoodsDetailModel mData;
    /**
     * Goods id sent with every request from this screen; replaced by the intent extra in Init.
     */
    String _ID = "";
    /**
     * Copied from the model in notifyView; stays null until the first load, and OnClick opens the
     * parameter dialog only when it is non-empty.
     */
    List<GoodsDetailModel.PropertyBean> propertyModels;


    /***
     * 商品详情获取
     ***/
    private void loadDatas() {
        OkHttpParam param = new OkHttpParam();
        param.add("memberId", LocatData.Init().getMemberId());
        param.add("goodsId", _ID);
        // The service call takes the module name, the action name, the member id and the goods id
        // as arguments; only a success listener is set, so on failure mData keeps its last value.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getGoodsInfo("Goods", "GetGoodsInfo", LocatData.Init().getMemberId(), _ID)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                // The response map is written back to a JSON string and parsed again to turn it
                // into the typed model.
                mData = FJson.getObject(JSON.toJSONString(data), GoodsDetailModel.class);
                notifyView();
            }
        });
    }

    /***
     * 加入购物车
     *
     * @param num
     */
    private void addCar(int num) {
        // Without a login nothing is sent and the login screen opens.
        if (LocatData.Init().isLogin()) {

            OkHttpParam param = new OkHttpParam();
            param.add("memberId", LocatData.Init().getMemberId());
            param.add("goodsId", _ID);
            // num is the quantity read from the sheet's NumberButton when its add button was
            // pressed.
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addCart("Goods", "AddCart", LocatData.Init().getMemberId(), _ID, num))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> data) {
                            showToast("产品已加入购物车");
                        }
                    });
        } else {
            JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
        }
    }

    /***
     * 立即购买
     ***/
    private void goBuy(int num) {
        if (LocatData.Init().isLogin()) {
            /*判断是否登录*/
            OkHttpParam param = new OkHttpParam();
            param.add("memberId", LocatData.Init().getMemberId());
            param.add("goodsId", _ID);

            // The total is the item price parsed as a double times the quantity, e.g. price
            // "12.50" with num 3 sends 37.5; a price that is not numeric throws
            // NumberFormatException before any request. mData is non-null here, since the only
            // caller, setDialogBuy, returns early when it is null.
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class).buy("Order", "Order_an_OrderGoodsConfirm", LocatData.Init().getMemberId(),
                    _ID, Double.parseDouble(mData.getPrice()) * num, num)).setDataListener(new HttpCallBack() {
                @Override
                public void netOnSuccess(Map<String, Object> data) {
                    try {
                        // The response becomes the order model for the confirm screen; a parsing
                        // or launch exception is caught and printed, and no screen opens.
                        ShopCarOrderModel mModel = JSON.parseObject(JSON.toJSONString(data), ShopCarOrderModel.class);
                        Intent intent = new Intent(mContext, ShopConfrimOrderActivity.class);
                        intent.putExtra("IntentKey.DATA", mModel);
                        intent.putExtra("IntentKey.KEY", false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
        }
    }


    /***
     * 商品收藏
     ***/
    private void isGoodsCollect() {
        // The answer flips the loaded flag, so nothing is sent before the details arrive.
        if (mData == null) {
            return;
        }
        if (LocatData.Init().isLogin()) {
            /*判断是否登录*/
            OkHttpParam param = new OkHttpParam();
            param.add("memberId", LocatData.Init().getMemberId());
            param.add("goodsId", _ID);

            Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addCollection("Goods", "AddCollection", LocatData.Init().getMemberId(), _ID))
                    .setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> data) {
                            try {
                                // The server answer is not read; the local flag toggles, so 1
                                // becomes 0 and any other value becomes 1, and the icon follows.
                                mData.setIs_collection(mData.getIs_collection() == 1 ? 0 : 1);
                                if (mData.getIs_collection() == 1) {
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
        } else {
            // Not logged in: no request is sent and the login screen opens.
            JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
        }
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);

        // Every result hides the loading indicator first, whatever its request code.
        hideLoading();

        switch (requestCode) {
            // A failed details load shows the server message and closes the screen, since there is
            // nothing to display.
            case Urls.getAppGoodsInfor_Code:
                if (entry.isSuccess()) {
                    mData = FJson.getObject(entry.getBody().toString(), GoodsDetailModel.class);
                    notifyView();
                } else {
                    showToast(entry.getMsg());
                    finish();
                }
                break;
            case Urls.isGoodsCollect_Code:
                if (entry.isSuccess()) {
                    try {
                        // The body must be plain integer text; anything else throws
                        // NumberFormatException and shows an error toast. The server value
                        // replaces the local flag, and mData must already be loaded.
                        int flag = Integer.valueOf(entry.getBody().toString());
                        mData.setIs_collection(flag);
                        if (mData.getIs_collection() == 1) {
                            ivCollect.setImageResource(R.drawable.ic_collection_selected);
                        } else {
                            ivCollect.setImageResource(R.drawable.ic_collection);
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
                    // Same hand-off as goBuy's callback, but parsed from the response body string.
                    ShopCarOrderModel mModel = FJson.getObject(entry.getBody().toString(), ShopCarOrderModel.class);
                    Intent intent = new Intent(this, ShopConfrimOrderActivity.class);
                    intent.putExtra("IntentKey.DATA", mModel);
                    intent.putExtra("IntentKey.KEY", false);
                    startActivity(intent);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            // Share results need no handling beyond hiding the loader above.
            case Urls.getGoodsShare_Code:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // Failed requests only hide the loader, so the screen keeps whatever it last showed.
        hideLoading();
    }


    /**
     * Redraws every part of the screen from mData; it does nothing while mData is null and can run
     * again after each reload.
     */
    private void notifyView() {
        if (mData != null) {
            propertyModels = mData.getProperty();
            if (mData.getIs_collection() == 1) {
                ivCollect.setImageResource(R.drawable.ic_collection_selected);
            } else {
                ivCollect.setImageResource(R.drawable.ic_collection);
            }
            if (mData != null) {
                ToolsUtils.setText(tvName, mData.getGoodsName());
                ToolsUtils.setText(tvTitle, mData.getGoodsTitle());
                // The price is prefixed with the yuan sign; the old price keeps the strike-through
                // flag set in Init.
                ToolsUtils.setText(tvPrice, "￥" + mData.getPrice());
                ToolsUtils.setText(tv_old_price, mData.getMarketPrice());
                ToolsUtils.setText(tvSellNumber, "已售：" + mData.getSellNumber());
            }

            GoodsDetailModel.CommentBean comment = mData.getComment();
            if (comment != null) {
                // The count arrives as a string and is parsed below; parseInt throws
                // NumberFormatException if it is not an integer, and a zero count hides the
                // comment block, as a missing comment object does.
                ToolsUtils.setText(tvGoodsComment, "商品评价(" + comment.getCount() + ")");
                rating_1.setRating(comment.getStarCount());

                if (Integer.parseInt(comment.getCount()) > 0) {
                    llComm.setVisibility(View.VISIBLE);
                } else {
                    llComm.setVisibility(View.GONE);
                }
            } else {
                llComm.setVisibility(View.GONE);
            }

            // LoadWeb is a base-class helper that gets the web view and the H5 URL.
            LoadWeb(web, mData.getH5_url());

            // A null goods list counts as zero items, which hides the strip further down.
            int nums = mData.getGoodsList() == null ? 0 : mData.getGoodsList().size();

            // Each card is half the screen width minus 80 pixels, e.g. a 1080-pixel screen gives
            // (1080 - 80) / 2 = 500.
            int imageWidth = (getWindowManager().getDefaultDisplay().getWidth() - 80) / 2;
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            // Width covers every card plus its 20-pixel gap, e.g. 3 items at 500 gives 3 * 520 =
            // 1560, wider than the screen, so the strip scrolls sideways.
            int gridViewWidth = nums * (imageWidth + 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            gd_integra.setLayoutParams(params); // 设置GridView宽度
            gd_integra.setColumnWidth(imageWidth); // 设置列宽
            gd_integra.setHorizontalSpacing(20); // 设置列间距
            gd_integra.setStretchMode(GridView.NO_STRETCH);
            // Setting the column count to the item count forces one row; with zero items the width
            // and column count are both 0.
            gd_integra.setNumColumns(nums); // 设置列数量=列表集合数
            recomAdapter.setList(mData.getGoodsList());

            // The strip and its divider are shown or hidden together, depending on whether any
            // recommended goods exist.
            if (nums <= 0) {
                linehscrllR.setVisibility(View.GONE);
                hscrllR.setVisibility(View.GONE);
            } else {
                hscrllR.setVisibility(View.VISIBLE);
                linehscrllR.setVisibility(View.VISIBLE);
            }

            // A new list is used, so the adapter gets an empty list rather than null when there is
            // no comment object.
            List<GoodsDetailModel.CommentBean.InfoBean> commentList = new ArrayList<>();
            if (mData.getComment() != null) {
                commentList.addAll(mData.getComment().getInfo());
            }
            madapter.setList(commentList);

            // Without an image list the banner and mList keep their previous content.
            if (mData.getImageUrl() != null) {
                advertAdapter = new AdvertAdapter(this);
                advertAdapter.setList(mData.getImageUrl());
                ivCycle.Start(advertAdapter);

                // len is a field so the banner listener reads the current count, e.g. position 0
                // of 4 images shows "1/4".
                len = mData.getImageUrl().size();
                mList.clear();
                // The URLs are copied into an ArrayList so the image viewer can receive them as a
                // Serializable extra.
                for (int i = 0; i < len; i++) {
                    mList.add(mData.getImageUrl().get(i));
                }

                ivCycle.setSelectedListener(new BannerGallery.BannerSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        ToolsUtils.setText(ivCyclePos, (position + 1) + "/" + len);
                    }
                });

                ivCycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(MallDetailsActivity.this, ImagesScanActivity.class);
                        intent.putExtra("pic_url_list", mList);
                        // The viewer opens at the tapped banner position.
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    int len;
    ArrayList<String> mList = new ArrayList<String>();

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            // Add-to-cart and buy both open the same sheet; its two buttons decide which request
            // is sent.
            case R.id.tv_add_shopcar:
                setDialogBuy();
                break;
            case R.id.iv_back: /*返回*/
                finish();
                break;
            case R.id.rel_chanshu:
                // The parameter dialog opens only when the loaded model has properties; before the
                // load, or with an empty list, a toast is shown.
                if (propertyModels != null && propertyModels.size() > 0) {
                    setDialogParameter();
                } else {
                    showToast("该商品暂无参数信息");
                }

                break;
            case R.id.rel_more_common:/*查看更多*/
                if (mData != null) {
                    Intent intent = new Intent(this, CommoneActivity.class);
                    // The whole loaded model goes to the comment screen under the DATA extra.
                    intent.putExtra("IntentKey.DATA", mData);
                    startActivity(intent);
                }
                break;
            case R.id.iv_share:/*分享*/
                if (mData != null) {
                    SharedSdkTools shared = new SharedSdkTools(this);
                    shared.setTitle(mData.getGoodsName());
                    shared.setText(mData.getGoodsTitle());
                    shared.setImageUrl(mData.getMainImageUrl());
                    // The title link, site link and share link all use the same goods share URL.
                    shared.setTitleUrl(Urls.getGoodsShareUrl(_ID));
                    shared.setSiteUrl(Urls.getGoodsShareUrl(_ID));
                    shared.setUrl(Urls.getGoodsShareUrl(_ID));
                    // After a successful share the screen posts a share record through the base
                    // class; its result reaches the getGoodsShare_Code case, which does nothing
                    // more.
                    shared.setSharedSdkOKListener(new SharedSdkTools.SharedSdkOKListener() {
                        @Override
                        public void sharedOk() {
                            OkHttpParam param = new OkHttpParam();
                            param.add("goodsId", _ID);
                            param.add("memberId", LocatData.Init().getMemberId());
                            _PostEntry("/wx/goods/getGoodsShare", param, Urls.getGoodsShare_Code);
                        }
                    });
                    shared.showShare();
                }
                break;
            case R.id.rel_shopcar: /*进入购物车*/
                // The cart screen needs a login; otherwise the login screen opens.
                if (LocatData.Init().isLogin()) {
                    startActivity(new Intent(this, ShopCarActivity.class));
                } else {
                    JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
                }
                break;
            case R.id.rlService:
                if (LocatData.Init().isLogin()) {
                    // Opens the help-desk login screen with two integer extras; a launch failure
                    // such as an undeclared activity is caught and printed.
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("img_selected", 0);
                        intent.putExtra("message_to", 2);
                        intent.setClass(mContext, com.easemob.helpdeskdemo.ui.LoginActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
                }
                break;
            case R.id.rlCollect:/*收藏*/
                // Sends the favourite toggle; the icon updates in that request's callback.
                isGoodsCollect();
                break;
            case R.id.tvShoppingDetailsBuy:/*立即购买*/
                setDialogBuy();
                break;
            default:
                break;
        }
    }


    /***
     * 立即购买 加入购物车
     ***/
    private void setDialogBuy() {
        // The sheet shows the loaded goods, so it does not open before the details arrive.
        if (mData == null) {
            return;
        }
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, so after this
        // pair both an outside tap and the back key dismiss it.
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_size, null);
        dialog.setContentView(view);

        View close = dialog.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        ImageView iv_logo = (ImageView) dialog.findViewById(R.id.iv_logo);//图片
        // Glide shows the default icon while loading and if loading fails; with no main image URL,
        // the layout's own image stays.
        if (mData != null && mData.getMainImageUrl() != null) {
            Glide.with(mContext).load(mData.getMainImageUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(iv_logo);
        }
        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);//商品名
        tv_name.setText(mData.getGoodsName());
        TextView tv_price = (TextView) dialog.findViewById(R.id.tv_price);//价格
        tv_price.setText("￥" + mData.getPrice());
        // The quantity is read when a button is pressed, not when the sheet opens.
        final NumberButton number_button = (NumberButton) dialog.findViewById(R.id.number_button);
        Button bt_add = (Button) dialog.findViewById(R.id.bt_add);//加入购物车
        Button bt_buy = (Button) dialog.findViewById(R.id.bt_buy);//立即购买
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes at once; the request goes on and reports through its own
                // callback.
                addCar(number_button.getNumber());
                dialog.dismiss();
            }
        });
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBuy(number_button.getNumber());
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Full screen width, bottom gravity and the slide animation make the dialog a bottom
        // sheet; setAttributes must run after lp is changed for the width to apply.
        lp.width =
                ToolsUtils.getScreenWidth(this);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /***
     * 商品详情参数弹出框
     ***/
    private void setDialogParameter() {
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_parameter, null);
        dialog.setContentView(view);
        ListView lv = (ListView) view.findViewById(R.id.lvDialog);

        ((Button) view.findViewById(R.id.btn_success)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The callers in OnClick make sure propertyModels is non-empty before this runs.
        DialogShoppingAdapter adapter = new DialogShoppingAdapter(this);
        adapter.setList(propertyModels);
        lv.setAdapter(adapter);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width =
                ToolsUtils.getScreenWidth(this);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Request code that comes back with the storage permission result.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    private void conversationWrapper() {
        // Asks for write-storage permission only when it is not already granted; otherwise it does
        // nothing.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

}
