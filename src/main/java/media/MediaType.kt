package media

/**
 * The kind of media a custom dress is made from, as its MIME type names it; NONE for an unknown
 * or missing type.
 */
enum class MediaType {
    JPG,
    GIF,
    PNG,
    AVI,
    MP4,
    BMP,
    NONE
}
