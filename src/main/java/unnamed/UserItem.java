/*
 * Carries a user with balances as plain strings; ListJobsTest expects both UserListFetcher and
 * UserBalanceListFetcher to publish these in the one SharedData.userItems list, so whichever loads
 * last wins.
 */
package unnamed;

/**
 * A user with balances, as UserListFetcher and UserBalanceListFetcher load it.
 */
public class UserItem {
    private String username;
    private String name;
    /**
     * balance and dmrBalance hold the balance and dmrbalance text unparsed; userId comes from
     * userid.
     */
    private String balance;
    private String dmrBalance;
    private String userId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
