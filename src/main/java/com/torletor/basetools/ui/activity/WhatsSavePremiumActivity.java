/*
 * Runs a one-product premium upgrade screen that sells the same in-app product either through
 * store billing or through a card checkout, then records the result locally and in Firestore.
 * onCreate builds the views and starts loading the checkout key from the config/premium document.
 * When the network is up, it also creates the billing client; a successful connection checks
 * existing purchases and queries product details, whose reply fills in the price and wires the buy
 * button to showPaymentDialog. Store purchases come back through onPurchasesUpdated and
 * handlePurchase, card payments through onPaymentSuccess and onPaymentError. subBillingClient,
 * apiKey and auth are shared by these callbacks, and most view lookups go through the
 * findViewCached map.
 */
package com.torletor.basetools.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.database.ktx.DatabaseKt;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.ktx.Firebase;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import app.premium.AppConfig;
import app.premium.ColorIds;
import app.premium.StringIds;
import app.base.core.data.RatingItem;
import app.premium.constants.PlanType;
import com.torletor.basetools.constants.PrefKey;
import app.base.core.model.RatingResources;
import app.base.core.ui.adapter.PremiumFeatureAdapter;
import app.base.core.ui.adapter.RatingPagerAdapter;
import app.premium.util.AppPrefs;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.Preferences;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class WhatsSavePremiumActivity extends BaseActivity
        implements PaymentResultListener, ProductDetailsResponseListener, PurchasesUpdatedListener {
    private final String TAG = "PremiumActivity";
    /**
     * Null until createSubBillingClient runs, which happens only when the network was available in
     * onCreate; onResume checks for that null before querying.
     */
    private BillingClient subBillingClient;
    /**
     * Checkout key read in the background from the config/premium document in onCreate. It stays
     * null until that read succeeds with a non-null api_key, and the card-payment click refuses to
     * start checkout while it is null.
     */
    private String apiKey;
    /**
     * Plan name recorded by onPaymentSuccess. Nothing in this class reassigns it, so a card
     * payment always records the PREMIUM name.
     */
    private String currentPlan = PlanType.PREMIUM.name();
    private FirebaseAuth auth;

    /**
     * Created lazily by findViewCached; a raw map from boxed view id to the View found for it.
     */
    private HashMap viewCache;

    /**
     * Connects the billing client. Only on an OK setup result (code 0) does it run hidePlanLayout
     * and queryPurchases, so the product query and the purchase check start after the client is
     * ready. An exception from startConnection is logged and the screen is left as it is.
     */
    private final void establishConnection() {
        String TAG2 = TAG;

        Log.d(TAG2, "establishConnection: " + subBillingClient.isReady());
        try {
            subBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        hidePlanLayout();
                        queryPurchases();
                    } else {
                        // A failed setup only logs, so the progress bar and plan layout keep
                        // whatever state they had.
                        Log.d(TAG, "fetchPremiumPlan: onBillingSetupFinished: " + billingResult.getDebugMessage() + ", " + billingResult.getResponseCode());
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Reconnecting re-runs the whole setup path, so a later successful setup
                    // fetches the plan and checks purchases again.
                    establishConnection();
                    Log.d(TAG, "fetchPremiumPlan: onBillingServiceDisconnected");
                }
            });
        } catch (Exception e) {
            Log.d(TAG2, "establishConnectionException: " + e.getMessage());
        }
    }

    /**
     * Hides the plan layout, then fetchPremiumPlan shows it again inside its UI-thread runnable
     * together with the progress bar, so the hide lasts only until that runnable runs.
     */
    private final void hidePlanLayout() {

        LinearLayout l = (LinearLayout) findViewCached(R.id.planLayout);

        l.setVisibility(8);

        fetchPremiumPlan();


    }


    /**
     * Queries details for the single in-app product whose id must match the one checked in
     * onProductDetailsResponse and queryPurchases. The reply arrives in this activity's
     * onProductDetailsResponse, which also hides the progress bar again.
     */
    private final void fetchPremiumPlan() {


        // Posted with runOnUiThread so the view changes below run on the UI thread whichever
        // thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {


                ProgressBar pb = (ProgressBar) findViewCached(R.id.progressBar);
                pb.setVisibility(0);
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId("whatssave_premium");
                productBuilder.setProductType("inapp");
                List<QueryProductDetailsParams.Product> skuList = Collections.singletonList(productBuilder.build());
                Log.d(TAG, "fetchPremiumPlanList: " + skuList.size());
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                paramsBuilder.setProductList(skuList);
                Log.d(TAG, "fetchPremiumPlanProductDetailsParams: " + paramsBuilder);
                // Same view as R.id.planLayout in the cache, looked up directly; making it visible
                // undoes the hide done in hidePlanLayout.
                LinearLayout linearLayout = findViewById(R.id.planLayout);
                linearLayout.setVisibility(0);


                try {
                    BillingClient t = subBillingClient;
                    QueryProductDetailsParams params = paramsBuilder.build();
                    t.queryProductDetailsAsync(params, WhatsSavePremiumActivity.this);
                } catch (Exception e) {
                    Log.d(TAG, "fetchPremiumPlanException: " + e.getMessage());
                }


            }
        });

    }


    /**
     * Switches the plan card between the owned and the buyable state. Only an empty string hides
     * the plan label; null or any other value shows it, and the label text comes from the stored
     * CURRENT_PLAN preference, not from the argument. Example: queryPurchases passing "" hides the
     * label, shows the buy button and hides the selected mark.
     */
    private final void updateCurrentPlanUi(String currentPlan) {



        if (currentPlan != null && currentPlan.length() == 0) {
            TextView currentPlanTextView = (TextView) findViewCached(R.id.currentPlanTextView);
            currentPlanTextView.setVisibility(8);
        }
        else {
            TextView currentPlanTextView = (TextView) findViewCached(R.id.currentPlanTextView);
            currentPlanTextView.setVisibility(0);
            currentPlanTextView = (TextView) findViewCached(R.id.currentPlanTextView);
            currentPlanTextView.setText(Html.fromHtml("You are in : <strong>" + Preferences.getString(this.activity, PrefKey.CURRENT_PLAN.name(), "") + " PLAN</strong> "));
        }



        // Owned state: the button stays visible but becomes a disabled "Current Plan" label with
        // no background, and the selected mark appears.
        if (PlanType.PREMIUM.toString().equals(currentPlan)) {
            Button buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);
            buyPremiumPlanButton.setVisibility(0);

            buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);
            buyPremiumPlanButton.setText("Current Plan");

            TextView recommendedTextView = (TextView) findViewCached(R.id.recommendedTextView);
            recommendedTextView.setVisibility(8);

            buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);

            buyPremiumPlanButton.setTextColor(this.getResources().getColor(ColorIds.colorBackground));
            buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);
            buyPremiumPlanButton.setBackground(null);

            buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);
            buyPremiumPlanButton.setEnabled(false);

            ImageView premiumPlanSelectedImage = (ImageView) findViewCached(R.id.premiumPlanSelectedImage);
            premiumPlanSelectedImage.setVisibility(0);

            return;

        }
        else {

            // Any other value, including null, shows the buy button and hides the mark. The text,
            // colour, background and enabled state set by the owned branch are not reset here.
            Button buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);
            buyPremiumPlanButton.setVisibility(0);

            ImageView premiumPlanSelectedImage = (ImageView) findViewCached(R.id.premiumPlanSelectedImage);
            premiumPlanSelectedImage.setVisibility(8);

        }

    }


    /**
     * Fills the static parts of the screen: the header banner chosen by AppConfig.isPremium(), the
     * animated join button, the rating carousel, the feature list, the trial text and the links
     * that open the bottom sheet.
     */
    private final void setupViews() {
        ((ImageView) this.findViewCached(R.id.premiumHeaderImage)).setImageResource(AppConfig.isPremium() ? R.drawable.premium_banner : R.drawable.free_banner);
        AnimationUtils.loadAnimation(this, R.anim.pulse);
        FrameLayout joinButtonLayout = (FrameLayout) this.findViewCached(R.id.joinBuyPremiumButtonBottom);
        // the base activity's animation is started, not the one just loaded
        joinButtonLayout.startAnimation(animation);

        FrameLayout joinBuyPremiumButtonBottom = (FrameLayout) this.findViewCached(R.id.joinBuyPremiumButtonBottom);
        joinBuyPremiumButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showBottomSheet();
            }
        });
        ArrayList<RatingItem> ratingPagerArrayList = new ArrayList<>();
        int length = RatingResources.getIcons().length;
        // One RatingItem per icon, carrying only the icon id; its other fields are null or zero.
        for (int i = 0; i < length; ++i) {
            ratingPagerArrayList.add(new RatingItem(null, null, null, 0, 0, RatingResources.getIcons()[i].intValue()));
        }
        TextView trialInfoTextView = (TextView) findViewCached(R.id.trail_period_infoTV);
        // The trial length comes from AppPrefs with 7 passed as the fallback value.
        trialInfoTextView.setText("All premium features are available for " + AppPrefs.store.getInt("remote_value", 7) + " days free trial.");
        RecyclerView ratingViewPagerRecyclerview = (RecyclerView) findViewCached(R.id.ratingViewPager);
        ratingViewPagerRecyclerview.setAdapter(new RatingPagerAdapter(this, ratingPagerArrayList));
        RecyclerView premiumPlanRecyclerView = (RecyclerView) this.findViewCached(R.id.premiumPlanRecyclerView);
        String[] features = new String[] {"Remove Ads", "Export Unlimited Contacts", "Direct Chat on WhatsApp from Notification", "WhatsApp Customer Support"};
        premiumPlanRecyclerView.setAdapter(new PremiumFeatureAdapter(this, Arrays.asList(features)));

        HorizontalScrollView premiumPlanScrollView = (HorizontalScrollView) this.findViewCached(R.id.premiumPlanScrollView);
        // Runs after a 500 ms delay, giving the first layout pass time to finish, and then scrolls
        // the plan list to its right end.
        premiumPlanScrollView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                HorizontalScrollView premiumPlanScrollView = (HorizontalScrollView) WhatsSavePremiumActivity.this.findViewCached(R.id.premiumPlanScrollView);
                premiumPlanScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 500L);

        LinearLayout contactUsView = (LinearLayout) this.findViewCached(R.id.contactUsView);
        contactUsView.setVisibility(View.GONE);
        contactUsView = (LinearLayout) this.findViewCached(R.id.contactUsView);
        contactUsView.setOnClickListener(NoOpContactUsClickListener.INSTANCE);
        LinearLayout moreInfoView = (LinearLayout) this.findViewCached(R.id.moreInfoView);
        moreInfoView.setOnClickListener(NoOpMoreInfoClickListener.INSTANCE);
        TextView openBottomSheetTextView = (TextView) this.findViewCached(R.id.openBottomSheetTextView);
        // This text link and the join button both open the same bottom sheet.
        openBottomSheetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showBottomSheet();
            }
        });
    }

    /**
     * Reads owned in-app purchases and sets the premium state from them. An error code or an empty
     * list changes nothing, so the earlier state and UI stay as they were.
     */
    public final void queryPurchases() {

        BillingClient client = subBillingClient;

        QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
        paramsBuilder.setProductType("inapp");
        QueryPurchasesParams.Builder params = paramsBuilder;
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public final void onQueryPurchasesResponse(BillingResult billingResult1, List<Purchase> list) {

                if (billingResult1.getResponseCode() == 0 && !list.isEmpty()) {
                    // the product index advances with each purchase
                    int index = 0;
                    // Each purchase either marks premium (config, plan UI, Firestore write) or
                    // clears it, so with several purchases the last one in the list decides the
                    // final UI.
                    for (Purchase purchase : list) {
                        if ("whatssave_premium".equals(purchase.getProducts().get(index))) {
                            PlanType premium = PlanType.PREMIUM;
                            AppConfig.updatePremiumFromPlan(premium.name());
                            updateCurrentPlanUi(premium.name());
                            updatePremiumInFirestore();
                        }
                        else {
                            AppConfig.updatePremiumFromPlan("");
                            updateCurrentPlanUi("");
                        }
                        index++;
                    }
                }

            }
        };

        client.queryPurchasesAsync(params.build(), listener);
    }

    /**
     * Shown for card-payment errors and for billing codes 1 and -3. Retry uses the do-nothing
     * listener, so it only closes the dialog; Cancel leads on to the support dialog.
     */
    private final void showPaymentFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("Payment Failed");
        builder.setPositiveButton("Retry", NoOpDialogClickListener.INSTANCE);
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                showPaymentSupportDialog();
            }
        });
        builder.create().show();
    }

    /**
     * Chat with Us opens a prefilled chat through ToastUtils; Close only shows a cancellation
     * toast.
     */
    private final void showPaymentSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Payment Support");
        builder.setMessage("We are here to support you. Chat With Us on WhatsApp for any support or queries.");
        builder.setPositiveButton("Chat with Us", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ToastUtils.openWhatsApp(WhatsSavePremiumActivity.this, "+910000000000", "Hi, I need help in making payment for WhatsSave.", false);
            }
        });
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ToastUtils.showToast(activity, "Payment canceled");
            }
        });
        builder.create().show();
    }

    /**
     * Shows premium_bottom_sheet; no click handling for its content is set up here.
     */
    private final void showBottomSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this.activity);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.premium_bottom_sheet, null);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Opens a full-screen chooser between store billing and card checkout for the first product in
     * skuDetails. The list must be non-empty, which onProductDetailsResponse ensures before wiring
     * the button that calls this.
     */
    private final void showPaymentDialog(final List<ProductDetails> skuDetails) {
        Log.d(this.TAG, "showpaymentDialog: " + skuDetails);
        BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        detailsBuilder.setProductDetails(skuDetails.get(0));
        BillingFlowParams.ProductDetailsParams productDetailsParams = detailsBuilder.build();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams);
        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
        paramsBuilder.setProductDetailsParamsList(productDetailsParamsList);
        // Built once and captured by the store-billing click, so that click always buys the first
        // product.
        final BillingFlowParams flowParams = paramsBuilder.build();
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Window feature 1 (Window.FEATURE_NO_TITLE) must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.payment_options_dialog);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes;
        if (window != null) {
            attributes = window.getAttributes();
        } else {
            attributes = null;
        }

        WindowManager.LayoutParams layoutParams = attributes;

        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
        }

        if (layoutParams != null) {
            // -5 is ~4 in two's complement, so this clears only the 0x4 bit of the window flags
            // and keeps every other flag.
            layoutParams.flags &= -5;
        }

        if (window != null) {
            window.setAttributes(layoutParams);
        }

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Stretches the dialog window to fill the screen.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        CardView playStoreCardView = dialog.findViewById(R.id.playStorePayCardView);
        CardView payViewUrlCardView = dialog.findViewById(R.id.razorpayPayCardView);
        // Store billing: the outcome comes back through onPurchasesUpdated.
        playStoreCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BillingClient t = subBillingClient;
                t.launchBillingFlow(WhatsSavePremiumActivity.this, flowParams);
                dialog.dismiss();
            }
        });
        payViewUrlCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Card checkout needs both a signed-in user and the key from the config document.
                // Otherwise the user is asked to log in, even when only the key is missing.
                if (auth.getCurrentUser() != null && WhatsSavePremiumActivity.this.apiKey != null) {

                    String productId = skuDetails.get(0).getProductId();

                    ProductDetails.OneTimePurchaseOfferDetails planPrice = skuDetails.get(0).getOneTimePurchaseOfferDetails();
                    // Converts micros to whole units by integer division, dropping the fraction:
                    // 99,500,000 micros gives 99. With no one-time offer the price is 0.
                    int price = (planPrice != null ? (int) planPrice.getPriceAmountMicros() : 0) / 1000000;
                    startRazorpayPayment(productId, price);
                }
                else {
                    ToastUtils.showToast(WhatsSavePremiumActivity.this.getApplicationContext(), "Please login!");
                }


                // Dismissed on both branches, so a failed login check also closes the chooser.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Opens the card checkout with the stored key, the product id as description, INR currency and
     * prefill from the current user; the outcome arrives in onPaymentSuccess or onPaymentError. An
     * exception while building the options or opening the checkout is only logged, and no failure
     * dialog appears.
     */
    private final void startRazorpayPayment(String productId, int planPrice) {

            Checkout responsePaymentClient = new Checkout();
            responsePaymentClient.setKeyID(apiKey);
            responsePaymentClient.setImage(R.drawable.checkout_logo);
            JSONObject options;

            try {
                options = new JSONObject();
                options.put("name", this.getString(StringIds.titleText));
                options.put("description", productId);
                options.put("image", "https://cdn.example/img/logo.png");
                options.put("theme.color", "#128C7E");
                options.put("currency", "INR");
                // Amount in the smallest currency unit: a price of 99 becomes 9900.
                options.put("amount", planPrice * 100);
                JSONObject retryObj = new JSONObject();
                retryObj.put("enabled", true);
                retryObj.put("max_count", 4);
                options.put("retry", retryObj);
                JSONObject prefill = new JSONObject();

                FirebaseUser currentUser = this.auth.getCurrentUser();

                // Each prefill field reads the current user separately. Android's org.json removes
                // a key whose put value is null, so missing details are simply left out of
                // prefill.
                prefill.put("email", currentUser != null ? currentUser.getEmail() : null);

                FirebaseUser currentUser1 = this.auth.getCurrentUser();

                prefill.put("contact", currentUser1 != null ? currentUser1.getPhoneNumber() : null);

                FirebaseUser currentUser2 = this.auth.getCurrentUser();

                prefill.put("name", currentUser2 != null ? currentUser2.getDisplayName() : null);

                options.put("prefill", prefill);
                responsePaymentClient.open(this, options);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(this.TAG, "startPayment: Error in starting razorpay payment " + e.getMessage());
            }

    }


    @Override
    public void onProductDetailsResponse(final BillingResult billingResult, final List<ProductDetails> skuDetailsList) {
        Log.d(this.TAG, "onProductDetailsResponse1: " + billingResult.getResponseCode() + ", " + skuDetailsList);
        int billingResponseCode = billingResult.getResponseCode();
        if (billingResponseCode != 0 || skuDetailsList.isEmpty()) {
            String responseMessage = billingResult.getDebugMessage();

            Log.d(this.TAG, "fetchPremiumPlanElse: " + responseMessage + ", " + billingResult.getResponseCode());
            ProgressBar pb = (ProgressBar) findViewCached(R.id.progressBar);
            pb.setVisibility(8);
            this.establishConnection();

        } else {
            Log.d(this.TAG, "onProductDetailsResponse: " + billingResult.getResponseCode() + ", " + skuDetailsList);
            if ("whatssave_premium".equals(skuDetailsList.get(0).getProductId())) {
                // The price text and click handler are set inside a UI-thread runnable.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {

                        TextView premiumPlanTextView = (TextView) findViewCached(R.id.premiumPlanTextView);

                        StringBuilder sb = new StringBuilder().append("<strong>");

                        ProductDetails.OneTimePurchaseOfferDetails planPrice = skuDetailsList.get(0).getOneTimePurchaseOfferDetails();
                        // Example: a formatted price of 99.00 yields "<strong>99.00
                        // </strong><small> only<small>", which HtmlCompat renders.
                        String priceHtml = sb.append((planPrice != null) ? planPrice.getFormattedPrice() : null).append(" </strong><small> only<small>").toString();
                        premiumPlanTextView.setText(HtmlCompat.fromHtml(priceHtml, 0));
                        String tag = TAG;
                        StringBuilder tagMessage = new StringBuilder().append("onProductDetailsResponsePrice: ");
                        planPrice = skuDetailsList.get(0).getOneTimePurchaseOfferDetails();
                        String price = tagMessage.append((planPrice != null) ? planPrice.getFormattedPrice() : null).toString();
                        Log.d(tag, price);
                        Button buyPremiumPlanButton = (Button) findViewCached(R.id.buyPremiumPlanButton);
                        buyPremiumPlanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                showPaymentDialog(skuDetailsList);
                            }
                        });
                    }

                });
            }

            // Runs outside the posted runnable, so the bar is hidden whether or not the product id
            // matched.
            ProgressBar pb = (ProgressBar) findViewCached(R.id.progressBar);
            pb.setVisibility(8);

        }

    }


    /**
     * Builds the billing client only when AppUtils reports a network. Offline, nothing else in
     * this class creates it, so subBillingClient stays null for this activity's life.
     */
    private final void checkInternetConnection() {
        if (AppUtils.isNetworkAvailable(activity)) {
            this.createSubBillingClient();

        } else {
            ToastUtils.showToast(activity, "please Check your Internet Connection!");
        }

    }

    /**
     * Builds a client that reports purchase changes to this activity's onPurchasesUpdated, with
     * pending purchases enabled, stores it and connects. If the build throws, the progress bar is
     * hidden and subBillingClient stays null.
     */
    private final void createSubBillingClient() {

        try {

            BillingClient.Builder responsePurchaseClient = BillingClient.newBuilder(activity);
            PurchasesUpdatedListener resPurchaseListener = this;
            responsePurchaseClient.setListener(resPurchaseListener);
            responsePurchaseClient.enablePendingPurchases();
            BillingClient client = responsePurchaseClient.build();
            this.subBillingClient = client;
            Log.d(this.TAG, "onCreateSubBillingClient: " + this.subBillingClient.isReady());
            this.establishConnection();

        } catch (Exception e) {
            e.printStackTrace();
            ProgressBar pb = (ProgressBar) this.findViewCached(R.id.progressBar);
            pb.setVisibility(8);

        }

    }

    /**
     * Sets isWhatSave to true on users/{uid}. Firestore's update only changes an existing
     * document, so the task fails when that user document is absent. Only on success are the pro
     * flag, premium config and plan UI set.
     */
    private final void updatePremiumInFirestore() {
        CollectionReference usersCollection = FirebaseFirestore.getInstance().collection("users");
        FirebaseAuth currentAuth = this.auth;

        DocumentReference currentUserDocRef = usersCollection.document(String.valueOf(currentAuth.getUid()));
        Map<String, Object> isWhatSaveMap = Collections.<String, Object>singletonMap("isWhatSave", Boolean.TRUE);
        Task<Void> task = currentUserDocRef.update(isWhatSaveMap);
        OnCompleteListener<Void> completeListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> it) {
                if (it.isSuccessful()) {

                    Preferences.putBoolean(activity, PrefKey.IS_PRO_USER.toString(), true);
                    AppConfig.setPremium(true);
                    updateCurrentPlanUi(PlanType.PREMIUM.name());

                }

            }
        };
        task.addOnCompleteListener(completeListener);

    }

    /**
     * Acknowledges a purchase. On an OK result it stores the pro flag and the first product id as
     * the current plan, sets premium and writes to Firestore; a null purchase is ignored. onResume
     * passes only purchased, unacknowledged purchases, while onPurchasesUpdated passes every
     * purchase it receives.
     */
    private final void handlePurchase(final Purchase purchase) {

        if(purchase != null){

            AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
            ackBuilder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgeParams = ackBuilder.build();
            BillingClient client = subBillingClient;

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    // A failed acknowledgement changes nothing; onResume tries again on the next
                    // resume while the purchase stays unacknowledged.
                    if (billingResult.getResponseCode() == 0) {

                        Preferences.putBoolean(activity, PrefKey.IS_PRO_USER.toString(), true);
                        Preferences.putString(activity, PrefKey.CURRENT_PLAN.name(), purchase.getProducts().get(0));
                        AppConfig.setPremium(true);
                        updatePremiumInFirestore();

                    }
                }
            };


            client.acknowledgePurchase(acknowledgeParams, acknowledgePurchaseResponseListener);


        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.premium_activity);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        this.auth = firebaseAuth;
        this.applyDefaultSystemBars();
        // Preloads checkout resources ahead of startRazorpayPayment.
        Checkout.preload(this.getApplicationContext());
        DocumentReference canDocref = FirebaseFirestore.getInstance().collection("config").document("premium");
        Task<DocumentSnapshot> docRef = canDocref.get();
        OnCompleteListener<DocumentSnapshot> configListener = new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public final void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot result = task.getResult();
                    // A failed read, a missing document or a null api_key leaves apiKey as it was.
                    if (result.exists()) {

                        String app_key = result.get("api_key", String.class);
                        if (app_key != null) {
                            apiKey = app_key;
                        }

                    }
                }

            }
        };
        docRef.addOnCompleteListener(configListener);
        Firebase firebase = Firebase.INSTANCE;
        AuthKt.getAuth(firebase);
        DatabaseKt.getDatabase(firebase).getReference();

        setupViews();
        // Starts the billing path only after setupViews, whose views that path updates.
        checkInternetConnection();
        findViewCached(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WhatsSavePremiumActivity.this.onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        BillingClient client = subBillingClient;
        // Offline, checkInternetConnection made no billing client, so there is nothing to query.
        if (client == null) {
            return;
        }

        QueryPurchasesParams.Builder paramBuilder = QueryPurchasesParams.newBuilder();
        paramBuilder.setProductType("inapp");
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                if (billingResult.getResponseCode() == 0) {
                    for (Purchase purchase : purchaseList) {
                        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        };
        client.queryPurchasesAsync(paramBuilder.build(), listener);

    }

    @Override
    public void onPaymentError(int i, String s) {

        showPaymentFailedDialog();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {

        Preferences.putString(this.activity,
                PrefKey.CURRENT_PLAN.name(),
                this.currentPlan);

        AppConfig.updatePremiumFromPlan(this.currentPlan);
        updateCurrentPlanUi(this.currentPlan);
        updatePremiumInFirestore();

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(this.TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {

            for (Purchase purchase : purchases) {
                this.handlePurchase(purchase);
            }
            return;

        } else {
            if (billingResult.getResponseCode() != 1 && billingResult.getResponseCode() != -3) {
                if (billingResult.getResponseCode() == 7) {
                    ToastUtils.showToast(activity, "Already Purchased");

                    this.queryPurchases();

                } else if (billingResult.getResponseCode() == -1) {
                    Log.d(this.TAG, "onPurchasesUpdated: " + billingResult.getDebugMessage());
                    this.establishConnection();
                }
            } else {

                this.showPaymentFailedDialog();
            }
        }
    }

    @Override
    public void onBackPressed(){
        this.finish();
    }

    // Looks a view up once and keeps it for later calls.
    public View findViewCached(int viewId) {

        // The map is created on first use, with boxed view ids as keys. A null result from
        // findViewById is stored but reads the same as a miss, so it is searched for again on the
        // next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap viewCachedHashMap = this.viewCache;
        View cachedView = (View) viewCachedHashMap.get(viewId);
        View viewCached;
        if (cachedView == null) {
            viewCached = this.findViewById(viewId);
            viewCachedHashMap.put(viewId, viewCached);
        }
        else{
            viewCached = cachedView;
        }

        return viewCached;
    }

}
