package app.callbacks;

import com.weldevel.vplayer.xc.model.Season;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the generic type of a season list.
 */
class SeasonListTypeToken extends TypeToken<List<Season>> {
    /**
     * The subclass keeps List<Season> as its generic supertype so it can be read at runtime.
     */
    public SeasonListTypeToken() {}
}
