/*
 * Supplies the sort-order strings to an AdapterView, each shown in the txt_name view of its own
 * item_sort row, with the position used as the item id.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevel.vplayer.R;

import java.util.List;

/**
 * Simple BaseAdapter for the sort-order dropdown.
 */
public final class SortAdapter extends BaseAdapter {

    public Context context;
    public List<String> items;

    public SortAdapter(Context context, List<String> items) {
        this.context = context;
        this.items   = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third entry has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply while the AdapterView adds the
        // view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sort, parent, false);
        TextView name = view.findViewById(R.id.txt_name);
        name.setText(items.get(position));
        return view;
    }
}
