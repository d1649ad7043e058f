// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api;

/**
 * A reply as the SDK hands it to a callback: {@code message} is the callback's own prototype
 * (from get()) filled from the reply bytes. The other getters are the spellings callers use.
 */
public class ServiceMessage<T> {
    private final T message;
    private final String context;
    private final String serverName;
    private final String functionName;

    public ServiceMessage(T message, String context, String serverName, String functionName) {
        this.message = message;
        this.context = context;
        this.serverName = serverName;
        this.functionName = functionName;
    }

    public T getMessage() { return message; }
    public T message() { return message; }
    public T getData() { return message; }
    public T getBody() { return message; }
    public T get() { return message; }
    /** The service layer's result code: a reply handed to onMessageSuccess was delivered (0); failures go to onMessageFail. */
    public int getCode() { return 0; }
    public String getContext() { return context; }
    public String getServerName() { return serverName; }
    public String getFunctionName() { return functionName; }

    @Override
    public String toString() {
        return "ServiceMessage(" + serverName + "/" + functionName + ", " + message + ")";
    }
}
