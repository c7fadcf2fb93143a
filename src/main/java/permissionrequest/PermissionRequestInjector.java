package permissionrequest;

/**
 * Injector of CameraPermissionRequestFragment: the fragment component (DocumentCheckComponent) implements it, and the
 * fragment checks its component against it before it takes its fields. Nothing calls a member of
 * it, so it has none.
 */
public interface PermissionRequestInjector {
}
