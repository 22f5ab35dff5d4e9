package util.ordering;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ComparatorTest {
    @Test
    @SuppressWarnings("unchecked")
    public void sortsBothWaysAndReversesIntoTheOther() {
        List<String> names = new ArrayList<>(Arrays.asList("b", "c", "a"));
        names.sort(AscendingComparator.ASCENDING);
        assertEquals(Arrays.asList("a", "b", "c"), names);
        names.sort(DescendingComparator.DESCENDING);
        assertEquals(Arrays.asList("c", "b", "a"), names);
        // reversed() of either constant equals the other constant.
        assertEquals(DescendingComparator.DESCENDING, AscendingComparator.ASCENDING.reversed());
        assertEquals(AscendingComparator.ASCENDING, DescendingComparator.DESCENDING.reversed());
    }
}
