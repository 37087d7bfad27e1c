/*
 * Drives the pricing, store, checkout, payment and order-management screens against the stub
 * server. Most tests open a screen with Robolectric and pass a link to the WebViewClient of its
 * wvContent WebView through TestServer.link. They then read the screen that was started from the
 * shadow. The remaining tests tap native views and wait for adapters, dialogs or toasts that fill
 * in once the server answers. setUp signs in through TestServer.signIn("1"), and the order and
 * licence assertions depend on that account's data on the server.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.BaseModel.CourseManageModel;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pricing, store, checkout, paying an order, orders/licences/cards and the side pages. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void setUp() {
        TestServer.signIn("1");
    }

    /**
     * Runs the screen through setup (create, start, resume and making it visible) with the given
     * intent, and returns the activity.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns null when the link starts nothing, which later tests use to show that a link was
     * handled without leaving the page; getNextStartedActivity also removes the intent it returns.
     */
    private static Intent link(Activity activity, String url) {
        TestServer.link((WebView) activity.findViewById(R.id.wvContent), url);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pricingLinksAndPopupOpenTheirScreens() {
        PremiumActivity premium = open(PremiumActivity.class, new Intent());
        // The text after payment: becomes the checkout screen's order_link extra.
        Intent order = link(premium, "payment:vocabulary-vip-12");
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("vocabulary-vip-12", order.getStringExtra("order_link"));
        Intent pay = link(open(PremiumActivity.class, new Intent()), "order:VC101");
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("VC101", pay.getStringExtra("order_id"));
        Intent teachership = link(open(PremiumActivity.class, new Intent()), "teachership:");
        // For the teachership link only before_page is checked: the pricing page passes "premium"
        // as the page it came from.
        assertEquals("premium", teachership.getStringExtra("before_page"));

        PremiumPopupActivity popup = open(PremiumPopupActivity.class, new Intent());
        // The popup's premium row is a native view, so a click rather than a link leads to the
        // pricing screen.
        popup.findViewById(R.id.rlPremium).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeDetailBuyOpensCheckoutWithBothLinks() {
        StoreDetailActivity store = open(StoreDetailActivity.class, new Intent().putExtra("link", "vocabulary"));
        // Both colon-separated parts are carried over, the first as order_link and the second as
        // course_link.
        Intent order = link(store, "buy:vocabulary-vip-12:grammar-basic");
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("vocabulary-vip-12", order.getStringExtra("order_link"));
        assertEquals("grammar-basic", order.getStringExtra("course_link"));
    }

    @Test
    public void googlePayWithoutPlayGrantsNothing() {
        OrderActivity order = open(OrderActivity.class, new Intent().putExtra("order_link", "vocabulary-vip-12"));
        // After the test clock moves on 1000 ms, no screen has been started and checkout is still
        // open, so this link alone grants nothing.
        link(order, "google-pay:vocabulary-vip-12:vip_12_months");
        TestServer.advance(1000);
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());
    }

    @Test
    public void paidOrderPageOpensItsOrderInTheOrderList() {
        PaymentActivity payment = open(PaymentActivity.class, new Intent().putExtra("order_id", "VC101").putExtra("type", "premium"));
        // the order's record id comes from get-payment-by-order-id
        TestServer.waitFor(() -> {
            // The link is followed again on each poll because the order's record id reaches the
            // screen only after the server answers; until then the started intent may be null or
            // may lack order_id 101.
            Intent next = link(payment, "https://www.studyapp.example/payment-complete/VC101?status=success|7");
            return next != null && next.getIntExtra("order_id", 0) == 101;
        });
    }

    @Test
    public void ordersAreListedByPaymentState() {
        CourseManageActivity screen = open(CourseManageActivity.class, new Intent().putExtra("type", 1));
        ListView all = screen.findViewById(R.id.lvAll);
        TestServer.waitFor(() -> all.getAdapter() != null);
        // The full list holds two orders; after the not-paid tab is tapped, lvNotPay shows VC101
        // first and the paid list holds one order.
        assertEquals(2, all.getAdapter().getCount());
        screen.findViewById(R.id.tvNotPay).performClick();
        ListView notPaid = screen.findViewById(R.id.lvNotPay);
        assertEquals(View.VISIBLE, notPaid.getVisibility());
        assertEquals("VC101", ((com.solvolor.voca.BaseModel.OrderManageModel) notPaid.getAdapter().getItem(0)).getsOrderId());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvPaid)).getAdapter().getCount());
    }

    @Test
    public void refusedLicenceStaysInactive() {
        CourseManageActivity screen = open(CourseManageActivity.class, new Intent().putExtra("type", 2));
        ListView courses = screen.findViewById(R.id.lvCourse);
        TestServer.waitFor(() -> courses.getAdapter() != null);
        // The model is read before the tap, so the final assertion checks the object the row was
        // built from after the server refuses activation.
        CourseManageModel licence = (CourseManageModel) courses.getAdapter().getItem(0);
        View row = courses.getAdapter().getView(0, null, courses);
        row.findViewById(R.id.imgSwitchStatus).performClick();
        // The switch opens a confirmation dialog, and its activate button sends the request that
        // the server refuses.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActivate).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure toast together with an unchanged isActivated flag shows that a refused
        // licence is not switched on locally.
        assertEquals(screen.getString(R.string.activate_card_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(licence.isActivated());
    }

    @Test
    public void cardCodesAreCheckedOnTheDeviceThenRefused() {
        CourseManageActivity screen = open(CourseManageActivity.class, new Intent().putExtra("type", 1));
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Moving the test clock on 100 ms lets the card tab come up before its button is tapped.
        TestServer.advance(100);
        screen.findViewById(R.id.btnActivate).performClick();
        // With both fields empty, the check is made on the device before any request is sent, and
        // the result is a toast.
        assertEquals(screen.getString(R.string.please_enter_card_code), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtCardCode)).setText("1234567890");
        ((EditText) screen.findViewById(R.id.edtSeriCode)).setText("SERI-1");
        // Keeping the latest dialog lets the wait below detect the new dialog that the refusal
        // shows.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnActivate).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a refused code stays in the field to be corrected
        assertEquals("1234567890", ((EditText) screen.findViewById(R.id.edtCardCode)).getText().toString());
    }

    @Test
    public void cardActivationTappedOfflineCanBeTappedAgain() {
        CourseManageActivity screen = open(CourseManageActivity.class, new Intent().putExtra("type", 1));
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TestServer.advance(100);
        ((EditText) screen.findViewById(R.id.edtCardCode)).setText("1234567890");
        ((EditText) screen.findViewById(R.id.edtSeriCode)).setText("SERI-1");
        // Clearing the active network makes the device appear offline; the button must stay
        // enabled so the user can tap it again.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btnActivate).performClick();
        assertTrue(screen.findViewById(R.id.btnActivate).isEnabled());
    }

    @Test
    public void sidePagesOpenPaymentAndPricing() {
        TeachershipActivity teachership = open(TeachershipActivity.class, new Intent().putExtra("before_page", "premium"));
        Intent premium = link(teachership, "premium:");
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // Teachership sends "teachership" as before_page, the reverse of the pricing page's link
        // to it.
        assertEquals("teachership", premium.getStringExtra("before_page"));
        PaymentCourseInfoActivity info = open(PaymentCourseInfoActivity.class, new Intent().putExtra("course_type", "grammar").putExtra("course_slug", "grammar-basic"));
        Intent pay = link(info, "order:VC102");
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void pricingPageGetsTheEmailAsStored() {
        // The stored email contains a plus sign, and it must come back unchanged when read decoded
        // from the query of the URL the pricing page loads.
        new HelperFunction().storeDataString(RuntimeEnvironment.getApplication(), "email", "anna+voca@mail.example");
        PremiumActivity premium = open(PremiumActivity.class, new Intent());
        String url = shadowOf((WebView) premium.findViewById(R.id.wvContent)).getLastLoadedUrl();
        assertEquals("anna+voca@mail.example", Uri.parse(url).getQueryParameter("email"));
    }

    @Test
    public void sidePageLinkNoAppOpensKeepsThePage() {
        // With checkActivities(true), each side page must catch the failure to resolve the link,
        // start nothing and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ScholarshipActivity scholarship = open(ScholarshipActivity.class, new Intent().putExtra("before_page", "premium"));
        assertNull(link(scholarship, "zalo://chat?phone=0900000000"));
        assertFalse(scholarship.isFinishing());
        PartnershipActivity partnership = open(PartnershipActivity.class, new Intent().putExtra("before_page", "premium"));
        assertNull(link(partnership, "zalo://chat?phone=0900000000"));
        assertFalse(partnership.isFinishing());
    }
}
