/*
 * Three constants; their ordinals are 0, 1 and 2 in declaration order.
 */
package txma

/**
 * The billing events the journey reports; V1 sends the constant name as the event name.
 */
enum class TxmaEventType {
    HYBRID_BILLING_STARTED,
    JALLELOR_BILLING_STARTED,
    READID_NFC_BILLING_STARTED,
}
