// Stand-in for the kingyon pay library, written for this project.
package com.kingyon.paylibrary.alipay;

/** Reads an Alipay result string of the form "resultStatus={..};result={..};memo={..}". */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    /** "9000" paid, "8000" being confirmed, anything else (or null) not paid. */
    public String getResultStatus() {
        return resultStatus;
    }
}
