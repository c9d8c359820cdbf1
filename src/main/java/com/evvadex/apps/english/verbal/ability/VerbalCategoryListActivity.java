/*
 * Home screen listing the sorted categories from ContentRepository. If the data is not loaded, it
 * launches LoadingActivity, and the list is built in onResume once the splash has finished.
 * Tapping a category opens the chapter list when it has more than one chapter, and otherwise opens
 * the question list at chapter 1. The overridden getters feed prompt, ad and help settings to the
 * ad base class.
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

import app.data.CategoryAdapter;
import app.data.ContentRepository;

import ads.AdBaseActivity;

import java.util.List;

public class VerbalCategoryListActivity extends AdBaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Non-null once the list is built, which makes loadCategories run at most once per activity
     * instance.
     */
    private ArrayAdapter<String> categoryAdapter = null;
    private ContentRepository categoryRepository = null;

    /**
     * Call only after isLoaded is true, so getInstance returns the existing instance instead of
     * loading on the UI thread.
     */
    private void loadCategories() {
        if (categoryAdapter != null)
            return;
        categoryRepository = ContentRepository.getInstance(this);
        ListView verbalCategoryList = findViewById(R.id.catlist);
        List<String> categories = categoryRepository.getCategories();
        categoryAdapter = new CategoryAdapter(
                this,
                R.layout.verbal_ability_category_list_item,
                R.id.question_preview,
                categories);
        verbalCategoryList.setAdapter(categoryAdapter);
        // Three equal colours make the gradient divider a flat 1-pixel line.
        int colors[] = {0xffe3ecfc, 0xffe3ecfc, 0xffe3ecfc};
        verbalCategoryList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colors));
        verbalCategoryList.setDividerHeight(1);
        verbalCategoryList.setOnItemClickListener(this);
        verbalCategoryList.requestFocusFromTouch();
    }

    @Override
    protected String getPromptMode() {
        return "shownever";
    }

    @Override
    protected String getAppKey() {
        return "verbalablity";
    }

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
        findViewById(R.id.section_title).setVisibility(View.GONE);
        // startActivity only queues the splash, so on a first launch the second check is still
        // false. This activity's onResume after the splash closes then builds the list.
        if (!ContentRepository.isLoaded()) {
            Intent i = new Intent(this, LoadingActivity.class);
            startActivity(i);
        }
        if (ContentRepository.isLoaded())
            loadCategories();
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
        String catName = categoryAdapter.getItem(position);
        Intent i;
        // A category with a single entry skips the chapter screen; chapter 1 is the number the
        // repository maps to the key "cat:".
        if (categoryRepository.getChapterNames(catName).size() > 1) {
            i = new Intent(this, VerbalChapterListActivity.class);
            i.putExtra("catname", catName);
        } else {
            i = new Intent(this, VerbalQuestionListActivity.class);
            i.putExtra("catname", catName);
            i.putExtra("chaptername", 1);
        }
        // Handed to the base class through nextIntent rather than started directly.
        this.nextIntent = i;
        startNextActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContentRepository.isLoaded())
            loadCategories();
    }
}
