/*
 * A Kotlin two-argument callback that applies a list event to one of several dialog fragments,
 * chosen by the kind code given at construction. Kinds 0 and 4 store a chosen index, 1 and 2 keep
 * a list of names in step with checked rows, 3 forwards an episode choice and closes, and any
 * other kind opens the live child list for a chosen category. Each branch casts target and both
 * arguments to the types its kind expects, and returns null.
 */
package app.ui.lists;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import browse.MultiSelectFragment;
import app.ui.callbacks.LivePlayChannelListener;
import app.ui.callbacks.LivePlayChildListener;
import app.ui.browse2.EpisodeListFragment;
import app.ui.browse2.HistorySelectFragment;
import app.ui.browse2.LanguageFragment;
import app.ui.browse2.LiveChannelFragment;
import app.ui.browse2.LiveChildFragment;
import kotlin.jvm.functions.Function2;
import playLayout.TextBuilder;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;
import com.weldevel.vplayer.xc.model.EpisodeModel;

import java.util.Collections;

public final class SelectionHandler implements Function2 {
    // Selects which fragment type this callback serves
    public final int kind;
    public final DialogFragment target;

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                // Fed by SingleChoiceAdapter through ClickHandler with (position, true); a false
                // call leaves selectedIndex unchanged.
                SortFragment sortFragment = (SortFragment) target;
                Integer index = (Integer) arg1;
                Boolean isSelected = (Boolean) arg2;
                if (isSelected) {
                    sortFragment.selectedIndex = index;
                }
                return null;
            case 1:
                MultiSelectFragment multiSelectFragment = (MultiSelectFragment) target;
                Integer position = (Integer) arg1;
                Boolean selected = (Boolean) arg2;
                // names[position] is added only when absent and is removed with removeAll, which
                // drops every copy, so selectedItems holds each checked name at most once.
                if (selected.booleanValue()) {
                    if (!multiSelectFragment.selectedItems.contains(multiSelectFragment.names[position.intValue()])) {
                        multiSelectFragment.selectedItems.add(multiSelectFragment.names[position.intValue()]);
                    }
                } else if (multiSelectFragment.selectedItems.contains(multiSelectFragment.names[position.intValue()])) {
                    multiSelectFragment.selectedItems.removeAll(Collections.singletonList(multiSelectFragment.names[position.intValue()]));
                }
                return null;
            case 2:
                HistorySelectFragment historyFragment = (HistorySelectFragment) target;
                Integer pos = (Integer) arg1;
                Boolean isChecked = (Boolean) arg2;
                // Works the reverse of kind 1: a checked row removes its name from displayNames
                // and an unchecked row adds it, so after each event the name is in the list
                // exactly when its row is unchecked.
                if (isChecked.booleanValue()) {
                    if (historyFragment.displayNames.contains(historyFragment.names[pos.intValue()])) {
                        historyFragment.displayNames.removeAll(Collections.singletonList(historyFragment.names[pos.intValue()]));
                    }
                } else if (!historyFragment.displayNames.contains(historyFragment.names[pos.intValue()])) {
                    historyFragment.displayNames.add(historyFragment.names[pos.intValue()]);
                }
                return null;
            case 3:
                EpisodeListFragment episodeListFragment = (EpisodeListFragment) target;
                EpisodeModel episode = (EpisodeModel) arg1;
                Integer episodeIndex = (Integer) arg2;
                // The listener is told first, then the strip is dismissed; the EpisodeModel argument is not used,
                // only the index.
                episodeListFragment.listener.onSelect(episodeIndex);
                episodeListFragment.dismiss();
                return null;
            case 4:
                LanguageFragment languageFragment = (LanguageFragment) target;
                LanguageModel lang = (LanguageModel) arg1;
                Integer languageIndex = (Integer) arg2;
                // The index is stored for every call; the LanguageModel argument is not read.
                languageFragment.selectedIndex = languageIndex;
                return null;
            // Every kind other than 0 to 4 lands here, so the target must be a LiveChannelFragment
            // whose channelListener is a LivePlayChannelListener.
            default:
                LiveChannelFragment liveChannelFragment = (LiveChannelFragment) target;
                CategoryModel category = (CategoryModel) arg1;
                Integer categoryIndex = (Integer) arg2;
                LiveChannelFragment.ChannelListener channelListener = liveChannelFragment.channelListener;
                LivePlayChannelListener listener = (LivePlayChannelListener) channelListener;
                // The channel dialog is closed first, whichever branch below runs.
                listener.activity.channelFragment.closeDialog();
                MobileLivePlayActivity activity = listener.activity;
                // categoryPos is set before the lookup, so a newly built LiveChildFragment
                // receives the chosen index through childCategoryIndex.
                activity.categoryPos = categoryIndex;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // An existing "live_child" fragment is removed; a new one is built only when none
                // is found under that tag.
                Fragment existingFragment = fragmentManager.findFragmentByTag("live_child");
                if (existingFragment != null) {
                    TextBuilder.removeFragment(transaction, existingFragment);
                } else {
                    int childCategoryIndex = activity.categoryPos;
                    LiveChildFragment liveChildFragment = new LiveChildFragment();
                    liveChildFragment.categoryIndex = childCategoryIndex;
                    // The activity keeps a reference to the new child, and the child's listener is
                    // built on the same activity. This happens before show attaches the child
                    // under the live_child tag that the lookup above searches for.
                    activity.childFragment = liveChildFragment;
                    liveChildFragment.childListener = new LivePlayChildListener(activity);
                    liveChildFragment.show(fragmentManager, "live_child");
                }
                return null;
        }
    }

    /**
     * value is the kind code; it must match the fragment's runtime type, since each branch casts
     * target.
     */
    public SelectionHandler(DialogFragment fragment, int value) {
        this.kind = value;
        this.target = fragment;
    }
}
