/*
 * Checks each list request against a local HTTP answer built by array, where every key of every
 * element holds the key plus the element's position, so a getter's value shows which key and
 * element it came from. Each test asserts the callback's tag and message, the size of the
 * published SharedData list and a few fields of its elements. The last test sends elements with
 * keys missing and checks that the request reports an error and keeps the list it published
 * before.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ListJobsTest extends LoopbackTest {
    /**
     * Lowercase keys of the transaction answers; amt, not amount, feeds Transaction.getAmount.
     */
    private static final String[] TRANSACTION_KEYS = {"username", "uname", "amountcharged", "mn", "amt", "status",
            "providername", "providertype", "optranid", "timestamp", "reqid", "tranid"};
    private static final String[] TRANSACTION_ITEM_KEYS = {"providername", "mn", "amt", "optranid", "status",
            "timestamp", "isrefundrequest", "isrefundprocessed", "reqid", "tranid"};
    private static final String[] USER_ITEM_KEYS = {"username", "name", "balance", "dmrbalance", "userid"};

    /** A JSON array of count elements, each holding the keys valued as the key and its number. */
    private static String array(int count, String... keys) throws Exception {
        JSONArray array = new JSONArray();
        // Counting from 1 makes the first element's values end in 1: array(2, "mn") gives
        // [{"mn":"mn1"},{"mn":"mn2"}].
        for (int i = 1; i <= count; i++) {
            JSONObject element = new JSONObject();
            for (String key : keys) {
                element.put(key, key + i);
            }
            array.put(element);
        }
        return array.toString();
    }

    @Test
    public void transactionListHandlerPublishesTransactions() throws Exception {
        // TransactionListHandler is expected to report DOWN with Load and to map the lowercase
        // keys onto the getters, so list.get(1).getAmount() must read amt2.
        assertArrayEquals(new String[]{"DOWN", "Load"},
                call(TransactionListHandler.getInstance(context)::request, 200, array(2, TRANSACTION_KEYS)));
        List<Transaction> list = SharedData.transactionList;
        assertEquals(2, list.size());
        assertEquals("uname1", list.get(0).getUname());
        assertEquals("amt2", list.get(1).getAmount());
        assertEquals("tranid2", list.get(1).getTranId());
    }

    @Test
    public void userListHandlerPublishesUsers() throws Exception {
        // The user list answers with the DOWNUSER tag, distinct from the transaction list's DOWN.
        assertArrayEquals(new String[]{"DOWNUSER", "Load"},
                call(UserListHandler.getInstance(context)::request, 200, array(2, "username", "name")));
        assertEquals(2, SharedData.userList.size());
        assertEquals("username1", SharedData.userList.get(0).getUsername());
        assertEquals("name2", SharedData.userList.get(1).getName());
    }

    @Test
    public void historyListHandlerPublishesHistory() throws Exception {
        // History answers with HISTORY and the message History Load, and reads all eight keys of
        // each element.
        assertArrayEquals(new String[]{"HISTORY", "History Load"}, call(HistoryListHandler.getInstance(context)::request,
                200, array(2, "summary", "deduction", "balance", "status", "timestamp", "isrefundrequest",
                        "isrefundprocessed", "tranid")));
        List<HistoryItem> list = SharedData.historyList;
        assertEquals(2, list.size());
        assertEquals("summary1", list.get(0).getSummary());
        assertEquals("isrefundprocessed2", list.get(1).getIsRefundProcessed());
    }

    @Test
    public void transactionListFetcherPublishesTransactionItems() throws Exception {
        assertArrayEquals(new String[]{"TRANS", "Transaction Load"},
                call(TransactionListFetcher.getInstance(context)::request, 200, array(2, TRANSACTION_ITEM_KEYS)));
        List<TransactionItem> list = SharedData.transactionItems;
        assertEquals(2, list.size());
        assertEquals("providername1", list.get(0).getProviderName());
        // getRefundRequest is checked against isrefundrequest2, tying the getter to the
        // is-prefixed key.
        assertEquals("isrefundrequest2", list.get(1).getRefundRequest());
    }

    @Test
    public void userListFetcherPublishesUserItems() throws Exception {
        assertArrayEquals(new String[]{"USER", "Load"},
                call(UserListFetcher.getInstance(context)::request, 200, array(2, USER_ITEM_KEYS)));
        List<UserItem> list = SharedData.userItems;
        assertEquals(2, list.size());
        assertEquals("dmrbalance1", list.get(0).getDmrBalance());
        assertEquals("userid2", list.get(1).getUserId());
    }

    @Test
    public void userBalanceListFetcherPublishesUserItems() throws Exception {
        // UserBalanceListFetcher gives the same USER and Load answer as UserListFetcher and fills
        // the same SharedData.userItems.
        assertArrayEquals(new String[]{"USER", "Load"},
                call(UserBalanceListFetcher.getInstance(context)::request, 200, array(2, USER_ITEM_KEYS)));
        List<UserItem> list = SharedData.userItems;
        assertEquals(2, list.size());
        assertEquals("balance1", list.get(0).getBalance());
        assertEquals("username2", list.get(1).getUsername());
    }

    @Test
    public void billListFetcherPublishesTheDataOfASuccess() throws Exception {
        // Bill elements use camelCase keys, unlike the other lists, and sit under the data key of
        // an object whose success field is the string true.
        String bills = array(2, "dueDate", "billAmount", "statusMessage", "acceptPayment", "acceptPartPay",
                "maxBillAmount");
        // The message is the success field's text, so a success answer reports BILL with true.
        assertArrayEquals(new String[]{"BILL", "true"}, call(BillListFetcher.getInstance(context)::request, 200,
                "{\"success\":\"true\",\"data\":" + bills + "}"));
        assertEquals(2, SharedData.billItems.size());
        assertEquals("dueDate1", SharedData.billItems.get(0).getDueDate());
        assertEquals("maxBillAmount2", SharedData.billItems.get(1).getMaxBillAmount());
    }

    @Test
    public void billListFetcherPublishesNothingWithoutASuccess() throws Exception {
        // With success false and no data key, the callback gets BILL and false, and billItems must
        // be an empty list rather than null, since isEmpty is called on it.
        assertArrayEquals(new String[]{"BILL", "false"},
                call(BillListFetcher.getInstance(context)::request, 200, "{\"success\":\"false\"}"));
        assertTrue(SharedData.billItems.isEmpty());
    }

    @Test
    public void aMissingKeyIsAnErrorAndKeepsThePublishedList() throws Exception {
        String[] error = {"ERROR", "Something wrong happening!!"};
        // This first call publishes a one-element list to compare against after the failing call.
        call(UserListHandler.getInstance(context)::request, 200, array(1, "username", "name"));
        List<User> users = SharedData.userList;
        // Elements missing the name key make the parse fail, which must give ERROR with its fixed
        // text.
        assertArrayEquals(error, call(UserListHandler.getInstance(context)::request, 200, array(2, "username")));
        // assertSame checks the very same list object, so a failed parse may not even swap in a
        // new partial list.
        assertSame(users, SharedData.userList);

        call(TransactionListFetcher.getInstance(context)::request, 200, array(1, TRANSACTION_ITEM_KEYS));
        List<TransactionItem> items = SharedData.transactionItems;
        // Elements holding only mn lack the other keys, so TransactionListFetcher too must report
        // ERROR and keep its earlier list.
        assertArrayEquals(error, call(TransactionListFetcher.getInstance(context)::request, 200, array(2, "mn")));
        assertSame(items, SharedData.transactionItems);
    }
}
