// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api.pay;

public enum MiddlePayStatus {
    NOT_SUPPORT(-1, "pay type not supported"),
    USER_CANCELED(1, "user canceled"),
    PAY_FAIL(6, "pay failed");

    private final int code;
    private final String message;

    MiddlePayStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
