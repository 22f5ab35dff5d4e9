package app.dispatch;

/**
 * Defines how far from a requested seek position a resolved position may lie.
 *
 * <p>{@link #toleranceBefore} and {@link #toleranceAfter} define a window around the requested
 * position, and {@link #resolveSeekTime(long, long, long)} picks a candidate position inside it.
 */
public final class SeekTolerance {

  /** Zero tolerance. */
  public static final SeekTolerance ZERO;

  static {
    // Only the zero instance is kept; the other three are built and then discarded.
    SeekTolerance zero = new SeekTolerance(0L, 0L);
    new SeekTolerance(Long.MAX_VALUE, Long.MAX_VALUE);
    new SeekTolerance(Long.MAX_VALUE, 0L);
    new SeekTolerance(0L, Long.MAX_VALUE);
    ZERO = zero;
  }

  /** The maximum amount of time before the requested seek position that will be considered. */
  public final long toleranceBefore;
  /** The maximum amount of time after the requested seek position that will be considered. */
  public final long toleranceAfter;

  /**
   * Creates a new instance with the specified tolerances.
   *
   * @param toleranceBefore The maximum amount of time before the requested seek position that will
   *     be considered. Must not be negative.
   * @param toleranceAfter The maximum amount of time after the requested seek position that will be
   *     considered. Must not be negative.
   */
  public SeekTolerance(long toleranceBefore, long toleranceAfter) {
    com.google.android.exoplayer2.util.Assertions.checkArgument(toleranceBefore >= 0L);
    com.google.android.exoplayer2.util.Assertions.checkArgument(toleranceAfter >= 0L);
    this.toleranceBefore = toleranceBefore;
    this.toleranceAfter = toleranceAfter;
  }

  /**
   * Resolves the specified seek time against two candidate times.
   *
   * @param timeUs The time to resolve.
   * @param minTimeUs The first candidate time.
   * @param maxTimeUs The second candidate time.
   * @return The candidate inside the tolerance window, the one closer to {@code timeUs} if both
   *     are inside, or the start of the window if neither is.
   */
  public long resolveSeekTime(long timeUs, long minTimeUs, long maxTimeUs) {
    // With no tolerance on either side, the requested time is returned even if it matches neither
    // candidate.
    if (toleranceBefore == 0 && toleranceAfter == 0) {
      return timeUs;
    }
    // the window bounds are clamped to Long.MIN_VALUE / Long.MAX_VALUE on overflow
    long resolvedMinTimeUs = Long.MIN_VALUE;
    // Subtraction overflow test: overflow happened only if the operands differ in sign and the
    // result's sign differs from timeUs.
    long difference = timeUs - toleranceBefore;
    if (((toleranceBefore ^ timeUs) & (timeUs ^ difference)) >= 0L) {
      resolvedMinTimeUs = difference;
    }
    long resolvedMaxTimeUs = Long.MAX_VALUE;
    // Addition overflow test: overflow happened only if the result's sign differs from both
    // operands.
    long sum = timeUs + toleranceAfter;
    if (((toleranceAfter ^ sum) & (timeUs ^ sum)) >= 0L) {
      resolvedMaxTimeUs = sum;
    }
    boolean containsMinTimeUs = resolvedMinTimeUs <= minTimeUs && minTimeUs <= resolvedMaxTimeUs;
    boolean containsMaxTimeUs = resolvedMinTimeUs <= maxTimeUs && maxTimeUs <= resolvedMaxTimeUs;
    // For example, time 1000, before 500 and after 200 give the window 500..1200. Candidates 400
    // and 1100 give 1100. Candidates 900 and 1100 are both inside, and 1100 is returned because it
    // is closer.
    if (containsMinTimeUs && containsMaxTimeUs) {
      // When both are equally close, the first candidate wins.
      return Math.abs(minTimeUs - timeUs) <= Math.abs(maxTimeUs - timeUs) ? minTimeUs : maxTimeUs;
    } else if (containsMinTimeUs) {
      return minTimeUs;
    } else if (containsMaxTimeUs) {
      return maxTimeUs;
    } else {
      // When neither candidate is inside the window, the result is the window start, which is
      // neither candidate.
      return resolvedMinTimeUs;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || SeekTolerance.class != o.getClass()) {
      return false;
    }
    SeekTolerance that = (SeekTolerance) o;
    return toleranceBefore == that.toleranceBefore && toleranceAfter == that.toleranceAfter;
  }

  @Override
  public int hashCode() {
    // Each long is cut to its low 32 bits, so tolerances that differ only in high bits share a
    // hash. Equal instances still hash equally.
    int result = (int) toleranceBefore;
    result = 31 * result + (int) toleranceAfter;
    return result;
  }
}
