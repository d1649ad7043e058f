// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api;

/** Why a request failed in transport (no reply, timeout, not registered...): a code and a text. */
public class ServiceFailResult {
    private final int code;
    private final String message;

    public ServiceFailResult(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public int getCode() { return code; }
    public int code() { return code; }
    public int errCode() { return code; }
    public int getResultCode() { return code; }
    public int getErrorInfo() { return code; }
    public String getMessage() { return message; }
    public String getReason() { return message; }
    public String getErrMsg() { return message; }
    public String getDescription() { return message; }

    @Override
    public String toString() {
        return "ServiceFailResult(code=" + code + ", message=" + message + ")";
    }
}
