/*
 * Shows a paged grid of goods with four sort buttons and a full-screen filter popup for brand,
 * model and price range, and supports pull-down refresh and pull-up paging. All list loads go
 * through loadDatas, which sends the shared pageNo, sortType and filter strings. A sort tap, the
 * popup's confirm, a refresh or a resume resets pageNo to 1 so the reply replaces the list, while
 * a footer load raises pageNo so the reply is appended. Picking a brand in the popup fetches that
 * brand's models. loadBrand and loadMarque fill adapters that initPopuptWindow creates, so the
 * popup has to be built before their replies arrive.
 */
package com.bm.engine.dylan.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragment;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.sar.adapter.SarAdapter;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.engine.view.GrapeGridview;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.adapter.GoodsBrandAdapter;
import com.fenrobex.base.repair.goods.adapter.GoodsMarqueAdapter;
import com.fenrobex.base.repair.goods.bean.GoodsBrandModel;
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
 * The header and footer listeners let pull-down restart at page 1 and pull-up fetch the next page,
 * and both paths end in loadDatas.
 */
public class SarFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    GridView gvCommon;
    /**
     * The click attribute names the method that gets the tap: rlScreen goes to OnClick and the
     * four sort buttons go to OnSort.
     */
    @InjectView(click = "OnClick")
    RelativeLayout rlScreen;
    @InjectView(click = "OnSort")
    RadioButton rbSarAll;
    @InjectView(click = "OnSort")
    RadioButton rbSarSales;
    @InjectView(click = "OnSort")
    RadioButton rbSarPrice;
    @InjectView(click = "OnSort")
    RadioButton rbSarNew;
    @InjectView
    RadioGroup rGroup;
    SarAdapter mAdapter;
    /**
     * Backs the popup's brand grid. Each brand reply replaces this list, and its items carry the
     * selected flag that the brand listener sets.
     */
    List<GoodsBrandModel> mGoodsBrands = new ArrayList<>();
    /**
     * Backs the popup's model grid. An item's selected flag marks it for the comma-joined marque
     * filter that is built on confirm.
     */
    List<GoodsMarqueModel> mGoodsMarques = new ArrayList<>();
    GoodsMarqueAdapter mGoodsMarqueAdapter;
    GoodsBrandAdapter mGoodsBrandAdapter;
    private PopupWindow mPopupWindow;
    /**
     * The brand chosen in the popup, or null. The brand listener compares it by reference with the
     * tapped item.
     */
    private GoodsBrandModel selectBrand;
    /**
     * Sort codes sent as sortType with every list request; sort_All is the starting value.
     */
    private static final int sort_All = 1;
    private static final int sort_Sale = 2;
    private static final int sort_Price = 3;
    private static final int sort_New = 4;
    private int sortType = sort_All;
    private List<GoodsModel> mGoodsDatas = new ArrayList<GoodsModel>();
    /**
     * One-based page to request. It is reset to 1 by refresh, sort, confirm and resume, raised by
     * a footer load, and stepped back in netOnFinish when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Set when a reply brings fewer than 10 goods; onFooterLoad then stops instead of asking for
     * more.
     */
    private boolean isLastPage = false;
    /**
     * Filters sent with every list request, where an empty string means no filter. brandId,
     * marque, minPrice and maxPrice change only on the popup's confirm, and goodsName keeps its
     * empty value in this class.
     */
    private String brandId = "";
    private String goodsName = "";
    private String marque = "";
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Collapsed state of the brand and model grids; it is passed to each adapter's setHide and
     * flipped by the arrow images.
     */
    boolean isHideBrand = true;
    boolean isHideModel = true;
    /**
     * These views belong to the popup layout and are found in initPopuptWindow, not in the
     * fragment layout.
     */
    EditText etMin;
    EditText etMax;
    ImageView ivBrand;
    ImageView ivModel;

    @Override
    protected int InitLayer() {
        return R.layout.fg_sar;
    }

    @Override
    protected void Init() {
        setLayTopTitle(getString(R.string.txt_sar_title));
        mAdapter = new SarAdapter(getActivity());
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object _object, int _type, int _index) {
                GoodsModel goodsModel = (GoodsModel) _object;
                // Goods in stock open the detail screen with their id. Other goods lead to
                // customer chat, which needs a logged-in user first.
                if (goodsModel.isStock()){
                    Intent intent = new Intent(getActivity(), MallDetailsActivity.class);
                    intent.putExtra("IntentKey.KEY", goodsModel.getGoodsId());
                    startActivity(intent);
                }else{
                    if (!LocatData.Init().isLogin()) {
                        // With no login, the user goes to the login screen instead of chat.
                        JumpUtils.gotoActivity(getActivity(), LoginActivity.class, false, null, null);
                    }else{
                        //进入聊天
                        Intent intent = new Intent();
                        intent.putExtra("img_selected", 0);
                        intent.putExtra("message_to", 2);
                        intent.setClass(getContext(), com.easemob.helpdeskdemo.ui.LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        gvCommon.setAdapter(mAdapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        // The popup and its brand and model adapters are built once here. loadBrand, loadMarque
        // and the confirm button all use them.
        initPopuptWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume from the first page, with the current sort and filters, without
        // a loading dialog. It also refreshes the brand list.
        pageNo = 1;
        loadDatas(false);
        loadBrand();
    }

    @Override
    public void OnClick(View _view) {
        super.OnClick(_view);
        // Only rlScreen is handled here; other ids are left to the base class call above.
        switch (_view.getId()) {
            case R.id.rlScreen:
                showPopWindow(rlScreen);
                break;
        }
    }

    /**
     * Each sort button sets sortType and reloads page 1 with a loading dialog, and the filters
     * stay as they were. For example, rbSarPrice sends sortType 3 with pageNo 1.
     */
    public void OnSort(View _view) {
        switch (_view.getId()) {
            case R.id.rbSarAll:
                sortType = sort_All;
                break;
            case R.id.rbSarNew:
                sortType = sort_New;
                break;
            case R.id.rbSarPrice:
                sortType = sort_Price;
                break;
            case R.id.rbSarSales:
                sortType = sort_Sale;
                break;
        }
        pageNo = 1;
        loadDatas(true);
    }

    private void initPopuptWindow() {
        // 获取自定义布局文件pop_mall.xml的视图
        View _view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_mall, null);
        GrapeGridview gv_brand = (GrapeGridview) _view.findViewById(R.id.gv_brand);
        GrapeGridview gv_model = (GrapeGridview) _view.findViewById(R.id.gv_model);
        etMin = (EditText) _view.findViewById(R.id.etMin);
        etMax = (EditText) _view.findViewById(R.id.etMax);
        ivBrand = (ImageView) _view.findViewById(R.id.ivBrand);
        ivModel = (ImageView) _view.findViewById(R.id.ivModel);
        ivBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles only the collapsed state and its icon; the grid's data stays
                // the same.
                isHideBrand = !isHideBrand;
                mGoodsBrandAdapter.setHide(isHideBrand);
                if (isHideBrand) {
                    ivBrand.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    ivBrand.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        ivModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHideModel = !isHideModel;
                mGoodsMarqueAdapter.setHide(isHideModel);
                if (isHideModel) {
                    ivModel.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    ivModel.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        Button _btnConfirm = (Button) _view.findViewById(R.id.btn_confirm);
        // The popup is full-screen and focusable so the price fields can take typing, and color 0
        // gives it a transparent background drawable.
        mPopupWindow = new PopupWindow(_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        ColorDrawable _dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(_dw);
        mGoodsBrandAdapter = new GoodsBrandAdapter(getActivity());
        mGoodsBrandAdapter.setHide(isHideBrand);
        mGoodsMarqueAdapter = new GoodsMarqueAdapter(getActivity());
        mGoodsMarqueAdapter.setHide(isHideModel);
        mGoodsBrandAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object _object, int _type, int _index) {
                GoodsBrandModel goodsBrandModel = (GoodsBrandModel) _object;
                // Tapping the selected brand again clears the selection and empties the model
                // grid. Tapping another brand selects only that brand and fetches its models.
                if (selectBrand != null && goodsBrandModel == selectBrand) {
                    mGoodsBrands.get(_index).setSelected(false);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                    mGoodsMarqueAdapter.clear();
                    selectBrand = null;
                } else {
                    // Every brand is deselected first, so at most one brand stays selected.
                    for (int i = 0; i < mGoodsBrands.size(); i++) {
                        mGoodsBrands.get(i).setSelected(false);
                    }
                    mGoodsBrands.get(_index).setSelected(true);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                    selectBrand = goodsBrandModel;
                    loadMarque();
                }
            }
        });
        mGoodsMarqueAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object _object, int _type, int _index) {
                GoodsMarqueModel goodsMarqueModel = (GoodsMarqueModel) _object;
                // Each model toggles on its own, so several can be chosen at once.
                mGoodsMarques.get(_index).setSelected(!goodsMarqueModel.isSelected());
                mGoodsMarqueAdapter.setList(mGoodsMarques);
            }
        });
        gv_brand.setAdapter(mGoodsBrandAdapter);
        gv_model.setAdapter(mGoodsMarqueAdapter);
        _btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price bounds are taken as typed text and sent as strings; no numeric check
                // happens here.
                minPrice = ToolsUtils.getText(etMin);
                maxPrice = ToolsUtils.getText(etMax);
                if (selectBrand != null) {
                    brandId = selectBrand.getBrandId();
                } else {
                    brandId = "";
                }
                // Selected model names are joined with commas and no leading comma. Picking A and
                // C out of A, B, C gives "A,C", and picking none gives an empty string.
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < mGoodsMarques.size(); i++) {
                    if (mGoodsMarques.get(i).isSelected()) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(mGoodsMarques.get(i).getMarqueName());
                    }
                }
                marque = sb.toString();
                // A confirmed filter restarts at page 1, so the reply replaces the shown goods
                // instead of adding to them.
                pageNo = 1;
                loadDatas(true);
                mPopupWindow.dismiss();
            }
        });
    }

    private void loadMarque() {
        // With no brand selected there is no brand id to send, so nothing is requested.
        if (selectBrand == null) {
            return;
        }
        Http.with(getContext()).setObservable(Http.getApiService(ApiService.class).getModel("Goods", "GetModel", selectBrand.getBrandId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> json) {
                        // The "marque" list is turned back into JSON text and parsed into
                        // GoodsMarqueModel objects. The new list replaces mGoodsMarques, so
                        // earlier model selections are gone.
                        List marqueModels = JsonParse.getList(json, "marque");
                        mGoodsMarques = FJson.getObjects(JSON.toJSONString(marqueModels), GoodsMarqueModel.class);
                        mGoodsMarqueAdapter.setList(mGoodsMarques);
                    }
                });
    }

    private void loadBrand() {
        OkHttpParam param = new OkHttpParam();
        Http.with(getContext()).setObservable(Http.getApiService(ApiService.class).getBrand("Goods", "GetBrand"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> json) {
                        List brandModels = JsonParse.getList(json, "brand");
                        // The "brand" list is parsed the same way. Replacing mGoodsBrands drops
                        // the selected flags of the earlier list.
                        mGoodsBrands = FJson.getObjects(JSON.toJSONString(brandModels), GoodsBrandModel.class);
                        mGoodsBrandAdapter.setList(mGoodsBrands);
                    }
                });
    }

    /**
     * Requests page pageNo with the current sort and filters; _isProgress decides whether the
     * loading dialog shows.
     */
    private void loadDatas(boolean _isProgress) {
        OkHttpParam param = new OkHttpParam();
        param.add("pageNumber", pageNo);
        param.add("pageSize", 10);
        param.add("brandId", brandId);
        param.add("goodsName", goodsName);
        param.add("marque", marque);
        param.add("minPrice", minPrice);
        param.add("maxPrice", maxPrice);
        param.add("sortType", sortType);
        Http.with(getContext()).setShowLoadingDialog(_isProgress).setObservable(Http.getApiService(ApiService.class).getTQGoodsList("Goods", "GetTQGoodsList", pageNo, brandId, marque, minPrice, maxPrice, goodsName, sortType)).setDataListener(new HttpCallBack() {
            // This flag belongs to one request and stays false until its success runs; netOnFinish
            // reads it to tell a failure from a success.
            boolean loaded;

            @Override
            public void netOnFinish() {
                // Runs whether the request succeeds or not, so the pull indicators never stay
                // open. A later page that failed is handed back, so the next footer load asks for
                // it again.
                if (!loaded && pageNo > 1) pageNo--;
                stopRefresh();
            }

            @Override
            public void netOnSuccess(Map<String, Object> json) {
                loaded = true;
                // The goods for this page are read from the "goods_info" key.
                List<GoodsModel> goodsModels = JsonParse.getList(json, "goods_info", GoodsModel.class);
                // Fewer than 10 goods marks the last page. For example, 7 goods ends paging, while
                // exactly 10 allows one more footer load, which may come back empty.
                isLastPage = goodsModels.size() < 10;
                // Page 1 replaces the list with the new page and later pages append to it. For
                // example, two full pages give 20 goods in the grid.
                if (pageNo == 1) {
                    mGoodsDatas = goodsModels;
                } else {
                    mGoodsDatas.addAll(goodsModels);
                }
                mAdapter.setList(mGoodsDatas);
            }
        });
    }

    /**
     * 显示弹出窗
     */
    private void showPopWindow(View _parent) {
        // 以下拉方式显示popupwindow
        mPopupWindow.showAsDropDown(_parent, 0, 0);
    }

    /**
     * Handles replies that arrive through the base fragment, chosen by request code. Each branch
     * hides the loading indicator and, on success, replaces the brand, model or goods data.
     */
    @Override
    protected void onNetSuccess(int _nPostId, ResponseEntry _entry) {
        super.onNetSuccess(_nPostId, _entry);
        switch (_nPostId) {
            case Urls.getAppGoodsBrandList_Code:
                hideLoading();
                if (_entry.isSuccess()) {
                    mGoodsBrands = FJson.getObjects(_entry.getBody().toString(), GoodsBrandModel.class);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                }
                break;
            case Urls.getAppGoodsMarqueList_Code:
                hideLoading();
                if (_entry.isSuccess()) {
                    mGoodsMarques = FJson.getObjects(_entry.getBody().toString(), GoodsMarqueModel.class);
                    mGoodsMarqueAdapter.setList(mGoodsMarques);
                } else {
                    showToast(_entry.getMsg());
                }
                break;
            case Urls.getAppSpecialGoodsList_Code:
                hideLoading();
                stopRefresh();
                if (_entry.isSuccess()) {
                    // GoodsData carries its own first-page and last-page flags. A first page
                    // clears the list before the new goods are added.
                    GoodsData goodsData = FJson.getObject(_entry.getBody().toString(), GoodsData.class);
                    isLastPage = goodsData.isLastPage();
                    if (goodsData.isFirstPage()) {
                        mGoodsDatas.clear();
                    }
                    if (goodsData.getGoodsList() != null) {
                        mGoodsDatas.addAll(goodsData.getGoodsList());
                    } else {
                        // A page that comes back with no goods list steps pageNo back when it is
                        // above 1, so the next footer load asks for the same page again.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                    mAdapter.setList(mGoodsDatas);
                } else {
                    showToast(_entry.getMsg());
                    // An error on page 1 empties the grid rather than leaving older goods on
                    // screen; errors on later pages keep what is shown.
                    if (pageNo == 1) {
                        mGoodsDatas.clear();
                        mAdapter.setList(mGoodsDatas);
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call request, Exception _exception) {
        super.onNetFailure(request, _exception);
        hideLoading();
        stopRefresh();
        // A failed request on page 1 empties the grid; a failure on a later page keeps the pages
        // already loaded.
        if (pageNo == 1) {
            mGoodsDatas.clear();
            mAdapter.setList(mGoodsDatas);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView _view) {
        // On the last page the footer indicator closes at once and a toast tells the user; pageNo
        // does not change.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
            return;
        }
        // pageNo is raised before the request; netOnFinish lowers it again if the request does not
        // succeed.
        pageNo++;
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView _view) {
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Both indicators are closed, since the callers do not track whether a pull-down or a pull-up
     * started the request.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
