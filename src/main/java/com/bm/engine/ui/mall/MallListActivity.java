/*
 * Shows a paged, filterable goods list in two interchangeable layouts, a grid and a list, which
 * share one data list and two pull-to-refresh containers. Init reads the category, search text and
 * optional brand from the intent, wires both adapters and the filter popup, then requests page 1
 * and the brand list. Sorting, header refresh and the popup's confirm button reset pageNo to 1 and
 * call loadDatas, while footer loads advance pageNo. Each loadDatas call sends the sort, brand,
 * model, price and search values held in fields. Tapping a goods item opens its details only when
 * it is in stock.
 */
package com.bm.engine.ui.mall;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.utils.StringUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.GrapeGridview;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.adapter.GoodsBrandAdapter;
import com.fenrobex.base.repair.goods.adapter.GoodsMarqueAdapter;
import com.fenrobex.base.repair.goods.adapter.MallGridAdapter;
import com.fenrobex.base.repair.goods.adapter.MallListAdapter;
import com.fenrobex.base.repair.goods.bean.GoodsBrandModel;
import com.fenrobex.base.repair.goods.bean.GoodsCategoryModel;
import com.fenrobex.base.repair.goods.bean.GoodsData;
import com.fenrobex.base.repair.goods.bean.GoodsMarqueModel;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.repair.goods.Urls;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商品分类列表
 */
@InjectLayer(R.layout.activity_mall_list)
public class MallListActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    /**
     * True while the grid container is the visible one; iv_fenlei flips it together with the two
     * containers' visibility.
     */
    boolean isGrid = true;

    @InjectView
    AbPullToRefreshView gvAbPull, lvAbPull;
    @InjectView
    GridView gvCommon;
    @InjectView
    ListView lv_list;
    @InjectView
    RadioGroup rGroup;
    /**
     * All four sort buttons are routed to OnSort, which maps the tapped id to a sortType value.
     */
    @InjectView(click = "OnSort")
    RadioButton rbSarAll, rbSarSales, rbSarPrice, rbSarNew;
    List<GoodsBrandModel> mGoodsBrands = new ArrayList<>();
    List<GoodsMarqueModel> mGoodsMarques = new ArrayList<>();

    GoodsBrandAdapter mGoodsBrandAdapter;
    GoodsMarqueAdapter mGoodsMarqueAdapter;
    private final static int sort_All = 1;    //排序 --全部
    private final static int sort_Sale = 2;    //销量
    private final static int sort_Price = 3;    //价格
    private final static int sort_New = 4;    //新品
    GoodsCategoryModel categoryModel;
    @InjectView(click = "OnClick")
    RelativeLayout rel_search, flSearch;
    String mSearchStr;
    @InjectView
    TextView tvSearch;
    @InjectView(click = "OnClick")
    ImageView iv_back, iv_fenlei;
    @InjectView(click = "OnClick")
    RelativeLayout rlScreen;
    @Override
    protected void Init() {
        // Both extras may be absent, giving null, which loadDatas turns into "" for the category
        // id and goods name it sends.
        categoryModel = (GoodsCategoryModel) getIntent().getSerializableExtra("IntentKey.DATA");
        mSearchStr = getIntent().getStringExtra("IntentKey.KEY");
        // brandId is only overwritten when the extra exists; otherwise it keeps its field
        // initializer.
        if(getIntent().hasExtra("brandId")){
            brandId = getIntent().getStringExtra("brandId");
        }
        // With no search text the plain search entry bar is shown; with text, the bar showing that
        // term is shown instead, and tapping it reopens search carrying the term.
        if (StringUtils.isEmpty(mSearchStr)) {
            rel_search.setVisibility(View.VISIBLE);
            flSearch.setVisibility(View.GONE);
        } else {
            rel_search.setVisibility(View.GONE);
            flSearch.setVisibility(View.VISIBLE);
            tvSearch.setText(mSearchStr);
        }
        // Both containers report to this activity, so refresh and paging behave the same whichever
        // layout is visible.
        gvAbPull.setOnHeaderRefreshListener(this);
        gvAbPull.setOnFooterLoadListener(this);
        lvAbPull.setOnHeaderRefreshListener(this);
        lvAbPull.setOnFooterLoadListener(this);
        gridAdapter = new MallGridAdapter(this);
        gridAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int id, int pos) {
                // An item that is not in stock never opens details: a guest is sent to
                // LoginActivity, and a logged-in user to the LoginActivity of another package with
                // two fixed extras.
                GoodsModel goodsModel = (GoodsModel) obj;
                if (!goodsModel.isStock()) {
                    if (!LocatData.Init().isLogin()) {
                        JumpUtils.gotoActivity(MallListActivity.this, LoginActivity.class, false, null, null);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("img_selected", 0);
                        intent.putExtra("message_to", 2);
                        intent.setClass(mContext, com.easemob.helpdeskdemo.ui.LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MallListActivity.this, MallDetailsActivity.class);
                    intent.putExtra("IntentKey.KEY", goodsModel.getGoodsId());
                    startActivity(intent);
                }
            }
        });
        gvCommon.setAdapter(gridAdapter);
        listAdapter = new MallListAdapter(this);
        // Same item handling as the grid adapter, so both layouts react alike to a tap.
        listAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int id, int pos) {
                GoodsModel goodsModel = (GoodsModel) obj;
                if (!goodsModel.isStock()) {
                    if (!LocatData.Init().isLogin()) {
                        JumpUtils.gotoActivity(MallListActivity.this, LoginActivity.class, false, null, null);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("img_selected", 0);
                        intent.putExtra("message_to", 2);
                        intent.setClass(mContext, com.easemob.helpdeskdemo.ui.LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MallListActivity.this, MallDetailsActivity.class);
                    intent.putExtra("IntentKey.KEY", goodsModel.getGoodsId());
                    startActivity(intent);
                }
            }
        });
        lv_list.setAdapter(listAdapter);
        // initPopupWindow must run before loadBrand, because it creates the brand and model
        // adapters that the brand callback and loadMarque write into.
        initPopupWindow();
        loadDatas(true);
        loadBrand();
    }

    MallGridAdapter gridAdapter;
    MallListAdapter listAdapter;

    private void loadDatas(boolean isLoading) {
        OkHttpParam param = new OkHttpParam();
        param.add("pageNumber", pageNo);
        param.add("pageSize", 10);
        param.add("brandId", brandId);
        param.add("goodsName", mSearchStr == null ? "" : mSearchStr);
        param.add("marque", marque);
        param.add("minPrice", minPrice);
        param.add("maxPrice", maxPrice);
        param.add("sortType", sortType);
        param.add("categoryId", categoryModel == null ? "" : categoryModel.getCategoryId());
        // isLoading is true for first open, sorting and filtering, and false for pull gestures,
        // which show their own indicator instead of a dialog.
        Http.with(mContext)
                .setShowLoadingDialog(isLoading)
                .setObservable(Http.getApiService(ApiService.class)
                        .getGoodsList("Goods", "GetGoodsList", pageNo, categoryModel == null ? "" : categoryModel.getCategoryId(), brandId, marque, minPrice, maxPrice, mSearchStr == null ? "" : mSearchStr, sortType))
                .setDataListener(new HttpCallBack() {
                    // Set only by netOnSuccess on this callback instance, so netOnFinish can tell
                    // whether this request produced a page.
                    boolean loaded;

                    @Override
                    public void netOnFinish() {
                        // This runs when the request finishes, so both views' refresh and load
                        // indicators stop whatever the result. A later page that failed is handed
                        // back, so the next footer load asks for it again.
                        stopRefresh();
                        if (!loaded && pageNo > 1) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        List<GoodsModel> list = FJson.getObjects(JSON.toJSONString(JsonParse.getList(data, "goods_info")), GoodsModel.class);
                        loaded = true;
                        // A page is treated as the last when it has fewer than 10 items: 7 items
                        // sets isLastPage, 10 items does not, so a final page of exactly 10 costs
                        // one more request.
                        isLastPage = list.size() < 10;
                        // Page 1 replaces the list, so a refresh or new filter drops earlier
                        // pages; later pages append. Both adapters receive the same list object.
                        if (pageNo == 1) {
                            mGoodsDatas = list;
                        } else {
                            mGoodsDatas.addAll(list);
                        }
                        gridAdapter.setList(mGoodsDatas);
                        listAdapter.setList(mGoodsDatas);
                    }
                });
    }

    private void loadMarque() {
        // Without a selected brand there is nothing to fetch models for.
        if (selectBrand == null) {
            return;
        }
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .getModel("Goods", "GetModel", selectBrand.getBrandId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        // The fetched model list replaces mGoodsMarques, so model selections made
                        // for a previous brand are discarded.
                        mGoodsMarques = FJson.getObjects(JSON.toJSONString(JsonParse.getList(data, "marque")), GoodsMarqueModel.class);
                        mGoodsMarqueAdapter.setList(mGoodsMarques);
                    }
                });
    }

    /**
     * Called once from Init; the brand list fills the popup's brand grid.
     */
    private void loadBrand() {
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .getBrand("Goods", "GetBrand"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        mGoodsBrands = FJson.getObjects(JSON.toJSONString(JsonParse.getList(data, "brand")), GoodsBrandModel.class);
                        // The brand this screen was opened with shows as the selected one, so the
                        // filter keeps it.
                        for (GoodsBrandModel brand : mGoodsBrands) {
                            // The selectBrand == null check makes only the first brand whose id
                            // equals brandId selected, so loadMarque runs at most once here.
                            if (selectBrand == null && brand.getBrandId().equals(brandId)) {
                                brand.setSelected(true);
                                selectBrand = brand;
                                loadMarque();
                            }
                        }
                        mGoodsBrandAdapter.setList(mGoodsBrands);
                    }
                });
    }

    /**
     * Handles results that the base class routes by request code. Brand and model results replace
     * the popup adapters' data; the goods result uses the server's own paging flags.
     */
    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry data) {
        super.onNetSuccess(requestCode, data);
        switch (requestCode) {
            case Urls.getAppGoodsBrandList_Code: {//商品品牌
                hideLoading();
                if (data.isSuccess()) {
                    mGoodsBrands = FJson.getObjects(data.getBody().toString(), GoodsBrandModel.class);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                }
                break;
            }
            case Urls.getAppGoodsMarqueList_Code: {//商品型号
                hideLoading();
                if (data.isSuccess()) {
                    mGoodsMarques = FJson.getObjects(data.getBody().toString(), GoodsMarqueModel.class);
                    mGoodsMarqueAdapter.setList(mGoodsMarques);
                } else {
                    showToast(data.getMsg());
                }
                break;
            }
            case Urls.getAppGoodsList_Code: {//商品列表
                hideLoading();
                stopRefresh();
                if (data.isSuccess()) {
                    GoodsData result = FJson.getObject(data.getBody().toString(), GoodsData.class);
                    isLastPage = result.isLastPage();
                    // When the server marks the result as the first page, the shared list is
                    // emptied before the new goods are appended.
                    if (result.isFirstPage()) {
                        mGoodsDatas.clear();
                    }
                    if (result.getGoodsList() != null) {
                        mGoodsDatas.addAll(result.getGoodsList());
                    } else {
                        // A later page with no goods list hands its page number back, so the next
                        // footer load asks for it again.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }

                    gridAdapter.setList(mGoodsDatas);
                    listAdapter.setList(mGoodsDatas);
                } else {
                    showToast(data.getMsg());
                    // An error on page 1 empties both views; an error on a later page leaves the
                    // items already shown.
                    if (pageNo == 1) {
                        mGoodsDatas.clear();
                        gridAdapter.setList(mGoodsDatas);
                        listAdapter.setList(mGoodsDatas);
                    }
                }
                break;
            }
        }
    }

    /**
     * Network failure stops every indicator and clears the views only for page 1; pageNo is not
     * handed back here.
     */
    @Override
    protected void onNetFailure(Call call, Exception error) {
        super.onNetFailure(call, error);
        hideLoading();
        stopRefresh();
        if (pageNo == 1) {
            mGoodsDatas.clear();
            gridAdapter.setList(mGoodsDatas);
            listAdapter.setList(mGoodsDatas);
        }
    }

    /**
     * The brand section starts with its hide flag set and a down arrow.
     */
    boolean isHideBrand = true;
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Only visibility and the icon change; both adapters already hold the same data, so no
            // reload is needed.
            case R.id.iv_fenlei:
                if (isGrid) {
                    isGrid = false;
                    iv_fenlei.setImageResource(R.drawable.ic_gride);
                    gvAbPull.setVisibility(View.GONE);
                    lvAbPull.setVisibility(View.VISIBLE);
                } else {
                    isGrid = true;
                    iv_fenlei.setImageResource(R.drawable.ic_classic);
                    gvAbPull.setVisibility(View.VISIBLE);
                    lvAbPull.setVisibility(View.GONE);
                }
                break;
            // Opens search without a term; flSearch below passes the current term under
            // "IntentKey.FLAG".
            case R.id.rel_search:
                Intent i = new Intent(this, SearchActivity.class);
                i.putExtra("IntentKey.KEY", true);
                startActivity(i);
                break;
            case R.id.flSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("IntentKey.KEY", true);
                intent.putExtra("IntentKey.FLAG", mSearchStr);
                startActivity(intent);
                break;
            case R.id.rlScreen:
                showPopWindow(rlScreen);
                break;
        }
    }

    /**
     * sortType is set from the tapped button's id. An id matching no case keeps the previous sort
     * but still reloads page 1.
     */
    public void OnSort(View v) {
        switch (v.getId()) {
            case R.id.rbSarAll:
                sortType = sort_All;
                break;
            case R.id.rbSarSales:
                sortType = sort_Sale;
                break;
            case R.id.rbSarPrice:
                sortType = sort_Price;
                break;
            case R.id.rbSarNew:
                sortType = sort_New;
                break;
        }
        // A new sort restarts paging so results are not appended to pages fetched under the old
        // order.
        pageNo = 1;
        loadDatas(true);
    }

    private PopupWindow mPopupWindow;
    private GoodsBrandModel selectBrand;

    private void showPopWindow(View parent) {
        // The popup opens directly below the given view with no offset.
        mPopupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * Kept as fields because the popup's click listeners read them after initPopupWindow returns.
     */
    EditText etMin,etMax;
    ImageView ivBrand,ivModel;
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_mall, null);
        GrapeGridview gv_brand = (GrapeGridview) contentView.findViewById(R.id.gv_brand);
        GrapeGridview gv_model = (GrapeGridview) contentView.findViewById(R.id.gv_model);
        etMin = (EditText)contentView.findViewById(R.id.etMin);
        etMax = (EditText)contentView.findViewById(R.id.etMax);
        ivBrand = (ImageView)contentView.findViewById(R.id.ivBrand);
        ivModel = (ImageView)contentView.findViewById(R.id.ivModel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        // Each tap flips the brand hide flag and passes it to the brand adapter; the arrow points
        // down while the flag is true.
        ivBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideBrand = !isHideBrand;
                mGoodsBrandAdapter.setHide(isHideBrand);
                if(isHideBrand){
                    ivBrand.setImageResource(R.drawable.ic_arrow_down);
                }else{
                    ivBrand.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        // Same toggle for the model section, using isHideModel.
        ivModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideModel = !isHideModel;
                mGoodsMarqueAdapter.setHide(isHideModel);
                if(isHideModel){
                    ivModel.setImageResource(R.drawable.ic_arrow_down);
                }else{
                    ivModel.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        // 创建一个PopuxWindow对象
        mPopupWindow = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        // 不允许外部触摸
        mPopupWindow.setOutsideTouchable(false);
        // 使其获取焦点
        mPopupWindow.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        // The adapters are created here and given their initial hide flags before any brand or
        // model data arrives.
        mGoodsBrandAdapter = new GoodsBrandAdapter(this);
        mGoodsBrandAdapter.setHide(isHideBrand);
        mGoodsMarqueAdapter = new GoodsMarqueAdapter(this);
        mGoodsMarqueAdapter.setHide(isHideModel);
        mGoodsBrandAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object t, int type, int position) {
                GoodsBrandModel item = (GoodsBrandModel) t;
                // Tapping the selected brand again, compared by reference, deselects it and clears
                // the models. The new brand choice only reaches brandId when confirm is pressed.
                if(selectBrand!=null&&item==selectBrand){
                    mGoodsBrands.get(position).setSelected(false);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                    mGoodsMarqueAdapter.clear();
                    selectBrand = null;
                }else{
                    // Otherwise selection is single: every brand flag is cleared, the tapped one
                    // is set, and its models are fetched.
                    for (int i = 0; i < mGoodsBrands.size(); i++) {
                        mGoodsBrands.get(i).setSelected(false);
                    }
                    mGoodsBrands.get(position).setSelected(true);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                    selectBrand = item;
                    loadMarque();
                }
            }
        });
        mGoodsMarqueAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object t, int type, int position) {
                GoodsMarqueModel item = (GoodsMarqueModel) t;
                // Models toggle independently, so several can be selected at once.
                mGoodsMarques.get(position).setSelected(!item.isSelected());
                mGoodsMarqueAdapter.setList(mGoodsMarques);
            }
        });
        gv_brand.setAdapter(mGoodsBrandAdapter);
        gv_model.setAdapter(mGoodsMarqueAdapter);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prices are taken as entered text and sent unchanged.
                minPrice = ToolsUtils.getText(etMin);
                maxPrice = ToolsUtils.getText(etMax);
                // With no brand selected, brandId is reset to "". A brandId passed in by the intent
                // is shown selected once the brands load, so it stays unless deselected.
                if(selectBrand!=null){
                    brandId = selectBrand.getBrandId();
                }else{
                    brandId = "";
                }
                StringBuffer sb = new StringBuffer("");
                // Selected model names are joined in list order: with positions 0 and 2 selected
                // and named "X" and "Z", marque becomes "X,Z"; with none selected it stays "".
                for (int i = 0; i < mGoodsMarques.size(); i++) {
                    if(mGoodsMarques.get(i).isSelected()){
                        //选中的型号之间以逗号分隔
                        if(sb.length()>0){
                            sb.append(",");
                        }
                        sb.append(mGoodsMarques.get(i).getMarqueName());
                    }
                }
                marque = sb.toString();
                // New filters restart from page 1; the popup is dismissed after the request has
                // been started.
                pageNo = 1;
                loadDatas(true);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * The model section starts hidden, matching its down arrow.
     */
    boolean isHideModel = true;
    /**
     * These values are sent with every goods request. The filter strings stay "" until the screen
     * popup's confirm button sets them (brandId may come with the intent).
     */
    private int sortType = sort_All;    //排序
    /**
     * Shared by both adapters; replaced on a first page and appended on later ones.
     */
    private List<GoodsModel> mGoodsDatas = new ArrayList<>();
    /**
     * One-based page number, raised by footer loads and handed back when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Updated by each successful goods response and read by onFooterLoad.
     */
    private boolean isLastPage = false;
    private String brandId = "";
    private String marque = "";
    private String minPrice = "";
    private String maxPrice = "";
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // isLastPage is set when a page comes back short. While it is true, no further page is
        // requested and both footers are stopped.
        if (isLastPage) {
            gvAbPull.onFooterLoadFinish();
            lvAbPull.onFooterLoadFinish();
            showToast("已经是最后一页了");
        } else {
            pageNo++;
            loadDatas(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A header refresh always starts from page 1 without a loading dialog.
        pageNo = 1;
        loadDatas(false);
    }

    private void stopRefresh() {
        // Finishes header and footer indicators on both containers, including the hidden one, so
        // neither stays spinning after a layout switch.
        gvAbPull.onHeaderRefreshFinish();
        lvAbPull.onHeaderRefreshFinish();
        gvAbPull.onFooterLoadFinish();
        lvAbPull.onFooterLoadFinish();
    }
}
