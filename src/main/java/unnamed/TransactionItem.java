/*
 * Carries one transaction as plain strings for TransactionListFetcher, which ListJobsTest expects
 * to publish them in SharedData.transactionItems; it is a separate type from Transaction, with
 * fewer fields.
 */
package unnamed;

/**
 * A transaction, as TransactionListFetcher loads it.
 */
public class TransactionItem {
    private String providerName;
    private String mn;
    /**
     * amt keeps the answer's amt text under its short name, unlike Transaction, which stores the
     * same key in amount.
     */
    private String amt;
    private String opTranId;
    private String status;
    private String timestamp;
    /**
     * refundRequest and refundProcessed are filled from the isrefundrequest and isrefundprocessed
     * keys; the getters drop the is prefix, so getRefundRequest returns the isrefundrequest text.
     */
    private String refundRequest;
    private String refundProcessed;
    /**
     * All fields are null until set, and none is parsed or checked here.
     */
    private String reqId;
    private String tranId;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOpTranId() {
        return opTranId;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRefundRequest() {
        return refundRequest;
    }

    public void setRefundRequest(String refundRequest) {
        this.refundRequest = refundRequest;
    }

    public String getRefundProcessed() {
        return refundProcessed;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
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
