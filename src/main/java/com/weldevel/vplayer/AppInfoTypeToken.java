/*
 * Declares the Gson type token that `MainActivity` uses to parse an `AppInfoModel` from JSON.
 */
package com.weldevel.vplayer;

import com.google.gson.reflect.TypeToken;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;

class AppInfoTypeToken extends TypeToken<AppInfoModel> {

public AppInfoTypeToken() {
        }

}
