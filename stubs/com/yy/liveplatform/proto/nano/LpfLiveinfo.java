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

/** Messages of the live info of channels service; fields written only when they differ from their defaults. */
public interface LpfLiveinfo {

    final class ChannelLiveInfo extends MessageNano {
        private static volatile ChannelLiveInfo[] _emptyArray;
        public static ChannelLiveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelLiveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long topSid;
        public long subSid;
        public String mediaStreamId;
        public String mediaStreamUid;
        public int liveBzType;
        public String title;
        public String uploadCoverUrl;
        public String streamRoomId;
        public String bzSid;
        public boolean channelClose;
        public int liveStatus;

        public ChannelLiveInfo() {
            clear();
        }

        public ChannelLiveInfo clear() {
            sid = 0L;
            topSid = 0L;
            subSid = 0L;
            mediaStreamId = "";
            mediaStreamUid = "";
            liveBzType = 0;
            title = "";
            uploadCoverUrl = "";
            streamRoomId = "";
            bzSid = "";
            channelClose = false;
            liveStatus = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.topSid != 0L) {
                output.writeInt64(2, this.topSid);
            }
            if (this.subSid != 0L) {
                output.writeInt64(3, this.subSid);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(4, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(5, this.mediaStreamUid);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(7, this.title);
            }
            if (this.uploadCoverUrl != null && !this.uploadCoverUrl.equals("")) {
                output.writeString(8, this.uploadCoverUrl);
            }
            if (this.streamRoomId != null && !this.streamRoomId.equals("")) {
                output.writeString(9, this.streamRoomId);
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                output.writeString(10, this.bzSid);
            }
            if (this.channelClose) {
                output.writeBool(11, this.channelClose);
            }
            if (this.liveStatus != 0) {
                output.writeInt32(12, this.liveStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.topSid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.topSid);
            }
            if (this.subSid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.subSid);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.mediaStreamUid);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveBzType);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.title);
            }
            if (this.uploadCoverUrl != null && !this.uploadCoverUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.uploadCoverUrl);
            }
            if (this.streamRoomId != null && !this.streamRoomId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.streamRoomId);
            }
            if (this.bzSid != null && !this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.bzSid);
            }
            if (this.channelClose) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.channelClose);
            }
            if (this.liveStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.liveStatus);
            }
            return size;
        }

        @Override
        public ChannelLiveInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 16:
                        this.topSid = input.readInt64();
                        break;
                    case 24:
                        this.subSid = input.readInt64();
                        break;
                    case 34:
                        this.mediaStreamId = input.readString();
                        break;
                    case 42:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 48:
                        this.liveBzType = input.readInt32();
                        break;
                    case 58:
                        this.title = input.readString();
                        break;
                    case 66:
                        this.uploadCoverUrl = input.readString();
                        break;
                    case 74:
                        this.streamRoomId = input.readString();
                        break;
                    case 82:
                        this.bzSid = input.readString();
                        break;
                    case 88:
                        this.channelClose = input.readBool();
                        break;
                    case 96:
                        this.liveStatus = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChannelLiveInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelLiveInfo(), data);
        }

        public static ChannelLiveInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelLiveInfo().mergeFrom(input);
        }
    }

    final class GetAllLivingLiveInfoReq extends MessageNano {
        private static volatile GetAllLivingLiveInfoReq[] _emptyArray;
        public static GetAllLivingLiveInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAllLivingLiveInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long count;
        public long offset;

        public GetAllLivingLiveInfoReq() {
            clear();
        }

        public GetAllLivingLiveInfoReq clear() {
            count = 0L;
            offset = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.count != 0L) {
                output.writeInt64(1, this.count);
            }
            if (this.offset != 0L) {
                output.writeInt64(2, this.offset);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.count != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.count);
            }
            if (this.offset != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.offset);
            }
            return size;
        }

        @Override
        public GetAllLivingLiveInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.count = input.readInt64();
                        break;
                    case 16:
                        this.offset = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetAllLivingLiveInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAllLivingLiveInfoReq(), data);
        }

        public static GetAllLivingLiveInfoReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetAllLivingLiveInfoReq().mergeFrom(input);
        }
    }

    final class GetAllLivingLiveInfoResp extends MessageNano {
        private static volatile GetAllLivingLiveInfoResp[] _emptyArray;
        public static GetAllLivingLiveInfoResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAllLivingLiveInfoResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfLiveinfo.LiveInfo[] liveInfos;
        public int code;
        public String message;

        public GetAllLivingLiveInfoResp() {
            clear();
        }

        public GetAllLivingLiveInfoResp clear() {
            liveInfos = LpfLiveinfo.LiveInfo.emptyArray();
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.liveInfos != null) {
                for (LpfLiveinfo.LiveInfo e : this.liveInfos) {
                    if (e != null) {
                        output.writeMessage(1, e);
                    }
                }
            }
            if (this.code != 0) {
                output.writeInt32(2, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(3, this.message);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.liveInfos != null) {
                for (LpfLiveinfo.LiveInfo e : this.liveInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, e);
                    }
                }
            }
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public GetAllLivingLiveInfoResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int i = this.liveInfos == null ? 0 : this.liveInfos.length;
                        LpfLiveinfo.LiveInfo[] a = new LpfLiveinfo.LiveInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.liveInfos, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinfo.LiveInfo();
                        input.readMessage(a[i]);
                        this.liveInfos = a;
                        break;
                    }
                    case 16:
                        this.code = input.readInt32();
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

        public static GetAllLivingLiveInfoResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAllLivingLiveInfoResp(), data);
        }

        public static GetAllLivingLiveInfoResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetAllLivingLiveInfoResp().mergeFrom(input);
        }
    }

    final class GetLiveInfoBySidReq extends MessageNano {
        private static volatile GetLiveInfoBySidReq[] _emptyArray;
        public static GetLiveInfoBySidReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoBySidReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;

        public GetLiveInfoBySidReq() {
            clear();
        }

        public GetLiveInfoBySidReq clear() {
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            return size;
        }

        @Override
        public GetLiveInfoBySidReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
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

        public static GetLiveInfoBySidReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoBySidReq(), data);
        }

        public static GetLiveInfoBySidReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveInfoBySidReq().mergeFrom(input);
        }
    }

    final class GetLiveInfoBySidResp extends MessageNano {
        private static volatile GetLiveInfoBySidResp[] _emptyArray;
        public static GetLiveInfoBySidResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoBySidResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public LpfLiveinfo.LiveInfo liveInfo;

        public GetLiveInfoBySidResp() {
            clear();
        }

        public GetLiveInfoBySidResp clear() {
            code = 0;
            message = "";
            liveInfo = null;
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
            if (this.liveInfo != null) {
                output.writeMessage(3, this.liveInfo);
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
            if (this.liveInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.liveInfo);
            }
            return size;
        }

        @Override
        public GetLiveInfoBySidResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26:
                        if (this.liveInfo == null) {
                            this.liveInfo = new LpfLiveinfo.LiveInfo();
                        }
                        input.readMessage(this.liveInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetLiveInfoBySidResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoBySidResp(), data);
        }

        public static GetLiveInfoBySidResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveInfoBySidResp().mergeFrom(input);
        }
    }

    final class GetLiveInfoByUidReq extends MessageNano {
        private static volatile GetLiveInfoByUidReq[] _emptyArray;
        public static GetLiveInfoByUidReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoByUidReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long uid;

        public GetLiveInfoByUidReq() {
            clear();
        }

        public GetLiveInfoByUidReq clear() {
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
        public GetLiveInfoByUidReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetLiveInfoByUidReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoByUidReq(), data);
        }

        public static GetLiveInfoByUidReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveInfoByUidReq().mergeFrom(input);
        }
    }

    final class GetLiveInfoByUidResp extends MessageNano {
        private static volatile GetLiveInfoByUidResp[] _emptyArray;
        public static GetLiveInfoByUidResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetLiveInfoByUidResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public LpfLiveinfo.LiveInfo liveInfo;

        public GetLiveInfoByUidResp() {
            clear();
        }

        public GetLiveInfoByUidResp clear() {
            code = 0;
            message = "";
            liveInfo = null;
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
            if (this.liveInfo != null) {
                output.writeMessage(3, this.liveInfo);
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
            if (this.liveInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.liveInfo);
            }
            return size;
        }

        @Override
        public GetLiveInfoByUidResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26:
                        if (this.liveInfo == null) {
                            this.liveInfo = new LpfLiveinfo.LiveInfo();
                        }
                        input.readMessage(this.liveInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetLiveInfoByUidResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetLiveInfoByUidResp(), data);
        }

        public static GetLiveInfoByUidResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetLiveInfoByUidResp().mergeFrom(input);
        }
    }

    final class LiveInfo extends MessageNano {
        private static volatile LiveInfo[] _emptyArray;
        public static LiveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfLiveinfo.ChannelLiveInfo channelLiveInfo;
        public LpfUser.UserInfo userInfo;

        public LiveInfo() {
            clear();
        }

        public LiveInfo clear() {
            channelLiveInfo = null;
            userInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.channelLiveInfo != null) {
                output.writeMessage(1, this.channelLiveInfo);
            }
            if (this.userInfo != null) {
                output.writeMessage(2, this.userInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.channelLiveInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.channelLiveInfo);
            }
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.userInfo);
            }
            return size;
        }

        @Override
        public LiveInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.channelLiveInfo == null) {
                            this.channelLiveInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelLiveInfo);
                        break;
                    case 18:
                        if (this.userInfo == null) {
                            this.userInfo = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static LiveInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInfo(), data);
        }

        public static LiveInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveInfo().mergeFrom(input);
        }
    }
}
