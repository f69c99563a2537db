/*
 * Stand-in for the UC game SDK (billing and sign-in service, not served by any registry):
 * the order the SDK reports for a successful payment.
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
    private final String orderId;
    private final String payWayName;
    private final int payWay;
    private final float orderAmount;

    public OrderInfo(String orderId, String payWayName, int payWay, float orderAmount) {
        this.orderId = orderId;
        this.payWayName = payWayName;
        this.payWay = payWay;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public int getPayWay() {
        return payWay;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    @Override
    public String toString() {
        return "OrderInfo[" + orderId + ", " + payWayName + ", " + payWay + ", " + orderAmount + "]";
    }
}
