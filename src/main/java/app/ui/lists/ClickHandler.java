/*
 * Turns a row click into a selection on the adapter that owns the row, with the kind code from the
 * constructor picking the branch: 0 SingleChoiceAdapter, 1 HomeAdapter, 2 GroupAdapter, any other
 * value SeasonAdapter. Adapters build a new handler on each bind, so position is the row's index
 * at that bind. Every branch ends by calling the adapter's listener with true as the last
 * argument, where focus changes pass false.
 */
package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.xc.model.Season;

import app.adapters.SeasonAdapter;

public final class ClickHandler implements View.OnClickListener {
    // Selects which adapter type this listener serves
    public final int kind;
    public final RecyclerView.Adapter target;
    public final int position;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SingleChoiceAdapter choiceAdapter = (SingleChoiceAdapter) target;
                // The old index is kept so that both rows are rebound; onBindViewHolder checks
                // selected == pos, so clicking row 5 while row 2 is selected redraws row 2
                // unchecked and row 5 checked.
                int previousChoice = choiceAdapter.selected;
                choiceAdapter.selected = position;
                choiceAdapter.notifyItemChanged(previousChoice);
                choiceAdapter.notifyItemChanged(choiceAdapter.selected);
                choiceAdapter.listener.invoke(position, true);
                return;
            case 1:
                HomeAdapter homeAdapter = (HomeAdapter) target;
                homeAdapter.selectListener.invoke(homeAdapter.items.get(position), position, true);
                return;
            case 2:
                GroupAdapter groupAdapter = (GroupAdapter) target;
                int previousGroup = groupAdapter.selectedPosition;
                groupAdapter.selectedPosition = position;
                groupAdapter.notifyItemChanged(previousGroup);
                groupAdapter.notifyItemChanged(groupAdapter.selectedPosition);
                groupAdapter.selectListener.invoke(position, true);
                return;
            default:
                SeasonAdapter seasonAdapter = (SeasonAdapter) target;
                seasonAdapter.setSelectedPosition(position);
                seasonAdapter.onItemClick.invoke((Season) seasonAdapter.seasons.get(position), position, true);
                return;
        }
    }

    public ClickHandler(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.target = adapter;
        this.position = position;
    }
}
