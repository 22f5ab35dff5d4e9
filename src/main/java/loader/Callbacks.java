package loader;

/** The small callbacks the playlist loader (app.home.CatalogController) runs between its steps. */
public final class Callbacks {

    /**
     * Only holds the nested interfaces and is never instantiated.
     */
    private Callbacks() {
    }

    /** A step to run on the main thread. */
    public interface ActionCallback {
        void onAction();
    }

    /** A loaded list (channels or movies) to store and show. */
    public interface ResultCallback {
        void onResult(Object result);
    }

    /** A step that starts loading again. */
    public interface SimpleCallback {
        void onAction();
    }
}
