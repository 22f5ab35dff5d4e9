/*
 * Action callback whose kind selects the login outcome: failure, continue loading, or success.
 */
package app.home;

import android.widget.Toast;

import loader.Callbacks;

public final class LoginResultCallback implements Callbacks.ActionCallback {
	public final int kind;
	public final CatalogController owner;

	public LoginResultCallback(CatalogController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onAction() {
		// Kind 0 reports failure with a toast, kind 1 only continues loading, and other kinds
		// report success; both outcomes clear the static logging-in flag even when the owner is
		// destroyed.
		switch (kind) {
			case 0: {
				if (!owner.destroyed) {
					owner.onLoginResult(false);
					Toast.makeText(owner.getApplicationContext(), owner.words.getUser_incorrect(), Toast.LENGTH_SHORT).show();
				}
				CatalogController.setLoggingIn(false);
				break;
			}
			case 1: {
				this.owner.continueLoading();
				break;
			}
			default: {
				CatalogController.setLoggingIn(false);
				if (!owner.destroyed) {
					owner.onLoginResult(true);
				}
				break;
			}
		}
	}
}
