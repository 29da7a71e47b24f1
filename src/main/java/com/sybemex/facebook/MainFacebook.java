/*
 * Shows a page's feed as a fixed table of LineModel rows and lets a logged-in user post text, or
 * photos from the camera or gallery, to that feed. onCreate builds the buttons and rows, clears
 * any stored session and registers auth and logout listeners. A successful login requests the
 * user's likes. SampleIsLikesListener reveals the buttons, loads the feed and starts a refresh
 * Timer running TimerWall only once the page id is found among the likes or Tools.isLike is
 * already set. Images chosen in onActivityResult go to the CNetworkManager service, and the link
 * later handed to imagesUploadedForFaceBook is shared through the static uploadParams; the timer
 * is cancelled on stop, destroy and logout and rebuilt on restart.
 */
package com.sybemex.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.sybemex.R;
import com.sybemex.network.CNetworkManager;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFacebook extends Activity implements View.OnClickListener {

    /**
     * Passed to the Facebook constructor and forwarded to Comment as the idFb extra.
     */
    private static final String APP_ID = "YOUR_FACEBOOK_APP_ID" ;
	
    private Button mPostButton ;
    public  Facebook mFacebook ;
    protected ProgressDialog mSpinner ;
    private AsyncFacebookRunner mAsyncRunner ;
    private LoginButton mLoginButton ;
    private TableLayout mur ;
    private static String urlImg ;
    /**
     * True only after the like check succeeds; it gates the timer restart in onRestart and the row
     * clearing on logout.
     */
    private boolean isAuthorize ;
    /**
     * Daemon timer for periodic feed refresh; a cancelled Timer cannot be scheduled again, so
     * every restart creates a new one.
     */
    private Timer g_Timer ;
    
    /* name et link : Paramètrage du partage */
    private static Bundle uploadParams = new Bundle() ;
    
    /**
     * Row i has view id i, which lets onClick map a tapped row back to its entry here.
     */
    private List <LineModel> lignes ;
    
    // Bouton spécial
    private Button mUploadButtonG ;
    private Button mUploadButtonC ;
  
    private Uri imgFromCamera ;

	private List <HashMap> vhm = new LinkedList <HashMap>() ;

    private WebView likeWebView ;

    private SampleAuthListener mAuthListener = new SampleAuthListener() ;
    private SampleLogoutListener mLogoutListener = new SampleLogoutListener() ;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook);
        Tools.mainFacebook = this ;
        
        if (APP_ID == null) {
           Util.showAlert(this, getString(R.string.mainFacebook_warning),getString(R.string.mainFacebook_invalidId));
        }
        // The loading spinner shows from creation; in this file it is cancelled when the user is
        // not a fan and in onDestroy.
        mSpinner = ProgressDialog.show(MainFacebook.this, getString(R.string.load), getString(R.string.getComm), true);
        
        initButton() ;
        initMur() ;
        
        mFacebook = new Facebook(APP_ID);
        
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);

        // Clear any stored session data
        SessionStore.clear(this) ;
        // The listeners go into SessionEvents' shared lists, and onDestroy removes these same
        // objects.
        SessionEvents.addAuthListener(mAuthListener);
        SessionEvents.addLogoutListener(mLogoutListener);
        mLoginButton.init(this, mFacebook);
        // Button visibility reflects the session at creation; after login they are made visible
        // only by the like check.
        mUploadButtonC.setVisibility(mFacebook.isSessionValid() ?
                View.VISIBLE :
                View.INVISIBLE);
        mUploadButtonG.setVisibility(mFacebook.isSessionValid() ?
                View.VISIBLE :
                View.INVISIBLE);
        mPostButton.setVisibility(mFacebook.isSessionValid() ?
                View.VISIBLE :
                View.INVISIBLE);
    }

    public void initLikeButton()
    {
		Log.d("MAINFACEBOOK", "initLikeButton") ;
		
		 // Replaces the whole content view with a WebView showing the like box plugin, so the wall
		 // table is no longer on screen.
		 likeWebView = new WebView (MainFacebook.this);
		 likeWebView.getSettings().setJavaScriptEnabled(true);
		 // Only the page URL is encoded, as the href query value; the remaining parameters fix the
		 // plugin size and options.
		 String url = "http://www.facebook.com/plugins/likebox.php?href="+ URLEncoder.encode("http://www.facebook.com/example.page") + "&width=292&colorscheme=light&show_faces=true&stream=true&header=true&height=427" ; 
		 Log.d("MAINFACEBOOK"+"initLikeButton", url);
		 likeWebView.loadUrl(url);
		 setContentView(likeWebView);
    }
    
    public void initMur()
    {
    	lignes = new LinkedList <LineModel>() ;
    	// création du mur
        mur =  (TableLayout) findViewById(R.id.tableLayout1);

        // Exactly COUNT_WALL_MESSAGE rows are made, matching the limit sent with each feed
        // request.
        for(int i = 0; i < Tools.COUNT_WALL_MESSAGE; i++)
        {
        	lignes.add(new LineModel(getApplicationContext()));
        	lignes.get(i).setOnClickListener(this) ;
        	lignes.get(i).setId(i) ;
        	mur.addView(lignes.get(i));
        }
    }
    
    public void initButton()
    {
    	// création des boutons
        mLoginButton = (LoginButton) findViewById(R.id.login);
        mPostButton = (Button) findViewById(R.id.postButton);
        mUploadButtonG = (Button) findViewById(R.id.uploadGalerie); 
        mUploadButtonC = (Button) findViewById(R.id.uploadcamera);
        // Création des listeners
        
        mUploadButtonC.setOnClickListener(this);
        mUploadButtonG.setOnClickListener(this);
        mPostButton.setOnClickListener(this);
    }

    @Override
    protected void onStop()
    {
    	Log.d("ONSTOP", "MARK FB") ;
    	
    	super.onStop();
    	
    	if (g_Timer != null)
        {
    		Log.d("KILLTIMER", "MARK") ;
    		// purge drops cancelled tasks and cancel stops the timer thread; the field still
    		// points at the cancelled timer afterwards.
    		g_Timer.purge();
    		g_Timer.cancel();
        }
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
    	
    	// The wall's timer, cancelled in onStop, runs again while the wall is shown; one that the
    	// like check started while the screen was stopped is replaced.
    	if (isAuthorize && mFacebook.isSessionValid())
        {
    		g_Timer.cancel();
    		// Both delay and period are g_TimeRefresh+60000 ms; with g_TimeRefresh at 30000 the
    		// first refresh comes after 90 seconds, then every 90 seconds.
    		g_Timer = new Timer(true) ;
    		g_Timer.scheduleAtFixedRate(new TimerWall(MainFacebook.this),Tools.g_TimeRefresh+60000,Tools.g_TimeRefresh+60000);
        }
    }
    
    @Override
    protected void onDestroy()
    {
    	Log.d("ONDESTROY", "MARK FB") ;
    	super.onDestroy();
    	
    	if (g_Timer != null)
        {
    		Log.d("KILLTIMER", "MARK") ;
    		g_Timer.purge();
    		g_Timer.cancel();
        }
        // The stored session is cleared and both listeners leave the shared SessionEvents lists.
        SessionStore.clear(this) ;
        SessionEvents.mAuthListeners.remove(mAuthListener);
        SessionEvents.mLogoutListeners.remove(mLogoutListener);
        mSpinner.cancel();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	Log.d("ONPAUSE", "MARK FB") ;
    	// Every pause, including opening Comment or the camera, sets the shared
    	// Tools.backToIcontact flag.
    	Tools.backToIcontact = true ;
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	Log.d("ONRESUME", "MARK FB") ;
    }
    
    public void onClick(View view) 
    {
    	Log.d("TAG", view.getClass().toString()) ;
    	
    	// Rows are recognized by exact class before any id switch, since their ids 0 and up are
    	// not resource ids.
    	if (view.getClass().equals(LineModel.class))
    	{
    		// The session is saved before leaving; the bundle carries the tapped row's post id,
    		// which is null if none was set.
    		SessionStore.save(mFacebook, getApplicationContext());
    		Bundle bundle = new Bundle() ;
    		bundle.putString("id", lignes.get(view.getId()).getIdPost());
    		bundle.putString("idFb", APP_ID);
    		
    		Intent g_Intent = new Intent(getApplicationContext(), Comment.class);
    		g_Intent.putExtras(bundle);
    		startActivity(g_Intent);
    		Log.d("ID", Integer.toString(view.getId())) ;
    	}
    	else
    	{
    		switch(view.getId()) 
    		{   	        
            case R.id.uploadcamera:
            	
            	// The camera writes its photo to tmp.jpg on external storage, replacing any
            	// earlier one. The Uri is kept in a field because the capture result carries no
            	// data Uri when EXTRA_OUTPUT is set.
            	File f = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
            	imgFromCamera = Uri.fromFile(f);
            	
            	Intent intentcamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            	intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imgFromCamera) ;
            	// Request code 1 marks a camera result in onActivityResult, which opens the share
            	// dialog once the photo is taken.
            	startActivityForResult(intentcamera, 1);    
                
                break ;
            case R.id.uploadGalerie:
        		Intent intentgalerie = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        		// Request code 0 marks a gallery pick in onActivityResult; the share dialog then
        		// opens at once, with whatever link uploadParams already holds.
        		startActivityForResult(intentgalerie, 0);
        		
                mySimpleDialog("48503371735/feed", uploadParams) ;

        		break ;

            case R.id.postButton: {
                // Post a status using the Facebook Graph API
            	Bundle params = new Bundle();
            	// A text post carries only type and name; MyFbDialog adds message and from.
            	params.putString("type", "post");
            	params.putString("name", "Upload by IContact Android");
            	
                mySimpleDialog("48503371735/feed", params) ;          
            } break;
    		}   	
    	}
    }
    		
    /**
     * Opens the share dialog for a Graph API path; the post itself is sent when the user presses
     * its share button.
     */
    public void mySimpleDialog(String action, Bundle params) 
    {
        new MyFbDialog(MainFacebook.this, params, mFacebook, action).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

        switch(requestCode) 
        { 
        
        // Gallery result: the picked image's content Uri is handed to CNetworkManager as intent
        // data.
        case 0:
            if(resultCode == RESULT_OK)
            {  
                Uri selectedImage = imageReturnedIntent.getData();
                Intent uploadIntent = new Intent(MainFacebook.this,CNetworkManager.class);
                uploadIntent.setData(selectedImage);
                startService(uploadIntent);
            }
            
            break; 
        case 1:
            if(resultCode == RESULT_OK)
            {  
                Intent uploadIntent = new Intent(MainFacebook.this,CNetworkManager.class);
                // The camera result uses the file Uri saved in onClick, not the returned intent.
                uploadIntent.setData(imgFromCamera);
                startService(uploadIntent);
                mySimpleDialog("48503371735/feed", uploadParams) ;
            }
            break;             
        // Any other request code is passed to the SDK so an authorization result can finish the
        // login.
        default:
        	Log.d("LOG",String.valueOf(requestCode)) ;
        	mFacebook.authorizeCallback(requestCode, resultCode, imageReturnedIntent);
        	break ;
        }
    }
    
    /**
     * Static, so it can be called without an activity reference; it replaces the link in the
     * shared uploadParams used by later share dialogs.
     */
    public static void imagesUploadedForFaceBook(String urlImgData)
    {
        // Bundle pour le lien de l'image à uploader sur Facebook 
    	urlImg = urlImgData ;
    	uploadParams.putString("link", urlImg);
    	Log.d("DEBUGLINK", urlImg);
    }
    
    /*
     * Callback for session changes.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener 
    {
        public void onAuthSucceed() 
        {
            Toast.makeText(getApplicationContext(), getString(R.string.mainFacebook_okLogin),
                    Toast.LENGTH_SHORT).show();
            // After login the user's likes are fetched; SampleIsLikesListener decides from them
            // whether the wall loads.
            getmAsyncRunner().request("me/likes", new SampleIsLikesListener());
        }

        public void onAuthFail(String error) 
        {
            Toast.makeText(getApplicationContext(), getString(R.string.mainFacebook_nokLogin) + error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Callback for logout events.
     */
    public class SampleLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
            
        }
        
        public void onLogoutFinish() 
        {
        	Toast.makeText(getApplicationContext(), getString(R.string.mainFacebook_okLogout),
        			Toast.LENGTH_SHORT).show();
        	mUploadButtonG.setVisibility(View.INVISIBLE);
        	mUploadButtonC.setVisibility(View.INVISIBLE);
        	mPostButton.setVisibility(View.INVISIBLE);
        	// The refresh timer stops on logout, and the row clearing is posted to the UI thread.
        	if (g_Timer != null)
        	{
        		g_Timer.purge();
        		g_Timer.cancel();
        	}
        	runOnUiThread(new Runnable()
        	{
				public void run() 
				{
					if (isAuthorize)
					{
						// Rows are cleared only after the wall was loaded, and assume exactly
						// COUNT_WALL_MESSAGE rows.
						for(int i = 0; i < Tools.COUNT_WALL_MESSAGE; i++)	lignes.get(i).removeAllViews();
					}
				}
        	});
        }
    }
    
    /*
     * Checks whether the user likes the page, then loads the wall
     */
    public class SampleIsLikesListener extends BaseRequestListener 
    {
    	public void onComplete(final String response, final Object state) 
        {
    		
    		Log.d("REPONSELIKE", response) ;
    		
    		// Tools.isLike is static, so once true the response is not parsed again and the wall
    		// loads directly.
    		if (!Tools.isLike)
    		{
    			Log.d("LOGFAN", "MARK") ;
    			try 
    			{
    				JSONObject jsonObject = Util.parseJson(response);
    				JSONArray jsonArray = jsonObject.getJSONArray("data");
    				// Only the entries in this response's data array are checked; the loop stops
    				// at the first match.
    				if (jsonArray.length() != 0)
    				{
	    				for (int i = 0 ; i<jsonArray.length();i++)
	    				{
	    					JSONObject jsonCell = jsonArray.getJSONObject(i) ;
	    					// on a like cette page
	    					if (jsonCell.optString("id").equals("48503371735"))
	    					{
	    						// flag
	    						Tools.isLike = true ;
	    						break ;
							}	
	    				}   
    				}
    			} 
    			catch (JSONException e) 
    			{
    				// A parse failure leaves isLike false, which leads to the not-a-fan branch
    				// below.
    				e.printStackTrace();
    			} 
    			catch (FacebookError e) 
    			{
    				e.printStackTrace();
    			}
    		}
    		
    		if (Tools.isLike)
    		{
    			Log.d("LOGFAN", "islike") ;
    			
    			// Button changes, the first feed request and the timer are all done on the UI
    			// thread.
    			runOnUiThread(new Runnable() 
    			{
    				public void run() 
       	            {
    					isAuthorize = true ;
    					mUploadButtonG.setVisibility(View.VISIBLE);
    					mUploadButtonC.setVisibility(View.VISIBLE);
    					mPostButton.setVisibility(View.VISIBLE);
        				Bundle param = new Bundle() ;
		            	param.putString("limit", Integer.toString(Tools.COUNT_WALL_MESSAGE)) ;
		            	// The true flag marks this first load; TimerWall passes false on
		            	// refreshes.
		            	getmAsyncRunner().request("48503371735/feed", param, new WallSampleRequestListener(MainFacebook.this, true));
		            	g_Timer = new Timer(true) ;
		            	g_Timer.scheduleAtFixedRate(new TimerWall(MainFacebook.this),Tools.g_TimeRefresh+60000,Tools.g_TimeRefresh+60000);
       	            }    					
    			});
    		}
    		else
    		{
    			Log.d("LOGFAN", "nolike") ;
    			
    			runOnUiThread(new Runnable() 
    			{
    				public void run() 
       	            {
    					// The initrow row is emptied when the layout has it.
    					TableRow tr = (TableRow) findViewById(R.id.initrow) ;
    					if (tr != null)
    					{
	    					tr.removeAllViews();
    					}
    					isAuthorize = false ;
    					// g_Timer gets a timer with nothing scheduled, so the later cancel calls
    					// find a non-null timer.
    					g_Timer = new Timer(true) ;
    					mSpinner.cancel();
		            	Toast.makeText(getApplicationContext(), getString(R.string.mainFacebook_nokFan),Toast.LENGTH_LONG).show();
       	            }    					
    			});
    		}
    	}
    }
    
    /**
     * Used by the listeners and TimerWall to issue feed requests on this activity's runner.
     */
    public AsyncFacebookRunner getmAsyncRunner() {
		return mAsyncRunner;
	}

	public void setmAsyncRunner(AsyncFacebookRunner mAsyncRunner) {
		this.mAsyncRunner = mAsyncRunner;
	}
	
	public List<LineModel> getLignes() {
		return lignes;
	}

	public void setLignes(LinkedList<LineModel> lignes) {
		this.lignes = lignes;
	}
	
	public List<HashMap> getVhm() {
		return vhm;
	}

	public void setVhm(LinkedList<HashMap> vhm) {
		this.vhm = vhm;
	}



}
