/*
 * Three nano protobuf messages with the same wire layout: field 1 is an int32 code, and fields 2
 * and 3 are strings. writeTo and computeSerializedSize both skip any field still at its default (0
 * or empty), so the two methods must stay in step, or the cached size will not match the written
 * bytes. mergeFrom reads tags until the input ends. parseFrom makes a fresh instance and merges
 * the bytes into it. CommonResponse reuses PbMessage's handling and only narrows the return types.
 * AddResourceResp repeats the layout but puts field 3 in result.
 */
package com.dorvarex.callme.common.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the app servers (callme_*): a request carries its JSON body in data, a reply its
 * result code, text and JSON data.
 */
public interface CommonPbConfig {

    /**
     * Request and reply of the app servers: code (0 = success), msg, data = JSON text.
     */
    public static class PbMessage extends MessageNano {
        public int code = 0;
        public String msg = "";
        public String data = "";

        public PbMessage() {
            // reset also sets cachedSize to -1, so a new message has no serialized size computed
            // yet.
            reset();
        }

        /** The reply text (msg) under the name some callers read. */
        public String getMessage() {
            return msg;
        }

        public PbMessage reset() {
            this.code = 0;
            this.msg = "";
            this.data = "";
            // -1 marks the cached size as stale, so the next getSerializedSize recomputes it after
            // a reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Defaults are left off the wire. A reader that gets no field 1 keeps the 0 from its
            // own reset, so a code of 0 still round-trips.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (!this.data.equals("")) {
                output.writeString(3, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.data);
            }
            return size;
        }

        @Override
        public PbMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is (field number << 3) | wire type. 8 is field 1 as a varint, 18 is field
                // 2 length-delimited, and 26 is field 3 length-delimited. 0 means the input has
                // ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // If a field number repeats, the later value overwrites the earlier one.
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.msg = input.readString();
                        break;
                    case 26:
                        this.data = input.readString();
                        break;
                    default:
                        // Unknown tags are skipped. parseUnknownField returns false on an
                        // end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static PbMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Malformed bytes raise InvalidProtocolBufferNanoException. An empty array gives a
            // message with all defaults.
            return MessageNano.mergeFrom(new PbMessage(), data);
        }
    }

    /** The same reply as {@link PbMessage} (code 1, msg 2, data 3), under the name other callers use. */
    public static final class CommonResponse extends PbMessage {
        @Override
        public CommonResponse reset() {
            super.reset();
            return this;
        }

        @Override
        public CommonResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // PbMessage reads code, msg and data; the same object comes back, typed as the
            // subclass.
            super.mergeFrom(input);
            return this;
        }

        public static CommonResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Builds a CommonResponse rather than a PbMessage, so the result needs no cast.
            return MessageNano.mergeFrom(new CommonResponse(), data);
        }
    }

    /**
     * Reply of callme_user/addResource: code, msg and the server's result text.
     */
    public static final class AddResourceResp extends MessageNano {
        public int code = 0;
        public String msg = "";
        public String result = "";

        public AddResourceResp() {
            reset();
        }

        public AddResourceResp reset() {
            this.code = 0;
            this.msg = "";
            this.result = "";
            // As in PbMessage, resetting marks any earlier computed size as stale.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (!this.result.equals("")) {
                output.writeString(3, this.result);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (!this.result.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.result);
            }
            return size;
        }

        @Override
        public AddResourceResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.msg = input.readString();
                        break;
                    case 26:
                        // Field 3 goes into result here, where PbMessage puts it in data. Either
                        // class reads the same bytes.
                        this.result = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static AddResourceResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Same behaviour as PbMessage.parseFrom: empty input gives defaults, and malformed
            // input throws.
            return MessageNano.mergeFrom(new AddResourceResp(), data);
        }
    }
}
