package app.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CheckableAdapter;

/**
 * Multiple-choice list: selectedItems holds the items left unchecked (ChoiceDispatcher kind 0);
 * Left / Right move between the list and the buttons (ViewKeyHandler kind 0); both buttons close.
 */
public class MultiSelectDialog extends DialogFragment implements View.OnClickListener {

    public String[] items = new String[0];
    public List<String> selectedItems = new ArrayList<>();
    public String title = "";
    public RecyclerView listView;
    public Button leftView, rightView;

    public MultiSelectDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_sort, container, false);
        listView = root.findViewById(R.id.recyclerGroups);
        leftView = root.findViewById(R.id.btn_cancel);
        rightView = root.findViewById(R.id.btn_ok);
        ((TextView) root.findViewById(R.id.txt_header)).setText(title);
        // Uses the platform's own OK and Cancel strings, not WordModels.
        leftView.setText(android.R.string.cancel);
        rightView.setText(android.R.string.ok);
        // Inverted: selectedItems lists the unchecked items. For example, items [A, B, C] with
        // selectedItems [B] gives checked [true, false, true].
        boolean[] checked = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checked[i] = !selectedItems.contains(items[i]);
        }
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        listView.setAdapter(new CheckableAdapter(items, checked, new ChoiceDispatcher(this, 0)));
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // getDialog() already exists here when the fragment is shown as a dialog.
        getDialog().setOnKeyListener(new ViewKeyHandler(this, 0));
        return root;
    }

    @Override
    public void onClick(View view) {
        // Neither button changes selectedItems here; both only close.
        dismiss();
    }
}
