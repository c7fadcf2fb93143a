/*
 * Holds the ResourceIcon that Defaults passes into its default progress setting.
 */
package app.liveness;

public abstract class IconResources {
    public static final ResourceIcon DEFAULT_ICON = new ResourceIcon(2131230901);
}
