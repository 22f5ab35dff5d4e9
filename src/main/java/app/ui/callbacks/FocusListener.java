package app.ui.callbacks;

import android.view.View;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.mobile.activities.MobileEditPlaylistActivity;

import app.ui.adapter.ChannelAdapter;

import java.util.Objects;

/**
 * Kinds 0 and 1 behave the same. Any other kind targets a channel row holder.
 */
public final class FocusListener implements View.OnFocusChangeListener {

    public final Object target;
    public final int kind;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                MobileEditPlaylistActivity obj = (MobileEditPlaylistActivity) target;
                int className = MobileEditPlaylistActivity.SAVE_REQUEST;
                Objects.requireNonNull(obj);
                if (hasFocus) {
                    // Focus landing on these views sets selection mode and hides the hover marker.
                    // Losing focus changes nothing.
                    obj.isSelect = true;
                    obj.view_hover.setVisibility(8);
                }
                break;
            }
            // 2 (url) and 3 (username) are the same edit screen's other fields.
            case 2:
            case 3:
            case 1: {
                MobileEditPlaylistActivity obj = (MobileEditPlaylistActivity) target;
                int className = MobileEditPlaylistActivity.SAVE_REQUEST;
                Objects.requireNonNull(obj);
                if (hasFocus) {
                    obj.isSelect = true;
                    obj.view_hover.setVisibility(8);
                }
                break;
            }
            default: {
                ChannelAdapter.ChannelViewHolder obj = (ChannelAdapter.ChannelViewHolder) target;
                if (hasFocus) {
                    // The row background swaps between the focus drawable and the plain channel
                    // colour, so it must be reset when focus is lost.
                    obj.container.setBackgroundResource(R.drawable.live_teim_focus_bg);
                }
                else {
                    obj.container.setBackgroundResource(R.color.item_channel_bg);
                }
            }
        }
    }

    public FocusListener(Object obj, int y) {
        super();
        this.kind = y;
        this.target = obj;
    }
}
