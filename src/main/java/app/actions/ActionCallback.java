package app.actions;

/**
 * Called once a ChannelRepository write (favourite, recent, resume progress) has been applied.
 */
public interface ActionCallback {
    void onComplete();
}
