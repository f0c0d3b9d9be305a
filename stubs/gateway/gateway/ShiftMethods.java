// Gateway stand-in: shifts: take-over, hand-over check, other-pay check, hand-over (jobs 1.8, 1.9).
package gateway;

public class ShiftMethods {

    ShiftMethods(GatewayServer s) {
        s.shift = this;
    }
}
