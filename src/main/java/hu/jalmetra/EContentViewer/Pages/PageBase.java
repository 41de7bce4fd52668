package hu.jalmetra.EContentViewer.Pages;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/**
 * A content page: shows the content's title and text. Subclasses add lines below them.
 */
public class PageBase extends Fragment {

    protected int contentID;
    protected String lang;

    public PageBase(int contentID, String lang) {
        this.contentID = contentID;
        this.lang = lang;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_base, container, false);
        Content content = ContentDAO.getInstance(getContext()).selectById(contentID);
        setTexts(view, content.getTitle(), content.getText());
        return view;
    }

    protected void setTexts(View view, String title, String text) {
        ((TextView) view.findViewById(R.id.page_title)).setText(title);
        ((TextView) view.findViewById(R.id.page_text)).setText(text);
    }

    // Adds a line of text below the page's text and returns it.
    protected TextView addLine(View view, String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(16);
        line.setTextColor(getResources().getColor(R.color.dialog_text));
        line.setPadding(0, 16, 0, 16);
        ((LinearLayout) view.findViewById(R.id.page_body)).addView(line);
        return line;
    }
}
