/*
 * Photo-gallery screen. It downloads the slideshow feed on a background thread, caches it in the
 * local database and builds the grid from the database. A fetch runs at creation and on refresh.
 * The worker sends what=1 on success or what=2 on failure to the Handler, which runs on the main
 * thread. On success the handler rewrites the three photo tables only when the feed's build date
 * is not cached, then shows the date and rebuilds the grid through MakeArrayList. MakeArrayList
 * also fills the static dbList that Enclouser reads by grid position.
 */
package com.sybero.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

public class Photo extends Activity implements AdapterView.OnItemClickListener{
	PhotoAdapter gad;
	private Activity currentActivity;
	GridView  gphoto;
	ProgressDialog myProgressDialog = null;
	ImageButton sectionBtn,refBtn;
	List<FeedData> photoList;
	SharedPreferences app_preferences;
	SharedPreferences.Editor editor;
	DataBase db;
	ItemData dbObj;
	EnclouserData eObj;
	/**
	 * Replaced on each MakeArrayList call; its index equals the grid position passed to Enclouser.
	 */
	public static List<ItemData> dbList;
	List<EnclouserData> eList;
	TextView SecTitle, date;
	/**
	 * Set to true after a network load and to false after a failed one; it decides whether the
	 * connection toast appears.
	 */
	boolean intcheck;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos);
        
        app_preferences = getSharedPreferences("settingFile",MODE_PRIVATE);
    	editor = app_preferences.edit();
    	
        // createDataBase runs before any query; an IOException there is only printed, and loading
        // carries on.
        db = new DataBase(getBaseContext());
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        currentActivity = this;
        gphoto = (GridView) findViewById(R.id.gridview);
        
        sectionBtn = (ImageButton) findViewById(R.id.sectionBtn);
    	sectionBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
	    		Intent s = new Intent (Photo.this, SectionActivity.class);
	        	startActivity(s);
	        	finish();
    		}
    	});
    	refBtn = (ImageButton) findViewById(R.id.refreshBtn);
    	refBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			showProgress();
    			// A refresh repeats the onCreate fetch on a new thread and posts the outcome to
    			// handle, since the UI and database work happen on the main thread.
    			new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Parser failures arrive as RuntimeExceptions and are turned into a
                            // what=2 message.
                            PhotoFeed();
	    					Message alertMessage = new Message();
	    		            alertMessage.what = 1;
	    		            handle.sendMessage(alertMessage);
                        } catch (Exception e) {
                        	Message alertMessage = new Message();
    		            	alertMessage.what = 2;
    		            	handle.sendMessage(alertMessage);
                        }
                    }
                }.start();
			}
    	});
    	SecTitle = (TextView) findViewById(R.id.headtext);
        SecTitle.setText("Photos");
        date = (TextView)findViewById(R.id.datetext);
        
        gphoto.setOnItemClickListener(this);
        
        // The shared image loader is set up here, before the handler builds any adapter that uses
        // it.
        CommonObjects.initialize(getApplicationContext());
        
        // Both handler branches dismiss this dialog, so it closes on success and on failure.
        showProgress();
		new Thread() {
            @Override
            public void run() {
                try {
                    PhotoFeed();
					Message alertMessage = new Message();
		            alertMessage.what = 1;
		            handle.sendMessage(alertMessage);
                } catch (Exception e) {
                	Message alertMessage = new Message();
	            	alertMessage.what = 2;
	            	handle.sendMessage(alertMessage);
                }
            }
        }.start();
        
    }
    
    /**
     * Overwrites photoList; the handler reads it only after a what=1 message, so it is complete by
     * then.
     */
    private void PhotoFeed() {
    	String feedUrl = "http://news.example/multimedia/slideshows/feed/";
        PhotoXmlPullParser parser = new PhotoXmlPullParser(feedUrl);
        photoList = parser.parse();
    }
    
    // Doubles single quotes so feed values can sit inside SQL string literals
    private static String sqlEscape(String value) {
    	// For example O'Neil becomes O''Neil. Null stays null, and string concatenation then puts
    	// the text null between the quotes.
    	return value == null ? null : value.replace("'", "''");
    }
    
    Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
            	hideProgress();
                // The first channel's build date is the cache key; if a row already has that date,
                // the stored tables are kept untouched.
                Cursor select_date = db.selectQuery("select builddate from photos where builddate='"+sqlEscape(photoList.get(0).getBuildDate())+"'");
                if(select_date.getCount()==0){
            		// All three tables are cleared before reinsertion, so no items or images from
            		// an older feed remain.
            		db.insert_update("DELETE FROM photos");
            		db.insert_update("DELETE FROM photositem");
            		db.insert_update("DELETE FROM photosenclouser");
            		for(int i=0;i<photoList.size();i++){
            			db.insert_update("INSERT INTO photos(builddate,language,updatePeriod,updateFrequency,generator) VALUES ('"+sqlEscape(photoList.get(i).getBuildDate())+"','"+
                				sqlEscape(photoList.get(i).getLanguage())+"','"+sqlEscape(photoList.get(i).getUpdatePeriod())+"','"+sqlEscape(photoList.get(i).getUpdateFrequency())+"','"+sqlEscape(photoList.get(i).getGenerator())+"')");
        				for(int j=0;j<photoList.get(i).getItemList().size();j++){
        	       			String title=null;
        	       			String des=null;
        	       			try {
        	       				// Title and description are stored URL-encoded, which leaves no
        	       				// quotes in the SQL; "Rock 'n' roll" becomes "Rock+%27n%27+roll".
        	       				// MakeArrayList decodes them.
        	       				title = URLEncoder.encode(photoList.get(i).getItemList().get(j).getTitle(), "UTF-8");
        	       				des = URLEncoder.encode(photoList.get(i).getItemList().get(j).getDescription(), "UTF-8");
        					} catch (UnsupportedEncodingException e) {
        						e.printStackTrace();
        					}
        	       		    // id is the item's index j within its channel. MakeArrayList matches
        	       		    // images by its own row counter, so it relies on rows coming back in
        	       		    // insertion order.
        	       		    db.insert_update("INSERT INTO photositem(title,link,guid,description,image,id) VALUES ('"+title+"','"+
        	       		    sqlEscape(photoList.get(i).getItemList().get(j).getLink())+"','"+sqlEscape(photoList.get(i).getItemList().get(j).getGuid())+"','"+des+"','"+sqlEscape(photoList.get(i).getItemList().get(j).getImg())+"','"+j+"')");
        	       		    for(int k=0;k<photoList.get(i).getItemList().get(j).getEncList().size();k++){
        	       		    	db.insert_update("INSERT INTO photosenclouser(id,image) VALUES ('"+j+"','"+sqlEscape(photoList.get(i).getItemList().get(j).getEncList().get(k).getEnclouser())+"')");
        	       		    }
        		       	}
            		}
                }
                select_date.close();
                
                SimpleDateFormat fmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
                // The RSS date string goes through Date's string parsing and is shown as weekday,
                // day, month, year and hour:minute.
                Date dates = new Date(photoList.get(0).getBuildDate());
                String dateString = fmt.format(dates);
                date.setText(dateString);
                
                // The grid always comes from the database, so online and offline loads share one
                // display path.
                PhotoAdapter adapter =new PhotoAdapter(getApplicationContext(), currentActivity,0,MakeArrayList());
                gphoto.setAdapter(adapter);
                intcheck=true;
            }else if(msg.what==2){
            	hideProgress();
            	// intcheck starts false, so the first failure shows the toast. After a success it
            	// is true, so the next failed refresh stays silent, only resets the flag, and a
            	// further failure shows the toast again.
            	if(!intcheck){
                	Toast.makeText(getApplicationContext(), "Please make sure you are connected to the Internet", Toast.LENGTH_LONG).show();
                }
            	Cursor select_date = db.selectQuery("select builddate from photos");
            	// Falls back to the cached build date; with nothing cached there is none to show.
            	if (select_date.moveToFirst()) {
            		SimpleDateFormat fmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
					Date dates = new Date(select_date.getString(select_date.getColumnIndex("builddate")));
					date.setText(fmt.format(dates));
            	}
				select_date.close();
				
				// Shows whatever is cached; empty tables give an empty grid.
				PhotoAdapter adapter =new PhotoAdapter(getApplicationContext(), currentActivity,0,MakeArrayList());
                gphoto.setAdapter(adapter);
                intcheck=false;
            }
            super.handleMessage(msg);   
        }
    };
    private void showProgress() {
   		// Each call replaces the stored dialog, and hideProgress dismisses only the most recent
   		// one.
   		myProgressDialog = ProgressDialog.show(this, null,"Loading Data...", true);
   	}
   	private void hideProgress() {
   		if (myProgressDialog != null) {
   			myProgressDialog.dismiss();
   		}
   	}
   	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Offline, the user is warned but the detail screen still opens, because its data comes
		// from the cache.
		if(!intcheck){
        	Toast.makeText(getApplicationContext(), "Please make sure you are connected to the Internet", Toast.LENGTH_LONG).show();
        }
			Bundle bundle = new Bundle();
			// The grid position becomes the index that Enclouser uses into dbList.
			bundle.putInt("ID", pos);
			Intent intent = new Intent(this, Enclouser.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0); 
	}
	
	public void dialodgBox(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Sorry!");
        alertDialogBuilder.setMessage( Html.fromHtml("<b><font color=#3599ab>"+ "No Internet Connection Found!"+"</font></b>"));
        alertDialogBuilder.setNegativeButton("OK",
        new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog,int id) {
            dialog.cancel();
         } });
     AlertDialog alertDialog = alertDialogBuilder.create();
         alertDialog.show();
    }
	
	/**
	 * Rebuilds dbList from photositem. For the i-th row it loads images from photosenclouser with
	 * id equal to i and decodes the URL-encoded title and description. With one channel, i matches
	 * the index j stored during insertion.
	 */
	public List<ItemData> MakeArrayList(){
	   	 Cursor DataC = db.selectQuery("SELECT title,link,guid,description,image,id from photositem");
			dbList=new ArrayList<ItemData>();
			if (DataC.getCount() > 0) {
				DataC.moveToFirst();
				for (int i = 0; i < DataC.getCount(); i++) {
					dbObj = new ItemData();
					String title=null;
					String des=null;
					try {
	       				title = URLDecoder.decode(DataC.getString(DataC.getColumnIndex("title")), "UTF-8");
	       				des = URLDecoder.decode(DataC.getString(DataC.getColumnIndex("description")), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					dbObj.setTitle(title);
					dbObj.setLink(DataC.getString(DataC.getColumnIndex("link")));
					dbObj.setGuid(DataC.getString(DataC.getColumnIndex("guid")));
					dbObj.setDescription(des);
					dbObj.setImg(DataC.getString(DataC.getColumnIndex("image")));
					Cursor encC = db.selectQuery("SELECT image from photosenclouser where id='"+i+"'");
					eList=new ArrayList<EnclouserData>();
					if(encC.getCount()>0){
						encC.moveToFirst();
						for(int j=0;j<encC.getCount();j++){
							eObj = new EnclouserData();
							eObj.setEnclouser(encC.getString(encC.getColumnIndex("image")));
							eList.add(eObj);
							encC.moveToNext();
						}
						encC.close();
					}
					dbObj.setEncList(eList);
					dbList.add(dbObj);
					DataC.moveToNext();
				}
				DataC.close();
			}
			db.close();
	        return dbList;
	   }
	
	   /**
	    * Back shows a confirmation dialog and consumes the key; any other key returns false
	    * without calling the superclass.
	    */
	   public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	    boolean eventProcessed = false; 
    	        if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
    	 
	    	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this); 
	    	    	alertDialogBuilder.setTitle("Confirm Close"); 
	    	    	alertDialogBuilder.setMessage("Are you sure you want to close?"); 
	    	    	alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() { 
	    	    	public void onClick(DialogInterface dialog,int id) { 
	    	    	dialog.cancel(); 
	    	    	// Before closing, the saved link, title and id are reset to the top-news
	    	    	// defaults.
	    	    	editor.putString("mlink", "http://news.example/feed/"); editor.commit();
	    	        editor.putString("mtitle", "Top News"); editor.commit();
	    	        editor.putString("mid", "0"); editor.commit();
	    	    	finish(); 
	    	    	}}); 	
	    	    	alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() { 
	    	    	public void onClick(DialogInterface dialog,int id) { 
	    	    	dialog.cancel(); 
	    	    	} }); 
	    	    	AlertDialog alertDialog = alertDialogBuilder.create(); 
    	        alertDialog.show(); 
    	        	eventProcessed = true; 
    	
    	        } 
    	return eventProcessed; 
    	} 

}
