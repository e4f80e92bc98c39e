/*
 * A class id and name that can travel inside an Intent or Bundle as a Parcelable.
 */
package com.zenrilor.mhsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 班级（Parcelable） */
public class AllClassInfo implements Parcelable {

    private String id;
    private String class_name;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, then class_name; createFromParcel reads in the same order, and changing
        // one side alone would swap the two values.
        dest.writeString(id);
        dest.writeString(class_name);
    }

    public static final Creator<AllClassInfo> CREATOR = new Creator<AllClassInfo>() {
        @Override
        public AllClassInfo createFromParcel(Parcel source) {
            AllClassInfo info = new AllClassInfo();
            info.id = source.readString();
            info.class_name = source.readString();
            return info;
        }

        @Override
        public AllClassInfo[] newArray(int size) {
            // Used to build typed arrays when a list of these is read back from a Parcel.
            return new AllClassInfo[size];
        }
    };
}
