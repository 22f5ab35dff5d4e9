package app.ui.browse;

import android.content.DialogInterface;
import android.graphics.Color;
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
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.Arrays;

import app.dispatch.CallbackDispatcher;
import app.ui.lists.SingleChoiceAdapter;
import settings.AppSettings;
import settings.AppSettings2;

/**
 * Colour list for the subtitle text (isTextColor) or its background: a picked colour is shown on
 * previewText and stored at once (ChoiceDispatcher kind 2); closing repaints the settings dialog's
 * bars through dismissCallback (a CallbackDispatcher; Back: ViewKeyHandler kind 2).
 */
public class SubtitleColorDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Parallel to textColors and backgroundColors: row i names entry i of both, so all three need
     * the same length and order.
     */
    public static final String[] COLOR_NAMES = {"White", "Yellow", "Green", "Cyan", "Red", "Black", "Transparent"};

    /**
     * "#00000000" is ARGB with alpha 0, which is fully transparent. It parses to a different value
     * from "#000000".
     */
    public String[] textColors = {"#FFFFFF", "#FFEB3B", "#4CAF50", "#00BCD4", "#F44336", "#000000", "#00000000"};
    public String[] backgroundColors = {"#FFFFFF", "#FFEB3B", "#4CAF50", "#00BCD4", "#F44336", "#000000", "#00000000"};
    /**
     * First row by default. The settings dialog sets it to the stored colour before showing the
     * list.
     */
    public int selectedIndex = 0;
    public boolean isTextColor = true;
    public AppSettings2 settings;
    public CallbackDispatcher dismissCallback;
    public TextView previewText;
    public RecyclerView colorList;
    public Button okButton, cancelButton;
    public WordModels words = new WordModels();

    public SubtitleColorDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_sort, container, false);
        // The settings dialog hands in its own store so both work on one object. A new store is
        // built only when none was given.
        if (settings == null) {
            settings = new AppSettings2(requireContext());
        }
        words = AppSettings.getWordModels(requireContext());
        previewText = root.findViewById(R.id.txt_header);
        colorList = root.findViewById(R.id.recyclerGroups);
        okButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);
        previewText.setText(words.getSubtitle());
        // Color.parseColor throws IllegalArgumentException on a stored string that isn't a colour.
        previewText.setTextColor(Color.parseColor(settings.getSubtitleColor()));
        previewText.setBackgroundColor(Color.parseColor(settings.getSubtitleBackground()));
        okButton.setText(words.getOk());
        // Each pick is stored at once, so there is nothing to cancel and OK is the only button.
        cancelButton.setVisibility(View.GONE);

        // The null listener is replaced on the next line.
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(Arrays.asList(COLOR_NAMES), selectedIndex, null);
        adapter.listener = new ChoiceDispatcher(this, 2);
        colorList.setLayoutManager(new LinearLayoutManager(requireContext()));
        colorList.setAdapter(adapter);
        okButton.setOnClickListener(this);
        getDialog().setOnKeyListener(new ViewKeyHandler(this, 2));
        return root;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closes, so the bars are repainted after OK and after Back alike.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.refreshColors();
        }
    }
}
