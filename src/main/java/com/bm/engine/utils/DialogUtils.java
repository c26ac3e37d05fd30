/*
 * Builds the app's AlertDialogs from its own layouts and routes button taps back to the caller.
 * Each method creates and shows an AlertDialog, then replaces its window content with a layout and
 * looks views up on the dialog, so those lookups must follow setContentView. Taps are reported
 * through a listener interface, a Message sent to a caller-supplied Handler, or text written
 * straight into a caller-supplied TextView. The class holds no fields; each dialog is reached only
 * through the click handlers that capture it.
 */
package com.bm.engine.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.fenrobex.R;

public class DialogUtils {

	public static void dialogLogOut(Context context, String top, OnClickListener ll) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dg_one_btn, null);
		loDialog.setView(view);
		loDialog.show();
		Window window = loDialog.getWindow();
		// setContentView runs after show(), so this layout replaces the content the AlertDialog
		// installs while showing, and the findViewById calls below find this layout's views.
		window.setContentView(R.layout.dg_one_btn);
		// With setCancelable(false) as well, neither Back nor an outside touch closes this dialog,
		// so the single button is the only way out.
		loDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
		loDialog.setCancelable(false);

		TextView dTitle = (TextView) loDialog.findViewById(R.id.dg_prompt_tv_title);
		TextView dLogOut = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_right);
		dTitle.setText(top);
		dLogOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The caller's listener runs before dismiss and receives the tapped button view; a
				// null listener just closes the dialog.
				if (ll != null)
					ll.onClick(v);
				loDialog.dismiss();
			}
		});
	}

	public static void dialog_TwoBtn(Activity context, String msg, final DialogListener dl) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_two_btn, null);
		loDialog.setView(view);
		loDialog.show();
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_two_btn);
		// Back or an outside touch closes this dialog without calling the listener, the same as
		// the left button.
		loDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		TextView dTitle = (TextView) loDialog.findViewById(R.id.dg_prompt_tv_title);
		TextView dLeft = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_left);
		TextView dRight = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_right);
		dTitle.setText(msg);
		dLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				loDialog.dismiss();
			}
		});
		dRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the right button notifies the listener, and the callback runs before the
				// dialog is dismissed.
				if (dl != null)
					dl.onDialogClick();
				loDialog.dismiss();
			}
		});
	}
	
	public static void dialog_TwoBtnWithCancel(Activity context, String msg, final DialogWithCancelListener dl) {
		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_two_btn, null);
		loDialog.setView(view);
		loDialog.show();
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_two_btn);
		loDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		TextView dTitle = (TextView) loDialog.findViewById(R.id.dg_prompt_tv_title);
		TextView dLeft = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_left);
		TextView dRight = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_right);
		dTitle.setText(msg);
		dLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Left maps to onDialogCancel and right to onDialogClick; Back or an outside touch
				// dismisses with neither callback.
				if (dl != null)
					dl.onDialogCancel();
				loDialog.dismiss();
			}
		});
		dRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dl != null)
					dl.onDialogClick();
				loDialog.dismiss();
			}
		});
	}
	
	/**
	 * Callback for dialog_TwoBtn, which sends no cancel notification.
	 */
	public interface DialogListener {
		void onDialogClick();
	}
	/**
	 * Callback for dialog_TwoBtnWithCancel; each of its two buttons maps to one method.
	 */
	public interface DialogWithCancelListener {
		void onDialogClick();
		void onDialogCancel();
	}

	public static void dialog_Prompt(Activity context, final Handler poHandler, String top, String comefrom, String left, String right,
			final int leftCloseMsg, final int rightCloseMsg) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_prompt, null);
		loDialog.setView(view);
		loDialog.show();
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_prompt);
		loDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		TextView dTitle = (TextView) loDialog.findViewById(R.id.dg_prompt_tv_title);
		TextView dComefrom = (TextView) loDialog.findViewById(R.id.dg_prompt_tv_content);
		TextView dLeft = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_left);
		TextView dRight = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_right);
		dTitle.setText(top);
		dComefrom.setText(comefrom);
		dLeft.setText(left);
		dRight.setText(right);
		dLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed before the message is sent, and the Handler delivers the
				// message later on its looper, so the receiver runs after the dialog is gone. The
				// message carries only the caller-chosen what code.
				loDialog.dismiss();
				// 左边按钮操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = leftCloseMsg;
					poHandler.sendMessage(msg);
				}
			}
		});
		dRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				loDialog.dismiss();
				// 右边按钮操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = rightCloseMsg;
					poHandler.sendMessage(msg);
				}
			}
		});
	}

	public static void dialog_Change(Activity context, final Handler poHandler, final TextView mTv, final int rightCloseMsg) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_change, null);
		loDialog.setView(view);
		loDialog.show();
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_change);
		loDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		TextView dTitle = (TextView) loDialog.findViewById(R.id.dg_prompt_tv_title);
		RadioGroup radioGroup = (RadioGroup) loDialog.findViewById(R.id.rGroup);
		final RadioButton rbLeft = (RadioButton) loDialog.findViewById(R.id.dg_prompt_left);
		final RadioButton rbRight = (RadioButton) loDialog.findViewById(R.id.dg_prompt_right);
		TextView dLeft = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_left);
		TextView dRight = (TextView) loDialog.findViewById(R.id.dg_prompt_btn_right);
		dLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The left button closes without changing mTv or sending a message.
				loDialog.dismiss();

			}
		});
		dRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String s = "";
				// If the left radio button is not checked, the right button's text is taken,
				// including when neither button is checked.
				if (rbLeft.isChecked())
					s = rbLeft.getText().toString();
				else
					s = rbRight.getText().toString();
				// The chosen text is written into mTv and also sent as msg.obj, so the Handler
				// receives the same string without reading the view.
				mTv.setText(s);
				loDialog.dismiss();
				// 右边按钮操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = rightCloseMsg;
					msg.obj = s;
					poHandler.sendMessage(msg);
				}
			}
		});
	}

	public static void dialog_Choise(Activity context, final Handler poHandler, final int i) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_choice, null);
		loDialog.setView(view);
		loDialog.show();
		loDialog.getWindow().setGravity(Gravity.CENTER);
		// The window spans the full screen width while its height follows the content.
		loDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_choice);
		WindowManager.LayoutParams p = loDialog.getWindow().getAttributes();
		// Gravity was set to center earlier; this later call is the one in effect, so the
		// full-width window sits at the bottom-left.
		loDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		loDialog.getWindow().setAttributes(p);
		loDialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		TextView dFirst = (TextView) loDialog.findViewById(R.id.dg_choice_first);
		TextView dSecond = (TextView) loDialog.findViewById(R.id.dg_choice_second);
		TextView dCancel = (TextView) loDialog.findViewById(R.id.dg_choice_cancel);

		dFirst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				loDialog.dismiss();
				// 第一个选项操作信息
				if (poHandler != null) {
					Message msg = new Message();
					// The first option sends what 21 and the second sends 22. No obj is attached,
					// so the receiver tells them apart only by what.
					msg.what = 21;
					poHandler.sendMessage(msg);
				}
			}
		});
		dSecond.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				loDialog.dismiss();
				// 第二个选项操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = 22;
					poHandler.sendMessage(msg);
				}
			}
		});
		dCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel only dismisses; no message is sent.
				loDialog.dismiss();
			}
		});
	}


	public static void dialog_Sex(Activity context,final Handler poHandler, final int poMsg, final TextView mTv ) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_sex, null);
		loDialog.setView(view);
		loDialog.show();
		loDialog.getWindow().setGravity(Gravity.CENTER);
		loDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_sex);
		WindowManager.LayoutParams  p  =loDialog.getWindow().getAttributes();
		loDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		loDialog.getWindow().setAttributes(p);
		loDialog.setCanceledOnTouchOutside(true); 	// 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		final TextView dCamera = (TextView) loDialog.findViewById(R.id.dg_choice_first);
		final TextView dAlbum = (TextView) loDialog.findViewById(R.id.dg_choice_second);
		TextView dCancel = (TextView) loDialog.findViewById(R.id.dg_choice_cancel);
		
		dCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both options write their trimmed label into mTv and send the same poMsg code, so
				// the receiver must read msg.obj to know which option was picked.
				String s = dCamera.getText().toString().trim();

				mTv.setText(s);
				loDialog.dismiss();
				// 第一个选项操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = poMsg;
					msg.obj = s;
					poHandler.sendMessage(msg);
				}
			}
		});
		dAlbum.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {

			
				String s = dAlbum.getText().toString().trim();

				mTv.setText(s);
				loDialog.dismiss();
				// 第二个选项操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = poMsg;
					msg.obj = s;
					poHandler.sendMessage(msg);
				}
			}
		});
		dCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				loDialog.dismiss();
			}
		});
	}
	

	// 写评论
	public static void dialog_Write(Activity context,final Handler poHandler, final int poMsg, final TextView tv ) {

		final AlertDialog loDialog = new AlertDialog.Builder(context).create();
		View view = context.getLayoutInflater().inflate(R.layout.dg_write_comm, null);
		loDialog.setView(view);
		loDialog.show();
		loDialog.getWindow().setGravity(Gravity.CENTER);
		loDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		Window window = loDialog.getWindow();
		window.setContentView(R.layout.dg_write_comm);
		WindowManager.LayoutParams  p  =loDialog.getWindow().getAttributes();
		loDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		loDialog.getWindow().setAttributes(p);
		loDialog.setCanceledOnTouchOutside(true); 	// 设置点击屏幕Dialog消失
		loDialog.setCancelable(true);

		TextView dExit = (TextView) loDialog.findViewById(R.id.dg_tvExit);
		TextView dSend = (TextView) loDialog.findViewById(R.id.dg_tvSend);
		final EditText dWrite = (EditText) loDialog.findViewById(R.id.dg_etWrite);
		
		dExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exit discards any typed text without sending a message.
				loDialog.dismiss();
			}
		});
		dSend.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {

				// Nothing here checks for empty text, so msg.obj may be an empty string after
				// trimming.
				String s = dWrite.getText().toString().trim();
				loDialog.dismiss();
				// 发送按钮操作信息
				if (poHandler != null) {
					Message msg = new Message();
					msg.what = poMsg;
					msg.obj = s;
					poHandler.sendMessage(msg);
				}
			}
		});
		
	}
}
