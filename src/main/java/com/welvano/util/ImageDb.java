package com.welvano.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Single shared instance. createDatabase must run first, since db stays null until then.
 */
public class ImageDb {
	private static ImageDb m_this;
	
	public static ImageDb getInstance(){
		if (m_this == null) {m_this = new ImageDb();}
        return m_this;
    }	
	
	SQLiteDatabase db;
	String dbName = "imgDb.db";
	String tableName = "imgTable";
	
	/**
	 * 디비 생성
	 * @param c 컨텍스트 
	 */
    public void createDatabase(Context c)
    {
    	db = c.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null); 
    	Say.d("create database"); 
        // Looks up sqlite_master so the table is created only on first use.
        String selectDb = "SELECT name FROM sqlite_master WHERE type='table' AND name ='"+tableName+"'";
        Cursor cursor = db.rawQuery(selectDb,  null);
        cursor.moveToFirst();
        if( cursor.getCount() > 0 ) {
        	Say.d("[[[[ table exist ]]]]");
        }else {
        	String createTable = "create table "+tableName+" (tag integer, url text, binarydata BLOB)"; 
        	db.execSQL(createTable);
        	Say.d("[[[[ create table ]]]]");
        }
        cursor.close();
    }
    /**
	 * URL 가져오기
	 * @param tag 이미지 썸네일번호
	 */
    public String selectTagUrl(String tag)
    {
    	String selectSql = String.format("select * from %s where tag= ?;", tableName);
        // SQL 에 의해 반환된 결과를 cursor 객체로 참조  
        Cursor cursor = db.rawQuery(selectSql, new String[] { String.valueOf(tag) });
        // Returns an empty string when no row has this tag. insertOrUpdateData relies on that to
        // choose insert.
        String url = "";    
        if (cursor.moveToFirst()) {    
        	int columnindex = cursor.getColumnIndex("url");
        	// 현재 row 에서 column index 위치의 데이터를 String 으로 읽어오기 (인자는 column index 값  
        	url = cursor.getString(columnindex);   
        }
        cursor.close();
        Say.d("[[[[ select url ]]]] > " + url);
        return url;
    }
    /**
	 * 바이너리 데이터
	 * @param tag 이미지 썸네일번호
	 */
    public byte[] selectBinaryData(String tag)
    {
    	String selectSql = String.format("select * from %s where tag= ?;", tableName);
        // SQL 에 의해 반환된 결과를 cursor 객체로 참조  
        Cursor cursor = db.rawQuery(selectSql, new String[] { String.valueOf(tag) });
        // Stays null when no row has this tag.
        byte[] imageByteArray = null;
        if (cursor.moveToFirst()) {    
        	int columnindex = cursor.getColumnIndex("binarydata");
        	// 현재 row 에서 column index 위치의 데이터를 byte 배열로 읽어오기 (인자는 column index 값  
        	imageByteArray = cursor.getBlob(columnindex);   
        }
        cursor.close();
        Say.d("[[[[ select binarydata ]]]]");
        return imageByteArray;
    }
    /**
	 * 바이너리 데이터 인서트 or 업데이트
	 * @param tag 이미지 썸네일번호
	 * @param url 이미지 주소
	 * @param image 이미지 데이터
	 */
    public void insertOrUpdateData(String tag, String url, byte[] image)
    {
    	// The url lookup doubles as an existence test. An empty result inserts a new row.
    	// Otherwise every row with this tag gets the new url and image.
    	String count = selectTagUrl(tag);
    	if ( count.length() == 0 ) { 
    		// insert
          ContentValues values = new ContentValues();
          values.put("tag", tag);
          values.put("url", url);
          values.put("binarydata", image);  	
    	  db.insert(tableName, null, values);
    	}else {
    		// update
    	  ContentValues values = new ContentValues();
          values.put("url", url);
          values.put("binarydata", image);
          db.update(tableName, values, "tag=?", new String[] { String.valueOf(tag) });		
    	}
    }
    /**
	 * 이미지 주소로 바이너리 데이터 인서트 or 업데이트
	 * @param tag 이미지 썸네일번호
	 * @param url 이미지 주소
	 */
    public void insertOrUpdateData(String tag, String url)
    {
    	// Downloads in the background. The row is written later, on the main thread, only if the
    	// download succeeds.
    	new GetUrlToImage(tag, url).execute();
    }
    /**
	 * url 인서트
	 * @param tag 이미지 썸네일번호
	 * @param url 이미지 주소
	 */
    public void insertData(String tag, String url)
    {
        // Inserts only tag and url, so binarydata stays NULL until an update stores an image.
        db.execSQL(String.format("insert into %s (tag, url) values (?, ?);", tableName),
                new Object[] { String.valueOf(tag), String.valueOf(url) });
    }
    /**
	 * url 업데이트
	 * @param url 이미지 주소
	 * @param tag 이미지 썸네일번호
	 */
    public void updateData(String url, String tag)
    {
        db.execSQL(String.format("update %s set url = ? where tag = ?;", tableName),
                new Object[] { String.valueOf(url), String.valueOf(tag) });
    }
    
    protected class GetUrlToImage extends AsyncTask<Integer, Void, Void> {

      String tagValue;
      String urlValue;
      
      public GetUrlToImage(String tag, String url) {
        tagValue = tag;
        urlValue = url;
      }
      
      byte[] binaryData = null;
      
      @Override
      protected void onPreExecute() {
        		super.onPreExecute();
      }
        	
      @Override
      protected Void doInBackground(Integer... params) {
        try {
          binaryData = Utils.getBytes( Utils.getUrlImageToBitmap(urlValue));
        } catch (Exception e) {
          Say.e(e.toString());
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        // binaryData stays null when the download or conversion threw, and then nothing is stored.
        if (binaryData != null) {
          insertOrUpdateData(tagValue, urlValue, binaryData);
        }		
      }
    }
}
