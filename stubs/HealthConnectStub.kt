// Stand-in for Health Connect, a device service that does not run here: it returns at once a
// running count with the permissions' names, and refuses an empty request.
package app.health

import kotlin.coroutines.Continuation

internal class HealthConnectStub : ChangesClient {
	private var count = 0

	override fun getChangesToken(request: ChangesRequest, continuation: Continuation<String>): Any? {
		require(request.permissions.isNotEmpty()) { "no permissions" }
		return "${++count}:" + request.permissions.joinToString(",")
	}
}
