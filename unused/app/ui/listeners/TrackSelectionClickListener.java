/*
 * Applies a track choice from the player's settings menu when an option is clicked. It builds a
 * TrackOverride for the source group from a FixedList copy of option.b, writes it into the
 * player's track parameters with the type from option.a.l.m enabled, then updates the menu and
 * dismisses its popup. All of this happens only when the player reports hasCommand(29).
 */
package app.ui.listeners;

import android.view.View;

import java.util.Objects;

import app.collect.FixedList;
import app.dispatch.PlaybackHandle;
import app.media.MediaTrackGroup;
import app.tracks.TrackOverride;

public final class TrackSelectionClickListener implements View.OnClickListener {

    private final com.google.android.exoplayer2.ui.d.k_2 menu;
    private final PlaybackHandle player;
    private final MediaTrackGroup source;
    private final com.google.android.exoplayer2.ui.d.j_2 option;

    public TrackSelectionClickListener(com.google.android.exoplayer2.ui.d.k_2 menu, PlaybackHandle player,
                                       MediaTrackGroup source, com.google.android.exoplayer2.ui.d.j_2 option) {
        this.menu = menu;
        this.player = player;
        this.source = source;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        com.google.android.exoplayer2.ui.d.k_2 menuHolder = menu;
        PlaybackHandle player = this.player;
        MediaTrackGroup source = this.source;
        com.google.android.exoplayer2.ui.d.j_2 option = this.option;

        Objects.requireNonNull(menuHolder);

        // Without that command the click is ignored and the popup stays open.
        if (player.hasCommand(29)) {
            TrackOverride params = new TrackOverride(source, FixedList.copyOf(option.b));
            // The new parameters start from the current ones through toBuilder, so other settings
            // carry over; the override and the enabled type go in together in one build.
            player.setTrackParameters(
                    player.getTrackParameters()
                            .toBuilder()
                            .addOverride(params)
                            .setTypeDisabled(option.a.l.m, false)
                            .build());
            // The menu receives option.c before the popup held by its outer object is dismissed.
            menuHolder.l(option.c);
            menuHolder.this$0.u_3.dismiss();
        }
    }
}
