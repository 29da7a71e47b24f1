package com.sybemex.config.infos;

/**
 * The song playing now, from a stream's song feed; values stay url-encoded as the feed gives them.
 * Until a feed is read, no title or artist and no cover ("none").
 */
public class SongInfos {

	private static SongInfos instance;

	/**
	 * These defaults hold until a song feed sets them. "none" stands for no cover, not an empty
	 * string.
	 */
	private String name = "";
	private String artiste = "";
	private String img = "none";

	/**
	 * Synchronized lazy creation, giving one instance per process.
	 */
	public static synchronized SongInfos getInstance() {
		if (instance == null)
			instance = new SongInfos();
		return instance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtiste() {
		return artiste;
	}

	public void setArtiste(String artiste) {
		this.artiste = artiste;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
