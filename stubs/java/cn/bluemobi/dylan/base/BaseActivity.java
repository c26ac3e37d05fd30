// Stand-in for the maker's base library BaseActivity: a FragmentActivity that registers with the app's activity stack, draws a title bar in code (back, title, right button) above the layout of getContentView(), then runs initTitleBar, initViews, initData, addListener.
package cn.bluemobi.dylan.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.engine.app.BaseApplication;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context mContext;
    private View titleBar;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private View viewContent;

    /**
     * A title-bar button's listener. It is also a View.OnClickListener, so the same name serves
     * for plain views too: each use implements the one method it needs.
     */
    public interface OnClickListener extends View.OnClickListener {
        default void onClick() {
        }

        @Override
        default void onClick(View v) {
            onClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        BaseApplication.getInstance().addActivity(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = createTitleBar();
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        FrameLayout container = new FrameLayout(this);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        viewContent = LayoutInflater.from(this).inflate(getContentView(), container, false);
        container.addView(viewContent);
        setContentView(root);

        initTitleBar();
        initViews(savedInstanceState);
        initData();
        addListener();
    }

    private View createTitleBar() {
        RelativeLayout bar = new RelativeLayout(this);
        bar.setBackgroundColor(Color.WHITE);

        tvLeft = barText("返回", Color.DKGRAY);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(tvLeft, left);

        tvTitle = barText("", Color.BLACK);
        tvTitle.setTextSize(18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(160));
        RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        title.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(tvTitle, title);

        tvRight = barText("", Color.DKGRAY);
        tvRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(tvRight, right);

        View line = new View(this);
        line.setBackgroundColor(0xFFDDDDDD);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bar.addView(line, bottom);
        return bar;
    }

    private TextView barText(String text, int color) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        return tv;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Sets the title bar's text (and the activity's title). */
    public abstract void initTitleBar();

    /** The layout shown under the title bar. */
    protected abstract int getContentView();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void addListener();

    public void setTitle(String title) {
        super.setTitle(title);
        tvTitle.setText(title);
    }

    /** The right title-bar button: shown with that text, hidden when the text is empty. */
    public void setRightButton(String text, final OnClickListener listener) {
        tvRight.setText(text);
        tvRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tvRight.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /** Replaces the back button's default action (finish). */
    public void setLeftButtonOnClickListener(final OnClickListener listener) {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public void setTitleBarVisiable(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The view inflated from getContentView(). */
    public View getViewContent() {
        return viewContent;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
