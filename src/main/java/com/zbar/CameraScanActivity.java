/*
 * Scans a barcode from the live camera preview with ZBar, then takes a photo and saves it under a
 * per-day folder named after the barcode, returning both through result code 4. onCreate opens the
 * camera, builds the scanner and a CameraPreview, and starts the preview; each frame goes to
 * previewCallback, which on a hit writes the decoded text into barcodeText and releases the
 * camera. onScanSuccess then reopens the camera with no frame callback for the photo step. The
 * photo button starts a focus pass and a 2-second fallback capture, and pictureCallback writes the
 * file and closes the screen. barcodeText's text carries the code from the scan step to the save
 * step.
 */
package com.zbar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.activity.DriverBillingActivity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import unnamed.FileUtil;
import unnamed.ImageCompressor;
import unnamed.Logger;
import unnamed.SoundPlayer;
import unnamed.ToastUtils;

@SuppressLint({"NewApi", "SimpleDateFormat"})
public class CameraScanActivity extends BasicActivity {

    private final String TAG = "CameraScanActivity";
    static {
        // Loads the named native libraries when the class is first initialized, before any
        // ImageScanner is built; a missing library fails class initialization with
        // UnsatisfiedLinkError.
        System.loadLibrary("iconv");
        System.loadLibrary("ImgFun");
    }

    private Camera camera;
    private CameraPreview preview;
    ImageScanner imageScanner;
    private Handler handler;

    private TextView barcodeText;
    private TextView flashlightButton;
    private TextView photoButton;

    private LinearLayout bottomLayout;

    // Set once a capture is under way, so the delayed timer task skips its own takePicture if the
    // focus listener got there first.
    private boolean isCapturing = false;

    // Gates focusRunnable: while false, the repeating autofocus loop stops at its next pass.
    private boolean previewing = true; //判断是否正在扫描
    private boolean soundEnabled = true; // 默认有扫描音效
    private boolean flashOn = false; // 判断是否开启闪光灯

    // Together with autoFocusCallback this forms a loop: each finished focus posts this runnable
    // 500 ms later, and it focuses again. Exceptions, including a null camera after release, are
    // caught so the loop just ends.
    private Runnable focusRunnable = new Runnable() {
        public void run() {
            if (previewing) {
                Logger.i(TAG, "正在自动对焦mCamera:" + camera);
                try{
                    camera.autoFocus(autoFocusCallback);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }
    };

    //解码接口
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {//Camera.Size类定义了Camera所支持的预览尺寸和图片
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 reads the first width*height bytes as 8-bit luminance, which with the default
            // NV21 preview format is the Y plane; a 640x480 preview gives 307200 bytes.
            Image barcode = new Image(size.width, size.height, "Y800");
            //获取图像数据
            barcode.setData(data);
            //扫描
            int result = imageScanner.scanImage(barcode);

            //扫描到条码
            if (result != 0) {
                //播放成功声音
                playScanOkSound();
                //停止自动对焦
                previewing = false;
                // The frame callback is cleared before stopping so no further frames reach the
                // scanner.
                CameraScanActivity.this.camera.setPreviewCallback(null);
                //停止预览
                CameraScanActivity.this.camera.stopPreview();
                SymbolSet syms = imageScanner.getResults();
                // Each symbol overwrites the text, so with several codes in one frame only the
                // last one stays in barcodeText and becomes the photo's file name.
                for (Symbol sym : syms) {
                    // getData() returns the actual decoded text.
                    barcodeText.setText(sym.getData());
                }

                // Releases the camera and drops the preview view; onScanSuccess right after
                // reopens the camera for the photo step.
                setPreviewing(false);

                onScanSuccess();
            }


        }
    };

    // 自动对焦聚焦接口
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        //参数one指的是相机是否聚焦，布尔类型的，参数two指当前使用camera为增进聚焦而实例化对象
        // 这里再次每隔一定的时间后进行自动对焦
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            //每隔500ms后自动对焦一次
            handler.postDelayed(focusRunnable, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();
        // The title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //去掉状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.zbar_camera_capture);
        ActivityStack.get().addActivity(CameraScanActivity.this);
        //保持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //消息队列&延时操作
        handler = new Handler();
        //文本显示
        barcodeText = (TextView) findViewById(R.id.scanText);
        flashlightButton = (TextView) findViewById(R.id.flashlightBtn);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_camera_capture_bottom);
        photoButton = (TextView) findViewById(R.id.photoBut);

        //暂定背景色
        barcodeText.setBackgroundColor(Color.argb(55, 0, 255, 0));
        //打开摄像头
        camera = getCameraInstance();
        // getCameraInstance has shown the failure and finishes this screen.
        if (camera == null) {
            // Returning here also skips registering the button listeners, so the buttons do
            // nothing on this screen.
            return;
        }

        // 创建条码扫描器
        imageScanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel column and row, trading some accuracy
        // for speed.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);//设定图片密度
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);

        // 创建摄像头预览
        preview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
        previewContainer.addView(preview);

        //创建连续拍摄回调
        camera.setPreviewCallback(previewCallback);
        //摄像头打开
        camera.startPreview();
        previewing = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);//获取音频管理者

        // Silent or vibrate ringer mode turns soundEnabled off, and initBeep then builds no
        // player; playScanOkSound does not read this flag.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        initBeep();

        flashlightButton.setOnClickListener(new View.OnClickListener() { //注册单击事件
            public void onClick(View v) { //监听重写
                Logger.i(TAG, "Click flashlight : ... ...");
                // camera is null after setPreviewing(false) released it, for example after
                // onPause, so it is reopened before flash settings are changed.
                if (camera == null) {
                    camera = getCameraInstance();
                    // getCameraInstance has shown the failure and finishes this screen.
                    if (camera == null) {
                        return;
                    }
                }

                Camera.Parameters params = camera.getParameters();

                // flashOn is also read by onScanSuccess to turn the torch back on for the reopened
                // camera.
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
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "Click Photo : ... ...");
                // The timing covers only this handler; focusing and capture finish later on
                // callbacks.
                long startTime = System.currentTimeMillis();
                if (camera == null) {
                    camera = getCameraInstance();
                    // getCameraInstance has shown the failure and finishes this screen.
                    if (camera == null) {
                        return;
                    }
                    // A freshly opened camera needs a running preview before autoFocus or
                    // takePicture can work.
                    camera.startPreview();
                }
                try {
                    // AutoFocusListener takes the picture when focus succeeds.
                    camera.autoFocus(new AutoFocusListener());
                } catch (Exception e) {
                    ToastUtils.showToast(application, "对焦失败，请重试");
                    e.printStackTrace();
                }

                // Fallback capture on the timer's thread: after 2000 ms it takes the picture only
                // if no focus result has set isCapturing yet. Since the listener sets the flag
                // even when focus fails, a failed focus also cancels this fallback.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "2秒后启动拍照 ");
                        if (null!=camera&&!isCapturing){
                            isCapturing=true;
                            camera.takePicture(null, null, null, pictureCallback);
                        }
                    }
                };
                timer.schedule(timerTask, 2000);

                Logger.i(TAG, "Click Photo over : tmCamera=" + camera);
                long endTime = System.currentTimeMillis();
                Logger.i(TAG, "本次拍照耗时：" + (endTime - startTime) + "毫秒");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the camera on pause frees it for other apps; onResume reopens it.
        setPreviewing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; the camera is already open then, so this still builds a
        // new scanner and preview and replaces the view onCreate added.
        setPreviewing(true);
    }

    //打开摄像头接口
    @SuppressWarnings("deprecation")
	public Camera getCameraInstance() {
        // Opens the default back-facing camera. Camera.open throws when the camera is busy and
        // returns null when there is no back-facing camera; either way a toast is shown, the
        // screen is asked to finish, and null is returned, so every caller must check the result.
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(DriverBillingActivity.application, "摄像头打开失败，请重试");
            ActivityStack.get().finishActivity(CameraScanActivity.class);
        }
        if (camera == null) {
            ToastUtils.showToast(DriverBillingActivity.application, "摄像头打开失败，请重试");
            ActivityStack.get().finishActivity(CameraScanActivity.class);
        }
        return camera;
    }

    // false releases the camera and drops the preview view. true reopens the camera when needed,
    // then always rebuilds the scanner and the preview view and swaps it into the container.
    private void setPreviewing(boolean isPreviewing) {
        if (isPreviewing == false) {
            if (camera != null) {
                //切换界面时释放摄像头
                previewing = false;
                // The frame callback is cleared before release so no frame arrives for a released
                // camera.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                //暂停时，将preview置为空~
                preview = null;
            }
        } else {
            if (camera == null) {
                // 如果摄像头对象为空。则尝试获取摄像头实例
                camera = getCameraInstance();
                // getCameraInstance has shown the failure and finishes this screen.
                if (camera == null) {
                    return;
                }
            }
            // 创建条码扫描器
            imageScanner = new ImageScanner();
            imageScanner.setConfig(0, Config.X_DENSITY, 3);//设定图片密度
            imageScanner.setConfig(0, Config.Y_DENSITY, 3);

            //创建camera preview
            preview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);//在UI中放起这个预览控件
            FrameLayout previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
            // Clearing the container first keeps only one preview surface on screen.
            previewContainer.removeAllViews();
            previewContainer.addView(preview);
            camera.setPreviewCallback(previewCallback);
            try {
                // The preview itself is started by CameraPreview.surfaceChanged once the new
                // surface is laid out; an IOException here is only printed.
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            previewing = true;
        }
    }

    // 使用MediaPlayer播放声音。
    private MediaPlayer beepPlayer;

    // 0.10 is ten percent of the stream volume, used for both channels.
    private static final float BEEP_VOLUME = 0.10f;//提示音音量

    // Builds the beep player once, only when sound is enabled; if loading or preparing fails,
    // beepPlayer is set back to null to mark the beep as unavailable.
    private void initBeep() {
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

    //这个播放前端响成功的那个声音
    private void playScanOkSound() {
        SoundPlayer.playerScanOkWav(ExpressApplication.getInstance(), 0);
    }

    //扫描成功后的处理
    private void onScanSuccess() {
        Logger.i(TAG, "扫描成功：mCamera=" + camera + "\tmPreview=" + preview);
        if (camera == null) {
            // 如果摄像头对象为空。则尝试获取摄像头实例
            camera = getCameraInstance();
            // getCameraInstance has shown the failure and finishes this screen.
            if (camera == null) {
                return;
            }
        }
        if (preview == null) {
            // A null frame callback means the rebuilt preview no longer feeds the scanner while
            // the screen waits for the photo.
            preview = new CameraPreview(this, camera, null, autoFocusCallback);//在UI中放起这个预览控件
        }
        Camera.Parameters params = camera.getParameters();

        // The reopened camera starts with default parameters, so the torch is turned on again from
        // flashOn.
        if (flashOn) {
            //开启闪光灯
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }

        camera.setParameters(params);
        FrameLayout previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
        previewContainer.removeAllViews();//清除上次的预览界面，添加新的预览
        previewContainer.addView(preview);
        try {
            camera.reconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        previewing = true;
        // The focus listener disables the button once a capture starts; here it is enabled for the
        // photo step.
        photoButton.setEnabled(true);
    }

    //拍照前对焦的回调
    class AutoFocusListener implements Camera.AutoFocusCallback {

        public AutoFocusListener() {
            Logger.i("CameraScanActivity", "AutoFocusCallback");
        }

        @Override
        public void onAutoFocus(boolean success, Camera tmCamera) {
            // The flag is set before checking success, so even a failed focus stops the timer
            // fallback from capturing.
            isCapturing=true;
            if (success) {
                Logger.i("CameraScanActivity", "对焦成功");
                photoButton.setEnabled(false);

                // Uses the activity's camera field, not the callback argument, and asks only for
                // JPEG data.
                camera.takePicture(null, null, null, pictureCallback);

            } else {

                Logger.i("CameraScanActivity", "对焦失败");
                ToastUtils.showToast(application, "对焦失败，请重试");
            }
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding lets the next start() play the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
    private static final long VIBRATE_DURATION = 200L;
    //	拍照以后把照片保存到SD卡
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Logger.w("CameraScanActivity","图片保存ing");
            //播放成功声音
            SoundPlayer.playerScanOkWav(ExpressApplication.getInstance(), 1); // 拍摄成功的提示音
            long startTime = System.currentTimeMillis();
            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");

            String date = sd.format(new Date());
            String waybillImageUrl = FileUtil.baseFile() + "/waybill_pic/" + date
                    + "/";
            Intent intent = new Intent(CameraScanActivity.this,
                    DriverBillingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("barCode", barcodeText.getText().toString());
            bundle.putString("imagePath", waybillImageUrl
                    + barcodeText.getText().toString() + ".jpg");// 保存运单的图片绝对路径
            intent.putExtras(bundle);
            setResult(4, intent);
            try {

                //创建保存目录
                File parentfile = new File(waybillImageUrl);
                //判断父文件是否存在
                if (!parentfile.exists()) {
                    parentfile.mkdirs();
                }
                File file = new File(waybillImageUrl
                        + barcodeText.getText().toString() + ".jpg");
                // Compares canonical paths so a barcode text with separators or "..", such as
                // "../x", cannot place the file outside the day folder; the IOException is caught
                // below and nothing is written.
                if (!parentfile.getCanonicalFile().equals(
                        file.getCanonicalFile().getParentFile())) {
                    throw new IOException("Invalid image file name: "
                            + barcodeText.getText().toString());
                }
                // Deleting then creating replaces an earlier photo with the same barcode.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                //获取到文件输出流
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                fos.close();

                //进行拍照后的图片压缩，减少图片大小
                ImageCompressor ic = new ImageCompressor();
                // The saved full-size file is read back and compressed, and the bitmap is passed
                // on under the barcode name.
                Bitmap bitmap = ic.compress(
                        waybillImageUrl + barcodeText.getText().toString()
                                + ".jpg");
                ic.saveJPGE(bitmap, barcodeText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            long endTime = System.currentTimeMillis();
            Logger.w("CameraScanActivity","本次保存图片耗时：" + (endTime - startTime) + "毫秒");
            setPreviewing(false);
            ActivityStack.get().finishActivity(CameraScanActivity.class);

        }
    };
}
