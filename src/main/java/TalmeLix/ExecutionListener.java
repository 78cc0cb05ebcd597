/*
 * Callbacks a run of tasks reports to: for the run as a whole, for each ExecutionTask in it, and
 * for plain text messages.
 */
package TalmeLix;

/**
 * Receives the events of a run of tasks.
 */
interface ExecutionListener {
  void onStart(ExecutionEvent event);

  void onFinish(ExecutionEvent event);

  void onCancel(ExecutionEvent event);

  void onTaskStart(ExecutionEvent event, ExecutionTask executor);

  void onTaskComplete(ExecutionEvent event, ExecutionTask executor);

  void onTaskFailed(ExecutionEvent event, ExecutionTask executor, Exception e);

  void onMessage(String message);
}
