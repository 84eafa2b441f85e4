/*
 * Image and video MIME types offered to the picker, each flagged as video or not; all() returns
 * every entry as a set.
 */
package app.gallery

/**
 * The kinds of media the picker offers.
 */
enum class MediaMimeType(val mimeType: String, val isVideo: Boolean) {
    JPEG("image/jpeg", false),
    PNG("image/png", false),
    GIF("image/gif", false),
    WEBP("image/webp", false),
    MP4("video/mp4", true),
    THREE_GPP("video/3gpp", true),
    WEBM("video/webm", true);

    companion object {
        @JvmStatic
        fun all(): Set<MediaMimeType> = values().toSet()
    }
}
