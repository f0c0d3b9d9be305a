// Gateway stand-in: order lists, sums, details and the statistics (jobs 1.9, 1.16, 5.1-5.4).
package gateway;

public class ReportMethods {

    ReportMethods(GatewayServer s) {
        s.reports = this;
    }
}
