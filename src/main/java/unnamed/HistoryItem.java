/*
 * Carries one account history entry as plain strings; ListJobsTest expects HistoryListHandler to
 * fill one per element of a JSON array, read from lowercase keys such as isrefundprocessed, and
 * publish them in SharedData.historyList.
 */
package unnamed;

/**
 * An account history entry, as HistoryListHandler loads it.
 */
public class HistoryItem {
    /**
     * No field is parsed or checked here; each holds the answer's text as given, or null until its
     * setter runs.
     */
    private String summary;
    private String deduction;
    private String balance;
    private String status;
    private String timestamp;
    /**
     * The refund fields hold the text of the isrefundrequest and isrefundprocessed keys, not
     * booleans, so any test of them compares text.
     */
    private String isRefundRequest;
    private String isRefundProcessed;
    private String tranId;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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

    public String getIsRefundRequest() {
        return isRefundRequest;
    }

    public void setIsRefundRequest(String isRefundRequest) {
        this.isRefundRequest = isRefundRequest;
    }

    public String getIsRefundProcessed() {
        return isRefundProcessed;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
