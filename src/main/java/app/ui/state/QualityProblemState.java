/*
 * ViewState carrying an int message resource ID; two instances are equal when the IDs match, and
 * the hash and text come from it.
 */
package app.ui.state;

public final class QualityProblemState extends ViewState {
    public final int messageRes;

    public QualityProblemState(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QualityProblemState)) {
            return false;
        }
        return this.messageRes == ((QualityProblemState) obj).messageRes;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so the hash equals messageRes.
        return Integer.hashCode(this.messageRes);
    }

    @Override
    public String toString() {
        return "QualityProblem(messageRes=" + this.messageRes + ')';
    }
}
