// Stand-in for the game services Invitation: an invitation to a match, from its creator.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public final class a_2 implements Parcelable {
    private final String matchId;
    private final f inviter;

    public a_2(String matchId, f inviter) {
        this.matchId = matchId;
        this.inviter = inviter;
    }

    /** The id of the match this invites to. */
    public String c() {
        return matchId;
    }

    /** The participant who sent it. */
    public f d() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeParcelable(inviter, flags);
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in.readString(), in.readParcelable(f.class.getClassLoader()));
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
