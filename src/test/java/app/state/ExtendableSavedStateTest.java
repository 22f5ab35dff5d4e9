package app.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {
    @Test
    public void namedBundlesSurviveAParcel() {
        Bundle sheet = new Bundle();
        sheet.putInt("state", 3);
        Parcel in = Parcel.obtain();
        // CREATOR reads, in order: the super state (null here), the count, the key array, then the
        // bundle array.
        in.writeParcelable(null, 0);
        in.writeInt(1);
        in.writeStringArray(new String[] {"sheet"});
        in.writeTypedArray(new Bundle[] {sheet}, 0);
        // Rewinds the parcel so reading starts at the first write.
        in.setDataPosition(0);
        ExtendableSavedState state = ExtendableSavedState.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        state.writeToParcel(out, 0);
        out.setDataPosition(0);
        // Whatever writeToParcel writes must read back through the same CREATOR.
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(out);
        assertEquals(3, read.states.get("sheet").getInt("state"));
    }
}
