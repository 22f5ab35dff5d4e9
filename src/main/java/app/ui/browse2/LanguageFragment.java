/*
 * Shows a language list in a dialog with OK and cancel buttons and localized header and button
 * text. onCreateView builds a LanguageAdapter from languages and selectedIndex, scrolls to and
 * focuses the selected row, and wires the buttons. context, languages and selectedIndex must be
 * assigned before the view is created, since each is read there.
 */
package app.ui.browse2;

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

import settings.AppSettings;
import app.ui.adapter.LanguageAdapter;
import app.ui.listeners.CloseClickListener;
import app.ui.listeners.PlayerMenuClickListener;
import app.ui.lists.SelectionHandler;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.List;

public class LanguageFragment extends DialogFragment {

    public static final int MODE_DEFAULT = 0;

    public Button okButton, cancelButton;
    public TextView headerText;
    public Context context;
    public RecyclerView recycler;
    public LanguageAdapter adapter;
    public List<LanguageModel> languages;
    public WordModels words = new WordModels();
    /**
     * Starting row: passed to the adapter and used for the initial scroll, so it should index into
     * languages.
     */
    public int selectedIndex = 0;
    /** The picker's listener (SettingsFragment: a FragmentLanguageAction, read by the OK button). */
    public LanguageListener listener;

    public LanguageFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_mobile_language, container, false);

        words = AppSettings.getWordModels(context);

        okButton = layoutView.findViewById( R.id.btn_ok);
        cancelButton = layoutView.findViewById( R.id.btn_cancel);
        headerText = layoutView.findViewById(R.id.txt_header);
        recycler = layoutView.findViewById(R.id.recyclerGroups);

        okButton.setText( words.getOk());
        cancelButton.setText( words.getCancel());
        headerText.setText( words.getChange_language());

        adapter = new LanguageAdapter( languages, selectedIndex, new SelectionHandler( this, 4));
        recycler.setLayoutManager(new LinearLayoutManager( requireContext() ));
        recycler.setAdapter( adapter );
        recycler.scrollToPosition( selectedIndex );
        // Focus goes to the list so key navigation starts among the languages rather than on a
        // button.
        recycler.requestFocus();

        okButton.setOnClickListener( new PlayerMenuClickListener( this, 15));
        cancelButton.setOnClickListener( new CloseClickListener( this, 17));

        return layoutView;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme 0 leaves the theme to DialogFragment's default for STYLE_NO_TITLE.
        setStyle(STYLE_NO_TITLE, 0);

    }

    /**
     * Declares no methods, so it only gives the listener field a type.
     */
    public interface LanguageListener {
    }


}
