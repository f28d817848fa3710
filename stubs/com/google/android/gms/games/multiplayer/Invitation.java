// Stand-in for the game services Invitation: an invitation to a match, from its creator.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the game services Invitation, an interface, this stub is a class built from only a match
 * id and the inviter.
 */
public final class Invitation implements Parcelable {
    private final String matchId;
    private final Participant inviter;

    public Invitation(String matchId, Participant inviter) {
        this.matchId = matchId;
        this.inviter = inviter;
    }

    /** The participant who sent it. */
    public Participant getInviter() {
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

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), in.readParcelable(Participant.class.getClassLoader()));
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
