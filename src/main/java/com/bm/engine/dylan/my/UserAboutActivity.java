/*
 * Shows the installed version and routes three taps: feedback opens UserFeekbackActivity, and help
 * and service each open a single page via JumpUtils with a title and a page code.
 */
package com.bm.engine.dylan.my;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.ui.mine.UserFeekbackActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

/**
 * 关于我们: the installed version, feedback and the two help pages (SYBZ, FWCN) that WebActivity
 * shows.
 */
@InjectLayer(R.layout.ac_user_about)
public class UserAboutActivity extends BaseFragmentActivity {

    @InjectView
    TextView tvVersion;
    @InjectView(click = "OnClick")
    TextView tvFeedback;
    @InjectView(click = "OnClick")
    TextView tvHelp;
    @InjectView(click = "OnClick")
    TextView tvService;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("关于我们");
        try {
            // Reads the installed package's versionName, so "1.2" shows as "当前版本：V1.2". If the
            // lookup throws, the label keeps its layout text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("当前版本：V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickLeft() {
        // The back icon calls the base handling first and then closes this screen.
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        // Ids other than the three listed do nothing beyond the base class handling.
        switch (v.getId()) {
            case R.id.tvFeedback:
                JumpUtils.gotoActivity(this, UserFeekbackActivity.class, false, null, null);
                break;
            case R.id.tvHelp:
                JumpUtils.singlePage(this, "使用帮助", "SYBZ");
                break;
            case R.id.tvService:
                JumpUtils.singlePage(this, "服务承诺", "FWCN");
                break;
        }
    }
}
