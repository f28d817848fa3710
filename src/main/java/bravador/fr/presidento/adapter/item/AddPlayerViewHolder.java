/*
 * Holds the add-player row. A click anywhere on the row calls the listener's onAddPlayer with the
 * view's context, and with a null listener clicks do nothing.
 */
package bravador.fr.presidento.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AddPlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private final AddPlayerListener listener;

    public AddPlayerViewHolder(View view, AddPlayerListener listener)
    {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v)
    {
        if (this.listener != null)
            this.listener.onAddPlayer(v.getContext());
    }

    /**
     * PlayerListAdapter implements this by appending a player and refreshing.
     */
    public interface AddPlayerListener
    {
        public void onAddPlayer(Context context);
    }
}
