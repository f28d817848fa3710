/*
 * Shows the rate-app layout and turns a tap on it into a request for this app's store page.
 * onCreateView inflates the layout, and onViewCreated makes this fragment the click listener of
 * the layout's container. onClick builds a market details link from the app's package name; if
 * starting that intent throws ActivityNotFoundException, it opens the same details page over
 * https.
 */
package bravador.fr.presidento.settings.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bravador.fr.presidento.R;

/**
 * One tap on the container opens the app's store page, or its web page when no app takes the
 * market link.
 */
public final class RateAppFragment extends Fragment implements View.OnClickListener {

    public static RateAppFragment create() {
        return new RateAppFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate_app, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fragment_rate_app_container)
                .setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        String appPackageName = getContext().getPackageName();
        try {
            // When no activity takes market links, startActivity throws ActivityNotFoundException
            // and the catch opens the web page for the same package name. A failure of that second
            // start is not caught here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException error) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
