/*
 * Carries one transaction as plain strings; ListJobsTest expects TransactionListHandler to build
 * one per element of a JSON array and publish the list in SharedData.transactionList.
 */
package unnamed;

/**
 * A transaction, as TransactionListHandler loads it.
 */
public class Transaction {
    /**
     * username and uname are separate fields, filled from the answer's username and uname keys.
     */
    private String username;
    private String uname;
    /**
     * amountCharged comes from the amountcharged key, while amount comes from amt, as the test's
     * getAmount check on amt2 shows.
     */
    private String amountCharged;
    private String mn;
    private String amount;
    private String status;
    /**
     * providerName and providerType come from providername and providertype; both stay unchecked
     * text.
     */
    private String providerName;
    private String providerType;
    private String opTranId;
    /**
     * timestamp is kept as the answer's text, so it is never parsed, ordered or formatted here.
     */
    private String timestamp;
    /**
     * reqId and tranId come from the reqid and tranid keys; neither is checked for uniqueness
     * here.
     */
    private String reqId;
    private String tranId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAmountCharged() {
        return amountCharged;
    }

    public void setAmountCharged(String amountCharged) {
        this.amountCharged = amountCharged;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getOpTranId() {
        return opTranId;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
