// Stand-in for the game services TurnBasedMatch: a snapshot of a match kept by MatchStore.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public final class TurnBasedMatch implements Parcelable {
    /** Match statuses, as the game services number them. */
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;
    /** Turn statuses, seen from the signed-in player. */
    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    final String id;
    int status;
    /** Participant id whose turn it is, or null. */
    String pendingParticipantId;
    byte[] data;
    final ArrayList<Participant> participants;
    int autoMatchSlots;
    /** Id of the rematch started from this match, or null. */
    String rematchId;
    /** Ids of the players who finished this match (see MatchStore.finish). */
    ArrayList<String> finishedPlayerIds = new ArrayList<String>();

    TurnBasedMatch(String id, ArrayList<Participant> participants) {
        this.id = id;
        this.participants = participants;
        // Always starts active, whereas the real service starts a match with open auto-match slots
        // as auto-matching.
        this.status = MATCH_STATUS_ACTIVE;
    }

    TurnBasedMatch copy() {
        TurnBasedMatch copy = new TurnBasedMatch(id, new ArrayList<Participant>(participants));
        copy.status = status;
        copy.pendingParticipantId = pendingParticipantId;
        copy.data = data == null ? null : data.clone();
        copy.autoMatchSlots = autoMatchSlots;
        copy.rematchId = rematchId;
        copy.finishedPlayerIds = new ArrayList<String>(finishedPlayerIds);
        return copy;
    }

    /** The participant of that id, or null. */
    public Participant getParticipant(String participantId) {
        for (Participant participant : participants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    /** Match id. */
    public String getMatchId() {
        return id;
    }

    /** Match status: 0 auto-matching, 1 active, 2 complete, 3 expired, 4 canceled. */
    public int getStatus() {
        return status;
    }

    /**
     * Turn status for the signed-in player: 1 my turn, 2 their turn, 3 complete. A complete match
     * is still the player's turn until the player finishes it too.
     */
    public int getTurnStatus() {
        // This reads the current sign-in live, so a kept copy can change its answer after another
        // player signs in. A real snapshot keeps the turn status it was fetched with.
        if (status == MATCH_STATUS_COMPLETE && !finishedPlayerIds.contains(MatchStore.signedInPlayerId())) {
            return MATCH_TURN_STATUS_MY_TURN;
        }
        if (status != MATCH_STATUS_ACTIVE && status != MATCH_STATUS_AUTO_MATCHING) {
            return MATCH_TURN_STATUS_COMPLETE;
        }
        Participant pending = pendingParticipantId == null ? null : getParticipant(pendingParticipantId);
        if (pending != null && pending.getPlayer().getPlayerId().equals(MatchStore.signedInPlayerId())) {
            return MATCH_TURN_STATUS_MY_TURN;
        }
        return MATCH_TURN_STATUS_THEIR_TURN;
    }

    /** Participants, in seat order. */
    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    /** Match data, or null before the first turn. */
    public byte[] getData() {
        return data;
    }

    /** Can a rematch be started: complete and not yet rematched. */
    public boolean canRematch() {
        return status == MATCH_STATUS_COMPLETE && rematchId == null;
    }

    /** Open auto-match slots (the stand-in fills them at creation, so 0). */
    public int getAvailableAutoMatchSlots() {
        return autoMatchSlots;
    }

    /** Participant ids, in seat order. */
    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (Participant participant : participants) {
            ids.add(participant.getParticipantId());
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

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            TurnBasedMatch match = new TurnBasedMatch(in.readString(), in.createTypedArrayList(Participant.CREATOR));
            match.status = in.readInt();
            match.pendingParticipantId = in.readString();
            match.data = in.createByteArray();
            match.autoMatchSlots = in.readInt();
            match.rematchId = in.readString();
            match.finishedPlayerIds = in.createStringArrayList();
            return match;
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
