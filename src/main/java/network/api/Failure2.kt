/*
 * Carries the HTTP status and exception of a failed response, printed under the name Failure.
 */
package network.api

data class Failure2(
  val status: Int,
  val error: Exception
) : ZallaNiaHttpResponse() {
  override fun toString(): String = "Failure(status=$status, error=$error)"
}
