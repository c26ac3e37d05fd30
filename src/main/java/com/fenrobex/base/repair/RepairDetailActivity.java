/*
 * Shows one repair work order loaded from the server and, depending on its state and the logged-in
 * user's type, lets the user pay for it, cancel it, rate it, or edit and resubmit it. initData
 * hides the content and calls getDetail; a successful response is stored in dataMap and drawn by
 * setData, which fills every view, resets visibility and editability, then wires the buttons for
 * the current state. In the editable branch, four amount fields feed calcPrice through text
 * watchers, and parts chosen in ChooseGoodsListActivity come back through onActivityResult, which
 * rebuilds goodsList and the parts total. Submitting takes two taps on the same button: the first
 * locks the form and the second calls updateServeRepair. Both cancel and update reload the detail
 * and refresh the RepairFragment list on success.
 */
package com.fenrobex.base.repair;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.base.view.MyGridView;
import cn.bluemobi.dylan.base.view.MyListView;
import cn.bluemobi.dylan.base.view.RatingBar;
import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.photoview.ImagePagerActivity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.order.ReparirPayActivity;
import com.fenrobex.base.repair.goods.ChooseGoodsListActivity;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.utils.OrderUtils;
import com.fenrobex.base.utils.ServerType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修详情
 */
public class RepairDetailActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions when the phone-call permission is missing, so that
     * permission result can be matched to this request.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    /**
     * Whole server response from the last successful getDetail; setData reads repair_Info,
     * serve_repair_user, serve_comment, serve_repair_goods and share_url from it.
     */
    private Map<String, Object> dataMap;
    private LinearLayout ll_address;
    private TextView tv_device_name, tv_device_no, tv_status, tv_OrderNumber;
    private TextView tv_select_fault_type, et_fault_title, tv_emergency_level, tv_select_date, tv_add_accessories;
    private TextView tvAddrName, tvAddrPhone, tvAddrDetail, tv_parts_amount, tv_useBalance, tv_pay_type, tv_accompanying_name;
    private TextView tv_repair_amount, tv_total_score, tv_evluete_content;
    private LinearLayout ll_addr_null, ll_pay_type, ll_evluate,ll_zj;
    private MyGridView gv_image;
    private MyListView lv_accessories;
    private ImageView iv_logo, iv_arrow_right, mShifuWeizhi;
    private TextView tv_labor_costs_amount1, tv_mileage_amount1;  //工时费，里程费
    private EditText et_fault_content, tv_repair_note;   // 故障描述，备注
    private EditText tv_labor_costs_amount, tv_mileage_amount;      //工时费，里程费
    private EditText tv_repair_supplement_amount, tv_repair_return_amount;   //补差，退差
    private TextView tv_supplement_actual_amount;//补交实际金额
    private TextView item_product_cart_tv_price;
    private Button bt_gray, bt_orange;
    private CommonAdapter<String> adapter;  //展示图片
    private CommonAdapter<Map<String, Object>> adapterGoods;
    private CommonAdapter<Map<String, Object>> adapterScore;
    private MyListView lv_score;
    private TextView tv_shifoubaonei;
    private TextView tv_shifoubaoneitwo;
    private TextView mShifuName;

    private TextView mShifuDianhua;
    private LinearLayout ly_shifoubaonei;
    private LinearLayout ly_shifoubaoneitwo;
    private LinearLayout mWeizhiinfo;
    /**
     * Taken from the launching intent's serve_repair_id extra and sent with every detail, cancel
     * and update request and to the pay and rating screens.
     */
    private String serve_repair_id; //工单id
    private String share_url; //分享的
    /**
     * Both filled by setData: the engineer id is passed to the rating screen and the work order
     * number to the pay screen.
     */
    private String maintenance_user_id, serve_repair_number; //工程师id，工单号

    private String from;
    /**
     * Backing list of the parts adapter; setData points it at the server list, onActivityResult
     * clears and refills whatever list it then refers to, and updateServeRepair serializes it.
     */
    private List<Map<String, Object>> goodsList = new ArrayList<>();   //配件列表
    /**
     * Rating items shown by adapterScore; replaced on each setData.
     */
    private List<Map<String, Object>> scoreList = new ArrayList<>();   //评分列表

    /**
     * Request code for ChooseGoodsListActivity; onActivityResult only handles results that carry
     * this code.
     */
    private int request_get_goods = 170;
    private TextView shifu_name, shifu_dianhua;
    /**
     * repair_amount holds the formatted amount already on the order; calcPrice subtracts it, so
     * setData must have run before any price trial.
     */
    private String repair_amount, realname; //实际维修金额，师傅姓名
    /**
     * Starts at "0"; setData overwrites it with the server value and the yes/no picker sets "1" or
     * "2"; the current value is the last argument of updateServeRepair.
     */
    private String is_insurance_within = "0";  //是否保内注:0,未设置;1,是;2,否


    /**
     * setData reassigns this field, so the image click handler reads the field rather than a
     * captured list and gets the latest URLs.
     */
    private List<String> repair_img_array = new ArrayList<>();    //展示的图片

    /**
     * Amounts already on the order, captured only in the editable state "3" branch; calcPrice and
     * updateServeRepair add them back because the edit fields then hold only the extra typed on
     * top.
     */
    private String mileage_amount_m, labor_costs_amount_m;  //里程费，工时费 默认值


    @Override
    public void initTitleBar() {
        setTitle("报修详情");
        // The title-bar back button goes through onBackPressed, so the same state-dependent rule
        // applies to both back paths.
        setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });

    }

    /**
     * When the orange button reads "报修完成", the form has been locked by the first submit tap but
     * not yet sent; back then reloads the detail instead of leaving, and setData overwrites the
     * local edits with server values and rebuilds the form.
     */
    @Override
    public void onBackPressed() {
        //判断提交的txt是否是报修完成
        if (bt_orange.getVisibility() == View.VISIBLE && bt_orange.getText().toString().trim().equals("报修完成")) {
            getDetail();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_repair_detail;
    }

    @Override
    public void addListener() {

    }

    /**
     * Looks up every view once; values are filled later by setData. Listeners set here apply in
     * every order state, while state-specific listeners are attached in setData.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        ll_address = findViewById(R.id.ll_address);
        tv_device_name = findViewById(R.id.tv_device_name);   //设备名
        tv_device_no = findViewById(R.id.tv_device_no);  //序列号
        tv_status = findViewById(R.id.tv_status);  //状态
        tv_select_fault_type = findViewById(R.id.tv_select_fault_type);     //选择故障
        et_fault_title = findViewById(R.id.et_fault_title);  //报修名称
        et_fault_content = findViewById(R.id.et_fault_content); //故障描述
        tv_emergency_level = findViewById(R.id.tv_emergency_level); //紧急程度
        tv_select_date = findViewById(R.id.tv_select_date);   //选择时间
        tv_add_accessories = findViewById(R.id.tv_add_accessories);      //配件
        tvAddrName = findViewById(R.id.tvAddrName);  //联系人
        tvAddrPhone = findViewById(R.id.tvAddrPhone);  //联系电话
        tvAddrDetail = findViewById(R.id.tvAddrDetail);  //联系地址
        ll_addr_null = findViewById(R.id.ll_addr_null);
        gv_image = findViewById(R.id.gv_image);   //图片
        lv_accessories = findViewById(R.id.lv_accessories);
        iv_logo = findViewById(R.id.iv_logo);
        item_product_cart_tv_price = findViewById(R.id.item_product_cart_tv_price);
        ll_pay_type = findViewById(R.id.ll_pay_type);    //支付方式布局
        ll_evluate = findViewById(R.id.ll_evluate);    //评价
        tv_parts_amount = findViewById(R.id.tv_parts_amount);    //配件
        tv_useBalance = findViewById(R.id.tv_useBalance);  //余额
        tv_mileage_amount = findViewById(R.id.tv_mileage_amount);  //里程费
        tv_labor_costs_amount = findViewById(R.id.tv_labor_costs_amount);  //工时费
        tv_repair_supplement_amount = findViewById(R.id.tv_repair_supplement_amount);  //补差
        tv_repair_return_amount = findViewById(R.id.tv_repair_return_amount); //  退差
        tv_repair_amount = findViewById(R.id.tv_repair_amount);  // 实际维修金额
        tv_repair_note = findViewById(R.id.tv_repair_note);   //备注
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_accompanying_name = findViewById(R.id.tv_accompanying_name);
        bt_gray = findViewById(R.id.bt_gray);  //取消订单
        bt_orange = findViewById(R.id.bt_orange);
        iv_arrow_right = findViewById(R.id.iv_arrow_right);   //箭头
        tv_total_score = findViewById(R.id.tv_total_score);   // 总分,
        tv_evluete_content = findViewById(R.id.tv_evluete_content);  //评价内容
        lv_score = findViewById(R.id.lv_score);   //评分

        tv_supplement_actual_amount = findViewById(R.id.tv_supplement_actual_amount);  //补交实际金额
        ll_zj = findViewById(R.id.ll_zj);  //追加
        tv_OrderNumber = findViewById(R.id.tv_OrderNumber);  //订单

        tv_mileage_amount1 = findViewById(R.id.tv_mileage_amount1);  //里程费
        tv_labor_costs_amount1 = findViewById(R.id.tv_labor_costs_amount1);  //工时费

        tv_shifoubaonei = findViewById(R.id.tv_shifoubaonei);  //是否保内
        // Registers the activity's own onClick, whose body is empty; the dedicated listener set
        // further down replaces it, as it does for mShifuWeizhi.
        tv_shifoubaonei.setOnClickListener(this);
        mShifuWeizhi = findViewById(R.id.shifu_weizhi);  //师傅位置
        mShifuWeizhi.setOnClickListener(this);
        mWeizhiinfo = findViewById(R.id.weizhiinfo);  //位置信息
        mWeizhiinfo.setOnClickListener(this);
        mShifuName = findViewById(R.id.shifu_name);  //师傅姓名
        mShifuDianhua = findViewById(R.id.shifu_dianhua);  //师傅电话
        tv_shifoubaoneitwo = findViewById(R.id.tv_shifoubaoneitwo);  //是否保内
        ly_shifoubaonei = findViewById(R.id.ly_shifoubaonei);  //是否保内
        ly_shifoubaoneitwo = findViewById(R.id.ly_shifoubaoneitwo);  //是否保内
        // Text shown only until setData replaces it with the phone number from serve_repair_user.
        mShifuDianhua.setText("13000000000");

        //点击是否保内
        tv_shifoubaonei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getshifoubaonei();
            }
        });
        //点击师傅位置
        mShifuWeizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // realname is set only by setData, so before the first successful load it is null
                // and string concatenation puts the text null into the URI.
                String id=realname ;
                String url = "watson://goods:8888/goodsDetail?goodsId=" + id;
                // Fires a view intent for the URI built above; which app handles it depends on
                // what is installed on the device.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        mShifuDianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever number is currently shown, which after setData is the engineer's
                // phone from the response.
                call(mShifuDianhua.getText().toString().trim());
            }
        });
        //里程费
        tv_mileage_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the field so a fresh amount can be typed; losing focus
                // turns an empty field into "0" through getMoney. In the editable branch, the
                // watchers added in setData run calcPrice on both of these changes. The listener
                // only fires while setEdit has made the field focusable.
                if (hasFocus) { //获取焦点
                    tv_mileage_amount.setText("");
                } else { //失去焦点
                    String m = getMoney(tv_mileage_amount);
                    tv_mileage_amount.setText(m);
                }
            }
        });

        //工时费
        tv_labor_costs_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Same clear-on-focus and "0"-on-blur rule as the mileage field, for the labor cost
            // field.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { //获取焦点
                    tv_labor_costs_amount.setText("");
                } else { //失去焦点
                    String m = getMoney(tv_labor_costs_amount);
                    tv_labor_costs_amount.setText(m);
                }
            }
        });

        //退差
        tv_repair_return_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Same focus rule for the return amount field; its value is subtracted in calcPrice.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { //获取焦点
                    tv_repair_return_amount.setText("");
                } else { //失去焦点
                    String m = getMoney(tv_repair_return_amount);
                    tv_repair_return_amount.setText(m);
                }
            }
        });

        //补差
        tv_repair_supplement_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Same focus rule for the supplement amount field; its value is added in calcPrice.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { //获取焦点
                    tv_repair_supplement_amount.setText("");
                } else { //失去焦点
                    String m = getMoney(tv_repair_supplement_amount);
                    tv_repair_supplement_amount.setText(m);
                }
            }
        });


    }


    @Override
    public void initData() {
        // The content stays hidden until getDetail succeeds; without the serve_repair_id extra, no
        // request is made and the screen stays blank.
        getViewContent().setVisibility(View.GONE);
        // The adapters must exist before getDetail runs, because setData calls
        // notifyDataSetChanged on each of them.
        initAdapter();
        if (getIntent().hasExtra("serve_repair_id")) {
            serve_repair_id = getIntent().getStringExtra("serve_repair_id");
            getDetail();
        }


    }


    /**
     * Binds three adapters to the lists held in fields; setData later passes each adapter its new
     * list after reassigning the field.
     */
    private void initAdapter() {
        //图片
        adapter = new CommonAdapter<String>(mContext, R.layout.item_for_add_image, repair_img_array) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setImageUrl(R.id.iv, s, R.drawable.icon_default, R.drawable.icon_default);
            }
        };
        gv_image.setAdapter(adapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the current URL list into an array of the same size and opens the pager
                // at the tapped position.
                String urls[] = new String[repair_img_array.size()];
                showBigImage(repair_img_array.toArray(urls), position);
            }
        });

        //列表，
        adapterGoods = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_accessories, goodsList) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map) {
                // For parts picked on this screen, onActivityResult stores the goods main image
                // URL under this key.
                holder.setImageUrl(R.id.iv_logo, JsonParse.getString(map, "goodsImage_array"), R.drawable.icon_default, R.drawable.icon_default);
                holder.setText(R.id.tv_name, JsonParse.getString(map, "goodsName"));
                // Price text is formatted by JsonParse.getMoney; buyCount is always "1" for parts
                // chosen on this screen.
                holder.setText(R.id.tv_price, "￥" + JsonParse.getMoney(map, "price"));
                holder.setText(R.id.tv_num, "x" + JsonParse.getString(map, "buyCount"));
            }
        };
        lv_accessories.setAdapter(adapterGoods);
        //评分
        adapterScore = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_star, scoreList) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map) {
                // score_project is used twice: as text in the label and, read as a double, as the
                // star count. For example, a value of "4" gives "name(4分)" and four stars;
                // setClickable(false) keeps the bar display-only.
                holder.setText(R.id.tv_score_name, JsonParse.getString(map, "score_project_name") + "(" + JsonParse.getString(map, "score_project") + "分)");
                RatingBar rb = holder.getView(R.id.rb_score);
                rb.setStar((float) JsonParse.getDouble(map, "score_project"));
                rb.setClickable(false);
            }
        };
        lv_score.setAdapter(adapterScore);

    }

    /**
     * 我的报修_详情
     */
    public void getDetail() {
        // Sends the work order id with the login user's id and repair id. On success it shows the
        // content, stores the response and redraws the whole screen. It is also called after
        // cancel, after update and from onBackPressed to reload.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).getRepairDetail("Serve", "Serve_an_ServeRepairInfo",
                        serve_repair_id, LoginUser.getLoginUser().getUserId(), LoginUser.getLoginUser().getRepairId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        getViewContent().setVisibility(View.VISIBLE);
                        dataMap = result;
                        setData();
                    }
                });
    }

    /**
     * 根据工单状态和用户类型展示详情
     */
    private void setData() {
        // map is the order and userMap the assigned engineer; state and payment_state pick the
        // branch below and the status label.
        Map map = JsonParse.getMap(dataMap, "repair_Info");
        Map<String, Object> userMap = JsonParse.getMap(dataMap, "serve_repair_user");
        String state = JsonParse.getString(map, "serve_repair_state");
        String payment_state = JsonParse.getString(map, "supplement_payment_state");  //支付状态
        serve_repair_number = JsonParse.getString(map, "serve_repair_number");   //工单号
        maintenance_user_id = JsonParse.getString(map, "maintenance_user_id");  //工程师id
        share_url = JsonParse.getString(dataMap, "share_url");


        // The status label depends on both the order state and the supplement payment state.
        tv_status.setText(OrderUtils.getReapirOrderStatus(state, payment_state));
        tv_OrderNumber.setText("工单号：" + JsonParse.getString(map, "serve_repair_number"));

        // Only "1" shows 是; anything else, including "0" and "2", shows 否. The editable and the
        // read-only label get the same text.
        tv_shifoubaonei.setText(JsonParse.getString(map, "is_insurance_within").equals("1") ? "是" : "否");
        tv_shifoubaoneitwo.setText(JsonParse.getString(map, "is_insurance_within").equals("1") ? "是" : "否");
        is_insurance_within = JsonParse.getString(map, "is_insurance_within");
        // Model, brand and name are joined without separators.
        tv_device_name.setText(JsonParse.getString(map, "device_model") + JsonParse.getString(map, "device_brand") + JsonParse.getString(map, "device_name"));
        tv_device_no.setText("序列号：" + JsonParse.getString(map, "device_serial"));
        tv_select_fault_type.setText(JsonParse.getString(map, "serve_fault_name"));
        // The fault id rides in the view tag. The fault picker updates it and updateServeRepair
        // sends getTag().toString(), so the tag must be set before a submit.
        tv_select_fault_type.setTag(JsonParse.getString(map, "serve_fault_id"));
        et_fault_title.setText(JsonParse.getString(map, "serve_repair_name"));
        et_fault_content.setText(JsonParse.getString(map, "serve_fault_describe"));
        tv_emergency_level.setText(JsonParse.getString(map, "emergency_degree_name"));
        tv_select_date.setText(JsonParse.getString(map, "serve_reserve_time"));

        tvAddrName.setText(JsonParse.getString(map, "receiverName"));
        tvAddrPhone.setText(JsonParse.getString(map, "receiverPhone"));
        tvAddrDetail.setText(JsonParse.getString(map, "receiverAddress"));

        // Reassigns the field and hands the new list to the image adapter; the click handler reads
        // the field, so it follows.
        repair_img_array = JsonParse.getList(map, "repair_img_array", String.class);
        adapter.notifyDataSetChanged(repair_img_array);

        tv_accompanying_name.setText(JsonParse.getString(map, "accompanying_name"));

        mShifuName.setText(JsonParse.getString(userMap, "realname"));
        realname=JsonParse.getString(userMap, "realname");
        mShifuDianhua.setText(JsonParse.getString(userMap, "phone"));
        // goodsList now refers to the server list, which a later parts selection clears in place
        // before refilling it.
        goodsList = JsonParse.getList(dataMap, "serve_repair_goods");
        adapterGoods.notifyDataSetChanged(goodsList);


        // Amounts are shown as JsonParse.getMoney formats them; calcPrice parses tv_parts_amount
        // with Double.parseDouble, so its text must stay numeric.
        tv_parts_amount.setText(JsonParse.getMoney(map, "parts_amount"));
        tv_useBalance.setText(JsonParse.getMoney(map, "useBalance"));
        tv_mileage_amount.setText(JsonParse.getMoney(map, "mileage_amount"));
        tv_labor_costs_amount.setText(JsonParse.getMoney(map, "labor_costs_amount"));
        tv_repair_supplement_amount.setText(JsonParse.getMoney(map, "repair_supplement_amount"));
        tv_repair_return_amount.setText(JsonParse.getMoney(map, "repair_return_amount"));
        // Kept as a string for calcPrice, which subtracts it from the trial total.
        repair_amount = JsonParse.getMoney(map, "repair_amount");
        tv_repair_amount.setText(repair_amount);

        tv_repair_note.setText(JsonParse.getString(map, "repair_note"));
        tv_pay_type.setText(OrderUtils.getPayType(JsonParse.getString(map, "payment_id")));

        //评分
        Map commentMap = JsonParse.getMap(dataMap, "serve_comment");
        // The comment block from serve_comment is filled for every state but only becomes visible
        // in state "5".
        tv_total_score.setText(JsonParse.getString(commentMap, "comprehensive_score") + "分");
        tv_evluete_content.setText(JsonParse.getString(commentMap, "comment_content"));
        scoreList = JsonParse.getList(commentMap, "score_project_array");
        adapterScore.notifyDataSetChanged(scoreList);


        //各个框的显示与隐藏
        ll_zj.setVisibility(View.GONE);
        // Every run of setData first hides the state-specific widgets, removes the fault picker
        // click and locks all edit fields. Each branch below therefore only turns on what it
        // needs, which matters because setData runs again after every reload.
        tv_mileage_amount1.setVisibility(View.GONE);
        tv_labor_costs_amount1.setVisibility(View.GONE);
        iv_arrow_right.setVisibility(View.GONE);
        tv_select_fault_type.setOnClickListener(null);
        bt_gray.setVisibility(View.GONE);
        bt_orange.setVisibility(View.GONE);
        ll_evluate.setVisibility(View.GONE);
        tv_add_accessories.setVisibility(View.GONE);
        ll_pay_type.setVisibility(View.VISIBLE);
        ll_pay_type.setVisibility(View.VISIBLE);
        setEdit(et_fault_content, false);
        setEdit(tv_mileage_amount, false);
        setEdit(tv_labor_costs_amount, false);
        setEdit(tv_repair_return_amount, false);
        setEdit(tv_repair_supplement_amount, false);
        setEdit(tv_repair_note, false);


        // Server value shown for states "3", "4" and "5". In the editable branch, calcPrice
        // overwrites this view as amounts change, and updateServeRepair sends the view's text.
        String supplement_actual_amount = JsonParse.getString(map, "supplement_actual_amount");   //用户实际支付金额，能再付的金额
        //追加维修需要支付，才显示实际支付金额
        if (state.equals("3") || state.equals("4") || state.equals("5")) {
            ll_zj.setVisibility(View.VISIBLE);
            tv_supplement_actual_amount.setText(supplement_actual_amount);   //设置追加金额
        } else {
            ll_zj.setVisibility(View.GONE);
        }

        // State "1", for any user type: the gray button cancels after a confirm dialog, and the
        // orange button opens payment for the amount in tv_repair_amount.
        if (state.equals("1")) {//待维修付款
            bukexiugai();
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
                            })
                            .show();
                }
            });
            bt_orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pay screen receives the payment state, work order number, order id, the
                    // current repair amount text and the share URL.
                    startActivity(new Intent(mContext, ReparirPayActivity.class)
                            .putExtra("supplement_payment_state", payment_state)    //追加维修所需金额(0,未支付;1,支付)
                            .putExtra("serve_repair_number", serve_repair_number)   //工单号
                            .putExtra("orderId", serve_repair_id)     //工单id,
                            .putExtra("repair_amount", tv_repair_amount.getText().toString().trim())
                            .putExtra("share_url", share_url));
                }
            });
        } else if (state.equals("2")) { //确认方案_待维修

            // State "2" is read-only with no action buttons.
            bukexiugai();
        } else if (state.equals("3") && LoginUser.getLoginUser().getUserType() == 1) { //补交追加维修的维修费用
            kexiugai();
            tv_mileage_amount1.setVisibility(View.VISIBLE);
            tv_labor_costs_amount1.setVisibility(View.VISIBLE);
            // The order's amounts move into mileage_amount_m and labor_costs_amount_m and appear
            // in the side labels with a trailing "+", while the edit fields are emptied so only
            // the extra is entered. For example, an order mileage of 30.00 shows "30.00+" beside
            // an empty input.
            mileage_amount_m = JsonParse.getMoney(map, "mileage_amount");
            tv_mileage_amount1.setText(JsonParse.getMoney(map, "mileage_amount") + "+");   //hint
            tv_mileage_amount.setText("");
            labor_costs_amount_m = JsonParse.getMoney(map, "labor_costs_amount");
            tv_labor_costs_amount1.setText(JsonParse.getMoney(map, "labor_costs_amount") + "+");    //hint
            tv_labor_costs_amount.setText("");

            // The pay type row is hidden and the add-parts link shown while editing.
            ll_pay_type.setVisibility(View.GONE);
            tv_add_accessories.setVisibility(View.VISIBLE);
            // The title-bar button and the add link both start ChooseGoodsListActivity through
            // getIntent().setClass, which retargets the launching intent itself, so its extras,
            // including serve_repair_id, go along.
            setRightButton("编辑", new OnClickListener() {
                @Override
                public void onClick() {
                    startActivityForResult(getIntent()
                            .setClass(mContext, ChooseGoodsListActivity.class), request_get_goods);
                }
            });
            tv_add_accessories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(getIntent()
                            .setClass(mContext, ChooseGoodsListActivity.class), request_get_goods);
                }
            });
            invalidateOptionsMenu();
            iv_arrow_right.setVisibility(View.VISIBLE);
            // The fault type becomes tappable only here; getFaultList loads the choices from the
            // server.
            tv_select_fault_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFaultList();
                }
            });
            setEdit(et_fault_content, true);
            setEdit(tv_mileage_amount, true);
            setEdit(tv_labor_costs_amount, true);
            setEdit(tv_repair_return_amount, true);
            setEdit(tv_repair_supplement_amount, true);
            setEdit(tv_repair_note, true);

            // Two-step submit. The first tap locks the fields, hides the add link, clears the
            // right button, relabels this button "报修完成" and swaps its own listener for one that
            // calls updateServeRepair. Pressing back between the two taps triggers the reload in
            // onBackPressed.
            bt_orange.setVisibility(View.VISIBLE);
            bt_orange.setText("提交");
            bt_orange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_add_accessories.setVisibility(View.GONE);
                    setEdit(et_fault_content, false);
                    setEdit(tv_mileage_amount, false);
                    setEdit(tv_labor_costs_amount, false);
                    setEdit(tv_repair_return_amount, false);
                    setEdit(tv_repair_supplement_amount, false);
                    setEdit(tv_repair_note, false);
                    bt_orange.setText("报修完成");
                    setRightButton("", null);
                    invalidateOptionsMenu();
                    bt_orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateServeRepair();
                        }
                    });
                }
            });
            // Each of the four amount fields reruns calcPrice after every text change, including
            // the clears and "0" fills from the focus listeners in initViews.
            tv_mileage_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calcPrice();
                }
            });
            tv_labor_costs_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calcPrice();
                }
            });

            tv_repair_supplement_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calcPrice();
                }
            });

            tv_repair_return_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calcPrice();
                }
            });
        } else if (state.equals("4") && LoginUser.getLoginUser().getUserType() == 0) { //待评价

            // State "4" with user type 0. If the supplement payment state is "1", it offers an
            // extra payment; otherwise it offers rating.
            bukexiugai();
            if (payment_state.equals("1")) {
                bt_orange.setVisibility(View.VISIBLE);
                bt_orange.setText("追加支付");
                bt_orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike state "1", the repair_amount extra here carries
                        // supplement_actual_amount rather than the order's repair amount.
                        startActivity(new Intent(mContext, ReparirPayActivity.class)
                                .putExtra("supplement_payment_state", payment_state)    //追加维修所需金额(0,未支付;1,支付)
                                .putExtra("serve_repair_number", serve_repair_number)   //工单号
                                .putExtra("orderId", serve_repair_id)     //工单id,
                                .putExtra("repair_amount", supplement_actual_amount)
                                .putExtra("share_url", share_url));
                    }
                });
            } else {
                bt_orange.setVisibility(View.VISIBLE);
                bt_orange.setText("评价");
                bt_orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The rating screen receives the order id, engineer id, repair title and
                        // the REPAIR server type.
                        startActivity(new Intent(mContext, AppraisalActivity.class)
                                .putExtra("serve_id", serve_repair_id)      //工单id,
                                .putExtra("maintenance_user_id", maintenance_user_id)   //工程师id
                                .putExtra("name", et_fault_title.getText().toString().trim())    //维修名
                                .putExtra("serverType", ServerType.REPAIR));
                    }
                });
            }
        } else if (state.equals("4") && LoginUser.getLoginUser().getUserType() == 1) {
            // State "4" for user type 1 is read-only with no buttons.
            bukexiugai();
        } else if (state.equals("5")) {  //已评价
            bukexiugai();
            ll_evluate.setVisibility(View.VISIBLE);
        }
        //跳往地图
        if (LoginUser.getLoginUser().getUserType() == 1) {
            // Only user type 1 gets the address click. It opens a geo URI of the form
            // geo:<lat>,<lon>?q=<address>, and if no app can handle it, startActivity throws and
            // the toast asks for a map app.
            ll_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri uri = Uri.parse("geo:" + JsonParse.getString(map, "receiverLat") + "," + JsonParse.getString(map, "receiverLon") + "?q=" + JsonParse.getString(map, "receiverAddress"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "请在手机上安装一个地图软件来进行导航", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows ly_shifoubaonei, whose text view opens the yes/no picker, and hides
     * ly_shifoubaoneitwo; called only from the editable state "3" branch.
     */
    private void kexiugai() {
        ly_shifoubaonei.setVisibility(View.VISIBLE);
        ly_shifoubaoneitwo.setVisibility(View.GONE);
    }

    /**
     * The reverse of kexiugai: hides the pickable row and shows the read-only one; used by every
     * non-editable branch that calls it.
     */
    private void bukexiugai() {
        ly_shifoubaonei.setVisibility(View.GONE);
        ly_shifoubaoneitwo.setVisibility(View.VISIBLE);
    }


    /**
     * 故障列表
     */
    private void getFaultList() {
        // Loads the fault list without the loading dialog and opens the picker with it; the
        // netOnFinish override only delegates to the parent.
        Http.with(mContext).hideLoadingDialog()
                .setObservable(Http.getApiService(ApiService.class).getFaultList("Serve", "Serve_an_ServeFaultList"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        List<Map<String, Object>> fault_list = JsonParse.getList(result, "fault_list");
                        showSelectFaultDialog(fault_list);
                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                    }
                });
    }

    /**
     * 选择故障
     */
    private void showSelectFaultDialog(final List<Map<String, Object>> datas) {
        OptionsPickerView pw = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picker items are built from datas in the same order, so options1 indexes the
                // matching map; both the name and the id are copied back.
                Map map = datas.get(options1);
                tv_select_fault_type.setText(JsonParse.getString(map, "serve_fault_name"));
                tv_select_fault_type.setTag(JsonParse.getString(map, "serve_fault_id"));
            }
        }).build();
        List<String> items = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            items.add(JsonParse.getString(data, "serve_fault_name"));
        }
        pw.setPicker(items);
        pw.show();
    }

    //取消订单
    private void cancelOrder() {
        // Sends "cancel" with the user id and order id. On success it reloads the detail, then
        // looks up the RepairFragment registered in AppManager and refreshes its list.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).cancelRepair("Serve", "Serve_an_CancelServeRepair",
                LoginUser.getLoginUser().getUserId(), serve_repair_id, "cancel"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        getDetail();
                        ((RepairFragment) AppManager.getAppManager().getFragment(RepairFragment.class)).refresh();
                    }
                });
    }

    //追加订单
    private void updateServeRepair() {
        // Serializes the parts as goodsId:buyCount pairs, adding a comma only before entries after
        // the first. For example, ids 12 and 15 give "12:1,15:1"; an empty goodsList gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (Map<String, Object> map : goodsList) {
            stringBuilder.append(TextUtils.isEmpty(stringBuilder) ? "" : ",").append(JsonParse.getString(map, "goodsId") + ":" + JsonParse.getString(map, "buyCount"));
        }
        // In the editable branch this is the most recent calcPrice result, or the server value if
        // no amount changed.
        String supplement_actual_amount = tv_supplement_actual_amount.getText().toString().trim();  //用户实际支付金额


//        mileage_amount(double)=里程费+输入的金额
        double mileage_amount = getPrice(tv_mileage_amount);    //里程费
        // The side label holds the order amount with a trailing "+". getMoney keeps that text, and
        // the replace strips the "+". For example, "30.00+" becomes "30.00"; plus a typed 10, that
        // gives 40.00 after half-up rounding, which is sent as "40.0" since a double is
        // concatenated.
        String repair_mileage_amount = getMoney(tv_mileage_amount1).replace("+", "");    //默认金额
        double mileage_amount_double = new BigDecimal(Double.parseDouble(repair_mileage_amount)).add(new BigDecimal(mileage_amount))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

//        labor_costs_amount(double)=工时费+输入的金额
        double labor_costs_amount = getPrice(tv_labor_costs_amount);    //工时费
        // Same recovery and addition for labor cost: label "50.00+" plus a typed 20 is sent as
        // "70.0".
        String repair_labor_costs_amount = getMoney(tv_labor_costs_amount1).replace("+", "");    //默认金额
        double labor_costs_amount_double = new BigDecimal(Double.parseDouble(repair_labor_costs_amount)).add(new BigDecimal(labor_costs_amount))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Sends repair id, order id, fault id from the tag, description, the two summed totals,
        // the parts total text, supplement and return amounts, the parts string, the actual
        // payable amount, the note and the in-warranty flag; success reloads the detail and
        // refreshes the list.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .updateServeRepair("Serve", "Serve_an_UpdateServeRepair",
                        LoginUser.getLoginUser().getRepairId(), serve_repair_id, tv_select_fault_type.getTag().toString(),
                        et_fault_content.getText().toString().trim(), mileage_amount_double + "", labor_costs_amount_double + "",
                        getMoney(tv_parts_amount), getMoneyOrZero(getMoney(tv_repair_supplement_amount)), getMoneyOrZero(getMoney(tv_repair_return_amount)),
                        stringBuilder.toString(), supplement_actual_amount, tv_repair_note.getText().toString().trim(), is_insurance_within))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        getDetail();
                        ((RepairFragment) AppManager.getAppManager().getFragment(RepairFragment.class)).refresh();
                    }
                });
    }


    /**
     * 试算价格
     */
    private void calcPrice() {
        // Trial total = parts + labor extra + mileage extra + supplement - return - existing
        // repair amount + original mileage + original labor. For example, 100 + 20 + 10 + 5 - 3 -
        // 150 + 30 + 50 = 62, shown as "62.00".
        double mileage_amount = getPrice(tv_mileage_amount);    //里程费
        double labor_costs_amount = getPrice(tv_labor_costs_amount);
        double supplement_amount = getPrice(tv_repair_supplement_amount);
        double return_amount = getPrice(tv_repair_return_amount);  //退款
        double actual_amount_double = Double.parseDouble(tv_parts_amount.getText().toString().trim()) + labor_costs_amount + mileage_amount + supplement_amount - return_amount - Double.parseDouble(repair_amount)
                + Double.parseDouble(mileage_amount_m)
                + Double.parseDouble(labor_costs_amount_m);
        // A negative total is clamped: for example, parts 0 with repair amount 150 and nothing
        // else entered gives -70 and shows "0.00".
        if (actual_amount_double < 0) {
            actual_amount_double = 0;
        }
        tv_supplement_actual_amount.setText(new DecimalFormat("0.00").format(actual_amount_double));

    }

    /**
     * Empty text becomes "0" through getMoney; any other unparsable text, such as "abc", is
     * caught, logged, and counted as 0.
     */
    private double getPrice(TextView tv) {
        double money = 0;
        try {
            money = Double.parseDouble(getMoney(tv));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return money;
    }

    /**
     * Returns the trimmed text, or "0" when empty; no numeric check is done, so a value like
     * "30.00+" passes through unchanged.
     */
    private String getMoney(TextView tv) {
        String money = tv.getText().toString().trim();
        return TextUtils.isEmpty(money) ? "0" : money;
    }

    /**
     * Maps only the empty string to "0.00" and returns anything else as given; output from
     * getMoney is never empty, so for those calls "0" is passed through.
     */
    private String getMoneyOrZero(String money) {
        return (money.equals("") ? "0.00" : money);
    }

    /**
     * 编辑框设置
     */
    private void setEdit(EditText editText, boolean b) {
        // With focus turned off, the field cannot take focus, so its focus listener does not fire
        // and typing is blocked; the background switches between the edit_bg drawable and plain
        // white.
        editText.setFocusable(b);
        editText.setFocusableInTouchMode(b);
        if (b) {
            editText.setBackgroundResource(R.drawable.edit_bg);
        } else {
            editText.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.white));
        }
    }

    /**
     * Views registered with the activity itself land here; the body is empty, so mWeizhiinfo,
     * which keeps this listener, reacts to taps with nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 获取返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored before any extra is read.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        if (requestCode == request_get_goods) {
            // The picked GoodsModel list replaces the parts in place; each entry is stored with
            // buyCount "1" under the keys the parts adapter and updateServeRepair read.
            List<GoodsModel> checkeds = data.getParcelableArrayListExtra("checkeds");
            goodsList.clear();
            BigDecimal b = new BigDecimal(0);
            for (GoodsModel model : checkeds) {
                Map<String, Object> map = new HashMap<>();
                map.put("goodsId", model.getGoodsId());
                map.put("goodsName", model.getGoodsName());
                map.put("goodsImage_array", model.getMainImageUrl());
                String price = model.getPrice();
                map.put("price", price);
                map.put("buyCount", "1");
                goodsList.add(map);
                double po = Double.parseDouble(price);
                // Each price is rounded to two places half-up and then summed. For example,
                // "12.50" and "7.999" give 12.50 + 8.00 = 20.50; multiplying by 1 matches the
                // fixed buyCount.
                b = b.add(new BigDecimal(po).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(1)));
            }
            // The total must be written before calcPrice, which reads tv_parts_amount for the new
            // trial amount.
            tv_parts_amount.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            adapterGoods.notifyDataSetChanged(goodsList);
            calcPrice();

        }


    }


    /**
     * 点击图片展示大图
     */
    private void showBigImage(String[] image_array, int position) {
        // The pager receives the URL array and the start index; the zoom animations are applied to
        // this transition.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", image_array);
        intent.putExtra("image_index", position);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_ente, R.anim.zoom_exit);
    }


    //------------------------------------------------拨打电话--start----------
    /**
     * 拨打电话-调用系统拨打电话
     *
     * @param phoneNumber
     */
    public void call(String phoneNumber) {
        // If the permission is not yet granted, the request is made and this invocation returns
        // without dialing; ACTION_CALL places the call directly rather than opening the dialer.
        if (!checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION))
            return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    /**
     * 权限
     */

    public boolean checkReadPermission(String permission, int requestCode) {
        // Returns true only when the permission is already granted; otherwise it requests it under
        // the given code and returns false.
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    //-----------------------------------------------------------------------------------------
    private void getshifoubaonei() {

        //是否保内选项
        final List<String> shifoubaoneiList = new ArrayList<>();
        // List order matters: index 0 is 是 and index 1 is 否, and the picker returns the chosen
        // index into this list.
        shifoubaoneiList.add("是");
        shifoubaoneiList.add("否");
        showshifoubaoneiDialog(shifoubaoneiList);
    }

    /**
     * 选择是否保内
     */
    private void showshifoubaoneiDialog(final List<String> datas) {
        OptionsPickerView pw = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 是 sets "1" and anything else "2"; after a pick, the flag can no longer be "0".
                String shifoubaonei = datas.get(options1);
                tv_shifoubaonei.setText(shifoubaonei);
                if (shifoubaonei.equals("是")) {
                    is_insurance_within = "1";
                } else {
                    is_insurance_within = "2";
                }

            }
        }).build();
        pw.setPicker(datas);
        pw.show();
    }
}
