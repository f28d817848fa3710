/*
 * Models one playing card as an index from 0 to 53 into a fixed image table, and derives from that
 * index both a game strength and a drawable. value and index are the serialized fields; imageRes
 * is rebuilt from index through refreshImage.
 */
package bravador.fr.presidento.game;

import bravador.fr.presidento.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Card {
    @Expose
    @SerializedName("value")
    public int value;
    @Expose
    @SerializedName("abs")
    private int index;
    /**
     * Has no serialization annotation, so refreshImage must rebuild it from index when a card is
     * restored without its constructor running.
     */
    public int imageRes;

    private final static int[] cardImages = new int[]{
            R.drawable.coeur1,
            R.drawable.coeur2,
            R.drawable.coeur3,
            R.drawable.coeur4,
            R.drawable.coeur5,
            R.drawable.coeur6,
            R.drawable.coeur7,
            R.drawable.coeur8,
            R.drawable.coeur9,
            R.drawable.coeur10,
            R.drawable.coeur11,
            R.drawable.coeur12,
            R.drawable.coeur13,

            R.drawable.carreau1,
            R.drawable.carreau2,
            R.drawable.carreau3,
            R.drawable.carreau4,
            R.drawable.carreau5,
            R.drawable.carreau6,
            R.drawable.carreau7,
            R.drawable.carreau8,
            R.drawable.carreau9,
            R.drawable.carreau10,
            R.drawable.carreau11,
            R.drawable.carreau12,
            R.drawable.carreau13,

            R.drawable.pique1,
            R.drawable.pique2,
            R.drawable.pique3,
            R.drawable.pique4,
            R.drawable.pique5,
            R.drawable.pique6,
            R.drawable.pique7,
            R.drawable.pique8,
            R.drawable.pique9,
            R.drawable.pique10,
            R.drawable.pique11,
            R.drawable.pique12,
            R.drawable.pique13,

            R.drawable.trefle1,
            R.drawable.trefle2,
            R.drawable.trefle3,
            R.drawable.trefle4,
            R.drawable.trefle5,
            R.drawable.trefle6,
            R.drawable.trefle7,
            R.drawable.trefle8,
            R.drawable.trefle9,
            R.drawable.trefle10,
            R.drawable.trefle11,
            R.drawable.trefle12,
            R.drawable.trefle13,

            R.drawable.joker1,
            R.drawable.joker2
    };

    /**
     * Maps index % 13 to value. Index 2 gives 0, index 0 gives 11 and index 1 gives 12, so faces 1
     * and 2 outrank face 13, which gets 10.
     */
    private final static int[] rankOrder = new int[]{
            11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
    };

    public Card(int i) {
        this.index = i;

        // Index 27 gives rankOrder[1] = 12; indices 52 and 53 skip the table and take 13.
        if (this.index < 52) {
            this.value = rankOrder[i % 13];
        } else {
            this.value = 13;
        }

        this.imageRes = resolveImage();
    }

    private int resolveImage() {
        return cardImages[index];
    }

    public final void refreshImage() {
        this.imageRes = resolveImage();
    }
}
