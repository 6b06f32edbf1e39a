// Example of the app's part: asks for the permissions in -Dtypes and prints what the callback got.
package app.health

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Host {
	@Test
	fun run() = println(request(System.getProperty("types", "")))

	internal fun request(types: String): List<String?> {
		val got = mutableListOf<String?>()
		val permissions = types.split(",").filterTo(LinkedHashSet()) { it.isNotEmpty() }
		ChangesContext(RuntimeEnvironment.getApplication(), HealthConnectStub()).getChangesToken(permissions) { got += it }
		// Robolectric holds the main looper, where the job runs, until it is idled.
		shadowOf(Looper.getMainLooper()).idle()
		return got
	}
}
