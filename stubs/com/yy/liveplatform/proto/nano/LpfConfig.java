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

/** Messages of the platform config service; fields written only when they differ from their defaults. */
public interface LpfConfig {

    final class AudienceStreamStrategy extends MessageNano {
        private static volatile AudienceStreamStrategy[] _emptyArray;
        public static AudienceStreamStrategy[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudienceStreamStrategy[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int serviceProvider;
        public int mediaProtocol;
        public String streamDefinition;
        public LpfConfig.SelectionStrategy[] selectionStrategies;

        public AudienceStreamStrategy() {
            clear();
        }

        public AudienceStreamStrategy clear() {
            serviceProvider = 0;
            mediaProtocol = 0;
            streamDefinition = "";
            selectionStrategies = LpfConfig.SelectionStrategy.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serviceProvider != 0) {
                output.writeInt32(1, this.serviceProvider);
            }
            if (this.mediaProtocol != 0) {
                output.writeInt32(2, this.mediaProtocol);
            }
            if (this.streamDefinition != null && !this.streamDefinition.equals("")) {
                output.writeString(3, this.streamDefinition);
            }
            if (this.selectionStrategies != null) {
                for (LpfConfig.SelectionStrategy e : this.selectionStrategies) {
                    if (e != null) {
                        output.writeMessage(4, e);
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
            if (this.mediaProtocol != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaProtocol);
            }
            if (this.streamDefinition != null && !this.streamDefinition.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.streamDefinition);
            }
            if (this.selectionStrategies != null) {
                for (LpfConfig.SelectionStrategy e : this.selectionStrategies) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, e);
                    }
                }
            }
            return size;
        }

        @Override
        public AudienceStreamStrategy mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.serviceProvider = input.readInt32();
                        break;
                    case 16:
                        this.mediaProtocol = input.readInt32();
                        break;
                    case 26:
                        this.streamDefinition = input.readString();
                        break;
                    case 34: {
                        int i = this.selectionStrategies == null ? 0 : this.selectionStrategies.length;
                        LpfConfig.SelectionStrategy[] a = new LpfConfig.SelectionStrategy[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.selectionStrategies, 0, a, 0, i);
                        }
                        a[i] = new LpfConfig.SelectionStrategy();
                        input.readMessage(a[i]);
                        this.selectionStrategies = a;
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

        public static AudienceStreamStrategy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudienceStreamStrategy(), data);
        }

        public static AudienceStreamStrategy parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudienceStreamStrategy().mergeFrom(input);
        }
    }

    final class GetAudienceStreamConfigReq extends MessageNano {
        private static volatile GetAudienceStreamConfigReq[] _emptyArray;
        public static GetAudienceStreamConfigReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAudienceStreamConfigReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetAudienceStreamConfigReq() {
            clear();
        }

        public GetAudienceStreamConfigReq clear() {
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
        public GetAudienceStreamConfigReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetAudienceStreamConfigReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAudienceStreamConfigReq(), data);
        }

        public static GetAudienceStreamConfigReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetAudienceStreamConfigReq().mergeFrom(input);
        }
    }

    final class GetAudienceStreamConfigResp extends MessageNano {
        private static volatile GetAudienceStreamConfigResp[] _emptyArray;
        public static GetAudienceStreamConfigResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAudienceStreamConfigResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public LpfConfig.AudienceStreamStrategy[] strategies;
        public LpfConfig.AudienceStreamStrategy audienceStreamStrategy;

        public GetAudienceStreamConfigResp() {
            clear();
        }

        public GetAudienceStreamConfigResp clear() {
            code = 0;
            message = "";
            strategies = LpfConfig.AudienceStreamStrategy.emptyArray();
            audienceStreamStrategy = null;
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
            if (this.strategies != null) {
                for (LpfConfig.AudienceStreamStrategy e : this.strategies) {
                    if (e != null) {
                        output.writeMessage(3, e);
                    }
                }
            }
            if (this.audienceStreamStrategy != null) {
                output.writeMessage(4, this.audienceStreamStrategy);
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
            if (this.strategies != null) {
                for (LpfConfig.AudienceStreamStrategy e : this.strategies) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, e);
                    }
                }
            }
            if (this.audienceStreamStrategy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.audienceStreamStrategy);
            }
            return size;
        }

        @Override
        public GetAudienceStreamConfigResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        int i = this.strategies == null ? 0 : this.strategies.length;
                        LpfConfig.AudienceStreamStrategy[] a = new LpfConfig.AudienceStreamStrategy[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.strategies, 0, a, 0, i);
                        }
                        a[i] = new LpfConfig.AudienceStreamStrategy();
                        input.readMessage(a[i]);
                        this.strategies = a;
                        break;
                    }
                    case 34:
                        if (this.audienceStreamStrategy == null) {
                            this.audienceStreamStrategy = new LpfConfig.AudienceStreamStrategy();
                        }
                        input.readMessage(this.audienceStreamStrategy);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetAudienceStreamConfigResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAudienceStreamConfigResp(), data);
        }

        public static GetAudienceStreamConfigResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetAudienceStreamConfigResp().mergeFrom(input);
        }
    }

    final class GetConfigByKeysReq extends MessageNano {
        private static volatile GetConfigByKeysReq[] _emptyArray;
        public static GetConfigByKeysReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigByKeysReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public String[] keys;

        public GetConfigByKeysReq() {
            clear();
        }

        public GetConfigByKeysReq clear() {
            keys = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.keys != null) {
                for (String e : this.keys) {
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
            if (this.keys != null) {
                for (String e : this.keys) {
                    if (e != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, e);
                    }
                }
            }
            return size;
        }

        @Override
        public GetConfigByKeysReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int i = this.keys == null ? 0 : this.keys.length;
                        String[] a = new String[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.keys, 0, a, 0, i);
                        }
                        a[i] = input.readString();
                        this.keys = a;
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

        public static GetConfigByKeysReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetConfigByKeysReq(), data);
        }

        public static GetConfigByKeysReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetConfigByKeysReq().mergeFrom(input);
        }
    }

    final class GetConfigByKeysResp extends MessageNano {
        private static volatile GetConfigByKeysResp[] _emptyArray;
        public static GetConfigByKeysResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetConfigByKeysResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public java.util.Map<String, String> configs;

        public GetConfigByKeysResp() {
            clear();
        }

        public GetConfigByKeysResp clear() {
            code = 0;
            message = "";
            configs = null;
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
            if (this.configs != null) {
                InternalNano.serializeMapField(output, this.configs, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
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
            if (this.configs != null) {
                size += InternalNano.computeMapFieldSize(this.configs, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public GetConfigByKeysResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.configs = InternalNano.mergeMapEntry(input, this.configs, MapFactories.getMapFactory(), InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetConfigByKeysResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetConfigByKeysResp(), data);
        }

        public static GetConfigByKeysResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetConfigByKeysResp().mergeFrom(input);
        }
    }

    final class GetOssStsReq extends MessageNano {
        private static volatile GetOssStsReq[] _emptyArray;
        public static GetOssStsReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetOssStsReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetOssStsReq() {
            clear();
        }

        public GetOssStsReq clear() {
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
        public GetOssStsReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GetOssStsReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetOssStsReq(), data);
        }

        public static GetOssStsReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetOssStsReq().mergeFrom(input);
        }
    }

    final class GetOssStsResp extends MessageNano {
        private static volatile GetOssStsResp[] _emptyArray;
        public static GetOssStsResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetOssStsResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int code;
        public String message;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public String expiration;
        public String bucket;
        public String endpoint;

        public GetOssStsResp() {
            clear();
        }

        public GetOssStsResp clear() {
            code = 0;
            message = "";
            accessKeyId = "";
            accessKeySecret = "";
            securityToken = "";
            expiration = "";
            bucket = "";
            endpoint = "";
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
            if (this.accessKeyId != null && !this.accessKeyId.equals("")) {
                output.writeString(3, this.accessKeyId);
            }
            if (this.accessKeySecret != null && !this.accessKeySecret.equals("")) {
                output.writeString(4, this.accessKeySecret);
            }
            if (this.securityToken != null && !this.securityToken.equals("")) {
                output.writeString(5, this.securityToken);
            }
            if (this.expiration != null && !this.expiration.equals("")) {
                output.writeString(6, this.expiration);
            }
            if (this.bucket != null && !this.bucket.equals("")) {
                output.writeString(7, this.bucket);
            }
            if (this.endpoint != null && !this.endpoint.equals("")) {
                output.writeString(8, this.endpoint);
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
            if (this.accessKeyId != null && !this.accessKeyId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.accessKeyId);
            }
            if (this.accessKeySecret != null && !this.accessKeySecret.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.accessKeySecret);
            }
            if (this.securityToken != null && !this.securityToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.securityToken);
            }
            if (this.expiration != null && !this.expiration.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.expiration);
            }
            if (this.bucket != null && !this.bucket.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.bucket);
            }
            if (this.endpoint != null && !this.endpoint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.endpoint);
            }
            return size;
        }

        @Override
        public GetOssStsResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.accessKeyId = input.readString();
                        break;
                    case 34:
                        this.accessKeySecret = input.readString();
                        break;
                    case 42:
                        this.securityToken = input.readString();
                        break;
                    case 50:
                        this.expiration = input.readString();
                        break;
                    case 58:
                        this.bucket = input.readString();
                        break;
                    case 66:
                        this.endpoint = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static GetOssStsResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetOssStsResp(), data);
        }

        public static GetOssStsResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetOssStsResp().mergeFrom(input);
        }
    }

    final class SelectionStrategy extends MessageNano {
        private static volatile SelectionStrategy[] _emptyArray;
        public static SelectionStrategy[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SelectionStrategy[0];
                    }
                }
            }
            return _emptyArray;
        }
        public int serviceProvider;
        public int[] mediaProtocols;

        public SelectionStrategy() {
            clear();
        }

        public SelectionStrategy clear() {
            serviceProvider = 0;
            mediaProtocols = WireFormatNano.EMPTY_INT_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serviceProvider != 0) {
                output.writeInt32(1, this.serviceProvider);
            }
            if (this.mediaProtocols != null) {
                for (int e : this.mediaProtocols) {
                    output.writeInt32(2, e);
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
            if (this.mediaProtocols != null) {
                for (int e : this.mediaProtocols) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, e);
                }
            }
            return size;
        }

        @Override
        public SelectionStrategy mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.serviceProvider = input.readInt32();
                        break;
                    // This stub reads mediaProtocols only in unpacked form. A packed encoding (tag
                    // 18) falls to the default branch and is skipped as an unknown field.
                    // Javanano-generated parsers, by contrast, also accept the packed form for
                    // repeated int32 fields.
                    case 16: {
                        int i = this.mediaProtocols == null ? 0 : this.mediaProtocols.length;
                        int[] a = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.mediaProtocols, 0, a, 0, i);
                        }
                        a[i] = input.readInt32();
                        this.mediaProtocols = a;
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

        public static SelectionStrategy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SelectionStrategy(), data);
        }

        public static SelectionStrategy parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SelectionStrategy().mergeFrom(input);
        }
    }
}
