/*
 * Searches the search_base table with LIKE queries on title, subject, keywords, searchableText and
 * path, in that order. It merges rows into one list with no duplicate rowids and at most 100
 * entries. open must run before listTables or getSearchResults, because both use the database
 * field it sets. getSearchResultsCursor turns a result list into a MatrixCursor for list adapters.
 */
package com.fenletix.eacs.guidelines.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class SearchBaseDataSource {

	public static final char escape = '\\';
	/**
	 * formatSqlText puts the backslash in front of each of these characters, except the single
	 * quote, which it doubles.
	 */
	public static final char[] escapeChars = { '\'', ',', '&', '?', '{', '}', escape, '(', ')', '[', ']', '-', ';', '~', '|', '$', '!', '>', '*', '%', '_' };
	
	/**
	 * Each prefix stops just after the opening quote and %, so the escaped text and the suffix
	 * complete the literal.
	 */
	private static final String sqlTitle = "SELECT DISTINCT rowid AS '_id', * FROM search_base WHERE title like '%";
	private static final String sqlSubject = "SELECT DISTINCT rowid AS '_id', * FROM search_base WHERE subject like '%";
	private static final String sqlKeywords = "SELECT DISTINCT rowid AS '_id', * FROM search_base WHERE keywords like '%";
	private static final String sqlSearchableText = "SELECT DISTINCT rowid AS '_id', * FROM search_base WHERE searchableText like '%";
	private static final String sqlPath = "SELECT DISTINCT rowid AS '_id', * FROM search_base WHERE path like '%";
	
	// all columns
	private static final String[] allColumns = { 
		MySQLiteHelper.COLUMN_ID, 
		MySQLiteHelper.COLUMN_PATH, 
		MySQLiteHelper.COLUMN_SEARCHABLE_TEXT, 
		MySQLiteHelper.COLUMN_KEYWORDS, 
		MySQLiteHelper.COLUMN_SUBJECT, 
		MySQLiteHelper.COLUMN_TITLE 
	};

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	
	public SearchBaseDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException, SQLiteCantOpenDatabaseException {
		database = dbHelper.getReadableDatabase();
	}

	public void close() {
		try {
			if (dbHelper != null)
				dbHelper.close();
		} catch (Exception e) {
		}
	}
	
	public void listTables()
	{
		String q = "SELECT name FROM sqlite_master WHERE type='table'";
		
		Cursor cur = database.rawQuery(q, null);
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				
				Log.i("databases/FTS.db", "Table Name=> "+cur.getString(0));
				cur.moveToNext();
			}
		}
		cur.close();
	}

	public ArrayList<SearchBase> getSearchResults(String search) throws Exception {
		// Input with fewer than three characters after trimming, such as " ab ", returns an empty
		// list without querying.
		if (search == null || search.trim().length() < 3) 
			return new ArrayList<SearchBase>();
		
		String sqlSafeText = formatSqlText(search);
		
		ArrayList<SearchBase> resultsList = new ArrayList<SearchBase>();
		ArrayList<Long> foundIDs = new ArrayList<Long>();
		
		// Each query ends up as prefix + escaped text + this. For example, ab'c gives ... WHERE
		// title like '%ab''c%' ESCAPE '\' LIMIT 100.
		String remSQL = "%' ESCAPE '\\' LIMIT 100";
		
		// Search Title
		executeQuery(foundIDs, resultsList, sqlTitle, sqlSafeText + remSQL);
		
		// Search Subject
		executeQuery(foundIDs, resultsList, sqlSubject, sqlSafeText + remSQL);
		
		// Search Keyword
		executeQuery(foundIDs, resultsList, sqlKeywords, sqlSafeText + remSQL);
		
		// Search Searchable Text
		executeQuery(foundIDs, resultsList, sqlSearchableText, sqlSafeText + remSQL);
		
		// Search Path
		executeQuery(foundIDs, resultsList, sqlPath, sqlSafeText + remSQL);
		
		return resultsList;
	}	
	
	/***** 
	 * 
	 * Put escape charater in front of special charaters 
	 * Replace ' with '' 
	 * 
	 * ***/
	
	private String formatSqlText(String s)
	{
		StringBuilder escapedText = new StringBuilder();
		char [] myChars = s.toCharArray();
	
		// For a%b the output is a\%b, and O'Neil becomes O''Neil. The break stops after the first
		// match, so each character gets at most one prefix.
		for (char myChar : myChars) {
			for (char c : escapeChars) {
				if (myChar == c){
					if (myChar == '\'')
					{
						escapedText.append('\'');
					}
					else
						escapedText.append(escape);
					break;
				}
			}
			escapedText.append(myChar);
		}
		return escapedText.toString();
	}
	
	private void executeQuery(ArrayList<Long> foundIDs, ArrayList<SearchBase> resultsList, String sqlPrefix, String sqlSuffix) throws Exception
	{
		Cursor resultsCursor = null;
		
		try {
			// Once 100 results are collected, later columns are not queried at all.
			if (resultsList.size() < 100) {
						
				resultsCursor = database.rawQuery(sqlPrefix + sqlSuffix, null);	
				resultsCursor.moveToFirst();
				
				while (resultsCursor.isAfterLast() == false) {
					if (resultsList.size() >= 100)
						break;
					
					SearchBase s = cursorToSearchBase(resultsCursor);
					
					// A row matching in several columns is kept only once, at the position of its
					// first match, so title matches rank ahead of subject matches and so on.
					if (!foundIDs.contains(s.getId())) {
						foundIDs.add(s.getId());
						resultsList.add(s);
					}
					resultsCursor.moveToNext();
				}
			}
		} finally {
			// Runs even when rawQuery or reading throws; the exception still propagates to
			// getSearchResults' caller.
			try {
				// close cursor
				if (resultsCursor != null) {
					resultsCursor.close();
					resultsCursor = null;
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Indexes assume the rowid alias comes first and that * expands to path, searchableText,
	 * keywords, subject and title in that order.
	 */
	private SearchBase cursorToSearchBase(Cursor cursor) { 
		SearchBase searchBase = new SearchBase();     
		searchBase.setId(cursor.getLong(0));    
		searchBase.setPath(cursor.getString(1));   
		searchBase.setSearchableText(cursor.getString(2));
		searchBase.setKeywords(cursor.getString(3));
		searchBase.setSubject(cursor.getString(4));  
		searchBase.setTitle(cursor.getString(5));  
		
		return searchBase;
	}
	
	/**
	 * The _id values are list positions 0 to n-1, not database rowids. addRow copies the values,
	 * so one array is reused for every row.
	 */
	public Cursor getSearchResultsCursor(ArrayList<SearchBase> searchResults) throws Exception
	{
		// results cursor
		MatrixCursor mCursor = new MatrixCursor(allColumns);
		
		Object [] row = new Object[6];
		for (int i = 0; i < searchResults.size(); i++)  {
			// create object
			SearchBase sb = searchResults.get(i);
			row[0] = i;
			row[1] = sb.getPath();
			row[2] = sb.getSearchableText();
			row[3] = sb.getKeywords();
			row[4] = sb.getSubject();
			row[5] = sb.getTitle();
			
			// add row to cursor
			mCursor.addRow(row);
		}
		
		return mCursor;
	}
	
}
