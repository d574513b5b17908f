/*
 * Content provider that turns inserted messages into DataUploader.uploadUm events; query, getType,
 * delete and update do nothing. An insert acts only when AppInfo.isBlocked is false and the URI
 * string equals messageUri exactly, so senders must build the URI from the same value, which
 * refreshMessageUri rewrites to use the host package name as authority. The message value is JSON
 * whose EventId names the event and whose Params entries become the event parameters.
 */
package com.norrovex.base.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.base.data.DataUploader;

import tvlive.base.core.util.AppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PromoteMessenger extends ContentProvider {
    public static String messageUri = "content://com.norrovex.promote/messages";

    public static void refreshMessageUri(Context context) {
        if (context == null) {
            return;
        }
        messageUri = String.format("content://%s/messages", context.getPackageName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (AppInfo.isBlocked(getContext())) {
            return null;
        }
        if (values != null && uri != null && TextUtils.equals(uri.toString(), messageUri)) {
            Object msg = values.get("message");
            if (msg != null) {
                String eventId = "";
                Map<String, Object> params = null;
                try {
                    JSONObject object = new JSONObject(msg.toString());
                    eventId = object.optString("EventId");
                    JSONObject paramJs = object.optJSONObject("Params");
                    // When Params is absent, optJSONObject returns null and this throws; the catch
                    // keeps the EventId already read, so the event is still uploaded with null
                    // params.
                    Iterator<String> it = paramJs.keys();
                    while (it.hasNext()) {
                        // The map is created lazily, so an empty Params object also leaves params
                        // null.
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        String key = it.next();
                        params.put(key, paramJs.get(key));
                    }
                } catch (Exception e) {

                }
                // Example: {"EventId":"open","Params":{"a":1}} uploads event open with {a=1};
                // unparsable JSON leaves eventId empty and nothing is sent.
                if (!TextUtils.isEmpty(eventId)) {
                    DataUploader.uploadUm(getContext(), eventId, params, true);
                }
            }
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
