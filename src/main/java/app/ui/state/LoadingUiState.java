/*
 * Immutable holder of a single loading flag; two instances are equal when the flags match, and the
 * hash and text come from that flag alone.
 */
package app.ui.state;

public final class LoadingUiState {
    public final boolean isLoading;

    public LoadingUiState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingUiState)) {
            return false;
        }
        LoadingUiState loadingUiState = (LoadingUiState) obj;
        return this.isLoading == loadingUiState.isLoading;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.isLoading);
    }

    @Override
    public String toString() {
        // The text uses the UiState prefix, the same one LoadingButtonUiState prints.
        return "UiState(isLoading=" + this.isLoading + ')';
    }
}
