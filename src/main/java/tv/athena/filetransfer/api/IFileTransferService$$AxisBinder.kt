/*
 * Lets ServiceAxis create the file-transfer service.
 */
package tv.athena.filetransfer.api

import tv.athena.core.axis.AxisProvider
import tv.athena.filetransfer.impl.FileTransferServiceImpl

/**
 * Builds the registered IFileTransferService implementation for ServiceAxis.
 */
class `IFileTransferService$$AxisBinder` : AxisProvider<IFileTransferService> {
    override fun buildAxisPoint(c: Class<IFileTransferService>): IFileTransferService {
        // Each call returns a new instance.
        return FileTransferServiceImpl()
    }
}
