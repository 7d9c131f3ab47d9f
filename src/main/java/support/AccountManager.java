package support;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account: who it is (kept across starts), its cash, gold and red circles, and the
 * pages that listen to its changes.
 */
public class AccountManager {

    private static final String FILE = "file_account";
    private static final String KEY_USER_ID = "key_user_id";
    private static AccountManager instance;

    public int redCircleCount;
    private double cash;
    private long goldCount;
    private final List<AccountListener> listeners = new ArrayList<>();

    public interface AccountListener {
        /**
         * Signed in or out.
         */
        void accountStateChange();

        /**
         * Cash or gold was added.
         */
        void addMoneyListener();

        /**
         * The balances changed.
         */
        void updateAccountInfo();
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return Prefs.getString(FILE, KEY_USER_ID, null) != null;
    }

    /**
     * Signs userId in; a new sign-in starts from empty balances.
     */
    public void login(String userId) {
        Prefs.putString(FILE, KEY_USER_ID, userId);
        cash = 0;
        goldCount = 0;
        redCircleCount = 0;
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.accountStateChange();
        }
        refreshAccount();
    }

    public double getCash() {
        return cash;
    }

    public long getGoldCount() {
        return goldCount;
    }

    public void addCash(double amount) {
        cash += amount;
        moneyAdded();
    }

    public void addGold(long amount) {
        goldCount += amount;
        moneyAdded();
    }

    /**
     * The first call after install says yes, later calls no.
     */
    public boolean shouldShowRoundTip() {
        boolean show = Prefs.getBoolean("file_user_data", "key_round_tip", true);
        Prefs.putBoolean("file_user_data", "key_round_tip", false);
        return show;
    }

    /**
     * Redraws every listener's balances.
     */
    public void refreshAccount() {
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.updateAccountInfo();
        }
    }

    public void addListener(AccountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    private void moneyAdded() {
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.addMoneyListener();
        }
        refreshAccount();
    }
}
