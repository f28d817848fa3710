/*
 * Lets the player sign in to and out of the game services from a settings screen, and shows either
 * the sign-in button or the signed-in player's name and icon. The GameHelper comes from the host
 * MainActivity, and the two click handlers drive its connection state directly by setting its
 * flags and calling its client. updateSignInState reads that helper to choose which ViewSwitcher
 * child is shown. It runs when the view is created, after each sign-out click, and from the
 * sign-in success and failure callbacks.
 */
package bravador.fr.presidento.settings.fragments;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Settings to sign in to and out of the game services
 */
public final class OnlineSettingsFragment
        extends Fragment
        implements GameHelper.GameHelperListener
{
    /**
     * Shared with the host activity and null until onViewCreated, so updateSignInState and the
     * click handlers must not run before that.
     */
    private GameHelper gameHelper;

    private ViewSwitcher viewSwitcher;
    private ImageView playerLogo;
    private TextView playerName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_online_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        viewSwitcher = (ViewSwitcher)view.findViewById(R.id.online_settings_view_switcher);
        playerLogo = (ImageView)view.findViewById(R.id.online_settings_player_logo);
        playerName = (TextView)view.findViewById(R.id.online_settings_player_name);

        final SignInButton signIn = (SignInButton)view.findViewById(R.id.sign_in_button);
        final Button signOut = (Button)view.findViewById(R.id.sign_out_button);
        signIn.setSize(SignInButton.SIZE_STANDARD);
        // The host activity must be a MainActivity, otherwise this cast throws ClassCastException.
        gameHelper = ((MainActivity)getActivity()).getGameHelper();

        signOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sign out of the game services, then refresh the displayed state
                GameHelper helper = gameHelper;
                // Signing out of a client that is not connected only writes a log line, and the
                // displayed state is still refreshed below.
                if (!helper.mGoogleApiClient.isConnected())
                {
                    helper.debugLog("signOut: was already disconnected, ignoring.");
                }
                else
                {
                    // The requested-client bits decide which services are signed out: bit value 2
                    // clears the Plus default account, bit value 1 signs out of Games, and both
                    // may apply.
                    if ((helper.mRequestedClients & 2) != 0)
                    {
                        helper.debugLog("Clearing default account on PlusClient.");
                        Plus.AccountApi.clearDefaultAccount(helper.mGoogleApiClient);
                    }
                    if ((helper.mRequestedClients & 1) != 0)
                    {
                        helper.debugLog("Signing out from the Google API Client.");
                        Games.signOut(helper.mGoogleApiClient);
                    }
                    helper.debugLog("Disconnecting client.");
                    // Both flags are cleared before disconnecting, so the helper no longer records
                    // a connection as wanted or under way.
                    helper.mConnectOnStart = false;
                    helper.mConnecting = false;
                    helper.mGoogleApiClient.disconnect();
                }
                // Runs in both branches, so the switcher follows the helper's state even when the
                // click changed nothing.
                updateSignInState();
            }
        });
        signIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Start a user-initiated sign-in
                GameHelper helper = gameHelper;
                helper.debugLog("beginUserInitiatedSignIn: resetting attempt count.");
                // The cancellation count stored under this key is set back to 0 and committed
                // synchronously, so this explicit attempt starts from a zero count.
                SharedPreferences.Editor editor = helper.mAppContext.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).edit();
                editor.putInt("KEY_SIGN_IN_CANCELLATIONS", 0);
                editor.commit();
                helper.mSignInCancelled = false;
                helper.mConnectOnStart = true;
                // There are three cases. If already connected, success is reported to the listener
                // at once. If a connection is already under way, only a warning is logged.
                // Otherwise a new user-initiated attempt starts. The view is not refreshed here;
                // it changes when onSignInSucceeded or onSignInFailed runs.
                if (helper.mGoogleApiClient.isConnected())
                {
                    GameHelper.logWarn("beginUserInitiatedSignIn() called when already connected. Calling listener directly to notify of success.");
                    helper.notifyListener(true);
                }
                else if (helper.mConnecting)
                {
                    GameHelper.logWarn("beginUserInitiatedSignIn() called when already connecting. Be patient! You can only call this method after you get an onSignInSucceeded() or onSignInFailed() callback. Suggestion: disable the sign-in button on startup and also when it's clicked, and re-enable when you get the callback.");
                }
                else
                {
                    helper.debugLog("Starting USER-INITIATED sign-in flow.");
                    helper.mUserInitiatedSignIn = true;
                    // If an earlier attempt left a connection result still to resolve, that result
                    // is resolved instead of opening a fresh connection.
                    if (helper.mConnectionResult != null)
                    {
                        helper.debugLog("beginUserInitiatedSignIn: continuing pending sign-in flow.");
                        helper.mConnecting = true;
                        helper.resolveConnectionResult();
                    }
                    else
                    {
                        helper.debugLog("beginUserInitiatedSignIn: starting new sign-in flow.");
                        helper.mConnecting = true;
                        helper.connect();
                    }
                }
            }
        });
        // Sets the initial panel, so a user who is already signed in sees the player details at
        // once.
        updateSignInState();
    }

    /**
     * Child 1 is the signed-in panel, filled with the current player's name and icon; child 0 is
     * shown otherwise. The name is set at once, while the icon loads asynchronously and appears
     * when ImageManager calls back. With no icon URI, the logo view keeps whatever drawable it
     * had.
     */
    private void updateSignInState()
    {
        if(gameHelper.isSignedIn())
        {
            Player player = Games.Players.getCurrentPlayer(gameHelper.getApiClient());
            Uri playerLogoUri = player.getIconImageUri();

            if(playerLogoUri != null)
            {
                ImageManager imageManager = ImageManager.create(getContext());
                imageManager.loadImage(new ImageManager.OnImageLoadedListener()
                {
                    @Override
                    public void onImageLoaded(Drawable drawable)
                    {
                        playerLogo.setImageDrawable(drawable);
                    }
                }, playerLogoUri);
            }
            playerName.setText(player.getDisplayName());

            viewSwitcher.setDisplayedChild(1);
        }
        else
        {
            viewSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Both callbacks only refresh the panel, so success and failure are both shown by whatever
     * state the helper reports.
     */
    @Override
    public void onSignInFailed()
    {
        updateSignInState();
    }

    @Override
    public void onSignInSucceeded()
    {
        updateSignInState();
    }
}
