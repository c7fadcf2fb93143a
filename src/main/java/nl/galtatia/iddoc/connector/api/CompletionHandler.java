/*
 * One callback for every connector call's success, so the receiver casts result itself.
 */
package nl.galtatia.iddoc.connector.api;

/** Receives the object a connector call produced (a session, or null when the server sent none). */
public interface CompletionHandler {
    void requestSucceeded(Object result);
}
