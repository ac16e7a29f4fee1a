package com.torronia.screenlocker.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One key/value parameter of a push message (the "para" list of the FCM data payload).
 */
public class PushParaInfo implements Parcelable {
    private String key;
    private String value;

    public PushParaInfo() {
    }

    protected PushParaInfo(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<PushParaInfo> CREATOR = new Creator<PushParaInfo>() {
        @Override
        public PushParaInfo createFromParcel(Parcel in) {
            return new PushParaInfo(in);
        }

        @Override
        public PushParaInfo[] newArray(int size) {
            return new PushParaInfo[size];
        }
    };
}
