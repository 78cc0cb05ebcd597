package TalmeLix;

/**
 * An event of a run of tasks.
 */
class ExecutionEvent {
}
