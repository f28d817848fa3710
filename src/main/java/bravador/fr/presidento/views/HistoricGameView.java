/*
 * A full-size panel, hidden at first, that shows play slots from a PlaySlotAdapter in a horizontal
 * RecyclerView over a wood background. A tap anywhere on it asks the listener to close it. The
 * overlay, list and adapter fields are package-visible, so the owning table can fill the adapter
 * and fade the views in and out.
 */
package bravador.fr.presidento.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import bravador.fr.presidento.R;
import bravador.fr.presidento.adapter.PlaySlotAdapter;

public final class HistoricGameView extends RelativeLayout {
    private Listener listener;
    View overlay;
    RecyclerView recyclerView;
    PlaySlotAdapter adapter;

    public HistoricGameView(Context context) {
        super(context);

        inflate(getContext(), R.layout.game_historic_view, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        overlay = findViewById(R.id.historic_game_layout_overlay);
        recyclerView = (RecyclerView) findViewById(R.id.historic_game_layout_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new PlaySlotAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.drawable.wood_background);
        // The list starts fully transparent, so showing the panel means fading its alpha up as
        // well as changing its visibility.
        recyclerView.setAlpha(0f);
        setVisibility(GONE);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClose();
    }
}
