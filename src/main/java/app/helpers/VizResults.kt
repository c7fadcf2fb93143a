package app.helpers

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.VIZResult

/** The VIZ result stored for the current flow, or null before a page is captured. */
fun ReadIDDataRepository.getVizResult(): VIZResult? = ReadIDData.getResult(VIZResult::class.java)

@JvmName("getVizResultOf")
fun getVizResult(readIDDataRepository: ReadIDDataRepository): VIZResult? = readIDDataRepository.getVizResult()
