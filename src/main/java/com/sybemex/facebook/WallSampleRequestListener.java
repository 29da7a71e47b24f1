/*
 * Turns a feed response into one map per post and then writes those maps into the wall rows on the
 * UI thread. onComplete calls processGetInfo first, which replaces MainFacebook's list through
 * setVhm and fills it, then updateGui, which reads the same list back by index into the rows from
 * getLignes. Each map holds the keys emetteur, message, image, date, commentaire, likes and
 * idpost. The static isFirst flag picks between filling the existing rows and removing every row
 * before initMur rebuilds them. Profile pictures are downloaded inside the parse loop, one fetch
 * per matched post.
 */
package com.sybemex.facebook;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sybemex.R;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for the Wall tab which updates the wall with the working thread. A notify is done at the end
 * of parsing json with WallSampleRequestListener.updateGui(). This handles the update of the table row with
 * latest image.
 */
public class WallSampleRequestListener extends BaseRequestListener {

	private MainFacebook mf;
	/**
	 * Static, so it is shared by every instance and the last constructor call or setIsFirst wins;
	 * it is unboxed in run(), so a null value throws there.
	 */
	private static Boolean isFirst;

	/**
	 * WallSampleRequestListener constructor
	 * @param mainFacebook facebook MainFacebook instance.
	 * @param isFirstLaunch Allow to distinguish if the wall is the first one (notify) or not.
	 */
	public WallSampleRequestListener(MainFacebook mainFacebook, Boolean isFirstLaunch){
		mf = mainFacebook;
		setIsFirst(isFirstLaunch);
	}

	/**
	 * Allow to get image, permalink, name, foto user etc ..
	 * @param response raw request
	 */
	public void processGetInfo(String response) {
		try {
			// process the response here: (executed in background thread)
			Log.d("Facebook-Example", "Response: " + response);
			JSONObject all, properties, comments;
			all = Util.parseJson(response);
			JSONArray arr = null;
			String property;
			// A new list replaces the old one before parsing, so a JSON error partway through
			// leaves only the posts parsed so far, and updateGui still shows them.
			mf.setVhm(new LinkedList<>());

			arr =  all.getJSONArray ("data");
			
			for(int i =0; i < arr.length();i++)
			{
				
				Log.d("i",Integer.toString(i));
				Log.d("vector",mf.getVhm().toString());
				JSONObject jObject = arr.getJSONObject(i);
				// The map is added before any field is read, so get(i) always matches the loop
				// index, even for post types no branch below handles.
				mf.getVhm().add(new HashMap<>());
				properties = Util.parseJson(jObject.optString("from"));
				if(jObject.has("comments"))
					comments = Util.parseJson(jObject.optString("comments"));
				else
				{
					comments = null;
					// A missing comments key stores "0", which updateGui treats as no comment
					// label; if comments exist but the type matches no branch, the key stays
					// absent and reads back as null.
					mf.getVhm().get(i).put("commentaire", "0");
				}
				JSONObject jLikes;
				if(jObject.has("likes"))
					jLikes = Util.parseJson(jObject.optString("likes"));
				else
				{
					jLikes = null;
					mf.getVhm().get(i).put("likes", "0");
				}
				
					
				// Status and link posts share one path and use the post's own message text.
				if(jObject.optString("type").equals("status")||jObject.optString("type").equals("link"))
				{
					mf.getVhm().get(i).put("emetteur", Tools.changeToSpecialCharacter(properties.optString("name")));
					mf.getVhm().get(i).put("message", Tools.changeToSpecialCharacter(jObject.optString("message")));
					// The picture URL is built from the sender's id; ImageOperations returns null
					// when the download fails, and that null is stored as the image.
					mf.getVhm().get(i).put("image", Tools.ImageOperations(mf.getApplicationContext(), "http://graph.facebook.com/"+properties.optString("id")+"/picture?type=large", "image"+i+".jpg"));
					// parseDate takes fixed substrings 8 to 19, so "2011-05-03T14:22:07+0000"
					// becomes "On 03 at 14:22:07" in English; a shorter string throws
					// StringIndexOutOfBoundsException, which these catches do not handle.
					mf.getVhm().get(i).put("date", Tools.parseDate(jObject.optString("created_time")));
					if(comments!=null)
						mf.getVhm().get(i).put("commentaire", comments.optString("count"));
					if(jLikes!=null)
						mf.getVhm().get(i).put("likes", jLikes.optString("count"));

				}		// === image
				else if(jObject.optString("type").equals("photo"))
				{
					// optString gives "" for a missing field, so a photo with only a caption
					// yields " caption" with a leading space.
					property = jObject.optString("name")+ " " +jObject.optString("caption");
					mf.getVhm().get(i).put("message", Tools.changeToSpecialCharacter(property));
					mf.getVhm().get(i).put("emetteur", Tools.changeToSpecialCharacter(properties.optString("name")));
					mf.getVhm().get(i).put("image", Tools.ImageOperations(mf.getApplicationContext(), "http://graph.facebook.com/"+properties.optString("id")+"/picture?type=large", "image"+i+".jpg"));
					mf.getVhm().get(i).put("date", Tools.parseDate(jObject.optString("created_time")));
					if(comments!=null)
						mf.getVhm().get(i).put("commentaire", comments.optString("count"));
					if(jLikes!=null)
						mf.getVhm().get(i).put("likes", jLikes.optString("count"));

				}else if(jObject.optString("type").equals("video"))
				{
					// Videos join name and caption with " from " instead of a single space.
					property = jObject.optString("name")+ " from " +jObject.optString("caption");
					mf.getVhm().get(i).put("message", Tools.changeToSpecialCharacter(property));
					mf.getVhm().get(i).put("emetteur", Tools.changeToSpecialCharacter(properties.optString("name")));
					mf.getVhm().get(i).put("image", Tools.ImageOperations(mf.getApplicationContext(), "http://graph.facebook.com/"+properties.optString("id")+"/picture?type=large", "image"+i+".jpg"));
					mf.getVhm().get(i).put("date", Tools.parseDate(jObject.optString("created_time")));
					if(comments!=null)
						mf.getVhm().get(i).put("commentaire", comments.optString("count"));
					if(jLikes!=null)
						mf.getVhm().get(i).put("likes", jLikes.optString("count"));
				}
					
				// Set for every entry, whatever its type, so each row gets its post id.
				mf.getVhm().get(i).put("idpost", jObject.optString("id"));



			}


		} catch (JSONException e) {
			// Only logged; the rows are still updated from whatever was parsed.
			Log.w("Facebook-Example", "JSON Error in response: " + e.getMessage()+ " CAUSE: "+e.getCause());
		} catch (FacebookError e) {
			Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
		}
	}

	/**
	 * Update view in MainFacebook. Here when the parse is done the wall is updated. Thanks to runOnUiThread().
	 */
	public void updateGui()
	{mf.runOnUiThread(new Runnable() {
		@Override
		public void run(){
			if(getIsFirst()){
				  
				// USED FOR THE FIRST UPDATE OF THE WALL.
				TableRow tr =  (TableRow) mf.findViewById(R.id.initrow);
				// Clears the placeholder row shown before the first result arrives.
				tr.removeAllViews();
				// Runs over the parsed posts, so getLignes() must hold at least as many rows as
				// getVhm() has entries.
				for(int i = 0 ; i < mf.getVhm().size();i++)
				{   

					mf.getLignes().get(i).setIdPost((String) mf.getVhm().get(i).get("idpost"));
					mf.getLignes().get(i).getImagesProfil().setImageDrawable((Drawable) mf.getVhm().get(i).get("image"));
					mf.getLignes().get(i).getEmetteur().setText((String) mf.getVhm().get(i).get("emetteur"));
					mf.getLignes().get(i).getComm().setText( (String) mf.getVhm().get(i).get("message"));
					mf.getLignes().get(i).getDuree().setText((String)mf.getVhm().get(i).get("date"));
					String nbComment = (String) mf.getVhm().get(i).get("commentaire");
					Log.d("Coment num ",i+" "+nbComment);
					// A count of "1" uses the singular string; any other count is prefixed, so "5"
					// gives "5 " followed by the plural string.
					if(nbComment!=null && !nbComment.equals("0")){
						Log.d("PASSAGE",""+i);
						if(nbComment.equals("1"))
							mf.getLignes().get(i).getCommentaire().setText(Tools.mainFacebook.getString(R.string.comment));
						else
							mf.getLignes().get(i).getCommentaire().setText(nbComment+" "+Tools.mainFacebook.getString(R.string.comments));
						mf.getLignes().get(i).getCommentaire().setVisibility(View.VISIBLE);
					}
				    String nbLikes = (String) mf.getVhm().get(i).get("likes");
				    Log.d("Likes","for num:"+i+" nbr:"+nbLikes);
					if(nbLikes!=null && !nbLikes.equals("0")){
						// With no comments the likes label replaces the text; otherwise it is
						// appended, so 3 comments and 2 likes gives "3 <comments> / 2 <likes>",
						// while a single like is appended with "/ " and no leading space.
						if(nbComment.equals("0")){
							if(nbLikes.equals("1"))
								mf.getLignes().get(i).getCommentaire().setText(Tools.mainFacebook.getString(R.string.like));
							else
								mf.getLignes().get(i).getCommentaire().setText(nbLikes+" "+ Tools.mainFacebook.getString(R.string.likes));
							mf.getLignes().get(i).getCommentaire().setVisibility(View.VISIBLE);
						}else
						{
							if(nbLikes.equals("1"))
								mf.getLignes().get(i).getCommentaire().setText(mf.getLignes().get(i).getCommentaire().getText()+"/ "+Tools.mainFacebook.getString(R.string.like));
							else
								mf.getLignes().get(i).getCommentaire().setText(mf.getLignes().get(i).getCommentaire().getText()+" / "+nbLikes+" "+ Tools.mainFacebook.getString(R.string.likes));
						}
					}
				}   
				mf.mSpinner.cancel();
			}else{
				Log.d("REFRESH","WALL");
				// The refresh path removes every one of the COUNT_WALL_MESSAGE rows from the wall
				// before initMur rebuilds them, and getLignes() must hold at least that many.
				for(int j = 0; j <  Tools.COUNT_WALL_MESSAGE; j++){
					((TableLayout) mf.findViewById(R.id.tableLayout1)).removeView(mf.getLignes().get(j));
				}
				// After initMur the rows are filled exactly as in the first-launch branch above.
				mf.initMur();
				for(int i = 0 ; i < mf.getVhm().size();i++)
				{   

					 
					mf.getLignes().get(i).setIdPost((String) mf.getVhm().get(i).get("idpost"));
					mf.getLignes().get(i).getImagesProfil().setImageDrawable((Drawable) mf.getVhm().get(i).get("image"));
					mf.getLignes().get(i).getEmetteur().setText((String) mf.getVhm().get(i).get("emetteur"));
					mf.getLignes().get(i).getComm().setText( (String) mf.getVhm().get(i).get("message"));
					mf.getLignes().get(i).getDuree().setText((String)mf.getVhm().get(i).get("date"));
					String nbComment = (String) mf.getVhm().get(i).get("commentaire");
					Log.d("Coment num ",i+" "+nbComment);
					if(nbComment!=null && !nbComment.equals("0")){
						Log.d("PASSAGE",""+i);
						if(nbComment.equals("1"))
							mf.getLignes().get(i).getCommentaire().setText(Tools.mainFacebook.getString(R.string.comment));
						else
							mf.getLignes().get(i).getCommentaire().setText(nbComment+" "+Tools.mainFacebook.getString(R.string.comments));
						mf.getLignes().get(i).getCommentaire().setVisibility(View.VISIBLE);

					
					}
				    String nbLikes = (String) mf.getVhm().get(i).get("likes");    
				    Log.d("Likes","for num:"+i+" nbr:"+nbLikes);
					if(nbLikes!=null && !nbLikes.equals("0")){
						if(nbComment.equals("0")){
							if(nbLikes.equals("1"))
								mf.getLignes().get(i).getCommentaire().setText(Tools.mainFacebook.getString(R.string.like));
							else
								mf.getLignes().get(i).getCommentaire().setText(nbLikes+" "+ Tools.mainFacebook.getString(R.string.likes));
							mf.getLignes().get(i).getCommentaire().setVisibility(View.VISIBLE);
						}else
						{
							if(nbLikes.equals("1"))
								mf.getLignes().get(i).getCommentaire().setText(mf.getLignes().get(i).getCommentaire().getText()+"/ "+Tools.mainFacebook.getString(R.string.like));
							else
								mf.getLignes().get(i).getCommentaire().setText(mf.getLignes().get(i).getCommentaire().getText()+" / "+nbLikes+" "+ Tools.mainFacebook.getString(R.string.likes));
						}
					}
				}    
			}
			// Runs after both branches, so the spinner is closed once the wall is drawn.
			mf.mSpinner.cancel();
		}
	});


	}
	@Override
	public void onComplete(String response, Object state) {
		// Parsing must finish first because updateGui reads the list that processGetInfo has just
		// replaced.
		processGetInfo(response);
		updateGui();
	}

	/**
	 * Changes the branch every listener takes on its next updateGui.
	 */
	static public void setIsFirst(Boolean isFirst) {
		WallSampleRequestListener.isFirst = isFirst;
	}

	static public Boolean getIsFirst() {
		return isFirst;
	}

}
