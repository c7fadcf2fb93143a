/*
 * A navigation option carrying ID Check SDK parameters; the sync session presenter launches the
 * SDK with them.
 */
package app.startup

import navigation.NavigationOption

import uk.gov.renriria.sdk.IdCheckSdkParameters

data class SdkEntry(val parameters: IdCheckSdkParameters) : NavigationOption
