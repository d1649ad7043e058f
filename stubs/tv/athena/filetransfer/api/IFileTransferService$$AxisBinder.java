// Stand-in for the maker's file transfer SDK (tv.athena.filetransfer, not served by any registry).
package tv.athena.filetransfer.api;

import tv.athena.core.axis.AxisProvider;

public class IFileTransferService$$AxisBinder implements AxisProvider<IFileTransferService> {
    @Override
    public IFileTransferService buildAxisPoint(Class<IFileTransferService> clazz) {
        return new FileTransferService();
    }
}
