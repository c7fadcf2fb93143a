package app.context;

/**
 * Entry point of the application component (AppScope) through which HiltViewModelFactory builds
 * the retained scope of an activity.
 */
public interface ViewModelEntryPoint {
}
