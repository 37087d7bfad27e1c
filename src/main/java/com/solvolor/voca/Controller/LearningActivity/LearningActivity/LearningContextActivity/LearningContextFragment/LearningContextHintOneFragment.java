/*
 * Shows the definition_en text, prefixed with the word type in grey italics when a type is given.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class LearningContextHintOneFragment extends LearningBaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_context_hint_one_fragment, container, false);
        TextView tvDefinition = view.findViewById(R.id.tvDefinition);

        Bundle bundle = getArguments();
        String word_type = bundle.getString("word_type","");
        String definition_en = bundle.getString("definition_en","");
        String html = "";

        // With no word type the definition is set as plain text, with no HTML parsing.
        if (word_type.isEmpty()){
            tvDefinition.setText(definition_en);
        }else {
            // Only the definition is HTML-escaped, so its characters show literally. For example,
            // type noun and definition a < b give (noun), two non-breaking spaces, then a < b.
            html = "<font color='#898989'><i>(" + word_type + ")</i></font>&nbsp;&nbsp;" + TextUtils.htmlEncode(definition_en) ;
            tvDefinition.setText(fromHtml(html));
        }

        return view;
    }
}
