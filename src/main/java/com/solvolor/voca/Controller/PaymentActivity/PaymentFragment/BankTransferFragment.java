/*
 * Shows bank transfer instructions as HTML in a WebView and lets the user copy a transfer code to
 * the clipboard. Both strings come from the fragment arguments, "content" and "code", and default
 * to empty. The content is wrapped in a page whose font is loaded from the app's assets. This
 * works because the page is loaded with the android_asset folder as its base URL.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class BankTransferFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // add views
        View view = inflater.inflate(R.layout.bank_transfer_fragment, container, false);

        // controls
        final WebView wvContent = view.findViewById(R.id.wvContent);

        // get data
        final Bundle bundle = getArguments();
        // Declared final so the click listener can capture it. An empty string is copied when the
        // argument is absent.
        final String code = bundle.getString("code","");

        String content = bundle.getString("content","");
        // The incoming content is inserted as raw HTML. The relative font url resolves against the
        // asset base URL given to loadDataWithBaseURL below, so the font must sit under
        // assets/fonts.
        content = "<html><head><style>@font-face {font-family: 'linotte';" +
                "src: url('fonts/Linotte_Regular.ttf');}body{font-family: linotte!important;padding: 10px; text-align: justify!important;}</style></head>" +
                "<body style='font-family: linotte!important;'>"
                + content + "</body></html>";

        wvContent.getSettings().setJavaScriptEnabled(true);
        // A fixed 100 percent text zoom stops the page from scaling with the system font size
        // setting.
        wvContent.getSettings().setTextZoom(100);
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);

        // btnCopy
        Button btnCopy = view.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label only describes the clip. The copied text is the code argument, not the
                // displayed HTML.
                ClipData clip = ClipData.newPlainText("Copied Text", code);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(mActivity.getApplicationContext(),"Đã copy nội dung chuyển khoản thành công",Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }
}
