package com.jallelor.sdk.core.analysis;

/**
 * Passes the argument and context unchanged to SignalAnalyzer.stringCurve.
 */
public final class DirectFunction implements FormulaEngine.FunctionEvaluator {

    @Override
    public final double evaluateFunction(String argument, FormulaEngine.FormulaContext formulaContext) {
        return SignalAnalyzer.stringCurve(argument, formulaContext);
    }
}
