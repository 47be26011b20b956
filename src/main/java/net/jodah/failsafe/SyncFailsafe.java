/*
 * Runs a task synchronously under a RetryPolicy. Each pass of the loop calls the task once and
 * updates the delay for the next pause. It then checks the retry limit, the abort conditions and
 * the retry conditions to decide whether execution is complete. Next it notifies the matching
 * listener lists from FailsafeConfig's registry. Finally it returns, throws, or sleeps and tries
 * again. The delay, the attempt count and the completed flag carry over from one pass to the next.
 */
package net.jodah.failsafe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import net.ixdavel.telemetry.RunnableTask;
import net.jodah.failsafe.event.ContextualResultListener;
import net.jodah.failsafe.function.BiPredicate;
import net.jodah.failsafe.util.Duration;

public final class SyncFailsafe<R> extends FailsafeConfig<R, SyncFailsafe<R>> {

  /**
   * The policy is kept as given and read again on every attempt of a run.
   */
  public SyncFailsafe(RetryPolicy retryPolicy) {
    this.retryPolicy = retryPolicy;
  }

  /**
   * Runs the {@code lambda} until it succeeds, an abort condition is met or the retry policy no
   * longer allows retries, notifying the registered listeners after each attempt.
   *
   * @throws FailsafeException if the {@code lambda} fails with a checked Exception or if it is
   *     interrupted
   */
  public final void run(RunnableTask lambda) {
    Functions$10 callable = new Functions$10(lambda);
    Object startTime = Duration.NONE;
    Duration startDuration = new Duration(System.nanoTime(), TimeUnit.NANOSECONDS);
    RetryPolicy currentRetryPolicy = this.retryPolicy;
    if ((Object) callable instanceof Functions$ContextualCallableWrapper) {
      Functions$ContextualCallableWrapper contextualCallable = (Functions$ContextualCallableWrapper) (Object) callable;
    }
    // -1 marks a delay not yet taken from the policy; all delays are in nanoseconds.
    long delay = -1L;
    boolean completed = false;
    int attempts = 0;

    while (true) {
      Throwable thrown;
      try {
        System.nanoTime();
        callable.call();
        thrown = null;
      } catch (Throwable t) {
        thrown = t;
        // an interrupted execution is passed on right away
        if (thrown instanceof FailsafeException && InterruptedException.class.isInstance(thrown.getCause())) {
          throw (FailsafeException) thrown;
        }
      }

      Object[] messages = new Object[0];
      if (completed) {
        throw new IllegalStateException(String.format("Execution has already been completed", messages));
      }

      attempts++;
      new Duration(System.nanoTime() - startDuration.toNanos(), TimeUnit.NANOSECONDS).toNanos();
      Duration policyDelay = currentRetryPolicy.delay;
      // The policy delay is taken only once, on the first attempt; if it is null or NONE, delay
      // stays -1 and toMillis later turns it into a zero pause.
      if (delay == -1L && policyDelay != null && !policyDelay.equals(Duration.NONE)) {
        delay = policyDelay.toNanos();
      }
      if (attempts != 1 && currentRetryPolicy.maxDelay != null) {
        // Backoff from the second attempt on, e.g. delay 100 ms, factor 2, maxDelay 1 s: the
        // pauses are 100, 200, 400 and 800 ms, then 1000 ms from then on.
        delay = (long) Math.min(delay * currentRetryPolicy.delayFactor, currentRetryPolicy.maxDelay.toNanos());
      }

      // -1 means unlimited; with maxRetries 3, the fourth attempt sets this, so the task runs at
      // most four times.
      boolean retriesExceeded = currentRetryPolicy.maxRetries != -1 && attempts > currentRetryPolicy.maxRetries;

      boolean abortConditionMet = false;
      Iterator abortIterator = currentRetryPolicy.abortConditions.iterator();
      while (abortIterator.hasNext()) {
        BiPredicate predicate = (BiPredicate) abortIterator.next();
        try {
          // The predicate gets the throwable, which is null when the call returned normally; the
          // first match ends the scan.
          if (predicate.test(thrown)) {
            abortConditionMet = true;
            break;
          }
        } catch (Exception exception) {
          // a failing condition counts as not matched
        }
      }

      boolean retryPolicyApplies = false;
      Iterator retryIterator = currentRetryPolicy.retryConditions.iterator();
      while (retryIterator.hasNext()) {
        BiPredicate predicate = (BiPredicate) retryIterator.next();
        try {
          // A retry condition matching a normal return (null throwable) makes that attempt count
          // as unsuccessful and be retried.
          if (predicate.test(thrown)) {
            retryPolicyApplies = true;
            break;
          }
        } catch (Exception exception) {
          // a failing condition counts as not matched
        }
      }
      // without a matching condition, any failure is retried unless failures are checked explicitly
      if (!retryPolicyApplies) {
        retryPolicyApplies = thrown != null && !currentRetryPolicy.failuresChecked;
      }

      boolean allowRetry;
      // A maxRetries of 0 forbids retrying even when a condition matches.
      if (!retriesExceeded && !abortConditionMet) {
        int maxRetries = currentRetryPolicy.maxRetries;
        boolean allowsRetries = maxRetries == -1 || maxRetries > 0;
        allowRetry = allowsRetries && retryPolicyApplies;
      } else {
        allowRetry = false;
      }
      // Success needs completion, no abort, no matching retry condition and no throwable.
      completed = abortConditionMet || !allowRetry;
      boolean success = completed && !abortConditionMet && !retryPolicyApplies && thrown == null;

      // Every unsuccessful attempt, including the last one, reaches the failed-attempt listeners;
      // exceptions from any listener are swallowed.
      if (!success) {
        FailsafeConfig.ListenerRegistry<R> listenerRegistry = this.listenerRegistry;
        if (listenerRegistry != null) {
          ArrayList failedAttemptListeners = listenerRegistry.failedAttemptListeners;
          if (failedAttemptListeners != null) {
            for (ContextualResultListener listener : (ArrayList<ContextualResultListener>) failedAttemptListeners) {
              try {
                listener.onResult(null, thrown);
              } catch (Exception exception) {
              }
            }
          }
        }
      }
      // An abort notifies only the abort listeners, never the retries-exceeded or success
      // listeners.
      if (abortConditionMet) {
        FailsafeConfig.ListenerRegistry<R> listenerRegistry = this.listenerRegistry;
        if (listenerRegistry != null) {
          ArrayList abortListeners = listenerRegistry.abortListeners;
          if (abortListeners != null) {
            for (ContextualResultListener listener : (ArrayList<ContextualResultListener>) abortListeners) {
              try {
                listener.onResult(null, thrown);
              } catch (Exception exception) {
              }
            }
          }
        }
      } else {
        if (!success && retriesExceeded) {
          FailsafeConfig.ListenerRegistry<R> listenerRegistry = this.listenerRegistry;
          if (listenerRegistry != null) {
            ArrayList retriesExceededListeners = listenerRegistry.retriesExceededListeners;
            if (retriesExceededListeners != null) {
              for (ContextualResultListener listener : (ArrayList<ContextualResultListener>) retriesExceededListeners) {
                try {
                  listener.onResult(null, thrown);
                } catch (Exception exception) {
                }
              }
            }
          }
        }
        if (completed && success) {
          FailsafeConfig.ListenerRegistry<R> listenerRegistry = this.listenerRegistry;
          if (listenerRegistry != null) {
            ArrayList successListeners = listenerRegistry.successListeners;
            if (successListeners != null) {
              for (ContextualResultListener listener : (ArrayList<ContextualResultListener>) successListeners) {
                try {
                  listener.onResult(null, null);
                } catch (Exception exception) {
                }
              }
            }
          }
        }
      }

      // Runtime exceptions are rethrown as they are, while checked exceptions and Errors are
      // wrapped; an unsuccessful end with no throwable returns quietly.
      if (completed) {
        if (!success && thrown != null) {
          throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new FailsafeException(thrown);
        }
        return;
      }

      try {
        startTime = Duration.NONE;
        // The nanosecond delay is truncated to milliseconds; an interrupt restores the thread's
        // flag and ends the run with FailsafeException.
        Thread.sleep(TimeUnit.NANOSECONDS.toMillis(delay));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new FailsafeException(e);
      }
      // Retry listeners are told after the pause and just before the next attempt starts.
      FailsafeConfig.ListenerRegistry<R> listenerRegistry = this.listenerRegistry;
      if (listenerRegistry != null) {
        ArrayList retryListeners = listenerRegistry.retryListeners;
        if (retryListeners != null) {
          for (ContextualResultListener listener : (ArrayList<ContextualResultListener>) retryListeners) {
            try {
              listener.onResult(null, thrown);
            } catch (Exception exception) {
            }
          }
        }
      }
    }
  }
}
