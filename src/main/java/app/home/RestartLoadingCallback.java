/*
 * Forwards an action to the owner's restartLoading, so it can serve as both a simple and an action
 * callback.
 */
package app.home;

import loader.Callbacks;

public final class RestartLoadingCallback implements Callbacks.SimpleCallback, Callbacks.ActionCallback {
	public final CatalogController owner;

	public RestartLoadingCallback(CatalogController owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		this.owner.restartLoading();
	}
}
