package ime.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The target sees committed content first; when it returns false the wrapped connection handles
 * the commit.
 */
@RunWith(RobolectricTestRunner.class)
public class CommitContentConnectionTest {
    @Test
    public void targetGetsTheContentAndADeclinedOneGoesToTheWrappedConnection() {
        List<Uri> seen = new ArrayList<>();
        // A BaseInputConnection that is not a full editor, used as the fallback.
        BaseInputConnection wrapped = new BaseInputConnection(new View(RuntimeEnvironment.getApplication()), false);
        InputContentInfo info = new InputContentInfo(Uri.parse("content://images/1"),
                new ClipDescription("image", new String[] {"image/png"}));
        CommitContentConnection handling = new CommitContentConnection(wrapped, (content, flags, opts) -> {
            seen.add(content.getContentUri());
            return true;
        });
        // No flags and no options; the target's true is returned unchanged.
        assertTrue(handling.commitContent(info, 0, null));
        assertEquals(Uri.parse("content://images/1"), seen.get(0));
        // The base connection refuses content, so a declined commit ends false.
        assertFalse(new CommitContentConnection(wrapped, (content, flags, opts) -> false).commitContent(info, 0, null));
    }
}
