/*
 * Lets a member create a new invoice profile or edit an existing one, then sends it as a multipart
 * upload. When the launching intent carries "member_invoice_id", the screen loads that record,
 * fills the form and downloads its three certificate images into the cache. The type radio group
 * switches between the first child (sent as "2") and the second (sent as "1"). Only type "2" shows
 * and requires the tax, bank and image fields. The file fields zz, yyzz and rdb are written by
 * image picking, compression and download, and read by the save handler. Save chooses add or
 * update by whether an invoice id is present.
 */
package com.bm.engine.dylan.my.invoice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.http.MD5Utils;
import cn.bluemobi.dylan.http.RequestParameter;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.comm.IntentKey;
import com.fenrobex.base.versionupdate.DownloadUtil;
import com.bm.engine.view.album.AddImagePopupHelper;
import com.bm.fenrobex.R;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 文件描述：发票添加/修改
 */
public class AddInvoiceActivity extends BaseFragmentActivity {

    private RadioGroup rg_type;
    private TextView tv_name;
    private EditText et_bankName;
    private EditText et_bank_no;
    private EditText et_company_name;
    private EditText et_invoice_no;
    private EditText et_address;
    private EditText et_phone;
    private TextView tv_receiver_address;
    private TextView btn_success;
    private LinearLayout ll_iv;
    private ImageView iv_zz;
    private ImageView iv_yyzz;
    private ImageView iv_rdb;
    /**
     * Stays null when the screen is opened to add an invoice; its emptiness at save time is what
     * selects the add request over the update request.
     */
    private String member_invoice_id;//发票id
    /**
     * Written by the picker (original file first, then the compressed copy) or by the edit-mode
     * download; type "2" saves refuse to proceed unless it points to an existing file.
     */
    private File zz;//资质图片
    private File yyzz;//营业执照图片
    private File rdb;//认定表图片
    /**
     * Holds the helper of the image view tapped most recently, because each tap replaces it;
     * activity results and camera permission results are routed to this one instance.
     */
    private AddImagePopupHelper imageHepler;

    /**
     * Order matters: the layout must be set before assignViews can find the views, and the fields
     * must be bound before initData attaches listeners to them.
     */
    @Override
    protected void Init() {
        setContentView(R.layout.ac_add_invoice);
        setLayTopTitle("添加发票");
        setLayTopLeftIv(R.drawable.ic_back);
        assignViews();
        initData();
    }


    /**
     * Binds every view field by id from ac_add_invoice; each lookup needs setContentView to have
     * run first.
     */
    private void assignViews() {
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_bankName = (EditText) findViewById(R.id.et_bankName);
        et_bank_no = (EditText) findViewById(R.id.et_bank_no);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_invoice_no = (EditText) findViewById(R.id.et_invoice_no);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_receiver_address = (TextView) findViewById(R.id.tv_receiver_address);
        btn_success = (TextView) findViewById(R.id.btn_success);
        ll_iv = (LinearLayout) findViewById(R.id.ll_iv);
        iv_zz = (ImageView) findViewById(R.id.iv_zz);
        iv_yyzz = (ImageView) findViewById(R.id.iv_yyzz);
        iv_rdb = (ImageView) findViewById(R.id.iv_rdb);
    }

    /**
     * Starts the edit-mode load when an id is supplied, then attaches the listeners for type
     * switching, address picking, saving and the three image slots.
     */
    private void initData() {
        // The presence of the extra alone switches to edit mode; the title changes and the id is
        // kept for the update request.
        if (getIntent().hasExtra("member_invoice_id")) {
            member_invoice_id = getIntent().getStringExtra("member_invoice_id");
            setLayTopTitle("修改发票");
            //会员-查看/获取会员的发票信息
            Observable<ResponseBody> observable = Http.getApiService(ApiService.class).
                    userInvoiceInfo("Member",
                            "Member_an_UserInvoiceInfo",
                            LocatData.Init().getMemberId(),
                            member_invoice_id);
            // Fetches the stored invoice for this member and id; the success callback copies each
            // server field into the matching form control.
            Http.with(mContext).setObservable(observable).setDataListener(new HttpCallBack() {
                @Override
                public void netOnSuccess(Map<String, Object> data) {
                    // Fields come from the "invoice_info" sub-map; an "invoiceType" of "2" checks
                    // the first radio child, and any other value, e.g. "1", checks the second.
                    Map<String, Object> invoice_info = JsonParse.getMap(data, "invoice_info");
                    //发票类型 2增票 1普票
                    rg_type.check(JsonParse.getString(invoice_info, "invoiceType").equals("2") ? rg_type.getChildAt(0).getId() : rg_type.getChildAt(1).getId());
                    et_company_name.setText(JsonParse.getString(invoice_info, "invoiceText"));//发票抬头
                    et_address.setText(JsonParse.getString(invoice_info, "invoiceAddress"));//地址
                    et_phone.setText(JsonParse.getString(invoice_info, "invoicePhone"));//电话号码
                    tv_receiver_address.setText(JsonParse.getString(invoice_info, "invoice_receive_name"));//收票地址
                    // The receiver address keeps its display name as text and its id as the view
                    // tag; save sends the tag, not the text.
                    tv_receiver_address.setTag(JsonParse.getString(invoice_info, "invoiceReceive"));//收票地址id
                    et_invoice_no.setText(JsonParse.getString(invoice_info, "dutyParagraph"));//发票税号
                    et_bankName.setText(JsonParse.getString(invoice_info, "invoiceBank"));//开户行
                    et_bank_no.setText(JsonParse.getString(invoice_info, "invoiceBankAccount"));//银行账号

                    // Each certificate URL is downloaded into the matching file field, so an
                    // edited type "2" invoice can be saved without picking the images again.
                    downloadTaxpayerQualification(JsonParse.getString(invoice_info, "taxpayer_qualification_url"));
                    downloadCompanyLicense(JsonParse.getString(invoice_info, "company_license_url"));
                    downloadInformationSeal(JsonParse.getString(invoice_info, "information_seal_url"));
                }
            });
        }
        //选择发票类型
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Only changes visibility: the first child shows the tax number, bank, account rows
            // and the image row and relabels the name field as a company; the other child hides
            // them. Save validation reads the checked id, not these visibilities.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                //增票
                if (id == rg_type.getChildAt(0).getId()) {
                    tv_name.setText("公司名称");
                    et_company_name.setHint("请输入公司名称");
                    ((View) et_invoice_no.getParent()).setVisibility(View.VISIBLE);
                    ((View) et_bankName.getParent()).setVisibility(View.VISIBLE);
                    ((View) et_bank_no.getParent()).setVisibility(View.VISIBLE);
                    // ll_iv contains the three certificate image views, so hiding it hides all
                    // image pickers for type "1".
                    ll_iv.setVisibility(View.VISIBLE);
                } else {
                    //普票
                    tv_name.setText("姓名");
                    et_company_name.setHint("请输入姓名");
                    ((View) et_invoice_no.getParent()).setVisibility(View.GONE);
                    ((View) et_bankName.getParent()).setVisibility(View.GONE);
                    ((View) et_bank_no.getParent()).setVisibility(View.GONE);
                    ll_iv.setVisibility(View.GONE);
                }
            }
        });
        //收票地址
        tv_receiver_address.setOnClickListener(new View.OnClickListener() {
            // The receiver address list is requested again on every tap; nothing is cached between
            // taps.
            @Override
            public void onClick(View view) {
                //发票收件地址列表
                Observable<ResponseBody> observable = Http.getApiService(ApiService.class).
                        invoiceReceiveList("Member",
                                "Member_an_InvoiceReceiveList");
                Http.with(mContext)
                        .setObservable(observable)
                        .setDataListener(new HttpCallBack() {
                            @Override
                            public void netOnSuccess(Map<String, Object> data) {
                                // The picker writes the chosen entry's id into the tag and its
                                // name into the text of tv_receiver_address.
                                List<Map<String, Object>> list = JsonParse.getList(data, "invoice_receive_list");
                                //弹出选择框
                                showSelectOriginPlaceDialog(list, tv_receiver_address);
                            }
                        });
            }
        });
        //保存
        btn_success.setOnClickListener(new View.OnClickListener() {
            // Validation runs top to bottom and stops at the first failure, showing that field's
            // hint as the toast. Trimmed text is tested, so input of only spaces counts as empty.
            @Override
            public void onClick(View view) {
                //发票类型 2增票 1普票

                String invoiceType = rg_type.getCheckedRadioButtonId() == rg_type.getChildAt(0).getId() ? "2" : "1";
                //公司名称/姓名
                String invoiceText = et_company_name.getText().toString().trim();
                if (TextUtils.isEmpty(invoiceText)) {
                    showToast(et_company_name.getHint().toString());
                    return;
                }
                //公司注册地址
                String invoiceAddress = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(invoiceAddress)) {
                    showToast(et_address.getHint().toString());
                    return;
                }
                //注册电话
                String invoicePhone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(invoicePhone)) {
                    showToast(et_phone.getHint().toString());
                    return;
                }
                //接收发票地址
                String invoiceReceive = tv_receiver_address.getText().toString().trim();
                // The text is checked for emptiness; in the paths shown, the text is set together
                // with the tag, either by the picker or by the edit load, and the tag holds the id
                // that is actually sent.
                if (TextUtils.isEmpty(invoiceReceive)) {
                    showToast(tv_receiver_address.getHint().toString());
                    return;
                }
                //接收ID
                invoiceReceive = tv_receiver_address.getTag().toString();
                //税号
                String dutyParagraph = et_invoice_no.getText().toString().trim();
                //开户行
                String invoiceBank = et_bankName.getText().toString().trim();
                //银行账号
                String invoiceBankAccount = et_bank_no.getText().toString().trim();
                //增票专有资质上传明细，当发票类型是增票的时候必传
                MultipartBody.Part taxpayer_qualification = null;
                // All three parts stay null for a type "1" invoice and are passed to the request
                // as null.
                MultipartBody.Part company_license = null;
                MultipartBody.Part information_seal = null;
                //增票
                if (rg_type.getCheckedRadioButtonId() == rg_type.getChildAt(0).getId()) {
                    // Type "2" adds checks in a fixed order: tax number, bank, account, then the
                    // three images. Each image must be non-null and exist on disk, so a file
                    // deleted from the cache after it was chosen also fails with its upload toast.
                    if (TextUtils.isEmpty(dutyParagraph)) {
                        showToast(et_invoice_no.getHint().toString());
                        return;
                    }
                    if (TextUtils.isEmpty(invoiceBank)) {
                        showToast(et_bankName.getHint().toString());
                        return;
                    }
                    if (TextUtils.isEmpty(invoiceBankAccount)) {
                        showToast(et_bank_no.getHint().toString());
                        return;
                    }
                    if (null == zz || !zz.exists()) {
                        showToast("请上传资质");
                        return;
                    }
                    // The part is built only after its file check passes; the first argument is
                    // the form field name the server reads.
                    taxpayer_qualification = RequestParameter.getFilePart("taxpayer_qualification", zz);
                    if (null == yyzz || !yyzz.exists()) {
                        showToast("请上传营业执照");
                        return;
                    }
                    company_license = RequestParameter.getFilePart("company_license", yyzz);
                    if (null == rdb || !rdb.exists()) {
                        showToast("请上传认定表");
                        return;
                    }
                    information_seal = RequestParameter.getFilePart("information_seal", rdb);
                }
                // An empty id sends Member_an_AddUserInvoice; otherwise
                // Member_an_UpdateUserInvoice, which also sends member_invoice_id right after the
                // member id. The third body is an MD5 of the module name, action name and a fixed
                // string, so the add and update requests carry different values.
                Observable<ResponseBody> observable = TextUtils.isEmpty(member_invoice_id)
                        //会员-添加/提交会员的发票信息
                        ? Http.getApiService(ApiService.class).
                        addUserInvoice(RequestParameter.getRequestBody("Member"),
                                RequestParameter.getRequestBody("Member_an_AddUserInvoice"),
                                RequestParameter.getRequestBody(MD5Utils.md5("Member" + "Member_an_AddUserInvoice" + "YOUR_API_SALT")),
                                RequestParameter.getRequestBody(LocatData.Init().getMemberId()),
                                RequestParameter.getRequestBody(invoiceType),
                                RequestParameter.getRequestBody(invoiceText),
                                RequestParameter.getRequestBody(dutyParagraph),
                                RequestParameter.getRequestBody(invoiceAddress),
                                RequestParameter.getRequestBody(invoicePhone),
                                RequestParameter.getRequestBody(invoiceBank),
                                RequestParameter.getRequestBody(invoiceBankAccount),
                                RequestParameter.getRequestBody(invoiceReceive),
                                taxpayer_qualification,
                                company_license,
                                information_seal
                        )

                        //会员-修改会员的发票信息
                        : Http.getApiService(ApiService.class).
                        updateUserInvoice(RequestParameter.getRequestBody("Member"),
                                RequestParameter.getRequestBody("Member_an_UpdateUserInvoice"),
                                RequestParameter.getRequestBody(MD5Utils.md5("Member" + "Member_an_UpdateUserInvoice" + "YOUR_API_SALT")),
                                RequestParameter.getRequestBody(LocatData.Init().getMemberId()),
                                RequestParameter.getRequestBody(member_invoice_id),
                                RequestParameter.getRequestBody(invoiceType),
                                RequestParameter.getRequestBody(invoiceText),
                                RequestParameter.getRequestBody(dutyParagraph),
                                RequestParameter.getRequestBody(invoiceAddress),
                                RequestParameter.getRequestBody(invoicePhone),
                                RequestParameter.getRequestBody(invoiceBank),
                                RequestParameter.getRequestBody(invoiceBankAccount),
                                RequestParameter.getRequestBody(invoiceReceive),
                                taxpayer_qualification,
                                company_license,
                                information_seal
                        );
                // On success, an InvoiceListActivity still held by AppManager is told to refresh
                // its header, and this screen then closes whether or not the list was found.
                Http.with(mContext)
                        .setObservable(observable)
                        .setDataListener(new HttpCallBack() {
                            @Override
                            public void netOnSuccess(Map<String, Object> data) {
                                InvoiceListActivity invoiceListActivity = (InvoiceListActivity) AppManager.getAppManager().getActivity(InvoiceListActivity.class);
                                if (null != invoiceListActivity) {
                                    invoiceListActivity.refresh.headerRefreshing();
                                }
                                finish();
                            }
                        });
            }
        });

        //资质
        iv_zz.setOnClickListener(new View.OnClickListener() {
            // Creates a fresh helper bound to iv_zz with a count of 1, registers what to do with
            // the pick, then opens the popup directly or asks for camera permission first.
            @Override
            public void onClick(View view) {
                imageHepler = new AddImagePopupHelper(mActivity, iv_zz, 1);
                imageHepler.setOnResultImageSelected(new AddImagePopupHelper.OnResultImageSelected() {
                    @Override
                    public void setResultImageSelected() {
                        // The first selected path is stored at once, so a save can proceed before
                        // compression completes; onSuccess then replaces it with the compressed
                        // file and loads that into the preview. onError keeps the uncompressed
                        // file and loads no preview here.
                        zz = new File(imageHepler.mSelectPathList.get(0));
                        //图片压缩
                        Luban.with(mContext).load(zz)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        zz = file;
                                        Glide.with(mContext)
                                                .load(zz).into(iv_zz);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                }).launch();
                    }
                });

                // Runtime permission checks apply from API 23 (M) onward; below that the popup
                // opens directly. When a request is made, onRequestPermissionsResult opens the
                // popup after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有授权，申请权限
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                                IntentKey.REQUEST_CODE_ASK_CAMERA);
                    } else {
                        imageHepler.initPopupWindows();
                    }
                } else {
                    imageHepler.initPopupWindows();
                }

            }
        });
        //营业执照
        iv_yyzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the qualification image, but bound to iv_yyzz and storing into
                // yyzz.
                imageHepler = new AddImagePopupHelper(mActivity, iv_yyzz, 1);
                imageHepler.setOnResultImageSelected(new AddImagePopupHelper.OnResultImageSelected() {
                    @Override
                    public void setResultImageSelected() {
                        // The original file is kept until compression succeeds and swaps in the
                        // smaller copy.
                        yyzz = new File(imageHepler.mSelectPathList.get(0));
                        //图片压缩
                        Luban.with(mContext).load(yyzz)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        yyzz = file;
                                        Glide.with(mContext)
                                                .load(yyzz).into(iv_yyzz);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                }).launch();
                    }
                });

                // Same permission gate as the qualification image; the popup opens here or after
                // the grant callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有授权，申请权限
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                                IntentKey.REQUEST_CODE_ASK_CAMERA);
                    } else {
                        imageHepler.initPopupWindows();
                    }
                } else {
                    imageHepler.initPopupWindows();
                }
            }
        });
        //认定表
        iv_rdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow again for the identification form image, bound to iv_rdb and storing
                // into rdb.
                imageHepler = new AddImagePopupHelper(mActivity, iv_rdb, 1);
                imageHepler.setOnResultImageSelected(new AddImagePopupHelper.OnResultImageSelected() {
                    @Override
                    public void setResultImageSelected() {
                        // The original file is kept until compression succeeds and swaps in the
                        // smaller copy.
                        rdb = new File(imageHepler.mSelectPathList.get(0));
                        //图片压缩
                        Luban.with(mContext).load(rdb)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        rdb = file;
                                        Glide.with(mContext)
                                                .load(rdb).into(iv_rdb);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                }).launch();
                    }
                });

                // Same permission gate; a denied request leaves rdb unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有授权，申请权限
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                                IntentKey.REQUEST_CODE_ASK_CAMERA);
                    } else {
                        imageHepler.initPopupWindows();
                    }
                } else {
                    imageHepler.initPopupWindows();
                }
            }
        });
    }

    /**
     * 下载图片并显示
     */
    private void downloadTaxpayerQualification(String image) {
        // Downloads only non-empty values starting with "http"; anything else leaves zz as it was,
        // so in a fresh edit the user must pick the image before a type "2" save.
        if (!TextUtils.isEmpty(image) && image.startsWith("http")) {
            DownloadUtil.get().download(image, getCacheDir().getPath(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // The downloaded file in the cache directory becomes the upload source and the
                    // preview.
                    zz = file;
                    Glide.with(mContext).load(file).into(iv_zz);
                }

                @Override
                public void onDownloading(long currentBytes, long totalBytes, int progress) {
                    // Progress is only logged; nothing on screen reflects it.
                    Logger.d("progress=" + progress);
                }

                @Override
                public void onDownloadFailed() {
                    // Failure is only logged; zz keeps its previous value, and save reports the
                    // missing image if it is still null.
                    Logger.d("下载失败");
                }
            });
        }
    }

    /**
     * Same download rule as the qualification image, writing into yyzz and iv_yyzz.
     */
    private void downloadCompanyLicense(String image) {
        if (!TextUtils.isEmpty(image) && image.startsWith("http")) {
            DownloadUtil.get().download(image, getCacheDir().getPath(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // The downloaded file becomes the business licence upload source and preview.
                    yyzz = file;
                    Glide.with(mContext).load(file).into(iv_yyzz);
                }

                @Override
                public void onDownloading(long currentBytes, long totalBytes, int progress) {
                    Logger.d("progress=" + progress);
                }

                @Override
                public void onDownloadFailed() {
                    // On failure yyzz is left unchanged.
                    Logger.d("下载失败");
                }
            });
        }
    }

    /**
     * Same download rule again, writing into rdb and iv_rdb.
     */
    private void downloadInformationSeal(String image) {
        if (!TextUtils.isEmpty(image) && image.startsWith("http")) {
            DownloadUtil.get().download(image, getCacheDir().getPath(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // The downloaded file becomes the identification form upload source and
                    // preview.
                    rdb = file;
                    Glide.with(mContext).load(file).into(iv_rdb);
                }

                @Override
                public void onDownloading(long currentBytes, long totalBytes, int progress) {
                    Logger.d("progress=" + progress);
                }

                @Override
                public void onDownloadFailed() {
                    // On failure rdb is left unchanged.
                    Logger.d("下载失败");
                }
            });
        }
    }

    /**
     * 弹出收票地址选择框
     *
     * @param datas
     * @param textView
     */
    private void showSelectOriginPlaceDialog(final List<Map<String, Object>> datas, final TextView textView) {
        // options1 is an index into datas, which matches because the labels are built from datas
        // in the same order. Choosing the second row gives options1 = 1, whose "storehouse_id"
        // goes to the tag and "storehouse_name" to the text.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String id = JsonParse.getString(datas.get(options1), "storehouse_id");
                String name = JsonParse.getString(datas.get(options1), "storehouse_name");
                textView.setTag(id);
                textView.setText(name);
            }
        }).build();
        // One label per entry, taken from "storehouse_name", in list order.
        List<String> options1Items = new ArrayList<>();
        for (Map<String, Object> storehouse : datas) {
            String name = JsonParse.getString(storehouse, "storehouse_name");
            options1Items.add(name);
        }
        // Only one list is supplied, so the picker shows a single column.
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed to the helper. A cancelled pick or capture leaves the
        // current image file unchanged, and so does a result with no image tapped on this instance.
        if (resultCode == Activity.RESULT_OK && imageHepler != null) {
            imageHepler.OnActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Only the camera request code opens anything. A grant opens the popup of the helper created
     * by the tap that asked, and a denial shows a toast without opening it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case IntentKey.REQUEST_CODE_ASK_CAMERA: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许权限
                    imageHepler.initPopupWindows();
                } else {
                    showToast("CAMERA Denied");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
