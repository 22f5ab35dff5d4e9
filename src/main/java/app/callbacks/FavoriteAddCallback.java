package app.callbacks;

import app.dispatch.FavoriteRemoveCallback;

/** app.dispatch.FavoriteRemoveCallback under the name the overlays' "add" hearts use (kinds 4 and 5). */
public final class FavoriteAddCallback extends FavoriteRemoveCallback {

    public FavoriteAddCallback(Object target, int position, int kind) {
        super(target, position, kind);
    }
}
