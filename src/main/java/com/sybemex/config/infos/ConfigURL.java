/*
 * Holds the process-wide stream, playlist and splash URLs that XMLFactory fills. The two
 * StreamInfos objects are created with the singleton and are only changed in place, never
 * replaced, so a reference obtained earlier sees later updates.
 */
package com.sybemex.config.infos;

/**
 * The URLs from data.xml: the Contact and Contact Story streams, the playlist and the splash
 * folder.
 */
public class ConfigURL {

	private static ConfigURL instance;

	private StreamInfos contactStreamInfos = new StreamInfos();
	private StreamInfos contactStoryStreamInfos = new StreamInfos();
	/**
	 * Both stay null until a parsed document carries the playlist or splash tag.
	 */
	private String playlist;
	private String splashURL;

	public static synchronized ConfigURL getInstance() {
		if (instance == null)
			instance = new ConfigURL();
		return instance;
	}

	public StreamInfos getContactStreamInfos() {
		return contactStreamInfos;
	}

	public StreamInfos getContactStoryStreamInfos() {
		return contactStoryStreamInfos;
	}

	public String getPlaylist() {
		return playlist;
	}

	public void setPlaylist(String playlist) {
		this.playlist = playlist;
	}

	public String getSplashURL() {
		return splashURL;
	}

	public void setSplashURL(String splashURL) {
		this.splashURL = splashURL;
	}
}
