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

/** Messages of the link-mic (live interconnect) service; fields written only when they differ from their defaults. */
public interface LpfLiveinterconnect {

    final class ApplyConnectReq extends MessageNano {
        private static volatile ApplyConnectReq[] _emptyArray;
        public static ApplyConnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyConnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public int businessType;
        public LpfLiveinterconnect.ConnectTuple[] connectTuples;
        public int mediaType;
        public int opType;
        public long sid;

        public ApplyConnectReq() {
            clear();
        }

        public ApplyConnectReq clear() {
            anchorUid = 0L;
            businessType = 0;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            mediaType = 0;
            opType = 0;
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
            if (this.opType != 0) {
                output.writeInt32(5, this.opType);
            }
            if (this.sid != 0L) {
                output.writeInt64(6, this.sid);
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
            if (this.opType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.opType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.sid);
            }
            return size;
        }

        @Override
        public ApplyConnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.opType = input.readInt32();
                        break;
                    case 48:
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

        public static ApplyConnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ApplyConnectReq(), data);
        }

        public static ApplyConnectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ApplyConnectReq().mergeFrom(input);
        }
    }

    final class ApplyConnectResp extends MessageNano {
        private static volatile ApplyConnectResp[] _emptyArray;
        public static ApplyConnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyConnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public ApplyConnectResp() {
            clear();
        }

        public ApplyConnectResp clear() {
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
        public ApplyConnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static ApplyConnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ApplyConnectResp(), data);
        }

        public static ApplyConnectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ApplyConnectResp().mergeFrom(input);
        }
    }

    final class ApplyConnectUpdateUnicast extends MessageNano {
        private static volatile ApplyConnectUpdateUnicast[] _emptyArray;
        public static ApplyConnectUpdateUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ApplyConnectUpdateUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int businessType;
        public LpfLiveinfo.ChannelLiveInfo channelInfo;
        public LpfLiveinterconnect.LiveInterconnectInfo inviteUserInfo;
        public boolean isAccept;
        public boolean isCancelInvite;
        public int liveBzType;
        public LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;
        public int type;
        public LpfLiveinterconnect.LiveInterconnectInfo[] updateConnectInfos;
        public long sid;
        public String extend;
        public LpfLiveinterconnect.LiveInterconnectInfo[] connectInfoUserList;

        public ApplyConnectUpdateUnicast() {
            clear();
        }

        public ApplyConnectUpdateUnicast clear() {
            businessType = 0;
            channelInfo = null;
            inviteUserInfo = null;
            isAccept = false;
            isCancelInvite = false;
            liveBzType = 0;
            liveInterconnectStreamInfos = LpfLiveroomtemplateV2.LiveInterconnectStreamInfo.emptyArray();
            type = 0;
            updateConnectInfos = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            sid = 0L;
            extend = "";
            connectInfoUserList = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.businessType != 0) {
                output.writeInt32(1, this.businessType);
            }
            if (this.channelInfo != null) {
                output.writeMessage(2, this.channelInfo);
            }
            if (this.inviteUserInfo != null) {
                output.writeMessage(3, this.inviteUserInfo);
            }
            if (this.isAccept) {
                output.writeBool(4, this.isAccept);
            }
            if (this.isCancelInvite) {
                output.writeBool(5, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        output.writeMessage(7, e);
                    }
                }
            }
            if (this.type != 0) {
                output.writeInt32(8, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        output.writeMessage(9, e);
                    }
                }
            }
            if (this.sid != 0L) {
                output.writeInt64(10, this.sid);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(11, this.extend);
            }
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        output.writeMessage(12, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.businessType);
            }
            if (this.channelInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.channelInfo);
            }
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.inviteUserInfo);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.isAccept);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, e);
                    }
                }
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, e);
                    }
                }
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.sid);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.extend);
            }
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(12, e);
                    }
                }
            }
            return size;
        }

        @Override
        public ApplyConnectUpdateUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.businessType = input.readInt32();
                        break;
                    case 18:
                        if (this.channelInfo == null) {
                            this.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    case 26:
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    case 32:
                        this.isAccept = input.readBool();
                        break;
                    case 40:
                        this.isCancelInvite = input.readBool();
                        break;
                    case 48:
                        this.liveBzType = input.readInt32();
                        break;
                    case 58: {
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
                    case 64:
                        this.type = input.readInt32();
                        break;
                    case 74: {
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
                    case 80:
                        this.sid = input.readInt64();
                        break;
                    case 90:
                        this.extend = input.readString();
                        break;
                    case 98: {
                        int i = this.connectInfoUserList == null ? 0 : this.connectInfoUserList.length;
                        LpfLiveinterconnect.LiveInterconnectInfo[] a = new LpfLiveinterconnect.LiveInterconnectInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.connectInfoUserList, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinterconnect.LiveInterconnectInfo();
                        input.readMessage(a[i]);
                        this.connectInfoUserList = a;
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

        public static ApplyConnectUpdateUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ApplyConnectUpdateUnicast(), data);
        }

        public static ApplyConnectUpdateUnicast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ApplyConnectUpdateUnicast().mergeFrom(input);
        }
    }

    final class BatchInviteLiveInterconnectReq extends MessageNano {
        private static volatile BatchInviteLiveInterconnectReq[] _emptyArray;
        public static BatchInviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchInviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public int businessType;
        public LpfLiveinterconnect.ConnectTuple[] connectTuples;
        public String extend;
        public long[] inviteUids;
        public int mediaType;
        public int[] position;
        public long sid;

        public BatchInviteLiveInterconnectReq() {
            clear();
        }

        public BatchInviteLiveInterconnectReq clear() {
            anchorUid = 0L;
            businessType = 0;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            extend = "";
            inviteUids = WireFormatNano.EMPTY_LONG_ARRAY;
            mediaType = 0;
            position = WireFormatNano.EMPTY_INT_ARRAY;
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
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            if (this.inviteUids != null) {
                for (long e : this.inviteUids) {
                    output.writeInt64(5, e);
                }
            }
            if (this.mediaType != 0) {
                output.writeInt32(6, this.mediaType);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    output.writeInt32(7, e);
                }
            }
            if (this.sid != 0L) {
                output.writeInt64(8, this.sid);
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
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            if (this.inviteUids != null) {
                for (long e : this.inviteUids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(5, e);
                }
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.mediaType);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, e);
                }
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.sid);
            }
            return size;
        }

        @Override
        public BatchInviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 34:
                        this.extend = input.readString();
                        break;
                    // Only the unpacked form of field 5 is read here, one varint per tag 40. A
                    // packed encoding of the same field arrives as tag 42 (5 << 3 | 2), which has
                    // no case in this stub. The default branch skips it, so inviteUids stays as it
                    // was. Parsers generated by javanano also accept the packed form and append
                    // every value in it.
                    case 40: {
                        int i = this.inviteUids == null ? 0 : this.inviteUids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.inviteUids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.inviteUids = a;
                        break;
                    }
                    case 48:
                        this.mediaType = input.readInt32();
                        break;
                    // Only the unpacked form of field 7 is read here. A packed encoding arrives as
                    // tag 58 (7 << 3 | 2), which falls to the default branch in this stub and is
                    // skipped, leaving position unchanged. Parsers generated by javanano read the
                    // packed run and append its values.
                    case 56: {
                        int i = this.position == null ? 0 : this.position.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.position, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.position = a;
                        break;
                    }
                    case 64:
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

        public static BatchInviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchInviteLiveInterconnectReq(), data);
        }

        public static BatchInviteLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchInviteLiveInterconnectReq().mergeFrom(input);
        }
    }

    final class BatchInviteLiveInterconnectResp extends MessageNano {
        private static volatile BatchInviteLiveInterconnectResp[] _emptyArray;
        public static BatchInviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BatchInviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public BatchInviteLiveInterconnectResp() {
            clear();
        }

        public BatchInviteLiveInterconnectResp clear() {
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
        public BatchInviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static BatchInviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BatchInviteLiveInterconnectResp(), data);
        }

        public static BatchInviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BatchInviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    final class CloseLiveInterconnectReq extends MessageNano {
        private static volatile CloseLiveInterconnectReq[] _emptyArray;
        public static CloseLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public int businessType;
        public long closeUid;
        public LpfLiveinterconnect.ConnectTuple[] connectTuples;
        public String extend;
        public int mediaType;
        public long sid;

        public CloseLiveInterconnectReq() {
            clear();
        }

        public CloseLiveInterconnectReq clear() {
            anchorUid = 0L;
            businessType = 0;
            closeUid = 0L;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            extend = "";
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
            if (this.closeUid != 0L) {
                output.writeInt64(3, this.closeUid);
            }
            if (this.connectTuples != null) {
                for (LpfLiveinterconnect.ConnectTuple e : this.connectTuples) {
                    if (e != null) {
                        output.writeMessage(4, e);
                    }
                }
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(5, this.extend);
            }
            if (this.mediaType != 0) {
                output.writeInt32(6, this.mediaType);
            }
            if (this.sid != 0L) {
                output.writeInt64(7, this.sid);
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
            if (this.closeUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.closeUid);
            }
            if (this.connectTuples != null) {
                for (LpfLiveinterconnect.ConnectTuple e : this.connectTuples) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, e);
                    }
                }
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.mediaType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.sid);
            }
            return size;
        }

        @Override
        public CloseLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 24:
                        this.closeUid = input.readInt64();
                        break;
                    case 34: {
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
                    case 42:
                        this.extend = input.readString();
                        break;
                    case 48:
                        this.mediaType = input.readInt32();
                        break;
                    case 56:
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

        public static CloseLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloseLiveInterconnectReq(), data);
        }

        public static CloseLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloseLiveInterconnectReq().mergeFrom(input);
        }
    }

    final class CloseLiveInterconnectResp extends MessageNano {
        private static volatile CloseLiveInterconnectResp[] _emptyArray;
        public static CloseLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String token;
        public String message;

        public CloseLiveInterconnectResp() {
            clear();
        }

        public CloseLiveInterconnectResp clear() {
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
        public CloseLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static CloseLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloseLiveInterconnectResp(), data);
        }

        public static CloseLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloseLiveInterconnectResp().mergeFrom(input);
        }
    }

    final class ConnectTuple extends MessageNano {
        private static volatile ConnectTuple[] _emptyArray;
        public static ConnectTuple[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConnectTuple[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long uid;
        public long sid;
        public int position;

        public ConnectTuple() {
            clear();
        }

        public ConnectTuple clear() {
            uid = 0L;
            sid = 0L;
            position = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            if (this.position != 0) {
                output.writeInt32(3, this.position);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.position);
            }
            return size;
        }

        @Override
        public ConnectTuple mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 16:
                        this.sid = input.readInt64();
                        break;
                    case 24:
                        this.position = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ConnectTuple parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConnectTuple(), data);
        }

        public static ConnectTuple parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConnectTuple().mergeFrom(input);
        }
    }

    final class DirectLiveInterconnectReq extends MessageNano {
        private static volatile DirectLiveInterconnectReq[] _emptyArray;
        public static DirectLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DirectLiveInterconnectReq[0];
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

        public DirectLiveInterconnectReq() {
            clear();
        }

        public DirectLiveInterconnectReq clear() {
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
        public DirectLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static DirectLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DirectLiveInterconnectReq(), data);
        }

        public static DirectLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DirectLiveInterconnectReq().mergeFrom(input);
        }
    }

    final class DirectLiveInterconnectResp extends MessageNano {
        private static volatile DirectLiveInterconnectResp[] _emptyArray;
        public static DirectLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DirectLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public DirectLiveInterconnectResp() {
            clear();
        }

        public DirectLiveInterconnectResp clear() {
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
        public DirectLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static DirectLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DirectLiveInterconnectResp(), data);
        }

        public static DirectLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DirectLiveInterconnectResp().mergeFrom(input);
        }
    }

    final class GetApplyConnectListReq extends MessageNano {
        private static volatile GetApplyConnectListReq[] _emptyArray;
        public static GetApplyConnectListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetApplyConnectListReq[0];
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

        public GetApplyConnectListReq() {
            clear();
        }

        public GetApplyConnectListReq clear() {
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
        public GetApplyConnectListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetApplyConnectListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetApplyConnectListReq(), data);
        }

        public static GetApplyConnectListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetApplyConnectListReq().mergeFrom(input);
        }
    }

    final class GetApplyConnectListResp extends MessageNano {
        private static volatile GetApplyConnectListResp[] _emptyArray;
        public static GetApplyConnectListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetApplyConnectListResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public LpfLiveinterconnect.LiveInterconnectInfo[] connectInfoUserList;

        public GetApplyConnectListResp() {
            clear();
        }

        public GetApplyConnectListResp clear() {
            code = 0;
            message = "";
            connectInfoUserList = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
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
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        output.writeMessage(3, e);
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
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                    }
                }
            }
            return size;
        }

        @Override
        public GetApplyConnectListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        int i = this.connectInfoUserList == null ? 0 : this.connectInfoUserList.length;
                        LpfLiveinterconnect.LiveInterconnectInfo[] a = new LpfLiveinterconnect.LiveInterconnectInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.connectInfoUserList, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinterconnect.LiveInterconnectInfo();
                        input.readMessage(a[i]);
                        this.connectInfoUserList = a;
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

        public static GetApplyConnectListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetApplyConnectListResp(), data);
        }

        public static GetApplyConnectListResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetApplyConnectListResp().mergeFrom(input);
        }
    }

    final class GetInterconnectUserListReq extends MessageNano {
        private static volatile GetInterconnectUserListReq[] _emptyArray;
        public static GetInterconnectUserListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetInterconnectUserListReq[0];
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

        public GetInterconnectUserListReq() {
            clear();
        }

        public GetInterconnectUserListReq clear() {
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
        public GetInterconnectUserListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetInterconnectUserListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetInterconnectUserListReq(), data);
        }

        public static GetInterconnectUserListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetInterconnectUserListReq().mergeFrom(input);
        }
    }

    final class GetInterconnectUserListResp extends MessageNano {
        private static volatile GetInterconnectUserListResp[] _emptyArray;
        public static GetInterconnectUserListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetInterconnectUserListResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public LpfLiveinterconnect.LiveInterconnectInfo[] connectInfoUserList;
        public String message;

        public GetInterconnectUserListResp() {
            clear();
        }

        public GetInterconnectUserListResp clear() {
            code = 0;
            connectInfoUserList = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        output.writeMessage(2, e);
                    }
                }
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
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, e);
                    }
                }
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public GetInterconnectUserListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18: {
                        int i = this.connectInfoUserList == null ? 0 : this.connectInfoUserList.length;
                        LpfLiveinterconnect.LiveInterconnectInfo[] a = new LpfLiveinterconnect.LiveInterconnectInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.connectInfoUserList, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinterconnect.LiveInterconnectInfo();
                        input.readMessage(a[i]);
                        this.connectInfoUserList = a;
                        break;
                    }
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

        public static GetInterconnectUserListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetInterconnectUserListResp(), data);
        }

        public static GetInterconnectUserListResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetInterconnectUserListResp().mergeFrom(input);
        }
    }

    final class InviteLiveInterconnectReq extends MessageNano {
        private static volatile InviteLiveInterconnectReq[] _emptyArray;
        public static InviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public int businessType;
        public LpfLiveinterconnect.ConnectTuple[] connectTuples;
        public String extend;
        public long inviteSid;
        public int inviteType;
        public long inviteUid;
        public boolean isCancelInvite;
        public int mediaType;
        public int[] position;
        public long sid;

        public InviteLiveInterconnectReq() {
            clear();
        }

        public InviteLiveInterconnectReq clear() {
            anchorUid = 0L;
            businessType = 0;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            extend = "";
            inviteSid = 0L;
            inviteType = 0;
            inviteUid = 0L;
            isCancelInvite = false;
            mediaType = 0;
            position = WireFormatNano.EMPTY_INT_ARRAY;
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
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            if (this.inviteSid != 0L) {
                output.writeInt64(5, this.inviteSid);
            }
            if (this.inviteType != 0) {
                output.writeInt32(6, this.inviteType);
            }
            if (this.inviteUid != 0L) {
                output.writeInt64(7, this.inviteUid);
            }
            if (this.isCancelInvite) {
                output.writeBool(8, this.isCancelInvite);
            }
            if (this.mediaType != 0) {
                output.writeInt32(9, this.mediaType);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    output.writeInt32(10, e);
                }
            }
            if (this.sid != 0L) {
                output.writeInt64(11, this.sid);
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
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            if (this.inviteSid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.inviteSid);
            }
            if (this.inviteType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.inviteType);
            }
            if (this.inviteUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.inviteUid);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isCancelInvite);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.mediaType);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, e);
                }
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.sid);
            }
            return size;
        }

        @Override
        public InviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 34:
                        this.extend = input.readString();
                        break;
                    case 40:
                        this.inviteSid = input.readInt64();
                        break;
                    case 48:
                        this.inviteType = input.readInt32();
                        break;
                    case 56:
                        this.inviteUid = input.readInt64();
                        break;
                    case 64:
                        this.isCancelInvite = input.readBool();
                        break;
                    case 72:
                        this.mediaType = input.readInt32();
                        break;
                    // Only the unpacked form of field 10 is read here. A packed encoding arrives
                    // as tag 82 (10 << 3 | 2), which has no case in this stub, so it is skipped
                    // and position keeps its earlier contents. Parsers generated by javanano also
                    // accept that packed tag.
                    case 80: {
                        int i = this.position == null ? 0 : this.position.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.position, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.position = a;
                        break;
                    }
                    case 88:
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

        public static InviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectReq(), data);
        }

        public static InviteLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteLiveInterconnectReq().mergeFrom(input);
        }
    }

    final class InviteLiveInterconnectResp extends MessageNano {
        private static volatile InviteLiveInterconnectResp[] _emptyArray;
        public static InviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String extend;
        public String mediaStreamId;
        public String mediaStreamUid;
        public String message;
        public String inviteId;

        public InviteLiveInterconnectResp() {
            clear();
        }

        public InviteLiveInterconnectResp clear() {
            code = 0;
            extend = "";
            mediaStreamId = "";
            mediaStreamUid = "";
            message = "";
            inviteId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(2, this.extend);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(3, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(4, this.mediaStreamUid);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(5, this.message);
            }
            if (this.inviteId != null && !this.inviteId.equals("")) {
                output.writeString(6, this.inviteId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.extend);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mediaStreamUid);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.message);
            }
            if (this.inviteId != null && !this.inviteId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.inviteId);
            }
            return size;
        }

        @Override
        public InviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.extend = input.readString();
                        break;
                    case 26:
                        this.mediaStreamId = input.readString();
                        break;
                    case 34:
                        this.mediaStreamUid = input.readString();
                        break;
                    case 42:
                        this.message = input.readString();
                        break;
                    case 50:
                        this.inviteId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static InviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectResp(), data);
        }

        public static InviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    final class InviteLiveInterconnectResultUnicast extends MessageNano {
        private static volatile InviteLiveInterconnectResultUnicast[] _emptyArray;
        public static InviteLiveInterconnectResultUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectResultUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int businessType;
        public LpfLiveinfo.ChannelLiveInfo channelInfo;
        public LpfLiveinterconnect.LiveInterconnectInfo inviteUserInfo;
        public boolean isAccept;
        public boolean isCancelInvite;
        public int liveBzType;
        public LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;
        public int type;
        public LpfLiveinterconnect.LiveInterconnectInfo[] updateConnectInfos;
        public String inviteId;
        public LpfLiveinterconnect.LiveInterconnectInfo replyInviteUserInfo;
        public String extend;
        public long sid;

        public InviteLiveInterconnectResultUnicast() {
            clear();
        }

        public InviteLiveInterconnectResultUnicast clear() {
            businessType = 0;
            channelInfo = null;
            inviteUserInfo = null;
            isAccept = false;
            isCancelInvite = false;
            liveBzType = 0;
            liveInterconnectStreamInfos = LpfLiveroomtemplateV2.LiveInterconnectStreamInfo.emptyArray();
            type = 0;
            updateConnectInfos = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            inviteId = "";
            replyInviteUserInfo = null;
            extend = "";
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.businessType != 0) {
                output.writeInt32(1, this.businessType);
            }
            if (this.channelInfo != null) {
                output.writeMessage(2, this.channelInfo);
            }
            if (this.inviteUserInfo != null) {
                output.writeMessage(3, this.inviteUserInfo);
            }
            if (this.isAccept) {
                output.writeBool(4, this.isAccept);
            }
            if (this.isCancelInvite) {
                output.writeBool(5, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        output.writeMessage(7, e);
                    }
                }
            }
            if (this.type != 0) {
                output.writeInt32(8, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        output.writeMessage(9, e);
                    }
                }
            }
            if (this.inviteId != null && !this.inviteId.equals("")) {
                output.writeString(10, this.inviteId);
            }
            if (this.replyInviteUserInfo != null) {
                output.writeMessage(11, this.replyInviteUserInfo);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(12, this.extend);
            }
            if (this.sid != 0L) {
                output.writeInt64(13, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.businessType);
            }
            if (this.channelInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.channelInfo);
            }
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.inviteUserInfo);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.isAccept);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, e);
                    }
                }
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, e);
                    }
                }
            }
            if (this.inviteId != null && !this.inviteId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.inviteId);
            }
            if (this.replyInviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.replyInviteUserInfo);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.extend);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.sid);
            }
            return size;
        }

        @Override
        public InviteLiveInterconnectResultUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.businessType = input.readInt32();
                        break;
                    case 18:
                        if (this.channelInfo == null) {
                            this.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    case 26:
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    case 32:
                        this.isAccept = input.readBool();
                        break;
                    case 40:
                        this.isCancelInvite = input.readBool();
                        break;
                    case 48:
                        this.liveBzType = input.readInt32();
                        break;
                    case 58: {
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
                    case 64:
                        this.type = input.readInt32();
                        break;
                    case 74: {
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
                    case 82:
                        this.inviteId = input.readString();
                        break;
                    case 90:
                        if (this.replyInviteUserInfo == null) {
                            this.replyInviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.replyInviteUserInfo);
                        break;
                    case 98:
                        this.extend = input.readString();
                        break;
                    case 104:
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

        public static InviteLiveInterconnectResultUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectResultUnicast(), data);
        }

        public static InviteLiveInterconnectResultUnicast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteLiveInterconnectResultUnicast().mergeFrom(input);
        }
    }

    final class InviteLiveInterconnectUnicast extends MessageNano {
        private static volatile InviteLiveInterconnectUnicast[] _emptyArray;
        public static InviteLiveInterconnectUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteLiveInterconnectUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int businessType;
        public LpfLiveinfo.ChannelLiveInfo channelInfo;
        public String extend;
        public String get;
        public String has;
        public String inviteId;
        public LpfLiveinterconnect.LiveInterconnectInfo inviteUserInfo;
        public boolean isAccept;
        public boolean isCancelInvite;
        public int liveBzType;
        public LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;
        public String mediaStreamId;
        public String mediaStreamUid;
        public int[] position;
        public String token;
        public int type;
        public LpfLiveinterconnect.LiveInterconnectInfo[] updateConnectInfos;
        public int mediaType;
        public long sid;
        public long timestamp;

        public InviteLiveInterconnectUnicast() {
            clear();
        }

        public InviteLiveInterconnectUnicast clear() {
            businessType = 0;
            channelInfo = null;
            extend = "";
            get = "";
            has = "";
            inviteId = "";
            inviteUserInfo = null;
            isAccept = false;
            isCancelInvite = false;
            liveBzType = 0;
            liveInterconnectStreamInfos = LpfLiveroomtemplateV2.LiveInterconnectStreamInfo.emptyArray();
            mediaStreamId = "";
            mediaStreamUid = "";
            position = WireFormatNano.EMPTY_INT_ARRAY;
            token = "";
            type = 0;
            updateConnectInfos = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            mediaType = 0;
            sid = 0L;
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.businessType != 0) {
                output.writeInt32(1, this.businessType);
            }
            if (this.channelInfo != null) {
                output.writeMessage(2, this.channelInfo);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            if (this.get != null && !this.get.equals("")) {
                output.writeString(4, this.get);
            }
            if (this.has != null && !this.has.equals("")) {
                output.writeString(5, this.has);
            }
            if (this.inviteId != null && !this.inviteId.equals("")) {
                output.writeString(6, this.inviteId);
            }
            if (this.inviteUserInfo != null) {
                output.writeMessage(7, this.inviteUserInfo);
            }
            if (this.isAccept) {
                output.writeBool(8, this.isAccept);
            }
            if (this.isCancelInvite) {
                output.writeBool(9, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(10, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        output.writeMessage(11, e);
                    }
                }
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(12, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(13, this.mediaStreamUid);
            }
            if (this.position != null) {
                for (int e : this.position) output.writeInt32(14, e);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(15, this.token);
            }
            if (this.type != 0) {
                output.writeInt32(16, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        output.writeMessage(17, e);
                    }
                }
            }
            if (this.mediaType != 0) {
                output.writeInt32(18, this.mediaType);
            }
            if (this.sid != 0L) {
                output.writeInt64(19, this.sid);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(20, this.timestamp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.businessType);
            }
            if (this.channelInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.channelInfo);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.extend);
            }
            if (this.get != null && !this.get.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.get);
            }
            if (this.has != null && !this.has.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.has);
            }
            if (this.inviteId != null && !this.inviteId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.inviteId);
            }
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.inviteUserInfo);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isAccept);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, e);
                    }
                }
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.mediaStreamId);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.mediaStreamUid);
            }
            if (this.position != null) {
                for (int e : this.position) size += CodedOutputByteBufferNano.computeInt32Size(14, e);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.token);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(17, e);
                    }
                }
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.mediaType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(19, this.sid);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(20, this.timestamp);
            }
            return size;
        }

        @Override
        public InviteLiveInterconnectUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.businessType = input.readInt32();
                        break;
                    case 18:
                        if (this.channelInfo == null) {
                            this.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    case 26:
                        this.extend = input.readString();
                        break;
                    case 34:
                        this.get = input.readString();
                        break;
                    case 42:
                        this.has = input.readString();
                        break;
                    case 50:
                        this.inviteId = input.readString();
                        break;
                    case 58:
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    case 64:
                        this.isAccept = input.readBool();
                        break;
                    case 72:
                        this.isCancelInvite = input.readBool();
                        break;
                    case 80:
                        this.liveBzType = input.readInt32();
                        break;
                    case 90: {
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
                    case 98:
                        this.mediaStreamId = input.readString();
                        break;
                    case 106:
                        this.mediaStreamUid = input.readString();
                        break;
                    // Only the unpacked form of field 14 is read here. A packed encoding arrives
                    // as tag 114 (14 << 3 | 2), which reaches the default branch in this stub and
                    // is discarded. Parsers generated by javanano append the values of such a
                    // packed run to position.
                    case 112: {
                        int i = this.position == null ? 0 : this.position.length;
                        int[] a = new int[i + 1];
                        if (i != 0) System.arraycopy(this.position, 0, a, 0, i);
                        a[i] = input.readInt32();
                        this.position = a;
                        break;
                    }
                    case 122:
                        this.token = input.readString();
                        break;
                    case 128:
                        this.type = input.readInt32();
                        break;
                    case 138: {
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
                    case 144:
                        this.mediaType = input.readInt32();
                        break;
                    case 152:
                        this.sid = input.readInt64();
                        break;
                    case 160:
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

        public static InviteLiveInterconnectUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectUnicast(), data);
        }

        public static InviteLiveInterconnectUnicast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteLiveInterconnectUnicast().mergeFrom(input);
        }
    }

    final class LiveInterconnectEndUnicast extends MessageNano {
        private static volatile LiveInterconnectEndUnicast[] _emptyArray;
        public static LiveInterconnectEndUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectEndUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int businessType;
        public LpfLiveinfo.ChannelLiveInfo channelInfo;
        public LpfLiveinterconnect.LiveInterconnectInfo inviteUserInfo;
        public boolean isAccept;
        public boolean isCancelInvite;
        public int liveBzType;
        public LpfLiveroomtemplateV2.LiveInterconnectStreamInfo[] liveInterconnectStreamInfos;
        public int type;
        public LpfLiveinterconnect.LiveInterconnectInfo[] updateConnectInfos;
        public int endType;
        public String extend;
        public long sid;
        public LpfLiveinterconnect.LiveInterconnectInfo[] connectInfoUserList;

        public LiveInterconnectEndUnicast() {
            clear();
        }

        public LiveInterconnectEndUnicast clear() {
            businessType = 0;
            channelInfo = null;
            inviteUserInfo = null;
            isAccept = false;
            isCancelInvite = false;
            liveBzType = 0;
            liveInterconnectStreamInfos = LpfLiveroomtemplateV2.LiveInterconnectStreamInfo.emptyArray();
            type = 0;
            updateConnectInfos = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            endType = 0;
            extend = "";
            sid = 0L;
            connectInfoUserList = LpfLiveinterconnect.LiveInterconnectInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.businessType != 0) {
                output.writeInt32(1, this.businessType);
            }
            if (this.channelInfo != null) {
                output.writeMessage(2, this.channelInfo);
            }
            if (this.inviteUserInfo != null) {
                output.writeMessage(3, this.inviteUserInfo);
            }
            if (this.isAccept) {
                output.writeBool(4, this.isAccept);
            }
            if (this.isCancelInvite) {
                output.writeBool(5, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        output.writeMessage(7, e);
                    }
                }
            }
            if (this.type != 0) {
                output.writeInt32(8, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        output.writeMessage(9, e);
                    }
                }
            }
            if (this.endType != 0) {
                output.writeInt32(10, this.endType);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(11, this.extend);
            }
            if (this.sid != 0L) {
                output.writeInt64(12, this.sid);
            }
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        output.writeMessage(13, e);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.businessType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.businessType);
            }
            if (this.channelInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.channelInfo);
            }
            if (this.inviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.inviteUserInfo);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.isAccept);
            }
            if (this.isCancelInvite) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isCancelInvite);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveBzType);
            }
            if (this.liveInterconnectStreamInfos != null) {
                for (LpfLiveroomtemplateV2.LiveInterconnectStreamInfo e : this.liveInterconnectStreamInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, e);
                    }
                }
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (this.updateConnectInfos != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.updateConnectInfos) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, e);
                    }
                }
            }
            if (this.endType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.endType);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.extend);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.sid);
            }
            if (this.connectInfoUserList != null) {
                for (LpfLiveinterconnect.LiveInterconnectInfo e : this.connectInfoUserList) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(13, e);
                    }
                }
            }
            return size;
        }

        @Override
        public LiveInterconnectEndUnicast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.businessType = input.readInt32();
                        break;
                    case 18:
                        if (this.channelInfo == null) {
                            this.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    case 26:
                        if (this.inviteUserInfo == null) {
                            this.inviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.inviteUserInfo);
                        break;
                    case 32:
                        this.isAccept = input.readBool();
                        break;
                    case 40:
                        this.isCancelInvite = input.readBool();
                        break;
                    case 48:
                        this.liveBzType = input.readInt32();
                        break;
                    case 58: {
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
                    case 64:
                        this.type = input.readInt32();
                        break;
                    case 74: {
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
                    case 80:
                        this.endType = input.readInt32();
                        break;
                    case 90:
                        this.extend = input.readString();
                        break;
                    case 96:
                        this.sid = input.readInt64();
                        break;
                    case 106: {
                        int i = this.connectInfoUserList == null ? 0 : this.connectInfoUserList.length;
                        LpfLiveinterconnect.LiveInterconnectInfo[] a = new LpfLiveinterconnect.LiveInterconnectInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.connectInfoUserList, 0, a, 0, i);
                        }
                        a[i] = new LpfLiveinterconnect.LiveInterconnectInfo();
                        input.readMessage(a[i]);
                        this.connectInfoUserList = a;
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

        public static LiveInterconnectEndUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectEndUnicast(), data);
        }

        public static LiveInterconnectEndUnicast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveInterconnectEndUnicast().mergeFrom(input);
        }
    }

    final class LiveInterconnectHeartbeatReq extends MessageNano {
        private static volatile LiveInterconnectHeartbeatReq[] _emptyArray;
        public static LiveInterconnectHeartbeatReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectHeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public LiveInterconnectHeartbeatReq() {
            clear();
        }

        public LiveInterconnectHeartbeatReq clear() {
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
        public LiveInterconnectHeartbeatReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static LiveInterconnectHeartbeatReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectHeartbeatReq(), data);
        }

        public static LiveInterconnectHeartbeatReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveInterconnectHeartbeatReq().mergeFrom(input);
        }
    }

    final class LiveInterconnectHeartbeatResp extends MessageNano {
        private static volatile LiveInterconnectHeartbeatResp[] _emptyArray;
        public static LiveInterconnectHeartbeatResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectHeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public LiveInterconnectHeartbeatResp() {
            clear();
        }

        public LiveInterconnectHeartbeatResp clear() {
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
        public LiveInterconnectHeartbeatResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static LiveInterconnectHeartbeatResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectHeartbeatResp(), data);
        }

        public static LiveInterconnectHeartbeatResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveInterconnectHeartbeatResp().mergeFrom(input);
        }
    }

    final class LiveInterconnectInfo extends MessageNano {
        private static volatile LiveInterconnectInfo[] _emptyArray;
        public static LiveInterconnectInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LiveInterconnectInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int age;
        public String avatarUrl;
        public String nickName;
        public String regionIcon;
        public int sex;
        public long uid;
        public LpfUser.UserInfo user;
        public int position;
        public int mediaType;
        public String extend;
        public long sid;

        public LiveInterconnectInfo() {
            clear();
        }

        public LiveInterconnectInfo clear() {
            age = 0;
            avatarUrl = "";
            nickName = "";
            regionIcon = "";
            sex = 0;
            uid = 0L;
            user = null;
            position = 0;
            mediaType = 0;
            extend = "";
            sid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.age != 0) {
                output.writeInt32(1, this.age);
            }
            if (this.avatarUrl != null && !this.avatarUrl.equals("")) {
                output.writeString(2, this.avatarUrl);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(3, this.nickName);
            }
            if (this.regionIcon != null && !this.regionIcon.equals("")) {
                output.writeString(4, this.regionIcon);
            }
            if (this.sex != 0) {
                output.writeInt32(5, this.sex);
            }
            if (this.uid != 0L) {
                output.writeInt64(6, this.uid);
            }
            if (this.user != null) {
                output.writeMessage(7, this.user);
            }
            if (this.position != 0) {
                output.writeInt32(8, this.position);
            }
            if (this.mediaType != 0) {
                output.writeInt32(9, this.mediaType);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(10, this.extend);
            }
            if (this.sid != 0L) {
                output.writeInt64(11, this.sid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.age != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.age);
            }
            if (this.avatarUrl != null && !this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.avatarUrl);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.nickName);
            }
            if (this.regionIcon != null && !this.regionIcon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.regionIcon);
            }
            if (this.sex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.sex);
            }
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.uid);
            }
            if (this.user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.user);
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.position);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.mediaType);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.extend);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.sid);
            }
            return size;
        }

        @Override
        public LiveInterconnectInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.age = input.readInt32();
                        break;
                    case 18:
                        this.avatarUrl = input.readString();
                        break;
                    case 26:
                        this.nickName = input.readString();
                        break;
                    case 34:
                        this.regionIcon = input.readString();
                        break;
                    case 40:
                        this.sex = input.readInt32();
                        break;
                    case 48:
                        this.uid = input.readInt64();
                        break;
                    case 58:
                        if (this.user == null) {
                            this.user = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.user);
                        break;
                    case 64:
                        this.position = input.readInt32();
                        break;
                    case 72:
                        this.mediaType = input.readInt32();
                        break;
                    case 82:
                        this.extend = input.readString();
                        break;
                    case 88:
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

        public static LiveInterconnectInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LiveInterconnectInfo(), data);
        }

        public static LiveInterconnectInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LiveInterconnectInfo().mergeFrom(input);
        }
    }

    final class OpLivePositionReq extends MessageNano {
        private static volatile OpLivePositionReq[] _emptyArray;
        public static OpLivePositionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OpLivePositionReq[0];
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
        public long opUid;
        public int opPosition;
        public int opObject;
        public int opType;

        public OpLivePositionReq() {
            clear();
        }

        public OpLivePositionReq clear() {
            anchorUid = 0L;
            businessType = 0;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            mediaType = 0;
            sid = 0L;
            opUid = 0L;
            opPosition = 0;
            opObject = 0;
            opType = 0;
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
            if (this.opUid != 0L) {
                output.writeInt64(6, this.opUid);
            }
            if (this.opPosition != 0) {
                output.writeInt32(7, this.opPosition);
            }
            if (this.opObject != 0) {
                output.writeInt32(8, this.opObject);
            }
            if (this.opType != 0) {
                output.writeInt32(9, this.opType);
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
            if (this.opUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.opUid);
            }
            if (this.opPosition != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.opPosition);
            }
            if (this.opObject != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.opObject);
            }
            if (this.opType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.opType);
            }
            return size;
        }

        @Override
        public OpLivePositionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 48:
                        this.opUid = input.readInt64();
                        break;
                    case 56:
                        this.opPosition = input.readInt32();
                        break;
                    case 64:
                        this.opObject = input.readInt32();
                        break;
                    case 72:
                        this.opType = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static OpLivePositionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpLivePositionReq(), data);
        }

        public static OpLivePositionReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new OpLivePositionReq().mergeFrom(input);
        }
    }

    final class OpLivePositionResp extends MessageNano {
        private static volatile OpLivePositionResp[] _emptyArray;
        public static OpLivePositionResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OpLivePositionResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public OpLivePositionResp() {
            clear();
        }

        public OpLivePositionResp clear() {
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
        public OpLivePositionResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static OpLivePositionResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpLivePositionResp(), data);
        }

        public static OpLivePositionResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new OpLivePositionResp().mergeFrom(input);
        }
    }

    final class ReplyInviteLiveInterconnectReq extends MessageNano {
        private static volatile ReplyInviteLiveInterconnectReq[] _emptyArray;
        public static ReplyInviteLiveInterconnectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyInviteLiveInterconnectReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public int businessType;
        public LpfLiveinterconnect.ConnectTuple[] connectTuples;
        public String extend;
        public boolean isAccept;
        public boolean isAutoReject;
        public int mediaType;
        public int[] position;
        public LpfLiveinterconnect.LiveInterconnectInfo replyInviteUserInfo;
        public long sid;

        public ReplyInviteLiveInterconnectReq() {
            clear();
        }

        public ReplyInviteLiveInterconnectReq clear() {
            anchorUid = 0L;
            businessType = 0;
            connectTuples = LpfLiveinterconnect.ConnectTuple.emptyArray();
            extend = "";
            isAccept = false;
            isAutoReject = false;
            mediaType = 0;
            position = WireFormatNano.EMPTY_INT_ARRAY;
            replyInviteUserInfo = null;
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
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(4, this.extend);
            }
            if (this.isAccept) {
                output.writeBool(5, this.isAccept);
            }
            if (this.isAutoReject) {
                output.writeBool(6, this.isAutoReject);
            }
            if (this.mediaType != 0) {
                output.writeInt32(7, this.mediaType);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    output.writeInt32(8, e);
                }
            }
            if (this.replyInviteUserInfo != null) {
                output.writeMessage(9, this.replyInviteUserInfo);
            }
            if (this.sid != 0L) {
                output.writeInt64(10, this.sid);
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
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.extend);
            }
            if (this.isAccept) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isAccept);
            }
            if (this.isAutoReject) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.isAutoReject);
            }
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.mediaType);
            }
            if (this.position != null) {
                for (int e : this.position) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, e);
                }
            }
            if (this.replyInviteUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.replyInviteUserInfo);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.sid);
            }
            return size;
        }

        @Override
        public ReplyInviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 34:
                        this.extend = input.readString();
                        break;
                    case 40:
                        this.isAccept = input.readBool();
                        break;
                    case 48:
                        this.isAutoReject = input.readBool();
                        break;
                    case 56:
                        this.mediaType = input.readInt32();
                        break;
                    // Only the unpacked form of field 8 is read here. A packed encoding arrives as
                    // tag 66 (8 << 3 | 2), which this stub skips through the default branch, so
                    // position gains nothing from it. Parsers generated by javanano accept both
                    // forms.
                    case 64: {
                        int i = this.position == null ? 0 : this.position.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.position, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.position = a;
                        break;
                    }
                    case 74:
                        if (this.replyInviteUserInfo == null) {
                            this.replyInviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
                        }
                        input.readMessage(this.replyInviteUserInfo);
                        break;
                    case 80:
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

        public static ReplyInviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReplyInviteLiveInterconnectReq(), data);
        }

        public static ReplyInviteLiveInterconnectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReplyInviteLiveInterconnectReq().mergeFrom(input);
        }
    }

    final class ReplyInviteLiveInterconnectResp extends MessageNano {
        private static volatile ReplyInviteLiveInterconnectResp[] _emptyArray;
        public static ReplyInviteLiveInterconnectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyInviteLiveInterconnectResp[0];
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
        public String extend;

        public ReplyInviteLiveInterconnectResp() {
            clear();
        }

        public ReplyInviteLiveInterconnectResp clear() {
            code = 0;
            mediaStreamId = "";
            mediaStreamUid = "";
            token = "";
            message = "";
            extend = "";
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
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.extend);
            }
            return size;
        }

        @Override
        public ReplyInviteLiveInterconnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static ReplyInviteLiveInterconnectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReplyInviteLiveInterconnectResp(), data);
        }

        public static ReplyInviteLiveInterconnectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReplyInviteLiveInterconnectResp().mergeFrom(input);
        }
    }

    final class ReportReceiveInviteLiveInterconnectUnicastReq extends MessageNano {
        private static volatile ReportReceiveInviteLiveInterconnectUnicastReq[] _emptyArray;
        public static ReportReceiveInviteLiveInterconnectUnicastReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportReceiveInviteLiveInterconnectUnicastReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String inviteId;

        public ReportReceiveInviteLiveInterconnectUnicastReq() {
            clear();
        }

        public ReportReceiveInviteLiveInterconnectUnicastReq clear() {
            inviteId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.inviteId != null && !this.inviteId.equals("")) {
                output.writeString(1, this.inviteId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.inviteId != null && !this.inviteId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.inviteId);
            }
            return size;
        }

        @Override
        public ReportReceiveInviteLiveInterconnectUnicastReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.inviteId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ReportReceiveInviteLiveInterconnectUnicastReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportReceiveInviteLiveInterconnectUnicastReq(), data);
        }

        public static ReportReceiveInviteLiveInterconnectUnicastReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReportReceiveInviteLiveInterconnectUnicastReq().mergeFrom(input);
        }
    }

    final class ReportReceiveInviteLiveInterconnectUnicastResp extends MessageNano {
        private static volatile ReportReceiveInviteLiveInterconnectUnicastResp[] _emptyArray;
        public static ReportReceiveInviteLiveInterconnectUnicastResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportReceiveInviteLiveInterconnectUnicastResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public ReportReceiveInviteLiveInterconnectUnicastResp() {
            clear();
        }

        public ReportReceiveInviteLiveInterconnectUnicastResp clear() {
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
        public ReportReceiveInviteLiveInterconnectUnicastResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static ReportReceiveInviteLiveInterconnectUnicastResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportReceiveInviteLiveInterconnectUnicastResp(), data);
        }

        public static ReportReceiveInviteLiveInterconnectUnicastResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReportReceiveInviteLiveInterconnectUnicastResp().mergeFrom(input);
        }
    }
}
