package response;

import com.weldevel.vplayer.xc.model.LoginModel;

/** The Xtream Codes login reply (player_api.php with username and password). */
public class UserInfoResponse {
    /**
     * No setter; this stays null unless the reply carried user_info.
     */
    private LoginModel user_info;

    public LoginModel getUser_info() {
        return user_info;
    }
}
