/*
 * Converts SDK settings between JSONObject form and typed values: colours, theme and background
 * styles, camera facing, screen orientation, Base64 bitmaps, resource ids, certificate pins and
 * primitive arrays. Every entry method packs its arguments into an Object[] and calls dispatch
 * with a fixed state and key pair plus a seed, and dispatch hands the array to one handler that
 * unpacks it by position. Handlers call back into dispatch for sub-steps, so a style write goes
 * through a naming call and then the shared put handler. All handlers read and write the static
 * counters seedValue and cursor, which every call shares without synchronization. A checked
 * exception raised in a handler leaves dispatch through rethrowUnchecked without being wrapped.
 */
package com.jallelor.sdk.core.animation3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.jallelor.sdk.api.exception.LocalizedMessageException;
import com.jallelor.sdk.core.camera2.ScreenOrientation2;
import com.jallelor.sdk.core.defaults.ClientOptions;
import app.liveness.BackgroundEffect;
import app.liveness.BorderStyle;
import app.liveness.CameraType;
import app.liveness.ImageFilter;
import app.liveness.NaturalFilter;
import app.liveness.ThemeStyle;
import com.jallelor.sdk.core.logging.LogHelper;



import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSettings {
   /**
    * Log tag handed to LogHelper, together with the formatted message, when a put in putValueOrLog
    * throws JSONException.
    */
   private static String logTag = "try";

   // Scratch counters updated along every path.
   private static int seedValue;
   /**
    * Starts at 111 because 111 % 128 is 111, while seedValue starts at the int default 0; most
    * updates below end in % 128, which keeps a non-negative result below 128.
    */
   private static int cursor = 111 % 128;

   /**
    * Packs the object, key and facing in the order the routed handler reads them; nothing is
    * returned, and an exception from the write surfaces from dispatch.
    */
   public static void putCameraPosition(final JSONObject json, String key, final CameraType cameraFacing) {
       dispatch(new Object[]{json, key, cameraFacing}, -1280443553, 1280443568, (int) System.currentTimeMillis());
   }

   // The key pair selects the implementation to run.
   public static Object dispatch(Object[] args, int state, int key, int timeSeed) {
      // Any throwable from a handler, including JSONException and the LocalizedMessageException
      // raised for certificates, reaches the catch at the end and leaves with its type unchanged.
      try {
         // notSeed and notState are bitwise complements reused in several terms of the selector
         // below.
         int notSeed = ~timeSeed;
         int notState = ~state;
         int matchIndex = 0;
         // The selector mixes state, key and timeSeed in bitwise terms scaled by 521, 522, 520 and
         // 1042; each caller supplies a fixed state and key, and a result outside 1 to 31 reaches
         // the default branch.
         switch ((~(state | notSeed | key) | (~(timeSeed | notState) | ~(~key | notState))) * 521
                 + ((key | timeSeed) * 521 + ((~(notSeed | key) | state) * -1042 + (key * -520 + state * 522)))) {
            case 1:
               return getIntegerOrNull(args);
            case 2:
               return loadBitmapOrNull(args);
            case 3:
               return filterNameOf(args);
            case 4:
               return putValueOrLog(args);
            case 5:
               return parseFilterName(args);
            case 6:
               return readStringValue(args);
            case 7: {
               // Expects exactly an object and a key in args; extra entries are ignored and a
               // wrong type fails the cast with ClassCastException.
               JSONObject json = (JSONObject) args[0];
               String name = (String) args[1];
               int step = cursor;
               int mask = step & 0x33;
               seedValue = ((mask) - (~(step ^ 0x33 | mask)) - 1) % 128;
               // getString throws JSONException when the key is missing, Base64.decode rejects
               // malformed text with IllegalArgumentException, and decodeByteArray returns null
               // when the bytes are not a decodable image, so a caller can receive null without
               // any exception.
               byte[] bytes = Base64.decode(json.getString(name), Base64.DEFAULT);
               Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
               int next = seedValue;
               int nextMask = next & 0x75;
               cursor = (nextMask + (next ^ 0x75 | nextMask)) % 128;
               return bitmap;
            }
            case 8:
               return parseOrientationName(args);
            case 9:
               return orientationNameOf(args);
            case 10:
               return parseCertificateList(args);
            case 11:
               return cameraPositionNameOf(args);
            case 12: {
               // Reads a nested object whose fields override a BorderStyle fallback, field by
               // field.
               JSONObject json = (JSONObject) args[0];
               String name = (String) args[1];
               BorderStyle fallback = (BorderStyle) args[2];
               // optJSONObject gives null both for a missing key and for a value that is not an
               // object, such as a plain string.
               JSONObject styleJson = json.optJSONObject(name);
               // In either case fallback comes back unchanged, and it may itself be null.
               if (styleJson == null) {
                  return fallback;
               }
               // optString("style") yields an empty string when the field is absent, so the theme
               // lookup falls back to the default passed beside it; with a null fallback the
               // defaults handed over are ThemeStyle.SHADED and the colours #404040 and #FAFAFA.
               return new BorderStyle(parseStyleOrDefault(styleJson.optString("style"),
                       fallback != null ? fallback.getStyle() : ThemeStyle.SHADED),
                       getColor(styleJson, "foreground_color",
                               fallback != null ? fallback.getForegroundColor() : Color.parseColor("#404040")),
                       getColor(styleJson, "background_color",
                               fallback != null ? fallback.getBackgroundColor() : Color.parseColor("#FAFAFA")));
            }
            case 13: {
               // Maps a facing name to CameraType; value must be non-null because hashCode is
               // called on it, so a null name throws NullPointerException.
               String value = (String) args[0];
               CameraType fallback = (CameraType) args[1];
               int step = seedValue;
               cursor = ((step & ~7 | ~step & 7) - (~((step & 7) << 1)) - 1) % 128;
               // The hash is checked first and equals confirms it, so a different string that
               // happens to share the hash of "front" or "external" still falls through to the
               // fallback.
               int hashCode = value.hashCode();
               if (hashCode != -1820761141) {
                  if (hashCode == 97705513 && value.equals("front")) {
                     int next = cursor;
                     int mask = next & 0x79;
                     int left = (next ^ 0x79 | mask) << 1;
                     int right = -((next | 0x79) & ~mask);
                     cursor = ((seedValue = ((left ^ right) + ((right & left) << 1)) % 128) + 107) % 128;
                  } else {
                     matchIndex = -1;
                  }
               } else if (value.equals("external")) {
                  int next = cursor;
                  int sum = next + 111;
                  seedValue = sum % 128;
                  if (sum % 2 == 0) {
                     matchIndex = 1;
                  }
                  seedValue = (((next | 0x7c) << 1) - (next ^ 0x7c) + -1) % 128;
               } else {
                  matchIndex = -1;
               }
               // matchIndex 0 selects FRONT, 1 selects EXTERNAL and -1 returns fallback, which is
               // also what an empty or unknown name such as "back" produces.
               if (matchIndex != 0) {
                  if (matchIndex != 1) {
                     int next = cursor;
                     int mask = next & 3;
                     seedValue = (((next | 3) & ~mask) - (~(mask << 1)) - 1) % 128;
                     return fallback;
                  }
                  CameraType facing = CameraType.EXTERNAL;
                  int next = seedValue;
                  int mask = next & 0x29;
                  int merged = next ^ 0x29 | mask;
                  cursor = ((mask & merged) + (merged | mask)) % 128;
                  return facing;
               }
               CameraType facing = CameraType.FRONT;
               int next = seedValue;
               int mask = next & 0x27;
               int merged = next ^ 0x27 | mask;
               cursor = ((mask & merged) + (merged | mask)) % 128;
               return facing;
            }
            case 14:
               return toIntJsonArray(args);
            case 15:
               return putCameraPositionValue(args);
            case 16:
               return buildStyleJsonObject(args);
            case 17:
               return floatArrayToJsonArray(args);
            case 18:
               return lookupResourceId(args);
            case 19: {
               // Reads an orientation string, using the fallback's text from orientationName's key
               // pair as optString's default, then parses that text with optOrientation's key pair
               // and the same fallback; a missing key therefore parses the fallback's own name.
               Object[] optArgs = new Object[2];
               JSONObject json = (JSONObject) args[0];
               String name = (String) args[1];
               Object[] nameArgs = new Object[1];
               ScreenOrientation2 fallback = (ScreenOrientation2) args[2];
               nameArgs[0] = fallback;
               int step = cursor;
               int flipped = step ^ 0x17;
               int doubled = -(-((step & 0x17) << 1));
               seedValue = (((flipped | doubled) << 1) - (doubled ^ flipped)) % 128;
               optArgs[0] = json.optString(name,
                       (String) dispatch(nameArgs, 1271400730, -1271400721, (int) System.currentTimeMillis()));
               optArgs[1] = fallback;
               ScreenOrientation2 orientation = (ScreenOrientation2) dispatch(optArgs, -2132314564, 2132314572,
                       (int) System.currentTimeMillis());
               int next = cursor;
               seedValue = ((next & ~0x27 | ~next & 0x27) - (~((next & 0x27) << 1)) - 1) % 128;
               return orientation;
            }
            case 20:
               return stringArrayToJsonArray(args);
            case 21: {
               // Does not store the colour itself: both colours are formatted with toHexColor's
               // key pair, compared with asAnalytics's key pair, and the resulting text is written
               // with putValue's key pair. Two equal colours such as 0xFF404040 format to
               // identical text, "#FF404040", so the comparison sees equal strings.
               Object[] putArgs = new Object[3];
               putArgs[0] = (JSONObject) args[0];
               putArgs[1] = (String) args[1];
               Object[] describeArgs = new Object[2];
               Object[] hexArgs = new Object[1];
               // args[2] and args[3] are read through Number, so any boxed numeric type is
               // accepted and narrowed to int.
               int color = ((Number) args[2]).intValue();
               int defaultColor = ((Number) args[3]).intValue();
               int step = cursor;
               seedValue = (((step | 0x25) << 1) - (step ^ 0x25)) % 128;
               hexArgs[0] = color;
               describeArgs[0] = (String) dispatch(hexArgs, -944365238, 944365260, (int) System.currentTimeMillis());
               describeArgs[1] = (String) dispatch(new Object[]{defaultColor}, -944365238, 944365260,
                       (int) System.currentTimeMillis());
               putArgs[2] = (String) dispatch(describeArgs, -909032136, 909032167, (int) System.currentTimeMillis());
               dispatch(putArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
               int next = cursor;
               seedValue = ((next & ~0x55 | ~next & 0x55) - (~((next & 0x55) << 1)) - 1) % 128;
               return null;
            }
            case 22:
               return formatHexColor(args);
            case 23:
               return optCameraPositionValue(args);
            case 24:
               return optColorOrDefault(args);
            case 25:
               return optStyleValue(args);
            case 26:
               return styleNameOf(args);
            case 27:
               return optDoubleOrNull(args);
            case 28:
               return putStyleJson(args);
            case 29: {
               // Turns the orientation into text with orientationName's key pair and stores it
               // with putValue's key pair; this branch returns null.
               Object[] putArgs = new Object[3];
               putArgs[0] = (JSONObject) args[0];
               putArgs[1] = (String) args[1];
               Object[] nameArgs = {(ScreenOrientation2) args[2]};
               int step = seedValue;
               int mask = step & 0x3b;
               cursor = (mask + (step ^ 0x3b | mask)) % 128;
               putArgs[2] = (String) dispatch(nameArgs, 1271400730, -1271400721, (int) System.currentTimeMillis());
               dispatch(putArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
               int next = seedValue;
               cursor = ((next & 0x22) + (next | 0x22) - 1) % 128;
               return null;
            }
            case 30:
               return optNonEmptyString(args);
            case 31:
               return describeStringValue(args);
            default:
               // Unmatched selector values reach parseStyleName, which casts args[0] to String and
               // args[1] to ThemeStyle, so any other argument shape fails with ClassCastException.
               return parseStyleName(args);
         }
      } catch (Throwable thrown) {
         // rethrowUnchecked throws before it can return, so this throw never runs; it only ends
         // the catch block for the language's flow rules.
         throw rethrowUnchecked(thrown);
      }
   }


   /**
    * The result is cast to JSONArray without a check, so the routed handler must return one.
    */
   public static JSONArray intArrayToJson(final int[] arr) {
      return (JSONArray) dispatch(new Object[]{arr}, 1347292042, -1347292028, (int) System.currentTimeMillis());
   }

   /**
    * Its key pair is the one putStyleJson uses for its nested build call, whose result it then
    * stores.
    */
   private static JSONObject buildStyleJson(ImageFilter style, final ImageFilter testStyle) {
      return  (JSONObject) dispatch(new Object[]{style, testStyle}, -1582742847, 1582742863, (int) System.currentTimeMillis());
   }

   /**
    * Forwards the object, key and both styles in order; overlayStyle1 is the reference whose
    * colours the first style is compared against.
    */
   public static void putStyle(final JSONObject json, String key, final ImageFilter overlayStyle,
                      ImageFilter overlayStyle1) {
      dispatch(new Object[]{json, key, overlayStyle, overlayStyle1}, 597915212, -597915184, (int) System.currentTimeMillis());
   }

   /**
    * The result is cast to a generic List without a runtime element check; context comes first,
    * then object, key and fallback.
    */
   public static List<ClientOptions.StringDecoder> parseCertificates(final Context context, final JSONObject json, String key,
                                                                     final List<ClientOptions.StringDecoder> fallback) {
       return (List<ClientOptions.StringDecoder>) dispatch(new Object[]{context, json, key, fallback}, 345598601, -345598591, (int) System.currentTimeMillis());
   }

   /**
    * Returns the handler's result cast to String, which may be null.
    */
   public static String readString(JSONObject json, String key) {
       return (String) dispatch(new Object[]{json, key}, 874044880, -874044874, (int) System.currentTimeMillis());
   }

   /**
    * The Integer result is unboxed, so a null from the handler would throw NullPointerException
    * here.
    */
   public static int getResourceId(final Context context, final JSONObject json, String key, final String defType) {
       return ((Integer) dispatch(new Object[]{context, json, key, defType}, -616274727, 616274745, (int) System.currentTimeMillis())).intValue();
   }

   /**
    * Same shape as intArrayToJson, for float[].
    */
   public static JSONArray floatArrayToJson(final float[] arr) {
       return (JSONArray) dispatch(new Object[]{arr}, -52303753, 52303770, (int) System.currentTimeMillis());
   }

   /**
    * Both the text and the fallback are forwarded; the cast accepts a null result.
    */
   private static CameraType parseCameraPosition(String value, CameraType fallback) {
       return (CameraType) dispatch(new Object[]{value, fallback}, -1233068223, 1233068236, (int) System.currentTimeMillis());
   }

   private static String cameraPositionName(CameraType position) {
       return (String) dispatch(new Object[]{position}, 1993101198, -1993101187, (int) System.currentTimeMillis());
   }

   /**
    * Takes a boxed Integer; the two hex formatting calls inside the putColor branch use the same
    * key pair.
    */
   private static String toHexColor(Integer t) {
       return (String) dispatch(new Object[]{t}, -944365238, 944365260, (int) System.currentTimeMillis());
   }

   private static String orientationName(ScreenOrientation2 orientation) {
       return (String) dispatch(new Object[]{orientation}, 1271400730, -1271400721, (int) System.currentTimeMillis());
   }

   private static ThemeStyle parseStyleOrDefault(String value, ThemeStyle fallback) {
       return (ThemeStyle) dispatch(new Object[]{value, fallback}, -949397008, 949397008, (int) System.currentTimeMillis());
   }

   /**
    * Passes color itself as the seed instead of the current time; buildStyleJsonObject calls the
    * same key pair with the same choice of seed.
    */
   public static void putColor(final JSONObject json, String key, int color, int test) {
      dispatch(new Object[]{json, key, color, test}, 698922121, -698922100, color);
   }

   public static ScreenOrientation2 parseOrientation(final JSONObject json, String key,
                                                     ScreenOrientation2 fallback) {
       // fallback travels inside args; the cast accepts null, so a null fallback can come back as
       // the result.
       return (ScreenOrientation2) dispatch(new Object[]{json, key, fallback}, -1878447807, 1878447826, (int) System.currentTimeMillis());
   }

   private static BackgroundEffect parseFilter(String value, BackgroundEffect fallback) {
       return (BackgroundEffect) dispatch(new Object[]{value, fallback}, 876992351, -876992346, (int) System.currentTimeMillis());
   }

   /**
    * fallback is passed both inside args and as the seed; the result is unboxed to int.
    */
   public static int getColor(final JSONObject json, String key, int fallback) {
      return ((Integer) dispatch(new Object[]{json, key, fallback}, 1872464107, -1872464083, fallback)).intValue();
   }

   private static String filterName(BackgroundEffect filter) {
       return (String) dispatch(new Object[]{filter}, -1181686982, 1181686985, (int) System.currentTimeMillis());
   }

   private static String styleName(ThemeStyle style) {
      return (String) dispatch(new Object[]{style}, 1632833072, -1632833046, (int) System.currentTimeMillis());
   }

   /**
    * The boxed fallback may be null, and the boxed result is returned as is, so callers must be
    * ready for null.
    */
   public static Integer optInteger(final JSONObject json, String key, Integer fallback) {
       return (Integer) dispatch(new Object[]{json, key, fallback}, -1384886658, 1384886659, (int) System.currentTimeMillis());
   }

   /**
    * Same contract as optInteger, with a boxed Double.
    */
   public static Double optDouble(final JSONObject json, String key, Double fallback) {
      return (Double) dispatch(new Object[]{json, key, fallback}, -2117589103, 2117589130, (int) System.currentTimeMillis());
   }

   public static CameraType optCameraPosition(final JSONObject json, String key,
                                                              CameraType fallback) {
      return (CameraType) dispatch(new Object[]{json, key, fallback}, -852107010, 852107033, (int) System.currentTimeMillis());
   }

   public static void putOrientation(final JSONObject json, String key, ScreenOrientation2 orientation) {
      // The orientation is stored as text, not as an enum value.
      dispatch(new Object[]{json, key, orientation}, 19556365, -19556336, (int) System.currentTimeMillis());
   }

   public static JSONArray stringArrayToJson(final String[] arr) {
      // Same shape as intArrayToJson, for String[].
      return (JSONArray) dispatch(new Object[]{arr}, 141158907, -141158887, (int) System.currentTimeMillis());
   }

   /**
    * Every write in this class, including the style and colour writers, goes through this same key
    * pair, so the put handler is the one place values are stored.
    */
   public static void putValue(final JSONObject json, String key, final Object val) {
      dispatch(new Object[]{json, key, val}, 1948753578, -1948753574, (int) System.currentTimeMillis());
   }

   private static ScreenOrientation2 optOrientation(String value, ScreenOrientation2 fallback) {
       return (ScreenOrientation2) dispatch(new Object[]{value, fallback}, -2132314564, 2132314572, (int) System.currentTimeMillis());
   }

   public static ImageFilter optStyle(final JSONObject json, String key, ImageFilter fallback) {
       // The fallback is returned when the key holds no nested object, so it may be any
       // ImageFilter or null.
       return (ImageFilter) dispatch(new Object[]{json, key, fallback}, -220241389, 220241414, (int) System.currentTimeMillis());
   }

   private static BorderStyle optColorStyle(final JSONObject json, String key,
                                                                             BorderStyle fallback) {
       return (BorderStyle) dispatch(new Object[]{json, key, fallback}, 1132364180, -1132364168, (int) System.currentTimeMillis());
   }

   public static String optStringValue(final JSONObject json, String key) {
       // readStringValue routes through this same key pair.
       return (String) dispatch(new Object[]{json, key}, 1588829012, -1588828982, (int) System.currentTimeMillis());
   }

   /**
    * Maps "vibrant", "classic" and "shaded" to ThemeStyle and any other text to fallBack; as the
    * default branch of dispatch its args must be a String and a ThemeStyle.
    */
   private static Object parseStyleName(Object[] passed) {
      final String value = (String) passed[0];
      ThemeStyle fallBack = (ThemeStyle) passed[1];
      int step = seedValue;
      cursor = ((step ^ 0xd) + ((step & 0xd) << 1)) % 128;
      // A null value throws NullPointerException here; an empty string has hash 0, matches none of
      // the three hashes and returns fallBack.
      int hashCode = value.hashCode();
      int matchIndex;
      if (hashCode != -903579689) {
         if (hashCode != 451310788) {
            if (hashCode == 853620882 && value.equals("classic")) {
               int next = cursor;
               int mask = next & 0x31;
               int rest = (next | 0x31) & ~mask;
               int carry = -(-(mask << 1));
               int sum = ((rest & carry) + (rest | carry)) % 128;
               seedValue = sum;
               cursor = ((sum ^ 0x71) + ((sum & 0x71) << 1)) % 128;
               matchIndex = 1;
            } else {
               matchIndex = -1;
            }
         } else if (value.equals("vibrant")) {
            int next = cursor;
            int sum = ((next & 0x11) + (next | 0x11)) % 128;
            seedValue = sum;
            int mask = sum & 0x1d;
            int merged = sum ^ 0x1d | mask;
            cursor = ((mask & merged) + (mask | merged)) % 128;
            matchIndex = 0;
         } else {
            matchIndex = -1;
         }
      } else if (value.equals("shaded")) {
         int next = cursor;
         int mask = next & 0x47;
         int left = (next ^ 0x47 | mask) << 1;
         int right = -((next | 0x47) & ~mask);
         int sum = ((left | right) << 1) - (right ^ left);
         int reduced = sum % 128;
         seedValue = reduced;
         if (sum % 2 != 0) {
            matchIndex = 5;
         } else {
            matchIndex = 2;
         }
         int low = reduced & 0x17;
         int shifted = (reduced ^ 0x17 | low) << 1;
         int negated = -((reduced | 0x17) & ~low);
         cursor = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
      } else {
         matchIndex = -1;
      }
      // matchIndex 0 returns VIBRANT, 1 returns CLASSIC and 2 returns SHADED; -1 and any other
      // value return fallBack, which may be null.
      if (matchIndex != 0) {
         if (matchIndex != 1) {
            if (matchIndex != 2) {
               int next = cursor;
               seedValue = (-2 - ~((next ^ 6) + ((next & 6) << 1))) % 128;
               return fallBack;
            }
            ThemeStyle theme = ThemeStyle.SHADED;
            int next = cursor;
            int mask = next & 0x35;
            int merged = next ^ 0x35 | mask;
            int sum = (mask ^ merged) + ((merged & mask) << 1);
            seedValue = sum % 128;
            if (sum % 2 != 0) {
               int trap = 95 / 0;
            }
            return theme;
         }
         ThemeStyle theme = ThemeStyle.CLASSIC;
         int next = seedValue;
         cursor = ((next ^ 0xb) + ((next & 0xb) << 1)) % 128;
         return theme;
      }
      ThemeStyle theme = ThemeStyle.VIBRANT;
      int next = seedValue;
      int mask = next & 0x21;
      int shifted = (next ^ 0x21 | mask) << 1;
      int negated = -((next | 0x21) & ~mask);
      int total = ((shifted | negated) << 1) - (negated ^ shifted);
      cursor = total % 128;
      if (total % 2 == 0) {
         int trap = 39 / 0;
      }
      return theme;
   }

   /**
    * Returns the value under key as an Integer, or fallback when the key is absent or maps to JSON
    * null.
    */
   private static Object getIntegerOrNull(Object[] passed) {
      JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      Integer fallback = (Integer) passed[2];
      int step = seedValue;
      int mask = step & 0x41;
      int merged = -(-(step ^ 0x41 | mask));
      cursor = ((mask ^ merged) + ((merged & mask) << 1)) % 128;
      if (json.has(key)) {
         int notTime = ~(int) System.currentTimeMillis();
         int maskedA = ~(0xcbdca43d & notTime | 0xcbdca43d ^ notTime);
         int selectA = ~notTime & 0xf94bf21b | 0x6b40de4 & notTime;
         int keptA = notTime & 0xf94bf21b;
         int clearedA = ~(keptA & selectA | selectA ^ keptA);
         int sumA = (maskedA & 0xf94bf21b | 0xf94bf21b ^ maskedA) * -933 - 780258372
                 - ~-~-(-((clearedA & 0x2940424 | clearedA ^ 0x2940424) * 933)) - 2;
         int flipA = sumA ^ 0x95af7b1d;
         int shiftA = (0x95af7b1d & sumA | flipA) << 1;
         int negA = -flipA;
         int leftSide = (shiftA ^ negA) + ((shiftA & negA) << 1);
         int time = (int) System.currentTimeMillis();
         int notTimeB = ~time;
         int selectB = ~notTimeB & 0xd2f3a778 | notTimeB & 0x2d0c5887;
         int keptB = 0xd2f3a778 & notTimeB;
         int clearedB = ~(selectB & keptB | selectB ^ keptB);
         int maskB = 0xc67b558c & notTimeB | 0x3984aa73 & time | 0xc67b558c & time;
         int zeroB = (maskB | ~maskB) & ~maskB;
         int bothB = clearedB & zeroB;
         int eitherB = (clearedB | zeroB) & ~bothB;
         int productB = (eitherB & bothB | eitherB ^ bothB) * -370;
         int offsetMask = 0xa427504e & productB;
         int offsetSum = offsetMask + (productB ^ 0xa427504e | offsetMask);
         int flipC = 0xc67b558c ^ notTimeB;
         int keptC = 0xc67b558c & notTimeB;
         int selectC = notTimeB & 0xd2f3a778 | 0x2d0c5887 & time;
         int keptD = time & 0xd2f3a778;
         int combined = ~(keptD & selectC | selectC ^ keptD) | ~(flipC & keptC | flipC ^ keptC);
         int productC = (combined & 0xc2730508 | combined ^ 0xc2730508) * -370;
         int rightSide = (offsetSum ^ productC) + ((productC & offsetSum) << 1);
         if (leftSide > (0xf5c2ba6f & rightSide | ~rightSide & 0xa3d4590) - ~((rightSide & 0xa3d4590) << 1) - 1) {
            json.isNull(key);
            throw null;
         }
         // isNull also covers an explicit JSON null, so {"k":null} returns fallback just like a
         // missing key.
         if (!json.isNull(key)) {
            cursor = (seedValue + 23) % 128;
            // optInt coerces: 7.9 becomes 7 and the string "12" becomes 12, while a non-numeric
            // string such as "abc" gives 0 rather than fallback.
            Integer outValue = json.optInt(key);
            int next = seedValue;
            int shifted = (next | 0xb) << 1;
            int negated = -(~next & 0xb | next & ~0xb);
            cursor = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
            return outValue;
         }
      }
      int next = cursor;
      seedValue = (((next | 0x3b) << 1) - (next ^ 0x3b)) % 128;
      return fallback;
   }

   /**
    * Returns the decoded Bitmap or null; unlike the other readers it takes no fallback.
    */
   private static Object loadBitmapOrNull(Object[] passed) {
      Object[] bitmapArgs = {(JSONObject) passed[0], (String) passed[1]};
      int step = cursor;
      int mask = step & 5;
      seedValue = (((step | 5) & ~mask) + (mask << 1)) % 128;
      Bitmap bitmap;
      try {
         // declares the JSONException that dispatch rethrows unchecked
         if (false) {
            throw (JSONException) null;
         }
         // Uses decodeBitmap's key pair; a JSONException raised there becomes null here, while any
         // other exception still propagates to the caller.
         bitmap = (Bitmap) dispatch(bitmapArgs, -873274252, 873274259, (int) System.currentTimeMillis());
      } catch (JSONException e) {
         return null;
      }
      int sum = seedValue + 55;
      cursor = sum % 128;
      if (sum % 2 == 0) {
         int trap = 8 / 0;
      }
      return bitmap;
   }

   /**
    * Maps "blur" and "clear" to BackgroundEffect and returns fallBack for any other text,
    * including the empty string; value must be non-null because hashCode is called on it.
    */
   private static Object parseFilterName(Object[] passed) {
      int matchIndex = 0;
      final String value = (String) passed[0];
      BackgroundEffect fallBack = (BackgroundEffect) passed[1];
      int step = seedValue;
      cursor = ((step & 0x4b) + (step | 0x4b)) % 128;
      int hashCode = value.hashCode();
      if (hashCode != 3027047) {
         if (hashCode == 94746189 && value.equals("clear")) {
            int next = seedValue;
            int mask = next & 0x4b;
            int sum = mask + (next ^ 0x4b | mask);
            cursor = sum % 128;
            if (sum % 2 != 0) {
               matchIndex = 1;
            }
            matchIndex ^= 1;
         } else {
            matchIndex = -1;
         }
      } else if (value.equals("blur")) {
         int next = seedValue;
         int sum = ((next | 0x17) << 1) - (next ^ 0x17);
         cursor = sum % 128;
         if (sum % 2 != 0) {
            matchIndex = 1;
         }
      } else {
         matchIndex = -1;
      }
      // matchIndex 0 yields CLEAR, 1 yields BLUR and -1 yields fallBack unchanged.
      if (matchIndex != 0) {
         if (matchIndex != 1) {
            int next = seedValue;
            cursor = ((next ^ 0x74) + ((next & 0x74) << 1) - 1) % 128;
            return fallBack;
         }
         BackgroundEffect filter = BackgroundEffect.BLUR;
         int next = cursor;
         int mask = next & 0x61;
         int merged = next ^ 0x61 | mask;
         int sum = (mask & merged) + (merged | mask);
         seedValue = sum % 128;
         if (sum % 2 != 0) {
            throw null;
         }
         return filter;
      }
      BackgroundEffect filter = BackgroundEffect.CLEAR;
      int next = cursor;
      int sum = (next ^ 0x7b) + ((next & 0x7b) << 1);
      seedValue = sum % 128;
      if (sum % 2 != 0) {
         throw null;
      }
      return filter;
   }

   /**
    * Shared writer for every put in this class: stores val under key and logs instead of throwing
    * when JSONObject.put fails.
    */
   private static Object putValueOrLog(Object[] passed) {
      JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      Object val = passed[2];
      int sum = cursor + 109;
      seedValue = sum % 128;
      int parity = sum % 2;
      stored:
      {
         try {
            if (parity == 0) {
               // JSONObject.put with a null val removes any existing mapping for key rather than
               // storing JSON null, and a non-finite Double such as NaN makes put throw
               // JSONException, which is logged below.
               json.put(key, val);
               break stored;
            }
            json.put(key, val);
         } catch (JSONException e) {
            // String.format renders a null val or key as "null", so the message can be built for
            // any input.
            LogHelper.dispatch(new Object[]{logTag, String.format("JSON Error adding value %s to key %s", val, key)},
                    -1726928247, 1726928247, (int) System.currentTimeMillis());
            // After logging, the failed write is reported to the caller only as a null result, the
            // same value a successful write returns.
            return null;
         }
         throw null;
      }
      int next = seedValue;
      int shifted = (next | 0x51) << 1;
      int negated = -(~next & 0x51 | next & ~0x51);
      cursor = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
      return null;
   }

   /**
    * Reads through optStringValue's key pair with the same object and key.
    */
   private static Object readStringValue(Object[] passed) {
      Object[] readArgs = {(JSONObject) passed[0], (String) passed[1]};
      int step = seedValue;
      int sum = -2 - ~(((step | 0x7a) << 1) - (step ^ 0x7a));
      cursor = sum % 128;
      if (sum % 2 == 0) {
         String s = (String) dispatch(readArgs, 1588829012, -1588828982, (int) System.currentTimeMillis());
         int trap = 63 / 0;
         return s;
      }
      return (String) dispatch(readArgs, 1588829012, -1588828982, (int) System.currentTimeMillis());
   }

   /**
    * Gives the lowercase name of a BackgroundEffect: BLUR becomes "blur" and any other constant
    * "clear"; a null filter throws NullPointerException at the switch.
    */
   private static Object filterNameOf(Object[] passed) {
      BackgroundEffect filter = (BackgroundEffect) passed[0];
      int step = cursor;
      int shifted = (step ^ 0x23 | step & 0x23) << 1;
      int negated = -(~step & 0x23 | step & ~0x23);
      int sum = (shifted & negated) + (negated | shifted);
      seedValue = sum % 128;
      if (sum % 2 != 0) {
         filter.ordinal();
         throw null;
      }
      switch (filter) {
         case BLUR: {
            int next = cursor;
            seedValue = (((next | 0x35) << 1) - (next ^ 0x35)) % 128;
            return "blur";
         }
         default: {
            int next = cursor;
            int mask = next & 0x7d;
            seedValue = ((mask) - (~-(-(next ^ 0x7d | mask))) - 1) % 128;
            return "clear";
         }
      }
   }

   /**
    * Parses the four orientation names to ScreenOrientation2, with fallBack for unknown text; the
    * accepted names are exactly the strings orientationNameOf produces, so the two round-trip.
    */
   private static Object parseOrientationName(Object[] passed) {
      int matchIndex = 0;
      final String value = (String) passed[0];
      ScreenOrientation2 fallBack = (ScreenOrientation2) passed[1];
      int step = seedValue;
      int mask = step & 0x41;
      int merged = -(-(step | 0x41));
      cursor = ((mask & merged) + (merged | mask)) % 128;
      // The hash picks a candidate and equals confirms it; a null value throws
      // NullPointerException here.
      switch (value.hashCode()) {
         case -675508834: {
            if (!value.equals("reverse_landscape")) {
               matchIndex = -1;
               break;
            }
            int next = seedValue;
            cursor = ((next ^ 0x4b) + ((next & 0x4b) << 1)) % 128;
            matchIndex = 3;
            break;
         }
         case -31410088:
            if (value.equals("reverse_portrait")) {
               int next = seedValue;
               int sum = ((next ^ 0x5b) + ((next & 0x5b) << 1)) % 128;
               cursor = sum;
               seedValue = (((sum ^ 0x11 | sum & 0x11) << 1) - (~-(~sum & 0x11 | sum & ~0x11)) - 1) % 128;
               matchIndex = 2;
               break;
            }
            matchIndex = -1;
            break;
         // "portrait" leaves matchIndex at its initial 0, which selects PORTRAIT below.
         case 729267099: {
            if (!value.equals("portrait")) {
               matchIndex = -1;
               break;
            }
            int next = seedValue;
            int low = next & 0x3d;
            int high = next | 0x3d;
            cursor = ((low & high) + (high | low)) % 128;
            break;
         }
         case 1430647483:
            if (value.equals("landscape")) {
               cursor = (seedValue + 23) % 128;
               matchIndex = 1;
               break;
            }
            matchIndex = -1;
            break;
         default:
            matchIndex = -1;
            break;
      }
      // matchIndex 0 gives PORTRAIT, 1 LANDSCAPE, 2 REVERSE_PORTRAIT and 3 REVERSE_LANDSCAPE; -1
      // returns fallBack unchanged.
      if (matchIndex != 0) {
         if (matchIndex != 1) {
            if (matchIndex != 2) {
               if (matchIndex != 3) {
                  cursor = (seedValue + 121) % 128;
                  return fallBack;
               }
               ScreenOrientation2 orientation = ScreenOrientation2.REVERSE_LANDSCAPE;
               int sum = cursor + 23;
               seedValue = sum % 128;
               if (sum % 2 != 0) {
                  throw null;
               }
               return orientation;
            }
            ScreenOrientation2 orientation = ScreenOrientation2.REVERSE_PORTRAIT;
            int next = seedValue;
            int lowMask = next & 0x2d;
            int sum = lowMask + (next ^ 0x2d | lowMask);
            cursor = sum % 128;
            if (sum % 2 == 0) {
               throw null;
            }
            return orientation;
         }
         ScreenOrientation2 orientation = ScreenOrientation2.LANDSCAPE;
         int next = cursor;
         int sum = (next & 3) + (next | 3);
         seedValue = sum % 128;
         if (sum % 2 != 0) {
            throw null;
         }
         return orientation;
      }
      ScreenOrientation2 orientation = ScreenOrientation2.PORTRAIT;
      int next = cursor;
      int low = next & 0x63;
      int widened = -(-(next ^ 0x63 | low));
      int sum = ((low | widened) << 1) - (widened ^ low);
      seedValue = sum % 128;
      if (sum % 2 != 0) {
         throw null;
      }
      return orientation;
   }

   /**
    * Names a CameraType: EXTERNAL gives "external" and any other constant "front", the same
    * strings the facing parser accepts; a null position throws NullPointerException at the switch.
    */
   private static Object cameraPositionNameOf(Object[] passed) {
      CameraType position = (CameraType) passed[0];
      int step = seedValue;
      int mask = step & 0x15;
      int rest = (step | 0x15) & ~mask;
      int carry = -(-(mask << 1));
      int sum = (rest ^ carry) + ((rest & carry) << 1);
      cursor = sum % 128;
      if (sum % 2 == 0) {
         position.ordinal();
         throw null;
      }
      switch (position) {
         case EXTERNAL: {
            int next = cursor;
            int low = next & 0x49;
            int total = ((next | 0x49) & ~low) + (low << 1);
            seedValue = total % 128;
            if (total % 2 != 0) {
               throw null;
            }
            return "external";
         }
         default: {
            int next = seedValue;
            int flipped = next ^ 0x51;
            int shifted = (next & 0x51 | flipped) << 1;
            int negated = -flipped;
            int total = (shifted & negated) + (shifted | negated);
            cursor = total % 128;
            if (total % 2 == 0) {
               throw null;
            }
            return "front";
         }
      }
   }

   /**
    * Reads an array of pinned certificate strings under key and wraps each in
    * ClientOptions.StringDecoder, or returns fallback when there is no array.
    */
   private static Object parseCertificateList(Object[] passed) {
      try {
         int index = 0;
         Context context = (Context) passed[0];
         JSONObject json = (JSONObject) passed[1];
         String key = (String) passed[2];
         List<ClientOptions.StringDecoder> fallback = (List<ClientOptions.StringDecoder>) passed[3];
         int step = cursor;
         int sum = (step & 0x29) - ~-(-(step | 0x29)) - 1;
         seedValue = sum % 128;
         JSONArray arr;
         found:
         {
            if (sum % 2 != 0) {
               arr = json.optJSONArray(key);
               int trap = 71 / 0;
               if (arr != null) {
                  break found;
               }
            } else {
               // optJSONArray returns null both for a missing key and for a value that is not an
               // array, so {"k":"abc"} also returns fallback.
               arr = json.optJSONArray(key);
               if (arr != null) {
                  break found;
               }
            }
            int next = cursor;
            int low = next & 0x1b;
            int high = next | 0x1b;
            int total = ((low | high) << 1) - (high ^ low);
            seedValue = total % 128;
            if (total % 2 != 0) {
               throw null;
            }
            return fallback;
         }
         // An empty array reaches here and returns a new empty list, not fallback.
         final ArrayList<ClientOptions.StringDecoder> certificates = new ArrayList<>();
         int next = cursor;
         seedValue = (((next | 0x47) << 1) - (next ^ 0x47)) % 128;
         while (index < arr.length()) {
            int loopStep = seedValue;
            int flipped = loopStep & ~0x57 | ~loopStep & 0x57;
            int doubled = -(-((loopStep & 0x57) << 1));
            cursor = (((flipped | doubled) << 1) - (doubled ^ flipped)) % 128;
            // optString(index, null) converts non-string entries such as numbers to text and gives
            // null only when there is no value at index; that null aborts the whole parse with a
            // LocalizedMessageException built from context.
            final String certificate = arr.optString(index, null);
            if (certificate == null) {
               throw new LocalizedMessageException(context,
                       "Certificates array can not contain a null certificate, item must be sha256 or sha1 encoded SPKI");
            }
            certificates.add(new ClientOptions.StringDecoder(certificate));
            int low = index & 1;
            int merged = index ^ 1 | low;
            // Adds 1 to index through bit operations: for index 3, low is 1 and merged is 3, so
            // ((3 & 1) << 1) + (1 ^ 3) gives 2 + 2 = 4.
            index = ((merged & low) << 1) + (low ^ merged);
            int after = seedValue;
            int afterFlipped = after & ~0x6f | ~after & 0x6f;
            int afterDoubled = (after & 0x6f) << 1;
            cursor = ((afterFlipped ^ afterDoubled) + ((afterDoubled & afterFlipped) << 1)) % 128;
         }
         int tail = cursor + 5;
         seedValue = tail % 128;
         if (tail % 2 != 0) {
            throw null;
         }
         // Entries keep array order, and duplicate strings stay as separate elements.
         return certificates;
      } catch (Throwable thrown) {
         // Rethrowing the caught throwable unchanged lets the LocalizedMessageException and any
         // JSON failure leave without a throws clause.
         throw rethrowUnchecked(thrown);
      }
   }

    /**
     * Writes the facing under key as text: the name comes through cameraPositionName's key pair
     * and the write through putValue's key pair.
     */
    private static Object putCameraPositionValue(Object[] passed) {
        Object[] putArgs = new Object[3];
        putArgs[0] = (JSONObject) passed[0];
        putArgs[1] = (String) passed[1];
        Object[] nameArgs = {(CameraType) passed[2]};
        int step = cursor;
        seedValue = (((step | 0xd) << 1) - (step ^ 0xd)) % 128;
        putArgs[2] = (String) dispatch(nameArgs, 1993101198, -1993101187, (int) System.currentTimeMillis());
        dispatch(putArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
        int next = seedValue;
        int mask = next & 0x19;
        int sum = mask + (next ^ 0x19 | mask);
        cursor = sum % 128;
        if (sum % 2 == 0) {
           throw null;
        }
        return null;
    }

   /**
    * Names a ScreenOrientation2 in lowercase with underscores; PORTRAIT and any constant not
    * listed fall to the default and give "portrait", and a null orientation throws
    * NullPointerException at the switch.
    */
   private static Object orientationNameOf(Object[] passed) {
      ScreenOrientation2 orientation = (ScreenOrientation2) passed[0];
      seedValue = (cursor + 49) % 128;
      switch (orientation) {
         case LANDSCAPE:
            cursor = (seedValue + 71) % 128;
            return "landscape";
         case REVERSE_PORTRAIT:
            seedValue = (cursor + 27) % 128;
            return "reverse_portrait";
         case REVERSE_LANDSCAPE: {
            int sum = seedValue + 99;
            cursor = sum % 128;
            if (sum % 2 == 0) {
               throw null;
            }
            return "reverse_landscape";
         }
         default:
            System.currentTimeMillis();
            System.currentTimeMillis();
            return "portrait";
      }
   }

   /**
    * Builds a JSONArray from the int array; a JSONException from the constructor is swallowed and
    * an empty JSONArray is returned instead.
    */
   private static Object toIntJsonArray(Object[] passed) {
      int[] arr = (int[]) passed[0];
      JSONArray arrTemp;
      try {
         // The JSONArray(Object) constructor accepts a primitive array and copies the elements in
         // order, so {1, 2} becomes [1,2].
         arrTemp = new JSONArray(arr);
      } catch (JSONException ignored) {
         return new JSONArray();
      }
      int step = seedValue;
      cursor = ((step ^ 0x7d) + ((step & 0x7d) << 1)) % 128;
      return arrTemp;
   }

   /**
    * Serialises an ImageFilter to a JSONObject: a BorderStyle becomes a "line_drawing" object, a
    * NaturalFilter a "natural" object, and anything else, including null, gives null.
    */
   private static Object buildStyleJsonObject(Object[] passed) {
      ImageFilter style = (ImageFilter) passed[0];
      final ImageFilter testStyle = (ImageFilter) passed[1];
      int step = seedValue;
      int mask = step & 0x4f;
      int sum = ((step ^ 0x4f | mask) << 1) - ~-((step | 0x4f) & ~mask) - 1;
      int reduced = sum % 128;
      cursor = reduced;
      lineDrawing:
      {
         if (sum % 2 == 0) {
            boolean isColorOverlay = style instanceof BorderStyle;
            int trap = 47 / 0;
            if (!isColorOverlay) {
               break lineDrawing;
            }
         } else if (!(style instanceof BorderStyle)) {
            break lineDrawing;
         }
         Object[] styleArgs = new Object[3];
         Object[] nameArgs = new Object[3];
         // name is written first, then style; the style text comes from the ThemeStyle read out of
         // colorStyle through BorderStyle.dispatch and named with styleName's key pair.
         JSONObject json = new JSONObject();
         nameArgs[0] = json;
         nameArgs[1] = "name";
         nameArgs[2] = "line_drawing";
         final BorderStyle colorStyle = (BorderStyle) style;
         styleArgs[0] = json;
         styleArgs[1] = "style";
         dispatch(nameArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
         styleArgs[2] = (String) dispatch(new Object[]{(ThemeStyle) BorderStyle.dispatch(
                 new Object[]{colorStyle}, 143114841, -143114841, System.identityHashCode(colorStyle))}, 1632833072, -1632833046,
                 (int) System.currentTimeMillis());
         dispatch(styleArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
         // When testStyle is also a BorderStyle, each colour is written with putColor's key pair,
         // passing this style's value together with testStyle's value as the reference to compare
         // against.
         if (testStyle instanceof BorderStyle) {
            int next = seedValue;
            int total = ((next | 0x7d) << 1) - ~-(next ^ 0x7d) - 1;
            cursor = total % 128;
            if (total % 2 == 0) {
               Object[] backgroundArgs = new Object[4];
               Object[] testBackgroundArgs = new Object[1];
               Object[] foregroundArgs = new Object[4];
               foregroundArgs[0] = json;
               foregroundArgs[1] = "foreground_color";
               Object[] testForegroundArgs = new Object[1];
               BorderStyle testColorStyle = (BorderStyle) testStyle;
               testForegroundArgs[0] = testColorStyle;
               // The integer read with this first pair is stored under foreground_color and the
               // one read with the second pair under background_color; each value is also passed
               // as the seed, as putColor does.
               int foreground = ((Integer) BorderStyle.dispatch(new Object[]{colorStyle},
                       -1091086881, 1091086883, System.identityHashCode(colorStyle))).intValue();
               int testForeground = ((Integer) BorderStyle.dispatch(testForegroundArgs,
                       -1091086881, 1091086883, System.identityHashCode(testColorStyle))).intValue();
               foregroundArgs[2] = foreground;
               foregroundArgs[3] = testForeground;
               testBackgroundArgs[0] = testColorStyle;
               dispatch(foregroundArgs, 698922121, -698922100, foreground);
               int background = ((Integer) BorderStyle.dispatch(new Object[]{colorStyle},
                       -1983782667, 1983782668, System.identityHashCode(colorStyle))).intValue();
               backgroundArgs[0] = json;
               backgroundArgs[1] = "background_color";
               int testBackground = ((Integer) BorderStyle.dispatch(testBackgroundArgs,
                       -1983782667, 1983782668, System.identityHashCode(testColorStyle))).intValue();
               backgroundArgs[2] = background;
               backgroundArgs[3] = testBackground;
               dispatch(backgroundArgs, 698922121, -698922100, background);
               int trap = 56 / 0;
            } else {
               Object[] backgroundArgs = new Object[4];
               Object[] testBackgroundArgs = new Object[1];
               Object[] foregroundArgs = new Object[4];
               foregroundArgs[0] = json;
               foregroundArgs[1] = "foreground_color";
               Object[] testForegroundArgs = new Object[1];
               BorderStyle testColorStyle = (BorderStyle) testStyle;
               testForegroundArgs[0] = testColorStyle;
               int foreground = ((Integer) BorderStyle.dispatch(new Object[]{colorStyle},
                       -1091086881, 1091086883, System.identityHashCode(colorStyle))).intValue();
               int testForeground = ((Integer) BorderStyle.dispatch(testForegroundArgs,
                       -1091086881, 1091086883, System.identityHashCode(testColorStyle))).intValue();
               foregroundArgs[2] = foreground;
               foregroundArgs[3] = testForeground;
               testBackgroundArgs[0] = testColorStyle;
               dispatch(foregroundArgs, 698922121, -698922100, foreground);
               int background = ((Integer) BorderStyle.dispatch(new Object[]{colorStyle},
                       -1983782667, 1983782668, System.identityHashCode(colorStyle))).intValue();
               backgroundArgs[0] = json;
               backgroundArgs[1] = "background_color";
               int testBackground = ((Integer) BorderStyle.dispatch(testBackgroundArgs,
                       -1983782667, 1983782668, System.identityHashCode(testColorStyle))).intValue();
               backgroundArgs[2] = background;
               backgroundArgs[3] = testBackground;
               dispatch(backgroundArgs, 698922121, -698922100, background);
            }
         } else {
            // With no BorderStyle to compare against, both colour entries are set to the literal
            // "custom".
            dispatch(new Object[]{json, "foreground_color", "custom"}, 1948753578, -1948753574, (int) System.currentTimeMillis());
            dispatch(new Object[]{json, "background_color", "custom"}, 1948753578, -1948753574, (int) System.currentTimeMillis());
            int next = cursor;
            int flipped = next & ~0x5d | ~next & 0x5d;
            int doubled = (next & 0x5d) << 1;
            seedValue = ((flipped ^ doubled) + ((doubled & flipped) << 1)) % 128;
         }
         int next = seedValue;
         int total = (next & 0x31) + (next | 0x31);
         cursor = total % 128;
         if (total % 2 == 0) {
            throw null;
         }
         // For a BorderStyle and a null testStyle the object holds four keys: name "line_drawing",
         // style, and foreground_color and background_color both "custom".
         return json;
      }
      // A NaturalFilter is written as name "natural" plus the lowercase name of its
      // BackgroundEffect, read through NaturalFilter.dispatch and named with filterName's key
      // pair.
      if (style instanceof NaturalFilter) {
         Object[] styleArgs = new Object[3];
         Object[] nameArgs = new Object[3];
         JSONObject json = new JSONObject();
         nameArgs[0] = json;
         nameArgs[1] = "name";
         nameArgs[2] = "natural";
         NaturalFilter colorStyle = (NaturalFilter) style;
         styleArgs[0] = json;
         styleArgs[1] = "style";
         dispatch(nameArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
         styleArgs[2] = (String) dispatch(new Object[]{(BackgroundEffect) NaturalFilter.dispatch(
                 new Object[]{colorStyle}, 1855153653, -1855153652, System.identityHashCode(colorStyle))}, -1181686982, 1181686985,
                 (int) System.currentTimeMillis());
         dispatch(styleArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
         int next = seedValue;
         int flipped = next ^ 0x71;
         int doubled = (next & 0x71) << 1;
         int total = ((flipped | doubled) << 1) - (doubled ^ flipped);
         cursor = total % 128;
         if (total % 2 == 0) {
            throw null;
         }
         return json;
      }
      reduced += 86;
      int tail = -2 - ~reduced;
      seedValue = tail % 128;
      if (tail % 2 != 0) {
         int trap = 69 / 0;
      }
      // Any other ImageFilter type, or a null style, yields null; storing that result through
      // JSONObject.put removes the key.
      return null;
   }

   /**
    * Mirrors toIntJsonArray for float[]: a conversion failure gives an empty JSONArray instead of
    * an exception.
    */
   private static Object floatArrayToJsonArray(Object[] passed) {
      float[] arr = (float[]) passed[0];
      JSONArray arrTemp;
      try {
         arrTemp = new JSONArray(arr);
      } catch (JSONException ignored) {
         return new JSONArray();
      }
      int step = cursor;
      int mask = step & 0x43;
      int shifted = (step ^ 0x43 | mask) << 1;
      int negated = -((step | 0x43) & ~mask);
      int sum = (shifted ^ negated) + ((negated & shifted) << 1);
      seedValue = sum % 128;
      if (sum % 2 != 0) {
         throw null;
      }
      return arrTemp;
   }

   /**
    * Looks up a resource id by the name stored under key, searching the app's own package for
    * resources of type defType such as "drawable" or "raw".
    */
   private static Object lookupResourceId(Object[] passed) {
      final Context context = (Context) passed[0];
      final JSONObject json = (JSONObject) passed[1];
      String key = (String) passed[2];
      final String defType = (String) passed[3];
      int step = cursor;
      int widened = (step & 0x3e) + (step | 0x3e);
      int sum = ~widened + (widened << 1);
      seedValue = sum % 128;
      String name;
      if (sum % 2 != 0) {
         name = json.optString(key, "");
         int length = name.length();
         int trap = 78 / 0;
         if (length == 0) {
            int next = cursor;
            seedValue = (((next | 0x47) << 1) - (next ^ 0x47)) % 128;
            return -1;
         }
      } else {
         // optString with "" as its default makes a missing key behave like an empty name,
         // returning -1 without any lookup.
         name = json.optString(key, "");
         if (name.length() == 0) {
            int next = cursor;
            seedValue = (((next | 0x47) << 1) - (next ^ 0x47)) % 128;
            return -1;
         }
      }
      // getIdentifier returns 0 when nothing matches, which is mapped to -1 so callers test a
      // single sentinel; name "logo" with defType "drawable" resolves to R.drawable.logo if that
      // resource exists.
      int resId = context.getResources().getIdentifier(name, defType, context.getPackageName());
      if (resId != 0) {
         int after = cursor;
         int total = ((after ^ 0x51) + ((after & 0x51) << 1)) % 128;
         seedValue = total;
         cursor = ((total ^ 0x2b) + ((total & 0x2b) << 1)) % 128;
         return resId;
      }
      seedValue = (cursor + 23) % 128;
      return -1;
   }

   /**
    * Formats a colour int as '#' plus eight uppercase hex digits in ARGB order: 0xFF404040 gives
    * "#FF404040", and -1 gives "#FFFFFFFF" because %X prints a negative int as its unsigned 32-bit
    * value.
    */
   private static Object formatHexColor(Object[] passed) {
      Object[] formatArgs = {(Integer) passed[0]};
      int step = seedValue;
      cursor = (((step | 0x50) << 1) - (step ^ 0x50) + -1) % 128;
      // formatArgs is passed as the varargs array itself, so its single Integer fills %08X.
      final String s = String.format("#%08X", formatArgs);
      int next = seedValue;
      int mask = next & 0x2f;
      int shifted = (next ^ 0x2f | mask) << 1;
      int negated = -((next | 0x2f) & ~mask);
      int sum = (shifted & negated) + (negated | shifted);
      cursor = sum % 128;
      if (sum % 2 == 0) {
         int trap = 44 / 0;
      }
      return s;
   }

   /**
    * Same as toIntJsonArray for String[]: each string keeps its position, and a failed conversion
    * returns an empty JSONArray.
    */
   private static Object stringArrayToJsonArray(Object[] passed) {
      String[] arr = (String[]) passed[0];
      JSONArray arrTemp;
      try {
         arrTemp = new JSONArray(arr);
      } catch (JSONException ignored) {
         return new JSONArray();
      }
      int step = seedValue;
      int mask = step & 0x6f;
      cursor = (((step ^ 0x6f | mask) << 1) - (~-((step | 0x6f) & ~mask)) - 1) % 128;
      return arrTemp;
   }

   /**
    * Reads an ImageFilter from a nested object under key: an absent or non-object value gives
    * fallback, name "natural" gives a NaturalFilter, and any other name, including a missing one,
    * gives a BorderStyle.
    */
   private static Object optStyleValue(Object[] passed) {
      JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      ImageFilter fallback = (ImageFilter) passed[2];
      int sum = cursor + 45;
      seedValue = sum % 128;
      int parity = sum % 2;
      ImageFilter matched = null;
      if (parity != 0) {
         json.optJSONObject(key);
         throw null;
      }
      JSONObject styleJson = json.optJSONObject(key);
      if (styleJson == null) {
         int next = seedValue;
         int shifted = (next | 0x45) << 1;
         int negated = -(~next & 0x45 | next & ~0x45);
         cursor = ((shifted & negated) + (negated | shifted)) % 128;
         return fallback;
      }
      // A missing name defaults to "line_drawing", so objects that describe a BorderStyle need no
      // name field.
      if (styleJson.optString("name", "line_drawing").equals("natural")) {
         int next = cursor;
         int total = ((next | 0x1d) << 1) - (next ^ 0x1d);
         int reduced = total % 128;
         seedValue = reduced;
         resolved:
         {
            notColorStyle:
            {
               if (total % 2 != 0) {
                  boolean isColorStyle = fallback instanceof NaturalFilter;
                  int trap = 81 / 0;
                  if (!isColorStyle) {
                     break notColorStyle;
                  }
               } else if (!(fallback instanceof NaturalFilter)) {
                  break notColorStyle;
               }
               int low = reduced & 0x3b;
               cursor = (((reduced ^ 0x3b | low) << 1) - (~low & (reduced | 0x3b))) % 128;
               matched = (NaturalFilter) fallback;
               cursor = (((reduced | 0x41) << 1) - (reduced ^ 0x41)) % 128;
               break resolved;
            }
            int low = reduced & 0x45;
            int shifted = (reduced ^ 0x45 | low) << 1;
            int negated = -(~low & (reduced | 0x45));
            cursor = (((shifted | negated) << 1) - (shifted ^ negated)) % 128;
         }
         BackgroundEffect filterStyle;
         // The default effect is the fallback's own effect when fallback is a NaturalFilter, else
         // CLEAR; for {"name":"natural"} with no style field that default is what the parse keeps.
         if (matched != null) {
            cursor = ((reduced & ~0x4b | ~reduced & 0x4b) - (~((reduced & 0x4b) << 1)) - 1) % 128;
            filterStyle = (BackgroundEffect) NaturalFilter.dispatch(new Object[]{matched},
                    1855153653, -1855153652, System.identityHashCode(matched));
            int after = cursor;
            int low = after & 0x51;
            int merged = after ^ 0x51 | low;
            seedValue = (((low | merged) << 1) - (merged ^ low)) % 128;
         } else {
            filterStyle = BackgroundEffect.CLEAR;
            int after = cursor;
            seedValue = ((after & ~0x59 | ~after & 0x59) + ((after & 0x59) << 1)) % 128;
         }
         // optString("style") returns "" when the field is absent, and "" matches no effect name,
         // so parseFilter keeps filterStyle.
         NaturalFilter colorStyle = new NaturalFilter(
                 parseFilter(styleJson.optString("style"), filterStyle));
         int after = cursor;
         int low = after & 3;
         int rest = (after | 3) & ~low;
         int doubled = low << 1;
         int tail = ((rest | doubled) << 1) - (rest ^ doubled);
         seedValue = tail % 128;
         if (tail % 2 != 0) {
            int trap = 82 / 0;
         }
         return colorStyle;
      }
      // Only a BorderStyle fallback is passed on; any other fallback type leaves matched null for
      // the colour style reader.
      if (fallback instanceof BorderStyle) {
         int next = cursor;
         int total = (next & 0x60) + (next | 0x60) - 1;
         int reduced = total % 128;
         seedValue = reduced;
         if (total % 2 != 0) {
            throw null;
         }
         matched = (BorderStyle) fallback;
         int flipped = reduced ^ 0x49;
         int doubled = (reduced & 0x49) << 1;
         cursor = ((flipped ^ doubled) + ((flipped & doubled) << 1)) % 128;
      } else {
         int next = seedValue;
         int low = next & 0x5b;
         int shifted = (next ^ 0x5b | low) << 1;
         int negated = -((next | 0x5b) & ~low);
         cursor = ((shifted & negated) + (negated | shifted)) % 128;
      }
      // Reads the same key again through optColorStyle's key pair, with matched as its fallback.
      BorderStyle colorStyle = (BorderStyle) dispatch(
              new Object[]{json, key, matched}, 1132364180, -1132364168, (int) System.currentTimeMillis());
      int next = cursor;
      int total = (next & 0x1f) - ~(next | 0x1f) - 1;
      seedValue = total % 128;
      if (total % 2 != 0) {
         int trap = 80 / 0;
      }
      return colorStyle;
   }

   /**
    * Returns the number under key as a Double, or fallback when the key is absent or holds JSON
    * null.
    */
   private static Object optDoubleOrNull(Object[] passed) {
      JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      Double fallback = (Double) passed[2];
      int step = seedValue;
      int sum = (step & ~0x75 | ~step & 0x75) - ~-(-((step & 0x75) << 1)) - 1;
      cursor = sum % 128;
      if (sum % 2 == 0) {
         boolean has = json.has(key);
         int trap = 34 / 0;
         if (!has) {
            int next = cursor;
            seedValue = ((next ^ 9) + ((next & 9) << 1)) % 128;
            return fallback;
         }
      } else if (!json.has(key)) {
         int next = cursor;
         seedValue = ((next ^ 9) + ((next & 9) << 1)) % 128;
         return fallback;
      }
      if (!json.isNull(key)) {
         int next = seedValue;
         int flipped = next & ~0x33 | ~next & 0x33;
         int doubled = -(-((next & 0x33) << 1));
         cursor = ((flipped & doubled) + (doubled | flipped)) % 128;
         // The cast through float drops precision, so 0.1 comes back as 0.10000000149011612, and a
         // non-numeric string gives NaN from optDouble.
         Double returnValue = (double) (float) json.optDouble(key);
         int after = cursor;
         int flippedAfter = after ^ 0x1b;
         int shifted = (after & 0x1b | flippedAfter) << 1;
         int negated = -flippedAfter;
         int total = (shifted ^ negated) + ((shifted & negated) << 1);
         seedValue = total % 128;
         if (total % 2 != 0) {
            throw null;
         }
         return returnValue;
      }
      int next = cursor;
      seedValue = ((next ^ 9) + ((next & 9) << 1)) % 128;
      return fallback;
   }

   /**
    * Reads a colour string under key and parses it with Color.parseColor, returning fallback when
    * the key is absent or the text is not a colour.
    */
   private static Object optColorOrDefault(Object[] passed) {
      final JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      int fallback = ((Number) passed[2]).intValue();
      cursor = (seedValue + 3) % 128;
      boolean has;
      try {
         has = json.has(key);
      } catch (IllegalArgumentException noop) {
         return fallback;
      }
      if (has) {
         int step = seedValue;
         int shifted = (step ^ 0x2f | step & 0x2f) << 1;
         int negated = -(~step & 0x2f | step & ~0x2f);
         cursor = ((shifted & negated) + (shifted | negated)) % 128;
         try {
            // parseColor accepts #RRGGBB, #AARRGGBB and some colour names, so "#FF0000" gives
            // 0xFFFF0000, while text such as "custom" throws IllegalArgumentException and yields
            // fallback.
            fallback = Color.parseColor(json.optString(key));
         } catch (IllegalArgumentException noop) {
            return fallback;
         }
         int next = cursor;
         int low = next & 0x5d;
         seedValue = (low + (next ^ 0x5d | low)) % 128;
         return fallback;
      }
      int step = cursor;
      seedValue = ((step & ~0x63 | ~step & 0x63) + ((step & 0x63) << 1)) % 128;
      return fallback;
   }

   /**
    * Names a ThemeStyle: CLASSIC gives "classic", VIBRANT "vibrant" and any other constant
    * "shaded", the three strings parseStyleName accepts; a null style throws NullPointerException
    * at the switch.
    */
   private static Object styleNameOf(Object[] passed) {
      ThemeStyle style = (ThemeStyle) passed[0];
      int step = seedValue;
      cursor = ((step & 0xf) + (step | 0xf)) % 128;
      switch (style) {
         case CLASSIC: {
            int next = seedValue;
            int sum = (next & 0xd) - ~-(-(next | 0xd)) - 1;
            cursor = sum % 128;
            if (sum % 2 == 0) {
               throw null;
            }
            return "classic";
         }
         case VIBRANT: {
            int next = seedValue;
            int low = next & 1;
            int sum = low - ~(next ^ 1 | low) - 1;
            cursor = sum % 128;
            if (sum % 2 == 0) {
               throw null;
            }
            return "vibrant";
         }
         default: {
            int next = cursor;
            int sum = (next & 0x54) + (next | 0x54) - 1;
            seedValue = sum % 128;
            if (sum % 2 != 0) {
               throw null;
            }
            return "shaded";
         }
      }
   }


   /**
    * Reads a facing name under key, with the fallback's name from cameraPositionName's key pair as
    * default text, then parses it with parseCameraPosition's key pair, so a missing key
    * round-trips to the fallback.
    */
   private static Object optCameraPositionValue(Object[] passed) {
      Object[] parseArgs = new Object[2];
      JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      Object[] nameArgs = new Object[1];
      CameraType fallback = (CameraType) passed[2];
      nameArgs[0] = fallback;
      int step = seedValue;
      cursor = ((step & 0x42) + (step | 0x42)) % 128;
      // The default text is computed before the lookup, so a null fallback fails in the naming
      // step even when the key is present.
      parseArgs[0] = json.optString(key, (String) dispatch(nameArgs, 1993101198, -1993101187, (int) System.currentTimeMillis()));
      parseArgs[1] = fallback;
      CameraType facing = (CameraType) dispatch(parseArgs, -1233068223, 1233068236,
              (int) System.currentTimeMillis());
      int sum = seedValue + 69;
      cursor = sum % 128;
      if (sum % 2 == 0) {
         int trap = 72 / 0;
      }
      return facing;
   }

   /**
    * Returns the text under key, or null when json is null or isNull reports the key as missing or
    * JSON null; non-string values are converted, so 5 gives "5", and an empty string is returned
    * as is.
    */
   private static Object optNonEmptyString(Object[] passed) {
      JSONObject json = (JSONObject) passed[0];
      String key = (String) passed[1];
      int step = seedValue;
      int merged = step | 0x67;
      cursor = ((merged << 1) - (~-(merged & ~(step & 0x67))) - 1) % 128;
      if (json != null) {
         int sum = -2 - ~(((step | 0x68) << 1) - (step ^ 0x68));
         cursor = sum % 128;
         if (sum % 2 == 0) {
            boolean isNull = json.isNull(key);
            int trap = 19 / 0;
            if (!isNull) {
               String value = json.optString(key);
               int next = cursor;
               seedValue = ((next ^ 0x5d) + ((next & 0x5d) << 1)) % 128;
               return value;
            }
         } else if (!json.isNull(key)) {
            String stringTemp = json.optString(key);
            int next = cursor;
            seedValue = ((next ^ 0x5d) + ((next & 0x5d) << 1)) % 128;
            return stringTemp;
         }
      }
      int next = seedValue;
      cursor = ((next & 0x1c) + (next | 0x1c) - 1) % 128;
      return null;
   }

   /**
    * Classifies value against aDefault: equal values, or both null, give "default"; an empty
    * String gives "empty"; a null value with a non-null default gives "null"; anything else gives
    * "custom". For example ("#FF000000", "#FF404040") gives "custom", and ("", "") gives
    * "default".
    */
   private static Object describeStringValue(Object[] passed) {
      Object value = passed[0];
      Object aDefault = passed[1];
      int step = seedValue;
      cursor = (((step | 0x3c) << 1) - (step ^ 0x3c) - 1) % 128;
      isDefault:
      {
         if (value != null) {
            cursor = ((step & 0x4e) + (step | 0x4e)) % 128;
            // equals is called on value, so its class decides equality; the String "5" never
            // equals the Integer 5.
            if (value.equals(aDefault)) {
               break isDefault;
            }
         }
         if (value == null) {
            int next = seedValue;
            int sum = (next & 0x3d) + (next | 0x3d);
            cursor = sum % 128;
            if (sum % 2 == 0) {
               int trap = 51 / 0;
               if (aDefault == null) {
                  break isDefault;
               }
            } else if (aDefault == null) {
               break isDefault;
            }
         }
         notEmpty:
         {
            if (value instanceof String) {
               int next = seedValue;
               int low = next & 0x49;
               int rest = (next | 0x49) & ~low;
               int doubled = -(-(low << 1));
               int sum = ((rest | doubled) << 1) - (rest ^ doubled);
               cursor = sum % 128;
               if (sum % 2 == 0) {
                  boolean empty = ((String) value).isEmpty();
                  int trap = 70 / 0;
                  if (!empty) {
                     break notEmpty;
                  }
               } else if (!((String) value).isEmpty()) {
                  break notEmpty;
               }
               int after = cursor;
               int total = (after & 0x45) + (after | 0x45);
               seedValue = total % 128;
               if (total % 2 != 0) {
                  throw null;
               }
               after += 26;
               int tail = -2 - ~after;
               seedValue = tail % 128;
               if (tail % 2 != 0) {
                  int trap = 71 / 0;
               }
               return "empty";
            }
         }
         // A null value reaches here only with a non-null aDefault, since two nulls already left
         // through the isDefault block.
         if (value == null) {
            int next = cursor;
            int low = next & 0x11;
            cursor = ((seedValue = (low + (next ^ 0x11 | low)) % 128) + 57) % 128;
            return "null";
         }
         int next = seedValue;
         int flipped = next ^ 0x67;
         int shifted = (next & 0x67 | flipped) << 1;
         int negated = -flipped;
         cursor = ((shifted & negated) + (shifted | negated)) % 128;
         return "custom";
      }
      int next = cursor;
      int flipped = next ^ 0x11;
      int total = ((next & 0x11 | flipped) << 1) - flipped;
      seedValue = total % 128;
      if (total % 2 != 0) {
         throw null;
      }
      return "default";
   }

   /**
    * Builds the JSON for the style through buildStyleJson's key pair and stores it under key with
    * putValue's key pair; a null result from the build removes key.
    */
   private static Object putStyleJson(Object[] passed) {
      Object[] putArgs = new Object[3];
      putArgs[0] = (JSONObject) passed[0];
      putArgs[1] = (String) passed[1];
      Object[] styleArgs = {(ImageFilter) passed[2], (ImageFilter) passed[3]};
      seedValue = (cursor + 59) % 128;
      putArgs[2] = (JSONObject) dispatch(styleArgs, -1582742847, 1582742863, (int) System.currentTimeMillis());
      dispatch(putArgs, 1948753578, -1948753574, (int) System.currentTimeMillis());
      int step = cursor;
      int sum = -2 - ~((step ^ 8) + ((step & 8) << 1));
      seedValue = sum % 128;
      if (sum % 2 != 0) {
         throw null;
      }
      return null;
   }

   private static String asAnalytics(Object value, Object aDefault) {
      // The putColor branch uses this same key pair to compare the two formatted colours.
      return (String) dispatch(new Object[]{value, aDefault}, -909032136, 909032167, (int) System.currentTimeMillis());
   }

   private static Bitmap decodeBitmap(JSONObject json, String key) {
      // loadBitmapOrNull calls this same key pair and turns its JSONException into null.
      return (Bitmap) dispatch(new Object[]{json, key}, -873274252, 873274259, (int) System.currentTimeMillis());
   }

   public static Bitmap loadBitmap(JSONObject json, String key) {
      // Uses a key pair different from decodeBitmap's; the Bitmap cast accepts null.
      return (Bitmap) dispatch(new Object[]{json, key}, 1323092124, -1323092122, (int) System.currentTimeMillis());
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased, so nothing is checked or wrapped at runtime and the original
      // throwable, with its stack trace, propagates to the caller.
      throw (T) thrown;
   }
}
