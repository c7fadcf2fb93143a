/*
 * Callback that receives integer progress and state updates and any reported error.
 */
package callback;

public interface ResultListener {

    void onProgress(int progress);

    void onState(int state);

    void onError(Throwable throwable);
}
