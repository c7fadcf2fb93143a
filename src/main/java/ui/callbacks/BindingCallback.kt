/*
 * One method; implementers supply the primary button's behaviour.
 */
package ui.callbacks

/**
 * A screen whose layout has a primary action.
 */
interface BindingCallback {
    fun onPrimaryAction()
}
