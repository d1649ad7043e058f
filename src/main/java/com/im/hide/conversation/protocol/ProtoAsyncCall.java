/*
 * Base for remote calls that send a JSON body over ChannelService and decode a JSON reply into T.
 * A subclass fills service, method and params in fillRequest. enqueue stores the callback, calls
 * fillRequest, serializes params with Gson and then sends, so the callback is set before any reply
 * can arrive. Replies come back through messageCallback as a PbMessage: its code and msg are
 * copied into a DataResponse, and its data string is parsed into the type taken from the
 * subclass's generic superclass. Decoding errors and channel failures both reach onFailure as a
 * ProtoException.
 */
package com.im.hide.conversation.protocol;

import com.dorvarex.callme.common.proto.nano.CommonPbConfig;
import com.dorvarex.callme.framework.observable.AsyncCall;
import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.selnovel.service.channel.ChannelService;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;

public abstract class ProtoAsyncCall<T> implements AsyncCall<DataResponse<T>> {

    /**
     * One Gson instance is shared by every call.
     */
    private static Gson gson = new Gson();

    private Callback<DataResponse<T>> callback;
    private ProtoRequest request = new ProtoRequest();
    private Type responseType;
    {
        responseType = resolveTypeArgument(0);
    }

    @Override
    public void enqueue(Callback<DataResponse<T>> newCallback) {
        this.callback = newCallback;

        // fillRequest writes into the same request object on every enqueue.
        fillRequest(request);
        String jsonStr = "";
        if (request.params != null) {
            jsonStr = gson.toJson(request.params);
        }
        ChannelService.send(request.service, request.method, jsonStr, messageCallback);
    }

    @Override
    public void cancel() {

    }

    public abstract void fillRequest(ProtoRequest request);

    private Type resolveTypeArgument(int index) {
        // Only a runtime class that directly extends ProtoAsyncCall with a type argument has a
        // ParameterizedType here. A subclass of such a class, or a raw extension, gets null.
        Type superClass = getClass().getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            return null;
        }
        Type[] types = ((ParameterizedType) superClass).getActualTypeArguments();
        // An index outside the declared arguments also gives null.
        if (index >= types.length || index < 0) {
            return null;
        }
        return types[index];
    }

    private IMessageCallback2<CommonPbConfig.PbMessage> messageCallback = new IMessageCallback2<CommonPbConfig.PbMessage>() {

        @NotNull
        @Override
        public CommonPbConfig.PbMessage get() {
            // Gives the channel a new, empty PbMessage each time it asks.
            return createResponse();
        }

        @NotNull
        public CommonPbConfig.PbMessage createResponse() {
            return new CommonPbConfig.PbMessage();
        }

        @Override
        public void onMessageSuccess(@NotNull ServiceMessage msg) {
            DataResponse value;
            try {
                CommonPbConfig.PbMessage pbMessage = (CommonPbConfig.PbMessage) msg.getBody();

                // When T is Void, no payload is parsed and data stays null.
                if (Void.class.equals(responseType)) {
                    value = new DataResponse(request, pbMessage.code, pbMessage.msg, null);
                } else {
                    value = new DataResponse(request, pbMessage.code, pbMessage.msg,
                            gson.fromJson(pbMessage.data, responseType));
                }
            } catch (Exception e) {
                // Any error while casting the body or parsing data is reported with code -1 and
                // the request attached.
                ProtoException exception = new ProtoException(request, -1, "获取PbResponse失败", e);
                callback.onFailure(exception);
                return;
            }
            // Called outside the try, so an exception thrown by the success handler is not turned
            // into onFailure.
            callback.onSuccess(value);

        }

        @Override
        public void onMessageFail(@NotNull ServiceFailResult failResult, @Nullable Exception e) {
            // Channel failures keep the channel's own code and message.
            ProtoException exception = new ProtoException(request, failResult.getCode(), failResult.getMessage(), e);
            callback.onFailure(exception);
        }

    };

}
