// The compiled continuation classes extend the stdlib's internal coroutine bases
// and hand the raw resume value on to the suspending functions.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.session.StartInMemorySwapInfo
import com.jallelor.sdk.core.state.Message
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda taking a scope and a continuation. Its body asks owner.getSuperConfig() for an
 * awaiter, awaits awaitNext once and completes with Unit. label records whether that await has
 * started.
 */
internal class CollectionLambda(
  private val owner: SessionController,
  completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {

  /**
   * 0 before the body runs and 1 once awaitNext has been called; any other value reaches the error
   * branch.
   */
  private var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    when (label) {
      0 -> {
        // invoke passes Result.success(Unit), so on a fresh run this does not throw.
        result.getOrThrow()
        // Looked up when the body runs, not when the lambda is built.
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
    // Reached when awaitNext returned without suspending, or after a resume; awaitNext's value is
    // not passed on.
    return Unit
  }

  /**
   * The cast adapts Continuation<*> to the constructor's Continuation<Any?>; generic types are
   * erased, so the cast cannot fail at run time.
   */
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

/**
 * Continuation passed to owner.emitEvents: each resume re-enters that function with this same
 * object, whose fields it reads and writes across a suspension.
 */
internal class EmitEventsState(
  private val owner: SessionController,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

  var savedFirst: Any? = null
  var savedSecond: Any? = null
  /**
   * Holds the raw payload of the Result: the value itself on success, or the internal failure
   * wrapper around the exception on failure.
   */
  var resumeValue: Any? = null
  /**
   * The low bits give the resume point. invokeSuspend sets the sign bit, so 1, for example,
   * becomes -2147483647, and masking that bit off gives 1 back.
   */
  var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // Stores the raw result, failure included, without rethrowing, so emitEvents decides how to
    // handle it when resumed.
    resumeValue = result.value
    // The sign bit tells the suspending function that it is being resumed.
    label = label or Int.MIN_VALUE
    // Whatever emitEvents returns, COROUTINE_SUSPENDED included, goes back unchanged to the code
    // that resumed this continuation.
    return owner.emitEvents(this)
  }
}

/**
 * Same fields and resume steps as EmitEventsState, but re-entering owner.emitSessionInfo.
 */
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
    // null fills the first argument, since the resume supplies no fresh value for it.
    return owner.emitSessionInfo(null, this)
  }
}

/**
 * Like EmitEventsState without the two saved slots: only the result and label carry over between
 * suspensions of owner.elseRun.
 */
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

/**
 * Holds the state of SessionController.beginSending across a suspension. savedValue and label are
 * written by that function, and invokeSuspend re-enters it with this same object.
 */
internal class BeginSendingContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedValue: Any? = null
    /**
     * Keeps the whole Result object, unlike the State classes above that keep result.value, so
     * beginSending receives the wrapper rather than the bare value.
     */
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored so the re-entered function reads the resumed value or failure from here rather
        // than from a parameter.
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        return SessionController.beginSending(owner, this)
    }
}

/**
 * Same fields as BeginSendingContinuation; a resume re-enters SessionController.send with this
 * object as its continuation.
 */
internal class SendContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The whole Result, failure included, is kept for send to read.
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        // Null is passed because on resumption the argument is restored from savedValue, not taken
        // from the call.
        return SessionController.send(owner, null, this)
    }
}

/**
 * Adds savedExtra to BeginSendingContinuation's fields; a resume re-enters
 * SessionController.appendSkip with only owner and this object.
 */
internal class AppendSkipContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedExtra: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        return SessionController.appendSkip(owner, this)
    }
}

/**
 * Same field layout as AppendSkipContinuation, re-entering SessionController.postEventData.
 */
internal class PostEventDataContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedExtra: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        // Null is passed because on resumption the argument is restored from the saved fields, not
        // taken from the call.
        return SessionController.postEventData(owner, null, this)
    }
}

/**
 * Same field layout again; a resume re-enters SessionController.run with only owner and this
 * object.
 */
internal class RunContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedExtra: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the continuation as resumed so the suspend function picks up its saved state.
        label = label or Int.MIN_VALUE
        return SessionController.run(owner, this)
    }
}

/**
 * Suspend lambda that emits one Message.InMemorySwapStart, built from info, into the flow
 * SessionController.eventFlowOf gives for owner, then completes with Unit.
 */
internal class SendStartInMemorySwapLambda(
    private val owner: SessionController,
    private val info: StartInMemorySwapInfo,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 until the emit has started, then 1; a resume with any other value reaches the error
     * branch.
     */
    private var label = 0

    /**
     * Each invocation gets a fresh instance so its label starts at 0. The scope value is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SendStartInMemorySwapLambda(owner, info, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        (create(scope, completion) as SendStartInMemorySwapLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // invoke passes Result.success(Unit), so this does not throw on a fresh run.
                result.throwOnFailure()
                // Looked up when the lambda runs, not when it is built.
                val flow = SessionController.eventFlowOf(owner)
                // info is fixed at construction and create passes it on, so every fresh instance
                // sends the same info.
                val message = Message.InMemorySwapStart(info)
                // Set before starting emit so that a later resume after suspension lands in branch
                // 1, not branch 0.
                label = 1
                // Emits with this lambda as the continuation, suspending if the flow's buffer is full.
                val emit: suspend () -> Any? = { flow.emit(message) }
                // Runs the emit block on the current thread with this lambda as its completion;
                // the call returns either the block's result or COROUTINE_SUSPENDED.
                if (emit.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Reached only when emit suspended. A failed emit is rethrown here.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached both when emit finished without suspending and after a resume.
        return Unit
    }
}
