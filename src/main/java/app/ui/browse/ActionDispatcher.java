/*
 * Routes two-argument list callbacks to the screen that owns them. The constructor stores a target
 * and a kind, and invoke casts the target and both arguments to the types that kind expects, then
 * works on that screen's public fields and methods. Kinds 0 to 7 each name one screen. Any other
 * kind falls to the default branch, which treats the target as a LiveGroupFragment. Every branch
 * returns null, and a kind that does not match the target's type fails with ClassCastException
 * when the callback fires.
 */
package app.ui.browse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.mobile.activities.EpisodeActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileLiveActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.browse2.CategorySelectFragment;
import app.ui.browse2.SeasonFragment;
import kotlin.jvm.functions.Function2;
import app.home.CategoryLoader;
import playLayout.TextBuilder;
import app.playlist.LiveGroupFragment;
import app.playlist.PinCategoryListener;
import utils.AppUtils;
import tasks.PendingAction;

import java.util.Collections;

/**
 * Two-argument item callback shared by several screens; {@code kind} selects
 * which screen receives the event.
 */
public final class ActionDispatcher implements Function2 {

    /**
     * Fixed at construction; it alone picks the switch branch, so it must match the target's
     * class.
     */
    public final int kind;
    public final Object target;

    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Arguments are cast without checks, and the Boolean flags are unboxed, so a null flag
        // throws NullPointerException.
        switch (kind) {
            case 0:  /* AudioTrackFragment: (trackIndex, confirmBool) – on confirm dismiss, store the index and notify the listener */ {
                AudioTrackFragment fragment = (AudioTrackFragment) target;
                Integer trackIndex = (Integer) first;
                Boolean confirmBool = (Boolean) second;
                {
                    // The dialog is dismissed before the index is stored, and the listener
                    // receives the stored value; trackListener must be non-null by the time a
                    // confirm arrives.
                    if (confirmBool) {
                        fragment.dismiss();
                        fragment.selectedIndex = trackIndex;
                        fragment.trackListener.onIndexSelected(fragment.selectedIndex);
                    }
                    return null;
                }
            }
            case 1:  /* ListPickerDialog: (selectedIndex, confirmBool) – stores the index if confirmed */ {
                ListPickerDialog dialog = (ListPickerDialog) target;
                Integer selectedIndex = (Integer) first;
                Boolean confirmBool = (Boolean) second;
                {
                    if (confirmBool) {
                        dialog.selectedIndex = selectedIndex;
                    }
                    return null;
                }
            }
            case 2:  /* CatchUpFragment: (epg, position) – if the programme has an archive, dismiss and play it, else toast */ {
                CatchUpFragment fragment = (CatchUpFragment) target;
                CatchUpEpg epg = (CatchUpEpg) first;
                Integer position = (Integer) second;
                {
                    // Only has_archive == 1 is playable; any other value shows the toast and
                    // leaves the dialog open.
                    if (epg.getHas_archive() == 1) {
                        fragment.dismiss();
                        fragment.catchUpListener.playCatchUp(fragment.channel, position.intValue());
                    } else {
                        Toast.makeText(fragment.requireContext(), "This program can not be play.", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            }
            case 3:  /* OptionListDialog: (trackIndex, confirmBool) – on confirm dismiss, store the index and notify the listener */ {
                OptionListDialog fragment = (OptionListDialog) target;
                Integer trackIndex = (Integer) first;
                Boolean confirmBool = (Boolean) second;
                {
                    if (confirmBool) {
                        fragment.dismiss();
                        fragment.selectedIndex = trackIndex;
                        fragment.trackListener.onIndexSelected(fragment.selectedIndex);
                    }
                    return null;
                }
            }
            case 4:  /* EpisodeActivity: player type 0 = in-app MobileEpisodePlayerActivity, 1 = VLC, 2 = chosen external player; falls back to the player dialog */ {
                EpisodeActivity activity = (EpisodeActivity) target;
                EpisodeModel episode = (EpisodeModel) first;
                Integer index = (Integer) second;
                {
                    // Read on every tap, so a changed player setting applies to the next episode
                    // without rebuilding anything.
                    int playerType = activity.settings.getPlayerType();

                    switch (playerType) {
                        case 0:
                            // The player activity locates the episode from these extras: season
                            // position, episode index and the two display names.
                            Intent intent = new Intent(activity, MobileEpisodePlayerActivity.class);
                            intent.putExtra("season_pos", activity.seasonPos);
                            intent.putExtra("position", (int) index);
                            intent.putExtra("season_name", activity.seasonName);
                            intent.putExtra("series_name", activity.seriesName);
                            activity.startActivity(intent);
                            return null;
                        case 1:
                            // VLC is launched only when AppUtils reports it installed; otherwise
                            // the break leads to the player dialog below.
                            if (AppUtils.getVlcPlayer(activity) != null) {
                                String episodeUrl = activity.getEpisodeUrl(index);
                                String title = activity.episodes.get(index).getTitle();
                                Uri parse = Uri.parse(episodeUrl);
                                Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                                vlcIntent.setPackage("org.videolan.vlc");
                                // Normalizing lowercases the URI scheme and the MIME type before
                                // they are set on the intent.
                                vlcIntent.setDataAndTypeAndNormalize(parse, "video/*");
                                vlcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(vlcIntent);
                                return null;
                            }
                            break;
                        case 2:
                            AppUtils.PlayerAppInfo playerInfo = AppUtils.getMxPlayer(activity);
                            if (playerInfo != null) {
                                String selectedPackageName = playerInfo.packageName;
                                String activityName = playerInfo.className;
                                String streamUrl = activity.getEpisodeUrl(index);
                                // If the chosen external player is gone, ActivityNotFoundException
                                // shows the player dialog instead.
                                try {
                                    Uri streamUri = Uri.parse(streamUrl);
                                    Intent playerIntent = new Intent(Intent.ACTION_VIEW);
                                    playerIntent.setPackage(selectedPackageName);
                                    // Naming the class sends the stream straight to the stored
                                    // activity instead of letting Android pick a handler.
                                    playerIntent.setClassName(selectedPackageName, activityName);
                                    playerIntent.setDataAndType(streamUri, "application/x-mpegURL");
                                    activity.startActivity(playerIntent);
                                } catch (ActivityNotFoundException e) {
                                    activity.showExternalPlayerDialog(playerType);
                                }
                                // Returns after either the launch or the fallback dialog, so the
                                // shared dialog call below runs only when no player info was
                                // found.
                                return null;
                            }
                            break;
                        // Any other player type leaves the tap without effect.
                        default:
                            return null;
                    }
                    activity.showExternalPlayerDialog(playerType);
                    return null;
                }
            }
            case 5:  /* MobileSeriesInfoActivity: (episodeModel, episodeIndex) – if episodes are loaded, plays the episode at the given index */ {
                MobileSeriesInfoActivity activity = (MobileSeriesInfoActivity) target;
                EpisodeModel episode = (EpisodeModel) first;
                Integer episodeIndex = (Integer) second;
                {
                    // The episode is picked by index, not by the passed model; when the episode
                    // list is null or empty nothing happens.
                    if (activity.episodes != null && activity.episodes.size() > 0) {
                        activity.playEpisode(episodeIndex);
                        return null;
                    }
                    return null;
                }
            }
            case 6:  /* CategorySelectFragment: (categoryIndex, checkBool) – adds or removes the id at that index in selectedIds */ {
                CategorySelectFragment fragment = (CategorySelectFragment) target;
                Integer index = (Integer) first;
                Boolean check = (Boolean) second;
                {
                    // Example with ids {10, 20, 30} and index 1: a true flag adds 20 once, a
                    // repeat adds nothing, and a false flag removes every 20 in the list.
                    if (!check) {
                        if (fragment.selectedIds.contains(fragment.ids[index])) {
                            fragment.selectedIds.removeAll(Collections.singletonList(fragment.ids[index]));
                        }
                    } else if (!fragment.selectedIds.contains(fragment.ids[index])) {
                        fragment.selectedIds.add(fragment.ids[index]);
                    }

                    return null;
                }
            }
            case 7:  /* SeasonFragment: (season, position) – calls setGuidelinePositions(false), then runs a delayed action after 500 ms */ {
                SeasonFragment fragment = (SeasonFragment) target;
                Season season = (Season) first;
                Integer position = (Integer) second;
                {
                    fragment.setGuidelinePositions(false);
                    // Handler() binds to the calling thread's looper, so the PendingAction with
                    // code 5 runs on that thread 500 ms after the guideline change.
                    new Handler().postDelayed(new PendingAction(fragment, season, position, 5), 500L);
                    return null;
                }
            }
            default: {
                /* LiveGroupFragment: (categoryModel, position) – locked categories ask for the PIN first, others open MobileLiveActivity */
                LiveGroupFragment fragment = (LiveGroupFragment) target;
                CategoryModel categoryModel = (CategoryModel) first;
                Integer position = (Integer) second;
                {
                    // Both conditions must hold: the category id is in the adult set and parental
                    // control is on; otherwise the category opens directly.
                    if (CategoryLoader.adultCategoryIds.contains(categoryModel.getId()) && fragment.dataManager.isParentControlOn()) {
                        FragmentManager fm = fragment.getParentFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment prev = fm.findFragmentByTag("fragment_lock");
                        // If a dialog already exists under this tag, it is passed to
                        // TextBuilder.removeFragment and no new one is shown, so repeated taps do
                        // not stack PIN dialogs.
                        if (prev != null) {
                            TextBuilder.removeFragment(ft, prev);
                            return null;
                        }

                        PinDialog dialog = PinDialog.newInstance(fragment.dataManager.getPinCode());
                        // The listener keeps the fragment and the tapped position for use after
                        // the PIN step.
                        dialog.callback = new PinCategoryListener(fragment, position);
                        dialog.show(fm, "fragment_lock");
                        return null;
                    }
                    Intent liveIntent = new Intent(fragment.requireContext(), MobileLiveActivity.class);
                    // The live screen learns which category to show from this position.
                    liveIntent.putExtra("category_pos", position);
                    fragment.startActivity(liveIntent);
                    return null;
                }
            }
        }
    }
}
