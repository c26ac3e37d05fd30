/*
 * Init sets up the image picker helper and the grid adapter, which share the path list, and shows
 * a board passed in the intent. Tapping the grid asks for camera permission where needed, then
 * opens the picker; onRequestPermissionsResult continues after the prompt. getBoard loads the
 * board list into a picker, and postSubmit checks the board, title and text before one multipart
 * upload.
 */
package com.bm.engine.dylan.post;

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
import android.widget.TextView;

import cn.bluemobi.dylan.base.adapter.GridViewAddImagesAdapter;
import cn.bluemobi.dylan.base.utils.Tools;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.http.RequestParameter;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.comm.IntentKey;
import com.bm.engine.http.FJson;
import com.bm.engine.ui.comm.model.BoardModel;
import com.bm.engine.view.album.AddImagePopupHelper;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.utils.LocatData;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发帖: title, text and up to 6 pictures, posted to the board under "IntentKey.DATA". Without a
 * board (SearchResultActivity sends none) the board is picked from the board list.
 */
@InjectLayer(R.layout.activity_made_posts)
public class MadePostsActivity extends BaseFragmentActivity {

    @InjectView(click = "OnClick")
    TextView tvBoard;
    @InjectView
    EditText etTitle;
    @InjectView
    EditText etContent;
    @InjectView
    GridView gv_image;

    BoardModel mBoard;
    private AddImagePopupHelper imageHepler;
    private GridViewAddImagesAdapter adapter;
    private ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void Init() {
        // Null when no board is passed, and then tvBoard keeps its layout text until a board is
        // picked.
        mBoard = (BoardModel) getIntent().getSerializableExtra("IntentKey.DATA");
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("发帖");
        setLayTopRightTv("发布");
        if (mBoard != null) {
            ToolsUtils.setText(tvBoard, mBoard.getBoradName());
        }

        // Limits picked pictures to 6, matching the adapter's limit set below.
        imageHepler = new AddImagePopupHelper(this, gv_image, 6);
        imageHepler.setOnResultImageSelected(new AddImagePopupHelper.OnResultImageSelected() {
            @Override
            public void setResultImageSelected() {
                // paths is replaced by the helper's own selection list, which is the list
                // postSubmit later uploads.
                paths = imageHepler.mSelectPathList;
                adapter.notifyDataSetChanged(paths);
            }
        });
        // Starts with the empty initial list. The callback above refers to adapter only when a
        // selection returns, after this assignment.
        adapter = new GridViewAddImagesAdapter(paths, mContext, 4, Tools.DPtoPX(5, mContext));
        adapter.setMaxImages(6);
        gv_image.setAdapter(adapter);
        // Any grid tap opens the picker, whether on a picture or the add cell.
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runtime permission applies only from API 23. Below that, the picker opens at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, IntentKey.REQUEST_CODE_ASK_CAMERA);
                } else {
                    imageHepler.initPopupWindows();
                }
            }
        });
    }

    /**
     * 选择板块
     */
    private void getBoard() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getBoard("Bbs", "GetBoard", 1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        // The raw list is turned back into JSON and parsed as BoardModel. A null
                        // or empty result shows no picker.
                        final List<BoardModel> list = FJson.getObjects(JSON.toJSONString(JsonParse.getList(data, "bbs_board")), BoardModel.class);
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        OptionsPickerView build = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // names is built in the same order as list, so options1 indexes
                                // both.
                                mBoard = list.get(options1);
                                ToolsUtils.setText(tvBoard, mBoard.getBoradName());
                            }
                        }).build();
                        List<String> names = new ArrayList<>();
                        for (BoardModel model : list) {
                            names.add(model.getBoradName());
                        }
                        build.setPicker(names);
                        build.show();
                    }
                });
    }

    /**
     * 发布: the text goes as htmlDesc (escaped, line breaks as &lt;br&gt;), the pictures as the part
     * map "img0", "img1" ...
     */
    private void postSubmit() {
        // Checks run in order and the first failure shows its toast and stops.
        if (mBoard == null) {
            showToast("请选择板块");
            return;
        }
        String title = ToolsUtils.getText(etTitle).trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        String content = ToolsUtils.getText(etContent).trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        // With no pictures, an empty file list is sent, so pictures are optional.
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        // htmlEncode escapes the text before line breaks become <br>, so "a<b" on one line and "c"
        // on the next is sent as "a&lt;b<br>c". The escaping step adds no tags of its own.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addBbs(
                RequestParameter.getRequestBody("Bbs"),
                RequestParameter.getRequestBody("AddBbs"),
                RequestParameter.getRequestBody(LocatData.Init().getMemberId()),
                RequestParameter.getRequestBody(mBoard.getBoardId()),
                RequestParameter.getRequestBody(title),
                RequestParameter.getRequestBody(TextUtils.htmlEncode(content).replace("\n", "<br>")),
                RequestParameter.getFilePartMap("img", files)))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        showToast("发布成功");
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the helper, so a cancelled camera or gallery leaves the
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            imageHepler.OnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IntentKey.REQUEST_CODE_ASK_CAMERA) {
            // An empty result array, as after a cancelled prompt, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageHepler.initPopupWindows();
            } else {
                showToast("CAMERA Denied");
            }
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // The right title, "发布", submits the post.
        postSubmit();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        if (v.getId() == R.id.tvBoard) {
            getBoard();
        }
    }
}
