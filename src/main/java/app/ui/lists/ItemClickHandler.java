package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EpisodeProgressAdapter;
import app.adapters.LiveSearchAdapter;

/**
 * Click on a row of the TV episode list (kind 5) or of the TV search's channel row (kind 6, and any
 * other kind): the adapter's item callback gets the row with clicked = true (focus gives false).
 */
public final class ItemClickHandler implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int position;
    public final int kind;

    public ItemClickHandler(RecyclerView.Adapter adapter, Object item, int position, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Every kind except 5 casts to LiveSearchAdapter and EPGChannel, so that pair must be
        // passed for them.
        switch (kind) {
            case 5:
                ((EpisodeProgressAdapter) adapter).onItemClick.invoke((com.weldevel.vplayer.xc.model.EpisodeModel) item, position, Boolean.TRUE);
                break;
            default:
                ((LiveSearchAdapter) adapter).onItemClick.invoke((com.weldevel.vplayer.parent.parentmodel.EPGChannel) item, position, Boolean.TRUE);
                break;
        }
    }
}
