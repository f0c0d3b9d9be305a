// Gateway stand-in: merges, discounts, payments; the acquirers behind it (bank card, Alipay/WeChat) are billing stand-ins that answer unpaid unless a test sets acquirerPays (jobs 3.1-3.9).
package gateway;

public class PayMethods {

    PayMethods(GatewayServer s) {
        s.pay = this;
    }
}
