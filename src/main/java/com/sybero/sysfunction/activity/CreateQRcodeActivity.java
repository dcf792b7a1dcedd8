/*
 * Shows a QR code for a URL taken from NetworkService.getQRcodeUrl. onCreate binds the views and
 * then calls initView. initView encodes a non-blank URL into a 500x500 bitmap with QRCodeUtils and
 * puts it in the ImageView. A blank URL, or a QRCodeException or WriterException, leaves the image
 * empty, and the error is only printed.
 */
package com.sybero.sysfunction.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.google.zxing.WriterException;

import org.apache.commons.lang3.StringUtils;

import unnamed.NetworkService;
import unnamed.QRCodeException;
import unnamed.QRCodeUtils;

/** 
 * <p>ClassName: CreateQRcodeActivity </p>
 * <p>Description:   创建二维码           </p>
 */
public class CreateQRcodeActivity extends BasicActivity{

    
    /** 显示的图片 */
    private ImageView qrImage;
    
    private TextView topTitle;
    
    
    /** 二维码地址信息 */
    private String  qrCodeUrl = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qrcode);
        
        topTitle = (TextView)findViewById(R.id.top_title);
        topTitle.setText(R.string.create_qrcode);
        
        // Must be bound before initView, which writes the bitmap into it.
        qrImage = (ImageView)findViewById(R.id.iv_qr_image);
        initView();
    }

    public void initView(){
        
        try {
            // Runs on the thread that calls initView, which here is onCreate's thread.
            qrCodeUrl = NetworkService.getQRcodeUrl();
            
            // A null, empty or whitespace-only URL skips the encoding and leaves the image empty.
            if(StringUtils.isNotBlank(qrCodeUrl)){
                // Encodes at 500 by 500 pixels, independent of the ImageView's size.
                Bitmap qrCodeBitmap = QRCodeUtils.createQRcode(qrCodeUrl, 500, 500);
                
                qrImage.setImageBitmap(qrCodeBitmap);
            }
            
        } catch (QRCodeException e) {
            
            // Only printed, so the screen stays open without an image.
            e.printStackTrace();
        } catch (WriterException e) {
            
            e.printStackTrace();
        }
        
    }

    public void onClickedReturnbtn(View v){
        // Closes only this screen and returns to the one below it.
        finish();
    }
    
}
