/*
 * Drives Google Play in-app purchases and subscriptions through the bound billing service, keeping
 * all state in static fields shared across threads. init binds the service, and once it connects a
 * background thread loads owned items, subscription status and store prices, filling the price and
 * token maps and setting payAvailable. tryPayment hops to the UI thread and launches the purchase
 * screen with a random request code. onActivityResult matches that code, records the token and
 * sets paySuccess and payWaiting, which the game polls through the getters. Order ids that fail a
 * format check do not count as valid purchases.
 */
package sdk.group.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tool.xchange.system.MD5;
import tool.xchange.system.SystemTool;

public class PaymentManager {
    /**
     * Null until onServiceConnected and again after a disconnect. Every billing call goes through
     * it.
     */
    static IInAppBillingService mService;
    
    /**
     * Maps product id to the store's localized price string. getNewPrices reads it, and
     * doPaymentStraight uses its keys as the list of buyable ids.
     */
    static HashMap<String, String> mPurchesPrices = new HashMap<String, String>();
    /**
     * Maps product id to the purchase token of an owned item. doPaymentStraight consumes this
     * token before buying the same id again.
     */
    static HashMap<String, String> mPurchesTokens = new HashMap<String, String>();
    
    /**
     * True once at least one product-detail query has succeeded; set false on disconnect.
     */
    static boolean payAvailable = false;
    /**
     * Set while a purchase is in flight. Each outcome path of doPaymentStraight, and of
     * onActivityResult for the matching request code, clears it.
     */
    static boolean payWaiting = false;
    static boolean paySuccess = false;
    static boolean vipActive = false;
    
    /**
     * The developer payload sent with each buy request. doPaymentStraight overwrites it before
     * every use.
     */
    static String md5Str = "破解";
    /**
     * The request code of the current purchase screen, from 1 to 10000, or 0 before any purchase.
     */
    static int payRequestCode = 0;
    
    /**
     * Semicolon-delimited owned product ids that always start with ';', e.g.
     * ";diamonds_20;diamonds_150;". Searching for ";id;" therefore matches whole ids only.
     */
    public static String historyPurchesId = ";";

    static Activity gameActivity = null;
    static String TAG = "PaymentManager";

    public static boolean isVIPActive() {
        return vipActive;
    }
    
    public static void setVIPActive(boolean option) {
        vipActive = option;
    }
    
    public static boolean isAvailable() {
        return payAvailable;
    }
    
    public static boolean isWaiting() {
        return payWaiting;
    }
    
    public static boolean isSuccess() {
        return paySuccess;
    }
    
    /**
     * Clears only the price cache; tokens and purchase history are kept. Binding is asynchronous,
     * so prices arrive later through mServiceConn.
     */
    public static void init(Activity activity) {
        Log.d(TAG, "init(Activity activity)");
        gameActivity = activity;
        
        //here clear caches
        mPurchesPrices.clear();
        
        // Setting the package makes the intent explicit to the Play Store app, which Android 5.0
        // and later require for bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        gameActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Returns the store price for id once prices are loaded, and otherwise the caller's fallback.
     * For example, getNewPrices("diamonds_20", "$0.99") returns "$0.99" until the store query
     * fills the map.
     */
    public static String getNewPrices(String id, String old) {
        String result = old;
        if(payAvailable && mPurchesPrices.containsKey(id)) {
            result = mPurchesPrices.get(id);
        }
        
        Log.d(TAG, "getNewPrices - " + id + " - " + result);
        return result;
    }
    
    public static String getHistoryPurchesBuffer() {
        return historyPurchesId;
    }
    
    /**
     * Runs on the worker thread started by onServiceConnected because the billing calls block. Any
     * exception, including a null service or malformed JSON, ends the method with only a log line,
     * so the later price queries are skipped when an earlier step throws.
     */
    public static void getTruePrices() {
        Log.d(TAG, "getTruePrices");
        
        try {
            //inapp purchases
            Bundle ownedItems = mService.getPurchases(3, gameActivity.getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                   ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                   ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                   ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken =
                   ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // When a further page exists, the whole method restarts from the first page
                // instead of passing the token.
                if(continuationToken != null) {
                    Log.d(TAG, "if continuationToken != null, call getPurchases again");
                    getTruePrices();
                    return;
                }
                
                // The list is rebuilt from scratch so that items consumed since the last load drop
                // out. Only entries that pass isOrderIdLegal are added and get a token.
                historyPurchesId = ";";
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                   String purchaseData = purchaseDataList.get(i);
                   String signature = signatureList.get(i);
                   String sku = ownedSkus.get(i);
                   Log.d(TAG, "found history pay " + "\"" + purchaseData + "\" " + signature + "\" " + sku);

                   JSONObject jo = new JSONObject(purchaseData);
                   String jsku = jo.getString("productId");
                   String orderId = jo.getString("orderId");

                   if(isOrderIdLegal(orderId)) {
                       mPurchesTokens.put(jsku, jo.getString("purchaseToken"));
                   
                       historyPurchesId += jsku;
                       historyPurchesId += ";";
                   }
                }
                Log.d(TAG, "found history pay list - " + historyPurchesId);
            }

            //active subs
            Bundle activeSubs = mService.getPurchases(3, gameActivity.getPackageName(), "subs", null);
            if (activeSubs.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> purchaseDataList = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> ownedSkus = activeSubs.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> signatureList = activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = activeSubs.getString("INAPP_CONTINUATION_TOKEN");
                
                if(continuationToken != null) {
                    Log.d(TAG, "if continuationToken != null, call getPurchases again");
                    getTruePrices();
                    return;
                }
                        
                // Any owned subscription turns VIP on. Nothing here turns it off when no
                // subscription is owned, so an earlier true value is kept.
                for(int i=0;i<ownedSkus.size();++i) {
                    vipActive = true;
                    Log.d(TAG, "subs - ownedSkus - " + ownedSkus.get(i));
                }
                
                // Afterwards, any subscription with a failing order id turns VIP back off,
                // whatever the other subscriptions hold.
                for(int i=0;i<purchaseDataList.size();++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                                   
                    Log.d(TAG, "found history subs " + "\"" + purchaseData + "\" " + signature + "\" " + sku);
                    JSONObject jo = new JSONObject(purchaseData);
                    jo.getString("productId");
                    String orderId = jo.getString("orderId");

                    if(!isOrderIdLegal(orderId)){
                        vipActive = false;
                    }
                    
                    Log.d(TAG, "subs - purchaseDataList - " + purchaseDataList.get(i));
                }
            }
        
            //parse inapp
            ArrayList<String> skuList = new ArrayList<String> ();
            // The fixed catalog of consumable products queried for prices. An id missing from this
            // list never gets a price and so cannot be bought through doPaymentStraight.
            skuList.add("diamonds_20");
            skuList.add("diamonds_70");
            skuList.add("diamonds_150");
            skuList.add("diamonds_200");
            skuList.add("diamonds_350");
            skuList.add("diamonds_1000");

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle skuDetails = mService.getSkuDetails(3, gameActivity.getPackageName(), "inapp", querySkus);

            if(skuDetails.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    Log.d(TAG, "found pay response " + "\"" + sku + "\" " + price);
                    mPurchesPrices.put(sku, price);
                }
                // Either successful detail query, in-app or subscription, enables purchasing.
                payAvailable = true;
            }
        
            //parse subs
            ArrayList<String> subsSkuList = new ArrayList<> ();
            // Subscription prices go into the same map as consumables, keyed by product id.
            subsSkuList.add("vip_weekly");
            subsSkuList.add("vip_monthly");
            subsSkuList.add("vip_yearly");       
            Bundle subsQuerySkus = new Bundle();
            subsQuerySkus.putStringArrayList("ITEM_ID_LIST", subsSkuList);
            skuDetails = mService.getSkuDetails(3, gameActivity.getPackageName(), "subs", subsQuerySkus);
                   
            if(skuDetails.getInt("RESPONSE_CODE") == 0) {
               ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
               for (String thisResponse : responseList) {
                   JSONObject object = new JSONObject(thisResponse);
                   String sku = object.getString("productId");
                   String price = object.getString("price");
                   Log.d(TAG, "found pay response " + "\"" + sku + "\" " + price);
                   mPurchesPrices.put(sku, price);
               }
               payAvailable = true;
            }
        } catch(Exception e) {
            Log.d(TAG, "getTruePrices - error - 0");
        }
    }
    
    /**
     * One callback object serves both the first bind and every rebind, so reconnects always reload
     * prices.
     */
    static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            payAvailable = false;
            mService = null;
            Log.d(TAG, "onServiceDisconnected(ComponentName name) - " + name);
            
            // Rebinds on the UI thread after the service is lost. When it reconnects,
            // onServiceConnected reloads prices.
            gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                   Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                   serviceIntent.setPackage("com.android.vending");
                   gameActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
                }
            });
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.d(TAG, "onServiceConnected(ComponentName name) - " + name);
            
            // This callback runs on the main thread, so the blocking billing calls are moved to a
            // new thread.
            new Thread() {
                public void run() {
                    getTruePrices();
                }
            }.start();
        }
    };
    
    /**
     * Sets the waiting flag before the UI thread runs the purchase, so a poll right after this
     * call already sees it. The map must hold "id" and "type", where type is passed to
     * getBuyIntent as "inapp" or "subs".
     */
    public static void tryPayment(HashMap<String, String> info) {
        payWaiting = true;
        paySuccess = false;
                
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                String id = info.get("id");
                String type = info.get("type");
                doPaymentStraight(id, type);  
            }
        });
    }
        
    public static void doPaymentStraight(String id, String payType) {
        // Only ids whose price was loaded are buyable. Otherwise the store is reported unavailable
        // and the waiting flag is cleared.
        if(payAvailable && mService != null && mPurchesPrices.containsKey(id)) {
            try {
                //consume an earlier purchase of this item first
                if (mPurchesTokens.containsKey(id)){
                    mService.consumePurchase(3, gameActivity.getPackageName(), mPurchesTokens.get(id));
                }
                
                // The payload is the MD5 of the package name, the version code and 12 random
                // letters, e.g. the package plus "37" plus "qwertyuiopas", so it differs for each
                // purchase.
                String versionStr = getVersionCode() + getExtraStr(12);
                md5Str = MD5.md5(gameActivity.getPackageName() + versionStr);
                
                Bundle buyIntentBundle = mService.getBuyIntent(3, gameActivity.getPackageName(), id, payType, md5Str);
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // A random code from 1 to 10000 lets onActivityResult pick out this purchase's
                // result.
                payRequestCode = new Random().nextInt(10000) + 1;
                
                Log.d(TAG, "startIntentSenderForResult - " + payRequestCode);
                // If the bundle holds no BUY_INTENT, pendingIntent is null, and the resulting
                // exception is caught below.
                gameActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), payRequestCode, new Intent(),
                       0, 0, 0);
                    
                paySuccess = false;
                payWaiting = true;
            } catch (Exception e) {
                Log.d(TAG, "doPayment - error - 1");
                paySuccess = false;
                payWaiting = false;
                SystemTool.toastText("Error occurs.");
            }
        } else {
            SystemTool.toastText("Unable to open the store.");
            paySuccess = false;
            payWaiting = false;
        }
    }
    
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        int version = 0;
        try {
            PackageInfo packageInfo = gameActivity.getPackageManager().getPackageInfo(gameActivity.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    
    /**
     * Builds length random lowercase letters. Math.random() * 26 stays below 26, so the index is
     * always 0 to 25.
     */
    public static String getExtraStr(int length){
        String extInitStr = "abcdefghijklmnopqrstuvwxyz";
        String str = "";
        while (str.length() < length) {
            str += extInitStr.charAt((int) (Math.random() * 26));
        }
        
       return str;
    }
        
    
    /**
     * Unbinds only while connected; after a disconnect mService is null and nothing is unbound.
     */
    public static void onActivityDestroy() {
        if (mService != null) {
            gameActivity.unbindService(mServiceConn);
        }
    }
    
    /**
     * Accepts ids that contain "GPA." and are exactly 24 characters long. For example,
     * "GPA.1234-5678-9012-34567" passes because 4+4+1+4+1+4+1+5 = 24. Each rejection also shows a
     * toast.
     */
    static boolean isOrderIdLegal(String orderId) {
        boolean is_legal = false;
        
        if (orderId.contains("GPA.") && (orderId.length() == 24)) {
            is_legal = true;
        } else {
            SystemTool.toastText("Fuck You!" +"\n妈卖批！");   
        }
        
        return is_legal;
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        
        // Results with any other request code, including one left from an earlier purchase, are
        // ignored, and payWaiting stays set.
        if (requestCode == payRequestCode) {
           data.getIntExtra("RESPONSE_CODE", 0);
           String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
           data.getStringExtra("INAPP_DATA_SIGNATURE");

           if (resultCode == Activity.RESULT_OK) {
              try {
                 JSONObject jo = new JSONObject(purchaseData);
                   
                 String token = jo.getString("purchaseToken");
                 String sku = jo.getString("productId");
                 String orderId = jo.getString("orderId");
                 
                 Log.d(TAG, "You have bought the " + sku + ". Excellent choice, adventurer!");

                 // The token and the history entry are recorded before the order id check, so a
                 // rejected purchase is still consumable and still listed in historyPurchesId.
                 mPurchesTokens.put(sku, token);
                                     
                 historyPurchesId += sku;
                 historyPurchesId += ";";
                 
                 if(isOrderIdLegal(orderId)==true) {
                     paySuccess = true;
                     payWaiting = false;
                     SystemTool.toastText("Thank You");
                 } else {
                     paySuccess = false;
                     payWaiting = false;
                 }
              } catch (JSONException e) {
                 Log.d(TAG, "Failed to parse purchase data.");
                 e.printStackTrace();
                 SystemTool.toastText("Failed to parse purchase data.");
                 paySuccess = false;
                 payWaiting = false;
              }
           } else {
               // A cancelled or failed purchase is reported as not successful and ends the wait.
               paySuccess = false;
               payWaiting = false;
           }
        }
    }
}
