/*
 * Shows the comments of one wall post and lets the user add one. onCreate reads the post id and
 * application id from the intent extras, restores the saved session into a new Facebook object,
 * shows a spinner and requests the post's comments asynchronously. CommentsRequestListener then
 * cancels the spinner and appends one LineModel row per comment on the UI thread. The button opens
 * MyFbDialog on the same comments path.
 */
package com.sybemex.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;

import com.sybemex.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments of one wall post (extras "id" the post, "idFb" the application id), with a button that
 * comments on it. The session is the one MainFacebook saved.
 */
public class Comment extends Activity implements View.OnClickListener {

	private Facebook mFacebook;
	private String idPost;
	private TableLayout murcomm;
	private ProgressDialog mSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentaire);
		idPost = getIntent().getExtras().getString("id");
		mFacebook = new Facebook(getIntent().getExtras().getString("idFb"));
		// Restored before the request is sent, so the request carries the saved token.
		SessionStore.restore(mFacebook, this);
		murcomm = (TableLayout) findViewById(R.id.murcomm);
		findViewById(R.id.commentercom).setOnClickListener(this);
		// Indeterminate and not cancelable by the user; only the comments response closes it.
		mSpinner = ProgressDialog.show(this, getString(R.string.load), getString(R.string.commentaire_getdata), true);
		new AsyncFacebookRunner(mFacebook).request(idPost + "/comments", new CommentsRequestListener());
	}

	public void onClick(View view) {
		new MyFbDialog(this, new Bundle(), mFacebook, idPost + "/comments").show();
	}

	/**
	 * Adds a row for each comment, on the UI thread.
	 */
	public class CommentsRequestListener extends BaseRequestListener {
		public void onComplete(final String response, Object state) {
			// The response arrives on the runner's background thread, and views may only be
			// changed on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					mSpinner.cancel();
					try {
						JSONArray data = Util.parseJson(response).getJSONArray("data");
						// A missing data array or a comment without a from object throws
						// JSONException, which ends the loop and keeps the rows already added.
						for (int i = 0; i < data.length(); i++) {
							JSONObject comment = data.getJSONObject(i);
							LineModel line = new LineModel(Comment.this);
							line.getEmetteur().setText(Tools.changeToSpecialCharacter(comment.getJSONObject("from").optString("name")));
							// optString gives "" for a missing message, so a comment without text
							// still gets its row.
							line.getComm().setText(Tools.changeToSpecialCharacter(comment.optString("message")));
							line.getDuree().setText(Tools.parseDate(comment.optString("created_time")));
							murcomm.addView(line);
						}
					} catch (JSONException e) {
						Log.w("Comment", "JSON Error in response: " + e.getMessage());
					} catch (FacebookError e) {
						Log.w("Comment", "Facebook Error: " + e.getMessage());
					}
				}
			});
		}
	}
}
