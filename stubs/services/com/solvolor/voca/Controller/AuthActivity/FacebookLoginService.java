// Stand-in for Facebook's login service (see the class comment below).
package com.solvolor.voca.Controller.AuthActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Stands for Facebook's login service and Graph API (FacebookActivity's login dialog and
 * graph.facebook.com), which this host cannot reach: loggedIn() is the result intent
 * FacebookActivity hands back after the user accepts, carrying the access token Facebook grants;
 * ShadowGraphRequest answers Graph requests made with such a token with that user's fields.
 */
public final class FacebookLoginService {
    private static final Map<String, JSONObject> ACCOUNTS = new HashMap<>();

    private FacebookLoginService() {}

    /** The result of a login that the user accepted, for the account {id, first_name, last_name, email?}. */
    public static Intent loggedIn(JSONObject account) throws Exception {
        String token = "fb-token-" + account.getString("id");
        ACCOUNTS.put(token, account);
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), account.getString("id"),
                Arrays.asList("public_profile", "email"), Collections.<String>emptyList(), Collections.<String>emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L), new Date(), null);
        // LoginClient.Request and Result are the SDK's own parcel types, package-private
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> newRequest = requestClass.getDeclaredConstructor(LoginBehavior.class, java.util.Set.class,
                DefaultAudience.class, String.class, String.class, String.class);
        newRequest.setAccessible(true);
        Object request = newRequest.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(Arrays.asList("public_profile", "email")), DefaultAudience.FRIENDS, "rerequest",
                FacebookSdk.getApplicationId(), "auth-" + token);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, accessToken));
    }

    /** GraphRequest.executeAsync: the Graph API's answer for "me" (the requested fields), posted to the main thread. */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        @RealObject
        GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // the token rides on the request, or as its access_token parameter (the SDK's own profile fetch)
                    JSONObject account = ACCOUNTS.get(request.getAccessToken() != null
                            ? request.getAccessToken().getToken() : request.getParameters().getString("access_token", ""));
                    JSONObject me = new JSONObject();
                    try {
                        if (account != null && "me".equals(request.getGraphPath())) {
                            String fields = request.getParameters().getString("fields", "id,name");
                            for (String f : fields.split(",")) {
                                if (account.has(f.trim())) me.put(f.trim(), account.get(f.trim()));
                            }
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    if (request.getCallback() != null) {
                        request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
                    }
                }
            });
            return null;
        }
    }
}
