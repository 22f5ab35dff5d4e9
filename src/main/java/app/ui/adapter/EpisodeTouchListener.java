package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.weldevel.vplayer.xc.model.EpisodeModel;


/**
 * Touch handler for one episode row that drives the hover image and fires the adapter's listener.
 */
public final class EpisodeTouchListener implements View.OnTouchListener {
    public final EpisodeStripAdapter adapter;
    public final EpisodeStripAdapter.EpisodeViewHolder holder;
    public final EpisodeModel episode;
    public final int position;

    public EpisodeTouchListener(EpisodeStripAdapter adapter, EpisodeStripAdapter.EpisodeViewHolder holder, EpisodeModel episode, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.episode = episode;
        this.position = position;
    }

    // shows the hover overlay while pressed and reports the episode on release
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // On ACTION_CANCEL the hover is hidden so an interrupted press does not leave it
        // showing.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.imgHover.setVisibility(View.GONE);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            holder.imgHover.setVisibility(View.VISIBLE);
            // Returning true on ACTION_DOWN is required to keep receiving the later events of this
            // gesture.
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        } else {
            holder.imgHover.setVisibility(View.GONE);
            // The callback fires on every ACTION_UP, even when the finger has left the row.
            adapter.listener.invoke(episode, position);
            return false;
        }
    }
}
