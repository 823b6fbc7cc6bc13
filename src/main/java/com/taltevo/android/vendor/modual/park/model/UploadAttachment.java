/*
 * A plain record of three strings that can travel both as a Parcel and through Java serialization.
 * writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.taltevo.android.vendor.modual.park.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** An uploaded picture of a card application: its kind (ParkingRequestContentType code) and where it is stored. */
public class UploadAttachment implements Parcelable, Serializable {
    public String type;
    public String url;
    public String uri;

    public UploadAttachment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order type, url, uri, and createFromParcel reads them back
        // in that same order, so adding or reordering a field means changing both places.
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(uri);
    }

    public static final Creator<UploadAttachment> CREATOR = new Creator<UploadAttachment>() {
        @Override
        public UploadAttachment createFromParcel(Parcel in) {
            UploadAttachment a = new UploadAttachment();
            a.type = in.readString();
            a.url = in.readString();
            a.uri = in.readString();
            return a;
        }

        @Override
        public UploadAttachment[] newArray(int size) {
            return new UploadAttachment[size];
        }
    };
}
