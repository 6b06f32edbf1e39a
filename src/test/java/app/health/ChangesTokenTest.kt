/*
 * Runs requests through Host and expects exactly one callback value for each request.
 */
package app.health

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangesTokenTest {
	@Test
	fun tokenOrNullOnce() {
		assertEquals(listOf("1:READ_STEPS,READ_SLEEP"), Host().request("READ_STEPS,READ_SLEEP"))
		// An empty string gives no permissions, which the stub refuses, and null is expected.
		assertEquals(listOf(null), Host().request(""))
	}
}
