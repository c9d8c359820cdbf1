/*
 * Lists the chapters of the category named by the "catname" extra, labelled by
 * ContentRepository.getChapterNames, on the same page layout and adapter class as the category
 * list. Tapping row i opens the question list with chapter number i+1. Its getters supply ad and
 * help settings to the list-activity ad base class.
 */
package com.evvadex.apps.english.verbal.ability;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CategoryAdapter;
import app.data.ContentRepository;

import ads.AdBaseListActivity;

import java.util.List;

public class VerbalChapterListActivity extends AdBaseListActivity implements
        AdapterView.OnItemClickListener {
    private ArrayAdapter<String> chapterAdapter = null;
    private ContentRepository repository = null;
    private String categoryName = null;

    @Override
    protected int getAdContainerId() {
        return R.id.adholder;
    }

    @Override
    protected String getBannerAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    protected String getHelpUrl() {
        return "https://developer.example/index.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verbal_ability_category_list_page);
        // Returns the instance the category screen already loaded; if none exists yet, loading
        // happens here on the UI thread.
        repository = ContentRepository.getInstance(this);
        categoryName = getIntent().getStringExtra("catname");
        ((TextView) findViewById(R.id.category_title))
                .setText(categoryName);
        findViewById(R.id.section_title).setVisibility(View.GONE);
        // The extra must be a name from getCategories, since getChapterNames has no entry for any
        // other name.
        List<String> chapterNames = repository
                .getChapterNames(categoryName);
        ListView verbalChapterList = findViewById(R.id.catlist);
        chapterAdapter = new CategoryAdapter(
                this,
                R.layout.verbal_ability_chapter_list_item,
                R.id.chapter_name,
                chapterNames);
        verbalChapterList.setAdapter(chapterAdapter);
        int colors[] = {0xffe3ecfc, 0xffe3ecfc, 0xffe3ecfc};
        verbalChapterList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colors));
        verbalChapterList.setDividerHeight(1);
        verbalChapterList.setOnItemClickListener(this);
        verbalChapterList.requestFocusFromTouch();
        ImageView infoIcon = findViewById(R.id.pp_info);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfoPage();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent i = new Intent(this, VerbalQuestionListActivity.class);
        i.putExtra("catname", categoryName);
        // Rows are 0-based and chapters are 1-based, so row 0 becomes chapter 1 with key "cat:",
        // and row 2 becomes chapter 3 with key "cat:Type 2".
        i.putExtra("chaptername", position + 1);
        this.nextIntent = i;
        startNextActivity();
    }
}
