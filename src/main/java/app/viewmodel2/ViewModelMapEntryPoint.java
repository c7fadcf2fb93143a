package app.viewmodel2;

/**
 * Entry point of the view model component (ScreenBindings) through which HiltViewModelFactory
 * reads the view model bindings.
 */
public interface ViewModelMapEntryPoint {
}
