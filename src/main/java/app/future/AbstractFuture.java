package app.future;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The base of {@link SettableFuture}: a {@link ListenableFuture} whose result is the one object stored in
 * {@link #value} by compare-and-set. Null there means not done; {@link #NULL} is a null result, a {@link Failure}
 * a failure, a {@link Cancellation} a cancellation, and a {@link SetFuture} that the result is to come from
 * another future. Completion wakes the waiters of get and runs the listeners, each once.
 */
public abstract class AbstractFuture implements ListenableFuture {
  static final Object NULL = new Object();
  static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

  volatile Object value;
  private final List<Runnable> listeners = new ArrayList<>();

  static final class AtomicHelper {
    private static final AtomicReferenceFieldUpdater<AbstractFuture, Object> VALUE =
        AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Object.class, "value");

    boolean casValue(AbstractFuture future, Object expect, Object update) {
      return VALUE.compareAndSet(future, expect, update);
    }
  }

  static final class Failure {
    static final Failure FALLBACK = new Failure(new Throwable("Failure occurred while trying to finish a future."));
    final Throwable exception;

    Failure(Throwable exception) {
      if (exception == null) throw new NullPointerException();
      this.exception = exception;
    }
  }

  static final class Cancellation {
    final boolean wasInterrupted;

    Cancellation(boolean wasInterrupted) {
      this.wasInterrupted = wasInterrupted;
    }
  }

  /** Waits on another future for the owner and takes over its result when it completes. */
  static final class SetFuture implements Runnable {
    final AbstractFuture owner;
    final ListenableFuture future;

    SetFuture(AbstractFuture owner, ListenableFuture future) {
      this.owner = owner;
      this.future = future;
    }

    @Override
    public void run() {
      if (owner.value == this && ATOMIC_HELPER.casValue(owner, this, getFutureValue(future))) complete(owner);
    }
  }

  enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
      command.run();
    }
  }

  /** The stored form of a done future's result. */
  static Object getFutureValue(ListenableFuture future) {
    if (future instanceof AbstractFuture) return ((AbstractFuture) future).value;
    if (future.isCancelled()) return new Cancellation(false);
    boolean interrupted = false;
    try {
      while (true) {
        try {
          Object v = future.get();
          return v == null ? NULL : v;
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
    } catch (ExecutionException e) {
      return new Failure(e.getCause());
    } catch (CancellationException e) {
      return new Cancellation(false);
    } catch (Throwable t) {
      return new Failure(t);
    } finally {
      if (interrupted) Thread.currentThread().interrupt();
    }
  }

  /** Wakes the waiters and runs the listeners of a future that has just been completed. */
  static void complete(AbstractFuture future) {
    List<Runnable> run;
    synchronized (future) {
      future.notifyAll();
      run = new ArrayList<>(future.listeners);
      future.listeners.clear();
    }
    for (Runnable listener : run) listener.run();
  }

  @Override
  public final boolean isDone() {
    Object v = value;
    return v != null && !(v instanceof SetFuture);
  }

  @Override
  public final boolean isCancelled() {
    return value instanceof Cancellation;
  }

  /** Cancels a future that is not done, and the future it follows, if any. */
  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    for (Object v = value; v == null || v instanceof SetFuture; v = value) {
      if (ATOMIC_HELPER.casValue(this, v, new Cancellation(mayInterruptIfRunning))) {
        complete(this);
        if (v instanceof SetFuture) ((SetFuture) v).future.cancel(mayInterruptIfRunning);
        return true;
      }
    }
    return false;
  }

  @Override
  public final Object get() throws InterruptedException, ExecutionException {
    synchronized (this) {
      while (!isDone()) wait();
    }
    return report(value);
  }

  @Override
  public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    long end = System.nanoTime() + unit.toNanos(timeout);
    synchronized (this) {
      for (long left = end - System.nanoTime(); !isDone(); left = end - System.nanoTime()) {
        if (left <= 0) throw new TimeoutException("Waited " + timeout + " " + unit + " for " + this);
        TimeUnit.NANOSECONDS.timedWait(this, left);
      }
    }
    return report(value);
  }

  /** Runs [listener] on [executor] once this future is done (at once when it already is). */
  @Override
  public final void addListener(Runnable listener, Executor executor) {
    Runnable run = () -> executor.execute(listener);
    synchronized (this) {
      if (!isDone()) {
        listeners.add(run);
        return;
      }
    }
    run.run();
  }

  private static Object report(Object v) throws ExecutionException {
    if (v instanceof Cancellation) throw new CancellationException("Task was cancelled.");
    if (v instanceof Failure) throw new ExecutionException(((Failure) v).exception);
    return v == NULL ? null : v;
  }
}
