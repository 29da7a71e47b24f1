/*
 * Fetches an XML document from a URL, parses it with the platform DOM parser and copies what it
 * finds into the ContactInfos, ConfigURL and SongInfos singletons. parseURL reads and parses first
 * and returns before touching any singleton if either step throws. Every value then goes through
 * text, which falls back to the field's current value, so a document may carry only some of the
 * tags. Contact, config and stream tags are looked up in any document, while the song fields are
 * written only when the root element is named song.
 */
package com.sybemex.XML;

import android.util.Log;

import com.sybemex.config.infos.ConfigURL;
import com.sybemex.config.infos.ContactInfos;
import com.sybemex.config.infos.SongInfos;
import com.sybemex.config.infos.StreamInfos;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the station's XML documents (data.xml and the song feeds) into the config singletons.
 * A value the document lacks keeps its previous one; on a network or parse failure nothing changes.
 */
public class XMLFactory {

	/**
	 * Created on first use by getInstance; the class-level lock makes concurrent first calls share
	 * one instance.
	 */
	private static XMLFactory instance;

	public static synchronized XMLFactory getInstance() {
		if (instance == null)
			instance = new XMLFactory();
		return instance;
	}

	/**
	 * Synchronized on the one instance, so two parses never interleave their writes to the shared
	 * singletons.
	 */
	public synchronized void parseURL(String url) {
		Element root;
		try {
			InputStream input = new URL(url).openStream();
			try {
				// The stream is closed in the finally block, so it is released even when parsing
				// throws.
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
			} finally {
				input.close();
			}
		} catch (Exception e) {
			// A malformed URL, an I/O failure and a parse error all end up here and leave every
			// singleton as it was.
			Log.e("XMLFactory", "parseURL " + url, e);
			return;
		}

		ContactInfos contact = ContactInfos.getInstance();
		// getElementsByTagName searches all descendants, so these tags are found at any depth
		// under the root.
		contact.setPhone(text(root, "phone", contact.getPhone()));
		contact.setSms(text(root, "sms", contact.getSms()));
		contact.setMail(text(root, "mail", contact.getMail()));
		contact.setWebpage(text(root, "webpage", contact.getWebpage()));

		ConfigURL config = ConfigURL.getInstance();
		config.setSplashURL(text(root, "splash", config.getSplashURL()));
		config.setPlaylist(text(root, "playlist", config.getPlaylist()));
		// Only streams whose name attribute is contact or contactstory are read; if two elements
		// share a name, the later one's values overwrite the earlier one's.
		NodeList streams = root.getElementsByTagName("stream");
		for (int i = 0; i < streams.getLength(); i++) {
			Element stream = (Element) streams.item(i);
			StreamInfos infos;
			if (stream.getAttribute("name").equals("contact"))
				infos = config.getContactStreamInfos();
			else if (stream.getAttribute("name").equals("contactstory"))
				infos = config.getContactStoryStreamInfos();
			else
				continue;
			// Looked up under this stream element only, so the low, high and song tags of one
			// stream never reach the other.
			infos.setUrlLow(text(stream, "low", infos.getUrlLow()));
			infos.setUrlHigh(text(stream, "high", infos.getUrlHigh()));
			infos.setUrlSong(text(stream, "song", infos.getUrlSong()));
		}

		// Example: a root <song><name>X</name></song> sets the name to X and keeps the current
		// artiste and img.
		if (root.getTagName().equals("song")) {
			SongInfos song = SongInfos.getInstance();
			song.setName(text(root, "name", song.getName()));
			song.setArtiste(text(root, "artiste", song.getArtiste()));
			song.setImg(text(root, "img", song.getImg()));
		}
	}

	/** Text of the first element named tag under parent, or old when there is none. */
	private static String text(Element parent, String tag, String old) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// getTextContent joins the text of all descendants and trim strips surrounding whitespace,
		// so an empty tag gives "" rather than old.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : old;
	}
}
