// Stand-in for the game services TurnBasedMatch: a snapshot of a match kept by MatchStore.
package com.google.android.gms.games.multiplayer.b;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.f;

import java.util.ArrayList;

public final class b_2 implements Parcelable {
    /** Match statuses, as the game services number them. */
    static final int STATUS_ACTIVE = 1;
    static final int STATUS_COMPLETE = 2;
    /** Turn statuses, seen from the signed-in player. */
    static final int TURN_MY_TURN = 1;
    static final int TURN_THEIR_TURN = 2;
    static final int TURN_COMPLETE = 3;

    final String id;
    int status;
    /** Participant id whose turn it is, or null. */
    String pendingParticipantId;
    byte[] data;
    final ArrayList<f> participants;
    int autoMatchSlots;
    /** Id of the rematch started from this match, or null. */
    String rematchId;
    /** Ids of the players who finished this match (see MatchStore.finish). */
    ArrayList<String> finishedPlayerIds = new ArrayList<String>();

    b_2(String id, ArrayList<f> participants) {
        this.id = id;
        this.participants = participants;
        this.status = STATUS_ACTIVE;
    }

    b_2 copy() {
        b_2 copy = new b_2(id, new ArrayList<f>(participants));
        copy.status = status;
        copy.pendingParticipantId = pendingParticipantId;
        copy.data = data == null ? null : data.clone();
        copy.autoMatchSlots = autoMatchSlots;
        copy.rematchId = rematchId;
        copy.finishedPlayerIds = new ArrayList<String>(finishedPlayerIds);
        return copy;
    }

    /** The participant of that id, or null. */
    public f a(String participantId) {
        for (f participant : participants) {
            if (participant.i().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    /** Match id. */
    public String c() {
        return id;
    }

    /** Match status: 0 auto-matching, 1 active, 2 complete, 3 expired, 4 canceled. */
    public int f() {
        return status;
    }

    /**
     * Turn status for the signed-in player: 1 my turn, 2 their turn, 3 complete. A complete match
     * is still the player's turn until the player finishes it too.
     */
    public int g() {
        if (status == STATUS_COMPLETE && !finishedPlayerIds.contains(MatchStore.signedInPlayerId())) {
            return TURN_MY_TURN;
        }
        if (status != STATUS_ACTIVE && status != 0) {
            return TURN_COMPLETE;
        }
        f pending = pendingParticipantId == null ? null : a(pendingParticipantId);
        if (pending != null && pending.j().b().equals(MatchStore.signedInPlayerId())) {
            return TURN_MY_TURN;
        }
        return TURN_THEIR_TURN;
    }

    /** Participants, in seat order. */
    public ArrayList<f> i() {
        return participants;
    }

    /** Match data, or null before the first turn. */
    public byte[] n() {
        return data;
    }

    /** Can a rematch be started: complete and not yet rematched. */
    public boolean p() {
        return status == STATUS_COMPLETE && rematchId == null;
    }

    /** Open auto-match slots (the stand-in fills them at creation, so 0). */
    public int u() {
        return autoMatchSlots;
    }

    /** Participant ids, in seat order. */
    public ArrayList<String> w() {
        ArrayList<String> ids = new ArrayList<String>();
        for (f participant : participants) {
            ids.add(participant.i());
        }
        return ids;
    }

    @Override
    public String toString() {
        return "Match " + id + " status " + status + " turn " + pendingParticipantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeTypedList(participants);
        out.writeInt(status);
        out.writeString(pendingParticipantId);
        out.writeByteArray(data);
        out.writeInt(autoMatchSlots);
        out.writeString(rematchId);
        out.writeStringList(finishedPlayerIds);
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            b_2 match = new b_2(in.readString(), in.createTypedArrayList(f.CREATOR));
            match.status = in.readInt();
            match.pendingParticipantId = in.readString();
            match.data = in.createByteArray();
            match.autoMatchSlots = in.readInt();
            match.rematchId = in.readString();
            match.finishedPlayerIds = in.createStringArrayList();
            return match;
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
