/*
 * Counts down with an Android CountDownTimer, passing the remaining milliseconds to a listener on
 * each tick, then counts up once the countdown ends. Both phases report through one static
 * CounterValueService. The count-up is a Runnable that reposts itself every second on a static
 * Handler and measures elapsed time from a static start timestamp. onStopCounter removes
 * everything pending on that handler, which ends the count-up.
 */
package com.nortetro.swipetask.utility;

import android.os.CountDownTimer;
import android.os.Handler;

import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.mInterface.CounterValueService;

public class TimeCounter {
	 static long timeInMilliseconds = 0L;
	 private static long startTime;
	 /**
	  * Built with the Looper of the thread that first loads this class, so every run of
	  * updateTimerThread happens on that thread.
	  */
	 private static Handler customHandler = new Handler();
	 static long baseTime = 0L;
	 static long updatedTime = 0L;
	public static long totalMin=0;
	private static CounterValueService mGetCounterValue;

	public static class CounterClass extends CountDownTimer {

		private long millis;
		private String hms;
		final Handler handler = new Handler();

		public CounterClass(long millisInFuture, long countDownInterval,CounterValueService mGetCounterValues) {
			super(millisInFuture, countDownInterval);
			// The listener field is static, so the newest instance replaces the listener for every
			// instance and for the count-up runnable.
			mGetCounterValue = mGetCounterValues;

		}

		@Override
		public void onFinish() {

			// Sends zero first, so the listener sees the countdown end before any count-up values
			// arrive.
			mGetCounterValue.getCounterValue(0);

			// The count-up starts from now, so the first report, one second later, is about 1000
			// ms.
			startTime = System.currentTimeMillis();
			customHandler.postDelayed(updateTimerThread, 1000);

			if(MainActivity.txtCounter!=null){
				MainActivity.txtCounter.setText("00:00:00");
			}

		}

		/**
		 * this method is used to start Counter from last point
		 * 
		 */
		public void onStartIncrementCounter(long InitialValue) {

			// Moves the start back by InitialValue so elapsed time resumes from it; with 5000 the
			// first run reports about 6000.
			startTime = System.currentTimeMillis() - InitialValue;
			Logger.e("&&& onStartIncrementCounter + startTime : "+ startTime);
			Logger.e("&&& customHandler  : "+ customHandler + " updateTimerThread : "+ updateTimerThread);
			customHandler.postDelayed(updateTimerThread, 1000);

		}

		/**
		 * this method is used to stop counter
		 * 
		 */
		public void onStopCounter() {
			// A null token clears every callback and message on the shared handler, including the
			// pending updateTimerThread.
			customHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			millis = millisUntilFinished;

			// Passes the milliseconds still remaining in the countdown.
			mGetCounterValue.getCounterValue(millis);

		}

	}

	private static final String FORMAT = "%02d:%02d:%02d";

	private static Runnable updateTimerThread = new Runnable() {

		public void run() {

			Logger.e("&&& run : timeInMilliseconds + startTime : "+ startTime);
			
			timeInMilliseconds = System.currentTimeMillis() - startTime;

			// The reported value is baseTime plus the milliseconds elapsed since startTime.
			updatedTime = baseTime + timeInMilliseconds;

			Logger.e("&&& run : timeInMilliseconds"+ timeInMilliseconds);
			Logger.e("&&& run : updatedTime"+ updatedTime);
			
			mGetCounterValue.getCounterValueNagative(updatedTime);

			// Reposting keeps the count-up running about once a second until onStopCounter clears
			// the handler.
			customHandler.postDelayed(this, 1000);
		}

	};
}
