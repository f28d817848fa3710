// Stand-in for the game services Player: id, display name, no image.
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class g_2 implements Parcelable {
    private final String id;
    private final String name;

    public g_2(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Player id. */
    public String b() {
        return id;
    }

    /** Display name. */
    public String c() {
        return name;
    }

    /** Image uri: none. */
    public Uri g() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
    }

    public static final Creator<g_2> CREATOR = new Creator<g_2>() {
        @Override
        public g_2 createFromParcel(Parcel in) {
            return new g_2(in.readString(), in.readString());
        }

        @Override
        public g_2[] newArray(int size) {
            return new g_2[size];
        }
    };
}
