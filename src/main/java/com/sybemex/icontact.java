/*
 * Plays one of two audio stream variants, each at a low or high quality, and keeps a title, artist
 * and cover display current. onCreate reads stream and page URLs from config singletons after a
 * remote XML parse, puts the views into indexed lists, then starts a refresh service whose
 * "RefreshSong" broadcasts feed updateGuiAfter. play() checks the shared network info, shows a
 * progress dialog and starts a thread that resets, prepares and starts the single MediaPlayer,
 * then posts a display update through g_HandlerPlayer. Clicks change quality or variant and
 * restart playback, while lifecycle callbacks stop the service and replay from stored or saved
 * state.
 */
package com.sybemex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ConfigURL;
import com.sybemex.config.infos.ContactInfos;
import com.sybemex.config.infos.SongInfos;
import com.sybemex.facebook.MainFacebook;
import com.sybemex.facebook.Tools;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class icontact extends Activity implements View.OnClickListener {
	
	/**
	 * Shown by play() when a load thread starts; the load thread cancels it after start() or on a
	 * caught error.
	 */
	protected ProgressDialog 	g_ProgressDialog;
	
	/**
	 * The one player for the activity, created in onCreate, reused for every stream through
	 * reset() and released in onDestroy.
	 */
	public MediaPlayer 			g_MediaPlayer;
	
	/**
	 * Positions are fixed by initTextview's add order: 0 low label, 1 high label, 2 title, 3
	 * artist.
	 */
	public List<TextView> 		g_AllTextview;
	/**
	 * Index 0 is the cover view and index 1 the play icon, which is shown while playing and hidden
	 * by stop().
	 */
	public List<ImageView> 		g_AllImageview;
	/**
	 * Index 0 is the play button whose icon switches between play and stop, and index 1 the
	 * variant button; the order comes from initButtons.
	 */
	public List<ImageButton> 	g_AllImagebutton;
	
	
	
	private Intent 				g_Intent;
	
	public Uri 					g_UriContact;
	private String 				g_UrlContact;
	private String 				g_UrlLowContact;
	private String 				g_UrlHighContact;
	
	private String 				g_UrlLowContactstory;
	private String				g_UrlHighContactstory;
	
	private String 				g_UrlPlaylist;
	private Uri 				g_UriPlaylist;
	
	/**
	 * The URL of the latest play() request; the load thread reads it at setDataSource, so it must
	 * be set before that thread starts.
	 */
	public String				g_ActualUrl;
	
	/**
	 * g_Low picks the low URL of the current pair, and g_ContactStory picks the story pair and is
	 * sent to the refresh service as "isContactStory".
	 */
	private boolean 			g_Low		= false;
	private boolean 			g_ContactStory = false;
	/**
	 * Set by play() once the connection check passes, before the stream has started, and cleared
	 * by stop(); it is saved in onSaveInstanceState.
	 */
	public boolean 			g_IsActive	= false;
	
	/**
	 * The last cover drawable, held by this activity instance.
	 */
	private Drawable			jacket;
	
	private AnimationDrawable 	animation;
	
	private Toast				g_Toast;
	
	/**
	 * The last load thread started by play(); play() starts a new thread only when none is alive.
	 */
	private Thread				g_ThreadPlayer;
	
	public Handler				g_HandlerPlayer;
	
	private Runnable			doBackgroundThreadProcessing = new Runnable() {

		@Override
		public void run() {
			Log.d("doBackgroundThreadProcessing", "IContact");
			backgroundThreadProcessing();
		}
		
	};
	
	/**
	 * Posted to g_HandlerPlayer, which onCreate built on the UI thread, so updateGUI touches views
	 * on that thread.
	 */
	private Runnable			doUpdateGUI = new Runnable() {

		@Override
		public void run() {
			Log.d("doUpdateGUI", "IContact");
			updateGUI();
		}
		
	};
	
	/**
	 * Static application context, used for toasts and intents, including a toast raised from the
	 * load thread's error path.
	 */
	public static Context g_Context;
	
	private TelephonyManager telephonyManager;
	private MyPhoneStateListener phoneStateListener;
	
	/**
	 * Non-null marks the receiver as registered; the unregister calls are guarded by it, because
	 * unregistering a receiver that is not registered throws.
	 */
	private Intent				myIntent;
	private InfoSongReceiver 	receiver;
	
	private PowerManager 		powermanager;
	public PowerManager.WakeLock 	wakelock;
	public static final String 	G_ISACTIVE_KEY  = "ISACTIVE_KEY";
	public static final String 	G_URL_KEY     = "URL_KEY";
	
	
	private boolean serviceIsAlive;
	
	/**
	 * Returns false, so onClick always takes the phone branches that open the playlist and
	 * Facebook as separate activities.
	 */
	public boolean isTablet()
	{
		return false;
	}
	
	
	
	/**
	 * startRefreshInfoService comes last, so the view lists that the receiver's updates index into
	 * already exist when the first broadcast can arrive.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerview);
		Log.d("ONCREATE", "IContact");
		
		g_Context = getApplicationContext();
		
		g_MediaPlayer = new MediaPlayer();
		
		g_HandlerPlayer  = new Handler();
		
		
		
		initparseXML();

		
		initMonitorCall();

		initButtons();
		initTextview();
    	initImageview();
    	initMenu();
    	initAdview();
    	
    	startRefreshInfoService();
	}
	
	
    /**
     * Clearing myIntent after unregistering makes a second call, or the later onDestroy, skip the
     * unregister and only stop the service.
     */
    public void stopRefreshInfoService() {
    	if(myIntent != null) {
    		unregisterReceiver(receiver);
    		myIntent = null;
    	}
    	
    	stopService(new Intent(getApplicationContext(),RefreshInfoService.class));
	}

	/**
	 * The flag is read when this runs, so onClick sets g_ContactStory before restarting the
	 * service, and the service receives the new variant.
	 */
	public void startRefreshInfoService() {
		myIntent = new Intent(getApplicationContext(),RefreshInfoService.class);
	    myIntent.putExtra("isContactStory", g_ContactStory);
	    
	    receiver = new InfoSongReceiver();
	    IntentFilter filter = new IntentFilter("RefreshSong");
	    registerReceiver(receiver, filter);
	    
	    startService(myIntent);
	}

	/**
	 * Receives "RefreshSong" broadcasts and passes their title, artist and img extras to
	 * updateGuiAfter.
	 */
	public class InfoSongReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("InfoSongReceiver", "ICONTACT");
	        
			updateGuiAfter(intent.getStringExtra("title"), intent.getStringExtra("artist"), intent.getStringExtra("img"));
		}
	}
	
	   
    
    
    /**
     * img must be non-null, since equals is called on it. The value "none" puts the animation in
     * the cover view, and any other value is loaded as the cover through Tools.ImageOperations
     * under the name "jacket.jpg".
     */
    public void updateGuiAfter(String title, String artist, String img) {
    	Log.d("updateGuiAfter", "ICONTACT");
		// The button icon follows the player's real state; the play icon is shown here but only
		// hidden again by stop().
		if(g_MediaPlayer.isPlaying()){
			g_AllImagebutton.get(0).setImageResource(R.drawable.btn_stop);
			g_AllImageview.get(1).setVisibility(View.VISIBLE);
		} else {
			g_AllImagebutton.get(0).setImageResource(R.drawable.btn_lecture);
			
		}	
		
		
		g_AllTextview.get(2).setText(Tools.convertString(title));
		g_AllTextview.get(3).setText(Tools.convertString(artist));
		
		if(img.equals("none")){
			// The animation is only fetched here, so animation stays null until some update has
			// passed "none"; the play and stop paths for Contact Story start and stop it once set.
			g_AllImageview.get(0).setBackgroundResource(R.drawable.anim);
			animation = (AnimationDrawable) g_AllImageview.get(0).getBackground();
		} else {
			jacket = Tools.ImageOperations(getApplicationContext(), Tools.convertString(img),
					"jacket.jpg");
			g_AllImageview.get(0).setImageDrawable(jacket);
		}
	}

	/**
	 * The listener gets this activity; onDestroy removes it with LISTEN_NONE.
	 */
	public void initMonitorCall() {
        phoneStateListener = new MyPhoneStateListener(this);
        
        telephonyManager = ( TelephonyManager )getSystemService(Context.TELEPHONY_SERVICE);
               
        // receive notifications of telephony state changes
        telephonyManager.listen(phoneStateListener,
        PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Every button sends its clicks to onClick, which dispatches on the view id.
	 */
	public void initButtons() {
	   	g_AllImagebutton = new LinkedList<ImageButton>();
		g_AllImagebutton.add((ImageButton)findViewById(R.id.play));
		g_AllImagebutton.add((ImageButton)findViewById(R.id.version_contact));
		g_AllImagebutton.add((ImageButton)findViewById(R.id.site));
		g_AllImagebutton.add((ImageButton)findViewById(R.id.playlist));
		g_AllImagebutton.add((ImageButton)findViewById(R.id.contact));
    	g_AllImagebutton.add((ImageButton)findViewById(R.id.fb_connect));
    	for (int i = 0; i < g_AllImagebutton.size(); i++) {
			g_AllImagebutton.get(i).setOnClickListener(this);
		}
	}
	
	/**
	 * The low and high labels are clickable too, so they act as the quality switches handled in
	 * onClick.
	 */
	public void initTextview() {
		g_AllTextview = new LinkedList<TextView>();
		g_AllTextview.add((TextView)findViewById(R.id.low));
		g_AllTextview.add((TextView)findViewById(R.id.high));
		g_AllTextview.add((TextView)findViewById(R.id.title));
		g_AllTextview.add((TextView)findViewById(R.id.artist));
    	for (int i = 0; i < g_AllTextview.size(); i++) {
			g_AllTextview.get(i).setOnClickListener(this);
		}
	}
	
	public void initImageview() {
		g_AllImageview = new LinkedList<ImageView>();
		g_AllImageview.add((ImageView)findViewById(R.id.pochette));
		g_AllImageview.add((ImageView)findViewById(R.id.play_icon));
    	for (int i = 0; i < g_AllImageview.size(); i++) {
			g_AllTextview.get(i).setOnClickListener(this);
		}
	}
	
	public void initMenu() {
		registerForContextMenu((ImageButton)findViewById(R.id.contact));
	}
	
	public void initAdview() {
		AdView adView = new AdView( this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID" );
	    LinearLayout layout = ( LinearLayout )findViewById( R.id.adsmoblayout );
	    layout.addView( adView );
	    adView.loadAd( new AdRequest() );
	}
	
	
	/**
	 * Fetches the config XML, then copies the web page, the two stream URL pairs and the playlist
	 * URL from the config singletons into fields.
	 */
	public void initparseXML() {
		XMLFactory.getInstance().parseURL("http://www.stream-station.example/public/Iphone/data.xml");
		g_UrlContact = ContactInfos.getInstance().getWebpage();
		
		g_UrlLowContact 			= 	ConfigURL.getInstance().getContactStreamInfos().getUrlLow();
		g_UrlHighContact 			= 	ConfigURL.getInstance().getContactStreamInfos().getUrlHigh();
		g_UrlLowContactstory 	=	ConfigURL.getInstance().getContactStoryStreamInfos().getUrlLow();
		g_UrlHighContactstory 	=	ConfigURL.getInstance().getContactStoryStreamInfos().getUrlHigh();
		g_UrlPlaylist 			= 	ConfigURL.getInstance().getPlaylist();
	}
	
	
	
	/**
	 * Only the service stops here; the receiver stays registered until stopRefreshInfoService or
	 * onDestroy.
	 */
	@Override
	protected void onStop() {
		Log.d("ONSTOP", "IContact");
		super.onStop();

		stopService(new Intent(getApplicationContext(),RefreshInfoService.class));
		
		
	}


	@Override
	protected void onDestroy()
	{
		Log.d("ONDESTROY", "IContact");
		super.onDestroy();

		// The active flag is cleared so a later restoreUIState does not restart playback.
		SharedPreferences uiState = getPreferences(MODE_PRIVATE);
	    SharedPreferences.Editor editor = uiState.edit();
	    
	    editor.putBoolean(G_ISACTIVE_KEY, false);
	    // Commit to storage
	    editor.commit();

	    // Same guard as stopRefreshInfoService, so a receiver already unregistered is not
	    // unregistered again.
	    if(myIntent != null) {
    		unregisterReceiver(receiver);
    		myIntent = null;
    	}
	    
	    stopService(new Intent(getApplicationContext(),RefreshInfoService.class));
	    // A recreated player starts its own MediaPlayer and listener.
	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	    // Released last; the player cannot be used after this.
	    g_MediaPlayer.release();
	}
	
	
	
	/**
	 * The service stopped here is only restarted on resume by restoreUIState, when
	 * Tools.backToIcontact and g_IsActive are both set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("ONPAUSE", "IContact");
		stopService(new Intent(getApplicationContext(),RefreshInfoService.class));
		
	}
	
	/**
	 * Runs on every resume. If the preferences say playback was active, it calls play() again with
	 * the stored URL. The state that a ring stored is restored once, then removed.
	 */
	private void restoreUIState() {
		// Restores the current url and whether or not audio was playing
		// from the Activity specific SharedPreferences.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// An absent key falls back to the current g_ActualUrl, so the URL is only replaced when
		// one was stored.
		String old_g_ActualUrl = settings.getString(G_URL_KEY, g_ActualUrl);
		Boolean old_g_IsActive = settings.getBoolean(G_ISACTIVE_KEY, false);
		// The keys are removed at once, so a stored active state replays on one resume only; the
		// next resume finds false and does not replay.
		settings.edit().remove(G_URL_KEY).remove(G_ISACTIVE_KEY).commit();
		//Restore the URL regardless
		g_ActualUrl = old_g_ActualUrl;
	
		//If we are Audio streaming then commence streaming.
		if(old_g_IsActive) {
			play(g_ActualUrl);
		}
		Log.d("backToIcontact", Boolean.toString(Tools.backToIcontact));
		Log.d("g_IsActive", Boolean.toString(g_IsActive));
    	// g_IsActive may have just been set by the play() call above.
    	if(Tools.backToIcontact && g_IsActive) {
    		Log.d("RECREATEINTENT", "ICONTACT");
    		myIntent = new Intent(getApplicationContext(),RefreshInfoService.class);
    		myIntent.putExtra("isContactStory", g_ContactStory);
    		startService(myIntent);
    		
    	}
	}

	// ONRESUME METHOD (ACTIVITY ENTERS ACTIVE LIFECYCLE STATE)
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ONRESUME", "IContact");
		
		restoreUIState();
	}
	
	
	
	/**
	 * The URL and active flag let onRestoreInstanceState replay the stream in a recreated
	 * activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		
		Log.d("ONSAVEINSTANCESTATE", "IContact");
		
		savedInstanceState.putString(G_URL_KEY, g_ActualUrl);
		savedInstanceState.putBoolean(G_ISACTIVE_KEY, g_IsActive);
	   // call superclass to save any view hierarchy
	   super.onSaveInstanceState(savedInstanceState);
	}
	
	
	
	
	
    /**
     * Nothing is done without the URL key; with it, the stream is replayed only when the saved
     * flag is true, and getBoolean gives false when that flag is absent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	   Log.d("ONRESTOREINSTANCESTATE", "IContact");
	   
	   if ((savedInstanceState != null) && savedInstanceState.containsKey(G_URL_KEY)) {
	      // The audio is only reloaded if it was playing
	      String tmp=savedInstanceState.getString(G_URL_KEY);
	      Log.d("ONRESTOREINSTANCESTATE_TMP", "IContact " + tmp);
	      
		Boolean old_g_IsActive = savedInstanceState.getBoolean(G_ISACTIVE_KEY);
		//If we are Audio streaming then commence streaming.
		if(old_g_IsActive) {
			play(tmp);
		}
	   }
	   super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	
	
	/**
	 * Each branch that plays chooses from four URLs by g_ContactStory and g_Low; for example,
	 * story with low quality plays g_UrlLowContactstory.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.low:
			
			g_Low = true;
			g_AllTextview.get(0).setTextColor(Color.BLACK);
			g_AllTextview.get(1).setTextColor(Color.GRAY);
			if(g_ContactStory)
				play(g_UrlLowContactstory);
			else
				play(g_UrlLowContact);
			
			break;
		case R.id.high:
		
			g_Low = false;
			g_AllTextview.get(0).setTextColor(Color.GRAY);
			g_AllTextview.get(1).setTextColor(Color.BLACK);
			
			if(g_ContactStory)
				play(g_UrlHighContactstory);
			else
				play(g_UrlHighContact);
			break;
		// A variant switch always resets to high quality and restarts the refresh service, so the
		// service receives the new flag, then plays the high URL of the new variant.
		case R.id.version_contact:
			g_Low = false;
			
			if(!g_ContactStory){
				
				g_AllImagebutton.get(1).setImageResource(R.drawable.ecouter_contact);
				// Runs after g_Low was cleared, so the high label turns black.
				updateQualityLabels();
				g_ContactStory = true;
				
				Tools.g_ContactStory = true;
				stopRefreshInfoService();
				
				startRefreshInfoService();
				
				play(g_UrlHighContactstory);
				
			
			} else {
				
				
				g_AllImagebutton.get(1).setImageResource(R.drawable.ecouter_contact_story);
				updateQualityLabels();
				g_ContactStory = false;
				
				Tools.g_ContactStory = false;
				stopRefreshInfoService();
				
				startRefreshInfoService();
				
				play(g_UrlHighContact);
			}
			
			break;
		// Toggles playback: it plays the URL chosen by variant and quality when the player is
		// idle, and stops otherwise.
		case R.id.play:
			
			if(!g_MediaPlayer.isPlaying()){
				
				if(!g_ContactStory) {
					if(g_Low)
						play(g_UrlLowContact);
					else
						play(g_UrlHighContact);
				} else {
					if(g_Low)
						play(g_UrlLowContactstory);
					else
						play(g_UrlHighContactstory);
					// The animation exists only after some update passed "none", hence the null
					// check.
					if(animation != null)
						animation.start();
				}
			} else {
				stop();
			
				
			}
			
			
			
			break;
		case R.id.site:
			g_UriContact = Uri.parse(g_UrlContact);
			g_Intent = new Intent(Intent.ACTION_VIEW, g_UriContact);
			startActivity(g_Intent);
			break;
		// Playback stops before the playlist opens in a browser view.
		case R.id.playlist:
			this.stop();
			if(!isTablet())
			{
				g_UriPlaylist = Uri.parse(g_UrlPlaylist);
				g_Intent = new Intent(Intent.ACTION_VIEW, g_UriPlaylist);
				startActivity(g_Intent);
				
			}
			else
			{
				// The tablet branch reaches the FBTableView row through the parent activity group
				// and toggles the visibility of the row's second child.
				TableRow tr = (TableRow) icontact.this.getParent().findViewById(R.id.FBTableView);
				View view = tr.getChildAt(1);
				if(view.getVisibility() == View.VISIBLE)
					view.setVisibility(View.INVISIBLE);
				else view.setVisibility(View.VISIBLE);
				
			}
			break;
		case R.id.contact:
			g_Intent = new Intent(g_Context, Contact.class);
			startActivity(g_Intent);
			break;
		case R.id.fb_connect:
			if(!isTablet())
			{
				g_Intent = new Intent(g_Context, MainFacebook.class);
				startActivity(g_Intent);
			}
			else
			{	
				View p;
				TableRow tr = (TableRow) icontact.this.getParent().findViewById(R.id.FBTableView);
				// With fewer than three children, the first click embeds the MainFacebook window's
				// decor view at index 2 through Tools.mgr; later clicks only toggle that view.
				if(tr.getChildCount() < 3)
				{
					Intent intent = new Intent(this, MainFacebook.class);	
					Window w = Tools.mgr.startActivity("unique_per_activity_string", intent);
					if(w != null)
						p = w.getDecorView();
					else p = null;
					tr.addView(p, 2);
				}
				else
				{
					View view = tr.getChildAt(2);
					if(view.getVisibility() == View.VISIBLE)
						view.setVisibility(View.INVISIBLE);
					else view.setVisibility(View.VISIBLE);
				}	
				
				
			}
			break;
		}
	}
	
	
	/**
	 * Does nothing while a stream is still being prepared, because isPlaying is false until
	 * start().
	 */
	public void stop() {
		if(g_MediaPlayer.isPlaying()) {
			Log.d("STOP", "IContact");
			g_MediaPlayer.stop();
			g_AllImagebutton.get(0).setImageResource(R.drawable.btn_lecture);
			g_AllImageview.get(1).setVisibility(View.INVISIBLE);
			g_IsActive = false;
			
			// Interrupting the thread and dropping it lets the next play() start a new load
			// thread.
			g_ThreadPlayer.interrupt();
			g_ThreadPlayer = null;
			
			if(g_ContactStory && animation != null)
				animation.stop();
		}
	}

	/**
	 * If a load thread is still alive, no new one starts; that thread plays the new URL only if it
	 * has not yet reached setDataSource.
	 */
	public void play(String url) {
		
		if(g_MediaPlayer.isPlaying())
			stop();
		
		
		this.g_ActualUrl=url;
		Log.d("URL", url);
		Log.d("URLg_UrlLowContact", this.g_UrlLowContact);
		if(auditConnection() ){ 
			Log.d("PLAY", "IContact");
				
				
				Log.d("THREAD", "CHILD THREAD START");
				if(g_ThreadPlayer == null || !g_ThreadPlayer.isAlive()){
					g_ProgressDialog = ProgressDialog.show(this, getString(R.string.load), getString(R.string.getAudio), true);
					g_ThreadPlayer = new Thread (null, doBackgroundThreadProcessing, "Background");
					g_ThreadPlayer.start();
					
				}
				
				// Set even when an earlier load thread was still running and no new thread was
				// started.
				g_IsActive = true;
			
			
		}
        else {
        	// Shown when auditConnection finds no connected network, and no load is attempted.
        	g_Toast = Toast.makeText(g_Context, "Erreur de connection: aucune connection disponible", Toast.LENGTH_SHORT);
			g_Toast.show();
        }
	}
	
	/**
	 * Runs off the UI thread. prepare() blocks until the stream is buffered. UI work is posted
	 * back through g_HandlerPlayer. On any caught exception the progress dialog is cancelled and
	 * the error shown.
	 */
	private void backgroundThreadProcessing() {
		Log.d("backgroundThreadProcessing", "IContact");
		try {
			if(g_MediaPlayer.isPlaying())
				stop();
			// reset returns the player to its idle state, so setDataSource is allowed after an
			// earlier play or stop.
			g_MediaPlayer.reset();
			g_MediaPlayer.setDataSource(g_ActualUrl);
			g_MediaPlayer.prepare();
			
			g_MediaPlayer.start();
			// The dialog is cancelled before the display update is posted, so the dialog is gone
			// when the title and cover change.
			g_ProgressDialog.cancel();
			g_HandlerPlayer.post(doUpdateGUI);
			
			
			
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			e.printStackTrace();
			g_ProgressDialog.cancel();
			// The toast is posted to the handler because this code runs off the UI thread.
			g_HandlerPlayer.post(new Runnable() {
				public void run() {
					Toast.makeText(g_Context, "Erreur de connection: flux audio indisponible", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Takes the current song from the SongInfos singleton; it runs after start(), so
	 * updateGuiAfter shows the stop icon.
	 */
	private void updateGUI(){
		updateGuiAfter(SongInfos.getInstance().getName(), 
					   SongInfos.getInstance().getArtiste(), 
					   SongInfos.getInstance().getImg());
	}

	
	/**
	 * Black marks the selected quality: with g_Low true, index 0 (low) is black and index 1 (high)
	 * is gray.
	 */
	public void updateQualityLabels() {
		if(g_Low){
			g_AllTextview.get(0).setTextColor(Color.BLACK);
			g_AllTextview.get(1).setTextColor(Color.GRAY);
		} else {
			g_AllTextview.get(0).setTextColor(Color.GRAY);
			g_AllTextview.get(1).setTextColor(Color.BLACK);
		}
		
		
	}
	
	/**
	 * Relies on Tools.g_NetworkInfo, which mainActivity only sets when a network was found at
	 * startup; without it there is no connection.
	 */
	public 	boolean  auditConnection() {
		if(Tools.g_NetworkInfo == null)
			return false;
		NetworkInfo.State active_networkinfo = Tools.g_NetworkInfo.getState();
		// A state of CONNECTING compares unequal to CONNECTED, so it counts as no connection.
		return active_networkinfo.compareTo(NetworkInfo.State.CONNECTED) == 0;
	}
	
}
