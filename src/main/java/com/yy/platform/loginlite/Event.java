// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the result of a verification or bind-phone page (DialogActivity) to the waiting request. */
public class Event {
    /**
     * These are the result codes for Inform. DialogActivity sends CODE_SUCCESS with the typed code
     * and CODE_BIND_PHONE_SUCCESS from the bind-phone page. It sends CODE_FAIL with null data when
     * it is destroyed without an answer.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = 1;
    public static final int CODE_BIND_PHONE_SUCCESS = 10;

    /**
     * One shared hub: DialogActivity posts through getInstance(), so a listener hears results only
     * if it is registered on this same instance.
     */
    private static final Event INSTANCE = new Event();

    public static Event getInstance() {
        return INSTANCE;
    }

    public static class Inform<T> {
        public final int code;
        public final T data;

        public Inform(int code, T data) {
            this.code = code;
            this.data = data;
        }

        /**
         * This is true for every code except CODE_SUCCESS, so both CODE_FAIL (1) and
         * CODE_BIND_PHONE_SUCCESS (10) return true.
         */
        public boolean isFail() {
            return code != CODE_SUCCESS;
        }
    }

    public static class VerifyBean {
        public String dynCode;

        public VerifyBean(String dynCode) {
            this.dynCode = dynCode;
        }
    }

    public static class BindPhoneBean {
        public String uid;
        public String credit;
        public String json;

        public BindPhoneBean(String uid, String credit, String json) {
            this.uid = uid;
            this.credit = credit;
            this.json = json;
        }
    }

    public interface IVerifyListener {
        void onResponse(Inform<VerifyBean> inform);
    }

    public interface IBindPhoneListener {
        void onResponse(Inform<BindPhoneBean> inform);
    }

    /**
     * These are copy-on-write lists, so each notify walks a snapshot and a listener may unregister
     * itself inside onResponse. Adding one listener twice makes it hear each result twice, and a
     * single remove drops only one of the two entries.
     */
    private final CopyOnWriteArrayList<IVerifyListener> verifyListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IBindPhoneListener> bindPhoneListeners = new CopyOnWriteArrayList<>();

    public void registerVerifyListener(IVerifyListener listener) {
        verifyListeners.add(listener);
    }

    public void unRegisterVerifyListener(IVerifyListener listener) {
        verifyListeners.remove(listener);
    }

    public void registerBindPhoneListener(IBindPhoneListener listener) {
        bindPhoneListeners.add(listener);
    }

    public void unRegisterBindPhoneListener(IBindPhoneListener listener) {
        bindPhoneListeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread, and with none registered the result is simply dropped.
     * notifyBindPhone is called from the WebView's JavaScript bridge thread, not the main thread.
     */
    public void notifyVerify(Inform<VerifyBean> inform) {
        for (IVerifyListener l : verifyListeners) {
            l.onResponse(inform);
        }
    }

    public void notifyBindPhone(Inform<BindPhoneBean> inform) {
        for (IBindPhoneListener l : bindPhoneListeners) {
            l.onResponse(inform);
        }
    }
}
