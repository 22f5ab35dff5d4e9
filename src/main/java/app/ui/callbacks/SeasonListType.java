/*
 * Captures the generic type List<Season> so that Gson can build Season objects from a JSON array.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.xc.model.Season;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class SeasonListType extends TypeToken<List<Season>> {
    public SeasonListType() {
    }
}
