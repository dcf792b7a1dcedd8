/*
 * Runs a portrait camera screen. It previews through a SurfaceView and refocuses whenever
 * SensorController.isOverRange accepts a sensor event. When the name button is pressed, it takes a
 * JPEG that ImgRecognition crops to the FinderView's scan rectangle. onCreate queues the template
 * copy, looks up the views, wires the listeners and starts the sensor. The surface callbacks run
 * the camera's life: surfaceCreated opens it, surfaceChanged orients, sizes and starts the preview
 * and autofocus, and surfaceDestroyed releases it. Worker threads only post messages, so taking
 * the picture and loading the template both run on the main thread through handler, and the crop
 * outcome goes back to the caller through AppHandlers.resultMessage.
 */
package com.sybero.accept.newimgbilling;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppHandlers;
import unnamed.FileUtil;
import unnamed.Logger;
import unnamed.PdaInfo;
import unnamed.SoundPlayer;

// 自定义照相界面
public class PhotographActivity extends BasicActivity implements SensorEventListener, SurfaceHolder.Callback
{
    protected static final String TAG = "PhotographActivity";

    // ****************************************************************************************
    // 变量相关---系统变量开始
    // ****************************************************************************************

    // 预览显示的view，照相的Camera
    private Camera camera;

    // 传感器变量
    private SensorManager sensorManager = null;

    // 用于预览的SurfaceHolder
    private SurfaceHolder surfaceHolder;

    // 用于预览的SurfaceView
    private SurfaceView surfaceView;

    // 取景器
    private FinderView finderView;

    // 手电开关
    private Button flashlightButton;
    // 闪光灯启动标志
    private boolean flashOn = false;

    /**
     * Trigger for the capture; it is disabled on the first accepted press, so further taps cannot
     * queue more MSG_TAKE_PICTURE messages.
     */
    private Button nameButton;

    /**
     * Set true by a successful autofocus and false when focus restarts, fails, or a new surface is
     * created.
     */
    public boolean bIsFocus = false;
    public boolean surfaceReady = false;

    // 传感器聚焦变量
    public boolean isFocusing = false; // 是否正在聚焦

    /**
     * Lets the MSG_LOAD_TEMPLATE branch copy and initialize the template at most once per activity
     * instance, however many messages arrive.
     */
    private boolean templatePending = true; // 是否需要加载模板

    // [图片宽,图片高,裁剪左,裁剪上,裁剪宽,裁剪高]
    int[] cutInfo = new int[6];

    // 消息处理---开始
    // ******************************************************************

    // 消息常量
    private static final int MSG_TAKE_PICTURE = 1;
    /**
     * Message codes for handler; both are posted from short-lived worker threads but handled on
     * the main thread.
     */
    private static final int MSG_LOAD_TEMPLATE = 2;

    // ****************************************************************************************
    // 变量相关---系统 变量结束
    // ****************************************************************************************


    //照相成功标志，防止onPictureTaken被调用多次
    private boolean pictureTaken= false;

    // ****************************************************************************************
    // 控件相关---初始化开始
    // ****************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //应用运行时,保持竖屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_photograph);

        // Registers with ActivityStack, which pictureCallback later uses to finish this activity.
        ActivityStack.get().addActivity(this);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        // Only queues the template load; handler is bound to the main thread, which is busy in
        // onCreate, so the copy runs after onCreate returns.
        onLoadResources();

        // initViews must come first, because bindListeners dereferences the buttons and the finder
        // view that it looks up.
        initViews();

        bindListeners();
    }

    // 停止传感器
    private void stopSensor() {

        // The started flag makes a second call a no-op, so surfaceDestroyed and pictureCallback
        // can both call this without unregistering twice.
        if (SensorController.isStart()) {
            // 停用Sensor
            SensorController.setIsStart(false);
            Logger.d(PhotographActivity.TAG, "注销传感器");
            sensorManager.unregisterListener(this);
        }
    }

    // 绑定监听器
    private void bindListeners() {
        // 名字按钮("扫描"字)---开始
        nameButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Logger.d(PhotographActivity.TAG, "onClick");
                // 防止camera.takePicture()执行前多次点击按钮,导致takePicture()多个线程执行
                if (camera != null) {
                    SoundPlayer.playerScanOkWav(getApplicationContext(), 1);
                    // 按下按钮后--->"取景器"不触发自动聚集
                    stopSensor();

                    // This disable, not the camera != null check, is what stops repeated taps,
                    // since the message is handled only after this click returns.
                    nameButton.setEnabled(false);

                    // 消息队列处理
                    new Thread(new Runnable() {
                        // Runs on a worker thread, but sendMessage delivers MSG_TAKE_PICTURE to
                        // the main-thread handler; the click handler returns before the picture is
                        // taken.
                        public void run() {
                            Message message = new Message();
                            message.what = MSG_TAKE_PICTURE;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
        // 名字按钮(扫描)---结束

        // 自动聚焦---开始
        finderView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.d(PhotographActivity.TAG, "onClick");
                if (camera != null) {
                    // Tapping the finder requests one autofocus pass; autoFocusCallback then
                    // repaints the finder to show the result.
                    camera.autoFocus(autoFocusCallback);
                }
            }
        });
        // 自动聚焦---结束

        // 手电点击
        flashlightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Logger.d(PhotographActivity.TAG, "onClick");
                toggleFlash();
            }
        });
    }


    // 消息处理:拍照、加载模板
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_TAKE_PICTURE:
                    // pictureTaken becomes true only in pictureCallback after a capture is
                    // processed. Shutter and raw callbacks are passed as null, so only the JPEG
                    // bytes reach pictureCallback.
                    if (!pictureTaken) {
                        // 拍照
                        camera.takePicture(null, null, pictureCallback);
                        pictureTaken = false;
                    }

                    break;
                case MSG_LOAD_TEMPLATE:

                    if (templatePending) // 只在模板flag为true的时候，进行转存操作
                    {
                        // Cleared before the copy, so the copy and InitTemplate are tried once per
                        // activity instance even if a second message is queued.
                        templatePending = false;
                        InputStream is = getResources().openRawResource(R.raw.tmplate);
                        // getDir returns, creating if needed, the app-private directory
                        // app_cascade. The raw resource is written there because InitTemplate
                        // takes a file path, not a stream.
                        File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
                        File templateFile = new File(cascadeDir, "tmplate.png");
                        String templatePath = templateFile.getAbsolutePath();

                        // 转存模板
                        FileUtil.copyFile(is, templatePath);
                        // 加载模板
                        ImgRecognition.InitTemplate(templatePath);
                    }
                    break;
            }
        }
    };

    // 异步发送加载模板消息
    public void onLoadResources() {
        Logger.d(PhotographActivity.TAG, "onLoadResources");
        new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = MSG_LOAD_TEMPLATE;
                handler.sendMessage(message);
            }
        }).start();
    }

    // 初始化视图---开始
    private void initViews() {

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        nameButton = (Button) findViewById(R.id.btn_name);
        finderView = (FinderView) findViewById(R.id.finder_view);
        // Draws the finder overlay with the software renderer rather than a hardware layer.
        finderView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // Camera preview needs push buffers on pre-3.0 devices; later versions set this type
        // automatically and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Hooks this activity's surfaceCreated, surfaceChanged and surfaceDestroyed, which open,
        // start and release the camera.
        surfaceHolder.addCallback(this);
        restartSensor();
        configureCameraSize();

        // Looked up after restartSensor and configureCameraSize, so nothing earlier in initViews
        // may use flashlightButton.
        flashlightButton = (Button) findViewById(R.id.flashlightBtn);
    }

    /**
     * Fetches the SensorManager once and hands this activity to SensorController.startSensor; it
     * runs from initViews and again from surfaceChanged.
     */
    public void restartSensor(){
        Logger.i(PhotographActivity.TAG,"restartSensor");
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            SensorController.startSensor(sensorManager, this);
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        surfaceReady = false;
        Logger.i(PhotographActivity.TAG, "surfaceCreated");
        try
        {
            // Camera.open() with no argument opens the first back-facing camera; it throws if the
            // camera is busy or absent. A camera toggleFlash already opened is kept.
            if (camera == null)
                camera = Camera.open();

            // Resets focus state and the finder's success mark, so the overlay shows unfocused
            // until the first autofocus callback.
            bIsFocus = false;
            finderView.scanSuccess = false;
            Log.i(TAG, "===========================surfaceCreated bIsFocus = false");
        }
        catch (Exception e)
        {
            // Open is tried only with no camera held, so if it threw camera is still null and
            // nothing is released.
            if (camera != null)
            {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Runs after surfaceCreated and on every surface size change. If the camera failed to
        // open, camera is null and the first call throws, which the catch only logs, so no preview
        // starts.
        try
        {
        	// Rotates the preview 90 degrees to match the portrait orientation fixed in onCreate.
        	camera.setDisplayOrientation(90);

            camera.setPreviewDisplay(surfaceHolder);
            // Sizes are applied before startPreview, because the preview size may not change while
            // a preview is running.
            configureCameraSize();

            restartSensor();
            camera.startPreview();
            // First focus pass once frames flow; its callback sets the finder's success mark.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Logger.d("DBG", "Error surfaceChanged: " + e.getMessage());
        }
    }
    
	@Override
	public void onPause()
	{
		super.onPause();
        sensorManager.unregisterListener(this);
        // Only the preview stops here; the camera is released in surfaceDestroyed.
        stopPreview();
	}
    private void stopPreview()
    {
		// The display is detached before stopping. An exception from either call is logged, so
		// onPause still completes.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(null);
				camera.stopPreview();
			} catch (Exception e) {
				Logger.e(PhotographActivity.TAG, e.getMessage());
			}
		}
    }
    
    /**
     * Opens a camera if none is held, then flips flashOn between torch and off, with the button
     * image swapped to match.
     */
    private void toggleFlash() {

        if (camera == null)
        {
            // May still be null if the camera is unavailable; then the flash stays as it is.
            camera = getCameraInstance();
            if (camera == null)
                return;
        }

        // 调用闪光代码
        Camera.Parameters params = camera.getParameters();

        if (flashOn) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            // 设置关闭闪光灯图片
            flashlightButton.setBackgroundResource(R.drawable.zx_code_closelight);
            flashOn = false;
        } else {
            // Torch mode keeps the LED lit continuously rather than firing only at capture.
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            flashlightButton.setBackgroundResource(R.drawable.zx_code_openlight);
            flashOn = true;
        }
        // getParameters returns a copy, so the new flash mode takes effect only once it is written
        // back here.
        camera.setParameters(params);
    }

    /**
     * Returns null instead of throwing when Camera.open fails; toggleFlash checks for that null.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Logger.e(PhotographActivity.TAG, e.getMessage());
        }
        return c;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (flashOn) {
            if (camera != null) {
                // 调用闪光代码
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            // 设置关闭闪光灯图片
            flashlightButton.setBackgroundResource(R.drawable.flashlightclose);
            flashOn = false;
        }

        // Order matters: clear the preview callback, stop the preview, then release. Nulling the
        // field lets surfaceCreated open a fresh camera next time.
        if (camera != null)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        
        // Unregisters the sensor listener if SensorController still marks it started.
        stopSensor();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.i(PhotographActivity.TAG, "onAccuracyChanged");
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // isFocusing blocks overlapping focus requests. It is set here and cleared in
        // autoFocusCallback, so sensor events that arrive during a focus pass are ignored.
        if (camera != null && SensorController.isStart() && SensorController.isOverRange(event) && !isFocusing)
        {
            bIsFocus = false;
            isFocusing = true;
            finderView.scanSuccess = false;
            finderView.invalidate();
            // Cancels any focus pass in progress before starting a new one.
            camera.cancelAutoFocus();
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Replaces the current preview and picture sizes with the choices below, keeps a current size
     * when its chooser returns null, and writes both back in a single setParameters call.
     */
    private void configureCameraSize()
    {
        if (camera != null)
        {
            Camera.Parameters p = camera.getParameters(); // 解析参数

            // The current preview size only supplies the ratio argument.
            Size picSize = p.getPreviewSize();

            List<Size> sizes = p.getSupportedPreviewSizes();
            Size previewSize = chooseBestPreviewSize(sizes,
                    (double) picSize.width / picSize.height);

            if (previewSize != null)
            {
                p.setPreviewSize(previewSize.width, previewSize.height);
            }
            
            //**********************************************************************************
            picSize = p.getPictureSize();            
            sizes = p.getSupportedPictureSizes();
            Size pictureSize = chooseBestPictureSize(sizes,(double) picSize.width / picSize.height);            
            if (pictureSize != null)
            p.setPictureSize(pictureSize.width, pictureSize.height);
            
            camera.setParameters(p);
        }
    }

    /**
     * Sorts the list in place by width, walks from the widest down, and returns the first exact
     * 16:9 size whose width or height lies strictly between 800 and 2000, or null if none
     * qualifies. Because the test is width OR height, 2560x1440 qualifies through its height of
     * 1440 and wins over 1920x1080.
     */
    private Size chooseBestPreviewSize(List<Size> sizeList,
                                       double targetRatio)
    {
        if (sizeList != null)
        {
            Size optimalSize = null;

            // 排序---小→大
            Collections.sort(sizeList, new Comparator<Camera.Size>()
            {
                @Override
                public int compare(Size lhs, Size rhs)
                {
                    return new Double(lhs.width)
                            .compareTo(new Double(rhs.width));
                }
            });

            // 从最大的开始
            for (int i = sizeList.size() - 1; i >= 0; i--)
            {
                Size size = sizeList.get(i);
                if ((800 < size.width && size.width < 2000) || ((800 < size.height && size.height < 2000))){
                    // Cross-multiplying in integers tests 16:9 exactly without floating-point
                    // error: 1920*9 = 17280 = 1080*16.
                    if (size.width * 9 == size.height * 16) {
                        optimalSize = size;
                        break;
                    }
                }
            }

            return optimalSize;
        }

        return null;
    }

    /**
     * Uses the same widest-first exact 16:9 search, with bounds 1500 to 4000 exclusive on width or
     * height. If that finds nothing, it falls back to the size whose ratio is nearest 16/9, and
     * returns null only when the list is null.
     */
    private Size chooseBestPictureSize(List<Size> sizeList,
                                       double targetRatio)
    {
        Camera.Size optimalSize = null;
        if (sizeList != null)
        {
            // 排序---小→大
            Collections.sort(sizeList, new Comparator<Size>()
            {
                @Override
                public int compare(Size lhs, Size rhs)
                {
                    return new Double(lhs.width)
                            .compareTo(new Double(rhs.width));
                }
            });

            // 从最大的开始
            for (int i = sizeList.size() - 1; i >= 0; i--)
            {
                Size size = sizeList.get(i);
                if ((1500 < size.width && size.width < 4000)
                        || ((1500 < size.height && size.height < 4000))) {
                    if (size.width * 9 == size.height * 16) {
                        optimalSize = size;
                        break;
                    }
                }
            }
            //****************************************************************
            // 未找到16:9的尺寸时，选择比例最接近16:9的
            if (optimalSize == null) {

                // The starting difference of 100 exceeds any real gap from 16/9, so the first size
                // always becomes the candidate.
                double minDifference = 100;
                Camera.Size closestSize = null;
                for (Size size : sizeList) {
                    float ratio = (float) size.width / size.height;
                    double difference = Math.abs(ratio - 16.0 / 9);

                    // Strict less-than keeps the earlier, narrower size on ties. For example, 4:3
                    // (1.333) differs from 1.778 by 0.444 and 3:2 (1.5) by 0.278, so 3:2 is
                    // chosen.
                    if (difference < minDifference) {

                        closestSize = size;
                        minDifference = difference;
                    }

                }
                return closestSize;
            }
            //****************************************************************
        }
        return optimalSize;
    }

    ShutterCallback shutterCallback = new ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * Clears isFocusing so the sensor can trigger the next pass, mirrors the outcome into bIsFocus
     * and finderView.scanSuccess, and redraws the finder.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFocusing = false;
            if (success) {
                bIsFocus = true;
                finderView.scanSuccess = true;
                finderView.invalidate();
            } else {
                bIsFocus = false;
                finderView.scanSuccess = false;
                finderView.invalidate();
            }
        }
    };

    /**
     * Receives the JPEG bytes and builds the crop box from the finder rectangle. It runs JpgImgCut
     * into AppHandlers.cachedPhotoPath, then finishes with a text result for the caller.
     */
    PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (null != data) {

                Logger.d(PhotographActivity.TAG, "myJpegCallback");

                Size pic = camera.getParameters().getPictureSize();

                Rect rect = new Rect(finderView.getScanImageRect(pic.height, pic.width)); // [l,t,r,b]

                cutInfo[0] = pic.width;
                cutInfo[1] = pic.height;

                // cutInfo is filled as [width, height, left, top, cropWidth, cropHeight]; for
                // example, rect (100,200,900,700) gives a crop of 800 by 500 at (100,200).
                cutInfo[2] = rect.left;
                cutInfo[3] = rect.top;
                cutInfo[4] = rect.right - rect.left;
                cutInfo[5] = rect.bottom - rect.top;

                //关闭传感器
                stopSensor();

                String userCode = null;
                String systemModel = null;

                ImgRecognition.SetCutImgSize(1200);

                // Requires pdaInfo to be stored in the application attributes; if the lookup is
                // null, getUserCode throws.
                PdaInfo pdaInfo = (PdaInfo) application.getAttribute(ExpressApplication.AppAttributeKey.pdaInfo);
                userCode = pdaInfo.getUserCode();
                systemModel = getSystemModel();

                // The string is "1.0", the user code and the device model, separated by single
                // spaces.
                ImgRecognition.SetString("1.0 "+userCode+" "+systemModel);

                int result = ImgRecognition.JpgImgCut(
                        data,
                        cutInfo,
                        AppHandlers.cachedPhotoPath
                );

                // With this set, a later MSG_TAKE_PICTURE skips takePicture.
                pictureTaken = true;
                // Codes 0, -1 and -5 each store a text in AppHandlers.resultMessage, return
                // RESULT_OK and finish. The caller can tell success from failure only by that
                // text, and Preview compares it exactly. Any other code leaves the activity open.
                if(result == 0){

                    Intent intent = new Intent();
                    // 设置返回数据
                    AppHandlers.resultMessage = "图片裁剪成功";
                    PhotographActivity.this.setResult(RESULT_OK, intent);
                    ActivityStack.get().finishActivity(PhotographActivity.this);
                    Logger.d(TAG,"RECTIFY_OK");
                }
                else if(result == -1){
                    Intent intent = new Intent();
                    // 设置返回数据
                    AppHandlers.resultMessage = "图片裁剪失败请重拍!";
                    PhotographActivity.this.setResult(RESULT_OK, intent);
                    ActivityStack.get().finishActivity(PhotographActivity.this);
                    Logger.d(TAG,"RECTIFY_ERROR");
                }
                else if(result == -5){
                    Intent intent = new Intent();
                    // 设置返回数据
                    AppHandlers.resultMessage = "图片异常请重拍!";
                    PhotographActivity.this.setResult(RESULT_OK, intent);
                    ActivityStack.get().finishActivity(PhotographActivity.this);
                    Logger.d(TAG,"RECTIFY_ERRORBMPANALY");
                }

            }
        }
    };

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 获取系统型号
     */
    public String getSystemModel() {
        return Build.MODEL;
    }

}
