/*
 * Runs GuestUserViewModel against the Backend that StartPath starts, with a signed-in user. A
 * fetch that succeeds is expected to fill the screen's LiveData. A revoke of a guest id the
 * backend does not know is expected to fill errorObserver with the request tag and the server's
 * message.
 */
package com.pelnelio.scm.application.viewmodels

import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.guest_user.view.GuestUserFragment
import com.pelnelio.scm.module.guest_user.viewmodel.GuestUserViewModel
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A view model, as the repository's callback, hands a success to its LiveData and an error to errorObserver. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    /**
     * A new backend is started before each test and stopped after it.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
        // The guest calls need a signed-in user.
        SharedScreens.signedIn()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    @Test
    fun successGoesToTheScreenDataAndAnErrorToErrorObserver() {
        val viewModel = GuestUserViewModel()
        viewModel.fetchGuestUsers(GuestUserFragment.getCurrentUserId())
        // The result comes back asynchronously, hence the wait instead of a direct assertion.
        waitFor("the guest list") { viewModel.getGuestUsersAsLiveData().value != null }

        // An id the backend has no guest invitation for, so the revoke fails.
        viewModel.revokeGuestUsers(987654321)
        waitFor("the error") { viewModel.errorObserver.value != null }
        // getErrorObserver() and the errorObserver property are read as the same value.
        assertEquals("REVOKE_GUEST_USER", viewModel.getErrorObserver().value?.requestTag)
        assertEquals("This guest invitation was not found.", viewModel.errorObserver.value?.message)
    }
}
