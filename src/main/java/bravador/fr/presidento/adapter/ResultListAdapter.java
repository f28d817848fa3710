/*
 * Lists result lines, each drawn by one ResultLineView from the shared header list and that line's
 * list of players. Callers set header and lines directly, and the list is empty while lines is
 * null. Each bind fills seven fixed rows by index 0 to 6.
 */
package bravador.fr.presidento.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.views.results.ResultLineView;

import java.util.List;

public final class ResultListAdapter extends RecyclerView.Adapter
{
    public List<List<Player>> lines;
    public List<Player> header;

    @Override
    public final int getItemCount()
    {
        return this.lines == null ? 0 : this.lines.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        // There is only one kind of row, so every position uses the same view type.
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ResultViewHolder(new ResultLineView(parent.getContext()));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        ResultViewHolder viewHolder_ = (ResultViewHolder)viewHolder;
        final ResultLineView resultLineView = viewHolder_.view;
        final List<Player> players = this.header;
        final List<Player> scores = this.lines.get(position);
        // Each call passes the same header and line together with a row view and its index. The
        // first three rows have no separator and get null, while rows 3 to 6 pass their own
        // separator view.
        resultLineView.setRowResult(players, scores, resultLineView.firstRowView, null, 0);
        resultLineView.setRowResult(players, scores, resultLineView.secondRowView, null, 1);
        resultLineView.setRowResult(players, scores, resultLineView.thirdRowView, null, 2);
        resultLineView.setRowResult(players, scores, resultLineView.fourthRowView, resultLineView.fourthSeparator, 3);
        resultLineView.setRowResult(players, scores, resultLineView.fifthRowView, resultLineView.fifthSeparator, 4);
        resultLineView.setRowResult(players, scores, resultLineView.sixthRowView, resultLineView.sixthSeparator, 5);
        resultLineView.setRowResult(players, scores, resultLineView.seventhRowView, resultLineView.seventhSeparator, 6);
    }

    public final class ResultViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Keeps the typed view so binding can reach its row fields without a cast.
         */
        private ResultLineView view;

        public ResultViewHolder(ResultLineView itemView)
        {
            super(itemView);
            this.view = itemView;
            // Full width (-1) and content height (-2), set here because the view is created in
            // code rather than inflated.
            this.view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }
    }
}
