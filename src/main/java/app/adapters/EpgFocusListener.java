/*
 * Restyles a guide row when it gains or loses focus. The background switches between light gray
 * and transparent, and the text between bold and normal. For normal entries the text color also
 * switches between white and the default text color. Date header rows, whose epg_id is
 * Integer.MAX_VALUE, keep the yellow color set by EpgAdapter.
 */
package app.adapters;

import android.graphics.Typeface;
import android.view.View;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import playLayout.TextBuilder;

import java.util.Objects;

public final class EpgFocusListener implements View.OnFocusChangeListener {
    public final EpgAdapter adapter;
    public final EpgAdapter.EpgViewHolder holder;
    public final CatchUpEpg epg;

    public EpgFocusListener(EpgAdapter adapter, EpgAdapter.EpgViewHolder holder, CatchUpEpg epg) {
        this.adapter = adapter;
        this.holder = holder;
        this.epg = epg;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Fails at once with NullPointerException if no adapter was given, since its context is
        // needed for the color lookups below.
        Objects.requireNonNull(adapter);
        View itemView = holder.itemView;
        if (hasFocus) {
            itemView.setBackgroundResource(R.color.light_gray_0);
            holder.timeView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.programView.setTypeface(Typeface.DEFAULT_BOLD);
            if (epg.getEpg_id() != Integer.MAX_VALUE) {
                TextBuilder.setTextColor(adapter.context, R.color.white, holder.timeView);
                TextBuilder.setTextColor(adapter.context, R.color.white, holder.programView);
            }
        } else {
            itemView.setBackgroundResource(R.color.trans_parent);
            if (epg.getEpg_id() != Integer.MAX_VALUE) {
                TextBuilder.setTextColor(adapter.context, R.color.text_color, holder.timeView);
                TextBuilder.setTextColor(adapter.context, R.color.text_color, holder.programView);
            }
            holder.timeView.setTypeface(Typeface.DEFAULT);
            holder.programView.setTypeface(Typeface.DEFAULT);
        }
    }
}
