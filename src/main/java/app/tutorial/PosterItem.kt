package app.tutorial

import java.io.File

/**
 * One page of a tutorial poster pager: a drawable resource (-1 for none), an image file, a title
 * resource (-1 hides the title) and the hint text under it.
 */
class PosterItem(val drawable: Int, val imageFile: File?, val title: Int, val hint: String?)
