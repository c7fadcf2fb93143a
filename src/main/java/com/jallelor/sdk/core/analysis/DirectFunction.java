package com.jallelor.sdk.core.analysis;

/**
 * Passes the argument and context unchanged to CameraSession.stringCurve.
 */
public final class DirectFunction implements FormulaEngine.FunctionEvaluator {

    @Override
    public final double evaluateFunction(String argument, FormulaEngine.FormulaContext formulaContext) {
        return CameraSession.stringCurve(argument, formulaContext);
    }
}
