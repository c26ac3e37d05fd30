/*
 * Shows the signed-in member's delivery addresses in a list so one can be picked for an order. The
 * id of the address chosen earlier arrives in the launching intent and is passed to the adapter to
 * mark that row. The list is fetched again on every resume. Two handlers can fill it: the callback
 * in loadDatas, or onNetSuccess when the base class reports the delivery-address action. Tapping a
 * row returns that AddressModel as the activity result and closes the screen; the right title
 * button opens address management.
 */
package com.bm.engine.ui.mall;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.buy.ShopConfrimOrderActivity;
import com.bm.engine.dylan.my.address.MyAddressListActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.adapter.AddManageAdapter;
import com.bm.engine.ui.mine.model.AddressModel;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述:选择地址列表
 */
@InjectLayer(R.layout.activity_chooseaddress)
public class ChooseAddressActivity extends BaseFragmentActivity {
    @InjectView
    ListView lv_mangeraddress;
    private AddManageAdapter adapter;
    /**
     * Replaced wholesale by each successful load and handed straight to the adapter.
     */
    List<AddressModel> mDatas;
    //选择过地址后存储的地区ID
    private String _ID;


    /**
     * 请求地址列表数据
     */
    public void loadDatas() {
        OkHttpParam param = new OkHttpParam();
        param.add("memberId", LocatData.Init().getMemberId());

        // The member id is passed directly as a request argument, read from LocatData at call
        // time.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .userAddressList("Member", "Member_an_UserAddressList", LocatData.Init().getMemberId(), 100, 1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // The "address_list" entry is turned back into a JSON string so FJson can
                        // map each element onto an AddressModel.
                        mDatas = FJson.getObjects(JSON.toJSONString(JsonParse.getList(result, "address_list")), AddressModel.class);
                        adapter.setList(mDatas);
                        // The check id is set after the list is replaced, so the mark is applied
                        // to the fresh rows.
                        adapter.setCheckID(_ID);
                    }
                });
    }

    @Override
    protected void onNetSuccess(int actionID, ResponseEntry entry) {
        super.onNetSuccess(actionID, entry);
        // Hides the loading indicator for every action id, not only the address request.
        hideLoading();
        if (actionID == Urls.getMemberDeliveryaddressList_Code) {
            if (entry.isSuccess()) {
                mDatas = FJson.getObjects(entry.getBody().toString(), AddressModel.class);
                adapter.setList(mDatas);
                adapter.setCheckID(_ID);

            } else {
                // On a failed response the server's message is shown and the current list is left
                // unchanged.
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because of this reload, edits made in MyAddressListActivity show up when the user comes
        // back to this screen.
        loadDatas();
    }

    @Override
    protected void Init() {
        // Null when the caller sent no extra; in that case the adapter receives a null check id.
        _ID = getIntent().getStringExtra("IntentKey.KEY");
        setLayTopTitle("选择收货地址");
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopRightTv("地址管理");
        adapter = new AddManageAdapter(this);
        adapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object o, int pos, int state) {
                // The pos and state arguments are ignored, so any item event selects the address
                // passed in o.
                AddressModel item = (AddressModel) o;
                Intent intent = new Intent(ChooseAddressActivity.this, ShopConfrimOrderActivity.class);
                // putExtra only accepts this object if AddressModel is Serializable or Parcelable.
                intent.putExtra("IntentKey.DATA", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lv_mangeraddress.setAdapter(adapter);

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        startActivity(new Intent(this, MyAddressListActivity.class));
    }
}
