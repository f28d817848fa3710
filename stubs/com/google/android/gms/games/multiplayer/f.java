// Stand-in for the game services Participant: a seat in a match, with its player.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.g_2;

public final class f implements Parcelable {
    /** Participant statuses, as the game services number them. */
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String id;
    private final g_2 player;
    private final int status;

    public f(String id, g_2 player, int status) {
        this.id = id;
        this.player = player;
        this.status = status;
    }

    /** Status: 2 joined, 4 left. */
    public int b() {
        return status;
    }

    /** Display name. */
    public String f() {
        return player.c();
    }

    /** Image uri: none. */
    public Uri g() {
        return null;
    }

    /** Participant id ("p_1", "p_2", ...). */
    public String i() {
        return id;
    }

    /** The player in this seat. */
    public g_2 j() {
        return player;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeParcelable(player, flags);
        out.writeInt(status);
    }

    public static final Creator<f> CREATOR = new Creator<f>() {
        @Override
        public f createFromParcel(Parcel in) {
            return new f(in.readString(), in.readParcelable(g_2.class.getClassLoader()), in.readInt());
        }

        @Override
        public f[] newArray(int size) {
            return new f[size];
        }
    };
}
