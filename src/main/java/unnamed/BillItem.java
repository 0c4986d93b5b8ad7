/*
 * Carries one bill as plain strings set through its setters; ListJobsTest expects BillListFetcher
 * to fill one per element of a success answer's data array and publish the list in
 * SharedData.billItems.
 */
package unnamed;

/**
 * A bill, as BillListFetcher loads it.
 */
public class BillItem {
    /**
     * Every field stays a string, even the amounts and the accept flags; nothing is parsed here,
     * and an unset field stays null.
     */
    private String dueDate;
    private String billAmount;
    private String statusMessage;
    private String acceptPayment;
    private String acceptPartPay;
    private String maxBillAmount;

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }
}
