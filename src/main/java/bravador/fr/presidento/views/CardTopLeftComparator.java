/*
 * Orders card views by top edge, then by left edge, so views sort row by row from top down and
 * left to right within a row; both arguments must be CardView instances or the casts throw.
 */
package bravador.fr.presidento.views;

import java.util.Comparator;

final class CardTopLeftComparator implements Comparator {
    final HandView handView;

    CardTopLeftComparator(HandView handView) {
        this.handView = handView;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        CardView cardView = (CardView) obj;
        CardView cardView2 = (CardView) obj2;
        return cardView.getTop() != cardView2.getTop() ? cardView.getTop() - cardView2.getTop() : cardView.getLeft() - cardView2.getLeft();
    }
}
