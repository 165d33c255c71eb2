package app.view.util;

public class FloatMath {

    /**
     * Clamps the given float value to the range [min, max]
     *
     * @param min It's lower bound
     * @param v   The float value
     * @param max It's upper bound
     * @return The float value
     */
    public static float clamp(float min, float v, float max) {
        // If min is greater than max the result is min. Example: clamp(0, 5, 3) gives 3.
        return Math.max(min, Math.min(v, max));
    }

    /**
     * Compares two floats for equality using a fixed tolerance of 0.001
     *
     * @param a The first value
     * @param b The second value
     * @return true if the two values can be seen as equal
     */
    public static boolean nearlyEquals(float a, float b) {
        return equalsWithin(a, b, 0.001F);
    }

    /**
     * Compares two floats for equality using an epsilon tolerance
     *
     * @param a       The first value
     * @param b       The second value
     * @param epsilon The tolerance value
     * @return true if the two values can be seen as equal
     */
    public static boolean equalsWithin(float a, float b, float epsilon) {
        // Float.compare makes NaN equal to NaN and matches equal infinities, whose difference
        // would be NaN.
        return Float.compare(a, b) == 0 || Math.abs(a - b) <= epsilon;
    }
}
