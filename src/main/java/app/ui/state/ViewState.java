/*
 * Empty abstract base that ProgressState and QualityProblemState both extend.
 */
package app.ui.state;

public abstract class ViewState {
}
