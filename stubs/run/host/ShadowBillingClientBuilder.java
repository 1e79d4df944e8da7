/*
 * Stand-in for the Play Store's billing service, not app code and not a rebuild of it: there is no
 * Play Store here, so the billing library's builder gives the app a client of this file's own,
 * which answers the calls that the donate screen makes. Connecting answers OK; the product query
 * answers the requested products that products.csv beside it holds; a purchase is never paid: the
 * app's purchases listener gets USER_CANCELED and no purchase.
 */
package host;

import android.app.Activity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class ShadowBillingClientBuilder {
    @RealObject
    private BillingClient.Builder builder;
    private PurchasesUpdatedListener purchasesListener;

    @Implementation
    public BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
        return builder;
    }

    @Implementation
    public BillingClient build() {
        return new Client(purchasesListener);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** Only the calls that the app makes answer; the others are not part of this stand-in. */
    private static class Client extends BillingClient {
        private final PurchasesUpdatedListener purchasesListener;

        Client(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Answers at once on the caller's thread, before startConnection returns, where the
            // library's client answers later, once it has bound to the Play Store service.
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> products = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Path.of("stubs/run/host/products.csv"))) {
                    // product id, title, formatted price
                    String[] product = line.split(",");
                    if (!line.startsWith("#") && params.getSkusList().contains(product[0])) {
                        products.add(new SkuDetails(new JSONObject().put("productId", product[0])
                                .put("type", SkuType.INAPP).put("title", product[1]).put("price", product[2]).toString()));
                    }
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
            // The response arrives synchronously, before querySkuDetailsAsync returns, unlike the
            // library, which answers only after a round trip to the Play Store.
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), products);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The listener hears the cancel before launchBillingFlow returns and no purchase
            // screen is shown; in the library the screen opens and the outcome reaches the
            // listener later.
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }

        @Override
        public boolean isReady() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getConnectionState() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void endConnection() {
            throw new UnsupportedOperationException();
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
            throw new UnsupportedOperationException();
        }
    }
}
