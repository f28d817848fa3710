/*
 * Feeds the settings menu list a fixed five rows, where each row's position is also its item
 * constant, and marks the row at selectedIndex as selected. Every row view gets the one click
 * listener passed in.
 */
package bravador.fr.presidento.settings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import bravador.fr.presidento.settings.menu.MenuItemView;

public final class MenuAdapter extends RecyclerView.Adapter {
    public static final int ITEM_GAME_RULES = 0;
    public static final int ITEM_GAME_SETTINGS = 1;
    public static final int ITEM_ONLINE_SETTINGS = 2;
    public static final int ITEM_RATE_APP = 3;
    public static final int ITEM_CONTACT_US = 4;

    /**
     * Written directly by the owner, which must call notifyDataSetChanged afterwards; starts at
     * ITEM_GAME_RULES to match the default child fragment.
     */
    public int selectedIndex;
    /**
     * Must match the number of item constants; a position of 5 or more would make
     * MenuItemView.setItem throw.
     */
    private static final int ITEMS_COUNT = 5;

    private MenuItemView.MenuItemListener itemListener;

    public MenuAdapter(MenuItemView.MenuItemListener itemListener) {
        this.itemListener = itemListener;
        this.selectedIndex = ITEM_GAME_RULES;
    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        MenuItemView menuItemView;

        public MenuViewHolder(MenuItemView itemView) {
            super(itemView);
            this.menuItemView = itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MenuItemView itemView = new MenuItemView(parent.getContext());
        itemView.setListener(itemListener);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MenuViewHolder) holder).menuItemView.setSelected(position == selectedIndex);
        ((MenuViewHolder) holder).menuItemView.setItem(position);
    }

    @Override
    public int getItemCount() {
        return ITEMS_COUNT;
    }
}
