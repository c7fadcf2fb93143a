/*
 * Immutable pair of a loading flag and a button-enabled flag, with equality, hashing and text
 * built from both fields.
 */
package app.ui.state;

public final class LoadingButtonUiState {
    public final boolean isButtonEnabled;
    public final boolean isLoading;

    /**
     * The constructor takes the loading flag first, the reverse of the field declaration order.
     */
    public LoadingButtonUiState(boolean isLoading, boolean isButtonEnabled) {
        this.isLoading = isLoading;
        this.isButtonEnabled = isButtonEnabled;
    }

    // Bit 1 of mask keeps the current loading flag (otherwise false), bit 2 keeps the current button flag.
    public static LoadingButtonUiState copy(LoadingButtonUiState loadingButtonUiState, boolean isButtonEnabled, int mask) {
        // With bit 1 clear, loading resets to false. For example, mask 2 gives false plus the old
        // button flag, and mask 0 gives false plus the passed isButtonEnabled.
        boolean loading = (mask & 1) != 0 ? loadingButtonUiState.isLoading : false;
        boolean buttonEnabled = (mask & 2) != 0 ? loadingButtonUiState.isButtonEnabled : isButtonEnabled;
        return new LoadingButtonUiState(loading, buttonEnabled);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingButtonUiState)) {
            return false;
        }
        LoadingButtonUiState loadingButtonUiState = (LoadingButtonUiState) obj;
        return this.isLoading == loadingButtonUiState.isLoading && this.isButtonEnabled == loadingButtonUiState.isButtonEnabled;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so loading true with the button
        // disabled hashes to 1237 + 1231*31 = 39398.
        return Boolean.hashCode(this.isButtonEnabled) + (Boolean.hashCode(this.isLoading) * 31);
    }

    @Override
    public String toString() {
        return "UiState(isLoading=" + this.isLoading + ", isButtonEnabled=" + this.isButtonEnabled + ')';
    }
}
