/*
 * Provides a single shared no-argument function object whose invocation does nothing.
 */
package util

internal object FileDownloadUtilDownloadClosure : () -> Unit {
    override fun invoke() = Unit
}
