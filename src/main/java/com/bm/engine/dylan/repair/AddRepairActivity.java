/*
 * Collects a repair request for the user's device and hands it to ConfirmRepairActivity for
 * confirmation. On start, two requests pre-fill the default device and the default address. After
 * that, each field is filled in one of three ways: a picker built from a server list, a fixed
 * yes/no list, or a date picker. The chosen ids are kept either in private fields or as view tags.
 * Submitting checks the fields in a fixed order, optionally compresses the attached images, and
 * fetches a distance-based amount for the chosen address before starting the confirmation screen.
 */
package com.bm.engine.dylan.repair;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.adapter.GridViewAddImagesAdapter;
import cn.bluemobi.dylan.base.utils.Tools;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.comm.IntentKey;
import com.bm.engine.dylan.my.model.ModelListActivity;
import com.bm.engine.ui.mall.ChooseAddressActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.album.AddImagePopupHelper;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.bm.engine.ui.WebActivity;
import com.fenrobex.base.utils.CompressUtils;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.ShopCarOrderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in two places. The device and address choices are stored in fields, while
 * fault, emergency level and identity ids are stored as tags on their TextViews. commit() reads
 * both.
 */
public class AddRepairActivity extends BaseFragmentActivity {

    private LinearLayout ll_select_device;
    private TextView tv_device_name;
    private TextView tv_serious_no;
    private TextView tv_select_fault;
    private TextView tv_shifoubaonei;
    private TextView tv_select_date;
    private TextView tv_emergency_level;
    private TextView tv_commit;
    private EditText et_title;
    private EditText et_fault_content;
    private RelativeLayout rlShoppingConfirmOrderAddress;
    private TextView tvAddrName;
    private TextView tvAddrDetail;
    private TextView tvAddrPhone;
    private GridView gv_image;
    private TextView tv_identity;
    /**
     * Set by the yes/no picker to "1" for the first option and "2" for the second; "0" until a
     * choice is made.
     */
    private String is_insurance_within = "0";
    /**
     * These five device fields are written together, either by the default-device request or by
     * the device picker, so they always describe the same entry from the device list.
     */
    private String deviceName;
    private String device_brand;
    private String device_model;
    private String device_model_id;
    private String series_no;
    private AddImagePopupHelper imageHepler;
    private GridViewAddImagesAdapter adapter;
    /**
     * Holds the selected image paths shown in the grid; after a selection it is replaced by the
     * helper's own list rather than copied into.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Null until the default address arrives or the user picks one; commit() refuses to continue
     * while it is null.
     */
    private ShopCarOrderModel.UserAddressBean selecteAddr;

    @Override
    protected void Init() {
        setContentView(R.layout.ac_add_repair);
        setLayTopTitle("报修");
        // The right-hand title action opens a web page explaining the fees.
        setLayTopRightTv("费用说明", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two extras select which web page WebActivity loads and the title it shows.
                startActivity(new Intent(mContext, WebActivity.class).putExtra("IntentKey.KEY", "FYSM").putExtra("IntentKey.FLAG", "费用说明"));
            }
        });
        setLayTopLeftIv(R.drawable.ic_back);
        // Views must be bound before initData() and addListener(), because both use the view
        // fields and would hit null otherwise.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ll_select_device = (LinearLayout) findViewById(R.id.ll_select_device);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_serious_no = (TextView) findViewById(R.id.tv_serious_no);
        tv_select_fault = (TextView) findViewById(R.id.tv_select_fault);
        tv_emergency_level = (TextView) findViewById(R.id.tv_emergency_level);
        tv_shifoubaonei = (TextView) findViewById(R.id.tv_shifoubaonei);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        rlShoppingConfirmOrderAddress = (RelativeLayout) findViewById(R.id.rlShoppingConfirmOrderAddress);
        tvAddrName = (TextView) findViewById(R.id.tvAddrName);
        tvAddrDetail = (TextView) findViewById(R.id.tvAddrDetail);
        tvAddrPhone = (TextView) findViewById(R.id.tvAddrPhone);
        gv_image = (GridView) findViewById(R.id.gv_image);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        et_title = (EditText) findViewById(R.id.et_title);
        et_fault_content = (EditText) findViewById(R.id.et_fault_content);
    }

    private void initData() {
        // Both requests run asynchronously, so the default device and address appear whenever
        // their responses arrive, possibly after the user has already picked something.
        getDefaultData();
        userAddressList();
        // The helper is limited to 6 images, matching the adapter limit set below.
        imageHepler = new AddImagePopupHelper(this, gv_image, 6);
        // The callback only fires after a user selection, so the adapter assigned after this block
        // is already in place by the time it runs.
        imageHepler.setOnResultImageSelected(new AddImagePopupHelper.OnResultImageSelected() {
            @Override
            public void setResultImageSelected() {
                // Re-points paths at the helper's list so commit() sees exactly what the grid
                // shows.
                paths = imageHepler.mSelectPathList;
                adapter.notifyDataSetChanged(paths);
            }
        });
        // The adapter starts with the same, initially empty, paths list.
        adapter = new GridViewAddImagesAdapter(paths, mContext, 4, Tools.DPtoPX(5, mContext));
        adapter.setMaxImages(6);
        gv_image.setAdapter(adapter);
    }

    private void addListener() {
        ll_select_device.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_select_fault.setOnClickListener(this);
        tv_emergency_level.setOnClickListener(this);
        tv_shifoubaonei.setOnClickListener(this);
        tv_select_date.setOnClickListener(this);
        tv_identity.setOnClickListener(this);
        rlShoppingConfirmOrderAddress.setOnClickListener(this);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runtime permission checks only exist from Android M; on older versions the
                // camera permission is granted at install, so the popup opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断是否有申请的权限
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, IntentKey.REQUEST_CODE_ASK_CAMERA);
                    } else {
                        imageHepler.initPopupWindows();
                    }
                } else {
                    imageHepler.initPopupWindows();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each field view opens its own picker or request; the address row and the submit button
        // have dedicated cases.
        switch (v.getId()) {
            case R.id.ll_select_device:
                getData();
                break;
            case R.id.tv_select_fault:
                getFaultList();
                break;
            case R.id.tv_emergency_level:
                getEmergencyLevel();
                break;
            case R.id.tv_shifoubaonei:
                getshifoubaonei();
                break;
            case R.id.tv_identity:
                getIdentity();
                break;
            case R.id.tv_select_date:
                selectTime(tv_select_date);
                break;
            case R.id.rlShoppingConfirmOrderAddress:
                Intent intent = new Intent(mContext, ChooseAddressActivity.class);
                // Passes the current address id, or an empty string when none is selected, so the
                // address chooser can mark the current choice.
                intent.putExtra("IntentKey.KEY", selecteAddr == null ? "" : selecteAddr.getAddressId());
                // The result comes back in onActivityResult under request code 1002.
                startActivityForResult(intent, 1002);
                break;
            case R.id.tv_commit:
                commit();
                break;
            default:
                // The title bar's back arrow, handled by the base screen.
                super.onClick(v);
        }
    }

    /**
     * Validates fields top to bottom and stops at the first problem with a toast, so only one
     * message is shown per tap. The order of checks is: device, fault type, title, content,
     * emergency level, the yes/no field, date, address and identity.
     */
    private void commit() {
        String taskDevice = tv_device_name.getText().toString().trim();
        if (TextUtils.isEmpty(taskDevice)) {
            showToast("请选择机型");
            return;
        }
        final String faultType = tv_select_fault.getText().toString().trim();
        if (TextUtils.isEmpty(faultType)) {
            showToast("请选择故障类型");
            return;
        }
        // The fault id is read from the tag the fault picker stores alongside the text; in this
        // class the text and tag are always set together.
        final String faultId = tv_select_fault.getTag().toString().trim();
        final String faultTitle = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(faultTitle)) {
            showToast("请输入故障标题");
            return;
        }
        final String faultContent = et_fault_content.getText().toString().trim();
        if (TextUtils.isEmpty(faultContent)) {
            showToast("请输入故障内容");
            return;
        }
        final String emergencyLevel = tv_emergency_level.getText().toString().trim();
        if (TextUtils.isEmpty(emergencyLevel)) {
            showToast("请选择紧急程度");
            return;
        }
        final String shifoubaonei = tv_shifoubaonei.getText().toString().trim();
        if (TextUtils.isEmpty(shifoubaonei)) {
            showToast("请选择是否保内");
            return;
        }
        // Read only after the emergency-level text has been checked, because the tag and text are
        // set in the same picker callback.
        final String emergencyLevelId = tv_emergency_level.getTag().toString().trim();
        final String date = tv_select_date.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            // The date and address views reuse their layout hint text as the toast message, so
            // changing a hint also changes the prompt.
            showToast(tv_select_date.getHint().toString());
            return;
        }
        // selecteAddr is checked instead of the text, because the address id is needed for the
        // price request and the extras.
        if (selecteAddr == null) {
            showToast(tvAddrName.getHint().toString());
            return;
        }
        final String identity = tv_identity.getText().toString().trim();
        if (TextUtils.isEmpty(identity)) {
            showToast(tv_identity.getHint().toString());
            return;
        }
        // Like the other tags, this comes from the identity picker's stored id.
        final String identitylId = tv_identity.getTag().toString().trim();
        // With images, the price request waits for compression and forwards the compressed file
        // list. Without images, it runs immediately and forwards the empty paths list.
        if (paths != null && paths.size() > 0) {
            new CompressUtils(mContext, paths, new CompressUtils
                    .OnCompressMoreListener() {
                @Override
                public void onSuccess(ArrayList<String> compressFileList) {

                    // Requests the amount for the selected address. The confirmation screen opens
                    // only in netOnSuccess, so a failed request leaves the user on this screen.
                    Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                            .getServerPrice("Serve", "Serve_an_GetMileageAmount", LocatData.Init()
                                    .getMemberId(), selecteAddr.getAddressId())).setDataListener(new HttpCallBack() {
                        @Override
                        public void netOnSuccess(Map<String, Object> map) {

                            // Forwards every validated field plus three values from the response.
                            // distance_money and storehouse_id come from the nested
                            // storehouse_info map, and user_balance comes from the top level.
                            startActivity(new Intent(mContext, ConfirmRepairActivity.class)
                                    .putExtra("deviceName", deviceName)
                                    .putExtra("device_brand", device_brand)
                                    .putExtra("device_model", device_model)
                                    .putExtra("device_model_id", device_model_id)
                                    .putExtra("series_no", series_no)
                                    .putExtra("faultType", faultType)
                                    .putExtra("faultId", faultId)
                                    .putExtra("faultTitle", faultTitle)
                                    .putExtra("faultContent", faultContent)
                                    .putExtra("emergencyLevel", emergencyLevel)
                                    .putExtra("shifoubaonei", shifoubaonei)
                                    .putExtra("emergencyLevelId", emergencyLevelId)
                                    .putExtra("date", date).putExtra("addressId", selecteAddr.getAddressId())
                                    .putExtra("addressName", selecteAddr.getContacterName())
                                    .putExtra("addressPhone", selecteAddr.getPhone())
                                    .putExtra("addressDetail", selecteAddr.getAddress_info())
                                    .putExtra("identity", identity)
                                    .putExtra("identitylId", identitylId)
                                    .putExtra("distance_money", JsonParse.getMoney(JsonParse.getMap(map, "storehouse_info"), "distance_money"))
                                    .putExtra("storehouse_id", JsonParse.getString(JsonParse.getMap(map, "storehouse_info"), "storehouse_id"))
                                    .putExtra("user_balance", JsonParse.getString(map, "user_balance"))
                                    .putStringArrayListExtra("paths", compressFileList));
                        }
                    });

                }
            });
        } else {
            // Same request and extras as the image branch, but the original paths list is passed
            // because there is nothing to compress.
            Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                    .getServerPrice("Serve", "Serve_an_GetMileageAmount", LocatData.Init()
                            .getMemberId(), selecteAddr.getAddressId())).setDataListener(new HttpCallBack() {
                @Override
                public void netOnSuccess(Map<String, Object> map) {
                    startActivity(new Intent(mContext, ConfirmRepairActivity.class)
                            .putExtra("deviceName", deviceName)
                            .putExtra("device_brand", device_brand)
                            .putExtra("device_model", device_model)
                            .putExtra("device_model_id", device_model_id)
                            .putExtra("series_no", series_no)
                            .putExtra("faultType", faultType)
                            .putExtra("faultId", faultId)
                            .putExtra("faultTitle", faultTitle)
                            .putExtra("faultContent", faultContent)
                            .putExtra("emergencyLevel", emergencyLevel)
                            .putExtra("shifoubaonei", shifoubaonei)
                            .putExtra("emergencyLevelId", emergencyLevelId)
                            .putExtra("date", date).putExtra("addressId", selecteAddr.getAddressId())
                            .putExtra("addressName", selecteAddr.getContacterName())
                            .putExtra("addressPhone", selecteAddr.getPhone())
                            .putExtra("addressDetail", selecteAddr.getAddress_info())
                            .putExtra("identity", identity)
                            .putExtra("identitylId", identitylId)
                            .putExtra("distance_money", JsonParse.getMoney(JsonParse.getMap(map, "storehouse_info"), "distance_money"))
                            .putExtra("storehouse_id", JsonParse.getString(JsonParse.getMap(map, "storehouse_info"), "storehouse_id"))
                            .putExtra("user_balance", JsonParse.getString(map, "user_balance"))
                            .putStringArrayListExtra("paths", paths));
                }
            });


        }

    }

    /**
     * 获取我的默认机型
     */
    private void getDefaultData() {
        // Uses the same device-list request as getData(), but only to pre-fill the form rather
        // than to show a picker.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getMyDeviceList("Cas", "GetUserJx",
                LocatData.Init().getMemberId())).setDataListener(new HttpCallBack() {

            @Override
            public void netOnSuccess(Map<String, Object> map) {
                // Entries without is_default equal to "1" are skipped. If several are marked, each
                // one overwrites the fields, so the last marked entry wins.
                List<Map<String, Object>> datas = JsonParse.getList(map, "data");
                for (Map<String, Object> data : datas) {
                    if (JsonParse.getString(data, "is_default").equals("1")) {
                        deviceName = JsonParse.getString(data, "device_name");
                        device_brand = JsonParse.getString(data, "brandName");
                        device_model = JsonParse.getString(data, "jx_name");
                        device_model_id = JsonParse.getString(data, "member_models_id");
                        // The label puts the model name first, then brand and device name. This
                        // order differs from the picker's list labels.
                        tv_device_name.setText(device_model + device_brand + deviceName);
                        series_no = JsonParse.getString(data, "series_no");
                        tv_serious_no.setText("序列号：" + series_no);
                    }
                }

            }

            @Override
            public void netOnFinish() {
                super.netOnFinish();
            }
        });

    }

    /**
     * 地址列表
     */
    public void userAddressList() {
        // Loads the address list once on start so the default address can be shown without the
        // user opening the chooser.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).userAddressList("Member", "Member_an_UserAddressList",
                LocatData.Init().getMemberId(), 100, 1)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                // The list is parsed directly into UserAddressBean objects, the same type the
                // address chooser returns.
                List<ShopCarOrderModel.UserAddressBean> list = JsonParse.getList(map, "address_list", ShopCarOrderModel.UserAddressBean.class);
                for (ShopCarOrderModel.UserAddressBean bean : list) {
                    // Each address with isDefault equal to 1 replaces the previous one and
                    // refreshes the display, so the last default address in the list is used.
                    if (1 == bean.getIsDefault()) {
                        selecteAddr = bean;
                        setAddress();
                    }
                }
            }
        });

    }

    /**
     * 获取我的机型
     */
    private void getData() {
        // Fetched again on every tap, so the picker reflects devices added since the screen
        // opened.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getMyDeviceList("Cas", "GetUserJx",
                LocatData.Init().getMemberId())).setDataListener(new HttpCallBack() {

            @Override
            public void netOnSuccess(Map<String, Object> map) {
                List<Map<String, Object>> datas = JsonParse.getList(map, "data");
                // An empty list opens ModelListActivity instead of showing an empty picker.
                if (datas.size() > 0) {
                    showSelectDeviceDialog(datas);
                }else {
                    JumpUtils.gotoActivity(AddRepairActivity.this,ModelListActivity.class,false,null,null);
                }
            }

            @Override
            public void netOnFinish() {
                super.netOnFinish();
            }


        });
    }

    /**
     * 选择机型
     *
     * @param datas
     */
    private void showSelectDeviceDialog(final List<Map<String, Object>> datas) {
        // The picker returns an index, and options1 maps back into datas because typeList below is
        // built in the same order.
        OptionsPickerView build = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Overwrites all device fields from the chosen entry, replacing any default set by
                // getDefaultData().
                Map<String, Object> data = datas.get(options1);
                deviceName = JsonParse.getString(data, "device_name");
                device_brand = JsonParse.getString(data, "brandName");
                device_model = JsonParse.getString(data, "jx_name");
                device_model_id = JsonParse.getString(data, "member_models_id");
                tv_device_name.setText(device_model + device_brand + deviceName);
                series_no = JsonParse.getString(data, "series_no");
                tv_serious_no.setText("序列号：" + series_no);

            }

        }).build();
        // The list labels read device name, brand, then model name, while the selected text shown
        // on screen uses a different order.
        List<String> typeList = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            String deviceName = JsonParse.getString(data, "device_name");
            String brandName = JsonParse.getString(data, "brandName");
            String jxName = JsonParse.getString(data, "jx_name");
            typeList.add(deviceName + brandName + jxName);
        }
        build.setPicker(typeList);
        build.show();

    }

    /**
     * 获取故障列表
     */
    private void getFaultList() {
        // The fault list is requested on each tap, and the picker is shown only after the
        // response.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getFaultList("Serve", "Serve_an_ServeFaultList"))
                .setDataListener(new HttpCallBack() {

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // Entries are expected under fault_list, each with serve_fault_name for
                        // display and serve_fault_id for the tag.
                        List<Map<String, Object>> datas = JsonParse.getList(map, "fault_list");
                        showSelectFaultDialog(datas);

                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }


                });
    }

    /**
     * 选择故障类型
     *
     * @param datas
     */
    private void showSelectFaultDialog(final List<Map<String, Object>> datas) {
        OptionsPickerView build = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes datas directly, since the labels below follow the same order.
                Map<String, Object> data = datas.get(options1);
                tv_select_fault.setText(JsonParse.getString(data, "serve_fault_name"));
                // The id is stored as a tag so commit() can send it without a separate field.
                tv_select_fault.setTag(JsonParse.getString(data, "serve_fault_id"));

            }

        }).build();
        List<String> typeList = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            String faultName = JsonParse.getString(data, "serve_fault_name");
            typeList.add(faultName);
        }
        build.setPicker(typeList);
        build.show();

    }

    /**
     * 获取紧急程度列表
     */
    private void getEmergencyLevel() {
        // The same endpoint also serves the identity list; this method reads only its emergency
        // list.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getServeCommunal("Serve", "Serve_an_ServeCommunal"))
                .setDataListener(new HttpCallBack() {

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // Each emergency entry supplies communal_resource_name for the label and
                        // communal_resource_id for the tag.
                        List<Map<String, Object>> datas = JsonParse.getList(map, "emergency");
                        showSelectEmergencyLevelDialog(datas);

                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }


                });
    }
    /**
     * 获取是否在保列表
     */
    private void getshifoubaonei() {
        // A fixed two-item list; no request is made. The picker callback depends on the first
        // item's text to set the flag.
        List<String> shifoubaonei = new ArrayList<>();
        shifoubaonei.add("是");
        shifoubaonei.add("否");
        showshifoubaoneiDialog(shifoubaonei);

    }

    /**
     * 选择紧急程度
     *
     * @param datas
     */
    private void showSelectEmergencyLevelDialog(final List<Map<String, Object>> datas) {
        // Builds the emergency-level picker; the index selected maps back into datas in list
        // order.
        OptionsPickerView build = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The display name and id are taken from the same entry, keeping text and tag
                // consistent.
                Map<String, Object> data = datas.get(options1);
                tv_emergency_level.setText(JsonParse.getString(data, "communal_resource_name"));
                tv_emergency_level.setTag(JsonParse.getString(data, "communal_resource_id"));

            }

        }).build();
        List<String> typeList = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            String levelName = JsonParse.getString(data, "communal_resource_name");
            typeList.add(levelName);
        }
        build.setPicker(typeList);
        build.show();

    }
    /**
     * 选择是否保内
     *
     * @param datas
     */
    private void showshifoubaoneiDialog(final List<String> datas) {
        // The picker shows the list exactly as given, so options1 is also the index into datas.
        OptionsPickerView build = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String data = datas.get(options1);
                tv_shifoubaonei.setText(data);
                // For example, choosing the first item sets the flag to "1"; choosing the second
                // sets it to "2".
                if (data.equals("是")) {
                    is_insurance_within = "1";
                } else {
                    is_insurance_within = "2";
                }

            }

        }).build();
        build.setPicker(datas);
        build.show();

    }



    /**
     * 获取身份列表
     */
    private void getIdentity() {
        // Repeats the emergency-level request and reads the identity list from the same response
        // shape.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getServeCommunal("Serve", "Serve_an_ServeCommunal"))
                .setDataListener(new HttpCallBack() {

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // Identity entries use the same communal_resource name and id keys as
                        // emergency entries.
                        List<Map<String, Object>> datas = JsonParse.getList(map, "identity");
                        showSelectIdentityDialog(datas);

                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }


                });
    }

    /**
     * 选择身份
     *
     * @param datas
     */
    private void showSelectIdentityDialog(final List<Map<String, Object>> datas) {
        // Builds the identity picker in list order, so the selected index maps straight back to
        // its entry.
        OptionsPickerView build = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Stores the chosen identity's name as text and its id as the tag that commit()
                // reads.
                Map<String, Object> data = datas.get(options1);
                tv_identity.setText(JsonParse.getString(data, "communal_resource_name"));
                tv_identity.setTag(JsonParse.getString(data, "communal_resource_id"));

            }

        }).build();
        List<String> typeList = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            String identityName = JsonParse.getString(data, "communal_resource_name");
            typeList.add(identityName);
        }
        build.setPicker(typeList);
        build.show();

    }




    /**
     * 选择时间
     *
     * @param textView
     */
    private void selectTime(final TextView textView) {
        // Only year, month and day are shown. When the selected date is rejected, the callback
        // returns before updating the text, so the previous value stays.
        TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 允许选择今天，早于今天的日期不可选
                if (date.before(new Date()) && !getTime(date).equals(getTime(new Date()))) {
                    showToast("预约时间不能小于当前时间");
                    return;
                }
                // The stored text is in yyyy-MM-dd form, and commit() forwards it unchanged as the
                // date extra.
                String time = getTime(date);
                textView.setText(time);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(18)
                .setTitleSize(20)
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setLabel("年", "月", "日", null, null, null)
                .build();
        // Cyclic wheels let the user scroll past the end of each wheel and wrap around to the
        // start.
        pvTime.show();
    }

    /**
     * Formats to day precision only, which is what both the date check and the stored text rely
     * on.
     */
    private String getTime(Date date) {
        // A new formatter is created per call rather than shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, leaving the current address and images
        // as they were.
        if (resultCode == RESULT_OK) {
            // Every successful result goes to the image helper first, whatever its request code,
            // before the address case is checked.
            imageHepler.OnActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Matches the code used when starting the address chooser in onClick.
                case 1002://地址
                    // The chooser returns the full address object as a Serializable extra, which
                    // replaces the current selection.
                    selecteAddr = (ShopCarOrderModel.UserAddressBean) data.getSerializableExtra("IntentKey.DATA");
                    setAddress();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera request code is the one used in the grid's item click listener; a grant
        // completes the open that was deferred there.
        switch (requestCode) {
            case IntentKey.REQUEST_CODE_ASK_CAMERA:
                // Access is treated as granted only when a result exists and the first entry, the
                // camera permission, is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //处理点击事件
                    imageHepler.initPopupWindows();
                } else {
                    // On denial the popup is not opened, and the user must tap the grid again to
                    // be asked.
                    showToast("CAMERA Denied");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Assumes selecteAddr is non-null; in this class it is called only right after selecteAddr is
     * assigned.
     */
    private void setAddress() {
        tvAddrName.setText(selecteAddr.getContacterName());
        tvAddrDetail.setText("收货地址：" + selecteAddr.getAddress_info());
        tvAddrPhone.setText(selecteAddr.getPhone());
    }

}
