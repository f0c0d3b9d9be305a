/*
 * Immutable pair of a bank's code and display name, both set only in the constructor.
 */
package gallavo.mpos.locationhelper;

/**
 * 银行：行别代码和名称
 */
public class Bank {

    private String code;
    private String name;

    public Bank(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
