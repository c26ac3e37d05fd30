/*
 * Lets the user score a finished service order item by item and submit a written comment. initData
 * reads the order details from the intent, builds a star-rating list over scoreList, and fetches
 * the items to rate from the server. Each star change is written back into that row's map under
 * "score_project", and commit later reads the scores from those maps. After a successful submit it
 * reloads any open repair or maintenance list and detail screens held by AppManager, then closes.
 */
package com.fenrobex.base.repair;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.base.view.MyListView;
import cn.bluemobi.dylan.base.view.RatingBar;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.maintain.MaintainDetailActivity;
import com.fenrobex.base.maintain.MaintainFragment;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.utils.ServerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppraisalActivity extends BaseActivity {

    private TextView tv_name;
    private MyListView lv_score;
    private EditText et_evluete_content;

    private List<Map<String, Object>> scoreList = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> adapterScore;
    /**
     * Read from the intent, falling back to ServerType.REPAIR when "serverType" is absent; commit
     * sends it to the server as a decimal string.
     */
    private int serverType;//开单类型
    private String serve_id;
    private String maintenance_user_id;

    @Override
    public void initTitleBar() {
        setTitle("评价");
        // The title-bar button is the only way to submit; the check on the comment text happens
        // inside commit.
        setRightButton("提交评价", new OnClickListener() {
            @Override
            public void onClick() {
                commit();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_appraisal;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tv_name = (TextView) findViewById(R.id.tv_name);
        lv_score = (MyListView) findViewById(R.id.lv_score);
        et_evluete_content = (EditText) findViewById(R.id.et_evluete_content);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {
        // The extras are read only when "serve_id" is present; otherwise serve_id and
        // maintenance_user_id stay null, serverType stays 0 and the name label keeps its layout
        // text.
        if (getIntent().hasExtra("serve_id")) {
            serverType = getIntent().getIntExtra("serverType", ServerType.REPAIR);
            serve_id = getIntent().getStringExtra("serve_id");
            maintenance_user_id = getIntent().getStringExtra("maintenance_user_id");
            String name = getIntent().getStringExtra("name");
            tv_name.setText(name);
        }
        // The adapter starts on the empty scoreList; rows appear once getCommitProject's response
        // arrives.
        adapterScore = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_star, scoreList) {

            @Override
            public void convert(final ViewHolder viewHolder, Map<String, Object> item) {
                viewHolder.setText(R.id.tv_score_name, JsonParse.getString(item, "communal_resource_name"));

                RatingBar rb_score = viewHolder.getView(R.id.rb_score);
                // Each row redraws from the stored score, so a rating the user already picked is
                // shown again when the row is bound.
                rb_score.setStar(JsonParse.getInt(item, "score_project"));

                rb_score.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float RatingCount) {
                        // The map is looked up by the holder's current position in the adapter's
                        // data, and the rating is cast to int, so 3.5 stars is stored as 3.
                        Map<String, Object> item = getDatas().get(viewHolder.getMyPosition());
                        item.put("score_project", (int) RatingCount);
                    }
                });

            }
        };
        lv_score.setAdapter(adapterScore);
        getCommitProject();
    }


    private void getCommitProject() {
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getServeCommunal("Serve", "Serve_an_ServeCommunal")).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> resultMap) {
                // The server's "comment" list replaces scoreList, and commit builds its request
                // from this list.
                scoreList = JsonParse.getList(resultMap, "comment");
                adapterScore.notifyDataSetChanged(scoreList);
            }

            @Override
            public void netOnFinish() {
                super.netOnFinish();
            }
        });
    }

    private void commit() {
        // Each item becomes "name:id:score", and a comma goes in front of every item except the
        // first, e.g. items A (id 1, score 4) and B (id 2, score 5) give "A:1:4,B:2:5"; an empty
        // list gives "".
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> item : scoreList) {
            sb.append(TextUtils.isEmpty(sb) ? "" : ",");
            sb.append(JsonParse.getString(item, "communal_resource_name") + ":" + JsonParse.getString(item, "communal_resource_id") + ":" + JsonParse.getInt(item, "score_project"));
        }

        String evluete_content = et_evluete_content.getText().toString().trim();

        // An empty or whitespace-only comment stops the submit before any request; the scores
        // themselves are not checked.
        if (TextUtils.isEmpty(evluete_content)) {
            showToast("请输入评价内容");
            return;
        }
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addServeComment("Serve", "Serve_an_AddServeComment", LoginUser.getLoginUser().getUserId(), maintenance_user_id, serve_id, evluete_content, sb.toString(), String.valueOf(serverType))).setDataListener(new HttpCallBack() {

            @Override
            public void netOnSuccess(Map<String, Object> resultMap) {
                showToast("评价成功");
                // Each screen that may show this order is reloaded only if AppManager still holds
                // it; a null result is skipped.
                RepairFragment repairFragment = (RepairFragment) AppManager.getAppManager().getFragment(RepairFragment.class);
                if (repairFragment != null)
                    repairFragment.refresh();
                RepairDetailActivity activity = (RepairDetailActivity) AppManager.getAppManager().getActivity(RepairDetailActivity.class);
                if (activity != null)
                    activity.getDetail();

                MaintainFragment maintainFragment = (MaintainFragment) AppManager.getAppManager().getFragment(MaintainFragment.class);
                if (maintainFragment != null)
                    maintainFragment.refresh();

                MaintainDetailActivity maintainDetailActivity = (MaintainDetailActivity) AppManager.getAppManager().getActivity(MaintainDetailActivity.class);
                if (maintainDetailActivity != null)
                    maintainDetailActivity.getDetail();

                // The screen closes only after the reloads have been started, and only on success,
                // so a failed request leaves the user's input on screen.
                finish();
            }

        });
    }

    @Override
    public void onClick(View v) {

    }

}
