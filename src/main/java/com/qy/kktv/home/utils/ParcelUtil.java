package com.qy.kktv.home.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables carried as bytes in an intent's extras.
 */
public class ParcelUtil {

    /** Builds the object back from the bytes of its parcel. */
    public static <T> T toParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            // The bytes must come from marshalling the same type.
            parcel.unmarshall(bytes, 0, bytes.length);
            // Unmarshalling leaves the position at the end, so reading would start past the data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // The parcel is recycled even when the creator throws.
            parcel.recycle();
        }
    }
}
