/*
 * Static lists that the list requests replace when they load; ListJobsTest checks that a failed
 * parse leaves the previous list object in place.
 */
package unnamed;

import java.util.List;

/**
 * The lists that the list requests publish for the app's screens.
 */
public class SharedData {
    public static List<UserItem> userItems;
    public static List<TransactionItem> transactionItems;
    public static List<Transaction> transactionList;
    public static List<HistoryItem> historyList;
    public static List<User> userList;
    public static List<BillItem> billItems;
}
