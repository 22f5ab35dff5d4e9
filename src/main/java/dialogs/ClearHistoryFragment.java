package dialogs;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.weldevel.vplayer.xc.activities.XCSettingActivity;

import app.ui.browse2.HistorySelectFragment;
import app.ui.callbacks.ButtonTouchListener;
import touch.SelectAllTouchListener;

/**
 * The TV settings' clear-history panel: the recent movies (index 1) or series (index 2) of
 * activity, as HistorySelectFragment lists them; the checked ones are removed on "select". The
 * remote's OK acts on "select all" and "select" as a tap does.
 */
public class ClearHistoryFragment extends HistorySelectFragment implements View.OnClickListener {

    /**
     * activity and index must be set before the fragment is added, because onCreate copies them
     * into the base class's context and mode.
     */
    public XCSettingActivity activity;
    public int index;

    public ClearHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity;
        mode = index;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made focusable so the remote's focus can land on them and OK reaches onClick.
        selectAllText.setFocusable(true);
        selectLayout.setFocusable(true);
        selectAllText.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A synthetic ACTION_UP runs the same touch handlers a tap uses. The event is recycled
        // once they return.
        MotionEvent up = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0);
        if (view == selectAllText) {
            new SelectAllTouchListener(this, 3).onTouch(view, up);
        } else {
            new ButtonTouchListener(this, 1).onTouch(view, up);
        }
        up.recycle();
    }
}
