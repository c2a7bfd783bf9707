// Stand-in for the User Messaging Platform (consent) SDK (stubs/): no ad is ever served, so no
// consent is needed; answers are posted on the main looper as the real SDK answers asynchronously.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
