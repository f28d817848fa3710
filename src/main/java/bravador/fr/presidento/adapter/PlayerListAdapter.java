/*
 * Backs the player setup list, with one editable row per Player followed by an add row, and up to
 * seven players. The adapter is the listener for both kinds of row holder: clicking the add row
 * appends a player, and choosing removal in a row's spinner deletes that player. Both actions then
 * rebind the whole list. A list passed to the constructor is used as is, so the caller sees every
 * edit made here.
 */
package bravador.fr.presidento.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bravador.fr.presidento.R;
import bravador.fr.presidento.adapter.item.AddPlayerViewHolder;
import bravador.fr.presidento.adapter.item.NewPlayerViewHolder;
import bravador.fr.presidento.model.Player;

import java.util.ArrayList;
import java.util.List;

public final class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AddPlayerViewHolder.AddPlayerListener, NewPlayerViewHolder.RemovePlayerListener
{
    public final List<Player> players;
    /**
     * Within this class it is used only to size the default list.
     */
    public final int minPlayers = 3;
    private final int maxPlayers = 7;

    private void addPlayer(Context context, int index)
    {
        // The first slot becomes the self player with state 1, and every other slot gets state 2,
        // which in Player.setState takes a bot name from the registry.
        this.players.add(index, new Player(context, index == 0, index == 0 ? 1 : 2));
    }

    public PlayerListAdapter(Context context, List<Player> players)
    {
        if (players == null)
        {
            this.players = new ArrayList<>();
            // With no list given, this creates 3 + (7 - 3) / 2 = 5 players.
            for (int i = 0; i < this.minPlayers + (this.maxPlayers - this.minPlayers) / 2; i++)
                this.addPlayer(context, i);
        }
        else
            this.players = players;
    }

    @Override
    public final int getItemCount()
    {
        // The add row is shown only while the list is below the maximum. For example, 5 players
        // give 6 items, and 7 players give 7 items with no add row.
        return this.players.size() == this.maxPlayers ? this.maxPlayers : this.players.size() + 1;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Any position past the last player is the add row.
        return position < this.players.size() ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            default:throw new IllegalArgumentException("invalid view type");
            case 0:
                // The layout is inflated without a parent, so layout params are set explicitly:
                // full width (-1) and content height (-2).
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_player_list, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new NewPlayerViewHolder(view, this);
            case 1:
                final View addPlayerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_player_list, null);
                addPlayerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new AddPlayerViewHolder(addPlayerView, this);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        switch (this.getItemViewType(position))
        {
            default:throw new IllegalArgumentException("invalid view type");
            case 0:
                final Player player = this.players.get(position);
                final NewPlayerViewHolder holder = (NewPlayerViewHolder)viewHolder;
                // The player is assigned before the field and spinner are updated, because both
                // holder listeners act on the bound player and ignore events while it is null.
                holder.player = player;
                holder.refreshNameField();
                holder.modeSpinner.setSelection(NewPlayerViewHolder.stateToSpinnerPosition(player.state));
                break;
            case 1:
                // The add row shows no per-item data.
                break;
        }
    }

    @Override
    public final void onAddPlayer(Context context)
    {
        // The new player goes at the end. The index is 0, which creates a self player, only when
        // the list is empty.
        this.addPlayer(context, this.players.size());
        this.notifyDataSetChanged();
    }

    @Override
    public final void onRemovePlayer(int index)
    {
        // The index is the holder's adapter position, which matches the list index because player
        // rows come first.
        this.players.remove(index);
        this.notifyDataSetChanged();
    }
}
