/*
 * Lists the member's saved delivery addresses, with a footer button for adding one, and carries
 * out set-default, delete and edit actions that the adapter reports. The list is reloaded on every
 * onResume, which covers the first display and every return from AddAddressActivity, and again
 * after each successful default or delete request. Requests go through Http.with with an
 * ApiService call keyed by the member id from LocatData. onNetSuccess handles responses that
 * arrive by request code through the base class, with branches for the same three operations.
 */
package com.bm.engine.dylan.my.address;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.adapter.MyAddressListAdapter;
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

@InjectLayer(R.layout.activity_myaddresslist)
public class MyAddressListActivity extends BaseFragmentActivity implements BaseAdapter.IAdpListener {

    @InjectView
    private ListView lvShoppingMyAddressList;
    private MyAddressListAdapter adapter;
    List<AddressModel> mDatas;
    View bootom_view;
    Button btn_add;

    /**
     * Fetches the address list and replaces the adapter's rows with the "address_list" entries
     * from the response.
     */
    public void loadDatas() {
        OkHttpParam param = new OkHttpParam();
        param.add("memberId", LocatData.Init().getMemberId());
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).userAddressList("Member", "Member_an_UserAddressList", LocatData.Init().getMemberId(), 100, 1)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> result) {
                // The list of generic maps is serialized back to JSON and parsed again, which
                // turns it into typed AddressModel objects.
                mDatas = FJson.getObjects(JSON.toJSONString(JsonParse.getList(result, "address_list")), AddressModel.class);
                adapter.setList(mDatas);
            }
        });
    }

    /**
     * Uses the same endpoint as postDefault with the action "delete"; on success it shows a toast
     * and reloads the whole list.
     */
    private void postDel(String addressId) {
        OkHttpParam param = new OkHttpParam();
        param.add("addressId", addressId);
        param.add("memberId", LocatData.Init().getMemberId());
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addressDefaultDelete("Member", "Member_an_AddressDefaultDelete", LocatData.Init().getMemberId(), addressId, "delete")).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> result) {
                showToast("删除地址成功");
                loadDatas();
            }
        });
    }


    /**
     * Sends action "default" for the address; the list is reloaded afterwards so every row shows
     * the new default flag from the server.
     */
    private void postDefault(String addressId) {
        OkHttpParam param = new OkHttpParam();
        param.add("addressId", addressId);
        param.add("memberId", LocatData.Init().getMemberId());
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addressDefaultDelete("Member", "Member_an_AddressDefaultDelete", LocatData.Init().getMemberId(), addressId, "default")).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> result) {
                showToast("设置默认地址成功");
                loadDatas();
            }
        });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        hideLoading();
        switch (requestCode) {
            case Urls.getMemberDeliveryaddressList_Code://用户地址列表
                if (entry.isSuccess()) {
                    mDatas = FJson.getObjects(entry.getBody().toString(), AddressModel.class);
                    adapter.setList(mDatas);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case Urls.delMemberDeliveryaddress_Code://删除收货地址
                if (entry.isSuccess()) {
                    showToast("删除地址成功");
                    loadDatas();
                } else {
                    adapter.notifyDataSetChanged();
                    showToast(entry.getMsg());
                }
                break;
            case Urls.isDefault_Code://设置默认地址
                if (entry.isSuccess()) {
                    showToast("设置默认地址成功");
                    loadDatas();
                } else {
                    adapter.notifyDataSetChanged();
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void Init() {
        // The footer is inflated without a parent and added before setAdapter, an order that older
        // ListView versions require.
        bootom_view = LayoutInflater.from(this).inflate(R.layout.layout_address_bottom, null);
        btn_add = (Button) bootom_view.findViewById(R.id.btn_add);
        setLayTopTitle("收货地址管理");
        setLayTopLeftIv(R.drawable.ic_back);

        lvShoppingMyAddressList.addFooterView(bootom_view);
        adapter = new MyAddressListAdapter(this);
        adapter.setAdpListener(this);
        lvShoppingMyAddressList.setAdapter(adapter);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddressListActivity.this, AddAddressActivity.class);
                // Add mode passes true under this key, while the edit path passes false together
                // with the model under "IntentKey.DATA".
                intent.putExtra("IntentKey.KEY", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in Init picks up addresses that were added or edited in
        // AddAddressActivity.
        loadDatas();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onItemEvent(Object obj, int tag, int position) {
        // The cast assumes the adapter always passes an AddressModel, and final lets the dialog
        // callback capture it.
        final AddressModel model = (AddressModel) obj;
        switch (tag) {
            case MyAddressListAdapter.DEFAULT://设置为默认
                postDefault(model.getAddressId());
                break;
            case MyAddressListAdapter.DEL://删除
                // A delete happens only after the right button of the confirmation dialog is
                // pressed; dismissing the dialog leaves the address in place.
                new iOSTwoButtonDialog(mContext)
                        .setMessage("确定要删除吗？")
                        .setRightButtonOnClickListener(new iOSTwoButtonDialog.RightButtonOnClick() {
                            @Override
                            public void buttonRightOnClick() {
                                postDel(model.getAddressId());
                            }
                        })
                        .show();
                break;
            case MyAddressListAdapter.EDIT://编辑
                Intent intent = new Intent(MyAddressListActivity.this, AddAddressActivity.class);
                intent.putExtra("IntentKey.KEY", false);
                intent.putExtra("IntentKey.DATA", model);
                startActivity(intent);
                break;
        }
    }
}
