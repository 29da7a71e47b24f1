package com.sybemex.facebook;

import android.app.LocalActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.util.Log;

import com.sybemex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tools class handle several function used in the main activity of the tab wall facebook.<br>
 * Manage image, date, time refresh etc ..
 */
public class Tools {

	public static boolean g_ContactStory = false;

	/**
	 * Define the appid for the facebookmanager
	 */
	public static final String ID_APPLICATION = "YOUR_FACEBOOK_APP_ID";


	public static final String ID_PUBLISH = "YOUR_FACEBOOK_PUBLISH_ID";
	/**
	 * Define the number of message displayed inside the wall.
	 */
	public static final int COUNT_WALL_MESSAGE = 20;
	/**
	 * Define the type of referenced message
	 */
	public static final int G_MESSAGE1 = 0;
	public static final int G_MESSAGE2 = 1;
	public static final int G_MESSAGE3 = 2;
	/**
	 * Define the url of the xml for the launcher
	 */
	public static final String urlXml = "http://www.sample-station.example/public/Iphone/data.xml";

	/**
	 * The url of the facebook fan page
	 */
	public static final String urlFanPage = "http://www.facebook.com/examplepage";

	/**
	 * Global variable holding the current network information
	 */
	public static NetworkInfo g_NetworkInfo;

	/**
	 * The refresh period in milliseconds: the gsm one until a connection type sets it.
	 */
	public static int g_TimeRefresh = 10000*3;

	/**
	 * The facebook blue color.
	 */
	public static final int BlueFBColor = Color.rgb(59,89,152);
	/**
	 * The light facebook blue color.
	 */
	public static final int BlueFBColorLight = Color.rgb(109,132,180);
	/**
	 * The facebook grey color.
	 */
	public static final int GreyFBColor = Color.rgb(237, 239, 244);

	/**
	 * The time in milliseconds before the wall refresh using gsm
	 */
	public static int TIMEREFRESH_GSM = 10000*3;
	/**
	 * The time in milliseconds before the wall refresh using wifi.
	 */
	public static int TIMEREFRESH_WIFI = 5000*3;
	/**
	 * Variable that define is the user have liked on facebook
	 */
	public static boolean isLike = false;

	/**
	 * Variable linked to the mainFacebook class
	 */
	public static MainFacebook mainFacebook;

	public static boolean backToIcontact = false;

	/**
	 * List of permissions that the app needs.
	 */
	public static final String[] permissions =  new String[] {"publish_stream", "user_likes","user_status"};


	/**
	 * Activity local manager
	 */
	public static LocalActivityManager mgr = null;





	/**
	 * Replace "<3" with a heart character and remove carriage returns.
	 * @param chaine The raw string to update.
	 * @return The raw string updated.
	 */
	public static String changeToSpecialCharacter(String chaine)
	{
		// Throws NullPointerException when chaine is null.
		if(chaine.contains("<3"))
			chaine = chaine.replaceAll("<3", "\u2665");
		if(chaine.contains("\r"))
			chaine = chaine.replaceAll("\r","");

		return chaine;
	}

	/**
	 * Remove all brackets on the string.
	 * @param chaine The raw string to update.
	 * @return The raw string updated.
	 */
	public static String changeToSpecialtoGetImage(String chaine)
	{
		// replaceAll takes a regex, so the brackets must be escaped; "[a]" becomes "a".
		chaine = chaine.replaceAll("\\[", "");
		chaine = chaine.replaceAll("\\]", "");

		return chaine;
	}

	/**
	 * Format a raw date as day and time in the language of the app.
	 * @param date raw date
	 * @return Clean date
	 */
	public static String parseDate(String date)
	{
		String fdate;

		// Needs Tools.mainFacebook to be set before any call, or this throws NullPointerException.
		if(mainFacebook.getString(R.string.language).equals("fr"))
		{
			// Assumes an ISO-like timestamp of at least 19 characters: "2011-05-17T14:03:09+0000"
			// gives "On 17 at 14:03:09". Shorter input throws StringIndexOutOfBoundsException, and
			// the month and year are dropped.
			fdate="Le "+date.substring(8, 10)+" à "+date.substring(11, 13)+":"+date.substring(14,16)+":"+date.substring(17,19);
		}
		else
			fdate="On "+date.substring(8, 10)+" at "+date.substring(11, 13)+":"+date.substring(14,16)+":"+date.substring(17,19);

		return fdate;

	}

	/**
	 * Parse the image from http request to return a Image Drawable.
	 * @param ctx The android context
	 * @param url the url of the image to decode
	 * @param saveFilename not used
	 * @return the drawable corresponding to the image.
	 */
	public static Drawable ImageOperations(Context ctx, String url, String saveFilename) {
		try {
			// The cast assumes the URL's content handler returns a stream, as it does for image
			// responses over http.
			InputStream is = (InputStream) fetch(url);
			Drawable d = Drawable.createFromStream(is, "src");
			is.close();
			return d;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null on any I/O failure, so callers must accept a null drawable.
		return null;
	}

	/**
	 * Fetch the url content
	 * @param address url to access 
	 * @return the result www page in object
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static Object fetch(String address) throws MalformedURLException,IOException {
		URL url = new URL(address);
		Log.d("TOOLSURL",url.toString());
		Object content = url.getContent();
		// Throws NullPointerException if getContent returns null.
		Log.d("TOOLSCONTENT",content.toString());
		return content;
	}


	/**
	 * Decode an url-encoded string whose bytes are utf-8.
	 * @param s url-encoded string to decode
	 * @return decoded string
	 */
	public static String convertString(String s) {
		StringBuffer  sbuf = new StringBuffer();
		int    l = s.length();
		int    ch = -1;
		int    b, sumb = 0;
		// more starts at -1, so a stray continuation byte with no lead byte only decrements it and
		// appends nothing.
		for (int i = 0, more = -1; i < l; i++) {
			/* Get next byte b from URL segment s */
			switch (ch = s.charAt(i)) {
			case '%':
				// A '%' within two characters of the end throws StringIndexOutOfBoundsException.
				ch = s.charAt(++i);
				int hb = (Character.isDigit((char) ch)
						? ch - '0'
								: 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
				ch = s.charAt(++i);
				int lb = (Character.isDigit((char) ch)
						? ch - '0'
								: 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
				b = (hb << 4) | lb;
				break;
			case '+':
				b = ' ';
				break;
			default:
				b = ch;
			}
			/* Decode byte b as UTF-8, sumb collects incomplete chars */
			if ((b & 0xc0) == 0x80) {           // 10xxxxxx (continuation byte)
				sumb = (sumb << 6) | (b & 0x3f);  // Add 6 bits to sumb
				if (--more == 0) sbuf.appendCodePoint(sumb); // Add char to sbuf
			} else if ((b & 0x80) == 0x00) {    // 0xxxxxxx (yields 7 bits)
				// Unescaped non-ASCII characters above 0xFF reach the later branches as if they
				// were single bytes, so they are not copied through unchanged.
				sbuf.append((char) b);            // Store in sbuf
			} else if ((b & 0xe0) == 0xc0) {    // 110xxxxx (yields 5 bits)
				sumb = b & 0x1f;
				more = 1;                         // Expect 1 more byte
			} else if ((b & 0xf0) == 0xe0) {    // 1110xxxx (yields 4 bits)
				sumb = b & 0x0f;
				more = 2;                         // Expect 2 more bytes
			} else if ((b & 0xf8) == 0xf0) {    // 11110xxx (yields 3 bits)
				sumb = b & 0x07;
				more = 3;                         // Expect 3 more bytes
			} else if ((b & 0xfc) == 0xf8) {    // 111110xx (yields 2 bits)
				sumb = b & 0x03;
				more = 4;                         // Expect 4 more bytes
			} else {                            // 1111110x (yields 1 bit)
				sumb = b & 0x01;
				more = 5;                         // Expect 5 more bytes
			}
			/* We don't test if the UTF-8 encoding is well-formed */
		}
		return sbuf.toString();
	}

}
