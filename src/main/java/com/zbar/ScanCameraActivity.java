/*
 * Full-screen camera screen that runs each preview frame through a ZBar image scanner and hands
 * the first decoded barcode back to the caller. On a hit, the preview callback stops the preview
 * and releases the camera. It then plays a sound, returns the text under "barCode" with result
 * code 4, and finishes through ActivityStack. Autofocus runs as a loop: each focus completion
 * posts a runnable one second later, which focuses again while scanning is true. The camera is
 * released in onStop and reopened with a fresh preview in onRestart, and the flashlight button
 * switches torch mode and keeps flashOn in step with its icon.
 */
package com.zbar;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import unnamed.ImageCompressor;
import unnamed.Logger;
import unnamed.SoundPlayer;
import unnamed.ToastUtils;

public class ScanCameraActivity extends BasicActivity {


    private static final int DEFAULT_REQUEST_CODE = 100;
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * 日志tag
     */
    private String TAG = "SacnCameraActivity";

    /**
     * 是否获取到有效数据标识
     */
    private boolean barcodeFound = false;

    /**
     * 条形码识别的结果
     */
    private String barcodeResult;

    private String cachedKey;

    private String cachedValue;

    private boolean pendingFlag;

    /**
     * 线程处理
     */
    private Handler handler;

    /**
     * 条码扫描器
     */
    ImageScanner scanner;

    private Bitmap previewBitmap;

    /**
     * 闪光灯按钮
     */
    private TextView flashlightButton;

    private ImageCompressor imageCompressor;

    /**
     * 是否扫描
     */
    private boolean scanning = true;

    /**
     * 照相机对象
     */
    private Camera camera;

    /**
     * 预览视图
     */
    private CameraPreview cameraPreview;

    /**
     * 灯光是否开启
     */
    private boolean flashOn = false;

    static {
        // Runs once when the class is initialised, so the native library is loaded before any
        // ImageScanner is created.
        System.loadLibrary("iconv");
    }

    /**
     * 数据回调(识别条形码的过程实现)
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Logger.d(TAG,"previewCbpreviewCbpreviewCb");
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Y800 is 8-bit greyscale, so ZBar reads only the first width*height bytes of the
            // frame, the luminance plane of the default NV21 preview format; a 640x480 preview
            // gives 307200 bytes.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            // Returns the number of symbols found; on 0 the frame is dropped and the next frame is
            // tried.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // Clearing the flag also ends the autofocus loop, because the runnable checks it
                // before focusing again.
                scanning = false;
                // The outer field is named explicitly because the parameter camera shadows it; the
                // callback is cleared first so no further frames reach the scanner.
                ScanCameraActivity.this.camera.setPreviewCallback(null);
                ScanCameraActivity.this.camera.stopPreview();
                releaseCamera();
                SymbolSet syms = scanner.getResults();
                // When a frame holds several symbols, only the data of the last one stays in
                // barcodeResult.
                for (Symbol sym : syms) {
                    barcodeResult = sym.getData();
                    barcodeFound = true;
                }
                /**
                 * 播放扫描成功的声音
                 */
                playScanSuccessSound();

                Bundle bundle = new Bundle();
                bundle.putString("barCode", barcodeResult);
                // The extras go onto the launching intent, and the caller reads them under
                // "barCode" with result code 4.
                setResult(4, getIntent().putExtras(bundle));
                ActivityStack.get().finishActivity(ScanCameraActivity.this);
            }
        }
    };

    /**
     * 自动对焦
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Waits one second between focus cycles, whether or not focusing succeeded.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    /**
     * 自动对焦线程
     */
    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * 声音
     */
    private MediaPlayer beepPlayer;

    /**
     * 是否开启声音
     */
    private boolean beepEnabled = true;

    /**
     * 声音完成监听
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player so the next start plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title bar and notification bar
        Window window = getWindow();
        // Window features must be requested before setContentView further down, or the framework
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers this screen so that ActivityStack.finishActivity can close it later.
        ActivityStack.get().addActivity(this);
        setContentView(R.layout.scanpreview);

        imageCompressor = new ImageCompressor();

        getIntent().getExtras();

        handler = new Handler();

        setupCamera();
        setupBeep();

        flashlightButton = (TextView) findViewById(R.id.flashlightBtn);
        flashlightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Logger.i(TAG, "Click flashlight : ... ...");
            	
            	// The camera is null after a failed open, so it is reopened here.
            	if(camera == null){
            		camera = getCameraInstance();
            		// No camera: a failed open has shown its toast and finishes this screen.
            		if(camera == null){
            			return;
            		}
            	}
            	
            	Camera.Parameters params = camera.getParameters();

            	// Toggles the torch; with flashOn false, for example, the mode becomes TORCH, the
            	// open icon is shown and flashOn turns true.
            	if (flashOn) {
            		params.setFlashMode(Parameters.FLASH_MODE_OFF);
            		flashlightButton.setBackgroundResource(R.drawable.flashlightclose);
            		flashOn = false;
            	} else {
            		params.setFlashMode(Parameters.FLASH_MODE_TORCH);
            		flashlightButton.setBackgroundResource(R.drawable.flashlightopen);
            		flashOn = true;
            	}
            	// The changed parameters only take effect once they are written back to the
            	// camera.
            	camera.setParameters(params);
            }
        });
    }

    /**
     * 设置相机
     */
    private void setupCamera() {
        camera = getCameraInstance();
        // No camera: a failed open has shown its toast and finishes this screen.
        if (camera == null) {
            return;
        }
        scanner = new ImageScanner();
        // Symbol type 0 applies the setting to every symbology, and density 3 scans every third
        // column and row, trading accuracy for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(cameraPreview);

		Logger.d(TAG,"cameraPreview");
    }

    /**
     * 获取相机实例
     */
    public Camera getCameraInstance() {
        Camera cameraInstance = null;
        try {
            // Camera.open() opens the first back-facing camera and throws if the camera is busy or
            // access is denied; in that case a toast is shown, the screen is finished and null is
            // returned.
            cameraInstance = Camera.open();
        } catch (Exception e) {
            ToastUtils.showToast(ExpressApplication.getInstance(), "打开相机失败，请确认是否有打开相机权限, 出可重启动手机试试, \n还是不行, 请重新安装, 注意安装过程中的权限");
            ActivityStack.get().finishActivity(this);
        }
        return cameraInstance;
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        // The null check turns a second call into a no-op, since both the preview callback and
        // onStop release the camera.
        if (camera != null) {
        	Camera.Parameters params = camera.getParameters();
        	// Turns the torch off and resets the icon and flashOn, so a reopened camera starts
        	// with the torch off and the button matches it.
        	if (flashOn) {
        		params.setFlashMode(Parameters.FLASH_MODE_OFF);
        		flashlightButton.setBackgroundResource(R.drawable.flashlightclose);
        		flashOn = false;
        	}
        	camera.setParameters(params);
			scanning = false;
        	camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
	        // Setting the field to null is how the flashlight click and onRestart know they must
	        // open the camera again.
	        camera = null;
	        cameraPreview = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.d(TAG,"onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Logger.d(TAG,"onRestart");
        // onStop released the camera: open it again with a new preview in place of the old one.
        ((FrameLayout) findViewById(R.id.cameraPreview)).removeAllViews();
        scanning = true;
        setupCamera();
    }

    @Override
    protected void onStop() {
    	// Releasing on stop frees the camera for other apps; onRestart reopens it.
    	releaseCamera();
        super.onStop();

        Logger.d(TAG,"onStop");

    }
	
    @Override
    protected void onStart() {
        super.onStart();

        Logger.d(TAG,"onStart");

    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.d(TAG,"onPause");
        
    }

    /**
     * 设置提示音
     */
    private void setupBeep() {
        // The player is built only once; if loading the sound resource fails, beepPlayer is left
        // null.
        if (beepEnabled && beepPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The asset descriptor can be closed once the player has taken its data source.
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepares synchronously, so the player is ready before setupBeep returns.
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }


	/**
	 * 播放扫描成功的声音
	 */
	private void playScanSuccessSound() {
		// Called from the preview callback after the camera has been released and before the
		// result is set.
		SoundPlayer.playerScanOkWav(ExpressApplication.getInstance(), 0);
	}

}
