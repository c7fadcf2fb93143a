/*
 * Parses and evaluates arithmetic text in one pass by precedence climbing. expression reads an
 * operand, then keeps folding in operators whose left precedence beats the level it was called
 * with. Named values, functions and extra operators are registered, and formulas evaluated, only
 * through the static dispatch, which picks the action from key plus keyOffset. text and position
 * form the shared cursor of the formula being read, and evaluate is synchronized around them.
 */
package com.jallelor.sdk.core.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ops.OperatorFunction;

/**
 * Evaluates a formula text: numbers, named values, +, -, *, /, unary minus, parentheses, calls of
 * the functions set by name, and the one-character operators set with their precedences.
 * Keys of dispatch sum to 3 (constant), 6 (evaluate), 12 (variable), 18 (function), 19 (operator).
 */
public final class FormulaEngine {
    /**
     * Named values are looked up whenever a name is not a call of a registered function.
     */
    private final Map<String, Double> values = new HashMap<>();
    private final Map<String, FunctionEvaluator> functions = new HashMap<>();
    private final Map<Character, Operator> operators = new HashMap<>();
    /**
     * evaluate resets text and position before each formula.
     */
    private String text;
    private int position;

    public interface FunctionEvaluator {
        double evaluateFunction(String name, FormulaContext context);
    }

    /**
     * An operator binds its right operand while the next operator's left precedence is above its
     * own right precedence.
     */
    public static final class Operator {
        final char symbol;
        final int leftPrecedence;
        final int rightPrecedence;
        final OperatorFunction function;

        public Operator(char symbol, int leftPrecedence, int rightPrecedence, int side, boolean unary,
                OperatorFunction function) {
            this.symbol = symbol;
            this.leftPrecedence = leftPrecedence;
            this.rightPrecedence = rightPrecedence;
            this.function = function;
        }
    }

    /**
     * The arguments of one function call, read in order.
     */
    public static final class FormulaContext {
        private final List<Double> arguments;
        private int next;

        FormulaContext(List<Double> arguments) {
            this.arguments = arguments;
        }

        /**
         * Hands out the next argument on each call, in order. For f(1, 2) the first call gives
         * 1.0, the second 2.0, and a third throws.
         */
        public static Object dispatch(Object[] args, int key, int keyOffset, int hash) {
            FormulaContext context = (FormulaContext) args[0];
            if (context.next >= context.arguments.size()) {
                throw new FormulaException("missing function argument");
            }
            return context.arguments.get(context.next++);
        }
    }

    public static Object dispatch(Object[] args, int key, int keyOffset, int hash) {
        FormulaEngine engine = (FormulaEngine) args[0];
        // Any other sum, including the constant case 3, stores a named value; args[2] may be any
        // Number and is kept as a double.
        switch (key + keyOffset) {
            case 6:
                // Evaluation returns a boxed Double. Each registration returns the engine itself.
                return engine.evaluate((String) args[1]);
            case 18:
                engine.functions.put((String) args[1], (FunctionEvaluator) args[2]);
                return engine;
            case 19:
                Operator operator = (Operator) args[1];
                // A later operator with the same symbol replaces the earlier one. A registered
                // '+', '-', '*' or '/' overrides the built-in one, because registered operators
                // are checked first.
                engine.operators.put(operator.symbol, operator);
                return engine;
            default:
                engine.values.put((String) args[1], ((Number) args[2]).doubleValue());
                return engine;
        }
    }

    private synchronized double evaluate(String formula) {
        text = formula;
        position = 0;
        double value = expression(0);
        skipSpaces();
        // Text left over after the whole expression, such as the ')' in "1)", is an error rather
        // than being ignored.
        if (position < text.length()) {
            throw new FormulaException("unexpected '" + text.charAt(position) + "' in " + text);
        }
        return value;
    }

    private double expression(int precedence) {
        double value = operand();
        while (true) {
            skipSpaces();
            if (position >= text.length()) {
                return value;
            }
            char symbol = text.charAt(position);
            Operator operator = operators.get(symbol);
            // Built-in precedences are 20 for + and -, and 30 for * and /. Any other character
            // gets -1, so it ends the expression.
            int left = operator != null ? operator.leftPrecedence
                    : symbol == '+' || symbol == '-' ? 20 : symbol == '*' || symbol == '/' ? 30 : -1;
            // In "1 + 2 * 3", + (20) beats 0, so its right side is read at 20; there * (30) beats
            // 20 and binds first, giving 7. At equal precedence the loop returns, so "8 - 2 - 1"
            // is (8 - 2) - 1 = 5.
            if (left <= precedence) {
                return value;
            }
            position++;
            // A registered operator reads its right side at its right precedence. Below its left
            // precedence it groups to the right; at or above it, to the left.
            double right = expression(operator != null ? operator.rightPrecedence : left);
            if (operator != null) {
                value = operator.function.evaluate(value, symbol, right);
            } else if (symbol == '+') {
                value += right;
            } else if (symbol == '-') {
                value -= right;
            } else if (symbol == '*') {
                value *= right;
            } else {
                // Division follows double rules: dividing by zero gives infinity or NaN, not an
                // exception.
                value /= right;
            }
        }
    }

    private double operand() {
        skipSpaces();
        if (position >= text.length()) {
            throw new FormulaException("missing operand in " + text);
        }
        char c = text.charAt(position);
        if (c == '-') {
            position++;
            // Unary minus takes a term at precedence 30, so "-2 + 3" is 1, not -5.
            return -expression(30);
        }
        if (c == '(') {
            position++;
            double value = expression(0);
            expect(')');
            return value;
        }
        int start = position;
        // Digits and dots are collected together and left to Double.parseDouble, which throws
        // NumberFormatException for text like "1.2.3".
        if (Character.isDigit(c) || c == '.') {
            while (position < text.length()
                    && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) {
                position++;
            }
            return Double.parseDouble(text.substring(start, position));
        }
        // A name is a run of letters and digits. If none are read, as at ')' or '*', the name is
        // empty and the unknown-name error below fires.
        while (position < text.length() && Character.isLetterOrDigit(text.charAt(position))) {
            position++;
        }
        String name = text.substring(start, position);
        skipSpaces();
        // A name followed by '(' is a call only if it is registered as a function. Otherwise it is
        // read as a value, and evaluate then rejects the '('.
        if (position < text.length() && text.charAt(position) == '(' && functions.containsKey(name)) {
            position++;
            List<Double> arguments = new ArrayList<>();
            skipSpaces();
            if (text.charAt(position) != ')') {
                // Arguments are full expressions evaluated before the call, so "max(1+1, 3)"
                // passes [2.0, 3.0].
                arguments.add(expression(0));
                while (text.charAt(position) == ',') {
                    position++;
                    arguments.add(expression(0));
                }
            }
            expect(')');
            // The function also receives its own name, so one evaluator can serve several names.
            return functions.get(name).evaluateFunction(name, new FormulaContext(arguments));
        }
        Double value = values.get(name);
        // A registered function used without parentheses ends up here and is reported as an
        // unknown name.
        if (name.isEmpty() || value == null) {
            throw new FormulaException("unknown name '" + name + "' in " + text);
        }
        return value;
    }

    private void expect(char c) {
        skipSpaces();
        if (position >= text.length() || text.charAt(position) != c) {
            throw new FormulaException("expected '" + c + "' in " + text);
        }
        position++;
    }

    private void skipSpaces() {
        // Only the plain space is skipped; tabs and newlines reach the parser and are rejected.
        while (position < text.length() && text.charAt(position) == ' ') {
            position++;
        }
    }
}
