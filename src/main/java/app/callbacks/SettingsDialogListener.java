package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldevel.vplayer.MainActivity;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.XCSettingActivity;

import java.util.ArrayList;
import java.util.List;

import app.actions.ActivityLanguageAction;
import app.data.ChannelRepository;
import app.dispatch.MovieProgressMode;
import app.home.HomeMenu;
import app.ui.browse.LanguageDialog;
import app.ui.browse.ListPickerDialog;
import app.ui.browse.ParentControlDialog;
import app.ui.browse.SubtitleSettingsDialog;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import playLayout.TextBuilder;
import settings.AppSettings;

/**
 * The TV settings screen's listener. Kind 0: a settings tile (HomeMenu, position, clicked) — a
 * focused tile only records its position; a clicked one opens what its key names. Kinds 1-3: the
 * picked index of a list the tiles open (1 update period, 2 time format, 3 layout).
 */
public final class SettingsDialogListener implements Function3<HomeMenu, Integer, Boolean, Unit>, ListPickerDialog.SelectionListener {

    public final XCSettingActivity activity;
    public final int kind;

    public SettingsDialogListener(XCSettingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(HomeMenu menu, Integer position, Boolean clicked) {
        // Unboxing clicked means a null Boolean would throw. A focus-only event records the
        // position and does nothing else.
        if (!clicked) {
            activity.focusIndex = position;
            return null;
        }
        // Clicks record the position too, before any action runs, because some actions finish or
        // restart this screen.
        activity.focusIndex = position;
        WordModels words = activity.words;
        // A String switch calls equals, so a null detail throws NullPointerException. Keys not
        // listed here do nothing.
        switch (menu.detail) {
            case "parental_control": {
                ParentControlDialog dialog = new ParentControlDialog();
                show(dialog, "fragment_parent");
                break;
            }
            case "change_playlist": {
                Intent intent = new Intent(activity, XCChangePlaylistActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the playlist
                // screen starts alone. finish() also closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("is_home", true);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case "change_language": {
                List<LanguageModel> languages = activity.settings.getLanguages();
                LanguageDialog dialog = new LanguageDialog();
                dialog.context = activity;
                dialog.languages = languages;
                dialog.selectedIndex = AppSettings.getLanguageIndex(activity);
                // The dialog and the action get the same list, so a picked row maps to the same
                // language in both.
                dialog.listener = new ActivityLanguageAction(activity, languages);
                show(dialog, "fragment_language");
                break;
            }
            // The argument picks the content type: 0 live, 1 VOD, 2 series.
            case "hide_live_category": activity.showHideCategoryDialog(0); break;
            case "hide_vod_category": activity.showHideCategoryDialog(1); break;
            case "hide_series_category": activity.showHideCategoryDialog(2); break;
            case "clear_live": {
                // Recent channels are cleared at once, as on the phone screen.
                for (String name : ChannelRepository.getInstance().getRecentChannels()) {
                    ChannelRepository.getInstance().setRecent(name, false, MovieProgressMode.CLEAR);
                }
                Toast.makeText(activity, words.getRecent_channels_removed(), Toast.LENGTH_SHORT).show();
                break;
            }
            case "clear_movie": {
                // The confirmation dialog opens only when there is something to clear. An empty
                // history only shows a toast.
                if (activity.settings.getResumeMovies().size() > 0) {
                    activity.showClearHistoryDialog(1);
                } else {
                    Toast.makeText(activity, words.getNo_recently_movies(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case "clear_series": {
                if (activity.settings.getResumeSeries().size() > 0) {
                    activity.showClearHistoryDialog(2);
                } else {
                    Toast.makeText(activity, words.getNo_recently_series(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case "live_stream_format": {
                List<String> formats = new ArrayList<>();
                formats.add("MPEG(ts)");
                formats.add("HLS(m3u8)");
                // Any stored format other than "ts" (in any case) preselects HLS. Row 0 must stay
                // "ts", because SettingsChoiceListener maps only index 0 to "ts".
                int index = activity.settings.getStreamFormat().equalsIgnoreCase("ts") ? 0 : 1;
                show(ListPickerDialog.newInstance(activity, formats, words.getLive_stream_format(), index, true, new SettingsChoiceListener(activity, 0)), "fragment_live_format");
                break;
            }
            case "external_player": {
                List<String> players = new ArrayList<>();
                players.add(words.getString_default());
                players.add(words.getVlc_player());
                players.add(words.getMx_player());
                // The picked row is stored as external_player and read back by getPlayerType.
                // Reordering these rows changes what the stored values mean.
                show(ListPickerDialog.newInstance(activity, players, words.getExternal_player(), activity.settings.getPlayerType(), true, new SettingsChoiceListener(activity, 1)), "fragment_external_player");
                break;
            }
            case "automatic": {
                List<String> periods = new ArrayList<>();
                periods.add(words.getAuto_update_everytime());
                periods.add(words.getAuto_update_everyday());
                periods.add(words.getAuto_update_2day());
                // Kind 1 stores the row index as update_period, so the order of these rows is the
                // stored value.
                show(ListPickerDialog.newInstance(activity, periods, words.getAutomatic(), activity.settings.getAutoUpdateIndex(), true, new SettingsDialogListener(activity, 1)), "fragment_automation");
                break;
            }
            case "time_format": {
                List<String> formats = new ArrayList<>();
                formats.add(words.get_12_hour_format());
                formats.add(words.get_24_hour_format());
                // Kind 2 stores the row index as time_format: 0 is 12-hour, 1 is 24-hour.
                show(ListPickerDialog.newInstance(activity, formats, words.getTime_format(), activity.settings.getTimeFormatIndex(), true, new SettingsDialogListener(activity, 2)), "fragment_time_format");
                break;
            }
            case "subtitle_setting": {
                SubtitleSettingsDialog dialog = new SubtitleSettingsDialog();
                dialog.context = activity;
                dialog.playerMode = false;
                show(dialog, "fragment_subtitle_setting");
                break;
            }
            case "parent_control_setting": {
                // Switching off asks for the password; switching on does not.
                SettingsRefreshCallback refresh = new SettingsRefreshCallback(activity);
                if (activity.settings.isParentControlOn()) {
                    ParentControlDialog dialog = new ParentControlDialog();
                    dialog.verifyOnly = true;
                    dialog.listener = refresh;
                    show(dialog, "fragment_lock");
                } else {
                    refresh.onParentControlOn();
                }
                break;
            }
            case "change_theme": {
                List<String> themes = new ArrayList<>();
                themes.add(words.getPortrait_theme());
                themes.add(words.getHorizontal_theme());
                // Row 1 is preselected only for the horizontal theme. Kind 3 maps row 0 to
                // "portrait" and any other row to "horizontal".
                show(ListPickerDialog.newInstance(activity, themes, words.getChange_theme(), AppSettings.isHorizontalTheme(activity) ? 1 : 0, true, new SettingsDialogListener(activity, 3)), "fragment_theme");
                break;
            }
            default:
                break;
        }
        return null;
    }

    /** Shows dialog under tag, or closes the one already shown under it. */
    public final void show(androidx.fragment.app.DialogFragment dialog, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            FragmentTransaction ft = fm.beginTransaction();
            TextBuilder.removeFragment(ft, prev);
            // Nothing is shown in this case, and the dialog the caller built is discarded. A
            // second click on a tile therefore closes its dialog instead of stacking another.
            return;
        }
        dialog.show(fm, tag);
    }

    @Override
    public void onChoiceSelected(int index) {
        switch (kind) {
            // Indices are stored unchanged. They must match the row order of the lists built in
            // invoke.
            case 1: activity.settings.prefs.edit().putInt("update_period", index).apply(); break;
            case 2: activity.settings.prefs.edit().putInt("time_format", index).apply(); break;
            case 3: {
                // Any index other than 0 stores "horizontal".
                activity.settings.setLayoutType(index == 0 ? "portrait" : "horizontal");
                // The app restarts from MainActivity. finishAffinity closes this task's activities
                // so the new layout is built from scratch.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finishAffinity();
                break;
            }
            default: break;
        }
    }
}
