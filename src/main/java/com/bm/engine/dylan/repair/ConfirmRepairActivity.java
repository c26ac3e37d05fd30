/*
 * Shows a repair request passed in as launch extras and submits it with its pictures. Init binds
 * the views, then setData copies the extras into the labels, adds one thumbnail per picture path
 * and parses the mileage fee and the member's balance into total and balance. Only after that does
 * addListener attach the watcher that clamps the balance input against those two fields. Tapping
 * pay runs commit, which works out the balance used and the amount left, posts every field plus
 * the pictures as one multipart request and, on success, routes by the amount left before closing
 * itself and the form screen.
 */
package com.bm.engine.dylan.repair;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.http.RequestParameter;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.order.OrderPaySuccessActivity;
import com.fenrobex.base.order.ReparirPayActivity;
import com.fenrobex.base.repair.RepairFragment;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.utils.LocatData;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Confirms the repair request that AddRepairActivity hands over as extras, and submits it with its
 * pictures. The amount due now is the mileage fee to the address, less the balance the member
 * chooses to use: nothing left to pay opens OrderPaySuccessActivity, otherwise ReparirPayActivity.
 */
public class ConfirmRepairActivity extends BaseFragmentActivity {

    private TextView tv_device_name;
    private TextView tv_serious_no;
    private TextView tv_fault_type;
    private TextView tv_fault_title;
    private TextView tv_fault_content;
    private TextView tv_emergency_level;
    private TextView tv_shifoubaonei;
    private TextView tv_select_date;
    private TextView tv_identity;
    private TextView tvAddrName;
    private TextView tvAddrPhone;
    private TextView tvAddrDetail;
    private LinearLayout ll_images;
    private TextView tv_mileage_amount;
    private TextView tv_my_balance;
    private EditText et_user_balance;
    private TextView tv_total_amount;
    private TextView tv_pay;

    /**
     * The launching Intent, kept after setData because commit reads most of its extras again when
     * it builds the request.
     */
    private Intent data;
    /**
     * Picture file paths from the paths extra; never null after setData, so when none were given
     * the thumbnail loop and commit's file list both see an empty list.
     */
    private ArrayList<String> paths;
    /**
     * Mileage fee parsed from distance_money; it is shown as both the mileage amount and the
     * total, it bounds the balance input, and the amount left to pay is computed from it.
     */
    private double total = 0.00;
    /**
     * The member's balance parsed from user_balance, used only as the other upper bound of the
     * balance input.
     */
    private double balance = 0.00;

    @Override
    protected void Init() {
        setContentView(R.layout.ac_confirm_repair);
        setLayTopTitle("确认报修");
        setLayTopLeftIv(R.drawable.ic_back);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_serious_no = (TextView) findViewById(R.id.tv_serious_no);
        tv_fault_type = (TextView) findViewById(R.id.tv_fault_type);
        tv_fault_title = (TextView) findViewById(R.id.tv_fault_title);
        tv_fault_content = (TextView) findViewById(R.id.tv_fault_content);
        tv_emergency_level = (TextView) findViewById(R.id.tv_emergency_level);
        tv_shifoubaonei = (TextView) findViewById(R.id.tv_shifoubaonei);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        tvAddrName = (TextView) findViewById(R.id.tvAddrName);
        tvAddrPhone = (TextView) findViewById(R.id.tvAddrPhone);
        tvAddrDetail = (TextView) findViewById(R.id.tvAddrDetail);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        tv_mileage_amount = (TextView) findViewById(R.id.tv_mileage_amount);
        tv_my_balance = (TextView) findViewById(R.id.tv_my_balance);
        et_user_balance = (EditText) findViewById(R.id.et_user_balance);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        // setData must run before addListener, since the watcher compares input against total and
        // balance, which stay 0.00 until setData parses them.
        setData();
        addListener();
    }

    private void setData() {
        data = getIntent();
        // Model, brand and name are joined with no separator into one label.
        ToolsUtils.setText(tv_device_name, data.getStringExtra("device_model") + data.getStringExtra("device_brand")
                + data.getStringExtra("deviceName"));
        ToolsUtils.setText(tv_serious_no, data.getStringExtra("series_no"));
        ToolsUtils.setText(tv_fault_type, data.getStringExtra("faultType"));
        ToolsUtils.setText(tv_fault_title, data.getStringExtra("faultTitle"));
        ToolsUtils.setText(tv_fault_content, data.getStringExtra("faultContent"));
        ToolsUtils.setText(tv_emergency_level, data.getStringExtra("emergencyLevel"));
        ToolsUtils.setText(tv_shifoubaonei, data.getStringExtra("shifoubaonei"));
        ToolsUtils.setText(tv_select_date, data.getStringExtra("date"));
        ToolsUtils.setText(tv_identity, data.getStringExtra("identity"));
        ToolsUtils.setText(tvAddrName, data.getStringExtra("addressName"));
        ToolsUtils.setText(tvAddrPhone, data.getStringExtra("addressPhone"));
        ToolsUtils.setText(tvAddrDetail, "收货地址：" + data.getStringExtra("addressDetail"));

        paths = data.getStringArrayListExtra("paths");
        if (paths == null) {
            paths = new ArrayList<>();
        }
        // Thumbnails are 64dp squares, converted to pixels once, cropped to fill, set 5dp apart
        // and loaded by path through XGlide.
        int size = ToolsUtils.dip2px(mContext, 64);
        for (String path : paths) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = ToolsUtils.dip2px(mContext, 5);
            ll_images.addView(iv, lp);
            XGlide.init(mContext).display(iv, path);
        }

        total = toDouble(data.getStringExtra("distance_money"));
        balance = toDouble(data.getStringExtra("user_balance"));
        DecimalFormat df = new DecimalFormat("0.00");
        ToolsUtils.setText(tv_mileage_amount, df.format(total));
        ToolsUtils.setText(tv_total_amount, df.format(total));
        ToolsUtils.setText(tv_my_balance, "我的余额(￥" + df.format(balance) + ")");
    }

    /**
     * Returns 0.00 for null, empty or non-numeric text; "8.3" gives 8.3, while "abc" prints the
     * stack trace and gives 0.00.
     */
    private double toDouble(String money) {
        try {
            return TextUtils.isEmpty(money) ? 0.00 : Double.parseDouble(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0.00;
        }
    }

    private void addListener() {
        // This activity is the pay button's listener, so taps reach onClick below.
        tv_pay.setOnClickListener(this);
        // The balance used can be neither more than the balance nor more than the amount due.
        et_user_balance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = s.toString().trim();
                // An empty field is left alone; commit reads it as 0.00.
                if (TextUtils.isEmpty(money)) {
                    return;
                }
                double v = toDouble(money);
                // The cap is the smaller of balance and total. With balance 30 and total 20,
                // typing 25 shows the total message and typing 40 shows the balance message; both
                // reset the field to 20.00.
                double max = Math.min(balance, total);
                if (v > max) {
                    showToast(v > balance ? "使用金额不能大于余额总数" : "使用金额不能大于合计金额");
                    // Setting the text calls afterTextChanged again, but the new value equals max
                    // and is not greater, so the reset does not repeat.
                    et_user_balance.setText(new DecimalFormat("0.00").format(max));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the pay button is handled here, after the base class has seen the click.
        if (v.getId() == R.id.tv_pay) {
            commit();
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // The left title icon closes the screen after the base handling.
        finish();
    }

    private void commit() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Rounding the balance used to two decimals first means the value sent and the value
        // subtracted below come from the same string.
        final String useBalance = df.format(toDouble(et_user_balance.getText().toString().trim()));
        // Example: total 20.00 with input 5 gives useBalance 5.00 and payAmount 15.00; input 20
        // gives payAmount 0.00; an empty field gives 0.00 and 20.00.
        final String payAmount = df.format(total - Double.parseDouble(useBalance));
        // Every picture path becomes a File uploaded under the repair_img part name.
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        // The arguments are positional, so their order has to follow the addServeRepair
        // declaration; the fee appears twice as df.format(total), and the warranty extra becomes 1
        // for 是 and 2 for anything else.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addServeRepair(
                RequestParameter.getRequestBody("Serve"),
                RequestParameter.getRequestBody("Serve_an_AddServeRepair"),
                RequestParameter.getRequestBody(LocatData.Init().getMemberId()),
                RequestParameter.getRequestBody(data.getStringExtra("deviceName")),
                RequestParameter.getRequestBody(data.getStringExtra("device_brand")),
                RequestParameter.getRequestBody(data.getStringExtra("device_model")),
                RequestParameter.getRequestBody(data.getStringExtra("device_model_id")),
                RequestParameter.getRequestBody(data.getStringExtra("series_no")),
                RequestParameter.getRequestBody(data.getStringExtra("faultId")),
                RequestParameter.getRequestBody(data.getStringExtra("faultTitle")),
                RequestParameter.getRequestBody(data.getStringExtra("faultContent")),
                RequestParameter.getRequestBody(data.getStringExtra("emergencyLevelId")),
                // AddRepairActivity sends only the 是/否 text of the warranty choice.
                RequestParameter.getRequestBody("是".equals(data.getStringExtra("shifoubaonei")) ? "1" : "2"),
                RequestParameter.getRequestBody(data.getStringExtra("date")),
                RequestParameter.getRequestBody(data.getStringExtra("addressId")),
                RequestParameter.getRequestBody(data.getStringExtra("identitylId")),
                RequestParameter.getRequestBody(df.format(total)),
                RequestParameter.getRequestBody(data.getStringExtra("storehouse_id")),
                RequestParameter.getRequestBody(useBalance),
                RequestParameter.getRequestBody(payAmount),
                RequestParameter.getRequestBody(df.format(total)),
                RequestParameter.getFilePartMap("repair_img", files)))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The new repair's number and id feed whichever screen comes next;
                        // share_url is passed on only to the payment screen.
                        String serve_repair_number = JsonParse.getString(map, "serve_repair_number");
                        String serve_repair_id = JsonParse.getString(map, "serve_repair_id");
                        String share_url = JsonParse.getString(map, "share_url");
                        // payAmount was formatted to two decimals, so a balance that covers the
                        // whole fee yields exactly 0.00 and this exact comparison holds.
                        if (Double.parseDouble(payAmount) == 0.00) {//不需要进行支付
                            // The repair list fragment is looked up through AppManager and
                            // refreshed only if AppManager returns it.
                            RepairFragment repairFragment = (RepairFragment) AppManager.getAppManager()
                                    .getFragment(RepairFragment.class);
                            if (repairFragment != null) {
                                repairFragment.refresh();
                            }
                            startActivity(new Intent(mContext, OrderPaySuccessActivity.class)
                                    .putExtra("orderId", serve_repair_id)
                                    .putExtra("orderNumber", serve_repair_number)
                                    .putExtra("payType", "余额")
                                    .putExtra("serverType", 1));
                        } else {//需要支付
                            // Otherwise the payment screen gets the amount left, the order id and
                            // number, and supplement_payment_state "0".
                            startActivity(new Intent(mContext, ReparirPayActivity.class)
                                    .putExtra("supplement_payment_state", "0")
                                    .putExtra("serve_repair_number", serve_repair_number)
                                    .putExtra("orderId", serve_repair_id)
                                    .putExtra("repair_amount", payAmount)
                                    .putExtra("share_url", share_url));
                        }
                        // Both branches then close the form screen, if AppManager returns it, and
                        // this screen, so going back does not return to the filled-in request.
                        Activity addRepair = AppManager.getAppManager().getActivity(AddRepairActivity.class);
                        if (addRepair != null) {
                            addRepair.finish();
                        }
                        finish();
                    }
                });
    }
}
