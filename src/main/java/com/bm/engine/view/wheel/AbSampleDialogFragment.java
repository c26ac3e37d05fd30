/*
 * Builds a dialog fragment whose style, theme and gravity travel in its arguments Bundle, while
 * the content view and cancel listener are plain fields the caller sets before showing it.
 * onCreate applies style and theme, onCreateView places the window and hands back the stored view,
 * and onCancel passes the cancel on.
 */
package com.bm.engine.view.wheel;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.engine.view.pull.AbViewUtil;

/**
 * A DialogFragment that shows the view given to setContentView, in the given style and theme, placed by the
 * given gravity, and tells an OnCancelListener when it is cancelled.
 */
public class AbSampleDialogFragment extends DialogFragment {

    private View mContentView;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public static AbSampleDialogFragment newInstance(int style, int theme) {
        return newInstance(style, theme, Gravity.CENTER);
    }

    public static AbSampleDialogFragment newInstance(int style, int theme, int gravity) {
        AbSampleDialogFragment fragment = new AbSampleDialogFragment();
        Bundle args = new Bundle();
        args.putInt("style", style);
        args.putInt("theme", theme);
        args.putInt("gravity", gravity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built; getArguments is null unless the
        // fragment came from newInstance.
        setStyle(getArguments().getInt("style"), getArguments().getInt("theme"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown as an embedded fragment, so gravity is only
        // set for a real dialog.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(getArguments().getInt("gravity"));
        }
        // A view shown before keeps its old parent, and adding a view that still has a parent
        // throws.
        AbViewUtil.removeSelfFromParent(mContentView);
        return mContentView;
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
