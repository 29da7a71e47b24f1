/*
 * Timer task whose run only writes a debug log line.
 */
package com.sybemex;

import android.util.Log;

import java.util.TimerTask;

public class TimerSong extends TimerTask {

	
	public TimerSong() {
		
	}
	
	@Override
	public void run() {
		Log.d(toString(), "RUN TIMER");

	}

}
