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

/** Messages of the platform user info service; fields written only when they differ from their defaults. */
public interface LpfUser {

    final class UserInfo extends MessageNano {
        private static volatile UserInfo[] _emptyArray;
        public static UserInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String avatarUrl;
        public long birthday;
        public String extend;
        public int gender;
        public String lpfExtend;
        public String nickName;
        public int sex;
        public long sid;
        public long uid;
        public String regionIcon;
        public int age;
        public String nickname;
        public String avatar;

        public UserInfo() {
            clear();
        }

        public UserInfo clear() {
            avatarUrl = "";
            birthday = 0L;
            extend = "";
            gender = 0;
            lpfExtend = "";
            nickName = "";
            sex = 0;
            sid = 0L;
            uid = 0L;
            regionIcon = "";
            age = 0;
            nickname = "";
            avatar = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.avatarUrl != null && !this.avatarUrl.equals("")) {
                output.writeString(1, this.avatarUrl);
            }
            if (this.birthday != 0L) {
                output.writeInt64(2, this.birthday);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(3, this.extend);
            }
            if (this.gender != 0) {
                output.writeInt32(4, this.gender);
            }
            if (this.lpfExtend != null && !this.lpfExtend.equals("")) {
                output.writeString(5, this.lpfExtend);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(6, this.nickName);
            }
            if (this.sex != 0) {
                output.writeInt32(7, this.sex);
            }
            if (this.sid != 0L) {
                output.writeInt64(8, this.sid);
            }
            if (this.uid != 0L) {
                output.writeInt64(9, this.uid);
            }
            if (this.regionIcon != null && !this.regionIcon.equals("")) {
                output.writeString(10, this.regionIcon);
            }
            if (this.age != 0) {
                output.writeInt32(11, this.age);
            }
            if (this.nickname != null && !this.nickname.equals("")) {
                output.writeString(12, this.nickname);
            }
            if (this.avatar != null && !this.avatar.equals("")) {
                output.writeString(13, this.avatar);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.avatarUrl != null && !this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.avatarUrl);
            }
            if (this.birthday != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.birthday);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.extend);
            }
            if (this.gender != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.gender);
            }
            if (this.lpfExtend != null && !this.lpfExtend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.lpfExtend);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.nickName);
            }
            if (this.sex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.sex);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.sid);
            }
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.uid);
            }
            if (this.regionIcon != null && !this.regionIcon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.regionIcon);
            }
            if (this.age != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.age);
            }
            if (this.nickname != null && !this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.nickname);
            }
            if (this.avatar != null && !this.avatar.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.avatar);
            }
            return size;
        }

        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.avatarUrl = input.readString();
                        break;
                    case 16:
                        this.birthday = input.readInt64();
                        break;
                    case 26:
                        this.extend = input.readString();
                        break;
                    case 32:
                        this.gender = input.readInt32();
                        break;
                    case 42:
                        this.lpfExtend = input.readString();
                        break;
                    case 50:
                        this.nickName = input.readString();
                        break;
                    case 56:
                        this.sex = input.readInt32();
                        break;
                    case 64:
                        this.sid = input.readInt64();
                        break;
                    case 72:
                        this.uid = input.readInt64();
                        break;
                    case 82:
                        this.regionIcon = input.readString();
                        break;
                    case 88:
                        this.age = input.readInt32();
                        break;
                    case 98:
                        this.nickname = input.readString();
                        break;
                    case 106:
                        this.avatar = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserInfo(), data);
        }

        public static UserInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UserInfo().mergeFrom(input);
        }
    }
}
