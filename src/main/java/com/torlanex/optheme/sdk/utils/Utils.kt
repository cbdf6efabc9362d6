/*
 * Returns the module package's context, and kills a process (SystemUI by default) through root
 * shells. findProcessAndKill runs ps in one su shell, takes the process id from the output and
 * passes it to kill. kill opens a second su shell to send the signal. The id passes between the
 * two methods through the shared pid field, which is reset at the start of each search.
 */
package com.torlanex.optheme.sdk.utils

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader

object Utils {
    val TAG = Utils::class.java.name
    const val MODULE_PACKAGE = "com.torlanex.optheme"

    /**
     * 返回模块上下文
     * @param context Context
     * @return Context?
     */
    fun getModuleContext(context: Context): Context? =
        try {
            // CONTEXT_INCLUDE_CODE lets the returned context load the module's classes, and
            // CONTEXT_IGNORE_SECURITY lifts the security restrictions on doing so. Any exception,
            // such as the package not being installed, yields null.
            context.createPackageContext(
                MODULE_PACKAGE,
                Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
            )
        } catch (e: Exception) {
            Log.i(TAG, "getModuleContext: ")
            null
        }

    private var pid = ""

    fun findProcessAndKill(context: Context, processName: String = "com.android.systemui") {
        pid = ""
        try {
            val process = Runtime.getRuntime().exec("su")
            val stdin = process.outputStream
            val stderr = process.errorStream
            val stdout = process.inputStream
            // Commands go to the root shell through its stdin. Writing exit and closing stdin ends
            // the shell, so stdout reaches end of stream and the read loop below finishes.
            stdin.write("ps -e \n".toByteArray())
            stdin.flush()
            stdin.write("exit\n".toByteArray())
            stdin.close()
            var br = BufferedReader(InputStreamReader(stdout))
            br.lineSequence().forEach {
                if (it.contains(processName)) {
                    // Splitting on single spaces leaves empty fields wherever spaces repeat, and
                    // removing them makes the second column the PID, as in "u0_a50 1234 567 …".
                    // When several lines match, the last one sets pid.
                    it.split(" ".toRegex()).filterNot { column -> column == "" || column == " " }
                        .also { columns -> Log.d("[PidTEST]", "$columns") }.also { columns ->
                        if (columns.isNotEmpty()) {
                            pid = columns[1]
                        }
                    }
                }
            }
            br.close()
            br = BufferedReader(InputStreamReader(stderr))
            br.lineSequence().forEach {
                Log.e("[Error]", it)
            }
            br.close()
            process.waitFor()
            process.destroy()
            kill(pid, context)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uses a separate root shell, unless no pid was found. kill with no signal option sends SIGTERM.
     * Output is drained, and errors are only logged.
     */
    private fun kill(pid: String, context: Context) {
        if (pid.isEmpty()) return
        try {
            val process = Runtime.getRuntime().exec("su")
            val stdin = process.outputStream
            val stderr = process.errorStream
            val stdout = process.inputStream
            stdin.write("kill $pid \n".toByteArray())
            stdin.flush()
            stdin.write("exit\n".toByteArray())
            stdin.close()
            var br = BufferedReader(InputStreamReader(stdout))
            br.lineSequence().forEach { }
            br.close()
            br = BufferedReader(InputStreamReader(stderr))
            br.lineSequence().forEach {
                Log.e("[Error]", it)
            }
            br.close()
            process.waitFor()
            process.destroy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
