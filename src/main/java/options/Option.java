package options;

/**
 * An option held by model.selection.TrackTriple, which only compares and prints it.
 */
public class Option {
}
