/*
 * Builds the account dialog. It inflates the layout, reads the stored app info, login data, MAC
 * address and device key through AppSettings2, and writes them into the value views. It then fills
 * the caption views from the translated word model. Playlist fields come from the login model only
 * when the stored playlist type is "xc" in any letter case, and are blanked for other types. The
 * status text is worked out from the trial flag and the parsed expiry date.
 */
package app.ui.browse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.LoginModel;

import settings.AppSettings;
import settings.AppSettings2;
import app.ui.listeners.CloseClickListener;
import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountFragment extends androidx.fragment.app.DialogFragment {

    // ── UI References ──────────────────────────────────────────
    public TextView accountView, usernameView, macView, stateView;
    public TextView expireView;
    public TextView playlistExpireView, deviceKeyView;
    /**
     * Despite the Label suffix, these fields receive the account values, while the matching *View
     * fields receive the captions from WordModels.
     */
    public TextView usernameLabel, macLabel, stateLabel, expireLabel;
    public TextView connectionsLabel, maxConnectionsLabel, playlistExpireLabel, deviceKeyLabel;

    // ── Data ───────────────────────────────────────────────────
    public WordModels words = new WordModels();
    public AppSettings2 settings;
    public AppInfoModel appInfo;
    public LoginModel loginModel;
    /**
     * Read by onCreateView for AppSettings2 and the word lookup, and nothing in this class assigns
     * it, so whoever creates the fragment sets it before the view is built.
     */
    public Context context;

    /**
     * Stored expiry strings must match this pattern to parse; anything else takes the failure path
     * below.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Zero stands for an unknown or unparsable expiry and feeds the status check below.
     */
    public long expiryMillis = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account, container, false);

        // Bind views
        accountView = root.findViewById(R.id.str_account);
        usernameView = root.findViewById(R.id.str_username);
        macView = root.findViewById(R.id.str_mac);
        stateView = root.findViewById(R.id.str_state);
        expireView = root.findViewById(R.id.str_expire);
        TextView connectionsView = root.findViewById(R.id.str_connections);
        TextView maxConnectionsView = root.findViewById(R.id.str_max_connections);
        playlistExpireView = root.findViewById(R.id.str_playlist_expire);
        deviceKeyView = root.findViewById(R.id.str_device_key);

        usernameLabel = root.findViewById(R.id.txt_username);
        macLabel = root.findViewById(R.id.txt_mac);
        stateLabel = root.findViewById(R.id.txt_state);
        expireLabel = root.findViewById(R.id.txt_expire);
        connectionsLabel = root.findViewById(R.id.txt_connections);
        maxConnectionsLabel = root.findViewById(R.id.txt_max_connections);
        playlistExpireLabel = root.findViewById(R.id.txt_playlist_expire);
        deviceKeyLabel = root.findViewById(R.id.txt_device_key);

        root.findViewById(R.id.view_click).setOnClickListener(new CloseClickListener(this, 6));

        settings = new AppSettings2(context);
        appInfo = settings.getAppInfo();
        loginModel = settings.getLoginModel();

        // If not XC type, clear XC-specific fields
        if (!settings.getPlaylistType().equalsIgnoreCase("xc")) {
            usernameLabel.setText("");
            connectionsLabel.setText("");
            maxConnectionsLabel.setText("");
            playlistExpireLabel.setText("");
        } else if (loginModel != null) {
            usernameLabel.setText(loginModel.getUsername());
            connectionsLabel.setText(loginModel.getActive_cons());
            maxConnectionsLabel.setText(loginModel.getMax_connections());
            playlistExpireLabel.setText(AppUtils.formatDate(loginModel.getExp_date()));
        }

        // Any failure here leaves expiryMillis at 0, whether from a null string, a wrong format or
        // missing app info.
        try {
            expiryMillis = dateFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {
            expiryMillis = 0;
        }

        macLabel.setText(settings.getMacAddress());
        deviceKeyLabel.setText(settings.getDeviceKey());

        // Set account status: show "Free Trial" if not a paid account and within 7 days of expiry, otherwise "Activate"
        boolean showTrial = appInfo.getIs_trial() != 2 &&
                expiryMillis - new Date().getTime() <= 604800000L;
        stateLabel.setText(showTrial ? "Free Trial" : "Activate");

        try {
            expireLabel.setText(appInfo.getExpiredDate());
        } catch (Exception e) {
            expireLabel.setText("unlimited");
        }

        // Fill the labels from the word model
        words = AppSettings.getWordModels(context);
        accountView.setText(words.getAccount());
        usernameView.setText(words.getUsername());
        macView.setText(words.getMac_address());
        expireView.setText(words.getExpire_date());
        stateView.setText(words.getApp_status());
        playlistExpireView.setText(words.getPlaylist_expire_date());
        deviceKeyView.setText(words.getDevice_key());

        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
