/*
 * Holds one info record that JAXB binds to and from XML through its fields, since the access type
 * is FIELD, so the getters and setters play no part in binding. The empty propOrder lets the child
 * elements appear in any order. Nested Backgrounds and Push values are kept as objects of their
 * own types. The accessors only read or write a field, with no checks or conversion, so any value,
 * null included, is stored as given.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for info complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "info", propOrder = {

})
public class Info {

	// The name attribute maps the snake_case element, such as app_id, onto the camelCase field;
	// renaming a field leaves the XML name unchanged, but editing the name attribute changes which
	// element binds.
	@XmlElement(name = "app_id")
	protected String appId;
	@XmlElement(name = "app_key")
	protected String appKey;
	// The required flag marks the element as mandatory in a generated schema; plain unmarshalling
	// does not enforce it, so this field can still be null after reading.
	@XmlElement(required = true)
	protected Backgrounds backgrounds;
	@XmlElement(name = "welcome_message")
	protected String welcomeMessage;
	@XmlElement(name = "about_us")
	protected String aboutUs;
	@XmlElement(name = "who_we_are")
	protected String whoWeAre;
	@XmlElement(name = "streaming_fb_message", required = true)
	protected String streamingFbMessage;
	@XmlElement(name = "streaming_email_message", required = true)
	protected String streamingEmailMessage;
	@XmlElement(name = "fb_post_message", required = true)
	protected String fbPostMessage;
	@XmlElement(name = "fb_login_message", required = true)
	protected String fbLoginMessage;
	@XmlElement(name = "banner_hex_background")
	protected String bannerHexBackground;
	@XmlElement(name = "app_status")
	protected String appStatus;
	@XmlElement(name = "analytics_key")
	protected String analyticsKey;
	@XmlElement(name = "analytics_android")
	protected String analyticsAndroid;
	@XmlElement(required = true)
	protected Push push;
	@XmlElement(name = "apple_id", required = true)
	protected String appleId;
	@XmlElement(name = "supported_version")
	protected String supportedVersion;
	// Integer rather than int lets a missing element stay null instead of becoming 0.
	@XmlElement(name = "supported_android")
	protected Integer supportedAndroid;
	// With no annotation, these two bind to elements named exactly nonprofit and layout.
	protected String nonprofit;
	protected String layout;

	// Each getter returns the field itself, so it gives null until the element is read or a setter
	// is called.
	public String getAppId() {
		return appId;
	}

	public void setAppId(String value) {
		this.appId = value;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String value) {
		this.appKey = value;
	}

	// The stored Backgrounds object is returned directly, so changes made to it show up in this
	// record.
	public Backgrounds getBackgrounds() {
		return backgrounds;
	}

	public void setBackgrounds(Backgrounds value) {
		this.backgrounds = value;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String value) {
		this.welcomeMessage = value;
	}

	public String getAboutUs() {
		return aboutUs;
	}

	public void setAboutUs(String value) {
		this.aboutUs = value;
	}

	public String getWhoWeAre() {
		return whoWeAre;
	}

	public void setWhoWeAre(String value) {
		this.whoWeAre = value;
	}

	public String getStreamingFbMessage() {
		return streamingFbMessage;
	}

	public void setStreamingFbMessage(String value) {
		this.streamingFbMessage = value;
	}

	public String getStreamingEmailMessage() {
		return streamingEmailMessage;
	}

	public void setStreamingEmailMessage(String value) {
		this.streamingEmailMessage = value;
	}

	public String getFbPostMessage() {
		return fbPostMessage;
	}

	public void setFbPostMessage(String value) {
		this.fbPostMessage = value;
	}

	public String getFbLoginMessage() {
		return fbLoginMessage;
	}

	public void setFbLoginMessage(String value) {
		this.fbLoginMessage = value;
	}

	public String getBannerHexBackground() {
		return bannerHexBackground;
	}

	public void setBannerHexBackground(String value) {
		this.bannerHexBackground = value;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String value) {
		this.appStatus = value;
	}

	public String getAnalyticsKey() {
		return analyticsKey;
	}

	public void setAnalyticsKey(String value) {
		this.analyticsKey = value;
	}

	public String getAnalyticsAndroid() {
		return analyticsAndroid;
	}

	public void setAnalyticsAndroid(String value) {
		this.analyticsAndroid = value;
	}

	public Push getPush() {
		return push;
	}

	public void setPush(Push value) {
		this.push = value;
	}

	public String getAppleId() {
		return appleId;
	}

	public void setAppleId(String value) {
		this.appleId = value;
	}

	public String getSupportedVersion() {
		return supportedVersion;
	}

	public void setSupportedVersion(String value) {
		this.supportedVersion = value;
	}

	// Callers assigning this to an int get a NullPointerException when the element was absent.
	public Integer getSupportedAndroid() {
		return supportedAndroid;
	}

	public void setSupportedAndroid(Integer value) {
		this.supportedAndroid = value;
	}

	public String getNonprofit() {
		return nonprofit;
	}

	public void setNonprofit(String value) {
		this.nonprofit = value;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String value) {
		this.layout = value;
	}

}
