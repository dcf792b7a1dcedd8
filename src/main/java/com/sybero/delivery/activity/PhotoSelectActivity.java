/*
 * Lets the user pick one image from the device's MediaStore photo list, or take a new one with the
 * camera, and hands the path of a shrunken copy back to the caller. onCreate loads the image paths
 * newest first, configures the shared ImageLoader and builds a three-column grid adapter from the
 * paths; grid position 0 starts the camera. The OK button takes the adapter's first selected path,
 * while a camera result supplies a Bitmap; either goes to processPhoto, which compresses on a
 * worker thread and reports to handler. On success finishWithResult returns the compressed path
 * under PHOTO_EXTRA_KEY with RESULT_OK; the back button returns RESULT_CANCELED.
 */
package com.sybero.delivery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.util.image.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BoundedMemoryCache;
import unnamed.CacheFileNameGenerator;
import unnamed.ConfiguredBitmapDisplayer;
import unnamed.DefaultBitmapDisplayer;
import unnamed.DialogUtil;
import unnamed.DirectoryDiscCache;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfiguration;
import unnamed.ImageScaleType;
import unnamed.Logger;
import unnamed.PhotoImageDownloader;
import unnamed.ProcessingOrder;

public class PhotoSelectActivity extends Activity implements View.OnClickListener {
    private static final String TAG = PhotoSelectActivity.class.getSimpleName();
    private static final int COLUMN_COUNT = 3;
    private static final int REQUEST_CAPTURE = 100;
    /**
     * Intent extra key for the result path; PhotoShowActivity reads its photo path under this same
     * key.
     */
    public static final String PHOTO_EXTRA_KEY = "photo";

    private Context context;
    private Button backButton;
    private Button okButton;
    private TextView titleView;
    private GridView gridView;
    private PhotoGridAdapter adapter;
    /**
     * Filled by loadPhotos before the adapter is built from it in onCreate.
     */
    private List<String> photoPaths;
    /**
     * Path handed back to the caller: first the chosen file, then replaced by the compressed
     * copy's path once processPhoto succeeds.
     */
    private String selectedPath;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        context = this;

        bindViews();

        // Must run before the adapter is created below, since the adapter is built from
        // photoPaths.
        loadPhotos();

        initImageLoader();

        // Each cell is a third of the screen width, rounded down by integer division: a 1080 px
        // wide screen gives 360 px, a 1000 px screen gives 333 px.
        int item_width = getResources().getDisplayMetrics().widthPixels / COLUMN_COUNT;
        adapter = new PhotoGridAdapter(this, photoPaths, item_width);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only position 0 is handled by this listener; it starts the camera, whose result
                // arrives in onActivityResult.
                if (position == 0) {
                    Toast.makeText(context, "调用系统相机拍照", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAPTURE);
                }
            }
        });
    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.photo_select_back);
        okButton = (Button) findViewById(R.id.photo_select_ok);
        titleView = (TextView) findViewById(R.id.photo_select_title);
        gridView = (GridView) findViewById(R.id.photo_select_grid);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Paths come back newest first, because the query sorts by DATE_ADDED descending. If the query
     * returns null, no photo is listed.
     */
    private void loadPhotos() {
        photoPaths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        while (cursor != null && cursor.moveToNext()) {
            // 获取图片的路径
            photoPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void initImageLoader() {
        // processPhoto's camera branch writes its compressed file into this same directory, so it
        // is created here if it does not yet exist.
        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(200, 200)
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new BoundedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024) // 内存缓存的最大值
                .discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .discCacheFileNameGenerator(new CacheFileNameGenerator())
                .tasksProcessingOrder(ProcessingOrder.LIFO)
                .discCacheFileCount(100) // 缓存的文件数量
                .discCache(new DirectoryDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new PhotoImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Static, so it needs no instance; loading, empty-URI and failed images all show the camera
     * icon.
     */
    public static DisplayImageOptions getImageLoaderOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_camera) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.ic_camera) // image连接地址为空时
                .showImageOnFail(R.drawable.ic_camera) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new DefaultBitmapDisplayer())
                .displayer(new ConfiguredBitmapDisplayer(100))
                .build();
        return options;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_select_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.photo_select_ok:
                // Only the first selected path is used, even if the adapter reports more than one.
                if (adapter.getSelectPhotos().size() < 1) {
                    Toast.makeText(context, "请选择一张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selectedPath = adapter.getSelectPhotos().get(0);
                    // Null tells processPhoto to compress the file at selectedPath instead of a
                    // captured bitmap.
                    processPhoto(null);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 点击的是拍照返回
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            processPhoto(bitmap);
        }
    }

    private void finishWithResult() {
        // The second setResult, which carries the intent, replaces this plain RESULT_OK.
        setResult(RESULT_OK);
        Intent intent = new Intent();
        intent.putExtra(PHOTO_EXTRA_KEY, selectedPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. The worker in
     * processPhoto sends 1 on success and -1 when compression returns null, and the progress
     * dialog is closed first in both cases.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                case 1:
                    finishWithResult();
                    break;
                case -1:
                    Toast.makeText(PhotoSelectActivity.this, "照片处理出错，请重新选择", Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, "照片压缩出错");
                    break;
            }
        }
    };

    private void processPhoto(final Bitmap bitmap) {
        progressDialog = DialogUtil.show(this, "请稍等", "正在处理图片......", true,
                true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The looper is quit once the result is posted, so Looper.loop() returns and the
                // worker thread ends.
                Looper.prepare();

                if (bitmap == null) {
                    // The target is 1024 * 300 = 307,200 bytes; a null return is reported as -1
                    // and any other value becomes the new selectedPath.
                    final long maxLength = 1024 * 300; // 300KB
                    String targetPath = ImageUtils.compressBitmap(selectedPath,
                            maxLength);
                    if (targetPath == null) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {
                        // selectedPath is written before the message is sent, and finishWithResult
                        // reads it only after handler receives that message.
                        selectedPath = targetPath;
                        Logger.d(TAG, "压缩后的照片路径为： " + selectedPath);

                        handler.obtainMessage(1).sendToTarget();
                    }
                } else {
                    // The file is named after the current time in milliseconds and placed in the
                    // directory initImageLoader creates, so captures taken in different
                    // milliseconds get distinct files.
                    String imgPath = Environment.getExternalStorageDirectory()
                            + "/cache/" + System.currentTimeMillis()
                            + ".jpg";
                    final long maxLength = 1024 * 300; // 300KB
                    imgPath = ImageUtils.compressBitmap(bitmap, imgPath,
                            maxLength);
                    if (imgPath == null) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {
                        selectedPath = imgPath;
                        Logger.d(TAG, "压缩后的照片路径为： " + selectedPath);

                        handler.obtainMessage(1).sendToTarget();
                    }
                }

                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
}
