/*
 * Retrofit callback for the catch-up EPG request that LiveChannelFragment sends from its EPG tab.
 * It writes the returned listings into the fragment's epgAdapter, or empties the adapter and shows
 * the fragment's "no EPG" label on failure or an empty reply.
 */
package app.ui.browse2;

import android.widget.Toast;

import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

 public final class EpgCallback implements Callback<CatchUpEpgResponse> {
    public final LiveChannelFragment fragment;

    public EpgCallback(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
        // requireContext() throws if the fragment is no longer attached when the reply arrives.
        Toast.makeText(fragment.requireContext(), fragment.labels.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
        // The adapter is emptied so earlier listings are not left on screen.
        fragment.epgAdapter.setItems(new ArrayList<>());
    }

    @Override
    public final void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
        // The body is checked for null before getEpg_listings() is called; a null listing list
        // is checked too.
        if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() == 0) {
            fragment.epgAdapter.setItems(new ArrayList<>());
                    Toast.makeText(fragment.requireContext(), fragment.labels.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
        } else {
            fragment.epgAdapter.setItems(response.body().getEpg_listings());
        }
    }
}
