package com.weldevel.vplayer.parent.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.listeners.PlayerMenuClickListener;

/**
 * A description text that shows its first {@link #COLLAPSED_LENGTH} characters followed by "..."
 * until it is tapped; a tap (PlayerMenuClickListener kind 10) flips {@link #expanded} and calls
 * {@link #refreshText()}.
 */
public class ExpandableTextView extends AppCompatTextView {

    public static final int COLLAPSED_LENGTH = 150;

    /** The whole text last given to setText. No initialiser: TextView's constructor calls setText first. */
    public CharSequence fullText;
    public boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new PlayerMenuClickListener(this, 10));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text == null ? "" : text;
        super.setText(shownText(), type);
    }

    public final void refreshText() {
        // This calls the superclass directly so fullText keeps the whole text; going through
        // setText would store the shortened one instead.
        super.setText(shownText(), BufferType.NORMAL);
    }

    private CharSequence shownText() {
        // A text of exactly 150 characters shows whole; one of 200 shows its first 150 plus "...",
        // 153 characters in all.
        if (expanded || fullText.length() <= COLLAPSED_LENGTH) return fullText;
        return fullText.subSequence(0, COLLAPSED_LENGTH) + "...";
    }
}
