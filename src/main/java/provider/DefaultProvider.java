package provider;

public final class DefaultProvider implements options.NavigationOption2 {
    /**
     * There is one shared instance, and it holds no state.
     */
    public static final DefaultProvider INSTANCE = new DefaultProvider();
}
