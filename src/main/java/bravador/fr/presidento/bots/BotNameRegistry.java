/*
 * Loads the bot names from the local_game_bot_names string array once and keeps them in one
 * shuffled order. allBotNames holds the full list and availableBotNames a pool that removeBotName
 * takes names out of. getInstance builds the registry on its first call, and later calls return it
 * and ignore their context. resetAvailableNames refills the pool.
 */
package bravador.fr.presidento.bots;

import android.content.Context;

import bravador.fr.presidento.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class BotNameRegistry {

    private static BotNameRegistry instance;

    private BotNameRegistry(final Context context) {
        final String[] botNames = context.getResources().getStringArray(R.array.local_game_bot_names);

        this.allBotNames = new ArrayList<>(Arrays.asList(botNames));
        // The shuffle happens only here, so every reset restores this same order rather than a new
        // one.
        Collections.shuffle(this.allBotNames);

        this.availableBotNames = new ArrayList<>(this.allBotNames);
    }

    public static BotNameRegistry getInstance(final Context context) {
        if (instance == null) {
            instance = new BotNameRegistry(context);
        }

        return instance;
    }

    public final ArrayList<String> allBotNames;
    public final ArrayList<String> availableBotNames;

    public final void resetAvailableNames() {
        this.availableBotNames.clear();
        this.availableBotNames.addAll(this.allBotNames);
    }

    /**
     * Removes only the first matching entry; a null, empty or absent name leaves the pool
     * unchanged.
     */
    public final void removeBotName(final String botName) {
        if (botName == null || botName.isEmpty())
            return;

        for (int i = 0; i < this.availableBotNames.size(); i++) {
            final String name = this.availableBotNames.get(i);
            if (name.equals(botName)) {
                this.availableBotNames.remove(name);
                break;
            }
        }
    }

}
