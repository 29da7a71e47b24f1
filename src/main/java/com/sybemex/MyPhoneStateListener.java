/*
 * Stops the player when a call rings. On the ringing state it saves the player's current URL and
 * active flag into the player's private preferences under icontact's keys, then stops it. Idle and
 * off-hook states are only logged.
 */
package com.sybemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener {
	
	
	private icontact player;

	public MyPhoneStateListener(icontact player) {
		this.player = player;
	}

	@Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	Log.d("NORING", Integer.toString(TelephonyManager.CALL_STATE_IDLE));
	    	Log.d("RING", Integer.toString(TelephonyManager.CALL_STATE_RINGING));
	    	Log.d("INCALL", Integer.toString(TelephonyManager.CALL_STATE_OFFHOOK));
	    	Log.d("TELPHONESTATE", Integer.toString(state));
	    	if(state == TelephonyManager.CALL_STATE_RINGING){
	            // Both values are read before stop() runs, so they hold the state as it was while
	            // playing.
	            SharedPreferences uiState = this.player.getPreferences(Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = uiState.edit();
	    		editor.putString(icontact.G_URL_KEY, player.g_ActualUrl);
	    		editor.putBoolean(icontact.G_ISACTIVE_KEY, player.g_IsActive);
	            editor.commit();
	            this.player.stop();
	    	}
	    }
	}
