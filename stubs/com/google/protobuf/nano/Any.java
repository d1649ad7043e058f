// Stand-in for google.protobuf.Any in javanano form (protobuf-javanano 3.1.0 does not ship it).
package com.google.protobuf.nano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Holds only the two fields: unlike protobuf-java's Any, there are no pack, unpack or is helpers,
 * so the type URL and bytes are set and read by hand.
 */
public final class Any extends MessageNano {
    public String typeUrl;
    public byte[] value;

    public Any() {
        clear();
    }

    public Any clear() {
        typeUrl = "";
        value = WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!typeUrl.equals("")) {
            output.writeString(1, typeUrl);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(2, value);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!typeUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, typeUrl);
        }
        if (!Arrays.equals(value, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, value);
        }
        return size;
    }

    @Override
    public Any mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    typeUrl = input.readString();
                    break;
                case 18:
                    value = input.readBytes();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static Any parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Any(), data);
    }
}
