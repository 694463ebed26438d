/*
 * Tests in-app billing through PaymentManager against a LocalBillingStore bound as the Play
 * billing service. Covered are the startup read of earlier purchases and prices, and the buy flow
 * from tryPayment through the store's intent sender to onActivityResult. The order id check and
 * price lookup are covered as well. PaymentManager's state is static, so each test binds a fresh
 * store with two inapp items and one subscription and clears VIP. Toasts show the user-facing
 * outcome.
 */
package sdk.group.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.LocalBillingStore;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    /**
     * An order id the check accepts. "GPA.too-short" and an id without the "GPA." prefix are
     * refused.
     */
    private static final String LEGAL_ORDER = "GPA.1234-5678-9012-34567";
    /**
     * The toast text shown whenever an order is refused.
     */
    private static final String REFUSED = "Fuck You!\n妈卖批！";

    private LocalBillingStore store;

    @Before
    public void bindTheStore() {
        store = TestStart.bindStore();
        store.addProduct("diamonds_20", "inapp", "$0.99");
        store.addProduct("diamonds_70", "inapp", "$2.99");
        store.addProduct("vip_monthly", "subs", "$4.99");
        // VIP would otherwise carry over from a test that found the subscription.
        PaymentManager.setVIPActive(false);
    }

    /** Starts the game and waits until the billing thread has read purchases and prices. */
    private AppActivity startAndConnect() throws InterruptedException {
        AppActivity activity = TestStart.startGame().get();
        // Prices are read after connecting, so the subscription's price appearing means the
        // startup reads are done. Until then the old price "" comes back.
        TestStart.await(() -> PaymentManager.getNewPrices("vip_monthly", "").equals("$4.99"));
        return activity;
    }

    private static HashMap<String, String> item(String id) {
        HashMap<String, String> info = new HashMap<>();
        info.put("id", id);
        info.put("type", "inapp");
        return info;
    }

    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPurchaseThroughTryPaymentAndTheStoresResult() throws Exception {
        AppActivity activity = startAndConnect();
        PaymentManager.tryPayment(item("diamonds_70"));
        // tryPayment launches the store's intent sender for result with payRequestCode and stays
        // waiting until a result arrives.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        assertEquals(PaymentManager.payRequestCode, requestCode);
        assertTrue(PaymentManager.isWaiting());

        // Records the purchase in the store and returns the result intent that is delivered to the
        // activity.
        Intent result = store.recordPurchase("diamonds_70", LEGAL_ORDER);
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
        assertTrue(PaymentManager.isSuccess());
        assertFalse(PaymentManager.isWaiting());
        // History is a ";"-separated list of item ids with a leading ";": empty it is ";", with
        // one item ";diamonds_20;".
        assertTrue(PaymentManager.getHistoryPurchesBuffer().contains(";diamonds_70;"));
        assertEquals("Thank You", latestToast());
    }

    @Test
    public void theOrderIdCheckRefusesAnIllegalOrder() throws Exception {
        // A refused order among the earlier purchases stays out of history, and the refusal is
        // toasted at startup.
        store.recordPurchase("diamonds_20", "GPA.too-short");
        AppActivity activity = startAndConnect();
        assertEquals(";", PaymentManager.getHistoryPurchesBuffer());
        assertEquals(REFUSED, latestToast());
        // Resetting the toast lets the next latestToast read only the toast caused by the
        // purchase.
        ShadowToast.reset();

        PaymentManager.tryPayment(item("diamonds_70"));
        Intent result = store.recordPurchase("diamonds_70", "1234.5678-9012-3456-7890");
        shadowOf(activity).callOnActivityResult(PaymentManager.payRequestCode, Activity.RESULT_OK, result);
        // A refused order at purchase time leaves neither success nor waiting.
        assertFalse(PaymentManager.isSuccess());
        assertFalse(PaymentManager.isWaiting());
        assertEquals(REFUSED, latestToast());
    }

    @Test
    public void earlierPurchasesFillTheHistoryAndVipAndAreConsumedBeforeABuy() throws Exception {
        store.recordPurchase("diamonds_20", LEGAL_ORDER);
        store.recordPurchase("vip_monthly", "GPA.9999-8888-7777-66666");
        startAndConnect();
        // The subscription is not in history, which lists only the inapp purchase, but it still
        // makes VIP active.
        assertEquals(";diamonds_20;", PaymentManager.getHistoryPurchesBuffer());
        assertTrue(PaymentManager.isVIPActive());

        PaymentManager.tryPayment(item("diamonds_20"));
        // tryPayment consumes the earlier diamonds_20 purchase before buying again, so billing API
        // version 3 lists no inapp purchases.
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    @Test
    public void pricesComeFromTheStoreElseTheOldPrice() throws InterruptedException {
        startAndConnect();
        assertEquals("$0.99", PaymentManager.getNewPrices("diamonds_20", "0.5"));
        assertEquals("$4.99", PaymentManager.getNewPrices("vip_monthly", "3"));
        // An item the store does not know returns the old price exactly as given.
        assertEquals("9.99", PaymentManager.getNewPrices("diamonds_1000", "9.99"));
    }

    @Test
    public void aCancelledPurchaseAndAnUnlistedItemNeitherWaitNorSucceed() throws InterruptedException {
        AppActivity activity = startAndConnect();
        PaymentManager.tryPayment(item("diamonds_20"));
        // A cancelled result ends the wait without success.
        shadowOf(activity).callOnActivityResult(PaymentManager.payRequestCode, Activity.RESULT_CANCELED, new Intent());
        assertFalse(PaymentManager.isWaiting());
        assertFalse(PaymentManager.isSuccess());

        PaymentManager.tryPayment(item("diamonds_1000"));
        assertFalse(PaymentManager.isWaiting());
        // An item missing from the store cannot open the buy screen: nothing waits, and a toast
        // says so.
        assertEquals("Unable to open the store.", latestToast());
    }
}
