package net.selrelio;

import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.net.URL;
import java.net.URLClassLoader;
import okhttp3.Headers;
import okio.Buffer;
import org.junit.Test;

public class HeaderReaderTest {
    @Test
    public void readsLenientLinesUntilTheBudgetRunsOut() throws Exception {
        // A colon in first place is not taken as the separator: ":lone" gives an empty name with
        // value "lone", and ":k:v" splits at its second colon into ":k" and "v".
        Buffer source = new Buffer().writeUtf8("Host: a:80\r\n:lone\r\n:k:v\r\n\r\n");
        Headers headers = new HeaderReader(source).readHeaders();
        assertEquals("a:80", headers.get("Host"));
        assertEquals("", headers.name(1));
        assertEquals("lone", headers.value(1));
        assertEquals(":k", headers.name(2));
        assertEquals("v", headers.value(2));

        // 200000 + 70000 bytes of lines pass the 262144-byte budget on the second line.
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 200000; i++) big.append('x');
        // The first read stopped just after its blank line, so the new reader starts at "A:" and
        // does not see the earlier headers.
        source.writeUtf8("A:" + big + "\r\n" + "B:" + big.substring(0, 70000) + "\r\n\r\n");
        try {
            new HeaderReader(source).readHeaders();
            throw new AssertionError("read past the budget");
        } catch (EOFException expected) {
        }
    }

    /** A new class loader stands for a fresh process: HeaderReader is used before any OkHttpClient is loaded in it. */
    @Test
    public void readsHeadersBeforeAnyOkHttpClientIsLoaded() throws Exception {
        // The three jars or class folders that hold HeaderReader, the OkHttp classes and the Okio
        // classes.
        URL[] classes = {HeaderReader.class.getProtectionDomain().getCodeSource().getLocation(),
                Headers.class.getProtectionDomain().getCodeSource().getLocation(),
                Buffer.class.getProtectionDomain().getCodeSource().getLocation()};
        // With the platform loader as parent, no class already loaded by the test's own loader is
        // shared. Everything here loads again from the three locations.
        try (URLClassLoader fresh = new URLClassLoader(classes, ClassLoader.getPlatformClassLoader())) {
            Class<?> buffer = fresh.loadClass("okio.Buffer");
            Object source = buffer.getMethod("writeUtf8", String.class).invoke(buffer.getConstructor().newInstance(), "Host: a:80\r\n\r\n");
            Class<?> reader = fresh.loadClass("net.selrelio.HeaderReader");
            Object headers = reader.getMethod("readHeaders").invoke(reader.getConstructor(fresh.loadClass("okio.BufferedSource")).newInstance(source));
            // Headers.toString writes each header as "name: value" followed by a newline.
            assertEquals("Host: a:80\n", headers.toString());
        }
    }
}
