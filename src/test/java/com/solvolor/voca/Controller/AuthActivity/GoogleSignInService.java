package com.solvolor.voca.Controller.AuthActivity;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

/**
 * Stands for Google's sign-in service (Play services' SignInHubActivity and the account chooser):
 * the result intent that activity hands back after the user picks an account, in the extras
 * Auth.GoogleSignInApi.getSignInResultFromIntent reads.
 */
public final class GoogleSignInService {
    private GoogleSignInService() {}

    /** The account the user picked, with the ID token Google issues for the app's web client id. */
    public static Intent chosen(String email, String displayName, String idToken) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1" + Math.abs(email.hashCode()), idToken, email,
                displayName, null, null, (Uri) null, Long.MAX_VALUE / 1000, "obfuscated-" + email, new HashSet<Scope>());
        return new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account);
    }
}
