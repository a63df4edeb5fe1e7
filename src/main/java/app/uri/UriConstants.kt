/*
 * Holds three content provider URIs, each parsed once when the object is first used.
 */
package app.uri

import android.net.Uri

object UriConstants {

    val intentProviderUri: Uri = Uri.parse("content://com.oplus.pantanal.ums.IntentProvider")

    val switchUri: Uri = Uri.parse("content://intelligent_data_expositor/switch")

    val statisticsUri: Uri = Uri.parse("content://com.oplus.pantanal.ums.statictis")

}
