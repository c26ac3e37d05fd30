/*
 * Runs the app's main tab screen, which shows five fragments through MainAdapter in a radio group.
 * Init builds the tabs, chooses the starting tab from the "checkId" intent extra, and starts the
 * start-up ad request, the permission request and the version check. Network replies come back to
 * onNetSuccess by request code. That method caches the ad image URL and downloads the image on a
 * worker thread, stores the member after login, and posts the red-dot flag on EventBus. onResume
 * checks the adapter's current tab again and refreshes the red dot, and onActivityResult finishes
 * a pending APK install. A second back press within two seconds ends every activity and the
 * process.
 */
package com.bm.engine.dylan;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bm.engine.adapter.MainAdapter;
import com.bm.engine.app.BaseApplication;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.main.HomeFragment;
import com.bm.engine.dylan.main.MallBrandFragment;
import com.bm.engine.dylan.main.MineFragment;
import com.bm.engine.dylan.main.PostFragment;
import com.bm.engine.dylan.main.SarFragment;
import com.bm.engine.dylan.utils.LoginUtils;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.RedTipEvent;
import com.bm.fenrobex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.LoginInfor;
import com.fenrobex.base.utils.MemberModel;
import com.fenrobex.base.utils.runtimepermissions.PermissionsManager;
import com.fenrobex.base.utils.runtimepermissions.PermissionsResultAction;
import com.fenrobex.base.versionupdate.VersionUpdate;
import com.fenrobex.base.repair.goods.Urls;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends BaseFragmentActivity {
    /**
     * tab3 and tab4 are the only buttons that the "checkId" extra can preselect; they and
     * radioGroup are public fields, while the other buttons are private.
     */
    private RadioButton tab1, tab2, tab5;
    public RadioButton tab3, tab4;
    /**
     * The position in this list is the tab index that MainAdapter uses: 0 home, 1 SarFragment, 2
     * mall, 3 PostFragment, 4 mine.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MainAdapter tabAdapter;

    public RadioGroup radioGroup;

    /**
     * This is the starting tab index handed to MainAdapter; it stays -1 until Init sets it to 0, 2
     * or 3.
     */
    private int checkId = -1;
    private CoordinatorLayout cl_action_button;

    private Intent intent;

    @Override
    protected void Init() {
        setContentView(R.layout.ac_main);

        radioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        tab1 = (RadioButton) findViewById(R.id.tab_rb_1);
        tab2 = (RadioButton) findViewById(R.id.tab_rb_2);
        tab3 = (RadioButton) findViewById(R.id.tab_rb_3);
        tab4 = (RadioButton) findViewById(R.id.tab_rb_4);
        tab5 = (RadioButton) findViewById(R.id.tab_rb_5);
        cl_action_button = (CoordinatorLayout) findViewById(R.id.cl_action_button);

        // Clearing first keeps the list at exactly five entries, even if Init runs again on the
        // same instance.
        fragments.clear();

        intent = getIntent();
        // The extra defaults to 0, so a missing or unknown value opens tab 0. For example, extra 3
        // gives checkId 3 and checks tab4. The button is checked before MainAdapter exists, and
        // checkId is passed to it as well.
        if (intent.getIntExtra("checkId", 0) == 2) {
            checkId = 2;
            tab3.setChecked(true);
        } else if (intent.getIntExtra("checkId", 0) == 3) {
            checkId = 3;
            tab4.setChecked(true);
        } else {
            checkId = 0;
        }

        // The fragment fields are declared further down, but field initializers run when the
        // activity object is built, so all five are non-null here.
        fragments.add(homeFragment);
        fragments.add(sarFragment);
        fragments.add(mallFragment);
        fragments.add(commFragment);
        fragments.add(mineFragment);

        tabAdapter = new MainAdapter(this, fragments, R.id.main_content_frame, radioGroup, checkId);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new MainAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                Logger.d("index=" + index);
                // Child 3 of the group is the fourth button, so the action-button container is
                // hidden only on that tab and shown on every other. The group must have at least
                // four children, or getChildAt returns null.
                if (radioGroup.getChildAt(3).getId() == checkedId) {
                    cl_action_button.setVisibility(View.GONE);
                } else {
                    cl_action_button.setVisibility(View.VISIBLE);
                }
            }

        });
        // The reply to this request is handled in the getStartImageInfor_Code case of
        // onNetSuccess.
        checkAD();

        requestPermissions();

        VersionUpdate versionUpdate = new VersionUpdate(mContext);
        versionUpdate.setInstallListener(new VersionUpdate.InstallListener() {
            @Override
            public void install(File apkFile) {
                // The file is stored before the permission check because the unknown-apps settings
                // screen returns through onActivityResult, which installs from this field.
                MainActivity.this.apkFile = apkFile;
                checkIsAndroidO(apkFile);
            }
        });
        versionUpdate.checkVersion();
    }


    /**
     * Each fragment is created once per activity and kept in a field, so the same instances sit in
     * the tab list and receive the forwarded activity results.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private SarFragment sarFragment = new SarFragment();
    private MallBrandFragment mallFragment = new MallBrandFragment();
    private PostFragment commFragment = new PostFragment();
    private MineFragment mineFragment = new MineFragment();


    /**
     * Asks for every permission in the manifest through PermissionsManager. Both callbacks are
     * empty, so granting or denying changes nothing on this screen.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        //检测所有需要的权限，同一返回
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }


    /**
     * Request code of the settings screen where the user allows installing unknown apps.
     */
    private final int INSTALL_PACKAGES_REQUESTCODE = 170;
    /**
     * This holds the last downloaded package. It stays null until the VersionUpdate install
     * listener fires.
     */
    private File apkFile;

    /**
     * From Android O (API 26) an app needs the user's permission to install unknown apps. Without
     * it, the settings screen that grants it opens instead of the installer. Older versions go
     * straight to the installer.
     */
    private void checkIsAndroidO(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls reports the user's current unknown-apps setting for this
            // app, so the check is repeated after returning from settings.
            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                installAPk(file);
            } else {
                //请求安装未知应用来源的权限
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            installAPk(file);
        }
    }


    private void installAPk(File file) {
        installAPk(mContext, file);
    }

    private void installAPk(Context context, File file) {
        Logger.d("apkFile=" + file.getPath());
        // The name must end in exactly ".apk", and the match is case-sensitive. The length check
        // guards substring: "a.apk" (length 5) gives substring(1) = ".apk" and passes, "apk"
        // (length 3) is rejected before substring could throw, and "A.APK" reaches the toast.
        if (file.getName().contains(".") &&
                file.getName().length() >= 4 &&
                file.getName().substring(file.getName().length() - 4).equals(".apk")) {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work even when the context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                /**添加这一句表示对目标应用临时授权该Uri所代表的文件*/
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);

        switch (requestCode) {
            // The image is downloaded again when no URL is stored or the server URL differs from
            // the stored one; for example, stored "x" and reply "y" stores "y" and downloads. When
            // the URLs match, it downloads only if no local path was saved, so an earlier failed
            // download is retried.
            case Urls.getStartImageInfor_Code:
                if (entry.isSuccess()) {
                    String imgurl = entry.getBody().toString();
                    String adUrl = LocatData.Init().getAdUrl();
                    if (adUrl == null || "".equals(adUrl) || !imgurl.equals(adUrl)) {
                        LocatData.Init().putAdUrl(imgurl);
                        saveFile();
                    } else {
                        if (LocatData.Init().getAdPath() == null || "".equals(LocatData.Init().getAdPath())) {
                            saveFile();
                        }
                    }
                }
                break;
            case Urls.login_Code:
                if (entry.isSuccess()) {
                    // The body is parsed into MemberModel and saved. loginHX then logs in again
                    // with the phone and password stored in LocatData; the memberId it receives is
                    // not read.
                    MemberModel user = FJson.getObject(entry.getBody().toString(), MemberModel.class);
                    if (user != null) {
                        LoginUtils.putMember(user);
                        /**用户信息获取成功 执行登录 环信*/
                        loginHX(user.getMemberId());
                    }
                    return;
                } else {
                    showToast(entry.getMsg());
                }
                break;
            // Response to loadMsgTips. A body of exactly "1" shows the red dot; any other value
            // hides it. The result is posted through EventBus, sticky, so a tab made later gets it too.
            case Urls.isShowRedDot_Code:
                if (entry.isSuccess()) {
                    String isShow = entry.getBody().toString();
                    boolean showFlag = isShow.equals("1") ? true : false;
                    // Sticky posting keeps the last RedTipEvent in EventBus, so a subscriber that
                    // registers after this post still receives it.
                    EventBus.getDefault().postSticky(new RedTipEvent(showFlag));
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    private void saveFile() {
        // A worker thread is needed because FutureTarget.get() blocks until Glide has finished
        // downloading the file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is read when the thread runs, not when it is started, so it is the
                // latest URL that onNetSuccess stored.
                String adUrl = LocatData.Init().getAdUrl();
                try {
                    FutureTarget<File> future = Glide.with(MainActivity.this)
                            .load(adUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File cacheFile = future.get();
                    String path = cacheFile.getAbsolutePath();
                    // The absolute path of Glide's cached copy is stored. If the download fails,
                    // the exception is printed and the stored path is left unchanged.
                    LocatData.Init().putAdPath(path);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();


    }


    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
    }


    private void authLogin() {
        LocatData.Init().getLoginInfor();
    }

    private void loginHX(String memberId) {

        LoginInfor loginInfor = LocatData.Init().getLoginInfor();
        LoginUtils.login(loginInfor.getPhone(), loginInfor.getPass());
    }

    private void checkAD() {
        OkHttpParam params = new OkHttpParam();
        // The request sends empty params; the reply arrives under getStartImageInfor_Code.
        _PostEntry("/app/advertisemet/getStartImageInfor", params, Urls.getStartImageInfor_Code);
    }

    private void loadMsgTips() {
        OkHttpParam params = new OkHttpParam();
        params.add("memberId", LocatData.Init().getMemberId());
        // This request sends the stored member id; the reply is handled in the isShowRedDot_Code
        // case.
        _PostEntry("/app/systemMessage/isShowRedDot", params, Urls.isShowRedDot_Code);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the adapter reports a login, the button for its current tab is checked again. Only
        // indices 0 to 3 have a case, so index 4 leaves the group unchanged.
        if (tabAdapter.isLogin()) {
            switch (tabAdapter.getCurrentTab()) {
                case 0:
                    tab1.setChecked(true);
                    break;
                case 1:
                    tab2.setChecked(true);
                    break;
                case 2:
                    tab3.setChecked(true);
                    break;
                case 3:
                    tab4.setChecked(true);
                    break;
            }
        }
        // Only a logged-in user triggers the red-dot request, and it repeats each time the screen
        // returns to the front.
        if (LocatData.Init().isLogin()) {
            /**获取是否显示消息 小红点*/
            loadMsgTips();
            authLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the install-unknown-apps setting: once it is allowed, the saved download goes on
        // to the installer.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE && apkFile != null
                && mContext.getPackageManager().canRequestPackageInstalls()) {
            installAPk(apkFile);
        }

        // Every result, whatever its request code, is passed to all five fragments, so each
        // fragment must ignore codes that are not its own.
        homeFragment.onActivityResult(requestCode, resultCode, data);
        sarFragment.onActivityResult(requestCode, resultCode, data);
        mallFragment.onActivityResult(requestCode, resultCode, data);
        commFragment.onActivityResult(requestCode, resultCode, data);
        mineFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is the time of the last first back press. Starting at 0 makes the very first press
     * always show the prompt.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms followed by one at 11500 ms is 1500 ≤ 2000, so the
            // app exits. A second press at 12500 ms is 2500 > 2000, so the prompt shows again and
            // the time resets.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // 结束栈中所有Activity后退出进程
                if (mToast != null) {
                    // The pending prompt toast is cancelled so that it does not stay on screen
                    // after the process has gone.
                    mToast.cancel();
                }
                BaseApplication.getInstance().finishAllActivity();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never finishes
            // the activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
