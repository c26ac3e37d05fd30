package com.bm.engine.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字、可再点，并通知监听。
 */
public class Timer extends CountDownTimer {

	private final Activity activity;
	private final TextView textView;
	private final CharSequence originalText;
	private OnTimeFinishListener listener;

	public Timer(long millisInFuture, long countDownInterval, Activity activity, TextView textView) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.textView = textView;
		this.originalText = textView.getText();
	}

	public void setOnTimeFinishListener(OnTimeFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The screen is gone: stop counting.
		if (activity.isFinishing()) {
			cancel();
			return;
		}
		textView.setEnabled(false);
		textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		if (activity.isFinishing()) {
			return;
		}
		textView.setEnabled(true);
		textView.setText(originalText);
		if (listener != null) {
			listener.onTimeFinished();
		}
	}

	public interface OnTimeFinishListener {
		void onTimeFinished();
	}
}
