/*
 * Wraps three behaviours in one single-argument function, chosen by kind, and each branch casts
 * the four stored values to the types it needs. Kind 0 anchors a scope's edges to a parent
 * reference and to stored references. Kind 1 hands a connection to AndroidClientEngine.B. Any
 * other kind flags owner and then calls targetLane.a.
 */
package app.client.dispatch

import android.os.Bundle
import io.ktor.client.engine.android.AndroidClientEngine
import io.ktor.client.request.HttpRequestData
import io.ktor.http.content.OutgoingContent
import io.ktor.util.date.GMTDate
import java.net.HttpURLConnection
import kotlin.coroutines.CoroutineContext
import uk.gov.renriria.pages.errors.ErrorPageParameters
import u1.d_2
import t2.m_2
import t2.A_2
import u1.c_2
import u1.e_2
import u1.f_2

class ClosureDispatcher(
  val owner: Any?,
  val helper: Any?,
  val state: Any?,
  val params: Any?,
  val kind: Int,
) : (Any?) -> Any? {
  /**
   * Reorders its arguments so that b goes to owner, c to helper, d to state and e to params, and
   * fixes kind at 0.
   */
  constructor(
    b: d_2,
    e: ErrorPageParameters,
    c: d_2,
    d: d_2,
  ) : this(
    b,
    c,
    d,
    e,
    0,
  )

  override fun invoke(input: Any?): Any? {
    when (kind) {
      0 -> {
        val scope = input as c_2
        val parentRef = scope.c
        e_2.c(scope.f, parentRef.e)
        e_2.c(scope.d, parentRef.c)
        val aboveRef = owner as d_2
        e_2.b(scope.e, aboveRef.f, 0.0f, 6)
        // With a secondary button the content ends above it, else at the parent's bottom
        val bottomAnchor: f_2 =
          if ((params as ErrorPageParameters).hasSecondaryButton()) {
            (helper as d_2).d
          } else {
            parentRef.f
          }
        c_2.a(scope, (state as d_2).f, bottomAnchor)
        return Unit
      }

      1 -> {
        val connection = input as HttpURLConnection
        val requestData = helper as HttpRequestData
        val content = state as OutgoingContent
        return AndroidClientEngine.B(owner as CoroutineContext, requestData, content, params as GMTDate, connection)
      }

      else -> {
        // owner's flag a is set to true before targetLane.a runs, and an empty list is passed as
        // the last argument.
        val entry = input as m_2
        (owner as kotlin.jvm.internal.B_2).a = true
        val targetLane = helper as w2.g_2
        val currentLane = state as A_2
        val arguments = params as Bundle?
        val listOfNothing = emptyList<Any?>()
        targetLane.a(currentLane, arguments, entry, listOfNothing)
        return Unit
      }
    }
  }
}
