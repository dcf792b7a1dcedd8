/*
 * Shows stored push messages from DataManager in a list; tapping a row opens
 * PushNoticeShowActivity with that message, and a long press asks whether to delete it. Deletion
 * passes through handler: the confirm button sends the row position as the message code.
 * handleMessage then deletes the database record by uuid and removes the list entry before
 * refreshing the adapter. NoticeAdapter reads the activity's notices field directly, so replacing
 * that list in initViews is seen by the adapter.
 */
package com.sybero.system.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialog2;
import unnamed.DataManager;
import unnamed.PushMessageEntity;
import unnamed.ToastUtils;

public class PushNoticeListActivity extends BasicActivity {
    ListView listView;
    NoticeAdapter noticeAdapter;
    private DataManager dataManager;
    List<PushMessageEntity> notices = new ArrayList<>();

    /**
     * msg.what is the row position. With three rows, deleting position 1 removes that record by
     * uuid, then the list entry, leaving two rows; a position at or past the end shows a failure
     * toast instead. The uuid is read before the entry is removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (notices.size() > msg.what) {
                //删除数据表对应的数据
                DataManager dm = new DataManager();
                dm.deleteMessage(notices.get(msg.what).getUuid());
                //通知列表刷新
                notices.remove(msg.what);
                if (noticeAdapter != null) {
                    noticeAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(PushNoticeListActivity.this, "删除失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushnoticelist);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //列表更新
        if (notices == null || notices.size() == 0) {
            initViews();
            ToastUtils.showToast(this, "你没有消息");
        }
    }

    /**
     * Creates a new adapter over the freshly loaded list and sets it on the list view, so calling
     * it again replaces both.
     */
    private void initViews() {
        dataManager = new DataManager();
        listView = (ListView) findViewById(R.id.lv_mynoticelist);
        notices = loadNotices();
        noticeAdapter = new NoticeAdapter();
        listView.setAdapter(noticeAdapter);
    }

    /**
     * 拿出通知
     */
    private List<PushMessageEntity> loadNotices() {
        // DataManager is created here if initViews has not set it; the result of
        // queryPushMessEntity is returned as is, and getCount treats a null list as zero rows.
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager.queryPushMessEntity();
    }

    public class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices != null ? notices.size() : 0;
        }

        @Override
        public Object getItem(int location) {
            return notices.get(location);
        }

        @Override
        public long getItemId(int location) {
            return location;
        }

        @Override
        public View getView(final int location, View v, ViewGroup group) {
            // Recycled row views are reused; their click listeners are replaced on every bind and
            // capture location, so each acts on the row currently shown.
            if (v == null) {
                v = LayoutInflater.from(PushNoticeListActivity.this).inflate(R.layout.item_pushlist_noticeshow, null);
            }
            TextView tv = (TextView) v.findViewById(R.id.tv_titlelist);
            tv.setText(notices.get(location).getTitle());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PushNoticeListActivity.this, PushNoticeShowActivity.class);
                    Bundle bundle = new Bundle();
                    // The message goes in as a Serializable under "other", the key
                    // PushNoticeShowActivity reads.
                    bundle.putSerializable("other", notices.get(location));
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteTitle(location);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            return v;
        }

        /**
         * 提示是否删除标题
         *
         * @param location
         */
        public void showDeleteTitle(final int location) {
            AlertDialog2.Builder builder = new AlertDialog2.Builder(PushNoticeListActivity.this);
            builder.setMessage("确定要删除吗?");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(location);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
