/*
 * Checks that parsing the config document and then a missing, a malformed and a song document
 * leaves the phone number and playlist URL from the config parse, and that convertString decodes
 * percent-encoded UTF-8.
 */
package com.sybemex;

import static org.junit.Assert.*;

import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ConfigURL;
import com.sybemex.config.infos.ContactInfos;
import com.sybemex.facebook.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StationDataTest {

	@Test
	public void unreachableBrokenOrSongDocumentKeepsTheValues() throws Exception {
		Station.start();
		// No closing data tag, so this document cannot parse.
		Files.writeString(new File(Station.www, "public/Iphone/broken.xml").toPath(),
				"<data><contact><phone>0999</phone></contact><playlist>x</playlist>");
		XMLFactory xml = XMLFactory.getInstance();
		xml.parseURL(Tools.urlXml);
		xml.parseURL("http://www.station.example/public/Iphone/missing.xml");
		xml.parseURL("http://www.station.example/public/Iphone/broken.xml");
		xml.parseURL("http://www.station.example/public/Iphone/song_contact.xml");
		assertEquals("0102030405", ContactInfos.getInstance().getPhone());
		assertEquals("http://www.station.example/playlist", ConfigURL.getInstance().getPlaylist());
	}

	@Test
	public void convertStringDecodesMultiByteCharacters() {
		// %E2%99%A5 is the three UTF-8 bytes of U+2665, + is a space, and %C3%A9 is é.
		assertEquals("\u2665 café", Tools.convertString("%E2%99%A5+caf%C3%A9"));
	}
}
