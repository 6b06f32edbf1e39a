/*
 * Fetches a changes token for a set of permissions through a hand-written coroutine state machine
 * and hands the result to a callback. invoke starts a fresh copy via create; if getChangesToken
 * suspends, it later resumes this object with label 1 and the token.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.health

import android.os.Handler
import android.util.Log
import java.util.LinkedHashSet
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ChangesTokenContinuation(
	val state: ChangesContext,
	val permissions: LinkedHashSet<HealthPermission>,
	val callback: TokenCallback,
	completion: Continuation<Any?>?
) : SuspendLambda(
	2,
	completion
), Function2<CoroutineScope, Continuation<Unit>, Any?> {
	/**
	 * 0 means not started and 1 means waiting on getChangesToken; any other value throws.
	 */
	var label: Int = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		var next: Any?

		if (this.label != 0 && this.label != 1) {
			throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
		}
		if (this.label == 0) {
			result.getOrThrow()
		}

		try {
			if (this.label == 0) {
				val request = ChangesRequest(this.permissions)
				// Set before the call so a later resume takes the else branch.
				this.label = 1
				next = this.state.client.getChangesToken(request, this)
				if (next === COROUTINE_SUSPENDED) {
					return COROUTINE_SUSPENDED
				}
			} else {
				next = result.getOrThrow()
			}

			val token = next as String
			// A main-looper handler is built, but the callback is invoked directly.
			Handler(state.context.mainLooper)
			callback.success(token)
		} catch (e: Exception) {
			Log.e("FLUTTER_HEALTH::ERROR", "Error fetching changes token: ${e.message}")
			Log.e("FLUTTER_HEALTH::ERROR", e.stackTraceToString())
			// Failures are reported as a null token instead of being rethrown, so the callback
			// still runs once.
			callback.success(null)
		}

		return Unit
	}

	@Suppress("UNCHECKED_CAST")
	override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
		return ChangesTokenContinuation(state, permissions, callback, completion as Continuation<Any?>)
	}

	override fun invoke(
		p1: CoroutineScope,
		p2: Continuation<Unit>
	): Any? {
		// create builds a new instance with the same fields and the new completion, so each invoke
		// starts at label 0.
		return (create(p1, p2) as ChangesTokenContinuation).invokeSuspend(Result.success(Unit))
	}
}
