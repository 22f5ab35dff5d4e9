package net.selrelio;

import ea.r_2;

import java.io.EOFException;

import ra.h_2;

import y9.m_2;

/**
 * Reads header lines until an empty line, counting line lengths against a byte limit of 262144.
 */
public final class HeaderReader {
    public final h_2 source;
    public long byteBudget;

    public final r_2 readHeaders() throws EOFException {
        r_2.a_2 builder = new r_2.a_2();
        while (true) {
            String line = source.z(byteBudget);
            // Each line's length is taken from the budget, which is passed as the limit for the
            // next line.
            byteBudget -= (long) line.length();
            if ((line.length() == 0 ? 1 : 0) != 0) {
                return builder.c();
            }
            // The search starts at 1 so a leading ':' is not taken as the separator
            int colon = m_2.A0(line, ':', 1, false, 4);
            if (colon != -1) {
                String name = line.substring(0, colon);
                colon++;
                String value = line.substring(colon);
                builder.b(name, value);
                continue;
            }
            // With no other colon, a lone leading ':' is stripped and the rest is kept as a value
            // with an empty name.
            if (line.charAt(0) == ':') {
                line = line.substring(1);
            }
            builder.b("", line);
        }
    }

    public HeaderReader(h_2 source) {
        this.source = source;
        byteBudget = 262144;
    }
}
