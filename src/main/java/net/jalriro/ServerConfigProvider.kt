/*
 * Answers every server config request with the same fixed base address and key pair.
 */
package net.jalriro

import com.oplus.melody.model.net.ServerConfigSource

object ServerConfigProvider : ServerConfigSource {
    override fun getServerConfig(): Pair<String, String> {
        return Pair(
            "https://earbuds-config.example/",
            "YOUR_SECRET_KEY",
        )
    }
}
