/*
 * Shows the member's wallet balance in a header above a paged list of balance records fetched page
 * by page. Init sets up the title bar, adds the header, attaches the adapter and pull listeners,
 * then requests page 1 with a loading dialog. Pulling down resets pageNo to 1 and reloads; pulling
 * up advances pageNo unless isLastPage is set. The loadDatas callback replaces mDatas on page 1
 * and appends on later pages, so pageNo, isLastPage and mDatas are shared state between callbacks
 * and pull handlers. onNetSuccess handles responses tagged with a balance-info code using the
 * server's own first and last page flags.
 */
package com.bm.engine.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.adapter.BalanceAdapter;
import com.bm.engine.ui.mine.model.BalanceData;
import com.bm.engine.ui.mine.model.BalanceModel;
import com.bm.engine.ui.mine.model.TempBalance;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 钱包
 */
@InjectLayer(R.layout.ac_user_listview)
public class UserWalletActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    ListView lvCommon;

    BalanceAdapter mAdapter;
    /**
     * Lives in the header inflated by initHeadView, so it is null until Init has run.
     */
    TextView tvWallet;

    /**
     * On page 1 loadDatas swaps in the parsed list rather than clearing this one, so later appends
     * go to that new list.
     */
    private List<BalanceModel> mDatas = new ArrayList<>();
    /**
     * One-based page to request; onFooterLoad raises it before the request and failure handling
     * lowers it again.
     */
    private int pageNo = 1;
    /**
     * Starts false, so the first footer pull requests page 2.
     */
    private boolean isLastPage;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_mine_wallet));
        setLayTopRightTv("说明");
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        initHeadView();
        //adapter
        mAdapter = new BalanceAdapter(this);
        lvCommon.setAdapter(mAdapter);

        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);

        // Only the first load shows the dialog; pulls pass false because the pull indicator
        // already shows progress.
        loadDatas(true);
    }

    private void initHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.ac_user_wallet, null);
        tvWallet = (TextView) view.findViewById(R.id.tvWallet);
        // The header takes ListView position 0, so ListView positions run one ahead of mDatas
        // indices.
        lvCommon.addHeaderView(view);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        JumpUtils.singlePage(this, getResources().getString(R.string.txt_wallet_problem), "CJWT");
    }

    /**
     * 加载数据
     *
     * @param isShowProcess 是否显示加载框
     */
    private void loadDatas(boolean isShowProcess) {

        // A new callback object is built per call, so its loaded flag starts false for each
        // request.
        Http.with(mContext)
                .setShowLoadingDialog(isShowProcess)
                .setObservable(Http.getApiService(ApiService.class)
                        .getMyBalanceList("Cas", "GetMyBalanceList", LocatData.Init().getMemberId(), pageNo))
                .setDataListener(new HttpCallBack() {
                    boolean loaded;

                    @Override
                    public void netOnSuccess(Map<String, Object> response) {
                        // The balance is refreshed on every page, not only page 1.
                        ToolsUtils.setText(tvWallet, JsonParse.getString(response, "balance"));
                        // Round-tripping through a JSON string turns the generic maps into
                        // BalanceModel objects.
                        List<BalanceModel> list = JSON.parseArray(JSON.toJSONString(JsonParse.getList(response, "list")), BalanceModel.class);
                        loaded = true;
                        // Fewer than 10 rows marks the end: page 3 with 7 rows sets isLastPage, so
                        // the next footer pull shows a toast instead of requesting page 4; exactly
                        // 10 rows leaves it false and the next page may come back empty.
                        isLastPage = list.size() < 10;
                        if (pageNo == 1) {
                            mDatas = list;
                        } else {
                            mDatas.addAll(list);
                        }
                        mAdapter.setList(mDatas);
                    }

                    @Override
                    public void netOnFinish() {
                        // Ends both pull indicators once the request finishes. A later page that
                        // failed is handed back, so the next footer load asks for it again.
                        stopRefresh();
                        if (!loaded && pageNo > 1) {
                            pageNo--;
                        }
                    }
                });


    }

    /**
     * Only the balance-info request code is handled here; other codes go to the superclass alone.
     */
    @Override
    protected void onNetSuccess(int requestType, ResponseEntry result) {
        super.onNetSuccess(requestType, result);
        switch (requestType) {
            case Urls.getMemberBalanceInfor_Code:
                hideLoading();
                stopRefresh();
                if (result.isSuccess()) {
                    TempBalance data = FJson.getObject(result.getBody().toString(), TempBalance.class);
                    BalanceData info = data.getBalanceList();
                    // Here paging follows the server's flags instead of the row count.
                    isLastPage = info.isLastPage();
                    if (info.isFirstPage()) {
                        mDatas.clear();
                    }
                    if (info.getList() != null) {
                        mDatas.addAll(info.getList());
                    } else {
                        // A later page with no list rolls pageNo back so the same page is asked
                        // for again.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                    ToolsUtils.setText(tvWallet, "" + data.getBalance());
                    mAdapter.setList(mDatas);
                } else {
                    showToast(result.getMsg());
                    // A failed first page empties the list so no stale records remain; later pages
                    // keep what is already shown.
                    if (pageNo == 1) {
                        mDatas.clear();
                        mAdapter.setList(mDatas);
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        // Same rule on network failure: only a failed first page clears the list.
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
        } else {
            // Raised before the request; netOnFinish lowers it again if the page fails to load.
            pageNo++;
            loadDatas(false);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to 1 makes netOnSuccess replace mDatas instead of appending.
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Both indicators are ended because callers do not track which pull started the request.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
