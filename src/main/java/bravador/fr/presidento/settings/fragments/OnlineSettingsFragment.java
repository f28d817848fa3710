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
import com.google.android.gms.games.g_2;

/**
 * Settings to sign in to and out of the game services
 */
public final class OnlineSettingsFragment
        extends Fragment
        implements com.google.a.a.a.b_2.a_2
{
    /**
     * Shared with the activity, so sign-in state set here is the same one the activity and its
     * other screens see.
     */
    private com.google.a.a.a.b_2 gameHelper;

    private ViewSwitcher viewSwitcher;
    private ImageView playerLogo;
    private TextView playerName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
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
        // The host activity must be a MainActivity, or this cast throws when the view is created.
        gameHelper = ((MainActivity)getActivity()).getGameHelper();

        signOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sign out of the game services, then refresh the displayed state
                com.google.a.a.a.b_2 helper = gameHelper;
                // Signing out while disconnected only logs, but the displayed state is still
                // refreshed below.
                if (!helper.j.d())
                {
                    helper.b("signOut: was already disconnected, ignoring.");
                }
                else
                {
                    // Bit 2 of the client flags gates clearing the default account, bit 1 gates
                    // the games sign-out; both run before the client is disconnected.
                    if ((helper.k & 2) != 0)
                    {
                        helper.b("Clearing default account on PlusClient.");
                        com.google.android.gms.plus.c_2.f.a(helper.j);
                    }
                    if ((helper.k & 1) != 0)
                    {
                        helper.b("Signing out from the Google API Client.");
                        com.google.android.gms.games.c_2.b(helper.j);
                    }
                    helper.b("Disconnecting client.");
                    // Both flags are cleared before disconnecting so that nothing treats the
                    // client as connecting or as expecting a sign-in once it drops.
                    helper.l = false;
                    helper.b = false;
                    helper.j.c();
                }
                updateSignInState();
            }
        });
        signIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Start a user-initiated sign-in
                com.google.a.a.a.b_2 helper = gameHelper;
                helper.b("beginUserInitiatedSignIn: resetting attempt count.");
                // Resetting the stored cancellation count to zero means an explicit tap is never
                // blocked by earlier cancellations.
                SharedPreferences.Editor editor = helper.f.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).edit();
                editor.putInt("KEY_SIGN_IN_CANCELLATIONS", 0);
                editor.commit();
                helper.d = false;
                helper.l = true;
                // When already connected, success is reported straight away instead of starting a
                // new flow.
                if (helper.j.d())
                {
                    com.google.a.a.a.b_2.c("beginUserInitiatedSignIn() called when already connected. Calling listener directly to notify of success.");
                    helper.a(true);
                }
                else if (helper.b)
                {
                    com.google.a.a.a.b_2.c("beginUserInitiatedSignIn() called when already connecting. Be patient! You can only call this method after you get an onSignInSucceeded() or onSignInFailed() callback. Suggestion: disable the sign-in button on startup and also when it's clicked, and re-enable when you get the callback.");
                }
                else
                {
                    helper.b("Starting USER-INITIATED sign-in flow.");
                    helper.m = true;
                    // A pending result left from an earlier attempt is resumed rather than
                    // discarded.
                    if (helper.n != null)
                    {
                        helper.b("beginUserInitiatedSignIn: continuing pending sign-in flow.");
                        helper.b = true;
                        helper.f();
                    }
                    else
                    {
                        helper.b("beginUserInitiatedSignIn: starting new sign-in flow.");
                        helper.b = true;
                        helper.d();
                    }
                }
            }
        });
        // Sets the switcher right away so the first frame matches the current connection state.
        updateSignInState();
    }

    /**
     * Child 1 shows the signed-in player's name and picture, child 0 shows the sign-in button.
     */
    private void updateSignInState()
    {
        if(gameHelper.b())
        {
            g_2 player = com.google.android.gms.games.c_2.l.a(gameHelper.a());
            Uri playerLogoUri = player.g();

            // With no picture URI the image view keeps whatever drawable it already had.
            if(playerLogoUri != null)
            {
                ImageManager imageManager = ImageManager.a(getContext());
                // The picture loads asynchronously, so it can arrive after the name has been set.
                imageManager.a(new ImageManager.a_2()
                {
                    @Override
                    public void a(Drawable drawable)
                    {
                        playerLogo.setImageDrawable(drawable);
                    }
                }, playerLogoUri);
            }
            playerName.setText(player.c());

            viewSwitcher.setDisplayedChild(1);
        }
        else
        {
            viewSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Both helper callbacks refresh the displayed state, so the screen follows success and failure
     * alike.
     */
    @Override
    public void c_()
    {
        updateSignInState();
    }

    @Override
    public void d_()
    {
        updateSignInState();
    }
}
