package browse;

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
import app.ui.lists.SelectionHandler;

/** Multiple-choice list: selectedItems holds the checked names (SelectionHandler kind 1). */
public class MultiSelectFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These fields are read in onCreateView, so they must be set before the dialog is shown.
     */
    public String[] names = new String[0];
    public List<String> selectedItems = new ArrayList<>();
    public String title = "";

    public MultiSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_sort, container, false);
        RecyclerView list = root.findViewById(R.id.recyclerGroups);
        Button okButton = root.findViewById(R.id.btn_ok);
        Button cancelButton = root.findViewById(R.id.btn_cancel);
        ((TextView) root.findViewById(R.id.txt_header)).setText(title);
        okButton.setText(android.R.string.ok);
        cancelButton.setText(android.R.string.cancel);
        // A row is checked by name, so duplicate names are checked or unchecked together.
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            checked[i] = selectedItems.contains(names[i]);
        }
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // SelectionHandler kind 1 keeps selectedItems in step with the checked rows.
        list.setAdapter(new CheckableAdapter(names, checked, new SelectionHandler(this, 1)));
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // OK and cancel both only close the dialog; selectedItems already holds the checked names.
        dismiss();
    }
}
