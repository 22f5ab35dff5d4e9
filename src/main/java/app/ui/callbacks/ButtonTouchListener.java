/*
 * One touch listener gives press feedback and a release action to six different buttons, and kind
 * picks which target class it casts and which widget it updates. In each branch, DOWN shows a
 * highlight (a colour filter, a hover view or a text colour), CANCEL and UP remove it, and only UP
 * runs the button's action. The actions are: close the account screen, save reordered resume
 * history, dismiss the episode list, toggle select-all on categories, save an M3U playlist, or
 * show the Xtream password while held. Kind 1 also writes to AppSettings2 and ChannelRepository.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import app.ui.browse2.DelayedPanelAction;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.mobile.activities.MobileAccountActivity;
import com.weldevel.vplayer.xc.model.ResumeModel;
import com.weldevel.vplayer.xc.model.ResumeSeriesModel;

import app.callbacks.NoOpCallback;
import app.dispatch.MovieProgressMode;
import app.dispatch.ProgressMode;
import app.playlist.AddM3uFragment;
import app.playlist.AddXtreamFragment;
import app.ui.browse2.CategorySelectFragment;
import app.ui.browse2.EpisodeListFragment;
import app.ui.browse2.HistorySelectFragment;

import settings.AppSettings2;
import app.data.ChannelRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ButtonTouchListener implements View.OnTouchListener {

    /**
     * The object whose widgets are changed. It must be exactly the class the kind expects, or the
     * cast at the top of the branch throws ClassCastException.
     */
    public final Object target;
    /**
     * 0 is MobileAccountActivity, 1 HistorySelectFragment, 2 EpisodeListFragment, 3
     * CategorySelectFragment and 4 AddM3uFragment; any other value takes the default branch and is
     * cast to AddXtreamFragment.
     */
    public final int kind;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only DOWN returns true. That claims the
        // gesture so the UP event still arrives. Every other action, CANCEL included, reaches the
        // else branch and returns false.
        boolean consumed = true;
        switch (kind) {
            case 0: {
                MobileAccountActivity activity = (MobileAccountActivity) target;
                // This CANCEL check sits outside the DOWN/else chain, so on CANCEL it clears the
                // highlight and then the else branch still runs, where the UP test fails and only
                // consumed is set to false.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    activity.backButton.setColorFilter(activity.getResources().getColor(R.color.trans_parent));
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.backButton.setColorFilter(activity.getResources().getColor(R.color.hover_color));
                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        activity.backButton.setColorFilter(activity.getResources().getColor(R.color.trans_parent));
                        // The filter is cleared before finish, so the button is not left
                        // highlighted.
                        activity.finish();
                    }
                    consumed = false;
                }

                break;
            }
            case 1: {
                HistorySelectFragment fragment = (HistorySelectFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.hoverView.setVisibility(View.GONE);
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.hoverView.setVisibility(View.VISIBLE);
                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fragment.hoverView.setVisibility(View.GONE);
                        // Mode 1 takes the movie branch and mode 2 the series branch. Any other
                        // mode saves nothing, but it still collapses the layout and posts the
                        // delayed action below.
                        if (fragment.mode != 1) {
                            if (fragment.mode == 2) {
                                AppSettings2 settings = fragment.dataSource;
                                // Rebuilds the series list in the order of displayNames, matching
                                // names case-insensitively and taking the first match for each
                                // name. For example, names ["b","A"] with models [A,B] give [B,A].
                                // A name with no model is skipped, and a model whose name is not
                                // listed is dropped.
                                ArrayList<ResumeSeriesModel> orderedSeries = new ArrayList<>();
                                // The cast is unchecked, so a non-String element would only fail
                                // here, during iteration.
                                for (String name : (ArrayList<String>) fragment.displayNames) {
                                    for (ResumeSeriesModel model : fragment.seriesModels) {
                                        if (name.equalsIgnoreCase(model.getName())) {
                                            orderedSeries.add(model);
                                            break;
                                        }
                                    }
                                }

                                // The ordered list is saved first, then every old model's progress
                                // is cleared, then progress is written again for each entry
                                // settings now returns. Because the clear pass comes first, the
                                // re-save is the last write for each kept name, while dropped
                                // names stay cleared.
                                settings.saveResumeSeries(orderedSeries);
                                for (ResumeSeriesModel model : fragment.seriesModels) {
                                    ChannelRepository.getInstance().saveSeriesProgress(model.getName(), false, 0, 0, ProgressMode.ON_CLEARED);
                                }

                                for (ResumeSeriesModel model : fragment.dataSource.getResumeSeries()) {
                                    ChannelRepository.getInstance().saveSeriesProgress(model.getName(), true, model.getSeason_pos(), model.getEpisode_pos(), ProgressMode.ON_SAVED);
                                }

                            }
                        }
                        else {
                            AppSettings2 settings = fragment.dataSource;
                            // Same matching and ordering as the series branch, applied to the
                            // movie resume list.
                            ArrayList<ResumeModel> orderedMovies = new ArrayList<>();
                            for (String name : (ArrayList<String>) fragment.displayNames) {
                                for (ResumeModel model : fragment.resumeModels) {
                                    if (name.equalsIgnoreCase(model.getName())) {
                                        orderedMovies.add(model);
                                        break;
                                    }
                                }
                            }

                            settings.saveResumeMovies(orderedMovies);
                            // Clears progress for every movie shown before the reorder, including
                            // those that were dropped.
                            for (ResumeModel model : fragment.resumeModels) {
                                ChannelRepository.getInstance().saveMovieProgress(model.getName(), model.getTmdb_id(), false, 0L, 0, MovieProgressMode.ON_CLEARED);
                            }

                            List<ResumeModel> savedMovies = fragment.dataSource.getResumeMovies();
                            if (savedMovies.size() > 0) {
                                for (ResumeModel model : savedMovies) {
                                    // Kept movies get their saved position and progress back; this
                                    // write passes NoOpCallback, while the clearing pass passes a
                                    // progress mode.
                                    ChannelRepository.getInstance().saveMovieProgress(model.getName(), model.getTmdb_id(), true, model.getLast_position(), model.getPro(), NoOpCallback.INSTANCE);
                                }
                            }
                        }
                        // Collapses the panel, then runs DelayedPanelAction kind 18 on the
                        // fragment 500 ms later. The Handler is created on the thread that
                        // delivers the touch event.
                        fragment.animateLayout(false);
                        new Handler().postDelayed(new DelayedPanelAction(fragment, 18), 500);
                    }
                    consumed = false;
                }
                break;
            }
            case 2: {
                EpisodeListFragment fragment = (EpisodeListFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.hover_color));
                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
                        fragment.dismiss();
                    }
                    consumed = false;
                }

                break;
            }
            case 3: {
                CategorySelectFragment fragment = (CategorySelectFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.selectAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.selectAllText.setTextColor(fragment.getResources().getColor(R.color.hover_text_color));
                }
                    else {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            fragment.selectAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
                            // Toggle: if anything is unselected, select all; otherwise clear.
                            if (fragment.selectedIds.size() < fragment.ids.length) {
                                fragment.adapter.selectAll(true);
                                // Arrays.asList is copied into a new ArrayList so that selectedIds
                                // can still grow or shrink afterwards.
                                fragment.selectedIds = new ArrayList(Arrays.asList(fragment.ids));
                                // With 5 ids and 3 selected, the size test is true, so all are
                                // selected and the label switches to the deselect-all text. With 5
                                // of 5 selected, the else branch empties the list and shows the
                                // select-all text.
                                fragment.selectAllText.setText(fragment.words.getDeselect_all());
                            }
                            else {
                                fragment.adapter.selectAll(false);
                                // A fresh empty list replaces the old one instead of clearing it
                                // in place.
                                fragment.selectedIds = new ArrayList();
                                fragment.selectAllText.setText(fragment.words.getSelect_all());
                            }
                        }
                        consumed = false;
                    }

                break;
            }
            case 4: {
                AddM3uFragment fragment = (AddM3uFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.hoverView.setVisibility(View.GONE);
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.hoverView.setVisibility(View.VISIBLE);

                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fragment.hoverView.setVisibility(View.GONE);
                        // The hover view is hidden before save runs, so it is not left showing
                        // whatever save does.
                        fragment.save();
                    }
                    consumed = false;
                }

                break;
            }
            default: {
                AddXtreamFragment fragment = (AddXtreamFragment) target;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.eyeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
                    // The password variation hides the characters. It is
                    // restored on CANCEL and UP so the password is only shown while the button is
                    // held.
                    fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.eyeButton.setColorFilter(fragment.getResources().getColor(R.color.hover_color));
                    // Plain text shows the password. The cursor is moved to the end
                    // because changing the input type resets the selection.
                    fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    fragment.passwordInput.setSelection(fragment.passwordInput.getText().length());
                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fragment.eyeButton.setColorFilter(fragment.getResources().getColor(R.color.trans_parent));
                        // Puts back the password variation on release, so the text is hidden again
                        // once the finger lifts.
                        fragment.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    consumed = false;
                }

                break;
            }
        }
        // True only when the action was DOWN; that return claims the gesture.
        return consumed;
    }

    public ButtonTouchListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
