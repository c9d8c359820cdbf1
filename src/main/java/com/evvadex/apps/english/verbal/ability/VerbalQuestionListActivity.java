/*
 * Lists the question previews of one chapter and opens the chosen question in
 * VerbalQuestionDisplayActivity. onCreate reads the category and chapter from the launching
 * intent, loads the preview texts from ContentRepository into a QuestionAdapter, and hides the
 * chapter label when the category has only one chapter. onResume refreshes the rows, and
 * onItemClick passes the same category and chapter plus the clicked position as the starting
 * question.
 */
package com.evvadex.apps.english.verbal.ability;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ContentRepository;

import app.data.QuestionAdapter;

import ads.AdBaseListActivity;

import java.util.List;

/**
 * This is the question list activity. This class is used to list the question preview for the selected chapter. 
 *
 */
public class VerbalQuestionListActivity extends AdBaseListActivity implements OnItemClickListener
{
	private String categoryName = null ;
	private int chapterIndex = 0 ;
	
	private ContentRepository dataSource = null ;
	private List <String> questions = null ;

	private ListView questionListView ;
	
	private ArrayAdapter<String> adapter ;

	@Override
	protected int getAdContainerId()
		{
		return R.id.adholder;
		}
	
	@Override
	protected String getBannerAdUnitId()
		{
		return "ca-app-pub-0000000000000000/1111111111" ;
		}

	@Override
	protected String getInterstitialAdUnitId()
		{
		return "ca-app-pub-0000000000000000/2222222222" ;
		}

	@Override
	protected String getHelpUrl()
		{
		return "https://help.example/index.html" ;
		}

	@Override
	public void onCreate (Bundle savedInstanceState)
		{
		requestWindowFeature (Window.FEATURE_NO_TITLE) ;

		setContentView (R.layout.verbal_ability_category_list_page) ;

		Intent intent = getIntent() ;

		categoryName = intent.getStringExtra ("catname") ;
		chapterIndex = intent.getIntExtra ("chaptername", 0) ;

		TextView titleView = findViewById (R.id.category_title) ;

		titleView.setText(categoryName) ;
		titleView = findViewById (R.id.section_title) ;

		// This text is set before the chapter count is known; the count check below either sets it
		// again or hides the view.
		titleView.setText("Chapter "+chapterIndex) ;

		dataSource = ContentRepository.getInstance(this) ;

		List <String> chapterNames = dataSource.getChapterNames (categoryName) ;

		titleView = findViewById (R.id.section_title) ;

		// With a single chapter the label is hidden; with two or more it shows "Chapter " plus the
		// index as passed in, such as "Chapter 2" for index 2.
		if (chapterNames.size() > 1)
			titleView.setText("Chapter "+chapterIndex) ;
		else
			titleView.setVisibility(View.GONE) ;

		questions = dataSource.getQuestionTexts ( categoryName, chapterIndex) ;

		questionListView = findViewById(R.id.catlist) ;
		adapter = new QuestionAdapter (this, R.layout.verbal_ability_question_list_item, R.id.question_preview, questions, categoryName, chapterIndex) ;
		questionListView.setAdapter (adapter) ;
		// All three gradient stops share one colour, so the divider is a plain line, 1 pixel high.
		questionListView.setDivider (new GradientDrawable (Orientation.RIGHT_LEFT, new int [] {0xFFE3ECFC, 0xFFE3ECFC, 0xFFE3ECFC})) ;
		questionListView.setDividerHeight (1) ;
		questionListView.setOnItemClickListener (this) ;
		questionListView.requestFocusFromTouch() ;
		Toast.makeText (this, "Please answer the previous questions correctly to unlock this question.", Toast.LENGTH_LONG) ;

		ImageView pp_info = findViewById (R.id.pp_info) ;
		
		pp_info.setOnClickListener (new OnClickListener ()
			{
			@Override
			public void onClick(View v)
				{
				openInfoPage() ;
				}
			}) ;

		super.onCreate(savedInstanceState);
		}

	@Override
	protected void onResume ()
		{
		// Rebinds the rows each time the activity returns to the foreground, for example after the
		// display activity finishes, so they redraw from current data.
		if ( adapter != null ) adapter.notifyDataSetChanged();
		super.onResume ();
		}

	/**
	 * The extras use the keys VerbalQuestionDisplayActivity reads, and the list position becomes
	 * its zero-based starting question. The intent is stored in the inherited nextIntent field
	 * before startNextActivity is called.
	 */
	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		{
		Intent intent = new Intent (this, VerbalQuestionDisplayActivity.class) ;

		intent.putExtra ("catname", categoryName) ;
		intent.putExtra ("chaptername", chapterIndex) ;

		intent.putExtra ("questionindex", position) ;

		nextIntent = intent ;
		startNextActivity();
		}
}
