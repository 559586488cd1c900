package android.util;

/**
 * Stand-in for android.util.FloatMath, which is gone from the public platform: the float forms of
 * the Math functions that the game calls.
 */
public class FloatMath {

	private FloatMath() {
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}
}
