/*
 * Shows a full-screen loading dialog with a transparent background over an activity, and later
 * dismisses it. The dialog lives in one field that both public methods share. loadingScreenDialog
 * inflates loading_screen_dialog and picks one of two looks. Type 1 hides rlLoading and animates
 * imgLoading; every other type animates imgVocaLoading and fills tvLoading with a sentence from
 * createRandomString. That helper builds a list of English word and Vietnamese definition maps on
 * each call, picks one at random and formats it with the word capitalized. Callers pair a show
 * with a later hideLoadingScreenDialog on the same instance; hiding before any show does nothing
 * because the field is still null.
 */
package com.solvolor.voca.Controller.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Class for initializing and displaying loading screen
 */
public class LoadingDialog {

    /**
     * A dialog class to display a waiting activity
     */
    Dialog loadingDialog;


    /**
     * Show loading activity screen
     * <br /> <code> type == 1 </code> to display simple loading screen
     * <br /> any other <code> type </code> to display loading screen along with pre-defined random string
     *
     * @param activity Activity needed to show loading screen
     * @param type     Showing type
     */

    public void loadingScreenDialog(Activity activity, int type) {
        // Each call builds a new dialog and overwrites the field. A dialog from an earlier call
        // is dismissed first, so no window is left on screen without a way to close it.
        hideLoadingScreenDialog(activity);
        // R.style.full_screen is passed as the dialog theme. The new Dialog replaces whatever the
        // field held, so from here on hideLoadingScreenDialog can only reach this newest dialog.
        loadingDialog = new Dialog(activity, R.style.full_screen);
        // setFlags takes a value and a mask. Passing FLAG_FULLSCREEN for both sets just that bit
        // and leaves the window's other flags as they were, so the status bar is hidden while this
        // dialog is on top.
        loadingDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view must be set before the findViewById calls below. The dialog looks views
        // up in its own content, so lookups done earlier would find nothing, and the casts and
        // setters that follow would fail.
        loadingDialog.setContentView(R.layout.loading_screen_dialog);
        // A transparent window background lets any area the layout itself does not paint show the
        // activity beneath, instead of the theme's default window background.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Looked up for both types but used only in the type 1 branch. The cast assumes the layout
        // declares rlLoading as a RelativeLayout; any other view class would throw
        // ClassCastException right here.
        final RelativeLayout rlLoading = (RelativeLayout) loadingDialog.findViewById(R.id.rlLoading);

        // Only the exact value 1 takes this branch. 0, 2, negatives and every other int fall
        // through to the else branch and show the random word text, so type 2 and type -1 render
        // the same screen.
        if (type == 1) {
            // GONE removes rlLoading and all of its children from layout, so they take no space at
            // all. INVISIBLE would hide them but keep the gap.
            rlLoading.setVisibility(View.GONE);
            // Both branches declare a local named imgLoading, but they bind it to different view
            // ids. The name alone does not tell which GifView is animated; the id passed to
            // findViewById does.
            final GifView imgLoading = (GifView) loadingDialog.findViewById(R.id.imgLoading);
            // This branch sets no text, so tvLoading keeps whatever the layout gives it. The
            // loading1 animation is used only here, and voca_loading only in the other branch.
            imgLoading.setGifResource(R.mipmap.loading1);
        } else {
            // This branch fills in a different view id, imgVocaLoading, from the type 1 branch, so
            // each mode drives only its own animation view.
            final GifView imgLoading = (GifView) loadingDialog.findViewById(R.id.imgVocaLoading);
            final TextView tvLoading = (TextView) loadingDialog.findViewById(R.id.tvLoading);
            // createRandomString rebuilds and samples its word list on every call. Showing the
            // dialog twice can therefore display two different sentences.
            tvLoading.setText(createRandomString());
            imgLoading.setGifResource(R.mipmap.voca_loading);
        }
        // Showing a dialog on an activity that is finishing can fail with a BadTokenException once
        // the activity's window is gone, so show is skipped then. The dialog is still built and
        // stored in the field, so a later hide call still finds a non-null dialog.
        if (!activity.isFinishing()) {
            // show runs last, after every view is configured, so the dialog first appears already
            // populated rather than visibly changing.
            loadingDialog.show();
        }
    }

    /**
     * Terminate loading screen
     *
     * @param activity Activity which is showed up loading screen before
     */

    public void hideLoadingScreenDialog(Activity activity) {
        // The field is null only before the first loadingScreenDialog call on this instance.
        // Nothing sets it back to null after dismissing, so afterwards it keeps the last dialog
        // built.
        if (loadingDialog != null) {
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached to the window manager, for example after the owning activity was
                // destroyed. That exception is swallowed so closing the loading screen does not
                // crash the caller; other exception types still propagate. Calling hide twice
                // dismisses the same dialog again.
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }


    /**
     * Create a random string
     *
     * @return Random string
     */
    private String createRandomString() {
        // The list is built from scratch on every call and dropped when the method returns;
        // nothing is cached between calls. Each element is a map with exactly two keys, word and
        // definition, and the return expression reads them by those exact names.
        final List<Map<String, String>> listKeys = new ArrayList<Map<String, String>>();

        // The raw Map and HashMap types compile with unchecked warnings, and adding them to the
        // typed list works because generics are erased at runtime. A misspelled key in a put would
        // make get return null, and String.valueOf would then print the text null inside the
        // sentence.
        Map keys = new HashMap();
        // Words are stored in lower case. The return expression lowercases everything after the
        // first letter anyway, so an entry added as DOG would still print as Dog.
        keys.put("word", "dog");
        keys.put("definition", "(loài) chó");
        // add appends, so list order follows source order. Order plays no part in selection,
        // because every index is equally likely to be drawn.
        listKeys.add(keys);

        // Each entry needs its own map, and reassigning keys to a new HashMap before the next puts
        // keeps entries apart. Reusing the previous map would overwrite its word and definition in
        // place, leaving the list holding several references to one map with only the last pair.
        keys = new HashMap();
        keys.put("word", "animal");
        keys.put("definition", "động vật");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cat");
        keys.put("definition", "(loài) mèo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "chicken");
        keys.put("definition", "(loài) gà");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "rooster");
        keys.put("definition", "gà trống");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "hen");
        keys.put("definition", "gà mái");
        listKeys.add(keys);

        keys = new HashMap();
        // Definitions are printed verbatim between the quote marks, including parenthesised notes
        // and commas. If this entry is drawn the text reads Cow có nghĩa là "(loài) bò, bò cái".
        keys.put("word", "cow");
        keys.put("definition", "(loài) bò, bò cái");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bull");
        keys.put("definition", "bò đực");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "calf");
        keys.put("definition", "bê, bò con");
        listKeys.add(keys);

        keys = new HashMap();
        // Two-letter words split cleanly: ox gives O plus x, printed as Ox. A one-letter word
        // would also work, since substring(1) then returns an empty string; only an empty word
        // would throw StringIndexOutOfBoundsException.
        keys.put("word", "ox");
        keys.put("definition", "bò đực thiến");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sheep");
        keys.put("definition", "(loài) cừu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "goat");
        keys.put("definition", "(loài) dê");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "duck");
        keys.put("definition", "(loài) vịt");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pig");
        keys.put("definition", "(loài) lợn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sow");
        keys.put("definition", "heo nái, lợn cái");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "piglet");
        keys.put("definition", "lợn con, heo con");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "horse");
        keys.put("definition", "(loài) ngựa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "goose");
        keys.put("definition", "(loài) ngỗng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "donkey");
        keys.put("definition", "(loài) lừa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "rabbit");
        keys.put("definition", "(loài) thỏ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "time");
        keys.put("definition", "thời gian, khoảng thời gian");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "day");
        keys.put("definition", "ngày");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "month");
        keys.put("definition", "tháng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "year");
        keys.put("definition", "năm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "date");
        keys.put("definition", "ngày (cụ thể)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "week");
        keys.put("definition", "bảy ngày, tuần");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "weekend");
        keys.put("definition", "cuối tuần");
        listKeys.add(keys);

        keys = new HashMap();
        // For phrases, only the very first character of the whole string is upper-cased, so in
        // time prints as In time, not In Time.
        keys.put("word", "in time");
        keys.put("definition", "vừa đúng lúc, vừa kịp lúc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "morning");
        keys.put("definition", "buổi sáng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "afternoon");
        keys.put("definition", "xế trưa, buổi chiều");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "evening");
        keys.put("definition", "buổi tối");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "midnight");
        keys.put("definition", "nửa đêm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "hour");
        keys.put("definition", "giờ, tiếng đồng hồ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "quarter");
        keys.put("definition", "quý");
        listKeys.add(keys);

        keys = new HashMap();
        // Punctuation after the first letter is left alone by toLowerCase, so o'clock prints as
        // O'clock.
        keys.put("word", "o'clock");
        keys.put("definition", "(đọc giờ) giờ đúng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "weekday");
        keys.put("definition", "ngày trong tuần, ngày thường");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "century");
        // Digits in a definition, such as the 100 here and the 1.000 a few entries below, are
        // plain text and reach the screen unchanged; nothing parses or formats them.
        keys.put("definition", "thế kỷ, 100 năm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "decade");
        keys.put("definition", "thập kỷ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "millennium");
        keys.put("definition", "thiên niên kỷ, 1.000 năm");
        listKeys.add(keys);


        //Word about Night and Day
        keys = new HashMap();
        keys.put("word", "night");
        keys.put("definition", "ban đêm, buổi tối");
        listKeys.add(keys);

        keys = new HashMap();
        // From apple onward the entries are fruit names. The grouping comments in this list are
        // only reading aids and have no effect on which entry is chosen.
        keys.put("word", "apple");
        keys.put("definition", "quả táo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "peach");
        keys.put("definition", "quả đào");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pear");
        keys.put("definition", "quả lê");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "banana");
        keys.put("definition", "quả chuối");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "plum");
        keys.put("definition", "quả mận");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "papaya");
        keys.put("definition", "(quả) đu đủ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "mango");
        keys.put("definition", "(quả) xoài");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "coconut");
        keys.put("definition", "(quả) dừa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "avocado");
        keys.put("definition", "(quả) bơ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "watermelon");
        keys.put("definition", "quả dưa hấu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pineapple");
        keys.put("definition", "quả dứa, quả thơm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "lemon");
        keys.put("definition", "(quả) chanh vàng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "orange");
        keys.put("definition", "quả cam");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tangerine");
        keys.put("definition", "quả quýt");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grape");
        keys.put("definition", "quả nho");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "strawberry");
        keys.put("definition", "quả dâu tây");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "melon");
        keys.put("definition", "quả dưa lưới");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "passion fruit");
        keys.put("definition", "quả chanh dây");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grapefruit");
        keys.put("definition", "quả bưởi chùm, bưởi bồ đào");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "starfruit");
        keys.put("definition", "quả khế");
        listKeys.add(keys);

        //Relationship words
        keys = new HashMap();
        // Every block follows the same three steps: new map, two puts, then add. An entry written
        // without the add call would never be chosen, and one without a fresh map would corrupt
        // the previous entry.
        keys.put("word", "husband");
        keys.put("definition", "chồng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "wife");
        keys.put("definition", "vợ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "father");
        keys.put("definition", "cha, bố, ba");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "mother");
        // This definition spells one letter as a base vowel followed by the combining acute accent
        // U+0301, and it ends with a trailing space. Combining marks render like precomposed
        // letters but compare unequal to them with String.equals. The trailing space is printed
        // just before the closing quote.
        keys.put("definition", "mẹ, ma\u0301 ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "daughter");
        keys.put("definition", "con gái");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "son");
        keys.put("definition", "con trai");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sister");
        // U+0323 is the combining dot below and U+0301 the combining acute, mixed here with
        // precomposed letters. The string is shown exactly as stored, because this method applies
        // no Unicode normalization.
        keys.put("definition", "chi\u0323 ga\u0301i, em ga\u0301i");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "brother");
        keys.put("definition", "anh trai, em trai");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grandmother");
        keys.put("definition", "ba\u0300 nô\u0323i, ba\u0300 ngoa\u0323i");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grandfather");
        keys.put("definition", "ông nô\u0323i, ông ngoa\u0323i");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "granddaughter");
        keys.put("definition", "cháu gái (của ông bà)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grandson");
        keys.put("definition", "cháu trai (của ông bà)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "uncle");
        keys.put("definition", "chú, bác, cậu, dượng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "aunt");
        keys.put("definition", "cô, dì, thím, mợ, bác gái");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "niece");
        keys.put("definition", "cháu gái (của cô, dì, chú, bác)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "nephew");
        keys.put("definition", "cháu trai (của cô, dì, chú, bác)");
        listKeys.add(keys);

        keys = new HashMap();
        // Hyphens are kept, and only the first character is upper-cased, so son-in-law prints as
        // Son-in-law.
        keys.put("word", "son-in-law");
        keys.put("definition", "con rể");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "daughter-in-law");
        keys.put("definition", "con dâu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "brother-in-law");
        // Slashes and commas in a definition mean nothing to the code; the whole value is
        // concatenated between the quote marks as one piece.
        keys.put("definition", "anh/em rể, anh/em chồng, anh/em vợ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cousin");
        keys.put("definition", "anh họ, em họ");
        listKeys.add(keys);


        //Word about Color
        keys = new HashMap();
        keys.put("word", "red");
        keys.put("definition", "màu đỏ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pink");
        keys.put("definition", "màu hồng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "yellow");
        keys.put("definition", "màu vàng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "brown");
        keys.put("definition", "màu nâu");
        listKeys.add(keys);

        keys = new HashMap();
        // Multi-word colour names follow the same capitalization rule as other phrases: navy blue
        // prints as Navy blue.
        keys.put("word", "navy blue");
        keys.put("definition", "màu xanh hải quân");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "blue");
        keys.put("definition", "màu xanh lam");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "chestnut");
        keys.put("definition", "màu nâu hạt dẻ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "turquoise");
        keys.put("definition", "màu xanh ngọc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "green");
        // This definition uses the combining dot below for one letter where most colour entries
        // use precomposed letters. Both display the same but differ if the text is ever searched
        // or compared.
        keys.put("definition", "màu xanh lu\u0323c");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bright red");
        keys.put("definition", "màu đỏ tươi");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cream");
        keys.put("definition", "màu kem");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "purple");
        keys.put("definition", "màu tím");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "black");
        keys.put("definition", "màu đen");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "gray");
        keys.put("definition", "màu xám");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "silver");
        keys.put("definition", "màu bạc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "gold");
        keys.put("definition", "màu vàng kim");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "copper");
        keys.put("definition", "màu đồng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "lime green");
        keys.put("definition", "màu xanh đọt chuối");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "white");
        keys.put("definition", "màu trắng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "vivid");
        keys.put("definition", "(màu sắc) rực rỡ, sáng");
        listKeys.add(keys);


        //Word about vegetable & fruit
        keys = new HashMap();
        // Entries are not checked for duplicates. A word listed twice would be twice as likely to
        // be drawn, since selection is by list index rather than by distinct word.
        keys.put("word", "corn");
        keys.put("definition", "bắp, ngô");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "eggplant");
        keys.put("definition", "quả cà tím");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cabbage");
        keys.put("definition", "cải bắp");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "carrot");
        keys.put("definition", "cà rốt, củ cải đỏ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tomato");
        keys.put("definition", "cà chua");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "mushroom");
        keys.put("definition", "nấm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "artichoke");
        keys.put("definition", "atisô");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "potato");
        keys.put("definition", "khoai tây");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "garlic");
        keys.put("definition", "tỏi");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pea");
        keys.put("definition", "đậu Hà Lan");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cucumber");
        keys.put("definition", "dưa chuột, dưa leo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "onion");
        keys.put("definition", "củ hành, hành tây");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "beet");
        keys.put("definition", "củ dền");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "red pepper");
        keys.put("definition", "ớt chuông đỏ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sweet potato");
        keys.put("definition", "khoai lang");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "celery");
        keys.put("definition", "cần tây");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "broccoli");
        keys.put("definition", "bông cải xanh");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cauliflower");
        // The trailing space in this definition ends up inside the quotes, just before the closing
        // quote mark.
        keys.put("definition", "súp lơ, bông cải ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "lettuce");
        keys.put("definition", "xà lách, rau diếp");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "butternut squash");
        keys.put("definition", "bí nghệ, bí hồ lô");
        listKeys.add(keys);


        //Word about Books
        keys = new HashMap();
        // nextInt uses the list's current size directly, so a new entry added anywhere above needs
        // no other change to become selectable.
        keys.put("word", "book");
        keys.put("definition", "quyển sách, tác phẩm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "comic");
        keys.put("definition", "truyện tranh");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "novel");
        keys.put("definition", "tiểu thuyết");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "dictionary");
        keys.put("definition", "từ điển");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bestseller");
        keys.put("definition", "sản phẩm bán chạy");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "magazine");
        keys.put("definition", "tạp chí");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "booklet");
        // A semicolon inside a definition is just text; nothing splits definitions on it.
        keys.put("definition", "sổ tay thông tin; tập (vé)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "paperback");
        keys.put("definition", "sách bìa mềm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "hardcover");
        keys.put("definition", "sách bìa cứng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "read");
        keys.put("definition", "đọc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "author");
        keys.put("definition", "tác giả");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "content");
        keys.put("definition", "chủ đề, nội dung");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "picture book");
        keys.put("definition", "sách ảnh");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "chapter");
        keys.put("definition", "(sách) chương ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "page");
        keys.put("definition", "trang giấy");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "reference book");
        keys.put("definition", "sách tham khảo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "textbook");
        keys.put("definition", "sách giáo khoa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bookworm");
        keys.put("definition", "mọt sách, người thích đọc sách");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bookshop");
        keys.put("definition", "tiệm sách, nhà sách");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bookmark");
        keys.put("definition", "thẻ đánh dấu trang");
        listKeys.add(keys);


        //Word about sport
        keys = new HashMap();
        keys.put("word", "sport");
        keys.put("definition", "môn thể thao");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "football");
        keys.put("definition", "(môn) bóng đá");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "basketball");
        keys.put("definition", "(môn) bóng rổ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "badminton");
        // U+0300 here is the combining grave accent, placed after its base vowel; the rest of the
        // word uses precomposed letters.
        keys.put("definition", "(môn) câ\u0300u lông");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tennis");
        keys.put("definition", "(môn) quần vợt");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "table tennis");
        keys.put("definition", "(môn) bóng bàn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "baseball");
        keys.put("definition", "(môn) bóng chày");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cycling");
        keys.put("definition", "(môn) đua xe đa\u0323p, đạp xe");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "golf");
        keys.put("definition", "(môn) đa\u0301nh gôn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "swimming");
        keys.put("definition", "(môn) bơi lội");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "boxing");
        keys.put("definition", "(môn) quyền anh, đấm bốc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "skiing");
        keys.put("definition", "(môn) trượt tuyết");
        listKeys.add(keys);

        keys = new HashMap();
        // toUpperCase and toLowerCase here use the device's default locale. Under a Turkish
        // default locale, the leading i of words such as ice skating, icy or insect becomes a
        // dotted capital İ instead of I.
        keys.put("word", "ice skating");
        keys.put("definition", "(môn) trượt băng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "volleyball");
        keys.put("definition", "(môn) bóng chuyền");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "horse racing");
        keys.put("definition", "(môn) đua ngựa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "running");
        keys.put("definition", "(môn) chạy đua");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "walking");
        keys.put("definition", "(môn) đi bộ, tản bộ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "water sports");
        keys.put("definition", "thể thao dưới nước");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "contact sport");
        keys.put("definition", "(môn) thể thao tiếp xúc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "water polo");
        keys.put("definition", "(môn) bo\u0301ng nươ\u0301c");
        listKeys.add(keys);


        //Word about weather
        keys = new HashMap();
        keys.put("word", "weather");
        keys.put("definition", "thời tiết");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sun");
        keys.put("definition", "mặt trời");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cloud");
        keys.put("definition", "mây, đám mây");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "fog");
        keys.put("definition", "sương mù");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "snow");
        keys.put("definition", "tuyết");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cold");
        keys.put("definition", "lạnh, lạnh lẽo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cool");
        keys.put("definition", "mát mẻ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "hot");
        keys.put("definition", "nóng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "wet");
        keys.put("definition", "có mưa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "dry");
        keys.put("definition", "(thời tiết) khô, hạn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "atmosphere");
        keys.put("definition", "bầu khí quyển");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "warm");
        keys.put("definition", "ấm áp, ấm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "wind");
        keys.put("definition", "gió");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "rain");
        keys.put("definition", "mưa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "temperature");
        keys.put("definition", "nhiệt độ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "weather forecast");
        keys.put("definition", "(bản tin) dự báo thời tiết");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sunny");
        keys.put("definition", "có nắng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sunshine");
        keys.put("definition", "ánh nắng, ánh mặt trời");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "icy");
        keys.put("definition", "lạnh cóng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "erratic");
        keys.put("definition", "thất thường, bất ngờ");
        listKeys.add(keys);


        //Word about house
        keys = new HashMap();
        keys.put("word", "house");
        // U+00A0 at the end is a non-breaking space, so this definition ends in an invisible
        // character before the closing quote. String.trim would not remove it, because trim strips
        // only characters up to U+0020.
        keys.put("definition", "nha\u0300, ngôi nhà\u00a0");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "room");
        keys.put("definition", "phòng, căn phòng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "garage");
        keys.put("definition", "nhà xe, ga-ra");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "yard");
        keys.put("definition", "khu vườn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "door");
        // This definition also ends in a non-breaking space, which is printed just before the
        // closing quote.
        keys.put("definition", "cánh cửa\u00a0");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "window");
        keys.put("definition", "cửa sổ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "fence");
        keys.put("definition", "hàng rào");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "gate");
        keys.put("definition", "cái cổng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "chimney");
        keys.put("definition", "ống khói");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bedroom");
        keys.put("definition", "phòng ngủ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "living room");
        keys.put("definition", "phòng khách");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "kitchen");
        keys.put("definition", "nhà bếp");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "floor");
        keys.put("definition", "sàn nhà");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "toilet");
        keys.put("definition", "nhà vệ sinh, nha\u0300 tă\u0301m");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "stair");
        keys.put("definition", "cầu thang");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "table");
        keys.put("definition", "cái bàn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "light");
        keys.put("definition", "đèn (điện)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "wall");
        keys.put("definition", "(pho\u0300ng) bức tường");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "ceiling");
        keys.put("definition", "trần nhà");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bathroom");
        keys.put("definition", "phòng tắm");
        listKeys.add(keys);


        //Word about jobs
        keys = new HashMap();
        keys.put("word", "dancer");
        keys.put("definition", "vũ công");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pilot");
        keys.put("definition", "phi công");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "plumber");
        keys.put("definition", "thợ sửa ống nước");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tailor");
        keys.put("definition", "thợ may");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "copywriter");
        // Definition length has no limit here. How long text like this wraps or is cut depends on
        // how tvLoading is set up in the layout, not on this method.
        keys.put("definition", "người viết bài, biên tập viên (quảng cáo)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "journalist");
        keys.put("definition", "nhà báo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "writer");
        keys.put("definition", "nhà văn, tác giả, biên kịch");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "designer");
        keys.put("definition", "nhà thiết kế");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "magician");
        keys.put("definition", "ảo thuật gia");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "teller");
        keys.put("definition", "nhân viên ngân hàng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tour guide");
        keys.put("definition", "hướng dẫn viên du lịch");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sailor");
        keys.put("definition", "thủy thủ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "commentator");
        keys.put("definition", "bình luận viên");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "dentist");
        keys.put("definition", "nha sĩ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "postman");
        keys.put("definition", "người đưa thư");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "model");
        keys.put("definition", "người mẫu thời trang");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "assistant");
        keys.put("definition", "trợ lý");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grocer");
        keys.put("definition", "người bán tạp hóa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "clerk");
        keys.put("definition", "viên thư ký, nhân viên trực");
        listKeys.add(keys);

        keys = new HashMap();
        // freelance is stored like every other word; the part of speech plays no role, and it
        // prints as Freelance.
        keys.put("word", "freelance");
        keys.put("definition", "người làm việc tự do, người lao động độc lập");
        listKeys.add(keys);


        //Word about bugs
        keys = new HashMap();
        keys.put("word", "ant");
        keys.put("definition", "(loài) kiến");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "ladybug");
        keys.put("definition", "(loài) bọ rùa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bee");
        keys.put("definition", "(loài) ong");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cricket");
        keys.put("definition", "(loài) dế");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "butterfly");
        keys.put("definition", "(loài) bướm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "nymph");
        keys.put("definition", "nhộng, ấu trùng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "dragonfly");
        keys.put("definition", "(loài) chuồn chuồn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grasshopper");
        keys.put("definition", "(loài) châu chấu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "mosquito");
        keys.put("definition", "(loài) muỗi");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cockroach");
        keys.put("definition", "(loài) gián");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "fly");
        keys.put("definition", "(loài) ruồi");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "termite");
        keys.put("definition", "(loài) mối, mọt");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "louse");
        keys.put("definition", "(loài) chấy, rận");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "centipede");
        keys.put("definition", "(loài) rết");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "cicada");
        keys.put("definition", "(loài) ve sầu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "spider");
        keys.put("definition", "(loài) nhện");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "beetle");
        keys.put("definition", "(loài) bọ cánh cứng");
        listKeys.add(keys);

        keys = new HashMap();
        // praying mantis is another two-word entry; only its first letter changes case, giving
        // Praying mantis.
        keys.put("word", "praying mantis");
        keys.put("definition", "(loài) bọ ngựa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "firefly");
        keys.put("definition", "(loài) đom đóm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "caterpillar");
        keys.put("definition", "sâu bướm");
        listKeys.add(keys);


        //Word about emotions
        keys = new HashMap();
        keys.put("word", "bright");
        keys.put("definition", "hoạt bát, tươi tắn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "happy");
        keys.put("definition", "vui, hạnh phúc");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sad");
        keys.put("definition", "buồn rầu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "confused");
        keys.put("definition", "lúng túng, bối rối");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "embarrassed");
        keys.put("definition", "bối rối, xấu hổ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "scared");
        keys.put("definition", "sợ hãi, e ngại");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "funny");
        keys.put("definition", "buồn cười, thú vị");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "grateful");
        keys.put("definition", "biết ơn, nhớ ơn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "surprised");
        keys.put("definition", "ngạc nhiên, bất ngờ");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "jealous");
        keys.put("definition", "(tình cảm) ghen, ghen tuông");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "nervous");
        keys.put("definition", "hồi hộp, bồn chồn, lo lắng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "bored");
        keys.put("definition", "chán, nản");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tense");
        keys.put("definition", "căng thẳng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "tired");
        keys.put("definition", "mệt mỏi, chán ngán");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "shame");
        // Definitions that start with a parenthesised note keep it at the front inside the quotes,
        // as in "(cảm giác) xấu hổ, hổ thẹn".
        keys.put("definition", "(cảm giác) xấu hổ, hổ thẹn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "comfortable");
        keys.put("definition", "thoải mái, tự tin");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "hungry");
        keys.put("definition", "đói bụng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "thirsty");
        keys.put("definition", "khát nước");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "angry");
        keys.put("definition", "tức giận, cáu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sleepy");
        keys.put("definition", "buồn ngủ");
        listKeys.add(keys);


        //Word about nature
        keys = new HashMap();
        keys.put("word", "land");
        keys.put("definition", "đất, đất đai");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "water");
        keys.put("definition", "nước");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "air");
        keys.put("definition", "khí, không khí");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "forest");
        keys.put("definition", "rừng, khu rừng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "fauna");
        keys.put("definition", "(hệ) động vật");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "flora");
        keys.put("definition", "(hệ) thực vật");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "creature");
        keys.put("definition", "sinh vật");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "insect");
        keys.put("definition", "(loài) côn trùng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "reproduction");
        keys.put("definition", "(quá trình) sinh sản");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "ecology");
        keys.put("definition", "hệ sinh thái; sinh thái học");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "biodiversity");
        keys.put("definition", "đa dạng sinh học");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pollute");
        keys.put("definition", "gây ô nhiễm");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "decompose");
        keys.put("definition", "thối rữa, phân hủy");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "balance");
        keys.put("definition", "(trạng thái) cân bằng");
        listKeys.add(keys);

        keys = new HashMap();
        // climate change prints as Climate change; the second word stays lower case.
        keys.put("word", "climate change");
        keys.put("definition", "biến đổi khí hậu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "global warming");
        keys.put("definition", "(hiện tượng) ấm lên toàn cầu");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "oil slick");
        keys.put("definition", "dầu loang");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "ozone layer");
        keys.put("definition", "tầng ozon");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "sewage");
        keys.put("definition", "nước thải");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "wildlife");
        keys.put("definition", "động vật hoang dã");
        listKeys.add(keys);


        //Word about school and education
        keys = new HashMap();
        // The school entries are the last block appended, so they occupy the highest indexes in
        // the list; the last entry's index is the list size minus one.
        keys.put("word", "nursery school");
        keys.put("definition", "(trường) mẫu giáo");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "elementary school");
        keys.put("definition", "(trường) tiểu học");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "middle school");
        keys.put("definition", "(trường) trung học cơ sở");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "high school");
        keys.put("definition", "(trường) trung học phổ thông");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "compass");
        keys.put("definition", "com-pa");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "trade school");
        keys.put("definition", "trường dạy nghề");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "college");
        keys.put("definition", "(trường) đại học, cao đẳng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "university");
        keys.put("definition", "(trường) đại học");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "principal");
        keys.put("definition", "hiệu trưởng");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "classroom");
        keys.put("definition", "phòng học, lớp học");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "student");
        keys.put("definition", "sinh viên");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "teacher");
        keys.put("definition", "giáo viên");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "classmate");
        keys.put("definition", "bạn cùng lớp, bạn học");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "library");
        keys.put("definition", "thư viện");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pen");
        keys.put("definition", "bút mực");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "pencil");
        keys.put("definition", "bút chì");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "ruler");
        keys.put("definition", "cây thước");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "calculator");
        keys.put("definition", "máy tính (toán)");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "chalk");
        keys.put("definition", "phấn, viên phấn");
        listKeys.add(keys);

        keys = new HashMap();
        keys.put("word", "blackboard");
        keys.put("definition", "bảng đen");
        listKeys.add(keys);

        // A new Random is created on every call using its default seeding, so calls are not tied
        // to a fixed seed and do not replay a fixed sequence.
        Random r = new Random();
        // nextInt(n) returns a value from 0 to n-1 with equal chance, so i is always a valid
        // index. An empty list would make nextInt throw IllegalArgumentException, but every call
        // adds entries above first. For example, i = 0 selects the first entry, and the return
        // yields Dog có nghĩa là "(loài) chó", with the word capitalized and the definition
        // wrapped in quotes.
        int i = r.nextInt(listKeys.size());
        //capitalize the first letter of the word
        return (String.valueOf(listKeys.get(i).get("word")).substring(0, 1).toUpperCase() +
                String.valueOf(listKeys.get(i).get("word")).substring(1).toLowerCase()) +
                " có nghĩa là \"" +
                String.valueOf(listKeys.get(i).get("definition")) + "\"";
    }
}
