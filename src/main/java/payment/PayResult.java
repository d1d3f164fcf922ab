package payment;

import java.util.Map;

/**
 * The answer of an Alipay payment: resultStatus "9000" is paid, anything else is not.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
