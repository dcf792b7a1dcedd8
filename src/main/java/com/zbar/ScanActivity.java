/*
 * Scan-only screen: it decodes camera preview frames with ZBar and, on the first hit, returns the
 * code under barCode with result code 4 and closes. While previewing is true, focusRunnable and
 * autoFocusCallback repeat autofocus every 500 ms. setPreviewing releases the camera on pause and
 * on resume reopens it only if it was released, reusing the scanner. A button toggles the torch.
 */
package com.zbar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.activity.DriverBillingActivity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import unnamed.Logger;
import unnamed.ToastUtils;

public class ScanActivity extends BasicActivity {

    private final String TAG = "ScanActivity";
    static {
        // Loads the iconv native library when the class is first initialized; a missing library
        // fails class initialization.
        System.loadLibrary("iconv");
    }

    private Camera camera;
    private CameraPreview preview;
    ImageScanner imageScanner;
    private Handler handler;

    private TextView flashlightButton;
    private boolean previewing = true; //判断是否正在扫描
    private boolean soundEnabled = true; // 默认有扫描音效
    private boolean flashOn = false; // 判断是否开启闪光灯

    public ScanActivity() {

    }

    private Runnable focusRunnable = new Runnable() {
        public void run() {
            if (previewing) {
                Logger.i(TAG, "正在自动对焦mCamera:" + camera);
                // autoFocusCallback posts this runnable again 500 ms after each focus, so the loop
                // runs until previewing turns false.
                camera.autoFocus(autoFocusCallback);// 每次预览,都执行一次自动对焦
            }
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 reads the first width*height bytes of the frame as 8-bit grayscale, the Y plane
            // of the default NV21 preview format.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = imageScanner.scanImage(barcode);

            if (result != 0) {
                previewing = false;
                // The callback is cleared before stopping so no later frame is scanned again.
                ScanActivity.this.camera.setPreviewCallback(null);
                ScanActivity.this.camera.stopPreview();

                SymbolSet syms = imageScanner.getResults();
                playBeepAndVibrate();
                // Each pass replaces the result, so with several symbols the last one's data is
                // returned.
                for (Symbol sym : syms) {
                    // 将返回的结果传递到司机计费界面上去
                    Intent intent = new Intent(ScanActivity.this,DriverBillingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("barCode", sym.getData());
                    intent.putExtras(bundle);
                    ScanActivity.this.setResult(4, intent);
                    ActivityStack.get().finishActivity(ScanActivity.class);
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            handler.postDelayed(focusRunnable, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbar_capture);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityStack.get().addActivity(ScanActivity.this);


        handler = new Handler();

        //打开摄像头
        camera = getCameraInstance();
        // getCameraInstance has shown the failure and finishes this screen.
        if (camera == null) {
            // Returning here also skips the flashlight listener, so the button does nothing.
            return;
        }
        //创建条码扫描器
        imageScanner = new ImageScanner();
        // Density 3 scans every third pixel column and row, which is faster but less thorough.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);

        flashlightButton = (TextView) findViewById(R.id.flashlightBtn2);

        //创建camera preview
        preview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
        previewContainer.addView(preview);
        //创建连续拍摄回调
        camera.setPreviewCallback(previewCallback);
        //摄像头打开
        camera.startPreview();
        previewing = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);//获取音频管理者

        // A silent or vibrate ringer mode turns off the beep, but playBeepAndVibrate still
        // vibrates.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        initBeep();

        flashlightButton.setOnClickListener(new View.OnClickListener() { //注册单击事件
            public void onClick(View v) { //监听重写
                // The new flash mode takes effect only once the parameters are written back below.
                Camera.Parameters params = camera.getParameters();

                if (flashOn) {
                    //关闭闪光灯
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashlightButton.setBackgroundResource(R.drawable.flashlightclose);
                    flashOn = false;
                } else {
                    //开启闪光灯
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashlightButton.setBackgroundResource(R.drawable.flashlightopen);
                    flashOn = true;
                }
                camera.setParameters(params);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        //释放摄像头
        setPreviewing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate the camera is non-null unless it failed to open, so this does nothing on
        // a normal first start. It reopens only what onPause released.
        setPreviewing(true);
    }

    /**
     * Exceptions from Camera.open, such as a busy camera, are not caught here and reach the
     * caller; a null result (no back-facing camera) shows a toast and asks the screen to finish.
     */
    public static Camera getCameraInstance() {
        Camera camera = Camera.open();

        if (camera == null) {
            ToastUtils.showToast(DriverBillingActivity.application, "摄像头打开失败，请重试");
            ActivityStack.get().finishActivity(ScanActivity.class);
        }
        return camera;
    }

    /**
     * Unlike CameraScanActivity, true does nothing while a camera is already open; after a release
     * it reopens the camera, keeps the existing scanner and builds a fresh preview bound to the
     * new camera.
     */
    private void setPreviewing(boolean isPreviewing) {
        if (isPreviewing == false) {
            if (camera != null) {// 如果摄像头对象不为空，则释放摄像头
                previewing = false;
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;

                // Dropping the preview makes the next resume build a new one for the reopened
                // camera.
                preview = null;
            }
        } else if (camera == null) {
            // 如果摄像头对象为空。则尝试获取摄像头实例
            camera = getCameraInstance();
            // getCameraInstance has shown the failure and finishes this screen.
            if (camera == null) {
                return;
            }
            if (imageScanner == null) {
                imageScanner = new ImageScanner();
                imageScanner.setConfig(0, Config.X_DENSITY, 3);
                imageScanner.setConfig(0, Config.Y_DENSITY, 3);
            }
            if (preview == null) {
                preview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
            }

            FrameLayout previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
            previewContainer.removeAllViews();
            previewContainer.addView(preview);
            camera.setPreviewCallback(previewCallback);
            try {
                // The preview starts in CameraPreview.surfaceChanged once the new view's surface
                // is ready; an IOException is only printed.
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            previewing = true;
        }
    }

    private MediaPlayer beepPlayer;

    /**
     * Ten percent of the music stream's volume, used for both channels.
     */
    private static final float BEEP_VOLUME = 0.10f;

    private void initBeep() {
        // Runs once; on failure beepPlayer goes back to null, and playBeepAndVibrate then skips
        // the sound.
        if (soundEnabled && beepPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            //创建音频播放器
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频播放器播放的类型

            beepPlayer.setOnCompletionListener(completionListener);//在这里注册播放完成后调用的方法

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);//进行播放的音频文件，用beep这个id来标识
            try {//在这里通过播放器绑定上音频播放文件
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);//设置音量
                beepPlayer.prepare();//准备进行播放
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding lets the next start() replay the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private static final long VIBRATE_DURATION = 200L;

    /**
     * The beep plays only when enabled and prepared; the 200 ms vibration happens on every call.
     */
    private void playBeepAndVibrate() {
        if (soundEnabled && beepPlayer != null) {
            beepPlayer.start();
        }

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }
}
