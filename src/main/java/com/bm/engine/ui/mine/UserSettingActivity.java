/*
 * Settings screen that shows the app's version name and reacts to taps on its rows. The password
 * row opens the change-password screen, the cache row clears the cache and confirms with a toast,
 * and the quit row logs out and then opens the login screen. The other rows are wired to OnClick
 * but have no case, so tapping them does nothing here.
 */
package com.bm.engine.ui.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.utils.DataCleanManager;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

/**
 * 设置
 *
 */
@InjectLayer(R.layout.ac_user_setting)
public class UserSettingActivity extends BaseFragmentActivity {

    @InjectView(click = "OnClick")
    RelativeLayout rlPass, rlCache, rlUpdate, rlQuit, rlMsg;
    @InjectView
    TextView tvUpdate, tvMsg;

    PackageManager pm;
    PackageInfo pi;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_setting));

        pm = getPackageManager();//得到PackageManager对象
        try {
            // Reads this app's own package info with flags 0, which is enough for versionName.
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ToolsUtils.setText(tvUpdate, "当前版本" + pi.versionName);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.rlCache:
                // The cache is cleared synchronously, before the confirmation toast.
                DataCleanManager.clearAllCache(this);
                showToast("已成功清除缓存");
                break;
            case R.id.rlPass:
                JumpUtils.gotoActivity(this, UserPassActivity.class, false, null, null);
                break;
            case R.id.rlQuit:
                // Logout runs before the jump, so the login screen opens after the session has
                // been cleared.
                LoginUtils.Logout();
                JumpUtils.gotoLogin(this);
                break;
        }
    }
}
