/*
 * ViewState carrying a percentage; equality, hash and text depend on that int alone.
 */
package app.ui.state;

public final class ProgressState extends ViewState {
    public final int percentage;

    public ProgressState(int percentage) {
        // Any int is stored as given; the constructor applies no range check, so values below 0 or
        // above 100 pass through.
        this.percentage = percentage;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgressState)) {
            return false;
        }
        return this.percentage == ((ProgressState) obj).percentage;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.percentage);
    }

    @Override
    public String toString() {
        return "Progress(percentage=" + this.percentage + ')';
    }
}
