/*
 * Shows any view inside an AbSampleDialogFragment in one of several window styles, and removes it
 * again. Each show method takes the hosting activity from the view's context, builds the fragment
 * with a style, a theme and possibly a gravity, puts the view in it and commits it under the
 * shared tag "dialog". removeDialog later finds the fragment by that same tag. Overloads without a
 * gravity use Gravity.CENTER, and overloads with four animation ids replace the default open
 * transition. Overloads with a cancel listener attach it before showing.
 */
package com.bm.engine.utils;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.bm.engine.view.pull.AbViewUtil;
import com.bm.engine.view.wheel.AbSampleDialogFragment;

/**
 * 名称：AbDialogUtil.java
 */
public class AbDialogUtil {
    /**
     * Every dialog shown here shares this one tag, which is how removeDialog locates the fragment.
     * When several are open at once, a tag lookup returns only one of them.
     */
    private static String  mDialogTag = "dialog";

    /**
     * 显示一个提示Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showTipsDialog(View view){
        Context context = view.getContext();
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException. A
        // view inflated from the application context fails here. The platform getFragmentManager
        // is used, not the support one.
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Unlike the other methods, this one adds the fragment into the activity's content area as
        // a plain fragment instead of calling show. It also puts the transaction on the back
        // stack, so the Back key pops it.
        ft.add(android.R.id.content, newFragment, mDialogTag).addToBackStack(null).commit();
        return newFragment;
    }

    /**
     * 显示一个全屏的Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showFullScreenDialog(View view){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // show(ft, tag) adds the fragment to the transaction and commits it, so no separate commit
        // is needed here.
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * 显示一个居中的Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view){
        return showDialog(view, Gravity.CENTER);
    }

    /**
     * 显示一个Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,int gravity){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog,gravity);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * 显示一个Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,int top, int bottom,int pop_top, int pop_bottom){
        // Fills in Gravity.CENTER and forwards to the six-argument overload with the animation ids
        // unchanged.
        return showDialog(view, top,bottom,pop_top, pop_bottom, Gravity.CENTER);

    }

    /**
     * 显示一个Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,int top, int bottom,int pop_top, int pop_bottom,int gravity){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog,gravity);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        // The four ids are animation resources for enter, exit, pop-enter and pop-exit, in that
        // order. They take the place of the TRANSIT_FRAGMENT_OPEN transition that the other
        // overloads set.
        ft.setCustomAnimations(top, bottom,pop_top, pop_bottom);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * 显示一个居中的Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,DialogInterface.OnCancelListener cancelListener){
        return showDialog(view, Gravity.CENTER,cancelListener);
    }

    /**
     * 显示一个Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,int gravity,DialogInterface.OnCancelListener cancelListener){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog,gravity);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The cancel listener is attached before show, so it is in place from the moment the
        // dialog can first be cancelled.
        newFragment.setOnCancelListener(cancelListener);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * 显示一个Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,int top, int bottom,int pop_top, int pop_bottom,DialogInterface.OnCancelListener cancelListener){
        // Fills in Gravity.CENTER and forwards to the seven-argument overload, which combines
        // animations, gravity and a cancel listener.
        return showDialog(view, top,bottom,pop_top, pop_bottom, Gravity.CENTER,cancelListener);

    }

    /**
     * 显示一个Dialog.
     * @param view
     */
    public static AbSampleDialogFragment showDialog(View view,int top, int bottom,int pop_top, int pop_bottom,int gravity,DialogInterface.OnCancelListener cancelListener){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog,gravity);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(top, bottom,pop_top, pop_bottom);
        newFragment.setOnCancelListener(cancelListener);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }
    /**
     * 显示一个面板
     * @param view
     */
    public static AbSampleDialogFragment showPanel(View view){
        return showPanel(view, Gravity.CENTER);
    }

    /**
     * 显示一个面板
     * @param view
     */
    public static AbSampleDialogFragment showPanel(View view,int gravity){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_Panel,gravity);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * 显示一个面板
     * @param view
     */
    public static AbSampleDialogFragment showPanel(View view,DialogInterface.OnCancelListener cancelListener){
        return showPanel(view, Gravity.CENTER,cancelListener);
    }

    /**
     * 显示一个面板
     * @param view
     */
    public static AbSampleDialogFragment showPanel(View view,int gravity,DialogInterface.OnCancelListener cancelListener){
        Context context = view.getContext();
        FragmentActivity activity = (FragmentActivity) context;
        AbSampleDialogFragment newFragment = AbSampleDialogFragment.newInstance(
                AbSampleDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_Panel,gravity);
        newFragment.setContentView(view);
        FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.setOnCancelListener(cancelListener);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * 移除Dialog
     * @param context
     */
    public static void removeDialog(Context context)
    {
        // Everything runs inside the try, including the cast. A context that is not a
        // FragmentActivity, or a commit that the manager rejects, only prints a stack trace.
        try {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentTransaction  ft = activity.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(mDialogTag);
            if (fragment != null) {
                ft.remove(fragment);
            }
            // The transaction is pushed to the back stack and committed even when no fragment
            // carries the tag. In that case it holds only the transition setting.
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除Dialog
     * @param view
     */
    public static void removeDialog(View view)
    {
        Context context = view.getContext();
        // The fragment is removed first, and then the view is passed to
        // AbViewUtil.removeSelfFromParent. This matters for showing the same view object again,
        // because Android refuses to add a view that still has a parent.
        removeDialog(context);
        AbViewUtil.removeSelfFromParent(view);
    }

}
