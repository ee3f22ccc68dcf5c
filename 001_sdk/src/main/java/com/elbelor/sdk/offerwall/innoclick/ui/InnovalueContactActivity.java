/*
 * Builds a contact form, entirely in code, for sending an inquiry about an offer. The form has two
 * pick-from-list rows, name, e-mail and phone fields, a message box and a submit button. onCreate
 * gets the user data from saved state or the launching intent, lays out the screen for the
 * orientation the user data asks for, and creates the request object. It then shows the progress
 * bar and starts a ContactSearchLoader with searchListener. loadOptions fills the option lists;
 * doOptionClick opens them in a dialog, and onItemClick writes the chosen text to a row and the
 * matching value into contactSelection. The fields spinnerState, dialog, listView and the three
 * lists are shared by these steps, and setupLayout must run before any method that touches the
 * views.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.adapter.InnovalueContactAdapter;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactList;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueContactRequest;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueContactListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.ContactSearchLoader;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

import java.util.ArrayList;

/**
 * Activity that hosts the inquiry form and also acts as the item-click listener for the option
 * dialog's list, so every pick from either list arrives in onItemClick.
 */
public class InnovalueContactActivity extends Activity implements OnItemClickListener {
    
    /**
     * Tag passed to every Logger call in this class.
     */
    private final static String TAG = "InnovalueContactActivity";
    
    /**
     * Any spinnerState other than SPINNER_STATE_TWO, this value included, routes doOptionClick and
     * onItemClick to the ad list.
     */
    private static final int SPINNER_STATE_ONE  = 1;
    /**
     * The only spinnerState value that routes doOptionClick and onItemClick to the inquiry-type
     * list instead of the ad list.
     */
    private static final int SPINNER_STATE_TWO  = 2;
    
    // Views
    TextView typeSpinner, adSpinner;
    /**
     * Assigned by createInputRow (name, e-mail, phone) and createMessageField (message) during
     * setupLayout, and null before it runs.
     */
    EditText nameField, emailField, phoneField, messageField;
    /**
     * Created in createLoadingView, so showLoading and hideLoading throw if called before
     * setupLayout has run.
     */
    private ProgressBar progressBar;
    /**
     * Replaced by createSpinnerList each time a dialog opens; showSpinnerList resizes only this
     * latest instance.
     */
    private ListView listView;
    
    /**
     * Rebuilt for each dialog over whichever list was passed in, so it never outlives one dialog.
     */
    private InnovalueContactAdapter adapter;
    
    // Dialog
    private Dialog dialog;
    
    // Datas
    InnovalueUserData userData;
    /**
     * Collects the user's choices: onItemClick stores the inquiry type as setAdType and the ad as
     * setMid. It is created in onCreate from the same user as the option loader.
     */
    InnovalueContactRequest contactSelection;
    /**
     * Stays null until loadOptions runs; doOptionClick uses that null as the sign that options
     * have not arrived yet.
     */
    ArrayList inquiryTypes = null;
    ArrayList adTitles = null;
    /**
     * Holds the mid for each entry in adTitles at the same index; onItemClick stores the mid, not
     * the title, for an ad pick.
     */
    private ArrayList adMids = null;
    
    /**
     * The value 0 means no list has been chosen yet, and onItemClick treats it as the ad
     * list.
     */
    int spinnerState = 0;
    
    /**
     * Passed to UiUtils.createHeader in setupLayout. It is built at field initialisation with this
     * activity, so it exists before onCreate needs it.
     */
    private InnovalueOnClickListener headerListener = new ContactDialogButtonListener(this);
    
    /**
     * Handed to the ContactSearchLoader started in onCreate as the callback for the option load.
     */
    private InnovalueContactListListener searchListener = new ContactLoadListener(this);
    
    InnovalueContactListener submitListener = new ContactSubmitListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.debug(TAG, "onCreate()");
        
        //disable animation
        overridePendingTransition(0, 0);
        
        // Window features must be requested before content is added; setContentView is called at
        // the end of setupLayout, so this call has to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // After recreation the user data comes from the key written in onSaveInstanceState and the
        // intent is not read; the two key strings must stay identical.
        if (savedInstanceState != null) {
            userData = (InnovalueUserData)savedInstanceState.getSerializable("user_data");
        } else {
            Intent intent = getIntent();
            try {                
                // A missing extra gives null and a wrong type throws ClassCastException; both end
                // in the catch block below.
                userData = (InnovalueUserData)intent.getSerializableExtra("mUser");
                if (userData == null) {
                    throw new IllegalArgumentException("mUser");
                }
            } catch(Exception e) {
                // error
                Toast.makeText(this, LocalizedText.localize(LocalizedText.ERROR_USER_INFO,new InnovalueUser().getLocaleCode()), Toast.LENGTH_LONG).show();
                // userData is not available for the toast above, so its locale comes from a new
                // InnovalueUser. The return after finish keeps setupLayout from running with null
                // userData.
                finish();
                return;
            }
        }
        
        // Must come before showLoading, because the progress bar only exists once setupLayout has
        // built the loading layer.
        setupLayout();

        // Created before the loader starts, so contactSelection already has a target when the user
        // picks from a list.
        contactSelection = new InnovalueContactRequest(userData.getUser());
        
        // createLoadingView already made the bar visible; this call keeps it shown while the
        // options load, until hideLoading is called.
        showLoading();
        
        // load contact options
        new ContactSearchLoader(this, userData.getUser(), searchListener).load();

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume()");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause()");
        // Closes any open option dialog while the activity is leaving the foreground. Nulling the
        // field keeps onItemClick from trying to dismiss it a second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy()");
    }
    
    @Override
    public void finish() {
        // overridePendingTransition takes effect only when called right after finish, so it stays
        // after the super call to remove the closing animation.
        super.finish();
        
        // disable animation
        overridePendingTransition(0, 0);
    }
    
    /**
     * Rebuilds all three lists from scratch on every call. Inquiry types are always the same three
     * localized entries, so a type position is 0 to 2. adTitles and adMids are filled in
     * the same loop, so index i of one always matches index i of the other. An empty option list
     * leaves the ad lists empty.
     */
    final void loadOptions(InnovalueContactList contactOption) {
        inquiryTypes = new ArrayList();
        adTitles = new ArrayList();
        adMids = new ArrayList();
        
        // This order fixes the stored type value: onItemClick adds one to the position, so
        // ADS_PARTNERSHIP is stored as "1", POINT_PAYMENT as "2" and SYSTEM as "3".
        inquiryTypes.add(LocalizedText.localize(LocalizedText.ADS_PARTNERSHIP,userData.getUser().getLocaleCode()));
        inquiryTypes.add(LocalizedText.localize(LocalizedText.POINT_PAYMENT,userData.getUser().getLocaleCode()));
        inquiryTypes.add(LocalizedText.localize(LocalizedText.SYSTEM,userData.getUser().getLocaleCode()));
        
        // The ad lists get one entry per item in contactOption, and each title and mid is read
        // from the same index i.
        for (int i=0;i<contactOption.getItemList().size();i++) {
            adTitles.add(contactOption.getItem(i).getAdTitle());
            adMids.add(contactOption.getItem(i).getMid());
        }
    }
    
    private LinearLayout createRootLayout() {
        LinearLayout layoutRooT = new LinearLayout(this);
        // Used only in portrait, where this grey block sits behind the header text and the three
        // labels, which is why those labels use white text in portrait.
        layoutRooT.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));        
        layoutRooT.setOrientation(LinearLayout.VERTICAL);        
        layoutRooT.setBackgroundColor(ThemeColors.parseColor("#ff6f6f6f"));
        
        return layoutRooT;
    }
    
    private TextView createHeaderText() {
        TextView headerText = new TextView(this);
        // The height is converted from 35dp by dpToPx, but setPadding takes raw pixels, so the
        // 30/10 padding does not scale with screen density.
        headerText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 35)));
        
        headerText.setText(LocalizedText.localize(LocalizedText.CHECK_BEFORE_INQUIRY,userData.getUser().getLocaleCode()));
        headerText.setPadding(30, 10, 30, 10);
        headerText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        headerText.setTextColor(ThemeColors.parseColor("#fffedd51"));
        
        // Landscape uses text 1dp smaller than portrait, here and in the labels below, to fit the
        // half-width column.
        if (userData.isScreenOrientationPortrait()) {
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        } else {
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        }
        
        return headerText;
    }
    
    private TextView createNameLabel() {
        TextView textName = new TextView(this);
        
        textName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 25)));
        
        // In landscape this label sits in a block with no background on a white column, so it
        // switches to dark text; in portrait it sits on the grey root block and uses white.
        textName.setText(LocalizedText.localize(LocalizedText.CHECK_OTHER_MEDIA,userData.getUser().getLocaleCode()));
        textName.setPadding(50, 3, 30, 3);
        textName.setGravity(Gravity.TOP|Gravity.LEFT);
        
        if (userData.isScreenOrientationPortrait()) {
            textName.setTextColor(ThemeColors.parseColor("#ffffffff"));
            textName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        } else {
            textName.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
            textName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        }
        
        return textName;
    }
    
    private TextView createEmailLabel() {
        TextView textEmail = new TextView(this);
        textEmail.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 25)));
        
        // Same 25dp row and colour rules as the name label, showing the mission-complete check
        // text.
        textEmail.setText(LocalizedText.localize(LocalizedText.CHECK_MISSION_COMPLETE,userData.getUser().getLocaleCode()));
        textEmail.setPadding(50, 3, 30, 3);
        textEmail.setGravity(Gravity.TOP|Gravity.LEFT);
        
        textEmail.setTextColor(ThemeColors.parseColor("#ffffffff"));
        
        if (userData.isScreenOrientationPortrait()) {
            textEmail.setTextColor(ThemeColors.parseColor("#ffffffff"));
            textEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        } else {
            textEmail.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
            textEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        }
        
        return textEmail;
    }
    
    private TextView createPhoneLabel() {
        TextView textPhone = new TextView(this);
        textPhone.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 25)));
        
        textPhone.setText(LocalizedText.localize(LocalizedText.CHECK_ELIGIBILITY,userData.getUser().getLocaleCode()));
        // The 10px bottom padding, against 3px on the other labels, leaves extra space under the
        // last label of the block.
        textPhone.setPadding(50, 3, 30, 10);
        textPhone.setGravity(Gravity.TOP|Gravity.LEFT);
        
        textPhone.setTextColor(ThemeColors.parseColor("#ffffffff"));
        
        if (userData.isScreenOrientationPortrait()) {
            textPhone.setTextColor(ThemeColors.parseColor("#ffffffff"));
            textPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        } else {
            textPhone.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
            textPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        }
        
        return textPhone;
    }
    
    private void addTitleSpinner(LinearLayout parent, String hint) { 
        // createSpinnerRow adds the whole row to parent itself and returns only the inner
        // TextView, which becomes typeSpinner.
        typeSpinner = createSpinnerRow(parent, hint);
        
        // The inquiry-type row uses the "Two" listener and the ad row uses the "One" listener.
        // onItemClick pairs SPINNER_STATE_TWO with the inquiry-type list.
        typeSpinner.setOnClickListener(new ContactOptionTwoClickListener(this));    
    }
    
    private void addCategorySpinner(LinearLayout parent, String hint) {
        adSpinner = createSpinnerRow(parent, hint);
        
        // This row shows the ad titles once they load; its listener is replaced if
        // bindSpinnerListeners is called.
        adSpinner.setOnClickListener(new ContactOptionOneClickListener(this));
    }
    
    private void addNameField(LinearLayout parent, String name, String hint, int inputType) {        
        // The name row passes type 0, so createInputRow leaves the EditText's default input type
        // apart from single-line mode.
        nameField = createInputRow(parent, name, hint, inputType);
    }
    
    private void addEmailField(LinearLayout parent, String name, String hint, int inputType) {        
        emailField = createInputRow(parent, name, hint, inputType);
    }
    
    private void addPhoneField(LinearLayout parent, String name, String hint, int inputType) {        
        phoneField = createInputRow(parent, name, hint, inputType);
    }
    
    private LinearLayout createSectionLayout() { 
        LinearLayout mSectionLayout = new LinearLayout(this);
        
        // Portrait gives the section title a fixed 40dp; landscape uses weight 1 with zero height,
        // so it shares the right column's height with the other weighted blocks.
        if (userData.isScreenOrientationPortrait()) {
            mSectionLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 40)));
        } else {
            // In the right column the weights are 4.3 (labels), 1 (this title), 3.2 (message) and
            // 1.5 (submit), which add up to 10, so this title gets 10% of the column height.
            mSectionLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1));
        }
        mSectionLayout.setOrientation(LinearLayout.VERTICAL);
        
        return mSectionLayout;
    }
    
    private TextView createSectionTitle() {
        TextView sectionTitle = new TextView(this);
        sectionTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            
        // The same INQUIRY_CONTENT text is reused as the message field's hint in
        // createMessageField.
        sectionTitle.setText(LocalizedText.localize(LocalizedText.INQUIRY_CONTENT,userData.getUser().getLocaleCode()));
        sectionTitle.setPadding(30, 0, 0, 0);
        sectionTitle.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            
        sectionTitle.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
    
        return sectionTitle;
    }
    
    private LinearLayout createInputContainer() {
        LinearLayout inputContainer = new LinearLayout(this);
    
        if (userData.isScreenOrientationPortrait()) {
            // Portrait: a fixed 100dp for the message box inside the scrolling form.
            inputContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 100)));
        } else {
            // Landscape: weight 3.2 of the right column's total of 10, so the message box gets 32%
            // of the column height.
            inputContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 3.2f));
        }
        inputContainer.setOrientation(LinearLayout.VERTICAL);
        inputContainer.setPadding(30, 0, 30, 0);
        
        return inputContainer;
    }
    
    private LinearLayout createInputBorder() {
        LinearLayout inputBorder = new LinearLayout(this);
    
        inputBorder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inputBorder.setOrientation(LinearLayout.VERTICAL);
        // The 2px padding lets the grey background show around the white message field, drawing a
        // 2px border.
        inputBorder.setPadding(2, 2, 2, 2);
        // setBackground exists only from Jelly Bean on; older devices take the deprecated
        // setBackgroundDrawable. The same split recurs wherever a background drawable is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputBorder.setBackground(new ColorDrawable(0xffdcdcdc));
        } else {
            inputBorder.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
        }
    
        return inputBorder;
    }
    
    private EditText createMessageField() { 
        // Upper limit, in characters, for the inquiry message.
        final int MESSAGE_MAX_LENGTH = 255;
        
        EditText message = new EditText(this);
    
        message.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        message.setPadding(10, 10, 10, 10);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        message.setGravity(Gravity.TOP|Gravity.LEFT);
        
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MESSAGE_MAX_LENGTH);
        // setFilters replaces the whole filter array, so this LengthFilter is the field's only
        // filter; typed or pasted text past 255 characters is cut off.
        message.setFilters(FilterArray);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            message.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            message.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        message.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        
        // The hint shows only while the field is empty.
        message.setHint(LocalizedText.localize(LocalizedText.INQUIRY_CONTENT,userData.getUser().getLocaleCode()));
        
        return message;
    }
    
    private LinearLayout createSubmitContainer() {
        LinearLayout submitContainer = new LinearLayout(this);
        
        if (userData.isScreenOrientationPortrait()) {
            // Portrait: a fixed 50dp strip for the submit button.
            submitContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 50)));
        } else {
            // Landscape: weight 1.5 of 10, so the submit strip gets 15% of the right column
            // height.
            submitContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1.5f));
        }
        submitContainer.setOrientation(LinearLayout.VERTICAL);
        // The 15px top and bottom padding keeps the full-size button from touching the message box
        // and the screen edge.
        submitContainer.setPadding(30, 15, 30, 15);
        submitContainer.setGravity(Gravity.CENTER);
        
        return submitContainer;
    }
    
    private TextView createSubmitButton() { 
        TextView submit = new TextView(this);
    
        submit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        submit.setText(LocalizedText.localize(LocalizedText.SUBMIT_INQUIRY,userData.getUser().getLocaleCode()));
        
        submit.setBackgroundColor(ThemeColors.parseColor("#ffee443a"));
        
        submit.setTextColor(ThemeColors.parseColor("#ffffffff"));
        submit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        submit.setTypeface(null, Typeface.BOLD);
        submit.setGravity(Gravity.CENTER);
        
        // Each call creates its own click listener; only one submit button is built per layout,
        // since setupLayout takes exactly one of its two branches.
        submit.setOnClickListener(new ContactSubmitClickListener(this));    
        
        return submit;
    }
    
    private LinearLayout createHalfColumn() {
        LinearLayout halfColumn = new LinearLayout(this);
        // Zero width with weight 1 gives the left and right columns equal shares of the width left
        // after the 1px separator.
        halfColumn.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        halfColumn.setOrientation(LinearLayout.VERTICAL);
        
        return halfColumn;
    }
    
    private View createLoadingView() {
        RelativeLayout progressLayout = new RelativeLayout(this);
        
        // Built indeterminate and visible, so the bar spins from the moment the layout appears.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        
        // The 100 by 100 size is in raw pixels, not dp; CENTER_IN_PARENT places it in the middle
        // of the loading layer.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(100, 100);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        progressLayout.addView(progressBar, progressParams);
        
        return progressLayout;
    }
    
    private void setupLayout() {
        
        // Orientation follows the user data flag rather than the device, and every builder below
        // checks the same flag, so the layout parameters always match the locked orientation.
        if (userData.isScreenOrientationPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        
        // Children of a FrameLayout are drawn in index order. The form container is inserted at
        // index 0, so the loading layer is drawn over it.
        FrameLayout baseLayout = new FrameLayout(this);
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        baseLayout.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
        
        /* add loading layout */
        LinearLayout loadingLayout = new LinearLayout(this);
        // Kept only as a wrapper; showLoading and hideLoading change the progress bar inside it,
        // not this layer.
        loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingLayout.addView(createLoadingView());
        baseLayout.addView(loadingLayout);
        
        LinearLayout frameLayout = new LinearLayout(this);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        
        baseLayout.addView(frameLayout, 0);
        
        /* add header */
        frameLayout.addView(UiUtils.createHeader(this, headerListener, userData, "contact"));
        
        // The portrait form can be taller than the screen, so it is placed in a ScrollView;
        // landscape instead divides a fixed height by weights.
        if (userData.isScreenOrientationPortrait()) {
            
        /* portrait */
            ScrollView contactScrollView = new ScrollView(this);
            // A ScrollView accepts only one direct child, which is why every row goes into the
            // single rootLayout added below.
            contactScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            contactScrollView.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
            frameLayout.addView(contactScrollView);
            
            LinearLayout rootLayout = new LinearLayout(this);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            contactScrollView.addView(rootLayout);
            
            LinearLayout layoutRoot = createRootLayout();
            rootLayout.addView(layoutRoot);
            
            layoutRoot.addView(createHeaderText());
            layoutRoot.addView(createNameLabel());
            layoutRoot.addView(createEmailLabel());
            layoutRoot.addView(createPhoneLabel());
    
            // Each picker row and input row is followed by a 1px divider. The types 0, 1 and 2
            // select plain text, e-mail and phone keyboards in createInputRow.
            addTitleSpinner(rootLayout, LocalizedText.localize(LocalizedText.INQUIRY_TYPE,userData.getUser().getLocaleCode()));
            rootLayout.addView(createDivider());
            
            addCategorySpinner(rootLayout, LocalizedText.localize(LocalizedText.INQUIRY_AD,userData.getUser().getLocaleCode()));
            rootLayout.addView(createDivider());
    
            addNameField(rootLayout, 
                    LocalizedText.localize(LocalizedText.NAME,userData.getUser().getLocaleCode()), 
                    LocalizedText.localize(LocalizedText.NAME,userData.getUser().getLocaleCode()),
                    0);
            rootLayout.addView(createDivider());
    
            addEmailField(rootLayout, 
                    LocalizedText.localize(LocalizedText.EMAIL,userData.getUser().getLocaleCode()), 
                    LocalizedText.localize(LocalizedText.EMAIL_HINT,userData.getUser().getLocaleCode()),
                    1);
            rootLayout.addView(createDivider());
    
            addPhoneField(rootLayout, 
                    LocalizedText.localize(LocalizedText.PHONE_NUMBER,userData.getUser().getLocaleCode()), 
                    LocalizedText.localize(LocalizedText.PHONE_HINT,userData.getUser().getLocaleCode()),
                    2);
            rootLayout.addView(createDivider());
            
            LinearLayout sectionLayout = createSectionLayout();
            rootLayout.addView(sectionLayout);
            
            sectionLayout.addView(createSectionTitle());
            
            LinearLayout inputContainer = createInputContainer();
            rootLayout.addView(inputContainer);
            
            LinearLayout inputBorder = createInputBorder();
            inputContainer.addView(inputBorder);    
    
            // Both branches assign messageField, so it is set in every orientation.
            messageField = createMessageField();
            inputBorder.addView(messageField);
            
            LinearLayout submitContainer = createSubmitContainer();
            rootLayout.addView(submitContainer);
            
            submitContainer.addView(createSubmitButton());
        } else {
            
        /* landscape */        
            LinearLayout rootLayout = new LinearLayout(this);
            // Landscape splits the screen horizontally into the left column of inputs, a 1px grey
            // separator and the right column of labels, message and submit.
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rootLayout.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            frameLayout.addView(rootLayout);
            
            LinearLayout leftLayout = createHalfColumn();
            rootLayout.addView(leftLayout);
            
            addTitleSpinner(leftLayout, LocalizedText.localize(LocalizedText.INQUIRY_TYPE,userData.getUser().getLocaleCode()));
            leftLayout.addView(createDivider());
            
            addCategorySpinner(leftLayout, LocalizedText.localize(LocalizedText.INQUIRY_AD,userData.getUser().getLocaleCode()));
            leftLayout.addView(createDivider());
    
            addNameField(leftLayout, 
                    LocalizedText.localize(LocalizedText.NAME,userData.getUser().getLocaleCode()), 
                    LocalizedText.localize(LocalizedText.NAME,userData.getUser().getLocaleCode()),
                    0);
            leftLayout.addView(createDivider());
    
            addEmailField(leftLayout, 
                    LocalizedText.localize(LocalizedText.EMAIL,userData.getUser().getLocaleCode()), 
                    LocalizedText.localize(LocalizedText.EMAIL_HINT,userData.getUser().getLocaleCode()),
                    1);
            leftLayout.addView(createDivider());
    
            addPhoneField(leftLayout, 
                    LocalizedText.localize(LocalizedText.PHONE_NUMBER,userData.getUser().getLocaleCode()), 
                    LocalizedText.localize(LocalizedText.PHONE_HINT,userData.getUser().getLocaleCode()),
                    2);
            leftLayout.addView(createDivider());
            
            LinearLayout sepLayout = new LinearLayout(this);
            // A 1px wide, full-height strip; its grey background is the vertical line between the
            // columns.
            sepLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    1, LayoutParams.MATCH_PARENT));
            sepLayout.setOrientation(LinearLayout.VERTICAL);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sepLayout.setBackground(new ColorDrawable(0xffdcdcdc));
            } else {
                sepLayout.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
            }
            
            rootLayout.addView(sepLayout);
            
            LinearLayout rightLayout = createHalfColumn();
            rootLayout.addView(rightLayout);
            
            LinearLayout layoutRoot = new LinearLayout(this);
            // The label block takes weight 4.3, the largest share of the right column's total of
            // 10, so 43% of its height.
            layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 4.3f));        
            layoutRoot.setOrientation(LinearLayout.VERTICAL);        
            rightLayout.addView(layoutRoot);
            
            layoutRoot.addView(createHeaderText());
            layoutRoot.addView(createNameLabel());
            layoutRoot.addView(createEmailLabel());
            layoutRoot.addView(createPhoneLabel());
            
            LinearLayout sectionLayout = createSectionLayout();
            rightLayout.addView(sectionLayout);
            
            sectionLayout.addView(createSectionTitle());
            
            LinearLayout inputContainer = createInputContainer();
            rightLayout.addView(inputContainer);
            
            LinearLayout inputBorder = createInputBorder();
            inputContainer.addView(inputBorder);    
    
            messageField = createMessageField();
            inputBorder.addView(messageField);
            
            LinearLayout submitContainer = createSubmitContainer();
            rightLayout.addView(submitContainer);
            
            submitContainer.addView(createSubmitButton());
        }
        
        // Sets the finished view tree as the content; this call is why requestWindowFeature in
        // onCreate must come before setupLayout.
        setContentView(baseLayout);
    }
    
    /**
     * Replaces the listeners attached in addTitleSpinner and addCategorySpinner, keeping the same
     * Two/One pairing. typeSpinner and adSpinner are null until setupLayout has run, so this must
     * come after it.
     */
    final void bindSpinnerListeners() {
        typeSpinner.setOnClickListener(new ContactOptionTwoFallbackClickListener(this));    
        adSpinner.setOnClickListener(new ContactOptionOneFallbackClickListener(this));
    }
    
    /**
     * Opens the list for the spinner the click listeners chose through spinnerState: the
     * inquiry-type list for SPINNER_STATE_TWO, the ad list otherwise, as onItemClick reads it. Clicks
     * before loadOptions has filled the lists are ignored.
     */
    final void doOptionClick(TextView spinner) {
        // Checking inquiryTypes alone is enough, because loadOptions assigns all three lists in
        // one call before filling them.
        if (inquiryTypes != null) {
            showSpinnerList(spinnerState == SPINNER_STATE_TWO ? inquiryTypes : adTitles);
        }
    }
    
    private void showSpinnerList(ArrayList data) {
        
        Logger.debug(TAG, "showSpinnerList()");
        
        // Each call creates a new Dialog and overwrites the field, so onPause and onItemClick
        // always act on the most recent one.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);      
        // The transparent window background leaves only the white padded layout from
        // createSpinnerList visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        dialog.setContentView(createSpinnerList(data));
        
        // limit the list height for long lists
        if (data.size() > 6) {
            // Lists of more than six entries are capped at 360dp. For example, seven ad titles get
            // a 360dp list that scrolls. The params read here belong to the ListView that
            // createSpinnerList has just built, so that call must come first.
            LayoutParams params = listView.getLayoutParams();
            params.height = UiUtils.dpToPx(this, 360);
            // The params are rewrapped as LinearLayout params, keeping the 270dp width, because
            // the list's parent is the LinearLayout from createSpinnerList.
            listView.setLayoutParams(new LinearLayout.LayoutParams(params));
        }
        
        // Outside touches are ignored and only the back key cancels. Cancelling leaves the current
        // selection unchanged, and the field keeps a dialog that is no longer showing, which the
        // isShowing checks skip.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show(); 
    }
    
    private View createSpinnerList(ArrayList data) {
        LinearLayout specLayout = new LinearLayout(this);
        specLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        specLayout.setGravity(Gravity.CENTER);
        specLayout.setOrientation(LinearLayout.VERTICAL);
        specLayout.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
        specLayout.setPadding(10, 10, 10, 10);
    
        listView = new ListView(this);
        // The list is 270dp wide; its height is adjusted only by the cap in showSpinnerList.
        listView.setLayoutParams(new AbsListView.LayoutParams(UiUtils.dpToPx(this, 270), LayoutParams.MATCH_PARENT));
        // A transparent cache colour hint keeps the list from drawing a solid colour behind rows
        // while scrolling.
        listView.setCacheColorHint(ThemeColors.parseColor("#00000000"));
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setDivider(new ColorDrawable(0xffdcdcdc));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setSmoothScrollbarEnabled(true);
    
        // The adapter is built over the list passed in, so positions reported to onItemClick index
        // into inquiryTypes or adTitles directly.
        adapter = new InnovalueContactAdapter(this, data);
        listView.setAdapter(adapter);
        // Taps are delivered to this activity's onItemClick, which reads spinnerState to decide
        // which list the position belongs to.
        listView.setOnItemClickListener(this);     
    
        specLayout.addView(listView);
    
        return specLayout;
    }
    
    /**
     * Builds a 50dp row with a label on the left and a bordered box on the right. It returns the
     * inner TextView, which the caller stores as a spinner field.
     */
    private TextView createSpinnerRow(LinearLayout parent, String hint) {
        
        LinearLayout categoryLayout = new LinearLayout(this);
        
        if (userData.isScreenOrientationPortrait()) {
            // Portrait uses a fixed 50dp row; landscape uses weight 2, the same as each input row,
            // so the five rows in the left column share its height equally.
            categoryLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 50)));
        } else {
            categoryLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 2));
        }
        categoryLayout.setOrientation(LinearLayout.HORIZONTAL);
        categoryLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        parent.addView(categoryLayout);
        
        LinearLayout categoryLeftLayout = new LinearLayout(this);
        // The label takes weight 3 and the box weight 7, so the row is split 30% to 70%, the same
        // split used by createInputRow.
        categoryLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, UiUtils.dpToPx(this, 50), 3));
        categoryLeftLayout.setOrientation(LinearLayout.VERTICAL);
        
        categoryLayout.addView(categoryLeftLayout);
        
        TextView categoryText = new TextView(this);
        categoryText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        categoryText.setText(hint);
        categoryText.setPadding(30, 0, 0, 0);
        categoryText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        
        categoryText.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        categoryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        
        categoryLeftLayout.addView(categoryText);
        
        LinearLayout categoryCenterLayout = new LinearLayout(this);
        categoryCenterLayout.setLayoutParams(new LinearLayout.LayoutParams(0, UiUtils.dpToPx(this, 50), 7));
        categoryCenterLayout.setOrientation(LinearLayout.VERTICAL);
        categoryCenterLayout.setGravity(Gravity.CENTER);
        categoryCenterLayout.setPadding(0, 0, 30, 0);
        
        categoryLayout.addView(categoryCenterLayout);
        
        LinearLayout categoryBorderLayout = new LinearLayout(this);
        categoryBorderLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            categoryBorderLayout.setBackground(new ColorDrawable(0xffdcdcdc));
        } else {
            categoryBorderLayout.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
        }
        categoryBorderLayout.setOrientation(LinearLayout.VERTICAL);
        categoryBorderLayout.setGravity(Gravity.CENTER);
        // The 2px padding on all sides exposes the grey background as a border around the white
        // TextView.
        categoryBorderLayout.setPadding(2, 2, 2, 2);
        
        categoryCenterLayout.addView(categoryBorderLayout);
        
        TextView spinner = new TextView(this);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setPadding(25, 15, 10, 15);
        spinner.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        
        spinner.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        // The row shows the localized SELECT text until onItemClick replaces it with the chosen
        // entry.
        spinner.setText(LocalizedText.localize(LocalizedText.SELECT,userData.getUser().getLocaleCode()));
        spinner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            spinner.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        
        categoryBorderLayout.addView(spinner);
        
        return spinner;
    }
    
    private EditText createInputRow(LinearLayout parent, String name, String hint, int type) {
        LinearLayout inputLayout = new LinearLayout(this);
        
        // Same sizing as createSpinnerRow: 50dp in portrait, weight 2 in landscape.
        if (userData.isScreenOrientationPortrait()) {
            inputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 50)));
        } else {
            inputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 2));
        }
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
    
        parent.addView(inputLayout);
        
        LinearLayout inputLeftLayout = new LinearLayout(this);
        inputLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, UiUtils.dpToPx(this, 50), 3));
        inputLeftLayout.setOrientation(LinearLayout.VERTICAL);
    
        inputLayout.addView(inputLeftLayout);
        
        TextView inputText = new TextView(this);
        inputText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inputText.setText(name);
        inputText.setPadding(30, 0, 0, 0);
        inputText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        
        inputText.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        
        inputLeftLayout.addView(inputText);
        
        LinearLayout inputCenterLayout = new LinearLayout(this);
        inputCenterLayout.setLayoutParams(new LinearLayout.LayoutParams(0, UiUtils.dpToPx(this, 50), 7));
        inputCenterLayout.setOrientation(LinearLayout.VERTICAL);
        inputCenterLayout.setFocusable(true);
        inputCenterLayout.setFocusableInTouchMode(true);
        inputCenterLayout.setGravity(Gravity.CENTER);
        // The 30px right padding matches the picker rows, so the boxes in both kinds of row end at
        // the same right edge.
        inputCenterLayout.setPadding(0, 5, 30, 5);
        
        inputLayout.addView(inputCenterLayout);
    
        LinearLayout inputBorderLayout = new LinearLayout(this);
        inputBorderLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputBorderLayout.setBackground(new ColorDrawable(0xffdcdcdc));
        } else {
            inputBorderLayout.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
        }
        inputBorderLayout.setOrientation(LinearLayout.VERTICAL);
        inputBorderLayout.setGravity(Gravity.CENTER);
        // Only the bottom padding is 2px, so the grey background shows as an underline instead of
        // a full box as in the picker rows.
        inputBorderLayout.setPadding(0, 0, 0, 2);
        
        inputCenterLayout.addView(inputBorderLayout);
    
        EditText inputField = new EditText(this);
        inputField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputField.setPadding(25, 15, 10, 15); 
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputField.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            inputField.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Single-line mode is set before the input type; for e-mail and phone the input type set
        // below replaces the whole type value.
        inputField.setSingleLine();
        inputField.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        
        // 1: e-mail field, 2: phone field, otherwise plain text
        if (type == 1) {
            // Class text with the e-mail variation gives an e-mail keyboard; type 2 gives a phone
            // keypad.
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (type == 2) {
            inputField.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        inputField.setHint(hint);
        
        inputBorderLayout.addView(inputField);
        
        return inputField;
    }
    
    private View createDivider() {    
        LinearLayout separatorLayout = new LinearLayout(this);
        // A 1px tall horizontal row; the divider line itself is the grey middle part.
        separatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        separatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout sepLeftLayout = new LinearLayout(this);
        sepLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        separatorLayout.addView(sepLeftLayout);
        
        LinearLayout sepCenterLayout = new LinearLayout(this);
        // With side weights 2 and 2 around 94, the grey line covers 94 of 98 parts of the width,
        // about 96%, centred with equal margins.
        sepCenterLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 94));
    
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sepCenterLayout.setBackground(new ColorDrawable(0xffdcdcdc));
        } else {
            sepCenterLayout.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
        }
    
        separatorLayout.addView(sepCenterLayout);
        
        LinearLayout sepRightLayout = new LinearLayout(this);
        sepRightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        separatorLayout.addView(sepRightLayout);    
        
        return separatorLayout;
    }
    
    final void showLoading() {
        // Only the progress bar is toggled; the layer holding it stays in the FrameLayout above
        // the form.
        progressBar.setVisibility(View.VISIBLE);
    }
    
    final void hideLoading() {
        // GONE rather than INVISIBLE, so the bar no longer takes space in its layer.
        progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {        
        
        // Logs the position and the spinner state that will decide which list it applies to.
        Logger.error(TAG, "onItemClick : poistion=" + position + ", current_spinner_state="+spinnerState);
    
        // The dialog is closed before the position is checked, so it closes even when the position
        // is out of range and nothing is stored.
        if (dialog != null && dialog.isShowing()) {  
            dialog.dismiss();
            dialog = null;
        }
        
        // SPINNER_STATE_TWO selects from the inquiry-type list. Every other value, including the
        // initial 0, is treated as the ad list.
        if (spinnerState == SPINNER_STATE_TWO) {
            // Position is bounds-checked against the list in use, so an index past its end is
            // ignored. This relies on loadOptions having filled inquiryTypes, adTitles and
            // adMids first.
            if (inquiryTypes.size() > position) {
                // The row shows the chosen type's text, while the value stored below is its
                // 1-based position.
                typeSpinner.setText((CharSequence)inquiryTypes.get(position));
                // Inquiry types are stored as a 1-based string index, not as their text. Position 0 is
                // stored as "1" and position 2 as "3".
                contactSelection.setAdType(String.valueOf(position+1));
            }
        } else {
            // An ad tap shows the title, and the value stored below is the mid taken from adMids
            // at the same position.
            if (adTitles.size() > position) {
                adSpinner.setText((CharSequence) adTitles.get(position));
                // Ads show the title but store the mid at the same index, which is why
                // adTitles and adMids must stay parallel.
                contactSelection.setMid((String) adMids.get(position));
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The super call saves view state only for views that have an ID. None of the views built
        // here set one, so typed text and chosen rows are not restored by the framework.
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState");
        
        // Only userData is saved. After recreation onCreate rebuilds the layout, creates a new
        // contactSelection and loads the options again, so earlier selections are lost.
        outState.putSerializable("user_data", userData);
    }

}
