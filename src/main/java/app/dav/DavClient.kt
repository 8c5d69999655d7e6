/*
 * Bundles unrelated helpers in one class: each constructor fills the shared fields source, store
 * and cache with different objects and sets mode to tell them apart. Each method casts those
 * fields to the types its own constructor stored, so a method works only on an instance made by
 * the matching constructor; on any other instance a cast fails. The Account-built instance builds
 * a Basic auth header and base URL, lists folders with PROPFIND, finds images with SEARCH or
 * REPORT, and parses multistatus XML into DavEntry objects that become PhotoRecord maps. Other
 * groups read work tags from a Room database, read styled attributes from a TypedArray, match
 * code-point sequences against emoji metadata, and track hidden RecyclerView children.
 */
package app.dav

import J1.w_2

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.util.TypedValue
import android.util.Xml
import android.view.Choreographer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import cloud.Account
import cloud.CancelSignal
import cloud.DateFilter
import cloud.DavEntry
import cloud.DavLambda
import cloud.DavResponseHandler
import cloud.FilterRule
import cloud.HttpCalls
import cloud.MatchListener
import cloud.PhotoRecord
import cloud.ScanProgress
import cloud.dateKey
import cloud.fileId
import cloud.isCancelled
import cloud.matches
import cloud.onMatches
import cloud.serverUrl
import cloud.update
import cloud.username

import d0.A_2

import f.F

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.concurrent.CopyOnWriteArrayList

import k.Q_2

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.ByteString.Companion.toByteString

import org.xmlpull.v1.XmlPullParser

import app.dav.b_2
import app.dav.h
import app.dav.i_2
import app.dav.t_2

/** Groups several unrelated helpers; [mode] records which constructor created the instance. */
class DavClient : H1.f_2 {

    /**
     * Each constructor sets a distinct value: 0 for the work database, 1, 2, 3, 4 for emoji, 5, 6
     * for the child tracker, 7, 8 for the account, 9 for styled attributes, and 10. Of the methods
     * here, only toString reads it, to choose the mode-6 text.
     */
    @JvmField
    var mode: Int

    /**
     * Holds each constructor's main argument or something built from it, such as the Account for
     * network calls, the Context for attribute reads, the database for tag queries and the A_2
     * callback for child tracking; store and cache below hold that mode's companions.
     */
    @JvmField
    val source: Any?

    @JvmField
    val store: Any?

    @JvmField
    var cache: Any? = null

    /**
     * b reads and writes previousKey's c field to compare each new value, and forwards accepted
     * values to downstream, which is kept in cache.
     */
    constructor(flow: H1.d_2, previousKey: D1.d_2, downstream: H1.f_2) {
        mode = 1
        source = flow
        store = previousKey
        cache = downstream
    }

    constructor(callback: C.h) {
        mode = 3
        source = callback
        // Choreographer.getInstance belongs to the calling thread and throws on a thread without a
        // Looper, so this constructor must run on such a thread.
        store = Choreographer.getInstance()
        cache = T.a_2(this)
    }

    constructor(owner: androidx.lifecycle.u_2) {
        mode = 5
        source = androidx.lifecycle.t_2(owner)
        // The no-argument Handler binds to the calling thread's Looper, so postAtFront's runnables
        // run on the thread that built this instance.
        store = Handler()
    }

    constructor(database: WorkDatabase_Impl) {
        mode = 0
        source = database
        // insertTags passes each new tag row to this store object.
        store = b_2(database, 6)
        cache = h(database, 20)
    }

    /**
     * Compares the new value with the one held in previousKey.c using H1.h.c. While the held value
     * is the I1.g.a object, no comparison runs, so the next value always goes through.
     */
    override suspend fun b(value: Any?) {
        val previousKey = store as D1.d_2
        val previous = previousKey.c
        // A value equivalent to the previous one is not passed on.
        if (previous !== I1.g.a && H1.h.c.invoke(previous, value) as Boolean) {
            return
        }
        // The value is recorded before forwarding, so the next call compares against it even if
        // the downstream call throws.
        previousKey.c = value
        (cache as H1.f_2).b(value)
    }

    /**
     * Runs a parameterized SELECT DISTINCT on worktag for one work spec id and returns the tags in
     * cursor order. A null id takes query.f(1) in place of binding the string.
     */
    fun getTags(workSpecId: String?): ArrayList<String?> {
        val query = e0.m_2.a("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        if (workSpecId == null) {
            query.f(1)
        } else {
            query.g(workSpecId, 1)
        }

        val database: WorkDatabase = source as WorkDatabase_Impl
        // Room rejects this blocking read from inside a suspending transaction, so the check runs
        // before the cursor opens.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = z0.f_2.O(database, query, false)
        try {
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                // Column 0 is the only selected column. A NULL tag stays null rather than becoming
                // an empty string.
                tags.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return tags
        } finally {
            // The finally block releases the cursor and then calls query.m(), even when reading a
            // row throws.
            cursor.close()
            query.m()
        }
    }

    /**
     * Writes one row per tag, each in its own transaction. A failure on a later tag leaves the
     * earlier tags committed, and an empty set writes nothing.
     */
    fun insertTags(id: String, tags: LinkedHashSet<String>) {
        tags.forEach { tag: String ->
            val workTag = t_2(tag, id)
            val database: WorkDatabase = source as WorkDatabase_Impl
            database.assertNotSuspendingTransaction()
            database.beginTransaction()
            try {
                (store as b_2).v(workTag)
                // Only this mark lets endTransaction commit. If v throws, endTransaction in
                // finally rolls back just this tag's write.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    /**
     * cache starts null here, and getFont fills it on first use with one TypedValue that later
     * calls reuse.
     */
    constructor(context: Context, typedArray: TypedArray) {
        mode = 9
        source = context
        store = typedArray
    }

    /**
     * Returns null when the attribute has no resource reference or the context is restricted.
     * Otherwise it passes the id and the cached TypedValue to B.p_2.b, so repeated lookups do not
     * allocate a new TypedValue.
     */
    fun getFont(index: Int, style: Int, fontCallback: Q_2?): Typeface? {
        val typedArray = store as TypedArray
        val resourceId = typedArray.getResourceId(index, 0)
        // getResourceId returns the default 0 for a missing or non-reference attribute, and 0 is
        // never a valid resource id.
        if (resourceId == 0) return null
        if (cache == null) {
            cache = TypedValue()
        }
        val typedValue = cache as TypedValue
        val context = source as Context
        return if (!context.isRestricted) {
            B.p_2.b(context, resourceId, typedValue, style, fontCallback, true, false)
        } else {
            null
        }
    }

    /**
     * A non-zero resource reference is loaded through a.a_2.w. Plain values, and attributes that
     * are absent, fall through to TypedArray.getDrawable, which returns null for an absent
     * attribute.
     */
    fun getDrawable(index: Int): Drawable? {
        val typedArray = store as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                return a.a_2.w(source as Context, resourceId)
            }
        }
        return typedArray.getDrawable(index)
    }

    /**
     * Follows the same order as getDrawable, except that a null from U1.d_2.r also falls back to
     * TypedArray.getColorStateList instead of being returned.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val typedArray = store as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId: Int = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                U1.d_2.r(source as Context, resourceId)?.let { return it }
            }
        }
        return typedArray.getColorStateList(index)
    }

    /**
     * Unlike getDrawable, returns null rather than falling back to the TypedArray when there is no
     * non-zero reference. The lookup holds the monitor of the object from k.s_2.a(), so callers
     * sharing that object are serialized.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        val typedArray = store as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = k.s_2.a()
                val context = source as Context
                return synchronized(manager) {
                    manager.a.d(context, resourceId, true)
                }
            }
        }
        return null
    }

    /**
     * A recycled TypedArray can no longer be read, so no getter above may be called on this
     * instance afterwards.
     */
    fun recycle2() {
        (store as TypedArray).recycle()
    }

    /**
     * The Authorization value is built once, so a password changed in prefs later is not seen by
     * this instance, and a missing password is sent as empty. For example, user "user" with
     * password "pw" gives "Basic dXNlcjpwdw==".
     */
    constructor(account: Account) {
        mode = 8
        source = account
        // Basic auth header built from the user name and the stored password
        val user = account.username()
        val password = account.prefs.getString("password", "") ?: ""
        // ISO-8859-1 encoding replaces characters outside Latin-1 with '?', so such characters in
        // the name or password are not sent as typed.
        val credentials = "$user:$password".toByteArray(StandardCharsets.ISO_8859_1)
        store = "Basic " + credentials.toByteString().base64()
        // Base URL of the server
        val serverUrl = account.serverUrl()
        // toHttpUrl throws IllegalArgumentException for a server URL that is not a valid http or
        // https URL, so construction fails instead of leaving cache unset.
        cache = serverUrl.toHttpUrl()
    }

    /**
     * applyLayout calls E on the container kept in cache, and measure refills the u.b_2 in store
     * for every widget.
     */
    constructor(container: t.e_2) {
        mode = 10
        source = ArrayList<Any?>()
        store = u.b_2()
        cache = container
    }

    constructor(onInvalidate: Runnable) {
        mode = 2
        // Iterators of a CopyOnWriteArrayList work on a snapshot, so it can be iterated while
        // another thread adds to it.
        store = CopyOnWriteArrayList<Any?>()
        cache = HashMap<Any?, Any?>()
        source = onInvalidate
    }

    /**
     * Runs the previously posted runnable right away before replacing it, then posts the new one
     * ahead of every message already queued on the handler. On the first call cache is null, so
     * nothing runs early.
     */
    fun postAtFront(event: androidx.lifecycle.l_2) {
        (cache as androidx.lifecycle.O_2?)?.run()
        val runnable = androidx.lifecycle.O_2(source as androidx.lifecycle.t_2, event)
        cache = runnable
        (store as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * store and cache must be assigned before the loop below, because processEmoji reads store
     * while the constructor is still running. With keepSpanWhenReplaced true, isSupported and
     * therefore cache are never reached from here.
     */
    constructor(
        metadataRepo: i_2,
        factory: b1.e_2,
        glyphChecker: androidx.emoji2.text.d_2,
        exclusions: Set<IntArray>
    ) {
        mode = 4
        source = factory
        store = metadataRepo
        cache = glyphChecker
        if (exclusions.isNotEmpty()) {
            for (codePoints in exclusions) {
                // Builds the text from code points; an invalid code point makes this constructor
                // throw IllegalArgumentException.
                val text = String(codePoints, 0, codePoints.size)
                val callback = w_2(text, 1)
                processEmoji(text, 0, text.length, 1, true, callback)
            }
        }
    }

    /**
     * Walks the text from start, stepping from node to node by code point, starting from store's
     * c. For each complete match it calls callback.a with the match bounds and the node's b, and
     * stops after maxEmojiCount matches or when callback.a returns false. The first codePointAt
     * runs unconditionally, so start must be inside the text.
     */
    fun processEmoji(
        sequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        keepSpanWhenReplaced: Boolean,
        callback: androidx.emoji2.text.o_2
    ): Any? {
        // Every call builds its own p_2, so match progress is never carried over from one call to
        // the next.
        val state = androidx.emoji2.text.p_2((store as i_2).c as androidx.emoji2.text.s_2)
        var offset = start
        var codePoint = Character.codePointAt(sequence, offset)
        var keepProcessing = true
        var emojiCount = 0
        outer@ while (true) {
            // Every continue@outer restarts here, so matchStart is always the offset where the
            // current candidate began.
            val matchStart = offset
            while (offset < end && emojiCount < maxEmojiCount && keepProcessing) {
                val children = state.c.a
                val node = if (children == null) null else children.get(codePoint) as androidx.emoji2.text.s_2?
                // 1: no match, restart after the first code point; 2: keep reading; 3: an emoji was matched
                val action: Int
                // state.f is set to 1 when state.a becomes 2 and grows by one for each further
                // child step. The branches below treat f == 1, a single-code-point candidate,
                // specially.
                if (state.a != 2) {
                    if (node == null) {
                        state.a()
                        action = 1
                    } else {
                        state.a = 2
                        state.c = node
                        state.f = 1
                        action = 2
                    }
                } else if (node != null) {
                    state.c = node
                    state.f++
                    action = 2
                } else if (codePoint == 65038) {
                    state.a()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = state.c
                    if (current.b != null) {
                        if (state.f == 1) {
                            if (!state.b()) {
                                state.a()
                                action = 1
                            } else {
                                state.d = state.c
                                state.a()
                                action = 3
                            }
                        } else {
                            state.d = current
                            state.a()
                            action = 3
                        }
                    } else {
                        state.a()
                        action = 1
                    }
                } else {
                    // The other checked code point, when it has no child, is consumed without
                    // changing the node, so it becomes part of the candidate.
                    action = 2
                }
                state.e = codePoint
                when (action) {
                    1 -> {
                        // After a failed candidate, scanning resumes one code point after
                        // matchStart, not at offset, so a match that starts inside the failed
                        // candidate is still found. For example, a candidate from index 0 that
                        // fails at 4 resumes at 1, or at 2 if index 0 begins a surrogate pair.
                        offset = Character.charCount(Character.codePointAt(sequence, matchStart)) + matchStart
                        // The guard stops codePointAt from reading past the range. codePoint then
                        // keeps its old value, but the loop condition stops before it is used.
                        if (offset < end) {
                            codePoint = Character.codePointAt(sequence, offset)
                        }
                        continue@outer
                    }
                    2 -> {
                        // charCount is 2 for supplementary code points, which keeps offset on
                        // code-point boundaries.
                        offset += Character.charCount(codePoint)
                        if (offset < end) {
                            codePoint = Character.codePointAt(sequence, offset)
                        }
                    }
                    3 -> {
                        // With keepSpanWhenReplaced false, a match the device can already draw is
                        // skipped: no callback runs and nothing is counted. Because offset was not
                        // advanced, the code point that ended the match is examined again as the
                        // start of the next candidate.
                        if (!keepSpanWhenReplaced && isSupported(sequence, matchStart, offset, state.d.b)) {
                            continue@outer
                        }
                        // offset is where the ending code point sits, so the reported span
                        // [matchStart, offset) excludes it.
                        keepProcessing = callback.a(sequence, matchStart, offset, state.d.b)
                        emojiCount++
                        continue@outer
                    }
                }
            }
            // Handles a candidate still open when the range ends, such as an emoji at the very end
            // of the text. It applies the same node, single-code-point, count and support rules as
            // a match inside the loop.
            if (state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && emojiCount < maxEmojiCount &&
                keepProcessing && (keepSpanWhenReplaced || !isSupported(sequence, matchStart, offset, state.c.b))
            ) {
                callback.a(sequence, matchStart, offset, state.c.b)
            }
            return callback.c()
        }
    }

    // Checks whether the emoji can be drawn; the result is cached in the rasterizer's flag bits.
    fun isSupported(sequence: CharSequence, start: Int, end: Int, rasterizer: androidx.emoji2.text.v_2): Boolean {
        // The low two bits of rasterizer.c cache the answer: 0 means unchecked, 1 means not
        // drawable and 2 means drawable. Only the 0x4 bit is kept when writing, so every other bit
        // is cleared.
        if ((rasterizer.c and 0x3) == 0) {
            val glyphChecker = cache as androidx.emoji2.text.d_2
            val item = rasterizer.c()
            val offset = item.a(0x8)
            if (offset != 0) {
                // The value read here is not used.
                (item.d as ByteBuffer).getShort(offset + item.a)
            }
            val builders = androidx.emoji2.text.d_2.b
            if (builders.get() == null) builders.set(StringBuilder())
            val builder = builders.get() as StringBuilder
            // One builder is reused through builders.get and set, and setLength(0) keeps text from
            // an earlier check out of this one.
            builder.setLength(0)
            // Copies the chars of [start, end) exactly, including both halves of a surrogate pair.
            for (index in start until end) builder.append(sequence[index])
            val hasGlyph = C.e_2.a(glyphChecker.a, builder.toString())
            val flags = rasterizer.c and 0x4
            rasterizer.c = if (hasGlyph) flags or 0x2 else flags or 0x1
        }
        return (rasterizer.c and 0x3) == 0x2
    }

    /**
     * Gathers every image below the given folders into records keyed by file id, so an image seen
     * twice keeps its last record. Ids whose date passes filter also go into set, which is what
     * listener receives. With rules it filters on the server with REPORT; without rules it walks
     * the folders breadth-first with PROPFIND.
     */
    @Throws(IOException::class)
    fun scanImages(
        list: List<*>,
        rules: ArrayList<FilterRule>,
        filter: DateFilter,
        listener: MatchListener?,
        progress: ScanProgress,
        cancelled: CancelSignal
    ): List<PhotoRecord> {
        val map = LinkedHashMap<Long, PhotoRecord>()
        val set = LinkedHashSet<Long>()
        var flushed = false

        if (rules.isNotEmpty()) {
            val required = rules.filterTo(ArrayList()) { it.required }
            val optional = rules.filter { !it.required }

            // Each optional rule is queried on its own together with all required rules.
            val reportResults = if (optional.isEmpty()) {
                reportImages(list, required)
            } else {
                // For example, required [A] with optional [B, C] makes two REPORT calls, one with
                // A and B and one with A and C. distinctBy keeps the first entry per file id, so
                // the combined result acts as A and (B or C).
                optional.flatMap { rule: FilterRule -> reportImages(list, k1.i_2.l0(required, rule)) }
                    .distinctBy { it.fileId }
            }

            reportResults.forEach { entry ->
                addEntry(map, this, filter, set, entry)
            }
            // This branch makes no per-folder passes, so progress is reported once, as pass 1.
            progress.update(1, set)
            if (!set.isEmpty() && listener != null) {
                listener.onMatches(k1.i_2.n0(set, y1.d_2.b))
            }
        } else {
            // Folders found while listing are appended and listed after the ones already queued,
            // and the loop ends when none remain.
            val pending = ArrayDeque<HttpUrl>()
            list.forEach { pending.addLast(buildDavUrl(it as String)) }

            var pass = 0
            while (!pending.isEmpty()) {
                // Checked once per folder, before its PROPFIND. Cancellation surfaces as an
                // IOException, so callers handle it like a network failure.
                if (cancelled.isCancelled() as Boolean) throw IOException("Cancelled")
                val dir = pending.removeFirst()
                val children = listDirectory(dir)
                children.forEach { entry: DavEntry ->
                    if (entry.isCollection) {
                        val link = entry.href
                        // The href is resolved against the listed folder's URL, so both absolute
                        // and relative hrefs work. A null or a thrown exception drops that entry.
                        val childUrl: HttpUrl? = try {
                            dir.newBuilder(link)
                        } catch (e: IllegalArgumentException) {
                            null
                        }?.build()
                        if (childUrl != null) pending.addLast(childUrl)
                    } else if (entry.contentType.startsWith("image/") && entry.fileId > 0) {
                        addEntry(map, this, filter, set, entry)
                        // An early batch goes to the listener once 50 matches have accumulated, at
                        // most once per scan. The final call below runs only when no early batch
                        // was sent.
                        if (!flushed && set.size >= 50) {
                            if (listener != null) listener.onMatches(k1.i_2.n0(set, y1.d_2.b))
                            flushed = true
                        }
                    }
                }
                // pass counts the folders listed, so progress moves once per PROPFIND.
                pass++
                progress.update(pass, set)
            }

            if (!flushed && !set.isEmpty() && listener != null) {
                listener.onMatches(k1.i_2.n0(set, y1.d_2.b))
            }
        }
        // The LinkedHashMap keeps first-seen order, and putting an existing id again keeps its
        // original position.
        return k1.i_2.r0(map.values)
    }

    /**
     * Pages through a server-side SEARCH for each folder, 1000 results at a time in ascending file
     * id. The highest id of each page becomes the exclusive lower bound for the next page.
     */
    @Throws(IOException::class)
    fun searchImages(
        list: List<*>,
        startId: Long,
        cancelled: CancelSignal
    ): List<PhotoRecord> {
        val map = LinkedHashMap<Long, PhotoRecord>()

        outer@ for (path in list) {
            // The cursor restarts at startId for every folder.
            var lastId = startId
            // A folder finishes only through continue@outer. If cancellation is seen, the loop
            // exits to the throw below, so a cancelled search never returns partial results.
            while (!(cancelled.isCancelled() as Boolean)) {
                // Empty pieces are filtered out, so doubled, leading or trailing slashes add no
                // empty path part.
                val segs = D1.e_2.g0(path as String, charArrayOf('/'), 0, 6).filter { it.isNotEmpty() }
                val pathSegs = k1.i_2.k0(segs, "", null, null, DavLambda(4), 30)
                // Uri.encode percent-encodes the user name before it is placed in the href.
                val userPath = Uri.encode((source as Account).username())
                // Filtering on fileid > lastId, sorting ascending and limiting to 1000 results
                // means consecutive pages neither overlap nor skip ids.
                val body = """<?xml version="1.0"?>
<d:searchrequest xmlns:d="DAV:" xmlns:oc="http://owncloud.org/ns" xmlns:nc="http://nextcloud.org/ns">
  <d:basicsearch>
    <d:select><d:prop><oc:fileid/><d:getcontenttype/><d:resourcetype/><d:getlastmodified/><nc:metadata-photos-original_date_time/></d:prop></d:select>
    <d:from><d:scope><d:href>/files/$userPath$pathSegs</d:href><d:depth>infinity</d:depth></d:scope></d:from>
    <d:where>
      <d:and>
        <d:gt><d:prop><oc:fileid/></d:prop><d:literal>$lastId</d:literal></d:gt>
        <d:like><d:prop><d:getcontenttype/></d:prop><d:literal>image/%</d:literal></d:like>
      </d:and>
    </d:where>
    <d:orderby><d:order><d:prop><oc:fileid/></d:prop><d:ascending/></d:order></d:orderby>
    <d:limit><d:nresults>1000</d:nresults></d:limit>
  </d:basicsearch>
</d:searchrequest>"""

                val request = Request.Builder()
                val builder = (cache as HttpUrl).newBuilder()
                builder.addPathSegments("remote.php/dav")
                request.url(builder.build())
                request.header("Authorization", store as String)
                request.method("SEARCH", body.toRequestBody("text/xml".toMediaType()))
                val parseResponses = HttpCalls.execute(
                    request,
                    HttpCalls.listing,
                    this,
                    DavResponseHandler(this, 1)
                ) as List<DavEntry>
                val batch = parseResponses.filter {
                    !it.isCollection && it.contentType.startsWith("image/") && it.fileId > 0
                }

                batch.forEach { entry: DavEntry ->
                    val id = entry.fileId
                    val dateKey = entry.dateKey()
                    // The decoded href text chosen by D1.e_2.i0 is searched case-insensitively for
                    // a fixed marker to set editedByApp. The trailing slash is trimmed first.
                    val decoded = Uri.decode(D1.e_2.i0(entry.href.trimEnd('/'), '/'))
                    val editedByApp = decoded.contains("snapseed", ignoreCase = true)
                    map[id] = PhotoRecord(entry.fileId, dateKey, editedByApp)
                }

                // A short page means this folder is done; otherwise continue after the highest id.
                if (parseResponses.size < 1000) continue@outer
                // maxOf runs over the whole page, not just batch, so folder or non-image rows
                // still advance the cursor. For example, a full page ending at id 5230 makes the
                // next query ask for ids above 5230.
                lastId = parseResponses.maxOf { it.fileId }
            }
            throw IOException("Cancelled")
        }
        return k1.i_2.r0(map.values)
    }

    /**
     * addPathSegment percent-encodes each piece, so a space or '?' stays inside one segment. For
     * example, "/A B/c" for user u gives .../remote.php/dav/files/u/A%20B/c.
     */
    fun buildDavUrl(path: String): HttpUrl {
        val builder = (cache as HttpUrl).newBuilder()
        builder.addPathSegments("remote.php/dav/files")
        val user = (source as Account).username()
        builder.addPathSegment(user)
        val segments = D1.e_2.g0(path, charArrayOf('/'), 0, 6)
            .filter { it.isNotEmpty() }
        segments.forEach { segment -> builder.addPathSegment(segment) }
        return builder.build()
    }

    /**
     * Calls y(width) and v(height) while Q and R are 0, then restores them with negatives clamped
     * to 0, so a saved -5 comes back as 0.
     */
    fun applyLayout(widget: t.e_2, width: Int, height: Int) {
        val savedQ = widget.Q
        val savedR = widget.R
        widget.Q = 0
        widget.R = 0
        widget.y(width)
        widget.v(height)
        widget.Q = if (savedQ < 0) 0 else savedQ
        widget.R = if (savedR < 0) 0 else savedR
        (cache as t.e_2).E()
    }

    /**
     * Loads the shared u.b_2 in store from the widget, lets measurer fill in results, copies them
     * back and returns measurement.i. Every widget reuses the same object, so calls must not
     * overlap.
     */
    fun measure(measurer: v.f_2, widget: t.d_2, remeasure: Boolean): Boolean {
        val behaviour = widget.c0
        val measurement = store as u.b_2
        measurement.a = behaviour[0]
        measurement.b = behaviour[1]
        measurement.c = widget.l()
        measurement.d = widget.i()
        measurement.i = false
        measurement.j = remeasure
        val horizontalMatch = measurement.a == 3
        val verticalMatch = measurement.b == 3
        val horizontalRatio = horizontalMatch && widget.L > 0.0f
        val verticalRatio = verticalMatch && widget.L > 0.0f
        val resolved = widget.l
        // A dimension marked 3 with widget.L above 0 whose resolved flag is 4 is handed to the
        // measurer as 1 instead. Each axis is checked on its own.
        if (horizontalRatio && resolved[0] == 4) {
            measurement.a = 1
        }
        if (verticalRatio && resolved[1] == 4) {
            measurement.b = 1
        }
        measurer.a(widget, measurement)
        widget.y(measurement.e)
        widget.v(measurement.f)
        widget.w = measurement.h
        widget.P = measurement.g
        widget.w = measurement.g > 0
        // j is cleared so a remeasure flag does not leak into the next call that reuses this
        // object.
        measurement.j = false
        return measurement.i
    }

    /**
     * index counts only visible children. toRawIndex maps it to a position among all children, and
     * a negative index appends at the end.
     */
    fun addView(view: View, index: Int, hidden: Boolean) {
        val parent: ViewGroup = (source as A_2).a
        val offset = if (index < 0) parent.childCount else toRawIndex(index)
        (store as S1.a_2).e(offset, hidden)
        // A hidden view enters the hidden list before ViewGroup.addView runs.
        if (hidden) hideView(view)
        parent.addView(view, offset)
        RecyclerView.I(view)
    }

    constructor(context: Context, locationManager: LocationManager) {
        mode = 7
        cache = F()
        source = context
        store = locationManager
    }

    /**
     * Re-attaches a child at a visible index. It throws when the child's holder reports neither
     * k() nor p(), as the message below states.
     */
    fun attachViewWithParams(view: View, index: Int, params: ViewGroup.LayoutParams, hidden: Boolean) {
        val recyclerView = (source as A_2).a
        val offset = if (index < 0) recyclerView.childCount else toRawIndex(index)
        (store as S1.a_2).e(offset, hidden)
        if (hidden) hideView(view)
        val holder = RecyclerView.I(view)
        if (holder != null) {
            if (!holder.k() && !holder.p()) {
                throw IllegalArgumentException(
                    "Called attach on a child which is not detached: " + holder + recyclerView.y()
                )
            }
            // Clears only the 0x100 bit of holder.j; detachView passes the same 0x100 to holder.a.
            holder.j = holder.j and 0x100.inv()
        }
        RecyclerView.b(recyclerView, view, offset, params)
    }

    /**
     * Maps the visible index to a raw one, calls store's g with it, and throws when the child's
     * holder has k() without p(). RecyclerView.c then runs at that position. A child with no
     * holder skips the check.
     */
    fun detachView(index: Int) {
        val offset = toRawIndex(index)
        (store as S1.a_2).g(offset)
        val recyclerView = (source as A_2).a
        // An index past the visible children maps to -1, and ViewGroup.getChildAt returns null for
        // that, so no holder check runs.
        val child = recyclerView.getChildAt(offset)
        if (child != null) {
            val holder = RecyclerView.I(child)
            if (holder != null) {
                if (holder.k() && !holder.p()) {
                    throw IllegalArgumentException("called detach on an already" +
                            " detached child " + holder + recyclerView.y())
                }
                holder.a(0x100)
            }
        }
        RecyclerView.c(recyclerView, offset)
    }

    /**
     * Adds the view to the hidden list and saves its accessibility importance in holder.p. When
     * recyclerView.L() is true, the new value 0x4 is deferred into holder.q and the holder is
     * queued in s0; otherwise it goes onto the item view at once.
     */
    fun hideView(view: View) {
        val list = cache as ArrayList<Any?>
        list.add(view)
        val callback = source as A_2
        val holder = RecyclerView.I(view)
        if (holder != null) {
            val pending = holder.q
            val itemView = holder.a
            // -1 in holder.q selects the view's current setting; any other value in q is saved
            // instead.
            if (pending != -0x1) {
                holder.p = pending
            } else {
                holder.p = itemView.getImportantForAccessibility()
            }
            val recyclerView = callback.a
            if (recyclerView.L()) {
                holder.q = 0x4
                recyclerView.s0.add(holder)
            } else {
                itemView.setImportantForAccessibility(0x4)
            }
        }
    }

    /**
     * Takes a visible index, so hidden children are skipped when counting.
     */
    fun getChildAt(index: Int): View? {
        val offset = toRawIndex(index)
        return (source as A_2).a.getChildAt(offset)
    }

    constructor(callback: A_2) {
        mode = 6
        source = callback
        store = S1.a_2()
        // toRawIndex consults the new S1.a_2 in store, and hideView and unhideView keep the hidden
        // list in cache.
        cache = ArrayList<Any?>()
    }

    /**
     * Only a view found in the hidden list is restored; any other view is ignored. The saved
     * importance from holder.p goes back onto the view, or into holder.q when L() defers it, and p
     * is then reset to 0.
     */
    fun unhideView(view: View) {
        val list = cache as ArrayList<Any?>
        if (!list.remove(view)) return
        val callback = source as A_2
        val holder = RecyclerView.I(view)
        if (holder != null) {
            val saved = holder.p
            val recyclerView = callback.a
            if (recyclerView.L()) {
                holder.q = saved
                recyclerView.s0.add(holder)
            } else {
                holder.a.setImportantForAccessibility(saved)
            }
            holder.p = 0x0
        }
    }

    /** Number of children that are not hidden. */
    fun getVisibleChildCount(): Int =
        (source as A_2).a.childCount - (cache as ArrayList<*>).size

    /**
     * Counts hidden children too, and getChild takes such a raw index with no mapping, unlike
     * getChildAt.
     */
    fun getChildCount(): Int = (source as A_2).a.childCount

    fun getChild(index: Int): View? = (source as A_2).a.getChildAt(index)

    /**
     * Starting at offset = index, repeatedly computes diff = index - (offset - bucket.b(offset))
     * and jumps forward by diff until it is 0, then skips positions where bucket.d is true. For
     * example, with index 2, if b(2) is 1 then offset becomes 3, and if b(3) is 1 then 3 is
     * returned unless d(3) is true. The result is -1 once the walk passes the child count.
     */
    fun toRawIndex(index: Int): Int {
        if (index < 0) return -0x1
        val childCount = (source as A_2).a.childCount
        var offset = index
        while (offset < childCount) {
            val bucket = store as S1.a_2
            val diff = index - (offset - bucket.b(offset))
            if (diff == 0) {
                while (bucket.d(offset)) offset++
                return offset
            }
            offset += diff
        }
        return -0x1
    }

    override fun toString(): String {
        // Only the mode-6 instance describes its store and hidden-list size; every other mode uses
        // Any.toString.
        if (mode != 6) return super.toString()
        return "${(store as S1.a_2)}, hidden list:${(cache as ArrayList<*>).size}"
    }

    /** PROPFIND with Depth 1, parsed into entries. */
    fun listDirectory(url: HttpUrl): List<DavEntry> {
        // Depth 1 limits the reply to the folder and its direct children, so deeper folders are
        // reached only through scanImages queuing them.
        val request = Request.Builder()
        request.url(url)
        request.header("Authorization", store as String)
        request.header("Depth", "1")
        request.method("PROPFIND", PROPFIND_BODY.toRequestBody("application/xml".toMediaType()))
        return HttpCalls.execute(request, HttpCalls.listing, this, DavResponseHandler(this, 0))
                as List<DavEntry>
    }

    /** PROPFIND with Depth 1 on the collaborative tags collection, parsed into the user-visible tags. */
    fun listTags(): List<FilterRule> {
        val builder = (cache as HttpUrl).newBuilder()
        builder.addPathSegments("remote.php/dav/systemtags")
        val request = Request.Builder()
        request.url(builder.build())
        request.header("Authorization", store as String)
        request.header("Depth", "1")
        request.method("PROPFIND", TAGS_BODY.toRequestBody("application/xml".toMediaType()))
        // DavLambda(2) reads this reply into FilterRule objects rather than DavEntry objects.
        return HttpCalls.execute(request, HttpCalls.listing, this, DavLambda(2))
                as List<FilterRule>
    }

    /**
     * Sends one REPORT with all the given rules over the user's whole tree, then keeps only image
     * entries whose decoded href starts with one of the requested folder paths.
     */
    fun reportImages(list: List<*>, rules: ArrayList<FilterRule>): ArrayList<DavEntry> {
        val body = """<?xml version="1.0"?>
<oc:filter-files xmlns:d="DAV:" xmlns:oc="http://owncloud.org/ns" xmlns:nc="http://nextcloud.org/ns">
  <d:prop><oc:fileid/><d:getcontenttype/><d:resourcetype/><d:getlastmodified/><nc:metadata-photos-original_date_time/></d:prop>
  <oc:filter-rules>""" + k1.i_2.k0(
            rules, "", null, null, DavLambda(5), 30
        ) + """</oc:filter-rules>
</oc:filter-files>"""

        val builder = (cache as HttpUrl).newBuilder()
        builder.addPathSegments("remote.php/dav/files")
        val user = (source as Account).username()
        builder.addPathSegment(user)
        val url = builder.build()

        val request = Request.Builder()
        request.url(url)
        request.header("Authorization", store as String)
        request.method("REPORT", body.toRequestBody("application/xml".toMediaType()))

        // Only entries below one of the requested folders are kept.
        val prefixes = list.map { path ->
            val decoded = Uri.decode(buildDavUrl(path as String).encodedPath)
            // The trailing '/' stops a match at a folder boundary, so /Photos/ does not match
            // /Photos2/x.jpg. Both sides are decoded, so %20 and a space compare equal.
            D1.e_2.l0(decoded, '/') + "/"
        }

        val all = HttpCalls.execute(request, HttpCalls.listing, this, DavResponseHandler(this, 2))
                as Iterable<DavEntry>
        // An empty list yields no prefixes, so every entry is dropped.
        return all.filter { !it.isCollection && it.contentType.startsWith("image/") && it.fileId > 0 }
            .filter { entry -> val decodedPath = Uri.decode(entry.href); prefixes.any { decodedPath.startsWith(it) } }
            .toCollection(ArrayList())
    }

    companion object {

        @JvmField
        var instance: DavClient? = null

        /**
         * Asks for the same five properties as the SEARCH and REPORT bodies, and parseResponses
         * reads each of them into DavEntry fields.
         */
        private const val PROPFIND_BODY =
            "<?xml version=\"1.0\"?>\n" +
            "<d:propfind xmlns:d=\"DAV:\" " +
            "xmlns:oc=\"http://owncloud.org/ns\" " +
            "xmlns:nc=\"http://nextcloud.org/ns\">\n" +
            "  <d:prop>" +
            "<oc:fileid/>" +
            "<d:getcontenttype/>" +
            "<d:resourcetype/>" +
            "<d:getlastmodified/>" +
            "<nc:metadata-photos-original_date_time/>" +
            "</d:prop>\n" +
            "</d:propfind>"

        /**
         * Requests each tag's id, display name and visibility, not the file properties that
         * parseResponses reads.
         */
        private const val TAGS_BODY =
            "<?xml version=\"1.0\"?>\n" +
            "<d:propfind xmlns:d=\"DAV:\" xmlns:oc=\"http://owncloud.org/ns\">\n" +
            "  <d:prop><oc:id/><oc:display-name/><oc:user-visible/></d:prop>\n" +
            "</d:propfind>"

        @JvmStatic
        fun obtain(
            context: Context,
            attrs: AttributeSet?,
            styleable: IntArray,
            defStyleAttr: Int
        ): DavClient {
            // The TypedArray stays open until recycle2 is called on the returned instance.
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0)
            return DavClient(context, typedArray)
        }

        @JvmStatic
        fun deleteEmojiSpan(editable: Editable, event: KeyEvent, z: Boolean): Boolean {
            // Any modifier key, a missing selection or a non-empty selection returns false without
            // touching the text.
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState))
                return false
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd)
                return false
            val emojiSpans = editable.getSpans(
                selectionStart, selectionEnd, androidx.emoji2.text.w_2::class.java
            )
            if (emojiSpans.isNullOrEmpty()) return false
            for (emojiSpan in emojiSpans) {
                val spanStart = editable.getSpanStart(emojiSpan)
                val spanEnd = editable.getSpanEnd(emojiSpan)
                if (z && spanStart == selectionStart ||
                    !z && spanEnd == selectionStart ||
                    selectionStart > spanStart && selectionStart < spanEnd
                ) {
                    editable.delete(spanStart, spanEnd)
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun fetchPreview(client: DavClient, fileId: Long): ByteArray {
            val httpUrl = (client.cache as HttpUrl).newBuilder().apply {
                addPathSegments("index.php/core/preview")
                addQueryParameter("fileId", "$fileId")
                addQueryParameter("", "1024")
                addQueryParameter("", "1024")
                addQueryParameter("", "true")
                addQueryParameter("forceIcon", "0")
            }.build()

            val request = Request.Builder()
                .apply { url(httpUrl); header("Authorization", client.store as String) }
            return HttpCalls.execute(request, HttpCalls.preview, client, DavLambda(3))
                    as ByteArray
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun addEntry(
            map: LinkedHashMap<Long, PhotoRecord>,
            client: DavClient,
            filter: DateFilter,
            set: LinkedHashSet<Long>,
            entry: DavEntry
        ) {
            // Every entry is put into map, replacing any earlier record with the same id, but its
            // id goes into set only when its dateKey passes filter.
            val id = entry.fileId
            val dateKey = entry.dateKey()
            val decoded = Uri.decode(D1.e_2.i0(entry.href.trimEnd('/'), '/'))
            val editedByApp = decoded.contains("snapseed", ignoreCase = true)
            map[id] = PhotoRecord(entry.fileId, dateKey, editedByApp)
            if (filter.matches(entry.dateKey()) as Boolean) {
                set.add(entry.fileId)
            }
        }

        @JvmStatic
        fun parseResponses(body: InputStream): ArrayList<DavEntry> {
            val parser: XmlPullParser = Xml.newPullParser()
            // With namespaces processed, parser.name is the local name without a prefix, which the
            // branches below rely on.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true)
            // A null encoding lets the parser take the encoding from the XML declaration or the
            // byte order mark.
            parser.setInput(body, null)

            val results = ArrayList<DavEntry>()

            var href    = ""
            var isColl  = false
            var ctype   = ""
            // -1 marks a missing or non-numeric fileid; callers drop every id that is not above 0.
            var fileId  = -0x1L
            var metaDt: LocalDateTime? = null
            var lmDt:   LocalDateTime? = null

            var ev = parser.eventType
            while (ev != XmlPullParser.END_DOCUMENT) {
                when (ev) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "response" -> {
                            href = ""; isColl = false; ctype = ""
                            fileId = -0x1L; metaDt = null; lmDt = null
                        }
                        "href"        -> href = parser.nextText()
                        "collection"  -> isColl = true
                        "getcontenttype" -> ctype = parser.nextText()
                        "fileid"      -> fileId = parser.nextText().toLongOrNull() ?: -0x1L
                        "getlastmodified" -> {
                            val text = parser.nextText()
                            // The HTTP date is shifted into the device's zone before the offset is
                            // dropped. A value that fails to parse leaves null.
                            lmDt = try {
                                ZonedDateTime.parse(
                                    text.trim(),
                                    DateTimeFormatter.RFC_1123_DATE_TIME
                                ).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
                            } catch (e: DateTimeParseException) { null }
                        }
                        "metadata-photos-original_date_time" -> {
                            val ts = parser.nextText().trim()
                            // Read as epoch seconds at UTC with no zone shift, unlike
                            // last-modified. A non-numeric value gives null, so last-modified is
                            // used.
                            metaDt = ts.toLongOrNull()?.let {
                                LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC)
                            }
                        }
                    }
                    XmlPullParser.END_TAG ->
                        if (parser.name == "response")
                            // A response with neither time gets a null date.
                            results += DavEntry(href, isColl, ctype, fileId, metaDt ?: lmDt)
                }
                // After nextText the parser sits on that element's end tag, and next moves past
                // it, so only the end tags that matter reach the END_TAG branch.
                ev = parser.next()
            }
            return results
        }
    }
}
