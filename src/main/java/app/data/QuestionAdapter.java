/*
 * Renders question strings as rows with a bold "Qn:" label and a question icon, inflating a fresh
 * row for each getView call. Its constructor calls ContentRepository.getInstance, which builds the
 * repository if no instance exists yet.
 */
package app.data;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvadex.apps.english.verbal.ability.R;

import java.util.List;

public class QuestionAdapter extends ArrayAdapter<String> {

    protected int textViewId = -1;
    protected int layoutId = -1;
    private String prefix = null;

    public QuestionAdapter(Context context, int resourceId,
                           int textViewResourceId, List<String> objects, String prefix, int type) {
        super(context, resourceId, objects);
        ContentRepository.getInstance(context);
        layoutId = resourceId;
        // Kept for getView instead of being passed to the superclass constructor.
        textViewId = textViewResourceId;
        this.prefix = prefix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        ImageView questionIcon = view.findViewById(R.id.question_icon);
        TextView textView = view.findViewById(textViewId);
        String questionText = getItem(position);
        // A row whose text is "d" shows the prefix and its 1-based position, so position 0 with
        // prefix "Passage" gives "Q1: Passage 1"; any other text is shown followed by "...".
        // Html.fromHtml turns the b tags into bold.
        if (questionText.equals("d")) {
            String categoryQuestionText = "<b>Q"
                    + (position + 1)
                    + ":</b> "
                    + prefix
                    + " "
                    + (position + 1);
            textView.setText(Html.fromHtml(categoryQuestionText));
        } else {
            String categoryQuestionText = "<b>Q" + (position + 1)
                    + ":</b> " + questionText + "...";
            textView.setText(Html.fromHtml(categoryQuestionText));
        }
        textView.setTextColor(Color.parseColor("#000000"));
        questionIcon.setImageResource(R.drawable.ic_question);
        return view;
    }
}
