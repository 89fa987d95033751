/*
 * Runs a subclass's doInBackground on the Default dispatcher, between onPreExecute and
 * onPostExecute on Main; execute starts this in GlobalScope and the result passes through the
 * result field.
 */
package bravanor.tiktokdownloader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AsyncTaskCoroutine<I, O> {
    abstract fun doInBackground(vararg input: I?): O?
    private var result : O? = null

    open fun onPreExecute() {

    }


    open fun onPostExecute(result: O?) {

    }

    fun setResult(result: O?) {
        this.result = result
    }

    fun getResult() : O? {
        return this.result
    }

    public fun execute(vararg input: I?) {
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            callAsync(input)
        }
    }

    suspend fun callAsync(input: Array<out I?>) {
        withContext(Dispatchers.Default) { setResult(doInBackground(*input)) }
        // Launched as a separate Main coroutine, so callAsync returns without waiting for
        // onPostExecute.
        GlobalScope.launch(Dispatchers.Main){ onPostExecute(getResult()) }

    }
}
