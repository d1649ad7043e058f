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

/** Messages of the live-room template v1 service; fields written only when they differ from their defaults. */
public interface LpfLiveroomtemplate {

    final class GetLiveRoomInfoReq extends MessageNano {
        private static volatile GetLiveRoomInfoReq[] _emptyArray;
        public static GetLiveRoomInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetLiveRoomInfoReq() {
            clear();
        }

        public GetLiveRoomInfoReq clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public GetLiveRoomInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetLiveRoomInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveRoomInfoReq(), data);
        }

        public static GetLiveRoomInfoReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveRoomInfoReq().mergeFrom(input);
        }
    }

    final class GetLiveRoomInfoResp extends MessageNano {
        private static volatile GetLiveRoomInfoResp[] _emptyArray;
        public static GetLiveRoomInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public GetLiveRoomInfoResp() {
            clear();
        }

        public GetLiveRoomInfoResp clear() {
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
        public GetLiveRoomInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetLiveRoomInfoResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveRoomInfoResp(), data);
        }

        public static GetLiveRoomInfoResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveRoomInfoResp().mergeFrom(input);
        }
    }

    final class LiveRoomInfo extends MessageNano {
        private static volatile LiveRoomInfo[] _emptyArray;
        public static LiveRoomInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveRoomInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public LiveRoomInfo() {
            clear();
        }

        public LiveRoomInfo clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public LiveRoomInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static LiveRoomInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveRoomInfo(), data);
        }

        public static LiveRoomInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveRoomInfo().mergeFrom(input);
        }
    }

    final class UpdateLiveRoomInfoBroadcast extends MessageNano {
        private static volatile UpdateLiveRoomInfoBroadcast[] _emptyArray;
        public static UpdateLiveRoomInfoBroadcast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateLiveRoomInfoBroadcast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfLiveroomtemplate.LiveRoomInfo liveRoomInfo;

        public UpdateLiveRoomInfoBroadcast() {
            clear();
        }

        public UpdateLiveRoomInfoBroadcast clear() {
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.liveRoomInfo != null) {
                output.writeMessage(1, this.liveRoomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.liveRoomInfo);
            }
            return size;
        }

        @Override
        public UpdateLiveRoomInfoBroadcast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LpfLiveroomtemplate.LiveRoomInfo();
                        }
                        input.readMessage(this.liveRoomInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static UpdateLiveRoomInfoBroadcast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateLiveRoomInfoBroadcast(), data);
        }

        public static UpdateLiveRoomInfoBroadcast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UpdateLiveRoomInfoBroadcast().mergeFrom(input);
        }
    }
}
