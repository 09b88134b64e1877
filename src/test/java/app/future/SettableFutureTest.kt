/*
 * Tests the completion rules of SettableFuture: only the first of setValue, setFailure or cancel
 * takes effect, and listeners run when it completes. It also tests setFuture, which makes one
 * future follow another's value, failure and cancellation, with cancellation passing from the
 * follower to the future it follows.
 */
package app.future

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SettableFutureTest {
    @Test fun onlyTheFirstCompletionCountsAndListenersRunOnIt() {
        val future = SettableFuture()
        val heard = mutableListOf<Any?>()
        future.addListener({ heard.add(future.get()) }, AbstractFuture.DirectExecutor.INSTANCE)
        // While the future is pending, a timed get gives up with TimeoutException.
        assertTrue(runCatching { future.get(10, TimeUnit.MILLISECONDS) }.exceptionOrNull() is TimeoutException)
        assertTrue(future.setValue(null))
        // With || a true result would stop the chain, so the assertion passes only if all three
        // calls were made and each returned false.
        assertFalse(future.setValue("late") || future.setFailure(Exception()) || future.cancel(true))
        assertNull(future.get())
        // A listener added before completion runs exactly once, with the value null.
        assertEquals(listOf(null), heard)
    }

    @Test fun setFutureFollowsAnotherFutureItsFailureAndItsCancellation() {
        val follower = SettableFuture()
        val leader = SettableFuture()
        assertTrue(follower.setFuture(leader))
        assertFalse(follower.isDone || follower.setValue("other"))
        Thread { leader.setValue("done") }.start()
        assertEquals("done", follower.get(5, TimeUnit.SECONDS))

        val failing = SettableFuture().apply { setFailure(IllegalStateException("boom")) }
        val failed = SettableFuture().apply { setFuture(failing) }
        // A failure in the followed future reaches get() as an ExecutionException whose cause is
        // the original exception.
        assertEquals("boom", runCatching { failed.get() }.exceptionOrNull().let { (it as ExecutionException).cause!!.message })

        val waiting = SettableFuture()
        val cancelled = SettableFuture().apply { setFuture(waiting) }
        // Cancelling the follower also cancels the future it is waiting on.
        assertTrue(cancelled.cancel(false))
        assertTrue(waiting.isCancelled && runCatching { cancelled.get() }.exceptionOrNull() is CancellationException)
        val later = SettableFuture()
        assertFalse(cancelled.setFuture(later)) // a cancelled future cancels what it is then given
        assertTrue(later.isCancelled)
    }
}
