package focus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

/**
 * Row focus of a list; kind 1 = the rows of app.ui.lists.SingleChoiceAdapter (the single-choice
 * list dialogs): the focused row gets the focus background, the others none.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public FocusHighlightListener(RecyclerView.ViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    /**
     * kind is not read here, so every kind gets the same highlight. Both states set a background
     * because a recycled holder keeps the last one set on its itemView.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            holder.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
        } else {
            holder.itemView.setBackgroundResource(R.color.trans_parent);
        }
    }
}
