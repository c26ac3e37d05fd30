/*
 * Goods picker screen that loads goods page by page and returns the ones the user checks. Each
 * request carries the category, search text, brand, model, price range and sort order. The goods
 * appear in a grid or a list, and both share one data list; on confirm the checked goods go back
 * to the caller as a parcelable list under "checkeds". initData reads the intent, wires both
 * pull-to-refresh views to the same handlers, builds the filter popup, and starts the first goods
 * and brand loads. In the popup, choosing a brand loads that brand's models, and the confirm
 * button copies the filters into the fields that loadDatas reads, then restarts at page 1.
 */
package com.fenrobex.base.repair.goods;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.base.view.MyGridView;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.repair.goods.adapter.GoodsBrandAdapter;
import com.fenrobex.base.repair.goods.adapter.GoodsMarqueAdapter;
import com.fenrobex.base.repair.goods.adapter.MallChooseAdapter;
import com.fenrobex.base.repair.goods.adapter.MallListAdapter;
import com.fenrobex.base.repair.goods.bean.GoodsBrandModel;
import com.fenrobex.base.repair.goods.bean.GoodsCategoryModel;
import com.fenrobex.base.repair.goods.bean.GoodsMarqueModel;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.utils.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGoodsListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private ImageView iv_back;
    private RelativeLayout flSearch;
    private TextView tvSearch;
    private RelativeLayout rel_search;
    private ImageView iv_fenlei;
    private RelativeLayout rlScreen;
    private View vLine;
    private RadioGroup rGroup;
    private RadioButton rbSarAll;
    private RadioButton rbSarSales;
    private RadioButton rbSarPrice;
    private RadioButton rbSarNew;
    private AbPullToRefreshView gvAbPull;
    private GridView gvCommon;
    private AbPullToRefreshView lvAbPull;
    private ListView lv_list;
    private Button bt_ok;
    /**
     * After each load both adapters get the same mGoodsDatas list; bt_ok reads checked state only
     * through the grid adapter.
     */
    MallChooseAdapter grideAdapter;
    MallListAdapter listAdapter;

    /**
     * Two empty maps backing a temporary grid adapter in initData; later in the same method
     * gvCommon's adapter is replaced by grideAdapter.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();//拿到的列表集合

    /**
     * Starts true to match the grid shown first; tapping iv_fenlei flips it together with which
     * pull view is visible.
     */
    boolean isGrid = true;//当前以网格展现

    /**
     * Overwritten in initData from the "IntentKey.KEEY" extra; a value of "1" shows the search
     * entry even when search text was passed.
     */
    String serchstrtype = "0";

    private PopupWindow mPopupWindow;
    EditText etMin;
    EditText etMax;
    ImageView ivBrand;
    ImageView ivModel;


    List<GoodsBrandModel> mGoodsBrands = new ArrayList<>();
    List<GoodsMarqueModel> mGoodsMarques = new ArrayList<>();
    GoodsBrandAdapter mGoodsBrandAdapter;
    GoodsMarqueAdapter mGoodsMarqueAdapter;

    /**
     * Sort codes sent as the last argument of getGoodsList; the four radio buttons set sortType to
     * one of them.
     */
    private static final int sort_All = 1;
    private static final int sort_Sale = 2;
    private static final int sort_Price = 3;
    private static final int sort_New = 4;
    private int sortType = sort_All;

    private List<GoodsModel> mGoodsDatas = new ArrayList<>();
    /**
     * One-based page number. It is reset to 1 by each sort change, filter confirm and header
     * refresh, and raised by a footer load.
     */
    private int pageNo = 1;
    /**
     * Set after each successful load; while true, footer loads send no request.
     */
    private boolean isLastPage = false;
    /**
     * Filter values sent to getGoodsList. They start empty and are changed only by the popup's
     * confirm button.
     */
    private String brandId = "";
    private String marque = "";
    private String minPrice = "";
    private String maxPrice = "";

    /**
     * Search text from the "IntentKey.KEY" extra; an empty string is sent when it is null.
     */
    String mSearchStr;//搜索条件
    /**
     * Category from the "IntentKey.DATA" extra; its id is sent, or an empty string when the extra
     * is missing.
     */
    GoodsCategoryModel categoryModel;//商品分类

    @Override
    public void initTitleBar() {
        setTitleBarVisiable(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_mall_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        flSearch = (RelativeLayout) findViewById(R.id.flSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        rel_search = (RelativeLayout) findViewById(R.id.rel_search);
        iv_fenlei = (ImageView) findViewById(R.id.iv_fenlei);
        rlScreen = (RelativeLayout) findViewById(R.id.rlScreen);
        vLine = (View) findViewById(R.id.vLine);
        rGroup = (RadioGroup) findViewById(R.id.rGroup);
        rbSarAll = (RadioButton) findViewById(R.id.rbSarAll);
        rbSarSales = (RadioButton) findViewById(R.id.rbSarSales);
        rbSarPrice = (RadioButton) findViewById(R.id.rbSarPrice);
        rbSarNew = (RadioButton) findViewById(R.id.rbSarNew);
        gvAbPull = (AbPullToRefreshView) findViewById(R.id.gvAbPull); //网格
        gvCommon = (GridView) findViewById(R.id.gvCommon);
        lvAbPull = (AbPullToRefreshView) findViewById(R.id.lvAbPull); //列表
        lv_list = (ListView) findViewById(R.id.lv_list);
        bt_ok = (Button) findViewById(R.id.bt_ok);
    }

    @Override
    public void initData() {
        for (int i = 0; i < 2; i++) {
            dataList.add(new HashMap<String, Object>());
        }
        gvCommon.setAdapter(new CommonAdapter<Map<String, Object>>(mContext,
                R.layout.item_for_malllist_gridview, dataList) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> o) {

            }
        });

        categoryModel =(GoodsCategoryModel) getIntent().getSerializableExtra("IntentKey.DATA");
        mSearchStr = getIntent().getStringExtra("IntentKey.KEY");
        // With no search text the tappable search entry is shown; with text, the read-only bar
        // shows that text. The "IntentKey.KEEY" check below can override this choice.
        if(TextUtils.isEmpty(mSearchStr)){
            rel_search.setVisibility(View.VISIBLE);
            flSearch.setVisibility(View.GONE);
        }else{
            rel_search.setVisibility(View.GONE);
            flSearch.setVisibility(View.VISIBLE);
            tvSearch.setText(mSearchStr);
        }
        serchstrtype = getIntent().getStringExtra("IntentKey.KEEY");
        // When this extra is present it decides the layout on its own: "1" shows the search entry,
        // and any other value shows the text bar even if mSearchStr is empty.
        if (!TextUtils.isEmpty(serchstrtype)) {
            if (serchstrtype.equals("1")) {
                rel_search.setVisibility(View.VISIBLE);
                flSearch.setVisibility(View.GONE);
            } else {
                rel_search.setVisibility(View.GONE);
                flSearch.setVisibility(View.VISIBLE);
                tvSearch.setText(mSearchStr);
            }
        }

        // Both pull views use the same handlers, so refreshing or loading from either one works on
        // the shared page state.
        gvAbPull.setOnHeaderRefreshListener(this);
        gvAbPull.setOnFooterLoadListener(this);
        lvAbPull.setOnHeaderRefreshListener(this);
        lvAbPull.setOnFooterLoadListener(this);

        grideAdapter = new MallChooseAdapter(this);
        grideAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int action, int flag) {

            }
        });
        // Replaces the placeholder adapter set at the top of this method.
        gvCommon.setAdapter(grideAdapter);

        listAdapter = new MallListAdapter(this);
        listAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int action, int flag) {

            }
        });
        lv_list.setAdapter(listAdapter);


        // The popup must be built before loadBrand, because the brand callback fills
        // mGoodsBrandAdapter, which initPopuptWindow creates.
        initPopuptWindow();
        // Only this first load shows the loading dialog; pull refresh and footer loads pass false.
        loadDatas(true);
        loadBrand();
    }

    @Override
    public void addListener() {
        iv_back.setOnClickListener(this);
        iv_fenlei.setOnClickListener(this);
        rel_search.setOnClickListener(this);
        flSearch.setOnClickListener(this);
        rlScreen.setOnClickListener(this);
        rbSarAll.setOnClickListener(this);
        rbSarSales.setOnClickListener(this);
        rbSarPrice.setOnClickListener(this);
        rbSarNew.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each sort button resets to page 1, so the results in the new order replace the shown
        // list instead of being appended to it.
        if (id == R.id.rbSarAll) {
            sortType = sort_All;
            pageNo = 1;
            loadDatas(true);
        } else if (id == R.id.rbSarSales) {
            sortType = sort_Sale;
            pageNo = 1;
            loadDatas(true);
        } else if (id == R.id.rbSarPrice) {
            sortType = sort_Price;
            pageNo = 1;
            loadDatas(true);
        } else if (id == R.id.rbSarNew) {
            sortType = sort_New;
            pageNo = 1;
            loadDatas(true);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_fenlei) {
            // Only visibility and the icon change; both views already hold the same data, so no
            // reload is needed.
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
        } else if (id == R.id.rel_search) {
            // This screen finishes, so leaving the search screen does not return here; the caller's
            // request for the checked goods goes on to the search and the list it opens.
            Intent searchIntent = new Intent(this, SearchActivityfour.class);
            searchIntent.putExtra("IntentKey.KEY", true);
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(searchIntent);
            finish();
        } else if (id == R.id.flSearch) {
            // 无操作
        } else if (id == R.id.rlScreen) {
            showPopWindow(rlScreen);
        } else if (id == R.id.bt_ok) {
            // Collects goods whose isChecked is true, in adapter order; with nothing checked,
            // RESULT_OK is still returned with an empty list.
            List<GoodsModel> datas =  grideAdapter.getList();
            ArrayList<GoodsModel> checkeds =new ArrayList<>();
            for(GoodsModel model :datas){
                if(model.isChecked()){
                    checkeds.add(model);
                }
            }
            Intent intent =new Intent();
            intent.putParcelableArrayListExtra("checkeds",checkeds);
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    /**
     * Sends every current filter with pageNo; the loading flag only controls the dialog. Page 1
     * replaces mGoodsDatas, later pages are appended, and both adapters then get the same list.
     */
    private void loadDatas(boolean loading) {
        Http.with(mContext).setShowLoadingDialog(loading)
                .setObservable(Http.getApiService(ApiService.class).getGoodsList("Goods", "GetGoodsList",
                        pageNo, categoryModel==null ? "":categoryModel.getCategoryId(), brandId, marque, minPrice, maxPrice, mSearchStr ==null?"": mSearchStr, sortType))
                .setDataListener(new HttpCallBack() {
                    // Per-request flag that stays false unless netOnSuccess runs for this request;
                    // netOnFinish reads it to decide whether to roll back pageNo.
                    boolean loaded;

                    @Override
                    public void netOnFinish() {
                        // A later page that failed is handed back, so the next footer load asks
                        // for it again.
                        if (!loaded && pageNo > 1) pageNo--;
                        // Ends the header and footer animations on both pull views whatever the
                        // outcome.
                        stopRefresh();
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        loaded = true;
                        // Goods come from the response's "goods_info" list and are turned into
                        // GoodsModel objects through a JSON round trip.
                        List<GoodsModel> datas = JSON.parseArray(JSON.toJSONString(JsonParse.getList(data, "goods_info")),
                                GoodsModel.class);
                        // A page of fewer than 10 goods is the last one.
                        isLastPage = datas.size() < 10;
                        // Example: page 1 returns 10 goods, so isLastPage is false. A footer load
                        // then fetches page 2 with 4 goods, the list grows to 14, and isLastPage
                        // becomes true.
                        if (pageNo == 1) {
                            // Page 1 keeps the parsed list object itself, so later pages are
                            // appended to that same object.
                            mGoodsDatas = datas;
                        } else {
                            mGoodsDatas.addAll(datas);
                        }
                        grideAdapter.setList(mGoodsDatas);
                        listAdapter.setList(mGoodsDatas);
                    }
                });
    }

    private void showPopWindow(View v) {
        // Shown below the filter bar; the popup is full-screen and focusable, so the back key
        // dismisses it.
        mPopupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Builds the filter popup once; its views and adapters are kept in fields that loadBrand,
     * loadMarque and the confirm button use later.
     */
    private void initPopuptWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_mall, null);
        MyGridView gv_brand = (MyGridView) contentView.findViewById(R.id.gv_brand);
        MyGridView gv_model = (MyGridView) contentView.findViewById(R.id.gv_model);
        etMin = (EditText) contentView.findViewById(R.id.etMin);
        etMax = (EditText) contentView.findViewById(R.id.etMax);
        ivBrand = (ImageView) contentView.findViewById(R.id.ivBrand);
        ivModel = (ImageView) contentView.findViewById(R.id.ivModel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);

        ivBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, passes it to the adapter's setHide, and shows the down
                // arrow while the flag is true.
                isHideBrand = !isHideBrand;
                mGoodsBrandAdapter.setHide(isHideBrand);
                if (isHideBrand)
                    ivBrand.setImageResource(R.drawable.ic_arrow_down);
                else
                    ivBrand.setImageResource(R.drawable.ic_arrow_up);
            }
        });
        ivModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHideModel = !isHideModel;
                mGoodsMarqueAdapter.setHide(isHideModel);
                if (isHideModel)
                    ivModel.setImageResource(R.drawable.ic_arrow_down);
                else
                    ivModel.setImageResource(R.drawable.ic_arrow_up);
            }
        });

        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside do not dismiss it; focusable lets the popup take the back key and
        // keyboard input for the price fields.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        mPopupWindow.setBackgroundDrawable(dw);
        mGoodsBrandAdapter = new GoodsBrandAdapter(this);
        // Both grids begin with the hide flags' initial value of true.
        mGoodsBrandAdapter.setHide(isHideBrand);
        mGoodsMarqueAdapter = new GoodsMarqueAdapter(this);
        mGoodsMarqueAdapter.setHide(isHideModel);

        mGoodsBrandAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int action, int flag) {
                // flag is the tapped position. Tapping the selected brand again deselects it and
                // clears the models; tapping another brand makes it the only selected one and
                // loads its models.
                GoodsBrandModel model = (GoodsBrandModel) data;
                if (selectBrand != null && model == selectBrand) {
                    mGoodsBrands.get(flag).setSelected(false);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                    mGoodsMarqueAdapter.clear();
                    selectBrand = null;
                } else {
                    for (int i = 0; i < mGoodsBrands.size(); i++) {
                        mGoodsBrands.get(i).setSelected(false);
                    }
                    mGoodsBrands.get(flag).setSelected(true);
                    mGoodsBrandAdapter.setList(mGoodsBrands);
                    selectBrand = model;
                    loadMarque();
                }
            }
        });

        mGoodsMarqueAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int action, int flag) {
                GoodsMarqueModel model = (GoodsMarqueModel) data;
                // Models toggle independently, so several can be selected at once.
                mGoodsMarques.get(flag).setSelected(!model.isSelected());
                mGoodsMarqueAdapter.setList(mGoodsMarques);
            }
        });
        gv_brand.setAdapter(mGoodsBrandAdapter);
        gv_model.setAdapter(mGoodsMarqueAdapter);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as typed, so an empty field sends an empty string.
                minPrice = etMin.getText().toString().trim();
                maxPrice = etMax.getText().toString().trim();
                if (selectBrand != null) {
                    brandId = selectBrand.getBrandId();
                } else {
                    brandId = "";
                }
                // Selected model names are joined with commas. Example: with models A, B and C,
                // selecting A and C gives "A,C".
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < mGoodsMarques.size(); i++) {
                    if (mGoodsMarques.get(i).isSelected()) {
                        sb.append(mGoodsMarques.get(i).getMarqueName());
                        if (i < mGoodsMarques.size() - 1)
                            sb.append(",");
                    }
                }
                marque = sb.toString();
                // A confirmed filter restarts at page 1, so its results replace the shown list.
                pageNo = 1;
                loadDatas(true);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Currently selected brand, or null; only the brand grid listener sets or clears it.
     */
    private GoodsBrandModel selectBrand;

    private void loadMarque() {
        // Without a selected brand there is nothing to fetch.
        if (selectBrand == null) return;
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getModel("Goods",
                "GetModel", selectBrand.getBrandId())).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                // Each response replaces mGoodsMarques, so models selected for the previous brand
                // are dropped and not sent on confirm.
                mGoodsMarques = JSON.parseArray(JSON.toJSONString(JsonParse.getList(data, "marque")),
                        GoodsMarqueModel.class);
                mGoodsMarqueAdapter.setList(mGoodsMarques);
            }
        });
    }

    /**
     * Field initializers run at construction, so both flags are already true when initPopuptWindow
     * reads them.
     */
    boolean isHideBrand = true;
    boolean isHideModel = true;

    private void loadBrand() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getBrand(
                "Goods", "GetBrand")).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                // Replaces the whole brand list with the response's "brand" field; selection flags
                // on the old objects are not carried over.
                mGoodsBrands = JSON.parseArray(JSON.toJSONString(JsonParse.getList(data, "brand")),
                        GoodsBrandModel.class);
                mGoodsBrandAdapter.setList(mGoodsBrands);
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // On the last page no request is sent, so the footer animations are stopped here instead
        // of in stopRefresh.
        if (isLastPage) {
            gvAbPull.onFooterLoadFinish();
            lvAbPull.onFooterLoadFinish();
            showToast("没有了");
        } else {
            // pageNo is raised before the request is sent; netOnFinish lowers it again if no
            // success arrives.
            pageNo++;
            loadDatas(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Header refresh reloads page 1 without the dialog and replaces the list.
        pageNo = 1;
        loadDatas(false);
    }

    private void stopRefresh() {
        // Both views are stopped because they share the same listeners, so either may have started
        // the animation.
        gvAbPull.onHeaderRefreshFinish();
        lvAbPull.onHeaderRefreshFinish();
        gvAbPull.onFooterLoadFinish();
        lvAbPull.onFooterLoadFinish();
    }

}
