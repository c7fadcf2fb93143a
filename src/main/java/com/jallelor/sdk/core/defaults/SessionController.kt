// The compiled continuation classes extend the stdlib's internal coroutine bases
// and hand the raw resume value on to the suspending functions.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import e7.c_2
import e7.g_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Used as a function on a builder, registering one handler for each Flash state type below.
 */
internal class HandlerRegistration(
  private val owner: SessionController
) : (c_2) -> Unit {

  override fun invoke(builder: c_2) {
    registerHandlers(builder)
  }

  fun registerHandlers(builder: c_2) {
    builder.b(g_2(SessionController.Flash.NewAligningUI::class.java, null), AligningTransitionLambda(builder))
    builder.b(g_2(SessionController.Flash.NewFrame::class.java, null), IfTransitionLambda(builder))
    builder.b(g_2(SessionController.Flash.Idle::class.java, null), DoTransitionLambda(owner, builder))
  }
}

internal class CollectionLambda(
  private val owner: SessionController,
  completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {

  private var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    when (label) {
      0 -> {
        result.getOrThrow()
        val awaiter = owner.getSuperConfig()
        label = 1
        // If awaitNext suspends, label 1 sends the later resume to the second branch, which only
        // rethrows a failure and then returns Unit.
        if (awaiter.awaitNext(this) === COROUTINE_SUSPENDED) {
          return COROUTINE_SUSPENDED
        }
      }
      1 -> result.getOrThrow()
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    return Unit
  }

  @Suppress("UNCHECKED_CAST")
  public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    return CollectionLambda(owner, completion as Continuation<Any?>)
  }

  override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
    // create builds a fresh instance for each call, so every run starts at label 0; the scope
    // argument is not stored.
    return (create(scope, completion) as CollectionLambda).invokeSuspend(Result.success(Unit))
  }
}

internal class EmitEventsState(
  private val owner: SessionController,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

  var savedFirst: Any? = null
  var savedSecond: Any? = null
  var resumeValue: Any? = null
  var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // Stores the raw result, failure included, without rethrowing, so emitEvents decides how to
    // handle it when resumed.
    resumeValue = result.value
    // The sign bit tells the suspending function that it is being resumed.
    label = label or Int.MIN_VALUE
    return owner.emitEvents(this)
  }
}

internal class EmitSessionInfoState(
  private val owner: SessionController,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

  var savedFirst: Any? = null
  var savedSecond: Any? = null
  var resumeValue: Any? = null
  var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // Keeps the raw result, failure included, for emitSessionInfo to examine when resumed.
    resumeValue = result.value
    // The sign bit tells the suspending function that it is being resumed.
    label = label or Int.MIN_VALUE
    return owner.emitSessionInfo(null, this)
  }
}

internal class ElseRunState(
  private val owner: SessionController,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

  var resumeValue: Any? = null
  var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // Keeps the raw result, failure included, for elseRun to examine when resumed.
    resumeValue = result.value
    // The sign bit tells the suspending function that it is being resumed.
    label = label or Int.MIN_VALUE
    return owner.elseRun(this)
  }
}
