package app.ui.browse;

import android.os.Bundle;
import android.view.View;

import app.ui.browse2.LanguageFragment;
import app.ui.listeners.DialogActionClickListener;
import app.ui.listeners.PlayerMenuClickListener;

/**
 * The TV language picker: the list of LanguageFragment, with OK = DialogActionClickListener kind 7
 * (store the language, relabel the settings) and Cancel = PlayerMenuClickListener kind 4.
 */
public class LanguageDialog extends LanguageFragment {

    public interface Listener extends LanguageFragment.LanguageListener {
    }

    public Listener listener;

    public LanguageDialog() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton.setOnClickListener(new DialogActionClickListener(this, 7));
        cancelButton.setOnClickListener(new PlayerMenuClickListener(this, 4));
    }
}
