package app.ui.browse;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LanguageAdapter;
import app.ui.adapter.LanguageTouchListener;

import app.ui.browse2.LanguageFragment;
import app.ui.listeners.DialogActionClickListener;
import app.ui.listeners.PlayerMenuClickListener;

/**
 * The TV language picker: the list of LanguageFragment, with OK = DialogActionClickListener kind 7
 * (store the language, relabel the settings) and Cancel = PlayerMenuClickListener kind 4. The
 * remote's OK on a row picks it as a tap does (the rows only listen to touch).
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
        // Rows are recycled, so the click listener is set again each time a row attaches.
        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                // The remote's OK fires a click, not a touch, so the click replays the touch path.
                row.setOnClickListener(v -> {
                    LanguageAdapter.LanguageViewHolder holder = (LanguageAdapter.LanguageViewHolder) recycler.getChildViewHolder(v);
                    // LanguageTouchListener reads only the action, so time and coordinates are
                    // irrelevant. The event is recycled because obtain takes it from a pool.
                    MotionEvent up = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0);
                    // The position is read at click time, so it follows rows moved since binding.
                    new LanguageTouchListener(adapter, holder, holder.getAdapterPosition(), 2).onTouch(v, up);
                    up.recycle();
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
    }
}
