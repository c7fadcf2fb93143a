package app.errors.offline;

/**
 * Injector of TooManyRequestsErrorFragment: the fragment component (DocumentCheckComponent)
 * implements it, and the fragment checks its component against it before it takes its fields (it
 * has none). Nothing calls a member of it, so it has none.
 */
public interface OfflineErrorComponent {
}
