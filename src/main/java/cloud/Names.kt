package cloud

// The names DavClient gives the project's classes, their members and the function types it is handed.
typealias Account = app.picker.SettingsStore
typealias CancelSignal = w1.a_2
typealias DateFilter = w1.l_2
typealias DavEntry = app.picker.DavResource
typealias DavLambda = app.picker.ResponseMapper
typealias DavResponseHandler = app.picker.PhotoListMapper
typealias FilterRule = app.picker.Tag
typealias HttpCalls = app.picker.HttpRequests
typealias MatchListener = w1.l_2
typealias PhotoRecord = app.picker.SyncStatus
typealias ScanProgress = w1.p_2

fun Account.username(): String = user
fun Account.serverUrl(): String = server
val DavEntry.fileId: Long get() = size
fun DavEntry.dateKey(): Int = epochDay
fun CancelSignal.isCancelled(): Any? = a()
fun DateFilter.matches(day: Any?): Any? = h(day)
fun MatchListener.onMatches(ids: Any?): Any? = h(ids)
fun ScanProgress.update(pass: Any?, found: Any?): Any? = d(pass, found)
