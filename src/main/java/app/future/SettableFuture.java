/*
 * A future completed from outside by a value, a failure or another ListenableFuture. Every path
 * goes through the shared compare-and-set on the value field, from the unset state, so only the
 * first completion succeeds and later calls return false. After a successful store, complete()
 * runs the completion work.
 */
package app.future;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

/**
 * A future that is completed from outside, either with a value, with a failure or by another
 * {@link ListenableFuture}.
 */
public final class SettableFuture extends AbstractFuture {

  public final boolean setValue(Object value) {
    // Null is replaced by the NULL sentinel, because a null field means not yet set.
    Object valueToSet = value == null ? AbstractFuture.NULL : value;
    boolean set;
    if (AbstractFuture.ATOMIC_HELPER.casValue(this, null, valueToSet)) {
      AbstractFuture.complete(this);
      set = true;
    } else {
      set = false;
    }
    return set;
  }

  public final boolean setFailure(Throwable throwable) {
    Failure failure = new Failure(throwable);
    boolean set;
    if (AbstractFuture.ATOMIC_HELPER.casValue(this, null, failure)) {
      AbstractFuture.complete(this);
      set = true;
    } else {
      set = false;
    }
    return set;
  }

  public final boolean setFuture(ListenableFuture future) {
    Objects.requireNonNull(future);
    Object localValue = this.value;
    boolean set = false;
    if (localValue == null) {
      if (future.isDone()) {
        Object futureValue = AbstractFuture.getFutureValue(future);
        if (!AbstractFuture.ATOMIC_HELPER.casValue(this, null, futureValue)) {
          // If another completion wins the race here, false is returned and the given future is
          // left alone.
          return set;
        }
        AbstractFuture.complete(this);
        return true;
      }
      // Not done yet: take over its result once it completes.
      SetFuture setFuture = new SetFuture(this, future);
      // The SetFuture placeholder claims this future while the other one is pending; while it is
      // stored, every later set call finds the value non-null and fails.
      if (AbstractFuture.ATOMIC_HELPER.casValue(this, null, setFuture)) {
        try {
          future.addListener(setFuture, DirectExecutor.INSTANCE);
        } catch (Throwable t) {
          Failure failure;
          try {
            failure = new Failure(t);
          } catch (Throwable creationFailure) {
            failure = Failure.FALLBACK;
          }
          // If the listener can't be registered, the placeholder is swapped for a failure, or for
          // Failure.FALLBACK when building the Failure itself throws. True is still returned,
          // since this call claimed the future.
          AbstractFuture.ATOMIC_HELPER.casValue(this, setFuture, failure);
        }
        return true;
      }
      localValue = this.value;
    }
    // A cancelled future passes its cancellation on to the given one.
    if (localValue instanceof Cancellation) {
      future.cancel(((Cancellation) localValue).wasInterrupted);
    }
    return set;
  }

}
