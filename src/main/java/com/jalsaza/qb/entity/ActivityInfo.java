package com.jalsaza.qb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A promotion shown by OperationalActivity: its image, the page it links to, and whether that page
 * may be shared. Parcelable because it travels as the "info" extra.
 */
public class ActivityInfo implements Parcelable {
    private String image;
    private String url;
    private boolean show;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public boolean getShow() {
        return show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(url);
        dest.writeByte((byte) (show ? 1 : 0));
    }

    public static final Creator<ActivityInfo> CREATOR = new Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            ActivityInfo info = new ActivityInfo();
            info.image = source.readString();
            info.url = source.readString();
            info.show = source.readByte() != 0;
            return info;
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
