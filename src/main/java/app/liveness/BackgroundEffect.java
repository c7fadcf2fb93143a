/*
 * The two background effects a NaturalFilter can apply: blurred or left clear.
 */
package app.liveness;

public enum BackgroundEffect {

    BLUR, CLEAR
}
