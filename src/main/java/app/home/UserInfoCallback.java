/*
 * Retrofit callback for the user-info request that passes the stored username to the owner's
 * onUserInfoDone on failure and on every response, unless the owner was destroyed; the response
 * body is not used.
 */
package app.home;

import java.util.Objects;

import response.UserInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserInfoCallback implements Callback<UserInfoResponse> {
	public final CatalogController owner;
	public final String username;

	public UserInfoCallback(CatalogController owner, String username) {
		this.owner = owner;
		this.username = username;
	}

	@Override
	public void onFailure(Call<UserInfoResponse> call, Throwable t) {
		// A failure is not retried; loading goes on just as it does after a response.
		if (!owner.destroyed) {
			owner.onUserInfoDone(this.username);
		}
	}

	@Override
	public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
		if (response.body() != null) {
			Objects.requireNonNull(response.body());
		}
		if (!owner.destroyed) {
			owner.onUserInfoDone(this.username);
		}
	}
}
