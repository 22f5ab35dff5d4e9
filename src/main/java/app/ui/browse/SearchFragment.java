/*
 * Shows a searchable channel list inside a dialog. Every change in the search field re-queries
 * ChannelRepository with the current category and M3U flag and installs a fresh ChannelAdapter. On
 * TV devices the grid is a one-column Leanback grid whose selected row is tracked by
 * ViewSelectionListener; on phones it gets a linear layout. ViewKeyHandler kind 3 moves D-pad
 * focus between the grid and the field, which starts unfocusable.
 */
package app.ui.browse;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;

import app.adapters.ChannelAdapter;
import app.data.ChannelRepository;
import app.dispatch.CallbackDispatcher;
import settings.AppSettings;
import app.ui.listeners.PlayerMenuClickListener;

import io.realm.RealmResults;

public class SearchFragment extends androidx.fragment.app.DialogFragment {

    private static final int NO_SELECTION = -1;

    /**
     * Passed unchanged to every repository query, so it must be set before onCreateView runs the
     * first search.
     */
    public CategoryModel categoryModel;
    public EditText searchField;
    public LiveVerticalGridView channelGrid;
    public Context context;

    /**
     * Forwarded to the repository query together with the category and the text.
     */
    public boolean isM3u;
    /**
     * ViewKeyHandler kind 3 moves Up into the search field only when this is 0; it starts at
     * NO_SELECTION (-1).
     */
    public int selectedIndex = NO_SELECTION;

    public SearchFragment.OnChannelSelectedListener channelListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);

        searchField = root.findViewById(R.id.et_search);
        channelGrid = root.findViewById(R.id.recycler_channels);

        if (AppSettings.isTvDevice(context)) {
            channelGrid.setNumColumns(1);
            channelGrid.setLoop(false);
            channelGrid.setPreserveFocusAfterLayout(true);

            // Selection listener that moves the selected state to the focused row
            View[] lastView = {null};
            channelGrid.setOnChildViewHolderSelectedListener(new ViewSelectionListener(lastView));
        } else {
            // Phone layout: standard RecyclerView
            channelGrid.setLayoutManager(new LinearLayoutManager(context));
            channelGrid.setHasFixedSize(true);
        }

        root.findViewById(R.id.view_click).setOnClickListener(new PlayerMenuClickListener(this, 9));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke rebuilds the list.
                SearchFragment.this.search(s.toString());
            }
        });

        // The empty query fills the list before any text is typed.
        search("");

        // Unfocusable at start so D-pad input begins in the grid; the key handler toggles this
        // when focus moves.
        searchField.setFocusable(false);
        channelGrid.requestFocus();

        // getDialog() is read here, so this relies on the dialog being created before the view.
        getDialog().setOnKeyListener(new ViewKeyHandler(this, 3));

        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(EPGChannel selectedChannel);
    }

    /**
     * Replaces the adapter on every call, with the current category and M3U flag. A new
     * ChannelAdapter is built even when the query has not changed.
     */
    public final void search(String query) {
        RealmResults filteredList = ChannelRepository.getInstance()
                .getChannels(categoryModel, query, isM3u);
        // CallbackDispatcher code 8 receives the adapter's item callbacks for this fragment.
        ChannelAdapter adapter = new ChannelAdapter(context, filteredList, -1, false,
                new CallbackDispatcher(this, 8));
        channelGrid.setAdapter(adapter);
    }

}
