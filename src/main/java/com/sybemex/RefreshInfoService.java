package com.sybemex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ConfigURL;
import com.sybemex.config.infos.SongInfos;
import com.sybemex.facebook.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that periodically parses the song feed and broadcasts the current title, artist and
 * image as a "RefreshSong" intent.
 */
public class RefreshInfoService extends Service {

	private Timer updateTimer=null;

	private boolean isContactStory;
	
	/**
	 * A TimerTask can be scheduled only once, so each start command schedules a new task that
	 * runs this.
	 */
	private Runnable doRefresh = new Runnable() {
	    public void run() {
	        Log.d("DOREFRESH", "SERVICE");
	        refreshInfoSong();
	    }
	};
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.d("IBINDER", "SERVICE");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("ONCREATE", "SERVICE");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onStartCommand ran first; without it updateTimer is null here.
		updateTimer.cancel();
		updateTimer.purge();
		updateTimer=null;
		Log.d("ONDESTROY", "SERVICE");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("ONLOWMEMORY", "SERVICE");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("ONSTART", "SERVICE");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ONSTARTCOMMAND", "SERVICE");
		// The intent is null when the system restarts the service; Contact's feed is read then.
		this.isContactStory = intent != null && intent.getBooleanExtra("isContactStory",false);
	
    	// Cancels any earlier timer so repeated start commands never leave two refresh loops
    	// running.
    	if (updateTimer != null) {     
    		updateTimer.cancel();
    	    updateTimer.purge();     
    	    updateTimer=null;         
    	} 
    	updateTimer = new Timer("TimerSong");         
    	Log.d("Tools.g_TimeRefresh", Integer.toString(Tools.g_TimeRefresh));
	    // First refresh runs at once, then every Tools.g_TimeRefresh milliseconds; the period must
	    // be positive.
	    updateTimer.scheduleAtFixedRate(new TimerTask() {
	    	public void run() {
	    		doRefresh.run();
	    	}
	    }, 0, Tools.g_TimeRefresh);		
		return super.onStartCommand(intent, flags, startId);
	}

	
    private void refreshInfoSong(){
        Log.d("PARSEXML", "SERVICE");
    	// Both branches fill the same extras; only the feed URL differs between the two streams.
    	// Each refresh fills its own intent: a refresh of a cancelled timer may still be running.
    	Intent values = new Intent("RefreshSong");
		if(!isContactStory){
	        XMLFactory.getInstance().parseURL(ConfigURL.getInstance().getContactStreamInfos().getUrlSong());
	        values.putExtra("title", SongInfos.getInstance().getName());
	        values.putExtra("artist", SongInfos.getInstance().getArtiste());
	        values.putExtra("img", Tools.convertString(SongInfos.getInstance().getImg()));
	        
		}else {
	        XMLFactory.getInstance().parseURL(ConfigURL.getInstance().getContactStoryStreamInfos().getUrlSong());
	        values.putExtra("title", SongInfos.getInstance().getName());
	        values.putExtra("artist", SongInfos.getInstance().getArtiste());
	        values.putExtra("img", Tools.convertString(SongInfos.getInstance().getImg()));
		}

		sendBroadcast(values);
    }
}
