/*
 * Shows an inquiry form for the offerwall user and fills its two picker rows with options loaded
 * in the background. onCreate reads the serialized OfferwallSettings from saved state or the
 * launching intent. It then builds the whole view tree in code with buildLayout, creates the
 * OfferItem that collects the answers, shows the progress bar and starts ContactSearchLoader with
 * loadListener. populateOptions turns a loaded ItemList into option lists; showSpinnerDialog lists
 * them, and onItemClick writes the picked label into a picker row and the picked value into
 * submitter, branching on spinnerState. Portrait and landscape arrange the same rows differently,
 * and many views check user.isPortrait() again while they are built.
 */
package com.elbelor.sdk.offerwall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.adapter.ContactAdapter;
import com.elbelor.sdk.offerwall.callback.ItemListListener;
import com.elbelor.sdk.offerwall.callback.MessageListener;
import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.data.ItemList;
import com.elbelor.sdk.offerwall.data.OfferItem;
import com.elbelor.sdk.offerwall.data.OfferwallSettings;
import com.elbelor.sdk.offerwall.images.HexColors;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.log.Logger;
import com.elbelor.sdk.offerwall.loader.ContactSearchLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OnItemClickListener itself, so every picker list built by createSpinnerList reports
 * its selections to onItemClick.
 */
public class ContactActivity extends Activity implements OnItemClickListener {

	/** Customer user properties */
	OfferwallSettings user;
	
	private static final String TAG = "InnovalueContactActivity";
	
	/**
	 * Rebuilt by each createSpinnerList call; showSpinnerDialog reads its layout params right
	 * after building it, so there it refers to the list in the newest dialog.
	 */
	private ListView listView;
	private ContactAdapter adapter;
	/**
	 * Non-null only while a picker dialog has been opened and not yet dismissed; onPause and
	 * onItemClick both dismiss it and set it back to null.
	 */
	private Dialog spinnerDialog;
	/**
	 * Created in createLoadingView during buildLayout, so showProgress and hideProgress must not
	 * run before buildLayout.
	 */
	private ProgressBar progressBar;
	
	/**
	 * Collects the form answers: onItemClick stores the inquiry-type number through setName and
	 * the chosen item's info through setDescription.
	 */
	OfferItem submitter;
	/** refernce for buttons */
	TextView firstSpinner, secondSpinner;
	/**
	 * Assigned during buildLayout; the name, email and phone rows are created with input types 0,
	 * 1 and 2 in createInputRow.
	 */
	EditText nameInput, emailInput, phoneInput, messageInput;
	/** first and second spinner options */
	ArrayList firstOptions=null, secondOptions=null;
	/**
	 * Parallel to secondOptions: index i holds the info of the item whose name is at index i, so
	 * onItemClick can map a list position to the value it submits.
	 */
	private ArrayList secondValues=null;

	/**
	 * Starts at 0; onItemClick treats STATE_SECOND_SPINNER as a pick for firstSpinner and any
	 * other value, including 0 and STATE_FIRST_SPINNER, as a pick for secondSpinner.
	 */
	int spinnerState = 0;
	private static final int STATE_FIRST_SPINNER = 1;
	private static final int STATE_SECOND_SPINNER = 2;	
	
	/** listeners */
	private ActionListener firstListener = new ContactDialogListener(this);
	/**
	 * Handed to ContactSearchLoader in onCreate and constructed with this activity, so the load
	 * result can reach it.
	 */
	private ItemListListener loadListener = new ContactLoadListener(this);
	MessageListener errorListener = new ContactListener(this);

	/**
	 * Order matters here: the window feature is requested before buildLayout calls setContentView,
	 * and buildLayout must run before showProgress because it creates progressBar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo(TAG, "onCreate()");

		// Zero animation ids suppress the opening transition; finish does the same for closing.
		overridePendingTransition(0, 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// After a restart the settings come from the bundle that onSaveInstanceState wrote under
		// user_data; only a fresh launch reads the mUser extra.
		if(savedInstanceState != null) {
			user = (OfferwallSettings) savedInstanceState.getSerializable("user_data");
		} else {
			Intent intent = getIntent();
			try {
				user = (OfferwallSettings) intent.getSerializableExtra("mUser"); // get the data
				// A missing extra is turned into an exception so the same catch handles it like a
				// failed read or cast: the user sees a localized error toast and the activity
				// closes before any layout is built.
				if(user == null) {
					throw new IllegalArgumentException("mUser");
				}
			} catch(Exception e) {
				Toast.makeText(this, LocalizedStrings.getLocalizedString(LocalizedStrings.USER_INFO_READ_ERROR, Locale.getDefault().getLanguage()), Toast.LENGTH_LONG).show();
				finish();
				// The return is needed because finish only schedules closing; without it onCreate
				// would go on to build the layout with no user settings.
				return;
			}
		}

		// create layout
		buildLayout();

		// Built from the same user info the loader receives, then filled in later by onItemClick.
		submitter = new OfferItem(user.getUserInfo());

		// Shown before the loader starts so it covers the wait for loadListener's result.
		showProgress();
		/**
		 * start loading data
		 */
		new ContactSearchLoader(this, user.getUserInfo(), loadListener).loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo(TAG, "onPause()");
		// Dismissing here keeps the picker dialog from outliving the activity's visible window;
		// clearing the field makes later null checks treat it as gone.
		if(spinnerDialog != null && spinnerDialog.isShowing()) {
			spinnerDialog.dismiss();
			spinnerDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logInfo(TAG, "onDestroy()");
	}

	@Override
	public void finish() {
		super.finish();
		// Calling overridePendingTransition after super.finish cancels the closing animation,
		// matching the zero transition requested in onCreate.
		overridePendingTransition(0, 0);
	}

	/**
	 * this populates options
	 */
	final void populateOptions(ItemList items) {
		// Fresh lists are made on each call, so a later load replaces the options instead of
		// appending to them.
		firstOptions = new ArrayList();
		secondOptions = new ArrayList();
		secondValues = new ArrayList();

		// The three inquiry types are fixed and localized in the user's language; their order
		// matters because onItemClick submits position + 1, so the second label is submitted as
		// name "2".
		firstOptions.add(LocalizedStrings.getLocalizedString(LocalizedStrings.AD_REWARD_LABEL, user.getUserInfo().getLanguage()));
		firstOptions.add(LocalizedStrings.getLocalizedString(LocalizedStrings.POINT_PAYOUT_LABEL, user.getUserInfo().getLanguage()));
		firstOptions.add(LocalizedStrings.getLocalizedString(LocalizedStrings.SYSTEM_LABEL, user.getUserInfo().getLanguage()));

		// Names and infos are added in one loop so the two lists stay index-aligned; an empty
		// ItemList leaves both lists empty, and onItemClick then ignores any position for them.
		for(int i = 0; i < items.getItems().size(); i++) {
			secondOptions.add(items.getItem(i).getName());
			secondValues.add(items.getItem(i).getInfo());
		}

	}

	/**
	 * create container
	 */
	private LinearLayout createContainer() {
		LinearLayout container = new LinearLayout(this);
		container.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		// This gray background is why the caption texts use white in portrait; createContainer is
		// only called in the portrait branch of buildLayout.
		container.setBackgroundColor(HexColors.parseColor("#ff6f6f6f"));
		return container;
	}//createContainer

	/**
	 * create a title
	 */
	private TextView createTitleView() {
		TextView title = new TextView(this);
		// The height is 35dp converted to pixels by ViewHelper.dpToPx, while the padding values
		// are raw pixels and do not scale with screen density.
		title.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 35)));
		title.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.CONFIRM_INQUIRY_MSG, user.getUserInfo().getLanguage()));
		title.setPadding(30, 10, 30, 10);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		title.setTextColor(HexColors.parseColor("#fffedd51"));

		// Text is 14dip in portrait and 13dip in landscape.
		if(user.isPortrait()) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
		return title;	
	}//createTitleView

	/**
	 * create a first label
	 */
	private TextView createLabelView() {
		TextView label = new TextView(this);
		label.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 25)));
		label.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.FAQ_QUESTION_ONE, user.getUserInfo().getLanguage()));
		label.setPadding(50, 3, 30, 3);
		label.setGravity(Gravity.LEFT | Gravity.TOP);

		// Portrait texts sit on the gray container from createContainer, so they are white; in
		// landscape the caption block has no background of its own and shows the white content
		// behind it, so dark gray text is used.
		if(user.isPortrait()) {
			label.setTextColor(HexColors.parseColor("#ffffffff"));
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			label.setTextColor(HexColors.parseColor("#ff3b3b3b"));
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		}
		return label;
	}//createLabelView

	/**
	 * create a second label
	 */
	private TextView createSubtitleView() {
		TextView subtitle = new TextView(this);
		subtitle.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 25)));
		subtitle.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.FAQ_QUESTION_TWO, user.getUserInfo().getLanguage()));
		subtitle.setPadding(50, 3, 30, 3);
		subtitle.setGravity(Gravity.LEFT | Gravity.TOP);
		subtitle.setTextColor(HexColors.parseColor("#ffffffff"));

		// The branch sets the final colour by orientation, as in createLabelView.
		if(user.isPortrait()) {
			subtitle.setTextColor(HexColors.parseColor("#ffffffff"));
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			subtitle.setTextColor(HexColors.parseColor("#ff3b3b3b"));
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		}
		return subtitle;	
	}//createSubtitleView

	/**
	 * create a note message
	 */
	private TextView createNoteView() {
		TextView note = new TextView(this);
		note.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 25)));
		note.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.FAQ_QUESTION_THREE, user.getUserInfo().getLanguage()));
		// Bottom padding is 10 instead of 3, leaving extra space under the last caption line; the
		// colours follow createLabelView.
		note.setPadding(50, 3, 30, 10);
		note.setGravity(Gravity.LEFT | Gravity.TOP);
		note.setTextColor(HexColors.parseColor("#ffffffff"));

		if(user.isPortrait()) {
			note.setTextColor(HexColors.parseColor("#ffffffff"));
			note.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			note.setTextColor(HexColors.parseColor("#ff3b3b3b"));
			note.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		}
		return note;
	}//createNoteView

	/**
	 * add first spinner
	 */
	private void addFirstSpinner(LinearLayout container, String label) {
		// The returned TextView is the clickable picker; its listener is replaced if
		// bindSpinnerListeners runs later.
		firstSpinner = createSpinnerRow(container, label);
		firstSpinner.setOnClickListener(new ContactYesClickListener(this));
	}//addFirstSpinner

	/**
	 * add second spinner
	 */
	private void addSecondSpinner(LinearLayout container, String label) {
		// Same row layout as the first picker but with ContactNoClickListener;
		// bindSpinnerListeners can later replace this listener too.
		secondSpinner = createSpinnerRow(container, label);
		secondSpinner.setOnClickListener(new ContactNoClickListener(this));
	}//addSecondSpinner

	/**
	 * add third input label
	 */
	private void addFirstInput(LinearLayout container, String label, String msg, int type) {
		// Type 0 matches no case in createInputRow, so the name field keeps the default EditText
		// input type.
		nameInput = createInputRow(container, label, msg, type);
	}//addFirstInput

	/**
	 * add fourth input label
	 */
	private void addSecondInput(LinearLayout container, String label, String msg, int type) {
		// Type 1 gives the field an email-address text input type.
		emailInput = createInputRow(container, label, msg, type);
	}//addSecondInput

	/**
	 * add fifth input label
	 */
	private void addThirdInput(LinearLayout container, String label, String msg, int type) {
		// Type 2 gives the field the phone input class.
		phoneInput = createInputRow(container, label, msg, type);
	}//addThirdInput

	private LinearLayout createRowContainer() {
		LinearLayout row = new LinearLayout(this);
		// Portrait rows are a fixed 40dp; in landscape height 0 with weight 1 lets the right
		// column share its height by weight, see buildLayout.
		if(user.isPortrait()) {
			row.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 40)));
		} else {
			row.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		row.setOrientation(LinearLayout.VERTICAL);
		return row;
	}//createRowContainer

	/**
	 * create caption view for captioin container
	 */
	private TextView createCaptionView() {
		TextView caption = new TextView(this);
		// Fills its row and shows the same localized content label that createMessageInput uses as
		// its hint.
		caption.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		caption.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.CONTENT_LABEL, user.getUserInfo().getLanguage()));
		caption.setPadding(30, 0, 0 , 0);
		caption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		caption.setTextColor(HexColors.parseColor("#ff3b3b3b"));
		caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		return caption;

	}//createCaptionView

	private LinearLayout createMessageContainer() {
		LinearLayout container = new LinearLayout(this);
		// 100dp in portrait; weight 3.2 in landscape, which is 32% of the right column because the
		// weights there sum to 4.3 + 1 + 3.2 + 1.5 = 10.
		if(user.isPortrait()) {
			container.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 100)));
		} else {
			container.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 3.2f));
		}
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(30, 0, 30, 0);
		return container;
	}//createMessageContainer

	private LinearLayout createBorderLayout() {
		LinearLayout border = new LinearLayout(this);
		border.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		border.setOrientation(LinearLayout.VERTICAL);
		// The 2-pixel padding lets the light gray background show as a frame around the white
		// message input it holds.
		border.setPadding(2, 2, 2, 2);

		// setBackground exists only from API 16 (JELLY_BEAN); older devices take the deprecated
		// setBackgroundDrawable path. The same check recurs wherever this class sets a background
		// drawable.
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			border.setBackground(new ColorDrawable(0xffdcdcdc));
		} else {
			border.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
		}
		return border;
	}

	private EditText createMessageInput() {
		EditText message = new EditText(this);
		message.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		message.setPadding(10, 10, 10, 10);
		message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		message.setGravity(Gravity.LEFT | Gravity.TOP);
		// LengthFilter caps the message at 255 characters; longer typed or pasted text is cut to
		// fit.
		message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			message.setBackground(new ColorDrawable(Color.WHITE));
		} else {
			message.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		message.setTextColor(HexColors.parseColor("#ff3b3b3b"));

		message.setHint(LocalizedStrings.getLocalizedString(LocalizedStrings.CONTENT_LABEL, user.getUserInfo().getLanguage()));
		return message;
	}//createMessageInput

	
	private LinearLayout createSubmitContainer() {
		LinearLayout container = new LinearLayout(this);
		// 50dp in portrait and weight 1.5 of 10 in landscape; the padding insets the button that
		// fills this container.
		if(user.isPortrait()) {
			container.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 50)));
		} else {
			container.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.5f));
		}
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(30, 15, 30, 15);
		container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		return container;
	}//createSubmitContainer

	private TextView createSubmitButton() {
		TextView submit = new TextView(this);
		submit.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		submit.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.SUBMIT_LABEL, user.getUserInfo().getLanguage()));
		submit.setBackgroundColor(HexColors.parseColor("#ffee443a"));
		submit.setTextColor(HexColors.parseColor("#ffffffff"));
		submit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		submit.setTypeface(null, Typeface.BOLD);
		submit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Submitting is left to ContactSubmitClickListener, which receives this activity.
		submit.setOnClickListener(new ContactSubmitClickListener(this));
		return submit;
	}//createSubmitButton

	/**
	 * this creates for loading view
	 */
	private View createLoadingView() {
		RelativeLayout loadingContainer = new RelativeLayout(this);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);

		// 100 by 100 here is in raw pixels, not dp, so the progress bar covers less of the screen
		// on denser displays.
		RelativeLayout.LayoutParams relation = new RelativeLayout.LayoutParams(100, 100);
		relation.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingContainer.addView(progressBar, relation);
		return loadingContainer;
	}

	private LinearLayout createColumn() {

		LinearLayout column = new LinearLayout(this);
		// Width 0 with weight 1: the two landscape columns split the row's width equally after the
		// 1-pixel separator.
		column.setLayoutParams(new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		column.setOrientation(LinearLayout.VERTICAL);	

		return column;
	}//createColumn

	/*
	 * build layout
	 */
	private void buildLayout() {
		// set the screen orientation
		if(user.isPortrait()) {
			// Orientation is locked from the settings; sensor landscape still allows either
			// landscape direction.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// FrameLayout stacks its children: the loading layer is added first and the form layer
		// second, so the form is drawn above it.
		FrameLayout layers = new FrameLayout(this);
		layers.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		layers.setBackgroundColor(HexColors.parseColor("#ffffffff"));

		LinearLayout loadingContainer = new LinearLayout(this);
		loadingContainer.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		loadingContainer.addView(createLoadingView());
		layers.addView(loadingContainer);

		LinearLayout header = new LinearLayout(this);
		header.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		header.setOrientation(LinearLayout.VERTICAL);
		layers.addView(header);

		// The top bar is built by ViewHelper from firstListener, the settings and the tag
		// "contact".
		header.addView(ViewHelper.createTopBar(this, firstListener, user, "contact"));

		if(user.isPortrait()) {
			// Portrait stacks everything in one column inside a ScrollView, so the fixed-dp rows
			// can be taller than the screen and still be reached.
			ScrollView scroller = new ScrollView(this);
			scroller.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			scroller.setBackgroundColor(HexColors.parseColor("#ffffffff"));
			header.addView(scroller);

			LinearLayout content = new LinearLayout(this);
			content.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			content.setOrientation(LinearLayout.VERTICAL);
			scroller.addView(content);

			LinearLayout caption = createContainer();
			content.addView(caption);
			caption.addView(createTitleView());
			caption.addView(createLabelView());
			caption.addView(createSubtitleView());
			caption.addView(createNoteView());


			// Each row is followed by a 1-pixel divider; the order of these calls is the on-screen
			// order.
			addFirstSpinner(content, LocalizedStrings.getLocalizedString(LocalizedStrings.INQUIRY_TYPE_LABEL, user.getUserInfo().getLanguage()));
			content.addView(createDivider());
			addSecondSpinner(content, LocalizedStrings.getLocalizedString(LocalizedStrings.INQUIRY_AD_LABEL, user.getUserInfo().getLanguage()));
			content.addView(createDivider());
			addFirstInput(content, LocalizedStrings.getLocalizedString(LocalizedStrings.NAME_LABEL, user.getUserInfo().getLanguage()), LocalizedStrings.getLocalizedString(LocalizedStrings.NAME_LABEL, user.getUserInfo().getLanguage()), 0);	// name
			content.addView(createDivider());
			addSecondInput(content, LocalizedStrings.getLocalizedString(LocalizedStrings.MAIL_LABEL, user.getUserInfo().getLanguage()), LocalizedStrings.getLocalizedString(LocalizedStrings.MAIL_FORMAT_MSG, user.getUserInfo().getLanguage()), 1);	// email
			content.addView(createDivider());
			addThirdInput(content, LocalizedStrings.getLocalizedString(LocalizedStrings.PHONE_LABEL, user.getUserInfo().getLanguage()), LocalizedStrings.getLocalizedString(LocalizedStrings.PHONE_FORMAT_MSG, user.getUserInfo().getLanguage()), 2);	// phone
			content.addView(createDivider());



			LinearLayout caption_container = createRowContainer();
			content.addView(caption_container);
			caption_container.addView(createCaptionView());


			LinearLayout message_container = createMessageContainer();
			content.addView(message_container);

			LinearLayout border = createBorderLayout();
			message_container.addView(border);

			messageInput = createMessageInput();
			border.addView(messageInput);

			LinearLayout submit_container = createSubmitContainer();
			content.addView(submit_container);

			submit_container.addView(createSubmitButton());
		} else {
			// Landscape has no ScrollView: rows use weights instead of fixed heights so the whole
			// form is sized to the screen height.
			LinearLayout content = new LinearLayout(this);
			content.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			content.setBackgroundColor(HexColors.parseColor("#ffffffff"));
			content.setOrientation(LinearLayout.HORIZONTAL);
			header.addView(content);

			LinearLayout left_column = createColumn();
			content.addView(left_column);

			// Five rows at weight 2 each share the left column's height equally; the 1-pixel
			// dividers take their fixed space first.
			addFirstSpinner(left_column, LocalizedStrings.getLocalizedString(LocalizedStrings.INQUIRY_TYPE_LABEL, user.getUserInfo().getLanguage()));
			left_column.addView(createDivider());
			addSecondSpinner(left_column, LocalizedStrings.getLocalizedString(LocalizedStrings.INQUIRY_AD_LABEL, user.getUserInfo().getLanguage())); 
			left_column.addView(createDivider());
			addFirstInput(left_column, LocalizedStrings.getLocalizedString(LocalizedStrings.NAME_LABEL, user.getUserInfo().getLanguage()), LocalizedStrings.getLocalizedString(LocalizedStrings.NAME_LABEL, user.getUserInfo().getLanguage()), 0);	// name
			left_column.addView(createDivider());
			addSecondInput(left_column, LocalizedStrings.getLocalizedString(LocalizedStrings.MAIL_LABEL, user.getUserInfo().getLanguage()), LocalizedStrings.getLocalizedString(LocalizedStrings.MAIL_FORMAT_MSG, user.getUserInfo().getLanguage()), 1);	// email
			left_column.addView(createDivider());
			addThirdInput(left_column, LocalizedStrings.getLocalizedString(LocalizedStrings.PHONE_LABEL, user.getUserInfo().getLanguage()), LocalizedStrings.getLocalizedString(LocalizedStrings.PHONE_FORMAT_MSG, user.getUserInfo().getLanguage()), 2);	// phone
			left_column.addView(createDivider());

			// A 1-pixel wide light gray bar separates the two columns.
			LinearLayout color_bar = new LinearLayout(this);
			color_bar.setLayoutParams(new LayoutParams(1, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			color_bar.setOrientation(LinearLayout.VERTICAL);

			if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
				color_bar.setBackground(new ColorDrawable(0xffdcdcdc));
			} else {
				color_bar.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
			}
			content.addView(color_bar);

			LinearLayout right_column = createColumn();
			content.addView(right_column);

			LinearLayout caption = new LinearLayout(this);
			// Weight 4.3 of the right column's total of 10 goes to the caption texts, the largest
			// share.
			caption.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.3f));
			caption.setOrientation(LinearLayout.VERTICAL);
			right_column.addView(caption);

			caption.addView(createTitleView());
			caption.addView(createLabelView());
			caption.addView(createSubtitleView());
			caption.addView(createNoteView());


			LinearLayout caption_container = createRowContainer();
			right_column.addView(caption_container);
			caption_container.addView(createCaptionView());


			LinearLayout message_container = createMessageContainer();
			right_column.addView(message_container);

			LinearLayout border = createBorderLayout();
			message_container.addView(border);

			messageInput = createMessageInput();
			border.addView(messageInput);

			LinearLayout submit_container = createSubmitContainer();
			right_column.addView(submit_container);

			submit_container.addView(createSubmitButton());
		}


		// setContentView comes last, once the whole tree exists, and after requestWindowFeature in
		// onCreate, as Android requires.
		setContentView(layers);
	}//buildLayout

	/**
	 * bind spinner listeners
	 */
	final void bindSpinnerListeners() {
		// setOnClickListener replaces the listeners set in addFirstSpinner and addSecondSpinner;
		// both pickers must already exist, so this must only run after buildLayout.
		firstSpinner.setOnClickListener(new ContactYesDuplicateClickListener(this));
		secondSpinner.setOnClickListener(new ContactNoDuplicateClickListener(this));
	}//bindSpinnerListeners

	/**
	 * show up spinners
	 */
	final void showSpinnerDialog(ArrayList options) {
		Logger.logInfo(TAG, "showSpinnerList()");

		// A new dialog is made on each call and kept in the field so onItemClick and onPause can
		// dismiss it.
		spinnerDialog = new Dialog(this);
		spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the white list container from
		// createSpinnerList visible.
		spinnerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		spinnerDialog.setContentView(createSpinnerList(options));

		// if list is longer than 6 show scroll 

		if(options.size() > 6) {
			ViewGroup.LayoutParams param = listView.getLayoutParams();
			param.height = ViewHelper.dpToPx(this, 360);
			// The copy is built as LinearLayout.LayoutParams to match the list's parent, the outer
			// LinearLayout from createSpinnerList.
			listView.setLayoutParams(new LayoutParams(param));
		}


		// Tapping outside does nothing, but the back key still cancels the dialog without a
		// selection.
		spinnerDialog.setCanceledOnTouchOutside(false);
		spinnerDialog.setCancelable(true);
		spinnerDialog.show();
	}//showSpinnerDialog
	
	/*
	 * create spinner list component
	 */
	private View createSpinnerList(ArrayList options) {
		// outer mostlayout
		LinearLayout outer = new LinearLayout(this);
		outer.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		outer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		outer.setOrientation(LinearLayout.VERTICAL);
		outer.setBackgroundColor(HexColors.parseColor("#ffffffff"));
		outer.setPadding(10, 10, 10, 10);

		// A new ListView and ContactAdapter are made for each dialog; the list is 270dp wide.
		listView = new ListView(this);
		listView.setLayoutParams(new AbsListView.LayoutParams(ViewHelper.dpToPx(this, 270), AbsListView.LayoutParams.MATCH_PARENT));
		listView.setCacheColorHint(HexColors.parseColor("#00000000"));
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(new ColorDrawable(0xffdcdcdc));
		listView.setDividerHeight(1);
		listView.setFastScrollEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSmoothScrollbarEnabled(true);

		adapter = new ContactAdapter(this, options);
		listView.setAdapter(adapter);

		// Selections go to this activity's onItemClick.
		listView.setOnItemClickListener(this);

		outer.addView(listView);
		return outer;
	}//createSpinnerList

	/**
	 * create spinner row
	 */
	private TextView createSpinnerRow(LinearLayout parent, String caption) {
		LinearLayout row = new LinearLayout(this);
		// Portrait rows are 50dp; landscape rows take weight 2, the same as the input rows.
		if(user.isPortrait()) {
			row.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 50)));
		} else {
			row.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f));
		}

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		parent.addView(row);

		LinearLayout text_container = new LinearLayout(this);
		// The label and picker split the row 3 to 7, so the label gets 30% of the width and the
		// picker 70%.
		text_container.setLayoutParams(new LayoutParams(0, ViewHelper.dpToPx(this, 50), 3.0f));
		text_container.setOrientation(LinearLayout.VERTICAL);
		row.addView(text_container);

		TextView text = new TextView(this);
		text.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		text.setText(caption);
		text.setPadding(30, 0, 0, 0);
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setTextColor(HexColors.parseColor("#ff3b3b3b"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		text_container.addView(text);

		LinearLayout center = new LinearLayout(this);
		center.setLayoutParams(new LayoutParams(0, ViewHelper.dpToPx(this, 50), 7.0f));
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		center.setPadding(0, 0, 30, 0);
		row.addView(center);

		LinearLayout border = new LinearLayout(this);
		border.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			border.setBackground(new ColorDrawable(0xffdcdcdc));
		} else {
			border.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
		}
		border.setOrientation(LinearLayout.VERTICAL);
		border.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// The 2-pixel padding on the gray border leaves a frame on all four sides of the white
		// picker text.
		border.setPadding(2, 2, 2, 2);
		center.addView(border);

		TextView spinner = new TextView(this);
		spinner.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		spinner.setPadding(25, 15, 10, 15);
		spinner.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		spinner.setTextColor(HexColors.parseColor("#ff3b3b3b"));
		// Starts with the localized choice prompt until onItemClick sets a picked label.
		spinner.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.CHOICE_LABEL, user.getUserInfo().getLanguage()));
		spinner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			spinner.setBackground(new ColorDrawable(Color.WHITE));
		} else {
			spinner.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}

		border.addView(spinner);
		// Returns the inner TextView, not the row, so callers attach the click listener to the
		// visible picker.
		return spinner;
	}//createSpinnerRow

	/**
	 * create input row
	 */
	private EditText createInputRow(LinearLayout parent, String caption, String message, int inputType) {
		LinearLayout row = new LinearLayout(this);
		if(user.isPortrait()) {
			row.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(this, 50)));
		} else {
			row.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f));
		}

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		parent.addView(row);

		LinearLayout text_container = new LinearLayout(this);
		text_container.setLayoutParams(new LayoutParams(0, ViewHelper.dpToPx(this, 50), 3.0f));
		text_container.setOrientation(LinearLayout.VERTICAL);
		row.addView(text_container);

		TextView text = new TextView(this);
		text.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		text.setText(caption);
		text.setPadding(30, 0, 0, 0);
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setTextColor(HexColors.parseColor("#ff3b3b3b"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		text_container.addView(text);

		LinearLayout center = new LinearLayout(this);
		center.setLayoutParams(new LayoutParams(0, ViewHelper.dpToPx(this, 50), 7.0f));
		center.setOrientation(LinearLayout.VERTICAL);
		center.setFocusable(true);
		center.setFocusableInTouchMode(true);
		center.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		center.setPadding(0, 5, 30, 5);
		row.addView(center);

		LinearLayout border = new LinearLayout(this);
		border.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			border.setBackground(new ColorDrawable(0xffdcdcdc));
		} else {
			border.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
		}
		border.setOrientation(LinearLayout.VERTICAL);
		border.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Bottom padding only, so the gray shows as a 2-pixel underline instead of the full frame
		// used in createSpinnerRow.
		border.setPadding(0, 0, 0, 2);
		center.addView(border);

		EditText input = new EditText(this);
		input.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setPadding(25, 15, 10, 15);
		input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			input.setBackground(new ColorDrawable(Color.WHITE));
		} else {
			input.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}	

		input.setSingleLine();
		input.setTextColor(HexColors.parseColor("#ff3b3b3b"));
		// 0 or any other value keeps the default input type; 1 selects email text and 2 the phone
		// class.
		switch(inputType) {
		case 1:
			input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 2:
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		}

		// The hint is the separate message argument, such as the mail or phone format prompt
		// passed from buildLayout.
		input.setHint(message);

		border.addView(input);	
		return input;
	}//createInputRow


	// divider can be used everywhere
	private View createDivider() {
		LinearLayout divider = new LinearLayout(this);
		// One pixel tall; the weights 2, 94 and 2 sum to 98, so the gray bar spans 94/98 (about
		// 96%) of the width, with about 2% margin on each side.
		divider.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		divider.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout margin = new LinearLayout(this);
		margin.setLayoutParams(new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2));
		divider.addView(margin);

		LinearLayout color_bar = new LinearLayout(this);
		color_bar.setLayoutParams(new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 94));
		
		if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			color_bar.setBackground(new ColorDrawable(0xffdcdcdc));
		} else {
			color_bar.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
		}
		
		divider.addView(color_bar);

		LinearLayout margin2 = new LinearLayout(this);
		margin2.setLayoutParams(new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2));
		divider.addView(margin2);

		return divider;
	}//createDivider

	/**
	 * Show progress
	 */
	final void showProgress() {
		// Needs progressBar from buildLayout; onCreate calls it after that.
		progressBar.setVisibility(View.VISIBLE);
	}//showProgress

	/**
	 * Hide progress
	 */
	final void hideProgress() {
		// GONE instead of INVISIBLE, so the bar also gives up its layout space.
		progressBar.setVisibility(View.GONE);
	}//hideProgress

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.logError(TAG, "onItemClick : poistion=" + position + ", current_spinner_state=" + spinnerState);

		// The dialog is closed on any tap, even when the position is later ignored.
		if(spinnerDialog != null && spinnerDialog.isShowing()) {
			spinnerDialog.dismiss();
			spinnerDialog = null;
		}
		
		// A pick under STATE_SECOND_SPINNER goes to firstSpinner; every other state writes to
		// secondSpinner.
		if(spinnerState == STATE_SECOND_SPINNER) {
			// The size check skips positions beyond firstOptions, for example when the list that
			// was shown holds more entries than firstOptions.
			if(firstOptions.size() > position) {
				firstSpinner.setText((CharSequence) firstOptions.get(position));
				// The submitted name is the 1-based type index, not the label text: position 0
				// gives "1" and position 2 gives "3".
				submitter.setName(String.valueOf(position + 1));
			}
		} else {
			if(secondOptions.size() > position) {
				secondSpinner.setText((CharSequence) secondOptions.get(position));
				// The description is the item's info from secondValues at the same index, not the
				// visible name.
				submitter.setDescription((String) secondValues.get(position));
			}
		}

	}//onItemClick

	/**
	 * Only the settings are saved, under user_data; onCreate rebuilds the form and reloads the
	 * options from them.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logInfo(TAG, "onSaveInstanceState");
		outState.putSerializable("user_data", user);
	}

}//ContactActivity
