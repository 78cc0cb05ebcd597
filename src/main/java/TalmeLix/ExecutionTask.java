package TalmeLix;

/**
 * A task of a run; it gives an update count.
 */
interface ExecutionTask {
  int execute() throws Exception;
}
