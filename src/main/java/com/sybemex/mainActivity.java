package com.sybemex;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sybemex.facebook.Tools;

/**
 * Host group: checks connectivity, sets the refresh interval from the connection type, exposes its
 * LocalActivityManager through Tools.mgr, and starts the player.
 */
public class mainActivity extends ActivityGroup{
	
	/** Configuration Connexion */
    private ConnectivityManager 	g_ConnectivityManager;
    
    private NetworkInfo.State 		g_NetworkInfoMobile;
    private NetworkInfo.State 		g_NetworkInfoWifi;
    
    public View playlistView = null;
    
	@Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	setContentView(R.layout.main);
    	initConnectivityManager();
    	
    	// Tools.mgr is published before the player starts, because the player's tablet path embeds
    	// windows through it.
    	Tools.mgr = getLocalActivityManager();
 
        // start the player activity
        Intent main = new Intent(getApplicationContext(), icontact.class);
        startActivity(main);
    }
	
	/** Dialogs */
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch(id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.mainActivity_dialog1))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.mainActivity_dialog_confirm),
			    		   new DialogInterface.OnClickListener() {
			    	   public void onClick(DialogInterface dialog_m0,int id) {
			    		   	finish();
			    	   }
			       });
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.mainActivity_dialog2))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.mainActivity_dialog_confirm),
			    		   new DialogInterface.OnClickListener() {
			    	   public void onClick(DialogInterface dialog_m0,int id) {
			    		   
			    	   }
			       });
			dialog = builder.create();
			break;
		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.mainActivity_dialog3))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.mainActivity_dialog_confirm),
			    		   new DialogInterface.OnClickListener() {
			    	   public void onClick(DialogInterface dialog_m0,int id) {
			    		   	finish();
			    	   }
			       });
			dialog = builder.create();
			break;
		}
		return dialog;
}
	
	/** Configuration Connexion */
    public void initConnectivityManager() {
    	g_ConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	
        // getNetworkInfo returns null on a device without a mobile radio.
        NetworkInfo mobile 		= g_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        g_NetworkInfoMobile 	= mobile == null ? null : mobile.getState();
        g_NetworkInfoWifi 		= g_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        
        // Si ni le réseau mobile ni le wifi ne sont connectés alors affiche
        // le dialogue d'absence de réseau
        if ( (g_NetworkInfoMobile != NetworkInfo.State.CONNECTED) && (g_NetworkInfoMobile != NetworkInfo.State.CONNECTING) &&
        	 (g_NetworkInfoWifi   != NetworkInfo.State.CONNECTED) && (g_NetworkInfoWifi   != NetworkInfo.State.CONNECTING)		) {
        	// With no network, Tools.g_NetworkInfo is left unset, so later calls to
        	// auditConnection in the player depend on an earlier value.
        	showDialog(2);
        } else { // Si j'ai des données et que je suis connecté
        	// The active network may differ from the two checked above, and is null while they are
        	// only connecting. The player reads this value for every play() call.
        	Tools.g_NetworkInfo 	= g_ConnectivityManager.getActiveNetworkInfo();
            Log.d("Connect", g_ConnectivityManager.toString());
            Log.d("Connect", String.valueOf(g_ConnectivityManager.getActiveNetworkInfo()));
            Log.d("Connect", String.valueOf(Tools.g_NetworkInfo));
            
            // Active Prioritiser wifi
    		// Si le Wifi est activé alors il passera dessus même si je suis en 3/4G
    		g_ConnectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
    		
    		// Si le background data setting est desactiver alors je me deco
    		boolean brd = g_ConnectivityManager.getBackgroundDataSetting();
    		// Background data being off closes the app through dialog 0, but setup still continues
    		// below until the user confirms.
    		if(!brd) {
    			showDialog(0);
    		}
    		
    		int typeconnection 	= Tools.g_NetworkInfo == null ? -1 : Tools.g_NetworkInfo.getType();
    		
    		switch(typeconnection) {
    		case ConnectivityManager.TYPE_MOBILE: // Si mobile feature
    			// Affiche l'avertissement d'utilisation du réseau mobile
    			Log.d("typeconnection", "mobile");
	    		showDialog(1);
	    						
	    		// Detection d'une connection data
	    		NetworkInfo 	networkinfo 	= g_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    		
	    		// Intervalle de rafraîchissement selon l'état de la connexion
	    		NetworkInfo.DetailedState 	detailedstate 	= networkinfo.getDetailedState();
	    		
	    		Log.d("detailedstate", detailedstate.toString());
	    		// On mobile the GSM interval is set only when fully connected. Otherwise
	    		// Tools.g_TimeRefresh keeps whatever value it already had.
	    		if ( detailedstate.equals(NetworkInfo.DetailedState.CONNECTED) ) {
	    			Tools.g_TimeRefresh = Tools.TIMEREFRESH_GSM;
	    		}
	    		
    		break;
    		// Wifi always gets the wifi refresh interval. Other connection types leave the
    		// interval unchanged.
    		case ConnectivityManager.TYPE_WIFI: // Si Wifi feature
    				Log.d("typeconnection", "wifi");
    				Tools.g_TimeRefresh = Tools.TIMEREFRESH_WIFI;
    		break;
    		}
	    }
    }
    
}
