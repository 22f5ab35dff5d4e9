/*
 * Routes dialog choice callbacks and category clicks to their owner. The constructor stores a
 * DialogFragment owner and a kind, and invoke casts the owner and both arguments to what that kind
 * expects. Kinds 0 to 2 update a dialog's selection, and kind 2 also saves a subtitle color to
 * preferences. Any other kind treats the owner as a VodGroupFragment and schedules a delayed
 * PendingAction.
 */
package app.ui.browse;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import java.util.Collections;

import app.ui.browse2.VodGroupFragment;
import kotlin.jvm.functions.Function2;
import settings.AppSettings2;
import tasks.PendingAction;

/**
 * Callback for dialog choices and group clicks; {@code kind} selects the target.
 */
public final class ChoiceDispatcher implements Function2 {

    public final int kind;
    public final androidx.fragment.app.DialogFragment owner;

    public ChoiceDispatcher(androidx.fragment.app.DialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {  /* MultiSelectDialog: (index, checked) → add/remove the item in selectedItems */
                MultiSelectDialog dialog = (MultiSelectDialog) owner;
                Integer index = (Integer) first;
                Boolean isConfirm = (Boolean) second;
                {
                    // Here a false flag adds and a true flag removes. Example with items {A, B}
                    // and index 0: false adds A once, a repeat adds nothing, and true removes
                    // every A.
                    if (!isConfirm) {
                        if (!dialog.selectedItems.contains(dialog.items[index])) {
                            dialog.selectedItems.add(dialog.items[index]);
                        }
                    } else if (dialog.selectedItems.contains(dialog.items[index])) {
                        dialog.selectedItems.removeAll(Collections.singletonList(dialog.items[index]));
                    }

                    return null;
                }
            }
            case 1: {  /* SingleChoiceDialog: (choiceIndex, isConfirmed) → set selectedIndex */
                SingleChoiceDialog dialog = (SingleChoiceDialog) owner;
                Integer choiceIndex = (Integer) first;
                Boolean isConfirm = (Boolean) second;
                {
                    // Unconfirmed events leave the current choice unchanged.
                    if (isConfirm) {
                        dialog.selectedIndex = choiceIndex;
                        return null;
                    }

                    return null;
                }
            }
            case 2: {  /* SubtitleColorDialog: (colorIndex, isConfirmed) → set foreground or background color */
                SubtitleColorDialog dialog = (SubtitleColorDialog) owner;
                Integer colorIndex = (Integer) first;
                Boolean isConfirm = (Boolean) second;
                {
                    if (isConfirm) {
                        dialog.selectedIndex = colorIndex;
                        // The flag picks both the palette and the preference key: text colors go
                        // to "subtitle_color", backgrounds to "subtitle_bg_color".
                        if (dialog.isTextColor) {
                            // Color.parseColor throws IllegalArgumentException for an unparsable
                            // string; the preview is updated before saving, so such a throw also
                            // skips the save.
                            dialog.previewText.setTextColor(Color.parseColor(dialog.textColors[colorIndex]));
                            AppSettings2 appSettings = dialog.settings;
                            String colorHex = dialog.textColors[colorIndex];
                            SharedPreferences.Editor editor = appSettings.preferences.edit();
                            editor.putString("subtitle_color", colorHex);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply();
                            return null;
                        }
                        dialog.previewText.setBackgroundColor(Color.parseColor(dialog.backgroundColors[colorIndex]));
                        AppSettings2 appSettings = dialog.settings;
                        String bgColorHex = dialog.backgroundColors[colorIndex];
                        SharedPreferences.Editor editor = appSettings.preferences.edit();
                        editor.putString("subtitle_bg_color", bgColorHex);
                        editor.apply();
                        return null;
                    }

                    return null;
                }
            }
            default: {  /* VodGroupFragment: (categoryModel, position) → calls setGuidelinePositions(false), then runs a delayed action after 500 ms */
                VodGroupFragment fragment = (VodGroupFragment) owner;
                CategoryModel categoryModel = (CategoryModel) first;
                Integer categoryPosition = (Integer) second;
                {
                    fragment.setGuidelinePositions(false);
                    // Handler() posts to the calling thread's looper, so the PendingAction with
                    // code 1 runs there 500 ms after the guideline change.
                    new Handler().postDelayed(
                            new PendingAction(fragment, categoryModel, categoryPosition, 1), 500L);
                    return null;
                }
            }
        }
    }
}
