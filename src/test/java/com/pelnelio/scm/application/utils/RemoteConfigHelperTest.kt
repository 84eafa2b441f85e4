/*
 * Checks RemoteConfigHelper when no remote config service answers. The fetch callback is expected
 * to receive false once the main looper runs. Reads are then expected to come from the defaults:
 * the version code is 1 and an upgrade is not required.
 */
package com.pelnelio.scm.application.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The update check's values: without a remote config service they come from remote_config_defaults. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteConfigHelperTest {
    @Test
    fun updateCheckReadsTheDefaultsWhenTheFetchFails() {
        // A new helper for the test; nothing is fetched before fetch is called.
        val helper = RemoteConfigHelper()
        var fetched: Boolean? = null
        helper.fetch { fetched = it }
        // The fetch result is posted to the main looper, so the callback runs only when the looper
        // is idled.
        ShadowLooper.idleMainLooper()

        // null here would mean the callback never ran.
        assertEquals(false, fetched)
        assertEquals(1L, helper.getLong(RemoteConfigHelper.VERSION_CODE))
        assertFalse(helper.getBoolean(RemoteConfigHelper.ISUpgrade_Required))
        assertEquals("", helper.getString("unknown key"))
    }
}
