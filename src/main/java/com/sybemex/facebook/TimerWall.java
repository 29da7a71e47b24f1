/*
 * On each tick it posts to the UI thread a request for the latest COUNT_WALL_MESSAGE feed entries,
 * handled by WallSampleRequestListener with false, unlike the first load in MainFacebook.
 */
package com.sybemex.facebook;

import android.os.Bundle;
import android.util.Log;

import java.util.TimerTask;

public class TimerWall extends TimerTask{

	private MainFacebook mf;
	
	public TimerWall (MainFacebook m)
	{
		mf = m ;
	}
	
	@Override
	public void run() 
	{
		mf.runOnUiThread(new Runnable()
    	{
			public void run() 
			{
				Log.d(this.toString(), "RUN TIMER WALL");
				Bundle param = new Bundle() ;
				param.putString("limit", Integer.toString(Tools.COUNT_WALL_MESSAGE)) ;
				mf.getmAsyncRunner().request("48503371735/feed", param, new WallSampleRequestListener(mf, false));
			}
    	});
		
	}

}
