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

/** Messages of the audit / punishment notices service; fields written only when they differ from their defaults. */
public interface LpfAudit {

    final class PunishNotice extends MessageNano {
        private static volatile PunishNotice[] _emptyArray;
        public static PunishNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PunishNotice[0];
                    }
                }
            }
            return _emptyArray;
        }
        public long uid;
        public long sid;
        public int punishType;
        public String reason;
        public String extend;

        public PunishNotice() {
            clear();
        }

        public PunishNotice clear() {
            uid = 0L;
            sid = 0L;
            punishType = 0;
            reason = "";
            extend = "";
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
            if (this.punishType != 0) {
                output.writeInt32(3, this.punishType);
            }
            if (this.reason != null && !this.reason.equals("")) {
                output.writeString(4, this.reason);
            }
            if (this.extend != null && !this.extend.equals("")) {
                output.writeString(5, this.extend);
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
            if (this.punishType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.punishType);
            }
            if (this.reason != null && !this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.reason);
            }
            if (this.extend != null && !this.extend.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extend);
            }
            return size;
        }

        @Override
        public PunishNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.punishType = input.readInt32();
                        break;
                    case 34:
                        this.reason = input.readString();
                        break;
                    case 42:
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

        public static PunishNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PunishNotice(), data);
        }

        public static PunishNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PunishNotice().mergeFrom(input);
        }
    }
}
