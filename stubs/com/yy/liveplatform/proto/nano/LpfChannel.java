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

/** Messages of the channel (entrance, managers, invites) service; fields written only when they differ from their defaults. */
public interface LpfChannel {

    final class ChannelManageNoticeBoradcast extends MessageNano {
        private static volatile ChannelManageNoticeBoradcast[] _emptyArray;
        public static ChannelManageNoticeBoradcast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelManageNoticeBoradcast[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int opera;
        public long sid;
        public long[] uids;

        public ChannelManageNoticeBoradcast() {
            clear();
        }

        public ChannelManageNoticeBoradcast clear() {
            opera = 0;
            sid = 0L;
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.opera != 0) {
                output.writeInt32(1, this.opera);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    output.writeInt64(3, e);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.opera != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.opera);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, e);
                }
            }
            return size;
        }

        @Override
        public ChannelManageNoticeBoradcast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.opera = input.readInt32();
                        break;
                    case 16:
                        this.sid = input.readInt64();
                        break;
                    // Only the unpacked form of field 3 is read here, one varint per tag 24 (3 <<
                    // 3 | 0). A packed list arrives under tag 26 (3 << 3 | 2) with a byte length,
                    // so it falls to the default branch and is skipped, leaving uids empty.
                    // Javanano-generated parsers also accept the packed form of a repeated scalar
                    // field.
                    case 24: {
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.uids = a;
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

        public static ChannelManageNoticeBoradcast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelManageNoticeBoradcast(), data);
        }

        public static ChannelManageNoticeBoradcast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelManageNoticeBoradcast().mergeFrom(input);
        }
    }

    final class ChannelManager extends MessageNano {
        private static volatile ChannelManager[] _emptyArray;
        public static ChannelManager[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelManager[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long uid;
        public int role;
        public LpfUser.UserInfo userInfo;
        public int channelRoleV2;

        public ChannelManager() {
            clear();
        }

        public ChannelManager clear() {
            uid = 0L;
            role = 0;
            userInfo = null;
            channelRoleV2 = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (this.role != 0) {
                output.writeInt32(2, this.role);
            }
            if (this.userInfo != null) {
                output.writeMessage(3, this.userInfo);
            }
            if (this.channelRoleV2 != 0) {
                output.writeInt32(4, this.channelRoleV2);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.role);
            }
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.userInfo);
            }
            if (this.channelRoleV2 != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.channelRoleV2);
            }
            return size;
        }

        @Override
        public ChannelManager mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.uid = input.readInt64();
                        break;
                    case 16:
                        this.role = input.readInt32();
                        break;
                    case 26:
                        if (this.userInfo == null) {
                            this.userInfo = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.userInfo);
                        break;
                    case 32:
                        this.channelRoleV2 = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChannelManager parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelManager(), data);
        }

        public static ChannelManager parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelManager().mergeFrom(input);
        }
    }

    final class ChannelManagerRefreshNotice extends MessageNano {
        private static volatile ChannelManagerRefreshNotice[] _emptyArray;
        public static ChannelManagerRefreshNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelManagerRefreshNotice[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public LpfChannel.ChannelManager[] channelManagerList;

        public ChannelManagerRefreshNotice() {
            clear();
        }

        public ChannelManagerRefreshNotice clear() {
            sid = 0L;
            channelManagerList = LpfChannel.ChannelManager.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.channelManagerList != null) {
                for (LpfChannel.ChannelManager e : this.channelManagerList) {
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
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.channelManagerList != null) {
                for (LpfChannel.ChannelManager e : this.channelManagerList) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, e);
                    }
                }
            }
            return size;
        }

        @Override
        public ChannelManagerRefreshNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 18: {
                        int i = this.channelManagerList == null ? 0 : this.channelManagerList.length;
                        LpfChannel.ChannelManager[] a = new LpfChannel.ChannelManager[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.channelManagerList, 0, a, 0, i);
                        }
                        a[i] = new LpfChannel.ChannelManager();
                        input.readMessage(a[i]);
                        this.channelManagerList = a;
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

        public static ChannelManagerRefreshNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelManagerRefreshNotice(), data);
        }

        public static ChannelManagerRefreshNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ChannelManagerRefreshNotice().mergeFrom(input);
        }
    }

    final class DisableUserResp extends MessageNano {
        private static volatile DisableUserResp[] _emptyArray;
        public static DisableUserResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DisableUserResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public DisableUserResp() {
            clear();
        }

        public DisableUserResp clear() {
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
        public DisableUserResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static DisableUserResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DisableUserResp(), data);
        }

        public static DisableUserResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DisableUserResp().mergeFrom(input);
        }
    }

    final class EditChannelManagerResp extends MessageNano {
        private static volatile EditChannelManagerResp[] _emptyArray;
        public static EditChannelManagerResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditChannelManagerResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public EditChannelManagerResp() {
            clear();
        }

        public EditChannelManagerResp clear() {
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
        public EditChannelManagerResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static EditChannelManagerResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelManagerResp(), data);
        }

        public static EditChannelManagerResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EditChannelManagerResp().mergeFrom(input);
        }
    }

    final class EditChannelPasswordResp extends MessageNano {
        private static volatile EditChannelPasswordResp[] _emptyArray;
        public static EditChannelPasswordResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditChannelPasswordResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public EditChannelPasswordResp() {
            clear();
        }

        public EditChannelPasswordResp clear() {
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
        public EditChannelPasswordResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static EditChannelPasswordResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelPasswordResp(), data);
        }

        public static EditChannelPasswordResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EditChannelPasswordResp().mergeFrom(input);
        }
    }

    final class EntranceChannelResp extends MessageNano {
        private static volatile EntranceChannelResp[] _emptyArray;
        public static EntranceChannelResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public int liveBzType;
        public String message;
        public String mediaStreamId;
        public String token;

        public EntranceChannelResp() {
            clear();
        }

        public EntranceChannelResp clear() {
            code = 0;
            liveBzType = 0;
            message = "";
            mediaStreamId = "";
            token = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(2, this.liveBzType);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(3, this.message);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                output.writeString(4, this.mediaStreamId);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(5, this.token);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.liveBzType);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mediaStreamId);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.token);
            }
            return size;
        }

        @Override
        public EntranceChannelResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 16:
                        this.liveBzType = input.readInt32();
                        break;
                    case 26:
                        this.message = input.readString();
                        break;
                    case 34:
                        this.mediaStreamId = input.readString();
                        break;
                    case 42:
                        this.token = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EntranceChannelResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelResp(), data);
        }

        public static EntranceChannelResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EntranceChannelResp().mergeFrom(input);
        }
    }

    final class EntranceChannelV2Req extends MessageNano {
        private static volatile EntranceChannelV2Req[] _emptyArray;
        public static EntranceChannelV2Req[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelV2Req[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String extend;
        public boolean op;
        public String password;
        public String positionToken;
        public long sid;
        public String token;
        public long uid;
        public String userName;

        public EntranceChannelV2Req() {
            clear();
        }

        public EntranceChannelV2Req clear() {
            extend = "";
            op = false;
            password = "";
            positionToken = "";
            sid = 0L;
            token = "";
            uid = 0L;
            userName = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.op) {
                output.writeBool(2, this.op);
            }
            if (this.password != null && !this.password.equals("")) {
                output.writeString(3, this.password);
            }
            if (this.positionToken != null && !this.positionToken.equals("")) {
                output.writeString(4, this.positionToken);
            }
            if (this.sid != 0L) {
                output.writeInt64(5, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(6, this.token);
            }
            if (this.uid != 0L) {
                output.writeInt64(7, this.uid);
            }
            if (this.userName != null && !this.userName.equals("")) {
                output.writeString(8, this.userName);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.extend);
            }
            if (this.op) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.op);
            }
            if (this.password != null && !this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.password);
            }
            if (this.positionToken != null && !this.positionToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.positionToken);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.token);
            }
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.uid);
            }
            if (this.userName != null && !this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.userName);
            }
            return size;
        }

        @Override
        public EntranceChannelV2Req mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.extend = input.readString();
                        break;
                    case 16:
                        this.op = input.readBool();
                        break;
                    case 26:
                        this.password = input.readString();
                        break;
                    case 34:
                        this.positionToken = input.readString();
                        break;
                    case 40:
                        this.sid = input.readInt64();
                        break;
                    case 50:
                        this.token = input.readString();
                        break;
                    case 56:
                        this.uid = input.readInt64();
                        break;
                    case 66:
                        this.userName = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EntranceChannelV2Req parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelV2Req(), data);
        }

        public static EntranceChannelV2Req parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EntranceChannelV2Req().mergeFrom(input);
        }
    }

    final class EntranceChannelV2Resp extends MessageNano {
        private static volatile EntranceChannelV2Resp[] _emptyArray;
        public static EntranceChannelV2Resp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EntranceChannelV2Resp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String mediaStreamId;
        public String message;
        public String token;
        public String extend;
        public int liveBzType;
        public String mediaStreamUid;

        public EntranceChannelV2Resp() {
            clear();
        }

        public EntranceChannelV2Resp clear() {
            code = 0;
            mediaStreamId = "";
            message = "";
            token = "";
            extend = "";
            liveBzType = 0;
            mediaStreamUid = "";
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
            if (this.message != null && !this.message.equals("")) {
                output.writeString(3, this.message);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(4, this.token);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(5, this.extend);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                output.writeString(7, this.mediaStreamUid);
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
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.token);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveBzType);
            }
            if (this.mediaStreamUid != null && !this.mediaStreamUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.mediaStreamUid);
            }
            return size;
        }

        @Override
        public EntranceChannelV2Resp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.message = input.readString();
                        break;
                    case 34:
                        this.token = input.readString();
                        break;
                    case 42:
                        this.extend = input.readString();
                        break;
                    case 48:
                        this.liveBzType = input.readInt32();
                        break;
                    case 58:
                        this.mediaStreamUid = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EntranceChannelV2Resp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelV2Resp(), data);
        }

        public static EntranceChannelV2Resp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EntranceChannelV2Resp().mergeFrom(input);
        }
    }

    final class GetChannelManagersResp extends MessageNano {
        private static volatile GetChannelManagersResp[] _emptyArray;
        public static GetChannelManagersResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetChannelManagersResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfChannel.ChannelManager[] channelManagers;
        public int code;
        public String message;

        public GetChannelManagersResp() {
            clear();
        }

        public GetChannelManagersResp clear() {
            channelManagers = LpfChannel.ChannelManager.emptyArray();
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.channelManagers != null) {
                for (LpfChannel.ChannelManager e : this.channelManagers) {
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
            if (this.channelManagers != null) {
                for (LpfChannel.ChannelManager e : this.channelManagers) {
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
        public GetChannelManagersResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int i = this.channelManagers == null ? 0 : this.channelManagers.length;
                        LpfChannel.ChannelManager[] a = new LpfChannel.ChannelManager[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.channelManagers, 0, a, 0, i);
                        }
                        a[i] = new LpfChannel.ChannelManager();
                        input.readMessage(a[i]);
                        this.channelManagers = a;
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

        public static GetChannelManagersResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelManagersResp(), data);
        }

        public static GetChannelManagersResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetChannelManagersResp().mergeFrom(input);
        }
    }

    final class GetChannelRoleReq extends MessageNano {
        private static volatile GetChannelRoleReq[] _emptyArray;
        public static GetChannelRoleReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetChannelRoleReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long uid;

        public GetChannelRoleReq() {
            clear();
        }

        public GetChannelRoleReq clear() {
            sid = 0L;
            uid = 0L;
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
            return size;
        }

        @Override
        public GetChannelRoleReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetChannelRoleReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelRoleReq(), data);
        }

        public static GetChannelRoleReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetChannelRoleReq().mergeFrom(input);
        }
    }

    final class GetChannelRoleResp extends MessageNano {
        private static volatile GetChannelRoleResp[] _emptyArray;
        public static GetChannelRoleResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetChannelRoleResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public int channelRole;
        public int channelRoleV2;
        public LpfUser.UserInfo userInfo;

        public GetChannelRoleResp() {
            clear();
        }

        public GetChannelRoleResp clear() {
            code = 0;
            message = "";
            channelRole = 0;
            channelRoleV2 = 0;
            userInfo = null;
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
            if (this.channelRole != 0) {
                output.writeInt32(3, this.channelRole);
            }
            if (this.channelRoleV2 != 0) {
                output.writeInt32(4, this.channelRoleV2);
            }
            if (this.userInfo != null) {
                output.writeMessage(5, this.userInfo);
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
            if (this.channelRole != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.channelRole);
            }
            if (this.channelRoleV2 != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.channelRoleV2);
            }
            if (this.userInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.userInfo);
            }
            return size;
        }

        @Override
        public GetChannelRoleResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.channelRole = input.readInt32();
                        break;
                    case 32:
                        this.channelRoleV2 = input.readInt32();
                        break;
                    case 42:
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

        public static GetChannelRoleResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelRoleResp(), data);
        }

        public static GetChannelRoleResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetChannelRoleResp().mergeFrom(input);
        }
    }

    final class GetDisableTextUsersResp extends MessageNano {
        private static volatile GetDisableTextUsersResp[] _emptyArray;
        public static GetDisableTextUsersResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetDisableTextUsersResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public LpfUser.UserInfo[] users;
        public int code;
        public String message;

        public GetDisableTextUsersResp() {
            clear();
        }

        public GetDisableTextUsersResp clear() {
            users = LpfUser.UserInfo.emptyArray();
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.users != null) {
                for (LpfUser.UserInfo e : this.users) {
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
            if (this.users != null) {
                for (LpfUser.UserInfo e : this.users) {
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
        public GetDisableTextUsersResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int i = this.users == null ? 0 : this.users.length;
                        LpfUser.UserInfo[] a = new LpfUser.UserInfo[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.users, 0, a, 0, i);
                        }
                        a[i] = new LpfUser.UserInfo();
                        input.readMessage(a[i]);
                        this.users = a;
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

        public static GetDisableTextUsersResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetDisableTextUsersResp(), data);
        }

        public static GetDisableTextUsersResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetDisableTextUsersResp().mergeFrom(input);
        }
    }

    final class InviteUserToChannelNotice extends MessageNano {
        private static volatile InviteUserToChannelNotice[] _emptyArray;
        public static InviteUserToChannelNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteUserToChannelNotice[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String extend;
        public int liveBzType;
        public long sid;
        public String token;
        public long inviteUid;
        public LpfUser.UserInfo inviterUserInfo;

        public InviteUserToChannelNotice() {
            clear();
        }

        public InviteUserToChannelNotice clear() {
            extend = "";
            liveBzType = 0;
            sid = 0L;
            token = "";
            inviteUid = 0L;
            inviterUserInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(1, this.extend);
            }
            if (this.liveBzType != 0) {
                output.writeInt32(2, this.liveBzType);
            }
            if (this.sid != 0L) {
                output.writeInt64(3, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(4, this.token);
            }
            if (this.inviteUid != 0L) {
                output.writeInt64(5, this.inviteUid);
            }
            if (this.inviterUserInfo != null) {
                output.writeMessage(6, this.inviterUserInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.extend);
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.liveBzType);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sid);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.token);
            }
            if (this.inviteUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.inviteUid);
            }
            if (this.inviterUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.inviterUserInfo);
            }
            return size;
        }

        @Override
        public InviteUserToChannelNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.extend = input.readString();
                        break;
                    case 16:
                        this.liveBzType = input.readInt32();
                        break;
                    case 24:
                        this.sid = input.readInt64();
                        break;
                    case 34:
                        this.token = input.readString();
                        break;
                    case 40:
                        this.inviteUid = input.readInt64();
                        break;
                    case 50:
                        if (this.inviterUserInfo == null) {
                            this.inviterUserInfo = new LpfUser.UserInfo();
                        }
                        input.readMessage(this.inviterUserInfo);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static InviteUserToChannelNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelNotice(), data);
        }

        public static InviteUserToChannelNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteUserToChannelNotice().mergeFrom(input);
        }
    }

    final class InviteUserToChannelReq extends MessageNano {
        private static volatile InviteUserToChannelReq[] _emptyArray;
        public static InviteUserToChannelReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteUserToChannelReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long anchorUid;
        public String extend;
        public long sid;
        public long[] toUids;
        public long[] uids;
        public int liveBzType;

        public InviteUserToChannelReq() {
            clear();
        }

        public InviteUserToChannelReq clear() {
            anchorUid = 0L;
            extend = "";
            sid = 0L;
            toUids = WireFormatNano.EMPTY_LONG_ARRAY;
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            liveBzType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.anchorUid != 0L) {
                output.writeInt64(1, this.anchorUid);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(2, this.extend);
            }
            if (this.sid != 0L) {
                output.writeInt64(3, this.sid);
            }
            if (this.toUids != null) {
                for (long e : this.toUids) {
                    output.writeInt64(4, e);
                }
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    output.writeInt64(5, e);
                }
            }
            if (this.liveBzType != 0) {
                output.writeInt32(6, this.liveBzType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.anchorUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.anchorUid);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.extend);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sid);
            }
            if (this.toUids != null) {
                for (long e : this.toUids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(4, e);
                }
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(5, e);
                }
            }
            if (this.liveBzType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.liveBzType);
            }
            return size;
        }

        @Override
        public InviteUserToChannelReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.anchorUid = input.readInt64();
                        break;
                    case 18:
                        this.extend = input.readString();
                        break;
                    case 24:
                        this.sid = input.readInt64();
                        break;
                    // Field 4 is read here only in unpacked form (tag 32 = 4 << 3 | 0). A packed
                    // toUids list under tag 34 (4 << 3 | 2) is skipped as unknown, whereas
                    // javanano-generated parsers take both forms.
                    case 32: {
                        int i = this.toUids == null ? 0 : this.toUids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.toUids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.toUids = a;
                        break;
                    }
                    // Field 5 works the same way: entries under tag 40 are appended, but a packed
                    // list under tag 42 (5 << 3 | 2) is skipped here. Javanano-generated code
                    // would read that list into uids.
                    case 40: {
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.uids = a;
                        break;
                    }
                    case 48:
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

        public static InviteUserToChannelReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelReq(), data);
        }

        public static InviteUserToChannelReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteUserToChannelReq().mergeFrom(input);
        }
    }

    final class InviteUserToChannelResp extends MessageNano {
        private static volatile InviteUserToChannelResp[] _emptyArray;
        public static InviteUserToChannelResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new InviteUserToChannelResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String mediaStreamId;
        public String message;

        public InviteUserToChannelResp() {
            clear();
        }

        public InviteUserToChannelResp clear() {
            code = 0;
            mediaStreamId = "";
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
            if (this.mediaStreamId != null && !this.mediaStreamId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.mediaStreamId);
            }
            if (this.message != null && !this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.message);
            }
            return size;
        }

        @Override
        public InviteUserToChannelResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static InviteUserToChannelResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelResp(), data);
        }

        public static InviteUserToChannelResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InviteUserToChannelResp().mergeFrom(input);
        }
    }

    final class IsDisableTextUserResp extends MessageNano {
        private static volatile IsDisableTextUserResp[] _emptyArray;
        public static IsDisableTextUserResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new IsDisableTextUserResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public boolean isDisableText;
        public int code;
        public String message;

        public IsDisableTextUserResp() {
            clear();
        }

        public IsDisableTextUserResp clear() {
            isDisableText = false;
            code = 0;
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.isDisableText) {
                output.writeBool(1, this.isDisableText);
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
            if (this.isDisableText) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.isDisableText);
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
        public IsDisableTextUserResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.isDisableText = input.readBool();
                        break;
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

        public static IsDisableTextUserResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IsDisableTextUserResp(), data);
        }

        public static IsDisableTextUserResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new IsDisableTextUserResp().mergeFrom(input);
        }
    }

    final class KickUserResp extends MessageNano {
        private static volatile KickUserResp[] _emptyArray;
        public static KickUserResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KickUserResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public KickUserResp() {
            clear();
        }

        public KickUserResp clear() {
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
        public KickUserResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static KickUserResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KickUserResp(), data);
        }

        public static KickUserResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new KickUserResp().mergeFrom(input);
        }
    }

    final class TransferChannelManagerReq extends MessageNano {
        private static volatile TransferChannelManagerReq[] _emptyArray;
        public static TransferChannelManagerReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TransferChannelManagerReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long targetUid;

        public TransferChannelManagerReq() {
            clear();
        }

        public TransferChannelManagerReq clear() {
            sid = 0L;
            targetUid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.targetUid != 0L) {
                output.writeInt64(2, this.targetUid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.targetUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.targetUid);
            }
            return size;
        }

        @Override
        public TransferChannelManagerReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 16:
                        this.targetUid = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static TransferChannelManagerReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TransferChannelManagerReq(), data);
        }

        public static TransferChannelManagerReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TransferChannelManagerReq().mergeFrom(input);
        }
    }

    final class TransferChannelManagerResp extends MessageNano {
        private static volatile TransferChannelManagerResp[] _emptyArray;
        public static TransferChannelManagerResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TransferChannelManagerResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;

        public TransferChannelManagerResp() {
            clear();
        }

        public TransferChannelManagerResp clear() {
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
        public TransferChannelManagerResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static TransferChannelManagerResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TransferChannelManagerResp(), data);
        }

        public static TransferChannelManagerResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TransferChannelManagerResp().mergeFrom(input);
        }
    }

    final class GetChannelManagersReq extends MessageNano {
        private static volatile GetChannelManagersReq[] _emptyArray;
        public static GetChannelManagersReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetChannelManagersReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;

        public GetChannelManagersReq() {
            clear();
        }

        public GetChannelManagersReq clear() {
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
        public GetChannelManagersReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetChannelManagersReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelManagersReq(), data);
        }

        public static GetChannelManagersReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetChannelManagersReq().mergeFrom(input);
        }
    }

    final class EditChannelManagerReq extends MessageNano {
        private static volatile EditChannelManagerReq[] _emptyArray;
        public static EditChannelManagerReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditChannelManagerReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long targetUid;
        public boolean op;
        public int channelRole;

        public EditChannelManagerReq() {
            clear();
        }

        public EditChannelManagerReq clear() {
            sid = 0L;
            targetUid = 0L;
            op = false;
            channelRole = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.targetUid != 0L) {
                output.writeInt64(2, this.targetUid);
            }
            if (this.op) {
                output.writeBool(3, this.op);
            }
            if (this.channelRole != 0) {
                output.writeInt32(4, this.channelRole);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.targetUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.targetUid);
            }
            if (this.op) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.op);
            }
            if (this.channelRole != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.channelRole);
            }
            return size;
        }

        @Override
        public EditChannelManagerReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 16:
                        this.targetUid = input.readInt64();
                        break;
                    case 24:
                        this.op = input.readBool();
                        break;
                    case 32:
                        this.channelRole = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EditChannelManagerReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelManagerReq(), data);
        }

        public static EditChannelManagerReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EditChannelManagerReq().mergeFrom(input);
        }
    }

    final class DisableUserReq extends MessageNano {
        private static volatile DisableUserReq[] _emptyArray;
        public static DisableUserReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DisableUserReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long[] uids;
        public boolean op;
        public String reason;

        public DisableUserReq() {
            clear();
        }

        public DisableUserReq clear() {
            sid = 0L;
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            op = false;
            reason = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    output.writeInt64(2, e);
                }
            }
            if (this.op) {
                output.writeBool(3, this.op);
            }
            if (this.reason != null && !this.reason.equals("")) {
                output.writeString(4, this.reason);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, e);
                }
            }
            if (this.op) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.op);
            }
            if (this.reason != null && !this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.reason);
            }
            return size;
        }

        @Override
        public DisableUserReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    // Here uids is read one varint at a time under tag 16 (2 << 3 | 0). A packed
                    // list under tag 18 (2 << 3 | 2) is dropped by the default branch, while
                    // javanano-generated parsers accept it too.
                    case 16: {
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.uids = a;
                        break;
                    }
                    case 24:
                        this.op = input.readBool();
                        break;
                    case 34:
                        this.reason = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static DisableUserReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DisableUserReq(), data);
        }

        public static DisableUserReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DisableUserReq().mergeFrom(input);
        }
    }

    final class KickUserReq extends MessageNano {
        private static volatile KickUserReq[] _emptyArray;
        public static KickUserReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KickUserReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long[] uids;
        public int seconds;
        public String reason;

        public KickUserReq() {
            clear();
        }

        public KickUserReq clear() {
            sid = 0L;
            uids = WireFormatNano.EMPTY_LONG_ARRAY;
            seconds = 0;
            reason = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    output.writeInt64(2, e);
                }
            }
            if (this.seconds != 0) {
                output.writeInt32(3, this.seconds);
            }
            if (this.reason != null && !this.reason.equals("")) {
                output.writeString(4, this.reason);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.uids != null) {
                for (long e : this.uids) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, e);
                }
            }
            if (this.seconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.seconds);
            }
            if (this.reason != null && !this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.reason);
            }
            return size;
        }

        @Override
        public KickUserReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    // As in DisableUserReq, only tag 16 entries are appended to uids. A packed
                    // list under tag 18 is skipped here rather than read, unlike
                    // javanano-generated code.
                    case 16: {
                        int i = this.uids == null ? 0 : this.uids.length;
                        long[] a = new long[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.uids, 0, a, 0, i);
                        }
                        a[i] = input.readInt64();
                        this.uids = a;
                        break;
                    }
                    case 24:
                        this.seconds = input.readInt32();
                        break;
                    case 34:
                        this.reason = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static KickUserReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KickUserReq(), data);
        }

        public static KickUserReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new KickUserReq().mergeFrom(input);
        }
    }

    final class GetDisableTextUsersReq extends MessageNano {
        private static volatile GetDisableTextUsersReq[] _emptyArray;
        public static GetDisableTextUsersReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetDisableTextUsersReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;

        public GetDisableTextUsersReq() {
            clear();
        }

        public GetDisableTextUsersReq clear() {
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
        public GetDisableTextUsersReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetDisableTextUsersReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetDisableTextUsersReq(), data);
        }

        public static GetDisableTextUsersReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetDisableTextUsersReq().mergeFrom(input);
        }
    }

    final class IsDisableTextUserReq extends MessageNano {
        private static volatile IsDisableTextUserReq[] _emptyArray;
        public static IsDisableTextUserReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new IsDisableTextUserReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public long uid;

        public IsDisableTextUserReq() {
            clear();
        }

        public IsDisableTextUserReq clear() {
            sid = 0L;
            uid = 0L;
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
            return size;
        }

        @Override
        public IsDisableTextUserReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static IsDisableTextUserReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IsDisableTextUserReq(), data);
        }

        public static IsDisableTextUserReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new IsDisableTextUserReq().mergeFrom(input);
        }
    }

    final class EditChannelPasswordReq extends MessageNano {
        private static volatile EditChannelPasswordReq[] _emptyArray;
        public static EditChannelPasswordReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditChannelPasswordReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long sid;
        public String password;

        public EditChannelPasswordReq() {
            clear();
        }

        public EditChannelPasswordReq clear() {
            sid = 0L;
            password = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sid != 0L) {
                output.writeInt64(1, this.sid);
            }
            if (this.password != null && !this.password.equals("")) {
                output.writeString(2, this.password);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.sid);
            }
            if (this.password != null && !this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.password);
            }
            return size;
        }

        @Override
        public EditChannelPasswordReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sid = input.readInt64();
                        break;
                    case 18:
                        this.password = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static EditChannelPasswordReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelPasswordReq(), data);
        }

        public static EditChannelPasswordReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EditChannelPasswordReq().mergeFrom(input);
        }
    }
}
