package app.health

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal typealias HealthPermission = String

internal class ChangesRequest(val permissions: Set<HealthPermission>)

internal fun interface TokenCallback {
	fun success(token: String?)
}

// Health Connect as compiled: the token, or COROUTINE_SUSPENDED and a resume with it later.
internal interface ChangesClient {
	fun getChangesToken(request: ChangesRequest, continuation: Continuation<String>): Any?
}

internal class ChangesContext(val context: Context, val client: ChangesClient) {
	fun getChangesToken(permissions: LinkedHashSet<HealthPermission>, callback: TokenCallback) {
		// The continuation is a SuspendLambda of arity 2, so launch runs it as its block.
		MainScope().launch(block = ChangesTokenContinuation(this, permissions, callback, null) as suspend CoroutineScope.() -> Unit)
	}
}
