package app.sdkentry;

/**
 * Injector of IdCheckSdkActivity: its activity component (ActivityScope) implements it, and
 * ActivityInjector checks the component against it before it takes the activity's fields. Nothing
 * calls a member of it, so it has none.
 */
public interface IdCheckSdkActivityInjector {
}
