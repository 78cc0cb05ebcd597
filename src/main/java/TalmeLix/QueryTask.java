/*
 * Runs a query under a timeout. start arms a daemon timer that calls the subclass's cancel once
 * the timeout, given in seconds, has passed, and stop disarms it. Callers call start before the
 * query and stop after it; with no positive timeout, neither does anything.
 */
package TalmeLix;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A query run that is canceled when its timeout passes.
 */
public abstract class QueryTask {
   private final ConnectionContext connection;
   private final StatementOptions options;
   private Timer timer;

   protected QueryTask(ConnectionContext connection, StatementOptions options) {
      this.connection = connection;
      this.options = options;
   }

   public abstract void cancel() throws SQLException;

   /**
    * Starts the timeout clock when the options set a timeout.
    */
   void start() {
      if (this.options.getTimeout() > 0) {
         // The timer runs on a daemon thread, so a pending timeout does not keep the JVM alive.
         this.timer = new Timer(true);
         // The seconds are turned into milliseconds in long arithmetic, so 30 gives 30000 ms and
         // large values do not overflow an int.
         this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
               try {
                  QueryTask.this.cancel();
               } catch (SQLException e) {
                  // TimerTask.run cannot throw checked exceptions, so a failed cancel is rethrown
                  // unchecked on the timer thread.
                  throw new IllegalStateException(e);
               }
            }
         }, this.options.getTimeout() * 1000L);
      }
   }

   void stop() {
      // If the timer was never created, because start was not called or no timeout was set, this
      // does nothing.
      if (this.timer != null) {
         this.timer.cancel();
      }
   }
}
