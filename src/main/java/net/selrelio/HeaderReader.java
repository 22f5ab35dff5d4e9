/*
 * Reads an HTTP header block from a buffered source one line at a time until an empty line, and
 * returns it as OkHttp Headers. Each line is split at the first colon after its first character
 * and added leniently. A line with no newline within the remaining budget makes okio throw
 * instead.
 */
package net.selrelio;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import java.io.IOException;

import okio.BufferedSource;

import okhttp3.internal.Internal;

public final class HeaderReader {
    public final BufferedSource source;
    /**
     * Remaining allowance, starting at 262144 (256 KiB) and shrinking by each line's length, so
     * the whole block shares one limit.
     */
    public long byteBudget;

    static {
        // Internal.instance is set by OkHttpClient's static initialiser: load that class first.
        try {
            Class.forName(OkHttpClient.class.getName());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = source.readUtf8LineStrict(byteBudget);
            byteBudget -= line.length();
            // An empty line ends the block, which also keeps charAt(0) below from seeing an empty
            // string.
            if (line.length() == 0) {
                return builder.build();
            }
            // The search starts at 1 so a leading ':' is not taken as the separator
            int colon = line.indexOf(':', 1);
            if (colon != -1) {
                String name = line.substring(0, colon);
                colon++;
                String value = line.substring(colon);
                Internal.instance.addLenient(builder, name, value);
                continue;
            }
            // With no colon the line is a value with an empty name; a single leading colon is
            // dropped, so ":x" gives name "" and value "x".
            if (line.charAt(0) == ':') {
                line = line.substring(1);
            }
            Internal.instance.addLenient(builder, "", line);
        }
    }

    public HeaderReader(BufferedSource source) {
        this.source = source;
        byteBudget = 262144;
    }
}
