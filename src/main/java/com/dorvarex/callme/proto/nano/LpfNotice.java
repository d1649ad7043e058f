/*
 * Defines protobuf-nano messages for a server-requested log upload. FeedLogUnicast carries a
 * token, an operation code and info text. FeedLogReportReq repeats those three fields and adds the
 * upload url and a request id. FeedLogReportResp holds a single result code. Each class writes
 * only non-default fields in number order, computes its size under the same conditions, and parses
 * by looping over tags until 0. The static parseFrom helpers create a fresh message and fill it
 * from a whole byte array.
 */
package com.dorvarex.callme.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the server "lpfNotice": a request to upload logs (unicast "feedLogUnicast") and
 * the report that the upload is done ("feedLogReport").
 */
public interface LpfNotice {

    /** The server asks this user to upload logs. */
    final class FeedLogUnicast extends MessageNano {
        public long token;
        public int operation;
        public String feedInfo = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is the default and is left out, so a token of 0 and a missing token read back
            // alike.
            if (token != 0L) output.writeInt64(1, token);
            // A negative operation is sign-extended to 64 bits as a varint, so it takes ten bytes
            // on the wire.
            if (operation != 0) output.writeInt32(2, operation);
            if (!feedInfo.isEmpty()) output.writeString(3, feedInfo);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            // These conditions must match writeTo exactly, because this size becomes the length
            // prefix when the message is nested.
            if (token != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, token);
            if (operation != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, operation);
            if (!feedInfo.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, feedInfo);
            return size;
        }

        @Override
        public FeedLogUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Varint fields use wire type 0, so field 1 is tag 8 and field 2 is tag 16.
                    // The string field 3 uses wire type 2, giving tag 26.
                    case 8:
                        token = input.readInt64();
                        break;
                    case 16:
                        operation = input.readInt32();
                        break;
                    case 26:
                        feedInfo = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped, so extra fields from the sender do not fail
                        // the parse. An end-group tag stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }

        public static FeedLogUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // MessageNano.mergeFrom throws InvalidProtocolBufferNanoException on malformed bytes.
            // An empty array yields a message with every field at its default.
            return MessageNano.mergeFrom(new FeedLogUnicast(), data);
        }
    }

    /** Tells the server how a requested upload went. */
    final class FeedLogReportReq extends MessageNano {
        public long token;
        public int operation;
        public String feedInfo = "";
        public String feedUrl = "";
        /**
         * Fields 1 to 3 use the same numbers and types as FeedLogUnicast. Fields 4 and 5 are
         * strings with tags 34 and 42.
         */
        public String requestId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (token != 0L) output.writeInt64(1, token);
            if (operation != 0) output.writeInt32(2, operation);
            if (!feedInfo.isEmpty()) output.writeString(3, feedInfo);
            if (!feedUrl.isEmpty()) output.writeString(4, feedUrl);
            if (!requestId.isEmpty()) output.writeString(5, requestId);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (token != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, token);
            if (operation != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, operation);
            if (!feedInfo.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, feedInfo);
            if (!feedUrl.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, feedUrl);
            if (!requestId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, requestId);
            return size;
        }

        @Override
        public FeedLogReportReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        token = input.readInt64();
                        break;
                    case 16:
                        operation = input.readInt32();
                        break;
                    case 26:
                        feedInfo = input.readString();
                        break;
                    case 34:
                        feedUrl = input.readString();
                        break;
                    case 42:
                        requestId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }

        public static FeedLogReportReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogReportReq(), data);
        }
    }

    /** The server's answer to a report: its result code. */
    final class FeedLogReportResp extends MessageNano {
        public int result;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (result != 0) output.writeInt32(1, result);
        }

        @Override
        protected int computeSerializedSize() {
            // A result of 0 is not written, so a zero result and an empty response parse the same.
            return result != 0 ? CodedOutputByteBufferNano.computeInt32Size(1, result) : 0;
        }

        @Override
        public FeedLogReportResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        result = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }

        public static FeedLogReportResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogReportResp(), data);
        }
    }
}
