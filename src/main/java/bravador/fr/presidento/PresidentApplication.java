/*
 * Sets up app-wide services when the process starts: crash reporting, the sound player, the
 * default font, the local and online rule sets, game settings read from preferences, and a static
 * Retrofit client for the version endpoint. isAppVersionSupported compares the installed version
 * code with the minimum carried in a VersionInfo.
 */
package bravador.fr.presidento;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.network.VersionService;
import bravador.fr.presidento.network.model.VersionInfo;
import bravador.fr.presidento.util.PrefsUtils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class PresidentApplication
        extends
            Application {

    /**
     * Created in onCreate, so it is null until the application object has been initialised.
     */
    public SoundPlayer soundPlayer;

    private static VersionService apiService;

    public static VersionService getApiService() {
        return apiService;
    }

    /**
     * Returns true only when the context, its package manager and package name, and versionInfo
     * are all present and the installed versionCode is at least onlineRequiredVersionCode. For
     * example, installed 12 against a required 10 gives true, and against 15 gives false.
     */
    public static boolean isAppVersionSupported(Context context, VersionInfo versionInfo) {

        boolean result = false;

        try {
            if (context != null && context.getPackageManager() != null && context.getPackageName() != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                if (versionInfo != null) {
                    if (packageInfo.versionCode >= versionInfo.onlineRequiredVersionCode) {
                        result = true;
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignored, the version is then reported as not supported
        }

        return result;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        soundPlayer = new SoundPlayer(this);

        final CalligraphyConfig.Builder configBuilder = new CalligraphyConfig.Builder();
        // The path literal is non-empty, so isFontSet is always true here.
        configBuilder.isFontSet = !TextUtils.isEmpty("fonts/RobotoCondensed-Regular.ttf");
        configBuilder.fontAssetPath = "fonts/RobotoCondensed-Regular.ttf";
        configBuilder.attrId = R.attr.fontPath;
        CalligraphyConfig.initDefault(configBuilder.build());
        // Both rule sets are built, each under its own name, before bindRules is called on either.
        RuleSets.localRuleSet = new RuleSet(this, "rlocal");
        RuleSets.onlineRuleSet = new RuleSet(this, "ronline");
        RuleSets.localRuleSet.bindRules();
        RuleSets.onlineRuleSet.bindRules();

        final GameSettings gameSettings = GameSettings.getInstance();
        // Only the five listed speeds are kept. Any other stored value, such as 400, falls back to
        // the default 500.
        gameSettings.gameSpeed = PrefsUtils.readInt(
            this,
            "PREF_KEY_GAME_SPEED",
            500);
        // sanitize value
        if (gameSettings.gameSpeed != 800
            && gameSettings.gameSpeed != 650
            && gameSettings.gameSpeed != 500
            && gameSettings.gameSpeed != 350
            && gameSettings.gameSpeed != 200) {
            gameSettings.gameSpeed = 500;
        }

        gameSettings.gameLevel = PrefsUtils.readInt(
            this,
            "PREF_KEY_GAME_LEVEL",
            1);

        // Levels outside 0 to 2, such as 5, reset to 1.
        if (gameSettings.gameLevel != 0
            && gameSettings.gameLevel != 1
            && gameSettings.gameLevel != 2) {
            gameSettings.gameLevel = 1;
        }

        // The game count is stored as read, with no range check, and defaults to 10.
        gameSettings.mode = PrefsUtils.readInt(this, "PREF_KEY_GAME_COUNT", 10);

        // The static service is set only here, so getApiService returns null until the application
        // has been created. Callbacks go to the main thread, where NewGameFragment sets its views:
        // Retrofit does that by itself only on a Dalvik VM, not on a plain JVM (Robolectric).
        apiService = new Retrofit.Builder()
                .baseUrl(this.getResources().getString(R.string.president_endpoint))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VersionService.class);

    }
}
