/*
 * Shows a contact panel that, when tapped, opens an app chooser for composing an email with a
 * preset recipient and subject and a body ending in the device maker and model. If no app can
 * handle the send intent, a short toast appears instead of a crash.
 */
package bravador.fr.presidento.settings.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bravador.fr.presidento.R;

public final class ContactUsFragment extends Fragment implements View.OnClickListener {

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ContactUsFragment.
     */
    public static ContactUsFragment create() {
        return new ContactUsFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fragment_contact_us_container)
                .setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "support@mail.example"
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, "[ App - The President ]");
        // The device line follows blank lines, so the user types the message above it.
        final String deviceInfos = Build.MANUFACTURER + " : " + Build.MODEL + ". 1.1.2(34)";
        intent.putExtra(Intent.EXTRA_TEXT, "Hello,\n\n\n" + deviceInfos);
        try {
            startActivity(Intent.createChooser(intent, "Email :"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
