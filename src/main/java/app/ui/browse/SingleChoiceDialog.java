package app.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.lists.SortFragment;

/** Single-choice list whose picked row moves selectedIndex (ChoiceDispatcher kind 1). */
public class SingleChoiceDialog extends SortFragment {

    public SingleChoiceDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the parent has built the view. It replaces whatever listener the adapter had,
        // so picks go to kind 1.
        adapter.listener = new ChoiceDispatcher(this, 1);
        return root;
    }
}
