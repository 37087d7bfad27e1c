// Stand-in for Google's sign-in service (see the class comment below).
package com.solvolor.voca.Controller.AuthActivity;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;

/**
 * Stands for Google's sign-in service (Google Play services with its SignInHubActivity and account
 * chooser), which this host does not have: chosen() is the result intent that activity hands back
 * after the user picks an account, in the extras Auth.GoogleSignInApi.getSignInResultFromIntent
 * reads; ShadowSignInApi answers Auth.GoogleSignInApi.signOut as the connected service does.
 */
public final class GoogleSignInService {
    private GoogleSignInService() {}

    /** The account the user picked, with the ID token Google issues for the app's web client id. */
    public static Intent chosen(String email, String displayName, String idToken) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1" + Math.abs(email.hashCode()), idToken, email,
                displayName, null, null, (Uri) null, Long.MAX_VALUE / 1000, "obfuscated-" + email, new HashSet<Scope>());
        return new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account);
    }

    /**
     * Auth.GoogleSignInApi (play-services-auth 20.7.0's zbd). Without Play services the app's
     * GoogleApiClient never connects; the service signs the account out and answers success.
     */
    @Implements(className = "com.google.android.gms.auth.api.signin.internal.zbd")
    public static class ShadowSignInApi {
        @Implementation
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }
    }
}
