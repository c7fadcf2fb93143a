package app.qrcode.args

import androidx.fragment.app.DialogFragment

/**
 * Base of the injected dialogs, the dialog twin of app.base.BaseInjectedFragment: [variant] names
 * the concrete dialog (0 AnalyticsPermissionRequestDialogFragment, 1 ErrorOfflineDialog,
 * 2 ErrorNetworkRecoverableDialog, 7 QRCodeErrorDialogFragment) whose fields the fragment component
 * assigns.
 */
abstract class BaseDialogFragment(val variant: Int) : DialogFragment()
