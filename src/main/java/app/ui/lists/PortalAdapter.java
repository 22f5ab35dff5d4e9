/*
 * Lists portal URL entries and marks the one at selectedPosition as connected. Each bind fills in
 * the name and URL, attaches a kind-1 PortalClickListener, and attaches a kind-0
 * FocusChangeHandler that scales the row and reports focus to selectListener.
 */
package app.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.ArrayList;
import java.util.List;

import utils.AppUtils;
import kotlin.jvm.functions.Function3;
import settings.AppSettings;
import kotlin.Unit;
import app.views.ViewInflater;

public final class PortalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<AppInfoModel.UrlModel> items;
    public Function3<AppInfoModel.UrlModel, Integer, Boolean, Unit> selectListener;
    /**
     * Index of the row that shows the connected label; -1 matches no row, so none is marked.
     */
    public int selectedPosition = -1;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PortalViewHolder(ViewInflater.inflate(parent, R.layout.portal_item, parent, false));
    }

    public PortalAdapter(List<AppInfoModel.UrlModel> list, Context context, int selectedPosition, Function3<AppInfoModel.UrlModel, Integer, Boolean, Unit> selectListener) {
        new WordModels();
        // Because of the ArrayList copy, later adds or removes on the caller's list do not change
        // what this adapter shows; the entries themselves are shared.
        this.items = new ArrayList<>(list);
        this.selectListener = selectListener;
        this.selectedPosition = selectedPosition;
        AppSettings.getWords(context);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        PortalViewHolder portalHolder = (PortalViewHolder) holder;
        // An is_protected value of "1", in any letter case, replaces the URL with the text
        // Protected and makes it visible; any other value shows the URL, which is hidden when
        // AppUtils.isTv reports a TV.
        if (this.items.get(pos).getIs_protected().equalsIgnoreCase("1")) {
            portalHolder.urlView.setText("Protected");
            portalHolder.urlView.setVisibility(View.VISIBLE);
        } else {
            portalHolder.urlView.setText(this.items.get(pos).getUrl());
            if (AppUtils.isTv(portalHolder.itemView.getContext())) {
                portalHolder.urlView.setVisibility(View.GONE);
            }
        }
        portalHolder.nameView.setText(this.items.get(pos).getName());
        // Only the row equal to selectedPosition shows the connected label and every other row
        // hides it, so a recycled row never keeps an old mark.
        if (this.selectedPosition == pos) {
            portalHolder.connectedView.setVisibility(View.VISIBLE);
        } else {
            portalHolder.connectedView.setVisibility(View.GONE);
        }
        portalHolder.itemView.setOnClickListener(new PortalClickListener(this, pos, 1));
        portalHolder.itemView.setOnFocusChangeListener(new FocusChangeHandler(this, pos, portalHolder, holder));
    }

    public final class PortalViewHolder extends RecyclerView.ViewHolder {
        public TextView connectedView;
        public TextView nameView;
        public TextView urlView;

        public PortalViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
            this.urlView = view.findViewById(R.id.txt_url);
            this.connectedView = view.findViewById(R.id.txt_connected);
        }
    }
}
