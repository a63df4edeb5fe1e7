/*
 * Holds one notification action button: an icon resource (default 0), a ZeroArgFunction title and
 * the PendingIntent to fire.
 */
package com.oplus.melody.common.util

import android.app.PendingIntent

import androidx.annotation.DrawableRes

import app.func.ZeroArgFunction

data class NotificationButton(
    @DrawableRes val icon: Int = 0,
    val title: ZeroArgFunction,
    val intent: PendingIntent
)
