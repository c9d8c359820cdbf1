/*
 * Shows one chapter's questions as swipeable pages, each with a question, numbered answer options
 * and a solution, all read from encrypted, gzipped assets. onCreate loads the chapter's question
 * arrays from ContentRepository and hands them to QuestionPagerAdapter, which decrypts a page's
 * texts when it builds that page, caches its solution HTML in solutions and records in answered
 * whether the chosen option is right. Decryption runs in two stages: readStoredKey decrypts a
 * stored key using a hash of the app's signing certificate, and openDecryptedStream uses that key
 * for the content. The Next button advances only while answered is true, and every page change
 * resets it.
 */
package com.evvadex.apps.english.verbal.ability;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import app.data.ContentRepository;

import ads.AdBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * This is the view page which will use ContentRepository to access and display the question, answer and solution strings.
 *
 */
public class VerbalQuestionDisplayActivity extends AdBaseActivity
{
	/**
	 * Category and chapter come from the launching intent; together they select both the question
	 * list and the direction text in ContentRepository.
	 */
	private String categoryName = null ;
	private int chapterIndex = 0 ;
	
	/**
	 * Zero-based page to open first, from the "questionindex" extra, so the title shows it plus
	 * one.
	 */
	private int questionIndex = 0 ;

	private ContentRepository questionStore = null ;
	/**
	 * Each array holds, in order: a flag in slot 0 ("d" swaps the question body for a fixed
	 * prompt), the question body's asset name in slot 1, one asset name per option from slot 2,
	 * the correct option's letter second to last, and the solution's asset name last.
	 */
	private List <String []> questions = null ;

	/**
	 * Solution HTML by question index, filled by instantiateItem when that page is built, so the
	 * answer button can show it without decrypting again.
	 */
	private String [] solutions = null ;

	private ViewPager questionPager = null ;

	private TextView sectionTitleView = null ;
	/**
	 * True only while the option last clicked on the current page is the correct one; the Next
	 * button reads it and onPageSelected clears it.
	 */
	private boolean answered = false ;
	private Button answerButton = null ;
	private Button nextButton = null ;

	private Toast completionToast = null ; 
	private Toast warningToast = null ; 

	private SolveDirectionListener directionListener = null ;

	private int pageChangeCount = 0 ;
	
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

	/**
	 * Sends every resource request from the WebViews it is attached to through asset decryption,
	 * so images and styles referenced by the page HTML are loaded from encrypted assets.
	 */
	private class DecryptingWebViewClient extends WebViewClient
		{
         /**
         * Serves requested resources by decrypting them from the assets.
         */
		@Override
		public WebResourceResponse shouldInterceptRequest (WebView view , String url)
			{
			System.err.println(url);
			// Drops the first 23 characters of the URL and uses the rest as the asset name.
			String path = url.substring(23) ;
			// The type depends on the ending: "png" gives image/png, "gif" gives image/gif, and
			// anything else gives text/css; a path ending in "a.gif" first gets text/css here,
			// then image/gif on the next line.
			String mimeType = path.endsWith("png")?"image/png":"text/css" ;
			mimeType = path.endsWith("gif")?"image/gif":mimeType ;
			
			WebResourceResponse response = null ;
			// Any caught failure leaves response null, and a null return tells the WebView to load
			// the URL itself.
			try
				{
				response = new WebResourceResponse(mimeType, "utf-8", VerbalQuestionDisplayActivity.this.openDecryptedStream(path, getDecryptionKey())) ;
				}
			catch (StreamCorruptedException e)
				{
				e.printStackTrace();
				}
			catch (InvalidKeyException e)
				{
				e.printStackTrace();
				}
			catch (NoSuchAlgorithmException e)
				{
				e.printStackTrace();
				}
			catch (NoSuchPaddingException e)
				{
				e.printStackTrace();
				}
			catch (InvalidKeySpecException e)
				{
				e.printStackTrace();
				}
			catch (IOException e)
				{
				e.printStackTrace();
				}
			return response ;
			
			}
		}

	/**
	 * Every page's direction button shares this listener; it opens a dialog that renders the
	 * chapter's direction HTML in a WebView.
	 */
	private class SolveDirectionListener implements OnClickListener
         {
		 /**
		  * This is a listener, on pressing direction button to view direction to solve the question.
		  */
		@Override
		public void onClick(View v)
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(VerbalQuestionDisplayActivity.this);

			builder.setTitle("Direction To Solve") ;

			WebView webView = new WebView (VerbalQuestionDisplayActivity.this) ;

			webView.setWebViewClient (new DecryptingWebViewClient ()) ;

			// The direction HTML is used as ContentRepository returns it; only the resources it
			// references go through DecryptingWebViewClient.
			webView.loadDataWithBaseURL ("file:///android_asset/", questionStore.getDirection (categoryName, chapterIndex), "text/html", "utf-8", null) ;

			webView.getSettings ().setDefaultTextEncodingName ("utf-8") ;

			builder.setView (webView) ;

			builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
				{
				public void onClick (DialogInterface dialog, int which)
					{
					dialog.dismiss() ;
					} 
				});

			builder.show () ;
			}
         }

	private class QuestionPagerAdapter extends PagerAdapter
    {
		@Override
		public int getCount()
			{
			return questions.size() ;
			}

		@Override
		public boolean isViewFromObject (View view, Object object)
			{
			return view == object ;
			}

		/**
		 * ViewPager calls this for the current page and its neighbours, so the solution cache
		 * fills as pages are built.
		 */
		@Override
		public Object instantiateItem (View parent, int position)
			{			
			String [] question = getQuestion (position) ;
			// The last array slot names the solution asset; it is decrypted, wrapped in a body tag
			// and stored by position right away.
			StringBuilder solution = readDecryptedText(question[question.length - 1]) ;
			
			solutions [position] = wrapInBody(solution).toString() ;
			
			LayoutInflater inflater = LayoutInflater.from (VerbalQuestionDisplayActivity.this) ;

			LinearLayout pageView = (LinearLayout) inflater.inflate (R.layout.verbal_ability_question_layout, null) ;

			WebView questionView = pageView.findViewById (R.id.question_view) ;
			
			questionView.setWebViewClient (new DecryptingWebViewClient ()) ;
			
			Button directionButton = pageView.findViewById(R.id.direction_button) ;
			
			// A "d" flag shows the fixed prompt and never reads slot 1; any other flag decrypts
			// the body file named in that slot.
			String body = question[0].equals("d")?"Solve the question as per the direction":readFormattedBody(question[1]).toString() ;
			
			// The button appears only when the chapter has direction text, and every page repeats
			// this check.
			if (questionStore.getDirection ( categoryName, chapterIndex) != null )
				{
				directionButton.setVisibility(View.VISIBLE) ;
				directionButton.setOnClickListener(directionListener) ;
				}
			else directionButton.setVisibility(View.GONE) ;
			
			questionView.loadDataWithBaseURL ("file:///android_asset/", body, "text/html", "utf-8", null) ;
			
			WebSettings questionSettings = questionView.getSettings () ;

			questionSettings.setDefaultTextEncodingName ("utf-8") ;

			questionSettings.setTextZoom (100) ;

			LinearLayout questionHolder = pageView.findViewById (R.id.question_holder) ;

			List <RadioButton> radioButtons = new ArrayList<RadioButton>() ;
			List <ImageView> answerIcons = new ArrayList<ImageView>() ;
						
			// Makes the option rows act as one radio group: a click unchecks the other rows and
			// blanks their icons, and the clicked row gets the correct or wrong icon. The correct
			// index is the answer letter minus 'A', so with answer "C" only the third row,
			// labelled "3:", sets answered to true, and any other choice sets it to false.
			OnClickListener listener = new OnClickListener()
				{
				public void onClick (View view)
					{
					for (int i=0; i<radioButtons.size(); ++i)
						{
						RadioButton button = radioButtons.get (i) ;						
						if (button != view)
							{
							button.setChecked (false) ;
							answerIcons.get(i).setImageResource (R.drawable.ic_blank) ;
							}
						else
							if (i == (question [question.length-2].charAt(0) - 'A' ))
								{
								answerIcons.get(i).setImageResource (R.drawable.ic_correct) ;
								answered = true ;
								}
							else
								{
								answerIcons.get(i).setImageResource (R.drawable.ic_wrong) ;				
								answered = false ;
								}
						}
					}						
				} ;
				
				// Options sit in slots 2 to length minus 3; for an array of length 7 that is slots
				// 2, 3 and 4, labelled "1:", "2:" and "3:" because each label is the slot minus
				// one.
				for (int i=2; i<question.length-2; ++i)
					{
					LinearLayout radioPageView = (LinearLayout) inflater.inflate (R.layout.verbal_ability_answer_radio, null) ;

					TextView textview = radioPageView.findViewById (R.id.optno) ;
					textview.setText ((i-1)+":");

					RadioButton radioButton = radioPageView.findViewById (R.id.ansrad) ;
					
					WebView ansView = radioPageView.findViewById (R.id.anstext) ;
					ansView.setWebViewClient (new DecryptingWebViewClient ()) ;

					WebSettings settings = ansView.getSettings () ;
					settings.setDefaultTextEncodingName ("utf-8") ;
					
					ImageView imageView = radioPageView.findViewById (R.id.ansic) ;

					ansView.loadDataWithBaseURL ("file:///android_asset/", readFormattedBody (question [i]).toString(), "text/html", "utf-8", null) ;
					settings.setTextZoom (100) ;
				
					questionHolder.addView (radioPageView) ;

					radioButtons.add (radioButton) ;
					answerIcons.add (imageView) ;
					
					// All rows share one listener, which finds the clicked row by comparing
					// identity against radioButtons.
					radioButton.setOnClickListener (listener) ;
					}		

			((ViewPager) parent).addView (pageView, 0) ;

			return pageView ;						
			}

		private String[] getQuestion (int position)
			{
			return questions.get (position) ;
			}

		@Override
		public void restoreState (Parcelable state, ClassLoader loader)
			{
			}

		/**
		 * Returning null here and doing nothing in restoreState means the adapter saves no state;
		 * the answered flag and the solution cache live in the activity.
		 */
		@Override
		public Parcelable saveState()
			{
			return null;
			}

		@Override
		public void startUpdate (View container)
			{
			}

		@Override
        public void finishUpdate (View container)
			{
			}

		/**
		 * Removes only the page's view; its cached solution stays in solutions.
		 */
		@Override
        public void destroyItem (View container, int position, Object obj)
			{
			 ((ViewPager)container).removeView ((LinearLayout)obj) ;
			}

	   }
	
	/**
	 * Replaces every occurrence of target in place, and each new search starts just past the
	 * inserted replacement so that text is never scanned again. Example: with target "/_files" and
	 * replacement "files", "a/_files/b/_files" becomes "afiles/bfiles".
	 */
	public void replaceAllOccurrences (StringBuilder sb, String target, String replacement)
        {
	       int indexOfSearch = sb.indexOf (target) ;

	       while (indexOfSearch != -1)
	    	   {
	    	   sb.replace (indexOfSearch, indexOfSearch + target.length(), replacement) ;
	    	   indexOfSearch = sb.indexOf (target, indexOfSearch+replacement.length()) ;
	    	   }
        }
	
	/**
	 * Hashes each signing certificate with SHA and Base64-encodes the digest; when there are
	 * several signatures, only the last one's hash is returned. Base64.DEFAULT ends the text with
	 * a newline, but only the first 8 bytes matter once the text reaches DESKeySpec. Lookup
	 * failures are swallowed.
	 */
	private String getSignatureHash()
		{
		String keyHash = "" ;
		try
			{
			PackageInfo info = getPackageManager()
					.getPackageInfo(getPackageName(),
                       PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures)
				{
				MessageDigest md = MessageDigest.getInstance ("SHA") ;
				md.update(signature.toByteArray()) ;
				keyHash = Base64.encodeToString(md.digest(),Base64.DEFAULT) ;
				}
			}
		catch (PackageManager.NameNotFoundException e)
			{
			}
		catch (NoSuchAlgorithmException e)
			{
			}
		return keyHash ;
		}

	/**
	 * The content key is the first object in the "dkey" asset, or in "skey" when that read fails;
	 * both are decrypted with the signature hash as key material, and the result is null if
	 * neither read succeeds.
	 */
	private String getDecryptionKey()
		{
		String key = readStoredKey("dkey") ;
		if (key == null) key = readStoredKey("skey") ;
		
		return key ;
		}

	/**
	 * Returns whatever was read before a failure, possibly an empty builder, instead of throwing;
	 * callers render it as it is.
	 */
	private StringBuilder readDecryptedText (String fileName)
		{
		StringBuilder contents = new StringBuilder() ;
		
		try
			{
			readFormattedText (contents, openDecryptedStream(fileName, getDecryptionKey())) ;
			}
		catch (UnsupportedEncodingException e)
			{
			e.printStackTrace();
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}
		catch (InvalidKeyException e)
			{
			e.printStackTrace();
			}
		catch (NoSuchAlgorithmException e)
			{
			e.printStackTrace();
			}
		catch (NoSuchPaddingException e)
			{
			e.printStackTrace();
			}
		catch (InvalidKeySpecException e)
			{
			e.printStackTrace();
			}
		
		return contents ;
		}
	
	/**
	 * Decrypts an asset with DES keyed by keyString and reads it as serialized Java objects, with
	 * a GZIP layer between the two when wrap is true. DESKeySpec takes the first 8 bytes of the
	 * string's platform-default encoding and throws InvalidKeyException if there are fewer.
	 */
	private ObjectInputStream openObjectStream (String fileName, String keyString, boolean wrap) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
		{
		InputStream inputStream = null ;
		byte[] keyBytes = keyString.getBytes() ;

		DESKeySpec desKeySpec = new DESKeySpec (keyBytes) ;

		// create a secret key
		SecretKey secretKey = SecretKeyFactory.getInstance ("DES").generateSecret (desKeySpec) ;

		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		if (wrap)
			inputStream = new ObjectInputStream (new GZIPInputStream (new CipherInputStream (getAssets ().open (fileName), cipher))) ;
		else inputStream = new ObjectInputStream (new CipherInputStream (getAssets ().open (fileName), cipher)) ;
		return (ObjectInputStream)inputStream ;
		}
	
	/**
	 * Uses the same key setup as openObjectStream, but always gunzips and returns raw bytes: the
	 * asset is read, then DES-decrypted, then gunzipped. Closing the stream is left to the caller.
	 */
	private InputStream openDecryptedStream (String fileName, String keyString) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
		{
		InputStream inputStream = null ;
		byte[] keyBytes = keyString.getBytes() ;

		DESKeySpec desKeySpec = new DESKeySpec (keyBytes) ;

		// create a secret key
		SecretKey secretKey = SecretKeyFactory.getInstance ("DES").generateSecret (desKeySpec) ;

		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		inputStream = new GZIPInputStream (new CipherInputStream (getAssets ().open (fileName), cipher)) ;
		return inputStream ;
		}
	
	private StringBuilder readFormattedBody (String fileName)
		{
		return wrapInBody (readDecryptedText(fileName)) ;
		}
	
	private StringBuilder wrapInBody (StringBuilder contents)
		{
		replaceAllOccurrences (contents, "/_files", "files") ;
	    return new StringBuilder ("<body>").append(contents).append("</body>") ;
		}

	// Appends the lines of the stream to contents, so that text read before an error is kept
	private void readFormattedText (StringBuilder contents, InputStream inputStream) throws UnsupportedEncodingException, IOException
		{
		BufferedReader reader = new BufferedReader (new InputStreamReader (inputStream, "UTF-8")) ;
		String line ;
		
		// readLine drops line terminators, so the lines are joined with nothing between them.
		while ((line=reader.readLine()) != null)
			{
			contents.append(line) ;
			}
		reader.close() ;
		}
	
	/**
	 * Returns the asset's first serialized object as a String; it is decrypted with the signature
	 * hash and has no GZIP layer. Any caught failure gives null.
	 */
	private String readStoredKey (String fileName)
		{
		String key = null ;
		try
			{
			ObjectInputStream objectInputStream = openObjectStream (fileName, getSignatureHash(), false) ;
			key = (String)objectInputStream.readObject() ;
			}
		catch (InvalidKeyException e)
			{
			}
		catch (InvalidKeySpecException e)
			{
			}
		catch (NoSuchAlgorithmException e)
			{
			}
		catch (NoSuchPaddingException e)
			{
			}
		catch (ClassNotFoundException e)
			{
			}
		catch (IOException e)
			{
			}
		return key ;
		}
	
	/**
	 * The question list must be loaded before solutions is sized and the adapter attached, because
	 * getCount and the cache both depend on its size. super.onCreate runs last, after the layout
	 * and all listeners are in place.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState)
		{
	    requestWindowFeature (Window.FEATURE_NO_TITLE) ;

		setContentView (R.layout.verbal_ability_question_displaypage) ;
		
		Intent intent = getIntent () ;
		categoryName = intent.getStringExtra ("catname") ;
		questionIndex = intent.getIntExtra ("questionindex", 0) ;
		chapterIndex = intent.getIntExtra ("chaptername", 0) ;
		
		directionListener = new SolveDirectionListener () ;
		
		questionStore = ContentRepository.getInstance(this) ;

		TextView title = findViewById (R.id.category_title) ;
		title.setText(categoryName) ;

		questions = questionStore.getQuestions(categoryName, chapterIndex) ;

		solutions = new String [questions.size()] ;

		sectionTitleView = findViewById (R.id.section_title) ;
		sectionTitleView.setText("Question "+(questionIndex+1)+" of "+questions.size()) ;

		questionPager = findViewById (R.id.questionpager) ;
		answerButton = findViewById (R.id.answerbutton) ;
		nextButton = findViewById (R.id.nextbutton) ;

		completionToast = Toast.makeText (this, "You have successfully completed this chapter, please go back to the previous page and select the next chapter!", Toast.LENGTH_LONG) ;
		warningToast = Toast.makeText (this, "You are already on the first question!", Toast.LENGTH_LONG) ;
		warningToast = Toast.makeText (this, "Please answer the current question correctly to view the next question!", Toast.LENGTH_LONG) ;

		QuestionPagerAdapter adapter = new QuestionPagerAdapter() ;

		// Each selected page starts unanswered, so Next stays blocked until that page's correct
		// option is chosen, including on a return to a page answered before.
		questionPager.setOnPageChangeListener(new OnPageChangeListener()
			{
			@Override
			public void onPageScrolled (int index, float positionOffset, int positionOffsetPixels)
				{
				}

			@Override
			public void onPageSelected (int index)
				{
				sectionTitleView.setText("Question "+(index+1)+" of "+questions.size()) ;
				answered = false ;
				pageChangeCount++ ;
				}

			@Override
			public void onPageScrollStateChanged (int state)
				{
				}
			}) ;

		questionPager.setAdapter (adapter) ;

		// Shows the cached solution for the current page; the adapter has built the current page,
		// so that slot has been filled.
		answerButton.setOnClickListener(new OnClickListener()
			{
			@Override
			public void onClick (View view)
				{
				int index = questionPager.getCurrentItem() ;

				String question [] = questions.get (index) ;
				String file = question[question.length - 1] ;

				AlertDialog.Builder builder = new AlertDialog.Builder (VerbalQuestionDisplayActivity.this) ;

				builder.setTitle("Solution") ;

				WebView webView = new WebView (VerbalQuestionDisplayActivity.this) ;

				webView.setWebViewClient (new DecryptingWebViewClient ()) ;

				webView.loadDataWithBaseURL ("file:///android_asset/", solutions [index], "text/html", "utf-8", null) ;

				webView.getSettings().setDefaultTextEncodingName ("utf-8") ;

				builder.setView (webView) ;

				builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
					{
					public void onClick (DialogInterface dialog, int which)
						{
						dialog.dismiss() ;
						} 
					});

				builder.show () ;
				}
			});

		nextButton.setOnClickListener (new OnClickListener()
			{
			@Override
			public void onClick (View v)
				{
				int index = questionPager.getCurrentItem() ;

				// An answered page that is not the last gives null, because the pager advances
				// instead; an answered last page gives completionToast; an unanswered page gives
				// warningToast. With 5 questions, an answered page at index 4 shows completion,
				// while one at index 2 moves to 3.
				Toast toast = answered?index < questions.size() - 1?null:completionToast:warningToast ;

				if (answered)
					{
					if (index < questions.size() - 1)
						questionPager.setCurrentItem (index + 1, true) ;
					else
						toast.show() ;
					}
				else
					toast.show() ;
				}
			});

		// This call comes after setAdapter because the pager has no pages before the adapter is
		// attached.
		questionPager.setCurrentItem (questionIndex) ;
		super.onCreate(savedInstanceState);
		}
}
