/*
 * Builds analytics events from an event id and caller params, merged with a shared set of device,
 * app, user and session fields. It sends them to MobclickAgent and to StatsManager. uploadUm is
 * the entry point: it calls getCommonDatas for its base maps, splits caller values by type, and
 * for some events also records them with LaunchTracker. Events whose id is in adIds go to
 * sendAdMessage instead when there is no network and force is false. sendAdMessage writes them as
 * JSON into a content provider at PromoteMessenger.messageUri. Exceptions inside the sending steps
 * are caught and dropped.
 */
package com.norrovex.base.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norrovex.base.util.PromoteMessenger;
import core.base.common.ad.AppSettings;
import com.norrovex.core.device.SessionInfo;
import shared.base.core.user.AdRepository;
import com.norrovex.core.util.AppConfig;
import tvlive.base.core.util.AppInfo;
import app.core.common.util.AppState;
import com.norrovex.core.util.ChannelLoadFinisher;
import com.norrovex.core.util.LaunchTracker;
import tv.common.core.util.NetworkUtil;
import com.norrovex.core.util.SessionManager;
import tv.common.core.util.StatsManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DataUploader {

	/**
	 * Event ids that go to sendAdMessage instead of being uploaded while the network is
	 * unavailable.
	 */
	private static final List<String> adIds = new ArrayList<String>() {{
		add("KK");
		add("Xty");
		add("LVpn");
	}};

	/**
	 * Event ids whose final uploaded map is also written to the info log under the tag upload.
	 */
	private static final List<String> logIds = new ArrayList<String>() {{
		add("play_trial");
		add("subject_page_show");
		add("subject_recommend_click");
		add("subject_member_click");
		add("subject_allcourse_click");
		add("subject_course_click");
		add("subject_alldata_click");
	}};

	/**
	 * Returns a new mutable map on each call, so callers can add to it freely. Uuid and generation
	 * are present only when cxt is non-null and SessionInfo does not throw, while the remaining
	 * keys are put on every call. appVerCode and vip are stored as strings.
	 */
	public static Map<String, Object> getCommonDatas(Context cxt) {
		Map<String, Object> datas = new HashMap<>();
		try {
			if(cxt != null) {
				SessionInfo sessionInfo = SessionInfo.getInstance(cxt);
				datas.put("Uuid", sessionInfo.getUuid());
				datas.put("generation", cxt.getPackageName());
			}
		} catch (Exception e) {
			// ignore
		}

		datas.put("Tm", AppSettings.getInstance().getServerTime());
		datas.put("area", ChannelLoadFinisher.getArea());
		datas.put("SystemVersion", Build.VERSION.SDK_INT);
		datas.put("SystemModel", Build.MODEL);
		datas.put("SystemBrand", Build.BRAND);
		datas.put("SupL", AppConfig.getInstance().supportLogin);
		datas.put("SupV", AppConfig.getInstance().supportVip);
		datas.put("market", AppInfo.getMarket());

		datas.put("AppVersion", AppState.getAppVersion());
		datas.put("appVerCode", String.valueOf(AppState.getAppVerCode()));
		datas.put("userType", AdRepository.getInstance().getUserType());

		datas.put("umengKey", AppInfo.getUmengKey());
		datas.put("wcn", AppInfo.wcn);
		datas.put("userid", AdRepository.getInstance().getUserId());
		datas.put("vip", String.valueOf(AdRepository.getInstance().getVipState()));
		datas.put("sessionId", SessionManager.getSessionId());
		return datas;
	}

	/**
	 * Serializes the event as an object with EventId and Params, and inserts it under the message
	 * column. Params is left out when params is null or empty, and null or empty keys are skipped.
	 * A null context or empty id does nothing, and any failure while building or inserting is
	 * dropped.
	 */
	private static void sendAdMessage(Context cxt, String id, Map<String, Object> params) {
		if(cxt == null || TextUtils.isEmpty(id)) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("EventId", id);
			if(params != null && !params.isEmpty()) {
				JSONObject jsonParams = new JSONObject();
				for(String key: params.keySet()) {
					if(TextUtils.isEmpty(key)) {
						continue;
					}
					jsonParams.put(key, params.get(key));
				}
				jsonObj.put("Params", jsonParams);
			}
			ContentResolver cor = cxt.getContentResolver();
			Uri uri = Uri.parse(PromoteMessenger.messageUri);
			ContentValues values = new ContentValues();
			values.put("message", jsonObj.toString());
			cor.insert(uri, values);
		} catch (Exception e) {}
	}

	public static void uploadUm(Context cxt, String id, Map<String, Object> params) {
		uploadUm(cxt, id, params, false);
	}

	/**
	 * force sets the report flag passed to StatsManager, and an ad event that came back from the
	 * messenger is not handed to it again; it does not change what Umeng receives.
	 */
	public static void uploadUm(Context cxt, String id, Map<String, Object> params, boolean force) {
		if(TextUtils.isEmpty(id)) {
			return;
		}

		if(adIds.contains(id) && !force && !NetworkUtil.isAvailable(cxt)) {
			sendAdMessage(cxt, id, params);
			return;
		}
		// Two separate base maps are built. umParams receives every caller value as a string for
		// MobclickAgent. commonParams keeps values other than String, Long and Integer as objects
		// for StatsManager.
		Map<String, Object> commonParams = getCommonDatas(cxt);

		Map<String, Object> umParams = getCommonDatas(cxt);
		Map<String, Object> objValues = new HashMap<>();
		boolean needReport = false;
		try {
			if(params != null && !params.isEmpty()) {
				// The presence of a sessionId key alone turns on LaunchTracker recording and the
				// report flag, even if its value is null.
				needReport = params.containsKey("sessionId");
				for(String key: params.keySet()) {
					Object val = params.get(key);
					// Null values are skipped, so the common field of the same name, such as
					// sessionId, keeps its default.
					if(val == null) {
						continue;
					}
					if(val instanceof String || val instanceof Long || val instanceof Integer) {
						umParams.put(key, val.toString());
						commonParams.put(key, val.toString());
					} else {
						objValues.put(key, val);
						umParams.put(key, val.toString());
					}
				}
			}
			MobclickAgent.onEventObject(cxt, id, umParams);
		} catch (Throwable e) {}

		// Example: params with sessionId s1 and count 3 give needReport true and count stored as
		// "3" in both maps. The event gets a LaunchTracker record and is uploaded with report
		// true. With no sessionId key and force false, report is false and nothing is recorded.
		boolean report = needReport || force;
		try {
			if(!objValues.isEmpty()) { // 参数类型object的单独传
				// Merged after the loop so each object value replaces any common field with the
				// same key in the StatsManager map.
				commonParams.putAll(objValues);
			}
			if(needReport) {
				LaunchTracker.getInstance(cxt).record(id, commonParams);
			}

			if(!commonParams.containsKey("sessionId") && !needReport) {
				commonParams.put("sessionId", SessionManager.getSessionId());
			}
			StatsManager.getInstance().upload(id, commonParams, report);
			if (logIds.contains(id)) {
				Log.i("upload", id + ": " + commonParams.toString());
			}
		} catch (Exception e) {}
	}

}
