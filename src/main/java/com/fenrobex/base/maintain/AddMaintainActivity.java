/*
 * Lets a user pick one of their registered machines and a maintenance interval, loads the
 * maintenance suites for that pair from the server, and lets them tick goods, change quantities
 * and watch a running total. Selection state lives inside the server's own maps: each goods map
 * gains an "isChecked" boolean and a "num" count. Every handler edits those maps, refreshes the
 * adapter, then recomputes the select-all checkbox and the price. initData must run first, because
 * it builds the nested adapter and fetches the default machine, whose success starts the suite
 * request. On commit the checked goods are packed into a serializable bundle that goes either to a
 * confirmation screen or back to the caller, depending on the user type.
 */
package com.fenrobex.base.maintain;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.SeralizableMap;
import cn.bluemobi.dylan.base.view.MyListView;
import cn.bluemobi.dylan.base.view.iOSOneButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenrobex.base.ApiService;
import com.bm.engine.ui.WebActivity;
import com.fenrobex.base.R;
import com.fenrobex.base.user.LoginUser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is split between the view fields, the device fields filled from the machine
 * response, and maintain_info, which the adapter, total and commit all read.
 */
public class AddMaintainActivity extends BaseActivity {

    private LinearLayout ll_select_device;
    private TextView tv_device_name;
    private TextView tv_serious_no;
    private Button bt_time;
    private Button bt_price;
    private TextView tv_commit;
    private TextView tv_select_time;
    private MyListView rv_maintain;
    private CheckBox cb_all;
    private CommonAdapter<Map<String, Object>> adapter;
    /**
     * Interval labels from the latest suite response, each server value suffixed with 小时. The list
     * stays empty until a response arrives, and the interval click handler relies on that.
     */
    private List<String> times = new ArrayList<>();
    private String deviceName;
    private String device_brand;
    private String device_model;
    /**
     * Filled only once a machine is chosen or loaded as default. The bt_time handler uses it as
     * the "machine chosen" test, and commit sends it as device_model_id.
     */
    private String jx_id;
    private String series_no;
    private TextView tv_total_price;
    /**
     * Suites for the current machine and interval. Each suite response replaces this list
     * outright, so check flags and quantities set on the previous list do not carry over.
     */
    private List<Map<String, Object>> maintain_info = new ArrayList<>();
    private ImageView iv_arrow_right;
    private final String IS_CHECKED = "isChecked";
    /**
     * When true, each goods row shows plus/minus controls and hides the "xN" label.
     * RightTitleOnclick flips it.
     */
    private boolean isEdit = false;
    private BaseActivity.OnClickListener rightTitleOnclick;
    /**
     * Optional pre-selection passed in the intent; the empty default means no goods start checked.
     */
    private String checkGoods = "";
    /**
     * Identifies the user's registered machine. It is sent with every suite request and included
     * in the committed bundle.
     */
    private String member_models_id;



    @Override
    public void initTitleBar() {
        setTitle("选择保养的产品");
        // The listener is kept in a field so the toggle can hand the same instance back to
        // setRightButton when it swaps the label.
        rightTitleOnclick = new RightTitleOnclick();
        setRightButton("编辑", rightTitleOnclick);
        invalidateOptionsMenu();
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_add_maintain;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ll_select_device = (LinearLayout) findViewById(R.id.ll_select_device);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_serious_no = (TextView) findViewById(R.id.tv_serious_no);
        bt_time = (Button) findViewById(R.id.bt_time);
        bt_price = (Button) findViewById(R.id.bt_price);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_select_time = (TextView) findViewById(R.id.tv_select_time);
        rv_maintain = (MyListView) findViewById(R.id.rv_maintain);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);
    }

    private String userId;

    @Override
    public void initData() {
        // Sent with every machine and suite request made by this screen.
        userId = getIntent().getStringExtra("userId");
        if (getIntent().hasExtra("checkGoods")) {
            checkGoods = getIntent().getStringExtra("checkGoods");
        }
        // User type 0 gets the arrow; the same test gates the device picker and the goods detail
        // link.
        if (LoginUser.getLoginUser().getUserType() == 0) {
            iv_arrow_right.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_right.setVisibility(View.GONE);
        }
        // Each outer row is one suite. Its goods are shown by an inner adapter created inside
        // every bind, so a refresh rebuilds the inner lists from the current maps.
        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_maintain, maintain_info) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map) {
                // The suite's "type" value is the interval, shown as e.g. "Filter(500小时更换)".
                holder.setText(R.id.cb_title, JsonParse.getString(map, "title") + "(" +
                        JsonParse.getString(map, "type") + "小时更换)");
                holder.setText(R.id.tv_hands_price, "手工费:￥" + JsonParse.getMoney(map, "server_fee"));
                ListView lv_goods = holder.getView(R.id.lv_goods);
                final List<Map<String, Object>> goods_info = JsonParse.getList(map, "goods_info");
                lv_goods.setAdapter(new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_maintain_goods, goods_info) {
                    @Override
                    public void convert(ViewHolder holder, Map<String, Object> map) {
                        holder.setImageUrl(R.id.iv_logo, JsonParse.getString(map, "mainImageUrl"), R.drawable.icon_default, R.drawable.icon_default);
                        holder.setText(R.id.tv_name, JsonParse.getString(map, "goodsName"));
                        holder.setText(R.id.tv_price, "￥" + JsonParse.getString(map, "price"));
                        // A goods map without "num" is treated as quantity 1, matching the default
                        // used by the total.
                        final int number = JsonParse.getInt(map, NUMBER_KEY, 1);
                        holder.setText(R.id.tv_number, String.valueOf(number));
                        holder.setText(R.id.tv_num, "x" + String.valueOf(number));
                        holder.setVisible(R.id.ll_jiajian, isEdit);
                        holder.setVisible(R.id.cb, true);
                        holder.setVisible(R.id.tv_num, !isEdit);
                        holder.setOnClickListener(R.id.ib_jian, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Quantity never drops below one. With num 2 a tap stores 1; a
                                // further tap is ignored.
                                if (number <= 1) return;
                                // number was captured when the row was bound. The refresh rebinds
                                // the row, so the next tap sees the updated count.
                                map.put(NUMBER_KEY, number - 1);
                                adapter.notifyDataSetChanged(maintain_info);
                                getTotalPrice();
                            }
                        });
                        holder.setOnClickListener(R.id.ib_jia, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // There is no upper bound on the quantity; the total is recomputed
                                // straight away.
                                map.put(NUMBER_KEY, number + 1);
                                adapter.notifyDataSetChanged(maintain_info);
                                getTotalPrice();
                            }
                        });
                        // A missing flag counts as unchecked, as it does in every other reader of
                        // IS_CHECKED.
                        boolean isCheck = false;
                        if (map.containsKey(IS_CHECKED)) {
                            isCheck = JsonParse.getBoolean(map, IS_CHECKED);
                        }
                        holder.setChecked(R.id.cb, isCheck);
                        final boolean finalIsCheck = isCheck;
                        holder.setOnClickListener(R.id.cb, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the state seen at bind time, then checkIsAll syncs the
                                // select-all box and the total.
                                map.put(IS_CHECKED, !finalIsCheck);
                                adapter.notifyDataSetChanged(maintain_info);
                                checkIsAll();
                            }
                        });
                        holder.setOnClickListener(R.id.ll_goods, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen opens only for user type 0; other users' taps
                                // do nothing.
                                if (LoginUser.getLoginUser().getUserType() == 0) {
                                    Intent intent = new Intent();
                                    // Opens an activity by explicit component in the
                                    // com.bm.fenrobex package. The goods id is passed under the
                                    // literal key "IntentKey.KEY".
                                    intent.setComponent(new ComponentName("com.bm.fenrobex", "com.bm.engine.dylan.mall.MallDetailsActivity"));
                                    intent.putExtra("IntentKey.KEY", JsonParse.getString(map, "goodsId"));
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                });
                // An empty goods list counts as fully checked here, so its suite box shows ticked.
                final boolean isCheckedPackage = getIsCheckedPackage(goods_info);
                holder.setChecked(R.id.cb_title, isCheckedPackage);
                holder.setOnClickListener(R.id.cb_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every item gets the opposite of the suite's all-checked state. A partly
                        // checked suite therefore becomes fully checked on the first tap.
                        for (Map<String, Object> map : goods_info) {
                            map.put(IS_CHECKED, !isCheckedPackage);
                        }
                        adapter.notifyDataSetChanged(maintain_info);
                        checkIsAll();
                    }
                });
            }
        };
        rv_maintain.setAdapter(adapter);
        // Starts the load chain: machine list, then default machine, then suites.
        getDefaultData();

    }

    /**
     * Returns false at the first goods entry that lacks a true flag. If no entry lacks one,
     * including when the list is empty, it returns true.
     */
    private boolean getIsCheckedPackage(List<Map<String, Object>> goods_info) {
        boolean isCheck = true;
        for (Map<String, Object> map : goods_info) {
            boolean goodsCheck = false;
            if (map.containsKey(IS_CHECKED)) {
                goodsCheck = JsonParse.getBoolean(map, IS_CHECKED);
            }
            if (!goodsCheck) {
                isCheck = false;
                break;
            }
        }
        return isCheck;
    }

    /**
     * Map key for the per-goods quantity. Both the row controls and the total read it with a
     * default of 1.
     */
    private final String NUMBER_KEY = "num";

    /**
     * Counts suites whose goods are all checked and ticks select-all only when that count equals
     * the suite count. For example, 2 of 3 full suites leaves it unticked. With no suites, 0
     * equals 0 and it is ticked. The total is then recomputed.
     */
    private void checkIsAll() {
        int isCheckedAllNumber = 0;
        for (Map<String, Object> map : maintain_info) {
            List<Map<String, Object>> goods_info = JsonParse.getList(map, "goods_info");
            int isCheckNumber = 0;
            for (Map<String, Object> goodMap : goods_info) {
                boolean isCheck = false;
                if (goodMap.containsKey(IS_CHECKED)) {
                    isCheck = JsonParse.getBoolean(goodMap, IS_CHECKED);
                }
                if (isCheck) {
                    isCheckNumber++;
                }
            }
            if (isCheckNumber == goods_info.size()) {
                isCheckedAllNumber++;
            }
        }
        cb_all.setChecked(isCheckedAllNumber == maintain_info.size());
        getTotalPrice();
    }


    /**
     * Called after the select-all click has already toggled cb_all, so the new state is copied
     * into every goods map.
     */
    private void checkAll() {
        for (Map<String, Object> map : maintain_info) {
            List<Map<String, Object>> goods_info = JsonParse.getList(map, "goods_info");
            for (Map<String, Object> goodMap : goods_info) {
                goodMap.put(IS_CHECKED, cb_all.isChecked());
            }
        }
        // The no-argument refresh is enough because the list object itself has not been replaced.
        adapter.notifyDataSetChanged();
        getTotalPrice();
    }

    /**
     * Sums price × num over checked goods only, with num defaulting to 1, plus the labour
     * (server_fee) of each suite with a checked item, then rounds half-up to two places. For
     * example, 12.5 × 3 plus 8.333 × 1 gives 45.833, shown as ￥45.83 (with no labour).
     */
    private void getTotalPrice() {
        BigDecimal b3 = new BigDecimal(0);
        for (Map<String, Object> map : maintain_info) {
            List<Map<String, Object>> goods_info = JsonParse.getList(map, "goods_info");
            boolean booked = false;
            for (Map<String, Object> goodMap : goods_info) {
                boolean isCheck = false;
                if (goodMap.containsKey(IS_CHECKED)) {
                    isCheck = JsonParse.getBoolean(goodMap, IS_CHECKED);
                }
                if (isCheck) {
                    booked = true;
                    // The price is read as a double before the BigDecimal arithmetic.
                    BigDecimal b1 = new BigDecimal(JsonParse.getDouble(goodMap, "price"));
                    BigDecimal b2 = new BigDecimal(JsonParse.getInt(goodMap, NUMBER_KEY, 1));
                    b3 = b3.add(b1.multiply(b2));
                }
            }
            BigDecimal b1 = new BigDecimal(JsonParse.getDouble(map, "server_fee"));
            // The fee is added once per suite, not per item or per quantity. Two checked goods at
            // num 3 still add server_fee a single time.
            if (booked) b3 = b3.add(b1);
        }
        DecimalFormat df1 = new DecimalFormat("￥0.00");
        // commit later reads this formatted text back as goodsPrice.
        tv_total_price.setText(df1.format(b3.setScale(2, BigDecimal.ROUND_HALF_UP)));
    }

    /**
     * Loads the user's machines and fills the header from each entry whose is_default equals "1",
     * then requests its suites. If no entry is flagged, nothing further loads and times stays
     * empty.
     */
    private void getDefaultData() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .getMyDeviceList("Cas", "GetUserJx", userId))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        List<Map<String, Object>> datas = JsonParse.getList(map, "data");
                        for (Map<String, Object> dataMap : datas) {
                            if (JsonParse.getString(dataMap, "is_default").equals("1")) {
                                deviceName = JsonParse.getString(dataMap, "device_name");
                                device_brand = JsonParse.getString(dataMap, "brandName");
                                device_model = JsonParse.getString(dataMap, "jx_name");
                                // The label joins model, brand and name with no separator.
                                tv_device_name.setText(device_model + device_brand + deviceName);
                                series_no = JsonParse.getString(dataMap, "series_no");
                                tv_serious_no.setText("序列号：" + series_no);
                                jx_id = JsonParse.getString(dataMap, "jx_id");
                                member_models_id = JsonParse.getString(dataMap, "member_models_id");
                                getMaintainGoodsList();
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
     * Same request as getDefaultData, but hands the whole list to the machine picker instead of
     * auto-selecting.
     */
    private void getData() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .getMyDeviceList("Cas", "GetUserJx", userId))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        List<Map<String, Object>> datas = JsonParse.getList(map, "data");
                        showSelectOriginPlaceDialog(datas);
                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }
                });
    }


    private void showSelectOriginPlaceDialog(final List<Map<String, Object>> datas) {
        // An empty or missing list shows a prompt to add a machine first, and no picker opens.
        if (datas == null || datas.size() == 0) {
            new iOSOneButtonDialog(mContext).setMessage("请现在我的机型中添加机型").show();
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                // options1 indexes datas directly, because the labels below are built in the same
                // order.
                Map<String, Object> dataMap = datas.get(options1);
                deviceName = JsonParse.getString(dataMap, "device_name");
                device_brand = JsonParse.getString(dataMap, "brandName");
                device_model = JsonParse.getString(dataMap, "jx_name");
                tv_device_name.setText(device_model + device_brand + deviceName);
                series_no = JsonParse.getString(dataMap, "series_no");
                tv_serious_no.setText("序列号：" + series_no);
                jx_id = JsonParse.getString(dataMap, "jx_id");
                member_models_id = JsonParse.getString(dataMap, "member_models_id");
                // The total and select-all box are reset before the new suites arrive, since the
                // old selections belong to the previous machine.
                tv_total_price.setText("￥0.00");
                cb_all.setChecked(false);
                getMaintainGoodsList();
            }
        }).build();
        List<String> devices = new ArrayList<>();
        for (Map<String, Object> map : datas) {
            // Picker labels join name, brand and model, the reverse of the header label's order.
            String text = JsonParse.getString(map, "device_name") + JsonParse.getString(map, "brandName") + JsonParse.getString(map, "jx_name");
            devices.add(text);
        }
        pvOptions.setPicker(devices);
        pvOptions.show();
    }

    /**
     * This no-argument overload picks an interval from times rather than a machine.
     */
    private void showSelectOriginPlaceDialog() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                // The chosen label goes into tv_select_time, and getMaintainGoodsList reads the
                // interval back from that view.
                tv_select_time.setText(times.get(options1));
                tv_total_price.setText("￥0.00");
                cb_all.setChecked(false);
                getMaintainGoodsList();
            }
        }).build();
        pvOptions.setPicker(times);
        pvOptions.show();
    }

    /**
     * The interval parameter is the view text with 小时 stripped, so "500小时" is sent as "500".
     */
    private void getMaintainGoodsList() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .getMaintainGoodsList("Goods", "GetMaintainList", userId, member_models_id, tv_select_time.getText().toString().trim().replace("小时", ""), "1"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        List<String> time = JsonParse.getList(map, "times", String.class);
                        // The interval list is rebuilt from every response, so it always reflects
                        // the current machine.
                        times.clear();
                        for (String s : time) {
                            times.add(s + "小时");
                        }
                        maintain_info = JsonParse.getList(map, "maintain_info");
                        // Pre-selection is applied to every fresh response while checkGoods is
                        // non-empty, not only the first.
                        if (!TextUtils.isEmpty(checkGoods)) {
                            for (Map<String, Object> dataMap : maintain_info) {
                                List<Map<String, Object>> goods_info = JsonParse.getList(dataMap, "goods_info");
                                for (Map<String, Object> goodsMap : goods_info) {
                                    // pre-selected goods are passed as "maintain_id-goodsId" entries
                                    String key = JsonParse.getString(dataMap, "maintain_id") + "-" + JsonParse.getString(goodsMap, "goodsId");
                                    // A goods item is checked when its key appears anywhere within
                                    // the checkGoods string.
                                    if (checkGoods.contains(key)) {
                                        goodsMap.put(IS_CHECKED, true);
                                    }
                                }
                            }
                            // Only this branch syncs select-all and the total; otherwise they keep
                            // the reset values set by the pickers.
                            checkIsAll();
                        }
                        // The new list is passed so the adapter displays the replacement rather
                        // than the list it was built with.
                        adapter.notifyDataSetChanged(maintain_info);
                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }
                });
    }

    @Override
    public void addListener() {
        // All six views route to this activity's onClick.
        ll_select_device.setOnClickListener(this);
        bt_time.setOnClickListener(this);
        bt_price.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_select_time.setOnClickListener(this);
        cb_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_device) {
            if (LoginUser.getLoginUser().getUserType() == 0) {
                getData();
            }
        } else if (id == R.id.bt_time) {
            // An empty jx_id means no machine has been loaded or picked yet.
            if (TextUtils.isEmpty(jx_id)) {
                showToast("请先选择机型");
                return;
            }
            // The interval screen receives member_models_id under the key "jx_id".
            startActivity(new Intent(mContext, MaintainTimeActivity.class).putExtra("jx_id", member_models_id));
        } else if (id == R.id.bt_price) {
            // Opens the labour-fee standard page, identified by "SGFee" and titled 手工费标准.
            startActivity(new Intent(mContext, WebActivity.class).putExtra("IntentKey.KEY", "SGFee").putExtra("IntentKey.FLAG", "手工费标准"));
        } else if (id == R.id.tv_commit) {
            commit();
        } else if (id == R.id.tv_select_time) {
            // times fills only after a suite response, so an empty list means no machine is
            // loaded.
            if (times.isEmpty()) {
                showToast("请先选择机型");
                return;
            }
            showSelectOriginPlaceDialog();
        } else if (id == R.id.cb_all) {
            checkAll();
        }
    }


    private void commit() {

        // The check reads the header label, which is set only when a machine is loaded or picked.
        if (TextUtils.isEmpty(tv_device_name.getText().toString().trim())) {
            showToast("请选择机型");
            return;
        }

        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Map<String, Object> dataMap : maintain_info) {
            List<Map<String, Object>> goods_info = JsonParse.getList(dataMap, "goods_info");
            List<Map<String, Object>> newGoods_info = new ArrayList<>();
            for (Map<String, Object> goodsMap : goods_info) {
                boolean isChecked = false;
                if (goodsMap.containsKey(IS_CHECKED)) {
                    isChecked = JsonParse.getBoolean(goodsMap, IS_CHECKED);
                }
                if (isChecked) {
                    // Each checked goods map is copied so the bundle holds its own entries,
                    // including num and isChecked.
                    Map<String, Object> newGoodsMap = new HashMap<>(goodsMap.size());
                    newGoodsMap.putAll(goodsMap);
                    newGoods_info.add(newGoodsMap);
                }
            }
            // Suites with no checked goods are dropped. If nothing is checked, goodsList is empty
            // and commit still proceeds.
            if (!newGoods_info.isEmpty()) {
                // The suite is copied and its goods_info replaced on the copy, so maintain_info
                // keeps its full goods list.
                Map<String, Object> pMap = new HashMap<>(dataMap);
                pMap.put("goods_info", newGoods_info);
                goodsList.add(pMap);
            }
        }

        SeralizableMap data = new SeralizableMap();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("member_models_id", member_models_id);
        dataMap.put("deviceName", deviceName);
        dataMap.put("device_brand", device_brand);
        dataMap.put("device_model", device_model);
        dataMap.put("device_model_id", jx_id);
        dataMap.put("series_no", series_no);
        // goodsPrice is the displayed text, including the ￥ sign.
        dataMap.put("goodsPrice", tv_total_price.getText().toString().trim());
        dataMap.put("goodsList", goodsList);
        data.setMap(dataMap);

        // User type 0 continues to the confirmation screen; any other type returns the bundle as
        // the result and closes.
        if (LoginUser.getLoginUser().getUserType() == 0) {
            startActivity(new Intent(mContext, ConfirmMaintainActivity.class).putExtra("data", data));
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Switches edit mode on and off. The adapter refresh rebinds every suite and recreates its
     * goods adapter, so the quantity controls appear or hide.
     */
    private class RightTitleOnclick implements BaseActivity.OnClickListener {
        @Override
        public void onClick() {
            if (isEdit) {
                isEdit = false;
                setRightButton("编辑", rightTitleOnclick);
                invalidateOptionsMenu();
            } else {
                isEdit = true;
                setRightButton("完成", rightTitleOnclick);
                invalidateOptionsMenu();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
