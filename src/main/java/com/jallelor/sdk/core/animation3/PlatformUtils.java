/*
 * Small Android helpers that clamp a double, clamp an int to 0–255, pick the first non-null of two
 * values, Base64-encode bytes, post a Runnable to the main thread, test a string for null or
 * empty, and read the app's own version code and version name. Each public method boxes its
 * arguments into an array and calls dispatch with a fixed pair of keys plus a third int. dispatch
 * chooses a case from those keys and either handles it inline or hands off to a private helper.
 * Every path reads and rewrites the two shared static counters, stateValue and lastState.
 */
package com.jallelor.sdk.core.animation3;


import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

public final class PlatformUtils {
	/**
	 * Bound to the main Looper, so runnables posted through it are queued and run on the main
	 * thread rather than on the caller's thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static int stateValue = 1;
	private static int lastState;

	static {
		int state = stateValue;
		int xorPart = state & ~0x21 | ~state & 0x21;
		int carry = (state & 0x21) << 1;
		// The bit expression works out to state + 0x21, so with stateValue at 1 lastState starts
		// at 34.
		lastState = (((xorPart | carry) << 1) - (carry ^ xorPart)) % 128;
	}

	public static double clamp(double value, double min, double max) {
		return ((Double) dispatch(new Object[]{Double.valueOf(value), Double.valueOf(min), Double.valueOf(max)}, 266111107, -266111103, (int) System.currentTimeMillis())).doubleValue();
	}

	public static int clampToByte(int value) {
		// Unlike the other wrappers, this one passes the value itself as the third key instead of
		// the current time.
		return ((Integer) dispatch(new Object[]{Integer.valueOf(value)}, 812046652, -812046647, value)).intValue();
	}

	public static <T> T firstNonNull(T obj1, T obj2) {
		return (T) dispatch(new Object[]{obj1, obj2}, -1925311971, 1925311977, (int) System.currentTimeMillis());
	}

	public static String encodeBase64(byte[] value) {
		return (String) dispatch(new Object[]{value}, -278509882, 278509884, (int) System.currentTimeMillis());
	}

	public static void postToMainThread(Runnable runnable) {
		dispatch(new Object[]{runnable}, -1576024742, 1576024743, (int) System.currentTimeMillis());
	}

	public static boolean isNullOrEmpty(String value) {
		return ((Boolean) dispatch(new Object[]{value}, 245471603, -245471596, (int) System.currentTimeMillis())).booleanValue();
	}

	public static int getVersionCode(Context context) {
		return ((Integer) dispatch(new Object[]{context}, -424757323, 424757326, (int) System.currentTimeMillis())).intValue();
	}

	public static String getVersionName(Context context) {
		return (String) dispatch(new Object[]{context}, -1717787455, 1717787455, (int) System.currentTimeMillis());
	}

	/**
	 * Each case casts args to the types its own wrapper boxed, so calling dispatch directly with
	 * other keys or arguments can reach a case whose casts throw ClassCastException.
	 */
	public static Object dispatch(Object[] args, int initialSeed, int iterations, int numConstants) {
		int notSeed = ~initialSeed;
		int notIterations = ~iterations;
		int notConstants = ~numConstants;
		// The operation is selected from a combination of the three keys
		switch ((~(initialSeed | iterations) | (~(notConstants | initialSeed) | ~(notSeed | notIterations))) * 184
				+ ((initialSeed | notIterations | notConstants) * 184 + ((iterations | notSeed) * -368 + (iterations * 185 + initialSeed * -183)))) {
			case 1: {
				Runnable runnable = (Runnable) args[0];
				int state = stateValue;
				// This is stateValue + 47, and the remainder keeps the magnitude under 128.
				lastState = (((state | 0x2f) << 1) - (state ^ 0x2f)) % 128;
				// post only queues the runnable and its boolean result is discarded, so this case
				// returns null whether or not the queue accepted it.
				mainHandler.post(runnable);
				int next = stateValue;
				lastState = ((next & 0x31) + (next | 0x31)) % 128;
				return null;
			}
			case 2: {
				byte[] value = (byte[]) args[0];
				int state = stateValue;
				int andPart = state & 0x71;
				int orPart = -(-(state | 0x71));
				lastState = (((andPart | orPart) << 1) - (orPart ^ andPart)) % 128;
				// Flag 2 is Base64.NO_WRAP, so the encoded string has no line breaks however long
				// the input is.
				String encoded = Base64.encodeToString(value, 2);
				int next = stateValue;
				lastState = ((next ^ 0x7d) + ((next & 0x7d) << 1)) % 128;
				return encoded;
			}
			case 3:
				return safeVersionCode(args);
			case 4: {
				double a = ((Number) args[0]).doubleValue();
				double b = ((Number) args[1]).doubleValue();
				double c = ((Number) args[2]).doubleValue();
				int state = stateValue;
				int andPart = state & 0x53;
				lastState = (((state | 0x53) & ~andPart) + (andPart << 1)) % 128;
				// The max is applied after the min, so when min exceeds max the result is min. For
				// example, clamp(5, 0, 3) gives 3 and clamp(5, 4, 3) gives 4. A NaN value gives
				// NaN.
				double clamped = Math.max(b, Math.min(c, a));
				int next = stateValue;
				int doubled = (next ^ 0x73 | next & 0x73) << 1;
				int negatedXor = -(~next & 0x73 | next & ~0x73);
				lastState = (((doubled | negatedXor) << 1) - (negatedXor ^ doubled)) % 128;
				return clamped;
			}
			case 5: {
				int intValue = ((Number) args[0]).intValue();
				lastState = (stateValue + 81) % 128;
				// For example, 300 becomes 255 and -5 becomes 0.
				int clamped = Math.max(0, Math.min(255, intValue));
				int state = lastState;
				int andPart = state & 0x19;
				int xorPart = (state | 0x19) & ~andPart;
				int carry = andPart << 1;
				// The steps reduce to lastState + 25, taken modulo 128.
				stateValue = (((xorPart | carry) << 1) - (xorPart ^ carry)) % 128;
				return clamped;
			}
			case 6:
				return resolveFirstNonNull(args);
			case 7:
				return checkNullOrEmpty(args);
			default:
				return resolveVersionName(args);
		}
	}

	private static Object resolveVersionName(Object[] args) {
		Context context = (Context) args[0];
		int state = lastState;
		int andPart = state & 0x1b;
		int xorPart = (state | 0x1b) & ~andPart;
		int carry = andPart << 1;
		stateValue = ((xorPart ^ carry) + ((xorPart & carry) << 1)) % 128;
		String versionName;
		try {
			// The lookup uses the caller's own package name with no flags. If the package is not
			// found, the method returns an empty string.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		if (versionName == null) {
			int current = lastState;
			int next = ((current | 0x33) << 1) - (~current & 0x33 | current & ~0x33);
			stateValue = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			// A null versionName is reported as "-", which keeps it distinct from the "" returned
			// when the lookup fails.
			return "-";
		}
		stateValue = (lastState + 45) % 128;
		return versionName;
	}

	private static Object resolveFirstNonNull(Object[] args) {
		Object first = args[0];
		Object second = args[1];
		int state = lastState;
		int next = ((state | 0x67) << 1) - (state ^ 0x67);
		stateValue = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		// Only the first argument is tested, so when both arguments are null the result is null.
		if (first != null) {
			int branch = ((state | 0x20) << 1) - (state ^ 0x20) - 1;
			stateValue = branch % 128;
			if (branch % 2 == 0) {
				throw null;
			}
			return first;
		}
		stateValue = (((state | 0x31) << 1) - (state ^ 0x31)) % 128;
		return second;
	}

	private static Object safeVersionCode(Object[] args) {
		Context context = (Context) args[0];
		int state = stateValue;
		lastState = ((state & 0x76) + (state | 0x76) - 1) % 128;
		int versionCode;
		try {
			// This reads the int versionCode field, and a failed lookup returns 0 instead.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
		int current = stateValue;
		int sum = (current ^ 0x20) + ((current & 0x20) << 1);
		// ~sum + 2 * sum equals sum - 1, so lastState becomes stateValue + 31, modulo 128.
		lastState = (~sum + (sum << 1)) % 128;
		return versionCode;
	}

	private static Object checkNullOrEmpty(Object[] args) {
		String value = (String) args[0];
		int state = stateValue;
		int andPart = state & 0x29;
		int orPart = state ^ 0x29 | andPart;
		// The OR part equals state | 0x29 and the AND part is state & 0x29, so their sum works out
		// to state + 41.
		int next = ((andPart & orPart) + (orPart | andPart)) % 128;
		lastState = next;
		if (value != null) {
			int branch = (next ^ 0x36) + ((next & 0x36) << 1) - 1;
			stateValue = branch % 128;
			if (branch % 2 == 0) {
				value.isEmpty();
				throw null;
			}
			// Only a non-null, non-empty string returns FALSE. A whitespace-only string like " "
			// counts as non-empty, while null and "" fall through to TRUE.
			if (!value.isEmpty()) {
				int current = lastState;
				int andBits = current & 0x13;
				int result = ((current ^ 0x13 | andBits) << 1) - ((current | 0x13) & ~andBits);
				stateValue = result % 128;
				if (result % 2 == 0) {
					throw null;
				}
				return Boolean.FALSE;
			}
		}
		int latest = stateValue;
		int andBits = latest & 0x6d;
		int orBits = latest ^ 0x6d | andBits;
		int sum = ((andBits | orBits) << 1) - (orBits ^ andBits);
		lastState = sum % 128;
		if (sum % 2 != 0) {
			int unused = 71 / 0;
			return Boolean.TRUE;
		}
		return Boolean.TRUE;
	}
}
