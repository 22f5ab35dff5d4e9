/*
 * Value object that pairs two Option values with a Level and builds its text form, equality and
 * hash from all three fields, any of which may be null.
 */
package model.selection;

import java.util.Objects;

import options.Level;
import options.Option;

public final class TrackTriple {

    public final Option    first;
    public final Option    second;
    public final Level value;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // String.valueOf prints "null" for a null Option instead of throwing.
        String firstText = String.valueOf(first);
        String secondText = String.valueOf(second);
        sb
            .append("[ ").append(firstText)
            .append(" , ").append(secondText)
            .append(" : ").append(value == null ? "null" : value.value)
            .append(" ]");
        return sb.toString();
    }

    public TrackTriple(Option first, Option second, Level value) {
        this.first  = first;
        this.second = second;
        this.value  = value;
    }

    @Override
    public final boolean equals(Object r) {

        boolean result;

        // A failed field check breaks to mismatch, which falls through to result = false; when all
        // three fields are compared, break done skips that line.
        done: {
            mismatch: {
                if(r instanceof TrackTriple) {
                    if (!Objects.equals(this.first, ((TrackTriple)r).first)) {
                        break mismatch;
                    }

                    if (!Objects.equals(this.second, ((TrackTriple)r).second)) {
                        break mismatch;
                    }

                    result = Objects.equals(this.value, ((TrackTriple)r).value);
                    break done;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // The field hashes are XORed. If first and second have the same hash, those two cancel to
        // 0 and only the value's hash remains; swapping first and second also gives the same hash,
        // although equals tells the two apart.
        return Objects.hashCode(this.first) ^ Objects.hashCode(this.second) ^ Objects.hashCode(this.value);
    }
}
