/*
 * Answers the delete-playlist confirmation of MobileEditPlaylistActivity by posting a delete
 * request for the current playlist. On confirm it builds JSON with the lowercased MAC address, the
 * playlist id, an app type and the app version, Base64-encodes it, splices random filler into it
 * and appends the filler's offset and length. It then posts the result through ApiRequest with six
 * device-derived values and makes the activity the request's callback. Decline does nothing.
 */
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

public final class PlaylistDeleteCallback implements ExitDialogFragment.AnswerListener {

    public final ExitDialogFragment dialog;
    public final MobileEditPlaylistActivity activity;

    @Override
    public final void onConfirm() {
        this.dialog.dismiss();

        String macAddress = this.activity.mySharedPref.getMacAddress().toLowerCase();
        String playlistId = this.activity.playlist.getId();
        String appVersion = PurpleApp.version;
        JSONObject playerObject = new JSONObject();

        // A failing put is swallowed, so that key is simply absent from the JSON.
        try {
            playerObject.put("mac_address", macAddress);
            playerObject.put("playlist_id", playlistId);
            playerObject.put("app_type", "vu_tv");
            playerObject.put("version", appVersion);
        }
        catch (Exception ignored) {

        }

        byte[] jsonBytes = playerObject.toString().getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT adds line breaks; trim only removes the ones at the
        // ends.
        String playerBase64 = new String(Base64.encode(jsonBytes, Base64.DEFAULT)).trim();
        // The filler length is 0 to 19 characters.
        int fillerLength = new Random().nextInt(20);
        int drawnOffset = new Random().nextInt(playerBase64.length());
        // The offset is capped at 42. With a 120-character encoding, a draw of 87 gives 42, while
        // a draw of 10 stays 10.
        int offset = drawnOffset > 42 ? 42 : drawnOffset;
        String filler = SubtitleUrls.randomString(fillerLength);
        // insert the random filler inside the encoded payload, then append where and how long it is
        String paddedBase64 = playerBase64.substring(0, offset) + filler + playerBase64.substring(offset);
        StringBuilder payloadBuilder = TextBuilder.start(paddedBase64);
        // The offset and then the filler length are appended in that order, so the filler's
        // position and size travel with the payload.
        payloadBuilder.append(SubtitleUrls.encodeNumber(offset));
        payloadBuilder.append(SubtitleUrls.encodeNumber(fillerLength));
        String payload = payloadBuilder.toString();
        // A single timestamp is shared by the time token, the session hash and the stamp hash.
        long currentTimeMillis = System.currentTimeMillis();
        // Every derived value has CR and LF characters removed, so each one stays a single line.
        String timeToken = SubtitleUrls.encodeToken(AppUtils.getDeviceId(this.activity) + currentTimeMillis + 2L * currentTimeMillis).replaceAll("[\\n\\r]", "");
        String deviceHash = SubtitleUrls.hash(AppUtils.getDeviceId(this.activity) + "___" + this.activity.playlistKey).replaceAll("[\\n\\r]", "");
        String sessionHash = SubtitleUrls.hash(AppUtils.getDeviceId(this.activity) + "___" + this.activity.playlistKey + "__" + currentTimeMillis).replaceAll("[\\n\\r]", "");
        String stampHash = SubtitleUrls.encodeToken(AppUtils.getDeviceId(this.activity) + currentTimeMillis).replaceAll("[\\n\\r]", "");
        String idHash = SubtitleUrls.encodeToken(AppUtils.getDeviceId(this.activity)).replaceAll("[\\n\\r]", "");
        String idCode = SubtitleUrls.encodeSignature(AppUtils.getDeviceId(this.activity)).replaceAll("[\\n\\r]", "");
        ApiRequest request = new ApiRequest(this.activity, 2000);
        JSONObject body = SubtitleUrls.toJson(payload);
        ArrayList urls = new ArrayList();
        urls.add(AppUtils.makerServer + "/playlist/delete");
        urls.add(AppUtils.makerServer + "/playlist/delete");
        urls.add(AppUtils.makerServer + "/playlist/delete");
        // The three URLs are identical and indexed by PurpleApp.serverIndex, so an index outside 0
        // to 2 throws IndexOutOfBoundsException.
        request.post(body, (String) urls.get(PurpleApp.serverIndex), timeToken, deviceHash, sessionHash, stampHash, idHash, idCode);
        request.callback = this.activity;
    }

    @Override
    public final void onDecline() {
    }

    public PlaylistDeleteCallback(MobileEditPlaylistActivity activity, ExitDialogFragment dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
}
