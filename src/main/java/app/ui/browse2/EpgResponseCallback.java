/*
 * Retrofit callback that hands the short-EPG result to an AboutFragment, passing either the
 * listings or null to showEpg.
 */
package app.ui.browse2;

import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EpgResponseCallback implements Callback<CatchUpEpgResponse> {
    public final AboutFragment fragment;

    public EpgResponseCallback(AboutFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {

        // Null body, null listings and an empty list all go to showEpg(null), which keeps showEpg
        // from reading index 0 of an empty list.
        if (response.body() != null && response.body().getEpg_listings() != null
                && response.body().getEpg_listings().size() > 0) {
            fragment.showEpg( response.body().getEpg_listings());
        } else fragment.showEpg( null );

    }

    @Override
    public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
        fragment.showEpg( null );
    }

}
