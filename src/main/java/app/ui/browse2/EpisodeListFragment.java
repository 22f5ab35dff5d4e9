/*
 * Shows a horizontal strip of one season's episodes in a dialog, scrolled to and focused on the
 * selected one. onCreateView builds an EpisodeStripAdapter from episodes, seasonIndex and
 * selectedIndex and wires close, see-all and key handlers. Those three fields must be assigned
 * before the view is created, as they are read only there.
 */
package app.ui.browse2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;
import app.ui.adapter.EpisodeStripAdapter;
import app.ui.browse.KeyHandler;
import app.ui.browse.TouchHandler;
import app.ui.callbacks.ButtonTouchListener;
import app.ui.lists.SelectionHandler;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.EpisodeModel;

import java.util.List;

public class EpisodeListFragment extends DialogFragment {
    public static final int MODE_DEFAULT = 0;

    public ImageButton closeButton;

    public TextView episodesLabel, seeAllText;
    public RecyclerView episodeList;
    public EpisodeStripAdapter adapter;
    public List<EpisodeModel> episodes;
    /**
     * Read only in onCreateView, so changes after the view exists do not reach the adapter or the
     * scroll position.
     */
    public int seasonIndex, selectedIndex;
    public WordModels words;
    public EpisodeSelectListener listener;

    public EpisodeListFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_episode, container, false);

        words = AppSettings.getWordModels(requireContext());

        episodesLabel = layoutView.findViewById(R.id.str_episodes);
        seeAllText = layoutView.findViewById(R.id.txt_see_all);
        closeButton = layoutView.findViewById( R.id.btn_close);
        episodeList = layoutView.findViewById(R.id.recycler_episodes);

        episodesLabel.setText( words.getStr_more_episodes());
        seeAllText.setText( words.getSee_all());

        // The text is set yet the view is GONE, so it takes no space and receives no touches until
        // made visible.
        seeAllText.setVisibility( View.GONE );

        closeButton.setOnTouchListener( new ButtonTouchListener( this, 2));
        seeAllText.setOnTouchListener( new TouchHandler( this, 1));

        adapter = new EpisodeStripAdapter( requireContext(), episodes, seasonIndex, selectedIndex, new SelectionHandler( this, 3));
        episodeList.setLayoutManager( new LinearLayoutManager( requireContext(), RecyclerView.HORIZONTAL, false));
        episodeList.setAdapter( adapter );
        // Brings the selected episode into view; requestFocus then moves focus into the list for
        // key navigation.
        episodeList.scrollToPosition( selectedIndex );
        episodeList.requestFocus();

        getDialog().setOnKeyListener( new KeyHandler( this, 2));

        return layoutView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme 0 lets DialogFragment pick its default theme for STYLE_NO_TITLE, so this dialog is
        // not given the full-screen translucent theme the other pickers set.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public interface EpisodeSelectListener {
        void onSelect( int index);
    }


}
