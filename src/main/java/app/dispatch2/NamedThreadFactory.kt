/*
 * Creates threads that all carry one fixed name and the given daemon flag.
 */
package app.dispatch2

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(val threadName: String, val daemon: Boolean) :
    ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, threadName).also { it.isDaemon = daemon }
    }
}
