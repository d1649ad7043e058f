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

/** Messages of the live-room template v2 (room info, streams) service; fields written only when they differ from their defaults. */
public interface LpfLiveroomtemplateV2 {

    final class AudienceLineStreamInfo extends MessageNano {
        private static volatile AudienceLineStreamInfo[] _emptyArray;
        public static AudienceLineStreamInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudienceLineStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int serviceProvider;
        public String[] streamUrls;
        public int mediaProtocol;
        public String streamDefinition;
        public LpfLiveroomtemplateV2.AudienceStreamInfo[] audienceStreamInfos;

        public AudienceLineStreamInfo() {
            clear();
        }

        public AudienceLineStreamInfo clear() {
            serviceProvider = 0;
            streamUrls = WireFormatNano.EMPTY_STRING_ARRAY;
            mediaProtocol = 0;
            streamDefinition = "";
            audienceStreamInfos = LpfLiveroomtemplateV2.AudienceStreamInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serviceProvider != 0) {
                output.writeInt32(1, this.serviceProvider);
            }
            if (this.streamUrls != null) {
                for (String e : this.streamUrls) {
                    if (e != null) {
                        output.writeString(2, e);
                    }
                }
            }
            if (this.mediaProtocol != 0) {
                output.writeInt32(3, this.mediaProtocol);
            }
            if (this.streamDefinition != null && !this.streamDefinition.equals("")) {
                output.writeString(4, this.streamDefinition);
            }
            if (this.audienceStreamInfos != null) {
                for (LpfLiveroomtemplateV2.AudienceStreamInfo e : this.audienceStreamInfos) {
                    if (e != null) {
                        output.writeMessage(5, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.serviceProvider != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.serviceProvider);
            }
            if (this.streamUrls != null) {
                for (String e : this.streamUrls) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(2, e);
                    }
                }
            }
            if (this.mediaProtocol != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.mediaProtocol);
            }
            if (this.streamDefinition != null && !this.streamDefinition.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.streamDefinition);
            }
            if (this.audienceStreamInfos != null) {
                for (LpfLiveroomtemplateV2.AudienceStreamInfo e : this.audienceStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, e);
                    }
                }
            }
            return size;
        }

        @Override
        public AudienceLineStreamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.serviceProvider = input.readInt32();
                        break;
                    case 18: {
                        int i = this.streamUrls == null ? 0 : this.streamUrls.length;
                        String[] a = new String[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.streamUrls, 0, a, 0, i);
                        }
                        a[i] = input.readString();
                        this.streamUrls = a;
                        break;
                    }
                    case 24:
                        this.mediaProtocol = input.readInt32();
                        break;
                    case 34:
                        this.streamDefinition = input.readString();
                        break;
                    case 42: {
                        int i = this.audienceStreamInfos == null ? 0 : this.audienceStreamInfos.length;
                        LpfLiveroomtemplateV2.AudienceStreamInfo[] a = new LpfLiveroomtemplateV2.AudienceStreamInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.audienceStreamInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.AudienceStreamInfo();
                        input.readMessage(a[i]);
                        this.audienceStreamInfos = a;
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

        public static AudienceLineStreamInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudienceLineStreamInfo(), data);
        }

        public static AudienceLineStreamInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudienceLineStreamInfo().mergeFrom(input);
        }
    }

    final class BatchGetLiveRoomInfoReqV2 extends MessageNano {
        private static volatile BatchGetLiveRoomInfoReqV2[] _emptyArray;
        public static BatchGetLiveRoomInfoReqV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchGetLiveRoomInfoReqV2[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String[] bzSids;

        public BatchGetLiveRoomInfoReqV2() {
            clear();
        }

        public BatchGetLiveRoomInfoReqV2 clear() {
            bzSids = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.bzSids != null) {
                for (String e : this.bzSids) {
                    if (e != null) {
                        output.writeString(1, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.bzSids != null) {
                for (String e : this.bzSids) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, e);
                    }
                }
            }
            return size;
        }

        @Override
        public BatchGetLiveRoomInfoReqV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int i = this.bzSids == null ? 0 : this.bzSids.length;
                        String[] a = new String[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.bzSids, 0, a, 0, i);
                        }
                        a[i] = input.readString();
                        this.bzSids = a;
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

        public static BatchGetLiveRoomInfoReqV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchGetLiveRoomInfoReqV2(), data);
        }

        public static BatchGetLiveRoomInfoReqV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchGetLiveRoomInfoReqV2().mergeFrom(input);
        }
    }

    final class BatchGetLiveRoomInfoRespV2 extends MessageNano {
        private static volatile BatchGetLiveRoomInfoRespV2[] _emptyArray;
        public static BatchGetLiveRoomInfoRespV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchGetLiveRoomInfoRespV2[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public LpfLiveroomtemplateV2.LiveRoomInfoV2[] liveRoomInfos;
        public long timestamp;

        public BatchGetLiveRoomInfoRespV2() {
            clear();
        }

        public BatchGetLiveRoomInfoRespV2 clear() {
            code = 0;
            message = "";
            liveRoomInfos = LpfLiveroomtemplateV2.LiveRoomInfoV2.emptyArray();
            timestamp = 0L;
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
            if (this.liveRoomInfos != null) {
                for (LpfLiveroomtemplateV2.LiveRoomInfoV2 e : this.liveRoomInfos) {
                    if (e != null) {
                        output.writeMessage(3, e);
                    }
                }
            }
            if (this.timestamp != 0L) {
                output.writeInt64(4, this.timestamp);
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
            if (this.liveRoomInfos != null) {
                for (LpfLiveroomtemplateV2.LiveRoomInfoV2 e : this.liveRoomInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                    }
                }
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
            }
            return size;
        }

        @Override
        public BatchGetLiveRoomInfoRespV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26: {
                        int i = this.liveRoomInfos == null ? 0 : this.liveRoomInfos.length;
                        LpfLiveroomtemplateV2.LiveRoomInfoV2[] a = new LpfLiveroomtemplateV2.LiveRoomInfoV2[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.liveRoomInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
                        input.readMessage(a[i]);
                        this.liveRoomInfos = a;
                        break;
                    }
                    case 32:
                        this.timestamp = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static BatchGetLiveRoomInfoRespV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchGetLiveRoomInfoRespV2(), data);
        }

        public static BatchGetLiveRoomInfoRespV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchGetLiveRoomInfoRespV2().mergeFrom(input);
        }
    }

    final class GetLiveRoomInfoReqV2 extends MessageNano {
        private static volatile GetLiveRoomInfoReqV2[] _emptyArray;
        public static GetLiveRoomInfoReqV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoReqV2[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String bzSid;

        public GetLiveRoomInfoReqV2() {
            clear();
        }

        public GetLiveRoomInfoReqV2 clear() {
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
        public GetLiveRoomInfoReqV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetLiveRoomInfoReqV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveRoomInfoReqV2(), data);
        }

        public static GetLiveRoomInfoReqV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveRoomInfoReqV2().mergeFrom(input);
        }
    }

    final class GetLiveRoomInfoRespV2 extends MessageNano {
        private static volatile GetLiveRoomInfoRespV2[] _emptyArray;
        public static GetLiveRoomInfoRespV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveRoomInfoRespV2[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public LpfLiveroomtemplateV2.LiveRoomInfoV2 liveRoomInfo;
        public long timestamp;
        public String message;

        public GetLiveRoomInfoRespV2() {
            clear();
        }

        public GetLiveRoomInfoRespV2 clear() {
            code = 0;
            liveRoomInfo = null;
            timestamp = 0L;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.liveRoomInfo != null) {
                output.writeMessage(2, this.liveRoomInfo);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(3, this.timestamp);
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
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.liveRoomInfo);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.message);
            }
            return size;
        }

        @Override
        public GetLiveRoomInfoRespV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
                        }
                        input.readMessage(this.liveRoomInfo);
                        break;
                    case 24:
                        this.timestamp = input.readInt64();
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

        public static GetLiveRoomInfoRespV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveRoomInfoRespV2(), data);
        }

        public static GetLiveRoomInfoRespV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveRoomInfoRespV2().mergeFrom(input);
        }
    }

    final class GetUserLivingRoomInfoReq extends MessageNano {
        private static volatile GetUserLivingRoomInfoReq[] _emptyArray;
        public static GetUserLivingRoomInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserLivingRoomInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long uid;

        public GetUserLivingRoomInfoReq() {
            clear();
        }

        public GetUserLivingRoomInfoReq clear() {
            uid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            return size;
        }

        @Override
        public GetUserLivingRoomInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetUserLivingRoomInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetUserLivingRoomInfoReq(), data);
        }

        public static GetUserLivingRoomInfoReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetUserLivingRoomInfoReq().mergeFrom(input);
        }
    }

    final class GetUserLivingRoomInfoResp extends MessageNano {
        private static volatile GetUserLivingRoomInfoResp[] _emptyArray;
        public static GetUserLivingRoomInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetUserLivingRoomInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public LpfLiveroomtemplateV2.LiveRoomInfoV2 liveRoomInfo;
        public String message;

        public GetUserLivingRoomInfoResp() {
            clear();
        }

        public GetUserLivingRoomInfoResp clear() {
            code = 0;
            liveRoomInfo = null;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.liveRoomInfo != null) {
                output.writeMessage(2, this.liveRoomInfo);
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
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.liveRoomInfo);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public GetUserLivingRoomInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
                        }
                        input.readMessage(this.liveRoomInfo);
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

        public static GetUserLivingRoomInfoResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetUserLivingRoomInfoResp(), data);
        }

        public static GetUserLivingRoomInfoResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetUserLivingRoomInfoResp().mergeFrom(input);
        }
    }

    final class LiveInterconnectStreamInfo extends MessageNano {
        private static volatile LiveInterconnectStreamInfo[] _emptyArray;
        public static LiveInterconnectStreamInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfUser.UserInfo user;
        public int[] position;
        public String mediaStreamId;
        public String mediaStreamUid;
        public int mediaType;
        public int liveStatus;
        public String extend;
        public String streamRoomId;
        public long sid;
        public LpfLiveroomtemplateV2.PositionInfo positionInfo;
        public int clientStreamStatus;
        public int interconnectBzType;
        public LpfLiveroomtemplateV2.ExtStreamInfo[] extStreamInfo;
        public String bzSid;

        public LiveInterconnectStreamInfo() {
            clear();
        }

        public LiveInterconnectStreamInfo clear() {
            user = null;
            position = WireFormatNano.EMPTY_INT_ARRAY;
            mediaStreamId = "";
            mediaStreamUid = "";
            mediaType = 0;
            liveStatus = 0;
            extend = "";
            streamRoomId = "";
            sid = 0L;
            positionInfo = null;
            clientStreamStatus = 0;
            interconnectBzType = 0;
            extStreamInfo = LpfLiveroomtemplateV2.ExtStreamInfo.emptyArray();
            bzSid = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    output.writeInt32(2, e);
                }
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(3, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(4, this.mediaStreamUid);
            }
            if (this.mediaType != 0) {
                output.writeInt32(5, this.mediaType);
            }
            if (this.liveStatus != 0) {
                output.writeInt32(6, this.liveStatus);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(7, this.extend);
            }
            if (this.streamRoomId != null && !this.streamRoomId.equals("")) {
                output.writeString(8, this.streamRoomId);
            }
            if (this.sid != 0L) {
                output.writeInt64(9, this.sid);
            }
            if (this.positionInfo != null) {
                output.writeMessage(10, this.positionInfo);
            }
            if (this.clientStreamStatus != 0) {
                output.writeInt32(11, this.clientStreamStatus);
            }
            if (this.interconnectBzType != 0) {
                output.writeInt32(12, this.interconnectBzType);
            }
            if (this.extStreamInfo != null) {
                for (LpfLiveroomtemplateV2.ExtStreamInfo e : this.extStreamInfo) {
                    if (e != null) {
                        output.writeMessage(13, e);
                    }
                }
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(14, this.bzSid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, e);
                }
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mediaStreamUid);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.mediaType);
            }
            if (this.liveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveStatus);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.extend);
            }
            if (this.streamRoomId != null && !this.streamRoomId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.streamRoomId);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.sid);
            }
            if (this.positionInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.positionInfo);
            }
            if (this.clientStreamStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.clientStreamStatus);
            }
            if (this.interconnectBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.interconnectBzType);
            }
            if (this.extStreamInfo != null) {
                for (LpfLiveroomtemplateV2.ExtStreamInfo e : this.extStreamInfo) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(13, e);
                    }
                }
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.bzSid);
            }
            return size;
        }

        @Override
        public LiveInterconnectStreamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.user == null) {
                            this.user = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.user);
                        break;
                    // This stub reads field 2 only as separate varint entries under tag 16. A
                    // packed run of field 2 would arrive under tag 18, fall through to the default
                    // branch and be skipped, leaving position without those values.
                    // Javanano-generated parsing also accepts the packed form for a repeated int32
                    // field.
                    case 16: {
                        int i = this.position == null ? 0 : this.position.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.position, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.position = a;
                        break;
                    }
                    case 26:
                        this.mediaStreamId = input.readString();
                        break;
                    case 34:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 40:
                        this.mediaType = input.readInt32();
                        break;
                    case 48:
                        this.liveStatus = input.readInt32();
                        break;
                    case 58:
                        this.extend = input.readString();
                        break;
                    case 66:
                        this.streamRoomId = input.readString();
                        break;
                    case 72:
                        this.sid = input.readInt64();
                        break;
                    case 82:
                        if (this.positionInfo == null) {
                            this.positionInfo = new LpfLiveroomtemplateV2.PositionInfo();
                        }
                        input.readMessage(this.positionInfo);
                        break;
                    case 88:
                        this.clientStreamStatus = input.readInt32();
                        break;
                    case 96:
                        this.interconnectBzType = input.readInt32();
                        break;
                    case 106: {
                        int i = this.extStreamInfo == null ? 0 : this.extStreamInfo.length;
                        LpfLiveroomtemplateV2.ExtStreamInfo[] a = new LpfLiveroomtemplateV2.ExtStreamInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.extStreamInfo, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.ExtStreamInfo();
                        input.readMessage(a[i]);
                        this.extStreamInfo = a;
                        break;
                    }
                    case 114:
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

        public static LiveInterconnectStreamInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectStreamInfo(), data);
        }

        public static LiveInterconnectStreamInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveInterconnectStreamInfo().mergeFrom(input);
        }
    }

    final class LiveRoomInfoV2 extends MessageNano {
        private static volatile LiveRoomInfoV2[] _emptyArray;
        public static LiveRoomInfoV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveRoomInfoV2[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int audienceCdnStatus;
        public LpfLiveroomtemplateV2.AudienceLineStreamInfo[] audienceLineStreamInfos;
        public int businessType;
        public LpfLiveinfo.ChannelLiveInfo channelInfo;
        public String extend;
        public LpfLiveinterconnect.LiveInterconnectInfo inviteUserInfo;
        public boolean isAccept;
        public boolean isCancelInvite;
        public int liveBzType;
        public LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;
        public LpfUser.UserInfo owUser;
        public int type;
        public LpfLiveinterconnect.LiveInterconnectInfo[] updateConnectInfos;
        public int liveStatus;
        public long timestamp;

        public LiveRoomInfoV2() {
            clear();
        }

        public LiveRoomInfoV2 clear() {
            audienceCdnStatus = 0;
            audienceLineStreamInfos = LpfLiveroomtemplateV2.AudienceLineStreamInfo.emptyArray();
            businessType = 0;
            channelInfo = null;
            extend = "";
            inviteUserInfo = null;
            isAccept = false;
            isCancelInvite = false;
            liveBzType = 0;
            liveInterconnectStreamInfos = LpfLiveroomtemplateV2.LiveInterconnectStreamInfo.emptyArray();
            owUser = null;
            type = 0;
            updateConnectInfos = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            liveStatus = 0;
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.audienceCdnStatus != 0) {
                output.writeInt32(1, this.audienceCdnStatus);
            }
            if (this.audienceLineStreamInfos != null) {
                for (LpfLiveroomtemplateV2.AudienceLineStreamInfo e : this.audienceLineStreamInfos) {
                    if (e != null) {
                        output.writeMessage(2, e);
                    }
                }
            }
            if (this.businessType != 0) {
                output.writeInt32(3, this.businessType);
            }
            if (this.channelInfo != null) {
                output.writeMessage(4, this.channelInfo);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(5, this.extend);
            }
            if (this.inviteUserInfo != null) {
                output.writeMessage(6, this.inviteUserInfo);
            }
            if (this.isAccept) {
                output.writeBool(7, this.isAccept);
            }
            if (this.isCancelInvite) {
                output.writeBool(8, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(9, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        output.writeMessage(10, e);
                    }
                }
            }
            if (this.owUser != null) {
                output.writeMessage(11, this.owUser);
            }
            if (this.type != 0) {
                output.writeInt32(12, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        output.writeMessage(13, e);
                    }
                }
            }
            if (this.liveStatus != 0) {
                output.writeInt32(14, this.liveStatus);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(15, this.timestamp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.audienceCdnStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.audienceCdnStatus);
            }
            if (this.audienceLineStreamInfos != null) {
                for (LpfLiveroomtemplateV2.AudienceLineStreamInfo e : this.audienceLineStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, e);
                    }
                }
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.businessType);
            }
            if (this.channelInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.channelInfo);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.inviteUserInfo);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.isAccept);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, e);
                    }
                }
            }
            if (this.owUser != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.owUser);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(13, e);
                    }
                }
            }
            if (this.liveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.liveStatus);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(15, this.timestamp);
            }
            return size;
        }

        @Override
        public LiveRoomInfoV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.audienceCdnStatus = input.readInt32();
                        break;
                    case 18: {
                        int i = this.audienceLineStreamInfos == null ? 0 : this.audienceLineStreamInfos.length;
                        LpfLiveroomtemplateV2.AudienceLineStreamInfo[] a = new LpfLiveroomtemplateV2.AudienceLineStreamInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.audienceLineStreamInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.AudienceLineStreamInfo();
                        input.readMessage(a[i]);
                        this.audienceLineStreamInfos = a;
                        break;
                    }
                    case 24:
                        this.businessType = input.readInt32();
                        break;
                    case 34:
                        if (this.channelInfo == null) {
                            this.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    case 42:
                        this.extend = input.readString();
                        break;
                    case 50:
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    case 56:
                        this.isAccept = input.readBool();
                        break;
                    case 64:
                        this.isCancelInvite = input.readBool();
                        break;
                    case 72:
                        this.liveBzType = input.readInt32();
                        break;
                    case 82: {
                        int i = this.liveInterconnectStreamInfos == null ? 0 : this.liveInterconnectStreamInfos.length;
                        LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] a = new LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.liveInterconnectStreamInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.LiveInterconnectStreamInfo();
                        input.readMessage(a[i]);
                        this.liveInterconnectStreamInfos = a;
                        break;
                    }
                    case 90:
                        if (this.owUser == null) {
                            this.owUser = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.owUser);
                        break;
                    case 96:
                        this.type = input.readInt32();
                        break;
                    case 106: {
                        int i = this.updateConnectInfos == null ? 0 : this.updateConnectInfos.length;
                        LpfLiveinterconnect.LiveInterconnectInfo[] a = new LpfLiveinterconnect.LiveInterconnectInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.updateConnectInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinterconnect.LiveInterconnectInfo();
                        input.readMessage(a[i]);
                        this.updateConnectInfos = a;
                        break;
                    }
                    case 112:
                        this.liveStatus = input.readInt32();
                        break;
                    case 120:
                        this.timestamp = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static LiveRoomInfoV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveRoomInfoV2(), data);
        }

        public static LiveRoomInfoV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveRoomInfoV2().mergeFrom(input);
        }
    }

    final class UpdateLiveInterconnectUnicast extends MessageNano {
        private static volatile UpdateLiveInterconnectUnicast[] _emptyArray;
        public static UpdateLiveInterconnectUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateLiveInterconnectUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public int businessType;
        public LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;
        public String extend;
        public long timestamp;
        public LpfLiveroomtemplateV2.LiveRoomInfoV2 liveRoomInfo;

        public UpdateLiveInterconnectUnicast() {
            clear();
        }

        public UpdateLiveInterconnectUnicast clear() {
            sid = 0L;
            businessType = 0;
            liveInterconnectStreamInfos = LpfLiveroomtemplateV2.LiveInterconnectStreamInfo.emptyArray();
            extend = "";
            timestamp = 0L;
            liveRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.businessType != 0) {
                output.writeInt32(2, this.businessType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        output.writeMessage(3, e);
                    }
                }
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(5, this.timestamp);
            }
            if (this.liveRoomInfo != null) {
                output.writeMessage(6, this.liveRoomInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.businessType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                    }
                }
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.timestamp);
            }
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.liveRoomInfo);
            }
            return size;
        }

        @Override
        public UpdateLiveInterconnectUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 16:
                        this.businessType = input.readInt32();
                        break;
                    case 26: {
                        int i = this.liveInterconnectStreamInfos == null ? 0 : this.liveInterconnectStreamInfos.length;
                        LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] a = new LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.liveInterconnectStreamInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.LiveInterconnectStreamInfo();
                        input.readMessage(a[i]);
                        this.liveInterconnectStreamInfos = a;
                        break;
                    }
                    case 34:
                        this.extend = input.readString();
                        break;
                    case 40:
                        this.timestamp = input.readInt64();
                        break;
                    case 50:
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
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

        public static UpdateLiveInterconnectUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateLiveInterconnectUnicast(), data);
        }

        public static UpdateLiveInterconnectUnicast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UpdateLiveInterconnectUnicast().mergeFrom(input);
        }
    }

    final class UpdateLiveRoomInfoBroadcastV2 extends MessageNano {
        private static volatile UpdateLiveRoomInfoBroadcastV2[] _emptyArray;
        public static UpdateLiveRoomInfoBroadcastV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpdateLiveRoomInfoBroadcastV2[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfLiveroomtemplateV2.LiveRoomInfoV2 liveRoomInfo;
        public long timestamp;

        public UpdateLiveRoomInfoBroadcastV2() {
            clear();
        }

        public UpdateLiveRoomInfoBroadcastV2 clear() {
            liveRoomInfo = null;
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.liveRoomInfo != null) {
                output.writeMessage(1, this.liveRoomInfo);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(2, this.timestamp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.liveRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.liveRoomInfo);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
            }
            return size;
        }

        @Override
        public UpdateLiveRoomInfoBroadcastV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.liveRoomInfo == null) {
                            this.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
                        }
                        input.readMessage(this.liveRoomInfo);
                        break;
                    case 16:
                        this.timestamp = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static UpdateLiveRoomInfoBroadcastV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UpdateLiveRoomInfoBroadcastV2(), data);
        }

        public static UpdateLiveRoomInfoBroadcastV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UpdateLiveRoomInfoBroadcastV2().mergeFrom(input);
        }
    }

    final class PositionInfo extends MessageNano {
        private static volatile PositionInfo[] _emptyArray;
        public static PositionInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PositionInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int position;
        public int positionStatus;

        public PositionInfo() {
            clear();
        }

        public PositionInfo clear() {
            position = 0;
            positionStatus = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.position != 0) {
                output.writeInt32(1, this.position);
            }
            if (this.positionStatus != 0) {
                output.writeInt32(2, this.positionStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.position);
            }
            if (this.positionStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.positionStatus);
            }
            return size;
        }

        @Override
        public PositionInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.position = input.readInt32();
                        break;
                    case 16:
                        this.positionStatus = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static PositionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PositionInfo(), data);
        }

        public static PositionInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PositionInfo().mergeFrom(input);
        }
    }

    final class ExtStreamInfo extends MessageNano {
        private static volatile ExtStreamInfo[] _emptyArray;
        public static ExtStreamInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ExtStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String key;

        public ExtStreamInfo() {
            clear();
        }

        public ExtStreamInfo clear() {
            key = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.key != null && !this.key.equals("")) {
                output.writeString(1, this.key);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.key != null && !this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }
            return size;
        }

        @Override
        public ExtStreamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.key = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ExtStreamInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ExtStreamInfo(), data);
        }

        public static ExtStreamInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ExtStreamInfo().mergeFrom(input);
        }
    }

    final class AudienceStreamInfo extends MessageNano {
        private static volatile AudienceStreamInfo[] _emptyArray;
        public static AudienceStreamInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudienceStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long[] joinStreamUids;
        public LpfLiveroomtemplateV2.StreamInfo[] streamInfos;

        public AudienceStreamInfo() {
            clear();
        }

        public AudienceStreamInfo clear() {
            joinStreamUids = WireFormatNano.EMPTY_LONG_ARRAY;
            streamInfos = LpfLiveroomtemplateV2.StreamInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.joinStreamUids != null) {
                for (long e : this.joinStreamUids) {
                    output.writeInt64(1, e);
                }
            }
            if (this.streamInfos != null) {
                for (LpfLiveroomtemplateV2.StreamInfo e : this.streamInfos) {
                    if (e != null) {
                        output.writeMessage(2, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.joinStreamUids != null) {
                for (long e : this.joinStreamUids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, e);
                }
            }
            if (this.streamInfos != null) {
                for (LpfLiveroomtemplateV2.StreamInfo e : this.streamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, e);
                    }
                }
            }
            return size;
        }

        @Override
        public AudienceStreamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // This stub reads field 1 only as separate varint entries under tag 8. A
                    // packed run of field 1 would arrive under tag 10, go to the default branch
                    // and be skipped, so joinStreamUids would stay without those ids.
                    // Javanano-generated parsing also accepts the packed form for a repeated int64
                    // field.
                    case 8: {
                        int i = this.joinStreamUids == null ? 0 : this.joinStreamUids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.joinStreamUids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.joinStreamUids = a;
                        break;
                    }
                    case 18: {
                        int i = this.streamInfos == null ? 0 : this.streamInfos.length;
                        LpfLiveroomtemplateV2.StreamInfo[] a = new LpfLiveroomtemplateV2.StreamInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.streamInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveroomtemplateV2.StreamInfo();
                        input.readMessage(a[i]);
                        this.streamInfos = a;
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

        public static AudienceStreamInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudienceStreamInfo(), data);
        }

        public static AudienceStreamInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudienceStreamInfo().mergeFrom(input);
        }
    }

    final class StreamInfo extends MessageNano {
        private static volatile StreamInfo[] _emptyArray;
        public static StreamInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int mediaProtocol;
        public String[] streamUrls;
        public String streamDefinition;
        public int mediaType;
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFrameRate;

        public StreamInfo() {
            clear();
        }

        public StreamInfo clear() {
            mediaProtocol = 0;
            streamUrls = WireFormatNano.EMPTY_STRING_ARRAY;
            streamDefinition = "";
            mediaType = 0;
            videoWidth = 0;
            videoHeight = 0;
            videoBitrate = 0;
            videoFrameRate = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mediaProtocol != 0) {
                output.writeInt32(1, this.mediaProtocol);
            }
            if (this.streamUrls != null) {
                for (String e : this.streamUrls) {
                    if (e != null) {
                        output.writeString(2, e);
                    }
                }
            }
            if (this.streamDefinition != null && !this.streamDefinition.equals("")) {
                output.writeString(3, this.streamDefinition);
            }
            if (this.mediaType != 0) {
                output.writeInt32(4, this.mediaType);
            }
            if (this.videoWidth != 0) {
                output.writeInt32(5, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                output.writeInt32(6, this.videoHeight);
            }
            if (this.videoBitrate != 0) {
                output.writeInt32(7, this.videoBitrate);
            }
            if (this.videoFrameRate != 0) {
                output.writeInt32(8, this.videoFrameRate);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mediaProtocol != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaProtocol);
            }
            if (this.streamUrls != null) {
                for (String e : this.streamUrls) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(2, e);
                    }
                }
            }
            if (this.streamDefinition != null && !this.streamDefinition.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.streamDefinition);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.mediaType);
            }
            if (this.videoWidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.videoHeight);
            }
            if (this.videoBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.videoBitrate);
            }
            if (this.videoFrameRate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.videoFrameRate);
            }
            return size;
        }

        @Override
        public StreamInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.mediaProtocol = input.readInt32();
                        break;
                    case 18: {
                        int i = this.streamUrls == null ? 0 : this.streamUrls.length;
                        String[] a = new String[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.streamUrls, 0, a, 0, i);
                        }
                        a[i] = input.readString();
                        this.streamUrls = a;
                        break;
                    }
                    case 26:
                        this.streamDefinition = input.readString();
                        break;
                    case 32:
                        this.mediaType = input.readInt32();
                        break;
                    case 40:
                        this.videoWidth = input.readInt32();
                        break;
                    case 48:
                        this.videoHeight = input.readInt32();
                        break;
                    case 56:
                        this.videoBitrate = input.readInt32();
                        break;
                    case 64:
                        this.videoFrameRate = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StreamInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StreamInfo(), data);
        }

        public static StreamInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StreamInfo().mergeFrom(input);
        }
    }
}
