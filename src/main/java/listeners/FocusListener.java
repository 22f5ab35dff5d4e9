package listeners;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.MovieModel;

import app.adapters.CatchUpAdapter;
import app.adapters.VodAdapter;

/**
 * Row focus of CatchUpAdapter (kind 3) and VodAdapter (kind 4). Gaining focus reports the row's
 * item and position with false (focus, not a click) to the adapter's callback and highlights the
 * row; losing focus restores the normal look.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    /**
     * Kind 3 takes the catch-up branch. Any other kind is cast to VodAdapter, and its holder must
     * then be a VodAdapter.VodViewHolder.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object item;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    public FocusListener(RecyclerView.Adapter owner, Object item, int position, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 3: {
                CatchUpAdapter adapter = (CatchUpAdapter) owner;
                if (hasFocus) {
                    // Only gaining focus reaches the callback, with false so it can tell focus
                    // from a click.
                    adapter.onItemClick.invoke((CatchUpEpg) item, position, Boolean.FALSE);
                    holder.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                } else {
                    // The alpha byte is 00, so the unfocused catch-up row gets a fully transparent
                    // background rather than a drawable.
                    holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                }
                return;
            }
            default: {
                VodAdapter adapter = (VodAdapter) owner;
                VodAdapter.VodViewHolder vodHolder = (VodAdapter.VodViewHolder) holder;
                if (hasFocus) {
                    adapter.onItemClick.invoke((MovieModel) item, position, Boolean.FALSE);
                    vodHolder.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
                    // Colours come from the adapter's context, so that context must still be valid
                    // while rows can take focus.
                    vodHolder.nameView.setTextColor(adapter.context.getResources().getColor(R.color.white));
                } else {
                    vodHolder.itemView.setBackgroundResource(R.drawable.round_home_bg);
                    vodHolder.nameView.setTextColor(adapter.context.getResources().getColor(R.color.text_color));
                }
                // The name scrolls (marquee) only while its row has focus.
                vodHolder.nameView.setSelected(hasFocus);
            }
        }
    }
}
