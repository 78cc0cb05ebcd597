package TalmeLix;

/**
 * A task of a run.
 */
interface ExecutionTask {
}
