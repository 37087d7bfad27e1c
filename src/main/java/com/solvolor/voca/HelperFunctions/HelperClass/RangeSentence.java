/*
 * Builds a word-ordering exercise: each shuffled string gets a movable text view in
 * rlTextViewSelect and a placeholder box in a flexbox, and tapping a view animates it into the
 * answer rows or back to its box. Construction adds the views, and layout callbacks record each
 * view's measured size; the callback for the last index then calls addRow, which sizes and adds
 * the rows, and addEventForTextView, which attaches touch handling. An answer slot is a
 * transparent frame in listTextViewEmpty whose link id is the index of the view it holds, or -1
 * once freed. Scrolling reruns focusOnView to re-pin views and slots, and addListText reads the
 * answer back in slot order.
 */
package com.solvolor.voca.HelperFunctions.HelperClass;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseView.LinearLayout.RangeSentenceLinearLayout;
import com.solvolor.voca.BaseView.LinearLayout.RangeSentenceLinearLayoutRow;
import com.solvolor.voca.BaseView.TextView.RangeSentenceTextView;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

/**
 * One instance serves one exercise; index i of listStringShuffle, listTextView and
 * listLinerLayoutBackground all refer to the same string, and each view and box also gets i as its
 * id, so a view id can be used directly as an index into those lists.
 */
public class RangeSentence {


    Activity mActivity;

    LinearLayout lnRow;
    /**
     * Only its width is read: in addRow, that width minus 32dp is the usable width of one answer
     * row.
     */
    LinearLayout lnBoxListTextView;
    LinearLayout.LayoutParams paramLinearLayout;
    RelativeLayout rlCheck;
    Button btnCheck;
    /**
     * Receives one box per string; each box's minimum size is set to its view's measured size, so
     * the flexbox wraps them like the words themselves.
     */
    FlexboxLayout lnBoxSentence;
    ScrollView scrollView;
    /**
     * Parent of both the movable views and the hidden slot frames; both are placed with absolute
     * setX/setY values taken from screen coordinates.
     */
    RelativeLayout rlTextViewSelect;

    String[] listStringShuffle;
    /**
     * A dp value that, once converted, is subtracted from screen Y coordinates to get Y values for
     * views in rlTextViewSelect; slots in rows use it minus 5, which places them 5dp lower.
     */
    int distanceOfTopWindowToLnRow;

    /**
     * Filled in string order; the box at index i holds the resting place of listTextView.get(i).
     */
    ArrayList<RangeSentenceLinearLayout> listLinerLayoutBackground;
    ArrayList<RangeSentenceTextView> listTextView;
    ArrayList<RangeSentenceLinearLayoutRow> listLinnearRow;
    /**
     * Answer slots in the order they were created; entries are added but never removed, and a
     * freed slot keeps its row and width with link -1 until a later pick reuses it.
     */
    ArrayList<RangeSentenceTextView> listTextViewEmpty;
    /**
     * Views currently selected; its size against listStringShuffle.length drives the check button
     * colour.
     */
    ArrayList<RangeSentenceTextView> listTextViewSelect;
    /**
     * Rebuilt from scratch by addListText.
     */
    ArrayList<String> listStringResultSelect;

    HelperFunction helperFunction;
    /**
     * Minimum number of rows; lineSet is recomputed in addRow, so its starting 2 is never used for
     * layout.
     */
    int lineDefault = 3;
    int lineSet = 2;
    /**
     * When false, eventWhenClick returns at once, so taps neither move views nor change the button
     * colours.
     */
    private boolean allowMove = true;

    /**
     * Stores the caller's views, creates the lists, adds the views and the scroll listener; rows
     * and touch listeners only appear later, after the first layout pass measures the views.
     */
    public RangeSentence(Activity mActivity, LinearLayout lnRow,
                         LinearLayout lnBoxListTextView, Button btnCheck,
                         RelativeLayout rlCheck, FlexboxLayout lnBoxSentence,
                         ScrollView scrollView, RelativeLayout rlTextViewSelect,
                         String[] listStringShuffle,int distanceOfTopWindowToLnRow) {


        //set giá trị ban đầu cho các đối tượng
        this.mActivity = mActivity;
        this.lnRow = lnRow;
        this.lnBoxListTextView = lnBoxListTextView;
        this.rlCheck = rlCheck;
        this.btnCheck = btnCheck;
        this.lnBoxSentence = lnBoxSentence;
        this.scrollView = scrollView;
        this.rlTextViewSelect = rlTextViewSelect;
        this.listStringShuffle = listStringShuffle;
        this.distanceOfTopWindowToLnRow = distanceOfTopWindowToLnRow;


        //khởi tạo các arrayList
        listLinerLayoutBackground = new ArrayList<>();
        listTextView = new ArrayList<>();
        listLinnearRow = new ArrayList<>();
        listTextViewEmpty = new ArrayList<>();
        listTextViewSelect = new ArrayList<>();
        listStringResultSelect = new ArrayList<>();


        // Only adds views and schedules measuring; rows are built asynchronously in a layout
        // callback.
        addTextView(); //thêm các textView vào
        addEvents();

    }


    //sự kiện xảy ra
    public void addEvents() {

        //sự kiện xảy ra khi scrollView thay đổi liên tục
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                focusOnView();
            }
        });
    }

    /**
     * Creates one box and one view per string and registers a one-shot layout listener on each
     * view to capture its size.
     */
    public void addTextView() {


        //tạo linearLayout để thêm các textView vào sau nay
        paramLinearLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single params object with 5dp right and 10dp bottom margins is shared by every box.
        paramLinearLayout.setMargins(0, 0, (int) HelperFunction.convertDpToPixel(5, mActivity),
                (int) HelperFunction.convertDpToPixel(10, mActivity));

        //Tạo các frameLayout chứa các textView lúc sau
        for (int i = 0; i < listStringShuffle.length; i++) {
            RangeSentenceLinearLayout customizeLinearlayoutBackground = new RangeSentenceLinearLayout(mActivity);
            // The id i links this box to the view with the same index.
            customizeLinearlayoutBackground.setId(i);
            customizeLinearlayoutBackground.setLayoutParams(paramLinearLayout);
            lnBoxSentence.addView(customizeLinearlayoutBackground);

            //tạo textView có yêu cầu được di chuyển
            final RangeSentenceTextView customizeTextViewListen = new RangeSentenceTextView(mActivity);
            customizeTextViewListen.setId(i);
            customizeTextViewListen.setText(listStringShuffle[i]);
            customizeTextViewListen.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
            // The view is added to rlTextViewSelect, not to its box; the box only reserves space
            // and gives a screen position.
            rlTextViewSelect.addView(customizeTextViewListen);

            //lưu các textView vào một mảng để xử lý sau
            listLinerLayoutBackground.add(customizeLinearlayoutBackground);
            listTextView.add(customizeTextViewListen);

            //lấy chiều dài và chiều rộng từ đó tính toán số dòng cần thêm vào
            ViewTreeObserver vtoTextViewCheckBounds = customizeTextViewListen.getViewTreeObserver();

            // Listeners can only be added to a live observer; if it is not alive, this view is
            // never measured and never triggers addRow.
            if (vtoTextViewCheckBounds.isAlive()) {
                final int position = i;
                vtoTextViewCheckBounds.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so each view's sizes are recorded once, not on every later
                        // layout.
                        customizeTextViewListen.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        //gắn giá trị
                        customizeTextViewListen.setMyWidthChange(customizeTextViewListen.getMeasuredWidth());
                        customizeTextViewListen.setMyHeightChange(customizeTextViewListen.getMeasuredHeight());
                        // Width with margin is the measured width plus 6dp; for example 100px at
                        // density 2 gives 112px, and this is the amount charged against a row's
                        // remaining width.
                        customizeTextViewListen.setMyWidthHaveMargin((int) (customizeTextViewListen.getMeasuredWidth() + helperFunction.convertDpToPixel(6, mActivity)));

                        // The box copies the laid-out size of its view so the flexbox leaves
                        // exactly that much room.
                        customizeLinearlayoutBackground.setMinimumWidth(customizeTextViewListen.getWidth());
                        customizeLinearlayoutBackground.setMinimumHeight(customizeTextViewListen.getHeight());

                        //khi kết thúc được đếm để thêm các dòng và thêm sự kiện

                        if (listStringShuffle.length - 1 == position) {
                            addRow();
                            addEventForTextView();
                        }
                    }
                });
            }
        }

    }

    //sự kiện xảy ra khi chạm vào textView di chuyển
    public void addEventForTextView() {

        for (int i = 0; i < listTextView.size(); i++) {

            listTextView.get(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    // All the work happens on ACTION_DOWN; down and up return true so the gesture
                    // is consumed, and every other action returns false.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            //khi chạm vào
                            eventWhenClick(v);
                            break;
                        case MotionEvent.ACTION_UP:
                            //khi nhả tay ra
                            break;
                        default:
                            return false;
                    }
                    return true;


                }

            });

        }

    }

    //sự kiện xảy ra khi click
    public void eventWhenClick(View v)
    {
        if(allowMove)
        {
            RangeSentenceTextView clickView = (RangeSentenceTextView) v;
            //xem textView được chọn hay chưa

            if(!clickView.isMySelect())
            {

                // Lấy vị trí rảnh sau đó
                int idTextViewFree = listTextViewEmpty.size()-1;

                boolean checkIdTextViewFree =false;

                // Picks the freed slot with the lowest list index, so the earliest gap in the
                // answer is filled first.
                for (int i = 0; i < listTextViewEmpty.size(); i++) {
                    if(listTextViewEmpty.get(i).getLinkIdTextView()==-1)
                    {
                        idTextViewFree = i;
                        checkIdTextViewFree=true;
                        break;
                    }
                }


                //nếu check không có phần tử nào rảnh
                if(!checkIdTextViewFree)
                {

                    // A row is tried only if it is the last row or the row after it is empty, so
                    // with rows 0 and 1 in use and row 2 empty the search starts at row 1; if no
                    // candidate row has room, nothing is selected and the view stays where it is.
                    for (int i = 0; i < listLinnearRow.size(); i++) {


                        //kiểm tra xem dòng tiếp theo còn trống hay không
                        boolean checkNextRow = i + 1 < listLinnearRow.size() &&
                               listLinnearRow.get(i+1).getListTextViewInRow().size()==0;

                        if(checkNextRow || i + 1 ==listLinnearRow.size() )
                        {
                            // Fits when the row's remaining width, as tracked by getMyWidthMore,
                            // is at least the view's width with margin; for example 300 remaining
                            // against 112 fits.
                            if(listLinnearRow.get(i).getMyWidthMore()>= clickView.getMyWidthHaveMargin())
                            {
                                //đánh dấu textView đã được chọn
                                listTextViewSelect.add(clickView);
                                clickView.setMySelect(true);

                                //lấy vị trí của textView được ấn
                                int[] positionAboutClicked = new int[2];
                                clickView.getLocationOnScreen(positionAboutClicked);

                                //Lấy điểm lên hàng để di chuyển
                                int[] positionAboutRow = new int[2];
                                listLinnearRow.get(i).getLocationOnScreen(positionAboutRow);

                                //khởi tạo vị trí kết thúc

                                int aboutRowXEnd = positionAboutRow[0]+listLinnearRow.get(i).getMyWidth()-listLinnearRow.get(i).getMyWidthMore();
                                // Target Y is the row's screen top minus (offset - 5) dp, the same
                                // conversion focusOnView uses for views in rows.
                                int aboutRowYEnd = (int) (positionAboutRow[1]-HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow-5,mActivity));


                                //di chuyển đến vị trí cần chuyển đến
                                AnimatorSet animatorSetMoveTextViewSelect = new AnimatorSet();
                                // Start values are the view's current screen position converted
                                // the same way, so the animation starts where the view appears.
                                animatorSetMoveTextViewSelect.playTogether(
                                        ObjectAnimator.ofFloat(v, "translationX",
                                                positionAboutClicked[0], aboutRowXEnd),
                                        ObjectAnimator.ofFloat(v, "translationY",
                                                positionAboutClicked[1]-HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity),
                                                aboutRowYEnd));

                                animatorSetMoveTextViewSelect.setDuration(350);
                                animatorSetMoveTextViewSelect.start();

                                //gắn hàng cho textView và trừ chỗ trống của hàng
                                clickView.setIndexRow(i);
                                // Charges the view's width with margin against the row's remaining
                                // width.
                                listLinnearRow.get(i).setMyWidthMoreDecrease(clickView.getMyWidthHaveMargin());

                                //thêm vào textViewList
                                listLinnearRow.get(i).getListTextViewInRow().add(clickView);

                                //tạo khung ẩn giữ chỗ cho textView đã chọn
                                RangeSentenceTextView frameCusTextViewSelect = new RangeSentenceTextView(mActivity);
                                listTextViewEmpty.add(frameCusTextViewSelect);

                                frameCusTextViewSelect.setAlpha(0);
                                // Not clickable, so taps fall through to the real views.
                                frameCusTextViewSelect.setClickable(false);

                                frameCusTextViewSelect.setIndexRow(clickView.getIndexRow());

                                //trao đổi kích thước bên trong
                                frameCusTextViewSelect.setMinimumWidth(clickView.getWidth());
                                frameCusTextViewSelect.setMinimumHeight(clickView.getHeight());

                                //lưu chiều rộng kèm lề của textView đã chọn
                                frameCusTextViewSelect.setMyWidthHaveMargin(clickView.getMyWidthHaveMargin());

                                //thêm view vào vào layout lớn
                                rlTextViewSelect.addView(frameCusTextViewSelect);

                                //thiết lập vị trí cho frameCusTextViewSelect
                                frameCusTextViewSelect.setX(aboutRowXEnd);
                                frameCusTextViewSelect.setY(aboutRowYEnd);

                                // The link is the view id, which is also its index in
                                // listTextView.
                                frameCusTextViewSelect.setLinkIdTextView(v.getId());
                                // Stops after the first row that accepts the view.
                                break;
                            }

                        }
                    }


                }
                //nếu check có phần tử nào rảnh-> sẽ lưu trữ key của phần tử đó( ở đây là idTextViewFree
                else
                {

                    //đánh dấu textView đã được chọn
                    listTextViewSelect.add(clickView);
                    clickView.setMySelect(true);

                    //liên kết id của textView đã chọn vào khung có vị trí idTextViewFree
                    listTextViewEmpty.get(idTextViewFree).setLinkIdTextView(v.getId());


                    // When the new word's width differs from the old one, the row's remaining
                    // width is adjusted: the slot's old width is given back and the new width is
                    // charged; a 112px slot reused by an 80px word gives the row 32px back.
                    if(v.getWidth() != listTextViewEmpty.get(idTextViewFree).getWidth())
                    {
                        //lấy vị trí của frame cần xét
                        int indexRowOfFree = listTextViewEmpty.get(idTextViewFree).getIndexRow();

                        //Sau đó trừ đi dung lượng hiện tại của dòng
                        listLinnearRow.get(indexRowOfFree).setMyWidthMoreIncrease(
                                listTextViewEmpty.get(idTextViewFree).getMyWidthHaveMargin());
                        //và cộng vào dung lượng rảnh dòng
                        listLinnearRow.get(indexRowOfFree).setMyWidthMoreDecrease(
                                clickView.getMyWidthHaveMargin());

                        //cuối đổi chiều rộng của frameLayour cần xét

                        listTextViewEmpty.get(idTextViewFree).setMinimumWidth(v.getWidth());
                        // The frame now carries the new word's width so later reflow and capacity
                        // maths use it.
                        listTextViewEmpty.get(idTextViewFree).setMyWidthHaveMargin(clickView.getMyWidthHaveMargin());

                        int[] position = new int[2];
                        listTextViewEmpty.get(idTextViewFree).getLocationOnScreen(position);

                        // Sau đó đổi lại vị trí
                        if(position[0]+listTextViewEmpty.get(idTextViewFree).getMyWidthHaveMargin()>listLinnearRow.get(0).getWidth()+ HelperFunction.convertDpToPixel(16,mActivity)
                                && indexRowOfFree+1<listLinnearRow.size())
                        {

                            //trừ dung lượng hiện tại
                            listLinnearRow.get(indexRowOfFree).setMyWidthMoreIncrease(
                                    listTextViewEmpty.get(idTextViewFree).getMyWidthHaveMargin());

                            //cộng vào dung lượng khả dụng của dòng tiếp theo
                            if(indexRowOfFree+1<listLinnearRow.size())
                                listLinnearRow.get(indexRowOfFree+1).setMyWidthMoreDecrease(
                                        clickView.getMyWidthHaveMargin());

                            //cập nhật vị trí cho frameLayout có text hiện tại
                            listTextViewEmpty.get(idTextViewFree).setX(HelperFunction.convertDpToPixel(16,mActivity));
                            // The new Y is one row height below the slot's current screen Y,
                            // converted with the offset.
                            listTextViewEmpty
                                    .get(idTextViewFree)
                                    .setY(position[1]+listLinnearRow.get(0).getMyHeight()- HelperFunction
                                            .convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity));

                            //cập nhật lại hàng của mình đang ở vị trí lúc sau
                            listTextViewEmpty.get(idTextViewFree).setIndexRow(
                                    listTextViewEmpty.get(idTextViewFree).getIndexRow()+1);

                            //cập nhật lại giao diện
                            listTextViewEmpty.get(idTextViewFree).requestLayout();
                        }


                        //check xem dòng hiện tại còn đủ chỗ trống không

                        for (int i = idTextViewFree; i < listTextViewEmpty.size(); i++) {

                            // The last slot has no neighbour, so only pairs are examined.
                            if(i+1<listTextViewEmpty.size() )
                            {
                                //kiểm tra 2 textView
                                int[] position1 = new int[2];
                                listTextViewEmpty.get(i).getLocationOnScreen(position1);

                                int[] position2 = new int[2];
                                listTextViewEmpty.get(i+1).getLocationOnScreen(position2);


                                //kiểm tra xem có cùng hàng với nhau không
                                if(listTextViewEmpty.get(i).getIndexRow()==listTextViewEmpty.get(i+1).getIndexRow())
                                {
                                    //update lại dung lượng
                                    listTextViewEmpty
                                            .get(i+1)
                                            .setX(position1[0]+listTextViewEmpty.get(i).getMyWidthHaveMargin());

                                    listTextViewEmpty
                                            .get(i+1).requestLayout();

                                    //lấy tọa độ 1 lần nữa để xét tiếp
                                    int[] position3 = new int[2];
                                    // Reads the moved slot's position again to test it against the
                                    // row width.
                                    listTextViewEmpty.get(i+1).getLocationOnScreen(position3);

                                    //check xem có vượt quá chiều rộng không

                                    if(position3[0]+listTextViewEmpty.get(i+1).getMyWidthHaveMargin()>
                                            listLinnearRow.get(0).getWidth()+HelperFunction.convertDpToPixel(16,mActivity)
                                            && listTextViewEmpty.get(i+1).getIndexRow()+1<listLinnearRow.size())
                                    {
                                        //trừ dung lượng hiện tại
                                        listLinnearRow.get(listTextViewEmpty.get(i+1).getIndexRow()).setMyWidthMoreIncrease(
                                                listTextViewEmpty.get(i+1).getMyWidthHaveMargin());

                                        listTextViewEmpty
                                                .get(i+1)
                                                .setX(HelperFunction.convertDpToPixel(16,mActivity));

                                        listTextViewEmpty
                                                .get(i+1)
                                                .setY(position3[1]+listLinnearRow.get(0).getMyHeight()- HelperFunction
                                                        .convertDpToPixel(distanceOfTopWindowToLnRow,mActivity));

                                        //cập nhật lại hàng vị trí ở mới
                                        listTextViewEmpty.get(i+1).setIndexRow(
                                                listTextViewEmpty.get(i+1).getIndexRow()+1);

                                        //cập nhật lại giao diện
                                        listTextViewEmpty.get(i+1).requestLayout();

                                        // Runs after the row index was incremented, so the slot's
                                        // width is charged to the new row.
                                        listLinnearRow.get(listTextViewEmpty.get(i+1).getIndexRow()).setMyWidthMoreDecrease(
                                                listTextViewEmpty.get(i+1).getMyWidthHaveMargin());

                                    }
                                }
                                else
                                {
                                    //check xem còn hàng tiếp theo không
                                    if(indexRowOfFree+1>listLinnearRow.size()-1)
                                    {
                                        // Ends the reflow once indexRowOfFree has passed the last
                                        // row.
                                        break;
                                    }

                                    //nếu còn xét tiếp
                                    indexRowOfFree++;
                                    //kéo về  textview đã có sẵn
                                    i--;
                                }
                            }
                        }


                        //cập nhật lại vị trí
                        for (int i = idTextViewFree+1; i < listTextViewEmpty.size(); i++) {

                            //update lại vị trí của các frameLayout vị trí của các textView

                            if( listTextViewEmpty.get(i).getLinkIdTextView() != -1)
                            {


                                int[] positionTextViewEmpty = new int[2];
                                listTextViewEmpty.get(i).getLocationOnScreen(positionTextViewEmpty);

                                int[] positionTextViewSelect = new int[2];
                                listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView()).getLocationOnScreen(positionTextViewSelect);


                                // The X end value is the view's screen X plus this delta, which
                                // equals the slot's screen X.
                                float toMoveX = positionTextViewEmpty[0] - positionTextViewSelect[0];
                                float toMoveY = positionTextViewEmpty[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow,mActivity);

                                AnimatorSet animatorSetMoveTextViewSelect = new AnimatorSet();
                                animatorSetMoveTextViewSelect.playTogether(
                                        ObjectAnimator.ofFloat(listTextView.get(listTextViewEmpty.get(i)
                                                .getLinkIdTextView()), "translationX",
                                                positionTextViewSelect[0],
                                                positionTextViewSelect[0] + toMoveX),
                                        ObjectAnimator.ofFloat(listTextView.get(listTextViewEmpty.get(i)
                                                .getLinkIdTextView()), "translationY",
                                                positionTextViewSelect[1] - HelperFunction
                                                        .convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity),
                                                toMoveY));

                                // Shorter than the 350ms used for the tapped view, so shifted
                                // words settle first.
                                animatorSetMoveTextViewSelect.setDuration(150);
                                animatorSetMoveTextViewSelect.start();

                                //đổi vị trí ở hàng
                                listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView())
                                        .setIndexRow(listTextViewEmpty.get(i).getIndexRow());

                            }
                        }
                    }
                    // di chuyển view đã được chọn đến vị trí có layout của mình


                    //lấy vị trí ban đầu

                    int[] positionTextViewSelect = new int[2];
                    clickView.getLocationOnScreen(positionTextViewSelect);

                    int[] positionTextViewEmpty = new int[2];
                    listTextViewEmpty.get(idTextViewFree).getLocationOnScreen(positionTextViewEmpty);

                    //khoảng cách cần di chuyển đến khung
                    float toMoveX = positionTextViewEmpty[0] - positionTextViewSelect[0];
                    float toMoveY = positionTextViewEmpty[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity);

                    AnimatorSet animatorSetMoveTextViewSelect = new AnimatorSet();
                    animatorSetMoveTextViewSelect.playTogether(
                            ObjectAnimator.ofFloat(v, "translationX", positionTextViewSelect[0], positionTextViewSelect[0] + toMoveX),
                            ObjectAnimator.ofFloat(v, "translationY",
                                    positionTextViewSelect[1]-HelperFunction
                                            .convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity), toMoveY));

                    animatorSetMoveTextViewSelect.setDuration(350);
                    animatorSetMoveTextViewSelect.start();

                    //cập nhật lại hàng của textView vừa mới được chọn

                    clickView.setIndexRow(listTextViewEmpty.get(idTextViewFree).getIndexRow());


                }

            }
            // bắt đầu Kéo trở về vị trí của có
            else
            {
                //bỏ view vừa mới được chọn
                listTextViewSelect.remove(clickView);
                clickView.setMySelect(false);

                // A row index of -1 makes focusOnView pin this view to its box again.
                clickView.setIndexRow(-1);



                //lấy tọa độ từ hai vị trí


                //vị trí hiện tại của textView
                int[] positionTextViewSelect = new int[2];
                clickView.getLocationOnScreen(positionTextViewSelect);

                ///vị trí ban đầu trước khi chạm vào
                int[] positionNormalTextViewSelect = new int[2];
                // The box is found by the view id, which equals its index.
                listLinerLayoutBackground.get(v.getId()).getLocationOnScreen(positionNormalTextViewSelect);

                AnimatorSet animatorSetMoveTextViewSelect = new AnimatorSet();
                animatorSetMoveTextViewSelect.playTogether(ObjectAnimator.ofFloat(v, "translationX", positionTextViewSelect[0],
                                positionNormalTextViewSelect[0]),
                        ObjectAnimator.ofFloat(v, "translationY", positionTextViewSelect[1]- HelperFunction.convertDpToPixel
                                (distanceOfTopWindowToLnRow ,mActivity), positionNormalTextViewSelect[1] - HelperFunction
                                .convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity))
                );

                animatorSetMoveTextViewSelect.setDuration(350);
                animatorSetMoveTextViewSelect.start();

                // Frees the view's slot by clearing its link; the frame keeps its width, row and
                // position, and the row's remaining width is not given back.
                for (int i = 0; i < listTextViewEmpty.size(); i++) {

                    if( listTextViewEmpty.get(i).getLinkIdTextView() == v.getId())
                    {
                        listTextViewEmpty.get(i).setLinkIdTextView(-1);

                    }

                }
            }

            // The button turns green only when every string has been placed, and gray otherwise.
            if(listTextViewSelect.size()==listStringShuffle.length)
            {
                btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));

                rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);

            }
            else {
                btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorTextLighter));

                rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
            }
        }
    }


// sau khi đã có tất cả textView
    public void addRow() {

        int sizeWidthTextViewMe = 0;

        // Usable width of one row is lnBoxListTextView's width minus 32dp; that width must be more
        // than 32dp, because a zero divisor below throws ArithmeticException.
        int defaultValue = (int) (lnBoxListTextView.getWidth()-HelperFunction.convertDpToPixel(32,mActivity));

        for (int i = 0; i < listTextView.size(); i++) {

            sizeWidthTextViewMe += listTextView.get(i).getMyWidthHaveMargin();

        }

        // Total width over usable width, plus one; for example 1000px of words in 400px rows gives
        // 1000 / 400 + 1 = 3 rows.
        lineSet = sizeWidthTextViewMe / defaultValue + 1;

        // Never fewer than lineDefault rows, so short sentences still get 3 rows.
        if (lineSet < lineDefault) {
            lineSet = lineDefault;
        }

        //thêm các dòng vào lnRow
        for (int i = 0; i < lineSet; i++) {

            //khởi tao linearLayout thêm dòng
            RangeSentenceLinearLayoutRow rowLn = new RangeSentenceLinearLayoutRow(mActivity);

            lnRow.addView(rowLn);

            // The row id equals its index in listLinnearRow, which is what setIndexRow stores.
            rowLn.setId(i);

            //khởi tạo chiều dài mặc định của linearLayout này
            rowLn.setMyWidth(lnRow.getMeasuredWidth());
            listLinnearRow.add(rowLn);
        }


        // Boxes only have screen positions after layout, so each view is placed in a one-shot
        // listener on its box.
        for (int i = 0; i < listLinerLayoutBackground.size(); i++) {


            ViewTreeObserver vtoTextViewCheckBounds = listLinerLayoutBackground.get(i).getViewTreeObserver();

            if (vtoTextViewCheckBounds.isAlive()) {
                final int position = i;
                vtoTextViewCheckBounds
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                listLinerLayoutBackground.get(position).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                int[] position0 = new int[2];

                                listLinerLayoutBackground.get(position).getLocationOnScreen(position0);

                                listLinerLayoutBackground.get(position).setMyPositionX(position0[0]);
                                listLinerLayoutBackground.get(position).setMyPositionY(position0[1]);

                                listTextView.get(position).setX(listLinerLayoutBackground.get(position).getMyPositionX());
                                // The view sits at the box's screen position, moved up by the
                                // converted offset, so it covers the box.
                                listTextView.get(position).setY(listLinerLayoutBackground.get(position).getMyPositionY() - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow ,mActivity));

                                listTextView.get(position).requestLayout();

                            }


                        });

            }
        }
    }

    /**
     * Builds the answer from listTextViewEmpty in list order, skipping freed slots, so the strings
     * come out in the order their slots were created.
     */
    public void addListText() {

        //reset giá trị
        listStringResultSelect.clear();

        //thêm dần dần giá trị
        for (int i = 0; i < listTextViewEmpty.size(); i++) {

            if (listTextViewEmpty.get(i).getLinkIdTextView() != -1) {
                listStringResultSelect.add(
                        listTextView.get(listTextViewEmpty.get(i)
                                .getLinkIdTextView())
                                .getText().toString());

            }
        }
    }

    /**
     * Returns the internal list itself, so callers see later changes and any change they make
     * affects this object.
     */
    public ArrayList<RangeSentenceTextView> getArrayListCusTomizeTextViewSelect() {
        return listTextViewSelect;
    }

    public ArrayList<RangeSentenceTextView> getListTextViewEmpty() {
        return listTextViewEmpty;
    }

    public ArrayList<RangeSentenceTextView> getListTextView() {
        return listTextView;
    }

    public ArrayList<String> getArrayStringResultSelect() {
        return listStringResultSelect;
    }

    /**
     * Calls setEnabled(false) on every movable view.
     */
    public void setEnableForTextViewListen() {
        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setEnabled(false);
        }
    }

    public boolean isAllowMove() {
        return allowMove;
    }

    /**
     * Setting false blocks all further taps in eventWhenClick.
     */
    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }


    /**
     * Re-aligns views and slots after scrolling; the work is posted to a Handler so it runs after
     * the current callback, when screen positions have been updated.
     */
    public void focusOnView()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                //cập nhật textView
                for (int i = 0; i < listLinerLayoutBackground.size(); i++) {

                  // An unselected view snaps back onto its box, using the same conversion as
                  // addRow.
                  if(!listTextView.get(i).isMySelect())
                  {

                      int[] position0 = new int[2];

                      listLinerLayoutBackground.get(i).getLocationOnScreen(position0);

                      listLinerLayoutBackground.get(i).setMyPositionX(position0[0]);
                      listLinerLayoutBackground.get(i).setMyPositionY(position0[1]);

                      listTextView.get(i).setX(listLinerLayoutBackground.get(i).getMyPositionX());
                      listTextView.get(i).setY(listLinerLayoutBackground.get(i)
                              .getMyPositionY()
                              - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow,mActivity));
                      listTextView.get(i).requestLayout();
                  }
                  else
                  {
                      // A selected view that has a row only gets its Y updated to follow the row;
                      // its X stays where the placement set it.
                      if(listTextView.get(i).getIndexRow()!=-1)
                      {
                          int[] positionRow = new int[2];

                          listLinnearRow
                                  .get(listTextView.get(i).getIndexRow()).getLocationOnScreen(positionRow);

                          listTextView.get(i).setY(positionRow[1]-HelperFunction
                                  .convertDpToPixel(distanceOfTopWindowToLnRow-5,
                                          mActivity));

                          listTextView.get(i).requestLayout();
                      }
                  }
                }


                //cập nhật vị trí các khung
                for (int i = 0; i < listTextViewEmpty.size(); i++) {

                    // Each slot with a row index follows that row's screen Y, with the same 5dp
                    // shift used when it was placed.
                    if(listTextViewEmpty.get(i).getIndexRow()!=-1)
                    {
                        int[] positionRow = new int[2];

                        listLinnearRow
                                .get(listTextViewEmpty.get(i).getIndexRow())
                                .getLocationOnScreen(positionRow);


                        listTextViewEmpty.get(i).setY(positionRow[1]-HelperFunction
                                .convertDpToPixel(distanceOfTopWindowToLnRow-5,mActivity));

                    }
                }
                }

        });
    }
}
