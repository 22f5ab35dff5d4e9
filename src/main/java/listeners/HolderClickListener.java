package listeners;

import android.view.View;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import app.adapters.CategoryAdapter;

/**
 * Click on a live category row (kind 1 = app.adapters.CategoryAdapter): reports the row to the
 * adapter's callback with the click flag true, which opens that category.
 */
public final class HolderClickListener implements View.OnClickListener {

    public final CategoryAdapter adapter;
    public final int position;
    public final CategoryModel item;
    public final int kind;

    public HolderClickListener(CategoryAdapter adapter, int position, CategoryModel item, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // true marks a click. HolderFocusListener reports the same row with false when it gains
        // focus.
        adapter.onItemClick.invoke(item, position, true);
    }
}
