/*
 * Defines protobuf-nano message classes that serialize to and parse from the protobuf wire format:
 * a heartbeat request and response, a report of publish-stream video parameters with its reply,
 * and a quality result with a variant that carries a bzSid string. ReportLivePublishMediaParamReq
 * nests LivePublishMediaParam, which nests one ConfigMediaParam and a repeated EncodeMediaParam.
 * ReportLivePublishMediaParamResp and LivePublishQualityResultCast each nest a
 * LivePublishQualityResult. Every class follows the same cycle: clear sets defaults, writeTo emits
 * only non-default fields, computeSerializedSize counts those same bytes, and mergeFrom reads tags
 * until input ends. The only shared state is each class's lazily created empty array, guarded by
 * the library's common lock.
 */
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace: it declares no methods, and because they are interface members, its
 * nested classes are implicitly public and static.
 */
public interface LpfHeartbeat {

    /**
     * Carries four varint fields numbered 1 to 4. uid and sid are int64, and heartbeatType and
     * backgroundFlag are int32.
     */
    final class LpfHeartbeatReq extends MessageNano {
        /**
         * Marked volatile so that a thread which sees the field as non-null on the unlocked check
         * also sees a fully constructed array.
         */
        private static volatile LpfHeartbeatReq[] _emptyArray;

        /**
         * Uses double-checked locking: the outer test skips the lock once the array exists, and
         * the inner test stops two threads that both saw null from each creating one. Every call
         * after that returns the same zero-length instance, which is safe to share because it has
         * no slots to change.
         */
        public static LpfHeartbeatReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LpfHeartbeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 用户的uid
        public long uid;
        // 直播的sid
        public long sid;
        // 心跳类型
        public int heartbeatType;
        // 是否前后台切换
        public int backgroundFlag;

        /**
         * Calling clear here gives a new instance exactly the defaults that a reused, cleared
         * instance has.
         */
        public LpfHeartbeatReq() {
            clear();
        }

        /**
         * Resets every field to the value writeTo skips, so a cleared message serializes to zero
         * bytes. Setting cachedSize to -1 marks any earlier size as stale, so the next size query
         * recomputes it. Returns this so a caller can write msg.clear() before merging new input
         * into a reused instance.
         */
        public LpfHeartbeatReq clear() {
            uid = 0L;
            sid = 0L;
            heartbeatType = 0;
            backgroundFlag = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending field-number order and omits any field equal to zero. A
         * receiver therefore cannot tell an explicit zero from an absent field. For example, uid =
         * 5 alone produces two bytes: tag 8, then varint 5.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.uid != 0L) {
                output.writeInt64(1, this.uid);
            }
            if (this.sid != 0L) {
                output.writeInt64(2, this.sid);
            }
            // A negative int32 is sign-extended and written as a 10-byte varint. heartbeatType =
            // -1 therefore costs 11 bytes with its tag, while 1 costs 2.
            if (this.heartbeatType != 0) {
                output.writeInt32(3, this.heartbeatType);
            }
            if (this.backgroundFlag != 0) {
                output.writeInt32(4, this.backgroundFlag);
            }
            // The base-class call comes last, after this class's own fields.
            super.writeTo(output);
        }

        /**
         * Must test the same fields under the same conditions as writeTo. An enclosing message
         * writes this count as the length prefix before calling writeTo, so any mismatch corrupts
         * the enclosing message. Example: uid = 5 and sid = 300 give 2 + (1 + 2) = 5 bytes,
         * because 300 needs a two-byte varint.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
            }
            if (this.sid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.sid);
            }
            if (this.heartbeatType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.heartbeatType);
            }
            if (this.backgroundFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.backgroundFlag);
            }
            return size;
        }

        /**
         * Loops over tags until readTag returns 0. That happens at the end of the buffer, or at
         * the end of the length limit that readMessage sets when this message is nested. Each tag
         * is (field number << 3) | wire type, so 8, 16, 24 and 32 are fields 1 to 4 as varints.
         * Fields present in the input overwrite current values and absent ones are kept, so
         * merging into an uncleared instance combines the two.
         */
        @Override
        public LpfHeartbeatReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // If a field appears twice on the wire, the later value wins, because each read
                // simply overwrites the field.
                switch (tag) {
                    case 8: {
                        this.uid = input.readInt64();
                        break;
                    }
                    case 16: {
                        this.sid = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.heartbeatType = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.backgroundFlag = input.readInt32();
                        break;
                    }
                    // Reached for unknown field numbers, and also for a known number sent with a
                    // different wire type, since the whole tag must match. The field is skipped
                    // and not retained, so re-serializing drops it. parseUnknownField returns
                    // false on an end-group tag, which ends the message here.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a message from the whole array. Truncated or malformed bytes surface as
         * InvalidProtocolBufferNanoException rather than a plain IOException.
         */
        public static LpfHeartbeatReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LpfHeartbeatReq(), data);
        }

        /**
         * Reads until the stream ends or its current limit is reached. A stream that holds more
         * data after this message needs a limit pushed first, or the following bytes are merged in
         * as well.
         */
        public static LpfHeartbeatReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LpfHeartbeatReq().mergeFrom(input);
        }
    }

    /**
     * Holds a varint code as field 1 and a length-delimited UTF-8 string message as field 2. Tag
     * 18 is (2 << 3) | 2.
     */
    final class LpfHeartbeatResp extends MessageNano {
        private static volatile LpfHeartbeatResp[] _emptyArray;

        public static LpfHeartbeatResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LpfHeartbeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int code;
        public String message;

        public LpfHeartbeatResp() {
            clear();
        }

        public LpfHeartbeatResp clear() {
            code = 0;
            // Starts as "" rather than null, because writeTo and computeSerializedSize both call
            // equals on this field.
            message = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            // An empty string is treated as the default and omitted. A non-empty one is written as
            // its tag, a varint byte length and the UTF-8 bytes.
            if (!this.message.equals("")) {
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
            if (!this.message.equals("")) {
                // Counts the UTF-8 byte length, not the character count. For example, a
                // two-character Chinese string takes 6 bytes plus a 1-byte length and a 1-byte
                // tag.
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            return size;
        }

        @Override
        public LpfHeartbeatResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    // A string arriving under this tag replaces message outright. A field 2 sent
                    // as a varint (tag 16) falls to the default branch instead.
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static LpfHeartbeatResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LpfHeartbeatResp(), data);
        }

        public static LpfHeartbeatResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LpfHeartbeatResp().mergeFrom(input);
        }
    }

    /**
     * 发布流音视频参数
     */
    final class ConfigMediaParam extends MessageNano {
        /**
         * Holds four int32 fields numbered 1 to 4 in declaration order, with the same tags 8, 16,
         * 24 and 32 as the heartbeat request.
         */
        private static volatile ConfigMediaParam[] _emptyArray;

        public static ConfigMediaParam[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConfigMediaParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFrameRate;

        public ConfigMediaParam() {
            clear();
        }

        /**
         * After clear, all four values are zero and none is written, so an empty ConfigMediaParam
         * still costs its tag and a length byte of 0 when nested.
         */
        public ConfigMediaParam clear() {
            videoWidth = 0;
            videoHeight = 0;
            videoBitrate = 0;
            videoFrameRate = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Zero width, height, bitrate or frame rate is indistinguishable on the wire from an unset
         * value.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.videoWidth != 0) {
                output.writeInt32(1, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                output.writeInt32(2, this.videoHeight);
            }
            if (this.videoBitrate != 0) {
                output.writeInt32(3, this.videoBitrate);
            }
            if (this.videoFrameRate != 0) {
                output.writeInt32(4, this.videoFrameRate);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoWidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.videoHeight);
            }
            if (this.videoBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.videoBitrate);
            }
            if (this.videoFrameRate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.videoFrameRate);
            }
            return size;
        }

        /**
         * Same tag-driven loop as the other classes. Only the four varint tags are recognized, and
         * everything else is skipped.
         */
        @Override
        public ConfigMediaParam mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        this.videoWidth = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.videoHeight = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.videoBitrate = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.videoFrameRate = input.readInt32();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ConfigMediaParam parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConfigMediaParam(), data);
        }

        public static ConfigMediaParam parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new ConfigMediaParam().mergeFrom(input);
        }
    }

    /**
     * 发布流媒体次级码率音视频参数
     */
    final class EncodeMediaParam extends MessageNano {
        private static volatile EncodeMediaParam[] _emptyArray;

        public static EncodeMediaParam[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EncodeMediaParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * These fields are numbered 5, 6 and 7, not 1 to 3. The same width, height and bitrate
         * therefore encode to different bytes than in ConfigMediaParam, and the two messages
         * cannot be parsed as each other.
         */
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;

        public EncodeMediaParam() {
            clear();
        }

        public EncodeMediaParam clear() {
            videoWidth = 0;
            videoHeight = 0;
            videoBitrate = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes tags 40, 48 and 56, that is 5 << 3, 6 << 3 and 7 << 3 with wire type 0, omitting
         * zero values.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.videoWidth != 0) {
                output.writeInt32(5, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                output.writeInt32(6, this.videoHeight);
            }
            if (this.videoBitrate != 0) {
                output.writeInt32(7, this.videoBitrate);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same field numbers 5 to 7 as writeTo. With field numbers below 16, each tag
         * still fits in one byte.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.videoWidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.videoHeight);
            }
            if (this.videoBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.videoBitrate);
            }
            return size;
        }

        @Override
        public EncodeMediaParam mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag 40 is field 5 as a varint. A message sending width as field 1 (tag 8)
                    // would be skipped here, leaving videoWidth unchanged.
                    case 40: {
                        this.videoWidth = input.readInt32();
                        break;
                    }
                    case 48: {
                        this.videoHeight = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.videoBitrate = input.readInt32();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static EncodeMediaParam parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EncodeMediaParam(), data);
        }

        public static EncodeMediaParam parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new EncodeMediaParam().mergeFrom(input);
        }
    }

    /**
     * 发布流
     */
    final class LivePublishMediaParam extends MessageNano {
        private static volatile LivePublishMediaParam[] _emptyArray;

        public static LivePublishMediaParam[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishMediaParam[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Stays null when the field is absent; clear does not create an empty instance.
         */
        public ConfigMediaParam configParam;
        /**
         * After clear this is the shared zero-length array, never null. writeTo and
         * computeSerializedSize still check for null, because the field is public and callers may
         * assign null.
         */
        public EncodeMediaParam[] encodeParams;
        public int videoCodecType;

        public LivePublishMediaParam() {
            clear();
        }

        public LivePublishMediaParam clear() {
            configParam = null;
            encodeParams = EncodeMediaParam.emptyArray();
            videoCodecType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written as a length-delimited field 1: tag 10, the nested size from
            // computeSerializedSize, then the nested bytes.
            if (this.configParam != null) {
                output.writeMessage(1, this.configParam);
            }
            // Each non-null element becomes its own field-2 entry with tag 18, in array order.
            // Null slots are skipped silently, so a parsed copy can come back shorter than the
            // array that was written.
            if (this.encodeParams != null && this.encodeParams.length > 0) {
                for (int i = 0; i < this.encodeParams.length; i++) {
                    MessageNano element = this.encodeParams[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.videoCodecType != 0) {
                output.writeInt32(3, this.videoCodecType);
            }
            super.writeTo(output);
        }

        /**
         * Skips null elements exactly as writeTo does, so the two stay in step.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.configParam != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.configParam);
            }
            if (this.encodeParams != null && this.encodeParams.length > 0) {
                for (int i = 0; i < this.encodeParams.length; i++) {
                    MessageNano element = this.encodeParams[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.videoCodecType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.videoCodecType);
            }
            return size;
        }

        @Override
        public LivePublishMediaParam mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // When configParam already exists, readMessage merges into it rather than
                    // replacing it. A second field-1 entry on the wire therefore updates only the
                    // subfields it carries.
                    case 10: {
                        if (this.configParam == null) {
                            this.configParam = new ConfigMediaParam();
                        }
                        input.readMessage(this.configParam);
                        break;
                    }
                    case 18: {
                        // Counts how many tag-18 entries follow in an unbroken run, starting with
                        // the one just read. New entries are appended after any elements already
                        // held, so repeated merges accumulate.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.encodeParams == null ? 0 : this.encodeParams.length;
                        EncodeMediaParam[] newArray = new EncodeMediaParam[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.encodeParams, 0, newArray, 0, i);
                        }
                        // Example with one existing element and two on the wire: arrayLength is 2,
                        // i starts at 1 and newArray has 3 slots. The loop fills slot 1 and
                        // consumes the next tag, then stops at i = 2.
                        while (i < newArray.length - 1) {
                            newArray[i] = new EncodeMediaParam();
                            input.readMessage(newArray[i]);
                            // Consumes the tag-18 that precedes the next element in the run
                            // counted above. The last element's trailing tag is left for the outer
                            // loop.
                            input.readTag();
                            i++;
                        }
                        // Fills the final slot without reading a tag. The outer loop's readTag
                        // then sees whatever follows the run, which may be another field or 0 at
                        // the end.
                        newArray[i] = new EncodeMediaParam();
                        input.readMessage(newArray[i]);
                        // The array is swapped in only after every element in the run has been
                        // read. If a read throws partway, the existing encodeParams stays as it
                        // was.
                        this.encodeParams = newArray;
                        break;
                    }
                    case 24: {
                        this.videoCodecType = input.readInt32();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static LivePublishMediaParam parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePublishMediaParam(), data);
        }

        public static LivePublishMediaParam parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LivePublishMediaParam().mergeFrom(input);
        }
    }

    /**
     * 上报发布流媒体参数
     */
    final class ReportLivePublishMediaParamReq extends MessageNano {
        private static volatile ReportLivePublishMediaParamReq[] _emptyArray;

        public static ReportLivePublishMediaParamReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportLivePublishMediaParamReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * A string field numbered 1, alongside a nested LivePublishMediaParam numbered 2.
         */
        public String bzSid;
        public LivePublishMediaParam param;

        public ReportLivePublishMediaParamReq() {
            clear();
        }

        public ReportLivePublishMediaParamReq clear() {
            // bzSid defaults to "" and param to null, so a cleared request serializes to zero
            // bytes.
            bzSid = "";
            param = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty bzSid is not written, so a receiver sees the same result as an unset one.
            if (!this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.param != null) {
                output.writeMessage(2, this.param);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            if (this.param != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.param);
            }
            return size;
        }

        @Override
        public ReportLivePublishMediaParamReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10: {
                        this.bzSid = input.readString();
                        break;
                    }
                    // Merges into an existing param if present. Nested repeated encodeParams then
                    // append rather than replace, through the logic in LivePublishMediaParam.
                    case 18: {
                        if (this.param == null) {
                            this.param = new LivePublishMediaParam();
                        }
                        input.readMessage(this.param);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ReportLivePublishMediaParamReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportLivePublishMediaParamReq(), data);
        }

        public static ReportLivePublishMediaParamReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new ReportLivePublishMediaParamReq().mergeFrom(input);
        }
    }

    /**
     * 上报发布流媒体参数的resp，带弱网结果
     */
    final class ReportLivePublishMediaParamResp extends MessageNano {
        private static volatile ReportLivePublishMediaParamResp[] _emptyArray;

        public static ReportLivePublishMediaParamResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportLivePublishMediaParamResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Reuses the code and message layout of LpfHeartbeatResp as fields 1 and 2, and adds
         * qualityResult as field 3.
         */
        public int code;
        public String message;
        public LivePublishQualityResult qualityResult;

        public ReportLivePublishMediaParamResp() {
            clear();
        }

        public ReportLivePublishMediaParamResp clear() {
            code = 0;
            message = "";
            qualityResult = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.qualityResult != null) {
                // The nested result is written whenever it is non-null, even when its own fields
                // are all zero. In that case it costs a tag and a zero length byte.
                output.writeMessage(3, this.qualityResult);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        this.message);
            }
            if (this.qualityResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.qualityResult);
            }
            return size;
        }

        @Override
        public ReportLivePublishMediaParamResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        this.code = input.readInt32();
                        break;
                    }
                    case 18: {
                        this.message = input.readString();
                        break;
                    }
                    // Tag 26 is (3 << 3) | 2, a length-delimited field 3. Existing qualityResult
                    // content is merged into, not replaced.
                    case 26: {
                        if (this.qualityResult == null) {
                            this.qualityResult = new LivePublishQualityResult();
                        }
                        input.readMessage(this.qualityResult);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ReportLivePublishMediaParamResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportLivePublishMediaParamResp(), data);
        }

        public static ReportLivePublishMediaParamResp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new ReportLivePublishMediaParamResp().mergeFrom(input);
        }
    }

    final class LivePublishQualityResult extends MessageNano {

        /**
         * These six constants name the only catonLevel values that mergeFrom accepts.
         */
        public static final int NONE = 0;
        public static final int NORMAL = 1;
        public static final int WEAK = 2;
        public static final int MEDIUM = 3;
        public static final int HIGH = 4;
        public static final int DUMP = 5;

        private static volatile LivePublishQualityResult[] _emptyArray;

        public static LivePublishQualityResult[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishQualityResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long liveUid;
        /**
         * Numbered as field 2 and read through an accepted-values check, unlike the plain int32
         * fields of the other classes.
         */
        public int catonLevel;  // 卡顿 0-无，1-正常，2-弱网，3-中等，4-严重，5-dump

        public LivePublishQualityResult() {
            clear();
        }

        /**
         * Zero is both the default and NONE, so a result with catonLevel NONE writes no field 2 at
         * all.
         */
        public LivePublishQualityResult clear() {
            liveUid = 0L;
            catonLevel = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.liveUid != 0L) {
                output.writeInt64(1, this.liveUid);
            }
            // writeTo does not check the range, so any non-zero int is written, including values
            // that mergeFrom on the receiving side would drop.
            if (this.catonLevel != 0) {
                output.writeInt32(2, this.catonLevel);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.liveUid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.liveUid);
            }
            if (this.catonLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.catonLevel);
            }
            return size;
        }

        @Override
        public LivePublishQualityResult mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        this.liveUid = input.readInt64();
                        break;
                    }
                    // Reads the varint first so the bytes are always consumed, then decides
                    // whether to keep the value.
                    case 16: {
                        int value = input.readInt32();
                        // Only 0 to 5 are stored. Example: 3 sets catonLevel to MEDIUM, while 7 is
                        // read and discarded.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.catonLevel = value;
                                break;
                            // An out-of-range value leaves catonLevel at whatever it held before.
                            // On a fresh instance that is 0, so a sender's 7 arrives as NONE.
                            default:
                                break;
                        }
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static LivePublishQualityResult parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePublishQualityResult(), data);
        }

        public static LivePublishQualityResult parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LivePublishQualityResult().mergeFrom(input);
        }
    }

    /**
     * 带业务sid的弱网结果消息体
     */
    final class LivePublishQualityResultCast extends MessageNano {
        private static volatile LivePublishQualityResultCast[] _emptyArray;

        public static LivePublishQualityResultCast[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LivePublishQualityResultCast[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Pairs a bzSid string (field 1) with a quality result (field 2), the same layout as the
         * report request but with a different nested type.
         */
        public String bzSid;
        public LivePublishQualityResult qualityResult;

        public LivePublishQualityResultCast() {
            clear();
        }

        public LivePublishQualityResultCast clear() {
            bzSid = "";
            qualityResult = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty bzSid is omitted, and qualityResult is written only when non-null, so a
            // cleared instance serializes to zero bytes.
            if (!this.bzSid.equals("")) {
                output.writeString(1, this.bzSid);
            }
            if (this.qualityResult != null) {
                output.writeMessage(2, this.qualityResult);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.bzSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.bzSid);
            }
            if (this.qualityResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.qualityResult);
            }
            return size;
        }

        @Override
        public LivePublishQualityResultCast mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag 10 is (1 << 3) | 2, field 1 as a length-delimited string. Each
                    // occurrence replaces bzSid.
                    case 10: {
                        this.bzSid = input.readString();
                        break;
                    }
                    // Tag 18 here is field 2 as a nested message. A later occurrence merges into
                    // the existing qualityResult, and catonLevel is still filtered to 0 to 5
                    // inside it.
                    case 18: {
                        if (this.qualityResult == null) {
                            this.qualityResult = new LivePublishQualityResult();
                        }
                        input.readMessage(this.qualityResult);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static LivePublishQualityResultCast parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LivePublishQualityResultCast(), data);
        }

        public static LivePublishQualityResultCast parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new LivePublishQualityResultCast().mergeFrom(input);
        }
    }
}
