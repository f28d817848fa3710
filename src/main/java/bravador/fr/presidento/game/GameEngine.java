/*
 * Runs one game in which players discard cards until their hands are empty, round by round. It
 * keeps the seating order in players, the seats still contesting the current round in
 * playingPlayers, the round history, and a queue of GameEvents that callers drain to animate or
 * send what happened. A turn starts with play or playTurn: currentPlayerId moves on through
 * nextPlayer, then either PLAY_TURN is queued for a human or multiplayer seat, or a computer
 * player answers through onCardsPlayed. onCardsPlayed checks every enabled rule, applies the cards
 * and sets the flags that nextPlayer later consumes to skip a seat or close the round.
 * restoreState must run after deserialization to rebind rules, rankings and shared player
 * instances.
 */
package bravador.fr.presidento.game;

import android.content.Context;
import android.util.Log;

import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.Rule;
import bravador.fr.presidento.rule.RuleSet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/*
 * Game engine:
 *  - rule set
 *  - list of players
 *  - historic table
 *  - main play method
 *  - who's who in the zoo
 */
public final class GameEngine implements OnCardsPlayed {

    /**
     * Shared by all engines in the process; each GameEvent constructor takes the current value as
     * its id and then increments it.
     */
    @Expose
    @SerializedName("maxEventId")
    private static int maxEventId = 0; // track event ids to avoid duplicate

    private RuleSet rules;
    @Expose
    @SerializedName("players")
    public final List<Player> players;
    /**
     * Seats still contesting the current round, in the seating order of players; a pass removes a
     * seat, and startNewRound refills the list with every seat that holds cards.
     */
    @Expose
    @SerializedName("playingPlayers")
    private List<Player> playingPlayers;
    @Expose
    @SerializedName("historic")
    public final GameHistory historic; // for the current round
    private GameRankings rankings; // for this game
    @Expose
    @SerializedName("events")
    final Queue<GameEvent> events; // a queue of events that are ready to play

    /**
     * Set when a play activates rule 7; the next playTurn consumes it by recording a skip for the
     * seat it lands on, and nextPlayer also reads it when closing a round.
     */
    @Expose
    @SerializedName("isNextPlayerJumped")
    private boolean isNextPlayerJumped;
    /**
     * Set when a play activates rule 5; nextPlayer consumes it and closes the round at once.
     */
    @Expose
    @SerializedName("isCardsEndRound")
    private boolean isCardsEndRound;
    /**
     * Seats are matched by id rather than by reference, so the value survives serialization;
     * getCurrentPlayer resolves it.
     */
    @Expose
    @SerializedName("currentPlayerId")
    private int currentPlayerId;

    public GameEngine(List<Player> players, GameRankings rankings, RuleSet rules) {
        this.rules = rules;
        this.players = players;
        this.playingPlayers = new LinkedList<Player>(players);
        this.historic = new GameHistory();
        this.rankings = rankings;
        this.events = new LinkedList<GameEvent>();
        this.isNextPlayerJumped = false;
        this.isCardsEndRound = false;

        // A seat flagged -2 is the last finisher of an earlier game (see finishPlayer). The first
        // play() moves one seat on before playing, so starting from the seat before that player
        // gives them the first turn. For example, with the last finisher at index 0 of four seats,
        // currentPlayerId becomes the seat at index 3.
        Player lastPlayer = this.findLastRankedPlayer();
        if (lastPlayer == null) {
            // The remainder lies between -(size-1) and size-1, so its absolute value is a valid
            // index.
            int r = Math.abs(new SecureRandom().nextInt() % this.players.size());
            this.currentPlayerId = this.players.get(r).id;
        } else {
            int previousPosition = this.players.indexOf(lastPlayer) - 1;
            if (previousPosition < 0) {
                previousPosition = this.players.size() - 1;
            }
            this.currentPlayerId = this.players.get(previousPosition).id;
        }
    }

    /**
     * Puts player back into playingPlayers without disturbing the others: not collects every other
     * seat now out of the round, and the list is rebuilt from players minus those, so player
     * reappears at its own seat.
     */
    private void restrictPlayingTo(Player player) {
        List<Player> not = new ArrayList<Player>();
        for (Player p : this.players) {
            if (p.id != player.id && !this.playingPlayers.contains(p)) {
                not.add(p);
            }
        }

        this.playingPlayers.clear();
        this.playingPlayers.addAll(this.players);
        this.playingPlayers.removeAll(not);

        // Clears the pass mark that let nextPlayer pick this seat through rule 3, so that check
        // cannot fire for it again until it passes again.
        player.skipped = false;

        this.events.add(new GameEvent(GameEvent.RESTRICT_PLAYING, player));
    }

    /**
     * Ranks a player whose hand is empty. finish counts seats already ranked, and
     * countFinishedPlayers counts seats still holding cards. The first seat out gets 2 and the
     * second gets 1; after that a seat gets -1 when one seat still holds cards, -2 when none does,
     * and 0 otherwise. With four seats, the third seat out sees finish 2 with one holder left and
     * gets -1; rollbackRound later empties the last hand, which then gets -2.
     */
    private void finishPlayer(Player player) {
        // rank this player, eh!
        int flag = 0;
        int finish = 0;
        for (Player p : this.players) {
            if (p.flag != 0) {
                ++finish;
            }
        }

        if (finish == 0) {
            flag = 2;
        } else if (finish == 1) {
            flag = 1;
        } else if (this.countFinishedPlayers() == 1) {
            flag = -1;
        } else if (this.countFinishedPlayers() == 0) {
            flag = -2;
        }

        player.flag = flag;

        this.playingPlayers.remove(player);
        this.events.add(new GameEvent(GameEvent.FINISH, player));
        // Appended to the most recent list in rankings.rankings, which records the order of
        // finishing.
        rankings.rankings.get(rankings.rankings.size() - 1).add(player);
    }

    private void startNewRound(Player player) {
        GameHistory cg = this.historic;
        // Closes the round in the history: a marker play for the top player with no cards and code
        // 1 is added, then the plays are copied into history before the live list is cleared.
        cg.plays.add(new GameHistory.Play(cg.getTopPlayer(), null, 1));
        cg.history.add(new LinkedList<GameHistory.Play>(cg.plays));
        cg.plays.clear();
        cg.topPlay = null;

        // Every seat that still holds cards rejoins in seating order, including seats that passed.
        this.playingPlayers.clear();
        this.playingPlayers.addAll(this.players);
        List<Player> not = new ArrayList<Player>();
        for (Player p : this.players) {
            if (p.hasNoCards()) {
                not.add(p);
            }
        }
        this.playingPlayers.removeAll(not);

        // The given player leads the new round; both flags are reset so a pending skip or close
        // does not carry over.
        this.currentPlayerId = player.id;
        this.isNextPlayerJumped = false;
        this.isCardsEndRound = false;

        this.events.add(new GameEvent(GameEvent.NEW_ROUND, player));

        for (Player p : this.players) {
            p.isPlaying = false;
            p.skipped = false;
        }
    }

    /**
     * Picks the seat to act next. If the round should close, it starts a new round led by the top
     * player, or by the next seat holding cards when the top player has left the round. Otherwise
     * it walks the seats after the current one and returns the first seat still contesting, or a
     * passed seat that rule 3 lets back in. If the walk comes back round, the current seat keeps
     * the turn.
     */
    private Player nextPlayer() {
        Player me = this.getCurrentPlayer();
        int myIndex = this.players.indexOf(me);
        int nextIndex = (myIndex + 1) % this.players.size();

        boolean useAbsolutePosition;
        // The round closes when rule 5 fired, when the top player went out and everyone else
        // passed, when one seat is left while the top player (if any) still holds cards, or when
        // two seats remain and the next is to be jumped. isCardsEndRound is consumed here, so it
        // closes only one round.
        if (this.isCardsEndRound) {
            this.isCardsEndRound = false;
            useAbsolutePosition = true;
        } else if (this.historic.getTopPlayer() != null
                && this.historic.getTopPlayer().hasNoCards()
                && this.playingPlayers.isEmpty()) {
            useAbsolutePosition = true;
        } else if ((this.historic.getTopPlayer() == null
                || this.historic.getTopPlayer().hasCards())
                && this.playingPlayers.size() == 1) {
            useAbsolutePosition = true;
        } else if (this.playingPlayers.size() == 2
                && this.isNextPlayerJumped) {
            useAbsolutePosition = true;
        } else {
            useAbsolutePosition = false;
        }

        if (!useAbsolutePosition) {
            while (this.players.get(nextIndex).id != me.id) {
                Player p = this.players.get(nextIndex);
                if (this.playingPlayers.contains(p)) {
                    return p; // to play another turn
                }

                // keep this order
                if (this.rules.getRule(3).isEnabled() &&
                        p.skipped && p.canPlay(this.historic.getTopCards())) {
                    // The seat is reinstated before returning, so it stays in playingPlayers for
                    // the following walks.
                    this.restrictPlayingTo(p);
                    return p;
                }

                ++nextIndex;
                if (nextIndex >= this.players.size()) {
                    nextIndex = 0;
                }
            }
        } else {
            // winner is null when no cards were played this round.
            Player winner = this.historic.getTopPlayer();
            if (!this.playingPlayers.contains(winner)) {
                // the winner left the round, the next player with cards starts the new one
                if (winner == null && this.playingPlayers.size() == 1) {
                    winner = this.playingPlayers.get(0);
                } else {
                    // Walks from the seat after the winner to the first seat holding cards. When a
                    // jump is pending, that first seat is passed over and the jump is cleared, so
                    // the next holder leads. For example, with seats 0 to 3, the winner at 1
                    // without cards and a jump pending, seat 2 is jumped and seat 3 leads. Coming
                    // back to the winner means no seat qualifies.
                    nextIndex = (this.players.indexOf(winner) + 1) % this.players.size();
                    while (this.players.get(nextIndex).id != winner.id) {
                        Player p = this.players.get(nextIndex);
                        if (!p.hasNoCards()) {
                            if (!this.isNextPlayerJumped) {
                                this.startNewRound(p);
                                return this.getCurrentPlayer();
                            } else {
                                this.isNextPlayerJumped = false;
                            }
                        }
                        ++nextIndex;
                        if (nextIndex >= this.players.size()) {
                            nextIndex = 0;
                        }
                    }

                    throw new IllegalArgumentException("winner not found");
                }
            }
            // The winner is still contesting the round, so it leads the next one.
            this.startNewRound(winner);

            return this.getCurrentPlayer();
        }

        // Reached only when the walk came back to the current seat without finding anyone.
        return me; // keep the turn
    }

    /**
     * Returns how many seats still hold cards.
     */
    private int countFinishedPlayers() {
        int result = 0;
        for (Player p : this.players) {
            if (p.hasCards()) {
                ++result;
            }
        }

        return result;
    }

    /**
     * Returns the first seat flagged -2, or null when no seat carries that rank.
     */
    private Player findLastRankedPlayer() {
        for (Player player : this.players) {
            if (player.flag == -2) {
                return player;
            }
        }

        return null;
    }

    /**
     * Linear search by id; returns null when no seat carries currentPlayerId.
     */
    protected final Player getCurrentPlayer() {
        for (Player p : this.players) {
            if (p.id == this.currentPlayerId) {
                return p;
            }
        }

        return null;
    }

    /**
     * Always moves to the next seat before acting.
     */
    public final void play(Context context) {
        this.playTurn(context, true);
    }

    /**
     * The engine is alone in the world... this is a listener!
     *
     * @param context The current context
     * @param player  The player (as in the real world)
     * @param cards   The list of cards to play
     */
    @Override
    public final void onCardsPlayed(Context context, Player player, List<Card> cards) {
        if (!cards.isEmpty()) {
            // Read before the play so that a change in rule 6's activation caused by this play can
            // be detected below.
            boolean partyState = this.rules.getRule(6).isActivated();

            // rule check
            boolean allowed = true;
            RuleSet rules = this.rules;
            List<Card> topCards = this.historic.getTopCards();
            // Every enabled rule must accept the cards against the current top cards; one refusal
            // rejects the play and leaves all state unchanged.
            for (int i = 0; i < rules.rules.size(); ++i) {
                int key = rules.rules.keyAt(i);
                Rule rule = rules.rules.get(key);
                if (rule.isEnabled() && !rule.matches(player, cards, topCards)) {
                    allowed = false;
                    break;
                }
            }

            if (allowed) {
                this.historic.addPlay(player, cards);

                if (partyState != this.rules.getRule(6).isActivated()) {
                    this.events.add(new GameEvent(GameEvent.PARTY));
                }

                // Rule 7 acts once: its effect is stored in isNextPlayerJumped and the rule is
                // deactivated.
                if (this.rules.getRule(7).isActivated()) {
                    this.isNextPlayerJumped = true;
                    this.rules.getRule(7).deactivate(context);
                }

                this.events.add(new GameEvent(player, cards));

                // remove cards from player's hand
                for (Card card : cards) {
                    player.removeCard(card);
                }

                // Cards End Round rule
                if (this.rules.getRule(5).isActivated()) {
                    // Same one-shot pattern for rule 5; nextPlayer consumes the flag to close the
                    // round.
                    this.isCardsEndRound = true;
                    this.rules.getRule(5).deactivate(context);
                }

                // Checked after the cards are removed, so an emptied hand is ranked at once.
                if (player.hasNoCards()) {
                    this.finishPlayer(player);
                }

                // if no more human, play the rest of the game
                boolean noMoreHuman = true;
                // GRR is queued once no human seat holds cards while at least two seats still do.
                for (Player p : this.players) {
                    if (p instanceof HumanPlayer && !p.hasNoCards()) {
                        noMoreHuman = false;
                        break;
                    }
                }

                if (noMoreHuman && !this.isGameOver()) {
                    this.events.add(new GameEvent(GameEvent.GRR));
                }
            } else {
                Log.d("debug", "cheater somewhere");
            }
        } else {
            // An empty list is a pass: it is still recorded in the history, the seat leaves the
            // round, and skipped lets rule 3 bring it back later.
            this.historic.addPlay(player, cards);
            this.events.add(new GameEvent(GameEvent.PASS, player));
            this.playingPlayers.remove(player);
            player.skipped = true;
        }
    }

    /**
     * continueRound false replays the turn of the stored current seat instead of moving on, as
     * MultiplayerSession does before its first sync.
     */
    public final void playTurn(Context context, boolean continueRound) {
        if (continueRound) {
            this.currentPlayerId = this.nextPlayer().id;
        }
        Player current = this.getCurrentPlayer();
        for (Player me : this.players) {
            me.isPlaying = false;
        }
        current.isPlaying = true;

        // A pending jump costs this seat its turn: a play with no cards and code 4 is recorded, a
        // SKIP event is queued, and no cards are asked for.
        if (this.isNextPlayerJumped) {
            this.isNextPlayerJumped = false;

            this.historic.plays.add(new GameHistory.Play(this.getCurrentPlayer(), null, 4));

            this.events.add(new GameEvent(GameEvent.SKIP, current));
        } else {
            List<Card> topCards = this.historic.getTopCards();

            // Human and remote seats act later; PLAY_TURN tells the listener to wait for them.
            // Other seats are asked to play now, with this engine passed as their OnCardsPlayed
            // listener.
            if (current instanceof HumanPlayer || current instanceof MultiplayerPlayer) {
                this.events.add(new GameEvent(GameEvent.PLAY_TURN, current));
            } else {
                current.play(context, topCards, this);
            }
        }
    }

    public final void removePlayer(Player me) {
        // Taken out of the round first so that nextPlayer does not pick it; the seat stays in
        // players because nextPlayer needs its index.
        this.playingPlayers.remove(me);
        this.currentPlayerId = this.nextPlayer().id;
        this.players.remove(me);
        // Removed again because nextPlayer may have started a new round, which refills
        // playingPlayers with every seat holding cards.
        this.playingPlayers.remove(me);
    }

    /**
     * Needed after deserialization. Rules and rankings are not exposed, so they are passed in.
     * playingPlayers holds separate copies, which are replaced by the instances in players with
     * the same id, so changes are seen through both lists.
     */
    public final void restoreState(GameRankings newRankings, RuleSet newRuleSet) {
        this.rules = newRuleSet;

        for (Player me : this.players) {
            me.reset();
        }

        List<Player> copyList = new ArrayList<Player>();
        for (Player me : this.playingPlayers) {
            me.reset();

            // use the instance of this player held in the player list
            for (Player current : this.players) {
                if (current.id == me.id) {
                    copyList.add(current);
                    break;
                }
            }
        }
        this.playingPlayers = copyList;

        this.historic.reconcile(this.players);
        this.rankings = newRankings;
        // Each queued event reloads its card images and resets its player.
        for (GameEvent event : this.events) {
            event.refresh();
        }
    }

    /**
     * The game ends when at most one seat still holds cards.
     */
    public final boolean isGameOver() {
        return this.countFinishedPlayers() <= 1;
    }

    /**
     * Closes the game. The first seat still holding cards has its hand emptied and is ranked
     * through finishPlayer (with four seats this gives -2). The round history is then discarded
     * and END_ROUND is queued.
     */
    public final void rollbackRound() {
        for (Player me : this.players) {
            if (me.hasCards()) {
                me.getCards().clear();
                this.finishPlayer(me);
                break;
            }
        }

        GameHistory cg = this.historic;
        cg.plays.clear();
        cg.history.clear();
        this.events.add(new GameEvent(GameEvent.END_ROUND));
    }

    public final void clearEvents() {
        this.events.clear();
    }

    public final boolean hasPendingEvents() {
        return !this.events.isEmpty();
    }

    public final Player findHumanPlayer() {
        // Starts at the current seat; first lets the loop run there once before the stop test
        // applies, so each seat is checked once.
        int index = this.players.indexOf(this.getCurrentPlayer()) % this.players.size();
        // go once around the table, starting with the current player
        for (boolean first = true; this.players.get(index).id != this.currentPlayerId || first; first = false) {
            if (this.players.get(index) instanceof HumanPlayer) {
                return this.players.get(index);
            }
            ++index;
            if (index >= this.players.size()) {
                index = 0;
            }
        }

        throw new IllegalArgumentException("There is no human player");
    }

    public final int countHumanPlayers() {
        int result = 0;
        for (Player player : this.players) {
            result += player instanceof HumanPlayer ? 1 : 0;
        }

        return result;
    }

    /**
     * Record of one engine step for the view or for other participants; type holds one of the
     * constants below.
     */
    public static final class GameEvent {

        public static final int NEW_ROUND = 7;
        public static final int PLAY = 4;
        public static final int SKIP = 1;
        public static final int FINISH = 5;
        public static final int PLAY_TURN = 3;
        public static final int PARTY = 2;
        @Expose
        @SerializedName("type")
        public final int type;
        @Expose
        @SerializedName("player")
        public final Player player;
        @Expose
        @SerializedName("cards")
        public final List<Card> cards;
        public static final int PASS = 0;
        public static final int END_ROUND = 6;
        @Expose
        @SerializedName("eventId")
        private final int eventId;
        public static final int RESTRICT_PLAYING = 8;
        public static final int GRR = 9;

        public GameEvent(int type) {
            super();

            // Types that describe a seat's action need a constructor that takes a player; PARTY,
            // END_ROUND and GRR are built here.
            if (type == PASS || type == SKIP || type == FINISH || type == PLAY_TURN || type == PLAY ||
                    type == NEW_ROUND || type == RESTRICT_PLAYING) {
                throw new IllegalArgumentException("This type requires a player");
            }

            this.type = type;
            this.player = null;
            this.cards = null;
            this.eventId = GameEngine.maxEventId++;
        }

        public GameEvent(int type, Player player) {
            super();
            this.type = type;
            this.player = player;
            this.cards = null;
            this.eventId = GameEngine.maxEventId++;
        }

        public GameEvent(Player player, List<Card> cards) {
            super();
            this.type = GameEvent.PLAY;
            this.player = player;
            this.cards = cards;
            this.eventId = GameEngine.maxEventId++;
        }

        /**
         * Called by restoreState after deserialization to rebuild card images and reset the
         * player.
         */
        public final void refresh() {
            if (this.cards != null) {
                for (Card card : this.cards) {
                    card.refreshImage();
                }
            }
            if (this.player != null) {
                this.player.reset();
            }
        }

        @Override
        public final String toString() {
            return "Event{" +
                    "mEventId=" + this.eventId +
                    ", mType=" + this.type +
                    ", mPlayer=" + this.player +
                    '}';
        }
    }
}
