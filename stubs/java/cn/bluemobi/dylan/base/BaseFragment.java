// Stand-in for the maker's base library BaseFragment: a v4 Fragment that inflates setContentView(), then runs initView, initData, addListener, and registers with AppManager while it lives.
package cn.bluemobi.dylan.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bluemobi.dylan.base.utils.AppManager;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        initView(rootView);
        initData();
        addListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        AppManager.getAppManager().removeFragment(this);
        super.onDestroy();
    }

    /** The fragment's layout. */
    protected abstract int setContentView();

    protected abstract void initView(View view);

    protected abstract void initData();

    public abstract void addListener();

    /** A view of the fragment's layout. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}
