// Stand-in for the channel client SDK's debug switch (vendor SDK, not served): the client counts as
// in debug when its log tag is set to DEBUG (adb shell setprop log.tag.ChannelClient DEBUG).
package com.oplus.channel.client.utils

import android.util.Log

fun isAppDebugChannelClient(): Boolean = Log.isLoggable("ChannelClient", Log.DEBUG)
