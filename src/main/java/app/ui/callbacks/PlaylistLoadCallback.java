package app.ui.callbacks;

import android.util.Base64;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.xc.mobile.activities.MobileEditPlaylistActivity;

import app.home.CategoryLoader;
import app.ui.browse.ExitDialogFragment;

import app.data.ApiRequest;

import utils.AppUtils;
import app.util.SubtitleUrls;

import playLayout.TextBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public final class PlaylistLoadCallback implements ExitDialogFragment.LoadingCallback {

    public final ExitDialogFragment dialog;
    public final MobileEditPlaylistActivity activity;

    @Override
    public final void onConfirm() {
        // Dismisses the confirmation dialog before the request is built.
        this.dialog.dismiss();

        String downloadText = this.activity.mySharedPref.getMacAddress().toLowerCase();
        String downloadText2 = this.activity.playlist.getId();
        String downloadText4 = PurpleApp.version;
        JSONObject playerObject = new JSONObject();

        try {
            playerObject.put("mac_address", downloadText);
            playerObject.put("playlist_id", downloadText2);
            // These four JSON keys are the request contents. A failed put is ignored, which can
            // leave fields missing.
            playerObject.put("app_type", "vu_tv");
            playerObject.put("version", downloadText4);
        }
        catch (Exception ignored) {

        }

        byte[] jsonBytes = playerObject.toString().getBytes(StandardCharsets.UTF_8);
        // Flag 0 is default Base64, which adds line breaks; trim only removes the ones at the
        // ends.
        String playerBase64 = new String(Base64.encode(jsonBytes, 0)).trim();
        // The filler length is 0–19. nextInt needs a positive bound, which holds because the
        // encoded JSON is never empty.
        int shortVal1 = new Random().nextInt(20);
        int shortVal2 = new Random().nextInt(playerBase64.length());
        // The insert offset is capped at 42. For example, with length 100 and a draw of 57, the
        // offset is 42.
        int shortVal3 = shortVal2 > 42 ? 42 : shortVal2;
        String s1 = SubtitleUrls.randomString(shortVal1);
        // insert the random filler inside the encoded payload, then append where and how long it is
        String strObj2 = playerBase64.substring(0, shortVal3) + s1 + playerBase64.substring(shortVal3);
        StringBuilder txt = TextBuilder.start(strObj2);
        // The offset and the filler length are appended in this order after the body. A reader of
        // the payload depends on this order.
        txt.append(SubtitleUrls.encodeNumber(shortVal3));
        txt.append(SubtitleUrls.encodeNumber(shortVal1));
        String payload = txt.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // Each token has its line breaks stripped so it can be sent as a header value.
        String timeToken = SubtitleUrls.encodeToken(AppUtils.getDeviceId(this.activity) + currentTimeMillis + 2L * currentTimeMillis).replaceAll("[\\n\\r]", "");
        String downloadText7 = SubtitleUrls.hash(AppUtils.getDeviceId(this.activity) + "___" + this.activity.playlistKey).replaceAll("[\\n\\r]", "");
        String downloadText8 = SubtitleUrls.hash(AppUtils.getDeviceId(this.activity) + "___" + this.activity.playlistKey + "__" + currentTimeMillis).replaceAll("[\\n\\r]", "");
        String downloadText9 = SubtitleUrls.encodeToken(AppUtils.getDeviceId(this.activity) + currentTimeMillis).replaceAll("[\\n\\r]", "");
        String downloadText10 = SubtitleUrls.encodeToken(AppUtils.getDeviceId(this.activity)).replaceAll("[\\n\\r]", "");
        String downloadText11 = SubtitleUrls.encodeSignature(AppUtils.getDeviceId(this.activity)).replaceAll("[\\n\\r]", "");
        ApiRequest request = new ApiRequest(this.activity, 2000);
        JSONObject body = SubtitleUrls.toJson(payload);
        ArrayList urls = new ArrayList();
        urls.add(AppUtils.makerServer + "/playlist/delete");
        urls.add(AppUtils.makerServer + "/playlist/delete");
        urls.add(AppUtils.makerServer + "/playlist/delete");
        // serverIndex must be 0–2 to match the three URLs added above, or get throws.
        request.post(body, (String) urls.get(PurpleApp.serverIndex), timeToken, downloadText7, downloadText8, downloadText9, downloadText10, downloadText11);
        request.callback = this.activity;
    }

    @Override
    public final void onDecline() {
    }

    public PlaylistLoadCallback(MobileEditPlaylistActivity activity, ExitDialogFragment dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
}
