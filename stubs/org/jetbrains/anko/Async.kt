// Stand-in for Anko's doAsync (Anko is not served here): runs the task on a shared background
// pool with the caller as its receiver; an exception in the task is logged, not thrown.
package org.jetbrains.anko

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundPool: ExecutorService = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: T.() -> Unit): Future<*> = backgroundPool.submit {
    try {
        task()
    } catch (e: Exception) {
        Log.e("doAsync", "background task failed", e)
    }
}
