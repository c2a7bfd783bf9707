/*
 * Gathers ad consent through the User Messaging Platform and starts the Google Mobile Ads SDK once
 * ads may be requested. setGdrp requests a consent info update, shows the consent form when one is
 * required, and then checks canRequestAds. It also checks straight away, so consent kept from an
 * earlier session can start ads while the update is still running. An AtomicBoolean lets only the
 * first path that reaches initialization call MobileAds.initialize for this instance.
 */
package com.evtavia.jacketphotosuit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class Gdrp {
    Activity mActivity;
    String TAG = "GDRP_DEBUG_CHECK";
    /**
     * Set once by the first caller of initializeMobileAdsSdk; later calls see true and return.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    public Gdrp(Activity activity) {
        this.mActivity = activity;
    }

    public void setGdrp() {
        // Requests are marked as not coming from a user under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {


                    // Runs after the update succeeds. A form is shown only if the platform says
                    // one is required, and the callback fires either way.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            mActivity,
                            loadAndShowError -> {
                                // Consent gathering failed.
                                if (loadAndShowError != null) {
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value and sets true in one atomic step, so concurrent
        // callbacks cannot both initialize.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(mActivity);
    }
}
