/*
 * Provides another single shared no-argument function object that does nothing when invoked.
 */
package util

internal object FileDownloadUtilDownloadClosure3 : () -> Unit {
    override fun invoke() = Unit
}
