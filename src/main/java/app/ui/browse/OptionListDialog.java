package app.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import java.util.List;

import app.ui.lists.SingleChoiceAdapter;

/**
 * The players' list picker (audio / subtitle tracks, online subtitles): a title over one row per
 * item, the current one checked. Choosing a row closes the picker and hands its index to
 * {@link #trackListener} (ActionDispatcher kind 3); a tap outside the list closes it.
 */
public class OptionListDialog extends DialogFragment implements View.OnClickListener {

    /** Receives the index of the chosen row. */
    public interface IndexCallback {
        /**
         * The index is the row's position in items.
         */
        void onIndexSelected(int index);
    }

    public String title;
    public List<String> items;
    public int selectedIndex;
    public IndexCallback trackListener;
    public TextView header;
    public RecyclerView optionList;
    public SingleChoiceAdapter adapter;

    /**
     * Values live in fields, not arguments, so they are not restored when the fragment is
     * recreated.
     */
    public static OptionListDialog newInstance(String title, List<String> items, int selectedIndex, IndexCallback listener) {
        OptionListDialog dialog = new OptionListDialog();
        dialog.title = title;
        dialog.items = items;
        dialog.selectedIndex = selectedIndex;
        dialog.trackListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent full-screen window lets view_click cover the area around the list.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_audio_track, container, false);
        header = root.findViewById(R.id.txt_header);
        optionList = root.findViewById(R.id.recyclerGroups);
        // A tap outside the list closes the picker without choosing.
        root.findViewById(R.id.view_click).setOnClickListener(this);
        header.setText(title);
        // Kind 3 closes the picker and hands the index to trackListener.
        adapter = new SingleChoiceAdapter(items, selectedIndex, new ActionDispatcher(this, 3));
        optionList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        optionList.setAdapter(adapter);
        // Opens on the current choice, so a long track list starts there.
        optionList.scrollToPosition(selectedIndex);
        // Focus lets a remote move through the rows at once.
        optionList.requestFocus();
        return root;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
