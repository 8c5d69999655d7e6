/*
 * Gives the names DavClient uses to project classes and function types, plus thin extension
 * functions that read a field or invoke the function.
 */
package cloud

// The names DavClient gives the project's classes, their members and the function types it is handed.
typealias Account = app.picker.SettingsStore
typealias CancelSignal = () -> Any?
typealias DateFilter = (Any?) -> Any?
typealias DavEntry = app.picker.DavResource
typealias DavLambda = app.picker.ResponseMapper
typealias DavResponseHandler = app.picker.PhotoListMapper
typealias FilterRule = app.picker.Tag
typealias HttpCalls = app.picker.HttpRequests
typealias MatchListener = (Any?) -> Any?
typealias PhotoRecord = app.picker.SyncStatus
typealias ScanProgress = (Any?, Any?) -> Any?

fun Account.username(): String = user
fun Account.serverUrl(): String = server
/**
 * Returns size exactly as stored, with no conversion.
 */
val DavEntry.fileId: Long get() = size
fun DavEntry.dateKey(): Int = epochDay
/**
 * Each of these wrappers only invokes the function and returns its untyped result, so callers
 * decide how to read it.
 */
fun CancelSignal.isCancelled(): Any? = invoke()
fun DateFilter.matches(day: Any?): Any? = invoke(day)
fun MatchListener.onMatches(ids: Any?): Any? = invoke(ids)
fun ScanProgress.update(pass: Any?, found: Any?): Any? = invoke(pass, found)
