package com.weldevel.vplayer.parent.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The sort drop-down of the TV movie and series grids (activity_xcmovie / activity_xcseries
 * sort_spinner). The screens use it as a Spinner: setAdapter, setSelection, setOnItemSelectedListener,
 * and move the D-pad focus onto it themselves.
 */
public class CustomSpinner extends AppCompatSpinner {

    /**
     * Only the layout-inflation constructor exists, so the spinner is built from XML, not from a
     * Context alone.
     */
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
