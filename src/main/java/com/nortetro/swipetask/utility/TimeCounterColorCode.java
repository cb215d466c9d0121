/*
 * Runs a countdown that passes the remaining milliseconds to a listener on each tick, then counts
 * up once it finishes. The count-up uses a self-reposting Runnable on a static Handler and a
 * static start timestamp. Unlike the countdown's ticks, its onFinish sends no zero value before
 * the count-up begins. onStopCounter ends the count-up by clearing that handler.
 */
package com.nortetro.swipetask.utility;

import android.os.CountDownTimer;
import android.os.Handler;

import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.mInterface.CounterValueService;

public class TimeCounterColorCode {

	static long timeInMilliseconds = 0L;
	private static long mStartTime;
	private static Handler mCustomHandler = new Handler();
	static long baseTime = 0L;
	static long updatedTime = 0L;
	private static CounterValueService mGetCounterValue;

	public static class CounterClass extends CountDownTimer {

		private long millis;
		private String hms;
		final Handler handler = new Handler();

		public CounterClass(long millisInFuture, long countDownInterval, CounterValueService mGetCounterValues) {
			super(millisInFuture, countDownInterval);
			// Static assignment: the newest instance's listener serves every instance and the
			// runnable.
			mGetCounterValue = mGetCounterValues;
		}

		@Override
		public void onFinish() {


			// The count-up measures from the moment the countdown ends.
			mStartTime = System.currentTimeMillis();
			mCustomHandler.postDelayed(updateTimerThread, 1000);

			if (MainActivity.txtCounter != null) {
				MainActivity.txtCounter.setText("00:00:00");
			}

		}

		/**
		 * this method is used to start mCounter from last point
		 * 
		 */
		public void onStartIncrementCounter(long InitialValue) {

			// With InitialValue 3000, the first run one second later reports about 4000.
			mStartTime = System.currentTimeMillis() - InitialValue;
			mCustomHandler.postDelayed(updateTimerThread, 1000);

		}

		/**
		 * this method is used to stop mCounter
		 * 
		 */
		public void onStopCounter() {
			// Clears every pending post on the shared handler, which stops the loop.
			mCustomHandler.removeCallbacksAndMessages(null);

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

			timeInMilliseconds = System.currentTimeMillis() - mStartTime;

			// Elapsed milliseconds are offset by baseTime before being reported.
			updatedTime = baseTime + timeInMilliseconds;

			mGetCounterValue.getCounterValueNagative(updatedTime);

			// Each run schedules the next, so the loop lasts until onStopCounter.
			mCustomHandler.postDelayed(this, 1000);

		}

	};

}
