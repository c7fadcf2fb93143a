/*
 * Declares no methods; DelegatingViewModelFactory uses it only as the type passed to
 * EntryPoints.get.
 */
package app.viewmodel2;

public interface ViewModelEntryPoint {

}
