/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager system service.
 * It also decides from a touch position whether a tap landed outside an EditText, so the keyboard
 * can be dismissed.
 */
package com.bm.engine.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
	/** 
	* 打开软键盘 
	* 
	* @param mEditText输入框 
	* @param mContext上下文 
	*/ 
	public static void openKeybord(EditText mEditText, Context mContext) { 
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard for the field; only when that request fails, toggles it with SHOW_FORCED.
		if (!imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED))
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 
	* 关闭软键盘 

	* @param mEditText输入框 

	* @param mContext上下文 

	*/ 
	public static void closeKeybord(EditText mEditText, Context mContext) { 
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		// The EditText's window token tells the service which window's input to close, so the view
		// must be attached to a window; flags 0 set no hide conditions.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); 
	}
	
	  /** 
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏 
     *      
     * @param v 
     * @param event 
     * @return 
     */  
    public static  boolean isShouldHideInput(View v, MotionEvent event) {  
        // Returns true only for an EditText touched outside its bounds; any other view, null
        // included, gives false.
        if (v != null && (v instanceof EditText)) {   
            int[] location = { 0, 0 };  
            v.getLocationInWindow(location);  
            // Bounds come from window coordinates and the comparisons are strict: with left 100
            // and width 200, an x of 150 is inside (false), while 100 or 300 counts as outside
            // (true).
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left  
                    + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {
                return false;  
            }else{
            	return true;  
            }
        }else{
        	return false;
        }
    }
}
