/*
 * Focus handler shared by the playlist edit screen's fields and by channel list rows, chosen by
 * kind. For kinds 0 to 3, gaining focus sets isSelect and hides view_hover on
 * MobileEditPlaylistActivity, and losing focus changes nothing. Any other kind treats the target
 * as a ChannelAdapter.ChannelViewHolder and switches the row background between the focus drawable
 * and the normal item colour.
 */
package app.ui.callbacks;

import android.view.View;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.mobile.activities.MobileEditPlaylistActivity;

import app.ui.adapter.ChannelAdapter;


public final class FocusListener implements View.OnFocusChangeListener {

    public final Object target;
    public final int kind;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                MobileEditPlaylistActivity activity = (MobileEditPlaylistActivity) target;
                if (hasFocus) {
                    activity.isSelect = true;
                    activity.view_hover.setVisibility(View.GONE);
                }
                break;
            }
            // 2 (url) and 3 (username) are the same edit screen's other fields.
            case 2:
            case 3:
            // Kinds 1, 2 and 3 run the same body as kind 0; they are kept as separate labels only
            // to name the fields.
            case 1: {
                MobileEditPlaylistActivity activity = (MobileEditPlaylistActivity) target;
                if (hasFocus) {
                    activity.isSelect = true;
                    activity.view_hover.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                // The row background is set on both gain and loss, so a row never keeps the focus
                // background after focus leaves it.
                ChannelAdapter.ChannelViewHolder holder = (ChannelAdapter.ChannelViewHolder) target;
                if (hasFocus) {
                    holder.container.setBackgroundResource(R.drawable.live_teim_focus_bg);
                }
                else {
                    holder.container.setBackgroundResource(R.color.item_channel_bg);
                }
            }
        }
    }

    public FocusListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
