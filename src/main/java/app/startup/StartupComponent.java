package app.startup;

/**
 * Injector of SyncSessionFragment: the fragment component (DocumentCheckComponent) implements it,
 * and the fragment checks its component against it before it takes its fields
 * (BaseInjectedFragment assigns them). Nothing calls a member of it, so it has none.
 */
public interface StartupComponent {
}
