/*
 * Shows the results screen that slides down from above: a title line with the games left or the
 * winners, a row of player names, a total row, a scrolling list of per-round rankings, a banner ad
 * and a help legend. showResults fills these from the players and a GameRankings, animates the
 * view into place and only then wires the share button. The continue button calls hide, which
 * slides the view back up, sets it GONE and tells the Listener. Whether the screen is shown is
 * judged from its vertical translation.
 */
package bravador.fr.presidento.views.results;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.adapter.ResultListAdapter;
import bravador.fr.presidento.font.FontSpan;
import bravador.fr.presidento.game.GameRankings;
import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.views.LinearLayoutManagerScrollToTop;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class GameResultView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by showResults and called when the hide animation ends; it is null before the first
     * showResults, which the null checks in hide allow for.
     */
    private Listener listener;

    /**
     * Its text is set by showResults to either continue or new game; a click on it always hides
     * the view.
     */
    TextView continueView;

    private TextView roundCountView;
    private ResultLineView playerNamesView;
    private ResultLineView totalResultView;
    private float lineHeight;

    View fbShareButton;
    AdView adView;

    private RecyclerView recyclerView;
    private ResultListAdapter adapter;
    /**
     * Both logos are shown only while the share screenshot is taken and set GONE again right
     * after.
     */
    View shareLogo;
    View playStoreLogo;
    private ImageView helpButton;
    private TextView legendView;

    /**
     * mainContainer is the area captured into the shared image; titleView gets the app name
     * prepended just for that capture.
     */
    View mainContainer;
    TextView titleView;

    /**
     * Every constructor ends in init, so the view is set up the same way whether built in code or
     * from XML.
     */
    public GameResultView(Context context) {
        super(context);
        init();
    }

    public GameResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument superclass constructor is available only from Lollipop, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Appends one "label : text" line and styles the label together with the space and colon after
     * it. With label "P" and text "President" the line is "P : President" and the span runs from l
     * to l + 3, covering "P :"; l is the length before appending, so each span starts where its
     * own line does.
     */
    private void addLegendLine(SpannableStringBuilder stringBuilder, int labelId, int lineId) {
        Resources resources = getResources();
        String label = resources.getString(labelId);
        int l = stringBuilder.length();
        String text = String.format("%s : %s", label, resources.getString(lineId));
        stringBuilder.append(text);
        stringBuilder.setSpan(new FontSpan(getContext(), R.style.GameResultLegendLabel), l, l + label.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("\n");
    }

    private void init() {
        // Inflating into this makes the layout's views children of this view, which every
        // findViewById below relies on.
        inflate(getContext(), R.layout.game_result_view, this);

        fbShareButton = findViewById(R.id.fb_share_button);
        mainContainer = findViewById(R.id.main_container);
        shareLogo = findViewById(R.id.game_result_share_item_logo);
        playStoreLogo = findViewById(R.id.game_result_share_item_gp_logo);

        helpButton = (ImageView) findViewById(R.id.game_result_help_button);
        legendView = (TextView) findViewById(R.id.game_result_legend_text_view);

        titleView = (TextView) findViewById(R.id.game_result_view_title);
        roundCountView = (TextView) findViewById(R.id.game_result_round_count);
        playerNamesView = (ResultLineView) findViewById(R.id.game_result_player_names);
        totalResultView = (ResultLineView) findViewById(R.id.game_result_total_result);
        continueView = (TextView) findViewById(R.id.game_result_continue_game_container);
        continueView.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.game_result_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerScrollToTop(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ResultListAdapter();
        recyclerView.setAdapter(adapter);

        // Posted so it runs after layout, when the measured height is known; the view then sits
        // one full height above its place, out of sight, and isShown reports false until
        // showResults slides it down.
        post(new Runnable() {
            @Override
            public final void run() {
                setTranslationY(-getMeasuredHeight());
            }
        });

        // The banner starts loading as soon as the view is built, before any results are shown.
        adView = (AdView) findViewById(R.id.game_result_banner_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        lineHeight = getResources().getDimension(R.dimen.game_result_line_height);

        // The legend pairs each of the four rank labels with its title; the help button later
        // fades it between alpha 0 and 1.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        addLegendLine(stringBuilder, R.string.result_line_view_label_president, R.string.president);
        addLegendLine(stringBuilder, R.string.result_line_view_label_vice_president, R.string.vice_president);
        addLegendLine(stringBuilder, R.string.result_line_view_label_vice_trouduc, R.string.vice_trouduc);
        addLegendLine(stringBuilder, R.string.result_line_view_label_trouduc, R.string.trouduc);
        legendView.setText(stringBuilder);
    }

    /**
     * Slides the view up by its full height in 250 ms with acceleration, and only when that ends
     * sets it GONE and calls the listener, so the listener runs after the screen is gone. From API
     * 16 the animation draws through a hardware layer; older versions run the same animation
     * without one.
     */
    public final void hide() {
        if (Build.VERSION.SDK_INT >= 16) {
            animate()
                    .withLayer()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                            if (listener != null) {
                                listener.onRoundEnd();
                            }
                        }
                    })
                    .setDuration(250)
                    .translationY(-getHeight())
                    .setInterpolator(new AccelerateInterpolator());
        } else {
            animate()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                            if (listener != null) {
                                listener.onRoundEnd();
                            }
                        }
                    })
                    .setDuration(250)
                    .translationY(-getHeight())
                    .setInterpolator(new AccelerateInterpolator());
        }
    }

    /**
     * players and the lists from history.rankAll are matched by index, so entry i of ranks belongs
     * to player i.
     */
    public final void showResults(final Listener listener, List<Player> players, GameRankings history) {
        // The settings mode minus the games already counted: a positive value is written into the
        // title line and the button offers to continue, zero or less announces the winners and
        // offers a new game. For example a mode of 5 after 3 games shows 2.
        int mode = GameSettings.getInstance().mode - history.gameCount;
        if (mode > 0) {
            roundCountView.setText(String.format(getResources().getString(R.string.game_result_game_count_label), mode));
            continueView.setText(R.string.continue_game);
        } else {
            final TextView roundCountView = this.roundCountView;

            // Every player whose rank equals the best score is a winner, so ties give several
            // names. With ranks [3, 5, 5] and a best score of 5, the second and third players win.
            List<Player> winners = new ArrayList<>();
            ArrayList<Integer> ranks = history.rankAll(players);
            int bestScore = GameRankings.bestScore(ranks);

            for (int index = 0; index < ranks.size(); index++) {
                if (ranks.get(index) == bestScore) {
                    winners.add(players.get(index));
                }
            }


            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            int i = 0;
            // Joins names as "A, B and C": a comma after each name except the last two, and " and "
            // after the second-to-last. One winner gives just the name.
            while (i < winners.size()) {
                stringBuilder.append(winners.get(i).getName());
                if (i == winners.size() - 2) {
                    stringBuilder.append(" ");
                    stringBuilder.append(getResources().getString(R.string.and));
                    stringBuilder.append(" ");
                } else if (i < winners.size() - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }

            // The span covers only the joined names, since its end is the length taken before the
            // space and winner label are appended, and an exclusive span does not grow over them.
            stringBuilder.setSpan(new FontSpan(getContext(), R.style.GameResultLegendLabel), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
            // The plural label is used for a tie of two or more winners.
            if (winners.size() > 1) {
                stringBuilder.append(getResources().getString(R.string.game_result_game_winner_equality_label));
            } else {
                stringBuilder.append(getResources().getString(R.string.game_result_game_winner_label));
            }

            roundCountView.setText(stringBuilder);
            continueView.setText(R.string.new_game);
        }

        // The name row and the total row fill up to seven cells by index; cells past the last
        // player are hidden with their separators.
        this.playerNamesView.setPlayerNames(players);

        {
            final ResultLineView resultLine = totalResultView;
            // score comes from the rankings and is handed to setPoints, which highlights every
            // cell whose value equals it.
            ArrayList<Integer> ranks = history.rankAll(players);
            int score = history.score(players);

            // The first three cells have no separator, so null is passed for them.
            ResultLineView.setPoints(ranks, resultLine.firstRowView, null, 0, score);
            ResultLineView.setPoints(ranks, resultLine.secondRowView, null, 1, score);
            ResultLineView.setPoints(ranks, resultLine.thirdRowView, null, 2, score);
            ResultLineView.setPoints(ranks, resultLine.fourthRowView, resultLine.fourthSeparator, 3, score);
            ResultLineView.setPoints(ranks, resultLine.fifthRowView, resultLine.fifthSeparator, 4, score);
            ResultLineView.setPoints(ranks, resultLine.sixthRowView, resultLine.sixthSeparator, 5, score);
            ResultLineView.setPoints(ranks, resultLine.seventhRowView, resultLine.seventhSeparator, 6, score);
        }

        // The adapter takes the players as its header and the per-round rankings as its lines,
        // then redraws every row.
        adapter.header = players;
        adapter.lines = history.rankings;
        adapter.notifyDataSetChanged();

        // The listener is replaced on each call; hide reports to whichever listener was given
        // last.
        this.listener = listener;
        setVisibility(VISIBLE);
        // Placing the view one full height above before animating makes the slide always start
        // from out of sight.
        setTranslationY(-getHeight());

        // Slides to translation 0 in 250 ms with deceleration; API 16 and later draw through a
        // hardware layer.
        if (Build.VERSION.SDK_INT >= 16) {

            animate()
                    .withLayer()
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // Once in place, the list scrolls to its last item.
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            // The share handler is attached only after the slide-in ends and is
                            // replaced on every showResults.
                            fbShareButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dropping focus and pressed state keeps highlight states out
                                    // of the captured image.
                                    mainContainer.clearFocus();
                                    mainContainer.setPressed(false);

                                    // The cache settings are saved here and restored after the
                                    // capture, so caching is allowed only for the time the
                                    // screenshot needs.
                                    boolean willNotCacheDrawing = mainContainer.willNotCacheDrawing();
                                    mainContainer.setWillNotCacheDrawing(false);

                                    int color = mainContainer.getDrawingCacheBackgroundColor();
                                    // The capture uses a zero background colour; if the old colour
                                    // was not zero, the existing cache was drawn with it and is
                                    // destroyed so a fresh one gets built.
                                    mainContainer.setDrawingCacheBackgroundColor(0);

                                    if (color != 0) {
                                        mainContainer.destroyDrawingCache();
                                    }

                                    // The ad, continue and share buttons are hidden and the two
                                    // logos shown, so the image carries the logos instead of
                                    // controls.
                                    adView.setVisibility(GONE);
                                    continueView.setVisibility(GONE);
                                    fbShareButton.setVisibility(GONE);
                                    shareLogo.setVisibility(VISIBLE);
                                    playStoreLogo.setVisibility(VISIBLE);

                                    // The title reads "app name : current title" for the capture
                                    // only.
                                    titleView.setText(String.format("%s : %s", getResources().getString(R.string.app_name), titleView.getText().toString()));


                                    // Measuring and laying out again at the container's current
                                    // size makes the visibility and title changes above take
                                    // effect in this same call, before the cache is drawn.
                                    int width = mainContainer.getWidth();
                                    int height = mainContainer.getHeight();
                                    int specWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                                    int specHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                                    mainContainer.measure(specWidth, specHeight);
                                    mainContainer.layout(0, 0, mainContainer.getMeasuredWidth(), mainContainer.getMeasuredHeight());

                                    mainContainer.buildDrawingCache();
                                    Bitmap drawingCache = mainContainer.getDrawingCache();

                                    // Everything changed for the capture is put back right after
                                    // the cache is built; the title is set to the ranking string
                                    // rather than the text read before.
                                    titleView.setText(R.string.ranking);
                                    adView.setVisibility(VISIBLE);
                                    continueView.setVisibility(VISIBLE);
                                    fbShareButton.setVisibility(VISIBLE);
                                    shareLogo.setVisibility(GONE);
                                    playStoreLogo.setVisibility(GONE);

                                    Bitmap bitmap;
                                    // When the cache is null, a null bitmap is still passed to
                                    // insertImage.
                                    if (drawingCache == null) {
                                        Log.e("debug", "failed getViewBitmap(" + mainContainer + ")",  new RuntimeException());
                                        bitmap = null;
                                    } else {
                                        // The bitmap is copied because the drawing cache is
                                        // destroyed on the next line.
                                        bitmap = Bitmap.createBitmap(drawingCache);
                                        mainContainer.destroyDrawingCache();
                                    }
                                    mainContainer.setWillNotCacheDrawing(willNotCacheDrawing);
                                    mainContainer.setDrawingCacheBackgroundColor(color);

                                    final String title = getResources().getString(R.string.share);
                                    // insertImage adds the image to the device's media store and
                                    // returns its URI as a string, or null if that fails, in which
                                    // case no share sheet opens.
                                    String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, title, null);
                                    if (null != path) {
                                        Uri uri = Uri.parse(path);
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        // NEW_TASK lets the chooser start even from a context that
                                        // is not an activity.
                                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        share.putExtra(Intent.EXTRA_STREAM, uri);
                                        // The stream is declared as a JPEG image.
                                        share.setType("image/jpeg");
                                        getContext().startActivity(Intent.createChooser(share, title));
                                    }
                                }
                            });
                        }
                    })
                    .setDuration(250)
                    .setInterpolator(new DecelerateInterpolator());
        } else {
            // Same as the branch above without the hardware layer: slide in, scroll the list to
            // its end, then attach the same share handler.
            animate()
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            fbShareButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mainContainer.clearFocus();
                                    mainContainer.setPressed(false);

                                    boolean willNotCacheDrawing = mainContainer.willNotCacheDrawing();
                                    mainContainer.setWillNotCacheDrawing(false);

                                    int color = mainContainer.getDrawingCacheBackgroundColor();
                                    mainContainer.setDrawingCacheBackgroundColor(0);

                                    if (color != 0) {
                                        mainContainer.destroyDrawingCache();
                                    }

                                    adView.setVisibility(GONE);
                                    continueView.setVisibility(GONE);
                                    fbShareButton.setVisibility(GONE);
                                    shareLogo.setVisibility(VISIBLE);
                                    playStoreLogo.setVisibility(VISIBLE);
                                    titleView.setText(String.format("%s : %s", getResources().getString(R.string.app_name), titleView.getText().toString()));


                                    int width = mainContainer.getWidth();
                                    int height = mainContainer.getHeight();
                                    int specWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                                    int specHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                                    mainContainer.measure(specWidth, specHeight);
                                    mainContainer.layout(0, 0, mainContainer.getMeasuredWidth(), mainContainer.getMeasuredHeight());

                                    mainContainer.buildDrawingCache();
                                    Bitmap drawingCache = mainContainer.getDrawingCache();

                                    titleView.setText(R.string.ranking);
                                    adView.setVisibility(VISIBLE);
                                    continueView.setVisibility(VISIBLE);
                                    fbShareButton.setVisibility(VISIBLE);
                                    shareLogo.setVisibility(GONE);
                                    playStoreLogo.setVisibility(GONE);

                                    Bitmap bitmap;
                                    if (drawingCache == null) {
                                        Log.e("debug", "failed getViewBitmap(" + mainContainer + ")",  new RuntimeException());
                                        bitmap = null;
                                    } else {
                                        bitmap = Bitmap.createBitmap(drawingCache);
                                        mainContainer.destroyDrawingCache();
                                    }
                                    mainContainer.setWillNotCacheDrawing(willNotCacheDrawing);
                                    mainContainer.setDrawingCacheBackgroundColor(color);

                                    final String title = getResources().getString(R.string.share);
                                    String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, title, null);
                                    if (null != path) {
                                        Uri uri = Uri.parse(path);
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        share.putExtra(Intent.EXTRA_STREAM, uri);
                                        share.setType("image/jpeg");
                                        getContext().startActivity(Intent.createChooser(share, title));
                                    }
                                }
                            });
                        }
                    })
                    .setDuration(250)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    @Override
    public boolean isShown() {
        return getTranslationY() == 0;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.game_result_continue_game_container:
                hide();
                break;

            case R.id.game_result_help_button:
                // Only an alpha of exactly 0 fades the legend in, so a click during a fade, with
                // alpha between 0 and 1, fades it out; each branch swaps the help icon between its
                // outline and filled forms.
                if (legendView.getAlpha() == 0) {
                    legendView.animate().alpha(1);
                    helpButton.setImageResource(R.drawable.ic_help_outline_black_24dp);
                } else {
                    legendView.animate().alpha(0);
                    helpButton.setImageResource(R.drawable.ic_help_black_24dp);
                }
                break;
        }
    }

    /**
     * Lets the owner of this view learn when the results screen has been dismissed; called each
     * time a hide animation ends.
     */
    public interface Listener {
        void onRoundEnd();
    }
}
