/*
 * Shows the error screen from activity_error_view. onCreate does nothing except set that layout.
 */
package com.sybero.sysfunction.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.ViewInject;

public class ErrorViewActivity extends BasicActivity {

    @ViewInject(R.id.err_image)
    private TextView errImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_view);
    }

}
