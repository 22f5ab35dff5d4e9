/*
 * Declares the Gson type token that `MainActivity` uses to parse the bundled list of
 * `LanguageModel` entries.
 */
package com.weldevel.vplayer;

import com.google.gson.reflect.TypeToken;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;

import java.util.List;

class LanguageListTypeToken extends TypeToken<List<LanguageModel>> {

public LanguageListTypeToken() {
        }

}
