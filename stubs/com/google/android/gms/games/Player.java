// Stand-in for the game services Player: id, display name, no image.
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class Player implements Parcelable {
    private final String id;
    private final String name;

    public Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Player id. */
    public String getPlayerId() {
        return id;
    }

    /** Display name. */
    public String getDisplayName() {
        return name;
    }

    /** Image uri: none. */
    public Uri getIconImageUri() {
        // Always null in this stub, unlike the game services Player, which gives the icon image
        // uri when the player has one.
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

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in.readString(), in.readString());
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
