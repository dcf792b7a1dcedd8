/*
 * Full-screen player activity: it plays the URI passed in the uri extra in a VideoView with media
 * controls, and it closes when playback completes or Back is pressed, stopping playback on
 * destroy.
 */
package com.sybero.videos;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sybero.R;

public class PlayVideo extends Activity  {
	VideoView vv;
	String uri;
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playvideo);
        Bundle extras = getIntent().getExtras();
        uri=extras.getString("uri");
        vv=(VideoView)findViewById(R.id.VideoView01);
        Play(uri);
        // Ending the activity here means reaching the end of the video returns to the previous
        // screen.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                finish();
            }
        });

    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consumed=false;
    if (keyCode == KeyEvent.KEYCODE_BACK) { 
    			finish();
    			consumed=true;
    		}
    	return consumed; 
    }
	protected void onDestroy() {
		super.onDestroy();
		 vv.stopPlayback();
	}

	public void Play(String url)
	{
		  // Full screen and keep-screen-on are set before playback starts, so the video fills the
		  // window and the display stays awake while it plays.
		  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		  MediaController mc = new MediaController(this);
		  mc.setAnchorView(vv);
		  mc.setMediaPlayer(vv);
		  vv.setMediaController(mc);
		  vv.setKeepScreenOn(true);
		  vv.setVideoURI(Uri.parse(url));
		  vv.start();
	}

}
