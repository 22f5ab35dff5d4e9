package options;

/**
 * The level held by model.selection.TrackTriple; its value is printed in the triple's text.
 */
public class Level {
    /**
     * Public and mutable. No constructor sets it, so it starts null.
     */
    public String value;
}
