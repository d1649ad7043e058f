// Stand-in for the maker's live SDK request helper (tv.athena.live.utils.ServiceUtils; not served by any registry).
package tv.athena.live.utils;

import com.google.protobuf.nano.MessageNano;

import java.util.Collections;
import java.util.HashSet;
import java.util.Collection;
import java.util.Set;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.IDataCallback;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.ISvcService;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;

/** Sends live-platform requests through the service SDK and keeps the broadcast groups joined. */
public final class ServiceUtils {
    private static final String TAG = "ServiceUtils";
    private static final Set<String> GROUPS = Collections.synchronizedSet(new HashSet<String>());

    private ServiceUtils() {
    }

    /** One request; callers fill whichever spelling of server, function and body they use. */
    public static class ServiceRequest {
        public String service;
        public String serviceName;
        public String method;
        public String methodName;
        public String functionName;
        /** The functions a batch request bundles, joined with "_" (for logs). */
        public String functionNames;
        public MessageNano data;
        public MessageNano request;
        public MessageNano param;
        public MessageNano message;

        public String server() {
            return serviceName != null ? serviceName : service;
        }

        public String function() {
            if (functionName != null) return functionName;
            return methodName != null ? methodName : method;
        }

        public MessageNano body() {
            if (param != null) return param;
            if (request != null) return request;
            if (data != null) return data;
            return message;
        }
    }

    /** Reply callback of the older requests: the reply is decoded into the message from get(). */
    public interface CallBack<T> {
        MessageNano get();

        void onMessageSuccess(ServiceMessage<T> response);

        void onMessageFail(ServiceFailResult errorCode, Exception ex);
    }

    /** Reply callback; the reply is decoded into the message from get() (or newResponse()). */
    public abstract static class ServiceCallback<T> implements CallBack<T> {
        @Override
        public MessageNano get() {
            return newResponse();
        }

        public MessageNano newResponse() {
            throw new UnsupportedOperationException("ServiceCallback needs get() or newResponse()");
        }

    }

    public static <T> void sendRequest(ServiceRequest request, final CallBack<T> callback) {
        ISvcService svc = ServiceAxis.getService(ISvcService.class);
        LiveLogger.info(TAG, "sendRequest " + request.server() + "/" + request.function());
        if (svc == null) {
            LiveLogger.error(TAG, "sendRequest: no ISvcService");
            if (callback != null) callback.onMessageFail(new ServiceFailResult(-1, "no service SDK"), null);
            return;
        }
        IMessageCallback<MessageNano> reply = callback == null ? null : new IMessageCallback<MessageNano>() {
            @Override
            public MessageNano get() {
                return callback.get();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onMessageSuccess(ServiceMessage<MessageNano> response) {
                callback.onMessageSuccess(new ServiceMessage<T>((T) response.getMessage(), response.getContext(),
                        response.getServerName(), response.getFunctionName()));
            }

            @Override
            public void onMessageFail(ServiceFailResult errorCode, Exception ex) {
                callback.onMessageFail(errorCode, ex);
            }
        };
        svc.send(request.server(), request.function(), request.body(), reply, "", Collections.<String, String>emptyMap());
    }

    /** The same request with the service SDK's own reply callback. */
    public static <T> void sendRequest(ServiceRequest request, final IMessageCallback<T> callback) {
        sendRequest(request, new CallBack<T>() {
            @Override
            public MessageNano get() {
                return (MessageNano) callback.get();
            }

            @Override
            public void onMessageSuccess(ServiceMessage<T> response) {
                callback.onMessageSuccess(response);
            }

            @Override
            public void onMessageFail(ServiceFailResult errorCode, Exception ex) {
                callback.onMessageFail(errorCode, ex);
            }
        });
    }

    public static <T> void request(ServiceRequest request, CallBack<T> callback) {
        sendRequest(request, callback);
    }

    public static void registerBroadcast(long type, long topSid, IDataCallback<Integer> callback) {
        GROUPS.add(type + ":" + topSid);
        if (callback != null) callback.onDataLoaded(0);
    }

    public static void unregisterBroadcast(long type, long topSid, IDataCallback<Integer> callback) {
        GROUPS.remove(type + ":" + topSid);
        if (callback != null) callback.onDataLoaded(0);
    }

    public static void subscribeGroups(Collection<String> keys) {
        GROUPS.addAll(keys);
    }

    public static void unSubscribeGroups(Collection<String> keys) {
        GROUPS.removeAll(keys);
    }

    public static boolean isSubscribed(String key) {
        return GROUPS.contains(key);
    }
}
