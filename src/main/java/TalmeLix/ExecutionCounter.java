/*
 * Counts finished tasks, successful or failed, and keeps the exception from the most recent
 * failure; every other execution event is ignored.
 */
package TalmeLix;

import java.util.concurrent.atomic.AtomicInteger;

class ExecutionCounter implements ExecutionListener {
  /**
   * Task callbacks write the count and the error; the atomic counter and the volatile field let
   * another thread read them without locking.
   */
  private final AtomicInteger completedCount = new AtomicInteger(0);
  private volatile Exception lastError;

  @Override
  public void onStart(ExecutionEvent event) {
  }

  @Override
  public void onFinish(ExecutionEvent event) {
  }

  @Override
  public void onCancel(ExecutionEvent event) {
  }

  @Override
  public void onTaskStart(ExecutionEvent event,
      ExecutionTask executor) {
  }

  @Override
  public void onTaskComplete(ExecutionEvent event,
      ExecutionTask executor) {
    completedCount.incrementAndGet();
  }

  @Override
  public void onTaskFailed(ExecutionEvent event,
      ExecutionTask executor, Exception e) {
    completedCount.incrementAndGet();
    lastError = e;
  }

  @Override
  public void onMessage(String message) {
  }

  public Exception getLastError() {
    return lastError;
  }

  public int getCompletedCount() {
    return completedCount.get();
  }
}
