package playLayout;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Small helpers shared by the screens: closing a dialog that is already shown, string builders
 * and text colours.
 */
public final class TextBuilder {

    /** Listener of a list that has none: does nothing. */
    public static final Function2 DEFAULT_LISTENER = new Function2() {
        // Returns Unit.INSTANCE rather than null, as Kotlin callers of a Unit-returning function
        // expect.
        @Override
        public Object invoke(Object item, Object position) {
            return Unit.INSTANCE;
        }
    };

    private TextBuilder() {
    }

    /** Removes a dialog fragment that is already shown and commits the transaction. */
    public static void removeFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.remove(fragment);
        // On the back stack, so Back re-adds the removed fragment.
        transaction.addToBackStack(null);
        // commit() runs later, on the main thread, and throws IllegalStateException once the
        // activity's state has been saved.
        transaction.commit();
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static void applyTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    // The same calls under the other names the callers use.
    public static void remove(FragmentTransaction transaction, Fragment fragment) {
        removeFragment(transaction, fragment);
    }
    public static void setTextColor(Context context, int colorRes, TextView view) {
        applyTextColor(context, colorRes, view);
    }
}
