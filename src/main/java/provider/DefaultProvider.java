/*
 * Single shared NavigationOption instance; the class adds no members of its own.
 */
package provider;

public final class DefaultProvider implements navigation.NavigationOption {
    public static final DefaultProvider INSTANCE = new DefaultProvider();
}
