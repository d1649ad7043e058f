// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.hide;

import tv.athena.service.api.IByteArrayUnPack;

/** Keeps the raw reply bytes of a revenue request. */
public class ByteArrayUnPack implements IByteArrayUnPack {
    private byte[] responseData = new byte[0];

    @Override
    public void unpack(byte[] data) {
        responseData = data;
    }

    public byte[] getResponseData() {
        return responseData;
    }
}
