/*
 * Checks the network, loads configuration and a splash image, then hands over to the icontact
 * screen after a delay. onCreate reads the mobile and wifi states, stores the active network in
 * Tools.g_NetworkInfo and picks Tools.g_TimeRefresh, the period RefreshInfoService later uses for
 * its timer. Notices to the user appear as dialogs chosen by id in onCreateDialog. onStart parses
 * the XML at Tools.urlXml, shows the bitmap from ConfigURL's splash URL and schedules RemindTask,
 * which opens icontact and finishes the splash; onStop cancels that timer.
 */
package com.sybemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ConfigURL;
import com.sybemex.facebook.Tools;
import com.sybemex.network.BmpFromURL;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity{

	/**
	 * Created anew in each onStart, and cancelled either by onStop or by RemindTask once it fires.
	 */
	Timer timer = null;

	private ConnectivityManager g_ConnectivityManager;

	private NetworkInfo.State g_NetworkInfoMobile; 

	private NetworkInfo.State g_NetworkInfoWifi; 

	private BmpFromURL myBmpFromURL;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.splashscreen);
		
		initConnectivityManager();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids 0 and 2 close the splash when confirmed, while id 1 only dismisses itself and lets
		// the splash go on. Any other id yields null.
		switch(id){
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.mainActivity_dialog1))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.mainActivity_dialog_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SplashScreen.this.finish();
				}
			});
			dialog = builder.create();
			break;
		case 1:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setMessage(getString(R.string.mainActivity_dialog2))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.mainActivity_dialog_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			dialog = builder2.create();
			break;
		case 2:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setMessage(getString(R.string.mainActivity_dialog3))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.mainActivity_dialog_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SplashScreen.this.finish();
				}
			});
			dialog = builder3.create();
			break;

		default:
			dialog = null;
		break;
		}

		return dialog;
	}
	
	
	public void initConnectivityManager(){
		g_ConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Mobile or wifi, connected or connecting, counts as online. A device without a mobile radio
		// has no info for TYPE_MOBILE.
		NetworkInfo mobile = g_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		g_NetworkInfoMobile = mobile == null ? null : mobile.getState();
		g_NetworkInfoWifi = g_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		
		if(g_NetworkInfoMobile==NetworkInfo.State.CONNECTED || g_NetworkInfoMobile==NetworkInfo.State.CONNECTING
		|| g_NetworkInfoWifi== NetworkInfo.State.CONNECTED || g_NetworkInfoWifi ==NetworkInfo.State.CONNECTING ){
			Tools.g_NetworkInfo = g_ConnectivityManager.getActiveNetworkInfo();
			Log.d("Connect", g_ConnectivityManager.toString());
			// getActiveNetworkInfo() can return null even when a state above reads connecting;
			// the player then reports no connection and the refresh period is left as it is.
			Log.d("Connect", String.valueOf(g_ConnectivityManager.getActiveNetworkInfo()));
			Log.d("Connect", String.valueOf(Tools.g_NetworkInfo));

			g_ConnectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
			if(!g_ConnectivityManager.getBackgroundDataSetting()){
				// This dialog and dialog 1 below can both appear in one pass, for example with
				// background data off on a mobile connection.
				showDialog(0);
			}
			switch(Tools.g_NetworkInfo == null ? -1 : Tools.g_NetworkInfo.getType()){
				case ConnectivityManager.TYPE_MOBILE:
					Log.d("typeconnection", "mobile");
					showDialog(1);
					// The period switches to the GSM value only when the mobile link is fully
					// CONNECTED; while it is still CONNECTING, the previous period stays.
					NetworkInfo.DetailedState detailedstate = g_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getDetailedState();
					Log.d("detailedstate", detailedstate.toString());
					if(detailedstate.equals(NetworkInfo.DetailedState.CONNECTED)){
						Tools.g_TimeRefresh = Tools.TIMEREFRESH_GSM;
					}
				break;
				case ConnectivityManager.TYPE_WIFI:
					Log.d("typeconnection", "wifi");
					// On wifi the wifi period is set whatever the detailed state is.
					Tools.g_TimeRefresh = Tools.TIMEREFRESH_WIFI;
				break;		
			}

		}else {
			showDialog(2);
		}
	}
	@Override
	public void onStart() {
		super.onStart();

		// The parse and the image load run before the timer is created, so the five-second delay
		// counts from when they return.
		XMLFactory.getInstance().parseURL(Tools.urlXml);
		myBmpFromURL = new BmpFromURL(ConfigURL.getInstance().getSplashURL(),false);
		ImageView splash = (ImageView) findViewById(R.id.splashImg);
		splash.setImageBitmap(
				myBmpFromURL.getMyBitmap(this));

	    timer = new Timer();
        // 5 * 1000 milliseconds gives a single run after five seconds.
        timer.schedule(new RemindTask(), 5 * 1000);
	
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the splash, or closing it from a dialog, opens no player; onStart schedules anew.
		timer.cancel();
	}
	
	class RemindTask extends TimerTask {
        /**
         * Runs on the timer's own thread; cancelling from inside run lets this run finish and
         * stops any further ones.
         */
        public void run() {
        	Intent main = new Intent(getApplicationContext(), icontact.class);
        	startActivity(main);
        	timer.cancel(); //Terminate the timer thread
        	timer.purge();
        	finish();
        }
    }
	
}
