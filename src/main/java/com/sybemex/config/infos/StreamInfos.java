package com.sybemex.config.infos;

/**
 * The URLs of one stream from data.xml: low and high quality, and its song feed.
 */
public class StreamInfos {

	/**
	 * This is not a singleton: ConfigURL holds one per stream. Each URL stays null until data.xml
	 * names it.
	 */
	private String urlLow;
	private String urlHigh;
	private String urlSong;

	public String getUrlLow() {
		return urlLow;
	}

	public void setUrlLow(String urlLow) {
		this.urlLow = urlLow;
	}

	public String getUrlHigh() {
		return urlHigh;
	}

	public void setUrlHigh(String urlHigh) {
		this.urlHigh = urlHigh;
	}

	public String getUrlSong() {
		return urlSong;
	}

	public void setUrlSong(String urlSong) {
		this.urlSong = urlSong;
	}
}
