/*
 * Base fragment whose key-event hook, by default, reports every event as handled.
 */
package app.playlist;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class KeyAwareFragment extends Fragment {

    public boolean onKeyEvent(KeyEvent event) {
        return true;
    }
}
