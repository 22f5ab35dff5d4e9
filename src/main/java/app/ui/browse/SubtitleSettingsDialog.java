package app.ui.browse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import app.dispatch.CallbackDispatcher;
import settings.AppSettings;
import settings.AppSettings2;

/**
 * Subtitle look: text colour (topBar shows it), background colour (bottomBar) and text size, as
 * the players read them from the settings ("subtitle_color", "subtitle_bg_color",
 * "subtitle_size"). A colour opens SubtitleColorDialog; when it closes the bars are repainted
 * (CallbackDispatcher.run). playerMode: opened from a player rather than from the settings.
 */
public class SubtitleSettingsDialog extends DismissibleDialog implements View.OnClickListener {

    /**
     * Bounds of the stored "subtitle_size". The buttons step by 1 inside [10, 40].
     */
    public static final float MIN_SIZE = 10f;
    public static final float MAX_SIZE = 40f;

    /**
     * A caller may set it before the view is created. Otherwise the fragment's own context is
     * used.
     */
    public Context context;
    public boolean playerMode = false;
    public AppSettings2 settings;
    /** The colours the two bars show (CallbackDispatcher.run paints them). */
    public BarColors colors;
    public WordModels words = new WordModels();
    public View topBar, bottomBar;
    public TextView titleText, textColorLabel, backgroundLabel, sizeText;
    public Button minusButton, plusButton, okButton;

    public SubtitleSettingsDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = requireContext();
        }
        View root = inflater.inflate(R.layout.fragment_subtitle_setting, container, false);
        settings = new AppSettings2(context);
        colors = new BarColors(settings);
        words = AppSettings.getWordModels(context);
        titleText = root.findViewById(R.id.txt_title);
        textColorLabel = root.findViewById(R.id.txt_text_color);
        backgroundLabel = root.findViewById(R.id.txt_bg_color);
        topBar = root.findViewById(R.id.view_text_color);
        bottomBar = root.findViewById(R.id.view_bg_color);
        sizeText = root.findViewById(R.id.txt_size);
        minusButton = root.findViewById(R.id.btn_minus);
        plusButton = root.findViewById(R.id.btn_plus);
        okButton = root.findViewById(R.id.btn_ok);

        titleText.setText(words.getSubtitle_settings());
        okButton.setText(words.getOk());
        showSize();
        // Paints both bars from the stored colours. The same runner repaints them when the colour
        // list closes.
        new CallbackDispatcher(this, 0).run();

        textColorLabel.setOnClickListener(this);
        topBar.setOnClickListener(this);
        backgroundLabel.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        return root;
    }

    public final void showSize() {
        // Rounded for display: a stored 17.6 shows as "18".
        sizeText.setText(String.valueOf(Math.round(settings.getSubtitleSize())));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_minus || id == R.id.btn_plus) {
            // Starts from the stored size on every click. For example, 40 + 1 = 41 is clamped back
            // to 40, and 10 − 1 stays 10.
            float size = settings.getSubtitleSize() + (id == R.id.btn_plus ? 1f : -1f);
            size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
            // apply changes the in-memory preferences at once and writes them to disk later.
            settings.prefs.edit().putFloat("subtitle_size", size).apply();
            showSize();
        } else if (id == R.id.btn_ok) {
            dismiss();
        } else {
            // Any other clicked view is one of the four colour views. The label or top bar means
            // text colour; the rest mean background.
            showColorDialog(id == R.id.txt_text_color || id == R.id.view_text_color);
        }
    }

    /** Opens the colour list for the text (true) or the background (false). */
    public final void showColorDialog(boolean textColor) {
        // The child manager ties the colour list to this dialog rather than to the activity.
        FragmentManager fm = getChildFragmentManager();
        Fragment prev = fm.findFragmentByTag("fragment_subtitle_color");
        // A second tap while the list is open does nothing, so two lists are never stacked.
        if (prev != null) {
            return;
        }
        SubtitleColorDialog dialog = new SubtitleColorDialog();
        dialog.isTextColor = textColor;
        dialog.settings = settings;
        dialog.dismissCallback = new CallbackDispatcher(this, 0);
        String current = textColor ? colors.getTopColor() : colors.getBottomColor();
        String[] values = textColor ? dialog.textColors : dialog.backgroundColors;
        // Compares parsed values, so "#ffffff" matches "#FFFFFF". The last match wins, and with no
        // match selectedIndex stays 0.
        for (int i = 0; i < values.length; i++) {
            if (Color.parseColor(values[i]) == Color.parseColor(current)) {
                dialog.selectedIndex = i;
            }
        }
        dialog.show(fm, "fragment_subtitle_color");
    }

    /** The top bar shows the subtitle text colour, the bottom bar its background colour. */
    public static final class BarColors {
        public final AppSettings2 settings;

        public BarColors(AppSettings2 settings) {
            this.settings = settings;
        }

        /**
         * Reads the store on every call, so it returns the colour stored most recently.
         */
        public String getTopColor() {
            return settings.getSubtitleColor();
        }

        public String getBottomColor() {
            return settings.getSubtitleBackground();
        }
    }
}
