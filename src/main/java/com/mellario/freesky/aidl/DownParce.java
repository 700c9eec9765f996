/*
 * Parcelable download request that carries an address and a target file name from a notification
 * to the download service. Only these two strings are written to and read from the parcel, in the
 * same order. downIndex and isRunning therefore arrive at their defaults, 0 and false.
 */
package com.mellario.freesky.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载请求：FsSdkService从intent的"SERVICE_DOWNLOAD"中读取
 */
public final class DownParce implements Parcelable {

    /** 下载地址 */
    public String downURL;
    /** 保存的文件名，为空时取地址的最后一段 */
    public String downName;
    /** 通知ID，由服务分配 */
    public int downIndex;
    /** 是否已开始下载 */
    public boolean isRunning;

    public DownParce(String downURL, String downName) {
        this.downURL = downURL;
        this.downName = downName;
    }

    public static final Parcelable.Creator<DownParce> CREATOR = new Parcelable.Creator<DownParce>() {
        public DownParce createFromParcel(Parcel in) {
            return new DownParce(in.readString(), in.readString());
        }

        public DownParce[] newArray(int size) {
            return new DownParce[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downURL);
        dest.writeString(downName);
    }
}
