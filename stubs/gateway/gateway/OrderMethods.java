// Gateway stand-in: orders, table status, sub-orders and their lines (jobs 2.2-2.11).
package gateway;

public class OrderMethods {

    OrderMethods(GatewayServer s) {
        s.orders = this;
    }
}
