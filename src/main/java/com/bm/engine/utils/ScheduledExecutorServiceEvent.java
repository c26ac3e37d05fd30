/*
 * Keeps at most one countdown, created by init and reached through getInstance, which is null
 * until init runs. A single-thread scheduled executor runs TickRunnable every second. Each tick
 * decrements the shared time field, splits it into hours, minutes and seconds, and signals
 * mHandler, which writes zero-padded text into the three TextViews on its own thread. The Handler
 * binds to the Looper of the thread that builds the instance, so init should be called from the UI
 * thread.
 */
package com.bm.engine.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 每秒递减倒计时，并以时、分、秒显示到对应的TextView
 */
public class ScheduledExecutorServiceEvent {

	private static ScheduledExecutorServiceEvent mExecutorEvent;
	public static ScheduledExecutorServiceEvent getInstance(){
		return mExecutorEvent;
	}

	ScheduledExecutorService service;
	
	int time;
	int minutesInt;
	int secondsInt;
	int hoursInt;
	
	TextView tvDetailHour;
	TextView tvDetailMinute;
	TextView tvDetailSecond;

	private  ScheduledExecutorServiceEvent(int seconds,TextView tvDetailHour,TextView tvDetailMinute,TextView tvDetailSecond) {
		time = seconds;
		this.tvDetailHour = tvDetailHour;
		this.tvDetailMinute = tvDetailMinute;
		this.tvDetailSecond = tvDetailSecond;
		service = Executors.newScheduledThreadPool(1);
		// An initial delay of 0 runs the first tick at once, so a start of 3725 seconds first
		// shows 3724 as 01:02:04.
		service.scheduleAtFixedRate(new TickRunnable(), 0, 1, TimeUnit.SECONDS);

	}

	public static void init(int seconds,TextView tvDetailHour,TextView tvDetailMinute,TextView tvDetailSecond){
		// Each call stops the countdown running and starts one with these seconds and TextViews.
		if (mExecutorEvent != null) {
			mExecutorEvent.StopTask();
			mExecutorEvent = null;
		}
		if(mExecutorEvent == null){
			synchronized (ScheduledExecutorServiceEvent.class) {
				if (mExecutorEvent == null) {
					mExecutorEvent = new ScheduledExecutorServiceEvent(seconds, tvDetailHour, tvDetailMinute, tvDetailSecond);
				}
			}
		}
	}


	/**
	 * Stops further ticks; a later init starts a new countdown.
	 */
	public void StopTask(){
		if(service != null)
			service.shutdown();
	}

	
	class TickRunnable implements Runnable{

		@Override
		public void run() {
			// At 0 the countdown shows 00:00:00 once more and its ticks stop.
			if (time > 0) {
				time = time - 1;
			}
			if (time == 0) {
				service.shutdown();
			}
			// Integer division takes off whole hours, then whole minutes from the rest; what
			// remains is the seconds.
			hoursInt = time / 3600;
			minutesInt = (time - hoursInt * 3600) / 60;
			secondsInt = time - hoursInt * 3600 - minutesInt * 60;
			// Only a signal is sent; handleMessage reads the fields set just above.
			mHandler.sendEmptyMessage(1);
			
		}
		
	}
	

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Values under 10 get a leading zero, so 4 shows as 04.
			if (hoursInt < 10) {
				tvDetailHour.setText("0" + hoursInt);
			} else {
				tvDetailHour.setText(String.valueOf(hoursInt));
			}
			if (minutesInt < 10) {
				tvDetailMinute.setText("0" + minutesInt);
			} else {
				tvDetailMinute.setText(String.valueOf(minutesInt));
			}

			if (secondsInt < 10) {
				tvDetailSecond.setText("0" + secondsInt);
			} else {
				tvDetailSecond.setText(String.valueOf(secondsInt));
			}
		}
	};



}
