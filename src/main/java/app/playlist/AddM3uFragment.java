/*
 * Adds an M3U playlist from a name and a URL. save() checks both fields, builds a payload and a
 * set of signature values from the device id, the playlist key and the current time, and sends
 * them through ApiRequest with this fragment as the callback. onResponse then appends the entry,
 * with the id the server returns, to the URL list loaded in onCreateView, saves the app info and
 * shows a success dialog. A null or unparsable response shows a "no_connection" error dialog
 * instead. Both methods use fields set in onCreateView, so it must run first.
 */
package app.playlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.List;

import org.json.JSONObject;

import app.data.ApiRequest;
import playLayout.TextBuilder;
import app.ui.browse.ExitDialogFragment;
import app.dispatch.ActionDispatcher;
import settings.AppSettings;
import settings.AppSettings2;
import app.ui.browse2.SuccessDialog;
import app.ui.callbacks.ButtonTouchListener;
import utils.AppUtils;
import app.util.SubtitleUrls;

public class AddM3uFragment extends KeyAwareFragment implements ApiRequest.Callback {

    public TextView playlistLabel;
    public TextView urlLabel;
    public View hoverView;

    /**
     * Taken from appInfo in onCreateView; onResponse appends to it and passes it back through
     * setResult before saving.
     */
    public List<AppInfoModel.UrlModel> urlList;

    public AppInfoModel appInfo;
    public AppSettings2 dataManager;

    public ConstraintLayout selectLayout;
    public EditText nameInput;
    public EditText urlInput;
    public TextView selectLabel;
    public WordModels words = new WordModels();
    /**
     * Built in onCreateView as user id, underscore, app id (user 7 and app 9 give "7_9"), and used
     * in two of the signature values.
     */
    public String playlistKey = "";


    public AddM3uFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_addm, container, false);

        playlistLabel = rootView.findViewById(R.id.str_playlist);
        urlLabel = rootView.findViewById(R.id.str_url);
        nameInput = rootView.findViewById(R.id.et_name);
        urlInput = rootView.findViewById(R.id.et_url);
        selectLayout = rootView.findViewById(R.id.ly_select);
        selectLabel = rootView.findViewById(R.id.str_select);
        hoverView = rootView.findViewById(R.id.view_hover);

        selectLayout.setOnTouchListener(new ButtonTouchListener(this, 4));

        this.dataManager = new AppSettings2(requireContext());
        this.appInfo = dataManager.getAppInfo();
        this.playlistKey = dataManager.getUserId() + "_" + PurpleApp.appId;
        this.urlList = this.appInfo.getResult();
        this.words = AppSettings.getWordModels(requireContext());
        // The labels are set only after words is loaded from settings, which replaces the empty
        // WordModels the field starts with.
        selectLabel.setText(words.getAdd_playlist());
        playlistLabel.setText(words.getPlaylist_name());
        urlLabel.setText(words.getEnter_m3u());

        return rootView;
    }

    @Override
    public final void onResponse(JSONObject response, int code) {
        if (response != null) {
            try {
                AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                // Any parse failure, such as a missing "id" field, goes to the catch, so
                // nothing is stored and the error dialog appears.
                urlModel.setId(response.getString("id"));
                urlModel.setName(this.nameInput.getText().toString().trim());
                urlModel.setUrl(this.urlInput.getText().toString().trim());
                // The stored copy carries the type sent to the server and is editable (not protected).
                urlModel.setType("general");
                urlModel.setIs_protected("0");
                // Appending puts the new entry at the last index, which M3uDialogListener selects
                // as urlList.size() - 1.
                urlList.add(urlModel);
                appInfo.setResult(urlList);
                dataManager.saveAppInfo(this.appInfo);
                // RESULT_OK with an empty Intent tells the calling activity that a playlist was
                // added.
                requireActivity().setResult(Activity.RESULT_OK, new Intent());

                SuccessDialog successDialog = new SuccessDialog(requireContext(), new M3uDialogListener(AddM3uFragment.this));
                successDialog.show();

            } catch (Exception ignored) {
                // The error branch calls getParentFragmentManager and requireContext, which throw
                // once the fragment is detached, so the fallback runs only while the fragment is
                // added.
                if (isAdded()) {
                    onResponse(null, code);
                }

            }

        } else {
            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("no_connection");

            if (prev != null) {
                // When an earlier dialog exists it is removed and a new one shown in its place.
                TextBuilder.removeFragment(fragmentTransaction, prev);
                ExitDialogFragment df = ExitDialogFragment.newInstance(AddM3uFragment.this.requireContext(),
                        this.words.getPlaylist_is_not_working());
                df.listener = new ActionDispatcher(AddM3uFragment.this, 27);
                df.show(fm, "no_connection");
            } else {
                ExitDialogFragment df = ExitDialogFragment.newInstance(AddM3uFragment.this.requireContext(),
                        this.words.getPlaylist_is_not_working());
                df.listener = new ActionDispatcher(AddM3uFragment.this, 27);
                df.show(fm, "no_connection");
            }
        }
    }

    public final void save() {
        // Only the first empty field gets an error, name before URL. The check uses the untrimmed
        // text, so input of only spaces passes and is sent trimmed to an empty string.
        if (this.nameInput.getText().toString().isEmpty()) {
            this.nameInput.setError(this.words.getPut_name());
        } else if (this.urlInput.getText().toString().isEmpty()) {
            this.urlInput.setError(this.words.getPut_m3u_url());
        } else {
            // Request signatures derived from the device id, the playlist key and the current time
            long currentTimeMillis = System.currentTimeMillis();
            // The time is read once, so every time-based value uses the same instant. With device
            // id "abc" and time 1000 the input is "abc" + 1000 + 2000 = "abc10002000"; the
            // parentheses compute the product before it is concatenated.
            String timeHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + currentTimeMillis + (currentTimeMillis * 2)).replaceAll("[\\n\\r]", "");
            String deviceHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + "___" + this.playlistKey).replaceAll("[\\n\\r]", "");
            // With playlist key "7_9" and time 1000 the input is "abc___7_9__1000".
            String sessionHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + "___" + this.playlistKey + "__" + currentTimeMillis).replaceAll("[\\n\\r]", "");
            String stampHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + currentTimeMillis).replaceAll("[\\n\\r]", "");
            String idHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext())).replaceAll("[\\n\\r]", "");
            String idCode = SubtitleUrls.encodeBase(AppUtils.getDeviceId(requireContext())).replaceAll("[\\n\\r]", "");

            // Name and URL are trimmed here and again when onResponse stores them, so the saved
            // entry matches what was sent unless the fields change in between.
            String payload = SubtitleUrls.buildPayload(
                    dataManager.getMacAddress().toLowerCase(),
                    "",
                    this.nameInput.getText().toString().trim(),
                    this.urlInput.getText().toString().trim(),
                    "general",
                    PurpleApp.appId
            );

            ApiRequest request = new ApiRequest(requireContext(), 1000);
            JSONObject json = SubtitleUrls.fetchJson(payload);
            request.execute(
                    json,
                    AppUtils.getKeys().get(PurpleApp.keyIndex),
                    timeHash,
                    deviceHash,
                    sessionHash,
                    stampHash,
                    idHash,
                    idCode
            );
            // Any reply reaches onResponse through this field.
            request.callback = this;
        }
    }
}
