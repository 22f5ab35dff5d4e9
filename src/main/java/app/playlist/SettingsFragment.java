/*
 * Builds the settings screen and routes each tap on it to an activity or a picker dialog.
 * onCreateView inflates the layout, caches every row, label and highlight view in fields, makes
 * this fragment the touch listener of the tappable rows, and fills in the version and MAC texts
 * before bindLabels writes the localized labels. onTouch shows a row's highlight while it is
 * pressed and acts on release. Rows that open a dialog first look up that dialog's tag; if a
 * fragment with that tag already exists, it is handed to TextBuilder.removeFragment and no new
 * dialog is shown. The settings and words fields are shared by all handlers, and settings must be
 * assigned before bindLabels runs.
 */
package app.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ime.bridge.EventDispatcher;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.mobile.activities.MobileAccountActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileChangePlaylistActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileClearHistoryActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileHideCategoryActivity;

import app.ui.browse.ExitDialogFragment;
import app.ui.browse.ListPickerDialog;
import app.ui.browse.ParentControlDialog;
import app.ui.browse.SubtitleSettingsDialog;

import app.actions.FragmentLanguageAction;

import playLayout.TextBuilder;

import java.util.ArrayList;
import java.util.List;

import app.ui.browse2.LanguageFragment;

import app.ui.listeners.PlayerMenuClickListener;

import settings.AppSettings;
import settings.AppSettings2;

import app.ui.lists.SortFragment;

public class SettingsFragment extends KeyAwareFragment implements View.OnTouchListener {

    /**
     * Visibility that a row highlight returns to on release or cancel. GONE also frees the
     * highlight's layout space, where INVISIBLE would keep it.
     */
    private static final int DEFAULT_STATE = View.GONE;

    /**
     * Created in onCreateView and read by getMacAddress, bindLabels and the touch handlers for
     * stream format, player, auto update and time format. It is null until onCreateView runs.
     */
    public AppSettings2 settings;
    /**
     * Starts as an empty model, so it is never null. It is replaced in onCreateView and by
     * applyWords. Labels, the exit dialog texts, dialog titles and option strings are all read
     * from it when they are built.
     */
    public WordModels words = new WordModels();
    /**
     * Each of these rows gets this fragment as its touch listener in onCreateView. onTouch tells
     * them apart by view id, not by these fields.
     */
    public ConstraintLayout accountLayout, parentLayout, playlistsLayout, languageLayout, hideLayout, clearLayout, liveFormatLayout, playerLayout, autoLayout, timeFormatLayout, subtitleLayout, themeLayout, lockLayout;
    /**
     * The MAC and version values. They are set once in onCreateView and are not touched by
     * bindLabels.
     */
    public TextView macText,
                    versionText;
    /**
     * Its clicks go to a PlayerMenuClickListener; bindLabels sets its checked state from the
     * parent-control setting.
     */
    public SwitchMaterial parentSwitch;
    /**
     * Row captions. bindLabels rewrites them whenever the word model changes.
     */
    public TextView macLabel, accountLabel, parentLabel, playlistLabel, languageLabel;
    public TextView hideLabel, clearLabel, liveFormatLabel, playerLabel, autoLabel;
    public TextView timeFormatLabel, subtitleLabel, themeLabel, lockLabel;
    /**
     * Highlight overlays, one per tappable row. onTouch makes one VISIBLE on ACTION_DOWN and sets
     * it back to DEFAULT_STATE on ACTION_UP or ACTION_CANCEL.
     */
    public View accountHighlight, parentHighlight, playlistHighlight;
    public View languageHighlight, hideHighlight, clearHighlight, liveFormatHighlight, playerHighlight, autoHighlight, timeFormatHighlight;
    public View subtitleHighlight, themeHighlight, lockHighlight;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                                    ViewGroup viewGroup,
                                    Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_setting, viewGroup, false);
        // The settings object must exist before getMacAddress() and bindLabels read from it
        // further down.
        settings = new AppSettings2(requireContext());
        // The localized word model is loaded here, before any label is bound, so bindLabels at the
        // end sees the current language.
        words = AppSettings.getWordModels(requireContext());
        macText = inflate.findViewById(R.id.txt_mac);
        TextView setting = inflate.findViewById(R.id.txt_setting);
        versionText = (TextView) inflate.findViewById(R.id.txt_version);
        // The MAC row is looked up but never given a touch listener, so tapping it does nothing.
        ConstraintLayout macLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_mac);
        accountLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_account);
        parentLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_parent);
        playlistsLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_playlists);
        languageLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_language);
        hideLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_hide);
        clearLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_clear);
        liveFormatLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_live_format);
        playerLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_player);
        autoLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_auto);
        timeFormatLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_time_format);
        subtitleLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_subtitle_setting);
        themeLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_layout);
        lockLayout = (ConstraintLayout) inflate.findViewById(R.id.ly_lock);
        macLabel = inflate.findViewById(R.id.str_mac);
        accountLabel = (TextView) inflate.findViewById(R.id.str_account);
        parentLabel = (TextView) inflate.findViewById(R.id.str_parent);
        playlistLabel = (TextView) inflate.findViewById(R.id.str_playlist);
        languageLabel = (TextView) inflate.findViewById(R.id.str_language);
        hideLabel = (TextView) inflate.findViewById(R.id.str_hide);
        clearLabel = (TextView) inflate.findViewById(R.id.str_clear);
        liveFormatLabel = (TextView) inflate.findViewById(R.id.str_live_format);
        playerLabel = (TextView) inflate.findViewById(R.id.str_player);
        autoLabel = (TextView) inflate.findViewById(R.id.str_auto);
        timeFormatLabel = (TextView) inflate.findViewById(R.id.str_time_format);
        subtitleLabel = (TextView) inflate.findViewById(R.id.str_subtitle_setting);
        themeLabel = (TextView) inflate.findViewById(R.id.str_layout);
        lockLabel = (TextView) inflate.findViewById(R.id.str_lock);
        accountHighlight = (View) inflate.findViewById(R.id.view_account);
        parentHighlight = (View) inflate.findViewById(R.id.view_parent);
        playlistHighlight = inflate.findViewById(R.id.view_playlist);
        languageHighlight = inflate.findViewById(R.id.view_language);
        hideHighlight = inflate.findViewById(R.id.view_hide);
        clearHighlight = inflate.findViewById(R.id.view_clear);
        liveFormatHighlight = inflate.findViewById(R.id.view_live_format);
        playerHighlight = inflate.findViewById(R.id.view_player);
        autoHighlight = inflate.findViewById(R.id.view_auto);
        timeFormatHighlight = inflate.findViewById(R.id.view_time_format);
        subtitleHighlight = inflate.findViewById(R.id.view_subtitle_setting);
        themeHighlight = inflate.findViewById(R.id.view_layout);
        lockHighlight = inflate.findViewById(R.id.view_lock);
        parentSwitch = (SwitchMaterial) inflate.findViewById(R.id.btn_switch);
        // The switch is handled by a click listener, not by onTouch. The code 18 is passed to
        // PlayerMenuClickListener as it stands.
        parentSwitch.setOnClickListener(new PlayerMenuClickListener(this, 18));
        // Thirteen rows share this fragment as their listener; onTouch switches on view.getId() to
        // tell them apart.
        accountLayout.setOnTouchListener(this);
        parentLayout.setOnTouchListener(this);
        playlistsLayout.setOnTouchListener(this);
        languageLayout.setOnTouchListener(this);
        hideLayout.setOnTouchListener(this);
        clearLayout.setOnTouchListener(this);
        liveFormatLayout.setOnTouchListener(this);
        playerLayout.setOnTouchListener(this);
        autoLayout.setOnTouchListener(this);
        timeFormatLayout.setOnTouchListener(this);
        subtitleLayout.setOnTouchListener(this);
        themeLayout.setOnTouchListener(this);
        lockLayout.setOnTouchListener(this);
        PurpleApp.cache.init();

       // With a version of v the text reads "Version: v". The StringBuilder gives the same result
       // as plain concatenation.
       versionText.setText(new StringBuilder().append("Version: ").append(PurpleApp.version).toString());
        // Relies on settings having been created above; called earlier, it would throw a
        // NullPointerException.
        macText.setText(settings.getMacAddress());


        // Runs last because it needs both the label views found above and settings, which it reads
        // for the parent-control state.
        bindLabels(words);

        return inflate;
    }

    /** The language picker's OK: the labels in the chosen language. */
    public final void applyWords(WordModels models) {
        // Storing the models, not only binding them, means the exit dialog, picker titles and
        // option strings built later also use the chosen language.
        words = models;
        bindLabels(models);
    }

    /** A new transaction of fragmentManager. */
    private static FragmentTransaction beginTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction();
    }

    /**
     * Only ACTION_DOWN of the back key is handled, so the matching ACTION_UP of the same press
     * falls through and returns false. Returning true consumes the press, so the caller should not
     * act on it as well.
     */
    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    // Back toggles the exit dialog. With one already under "fragment_exit", the
                    // press removes it; otherwise a new one is shown.
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_exit");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                    } else {
                        // Arguments are the title, description, positive and negative texts from
                        // the current word model, then false.
                        ExitDialogFragment exitDialog = ExitDialogFragment.newInstance(words.getExit(), words.getExit_description(), words.getOk(), words.getNo(), false);
                        // Confirmation is routed back to this fragment through
                        // SettingsExitListener.
                        exitDialog.listener = new SettingsExitListener(this);
                        // Showing under the "fragment_exit" tag is what lets the lookup above find
                        // this dialog on the next back press.
                        exitDialog.show(fragmentManager, "fragment_exit");
                    }
                    return true;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Every row follows the same pattern. On ACTION_DOWN it returns true, which Android needs
     * before it will deliver the rest of the gesture to this listener. ACTION_CANCEL only hides
     * the highlight. ACTION_UP hides it and then acts.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Dispatch is by view id, so a row added to the layout needs a case here as well as a
        // setOnTouchListener call in onCreateView.
        switch (view.getId()) {
            case R.id.ly_account:
                // A cancelled gesture, such as one taken over by a scrolling parent, hides the
                // highlight without starting anything.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    accountHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    accountHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    accountHighlight.setVisibility(DEFAULT_STATE);
                    // Account details open as a separate activity. The return value of false has
                    // no effect on the UP that was just handled.
                    startActivity(new Intent(requireContext(), MobileAccountActivity.class));
                    return false;
                }
                break;
            case R.id.ly_parent:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    parentHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    parentHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                // Unlike most rows, this branch does not return after showing the dialog. Control
                // reaches the break and the method's final return false.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    parentHighlight.setVisibility(DEFAULT_STATE);
                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    // A second tap while the parent-control dialog is still registered removes it
                    // instead of stacking another one.
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_parent");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    (new ParentControlDialog()).show(fragmentManager, "fragment_parent");
                }
                break;
            case R.id.ly_playlists:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    playlistHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    playlistHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    playlistHighlight.setVisibility(DEFAULT_STATE);
                    // Playlist switching happens in its own activity, like the account,
                    // hide-category and clear-history rows.
                    startActivity(new Intent(requireContext(), MobileChangePlaylistActivity.class));
                    return false;
                }
                break;
            case R.id.ly_language:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    languageHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    languageHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    languageHighlight.setVisibility(DEFAULT_STATE);
                    // The stored language index becomes the preselected entry of the picker, so it
                    // is expected to be a position in languageList.
                    int optionIndex = AppSettings.getLanguageIndex(requireContext());
                    List<LanguageModel> languageList = settings.getLanguages();
                    FragmentManager fragmentManager = getParentFragmentManager();
                    // Calls fragmentManager.beginTransaction() directly, which does the same as
                    // the private helper used by the other rows.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_language");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    // The context is captured once and handed to the dialog through its public
                    // field, not through arguments.
                    Context context = requireContext();
                    // Code 8 selects the language-change behaviour inside FragmentLanguageAction. The
                    // list is passed in so the chosen position can be mapped back to a language.
                    FragmentLanguageAction languageAction = new FragmentLanguageAction(this, languageList, 8);


                    // The dialog is configured through public fields before show(). These field
                    // values are not in the fragment's saved arguments.
                    LanguageFragment languageFragment = new LanguageFragment();
                    languageFragment.context = context;
                    languageFragment.languages = languageList;
                    languageFragment.selectedIndex = optionIndex;
                    languageFragment.listener = languageAction;
                    // Tapping a language goes to FragmentLanguageAction, which holds this fragment
                    // and can refresh its labels, for example through applyWords.
                    languageFragment.show(fragmentManager, "fragment_language");
                    return false;
                }
                break;
            case R.id.ly_hide:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    hideHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideHighlight.setVisibility(DEFAULT_STATE);
                    // Hiding categories is done in a separate activity; nothing on this screen
                    // changes on return.
                    startActivity(new Intent(requireContext(), MobileHideCategoryActivity.class));
                    return false;
                }
                break;
            case R.id.ly_clear:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    clearHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    clearHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    clearHighlight.setVisibility(DEFAULT_STATE);
                    // Clearing history is likewise handed to its own activity.
                    startActivity(new Intent(requireContext(), MobileClearHistoryActivity.class));
                    return false;
                }
                break;
            case R.id.ly_live_format:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    liveFormatHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    liveFormatHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    liveFormatHighlight.setVisibility(DEFAULT_STATE);
                    // The stored stream format is compared to "ts" ignoring case: "TS" gives 0,
                    // and "m3u8" or any other value gives 1. That matches the option order below,
                    // with MPEG first and HLS second.
                    int formatIndex = settings.getStreamFormat().equalsIgnoreCase("ts") ? 0 : 1;
                    ArrayList<String> options = new ArrayList<>();
                    // These two option strings are literal and are not taken from the word model,
                    // so they stay the same in every language.
                    options.add("MPEG(ts)");
                    options.add("HLS(m3u8)");

                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_live_format");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    // The picker gets the options, the preselected index and a localized title,
                    // with an EventDispatcher bound to this fragment as its callback.
                    SortFragment.newInstance(requireContext(), options, formatIndex, words.getLive_stream_format(), false, new EventDispatcher(this, 19))
                            .show(fragmentManager, "fragment_live_format");
                    return false;
                }
                break;
            case R.id.ly_player:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    playerHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    playerHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    playerHighlight.setVisibility(DEFAULT_STATE);
                    // The stored player type is used directly as the preselected position in the
                    // three-item list: default, VLC, then MX.
                    int playerIndex = settings.getPlayerType();
                    ArrayList<String> options = new ArrayList<>();
                    options.add(words.getString_default());
                    options.add(words.getVlc_player());
                    options.add(words.getMx_player());

                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_external_player");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    (ListPickerDialog.newInstance(requireContext(), options, words.getExternal_player(), playerIndex, false, new OptionSelectListener(this, 1))).show(fragmentManager, "fragment_external_player");

                    return false;
                }
                break;
            case R.id.ly_auto:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    autoHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    autoHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    autoHighlight.setVisibility(DEFAULT_STATE);
                    // The stored index preselects one of three intervals in this order: every
                    // time, every day, every two days.
                    int updateIndex = settings.getAutoUpdateIndex();
                    ArrayList<String> options = new ArrayList<>();
                    options.add(words.getAuto_update_everytime());
                    options.add(words.getAuto_update_everyday());
                    options.add(words.getAuto_update_2day());

                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_automation");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }

                    (ListPickerDialog.newInstance(requireContext(), options, words.getAutomatic(), updateIndex, false, new PreferenceIntSaver(this, 0)))
                    .show(fragmentManager, "fragment_automation");
                    return false;
                }
                break;
            case R.id.ly_time_format:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    timeFormatHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    timeFormatHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    timeFormatHighlight.setVisibility(DEFAULT_STATE);
                    // Position 0 is the 12-hour format and position 1 is the 24-hour format,
                    // matching the order the options are added in.
                    int optionIndex = settings.getTimeFormatIndex();
                    ArrayList<String> options = new ArrayList<>();
                    options.add(words.get_12_hour_format());
                    options.add(words.get_24_hour_format());

                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    // The tag checked and shown here is "fragment_live_sort". Any fragment
                    // registered under that tag therefore makes this tap remove it instead of
                    // opening the time-format picker.
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_live_sort");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    SortFragment.newInstance(requireContext(), options, optionIndex, words.getTime_format(), false, new PreferenceIntSaver(this, 1))
                    .show(fragmentManager, "fragment_live_sort");
                    return false;
                }
                break;
            case R.id.ly_subtitle_setting:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    subtitleHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    subtitleHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    subtitleHighlight.setVisibility(DEFAULT_STATE);
                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_subtitle_setting");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    Context context = requireContext();
                    SubtitleSettingsDialog subtitleDialog = new SubtitleSettingsDialog();
                    subtitleDialog.context = context;
                    // playerMode is false because the dialog is opened from settings rather than
                    // during playback.
                    subtitleDialog.playerMode = false;
                    subtitleDialog.show(fragmentManager, "fragment_subtitle_setting");
                    return false;
                }
                break;
            case R.id.ly_layout:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    themeHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    themeHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    themeHighlight.setVisibility(DEFAULT_STATE);
                    // isHorizontalTheme gives 1 and the portrait theme gives 0, matching the order
                    // of the two options below.
                    int themeIndex = AppSettings.isHorizontalTheme(requireContext()) ? 1 : 0;
                    ArrayList<String> options = new ArrayList<>();
                    options.add(words.getPortrait_theme());
                    options.add(words.getHorizontal_theme());
                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = beginTransaction
                            (fragmentManager);
                    Fragment existing = fragmentManager.findFragmentByTag("fragment_theme");
                    if (existing != null) {
                        TextBuilder.removeFragment(fragmentTransaction, existing);
                        return false;
                    }
                    // Unlike the player picker, this row uses SortFragment, but it reports through
                    // the same OptionSelectListener class, with code 0.
                    SortFragment.newInstance(requireContext(), options, themeIndex, words.getChange_theme(), false, new OptionSelectListener(this, 0))
                    .show(fragmentManager, "fragment_theme");
                    return false;
                }
                break;
            case R.id.ly_lock:
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    lockHighlight.setVisibility(DEFAULT_STATE);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lockHighlight.setVisibility(View.VISIBLE);
                    return true;
                }
                // Release only hides the highlight. This row starts no activity and shows no
                // dialog.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    lockHighlight.setVisibility(DEFAULT_STATE);
                    return false;
                }
                break;
            default:
                break;
        }
        // Reached by ACTION_MOVE and other unhandled actions, by any cancel, by the parent-control
        // release after its dialog is shown, and by any view id not listed above.
        return false;
    }

    /**
     * Writes the localized text onto every label. It also syncs the lock label and the switch with
     * the parent-control state, so it must run after the settings are read.
     */
    public final void bindLabels(WordModels models) {
        // Every label is set from the given model, whatever the current value of the words field.
        // applyWords keeps the two in step.
        macLabel.setText(models.getMac_address());
        accountLabel.setText(models.getAccount());
        parentLabel.setText(models.getParent_control());

        playlistLabel.setText(models.getChange_playlist());
        languageLabel.setText(models.getChange_language());
        hideLabel.setText(models.getHide_category());
        clearLabel.setText(models.getClear_history());
        liveFormatLabel.setText(models.getLive_stream_format());
        playerLabel.setText(models.getExternal_player());
        autoLabel.setText(models.getAutomatic());
        timeFormatLabel.setText(models.getTime_format());
        subtitleLabel.setText(models.getSubtitle_settings());
        themeLabel.setText(models.getChange_theme());
        // When parent control is on, the lock row shows the getParent_control_off text and the
        // switch is checked. When it is off, the row shows getParent_control_on and the switch is
        // unchecked. Since settings is read here, calling this before onCreateView assigns
        // settings would throw a NullPointerException.
        if (settings.isParentControlOn()) {
            lockLabel.setText(models.getParent_control_off());
            parentSwitch.setChecked(true);
        } else {
            lockLabel.setText(models.getParent_control_on());
            parentSwitch.setChecked(false);
        }
    }
}
