/*
 * Hosts the game's screens one at a time and routes menu actions, sign-in events, invitations and
 * the back key between them. Every screen change goes through replaceFragment, and the sign-in
 * callbacks and onKeyUp find the current screen by the shared "top_fragment" tag. Online actions
 * first check the helper's sign-in state and show a toast otherwise. The match inbox is opened
 * with request code 442, and onActivityResult turns its result into an online game screen.
 */
package bravador.fr.presidento;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import bravador.fr.presidento.dialog.FirstLaunchDialogFragment;
import bravador.fr.presidento.dialog.InvitationDialogFragment;
import bravador.fr.presidento.localgame.LocalGameFragment;
import bravador.fr.presidento.localgame.NewGameFragment;
import bravador.fr.presidento.localgame.OnlineGameFragment;
import bravador.fr.presidento.settings.SettingsFragment;
import bravador.fr.presidento.util.PrefsUtils;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Implements the listeners of the first-launch dialog, the invitation dialog and the new-game
 * screen, so those fragments call back into the methods below.
 */
public class MainActivity
    extends
        BaseGameActivity
    implements
        FirstLaunchDialogFragment.FirstLaunchListener,
        InvitationDialogFragment.InvitationListener,
        NewGameFragment.NewGameListener,
        OnInvitationReceivedListener {

    /**
     * The window feature and flags are set before setContentView, because a window feature can
     * only be requested before content is added.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        // request style no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // On recreation the fragment manager restores the tagged fragment, so the start screen is
        // added only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            replaceFragment(NewGameFragment.newInstance());
        }

        // The flag defaults to true when nothing is stored and is captured before being
        // overwritten with false, so the dialog below depends on the value from before this call.
        final boolean isFirstLaunch = PrefsUtils.readBoolean(this, "key_first_launch", true);
        PrefsUtils.writeBoolean(this, false, "key_first_launch");

        if (isFirstLaunch) {
            FirstLaunchDialogFragment.newInstance().show(getSupportFragmentManager(), "first_launch_dialog");
        }

    }

    /**
     * Keeps at most one screen under the "top_fragment" tag by removing the old one and adding the
     * new one in the same transaction. Nothing goes on the back stack, so onKeyUp handles back
     * navigation instead.
     */
    public final void replaceFragment(final Fragment fragment) {

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        final String currentFragmentTag = "top_fragment";
        final Fragment current = getSupportFragmentManager().findFragmentByTag(
                currentFragmentTag);
        if (current != null) {
            fragmentTransaction.remove(current);
        }
        fragmentTransaction.add(android.R.id.content, fragment, currentFragmentTag);

        fragmentTransaction.commit();
    }

    // the back key is handled in onKeyUp
    @Override
    public void onBackPressed() {


    }

    /**
     * Forwards the sign-in result to the current screen if it listens for it, then starts the
     * online game only when mHelper.getTurnBasedMatch() returns something.
     */
    @Override
    public void onSignInSucceeded() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("top_fragment");
        if (fragment != null) {
            if (fragment instanceof GameHelper.GameHelperListener) {
                ((GameHelper.GameHelperListener) fragment).onSignInSucceeded();
            }
        }
        Log.d("debug", "onSignInSucceeded");

        // The listener is registered only here, after sign-in succeeds, so invitations reach
        // onInvitationReceived only from then on.
        Games.Invitations.registerInvitationListener(getApiClient(), this);

        if (mHelper.getTurnBasedMatch() != null) {
            startOnlineGame();

        }

    }

    /**
     * Forwards the failure to the current screen when it implements the helper's listener. Unlike
     * the success path, it registers no invitation listener.
     */
    @Override
    public void onSignInFailed() {

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("top_fragment");
        if (fragment != null) {
            if (fragment instanceof GameHelper.GameHelperListener) {
                ((GameHelper.GameHelperListener) fragment).onSignInFailed();
            }
        }
        Log.d("debug", "onSignInFailed");
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of -1 is handled. Request 442 comes from continueGame, and its match
        // extra becomes the argument of a new online game screen. Any other result leaves the
        // current screen in place.
        if (resultCode == -1) {
            switch (requestCode) {
                case 442: // online game, turn based match
                    final Parcelable match
                        = data.getParcelableExtra("turn_based_match");
                    replaceFragment(
                        OnlineGameFragment.newInstance(match));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shares continueGame's path, so invitations appear in the same turn-based inbox.
     */
    @Override
    public void showInvitations() {
        continueGame();
    }

    @Override
    public void continueGame() {
        if (!mHelper.isSignedIn()) {
            Toast.makeText(this, R.string.you_are_not_sign, Toast.LENGTH_SHORT).show();
            return;

        }
        startActivityForResult(Games.TurnBasedMultiplayer.getInboxIntent(getApiClient()),
            442);
    }

    @Override
    public void startLocalGame() {
        replaceFragment(LocalGameFragment.newInstance());
    }

    /**
     * Uses the same sign-in guard as continueGame. It passes false to
     * OnlineGameFragment.newInstance, whereas createOnlineGame passes true.
     */
    @Override
    public void startOnlineGame() {
        if (!mHelper.isSignedIn()) {
            Toast.makeText(this, R.string.you_are_not_sign, Toast.LENGTH_SHORT).show();
            return;

        }
        replaceFragment(OnlineGameFragment.newInstance(false));
    }

    @Override
    public void createOnlineGame() {
        if (!mHelper.isSignedIn()) {
            Toast.makeText(this, R.string.you_are_not_sign, Toast.LENGTH_SHORT).show();
            return;

        }
        replaceFragment(OnlineGameFragment.newInstance(true));
    }

    /**
     * Both this and openOptions lead to a SettingsFragment, built here with newInstance and there
     * with create.
     */
    @Override
    public void openRules() {


        replaceFragment(SettingsFragment.newInstance());
    }

    @Override
    public void openOptions() {

        replaceFragment(SettingsFragment.create());
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The current screen decides the outcome. The start screen closes the activity, and
        // settings return to the start screen. A game screen first gets onBackQuit; if that
        // returns false, or the screen is of another type, a yes/no dialog offers to return to the
        // start screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final String currentFragmentTag = "top_fragment";
            final Fragment current = getSupportFragmentManager().findFragmentByTag(
                    currentFragmentTag);

            if (current != null) {
                if (current instanceof NewGameFragment) {
                    finish();
                    return true;
                }

                if (current instanceof SettingsFragment) {

                    replaceFragment(NewGameFragment.newInstance());
                    return true;
                }

                // A true result from onBackQuit means the fragment handled the key itself, and no
                // dialog is shown.
                if (current instanceof LocalGameFragment) {
                    final boolean stop = ((LocalGameFragment) current).onBackQuit();
                    if (stop) {
                        return true;
                    }
                }
                if (current instanceof OnlineGameFragment) {
                    final boolean stop = ((OnlineGameFragment) current).onBackQuit();
                    if (stop) {
                        return true;
                    }
                }

                new AlertDialog.Builder(this, R.style.PresidentoAlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.quit_current_game)
                .setMessage(R.string.confirm_quit_current_game)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                final DialogInterface dialog,
                                final int which) {
                                replaceFragment(NewGameFragment
                                        .newInstance());

                            }

                        })
                .setNegativeButton(R.string.no, null)
                .show();
                // The key is consumed whether or not the user confirms; choosing no only closes
                // the dialog.
                return true;
            }
        }
        // Other keys, and back with no tagged fragment, fall through to the default handling.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each received invitation opens a new InvitationDialogFragment under the "invitation_dialog"
     * tag.
     */
    @Override
    public void onInvitationReceived(final Invitation acceptInvitation) {
        InvitationDialogFragment.newInstance(acceptInvitation)
            .show(getSupportFragmentManager(), "invitation_dialog");

    }
}
