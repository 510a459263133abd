/*
 * Installs a process-wide handler for uncaught exceptions that appends each stack trace to a log
 * file in the app's external files directory. It then opens ErrorActivity in a fresh task with the
 * trace attached and ends the process. init must be called before a crash for any of this to take
 * effect.
 */
package com.dorbedor.music.utils

import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import com.dorbedor.music.ui.activities.ErrorActivity
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter

class GlobalCrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        fun init(context: Context) {
            // Replaces whatever default handler was set for all threads.
            Thread.setDefaultUncaughtExceptionHandler(GlobalCrashHandler(context))
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Saving runs first, so the report is on disk even if starting the activity fails.
        saveCrashReport(e)

        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        val stackTrace = sw.toString()

        val intent = Intent(context, ErrorActivity::class.java).apply {
            putExtra("error_details", stackTrace)
            // NEW_TASK allows starting from a non-activity context; CLEAR_TASK drops the
            // activities of the crashed task.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        }
        context.startActivity(intent)

        // Ends the process after handing off to the error screen; exit code 10 follows as a
        // further stop.
        Process.killProcess(Process.myPid())
        System.exit(10)
    }

    private fun saveCrashReport(e: Throwable) {
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        val crashReport = sw.toString()

        try {
            // getExternalFilesDir can return null, in which case the file name resolves against
            // the working directory.
            val logFile = File(context.getExternalFilesDir(null), "crash_log.txt")

            // Append mode keeps earlier crash reports, each one set apart by a header line.
            val writer = FileWriter(logFile, true)
            writer.append("--- New Crash ---\n")
            writer.append(crashReport)
            writer.append("\n\n")
            writer.flush()
            writer.close()

            Log.e("GlobalCrashHandler", "Crash report saved to: ${logFile.absolutePath}")

        } catch (ioE: Exception) {
            // Write failures are only printed, so the handler still goes on to show the error
            // screen.
            ioE.printStackTrace()
        }
    }
}
