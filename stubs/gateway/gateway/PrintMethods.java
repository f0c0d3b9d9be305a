// Gateway stand-in: the kitchen print queue (sub.printInfo, sub.print.finished / finishedNi) (jobs 8.1, 8.5).
package gateway;

public class PrintMethods {

    PrintMethods(GatewayServer s) {
        s.print = this;
    }
}
