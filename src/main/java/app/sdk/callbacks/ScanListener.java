/*
 * A callback contract of eight methods, each receiving one kind of value: an access key, a capture
 * result, document info, a failure, a client-server session, activity result data, a string paired
 * with its Capture, or a VIZ flow. An implementer must supply every method.
 */
package app.sdk.callbacks;

import com.pelmelin.core.configuration.DocumentInfo;
import com.pelmelin.core.configuration.NFCAccessKey;
import com.pelmelin.core.results.Failure;
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow;
import com.pelmelin.mrz.results.CaptureResult;

import app.dispatch3.ClientServerSession;
import app.result.ActivityResultData;
import app.scan.state.Capture;

public interface ScanListener {

    void onAccessKey(NFCAccessKey key);
    void onCaptureResult(CaptureResult result);
    void onDocumentInfo(DocumentInfo documentInfo);
    void onFailure(Failure failure);
    void onSdkResult(ClientServerSession session);
    void onSessionResult(ActivityResultData resultData);
    void onStringResult(String string, Capture scan);
    void onVizFlow(VIZOnlyOnePageFlow flow);
}
