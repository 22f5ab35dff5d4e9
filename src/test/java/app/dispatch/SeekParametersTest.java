package app.dispatch;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.SeekParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekParametersTest {
    @Test
    public void resolvesToTheCandidateInsideTheWindow() {
        SeekParameters tolerance = new SeekParameters(500, 200);
        assertEquals(1100, tolerance.resolveSeekPositionUs(1000, 400, 1100));
        assertEquals(900, tolerance.resolveSeekPositionUs(1000, 900, 1150));
        // Neither candidate inside 500..1200: the window start.
        assertEquals(500, tolerance.resolveSeekPositionUs(1000, 100, 1300));
        assertEquals(1000, SeekParameters.EXACT.resolveSeekPositionUs(1000, 900, 1100));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANegativeTolerance() {
        new SeekParameters(-1, 0);
    }
}
