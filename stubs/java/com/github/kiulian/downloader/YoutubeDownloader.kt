/*
 * Stand-in for java-youtube-downloader (com.github.kiulian), which no registry here serves.
 * Only the members the app calls. It reads video info and search results as JSON from the
 * host named by the system property music.youtube.webUrl (the stand-in server in stubs/).
 */
package com.github.kiulian.downloader

import com.google.gson.Gson
import java.net.*

class RequestVideoInfo(val videoId: String)

class RequestSearchResult(val query: String)

class Response<T>(private val data: T?) {
    fun data(): T? = data
}

class Extension(private val value: String) {
    fun value(): String = value
}

class AudioFormat(private val url: String, private val extension: String, val bitrate: Int) {
    fun url(): String = url
    fun extension(): Extension = Extension(extension)
}

class VideoDetails(private val videoId: String, private val title: String) {
    fun videoId(): String = videoId
    fun title(): String = title
}

class VideoInfo(private val details: VideoDetails, private val audioFormats: List<AudioFormat>) {
    fun details(): VideoDetails = details
    fun bestAudioFormat(): AudioFormat? = audioFormats.maxByOrNull { it.bitrate }
}

class SearchResult(private val videos: List<VideoDetails>) {
    fun videos(): List<VideoDetails> = videos
}

class YoutubeDownloader {
    private val baseUrl = System.getProperty("music.youtube.webUrl", "https://www.youtube.com/")
    private val gson = Gson()

    private class FormatJson(val url: String?, val extension: String?, val bitrate: Int?, val audio: Boolean?)
    private class VideoJson(val videoId: String?, val title: String?, val formats: List<FormatJson>?)
    private class SearchJson(val videos: List<VideoJson>?)

    /**
     * Unlike the library, which reads YouTube's own pages, this stub fetches prepared JSON from
     * baseUrl plus a path and throws on any status but 200.
     */
    private fun get(path: String): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        try {
            if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode} for $path")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    fun getVideoInfo(request: RequestVideoInfo): Response<VideoInfo> = try {
        val json = gson.fromJson(get("video_info?video_id=" + URLEncoder.encode(request.videoId, "UTF-8")), VideoJson::class.java)
        val formats = json.formats.orEmpty()
            .filter { it.audio == true && it.url != null }
            .map { AudioFormat(it.url!!, it.extension ?: "m4a", it.bitrate ?: 0) }
        Response(VideoInfo(VideoDetails(json.videoId ?: request.videoId, json.title ?: request.videoId), formats))
    } catch (e: Exception) {
        Response(null)
    }

    fun search(request: RequestSearchResult): Response<SearchResult> = try {
        val json = gson.fromJson(get("search?q=" + URLEncoder.encode(request.query, "UTF-8")), SearchJson::class.java)
        Response(SearchResult(json.videos.orEmpty().map { VideoDetails(it.videoId ?: "", it.title ?: "") }))
    } catch (e: Exception) {
        Response(null)
    }
}
