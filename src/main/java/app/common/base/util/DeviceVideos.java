package app.common.base.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import api.live.Channel;
import app.common.base.AppContext;

/**
 * The videos stored on the device, as channels of the device group (设备频道): the id is
 * "device_" and the media id, the build id the video's content address.
 */
public class DeviceVideos {
    private static final DeviceVideos INSTANCE = new DeviceVideos();

    public static DeviceVideos getInstance() {
        return INSTANCE;
    }

    public List<Channel.PinDao> getDeviceList() {
        List<Channel.PinDao> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE};
        // The query is sorted by title. A null cursor is read as no videos. The cursor is closed
        // by try-with-resources. AppContext.context must be set before this runs.
        try (Cursor cursor = AppContext.context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Video.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by position, in the order of the columns array: 0 is _ID and 1
                // is TITLE.
                long id = cursor.getLong(0);
                videos.add(Channel.PinDao.newBuilder()
                        .setPid("device_" + id)
                        .setPName(cursor.getString(1) == null ? "" : cursor.getString(1))
                        .setBuildId(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString())
                        .build());
            }
        } catch (SecurityException e) {
            // Without the storage permission the device group stays empty.
        }
        return videos;
    }
}
