package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.browse.CloseAppDialog;

import com.weldevel.vplayer.MainActivity;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import listeners.ExitConfirmListener;

import settings.AppSettings;

/**
 * The start-up notice of MainActivity.handleAppInfo: licence expired (playlistCount -1: no way
 * on, only closing the app), days left, or no playlist. Continue closes it and calls
 * {@code listener.onContinue()}; Exit asks to close the app (CloseAppDialog). It cannot be
 * dismissed otherwise.
 */
public class DescriptionFragment extends DialogFragment {

    public interface Listener {
        void onContinue();
    }

    /**
     * The caller sets these plain fields before show(), and they are not arguments.
     */
    public MainActivity host;
    public String title;
    public String description;
    /** The number of playlists; -1 when the licence has expired. */
    public int playlistCount;
    public Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do nothing; only the buttons close it, so the expired case can
        // only end in Exit.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_confirm, container, false);
        WordModels words = AppSettings.getWordModels(requireContext());
        ((TextView) root.findViewById(R.id.txt_name)).setText(title);
        ((TextView) root.findViewById(R.id.txt_description)).setText(description);
        Button next = root.findViewById(R.id.btn_ok);
        Button exit = root.findViewById(R.id.btn_cancel);
        next.setText(words.getOk());
        exit.setText(words.getExit());
        // The licence has expired: Continue is removed and focus moves to Exit.
        if (playlistCount == -1) {
            next.setVisibility(View.GONE);
            exit.requestFocus();
        } else {
            next.requestFocus();
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onContinue runs. listener must be non-null
                // whenever Continue is shown.
                dismiss();
                listener.onContinue();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit only asks for confirmation. This notice stays open underneath while
                // ExitConfirmListener acts on the answer for host.
                CloseAppDialog dialog = new CloseAppDialog();
                dialog.exitListener = new ExitConfirmListener(host);
                dialog.show(getParentFragmentManager(), "fragment_close_app");
            }
        });
        return root;
    }
}
