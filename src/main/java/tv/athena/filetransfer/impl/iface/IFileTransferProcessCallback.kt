package tv.athena.filetransfer.impl.iface

/**
 * What the transfer process does for the tasks it runs: keeps the CPU awake while any runs.
 * Each acquire is matched by one release.
 */
interface IFileTransferProcessCallback {
    fun acquireCpuWakeLock()

    fun releaseCpuWakeLock()
}
