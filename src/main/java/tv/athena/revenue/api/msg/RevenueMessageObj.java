/*
 * Payload holder types. OrderStatus wraps a single order id, and its empty-string default is
 * always replaced by the constructor argument.
 */
package tv.athena.revenue.api.msg;

public class RevenueMessageObj {

    public static class OrderStatus {
        public String orderId = "";

        public OrderStatus(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public String toString() {
            return "OrderStatus{" +
                    "orderId='" + orderId + '\'' +
                    '}';
        }
    }
}
