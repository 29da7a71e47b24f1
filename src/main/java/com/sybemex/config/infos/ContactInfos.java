/*
 * Holds the station's phone, sms, mail and web page values, which XMLFactory writes through the
 * setters and reads back through the getters as the fallback when a tag is absent.
 */
package com.sybemex.config.infos;

/**
 * The station's contact details from data.xml: phone, sms number, mail address and web page.
 */
public class ContactInfos {

	private static ContactInfos instance;

	/**
	 * All four are null until a parsed document carries the matching tag.
	 */
	private String phone;
	private String sms;
	private String mail;
	private String webpage;

	public static synchronized ContactInfos getInstance() {
		if (instance == null)
			instance = new ContactInfos();
		return instance;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getWebpage() {
		return webpage;
	}

	public void setWebpage(String webpage) {
		this.webpage = webpage;
	}
}
