/*
 * Shows a share dialog with a title bar, a text box capped at 420 characters and a row of two
 * buttons. The note button appends the current song as artist - title to the text. The share
 * button copies the text into the caller's bundle as message, posts that bundle to the stored
 * Graph API path with a POST request on a background thread, then dismisses the spinner and the
 * dialog. Views are built only in onCreate, title first, then text, then buttons, and the content
 * is sized to the screen width less 40 dp.
 */
package com.sybemex.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybemex.R;
import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ConfigURL;
import com.sybemex.config.infos.SongInfos;
import com.facebook.android.Facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class MyFbDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Index 0 is the horizontal space, in dp, left around the content in onCreate.
	 */
	static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * MARGIN and PADDING are pixel values for the title's padding and icon gap.
     */
    static final int MARGIN = 4 ;
    static final int PADDING = 2;
    static final String FB_ICON = "icon.png";
    
    private TextView mTitle;
    private EditText mText ;
    private LinearLayout mContent;
    private ProgressDialog mSpinner;
    private String mAction;
    private Bundle mParams;
    private Facebook mFb;
    private Button mButton ;
    private Button currentSong ;
    private LinearLayout layout ;
    private TableRow.LayoutParams myParams ;
    
    
    
    /**
     * Only stores its arguments; the bundle is the caller's own object and gets message and from
     * written into it when sharing.
     */
    public MyFbDialog(Context context, Bundle params, Facebook fb,String action) 
    {
        super(context);
        mParams=params;
        mFb = fb;
        mAction=action;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        myParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        layout.setLayoutParams(myParams);
        
        // setUpTitle comes first because requestWindowFeature must run before any content is
        // added; text then buttons sets their vertical order.
        setUpTitle();
        setUpText();
        setUpButton();
        float scale = getContext().getResources().getDisplayMetrics().density;
        	
        // Width is the screen width minus 40 dp in pixels: at density 2.0, 40*2+0.5 truncates to
        // 80, so a 720 px screen gives 640 px.
        addContentView(mContent, new LinearLayout.LayoutParams(display.getWidth() - ((int) (DIMENSIONS_DIFF_PORTRAIT[0] * scale + 0.5f)), LinearLayout.LayoutParams.WRAP_CONTENT));
    }    

    private void setUpText() 
    {
    	mText = new EditText(getContext()) ;
    	mText.setTextColor(Color.BLACK);
    	mText.setTypeface(Typeface.DEFAULT_BOLD);
    	mText.setBackgroundColor(Color.WHITE);
    	mText.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    	mText.setMinLines(3);
    	// The length filter also limits text set in code, so an appended song line is cut at 420
    	// characters.
    	int maxLength = 420;
    	// Ajout d'un filtre
    	InputFilter[] FilterArray = new InputFilter[1];
    	FilterArray[0] = new InputFilter.LengthFilter(maxLength);
    	mText.setFilters(FilterArray);
    	mText.setVerticalScrollBarEnabled(true);
    	mText.setHorizontalScrollBarEnabled(false);
    	mContent.addView(mText);
    	
	}

	private void setUpButton() 
    {
    	currentSong = new Button(getContext()) ;
    	currentSong.setText("\u266a");
    	currentSong.setBackgroundColor(Tools.BlueFBColor);
    	currentSong.setTextColor(Color.WHITE);
    	currentSong.setTypeface(Typeface.DEFAULT_BOLD);
    	currentSong.setOnClickListener(this);
    	// Id 0 selects the song branch in onClick.
    	currentSong.setId(0);
    	// myParams is reused and overwritten for each button; only the share button gets
    	// MATCH_PARENT to fill the rest of the row.
    	myParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	myParams.rightMargin = 10 ;
    	currentSong.setLayoutParams(myParams);
    	layout.addView(currentSong);
    	
    	mButton = new Button(getContext()) ;
    	mButton.setText("Partager");
    	mButton.setBackgroundColor(Tools.BlueFBColor);
    	mButton.setTextColor(Color.WHITE);
    	mButton.setTypeface(Typeface.DEFAULT_BOLD);
    	mButton.setOnClickListener(this);
    	// Id 1 selects the share branch in onClick.
    	mButton.setId(1);
    	myParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	mButton.setLayoutParams(myParams);
    	layout.addView(mButton);
    	
    	mContent.addView(layout);
    }

	private void setUpTitle() 
    {
        // The window's own title is removed and replaced by mTitle.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable icon = getContext().getResources().getDrawable(R.drawable.facebook_icon);        
        mTitle = new TextView(getContext());
        mTitle.setText("Facebook");
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setBackgroundColor(Tools.BlueFBColor);
        mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
        mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
        // The icon sits left of the title text at its intrinsic size.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mContent.addView(mTitle);
    }
    
    public void onClick(View view) 
    {
    	switch(view.getId())
    	{
    	case 0 :
    		String title ;
        	String artist ;
        	
    		// Tools.g_ContactStory chooses which stream's song URL is parsed; in both cases name
    		// and artist are then read from SongInfos.
    		if (Tools.g_ContactStory == false)
    		{
    			XMLFactory.getInstance().parseURL(ConfigURL.getInstance().getContactStreamInfos().getUrlSong());
        		title = SongInfos.getInstance().getName();
        		artist = SongInfos.getInstance().getArtiste();
    		}
    		else
    		{
    			XMLFactory.getInstance().parseURL(ConfigURL.getInstance().getContactStoryStreamInfos().getUrlSong());
        		title = SongInfos.getInstance().getName();
        		artist = SongInfos.getInstance().getArtiste();
    		}
    		
    		// Appends after a space: text Hi with artist A and title T becomes Hi A - T, each part
    		// passed through Tools.convertString.
    		mText.setText(mText.getText()+" "+Tools.convertString(artist) + " - " + Tools.convertString(title));
    	break ;
    	case 1 :
    		// The spinner is shown on the UI thread before the request thread starts.
    		mSpinner = ProgressDialog.show(getContext(), Tools.mainFacebook.getString(R.string.wait), Tools.mainFacebook.getString(R.string.send), true) ;
    		
    		mParams.putString("message", mText.getText().toString());
    		mParams.putString("from", "me");
    		
    		Log.d("DEBUG",mText.getText().toString());
    		Log.d("DEBUG",mParams.toString());
            
            // The post runs on its own thread, so the spinner shows while the request runs.
            new Thread()
            {
            	public void run()
            	{
            		try 
            		{
            			// The response is only logged; exceptions are printed and do not stop the
            			// cleanup below.
            			String reponse = mFb.request(mAction,mParams,"POST");
            			Log.d("DEBUG",reponse);
            		}catch (FileNotFoundException e) 
            		{
                		e.printStackTrace();
            		} 
            		catch (MalformedURLException e) 
            		{
                		e.printStackTrace();
            		} 
            		catch (IOException e) 
            		{
                		e.printStackTrace();
            		}
            		// Spinner and dialog are dismissed whether or not the post succeeded.
            		mSpinner.cancel();
        			cancel();
            	}
            }.start();
    	break ;
    	default :
    		break ;
    	}
    }
}
