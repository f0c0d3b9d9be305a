// Gateway stand-in: clerks, discounts and diners of a store (jobs 4.7-4.9).
package gateway;

public class StaffMethods {

    StaffMethods(GatewayServer s) {
        s.staff = this;
    }
}
