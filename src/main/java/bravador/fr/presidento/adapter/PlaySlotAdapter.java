/*
 * Shows the plays of a GameHistory in a RecyclerView, using one of three historic views for each
 * entry. getItemViewType maps each play's flag and cards to a view type, onCreateViewHolder builds
 * the matching view, and onBindViewHolder casts the holder's view back to that class and gives it
 * the play. Lookups use the adapter position as the key into slots, so entries must be keyed 0 to
 * size minus one, or getSlot returns null.
 */
package bravador.fr.presidento.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import bravador.fr.presidento.game.GameHistory;
import bravador.fr.presidento.views.historic.HistoricLabelView;
import bravador.fr.presidento.views.historic.HistoricPlayView;
import bravador.fr.presidento.views.historic.HistoricRoundEndView;

public final class PlaySlotAdapter extends RecyclerView.Adapter
{
    public SparseArray<GameHistory.Play> slots = new SparseArray<>();

    private GameHistory.Play getSlot(int index)
    {
        return this.slots.get(index);
    }

    @Override
    public final long getItemId(int position)
    {
        // The id is the play's hash code, so two plays with equal hash codes get the same id.
        return this.getSlot(position).hashCode();
    }

    @Override
    public final int getItemCount()
    {
        return this.slots.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        final GameHistory.Play slot = this.getSlot(position);
        switch (slot.flag)
        {
            case 0:
            case 2:
            case 4:
                // Flags 0, 2 and 4 go to one of two views: a play whose cards are null or empty
                // shows as a label (type 2), and any other shows as a play view (type 0). For
                // example, flag 4 with an empty list gives 2.
                return slot.cards == null || slot.cards.isEmpty() ? 2 : 0;
            case 1: return 1;
            // Flag 3, negative flags and flags above 4 throw here, so the list cannot contain such
            // plays.
            default:throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            default:throw new IllegalArgumentException("invalid view type");
            case 0: return new PlaySlotViewHolder(new HistoricPlayView(parent.getContext()));
            case 1: return new PlaySlotViewHolder(new HistoricRoundEndView(parent.getContext()));
            case 2: return new PlaySlotViewHolder(new HistoricLabelView(parent.getContext()));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final PlaySlotViewHolder holder = (PlaySlotViewHolder)viewHolder;
        // RecyclerView sets the holder's type from getItemViewType, so each cast matches the view
        // that onCreateViewHolder built for that type.
        switch (holder.getItemViewType())
        {
            default:throw new IllegalArgumentException("invalid view type");
            case 0: ((HistoricPlayView)holder.itemView).setPlay(this.getSlot(position));break;
            case 1: ((HistoricRoundEndView)holder.itemView).setPlay(this.getSlot(position));break;
            case 2: ((HistoricLabelView)holder.itemView).setPlay(this.getSlot(position));break;
        }
    }

    public final class PlaySlotViewHolder extends RecyclerView.ViewHolder
    {
        public PlaySlotViewHolder(View v)
        {
            super(v);
        }
    }
}
