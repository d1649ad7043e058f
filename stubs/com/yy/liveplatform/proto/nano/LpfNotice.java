// Stand-in for the maker's live-platform protocol (com.yy.liveplatform.proto.nano, javanano-generated; not served by any registry).
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/** Messages of the feed-log notices service; fields written only when they differ from their defaults. */
public interface LpfNotice {

    final class FeedLogReportReq extends MessageNano {
        private static volatile FeedLogReportReq[] _emptyArray;
        public static FeedLogReportReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogReportReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String feedInfo;
        public String feedUrl;
        public int operation;
        public String requestId;
        public String token;
        public long id;
        public int type;
        public String reportMessage;
        public String contacts;
        public String logUrl;

        public FeedLogReportReq() {
            clear();
        }

        public FeedLogReportReq clear() {
            feedInfo = "";
            feedUrl = "";
            operation = 0;
            requestId = "";
            token = "";
            id = 0L;
            type = 0;
            reportMessage = "";
            contacts = "";
            logUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.feedInfo != null && !this.feedInfo.equals("")) {
                output.writeString(1, this.feedInfo);
            }
            if (this.feedUrl != null && !this.feedUrl.equals("")) {
                output.writeString(2, this.feedUrl);
            }
            if (this.operation != 0) {
                output.writeInt32(3, this.operation);
            }
            if (this.requestId != null && !this.requestId.equals("")) {
                output.writeString(4, this.requestId);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(5, this.token);
            }
            if (this.id != 0L) {
                output.writeInt64(6, this.id);
            }
            if (this.type != 0) {
                output.writeInt32(7, this.type);
            }
            if (this.reportMessage != null && !this.reportMessage.equals("")) {
                output.writeString(8, this.reportMessage);
            }
            if (this.contacts != null && !this.contacts.equals("")) {
                output.writeString(9, this.contacts);
            }
            if (this.logUrl != null && !this.logUrl.equals("")) {
                output.writeString(10, this.logUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.feedInfo != null && !this.feedInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.feedInfo);
            }
            if (this.feedUrl != null && !this.feedUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.feedUrl);
            }
            if (this.operation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.operation);
            }
            if (this.requestId != null && !this.requestId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.requestId);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.token);
            }
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.id);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.type);
            }
            if (this.reportMessage != null && !this.reportMessage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.reportMessage);
            }
            if (this.contacts != null && !this.contacts.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.contacts);
            }
            if (this.logUrl != null && !this.logUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.logUrl);
            }
            return size;
        }

        @Override
        public FeedLogReportReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.feedInfo = input.readString();
                        break;
                    case 18:
                        this.feedUrl = input.readString();
                        break;
                    case 24:
                        this.operation = input.readInt32();
                        break;
                    case 34:
                        this.requestId = input.readString();
                        break;
                    case 42:
                        this.token = input.readString();
                        break;
                    case 48:
                        this.id = input.readInt64();
                        break;
                    case 56:
                        this.type = input.readInt32();
                        break;
                    case 66:
                        this.reportMessage = input.readString();
                        break;
                    case 74:
                        this.contacts = input.readString();
                        break;
                    case 82:
                        this.logUrl = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static FeedLogReportReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogReportReq(), data);
        }

        public static FeedLogReportReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FeedLogReportReq().mergeFrom(input);
        }
    }

    final class FeedLogReportResp extends MessageNano {
        private static volatile FeedLogReportResp[] _emptyArray;
        public static FeedLogReportResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogReportResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public FeedLogReportResp() {
            clear();
        }

        public FeedLogReportResp clear() {
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(2, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            return size;
        }

        @Override
        public FeedLogReportResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static FeedLogReportResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogReportResp(), data);
        }

        public static FeedLogReportResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FeedLogReportResp().mergeFrom(input);
        }
    }

    final class FeedLogUnicast extends MessageNano {
        private static volatile FeedLogUnicast[] _emptyArray;
        public static FeedLogUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String feedInfo;
        public int operation;
        public String token;
        public String requestId;

        public FeedLogUnicast() {
            clear();
        }

        public FeedLogUnicast clear() {
            feedInfo = "";
            operation = 0;
            token = "";
            requestId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.feedInfo != null && !this.feedInfo.equals("")) {
                output.writeString(1, this.feedInfo);
            }
            if (this.operation != 0) {
                output.writeInt32(2, this.operation);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(3, this.token);
            }
            if (this.requestId != null && !this.requestId.equals("")) {
                output.writeString(4, this.requestId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.feedInfo != null && !this.feedInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.feedInfo);
            }
            if (this.operation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.operation);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.token);
            }
            if (this.requestId != null && !this.requestId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.requestId);
            }
            return size;
        }

        @Override
        public FeedLogUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.feedInfo = input.readString();
                        break;
                    case 16:
                        this.operation = input.readInt32();
                        break;
                    case 26:
                        this.token = input.readString();
                        break;
                    case 34:
                        this.requestId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static FeedLogUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogUnicast(), data);
        }

        public static FeedLogUnicast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FeedLogUnicast().mergeFrom(input);
        }
    }

    final class FeedLogUnicastInfo extends MessageNano {
        private static volatile FeedLogUnicastInfo[] _emptyArray;
        public static FeedLogUnicastInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FeedLogUnicastInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int type;
        public String token;
        public int operation;
        public String feedInfo;
        public String requestId;

        public FeedLogUnicastInfo() {
            clear();
        }

        public FeedLogUnicastInfo clear() {
            type = 0;
            token = "";
            operation = 0;
            feedInfo = "";
            requestId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(2, this.token);
            }
            if (this.operation != 0) {
                output.writeInt32(3, this.operation);
            }
            if (this.feedInfo != null && !this.feedInfo.equals("")) {
                output.writeString(4, this.feedInfo);
            }
            if (this.requestId != null && !this.requestId.equals("")) {
                output.writeString(5, this.requestId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }
            if (this.operation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.operation);
            }
            if (this.feedInfo != null && !this.feedInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.feedInfo);
            }
            if (this.requestId != null && !this.requestId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.requestId);
            }
            return size;
        }

        @Override
        public FeedLogUnicastInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        this.token = input.readString();
                        break;
                    case 24:
                        this.operation = input.readInt32();
                        break;
                    case 34:
                        this.feedInfo = input.readString();
                        break;
                    case 42:
                        this.requestId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static FeedLogUnicastInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FeedLogUnicastInfo(), data);
        }

        public static FeedLogUnicastInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FeedLogUnicastInfo().mergeFrom(input);
        }
    }
}
