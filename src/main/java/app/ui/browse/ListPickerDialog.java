package app.ui.browse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.ui.listeners.DialogActionClickListener;
import app.ui.lists.SortFragment;

/**
 * Single-choice list of options (external player, update period, stream format): a picked row
 * only moves selectedIndex (ActionDispatcher kind 1); OK hands it to the listener and closes,
 * Cancel closes (DialogActionClickListener kind 6).
 */
public class ListPickerDialog extends SortFragment {

    /** Listener of the mobile settings rows: onSelected(index). */
    public interface Listener extends SortFragment.SortListener {
    }

    /** Listener of the TV settings tiles: onChoiceSelected(index). */
    public interface SelectionListener extends SortFragment.SortListener {
        /**
         * SelectionListener routes onSelected to this method, so TV tiles implement only
         * onChoiceSelected.
         */
        void onChoiceSelected(int index);

        @Override
        default void onSelected(int index) {
            onChoiceSelected(index);
        }
    }

    public ListPickerDialog() {
    }

    public static ListPickerDialog newInstance(Context context, List<String> items, String title, int selectedIndex, boolean useLiveLayout, SortFragment.SortListener listener) {
        ListPickerDialog dialog = new ListPickerDialog();
        // Kept in fields, not arguments, so they are not restored when the fragment is recreated.
        dialog.context = context;
        dialog.items = items;
        dialog.header = title;
        dialog.selectedIndex = selectedIndex;
        dialog.useLiveLayout = useLiveLayout;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the views and adapter first; the overrides below must come after it.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // A pick only moves selectedIndex; the listener hears nothing until OK.
        adapter.listener = new ActionDispatcher(this, 1);
        cancelButton.setOnClickListener(new DialogActionClickListener(this, 6));
        return root;
    }
}
