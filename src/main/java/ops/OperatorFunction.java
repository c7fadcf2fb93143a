/*
 * Applies the operator chosen at construction to two operands by delegating to one of
 * CameraSession's static methods, passing the symbol through unchanged.
 */
package ops;

import com.jallelor.sdk.core.analysis.CameraSession;

/**
 * The analyzer's operators; the type picks one: 13 '>', 14 '<', 15 '&', 16 '|', 17 '>=', 18 '<='.
 */
public final class OperatorFunction {
    /**
     * Fixed at construction, so an instance always applies the same operator.
     */
    private final int type;

    public OperatorFunction(int type) {
        this.type = type;
    }

    public double evaluate(double left, char symbol, double right) {
        switch (type) {
            case 13:
                return CameraSession.greaterThan(left, symbol, right);
            case 14:
                return CameraSession.lessThan(left, symbol, right);
            case 15:
                return CameraSession.and(left, symbol, right);
            case 16:
                return CameraSession.or(left, symbol, right);
            case 17:
                return CameraSession.greaterOrEqual(left, symbol, right);
            // Every type not matched above lands here, not only 18; for example, 0 or 99 also call
            // lessOrEqual.
            default:
                return CameraSession.lessOrEqual(left, symbol, right);
        }
    }
}
