/*
 * Shows a full-screen single-choice list of track names, headed either as audio tracks or as
 * resolutions. newInstance stores the list, the current index and the listener. onCreateView
 * builds a SingleChoiceAdapter whose callback is ActionDispatcher kind 0, which dismisses this
 * dialog, stores the chosen index and reports it to trackListener.
 */
package app.ui.browse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.List;

import settings.AppSettings;
import app.ui.listeners.DialogActionClickListener;
import app.ui.lists.SingleChoiceAdapter;

public class AudioTrackFragment extends DialogFragment {

    /**
     * Used for the word lookup in onCreateView, so it must be set before the view is built;
     * newInstance does this.
     */
    public Context context;
    public TextView header;
    public RecyclerView trackList;
    public WordModels words = new WordModels();
    public SingleChoiceAdapter adapter;
    public List<String> tracks;

    public OnTrackSelectedListener trackListener;
    /**
     * The row highlighted and scrolled to on open; ActionDispatcher overwrites it when a choice is
     * confirmed.
     */
    public int selectedIndex = 0;
    /**
     * newInstance always sets 1, so fragments made by it show the resolution header; the
     * audio-track header appears only if 0 is assigned afterwards.
     */
    public int mode = 0;  // 0=Audio Track, 1=Resolution

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_audio_track, container, false);

        words = AppSettings.getWordModels(context);
        header = root.findViewById(R.id.txt_header);
        trackList = root.findViewById(R.id.recyclerGroups);

        root.findViewById(R.id.view_click).setOnClickListener(new DialogActionClickListener(this, 3));

        // Set header text based on mode
        if (mode == 0) {
            header.setText(words.getAudio_track());
        } else {
            header.setText(words.getResolution());
        }

        // Build adapter with track selection callback
        adapter = new SingleChoiceAdapter(
                tracks,
                selectedIndex,
                new ActionDispatcher(this, 0)
        );
        trackList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        trackList.setAdapter(adapter);
        // Scrolling keeps the preselected row visible, and focusing the list lets D-pad input
        // start there.
        trackList.scrollToPosition(selectedIndex);
        trackList.requestFocus();

        return root;
    }

    /**
     * Values go straight into public fields rather than an arguments bundle, so an instance the
     * system recreates starts with the field defaults.
     */
    public static AudioTrackFragment newInstance(Context context, List<String> tracks,
                                                  int selectedIndex, OnTrackSelectedListener listener) {
        AudioTrackFragment fragment = new AudioTrackFragment();
        fragment.context = context;
        fragment.tracks = tracks;
        fragment.selectedIndex = selectedIndex;
        fragment.trackListener = listener;
        fragment.mode = 1;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public interface OnTrackSelectedListener {
        void onIndexSelected(int index);
    }
}
