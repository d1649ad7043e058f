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

/** Messages of the live media (start/stop live, tokens, media type) service; fields written only when they differ from their defaults. */
public interface LpfMedia {

    final class ChangeLiveRoomTypeReq extends MessageNano {
        private static volatile ChangeLiveRoomTypeReq[] _emptyArray;
        public static ChangeLiveRoomTypeReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChangeLiveRoomTypeReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String extend;
        public int originInterconnectBzType;
        public int positionStretchType;
        public long sid;
        public int targetInterconnectBzType;
        public int targetLiveBzType;

        public ChangeLiveRoomTypeReq() {
            clear();
        }

        public ChangeLiveRoomTypeReq clear() {
            extend = "";
            originInterconnectBzType = 0;
            positionStretchType = 0;
            sid = 0L;
            targetInterconnectBzType = 0;
            targetLiveBzType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.originInterconnectBzType != 0) {
                output.writeInt32(2, this.originInterconnectBzType);
            }
            if (this.positionStretchType != 0) {
                output.writeInt32(3, this.positionStretchType);
            }
            if (this.sid != 0L) {
                output.writeInt64(4, this.sid);
            }
            if (this.targetInterconnectBzType != 0) {
                output.writeInt32(5, this.targetInterconnectBzType);
            }
            if (this.targetLiveBzType != 0) {
                output.writeInt32(6, this.targetLiveBzType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.extend);
            }
            if (this.originInterconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.originInterconnectBzType);
            }
            if (this.positionStretchType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.positionStretchType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.sid);
            }
            if (this.targetInterconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.targetInterconnectBzType);
            }
            if (this.targetLiveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.targetLiveBzType);
            }
            return size;
        }

        @Override
        public ChangeLiveRoomTypeReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.extend = input.readString();
                        break;
                    case 16:
                        this.originInterconnectBzType = input.readInt32();
                        break;
                    case 24:
                        this.positionStretchType = input.readInt32();
                        break;
                    case 32:
                        this.sid = input.readInt64();
                        break;
                    case 40:
                        this.targetInterconnectBzType = input.readInt32();
                        break;
                    case 48:
                        this.targetLiveBzType = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChangeLiveRoomTypeReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChangeLiveRoomTypeReq(), data);
        }

        public static ChangeLiveRoomTypeReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChangeLiveRoomTypeReq().mergeFrom(input);
        }
    }

    final class ChangeLiveRoomTypeResp extends MessageNano {
        private static volatile ChangeLiveRoomTypeResp[] _emptyArray;
        public static ChangeLiveRoomTypeResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChangeLiveRoomTypeResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String mediaStreamId;
        public String mediaStreamUid;
        public String message;

        public ChangeLiveRoomTypeResp() {
            clear();
        }

        public ChangeLiveRoomTypeResp clear() {
            code = 0;
            mediaStreamId = "";
            mediaStreamUid = "";
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(2, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(3, this.mediaStreamUid);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(4, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mediaStreamUid);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.message);
            }
            return size;
        }

        @Override
        public ChangeLiveRoomTypeResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.mediaStreamId = input.readString();
                        break;
                    case 26:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 34:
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

        public static ChangeLiveRoomTypeResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChangeLiveRoomTypeResp(), data);
        }

        public static ChangeLiveRoomTypeResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChangeLiveRoomTypeResp().mergeFrom(input);
        }
    }

    final class CheckLivePermissionReq extends MessageNano {
        private static volatile CheckLivePermissionReq[] _emptyArray;
        public static CheckLivePermissionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CheckLivePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int liveBzType;

        public CheckLivePermissionReq() {
            clear();
        }

        public CheckLivePermissionReq clear() {
            liveBzType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.liveBzType != 0) {
                output.writeInt32(1, this.liveBzType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.liveBzType);
            }
            return size;
        }

        @Override
        public CheckLivePermissionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.liveBzType = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static CheckLivePermissionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CheckLivePermissionReq(), data);
        }

        public static CheckLivePermissionReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CheckLivePermissionReq().mergeFrom(input);
        }
    }

    final class CheckLivePermissionResp extends MessageNano {
        private static volatile CheckLivePermissionResp[] _emptyArray;
        public static CheckLivePermissionResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CheckLivePermissionResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public CheckLivePermissionResp() {
            clear();
        }

        public CheckLivePermissionResp clear() {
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
        public CheckLivePermissionResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static CheckLivePermissionResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CheckLivePermissionResp(), data);
        }

        public static CheckLivePermissionResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CheckLivePermissionResp().mergeFrom(input);
        }
    }

    final class EndLiveReq extends MessageNano {
        private static volatile EndLiveReq[] _emptyArray;
        public static EndLiveReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String extend;
        public long sid;

        public EndLiveReq() {
            clear();
        }

        public EndLiveReq clear() {
            extend = "";
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.extend);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            return size;
        }

        @Override
        public EndLiveReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.extend = input.readString();
                        break;
                    case 16:
                        this.sid = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EndLiveReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveReq(), data);
        }

        public static EndLiveReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EndLiveReq().mergeFrom(input);
        }
    }

    final class EndLiveResp extends MessageNano {
        private static volatile EndLiveResp[] _emptyArray;
        public static EndLiveResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public EndLiveResp() {
            clear();
        }

        public EndLiveResp clear() {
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
        public EndLiveResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static EndLiveResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveResp(), data);
        }

        public static EndLiveResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EndLiveResp().mergeFrom(input);
        }
    }

    final class EndLiveV2Req extends MessageNano {
        private static volatile EndLiveV2Req[] _emptyArray;
        public static EndLiveV2Req[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveV2Req[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String extend;
        public String mediaStreamId;
        public String mediaStreamUid;
        public long sid;
        public String bzSid;

        public EndLiveV2Req() {
            clear();
        }

        public EndLiveV2Req clear() {
            extend = "";
            mediaStreamId = "";
            mediaStreamUid = "";
            sid = 0L;
            bzSid = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(2, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(3, this.mediaStreamUid);
            }
            if (this.sid != 0L) {
                output.writeInt64(4, this.sid);
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(5, this.bzSid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.extend);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mediaStreamUid);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.sid);
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.bzSid);
            }
            return size;
        }

        @Override
        public EndLiveV2Req mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.extend = input.readString();
                        break;
                    case 18:
                        this.mediaStreamId = input.readString();
                        break;
                    case 26:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 32:
                        this.sid = input.readInt64();
                        break;
                    case 42:
                        this.bzSid = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EndLiveV2Req parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveV2Req(), data);
        }

        public static EndLiveV2Req parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EndLiveV2Req().mergeFrom(input);
        }
    }

    final class EndLiveV2Resp extends MessageNano {
        private static volatile EndLiveV2Resp[] _emptyArray;
        public static EndLiveV2Resp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndLiveV2Resp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public EndLiveV2Resp() {
            clear();
        }

        public EndLiveV2Resp clear() {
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
        public EndLiveV2Resp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static EndLiveV2Resp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndLiveV2Resp(), data);
        }

        public static EndLiveV2Resp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EndLiveV2Resp().mergeFrom(input);
        }
    }

    final class GetLiveParametersReq extends MessageNano {
        private static volatile GetLiveParametersReq[] _emptyArray;
        public static GetLiveParametersReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveParametersReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long uid;
        public int mediaArea;
        public int liveBzType;
        public String bzSid;

        public GetLiveParametersReq() {
            clear();
        }

        public GetLiveParametersReq clear() {
            sid = 0L;
            uid = 0L;
            mediaArea = 0;
            liveBzType = 0;
            bzSid = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.uid != 0L) {
                output.writeInt64(2, this.uid);
            }
            if (this.mediaArea != 0) {
                output.writeInt32(3, this.mediaArea);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(4, this.liveBzType);
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(5, this.bzSid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.uid);
            }
            if (this.mediaArea != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.mediaArea);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.liveBzType);
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.bzSid);
            }
            return size;
        }

        @Override
        public GetLiveParametersReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 16:
                        this.uid = input.readInt64();
                        break;
                    case 24:
                        this.mediaArea = input.readInt32();
                        break;
                    case 32:
                        this.liveBzType = input.readInt32();
                        break;
                    case 42:
                        this.bzSid = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetLiveParametersReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveParametersReq(), data);
        }

        public static GetLiveParametersReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveParametersReq().mergeFrom(input);
        }
    }

    final class GetLiveParametersResp extends MessageNano {
        private static volatile GetLiveParametersResp[] _emptyArray;
        public static GetLiveParametersResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveParametersResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String mediaStreamId;
        public String mediaStreamUid;
        public String token;
        public String message;

        public GetLiveParametersResp() {
            clear();
        }

        public GetLiveParametersResp clear() {
            code = 0;
            mediaStreamId = "";
            mediaStreamUid = "";
            token = "";
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(2, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(3, this.mediaStreamUid);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(4, this.token);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(5, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mediaStreamUid);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.token);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.message);
            }
            return size;
        }

        @Override
        public GetLiveParametersResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.mediaStreamId = input.readString();
                        break;
                    case 26:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 34:
                        this.token = input.readString();
                        break;
                    case 42:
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

        public static GetLiveParametersResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveParametersResp(), data);
        }

        public static GetLiveParametersResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveParametersResp().mergeFrom(input);
        }
    }

    final class GetLiveTokenReq extends MessageNano {
        private static volatile GetLiveTokenReq[] _emptyArray;
        public static GetLiveTokenReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveTokenReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public int businessType;
        public LpfLiveinterconnect.ConnectTuple[] connectTuples;
        public int mediaType;
        public long sid;

        public GetLiveTokenReq() {
            clear();
        }

        public GetLiveTokenReq clear() {
            anchorUid = 0L;
            businessType = 0;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            mediaType = 0;
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.anchorUid != 0L) {
                output.writeInt64(1, this.anchorUid);
            }
            if (this.businessType != 0) {
                output.writeInt32(2, this.businessType);
            }
            if (this.connectTuples != null) {
                for (LpfLiveinterconnect.ConnectTuple e : this.connectTuples) {
                    if (e != null) {
                        output.writeMessage(3, e);
                    }
                }
            }
            if (this.mediaType != 0) {
                output.writeInt32(4, this.mediaType);
            }
            if (this.sid != 0L) {
                output.writeInt64(5, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.anchorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.anchorUid);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.businessType);
            }
            if (this.connectTuples != null) {
                for (LpfLiveinterconnect.ConnectTuple e : this.connectTuples) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                    }
                }
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.mediaType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.sid);
            }
            return size;
        }

        @Override
        public GetLiveTokenReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.anchorUid = input.readInt64();
                        break;
                    case 16:
                        this.businessType = input.readInt32();
                        break;
                    case 26: {
                        int i = this.connectTuples == null ? 0 : this.connectTuples.length;
                        LpfLiveinterconnect.ConnectTuple[] a = new LpfLiveinterconnect.ConnectTuple[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.connectTuples, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinterconnect.ConnectTuple();
                        input.readMessage(a[i]);
                        this.connectTuples = a;
                        break;
                    }
                    case 32:
                        this.mediaType = input.readInt32();
                        break;
                    case 40:
                        this.sid = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetLiveTokenReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveTokenReq(), data);
        }

        public static GetLiveTokenReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveTokenReq().mergeFrom(input);
        }
    }

    final class GetLiveTokenResp extends MessageNano {
        private static volatile GetLiveTokenResp[] _emptyArray;
        public static GetLiveTokenResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveTokenResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String token;
        public String message;

        public GetLiveTokenResp() {
            clear();
        }

        public GetLiveTokenResp clear() {
            code = 0;
            token = "";
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(2, this.token);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(3, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.token);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public GetLiveTokenResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.token = input.readString();
                        break;
                    case 26:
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

        public static GetLiveTokenResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveTokenResp(), data);
        }

        public static GetLiveTokenResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveTokenResp().mergeFrom(input);
        }
    }

    final class StartLiveReq extends MessageNano {
        private static volatile StartLiveReq[] _emptyArray;
        public static StartLiveReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String extend;
        public int[] interconnectPosition;
        public int liveBzType;
        public long sid;
        public String title;
        public String uploadCoverUrl;

        public StartLiveReq() {
            clear();
        }

        public StartLiveReq clear() {
            extend = "";
            interconnectPosition = WireFormatNano.EMPTY_INT_ARRAY;
            liveBzType = 0;
            sid = 0L;
            title = "";
            uploadCoverUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.interconnectPosition != null) {
                for (int e : this.interconnectPosition) {
                    output.writeInt32(2, e);
                }
            }
            if (this.liveBzType != 0) {
                output.writeInt32(3, this.liveBzType);
            }
            if (this.sid != 0L) {
                output.writeInt64(4, this.sid);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(5, this.title);
            }
            if (this.uploadCoverUrl != null && !this.uploadCoverUrl.equals("")) {
                output.writeString(6, this.uploadCoverUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.extend);
            }
            if (this.interconnectPosition != null) {
                for (int e : this.interconnectPosition) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, e);
                }
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.liveBzType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.sid);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.title);
            }
            if (this.uploadCoverUrl != null && !this.uploadCoverUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.uploadCoverUrl);
            }
            return size;
        }

        @Override
        public StartLiveReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.extend = input.readString();
                        break;
                    // Only the unpacked form of this repeated field (tag 16) is read in this stub,
                    // so a packed run of the same field (tag 18) falls to the default branch and
                    // is skipped as unknown; javanano-generated classes also read the packed form
                    // of repeated int32 fields.
                    case 16: {
                        int i = this.interconnectPosition == null ? 0 : this.interconnectPosition.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.interconnectPosition, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.interconnectPosition = a;
                        break;
                    }
                    case 24:
                        this.liveBzType = input.readInt32();
                        break;
                    case 32:
                        this.sid = input.readInt64();
                        break;
                    case 42:
                        this.title = input.readString();
                        break;
                    case 50:
                        this.uploadCoverUrl = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StartLiveReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveReq(), data);
        }

        public static StartLiveReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StartLiveReq().mergeFrom(input);
        }
    }

    final class StartLiveResp extends MessageNano {
        private static volatile StartLiveResp[] _emptyArray;
        public static StartLiveResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public long sid;
        public String token;
        public String[] pushCDNUrl;
        public String extend;

        public StartLiveResp() {
            clear();
        }

        public StartLiveResp clear() {
            code = 0;
            message = "";
            sid = 0L;
            token = "";
            pushCDNUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            extend = "";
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
            if (this.sid != 0L) {
                output.writeInt64(3, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(4, this.token);
            }
            if (this.pushCDNUrl != null) {
                for (String e : this.pushCDNUrl) {
                    if (e != null) {
                        output.writeString(5, e);
                    }
                }
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(6, this.extend);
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
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.token);
            }
            if (this.pushCDNUrl != null) {
                for (String e : this.pushCDNUrl) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(5, e);
                    }
                }
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.extend);
            }
            return size;
        }

        @Override
        public StartLiveResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 24:
                        this.sid = input.readInt64();
                        break;
                    case 34:
                        this.token = input.readString();
                        break;
                    case 42: {
                        int i = this.pushCDNUrl == null ? 0 : this.pushCDNUrl.length;
                        String[] a = new String[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.pushCDNUrl, 0, a, 0, i);
                        }
                        a[i] = input.readString();
                        this.pushCDNUrl = a;
                        break;
                    }
                    case 50:
                        this.extend = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StartLiveResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveResp(), data);
        }

        public static StartLiveResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StartLiveResp().mergeFrom(input);
        }
    }

    final class StartLiveV2Req extends MessageNano {
        private static volatile StartLiveV2Req[] _emptyArray;
        public static StartLiveV2Req[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveV2Req[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String bzSid;
        public String extend;
        public int[] interconnectPosition;
        public int liveBzType;
        public String mediaStreamId;
        public String mediaStreamUid;
        public String title;

        public StartLiveV2Req() {
            clear();
        }

        public StartLiveV2Req clear() {
            bzSid = "";
            extend = "";
            interconnectPosition = WireFormatNano.EMPTY_INT_ARRAY;
            liveBzType = 0;
            mediaStreamId = "";
            mediaStreamUid = "";
            title = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(2, this.extend);
            }
            if (this.interconnectPosition != null) {
                for (int e : this.interconnectPosition) {
                    output.writeInt32(3, e);
                }
            }
            if (this.liveBzType != 0) {
                output.writeInt32(4, this.liveBzType);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(5, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(6, this.mediaStreamUid);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(7, this.title);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.extend);
            }
            if (this.interconnectPosition != null) {
                for (int e : this.interconnectPosition) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, e);
                }
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.liveBzType);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.mediaStreamUid);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.title);
            }
            return size;
        }

        @Override
        public StartLiveV2Req mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.bzSid = input.readString();
                        break;
                    case 18:
                        this.extend = input.readString();
                        break;
                    // Only the unpacked form of this repeated field (tag 24) is read in this stub,
                    // so a packed run of the same field (tag 26) falls to the default branch and
                    // is skipped as unknown; javanano-generated classes also read the packed form
                    // of repeated int32 fields.
                    case 24: {
                        int i = this.interconnectPosition == null ? 0 : this.interconnectPosition.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.interconnectPosition, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.interconnectPosition = a;
                        break;
                    }
                    case 32:
                        this.liveBzType = input.readInt32();
                        break;
                    case 42:
                        this.mediaStreamId = input.readString();
                        break;
                    case 50:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 58:
                        this.title = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StartLiveV2Req parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveV2Req(), data);
        }

        public static StartLiveV2Req parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StartLiveV2Req().mergeFrom(input);
        }
    }

    final class StartLiveV2Resp extends MessageNano {
        private static volatile StartLiveV2Resp[] _emptyArray;
        public static StartLiveV2Resp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartLiveV2Resp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public long sid;
        public String token;
        public String message;
        public String[] pushCDNUrl;

        public StartLiveV2Resp() {
            clear();
        }

        public StartLiveV2Resp clear() {
            code = 0;
            sid = 0L;
            token = "";
            message = "";
            pushCDNUrl = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(3, this.token);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(4, this.message);
            }
            if (this.pushCDNUrl != null) {
                for (String e : this.pushCDNUrl) {
                    if (e != null) {
                        output.writeString(5, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.token);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.message);
            }
            if (this.pushCDNUrl != null) {
                for (String e : this.pushCDNUrl) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(5, e);
                    }
                }
            }
            return size;
        }

        @Override
        public StartLiveV2Resp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 16:
                        this.sid = input.readInt64();
                        break;
                    case 26:
                        this.token = input.readString();
                        break;
                    case 34:
                        this.message = input.readString();
                        break;
                    case 42: {
                        int i = this.pushCDNUrl == null ? 0 : this.pushCDNUrl.length;
                        String[] a = new String[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.pushCDNUrl, 0, a, 0, i);
                        }
                        a[i] = input.readString();
                        this.pushCDNUrl = a;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StartLiveV2Resp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StartLiveV2Resp(), data);
        }

        public static StartLiveV2Resp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StartLiveV2Resp().mergeFrom(input);
        }
    }

    final class StreamPushCDNReq extends MessageNano {
        private static volatile StreamPushCDNReq[] _emptyArray;
        public static StreamPushCDNReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamPushCDNReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String bzSid;
        public com.yy.liveplatform.proto.nano.LpfHeartbeat.ConfigMediaParam configMediaParam;
        public int mediaType;

        public StreamPushCDNReq() {
            clear();
        }

        public StreamPushCDNReq clear() {
            bzSid = "";
            configMediaParam = null;
            mediaType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.configMediaParam != null) {
                output.writeMessage(2, this.configMediaParam);
            }
            if (this.mediaType != 0) {
                output.writeInt32(3, this.mediaType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            if (this.configMediaParam != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.configMediaParam);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.mediaType);
            }
            return size;
        }

        @Override
        public StreamPushCDNReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.bzSid = input.readString();
                        break;
                    case 18:
                        if (this.configMediaParam == null) {
                            this.configMediaParam = new com.yy.liveplatform.proto.nano.LpfHeartbeat.ConfigMediaParam();
                        }
                        input.readMessage(this.configMediaParam);
                        break;
                    case 24:
                        this.mediaType = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StreamPushCDNReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamPushCDNReq(), data);
        }

        public static StreamPushCDNReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamPushCDNReq().mergeFrom(input);
        }
    }

    final class StreamPushCDNResp extends MessageNano {
        private static volatile StreamPushCDNResp[] _emptyArray;
        public static StreamPushCDNResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamPushCDNResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String qualityResult;
        public String message;

        public StreamPushCDNResp() {
            clear();
        }

        public StreamPushCDNResp clear() {
            code = 0;
            qualityResult = "";
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.qualityResult != null && !this.qualityResult.equals("")) {
                output.writeString(2, this.qualityResult);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(3, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.qualityResult != null && !this.qualityResult.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.qualityResult);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public StreamPushCDNResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.qualityResult = input.readString();
                        break;
                    case 26:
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

        public static StreamPushCDNResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamPushCDNResp(), data);
        }

        public static StreamPushCDNResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamPushCDNResp().mergeFrom(input);
        }
    }

    final class StreamStopCDNReq extends MessageNano {
        private static volatile StreamStopCDNReq[] _emptyArray;
        public static StreamStopCDNReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamStopCDNReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String bzSid;

        public StreamStopCDNReq() {
            clear();
        }

        public StreamStopCDNReq clear() {
            bzSid = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            return size;
        }

        @Override
        public StreamStopCDNReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.bzSid = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StreamStopCDNReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamStopCDNReq(), data);
        }

        public static StreamStopCDNReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamStopCDNReq().mergeFrom(input);
        }
    }

    final class StreamStopCDNResp extends MessageNano {
        private static volatile StreamStopCDNResp[] _emptyArray;
        public static StreamStopCDNResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamStopCDNResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String qualityResult;
        public String message;

        public StreamStopCDNResp() {
            clear();
        }

        public StreamStopCDNResp clear() {
            code = 0;
            qualityResult = "";
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.qualityResult != null && !this.qualityResult.equals("")) {
                output.writeString(2, this.qualityResult);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(3, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.qualityResult != null && !this.qualityResult.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.qualityResult);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public StreamStopCDNResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.qualityResult = input.readString();
                        break;
                    case 26:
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

        public static StreamStopCDNResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamStopCDNResp(), data);
        }

        public static StreamStopCDNResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamStopCDNResp().mergeFrom(input);
        }
    }

    final class UpdateMediaTypeReq extends MessageNano {
        private static volatile UpdateMediaTypeReq[] _emptyArray;
        public static UpdateMediaTypeReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateMediaTypeReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int mediaType;
        public long sid;
        public long updateUid;

        public UpdateMediaTypeReq() {
            clear();
        }

        public UpdateMediaTypeReq clear() {
            mediaType = 0;
            sid = 0L;
            updateUid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mediaType != 0) {
                output.writeInt32(1, this.mediaType);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            if (this.updateUid != 0L) {
                output.writeInt64(3, this.updateUid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.updateUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.updateUid);
            }
            return size;
        }

        @Override
        public UpdateMediaTypeReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.mediaType = input.readInt32();
                        break;
                    case 16:
                        this.sid = input.readInt64();
                        break;
                    case 24:
                        this.updateUid = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static UpdateMediaTypeReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateMediaTypeReq(), data);
        }

        public static UpdateMediaTypeReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UpdateMediaTypeReq().mergeFrom(input);
        }
    }

    final class UpdateMediaTypeResp extends MessageNano {
        private static volatile UpdateMediaTypeResp[] _emptyArray;
        public static UpdateMediaTypeResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateMediaTypeResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public UpdateMediaTypeResp() {
            clear();
        }

        public UpdateMediaTypeResp clear() {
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
        public UpdateMediaTypeResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static UpdateMediaTypeResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateMediaTypeResp(), data);
        }

        public static UpdateMediaTypeResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UpdateMediaTypeResp().mergeFrom(input);
        }
    }
}
