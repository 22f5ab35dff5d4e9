package playLayout;

import android.content.Context;
import android.widget.Toast;

import com.weldevel.vplayer.parent.parentmodel.WordModels;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * Realm lookups and the no-information toast shared by the players.
 */
public final class QueryHelper {

    private QueryHelper() {
    }

    /** The first object of the class whose field holds the value, or null. */
    public static <T extends RealmModel> T findFirst(Realm realm, Class<T> clazz, String field, String value) {
        // Exact match on the field. With several matches, the first in query order is returned.
        return realm.where(clazz).equalTo(field, value).findFirst();
    }

    /** Shown by the players when there are no subtitle tracks to choose from. */
    public static void showMessage(WordModels words, Context context, int duration) {
        Toast.makeText(context, words.getNo_information(), duration).show();
    }
}
