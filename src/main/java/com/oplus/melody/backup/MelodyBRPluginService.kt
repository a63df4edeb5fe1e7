/*
 * Declares the app's backup plugin service, inheriting all behaviour from BRPluginService.
 */
package com.oplus.melody.backup

import com.oplus.backup.sdk.component.BRPluginService

class MelodyBRPluginService : BRPluginService()
