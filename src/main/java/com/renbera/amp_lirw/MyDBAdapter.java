/*
 * Caches downloaded app data in a local SQLite database of eight tables: info strings, modules,
 * picture thumbs, per-module URL lists, media streams, call numbers, and brightcove detail keys
 * with their values. Most methods open the database through the nested helper, read or write, then
 * close it. The helper methods reassign the shared db field, so nested calls reopen and close that
 * same handle. Writes mostly go through generalWriteToATable, which updates the rows matching a
 * where clause and inserts only when none matched. Tables with an inlastdownload flag follow a
 * cycle: reset the flag to 0, store the fresh items (which set it to 1), then call the matching
 * clear method to delete rows still at 0.
 */
package com.renbera.amp_lirw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbera.api.CallNumber;
import com.renbera.api.Detail;
import com.renbera.api.DetailValues;
import com.renbera.api.ImageThumb;
import com.renbera.api.ItemDetails;
import com.renbera.api.MediaStreaming;
import com.renbera.api.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores downloaded data into a cache
 */
public class MyDBAdapter {
	/**
	 * File name of the SQLite database the helper creates in the app's database directory.
	 */
	private static final String DATABASE_NAME = "cache.db";
	/**
	 * Raising this makes onUpgrade drop and recreate every table, so all cached rows are lost on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 11;
	
	//Info table entries----------------------------------
	private static final String INFO_TABLE_NAME = "infotable";
	/**
	 * Lookup key of an info row; storeIntoInfoTable upserts on it and getFromInfoTable reads the
	 * last row matching it.
	 */
	private static final String INFO_DATA_ID_COL = "infodataid";
	/**
	 * Free-form text payload stored against the info key.
	 */
	private static final String INFO_DATA_COL = "infodata";
	
	//Module table entries-----------------------------
	private static final String MOD_TABLE_NAME = "modtable";
	private static final String MOD_TILE_COL = "modtile";
	private static final String MOD_ID_COL = "modid";
	private static final String MOD_NAME_COL = "modname";
	private static final String MOD_ORDER_COL = "modorder";
	private static final String MOD_TITLE_COL = "modtitle";
	private static final String MOD_TYPE_COL = "modtype";
	private static final String MOD_DETAIL_COL = "moddetail";
	/**
	 * Holds -1 when the module's details give no query_limit.
	 */
	private static final String MOD_QUERY_LIMIT_COL = "queryLimit";
	/**
	 * This and the next two flag columns are written as booleans and read back true only when
	 * getInt returns 1.
	 */
	private static final String MOD_HAS_MAP_VIEW_FLAG_COL = "hasmapview";
	private static final String MOD_HAS_TILE_VIEW_FLAG_COL = "hastileview";
	private static final String MOD_DEFAULT_TO_MAP_VIEW_COL = "defaultMapView";
	private static final String MOD_MAP_DEFAULT_RANGE_COL = "defaultRange";
	private static final String MOD_RANGE_VARIABLE_COL = "rangeVariable";
	private static final String MOD_EMPTY_QUERY_MESSAGE = "emptyQuery";
	private static final String MOD_EVENT_CALENDAR_VIEW = "eventcalendarview";
	private static final String MOD_APP_ID = "appID";
	private static final String MOD_APP_KEY = "appKey";
	/**
	 * Holds one row per URL of a url_listview module, owned through URL_OWNER_COL by the module
	 * id.
	 */
	private static final String URL_LIST_TABLE_NAME = "urlListTable";
	
	//URL Entry
	private static final String URL_TITLE_COL = "urltitle";
	private static final String URL_LINK_COL = "urllink";
	private static final String URL_OWNER_COL = "urlowner";
	
	
	//Picture Thumb ------
	private static final String PICTURE_TABLE_NAME = "picstable";
	private static final String PICTURE_THUMB_DATA = "picthumb";
	private static final String PICTURE_THUMB_ID = "picthumbid";
	private static final String PICTURE_THUMB_CAPTION = "picthumcap";
	/**
	 * Written only for a nonzero parent id. A zero parent id leaves the column untouched and marks
	 * the row not downloaded.
	 */
	private static final String PICTURE_THUM_PARENT_ID = "picthumbpar";
	/**
	 * Read by getPictureParentData, which yields "Empty" when this column is null.
	 */
	private static final String PICTURE_THUMB_PARENT_DATA = "picthumbpardata";
	
	//public column
	private static final String MOD_BANNER_ID_COL = "modbanner";
	private static final String MOD_URL_LINK_COL = "modurllink";
	private static final String MOD_URL_TITLE_COL = "modurltitle";
	
	
	//boolean flag to see if the current entry was in last module download
	private static final String WAS_IN_LAST_DOWNLOAD = "inlastdownload";
	/**
	 * Holds the app id for module rows and the caller-given owner (module id or owner id) for
	 * picture and call rows.
	 */
	private static final String OWNER_ID = "ownerID";
	
	/**
	 * Media streaming rows are keyed by their URL column when written, and by the auto id when
	 * read by position.
	 */
	private static final String MEDIA_STREAMING_TABLE_NAME = "mediastreamingtable";
	private static final String MEDIA_STREAMING_TITLE_COL = "title";
	private static final String MEDIA_STREAMING_DATE_COL = "date";
	private static final String MEDIA_STREAMING_SUMMARY_COL = "summary";
	private static final String MEDIA_STREAMING_URL_COL = "url";
	private static final String MEDIA_STREAMING_LENGTH_COL = "length";

	//Call Entry
	private static final String CALL_TABLE_NAME = "calltable";
	private static final String CALL_TYPE = "calltype";
	private static final String CALL_TITLE = "calltitle";
	private static final String CALL_VALUE = "callval";
	
	//BrightCove Module Detail Keys entries
	private static final String BCKEYS_TABLE_NAME = "BCModuleDetailKeys";
	//BrightCove Module Detail Vals entries
	private static final String BCVALS_TABLE_NAME = "BCModuleDetailVals";
	

	/**
	 * Creates the database on first open and upgrades it when DATABASE_VERSION changes.
	 */
	private BaseDBHelper openHelper;
	/**
	 * Reassigned by nearly every method, so it only ever holds the handle of the latest open.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Creates an instance of the cache to write-to/read-from
	 * 
	 * @param c A context
	 */
	public MyDBAdapter(Context c){
		// Builds the helper only; SQLiteOpenHelper creates or upgrades the file lazily on the
		// first getWritableDatabase call.
		openHelper = new BaseDBHelper(c);
	}
	

	public void storeIntoInfoTable(String id, String data){
			db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(INFO_DATA_COL, data);
			cv.put(INFO_DATA_ID_COL, id);
			// sqlEscapeString quotes the id, so an id of about gives the clause
			// infodataid='about'.
			generalWriteToATable(cv, INFO_TABLE_NAME, generateWhereClause(INFO_DATA_ID_COL, id));
			db.close();
	}
	
	/**
	 * Returns every cached thumb of one owner, turning the text thumb and parent ids back into
	 * ints with parseInt.
	 */
	public ArrayList<ImageThumb> getPictures(String modID){
		db = openHelper.getWritableDatabase();
		ArrayList<ImageThumb> toReturn = new ArrayList<ImageThumb>();
		Cursor num = generalReadFromTable(PICTURE_TABLE_NAME, null, generateWhereClause(OWNER_ID, modID));
		int numOfPhotos = num.getCount();
		Log.d(getClass().getSimpleName(), "Num of rows: " + numOfPhotos);
		ImageThumb mit;
		while(num.moveToNext()){
			mit = new ImageThumb();
			mit.setImgParentId(Integer.parseInt(num.getString(num.getColumnIndex(PICTURE_THUM_PARENT_ID))));
			mit.setCaption(num.getString(num.getColumnIndex(PICTURE_THUMB_CAPTION)));
			mit.setImgThumbData(num.getString(num.getColumnIndex(PICTURE_THUMB_DATA)));
			mit.setImgThumbId(Integer.parseInt(num.getString(num.getColumnIndex(PICTURE_THUMB_ID))));
			toReturn.add(mit);
		}
		num.close();
		db.close();
		return toReturn;
	}
	
	/**
	 * Reads one column of the picture row with the given auto id and owner. Falls back to "0" for
	 * the two id columns and "Empty" for the others when no row matches.
	 */
	private String columnReader(int i, String columnName, String modID){
		Cursor photoRow = generalReadFromTable(PICTURE_TABLE_NAME, new String[]{columnName}, 
				generateWhereClause("id", Integer.toString(i)) + " and " + generateWhereClause(OWNER_ID, modID));
		String toReturn = "Empty";
		if(columnName.contentEquals(PICTURE_THUM_PARENT_ID)||columnName.contentEquals(PICTURE_THUMB_ID)){
			toReturn = "0";
		}
		if(photoRow.moveToFirst()){
			toReturn = photoRow.getString(photoRow.getColumnIndex(columnName));
		}
		photoRow.close();
		return toReturn;
	}
	
	/**
	 * Deletes picture rows of every owner, because the where clause is null; modID only picks the
	 * count shown in the log.
	 */
	public void clearPicTable(String modID){
		db = openHelper.getWritableDatabase();
		int deleted = db.delete(PICTURE_TABLE_NAME, null, null);
		// queryPicThumbTableSize opens and closes the database itself.
		Log.d(getClass().getSimpleName(), "Deleted: " + deleted + "Remaining: " + queryPicThumbTableSize(modID));
		
		db.close();
	}
	
	/**
	 * Starts a picture refresh for one owner by setting its rows' flag to "0".
	 * storeIntoPictureTable then flags the rows still sent as "1", and clearOldPics removes the
	 * rest.
	 */
	public void resetDownloadRecord(String modID){
		ContentValues cv = new ContentValues();
		cv.put(WAS_IN_LAST_DOWNLOAD, 0 + "");
		generalWriteToATable(cv, PICTURE_TABLE_NAME, generateWhereClause(OWNER_ID, modID));
	}
	
	/**
	 * The null where clause resets every media row, so media refreshes are not split by owner.
	 */
	public void resetMediaStreamingDownloadRecord(){
		ContentValues cv = new ContentValues();
		cv.put(WAS_IN_LAST_DOWNLOAD, 0 + "");
		generalWriteToATable(cv, MEDIA_STREAMING_TABLE_NAME, null);
	}
	
	/**
	 * Upserts on thumb id alone, so an existing row with the same thumb id is overwritten, even if
	 * its owner differs, and gets this modID as its owner.
	 */
	public void storeIntoPictureTable(ImageThumb it, String modID){
		ContentValues cv = new ContentValues();
		cv.put(WAS_IN_LAST_DOWNLOAD, 1 + "");

		if(it.getImgParentId()!=0){
			cv.put(PICTURE_THUM_PARENT_ID, it.getImgParentId());
		}
		else{
			// A parent id of 0 leaves the flag at "0", so clearOldPics for this owner deletes the
			// row on the next clean.
			resetDownloadState(cv);
		}
		
		
		// Sets the caption to "Empty" when the caption is null or the thumb data is an empty
		// string.
		if(it.getCaption()== null||it.getImgThumbData().contentEquals("")){
			it.setCaption("Empty");
		}
		
		cv.put(OWNER_ID, modID);
		
		cv.put(PICTURE_THUMB_CAPTION, it.getCaption());
		cv.put(PICTURE_THUMB_DATA, it.getImgThumbData());
		cv.put(PICTURE_THUMB_ID, it.getImgThumbId());
		// For thumb id 42 the match is picthumbid='42'; text comparison works because the column
		// is TEXT.
		generalWriteToATable(cv, PICTURE_TABLE_NAME, generateWhereClause(PICTURE_THUMB_ID, Integer.toString(it.getImgThumbId())));
	}
	
	/**
	 * Forces the flag in a pending ContentValues to "0"; storeIntoPictureTable uses it when a
	 * thumb has no parent.
	 */
	public void resetDownloadState(ContentValues cv) {
		cv.remove(WAS_IN_LAST_DOWNLOAD);
		cv.put(WAS_IN_LAST_DOWNLOAD, 0+"");
	}


	public void clearOldPics(String modID) {
		db = openHelper.getWritableDatabase();
		// Only this owner's rows not re-flagged since resetDownloadRecord are deleted.
		db.delete(PICTURE_TABLE_NAME, generateWhereClause(WAS_IN_LAST_DOWNLOAD, "0") + " and " + generateWhereClause(OWNER_ID, modID), null);
		db.close();
	}


	public void clearOldMediaStreamingItems() {
		db = openHelper.getWritableDatabase();
		// Deletes media rows left at "0" since resetMediaStreamingDownloadRecord, for all owners.
		db.delete(MEDIA_STREAMING_TABLE_NAME, generateWhereClause(WAS_IN_LAST_DOWNLOAD, "0"), null);
		db.close();
	}
	
	/**
	 * Counts the picture rows of one owner by fetching only their auto ids.
	 */
	public int queryPicThumbTableSize(String ownerID){
		db = openHelper.getWritableDatabase();
		Cursor c = db.query(PICTURE_TABLE_NAME, new String[]{"id"}, generateWhereClause(OWNER_ID, ownerID), null, null, null, null);
		int toReturn = c.getCount();
		db.close();
		c.close();
		return toReturn;
	}
	
	/**
	 * Maps a thumb id within an owner to its auto row id. The row must exist, since getInt on an
	 * empty cursor throws.
	 */
	public int queryPicIDFindRow(int ID, String modID){
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(PICTURE_TABLE_NAME, new String[]{"id", PICTURE_THUMB_ID}, 
				generateWhereClause(PICTURE_THUMB_ID, Integer.toString(ID)) + " and " + generateWhereClause(OWNER_ID, modID));
		c.moveToFirst();
		int toReturn = c.getInt(c.getColumnIndex("id"));
		c.close();
		db.close();
		return toReturn;
	}
	
	/**
	 * Returns the parent id text of the row with this auto id. The row must exist for moveToFirst
	 * to land on data.
	 */
	public String queryPicParentDataFromRow(int ID){
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(PICTURE_TABLE_NAME, new String[]{"id", PICTURE_THUM_PARENT_ID}, 
				generateWhereClause("id", Integer.toString(ID)));
		c.moveToFirst();
		String toReturn = c.getString(c.getColumnIndex(PICTURE_THUM_PARENT_ID));
		db.close();
		c.close();
		return toReturn;
	}
	
	/**
	 * Counts picture rows across all owners, unlike queryPicThumbTableSize.
	 */
	public int queryPicThumbPost(){
		db = openHelper.getWritableDatabase();
		Cursor c = db.query(PICTURE_TABLE_NAME, new String[]{"id"}, null, null, null, null, null);
		int toReturn = c.getCount();
		db.close();
		c.close();
		return toReturn;
	}
	
	/**
	 * Maps null to the "Empty" sentinel that isFieldEmpty and the read paths test for.
	 */
	private String testNullness(String str){
		if(str == null){
			return "Empty";
		}
		return str;
	}
	
	/**
	 * Searches for and gets an instance of MyModule with the given module id from the cache.
	 * 
	 * @param id The module id to search for
	 * @return Returns a copy of the module as a MyModule instance.
	 */
	public MyModule getSingleMod(int id){
		// singleModSearch closes both cursor and database when it finds a row, so the guard below
		// only matters on its other paths.
		db = openHelper.getWritableDatabase();
		Cursor data = generalReadFromTable(MOD_TABLE_NAME, null, generateWhereClause(MOD_ID_COL, Integer.toString(id)));
		MyModule toReturn = singleModSearch(data, db);
		if(!data.isClosed()) data.close();
		return toReturn;
	}
	
	/**
	 * Builds a MyModule from the last row of the cursor, so if one module id or name matched
	 * several rows, the newest-read row wins. Returns null when the database is closed, the cursor
	 * is closed, or no row matched. Every path closes the cursor, and the database too where it
	 * was open.
	 */
	private MyModule singleModSearch(Cursor data, SQLiteDatabase sql){
		MyModule toReturn;
		if(sql.isOpen()){
			if(!data.isClosed()){
				if(data.moveToLast()){
					toReturn = new MyModule();
					// The banner id column is written only when the module had one.
					String bannerIdstring = data.getString(data.getColumnIndex(MOD_BANNER_ID_COL));
					if(bannerIdstring != null) toReturn.setModuleBannerId(Integer.parseInt(bannerIdstring));
					toReturn.setModuleId(data.getString(data.getColumnIndex(MOD_ID_COL)));
					toReturn.setModuleName(data.getString(data.getColumnIndex(MOD_NAME_COL)));
					// The order is stored as text, so a row written by
					// mutualModContentValueCacheData always parses.
					toReturn.setModuleOrder(Integer.parseInt(data.getString(data.getColumnIndex(MOD_ORDER_COL))));
					toReturn.setModuleTitle(data.getString(data.getColumnIndex(MOD_TITLE_COL)));
					toReturn.setModuleType(data.getString(data.getColumnIndex(MOD_TYPE_COL)));
					toReturn.setURLLink(data.getString(data.getColumnIndex(MOD_URL_LINK_COL)));
					toReturn.setURLTitle(data.getString(data.getColumnIndex(MOD_URL_TITLE_COL)));
					toReturn.setFilterSetting(data.getString(data.getColumnIndex(MOD_DETAIL_COL)));
					toReturn.setQueryLimit(data.getInt(data.getColumnIndex(MOD_QUERY_LIMIT_COL)));
					// Boolean puts land as 1 or 0, so any other or missing value reads as false.
					toReturn.setHasMapView(data.getInt(data.getColumnIndex(MOD_HAS_MAP_VIEW_FLAG_COL))==1);
					toReturn.setHasTileView(data.getInt(data.getColumnIndex(MOD_HAS_TILE_VIEW_FLAG_COL))==1);
					toReturn.setDefaultToMapView(data.getInt(data.getColumnIndex(MOD_DEFAULT_TO_MAP_VIEW_COL))==1);
					toReturn.setMapDefaultRange(data.getString(data.getColumnIndex(MOD_MAP_DEFAULT_RANGE_COL)));
					toReturn.setMapRangeVariable(data.getString(data.getColumnIndex(MOD_RANGE_VARIABLE_COL)));
					// These columns are only written for modules with details. testNullness turns
					// a null here into "Empty".
					toReturn.setEmptyQueryMessage(testNullness(data.getString(data.getColumnIndex(MOD_EMPTY_QUERY_MESSAGE))));	
					toReturn.setAppID(testNullness(data.getString(data.getColumnIndex(MOD_APP_ID))));
					toReturn.setAppKey(testNullness(data.getString(data.getColumnIndex(MOD_APP_KEY))));
					toReturn.setViewCalendar(data.getInt(data.getColumnIndex(MOD_EVENT_CALENDAR_VIEW))==1);
					data.close();
					sql.close();
				}
				else{
					toReturn = null;
					data.close();
					sql.close();
				}
			}
			else{
				toReturn = null;
				sql.close();
			}
		}
		else{
			toReturn = null;
			if(!data.isClosed()) data.close();
		}
		return toReturn;
	}
	
	/**
	 * sqlEscapeString wraps the value in single quotes and doubles inner quotes, so ("modname",
	 * "o'x") gives modname='o''x'. Values are always compared as text.
	 */
	private String generateWhereClause(String columnName, String criteria){
		return columnName + "=" + DatabaseUtils.sqlEscapeString(criteria);
	}
	
	/**
	 * Searches for and gets an instance of MyModule with the given module name from the cache.
	 * 
	 * @param name The module name to search for
	 * @return Returns a copy of the module as a MyModule instance.
	 */
	public MyModule getSingleMod(String name){
		// Same lookup as the int overload but by module name; singleModSearch closes what it
		// opened.
		db = openHelper.getWritableDatabase();
		Cursor data = generalReadFromTable(MOD_TABLE_NAME, null, generateWhereClause(MOD_NAME_COL, name));
		MyModule toReturn = singleModSearch(data, db);
		return toReturn;
	}
	
	/**
	 * Puts an int 0, which the TEXT column stores as '0', so the clean methods' match on '0' still
	 * finds these rows.
	 */
	private void resetTableItemsDownloadState(String tableName){
		db = openHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(WAS_IN_LAST_DOWNLOAD, 0);
		generalWriteToATable(cv, tableName, null);
		db.close();
	}
	
	/**
	 * First step of a module refresh; cleanModTable then removes modules not re-stored.
	 */
	public void resetModtableDownloadRecord(){
		resetTableItemsDownloadState(MOD_TABLE_NAME);
	}
	
	/**
	 * Writes an api.Module instance to the cache
	 * 
	 * @param m The partial or full instance of the module
	 * @param owningAppID The app id used for the query
	 */
	public void storeIntoModTable(com.renbera.api.Module m, String owningAppID){
		ContentValues data = new ContentValues();
		// Besides building the row, this call rewrites the URL list and brightcove tables for the
		// module before the module row itself is stored.
		data = mutualModContentValueCacheData(data, m);
		storeModIntodb(data, m, owningAppID);
	}

	/**
	 * Opens the database and leaves it open with the cursor; the caller must close both. A null
	 * column array selects every column.
	 */
	private Cursor generalReadFromTable(String tableName, String[] columnsToSearch, String whereClause){
		db = openHelper.getWritableDatabase();
		Cursor data = db.query(tableName, columnsToSearch, whereClause, null, null, null, null);
		return data;
	}
	
	/**
	 * Upserts by trying an update first: a null where clause updates every row of the table.
	 * Exceptions are printed and swallowed, and the database is closed in the finally block either
	 * way.
	 */
	private void generalWriteToATable(ContentValues cv, String tableName, String whereClause){
		db = openHelper.getWritableDatabase();
		try{
			int num = db.update(tableName, cv, whereClause, null);
			// For a media URL not cached yet, update returns 0 rows and the values are inserted as
			// a new row.
			if(num == 0){
				db.insert(tableName, null, cv);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
		db.close();
		}
	}
	
	/**
	 * Gets a MediaStreaming instance from the cache.
	 * 
	 * @param position The position in the database.
	 * @return Returns a copy fo the media streaming instance.
	 */
	public MediaStreaming getMediaStreamingAtPosition(int position){
		// position is the auto row id, not a list index; getMediaStreamingRowId turns an offset
		// into that id. The length column is not read back.
		MediaStreaming toReturn = null;
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(MEDIA_STREAMING_TABLE_NAME, null, generateWhereClause("id", position+""));
		if(c.moveToFirst()){
			toReturn = new MediaStreaming();
			toReturn.setStreamingDate(c.getString(c.getColumnIndex(MEDIA_STREAMING_DATE_COL)));
			toReturn.setStreamingSummary(c.getString(c.getColumnIndex(MEDIA_STREAMING_SUMMARY_COL)));
			toReturn.setStreamingTitle(c.getString(c.getColumnIndex(MEDIA_STREAMING_TITLE_COL)));
			toReturn.setStreamingUrl(c.getString(c.getColumnIndex(MEDIA_STREAMING_URL_COL)));
			c.close();
			db.close();
		}
		else{
			c.close();
			db.close();
			toReturn = null;
		}
		return toReturn;
	}
	
	/**
	 * Gets the row id of the media streaming entry at an offset in row id order.
	 * 
	 * @param offset The number of entries before it.
	 * @return The row id, or -1 when there are not that many entries.
	 */
	public int getMediaStreamingRowId(int offset){
		db = openHelper.getWritableDatabase();
		// The limit string for offset 2 is "2,1", which skips two rows in id order and returns the
		// third id. With only two rows it returns -1.
		Cursor c = db.query(MEDIA_STREAMING_TABLE_NAME, new String[]{"id"}, null, null, null, null, "id", offset + ",1");
		int toReturn = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return toReturn;
	}
	
	/**
	 * Deletes the media streaming entry of a stream URL.
	 */
	public void deleteMediaStreaming(String url){
		db = openHelper.getWritableDatabase();
		// The URL is bound as a selection argument rather than escaped into the clause.
		db.delete(MEDIA_STREAMING_TABLE_NAME, MEDIA_STREAMING_URL_COL + " = ?", new String[]{url});
		db.close();
	}
	
	/**
	 * Gets the data stored in the parent picture entry. Finds it by the value of PICTURE_THUMB_PARENT_ID.
	 */
	public String getPictureParentData(int parentID){
		// Takes the first row whose parent id matches, and returns "Empty" when none matches or
		// its parent data is null.
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(PICTURE_TABLE_NAME, new String[]{PICTURE_THUM_PARENT_ID, PICTURE_THUMB_PARENT_DATA}, 
				generateWhereClause(PICTURE_THUM_PARENT_ID, Integer.toString(parentID)));
		String str = "Empty";
		if(c.moveToFirst()){
			if(c.isNull(c.getColumnIndex(PICTURE_THUMB_PARENT_DATA))){
				return str;
			}
			str = c.getString(c.getColumnIndex(PICTURE_THUMB_PARENT_DATA));
		}
		c.close();
		db.close();
		return str;
	}
	
	/**
	 * Fills the module row values and, as side effects, rewrites the module's URL list rows and
	 * brightcove key and value rows. Columns not put here are left unchanged when
	 * generalWriteToATable updates an existing row.
	 */
	private ContentValues mutualModContentValueCacheData(ContentValues data, com.renbera.api.Module m){
		if(m.getModuleBannerId() != null){ data.put(MOD_BANNER_ID_COL, testNullness(Integer.toString(m.getModuleBannerId())));}
		data.put(MOD_TILE_COL, testNullness(m.getModuleTile()));
		data.put(MOD_ID_COL, testNullness(m.getModuleId()));
		data.put(MOD_NAME_COL, testNullness(m.getModuleName()));
		data.put(MOD_ORDER_COL, testNullness(Integer.toString(m.getModuleOrder())));
		data.put(MOD_TITLE_COL, testNullness(m.getModuleTitle()));
		data.put(MOD_TYPE_COL, testNullness(m.getModuleType()));
		// Marks the module as present in this download so cleanModTable keeps it.
		data.put(WAS_IN_LAST_DOWNLOAD, 1+"");
				// url_listview modules keep their URLs in the URL table; webview modules keep the
				// first URL in the module row. Other types with URLs put no URL columns at all.
				if(m.getModuleUrls() != null){
					if(m.getModuleType().contentEquals("url_listview")){
						// Deleting first means each download replaces the list instead of
						// appending to it.
						clearURLTableOfModuleIdItems(m.getModuleId());
						for(Url u: m.getModuleUrls().getItem()){
							writeToURLTable(m.getModuleId(), u);
						}
					}
					else if(m.getModuleType().contentEquals("webview" )){
						// A webview module must carry at least one URL, because get(0) is read
						// unguarded.
						data.put(MOD_URL_LINK_COL, testNullness(((Url) m.getModuleUrls().getItem().get(0)).getUrlLink()));
						data.put(MOD_URL_TITLE_COL, testNullness(((Url) m.getModuleUrls().getItem().get(0)).getUrlTitle()));
					}
				}
				else{
					// A module without URLs stores "Empty" so the read side gets a non-null link
					// and title.
					data.put(MOD_URL_LINK_COL, "Empty");
					data.put(MOD_URL_TITLE_COL, "Empty");
				}
				
				// Brightcove details live in BCModuleDetailKeys/Vals, not in the mod row. This
				// branch deletes the module's old keys and values, then rewrites them; a module
				// without details skips it.
				if(m.getModuleName().contentEquals("brightcove") && m.getModuleDetails() != null){
					// for the db, all we need to do at this time is store the Brightcove module detail information.
					// Each module recognized as brightcove has a unique id so we can use the id to identify each
					// record

					// brightcove details is a simple list view of strings (the Detail items). 
					// There is a list of strings under each Detail item
					List<Detail> bcDetailTypes = m.getModuleDetails().getItem();

					//*******************************************************************
					//store the module details array list in the db.
					//First we empty the current Brightcove item table for the particular module
					emptyBCItemsTableForModuleId(m.getModuleId());
					
					//then, we store each detail item's key and its values
					long keySequence = 0L;
					// keySequence rises only for details that have values, so SEQ stays gapless.
					// With A holding two values, B none and C one, A gets SEQ 0 with value SEQs 0
					// and 1, B is skipped, and C gets SEQ 1 with value SEQ 0.
					for(Detail d : bcDetailTypes){
						DetailValues dets = d.getDetailValues();
						List<String> vals = dets.getItem();
						if (vals.size() > 0) {
							//--now we want to add the KEY/VAL pair to the DB
							//step 1) add key to db lookup table with its sequence number
							long keyid = saveBCModDetailsKeyString(m.getModuleId(), d.getDetailType(), keySequence);
							//step 2) add values that reference the key's row id
							long valSequence = 0L;
							for(String val : vals){
								// Each value stores the key's insert row id, which
								// getModuleDetails uses to join values back to their key.
								saveBCModDetailsValString(m.getModuleId(), val, keyid, valSequence);	
								valSequence++;
							}
							keySequence++;
						}
					}
				}
				// No details, or an empty detail list, defaults the filter to "enabled". With
				// details, a filter value other than enabled, disabled or forced puts nothing, so
				// an update keeps the old setting.
				if(m.getModuleDetails()== null){
					data.put(MOD_DETAIL_COL, "enabled");
				}
				else if(m.getModuleDetails().getItem().size()==0){
					data.put(MOD_DETAIL_COL, "enabled");
				}
				else{
					// The options below are all read with AppSupport.getDetailTypeValue from the
					// same detail list, and isFieldEmpty treats the result "Empty" as absent.
					String filterSetting = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "filter");
					Log.d(AppSupport.class, "FILTER IN db IS: "+ filterSetting);
					if(filterSetting.contentEquals("enabled")){
						data.put(MOD_DETAIL_COL, "enabled");
					}
					else if(filterSetting.contentEquals("disabled")){
						data.put(MOD_DETAIL_COL, "disabled");
					}
					else if(filterSetting.contentEquals("forced")){
						data.put(MOD_DETAIL_COL, "forced");
					}

					// A present limit must be numeric, since parseInt throws on other text; an
					// absent one stores -1.
					String limit = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "query_limit");
					int limitNumber = -1;
					if(!isFieldEmpty(limit)){
						limitNumber = Integer.parseInt(limit);
					}
					data.put(MOD_QUERY_LIMIT_COL, limitNumber);

					// parseBoolean yields true only for "true" in any case, so "yes" or "1" store
					// false.
					String hasMap = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "has_map_view");
					boolean hasMapBoolean = false;
					if(!isFieldEmpty(hasMap)){
						hasMapBoolean = Boolean.parseBoolean(hasMap);
					}
					data.put(MOD_HAS_MAP_VIEW_FLAG_COL, hasMapBoolean);

					String hasTileView = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "tile_view");
					boolean hasTileBoolean = false;
					if(!isFieldEmpty(hasTileView)){
						hasTileBoolean = Boolean.parseBoolean(hasTileView);
					}
					data.put(MOD_HAS_TILE_VIEW_FLAG_COL, hasTileBoolean);

					String mapviewDefault = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "default_to_map_view");
					boolean defaultToMapview = false;
					if(!isFieldEmpty(mapviewDefault)){
						defaultToMapview = Boolean.parseBoolean(mapviewDefault);
					}
					data.put(MOD_DEFAULT_TO_MAP_VIEW_COL, defaultToMapview);

					// A present range is stored as given text; an absent one stores the int -1
					// instead.
					String defaultRange = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "map_default_range");
					int defaultRangeNum = -1;
					if(!isFieldEmpty(defaultRange)){
						data.put(MOD_MAP_DEFAULT_RANGE_COL, defaultRange);
					}
					else{
						data.put(MOD_MAP_DEFAULT_RANGE_COL, defaultRangeNum);
					}
					// These strings are stored as returned, with no fallback.
					data.put(MOD_RANGE_VARIABLE_COL, AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "map_range_variable_name"));
					data.put(MOD_EMPTY_QUERY_MESSAGE, AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "no_results_copy"));
					
					String calendarView = AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "event_calendar_view");
					boolean showCalendarView = false;
					if(!isFieldEmpty(calendarView)) showCalendarView = Boolean.parseBoolean(calendarView);
					data.put(MOD_EVENT_CALENDAR_VIEW, showCalendarView);
					
					data.put(MOD_APP_KEY, AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "api_key"));
					data.put(MOD_APP_ID, AppSupport.getDetailTypeValue(m.getModuleDetails().getItem(), "app_id"));
				}
		return data;
	}
	
	/**
	 * Clears both brightcove tables for one module so the following inserts replace the old
	 * details.
	 */
	private void emptyBCItemsTableForModuleId(String modID) {
		db = openHelper.getWritableDatabase();
		db.delete(BCKEYS_TABLE_NAME, generateWhereClause("MODULEID", String.valueOf(modID)), null);
		db.delete(BCVALS_TABLE_NAME, generateWhereClause("MODULEID", String.valueOf(modID)), null);
		db.close();
	}
	
	/**
	 * Returns the new row's id (-1 if the insert fails). The database stays open, and the next
	 * getWritableDatabase returns the same open helper instance.
	 */
	private long saveBCModDetailsKeyString(String modId, String keystr, long seq){
		db =  openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MODULEID", modId);
        values.put("KEYSTR", keystr);
        values.put("SEQ", seq);
        long kid = db.insert(BCKEYS_TABLE_NAME, null, values);
        return kid;
	}
	
	/**
	 * Inserts one value row tied to its key row id and value order.
	 */
	private long saveBCModDetailsValString(String modId, String valstr, long kid, long seq){
		long vid=0L;
		db =  openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MODULEID", modId);
        values.put("VALSTR", valstr);
        values.put("KEYID", kid);
        values.put("SEQ", seq);
        db.insert(BCVALS_TABLE_NAME, null, values);
        return vid;
	}
	
	/**
	 * True only for the "Empty" sentinel; an empty string counts as a real value.
	 */
	private boolean isFieldEmpty(String field){
		return field.contentEquals("Empty");
	}
	
	/**
	 * Removes every URL row owned by this module id.
	 */
	private void clearURLTableOfModuleIdItems(String modID){
		db = openHelper.getWritableDatabase();
		db.delete(URL_LIST_TABLE_NAME, generateWhereClause(URL_OWNER_COL, modID), null);
		db.close();
	}
	
	private void writeToURLTable(String id, Url u){
		ContentValues cv = new ContentValues();
		cv.put(URL_TITLE_COL, u.getUrlTitle());
		cv.put(URL_LINK_COL, u.getUrlLink());
		cv.put(URL_OWNER_COL, id);
		// The module's old rows were cleared, so each URL is a row of its own, whatever its title.
		db = openHelper.getWritableDatabase();
		db.insert(URL_LIST_TABLE_NAME, null, cv);
		db.close();
	}
	
	/**
	 * Writes a MediaStreaming instance to the cache
	 * 
	 * @param ms object being written to db
	 */
	public void storeToMediaTable(MediaStreaming ms){
		// Upserts keyed by stream URL, so a re-downloaded stream keeps its row id and is marked
		// "1" for clearOldMediaStreamingItems.
		ContentValues cv = new ContentValues();
		cv.put(WAS_IN_LAST_DOWNLOAD, 1 + "");
		cv.put(MEDIA_STREAMING_TITLE_COL, ms.getStreamingTitle());
		cv.put(MEDIA_STREAMING_DATE_COL, ms.getStreamingDate());
		cv.put(MEDIA_STREAMING_SUMMARY_COL, ms.getStreamingSummary());
		cv.put(MEDIA_STREAMING_URL_COL, ms.getStreamingUrl());
		cv.put(MEDIA_STREAMING_LENGTH_COL, ms.getStreamingLength());
		generalWriteToATable(cv, MEDIA_STREAMING_TABLE_NAME, generateWhereClause(MEDIA_STREAMING_URL_COL, ms.getStreamingUrl()));
	}
	
	/**
	 * True when at least one URL row is owned by this id; getModsFromModTable uses it to choose
	 * between the URL list and the single link.
	 */
	private boolean doesModHaveUrlListData(String id){
		boolean toReturn = true;
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(URL_LIST_TABLE_NAME, new String[]{URL_OWNER_COL}, generateWhereClause(URL_OWNER_COL, id));
		if(c.moveToFirst()){
			c.close();
			db.close();
		}
		else{
			c.close();
			db.close();
			toReturn = false;
		}
		return toReturn;
	}
	
	/**
	 * Rebuilds the module's URL list in query order; an owner with no rows yields an empty list.
	 */
	private ArrayList<Url> getURLListDataFromTable(String id){
		ArrayList<Url> toReturn = new ArrayList<Url>();
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(URL_LIST_TABLE_NAME, null, generateWhereClause(URL_OWNER_COL, id));
		if(c.moveToFirst()){
			do{
				Url u = new Url();
				u.setUrlTitle(c.getString(c.getColumnIndex(URL_TITLE_COL)));
				u.setUrlLink(c.getString(c.getColumnIndex(URL_LINK_COL)));
				toReturn.add(u);
			}while(c.moveToNext());
		}
		c.close();
		db.close();
		return toReturn;
	}
	
	/**
	 * Matches on module id only, so the same module id stored under a second app id rewrites the
	 * one row and moves its owner to that app.
	 */
	private void storeModIntodb(ContentValues data, com.renbera.api.Module m, String owningAppID){
		db = openHelper.getWritableDatabase();
		data.put(OWNER_ID, owningAppID);
		generalWriteToATable(data, MOD_TABLE_NAME, generateWhereClause(MOD_ID_COL, m.getModuleId()));
		db.close();
	}
	
	//Post Initial Download----------------------------------------------
	public void storePostInitialDownloadModIntoCache(MyModule m, String owningAppID){
		// MyModule is passed where api.Module is expected, so the same value builder serves
		// downloaded and cached modules.
		ContentValues data = new ContentValues();
		data = mutualModContentValueCacheData(data, m);
		storeModIntodb(data, m, owningAppID);
	}
	
	/**
	 * Resets the flag only for this owner's call rows, before storeCallModItem re-marks the ones
	 * still sent.
	 */
	public void resetCallItemDownloads(String ownerID){
		ContentValues cv = new ContentValues();
		cv.put(WAS_IN_LAST_DOWNLOAD, 0);
		generalWriteToATable(cv, CALL_TABLE_NAME, generateWhereClause(OWNER_ID, ownerID));
		db.close();
	}
	
	/**
	 * Returns the call numbers of one owner in query order, or an empty list when it has none.
	 */
	public ArrayList<CallNumber> getCallItems(String ownerID){
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(CALL_TABLE_NAME, null, generateWhereClause(OWNER_ID, ownerID));
		ArrayList<CallNumber> toReturn = new ArrayList<CallNumber>();
		CallNumber cn;
		if(c.moveToFirst()){
			do{
				cn = new CallNumber();
				cn.setNumberTitle(c.getString(c.getColumnIndex(CALL_TITLE)));
				cn.setNumberType(c.getString(c.getColumnIndex(CALL_TYPE)));
				cn.setNumberValue(c.getString(c.getColumnIndex(CALL_VALUE)));
				toReturn.add(cn);
			}
			while(c.moveToNext());
		}
		c.close();
		db.close();
		return toReturn;
	}
	
	/**
	 * Deletes this owner's call rows not re-stored since resetCallItemDownloads.
	 */
	public void clearOutOldCallItems(String ownerID){
		db = openHelper.getWritableDatabase();
		db.delete(CALL_TABLE_NAME, generateWhereClause(WAS_IN_LAST_DOWNLOAD, "0") + " and " + 
				generateWhereClause(OWNER_ID, ownerID), null);
		db.close();
	}
	
	public void storeCallModItem(CallNumber call, String ownerID){
		ContentValues cv = new ContentValues();
		cv.put(CALL_TITLE, call.getNumberTitle());
		cv.put(CALL_TYPE, call.getNumberType());
		cv.put(OWNER_ID, ownerID);
		cv.put(CALL_VALUE, call.getNumberValue());
		cv.put(WAS_IN_LAST_DOWNLOAD, 1 + "");
		// Keyed by call title within the owner, so another owner's number of the same title stays.
		generalWriteToATable(cv, CALL_TABLE_NAME, generateWhereClause(CALL_TITLE, call.getNumberTitle()) + " and " +
				generateWhereClause(OWNER_ID, ownerID));
		db.close();
	}
	
	private void cleanOldDownloadItemsFromTable(String tableName){
		db = openHelper.getWritableDatabase();
		db.delete(tableName, generateWhereClause(WAS_IN_LAST_DOWNLOAD, "0"), null);
		db.close();
	}
	
	private void cleanOldDownloadItemsFromTable(String tableName, String appID){
		db = openHelper.getWritableDatabase();
		db.delete(tableName, generateWhereClause(WAS_IN_LAST_DOWNLOAD, "0") + " and " + generateWhereClause(OWNER_ID, appID), null);
		db.close();
	}
	
	@SuppressWarnings("unused")
	private void cleanModuleDetails() {
		db = openHelper.getWritableDatabase();
		db.close();
	}
	
	/**
	 * A null owner cleans stale modules of every app; otherwise only that app's modules are
	 * cleaned.
	 */
	public void cleanModTable(String ownerAppID){
		if(ownerAppID == null) cleanOldDownloadItemsFromTable(MOD_TABLE_NAME);
		else cleanOldDownloadItemsFromTable(MOD_TABLE_NAME, ownerAppID);
	}
	
	/**
	 * Returns null, not an empty list, when the app has no cached modules. Each module gets either
	 * its URL list or its single link, plus brightcove details when its name is brightcove.
	 */
	public ArrayList<MyModule> getModsFromModTable(String ownerAppID){
		db = openHelper.getWritableDatabase();
		Cursor c = generalReadFromTable(MOD_TABLE_NAME, null, generateWhereClause(OWNER_ID, ownerAppID));
		MyModule m;
		ArrayList<MyModule> mods = new ArrayList<MyModule>();
		if(c.moveToFirst()){
			do{
				m = new MyModule();
				String bannerIdstring = c.getString(c.getColumnIndex(MyDBAdapter.MOD_BANNER_ID_COL));
				if(bannerIdstring != null) m.setModuleBannerId(Integer.parseInt(bannerIdstring));
				m.setModuleTile(c.getString(c.getColumnIndex(MyDBAdapter.MOD_TILE_COL)));
				m.setModuleId(c.getString(c.getColumnIndex(MyDBAdapter.MOD_ID_COL)));
				m.setModuleName(c.getString(c.getColumnIndex(MyDBAdapter.MOD_NAME_COL)));
				m.setModuleOrder(Integer.parseInt(c.getString(c.getColumnIndex(MyDBAdapter.MOD_ORDER_COL))));
				m.setModuleTitle(c.getString(c.getColumnIndex(MyDBAdapter.MOD_TITLE_COL)));
				m.setModuleType(c.getString(c.getColumnIndex(MyDBAdapter.MOD_TYPE_COL)));
				m.setFilterSetting(c.getString(c.getColumnIndex(MyDBAdapter.MOD_DETAIL_COL)));
				
					// URL list rows take precedence, so a module with any rows in the URL table
					// never reads the link columns.
					if(doesModHaveUrlListData(m.getModuleId())){
						m.setUrlListData(getURLListDataFromTable(m.getModuleId()));
					}
					else{
						m.setURLLink(c.getString(c.getColumnIndex(MyDBAdapter.MOD_URL_LINK_COL)));
						m.setURLTitle(c.getString(c.getColumnIndex(MyDBAdapter.MOD_URL_TITLE_COL)));
					}
				
				m.setAppID(c.getString(c.getColumnIndex(MyDBAdapter.MOD_APP_ID)));
				m.setAppKey(c.getString(c.getColumnIndex(MyDBAdapter.MOD_APP_KEY)));
				
				// Chosen by module name, matching the name test used when the details were stored.
				if(m.getModuleName().contentEquals("brightcove")){
					//*******************************************************************
					//recover the module details array list from the db.
					//1) lookup all ModuleDetailKeys where MODULEID="thisone"
					//where MODULEID= x order by SEQ ASCENDING 
					fillModuleDetailsFromDB(m);
				}

				mods.add(m);
			}
			while(c.moveToNext());
			c.close();
			db.close();
			return mods;
		}
		else{
			c.close();
			db.close();
			return null;
		}
	}
	
	
	/**
	 * Gets the brightcove details of a full module based on the module's id. These details are used for making the brightcove query.
	 */
	public void fillModuleDetailsFromDB(com.renbera.api.Module m) {
		// Sets the details to null when no keys are stored for the module.
		m.setModuleDetails(getModuleDetails(m.getModuleId()));
	}

	/**
	 * Rebuilds the details by reading key rows in SEQ order and, for each one, the value rows with
	 * its id in SEQ order. Returns null when the module has no key rows.
	 */
	ItemDetails getModuleDetails(String moduleID) {
		db =  openHelper.getWritableDatabase();
		String[] keyColnames = { "KEYSTR", "id", "SEQ"};
		String keySelection = generateWhereClause("MODULEID", String.valueOf(moduleID));
		//get all module detail key pairs for given "moduleId"
		Cursor keyCursor = db.query(BCKEYS_TABLE_NAME, keyColnames, keySelection, null, null, null, "SEQ");
		int keyCount = keyCursor.getCount();
		if (keyCount > 0) {
			ItemDetails details = new ItemDetails();
			keyCursor.moveToFirst();
			while (!keyCursor.isAfterLast()) {
				//import all the keys from the table
				Detail detail = new Detail();
				long kid = keyCursor.getLong(keyCursor.getColumnIndex("id"));
				long keySequence = keyCursor.getLong(keyCursor.getColumnIndex("SEQ"));
				String keyStr = keyCursor.getString(keyCursor.getColumnIndex("KEYSTR"));

				detail.setDetailType(keyStr);

				//1) get detail values with matching kid
				String[] valColnames = { "VALSTR", "SEQ"};
				// For key id 5 this gives KEYID='5'; the INT column makes SQLite compare the
				// quoted text as the number 5.
				String valSelection = String.format("KEYID='%s'", kid);
				//values are ordered by SEQ ASCENDING
				Cursor valCursor = db.query(BCVALS_TABLE_NAME, valColnames, valSelection, null, null, null, "SEQ");
				int valCount = valCursor.getCount();

				DetailValues detailVals = new DetailValues();
				//2) iterate through that list adding values to the detail value class
				valCursor.moveToFirst();
				while (!valCursor.isAfterLast()) {
					long valSequence = valCursor.getLong(valCursor.getColumnIndex("SEQ"));
					String valStr = valCursor.getString(valCursor.getColumnIndex("VALSTR"));
					// Values are appended in SEQ order, so each list comes back in the order it
					// was stored.
					detailVals.getItem().add(valStr);
					valCursor.moveToNext();    					
				}
				valCursor.close();
				detail.setDetailValues(detailVals);
				//3) store detail key values in item details instance
				details.getItem().add(detail);
				keyCursor.moveToNext();
			}
			keyCursor.close();
			return details;
		}
		else{
			keyCursor.close();
			return null;
		}
	}
	
	/**
	 * Returns the data of the last row matching the id, or null when there is none.
	 */
	public String getFromInfoTable(String id){
		String toReturn = null;
		db = openHelper.getWritableDatabase();
				Cursor data = generalReadFromTable(INFO_TABLE_NAME, null, generateWhereClause(INFO_DATA_ID_COL, id));
				if(data.moveToLast()){
					Log.d(getClass().getSimpleName(), "Found info data");
					toReturn = data.getString(data.getColumnIndex(INFO_DATA_COL));
					data.close();
					db.close();
				}
				else{
					data.close();
					db.close();
					Log.e(getClass().getSimpleName(), "Info Not Found: " + id);
				}
		return toReturn;
	}
	
	/**
	 * Owns the schema: creates all eight tables and rebuilds them on a version change.
	 */
	private class BaseDBHelper extends SQLiteOpenHelper {

		public BaseDBHelper(Context context) {
			// A null factory makes queries return the default cursor type.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every table gets an autoincrement id; module, picture, URL, media and call columns
			// are all TEXT, so numbers and booleans are stored through TEXT affinity.
			String str = "CREATE TABLE IF NOT EXISTS " + INFO_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					INFO_DATA_ID_COL + " TEXT, " + INFO_DATA_COL + " TEXT);";
			db.execSQL(str);
			str = "CREATE TABLE IF NOT EXISTS " + MOD_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					MOD_BANNER_ID_COL + " TEXT, " + 
					MOD_ID_COL + " TEXT, " +
					MOD_NAME_COL + " TEXT, " +
					MOD_ORDER_COL + " TEXT, " +
					MOD_TITLE_COL + " TEXT, " +
					MOD_TYPE_COL + " TEXT, " +
					MOD_URL_TITLE_COL + " TEXT, " +
					MOD_DETAIL_COL + " TEXT, " +
					WAS_IN_LAST_DOWNLOAD + " TEXT, " +
					MOD_QUERY_LIMIT_COL + " TEXT, " +
					MOD_HAS_MAP_VIEW_FLAG_COL + " TEXT, " +
					MOD_EVENT_CALENDAR_VIEW + " TEXT, " +
					OWNER_ID + " TEXT, " +
					MOD_HAS_TILE_VIEW_FLAG_COL + " TEXT, " +
					MOD_DEFAULT_TO_MAP_VIEW_COL + " TEXT, " +
					MOD_EMPTY_QUERY_MESSAGE + " TEXT, " +
					MOD_APP_ID + " TEXT, " +
					MOD_APP_KEY + " TEXT, " +
					MOD_MAP_DEFAULT_RANGE_COL + " TEXT, " +
					MOD_RANGE_VARIABLE_COL + " TEXT, " +
					MOD_TILE_COL + " TEXT, " +
					MOD_URL_LINK_COL + " TEXT);";
			db.execSQL(str);
			str = "CREATE TABLE IF NOT EXISTS " + PICTURE_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					PICTURE_THUMB_DATA + " TEXT, " +
					PICTURE_THUMB_ID + " TEXT, " +
					PICTURE_THUMB_CAPTION + " TEXT, " +
					PICTURE_THUM_PARENT_ID + " TEXT, " +
					WAS_IN_LAST_DOWNLOAD + " TEXT, " + 
					OWNER_ID + " TEXT, " +
					PICTURE_THUMB_PARENT_DATA + " TEXT);";
			db.execSQL(str);
			str = "CREATE TABLE IF NOT EXISTS " + URL_LIST_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					URL_TITLE_COL + " TEXT, " + URL_LINK_COL + " TEXT, " + URL_OWNER_COL + " TEXT);";
			db.execSQL(str);
			str = "CREATE TABLE IF NOT EXISTS " + MEDIA_STREAMING_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					WAS_IN_LAST_DOWNLOAD + " TEXT, " +
					MEDIA_STREAMING_TITLE_COL + " TEXT, " +
					MEDIA_STREAMING_DATE_COL + " TEXT, " +
					MEDIA_STREAMING_SUMMARY_COL + " TEXT, " +
					MEDIA_STREAMING_URL_COL + " TEXT, " +
					MEDIA_STREAMING_LENGTH_COL + " TEXT);";
			db.execSQL(str);
			str = "CREATE TABLE IF NOT EXISTS " + CALL_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					WAS_IN_LAST_DOWNLOAD + " TEXT, " +
					CALL_TYPE + " TEXT, " +
					OWNER_ID + " TEXT, " +
					CALL_TITLE + " TEXT, " +
					CALL_VALUE + " TEXT);";
			db.execSQL(str);
			// The brightcove tables use INT for SEQ and KEYID so ORDER BY SEQ sorts numerically.
			str = "CREATE TABLE IF NOT EXISTS " + BCKEYS_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"MODULEID TEXT, KEYSTR TEXT, SEQ INT" +
					");";
			db.execSQL(str);
			str = "CREATE TABLE IF NOT EXISTS " + BCVALS_TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"MODULEID TEXT, VALSTR TEXT, KEYID INT, SEQ INT" +
					");";
			db.execSQL(str);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Any version change drops all eight tables and recreates them, discarding every
			// cached row rather than migrating it.
			if(oldVersion!=newVersion){
				db.execSQL("DROP TABLE IF EXISTS modtable");
				db.execSQL("DROP TABLE IF EXISTS infotable");
				db.execSQL("DROP TABLE IF EXISTS picstable");
				db.execSQL("DROP TABLE IF EXISTS urlListTable");
				db.execSQL("DROP TABLE IF EXISTS mediastreamingtable");
				db.execSQL("DROP TABLE IF EXISTS calltable");
				db.execSQL("DROP TABLE IF EXISTS BCModuleDetailKeys");
				db.execSQL("DROP TABLE IF EXISTS BCModuleDetailVals");
				onCreate(db);
			}
		}
	}
}
