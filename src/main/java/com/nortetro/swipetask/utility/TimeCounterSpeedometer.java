/*
 * Counts down, passing the remaining milliseconds to a listener on each tick, then counts up once
 * the countdown ends. The count-up is a Runnable that reposts itself every second on a static
 * Handler, measuring from a static start time. The listener and the handler are static, so all
 * instances share them. onStopCounter removes every pending post and so halts the count-up.
 */
package com.nortetro.swipetask.utility;

import android.os.CountDownTimer;
import android.os.Handler;

import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.mInterface.CounterValueService;

public class TimeCounterSpeedometer {

	static long timeInMilliseconds = 0L;
	private static long startTime;

	private static Handler customHandler = new Handler();
	static long baseTime = 0L;
	static long updatedTime = 0L;
	private static CounterValueService mGetCounterValue;

	public static class CounterClass extends CountDownTimer {

		private long millis;
		private String hms;
		final Handler handler = new Handler();

		public CounterClass(long millisInFuture, long countDownInterval,
				CounterValueService mGetCounterValues) {
			super(millisInFuture, countDownInterval);
			// A later instance overwrites this static listener for all instances.
			mGetCounterValue = mGetCounterValues;

		}

		@Override
		public void onFinish() {

			// Reports zero before the count-up takes over.
			mGetCounterValue.getCounterValue(0);

			startTime = System.currentTimeMillis();
			customHandler.postDelayed(updateTimerThread, 1000);

			if (MainActivity.txtCounter != null) {
				MainActivity.txtCounter.setText("00:00:00");
			}

		}

		/**
		 * this method is used to start Counter from last point
		 * 
		 */
		public void onStartIncrementCounter(long InitialValue) {

			// Backdating the start resumes from InitialValue; with 2000 the first run reports
			// about 3000.
			startTime = System.currentTimeMillis() - InitialValue;
			customHandler.postDelayed(updateTimerThread, 1000);

		}

		/**
		 * this method is used to stop counter
		 * 
		 */
		public void onStopCounter() {
			// Removing all callbacks with a null token ends the self-reposting runnable.
			customHandler.removeCallbacksAndMessages(null);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			millis = millisUntilFinished;
			mGetCounterValue.getCounterValue(millis);

		}

	}

	private static final String FORMAT = "%02d:%02d:%02d";

	private static Runnable updateTimerThread = new Runnable() {

		public void run() {

			timeInMilliseconds = System.currentTimeMillis() - startTime;

			// The result is baseTime plus the elapsed milliseconds.
			updatedTime = baseTime + timeInMilliseconds;

			mGetCounterValue.getCounterValueNagative(updatedTime);

			// The runnable reschedules itself, so it runs about once a second.
			customHandler.postDelayed(this, 1000);

		}

	};

}
