/*
 * The chat tab as Compose UI. ChatScreen holds the tab's state and hands it to ChatScaffoldBody,
 * which shows a spinner until the saved device id and chat name load, then the name step or the
 * room. The room opens one OkHttp WebSocket at the backend's chat path. ChatListener posts each
 * frame to the main thread and applies it to snapshot state that the room reads. A close or
 * failure sets a lost flag; after a 3 s wait a counter is raised, and because that counter keys
 * the socket's DisposableEffect, the old socket is disposed and a new one opened. Text written
 * while disconnected is stored in ChatEntryStore rather than sent.
 */
package app.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.LoginGate
import app.chat.ChatUserRef
import app.chat.SaveChatNameAction
import app.chat.ChatEntryStore
import app.chat.UserInfo
import app.data.Backend
import app.data.UserProfileStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/** Sends a chat message to the room over its socket; without a socket (not connected) nothing is sent. */
fun sendChatMessage(ws: WebSocket?, text: String) {
    // OkHttp's send only queues the frame and returns false when it cannot; that result is dropped
    // here, so the caller never learns whether the frame left.
    ws?.send(JSONObject().put("type", "message").put("text", text).toString())
}

/** Asks the room to delete a message for everyone; the server does it for a moderator only. */
fun deleteMessage(ws: WebSocket?, id: String) {
    // Nothing is removed locally: the message leaves the list only when the server sends a
    // matching "delete" frame, which ChatListener.onMessage applies.
    ws?.send(JSONObject().put("type", "delete").put("id", id).toString())
}

/** The emoji the chat's picker offers. */
object EmojiList {
    val items = listOf("⚽", "🔥", "👏", "😂", "😮", "😡", "🎯", "🏆", "🟨", "🟥", "👍", "👎")
}

/** The Telegram group card's colour and logo. */
val TelegramColor = Color(0xFF229ED9)

object ChatIcons {
    // The Telegram logo is drawn with the same auto-mirrored send icon that the room's send button
    // uses.
    val Telegram = Icons.AutoMirrored.Filled.Send
}

/** The chat tab: the saved chat name and device id load first, then ChatScaffoldContent shows the name step or the room. */
@Composable
fun ChatScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showAccessDialog = remember { mutableStateOf(false) }
    // Starts true, so the spinner shows from the first frame until the bootstrap coroutine
    // finishes.
    val pending = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val chatName = remember { mutableStateOf<String?>(null) }
    val deviceId = remember { mutableStateOf<String?>(null) }
    Scaffold { padding ->
        ChatScaffoldContent(UserProfileStore.isLoggedIn(), showAccessDialog, pending, error, chatName, scope, deviceId, context)(padding, currentComposer, 0)
    }
}

/**
 * The private "chat" preferences file holds the keys chat_device_id and chat_name, which
 * loadChatNameAndDeviceId reads.
 */
internal fun chatPrefs(context: Context) = context.getSharedPreferences("chat", Context.MODE_PRIVATE)

/** Reads the saved device id and chat name (null when none is saved yet). */
suspend fun loadChatNameAndDeviceId(context: Context, deviceId: MutableState<String?>, chatName: MutableState<String?>) {
    // Calling getAll makes the preferences file load on the IO dispatcher. The getString calls
    // after it, back on the caller's dispatcher, then read values that are already in memory.
    val prefs = withContext(Dispatchers.IO) { chatPrefs(context).also { it.all } }
    // A missing key leaves the state null, so on a first run both values stay null.
    deviceId.value = prefs.getString("chat_device_id", null)
    chatName.value = prefs.getString("chat_name", null)
}

/** The chat tab's body: a spinner while the saved name loads, then the name section. */
class ChatScaffoldBody(
    private val padding: PaddingValues,
    private val isNameRequired: Boolean,
    private val showAccessDialog: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val chatName: MutableState<String?>,
    private val scope: CoroutineScope,
    private val deviceId: MutableState<String?>,
    private val context: Context,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = composer.compose {
        // Without keys, remember launches the bootstrap once per entry into the composition, and
        // recompositions reuse it.
        remember {
            scope.launch {
                ChatBootstrapCoroutine(context, deviceId, chatName)(this)
                // Cleared only after the bootstrap returns, so the name section is never shown
                // before the saved name and device id are in their states.
                pending.value = false
            }
        }
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                // Reading pending here makes its change recompose the Box and swap the spinner for
                // the name section.
                pending.value -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                else -> ChatNameSection(isNameRequired, showAccessDialog, chatName, chatPrefs(context), context)(currentComposer, 0)
            }
        }
    }
}

/** Signed out: the Telegram card and the sign-in prompt, whose button opens the access dialog. */
fun ChatAccessPrompt(onOpen: () -> Unit, composer: Composer, changed: Int) = composer.compose {
    Column(Modifier.fillMaxSize()) {
        Card(Modifier.fillMaxWidth().padding(16.dp), content = ComposableLambdas.telegramCard)
        LoginGate.show(onOpen)
    }
}

/** The name step: the card proposes [displayName]; ChatNameCardContent checks and saves it. */
fun ChatNameEntry(displayName: String, save: SaveChatNameAction, composer: Composer, changed: Int) = composer.compose {
    // Because remember has no key, the field is seeded from displayName only once, and later
    // values of displayName do not overwrite what the user typed.
    val name = remember { mutableStateOf(displayName) }
    val error = remember { mutableStateOf<String?>(null) }
    ChatNameCardContent(save, name, error, 1)(PaddingValues(0.dp), currentComposer, 0)
}

/** The name field's change (InputActionHandler kind 1) and the confirm check (SelectionClickAction kind 1). */
fun ChatNameChangeAction(name: MutableState<String>, error: MutableState<String?>, kind: Int) = InputActionHandler(name.asAny(), error.asAny(), kind)
fun ConfirmChatNameAction(save: SaveChatNameAction, name: MutableState<String>, error: MutableState<String?>, kind: Int) =
    SelectionClickAction(save, name.asAny(), error.asAny(), kind)

object ChatNameSingletons {
    // Kept as one stored lambda, so every use passes the same instance.
    val nameLabel: @Composable () -> Unit = { Text("Sohbet adı") }
}

/** The room: top bar, messages, emoji grid and input, over one socket. */
fun ChatRoomContent(chatName: String, deviceId: String, composer: Composer, changed: Int) = composer.compose { ChatRoom(chatName, deviceId) }

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChatRoom(chatName: String, deviceId: String) {
    val context = LocalContext.current
    val messages = remember { mutableStateListOf<ChatMessage>() }
    val isConnected = remember { mutableStateOf(false) }
    val onlineCount = remember { mutableIntStateOf(0) }
    val isMod = remember { mutableStateOf(false) }
    val selectedMessageId = remember { mutableStateOf<String?>(null) }
    val menuUsername = remember { mutableStateOf<String?>(null) }
    val webSocket = remember { mutableStateOf<WebSocket?>(null) }
    // Typed MutableState<Any?> because onMenuOptionSelected casts it to that type; the field and
    // send read it back as a String.
    val text = remember { mutableStateOf<Any?>("") }
    val showEmoji = remember { mutableStateOf<Any?>(false) }
    val lookup = remember { mutableStateOf<ChatUserRef?>(null) }
    val me = remember { mutableStateOf<UserInfo?>(null) }
    val lost = remember { mutableStateOf(false) }
    // This counter keys the DisposableEffect below: raising it disposes the current socket and
    // connects again.
    val attempt = remember { mutableIntStateOf(0) }
    DisposableEffect(chatName, deviceId, attempt.intValue) {
        // Each connection gets its own listener, so onDispose can switch off only the old one;
        // frames it has already posted are then dropped.
        val listener = ChatListener(messages, isConnected, onlineCount, lost, lookup, deviceId)
        webSocket.value = connectChat(chatName, deviceId, listener)
        onDispose {
            listener.active = false
            // Code 1000 is a normal WebSocket closure. The onClosed that follows reaches onMain
            // after active is false, so a deliberate close does not schedule a reconnect.
            webSocket.value?.close(1000, null)
            webSocket.value = null
        }
    }
    // A lost connection is tried again after 3 s; the top bar says "Baglaniyor..." meanwhile.
    LaunchedEffect(lost.value) {
        if (lost.value) {
            // Example: a failure sets lost; 3000 ms later lost returns to false and attempt goes
            // from 0 to 1, which reconnects. If the room leaves the composition during the wait,
            // the effect is cancelled and nothing is retried.
            delay(3000)
            // Clearing lost first re-keys this effect into a run that does nothing, and it lets
            // the next failure set lost true again and restart the wait.
            lost.value = false
            attempt.intValue++
        }
    }
    // Once connected, the room looks its own user up: the server says whether it is a moderator.
    LaunchedEffect(lookup.value) {
        // Until the first onOpen sets lookup, it is null and the effect returns at once.
        LoadChatUserCoroutine(lookup.value ?: return@LaunchedEffect, lookup, me)(this)
        // Read after the lookup coroutine returns; a null user leaves isMod false.
        isMod.value = me.value?.isMod == true
    }
    // Known to the server again, the room sends what was written offline (ChatLoadCoroutine).
    val savedDeviceId = remember { mutableStateOf<String?>(deviceId) }
    val savedName = remember { mutableStateOf<String?>(chatName) }
    LaunchedEffect(me.value) {
        // Runs again each time me becomes a new non-null user, for example after a reconnect's
        // lookup.
        ChatLoadCoroutine(context, me.value ?: return@LaunchedEffect, savedDeviceId, savedName)(this)
    }
    // Written while not connected, a message goes to the outbox.
    val send = {
        if (isConnected.value) ToggleAction(0, webSocket.asAny(), text)() else {
            ChatEntryStore.add(context, deviceId, text.value as String)
            text.value = ""
        }
    }
    val listState = rememberLazyListState()
    // Keyed on the list size, so both an added and a deleted message scroll to the last item. The
    // clear on reconnect empties the list, and the isNotEmpty check then skips scrolling.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }
    Column(Modifier.fillMaxSize()) {
        ChatTopBarContent(isConnected, onlineCount, 1)()
        Box(Modifier.weight(1f)) {
            // MessageListBuilder receives the state holders themselves, not their current values.
            LazyColumn(Modifier.fillMaxSize(), listState, PaddingValues(12.dp), content = MessageListBuilder(messages, isMod, selectedMessageId, menuUsername, webSocket))
            // The menu is open whenever menuUsername holds a name; dismissing it clears the name,
            // and onMenuOptionSelected clears it for every option.
            DropdownMenu(expanded = menuUsername.value != null, onDismissRequest = { menuUsername.value = null }) {
                with(MenuContentRenderer(menuUsername, text, context, 0)) { renderMenu() }
            }
        }
        // Compared with true because showEmoji is typed Any?.
        if (showEmoji.value == true) {
            FlowRow(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) { OptionMenuContent(text, showEmoji, 0)(this) }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Flips the flag: true becomes false, and any other value, false included, becomes
            // true.
            IconButton(onClick = { showEmoji.value = showEmoji.value != true }) { Icon(Icons.Filled.EmojiEmotions, "Emoji") }
            OutlinedTextField(
                text.value as String, StateSetter(0, text), Modifier.weight(1f),
                placeholder = { Text("Mesaj yaz...") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { if (isConnected.value) InputActionHandler(webSocket.asAny(), text, 0)(this) else send() }),
                shape = RoundedCornerShape(24.dp),
            )
            IconButton(onClick = send) { Icon(Icons.AutoMirrored.Filled.Send, "Gönder", tint = TelegramColor) }
        }
    }
}

/**
 * Built on the first connection and shared by every later one.
 */
private val chatClient by lazy { OkHttpClient() }

private fun connectChat(name: String, deviceId: String, listener: WebSocketListener): WebSocket {
    // The "chat" segment is appended to the base path, and the builder encodes both query values.
    // toHttpUrl throws IllegalArgumentException when baseUrl is not an http or https URL.
    val url = Backend.baseUrl.toHttpUrl().newBuilder().addPathSegment("chat")
        .addQueryParameter("name", name).addQueryParameter("device", deviceId).build()
    // Returns at once: OkHttp connects in the background and calls onOpen or onFailure on its own
    // thread.
    return chatClient.newWebSocket(Request.Builder().url(url).build(), listener)
}

/** The room's frames, applied on the main thread while the room is shown: message, system, delete, online. */
private class ChatListener(
    private val messages: SnapshotStateList<ChatMessage>,
    private val isConnected: MutableState<Boolean>,
    private val onlineCount: MutableIntState,
    private val lost: MutableState<Boolean>,
    private val lookup: MutableState<ChatUserRef?>,
    private val deviceId: String,
) : WebSocketListener() {
    /**
     * Cleared by ChatRoom's onDispose; every posted block checks it first, so a disposed room
     * ignores late frames and late closes.
     */
    @Volatile var active = true
    private val main = Handler(Looper.getMainLooper())

    // Each frame's changes are applied at once, as one snapshot, so the room follows without waiting for
    // other writes (the coroutines below send their changes at once for the same reason).
    private fun onMain(block: () -> Unit) {
        main.post { if (active) Snapshot.withMutableSnapshot(block) }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) = onMain {
        // The server sends the recent messages again on each connection.
        messages.clear()
        isConnected.value = true
        // A fresh ChatUserRef on each open re-keys ChatRoom's lookup effect, so every connection
        // looks the user up again.
        lookup.value = ChatUserRef(deviceId)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // The frame is parsed on OkHttp's thread, and only the state changes are posted to the
        // main thread.
        val frame = JSONObject(text)
        onMain {
            when (frame.getString("type")) {
                "message" -> messages.add(
                    ChatMessage(frame.getString("id"), frame.getString("username"), frame.getString("text"), frame.getString("time"), frame.getBoolean("isMod"), false)
                )
                "system" -> messages.add(ChatMessage(frame.getString("text")))
                "delete" -> messages.removeAll { it.id == frame.getString("id") }
                "online" -> onlineCount.intValue = frame.getInt("count")
            }
        }
    }

    /**
     * A normal close and a failure end the same way: both mark the room as lost.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onLost()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = onLost()

    private fun onLost() = onMain {
        isConnected.value = false
        // Setting lost starts ChatRoom's 3 s wait before the next connection attempt.
        lost.value = true
    }
}

/** One message: name, time and text; a system message is one grey line. A moderator's selected message shows "Sil". */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageItem(message: ChatMessage, isMod: Boolean, isSelected: Boolean, onClick: () -> Unit, onLongClick: () -> Unit, onDelete: () -> Unit) {
    // The same muted colour serves the system line and the timestamp.
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    if (message.isSystem) {
        Text(message.text, Modifier.fillMaxWidth().padding(4.dp), color = muted, fontSize = 12.sp, textAlign = TextAlign.Center)
        return
    }
    // The taps run in the gesture's coroutine, after the touch event: their changes are sent at once.
    val tap = { action: () -> Unit -> { action(); Snapshot.sendApplyNotifications() } }
    Row(Modifier.fillMaxWidth().combinedClickable(onLongClick = tap(onLongClick), onClick = tap(onClick)).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(message.username + if (message.isMod) " (mod)" else "", color = if (message.isMod) TelegramColor else MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                Spacer(Modifier.width(6.dp))
                Text(message.timestamp, color = muted, fontSize = 11.sp)
            }
            Text(message.text)
        }
        // The delete button needs both a moderator viewer and this message being the selected one.
        if (isMod && isSelected) {
            TextButton(onClick = onDelete) { Text("Sil", color = MaterialTheme.colorScheme.error) }
        }
    }
}

/** The long-pressed user's menu (MenuContentRenderer): mention in the message, copy the name, close. */
@Composable
fun MenuOptionLabel(option: Int) = Text(listOf("Yanıtla", "Adı kopyala", "Kapat")[option])

@Composable
fun MenuOptionIcon(option: Int) = Icon(listOf(Icons.AutoMirrored.Filled.Reply, Icons.Filled.ContentCopy, Icons.Filled.Close)[option], null)

@Suppress("UNCHECKED_CAST")
fun onMenuOptionSelected(username: Any?, text: Any?, context: Any?, option: Int) {
    // Callers pass the state holders as Any?, and these casts restore their types.
    val name = username as MutableState<String?>
    val input = text as MutableState<Any?>
    when (option) {
        // Example: the name "fan" with the input "hi" gives "@fan hi".
        0 -> input.value = "@${name.value} " + input.value
        // When getSystemService returns null, nothing is copied.
        1 -> (context as Context).getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("username", name.value))
    }
    // Clearing the name closes the DropdownMenu for every option, including 2, which does nothing
    // else.
    name.value = null
}
