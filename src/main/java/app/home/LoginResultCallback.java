package app.home;

import android.widget.Toast;

import java.util.Objects;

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
		switch (kind) {
			case 0: {
				CatalogController owner = this.owner;
				// Controller UI is touched only while it is alive, but the global logging-in flag
				// is reset in every case.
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
			// Any kind other than 0 or 1 counts as a successful login.
			default: {
				CatalogController owner2 = this.owner;
				Objects.requireNonNull(owner2);
				// Here the flag is cleared before the callback, whereas kind 0 clears it after.
				CatalogController.setLoggingIn(false);
				if (!owner2.destroyed) {
					owner2.onLoginResult(true);
				}
				break;
			}
		}
	}
}
