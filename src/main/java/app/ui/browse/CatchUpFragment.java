package app.ui.browse;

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

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.EpgAdapter;
import settings.AppSettings;

/**
 * Catch-up list of a channel on the phone screens: its programmes (epgList); a picked one with an
 * archive closes the list and goes to catchUpListener.playCatchUp (ActionDispatcher kind 2).
 */
public class CatchUpFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the channel and the index of the chosen programme within epgList.
     */
    public interface CatchUpListener {
        void playCatchUp(EPGChannel channel, int position);
    }

    public Context context;
    public int streamId;
    public EPGChannel channel;
    public List<CatchUpEpg> epgList = new ArrayList<>();
    public WordModels labels = new WordModels();
    public CatchUpListener catchUpListener;
    public RecyclerView programList;

    public CatchUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A caller may set context before showing; otherwise the host's context is used.
        if (context == null) {
            context = requireContext();
        }
        labels = AppSettings.getWordModels(context);
        // Reuses the sort dialog's layout: OK is hidden, so Cancel is the only button.
        View root = inflater.inflate(R.layout.fragment_live_sort, container, false);
        ((TextView) root.findViewById(R.id.txt_header)).setText(labels.getCatch_up());
        Button cancelButton = root.findViewById(R.id.btn_cancel);
        cancelButton.setText(labels.getCancel());
        cancelButton.setOnClickListener(this);
        root.findViewById(R.id.btn_ok).setVisibility(View.GONE);
        programList = root.findViewById(R.id.recyclerGroups);
        programList.setLayoutManager(new LinearLayoutManager(context));
        programList.setAdapter(buildAdapter());
        return root;
    }

    /** The programme list; a pick goes to ActionDispatcher kind 2. */
    public RecyclerView.Adapter buildAdapter() {
        // epgList must be filled before the view is created. Assigning a new list to the field
        // afterwards does not reach this adapter.
        EpgAdapter adapter = new EpgAdapter(epgList);
        adapter.listener = new ActionDispatcher(this, 2);
        return adapter;
    }

    @Override
    public void onClick(View view) {
        // Only Cancel is wired here, so any click closes the list.
        dismiss();
    }
}
