/*
 * Sends log text to the configured analytics URL as a JSON HTTP request, and gives each instance a
 * Gson set up with a log-entry adapter. postLog is static and reads the URL from
 * LoggerConfiguration on every call. It logs the failures it catches as warnings instead of
 * throwing them, and it tries to disconnect in every case.
 */
package app.logging

import android.util.Log

import java.io.BufferedOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets

import nl.galtatia.logging.android.LoggerConfiguration

import session.body.LogEntryAdapter

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class LogPoster {

    /**
     * Null when logging is disabled or when building throws, so any user must allow for a missing
     * Gson.
     */
    val gson: Gson? = if (LoggerConfiguration.isEnabled) {
        try {
            val builder = GsonBuilder()
            builder.registerTypeAdapterFactory(LogEntryAdapter(1))
            builder.create()
        } catch (e: Exception) {
            Log.w("LogPoster", "LogPoster.createGson: Unable to create GSON object", e)
            null
        }
    } else {
        null
    }

    companion object {
        /**
         * Post a log string to the configured analytics url
         * @param log the log string to post
         */
        @JvmStatic
        fun postLog(log: String) {
            var connection: HttpURLConnection? = null

            try {
                // The !! turns an unset URL into the NullPointerException caught below.
                val url = LoggerConfiguration.url!!
                connection = url.openConnection() as HttpURLConnection
                val postData = log.toByteArray(StandardCharsets.UTF_8)
                // Turning on output makes HttpURLConnection send a POST instead of a GET.
                connection.doOutput = true
                connection.setRequestProperty("accept", "application/json")
                connection.setRequestProperty("Content-Type", "application/json")
                // The length is the UTF-8 byte count, not the character count: "é" is one
                // character but two bytes.
                connection.setFixedLengthStreamingMode(postData.size)
                BufferedOutputStream(connection.outputStream).use {
                    it.write(postData)
                    it.flush()
                }

                // Reading responseCode completes the request and waits for the reply.
                Log.i("LogPoster", "LogPoster.postLog: sent analytics, response code: ${connection.responseCode}")
            } catch (e: NullPointerException) {
                // URL is not set
                Log.w("LogPoster", "LogPoster.postLog: " + e.message)
            } catch (e: IOException) {
                // HTTP connection failed
                Log.w("LogPoster", "LogPoster.postLog: " + e.message)
            } catch (e: ClassCastException) {
                // Reached when the URL opens a connection that is not HTTP.
                Log.w("LogPoster", "LogPoster.postLog: " + e.message)
            } catch (e: AssertionError) {
                Log.w("LogPoster", "LogPoster.postLog: " + e.message)
            } finally {
                try {
                    connection?.disconnect()
                } catch (e: Exception) {
                    Log.w("LogPoster", "LogPoster.postLog: " + e.message)
                }
            }
        }
    }
}
