/*
 * Confirms a maintenance order prepared on an earlier screen and submits it. The device, its
 * maintenance items and the goods amount come from the "data" extra and fill a nested list. The
 * member's balance and default address are fetched at start. Picking an address starts a
 * mileage-fee request, and the delivery choice decides whether that fee counts, with getTotalPrice
 * showing goods amount plus the counted fee. commit checks date, address and identity, encodes
 * items and goods as delimited strings, subtracts the balance the user typed, submits, then opens
 * either the pay screen or the success screen depending on what is left to pay.
 */
package com.fenrobex.base.maintain;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.recyclerview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.base.utils.SeralizableMap;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.fenrobex.base.ApiService;
import com.bm.engine.ui.WebActivity;
import com.fenrobex.base.R;
import com.fenrobex.base.order.MaintainPayActivity;
import com.fenrobex.base.order.OrderPaySuccessActivity;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.PointLengthFilter;
import com.fenrobex.base.utils.ServerType;
import com.fenrobex.base.utils.ShopCarOrderModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConfirmMaintainActivity extends BaseActivity {

    private LinearLayout ll_select_device;
    private TextView tv_device_name;
    private TextView tv_serious_no;
    private Button bt_time;
    private Button bt_price;
    private TextView tv_select_date;
    private RecyclerView rv_maintain;
    private RelativeLayout rlShoppingConfirmOrderAddress;
    private ImageView ivMap;
    private LinearLayout ll_addr;
    private TextView tvAddrName;
    private TextView tvAddrPhone;
    private TextView tvAddrDetail;
    private LinearLayout ll_addr_null;
    private TextView tv_identity;
    private TextView tv_mileage_amount;
    private TextView tv_goods_amount;
    private TextView tv_total_amount;
    private TextView tv_status;
    private TextView tv_pay;
    /**
     * Built once in initData around the initial empty list; setData hands it the new list because
     * maintain_info is reassigned rather than filled in place.
     */
    private CommonAdapter<Map<String, Object>> adapter;
    /**
     * Starts empty so the adapter can be built before the intent data is read; setData replaces it
     * with the payload's goodsList, and commit walks this same list to build the maintain and
     * goods strings.
     */
    private List<Map<String, Object>> maintain_info = new ArrayList<>();

    @Override
    public void initTitleBar() {
        setTitle("确认支付");
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_confrim_maintain;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ll_select_device = (LinearLayout) findViewById(R.id.ll_select_device);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_serious_no = (TextView) findViewById(R.id.tv_serious_no);
        bt_time = (Button) findViewById(R.id.bt_time);
        bt_price = (Button) findViewById(R.id.bt_price);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        rv_maintain = (RecyclerView) findViewById(R.id.rv_maintain);
        rlShoppingConfirmOrderAddress = (RelativeLayout) findViewById(R.id.rlShoppingConfirmOrderAddress);
        ivMap = (ImageView) findViewById(R.id.ivMap);
        ll_addr = (LinearLayout) findViewById(R.id.ll_addr);
        tvAddrName = (TextView) findViewById(R.id.tvAddrName);
        tvAddrPhone = (TextView) findViewById(R.id.tvAddrPhone);
        tvAddrDetail = (TextView) findViewById(R.id.tvAddrDetail);
        ll_addr_null = (LinearLayout) findViewById(R.id.ll_addr_null);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        tv_mileage_amount = (TextView) findViewById(R.id.tv_mileage_amount);
        tv_goods_amount = (TextView) findViewById(R.id.tv_goods_amount);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_my_balance = (TextView) findViewById(R.id.tv_my_balance);
        et_user_balance = (EditText) findViewById(R.id.et_user_balance);
    }

    @Override
    public void initData() {
        et_user_balance.setFilters(new InputFilter[]{new PointLengthFilter()});//只能输入两位小数的
        rv_maintain.setLayoutManager(new LinearLayoutManager(mContext));
        // Each maintenance row shows its title with its type value in parentheses, its hand-work
        // fee and an inner ListView of its goods_info entries with image, name, price and
        // quantity.
        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_maintain, maintain_info) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map) {
                holder.setText(R.id.cb_title, JsonParse.getString(map, "title") + "("
                        + JsonParse.getString(map, "type") + "小时更换)");
                holder.setText(R.id.tv_hands_price, "手工费:￥" + JsonParse.getMoney(map, "server_fee"));

                ListView listView = holder.getView(R.id.lv_goods);
                List<Map<String, Object>> maps = JsonParse.getList(map, "goods_info");
                cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter<Map<String, Object>> commonAdapter =
                        new cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter<Map<String, Object>>(mContext,
                        R.layout.item_for_maintain_goods, maps) {
                    @Override
                    public void convert(ViewHolder holder, Map<String, Object> map) {
                        holder.setImageUrl(R.id.iv_logo, JsonParse.getString(map, "mainImageUrl"),
                                R.drawable.icon_default, R.drawable.icon_default);
                        holder.setText(R.id.tv_name, JsonParse.getString(map, "goodsName"));
                        holder.setText(R.id.tv_price, "￥" + JsonParse.getString(map, "price"));
                        // A missing num counts as 1; commit uses the same default when encoding
                        // goods, so the shown and submitted quantities agree.
                        int num = JsonParse.getInt(map, NUMBER_KEY, 1);
                        holder.setText(R.id.tv_num, "x" + num);
                    }
                };
                listView.setAdapter(commonAdapter);
                final CheckBox cbTitle = holder.getView(R.id.cb_title);
                cbTitle.setCompoundDrawables(null, null, null, null);//设置空白的图片
            }
        };
        rv_maintain.setAdapter(adapter);
        // Only with the data extra are the device fields, item list and goods amount filled; the
        // balance and address requests below run either way.
        if (getIntent().hasExtra("data")) {
            map = ((SeralizableMap) getIntent().getSerializableExtra("data")).getMap();
            setData();
        }
        // Both requests are asynchronous and independent, so balance and default address can
        // arrive in either order.
        getBalance();
        userAddressList();
    }

    /**
     * Payload from the previous screen; the device strings copied from it are sent back unchanged
     * in commit.
     */
    private Map<String, Object> map;
    private String deviceName;
    private String device_brand;
    private String device_model;
    private String device_model_id;
    private String series_no;
    private String member_models_id;

    private void setData() {
        member_models_id = JsonParse.getString(map, "member_models_id");
        device_model = JsonParse.getString(map, "device_model");
        device_brand = JsonParse.getString(map, "device_brand");
        deviceName = JsonParse.getString(map, "deviceName");
        // Model, brand and name are joined with no separator.
        tv_device_name.setText(device_model + device_brand + deviceName);
        series_no = JsonParse.getString(map, "series_no");
        tv_serious_no.setText("序列号：" + series_no);
        maintain_info = JsonParse.getList(map, "goodsList");
        device_model_id = JsonParse.getString(map, "device_model_id");
        adapter.notifyDataSetChanged(maintain_info);
        // The currency sign is stripped so getTotalPrice and commit can parse the text with
        // Double.parseDouble, e.g. "￥120.00" becomes "120.00".
        tv_goods_amount.setText(JsonParse.getString(map, "goodsPrice").replace("￥", ""));
        // distance_money is still "0.00" here, so the total equals the goods amount until a
        // mileage fee arrives.
        getTotalPrice();
    }

    private final String NUMBER_KEY = "num";
    private TextView tv_my_balance;
    private EditText et_user_balance;
    /**
     * Cap for the amount typed into et_user_balance; it stays 0.00 until getBalance succeeds, so
     * any positive amount typed earlier is reset to "0.0".
     */
    private double balance = 0.00;

    //获取我的余额
    private void getBalance() {
        // Keeps the numeric balance for the watcher's cap and shows the money-formatted value in
        // tv_my_balance.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getMyBalanceList("Cas", "GetMyBalanceList",
                        LocatData.Init().getMemberId(), 1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        balance = JsonParse.getDouble(result, "balance");
                        tv_my_balance.setText("我的余额(￥" + JsonParse.getMoney(result, "balance") + ")");
                    }
                });
    }

    /**
     * Scans the returned address_list for isDefault == 1; every flagged entry calls setAddress and
     * the last one wins, and if none is flagged selecteAddr stays null until the user picks one.
     */
    public void userAddressList() {
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .userAddressList("Member", "Member_an_UserAddressList",
                                LocatData.Init().getMemberId(), 100, 1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        List<ShopCarOrderModel.UserAddressBean> addressBeans = JsonParse.getList(result,
                                "address_list", ShopCarOrderModel.UserAddressBean.class);
                        for (ShopCarOrderModel.UserAddressBean addressBean : addressBeans) {
                            if (addressBean.getIsDefault() == 1) {//表示使用默认地址
                                selecteAddr = addressBean;
                                setAddress();
                            }
                        }
                    }
                });
    }

    /**
     * Null until a default address arrives or the user picks one; commit will not submit while it
     * is null, and the address click sends its id, or an empty string when none, to the chooser.
     */
    private ShopCarOrderModel.UserAddressBean selecteAddr;

    /**
     * The mileage-fee request starts first but answers later, so the labels update at once and the
     * fee and total follow through setDistanceMoney.
     */
    private void setAddress() {
        getMileageAmount();
        tvAddrName.setText(selecteAddr.getContacterName());
        tvAddrDetail.setText("收货地址：" + selecteAddr.getAddress_info());
        tvAddrPhone.setText(selecteAddr.getPhone());
    }

    @Override
    public void addListener() {
        bt_time.setOnClickListener(this);
        bt_price.setOnClickListener(this);
        tv_select_date.setOnClickListener(this);
        tv_identity.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        rlShoppingConfirmOrderAddress.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        et_user_balance.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = et_user_balance.getText().toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    try {
                        double v = Double.parseDouble(money);
                        // Example: with balance 50.00, typing 80 resets the field to "50.0"; that
                        // setText runs this watcher again, which then passes the check and
                        // recalculates.
                        if (v > balance) {
                            et_user_balance.setText(String.valueOf(balance));
                            showToast("使用金额不能大于余额总数");
                            return;
                        }
                        // getTotalPrice does not read this field, so the displayed total ignores
                        // the typed balance; it is subtracted only in commit.
                        getTotalPrice();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_time) {
            // The device's member_models_id is passed under the key jx_id.
            startActivity(new Intent(mContext, MaintainTimeActivity.class)
                    .putExtra("jx_id", member_models_id));
        } else if (id == R.id.bt_price) {
            startActivity(new Intent(mContext, WebActivity.class)
                    .putExtra("IntentKey.KEY", "SGFee")
                    .putExtra("IntentKey.FLAG", "手工费标准"));
        } else if (id == R.id.tv_select_date) {
            selectTime(tv_select_date);
        } else if (id == R.id.tv_status) {
            showSelectStatusDialog();
        } else if (id == R.id.tv_identity) {
            getIdentity();
        } else if (id == R.id.rlShoppingConfirmOrderAddress) {//地址
            Intent intent = new Intent();
            // Opens the address chooser by explicit component name; the chosen address comes back
            // to onActivityResult under request code 1002.
            intent.setComponent(new ComponentName("com.bm.fenrobex", "com.bm.engine.ui.mall.ChooseAddressActivity"));
            intent.putExtra("IntentKey.KEY", (selecteAddr == null ? "" : selecteAddr.getAddressId()));
            startActivityForResult(intent, 1002);
        } else if (id == R.id.tv_pay) {
            commit();
        }
    }

    /**
     * 显示选择预约时间的Dialog
     */
    private void selectTime(final TextView t) {
        TimePickerView.Builder build = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker is day-only, so a chosen date of today is usually before now;
                // comparing the yyyy-MM-dd strings lets today through while rejecting any earlier
                // day.
                Date now = new Date();
                if (date.before(now) && !getTime(date).equals(getTime(now))) {
                    showToast("预约时间不能小于当前时间");
                    return;
                }
                String time = getTime(date);
                t.setText(time);
            }
        });
        TimePickerView pvTime = build.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(18)
                .setTitleSize(20)
                .setOutSideCancelable(false)
                .isCyclic(true)//是否循环滚动
                .setLabel("年", "月", "日", null, null, null)
                .build();
        pvTime.show();
    }

    /**
     * Day-only form used both for the comparison in selectTime and as the text that commit later
     * submits as the appointment time.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void getIdentity() {
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getServeCommunal("Serve", "Serve_an_ServeCommunal"))
                .setDataListener(new HttpCallBack() {

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // Each identity entry carries a communal_resource_name for the picker and
                        // a communal_resource_id for submission.
                        List<Map<String, Object>> users = JsonParse.getList(result, "identity");
                        showSelectIdentityDialog(users);
                    }
                });
    }

    /**
     * 选择申请人身份的弹窗
     */
    private void showSelectIdentityDialog(final List<Map<String, Object>> datas) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes datas directly because the picker strings were built from datas
                // in the same order; the tag holds the id commit sends, the text only gates
                // commit.
                Map<String, Object> ob = datas.get(options1);
                tv_identity.setText(JsonParse.getString(ob, "communal_resource_name"));
                tv_identity.setTag(JsonParse.getString(ob, "communal_resource_id"));
            }
        }).build();
        List<String> strings = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            strings.add(JsonParse.getString(data, "communal_resource_name"));
        }
        pvOptions.setPicker(strings);//添加数据源
        pvOptions.show();
    }


    /**
     * 选择店铺配送的展示的对话框
     */
    private void showSelectStatusDialog() {
        // The two choices drive both the fee (setDistanceMoney) and the delivery flag commit
        // sends: "1" for "是", "2" otherwise.
        final List<String> stringList = new ArrayList<>();
        stringList.add("是");
        stringList.add("否");
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tv_status.setText(stringList.get(options1));
                setDistanceMoney();
            }
        }).build();
        pvOptions.setPicker(stringList);//添加数据源
        pvOptions.show();
    }

    /**
     * distance_money is the fee actually counted in the total and submitted;
     * address_distance_money keeps the last fee returned for the chosen address, so toggling the
     * delivery choice needs no new request.
     */
    private String distance_money = "0.00";
    private String address_distance_money = "0.00";

    private void setDistanceMoney() {
        // Any text other than "是", including the layout's initial text, counts the address fee.
        // Example: fee 8.00 with goods 120.00 gives mileage 8.00 and total 128.00 on "否", and 0.00
        // and 120.00 on "是".
        if (tv_status.getText().toString().trim().equals("是")) {
            distance_money = "0.00";
        } else {//如果用户选择否，那么就显示距离费用
            distance_money = address_distance_money;
        }
        tv_mileage_amount.setText(distance_money);
        getTotalPrice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave selecteAddr unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {//选择地址
                selecteAddr = (ShopCarOrderModel.UserAddressBean) data.getSerializableExtra("IntentKey.DATA");
                setAddress();
            }
        }
    }

    //根据收货地址获取配送费和店铺ID
    private void getMileageAmount() {
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getMileageAmount("Serve", "Serve_an_GetMileageAmount",
                        LoginUser.getLoginUser().getUserId(), selecteAddr.getAddressId()))
                .setDataListener(new HttpCallBack() {

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // storehouse_info supplies both the money-formatted fee and storehouse_id;
                        // the id is used only in commit, and setDistanceMoney applies the fee
                        // according to the current delivery choice.
                        address_distance_money = JsonParse.getMoney(JsonParse.getMap(result, "storehouse_info"), "distance_money");
                        storehouse_id = JsonParse.getString(JsonParse.getMap(result, "storehouse_info"), "storehouse_id");
                        setDistanceMoney();
                    }
                });
    }

    private String storehouse_id;

    //获取总价
    private void getTotalPrice() {
        // Parses the displayed goods amount and adds the counted fee, formatting to two decimals;
        // e.g. "120.00" and "8.00" give "128.00".
        Double senderPrice = Double.parseDouble(tv_goods_amount.getText().toString().trim());//商品总价
        Double distancePrice = Double.parseDouble(distance_money);
        Double integralMoney = 0.00;
        //商品总价加上配送费
        Double pricetotal = senderPrice + distancePrice - integralMoney;
        //金额保留两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        String pricetotalstr = df.format(pricetotal);
        tv_total_amount.setText(pricetotalstr);
    }

    //提交数据
    private void commit() {
        // Checks run in order date, address, identity, and the first one missing shows its message
        // and stops.
        final String select_time = tv_select_date.getText().toString().trim();
        if (TextUtils.isEmpty(select_time)) {
            showToast("请选择预约时间");
            return;
        }
        if (selecteAddr == null) {
            showToast(tvAddrName.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(tv_identity.getText().toString().trim())) {
            showToast("请选择身份");
            return;
        }
        // The submitted identity is the id stored as the tag in showSelectIdentityDialog, not the
        // visible name.
        final String identity = tv_identity.getTag().toString().trim();
        //保养项目的信息"maintain_info":"1:200.00:5,2:100.00:4,3:300.00:100"
        StringBuilder saoge = new StringBuilder();
        //商品的项目信息"goods_info":"100:2|200:3,101:1,200:1"
        StringBuilder goods_info = new StringBuilder();//商品的id:数量|商品2的id:数量拼接
        // Example: item 1 with fee 200.00, type 5 and goods 100×2 and 200×3, then item 2 with fee
        // 100.00, type 4 and goods 101×1, gives "1:200.00:5,2:100.00:4" and "100:2|200:3,101:1".
        for (Map<String, Object> itemm : maintain_info) {
            saoge.append(TextUtils.isEmpty(saoge) ? "" : ",");
            saoge.append(JsonParse.getString(itemm, "maintain_id") + ":"
                    + JsonParse.getString(itemm, "server_fee") + ":"
                    + JsonParse.getString(itemm, "type"));

            goods_info.append(TextUtils.isEmpty(goods_info) ? "" : ",");
            List<Map<String, Object>> list = JsonParse.getList(itemm, "goods_info");
            StringBuilder stringBuilder = new StringBuilder();
            for (Map<String, Object> map1 : list) {
                stringBuilder.append(TextUtils.isEmpty(stringBuilder) ? "" : "|");
                stringBuilder.append(JsonParse.getString(map1, "goodsId") + ":" + JsonParse.getInt(map1, NUMBER_KEY, 1));
            }
            goods_info.append(stringBuilder);
        }
        // Read back from the display, which getTotalPrice already formatted to two decimals.
        Double total = Double.parseDouble(tv_total_amount.getText().toString().trim());//总价
        Double integralMoney = 0.00;
        try {
            String money = et_user_balance.getText().toString().trim();//使用余额
            if (!TextUtils.isEmpty(money)) {
                integralMoney = Double.parseDouble(money);
            }
        } catch (NumberFormatException e) {
            showToast("输入的所使用余额有误，请重新输入");
            e.printStackTrace();
            return;
        }
        // Example: total 128.00 and 30 of balance used gives a payable "98.00"; using 128.00 gives
        // "0.00", which later routes to the success screen.
        if (integralMoney > total) {
            showToast("使用金额不能大于合计金额");
            return;
        }
        //总价 - 使用余额，这里是实际需要支付的价格，保留两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        String zhifuprice = df.format(total - integralMoney);

        // Sends goods amount, used balance, payable amount and total as separate values, along
        // with the counted mileage fee and the storehouse id from the last mileage response.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).addServeMaintain("Serve", "Serve_an_AddServeMaintain",
                        LoginUser.getLoginUser().getUserId(), deviceName, device_brand, device_model, member_models_id, series_no, saoge.toString(), goods_info.toString(), select_time, selecteAddr.getAddressId(),
                        tv_status.getText().toString().trim().equals("是") ? "1" : "2",
                        identity, distance_money, storehouse_id, tv_goods_amount.getText().toString().trim(), String.valueOf(integralMoney), zhifuprice, "0",
                        tv_total_amount.getText().toString().trim()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map1) {
                        try {
                            String maintenance_number = JsonParse.getString(map1, "serve_maintain_number");
                            String serve_maintain_id = JsonParse.getString(map1, "serve_maintain_id");
                            String share_url = JsonParse.getString(map1, "share_url");
                            // Zero payable means the balance covered everything: an open
                            // maintenance list fragment and detail screen are refreshed if
                            // present, and the success screen shows balance as the pay type;
                            // otherwise the pay screen gets the payable amount.
                            if (Double.parseDouble(zhifuprice) == 0.00) {//不需要进行支付
                                MaintainFragment maintainFragment = (MaintainFragment) AppManager.getAppManager().
                                        getFragment(MaintainFragment.class);
                                if (maintainFragment != null) {
                                    maintainFragment.refresh();
                                }
                                MaintainDetailActivity maintainDetailActivity =
                                        (MaintainDetailActivity) AppManager.getAppManager().
                                                getActivity(MaintainDetailActivity.class);
                                if (maintainDetailActivity != null) {
                                    maintainDetailActivity.getDetail();
                                }
                                startActivity(new Intent(mContext, OrderPaySuccessActivity.class)
                                        .putExtra("orderId", serve_maintain_id)
                                        .putExtra("orderNumber", maintenance_number)
                                        .putExtra("payType", "余额")
                                        .putExtra("serverType", ServerType.MAINTAIN));
                            } else {//需要支付
                                startActivity(new Intent(mContext, MaintainPayActivity.class)
                                        .putExtra("supplement_payment_state", "0")
                                        .putExtra("order_number", maintenance_number)
                                        .putExtra("orderId", serve_maintain_id)
                                        .putExtra("pay_amount", zhifuprice)
                                        .putExtra("share_url", share_url));
                            }
                            // Both branches close the add-maintenance screen and this one after
                            // starting the next screen.
                            AppManager.getAppManager().getActivity(AddMaintainActivity.class).finish();
                            finish();
                        } catch (Exception e) {
                            // An exception anywhere in this handler is only printed, and this
                            // screen stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
