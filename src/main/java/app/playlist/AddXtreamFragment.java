/*
 * Adds an Xtream playlist from a name, a host, a username and a password. save() checks the four
 * fields in order and builds the playlist URL with AppSettings.buildXcUrl, keeping it in the url
 * field. It then sends a payload of type "xc" and a set of signature values from the device id,
 * the playlist key and the current time through ApiRequest, with this fragment as the callback.
 * onResponse appends the entry, with the id the server returns and the kept URL, to the list
 * loaded from AppSettings2, saves it and shows a success dialog. A null or unparsable response
 * shows a "no_connection" error dialog. onCreateView must run first, because save and onResponse
 * both use the fields it sets.
 */
package app.playlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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
import touch.SelectAllTouchListener;
import settings.AppSettings;
import settings.AppSettings2;
import app.ui.browse2.SuccessDialog;
import app.ui.callbacks.ButtonTouchListener;
import utils.AppUtils;
import app.util.SubtitleUrls;

public class AddXtreamFragment extends KeyAwareFragment implements ApiRequest.Callback {

    public TextView playlistLabel;
    public TextView portLabel;
    public TextView usernameLabel;
    public TextView passwordLabel;
    public View hoverView;

    public List<AppInfoModel.UrlModel> urlList;

    public AppInfoModel appInfo;
    public AppSettings2 dataManager;

    public ConstraintLayout selectLayout;
    public EditText nameInput;
    /**
     * Its text is the host passed to buildXcUrl, though the view's label is set to the port word.
     */
    public EditText hostInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public TextView selectLabel;
    public ImageButton eyeButton;

    /**
     * username, password and url hold the trimmed values from the last save() that passed every
     * check. onResponse stores url rather than reading the inputs again.
     */
    public String username = "";
    public String password = "";
    public String url = "";
    public WordModels words = new WordModels();
    public String playlistKey = "";

    public AddXtreamFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_addxc, container, false);

        this.dataManager = new AppSettings2(requireContext());
        // The user id, an underscore and the app id; user 7 and app 9 give "7_9".
        this.playlistKey = dataManager.getUserId() + "_" + PurpleApp.appId;
        AppInfoModel appInfo = dataManager.getAppInfo();
        this.appInfo = appInfo;
        this.urlList = appInfo.getResult();
        this.words = AppSettings.getWordModels(requireContext());

        playlistLabel = (TextView) rootView.findViewById(R.id.str_playlist);
        portLabel = (TextView) rootView.findViewById(R.id.str_port);
        usernameLabel = (TextView) rootView.findViewById(R.id.str_username);
        passwordLabel = (TextView) rootView.findViewById(R.id.str_password);
        TextView str_auto_epg = (TextView) rootView.findViewById(R.id.str_auto_epg);
        TextView str_auto_every = (TextView) rootView.findViewById(R.id.str_auto_every);
        TextView str_format = (TextView) rootView.findViewById(R.id.str_format);
        TextView txt_buffer = (TextView) rootView.findViewById(R.id.txt_buffer);
        selectLabel = (TextView) rootView.findViewById(R.id.str_select);
        nameInput = (EditText) rootView.findViewById(R.id.et_name);
        hostInput = (EditText) rootView.findViewById(R.id.et_port);
        usernameInput = (EditText) rootView.findViewById(R.id.et_username);
        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        ConstraintLayout ly_auto_epg = (ConstraintLayout) rootView.findViewById(R.id.ly_auto_epg);
        ConstraintLayout ly_auto_every = (ConstraintLayout) rootView.findViewById(R.id.ly_auto_every);
        ConstraintLayout format_layout = (ConstraintLayout) rootView.findViewById(R.id.ly_format);
        selectLayout = (ConstraintLayout) rootView.findViewById(R.id.ly_select);
        eyeButton = (ImageButton) rootView.findViewById(R.id.btn_eye);
        ImageButton removeBtn = (ImageButton) rootView.findViewById(R.id.btn_remove);
        ImageButton addBtn = (ImageButton) rootView.findViewById(R.id.btn_add);
        hoverView = rootView.findViewById(R.id.view_hover);

        // The add control and the eye button get different touch listeners, each given this
        // fragment.
        selectLayout.setOnTouchListener(new SelectAllTouchListener(this, 4));
        eyeButton.setOnTouchListener(new ButtonTouchListener(this, 5));


        selectLabel.setText(words.getAdd_playlist());
        playlistLabel.setText(words.getPlaylist_name());
        portLabel.setText(words.getPort());
        usernameLabel.setText(words.getUsername());
        passwordLabel.setText(words.getPassword());

        return rootView;
    }

    @Override
    public final void onResponse(JSONObject response, int code) {
        if (response != null) {
            try {
                AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                // A response without "id" throws, so nothing is added and the error
                // dialog shows.
                urlModel.setId(response.getString("id"));
                urlModel.setName(this.nameInput.getText().toString().trim());
                // This is the URL built in save(), not the raw host text, so the stored entry
                // matches the one that was sent.
                urlModel.setUrl(this.url);
                // The stored copy carries the type sent to the server and is editable (not protected).
                urlModel.setType("xc");
                urlModel.setIs_protected("0");
                // The new entry goes at the last index, which XtreamDialogListener selects as
                // urlList.size() - 1.
                urlList.add(urlModel);
                appInfo.setResult(urlList);
                dataManager.saveAppInfo(this.appInfo);
                // RESULT_OK with an empty Intent tells the calling activity that a playlist was
                // added.
                requireActivity().setResult(Activity.RESULT_OK, new Intent());

                SuccessDialog successDialog = new SuccessDialog(requireContext(), new XtreamDialogListener(AddXtreamFragment.this));
                successDialog.show();

            } catch (Exception ignored) {
                // The error branch needs getParentFragmentManager and requireContext, which throw
                // once the fragment is detached, so it runs only while the fragment is added.
                if (isAdded()) {
                    onResponse(null, code);
                }

            }

        } else {
            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Tag lookup keeps only one "no_connection" dialog; if one exists it is removed and a
            // new one is shown.
            Fragment prev = fm.findFragmentByTag("no_connection");

            if (prev != null) {
                TextBuilder.removeFragment(fragmentTransaction, prev);
                ExitDialogFragment df = ExitDialogFragment.newInstance(AddXtreamFragment.this.requireContext(),
                        this.words.getPlaylist_is_not_working());
                df.listener = new ActionDispatcher(AddXtreamFragment.this, 28);
                df.show(fm, "no_connection");
            } else {
                ExitDialogFragment df = ExitDialogFragment.newInstance(AddXtreamFragment.this.requireContext(),
                        this.words.getPlaylist_is_not_working());
                df.listener = new ActionDispatcher(AddXtreamFragment.this, 28);
                df.show(fm, "no_connection");
            }
        }
    }

    public final void save() {
        // Each failed check records a field and a message, and the single setError at the end
        // shows it. The success branch returns early so it never reaches that line.
        EditText errorField;
        String errorText;
        // Checks run name, host, username, password, and only the first empty one is flagged. They
        // test the untrimmed text, so a field of only spaces passes.
        if (this.nameInput.getText().toString().isEmpty()) {
            errorField = this.nameInput;
            errorText = this.words.getPut_name();
        } else if (this.hostInput.getText().toString().isEmpty()) {
            errorField = this.hostInput;
            errorText = this.words.getPut_host();
        } else if (this.usernameInput.getText().toString().isEmpty()) {
            errorField = this.usernameInput;
            errorText = this.words.getPut_username();
        } else if (this.passwordInput.getText().toString().isEmpty()) {
            errorField = this.passwordInput;
            errorText = this.words.getPut_password();
        } else {
            this.username = this.usernameInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString().trim();
            String host = this.hostInput.getText().toString().trim();

            // Username and password are trimmed before building, and the built URL is trimmed once
            // more before it is sent and kept.
            String url = AppSettings.buildXcUrl(host, username, password).trim();
            this.url = url;

            // Here the payload is built before the time is read. Its type "xc" matches the type
            // onResponse stores.
            String payload = SubtitleUrls.buildPayload(
                    dataManager.getMacAddress().toLowerCase(),
                    "",
                    this.nameInput.getText().toString().trim(),
                    url,
                    "xc",
                    PurpleApp.appId
            );

            // Request signatures derived from the device id, the playlist key and the current time
            long currentTimeMillis = System.currentTimeMillis();
            // A single time reading is shared by every time-based value. With device id "abc" and
            // time 1000 the input is "abc" + 1000 + 2000 = "abc10002000", the product being
            // computed before concatenation.
            String timeHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + currentTimeMillis + (currentTimeMillis * 2)).replaceAll("[\\n\\r]", "");
            String deviceHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + "___" + this.playlistKey).replaceAll("[\\n\\r]", "");
            // With playlist key "7_9" and time 1000 the input is "abc___7_9__1000".
            String sessionHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + "___" + this.playlistKey + "__" + currentTimeMillis).replaceAll("[\\n\\r]", "");
            String stampHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext()) + currentTimeMillis).replaceAll("[\\n\\r]", "");
            String idHash = SubtitleUrls.hash(AppUtils.getDeviceId(requireContext())).replaceAll("[\\n\\r]", "");
            String idCode = SubtitleUrls.encodeBase(AppUtils.getDeviceId(requireContext())).replaceAll("[\\n\\r]", "");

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
            // Any reply comes back to onResponse through this field.
            request.callback = this;

            return;
        }

        errorField.setError(errorText);
    }
}
