package dialogs;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.weldevel.vplayer.xc.activities.XCSettingActivity;

import app.actions.ActionCallback;
import app.ui.browse.TouchHandler;
import app.ui.browse2.CategorySelectFragment;
import app.ui.callbacks.ButtonTouchListener;

/**
 * The TV settings' hide-category panel: CategorySelectFragment for category list index (0 live,
 * 1 movies, 2 series) of activity. The remote's OK acts on "select all" and "select" as a tap
 * does; savedCallback is told when the choice has been stored.
 */
public class HideCategoryFragment extends CategorySelectFragment implements View.OnClickListener {

    public XCSettingActivity activity;
    public int index;
    public ActionCallback savedCallback;

    public HideCategoryFragment() {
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
        selectAllText.setFocusable(true);
        selectLayout.setFocusable(true);
        selectAllText.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        MotionEvent up = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0);
        if (view == selectAllText) {
            new ButtonTouchListener(this, 3).onTouch(view, up);
        } else {
            new TouchHandler(this, 2).onTouch(view, up);
            if (savedCallback != null) {
                savedCallback.onComplete();
            }
        }
        up.recycle();
    }
}
