/*
 * A dialog that lets the user pick one sort option from a list of strings. Clicks on the list go
 * through SelectionHandler kind 0, which writes the chosen row into selectedIndex; OK and Cancel
 * get PlayerMenuClickListener kind 3 and CloseClickListener kind 5. Its values live in plain
 * fields, not in the arguments Bundle, so only an instance made by newInstance has them.
 */
package app.ui.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.CloseClickListener;
import app.ui.listeners.PlayerMenuClickListener;
import settings.AppSettings;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.List;

public class SortFragment extends DialogFragment {

    public static final int DEFAULT_SELECTION = 0;
    public Context context;
    public List<String> items;
    /**
     * Starts from the value passed to newInstance and is updated on each list click; the list is
     * built with it as the checked row.
     */
    public int selectedIndex = DEFAULT_SELECTION;

    public WordModels words = new WordModels();
    public String header = "";
    public Button okButton, cancelButton;
    public TextView headerText;
    public RecyclerView groupsList;
    public SingleChoiceAdapter adapter;
    public SortListener listener;


    public boolean useLiveLayout = true;

    public SortFragment() {
    }

    public static SortFragment newInstance(Context context, List<String> items, int selectedIndex, String header, boolean useLiveLayout, SortListener listener) {
        SortFragment fragment = new SortFragment();
        fragment.context = context;
        fragment.items = items;
        fragment.selectedIndex = selectedIndex;
        fragment.listener = listener;
        fragment.header = header;
        fragment.useLiveLayout = useLiveLayout;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // useLiveLayout picks between two layouts; both must hold the ids looked up below, or the
        // findViewById results are null.
        View root = inflater.inflate(useLiveLayout ? R.layout.fragment_live_sort : R.layout.fragment_mobile_live_sort, container, false);

        // Needs the context set by newInstance; the loaded words replace the empty WordModels from
        // the field initializer and label the buttons.
        words = AppSettings.getWords(context);

        okButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);
        headerText = root.findViewById(R.id.txt_header);
        groupsList = root.findViewById(R.id.recyclerGroups);
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());
        headerText.setText(header);
        requireContext();

        adapter = new SingleChoiceAdapter(items, selectedIndex, new SelectionHandler(this, 0));
        requireContext();
        groupsList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        groupsList.setAdapter(adapter);
        // Scrolling to the preselected row lets it be bound, and binding that row is what gives it
        // focus in SingleChoiceAdapter.
        groupsList.scrollToPosition(selectedIndex);
        groupsList.requestFocus();

        okButton.setOnClickListener(new PlayerMenuClickListener(this, 3));
        cancelButton.setOnClickListener(new CloseClickListener(this, 5));
        return root;
    }


    public interface SortListener {
        void onSelected(int sortIndex);
    }
}
