/*
 * Shows one photo, whose path arrives under PhotoSelectActivity.PHOTO_EXTRA_KEY, and lets the user
 * either dismiss it or ask to remove it. Tapping the image returns RESULT_CANCELED. The remove
 * button opens a yes/no dialog, and only yes returns RESULT_OK, which leaves the removal to the
 * caller.
 */
package com.sybero.delivery.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sybero.R;
import com.sybero.util.image.ImageUtils;

public class PhotoShowActivity extends Activity implements View.OnClickListener {
    private ImageView photoView;
    private Button removeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);

        photoView = (ImageView) findViewById(R.id.photo_show);
        removeButton = (Button) findViewById(R.id.photo_show_remove);

        photoView.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        String photoPath = getIntent().getStringExtra(PhotoSelectActivity.PHOTO_EXTRA_KEY);
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(photoPath, 480, 800);
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_show:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.photo_show_remove:
                confirmRemove();

                break;
            default:
                break;
        }
    }

    private void confirmRemove() {
        String msgTitle = "是否确定删除？";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msgTitle);
        builder.setTitle("提示");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // No file is deleted here; RESULT_OK is the only signal the caller gets that the
                // removal was confirmed.
                setResult(RESULT_OK);
                finish();
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing no only closes the dialog and keeps the photo on screen.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
