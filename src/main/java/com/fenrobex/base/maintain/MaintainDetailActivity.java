/*
 * Shows one maintenance order fetched from the server and, depending on the order state and the
 * logged-in user type, offers cancel and pay, editing and submitting charges, paying a supplement,
 * or rating the service. initViews binds views and focus handlers, initData builds the adapters
 * and calls getDetail, and each successful fetch stores the response in dataMap and runs setData
 * to fill and reconfigure the whole screen. Prices flow through the views themselves:
 * getTotalPrice writes the parts total into tv_parts_amount, and calcPrice and updateServeRepair
 * parse that text back together with the amount fields. serve_maintain_suite is the shared list
 * behind the suite adapter, the totals and the update request; setData replaces it and
 * onActivityResult appends to it. After cancelling or updating, getDetail runs again, so setData
 * must be able to rebuild the screen from any earlier state.
 */
package com.fenrobex.base.maintain;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import android.widget.Toast;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.recyclerview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.base.utils.SeralizableMap;
import cn.bluemobi.dylan.base.view.RatingBar;
import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.order.MaintainPayActivity;
import com.fenrobex.base.repair.AppraisalActivity;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.utils.OrderUtils;
import com.fenrobex.base.utils.ServerType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保养单详情
 */
public class MaintainDetailActivity extends BaseActivity {

    private TextView mShifuName_by;
    private TextView mShifuDianhua_by;

    private RelativeLayout rlShoppingConfirmOrderAddress;
    private TextView tv_device_name;
    private TextView tv_device_no;
    private TextView tv_status;
    private TextView tv_select_date;
    private TextView tvAddrName;
    private TextView tvAddrPhone;
    private TextView tvAddrDetail;
    private LinearLayout ll_addr_null;
    private ImageView iv_logo;
    private ImageView iv_arrow_right;
    private TextView item_product_cart_tv_price;
    private LinearLayout ll_pay_type;
    private LinearLayout ll_evluate;
    private TextView tv_pay_type;
    private TextView tv_accompanying_name;
    private TextView tv_parts_amount;
    private TextView tv_useBalance;
    private EditText tv_mileage_amount;
    private EditText tv_labor_costs_amount;
    private EditText tv_repair_supplement_amount;
    private EditText tv_repair_return_amount;
    private TextView tv_repair_amount;
    private EditText tv_repair_note;
    private Button bt_gray;
    private Button bt_orange;
    private TextView tv_total_score;
    private TextView tv_evluete_content;
    private RecyclerView rv_maintain;
    private ListView lv_score;
    /**
     * Order id read from the launching intent; every request sends it, and without it no detail is
     * ever fetched.
     */
    private String serve_maintain_id;
    /**
     * Last successful detail response; setData reads every section from it.
     */
    private Map<String, Object> dataMap;
    private CommonAdapter<Map<String, Object>> adapter;
    /**
     * Suites of the current order, each holding a "maintain_suite_goods" list; setData replaces
     * it, onActivityResult appends to it, and getTotalPrice and updateServeRepair both iterate it.
     */
    private List<Map<String, Object>> serve_maintain_suite = new ArrayList<>();
    private cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter<Map<String, Object>> adapterScore;
    /**
     * Score items of the service comment, shown read-only in lv_score.
     */
    private List<Map<String, Object>> scoreList = new ArrayList<>();
    private String realname;
    private String lng;
    private String lat;
    /**
     * Request code used to start AddMaintainActivity and to recognise its result in
     * onActivityResult.
     */
    private int request_get_goods = 170;
    private TextView tv_order_status;
    private LinearLayout ll_zj;
    private TextView tv_supplement_actual_amount;
    private TextView tv_mileage_amount0;
    private TextView tv_labor_costs_amount0;
    private String maintenance_user_id;
    /**
     * Server "maintain_amount"; calcPrice subtracts it from the new total. Its "0" default lets
     * Double.valueOf parse it before the first response arrives.
     */
    private String repair_amount = "0";
    /**
     * Holds getTotalPrice's first sum (goods other than priceType 1 plus suite labour) after each
     * setData.
     */
    private BigDecimal goodsPrice;
    private String memberId;
    private String share_url;
    private String serve_maintain_number;
    private TextView tv_OrderNumber;
    private String from;
    /**
     * Request code passed with the CALL_PHONE permission request in call.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    @Override
    public void initTitleBar() {
        setTitle("保养详情");
        setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the first tap on "提交" the button reads "保养完成" and the fields are locked. Back then
        // reloads the detail instead of leaving, and setData restores the editable layout the
        // server state calls for.
        if (bt_orange.getVisibility() == View.VISIBLE && bt_orange.getText().toString().trim().equals("保养完成")) {
            getDetail();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_maintain_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rlShoppingConfirmOrderAddress = (RelativeLayout) findViewById(R.id.rlShoppingConfirmOrderAddress);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_no = (TextView) findViewById(R.id.tv_device_no);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        tvAddrName = (TextView) findViewById(R.id.tvAddrName);
        tvAddrPhone = (TextView) findViewById(R.id.tvAddrPhone);
        tvAddrDetail = (TextView) findViewById(R.id.tvAddrDetail);
        ll_addr_null = (LinearLayout) findViewById(R.id.ll_addr_null);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        item_product_cart_tv_price = (TextView) findViewById(R.id.item_product_cart_tv_price);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        ll_evluate = (LinearLayout) findViewById(R.id.ll_evluate);
        tv_parts_amount = (TextView) findViewById(R.id.tv_parts_amount);
        tv_useBalance = (TextView) findViewById(R.id.tv_useBalance);
        tv_mileage_amount = (EditText) findViewById(R.id.tv_mileage_amount);
        tv_labor_costs_amount = (EditText) findViewById(R.id.tv_labor_costs_amount);
        tv_repair_supplement_amount = (EditText) findViewById(R.id.tv_repair_supplement_amount);
        tv_repair_return_amount = (EditText) findViewById(R.id.tv_repair_return_amount);
        tv_repair_amount = (TextView) findViewById(R.id.tv_repair_amount);
        tv_repair_note = (EditText) findViewById(R.id.tv_repair_note);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_accompanying_name = (TextView) findViewById(R.id.tv_accompanying_name);
        bt_gray = (Button) findViewById(R.id.bt_gray);
        bt_orange = (Button) findViewById(R.id.bt_orange);
        iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        tv_evluete_content = (TextView) findViewById(R.id.tv_evluete_content);
        rv_maintain = (RecyclerView) findViewById(R.id.rv_maintain);
        lv_score = (ListView) findViewById(R.id.lv_score);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        ll_zj = (LinearLayout) findViewById(R.id.ll_zj);
        tv_supplement_actual_amount = (TextView) findViewById(R.id.tv_supplement_actual_amount);
        tv_mileage_amount0 = (TextView) findViewById(R.id.tv_mileage_amount0);
        tv_labor_costs_amount0 = (TextView) findViewById(R.id.tv_labor_costs_amount0);
        tv_OrderNumber = (TextView) findViewById(R.id.tv_OrderNumber);


        // The activity is registered as listener here, but its onClick(View) is empty; the
        // position icon's real handler is set just below.
        ImageView weizhi = (ImageView) findViewById(R.id.shifu_weizhi_by);
        weizhi.setOnClickListener(this);
        LinearLayout weizhiinfo = (LinearLayout) findViewById(R.id.weizhiinfo_by);
        weizhiinfo.setOnClickListener(this);
        mShifuName_by = (TextView) findViewById(R.id.shifu_name_by);
        mShifuDianhua_by = (TextView) findViewById(R.id.shifu_dianhua_by);

        weizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String goodsId = realname;
                Intent intent = new Intent(Intent.ACTION_VIEW, (Uri.parse("watson://goods:8888/goodsDetail?goodsId=" + goodsId)));
                startActivity(intent);
            }
        });

        // Tapping the technician's phone number dials it through call, which first checks the
        // CALL_PHONE permission.
        mShifuDianhua_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(mShifuDianhua_by.getText().toString().trim());
            }
        });

        // Gaining focus empties the field so a fresh amount can be typed. Losing focus writes "0"
        // back when it was left blank, so the parsers read an empty field as 0.
        tv_mileage_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_mileage_amount.setText("");
                } else {
                    String money = getMoney(tv_mileage_amount);
                    tv_mileage_amount.setText(money);
                }
            }
        });
        tv_labor_costs_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_labor_costs_amount.setText("");
                } else {
                    String money = getMoney(tv_labor_costs_amount);
                    tv_labor_costs_amount.setText(money);
                }
            }
        });
        tv_repair_supplement_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_repair_supplement_amount.setText("");
                } else {
                    String money = getMoney(tv_repair_supplement_amount);
                    tv_repair_supplement_amount.setText(money);
                }
            }
        });
        tv_repair_return_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_repair_return_amount.setText("");
                } else {
                    String money = getMoney(tv_repair_return_amount);
                    tv_repair_return_amount.setText(money);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Content stays hidden until getDetail's success handler makes it visible; if the intent
        // has no order id it is never shown.
        getViewContent().setVisibility(View.GONE);
        initAdapter();
        if (getIntent().hasExtra("serve_maintain_id")) {
            serve_maintain_id = getIntent().getStringExtra("serve_maintain_id");
            getDetail();
        }
    }

    /**
     * Builds both adapters once over the initial lists; later data reaches them through
     * notifyDataSetChanged(list).
     */
    private void initAdapter() {
        rv_maintain.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_maintain, serve_maintain_suite) {
            @Override
            public void convert(ViewHolder holder, final Map<String, Object> bean) {
                // Title is name plus interval, for example "Oil filter(500小时更换)" for name "Oil
                // filter" and time "500".
                holder.setText(R.id.cb_title, JsonParse.getString(bean, "maintain_suite_name") + "(" + JsonParse.getString(bean, "maintain_suite_time") + "小时更换)");
                holder.setText(R.id.tv_hands_price, "手工费:￥" + JsonParse.getMoney(bean, "suite_labor_costs_amount"));
                ListView lv_goods = holder.getView(R.id.lv_goods);
                final List<Map<String, Object>> serve_maintain_suite_goodsList = JsonParse.getList(bean, "maintain_suite_goods");
                // Each suite row holds its own nested ListView adapter over that suite's goods.
                lv_goods.setAdapter(new cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_maintain_goods, serve_maintain_suite_goodsList) {

                    @Override
                    public void convert(ViewHolder holder, Map<String, Object> bean1) {
                        holder.setImageUrl(R.id.iv_logo, JsonParse.getString(bean1, "goodsImage_array"), R.drawable.icon_default, R.drawable.icon_default);
                        holder.setText(R.id.tv_name, JsonParse.getString(bean1, "goodsName"));
                        holder.setText(R.id.tv_price, "￥" + JsonParse.getString(bean1, "price"));
                        holder.setText(R.id.tv_num, "x" + JsonParse.getString(bean1, "buyCount"));
                    }
                });
                CheckBox cb_title = holder.getView(R.id.cb_title);
                // Removing the check box drawables leaves the title as plain text with no check
                // mark.
                cb_title.setCompoundDrawables(null, null, null, null);
            }
        };
        rv_maintain.setAdapter(adapter);


        adapterScore = new cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_star, scoreList) {

            @Override
            public void convert(ViewHolder holder, Map<String, Object> bean) {
                holder.setText(R.id.tv_score_name, JsonParse.getString(bean, "score_project_name") + "(" + JsonParse.getString(bean, "score_project") + "分)");
                RatingBar rb_score = holder.getView(R.id.rb_score);
                // The star count equals the item's score, and the bar is made non-clickable so the
                // rating is display only.
                rb_score.setStar((float) JsonParse.getDouble(bean, "score_project"));
                rb_score.setClickable(false);
            }
        };

        lv_score.setAdapter(adapterScore);
    }

    public void getDetail() {
        // Fetches the detail for serve_maintain_id as the current user and repair id. It runs
        // initially and again after cancel, update and back press.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getMaintainDetail("Serve", "Serve_an_ServeMaintainInfo",
                        serve_maintain_id, LoginUser.getLoginUser().getUserId(), LoginUser.getLoginUser().getRepairId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> responseMap) {
                        // Content is shown before setData runs, so an exception inside setData
                        // (caught and printed below) leaves a partly filled screen visible.
                        getViewContent().setVisibility(View.VISIBLE);
                        dataMap = responseMap;
                        try {
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void setData() {
        // 当前页面保存的数据
        final Map<String, Object> maintain_Info = JsonParse.getMap(dataMap, "maintain_Info");
        // 维修人数据
        final Map<String, Object> serve_repair_user = JsonParse.getMap(dataMap, "serve_repair_user");
        // State codes are compared as strings: "1", "3", "4" and "5" choose the button layouts
        // below, and every other value keeps the read-only layout.
        String serve_maintain_state = JsonParse.getString(maintain_Info, "serve_maintain_state");
        final String supplement_payment_state = JsonParse.getString(maintain_Info, "supplement_payment_state");
        serve_maintain_number = JsonParse.getString(maintain_Info, "serve_maintain_number");
        maintenance_user_id = JsonParse.getString(maintain_Info, "maintenance_user_id");
        memberId = JsonParse.getString(maintain_Info, "memberId");
        share_url = JsonParse.getString(dataMap, "share_url");


        tv_order_status.setText(OrderUtils.getReapirOrderStatus(serve_maintain_state, supplement_payment_state));
        //工单号
        tv_OrderNumber.setText("工单号：" + JsonParse.getString(maintain_Info, "serve_maintain_number"));

        // Only "1" shows 是; any other value, including a missing one, shows 否.
        tv_status.setText(JsonParse.getString(maintain_Info, "is_insurance_within").equals("1") ? "是" : "否");
        // Model, brand and name are joined with no separator.
        tv_device_name.setText(JsonParse.getString(maintain_Info, "device_model") + JsonParse.getString(maintain_Info, "device_brand")
                + JsonParse.getString(maintain_Info, "device_name"));
        tv_device_no.setText("序列号：" + JsonParse.getString(maintain_Info, "device_serial"));
        tv_select_date.setText(JsonParse.getString(maintain_Info, "serve_reserve_time"));
        tvAddrName.setText(JsonParse.getString(maintain_Info, "receiverName"));
        tvAddrPhone.setText(JsonParse.getString(maintain_Info, "receiverPhone"));
        tvAddrDetail.setText(JsonParse.getString(maintain_Info, "receiverAddress"));
        tv_accompanying_name.setText(JsonParse.getString(maintain_Info, "accompanying_name"));
        // The list reference is replaced, not copied into; anything added by onActivityResult
        // earlier is dropped on each refresh.
        serve_maintain_suite = JsonParse.getList(maintain_Info, "serve_maintain_suite");
        adapter.notifyDataSetChanged(serve_maintain_suite);
        // Must follow the list swap: getTotalPrice iterates serve_maintain_suite, writes
        // tv_parts_amount and then runs calcPrice.
        goodsPrice = getTotalPrice();

        tv_useBalance.setText(JsonParse.getMoney(maintain_Info, "useBalance"));
        tv_mileage_amount.setText(JsonParse.getMoney(maintain_Info, "mileage_amount"));
        tv_labor_costs_amount.setText(JsonParse.getMoney(maintain_Info, "labor_costs_amount"));
        tv_repair_supplement_amount.setText(JsonParse.getMoney(maintain_Info, "maintain_supplement_amount"));
        tv_repair_return_amount.setText(JsonParse.getMoney(maintain_Info, "maintain_return_amount"));
        // Kept as a field so calcPrice can subtract it on every later edit.
        repair_amount = JsonParse.getMoney(maintain_Info, "maintain_amount");
        tv_repair_amount.setText(repair_amount);
        tv_repair_note.setText(JsonParse.getString(maintain_Info, "repair_note"));
        tv_pay_type.setText(OrderUtils.getPayType(JsonParse.getString(maintain_Info, "payment_id")));//支付方式

        mShifuName_by.setText(JsonParse.getString(serve_repair_user, "realname"));
        realname = JsonParse.getString(serve_repair_user, "realname");
        mShifuDianhua_by.setText(JsonParse.getString(serve_repair_user, "phone"));
        lng = JsonParse.getString(serve_repair_user, "lng");
        lat = JsonParse.getString(serve_repair_user, "lat");

        Map<String, Object> serve_comment = JsonParse.getMap(dataMap, "serve_comment");
        tv_total_score.setText(JsonParse.getString(serve_comment, "comprehensive_score") + "分");
        tv_evluete_content.setText(JsonParse.getString(serve_comment, "comment_content"));
        scoreList = JsonParse.getList(serve_comment, "score_project_array");
        adapterScore.notifyDataSetChanged(scoreList);

        // Every state-dependent control is reset to hidden and read-only first. setData runs again
        // after each refresh, so controls from the previous state would otherwise stay visible or
        // editable.
        ll_zj.setVisibility(View.GONE);
        tv_mileage_amount0.setVisibility(View.GONE);
        tv_labor_costs_amount0.setVisibility(View.GONE);
        tv_status.setOnClickListener(null);
        iv_arrow_right.setVisibility(View.GONE);
        bt_gray.setVisibility(View.GONE);
        bt_orange.setVisibility(View.GONE);
        ll_evluate.setVisibility(View.GONE);
        ll_pay_type.setVisibility(View.VISIBLE);
        setEdit(tv_labor_costs_amount, false);
        setEdit(tv_mileage_amount, false);
        setEdit(tv_repair_return_amount, false);
        setEdit(tv_repair_supplement_amount, false);
        setEdit(tv_repair_note, false);

        final String supplement_actual_amount = JsonParse.getString(maintain_Info, "supplement_actual_amount");
        // The supplement amount row shows only for states 3, 4 and 5.
        if (serve_maintain_state.equals("3") || serve_maintain_state.equals("4") || serve_maintain_state.equals("5")) {
            ll_zj.setVisibility(View.VISIBLE);
            tv_supplement_actual_amount.setText(supplement_actual_amount);
        } else {
            ll_zj.setVisibility(View.GONE);
        }


        // State "1" offers cancel (after a confirmation dialog) and pay.
        if (serve_maintain_state.equals("1")) {
            bt_gray.setVisibility(View.VISIBLE);
            bt_orange.setVisibility(View.VISIBLE);
            bt_gray.setText("取消订单");
            bt_orange.setText("立即支付");
            bt_gray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new iOSTwoButtonDialog(mContext)
                            .setMessage("确认要取消订单吗？")
                            .setLeftButtonText("手下留情")
                            .setRightButtonText("确认取消")
                            .setRightButtonOnClickListener(new iOSTwoButtonDialog.RightButtonOnClick() {
                                @Override
                                public void buttonRightOnClick() {
                                    cancelOrder();
                                }
                            }).show();
                }
            });
            //支付——方式
            bt_orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The amount passed for payment is the displayed maintain_amount text.
                    startActivity(new Intent(mContext, MaintainPayActivity.class)
                            .putExtra("supplement_payment_state", supplement_payment_state)
                            .putExtra("orderId", serve_maintain_id)
                            .putExtra("order_number", serve_maintain_number)
                            .putExtra("pay_amount", tv_repair_amount.getText().toString().trim())
                            .putExtra("share_url", share_url));
                }
            });
        } else if (serve_maintain_state.equals("3") && LoginUser.getLoginUser().getUserType() == 1) {//维修人
            tv_mileage_amount0.setVisibility(View.VISIBLE);
            tv_labor_costs_amount0.setVisibility(View.VISIBLE);
            tv_mileage_amount0.setText(JsonParse.getMoney(maintain_Info, "mileage_amount") + "+");
            tv_mileage_amount.setText("");
            tv_labor_costs_amount0.setText(JsonParse.getMoney(maintain_Info, "labor_costs_amount") + "+");
            tv_labor_costs_amount.setText("");
            ll_pay_type.setVisibility(View.GONE);
            // Reuses this activity's own intent, so its extras such as serve_maintain_id go along,
            // adds memberId and an empty checkGoods, and expects the added suites back in
            // onActivityResult.
            setRightButton("编辑", new OnClickListener() {
                @Override
                public void onClick() {
                    StringBuilder sb = new StringBuilder();

                    startActivityForResult(getIntent()
                            .setClass(mContext, AddMaintainActivity.class)
                            .putExtra("userId", memberId)
                            .putExtra("checkGoods", sb.toString()), request_get_goods);
                }
            });
            // Asks the framework to rebuild the options menu so the right-button change appears.
            invalidateOptionsMenu();
            iv_arrow_right.setVisibility(View.VISIBLE);
            // The warranty flag becomes selectable only in this state; showSelectStatusDialog
            // writes 是 or 否 into tv_status.
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectStatusDialog();
                }
            });
            setEdit(tv_mileage_amount, true);
            setEdit(tv_labor_costs_amount, true);
            setEdit(tv_repair_return_amount, true);
            setEdit(tv_repair_supplement_amount, true);
            setEdit(tv_repair_note, true);
            bt_orange.setVisibility(View.VISIBLE);
            bt_orange.setText("提交");
            // First tap only locks the fields, drops the edit button and relabels the button
            // "保养完成". It then rebinds the button so the second tap sends updateServeRepair. Back
            // press in between reloads the detail and undoes the lock.
            bt_orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_status.setOnClickListener(null);
                    iv_arrow_right.setVisibility(View.GONE);
                    setEdit(tv_labor_costs_amount, false);
                    setEdit(tv_mileage_amount, false);
                    setEdit(tv_repair_return_amount, false);
                    setEdit(tv_repair_supplement_amount, false);
                    setEdit(tv_repair_note, false);
                    bt_orange.setText("保养完成");
                    setRightButton("", null);
                    invalidateOptionsMenu();
                    bt_orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateServeRepair();
                        }
                    });
                }
            });
            // Each of the four amount fields recomputes the supplement on every change, including
            // the text set by the focus handlers.
            tv_mileage_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    calcPrice();
                }
            });

            tv_labor_costs_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    calcPrice();
                }
            });

            tv_repair_supplement_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    calcPrice();
                }
            });

            tv_repair_return_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    calcPrice();
                }
            });
        } else if (serve_maintain_state.equals("4") && LoginUser.getLoginUser().getUserType() == 0) {// 待补款 会员
            // Member in state 4: payment state "1" offers the supplementary payment of
            // supplement_actual_amount; any other value offers rating.
            if (supplement_payment_state.equals("1")) {//待支付
                bt_orange.setVisibility(View.VISIBLE);
                bt_orange.setText("追加支付");
                bt_orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, MaintainPayActivity.class)
                                .putExtra("supplement_payment_state", supplement_payment_state)
                                .putExtra("order_number", serve_maintain_number)
                                .putExtra("orderId", serve_maintain_id)
                                .putExtra("pay_amount", supplement_actual_amount)
                                .putExtra("share_url", share_url));
                    }
                });
            } else {//已支付，去评价
                bt_orange.setVisibility(View.VISIBLE);
                bt_orange.setText("评价");
                bt_orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Suite names are joined with commas, for example "A,B", and passed to the
                        // rating screen as its name.
                        StringBuilder suite = new StringBuilder();    //返回名称用此标识，保养套餐名称
                        for (Map<String, Object> stringObjectMap : serve_maintain_suite) {
                            suite.append(TextUtils.isEmpty(suite) ? "" : ",");
                            suite.append(JsonParse.getString(stringObjectMap, "maintain_suite_name"));
                        }
                        startActivity(new Intent(mContext, AppraisalActivity.class)
                                .putExtra("serve_id", serve_maintain_id)
                                .putExtra("maintenance_user_id", maintenance_user_id)
                                .putExtra("name", suite.toString().trim())
                                .putExtra("serverType", ServerType.MAINTAIN));
                    }
                });
            }
        } else if (serve_maintain_state.equals("5")) {
            // State 5 only reveals the evaluation block already filled above.
            ll_evluate.setVisibility(View.VISIBLE);
        }

        // Only repairers can tap the address to open a map. The URI has the form
        // "geo:lat,lon?q=address", and when no app can handle it startActivity throws, which is
        // caught and shown as a toast.
        if (LoginUser.getLoginUser().getUserType() == 1) {
            rlShoppingConfirmOrderAddress.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Uri gmmIntentUri = Uri.parse("geo:" + JsonParse.getString(maintain_Info, "receiverLat") + ","
                                + JsonParse.getString(maintain_Info, "receiverLon") + "?q=" + JsonParse.getString(maintain_Info, "receiverAddress"));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "请在手机上安装一个地图软件来进行导航", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void cancelOrder() {
        // Sends the "cancel" action for this order. On success it reloads the detail and asks the
        // MaintainFragment registered with AppManager to refresh its list.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).cancelMaintain("Serve", "Serve_an_CancelServeMaintain",
                        LoginUser.getLoginUser().getUserId(), serve_maintain_id, "cancel"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> responseMap) {
                        getDetail();
                        ((MaintainFragment) AppManager.getAppManager().getFragment(MaintainFragment.class)).refresh();
                    }
                });
    }

    /**
     * Serialises the suites and the charges into one update request. It is reached only through
     * the second tap on the repairer's button.
     */
    private void updateServeRepair() {
        StringBuilder unitPrice = new StringBuilder();    //返回维修项目费用和标识  --工时费
        StringBuilder checkGoods = new StringBuilder();    //返回维修项目对应商品数量和标识  -- 保养套餐数据

        for (Map<String, Object> stringObjectMap : serve_maintain_suite) {
            unitPrice.append(TextUtils.isEmpty(unitPrice) ? "" : ",");
            // Each suite adds "suiteId:labour:time" and entries are joined by commas, for example
            // "s1:50:500,s2:30:1000".
            unitPrice.append(JsonParse.getString(stringObjectMap, "maintain_suite_id") + ":" + JsonParse.getString(stringObjectMap, "suite_labor_costs_amount") + ":" + JsonParse.getString(stringObjectMap, "maintain_suite_time"));

            checkGoods.append(TextUtils.isEmpty(checkGoods) ? "" : ",");

            List<Map<String, Object>> maintain_suite_goods = JsonParse.getList(stringObjectMap, "maintain_suite_goods");
            StringBuilder sb_maintain_suite_goods = new StringBuilder();

            for (Map<String, Object> map : maintain_suite_goods) {
                // A suite's goods become "goodsId:count" pairs joined by "|", for example
                // "g1:2|g2:1". Suites are separated by commas in checkGoods.
                sb_maintain_suite_goods.append(TextUtils.isEmpty(sb_maintain_suite_goods) ? "" : "|");
                sb_maintain_suite_goods.append(JsonParse.getString(map, "goodsId") + ":" + JsonParse.getString(map, "buyCount"));
            }

            checkGoods.append(sb_maintain_suite_goods);
        }


        // The value sent in this slot is the supplement amount calcPrice last displayed.
        String supplement_purchase_note = tv_supplement_actual_amount.getText().toString().trim();

        String allInfo = tv_parts_amount.getText().toString().trim();//得到维修件数据

        double parts_amount = 0;

        BigDecimal b2 = new BigDecimal(0);
        // The parts text is either one number or "a+b" as written by getTotalPrice. Its parts are
        // summed and rounded half up to two places, for example "25.00+3.00" gives 28.0.
        if (allInfo.contains("+")) {

            String[] split = allInfo.split("\\+");
            for (String bj : split) {
                //改变精度
                BigDecimal b1 = new BigDecimal(Double.parseDouble(bj));
                b2 = b2.add(b1);
            }
            parts_amount = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            parts_amount = Double.parseDouble(allInfo);
        }


        // Extra mileage typed by the repairer; an empty or unparsable field counts as 0.
        double mileage_btlc = getPrice(tv_mileage_amount); //补录里程的值

        // The read-only base mileage with its "+" removed; a blank view reads as "0".
        double btlc = Double.parseDouble(getMoney(tv_mileage_amount0).replace("+",""));//估算的里程数
        //改变精度
        BigDecimal b1 = new BigDecimal(btlc);
        // Base plus extra, rounded to two places; this final mileage is what the server receives.
        btlc = b1.add(new BigDecimal(mileage_btlc)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


        double labor_costs = getPrice(tv_labor_costs_amount);
        double gscost = Double.parseDouble(getMoney(tv_labor_costs_amount0).replace("+",""));
        //改变精度
        b1 = new BigDecimal(gscost);
        // Final labour amount, built the same way: base from tv_labor_costs_amount0 plus the typed
        // extra.
        double labor_costs_amount0 = b1.add(new BigDecimal(labor_costs)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).updateServeMaintain("Serve", "Serve_an_UpdateServeMaintain",
                        maintenance_user_id,
                        serve_maintain_id,
                        unitPrice.toString(),   //工时费加保养配件
                        checkGoods.toString(),//配件id
                        tv_status.getText().toString().trim().equals("是") ? "1" : "2",

                        String.valueOf(parts_amount),
                        String.valueOf(btlc), //里程费
                        String.valueOf(labor_costs_amount0),
                        getMoney(tv_repair_supplement_amount),
                        getMoney(tv_repair_return_amount),
                        supplement_purchase_note,
                        tv_repair_note.getText().toString().trim()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> responseMap) {
                        // On success the screen reloads from the server, which rebuilds the layout
                        // for the new state.
                        getDetail();
                        ((MaintainFragment) AppManager.getAppManager().getFragment(MaintainFragment.class)).refresh();
                    }
                });
    }

    /**
     * Recomputes the supplement the member still owes from the current view texts and writes it to
     * tv_supplement_actual_amount.
     */
    private void calcPrice() {
        double mileage_amount = getPrice(tv_mileage_amount);
        double labor_costs_amount = getPrice(tv_labor_costs_amount);
        double supplement_amount = getPrice(tv_repair_supplement_amount);
        double return_amount = getPrice(tv_repair_return_amount);


        //取出所有东西   配件费用	手工费	 里程费 工时费
        /*配件费用*/
        String allInfo = tv_parts_amount.getText().toString().trim();//得到二区配件费用  eg 0+0.00
        // Parsed the same way as in updateServeRepair, so the preview and the submitted parts
        // amount agree.
        double parts_amount = 0;

        BigDecimal b2 = new BigDecimal(0);
        if (allInfo.contains("+")) {

            String[] split = allInfo.split("\\+");
            for (String bj : split) {
                //改变精度
                BigDecimal b1 = new BigDecimal(Double.parseDouble(bj));
                b2 = b2.add(b1);
            }
            parts_amount = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            parts_amount = Double.parseDouble(allInfo);
        }

        // Mileage and labour are base plus typed extra, each rounded to two places.
        double btlc = Double.parseDouble(getMoney(tv_mileage_amount0).replace("+",""));//估算的里程数
        //改变精度
        BigDecimal b1 = new BigDecimal(btlc);
        btlc = b1.add(new BigDecimal(mileage_amount)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        double gscost = Double.parseDouble(getMoney(tv_labor_costs_amount0).replace("+",""));
        //改变精度
        b1 = new BigDecimal(gscost);
        double labor_costs_amount0 = b1.add(new BigDecimal(labor_costs_amount)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


        // For example parts 28.00, labour 8.00, mileage 7.00, supplement 1 and return 0 against
        // repair_amount 30 gives 14.0.
        double price = parts_amount  //配件
                + labor_costs_amount0//工时费
                + btlc  //里程
                + supplement_amount
                - return_amount
                - Double.valueOf(repair_amount);


        // A negative result, where the new charges total less than repair_amount, is shown as 0.00
        // rather than as a negative amount.
        if (price < 0) {
            price = 0;
        }

        // Always two decimals, so 14.0 displays as "14.00".
        tv_supplement_actual_amount.setText(new DecimalFormat("0.00").format(price));
    }

    /**
     * Numeric value of a field: blank reads as 0 through getMoney, and unparsable text such as
     * "1.2.3" is caught and also gives 0.
     */
    private double getPrice(TextView editText) {
        double amount;
        try {
            amount = Double.parseDouble(getMoney(editText));
        } catch (NumberFormatException e) {
            amount = 0.0;
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Trimmed field text, or "0" when blank, so later parsing never sees an empty string.
     */
    private String getMoney(TextView editText) {
        String s = editText.getText().toString().trim();
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    @Override
    public void addListener() {

    }

    /**
     * Toggles both key and touch focusability so a locked field cannot be typed into. The
     * background marks the state: edit_bg when editable, plain white when locked.
     */
    private void setEdit(EditText editText, boolean focusable) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
        if (focusable) {
            editText.setBackgroundResource(R.drawable.edit_bg);
        } else {
            editText.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.white));
        }
    }

    /**
     * Index 0 of the picker writes 是 and index 1 writes 否 into tv_status, which updateServeRepair
     * later maps to "1" or "2".
     */
    private void showSelectStatusDialog() {
        final List<String> statusList = new ArrayList<>();
        statusList.add("是");
        statusList.add("否");
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_status.setText(statusList.get(options1));
            }
        }).build();
        optionsPickerView.setPicker(statusList);
        optionsPickerView.show();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null)
            return;
        if (requestCode == request_get_goods) {
            if (data.hasExtra("data")) {
                SeralizableMap serializableMap = (SeralizableMap) data.getSerializableExtra("data");
                Map<String, Object> map = serializableMap.getMap();
                List<Map<String, Object>> goodsList = JsonParse.getList(map, "goodsList");
                for (Map<String, Object> stringObjectMap : goodsList) {
                    // Renames the returned fields to the keys the suite adapter, getTotalPrice and
                    // updateServeRepair read: maintain_id, title, type and server_fee become the
                    // suite id, name, time and labour cost.
                    stringObjectMap.put("maintain_suite_id", JsonParse.getString(stringObjectMap, "maintain_id"));
                    stringObjectMap.put("maintain_suite_name", JsonParse.getString(stringObjectMap, "title"));
                    stringObjectMap.put("maintain_suite_time", JsonParse.getString(stringObjectMap, "type"));
                    stringObjectMap.put("suite_labor_costs_amount", JsonParse.getString(stringObjectMap, "server_fee"));

                    List<Map<String, Object>> goods_info = JsonParse.getList(stringObjectMap, "goods_info");
                    for (Map<String, Object> objectMap : goods_info) {
                        objectMap.put("goodsImage_array", JsonParse.getString(objectMap, "mainImageUrl"));
                        // A missing count defaults to 1, and priceType 1 makes getTotalPrice total
                        // these goods separately from the order's own goods.
                        objectMap.put("buyCount", JsonParse.getInt(objectMap, "num", 1));
                        objectMap.put("priceType", 1);
                    }
                    stringObjectMap.put("maintain_suite_goods", goods_info);
                }
                // New suites are appended to the current list; a later setData replaces the whole
                // list with the server's copy.
                serve_maintain_suite.addAll(goodsList);
            }
            // Redraws the suites and recomputes the totals, which also reruns calcPrice; the
            // returned value is not stored here.
            adapter.notifyDataSetChanged(serve_maintain_suite);
            getTotalPrice();
        }
    }

    /**
     * Sums goods price times buyCount into two totals: goods with priceType 1 go into price_gs,
     * and all others plus each suite's labour cost go into price. For example 10×2 of type 0 plus
     * labour 5 gives 25, and 3×1 of type 1 gives 3.
     */
    private BigDecimal getTotalPrice() {
        BigDecimal price = new BigDecimal(0);
        BigDecimal price_gs = new BigDecimal(0); //priceType 为 1 的商品

        for (Map<String, Object> stringObjectMap : serve_maintain_suite) {
            List<Map<String, Object>> maintain_suite_goods = JsonParse.getList(stringObjectMap, "maintain_suite_goods");
            for (Map<String, Object> objectMap : maintain_suite_goods) {
                BigDecimal dj = new BigDecimal(JsonParse.getDouble(objectMap, "price"));
                BigDecimal count = new BigDecimal(JsonParse.getInt(objectMap, "buyCount"));

                if ((1) == JsonParse.getInt(objectMap, "priceType")) {
                    price_gs = price_gs.add(dj.multiply(count));
                } else {
                    price = price.add(dj.multiply(count));
                }
            }


            price = price.add(new BigDecimal(JsonParse.getDouble(stringObjectMap, "suite_labor_costs_amount")));
        }


        // With no priceType 1 total the parts view shows one amount, "25.00"; otherwise it shows
        // "25.00+3.00", the form calcPrice and updateServeRepair split on "+".
        if (price_gs.doubleValue() == 0) {
            tv_parts_amount.setText(new DecimalFormat("0.00").format(price.setScale(2, BigDecimal.ROUND_HALF_UP)));
        } else {
            tv_parts_amount.setText(new DecimalFormat("0.00").format(price.setScale(2, BigDecimal.ROUND_HALF_UP)) + "+" + new DecimalFormat("0.00").format(price_gs.setScale(2, BigDecimal.ROUND_HALF_UP)));
        }
        // Keeps the displayed supplement in step with the new parts total.
        calcPrice();

        // Returns only the first total; price_gs is reflected only in the parts text.
        return price;
    }

    /**
     * Dials only when CALL_PHONE is already granted. Otherwise it requests the permission and
     * places no call on this tap.
     */
    public void call(String number) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns true only when the permission is already granted; when it is not, it starts the
     * request with the given code and returns false.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean permissionGranted = true;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            permissionGranted = false;
        }
        return permissionGranted;
    }
}
