/*
 * Stand-in for the servers the app calls, which cannot be reached here: Spotify's accounts service
 * (client-credentials token) and Web API, the YouTube Data API, YouTube's video info and search (read by the
 * java-youtube-downloader replacement) and LRCLIB. One HTTP server on 127.0.0.1 and a free port; every answer
 * is computed from stubs/catalogue.json. start() points the app's settings (system properties) at it.
 */
package com.dorbedor.music.stubs

import com.google.gson.*
import com.sun.net.httpserver.*
import java.io.File
import java.net.*
import java.util.*

class StubServer(catalogue: File = File("stubs/catalogue.json")) {
    private val data: JsonObject = JsonParser.parseString(catalogue.readText()).asJsonObject
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = mutableSetOf<String>()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }
    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun byId(name: String, id: String?) = list(name).firstOrNull { it.str("id") == id }

    private class Reply(val code: Int, val body: Any)
    private fun notFound() = Reply(404, mapOf("error" to mapOf("status" to 404, "message" to "Not found")))

    fun start(): StubServer {
        server.createContext("/") { exchange ->
            val reply = try {
                route(exchange)
            } catch (e: Exception) {
                Reply(500, mapOf("error" to e.toString()))
            }
            val bytes = gson.toJson(reply.body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("music.lrclib.url", "$baseUrl/lrclib/api/")
        System.setProperty("music.spotify.accountsUrl", "$baseUrl/accounts/")
        System.setProperty("music.spotify.apiUrl", "$baseUrl/spotify/v1/")
        System.setProperty("music.spotify.clientId", CLIENT_ID)
        System.setProperty("music.spotify.clientSecret", CLIENT_SECRET)
        System.setProperty("music.youtube.apiUrl", "$baseUrl/youtube/v3/")
        System.setProperty("music.youtube.apiKey", API_KEY)
        System.setProperty("music.youtube.webUrl", "$baseUrl/youtube-web/")
        return this
    }

    fun stop() = server.stop(0)

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path
        val query = parseQuery(exchange.requestURI.rawQuery)
        return when {
            path == "/accounts/api/token" -> token(exchange)
            path.startsWith("/spotify/v1/") -> {
                val auth = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                if (auth !in tokens) Reply(401, mapOf("error" to mapOf("status" to 401, "message" to "Invalid access token")))
                else spotify(path.removePrefix("/spotify/v1/").split("/"), query)
            }
            path.startsWith("/youtube/v3/") ->
                if (query["key"] != API_KEY) Reply(403, mapOf("error" to mapOf("code" to 403, "message" to "API key not valid")))
                else youtube(path.removePrefix("/youtube/v3/"), query)
            path == "/youtube-web/video_info" -> byId("videos", query["video_id"])?.let { video ->
                Reply(200, mapOf("videoId" to video.str("id"), "title" to video.str("title"), "formats" to video.getAsJsonArray("formats").map {
                    val format = it.asJsonObject
                    mapOf("url" to "$baseUrl/media/${video.str("id")}-${format.get("bitrate")}.${format.str("extension")}",
                        "extension" to format.str("extension"), "bitrate" to format.get("bitrate").asInt, "audio" to format.get("audio").asBoolean)
                }))
            } ?: notFound()
            path == "/youtube-web/search" -> Reply(200, mapOf("videos" to matchingVideos(query["q"]).map {
                mapOf("videoId" to it.str("id"), "title" to it.str("title"))
            }))
            path == "/lrclib/api/get" -> list("lyrics").firstOrNull {
                it.str("artist").equals(query["artist_name"], true) && it.str("track").equals(query["track_name"], true)
            }?.let { Reply(200, mapOf("plainLyrics" to it.str("plain"), "syncedLyrics" to it.str("synced"))) } ?: notFound()
            else -> notFound()
        }
    }

    private fun token(exchange: HttpExchange): Reply {
        val form = parseQuery(exchange.requestBody.bufferedReader().readText())
        val expected = "Basic " + Base64.getEncoder().encodeToString("$CLIENT_ID:$CLIENT_SECRET".toByteArray())
        if (exchange.requestMethod != "POST" || form["grant_type"] != "client_credentials" ||
            exchange.requestHeaders.getFirst("Authorization") != expected
        ) return Reply(400, mapOf("error" to "invalid_client"))
        val token = UUID.randomUUID().toString()
        // Tokens are kept for the server's lifetime and never expire, although the reply announces
        // expires_in 3600. Spotify's own tokens do expire after that hour.
        tokens += token
        return Reply(200, mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600))
    }

    private fun images(id: String?) = listOf(mapOf("url" to "$baseUrl/media/art/$id.png", "height" to 300, "width" to 300))
    private fun artist(a: JsonObject, full: Boolean) = if (!full) mapOf("id" to a.str("id"), "name" to a.str("name"))
        else mapOf("id" to a.str("id"), "name" to a.str("name"), "images" to images(a.str("id")), "genres" to a.getAsJsonArray("genres").map { it.asString })
    private fun album(a: JsonObject) = mapOf("id" to a.str("id"), "name" to a.str("name"), "images" to images(a.str("id")), "release_date" to a.str("release_date"))
    private fun track(t: JsonObject, withAlbum: Boolean = true) = mutableMapOf(
        "id" to t.str("id"), "name" to t.str("name"), "duration_ms" to t.get("duration_ms").asLong,
        "artists" to listOf(artist(byId("artists", t.str("artistId"))!!, false)),
        "external_urls" to mapOf("spotify" to "$baseUrl/track/${t.str("id")}"),
        "preview_url" to if (t.get("preview").asBoolean) "$baseUrl/media/preview/${t.str("id")}.mp3" else null
    ).apply { if (withAlbum) put("album", album(byId("albums", t.str("albumId"))!!)) }

    private fun spotify(parts: List<String>, query: Map<String, String>): Reply {
        val id = parts.getOrNull(1)
        return when {
            // Spotify's search returns paged results with limit, offset and total. Here limit and
            // offset are ignored, and every match comes back at once in a bare items list.
            parts == listOf("search") -> {
                val q = query["q"].orEmpty()
                when (query["type"]) {
                    "track" -> Reply(200, mapOf("tracks" to mapOf("items" to list("tracks").filter { t ->
                        t.str("name")!!.contains(q, true) || byId("artists", t.str("artistId"))!!.str("name")!!.contains(q, true)
                    }.map { track(it) })))
                    "artist" -> Reply(200, mapOf("artists" to mapOf("items" to list("artists").filter { it.str("name")!!.contains(q, true) }.map { artist(it, true) })))
                    else -> Reply(400, mapOf("error" to mapOf("status" to 400, "message" to "Bad search type")))
                }
            }
            parts == listOf("browse", "new-releases") ->
                Reply(200, mapOf("albums" to mapOf("items" to list("albums").filter { it.get("newRelease").asBoolean }.map(::album))))
            parts.size == 2 && parts[0] == "albums" -> byId("albums", id)?.let { Reply(200, album(it)) } ?: notFound()
            parts.size == 3 && parts[0] == "albums" && parts[2] == "tracks" -> byId("albums", id)?.let {
                Reply(200, mapOf("items" to list("tracks").filter { t -> t.str("albumId") == id }.map { t -> track(t, withAlbum = false) }))
            } ?: notFound()
            parts.size == 2 && parts[0] == "artists" -> byId("artists", id)?.let { Reply(200, artist(it, true)) } ?: notFound()
            parts.size == 3 && parts[0] == "artists" && parts[2] == "top-tracks" -> byId("artists", id)?.let {
                Reply(200, mapOf("tracks" to list("tracks").filter { t -> t.str("artistId") == id }.map { t -> track(t) }))
            } ?: notFound()
            parts.size == 3 && parts[0] == "artists" && parts[2] == "albums" -> byId("artists", id)?.let {
                Reply(200, mapOf("items" to list("albums").filter { a -> a.str("artistId") == id }.map(::album)))
            } ?: notFound()
            else -> notFound()
        }
    }

    // A video matches when any word of the query is in its title or channel
    private fun matchingVideos(q: String?): List<JsonObject> {
        val words = q.orEmpty().lowercase().split(" ").filter { it.isNotBlank() }
        return list("videos").filter { v -> words.any { w -> "${v.str("title")} ${v.str("channel")}".lowercase().contains(w) } }
    }

    private fun snippet(v: JsonObject) = mapOf("title" to v.str("title"), "channelTitle" to v.str("channel"),
        "thumbnails" to mapOf("default" to mapOf("url" to "$baseUrl/media/thumb/${v.str("id")}.jpg", "width" to 120, "height" to 90)))

    private fun youtube(resource: String, query: Map<String, String>): Reply = when (resource) {
        "search" -> {
            val all = matchingVideos(query["q"])
            // Page tokens here are plain offsets such as page3, where YouTube's are opaque
            // strings. A token that does not parse starts again at offset 0.
            val offset = query["pageToken"]?.removePrefix("page")?.toIntOrNull() ?: 0
            val size = minOf(query["maxResults"]?.toIntOrNull() ?: 5, PAGE_SIZE)
            val page = all.drop(offset).take(size)
            Reply(200, mapOf(
                "items" to page.map { mapOf("id" to mapOf("kind" to "youtube#video", "videoId" to it.str("id")), "snippet" to snippet(it)) },
                "nextPageToken" to if (offset + size < all.size) "page${offset + size}" else null
            ))
        }
        "videos" -> {
            // The part parameter is ignored. Each video always carries both snippet and
            // contentDetails, whereas the YouTube Data API returns only the parts asked for.
            val ids = query["id"].orEmpty().split(",")
            Reply(200, mapOf("items" to list("videos").filter { it.str("id") in ids }.map {
                mapOf("id" to it.str("id"), "snippet" to snippet(it), "contentDetails" to mapOf("duration" to it.str("duration")))
            }))
        }
        else -> notFound()
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }.associate {
        val (k, v) = it.split("=", limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    companion object {
        const val CLIENT_ID = "stub-client-id"
        const val CLIENT_SECRET = "stub-client-secret"
        const val API_KEY = "stub-youtube-key"
        /** This stand-in's largest page, so that a small catalogue still has a second page. */
        const val PAGE_SIZE = 3
    }
}
