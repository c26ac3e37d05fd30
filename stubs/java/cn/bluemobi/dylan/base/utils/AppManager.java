// Stand-in for the maker's base library screen registry: activities come from the app's one stack in BaseApplication; live fragments are the ones cn.bluemobi.dylan.base.BaseFragment registers.
package cn.bluemobi.dylan.base.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bm.engine.app.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<WeakReference<Fragment>> fragments = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** The open screen of that class, or null when it is not open. */
    public Activity getActivity(Class<?> cls) {
        return BaseApplication.getInstance().getActivity(cls);
    }

    /** The live fragment of that class (the latest one), or null. */
    public Fragment getFragment(Class<?> cls) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i).get();
            if (fragment != null && fragment.getClass().equals(cls)) {
                return fragment;
            }
        }
        return null;
    }

    /** Called by BaseFragment when it is created. */
    public void addFragment(Fragment fragment) {
        fragments.add(new WeakReference<>(fragment));
    }

    /** Called by BaseFragment when it is destroyed; also drops collected ones. */
    public void removeFragment(Fragment fragment) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i).get();
            if (f == null || f == fragment) {
                fragments.remove(i);
            }
        }
    }
}
