package app.taskrunner

import java.util.logging.Level
import tasklog.TaskLogs

/**
 * Runs the dispatcher's tasks one after another until none is left. When a task throws, the worker
 * hands itself back to the executor so the remaining tasks keep running, then rethrows.
 */
class TaskRunnerWorker(val dispatcher: TaskDispatcher) : Runnable {
    override fun run() {
        var loopStartNanos = -1L
        var logRun = false
        while (true) {
            // The dispatcher is locked only while picking the next task, so other threads can take
            // tasks while this one runs; a null task ends the loop.
            val nextTask = synchronized(dispatcher) { dispatcher.next() } ?: break

            loopStartNanos = -1L
            val queue = nextTask.queue!!
            // Checked per task, so a change of log level takes effect at the next task.
            logRun = TaskDispatcher.logger.isLoggable(Level.FINE)
            if (logRun) {
                loopStartNanos = queue.owner.executor.nanoTime()
                TaskLogs.log(nextTask, queue, "starting")
            }
            try {
                TaskDispatcher.runItem(dispatcher, nextTask)
            } catch (t: Throwable) {
                // A failure to resubmit replaces the task's own failure.
                val failure = try {
                    // Resubmitting before rethrowing lets a fresh worker take over the queue,
                    // since this thread's loop ends with the throw.
                    dispatcher.executor.execute(this)
                    t
                } catch (e: Throwable) {
                    e
                }
                if (logRun) {
                    // loopStartNanos is set only when logRun is true, so the elapsed time is read
                    // only in that case.
                    TaskLogs.log(nextTask, queue, "failed a run in " + TaskLogs.formatDuration(queue.owner.executor.nanoTime() - loopStartNanos))
                }
                throw failure
            }

            if (logRun) {
                TaskLogs.log(nextTask, queue, "finished run in " + TaskLogs.formatDuration(queue.owner.executor.nanoTime() - loopStartNanos))
            }
        }
    }
}
