/*
 * Holds per-module settings on top of Module: app credentials, query and map options, banner data,
 * a filter setting, a calendar flag, one current Url and a list of Urls. Every member is a plain
 * getter or setter except those for the single Url field, which setURLLink and setURLTitle edit in
 * place.
 */
package com.renbera.amp_lirw;

import com.renbera.api.Url;

import java.util.ArrayList;

public class MyModule extends com.renbera.api.Module{
	
	private String appID;
	private String appKey;
	private String emptyQueryMessage;
	private String mapDefaultRange;
	private String mapRangeVariable;
	
	private String bannerData;

	/**
	 * Starts as an empty Url so that setURLLink and setURLTitle work before setURL is called;
	 * setURL swaps in another object, and later link or title edits go to that object.
	 */
	private Url URL = new Url();
	private ArrayList<Url> urlListData;
	
	private boolean hasMapView;
	private boolean hasTileView;
	private boolean defaultToMapView;
	private int queryLimit;
	
	private String filterSetting;
	
	private boolean viewCalendar;
	
	public boolean isViewCalendar() {
		return viewCalendar;
	}

	public void setViewCalendar(boolean viewCalendar) {
		this.viewCalendar = viewCalendar;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getEmptyQueryMessage() {
		return emptyQueryMessage;
	}

	public void setEmptyQueryMessage(String emptyQueryMessage) {
		this.emptyQueryMessage = emptyQueryMessage;
	}

	/**
	 * Returns the same flag as hasMapView().
	 */
	public boolean isHasMapView() {
		return hasMapView;
	}

	public void setURLLink(String link)
	{
		URL.setUrlLink(link);
	}
	
	public void setFilterSetting(String setting)
	{
		filterSetting = setting;
	}
	
	public boolean hasMapView() {
		return hasMapView;
	}

	public void setHasMapView(boolean hasMapView) {
		this.hasMapView = hasMapView;
	}
	
	public boolean hasTileView() {
		return hasTileView;
	}

	public void setHasTileView(boolean hasTileView) {
		this.hasTileView = hasTileView;
	}

	public boolean isDefaultToMapView() {
		return defaultToMapView;
	}

	public void setDefaultToMapView(boolean defaultToMapView) {
		this.defaultToMapView = defaultToMapView;
	}

	public int getQueryLimit() {
		return queryLimit;
	}

	public void setQueryLimit(int queryLimit) {
		this.queryLimit = queryLimit;
	}

	public String getMapDefaultRange() {
		return mapDefaultRange;
	}

	public void setMapDefaultRange(String mapDefaultRange) {
		this.mapDefaultRange = mapDefaultRange;
	}

	public String getMapRangeVariable() {
		return mapRangeVariable;
	}

	public void setMapRangeVariable(String mapRangeVariable) {
		this.mapRangeVariable = mapRangeVariable;
	}

	public void setURL(Url url)
	{
		URL = url;
	}
	
	public void setURLTitle(String title)
	{
		URL.setUrlTitle(title);
	}
	
	public Url getURL()
	{
		return URL;
	}

	/**
	 * The list is stored and returned as the same reference, so changes the caller makes to it
	 * show up here.
	 */
	public void setUrlListData(ArrayList<Url> urls)
	{
		urlListData = urls;
	}
	
	public ArrayList<Url> getUrlListData()
	{
		return urlListData; 
	}

	public void setBannerData(String data)
	{
		bannerData = data;
	}
	
	public String getBannerData()
	{
		return bannerData;
	}
	
	public String getFilterSetting()
	{
		return filterSetting;
	}
}
