// Stand-in for kotlinx.coroutines' FlowCollector, called under a short name: b receives each value.
package H1

interface f_2 {
    suspend fun b(value: Any?)
}
