/*
 * Draws one row of up to seven cells in the results table, filled with player names, point totals
 * or rank titles. The public cell and separator fields let GameResultView hand them to the static
 * setPoints, while setPlayerNames and setRowResult fill them from inside. Each filler takes a list
 * and an index and hides the cell, and its separator if it has one, when the index is past the end
 * of the list. Cell backgrounds come from setRowBackground, keyed by a flag from -2 to 2.
 */
package bravador.fr.presidento.views.results;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.font.FontSpan;
import bravador.fr.presidento.game.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResultLineView extends FrameLayout {

    /**
     * Cells in column order, public so a caller can pass one cell at a time to setPoints.
     */
    public TextView firstRowView;
    public TextView secondRowView;
    public TextView thirdRowView;
    public TextView fourthRowView;
    public TextView fifthRowView;
    public TextView sixthRowView;
    public TextView seventhRowView;

    /**
     * Only cells four to seven have separators, and each is hidden together with its cell.
     */
    public View fourthSeparator;
    public View fifthSeparator;
    public View sixthSeparator;
    public View seventhSeparator;

    public ResultLineView(Context context) {
        super(context);
        initViews();
    }

    public ResultLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ResultLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResultLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.game_result_line_view, this);

        firstRowView = (TextView) findViewById(R.id.game_result_first_row);
        secondRowView = (TextView) findViewById(R.id.game_result_second_row);
        thirdRowView = (TextView) findViewById(R.id.game_result_third_row);
        fourthRowView = (TextView) findViewById(R.id.game_result_fourth_row);
        fifthRowView = (TextView) findViewById(R.id.game_result_fifth_row);
        sixthRowView = (TextView) findViewById(R.id.game_result_sixth_row);
        seventhRowView = (TextView) findViewById(R.id.game_result_seve_row);

        fourthSeparator = findViewById(R.id.game_result_fourth_row_sep);
        fifthSeparator = findViewById(R.id.game_result_fifth_row_sep);
        sixthSeparator = findViewById(R.id.game_result_sixth_row_sep);
        seventhSeparator = findViewById(R.id.game_result_seve_row_sep);
    }

    // flag: -2 trouduc, -1 vice trouduc, 0 none, 1 vice president, 2 president
    private static void setRowBackground(TextView view, int flag) {
        // Each flag maps to one colour resource; any value outside -2 to 2 throws
        // IllegalArgumentException.
        switch (flag) {
            case -2:
                view.setBackgroundResource(R.color.game_result_line_view_t_bg);
                break;
            case 2:
                view.setBackgroundResource(R.color.game_result_line_view_p_bg);
                break;
            case 1:
                view.setBackgroundResource(R.color.game_result_line_view_vp_bg);
                break;
            case -1:
                view.setBackgroundResource(R.color.game_result_line_view_vt_bg);
                break;
            case 0:
                view.setBackgroundResource(R.color.game_result_line_view_default_bg);
                break;
            default:
                throw new IllegalArgumentException("invalid flag");
        }
    }

    /**
     * Writes the value at index as "N pts" in the default locale and gives the president
     * background to a cell equal to score, the default background otherwise. With points [12, 8,
     * 12] and score 12, the first and third cells are highlighted.
     */
    static void setPoints(ArrayList<Integer> points, TextView playerView, View separatorView, int index, int score) {
        if (index < points.size()) {
            int p = points.get(index);
            playerView.setText(String.format(Locale.getDefault(), "%d pts", p));

            setRowBackground(playerView, score == p ? 2 : 0);
        } else {
            // Hiding only sets GONE; none of the fillers here set a cell back to VISIBLE.
            if (separatorView != null) {
                separatorView.setVisibility(GONE);
            }
            playerView.setVisibility(GONE);
        }
    }

    /**
     * The legend label style covers each name's whole text.
     */
    private void setPlayerName(List<Player> players, TextView playerView, View separatorView, int index) {
        if (index < players.size()) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(players.get(index).getName());
            stringBuilder.setSpan(new FontSpan(getContext(), R.style.GameResultLegendLabel), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            playerView.setText(stringBuilder);

        } else {
            if (separatorView != null) {
                separatorView.setVisibility(GONE);
            }
            playerView.setVisibility(GONE);
        }
    }

    /**
     * players gives the column order and rankings the finishing order; a player's position in
     * rankings decides both the number shown and the title.
     */
    public final void setRowResult(List<Player> players, List<Player> rankings, TextView playerView, View separatorView, int index) {
        if (index < players.size()) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            int rank = rankings.indexOf(players.get(index));
            // The number counts down from the player count: with four players the first in
            // rankings shows 4 and the last 1. A player missing from rankings has rank -1 and
            // shows size + 1.
            String rankStr = String.valueOf(players.size() - rank);
            int size = players.size();
            // With four players ranks 0 to 3 give flags 2, 1, -1, -2. With three players rank 1
            // gives 0, because both vice titles need more than three players; with two players
            // rank 1 gives -2. A missing player, rank -1, gives 0.
            int flag = rank == 0 ? 2 : rank == 1 && size > 3 ? 1 : rank == size - 1 ? -2 : rank == size - 2 && size > 3 ? -1 : 0;

            String rankLabelStr;
            switch (flag) {
                case -2:
                    rankLabelStr = getResources().getString(R.string.result_line_view_label_trouduc);
                    break;
                case -1:
                    rankLabelStr = getResources().getString(R.string.result_line_view_label_vice_trouduc);
                    break;
                case 0:
                    rankLabelStr = "";
                    break;
                case 1:
                    rankLabelStr = getResources().getString(R.string.result_line_view_label_vice_president);
                    break;
                case 2:
                default:
                    rankLabelStr = getResources().getString(R.string.result_line_view_label_president);
                    break;
            }
            stringBuilder.append(rankStr);
            stringBuilder.append(" ");
            stringBuilder.append(rankLabelStr);

            // The medium font span starts at the space after the number and covers the title; flag
            // 0 has an empty title, so no span is set and the text is the number with a trailing
            // space.
            if (!TextUtils.isEmpty(rankLabelStr)) {
                stringBuilder.setSpan(new FontSpan(getContext(), R.style.MediumFont), rankStr.length(), rankStr.length() + 1 + rankLabelStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            playerView.setText(stringBuilder);

            setRowBackground(playerView, flag);
        } else {
            if (separatorView != null) {
                separatorView.setVisibility(GONE);
            }
            playerView.setVisibility(GONE);
        }
    }

    /**
     * Fills all seven name cells in order; the first three are never paired with a separator.
     */
    public void setPlayerNames(List<Player> players) {
        setPlayerName(players, firstRowView, null, 0);
        setPlayerName(players, secondRowView, null, 1);
        setPlayerName(players, thirdRowView, null, 2);
        setPlayerName(players, fourthRowView, fourthSeparator, 3);
        setPlayerName(players, fifthRowView, fifthSeparator, 4);
        setPlayerName(players, sixthRowView, sixthSeparator, 5);
        setPlayerName(players, seventhRowView, seventhSeparator, 6);
    }
}
