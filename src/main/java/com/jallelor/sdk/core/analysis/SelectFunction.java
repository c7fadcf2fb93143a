/*
 * Wraps a CameraSession and a type code as a FormulaEngine function, forwarding each argument and
 * context to a lookup on that session.
 */
package com.jallelor.sdk.core.analysis;

/**
 * The type set at construction fixes which CameraSession lookup handles every argument.
 */
public final class SelectFunction implements FormulaEngine.FunctionEvaluator {
    public final int type;
    public final CameraSession analyzer;

    public SelectFunction(CameraSession signalAnalyzer, int type) {
        this.type = type;
        this.analyzer = signalAnalyzer;
    }

    @Override // com.jallelor.sdk.core.analysis.FormulaEngine.FunctionEvaluator
    public final double evaluateFunction(String arg, FormulaEngine.FormulaContext context) {
        // Type 0 calls keyEvaluate; any other value, negatives included, calls nameEvaluate, so
        // type 1 and type 7 behave alike.
        switch (this.type) {
            case 0:
                return CameraSession.keyEvaluate(this.analyzer, arg, context);
            default:
                return CameraSession.nameEvaluate(this.analyzer, arg, context);
        }
    }
}
