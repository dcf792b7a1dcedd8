/*
 * Shows a grid of video items from an RSS feed and keeps a copy in a local database. On create and
 * on refresh, a background thread parses the feed into videoInfos and posts message 1 on success
 * or 2 on any failure. The handler then runs on the main thread: it either saves the new feed to
 * the videos and videositem tables or falls back to the stored rows, and then sets the grid
 * adapter. Tapping an item opens PlayVideo with its enclosure URL; Back asks before closing.
 */
package com.sybero.videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.SectionActivity;
import com.sybero.database.DataBase;
import com.util.CommonObjects;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Video extends Activity implements AdapterView.OnItemClickListener {
	
	GridView gvideo;
	List<VideoData> videoInfos;
	VideoAdapter gad;
	SharedPreferences app_preferences;
	SharedPreferences.Editor editor;
	TextView SecTitle,date;
	DataBase db;
	VideoItemData dbObj;
	List<VideoItemData> dbList;
	private Activity currentActivity;
	ImageButton sectionBtn,refBtn;
	/**
	 * Becomes true after the first successful load and is never reset, so the connection warning
	 * shows only while no feed has loaded in this activity.
	 */
	boolean intcheck;
	ProgressDialog myProgressDialog = null;
	/**
	 * Created while the activity is built on the main thread, so messages from the loader threads
	 * are handled there, where views may be changed.
	 */
	Handler handle = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	if (msg.what == 1)
	    	{
	    		hideProgress();
	    		// The stored copy is rewritten only when this query finds no row with the new
	    		// build date.
	    		Cursor update=db.selectQuery("select builddate from photos where builddate='"+sqlEscape(videoInfos.get(0).getBuildDate())+"'");
	    		if(update.getCount()==0)
	    		{
	    			// Both tables are emptied before inserting, so the database holds only the
	    			// latest feed.
	    			db.insert_update("DELETE FROM videos");
	    			db.insert_update("DELETE FROM videositem");
		    		for(int i=0;i<videoInfos.size();i++)
		    		{
		    				db.insert_update("INSERT INTO videos(builddate,language,updatePeriod,generator) VALUES ('"+sqlEscape(videoInfos.get(i).getBuildDate())+"','"+sqlEscape(videoInfos.get(i).getLanguage())+"','"+sqlEscape(videoInfos.get(i).getUpdatePeriod())+"','"+sqlEscape(videoInfos.get(i).getGenerator())+"')");
		    		
		    			for(int j=0;j<videoInfos.get(i).getItemList().size();j++)
		    			{
		    				String title = null;String des = null;
		    			
							try {
								// Title and description are URL-encoded instead of escaped: the
								// encoding turns a single quote into %27, so the text cannot end
								// the SQL literal, and MakeArrayList decodes it back. Every Java
								// platform supports UTF-8, so the catch is not expected to run.
								title = URLEncoder.encode(videoInfos.get(i).getItemList().get(j).getTitle(), "UTF-8");
								des = URLEncoder.encode(videoInfos.get(i).getItemList().get(j).getDescription(), "UTF-8");
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								
							}
		    				db.insert_update("INSERT INTO videositem(videourl,title,guid,description,image,id) VALUES ('"+sqlEscape(videoInfos.get(i).getItemList().get(j).getEnclouser())+"','"+title+"','"+sqlEscape(videoInfos.get(i).getItemList().get(j).getGuid())+"','"+des+"','"+sqlEscape(videoInfos.get(i).getItemList().get(j).getImg())+"','"+j+"')");
		    			}
		    		}
	    		}
	    		update.close();
	    		SimpleDateFormat fmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
	    		// Builds a Date from the feed's build-date string and shows it as weekday, day,
	    		// month, year, hours and minutes.
	    		Date dates=new Date(videoInfos.get(0).getBuildDate());
	    		String dateString = fmt.format(dates);
	    		date.setText(dateString);
			    // Only the first channel's items are shown, taken from the parsed list rather than
			    // from the database.
			    VideoAdapter adapter=new VideoAdapter(getApplicationContext(),currentActivity, 0,videoInfos.get(0).getItemList());
			    gvideo.setAdapter(adapter);
			    intcheck=true;
	    		
	    	}
	    	else if (msg.what == 2)
	    	{
	    		hideProgress();
	    		if(!intcheck)
	    		{
	    			Toast.makeText(getApplicationContext(), "Please make sure you are connected to the Internet", Toast.LENGTH_LONG).show();
	    		}
	    		Cursor update=db.selectQuery("select builddate from videos");
	    		if(update.getCount()>0)
	    		{
	    			SimpleDateFormat fmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
	    			// On failure the date comes from the stored videos row and the grid from the
	    			// stored videositem rows.
	    			Date dates=new Date(update.getString(update.getColumnIndex("builddate")));
	    			date.setText(fmt.format(dates));
	    		}
	    		update.close();
	    		VideoAdapter adapter=new VideoAdapter(getApplicationContext(),currentActivity, 0,MakeArrayList());
			    gvideo.setAdapter(adapter);
	    	}
	        super.handleMessage(msg);
	    }
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos);
        app_preferences = getSharedPreferences("settingFile",MODE_PRIVATE);
		editor=app_preferences.edit();
		// createDataBase must run before any query; an IOException is only logged and the activity
		// carries on.
		this.db=new DataBase(getBaseContext());
		try {
			db.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		currentActivity = this;
		gvideo=(GridView)findViewById(R.id.gridview);
    	gvideo.setOnItemClickListener(this);
    	SecTitle=(TextView)findViewById(R.id.headtext);
    	date=(TextView)findViewById(R.id.datetext);
		SecTitle.setText("Videos");
		sectionBtn=(ImageButton)findViewById(R.id.sectionBtn);
		sectionBtn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent s = new Intent(Video.this, SectionActivity.class);
				startActivity(s);
				finish();
			}
		});
		refBtn=(ImageButton)findViewById(R.id.refreshBtn);
		refBtn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) 
			{
				showProgress();
				new Thread(){
        			public void run(){
        					try {
        						VideoFeed();
        			    		Message alertMessage=new Message();
                				alertMessage.what=1;
                				handle.sendMessage(alertMessage);
								
							} catch (Exception e) {
								Message alertMessage=new Message();
			    				alertMessage.what=2;
			    				handle.sendMessage(alertMessage);
							}
        			}
        		}.start();
			}
		});
    	
    	// Called before the first load starts; both adapters draw their images through
    	// CommonObjects.imageLoader.
    	CommonObjects.initialize(getApplicationContext());
    	
        showProgress();
        // Parsing opens a network connection, so it runs off the main thread; any exception,
        // including the unchecked ones the parser throws, becomes message 2.
        new Thread(){
			public void run(){
					try {
						VideoFeed();
			    		Message alertMessage=new Message();
        				alertMessage.what=1;
        				handle.sendMessage(alertMessage);
						
					} catch (Exception e) {
						Message alertMessage=new Message();
	    				alertMessage.what=2;
	    				handle.sendMessage(alertMessage);
					}
			}
		}.start();
    }
	// Doubles single quotes so feed values cannot break out of SQL string literals
	private static String sqlEscape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	private void VideoFeed()
	{
		String feedUrl = "http://news.example/multimedia/videos/feed/";
	    VideoFeedParser parser = new VideoXmlPullFeedParser(feedUrl);
	    // Runs on a loader thread; videoInfos is assigned before the success message is sent, so
	    // the handler reads the new list.
	    videoInfos = parser.parse();
	}
	private void showProgress() 
	{
		// Each call shows a new indeterminate dialog and keeps only the latest one, which is the
		// one hideProgress dismisses.
		myProgressDialog = ProgressDialog.show(this,null, "Loading Data...",true);
	}
	private void hideProgress()
	{
		if (myProgressDialog != null) 
		{
			myProgressDialog.dismiss();
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The warning is shown but the tap is still tried; if videoInfos is null or the position
		// is past the first channel's items, the exception is caught and the warning shows again.
		if(!intcheck)
		{
			Toast.makeText(getApplicationContext(), "Please make sure you are connected to the Internet", Toast.LENGTH_LONG).show();
		}
		try
		{
			Intent intent = new Intent(this, PlayVideo.class).putExtra("uri", videoInfos.get(0).getItemList().get(position).getEnclouser());
			startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "Please make sure you are connected to the Internet", Toast.LENGTH_LONG).show();
		}
	}
	
	public List<VideoItemData> MakeArrayList()
	{
		// Rebuilds the item list from the stored rows, decoding the URL-encoded title and
		// description, and closes the database afterwards.
		Cursor DataC= db.selectQuery("SELECT videourl,title,guid,description,image,id from videositem");
		dbList = new ArrayList<VideoItemData>();
		if(DataC.getCount()>0)
		{
			for(int i=0;i<DataC.getCount();i++)
			{
				dbObj = new VideoItemData();
				String title = null,des=null;
				try {
					title = URLDecoder.decode(DataC.getString(DataC.getColumnIndex("title")), "UTF-8");
					des = URLDecoder.decode(DataC.getString(DataC.getColumnIndex("description")), "UTF-8");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
				}
				
				dbObj.setTitle(title);
				dbObj.setGuid(DataC.getString(DataC.getColumnIndex("guid")));
				dbObj.setDescription(des);
				dbObj.setImg(DataC.getString(DataC.getColumnIndex("image")));
				dbObj.setEnclouser(DataC.getString(DataC.getColumnIndex("videourl")));
				dbList.add(dbObj);
				DataC.moveToNext();
			}
			DataC.close();
		}
		db.close();
		return dbList;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consumed=false;
    // Back is always consumed and other keys are not; the activity closes only after Yes, which
    // first resets the mlink, mtitle and mid preferences to fixed values.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Close");
		builder.setMessage("Are you sure you want to close?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				editor.putString("mlink","http://news.example/feed/");
		  		editor.commit();
		  		editor.putString("mtitle","Top News");
				editor.commit();
				editor.putString("mid","0");
				editor.commit();
				finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		consumed=true;
		}
    	return consumed; 
    }
}
