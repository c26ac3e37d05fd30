/*
 * Form for adding or editing one registered machine. The user picks a device, brand and model in
 * cascade from server lists, picks a purchase date, types a serial number and supplies a nameplate
 * photo. A "data" extra holding a non-empty map switches the form to edit mode: fields are
 * prefilled, the stored photo is downloaded, and member_models_id selects the update call over the
 * add call. Each chosen id lives in the view's tag and each name in its text. save reads the tags,
 * validates, compresses the photo with Luban and uploads everything as one multipart request. On
 * success it refreshes an open ModelListActivity and closes.
 */
package com.bm.engine.dylan.my.model;

import android.Manifest;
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
import android.widget.TextView;

import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.base.utils.SeralizableMap;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.http.MD5Utils;
import cn.bluemobi.dylan.http.RequestParameter;
import cn.bluemobi.dylan.http.dialog.LoadingDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AddModelActivity extends BaseFragmentActivity
{
    private TextView tv_select_device;
    private TextView tv_select_brand;
    private TextView tv_select_model;
    private TextView tv_select_date;
    private EditText et_serial_number;
    private ImageView iv_yyzz;
    private LinearLayout llShoppingAddressComplete;
    private TextView btn_success;
    private AddImagePopupHelper imageHepler;
    /**
     * The nameplate image to upload; it is set by the image picker callback or by downloadImage,
     * and save refuses to continue while it is null or missing on disk.
     */
    private File file;
    /**
     * Stays null for a new record; a non-empty value makes save call updateDevice with this id
     * instead of addDevice.
     */
    private String member_models_id;

    @Override
    protected void Init()
    {
        setContentView(R.layout.ac_add_model);
        setLayTopTitle("添加我的车型");
        setLayTopLeftIv(R.drawable.ic_back);
        assignViews();
        initData();
        addListener();
    }

    private void assignViews()
    {
        tv_select_device = (TextView) findViewById(R.id.tv_select_device);
        tv_select_brand = (TextView) findViewById(R.id.tv_select_brand);
        tv_select_model = (TextView) findViewById(R.id.tv_select_model);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        et_serial_number = (EditText) findViewById(R.id.et_serial_number);
        iv_yyzz = (ImageView) findViewById(R.id.iv_yyzz);
        llShoppingAddressComplete = (LinearLayout) findViewById(R.id.llShoppingAddressComplete);
        btn_success = (TextView) findViewById(R.id.btn_success);
    }

    private void initData()
    {
        if(getIntent().hasExtra("data"))
        {
            // The extra is expected to be a SeralizableMap; an empty or null map leaves the form
            // in add mode.
            SeralizableMap mSeralizableMap = (SeralizableMap) getIntent().getSerializableExtra("data");
            Map<String, Object> data = mSeralizableMap.getMap();
            if (data != null && !data.isEmpty()) {
                setLayTopTitle("修改我的车型");
                member_models_id = JsonParse.getString(data, "member_models_id");
                tv_select_device.setText(JsonParse.getString(data, "device_name"));
                // Ids go into tags and names into texts; the cascading lookups and save read the
                // tags, so a prefilled record can be saved without reselecting anything.
                tv_select_device.setTag(JsonParse.getString(data, "device_id"));
                tv_select_brand.setText(JsonParse.getString(data, "brandName"));
                tv_select_brand.setTag(JsonParse.getString(data, "device_brand_id"));
                tv_select_model.setText(JsonParse.getString(data, "jx_name"));
                tv_select_model.setTag(JsonParse.getString(data, "jx_id"));
                tv_select_date.setText(JsonParse.getString(data, "buy_time"));
                et_serial_number.setText(JsonParse.getString(data, "series_no"));
                String imageUrl = JsonParse.getString(data, "imgUrl");
                if(!TextUtils.isEmpty(imageUrl)){
                    // The stored photo is downloaded into the cache directory so that, in edit
                    // mode, save can upload it as a local file just like a freshly picked image.
                    downloadImage(imageUrl);
                }
            }
        }
        imageHepler = new AddImagePopupHelper(this, iv_yyzz, 1);
        imageHepler.setOnResultImageSelected(new AddImagePopupHelper.OnResultImageSelected()
        {
            @Override
            public void setResultImageSelected()
            {
                // Only the first selected path is used; it replaces any earlier or downloaded file
                // and is shown in the preview.
                file = new File(imageHepler.mSelectPathList.get(0));
                Glide.with(mContext).load(file).into(iv_yyzz);
            }
        });
    }

    private void downloadImage(String url)
    {
        DownloadUtil.get().download(url, getCacheDir().getPath(), new DownloadUtil.OnDownloadListener()
        {
            @Override
            public void onDownloadSuccess(File file)
            {
                // Qualified because the callback parameter shadows the field of the same name.
                AddModelActivity.this.file = file;
                Glide.with(mContext).load(file).into(iv_yyzz);
            }

            @Override
            public void onDownloading(long length, long total, int progress)
            {
                Logger.d("progress="+progress);
            }

            @Override
            public void onDownloadFailed()
            {
                Logger.d("下载失败");
            }
        });
    }

    private void addListener()
    {
        tv_select_device.setOnClickListener(this);
        tv_select_brand.setOnClickListener(this);
        tv_select_model.setOnClickListener(this);
        tv_select_date.setOnClickListener(this);
        iv_yyzz.setOnClickListener(this);
        btn_success.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_select_device:
                getDataList();
                break;
            case R.id.tv_select_brand:
                // The brand list is fetched per device id, so a null or empty device tag means
                // nothing to query yet.
                if(tv_select_device.getTag() == null || TextUtils.isEmpty(tv_select_device.getTag().toString())){
                    showToast("请先选择设备");
                    return;
                }
                getBrandList(tv_select_device.getTag().toString());
                break;
            case R.id.tv_select_model:
                if(tv_select_device.getTag() == null || TextUtils.isEmpty(tv_select_device.getTag().toString())){
                    showToast("请先选择设备");
                    return;
                }
                if(tv_select_brand.getTag() == null || TextUtils.isEmpty(tv_select_brand.getTag().toString())){
                    showToast("请先选择品牌");
                    return;
                }
                // The model list needs both the device and the brand ids, checked in that order so
                // the toast names the first missing choice.
                getModelList(tv_select_device.getTag().toString(), tv_select_brand.getTag().toString());
                break;
            case R.id.tv_select_date:
                selectTime(tv_select_date);
                break;
            case R.id.iv_yyzz:
                // From Android M the camera permission is checked at runtime; if it is missing, it
                // is requested and the popup is opened later from onRequestPermissionsResult when
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, IntentKey.REQUEST_CODE_ASK_CAMERA);
                        return;
                    }
                    imageHepler.initPopupWindows();
                }else{
                    imageHepler.initPopupWindows();
                }
                break;
            case R.id.btn_success:
                save();
                break;
        }
    }

    private void save()
    {
        // Checks run in form order (device, brand, model, date, serial number, photo), and the
        // first empty one shows its toast and aborts the save.
        String device_id = tv_select_device.getTag() == null ? "" : tv_select_device.getTag().toString().trim();
        if(TextUtils.isEmpty(device_id)){
            showToast("请选择设备");
            return;
        }
        String device_brand_id = tv_select_brand.getTag() == null ? "" : tv_select_brand.getTag().toString().trim();
        if(TextUtils.isEmpty(device_brand_id)){
            showToast("请选择品牌");
            return;
        }
        String jx_id = tv_select_model.getTag() == null ? "" : tv_select_model.getTag().toString().trim();
        if(TextUtils.isEmpty(jx_id)){
            showToast("请选择机型");
            return;
        }
        String buy_time = tv_select_date.getText().toString().trim();
        if(TextUtils.isEmpty(buy_time)){
            showToast("请选择购买日期");
            return;
        }
        String series_no = et_serial_number.getText().toString().trim();
        if(TextUtils.isEmpty(series_no)){
            showToast("请填写序列号");
            return;
        }

        // Existence is checked as well as null, since the file may come from a cache directory.
        if(file == null || !file.exists()){
            showToast("请选择铭牌");
            return;
        }
        // A separate dialog covers both compression and upload, so the Http helper's own dialog is
        // hidden. It is dismissed in netOnFinish, or in onError if compression fails.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        // The photo is compressed before upload; the compressed file arrives in onSuccess and
        // shadows the field inside that callback.
        Luban.with(this).load(file).setCompressListener(new OnCompressListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onSuccess(File file)
            {
                // An empty member_models_id sends addDevice; otherwise updateDevice is sent with
                // the same fields plus the record id after the member id. Every value is wrapped
                // as a request body, and the sign part is the MD5 of the module and action names
                // joined with a constant.
                Observable<ResponseBody> observable = TextUtils.isEmpty(member_models_id) ? Http.getApiService(ApiService.class).addDevice(
                        RequestParameter.getRequestBody("Cas"),
                        RequestParameter.getRequestBody("AddUserJx"),
                        RequestParameter.getRequestBody(MD5Utils.md5("CasAddUserJx" + "YOUR_SIGN_KEY"))

                        , RequestParameter.getRequestBody(LocatData.Init().getMemberId())
                        ,RequestParameter.getRequestBody(device_id)
                        ,RequestParameter.getRequestBody(device_brand_id)
                        ,RequestParameter.getRequestBody(jx_id)
                        ,RequestParameter.getRequestBody(buy_time)
                        ,RequestParameter.getRequestBody(series_no)
                        ,RequestParameter.getFilePart("pic",file)):Http.getApiService(ApiService.class).updateDevice(
                        RequestParameter.getRequestBody("Cas"),
                        RequestParameter.getRequestBody("UpdateUserJx"),
                        RequestParameter.getRequestBody(MD5Utils.md5("CasUpdateUserJx" + "YOUR_SIGN_KEY"))

                        , RequestParameter.getRequestBody(LocatData.Init().getMemberId())
                        ,RequestParameter.getRequestBody(member_models_id)
                        ,RequestParameter.getRequestBody(device_id)
                        ,RequestParameter.getRequestBody(device_brand_id)
                        ,RequestParameter.getRequestBody(jx_id)
                        ,RequestParameter.getRequestBody(buy_time)
                        ,RequestParameter.getRequestBody(series_no)
                        ,RequestParameter.getFilePart("pic",file));


                Http.with(mContext).hideLoadingDialog().setObservable(observable).setDataListener(new HttpCallBack()
                {
                    @Override
                    public void netOnFinish()
                    {
                        super.netOnFinish();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> map)
                    {
                        // If the list screen is still on the back stack, it is reloaded from page
                        // one so the saved record appears when this screen finishes.
                        ModelListActivity modelListActivity = (ModelListActivity) AppManager.getAppManager().getActivity(ModelListActivity.class);
                        if(modelListActivity != null){
                            modelListActivity.refresh.headerRefreshing();
                        }
                        showToast("保存成功");
                        finish();


                    }
                });
            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
                loadingDialog.dismiss();
                showToast("图片压缩失败，请重新选择铭牌");
            }
        }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are forwarded, so cancelling the picker keeps the current file and
        // preview.
        if (resultCode == RESULT_OK)
        {
            imageHepler.OnActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case IntentKey.REQUEST_CODE_ASK_CAMERA:
                // When the request is granted, the popup that was skipped in onClick is opened
                // now.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    imageHepler.initPopupWindows();
                }
                else
                {
                    showToast("CAMERA Denied");
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void getDataList()
    {
        // One endpoint serves all three levels: with no ids it lists devices, with a device id it
        // lists brands, and with both ids it lists models.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getDeviceList("Cas", "GetJxInfo",null,null)).setDataListener(new HttpCallBack()
        {
            @Override
            public void netOnSuccess(Map<String, Object> map)
            {
                List<Map<String, Object>> list = JsonParse.getList(map, "data");
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        String device_id = JsonParse.getString(list.get(options1), "device_id");
                        String device_name = JsonParse.getString(list.get(options1), "device_name");
                        // Another device drops the brand and model picked for the old one.
                        if (!device_id.equals(tv_select_device.getTag())) {
                            tv_select_brand.setTag(null);
                            tv_select_brand.setText("");
                            tv_select_model.setTag(null);
                            tv_select_model.setText("");
                        }
                        tv_select_device.setTag(device_id);
                        tv_select_device.setText(device_name);
                    }
                }).build();

                // Labels are added in list order, so the index options1 from the picker maps
                // straight back into list.
                List<String> items = new ArrayList<>();
                for (Map<String,Object> map1 : list) {
                    items.add(JsonParse.getString(map1,"device_name"));
                }
                pvOptions.setPicker(items);
                pvOptions.show();
            }
        });
    }

    private void getBrandList(String device_id)
    {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getDeviceList("Cas", "GetJxInfo",device_id,null)).setDataListener(new HttpCallBack()
        {
            @Override
            public void netOnSuccess(Map<String, Object> map)
            {
                List<Map<String, Object>> list = JsonParse.getList(map, "data");
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        String device_brand_id = JsonParse.getString(list.get(options1), "device_brand_id");
                        String brandName = JsonParse.getString(list.get(options1), "brandName");
                        // Another brand drops the model picked for the old one.
                        if (!device_brand_id.equals(tv_select_brand.getTag())) {
                            tv_select_model.setTag(null);
                            tv_select_model.setText("");
                        }
                        tv_select_brand.setTag(device_brand_id);
                        tv_select_brand.setText(brandName);
                    }
                }).build();

                // Labels follow list order so options1 indexes list directly.
                List<String> items = new ArrayList<>();
                for (Map<String,Object> map1 : list) {
                    items.add(JsonParse.getString(map1,"brandName"));
                }
                pvOptions.setPicker(items);
                pvOptions.show();
            }
        });
    }

    private void getModelList(String device_id,String device_brand_id)
    {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getDeviceList("Cas", "GetJxInfo",device_id,device_brand_id)).setDataListener(new HttpCallBack()
        {
            @Override
            public void netOnSuccess(Map<String, Object> map)
            {
                List<Map<String, Object>> list = JsonParse.getList(map, "data");
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        // The model is the last level, so picking it clears nothing else.
                        String jx_id = JsonParse.getString(list.get(options1), "jx_id");
                        String jx_name = JsonParse.getString(list.get(options1), "jx_name");
                        tv_select_model.setTag(jx_id);
                        tv_select_model.setText(jx_name);
                    }
                }).build();

                List<String> items = new ArrayList<>();
                for (Map<String,Object> map1 : list) {
                    items.add(JsonParse.getString(map1,"jx_name"));
                }
                pvOptions.setPicker(items);
                pvOptions.show();
            }
        });
    }
    private void selectTime(final TextView textView)
    {
        // The picked day is written to the given TextView as text only; save later reads that text
        // as buy_time.
        TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {//选中事件回调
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
        pvTime.show();
    }

    private String getTime(Date date)
    {
        // Formats as four-digit year, two-digit month and two-digit day separated by dashes, the
        // same form a prefilled buy_time is shown in.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    private void showSelectOriginPlaceDialog(final List<Map<String, Object>> datas, final TextView textView)
    {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // Stores the chosen id in the target view's tag and its name in the text,
                // following the same convention as the device, brand and model pickers.
                String member_invoice_receive_id = JsonParse.getString(datas.get(options1), "member_invoice_receive_id");
                String invoice_receive_name = JsonParse.getString(datas.get(options1), "invoice_receive_name");
                textView.setTag(member_invoice_receive_id);
                textView.setText(invoice_receive_name);
            }
        }).build();

        List<String> items = new ArrayList<>();
        for (Map<String,Object> map1 : datas) {
            items.add(JsonParse.getString(map1,"invoice_receive_name"));
        }
        pvOptions.setPicker(items);
        pvOptions.show();
    }
    private void compressWithLuban(File file)
    {

    }
}
