package model

/** Something that carries a display name. */
interface NamedItem {
    val name: String?
}
