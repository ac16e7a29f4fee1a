package com.torronia.screenlocker.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A push message, filled by Gson from the FCM data payload (keys as the field names). type: 1 text
 * only, 2 picture only, 3 picture and text; bt/et the GMT time window and minv/maxv the version
 * range it is shown in (0 for unbounded); name the screen it opens. The downloaded picture is kept
 * in the object only: it is neither serialised nor parcelled.
 */
public class PushNotificationInfo implements Parcelable {
    private String reqid;
    private int type;
    private String title;
    private String body;
    private String url;
    private String name;
    private long bt;
    private long et;
    private int minv;
    private int maxv;
    private String locale;
    private List<PushParaInfo> pushParaInfos;
    private transient Bitmap bitmap;

    public PushNotificationInfo() {
    }

    protected PushNotificationInfo(Parcel in) {
        reqid = in.readString();
        type = in.readInt();
        title = in.readString();
        body = in.readString();
        url = in.readString();
        name = in.readString();
        bt = in.readLong();
        et = in.readLong();
        minv = in.readInt();
        maxv = in.readInt();
        locale = in.readString();
        pushParaInfos = in.createTypedArrayList(PushParaInfo.CREATOR);
    }

    public String getReqid() {
        return reqid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getBt() {
        return bt;
    }

    public long getEt() {
        return et;
    }

    public int getMinv() {
        return minv;
    }

    public int getMaxv() {
        return maxv;
    }

    public String getLocale() {
        return locale;
    }

    public List<PushParaInfo> getPushParaInfos() {
        return pushParaInfos;
    }

    public void setPushParaInfos(List<PushParaInfo> pushParaInfos) {
        this.pushParaInfos = pushParaInfos;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reqid);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeLong(bt);
        dest.writeLong(et);
        dest.writeInt(minv);
        dest.writeInt(maxv);
        dest.writeString(locale);
        dest.writeTypedList(pushParaInfos);
    }

    public static final Creator<PushNotificationInfo> CREATOR = new Creator<PushNotificationInfo>() {
        @Override
        public PushNotificationInfo createFromParcel(Parcel in) {
            return new PushNotificationInfo(in);
        }

        @Override
        public PushNotificationInfo[] newArray(int size) {
            return new PushNotificationInfo[size];
        }
    };
}
