/*
 * Exposes three fixed int ids. The array reference is final, but its elements are not.
 */
package theme;

public abstract class IconResources2 {
   public static final int[] ICON_IDS = new int[]{2130969368, 2130969369, 2130969370};
}
