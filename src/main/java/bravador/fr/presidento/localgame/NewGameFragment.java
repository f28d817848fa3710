/*
 * Home screen fragment that starts local play, opens options, links to two other apps and gates
 * online play behind a server version check. checkVersion drives setState through state 0
 * (checking), 1 (supported), 2 (unsupported) and 3 (check failed). Online actions go ahead only in
 * state 1; in any other state they wiggle the version banner instead. Every choice is forwarded to
 * a NewGameListener found on attach, taken from either the host activity or the parent fragment.
 */
package bravador.fr.presidento.localgame;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import bravador.fr.presidento.PresidentApplication;
import bravador.fr.presidento.dialog.PlayOnlineDialogFragment;
import bravador.fr.presidento.network.model.VersionInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NewGameFragment extends Fragment implements View.OnClickListener, PlayOnlineDialogFragment.PlayOnlineListener {
    private View versionContainer;
    private View versionLoader;
    private TextView versionLabel;
    /**
     * Starts at the Java default 0 and is set to 0 again by checkVersion before any request;
     * setState rejects values outside 0 to 3.
     */
    private int state;
    private Animation wiggleAnimation;
    /**
     * Set in onAttach; every navigation action goes through it.
     */
    private NewGameListener listener;

    public static NewGameFragment newInstance() {
        return new NewGameFragment();
    }

    private void checkVersion() {
        // Entering state 0 first also removes the banner's click listener, so no retry can start
        // while a request is pending.
        setState(0);

        PresidentApplication.getApiService().getVersion().enqueue(new Callback<VersionInfo>() {
            @Override
            public final void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                // An HTTP error status reaches this method too; it fails the check like no answer.
                if (!response.isSuccessful()) {
                    setState(3);
                } else if (PresidentApplication.isAppVersionSupported(getContext(), response.body())) {
                    setState(1);
                } else {
                    setState(2);
                }
            }

            @Override
            public final void onFailure(Call<VersionInfo> call, Throwable t) {
                // A network or parsing failure lands in state 3, where tapping the banner retries.
                setState(3);
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the view to container.
        return inflater.inflate(bravador.fr.presidento.R.layout.fragment_new_game, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host activity takes priority over the parent fragment; attaching under neither fails
        // at once rather than later on a null listener.
        if (getActivity() instanceof NewGameListener) {
            listener = (NewGameListener) getActivity();
        } else if (getParentFragment() instanceof NewGameListener) {
            listener = (NewGameListener) getParentFragment();
        } else {
            throw new IllegalArgumentException("activity or parent fragment must implements the listener of this fragment");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(bravador.fr.presidento.R.id.activity_main_options).setOnClickListener(this);
        view.findViewById(bravador.fr.presidento.R.id.activity_main_start_local_game).setOnClickListener(this);
        view.findViewById(bravador.fr.presidento.R.id.activity_main_start_play_online).setOnClickListener(this);
        view.findViewById(bravador.fr.presidento.R.id.fragment_new_game_play_spider_solitaire).setOnClickListener(this);
        view.findViewById(bravador.fr.presidento.R.id.fragment_new_game_play_maze).setOnClickListener(this);

        this.versionContainer = view.findViewById(bravador.fr.presidento.R.id.new_game_version_container);
        this.versionLoader = view.findViewById(bravador.fr.presidento.R.id.new_game_version_loader);
        this.versionLabel = (TextView) view.findViewById(bravador.fr.presidento.R.id.new_game_version_label);
        // Set here, but setState(0) from checkVersion below removes it again until the check ends.
        this.versionContainer.setOnClickListener(this);

        AdView adView = (AdView) view.findViewById(bravador.fr.presidento.R.id.home_banner_ad);
        // Requests a banner ad; the two listed devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("050002AA8D733088B08E7250F37DC9CE")
                .addTestDevice("3BEC52A4C30702C0F0FF4167DC955A96")
                .build();
        adView.loadAd(adRequest);

        // Loaded once and replayed on the version banner whenever an online action is refused.
        this.wiggleAnimation = AnimationUtils.loadAnimation(getContext(), bravador.fr.presidento.R.anim.wiggle);

        // Runs last because setState touches the three version views found above.
        checkVersion();
    }

    @Override
    public final void onStartQuickGame() {
        // This method and the two below follow one rule: state 1 forwards to the listener, and any
        // other state wiggles the banner to point at the version message.
        if (this.state == 1) {
            listener.createOnlineGame();
        } else {
            versionContainer.startAnimation(wiggleAnimation);
        }
    }

    @Override
    public final void onStartOnlineGame() {
        if (this.state == 1) {
            listener.startOnlineGame();
        } else {
            versionContainer.startAnimation(wiggleAnimation);
        }
    }

    @Override
    public final void onSeeGames() {
        if (this.state == 1) {
            listener.continueGame();
        } else {
            versionContainer.startAnimation(wiggleAnimation);
        }
    }

    /**
     * Each state sets the banner's visibility, spinner and text together. State 1 hides the whole
     * banner so it stops taking taps, and any value outside 0 to 3 throws.
     */
    public final void setState(int state) {
        this.state = state;

        switch (state) {
            case 0:
                this.versionContainer.setVisibility(View.VISIBLE);
                this.versionLoader.setVisibility(View.VISIBLE);
                this.versionLabel.setText(bravador.fr.presidento.R.string.checking_version);
                // Without this, a tap during the check would reach the inner switch in onClick,
                // whose default case throws for state 0.
                this.versionContainer.setOnClickListener(null);
                break;
            case 1:
                this.versionContainer.setVisibility(View.GONE);
                break;
            case 2:
                this.versionContainer.setVisibility(View.VISIBLE);
                this.versionLoader.setVisibility(View.GONE);
                this.versionLabel.setText(bravador.fr.presidento.R.string.invalid_version_for_online);
                this.versionContainer.setOnClickListener(this);
                break;
            case 3:
                this.versionContainer.setVisibility(View.VISIBLE);
                this.versionLoader.setVisibility(View.GONE);
                this.versionLabel.setText(bravador.fr.presidento.R.string.check_version_failed);
                this.versionContainer.setOnClickListener(this);
                break;
            default:
                throw new IllegalArgumentException("invalid state");
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case bravador.fr.presidento.R.id.activity_main_start_local_game:
                listener.startLocalGame();
                break;

            case bravador.fr.presidento.R.id.activity_main_start_play_online:
                // The dialog is shown as a child of this fragment; the PlayOnlineListener methods
                // above gate each of its choices on state 1.
                PlayOnlineDialogFragment.newInstance().show(getChildSupportFragmentManager(), "play_online_dialog_fragment");
                break;

            case bravador.fr.presidento.R.id.activity_main_options:
                listener.openOptions();
                break;

            case bravador.fr.presidento.R.id.new_game_version_container:
                // Only states 2 and 3 can receive this tap, since state 0 removes the listener and
                // state 1 hides the banner.
                switch (this.state) {
                    case 2:
                        String appPackageName = getContext().getPackageName();
                        try {
                            // Tries the market scheme first and falls back to the web listing when
                            // no activity handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException error) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        break;

                    case 3:
                        checkVersion();
                        break;

                    default:
                        throw new IllegalArgumentException("invalid state");
                }
                break;

            case bravador.fr.presidento.R.id.fragment_new_game_play_spider_solitaire:
                // Opens the app if it is installed, otherwise its store page, or the web page when
                // no app handles store links.
                Intent solitaireIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.example.spidersolitaire");

                // A null launch intent means the package is not installed on this device.
                if (solitaireIntent == null) {
                    solitaireIntent = new Intent(Intent.ACTION_VIEW);
                    solitaireIntent.setData(Uri.parse("market://details?id=com.example.spidersolitaire"));
                }
                // Starts the target in its own task instead of on top of this app's task.
                solitaireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivity(solitaireIntent);
                } catch (ActivityNotFoundException error) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.spidersolitaire"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                break;

            case bravador.fr.presidento.R.id.fragment_new_game_play_maze:
                // Follows the same sequence as the solitaire case, for the maze package: launch
                // the app, then the store link, then the web page.
                Intent mazeIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.example.labyrinthe");

                if (mazeIntent == null) {
                    mazeIntent = new Intent(Intent.ACTION_VIEW);
                    mazeIntent.setData(Uri.parse("market://details?id=com.example.labyrinthe"));
                }
                mazeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivity(mazeIntent);
                } catch (ActivityNotFoundException error) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.labyrinthe"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                break;
        }
    }

    public interface NewGameListener {
        void startLocalGame();

        void startOnlineGame();

        void continueGame();

        void openOptions();

        void createOnlineGame();
    }
}
