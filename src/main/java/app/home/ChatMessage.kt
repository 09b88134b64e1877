/*
 * Holds one chat line. The one-argument constructor builds a system message with a random UUID id,
 * the name "Sistem", no timestamp and no mod flag.
 */
package app.home

import java.util.UUID

data class ChatMessage(
    val id: String,
    val username: String,
    val text: String,
    val timestamp: String,
    val isMod: Boolean,
    val isSystem: Boolean,
) {
    constructor(text: String) : this(
        id = UUID.randomUUID().toString(),
        username = "Sistem",
        text = text,
        timestamp = "",
        isMod = false,
        isSystem = true,
    )
}
