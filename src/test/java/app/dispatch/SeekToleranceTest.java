package app.dispatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SeekToleranceTest {
    @Test
    public void resolvesToTheCandidateInsideTheWindow() {
        SeekTolerance tolerance = new SeekTolerance(500, 200);
        assertEquals(1100, tolerance.resolveSeekTime(1000, 400, 1100));
        assertEquals(900, tolerance.resolveSeekTime(1000, 900, 1150));
        // Neither candidate inside 500..1200: the window start.
        assertEquals(500, tolerance.resolveSeekTime(1000, 100, 1300));
        assertEquals(1000, SeekTolerance.ZERO.resolveSeekTime(1000, 900, 1100));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANegativeTolerance() {
        new SeekTolerance(-1, 0);
    }
}
