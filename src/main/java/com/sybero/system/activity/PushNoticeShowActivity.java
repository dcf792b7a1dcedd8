/*
 * Shows the title and content of one push message passed as a Serializable extra under "other",
 * then calls DataManager to update that message's status by its uuid; with no extras or no entity
 * it finishes at once.
 */
package com.sybero.system.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.DataManager;
import unnamed.PushMessageEntity;
import unnamed.ViewInject;

/**
 * 推送信息展示页面
 */
public class PushNoticeShowActivity extends BasicActivity {
    @ViewInject(R.id.tv_noticetitle)
    TextView titleView;
    @ViewInject(R.id.tv_notic_content)
    TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushnotice_show);

        //消息数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast relies on the extra being a PushMessageEntity, as PushNoticeListActivity
            // puts it under "other".
            PushMessageEntity entity = (PushMessageEntity) extras.getSerializable("other");
            if (entity != null) {
                titleView.setText(entity.getTitle());
                contentView.setText(entity.getContent());

                //修改状态
                DataManager dataManager = new DataManager();
                // The entity's current status is passed with its uuid; the resulting status is
                // decided inside updateMessageStatus.
                dataManager.updateMessageStatus(entity.getStatus(), entity.getUuid());
            } else {
                finish();//结束该页面
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
