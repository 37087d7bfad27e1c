package com.solvolor.voca.Controller.AuthActivity;

import com.facebook.internal.FacebookInitProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The account part's tests: a user signed in on the device as the sign-in screens leave it. */
public final class SignedIn {
    private SignedIn() {}

    /**
     * What a phone does when the app's process starts: creates the manifest's ContentProviders.
     * Robolectric does not, and Facebook's FacebookInitProvider is what initialises its SDK.
     */
    public static void startProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.solvolor.voca.FacebookInitProvider");
    }

    /** A new account with a full profile, saved on the device; tests that change it don't touch the seeded users. */
    public static Store.User fresh() {
        Store store = TestServer.start().store;
        Store.User u;
        synchronized (store) {
            u = store.addUser("user" + System.nanoTime() + "@wordapp.example", "123456");
        }
        u.firstName = "Binh";
        u.lastName = "Tran";
        u.phone = "0987654321";
        u.career = "1";
        u.avatar = "cat";
        save(u);
        return u;
    }

    /** Stores the user's user_info, login_status "1", email and password as SigninActivity does. */
    public static void save(Store.User u) {
        HelperFunction helper = new HelperFunction();
        try {
            helper.storeDataUserInfo(RuntimeEnvironment.getApplication(), TestServer.start().store.userInfo(u).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        helper.storeDataString(RuntimeEnvironment.getApplication(), "login_token", u.loginToken);
        helper.storeDataString(RuntimeEnvironment.getApplication(), "user_id", u.id);
        helper.storeDataString(RuntimeEnvironment.getApplication(), "email", u.email);
        helper.storeDataString(RuntimeEnvironment.getApplication(), "login_status", "1");
        helper.storeDataString(RuntimeEnvironment.getApplication(), "password", u.password);
    }
}
