/*
 * Handles callbacks from the Baidu push service for this app. startWork starts the service with
 * the "api_key" value that getMetaValue reads from the manifest meta-data. onBind keeps the
 * channel and user ids in static fields and records a successful bind. Pass-through messages go to
 * parsePushMessage, which reads pushType and pushMessage from JSON and acts on some types. A
 * notification click either deletes stored messages by title, stores and shows a new message, or
 * sends custom content through the same parser. The tag and unbind callbacks only log.
 */
package com.sybero.util.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.sybero.accept.imgback.ImgBackDao;
import com.sybero.system.activity.LabelPrintService;
import com.sybero.system.activity.PushNoticeShowActivity;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHandlers;
import unnamed.DataManager;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PushMessageEntity;
import unnamed.StringUtils2;
import unnamed.UuidUtil;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();

	/**
	 * Static, so a value set in onBind can be read through getBaiduId on any instance. It holds
	 * "channelId|userId" and stays empty until a bind callback arrives.
	 */
	public static String bindInfo = "";
	

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		
		Logger.e(TAG,"onBind");
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Logger.e("aaaaaaaaaa", responseString);
		// This is set even when errorCode is nonzero, so it can hold ids from a failed bind.
		bindInfo=channelId+"|"+userId;
		AppHandlers.channelId = channelId;
		// The bind flag is stored only for error code 0.
		if (errorCode == 0) {
			PushBindHelper.setBind(context, true);
		}
		showResponse(context, responseString);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Logger.d(TAG, "onMessage:" + message);
		// The regex matches a backslash followed by a quote and turns each \" into ", so
		// {\"pushType\":...} becomes parseable JSON {"pushType":...}.
		String messageString = message.replaceAll("\\\\\"", "\"");
		
			handleMessageContent(context, messageString);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// 通知点击
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Logger.d(TAG, notifyString);

		// With no custom content, the title alone decides between deleting stored messages and
		// saving a new one.
		if (StringUtils2.isBlank(customContentString)) {
		
			// A title starting with "删除" is a delete request. substring(2) drops those two
			// characters, so "删除abc" deletes messages titled "abc".
			if(title.startsWith("删除")){
				String deleteTitle = title.substring(2,title.length());
				DataManager dataManager = new DataManager();
				dataManager.deleteMessageByTitle(deleteTitle);
			}else{
				// A new message gets a fresh UUID, status 0 and the current time before it is
				// saved.
				PushMessageEntity entity = new PushMessageEntity();
				entity.setUuid(UuidUtil.getUUID());
				entity.setTitle(title);
				entity.setContent(description);
				entity.setStatus(0);
				entity.setPushDate(DateUtils.convertDateToString(new Date()));
				DataManager dataManager = new DataManager();
				dataManager.saveMessage(entity);
				
				// A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
				// start the display screen.
				Intent intent = new Intent(context,PushNoticeShowActivity.class);
	            Bundle b = new Bundle();
	            b.putSerializable("other", entity);
	            // With a null context the message is still saved above, but nothing is shown.
	            if(context != null){
	            	intent.putExtras(b);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	context.startActivity(intent);
	            }
			}
		} else {
			handleCustomContent(context, customContentString);
		}
		
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		Logger.d("------------------------------", "onSetTags");
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);
		showResponse(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		Logger.d("------------------------------", "onDelTags");
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);
		showResponse(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

		Logger.d("------------------------------", "onListTags");
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Logger.d(TAG, responseString);
		showResponse(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Logger.d(TAG, responseString);
		Logger.d("------------------------------", "onUnbind");
		showResponse(context, responseString);
	}

	private void showResponse(Context context, String responseString) {

	}

	private void handleCustomContent(Context context, String content) {

		Logger.d(TAG, "content:" + content);

		PushMessageBean pushMessageBean = parsePushMessage(content);// 把后台推送的通知消息转换为对应的Bean对象

	}

	private void handleMessageContent(Context context, String content) {
		Logger.d(TAG, "content:" + content);

		PushMessageBean pushMessageBean = parsePushMessage(content);// 把后台推送的通知消息转换为对应的Bean对象

	}

	/**
	 * The input must be a JSON object with a "pushType" and an object "pushMessage". The dispatch
	 * below is a side effect of parsing, so both onMessage and custom-content clicks trigger it.
	 */
	private PushMessageBean parsePushMessage(String content) {
		PushMessageBean pushMessageBean = new PushMessageBean();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(content);
			String pushType = (String) jsonObject.get("pushType");
			JSONObject pushJSON = jsonObject.getJSONObject("pushMessage");			

			pushMessageBean.setType(pushType);
			pushMessageBean.setJson(pushJSON.toString());
				// PDA_ACTIVE and PDA_PENDING both print labels from the pushMessage JSON. RETURN
				// stores an image-return detail. PENDING, DISTRIBUTED, CANCEL, WAYBILL_EXCEPTION
				// and unknown types do nothing here.
				if("PDA_ACTIVE".equals(pushMessageBean.getType())){
					LabelPrintService labelPrintService = new LabelPrintService();
					labelPrintService.labelPrintJson(pushMessageBean.getJson());	
				}else if("PENDING".equals(pushMessageBean.getType())||"DISTRIBUTED".equals(pushMessageBean.getType()) ){
				}else if("PDA_PENDING".equals(pushMessageBean.getType())){
					LabelPrintService labelPrintService = new LabelPrintService();
					labelPrintService.labelPrintJson(pushMessageBean.getJson());	
				}else if("CANCEL".equals(pushMessageBean.getType())){
				}else if("RETURN".equals(pushMessageBean.getType())){
					ImgBackDao imgBackDao = new ImgBackDao();
					imgBackDao.insertImgBackDetail(pushMessageBean.getJson());
				}else if("WAYBILL_EXCEPTION".equals(pushMessageBean.getType())){

				}

		} catch (JSONException e) {
			// Malformed JSON or a missing key is only printed, so the returned bean may carry no
			// type or JSON.
			e.printStackTrace();
		}

		return pushMessageBean;
	}
	
		public String getBaiduId() {
			return bindInfo;
		}
	
	public void startWork(Context context){
		// If the manifest has no "api_key" meta-data, getMetaValue gives null and that is what
		// gets passed.
		PushManager.startWork(context,
				0, getMetaValue(context, "api_key"));
	}

	/**
	 * Returns null when the context or key is null, when the package is not found, or when no
	 * meta-data or no matching entry exists.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

}
