/*
 * Shows a cast list for a RecyclerView as circular photos with names. When the list is null or
 * empty it still reports four rows, and each of them gets only the default cast icon, so the strip
 * has placeholders before any data arrives. For real entries, Glide loads the profile image from
 * CategoryLoader.imageBaseUrl plus the profile path, or the bundled icon when there is no path.
 * Each real row gets a ListClickListener built from this adapter, the cast member and its
 * position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CastModel;

import app.callbacks.NoOpCallback;
import app.home.CategoryLoader;
import app.ui.lists.ListClickListener;
import app.views.ViewInflater;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class CastAdapter extends RecyclerView.Adapter {

    public List<CastModel> items;
    public Context context;
    /**
     * Default callback until a caller assigns another one; it takes a cast member, a position and
     * a Boolean.
     */
    public Function3<CastModel, Integer, Boolean, Unit> listener = NoOpCallback.INSTANCE;

    public CastAdapter(Context context, List<CastModel> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CastViewHolder(ViewInflater.inflate(parent, R.layout.item_mobile_cast, parent, false));
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give four rows; for example, a list of two gives 2 and an
        // empty list gives 4.
        if (items != null && items.size() != 0) {
            return items.size();
        } else
            return 4;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so an entry's id shifts when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CastViewHolder castHolder = (CastViewHolder) holder;
        // placeholder items are shown while the cast list is empty
        if (items == null || items.size() == 0) {
            Glide.with(context).load(R.drawable.cast_icon).into(castHolder.imgCast);
        } else {
            final CastModel cast = items.get(position);

            // A null or empty path skips the network load and shows the bundled icon directly.
            // With a path, the same icon is the placeholder while loading and the image shown on
            // error.
            if (cast.getProfile_path() != null && !cast.getProfile_path().equals(""))
                Glide
                        .with(context)
                        .load(CategoryLoader.imageBaseUrl + cast.getProfile_path())
                        .placeholder(R.drawable.cast_icon)
                        .error(R.drawable.cast_icon)
                        .into(castHolder.imgCast);
            else
                Glide
                        .with(context)
                        .load(R.drawable.cast_icon)
                        .into(castHolder.imgCast);
            castHolder.txtName.setText(cast.getName());

            castHolder.itemView.setOnClickListener(new ListClickListener(this, cast, position, 8));
        }
    }

    public final class CastViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public CircleImageView imgCast;

        public CastViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txt_name);
            imgCast = (CircleImageView) view.findViewById(R.id.image_cast);
        }
    }
}
