/*
 * Init reads the add/edit flag and, when editing, fills the form from the model. OnClick opens the
 * region or map picker, or saves. onActivityResult stores the picker results in mRegion, lat and
 * lng, which postSave later sends. postSave validates in order and sends one add or update
 * request, then closes on success.
 */
package com.bm.engine.dylan.my.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.my.address.selectcity.RegionProvinceActivity;
import com.bm.engine.ui.mall.bean.SelectedRegion;
import com.bm.engine.ui.mine.model.AddressModel;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.utils.LocatData;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

import java.util.Map;

/**
 * Adds a shipping address ("IntentKey.KEY" true) or edits the AddressModel under "IntentKey.DATA"
 * (KEY false). The region comes from the province/city/district pickers (request 1002) and the map
 * point from GetLatLngActivity (request 1003). MyAddressListActivity reloads on its resume.
 */
@InjectLayer(R.layout.activity_add_address)
public class AddAddressActivity extends BaseFragmentActivity {

    @InjectView
    EditText etName;
    @InjectView
    EditText etPhone;
    @InjectView(click = "OnClick")
    TextView tvRegion;
    @InjectView(click = "OnClick")
    TextView tvLocation;
    @InjectView
    EditText etAddress;
    @InjectView
    CheckBox cbDefault;
    @InjectView(click = "OnClick")
    TextView tvSave;

    boolean isAdd = true;
    AddressModel mModel;
    /**
     * Null while editing until the region is picked again; the server then keeps the old region.
     */
    SelectedRegion mRegion;
    String lat, lng;

    @Override
    protected void Init() {
        // A missing flag means add mode.
        isAdd = getIntent().getBooleanExtra("IntentKey.KEY", true);
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(isAdd ? "新增收货地址" : "编辑收货地址");
        if (!isAdd) {
            // Edit mode needs this extra; mModel is used without a null check.
            mModel = (AddressModel) getIntent().getSerializableExtra("IntentKey.DATA");
            ToolsUtils.setText(etName, mModel.getContacterName());
            ToolsUtils.setText(etPhone, mModel.getPhone());
            // address_info is the whole address, region names first (a city named like its
            // province only once); the detail field gets what follows the region.
            String province = mModel.getProvinceName() == null ? "" : mModel.getProvinceName();
            // With province "北京市", city "北京市" and area "朝阳区", region is "北京市朝阳区". An info of
            // "北京市朝阳区建国路1号" then leaves "建国路1号" for the detail field.
            String city = mModel.getCityName() == null || mModel.getCityName().equals(province) ? "" : mModel.getCityName();
            String region = province + city + (mModel.getAreaName() == null ? "" : mModel.getAreaName());
            String info = mModel.getAddress_info() == null ? "" : mModel.getAddress_info();
            ToolsUtils.setText(tvRegion, region);
            // If info does not begin with the rebuilt region text, the whole info goes into the
            // detail field.
            ToolsUtils.setText(etAddress, info.startsWith(region) ? info.substring(region.length()) : info);
            lat = mModel.getReceiverLat();
            lng = mModel.getReceiverLon();
            // Coordinates show as "lat,lng" only when both are present. The old values are kept,
            // so a save without a new map pick resends them.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                ToolsUtils.setText(tvLocation, lat + "," + lng);
            }
            // An isDefault of 1 checks the box.
            cbDefault.setChecked(mModel.getIsDefault() == 1);
        }
    }

    private void postSave() {
        String name = ToolsUtils.getText(etName).trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人");
            return;
        }
        String phone = ToolsUtils.getText(etPhone).trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        // Only length is tested here, so a 10-digit number is refused.
        if (phone.length() < 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Tests the label rather than mRegion, so an edited address with its old region text
        // passes with null region ids.
        if (TextUtils.isEmpty(ToolsUtils.getText(tvRegion))) {
            showToast("请选择所在地区");
            return;
        }
        String address = ToolsUtils.getText(etAddress).trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        // All three ids stay null until a region is picked in this screen.
        String provinceId = mRegion == null ? null : mRegion.getProvinceRegion().getRegionId();
        String cityId = mRegion == null ? null : mRegion.getCityRegion().getRegionId();
        // The area part may be absent in a picked region, and then its id is null.
        String areaId = mRegion == null || mRegion.getAreaRegion() == null ? null : mRegion.getAreaRegion().getRegionId();
        String isDefault = cbDefault.isChecked() ? "1" : "0";
        String memberId = LocatData.Init().getMemberId();
        ApiService api = Http.getApiService(ApiService.class);
        // Both calls take the same fields in the same order, including longitude before latitude.
        // The update call also takes the edited address id.
        Http.with(mContext).setObservable(isAdd
                ? api.addAddress("Member", "Member_an_AddAddress", memberId, name, phone, provinceId, cityId, areaId,
                address, lng, lat, isDefault)
                : api.updateAddress("Member", "Member_an_UpdateAddress", memberId, mModel.getAddressId(), name, phone,
                provinceId, cityId, areaId, address, lng, lat, isDefault))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        showToast(isAdd ? "添加地址成功" : "修改地址成功");
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves the current region and coordinates as they
        // are.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1002://地区
                mRegion = (SelectedRegion) data.getSerializableExtra("IntentKey.DATA");
                // The label is the picked names joined without separators, with the area left out
                // when there is none.
                ToolsUtils.setText(tvRegion, mRegion.getProvinceRegion().getRegionName()
                        + mRegion.getCityRegion().getRegionName()
                        + (mRegion.getAreaRegion() == null ? "" : mRegion.getAreaRegion().getRegionName()));
                break;
            case 1003://地图位置
                // A missing extra becomes 0, which is sent as "0.0".
                lat = String.valueOf(data.getDoubleExtra("lat", 0));
                lng = String.valueOf(data.getDoubleExtra("lng", 0));
                ToolsUtils.setText(tvLocation, data.getStringExtra("name"), lat + "," + lng);
                break;
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tvRegion:
                Intent intent = new Intent(this, RegionProvinceActivity.class);
                intent.putExtra("IntentKey.KEY", true);
                startActivityForResult(intent, 1002);
                break;
            case R.id.tvLocation:
                // The map searches within the picked city, or the edited address's city.
                String city = mRegion != null ? mRegion.getCityRegion().getRegionName()
                        : (mModel == null ? null : mModel.getCityName());
                startActivityForResult(new Intent(this, GetLatLngActivity.class).putExtra("city", city), 1003);
                break;
            case R.id.tvSave:
                postSave();
                break;
        }
    }
}
