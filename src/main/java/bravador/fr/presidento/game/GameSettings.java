/*
 * Holds one lazily created, process-wide set of game settings. The speed and level setters write
 * the value to preferences under a fixed key before updating the field, while mode is only held in
 * memory here.
 */
package bravador.fr.presidento.game;

import android.content.Context;

import bravador.fr.presidento.util.PrefsUtils;

public final class GameSettings {
    private static GameSettings instance;

    public int mode;
    public int gameSpeed;
    public int gameLevel;

    private GameSettings() {
    }

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public final void setGameSpeed(Context context, int gameSpeed) {
        PrefsUtils.writeInt(context, gameSpeed, "PREF_KEY_GAME_SPEED");
        this.gameSpeed = gameSpeed;
    }

    public final void setGameLevel(Context context, int gameLevel) {
        PrefsUtils.writeInt(context, gameLevel, "PREF_KEY_GAME_LEVEL");
        this.gameLevel = gameLevel;
    }
}
