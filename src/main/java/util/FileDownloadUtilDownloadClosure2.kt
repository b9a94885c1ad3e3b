/*
 * Provides a single shared function object taking two Long values, ignoring both.
 */
package util

internal object FileDownloadUtilDownloadClosure2 : (Long, Long) -> Unit {
    override fun invoke(
        bytesRead: Long,
        totalBytes: Long,
    ) = Unit
}
