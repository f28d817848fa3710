// Stand-in for the game services Participant: a seat in a match, with its player.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

public final class Participant implements Parcelable {
    /** Participant statuses, as the game services number them. */
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String id;
    private final Player player;
    private final int status;

    public Participant(String id, Player player, int status) {
        this.id = id;
        this.player = player;
        this.status = status;
    }

    /** Status: 2 joined, 4 left. */
    public int getStatus() {
        return status;
    }

    /** Display name. */
    public String getDisplayName() {
        return player.getDisplayName();
    }

    /** Image uri: none. */
    public Uri getIconImageUri() {
        return null;
    }

    /** Participant id ("p_1", "p_2", ...). */
    public String getParticipantId() {
        return id;
    }

    /** The player in this seat. */
    public Player getPlayer() {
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

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in.readString(), in.readParcelable(Player.class.getClassLoader()), in.readInt());
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
