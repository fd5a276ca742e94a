/*
 * Reads and writes driver settings over NFC and shows them for editing. The read and write buttons
 * each open a non-cancelable prompt and set a flag. While the activity is resumed, foreground
 * dispatch routes each tapped tag to onNewIntent, which consumes the pending flag and calls
 * readDriver or writeDriver. readDriver fills mReadData, matches it against mModelBase and lays
 * out the current, colour and option views. After the user edits fields, checkVariable checks them
 * against the matched model and the read limits and fills mWriteData before the write prompt
 * opens; writeDriver then rereads the tag and writes only when it still matches the model on
 * screen.
 */
package com.ralterex;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One screen holds all state for a read, edit and write cycle; fields persist between the read and
 * the later write, so a write is checked against limits taken from the last read.
 */
public class MainActivity extends AppCompatActivity
{
    private static TextView textView;

    /**
     * Null when the device has no NFC; onResume and onPause then skip foreground dispatch
     * entirely.
     */
    private NfcAdapter mNfcAdapter = null;
	/**
	 * The prompt shown while waiting for a tag; onNewIntent cancels it and runs the pending read
	 * or write only when it exists.
	 */
	private AlertDialog mAlertDialogNfc = null;
    /**
     * Kept so showToast can cancel the previous message before showing the next one.
     */
    private Toast mToast = null;
    /**
     * Set by the read button and cleared by the prompt's cancel button or by the next tag in
     * onNewIntent; while this or mBoolWrite is set, both the read and write buttons do nothing.
     */
    private boolean mBoolRead = false;
    /**
     * Same role as mBoolRead for a pending write, but set only after checkVariable has accepted
     * the entries.
     */
    private boolean mBoolWrite = false;
    private ProgressDialog progressDialog;

    /**
     * Known models; readDriver and writeDriver pick those whose strID occurs as a substring of the
     * ID read from the tag.
     */
    private final ModelBase mModelBase = new ModelBase();
    /**
     * Data from the last read; checkVariable takes its current limits and its professional,
     * colour-lock and colour-range flags from here, and writeDriver requires the tag's
     * colour-range flag to equal this one.
     */
    private DriverData mReadData = new DriverData();
    /**
     * Filled field by field in checkVariable and handed to DriverController.setDriverData by
     * writeDriver.
     */
    private DriverData mWriteData = new DriverData();
    /**
     * Model matched by the last successful read; checkVariable takes its current limits and
     * feature flags from here.
     */
    private ModelStructure mModel = new ModelStructure();

    private TextView		mDriverTextView;
    private TextView        mModelTextView;
    private TextView        mSetCurrentTextView;
    private TextView		mCurrentTextView;
    /**
     * First output current; showCurrentView fills it and makes it non-focusable, and only
     * mModifyButton unlocks it for typing.
     */
    private EditText 		mSetCurrentEditText;
    private TextView        mCurrentTextView2;
    /**
     * Second current, visible only for professional drivers; for other drivers it stays hidden and
     * checkVariable writes the first current as current 2.
     */
    private EditText 		mSetCurrentEditText2;
    private TextView        mCurrentTitleView;
    private TextView        mCurrentTitleView2;
    private TextView		mRangeTitlesView;
    private TextView        mRangeTextView;
    private TextView		mA2TextView;
    private ImageButton 	mReadButton;
    private ImageButton 	mWriteButton;
    private ImageButton 	mModifyButton;
    private ImageButton 	mModifyButton2;
    private ImageButton 	mHelpButton;
    private ImageButton 	mImageBtnRead;
    private ImageView		mImageView1;
    private ImageView		mLineBar1;
    private ImageView   mImageLine5;

    private ImageButton 	mWarmButton;
    private ImageButton 	mCoolButton;
    private ImageButton 	mColorButton;
    /**
     * Holds a Kelvin value rounded down to hundreds, converted by showColorView from the driver's
     * reciprocal warm value.
     */
    private EditText        mSetWarmEditText;
    /**
     * Same as the warm entry, for the cool end.
     */
    private EditText        mSetCoolEditText;
    private TextView        mWarmTextView;
    private TextView        mCoolTextView;
    private TextView        mSetWarmTextView;
    private TextView        mSetCoolTextView;
    private TextView        mK1TextView;
    private TextView        mK2TextView;
    private TextView        mColorTextView;
    private ImageView       mImageLineWarm;
    private ImageView 		mImageLineCool;
    private TextView        mColorTitleTextView;
    private TextView        mColorRangeTextView;
    private ImageView       mImageLineColor;

    /**
     * Position 0 means off and position 1 on, the reverse of the other two spinners;
     * showOptionView and checkVariable both rely on this mapping.
     */
    private Spinner         mBLEdongleSelect;
    private TextView        mBLEdongleTextView;
    /**
     * Position 0 stands for a true mode flag, position 1 for false.
     */
    private Spinner         mDimmerTypeSelect;
    private TextView        mDimmerTypeTextView;
    /**
     * Position 0 stands for a true DPS flag, position 1 for false.
     */
    private Spinner         mDaliPowerSelect;
    private TextView        mDaliPowerTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findView, since every field lookup reads from it.
        setContentView(R.layout.activity_main);

        // Check Update
        UpdateCheck.isNewVersionAvailable(this, getIntent().getExtras());

        // Resolves mNfcAdapter before onResume uses it; with no adapter a blocking dialog closes
        // the activity, while NFC that is merely switched off only gets a toast and the screen
        // stays usable.
        checkNfcSupported(this);

        // Views must be bound before clearContent and the listeners below touch them.
        findView();
        // Starts with an empty model name and hidden driver views, the state the modify buttons
        // and checkVariable treat as nothing read yet.
        clearContent();

        mReadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignored while a read or write is already waiting, so a single tap can never
                // serve both operations.
                if (!mBoolRead && !mBoolWrite)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getString(R.string.dialog_title_nfc));
                    builder.setIcon(R.drawable.nfc_icon);
                    builder.setMessage(getString(R.string.dialog_msg_nfc));
                    // Non-cancelable, so back or an outside touch cannot close the prompt and
                    // leave mBoolRead set with nothing on screen; only the cancel button or a tag
                    // ends it.
                    builder.setCancelable(false);
                    builder.setNegativeButton(getString(R.string.dialog_cancel_nfc), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            mBoolRead = false;
                        }
                    });
                    mAlertDialogNfc = builder.create();
                    mAlertDialogNfc.getWindow().setGravity(Gravity.CENTER);
                    mAlertDialogNfc.show();

                    // Old values are wiped before the tap, so a failed read leaves an empty screen
                    // rather than stale data.
                    clearContent();
                    showResultImage("@drawable/nfc_near");

                    // Set last; onNewIntent checks this flag when the tag arrives.
                    mBoolRead = true;
                }
            }
        });

        mWriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!mBoolRead && !mBoolWrite)
                {
                    // Validation runs before the prompt, so mWriteData is complete when the tag is
                    // tapped; on failure no prompt opens and a toast reports the bad number.
                    if (checkVariable(mModel, mReadData,mWriteData))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(getString(R.string.dialog_title_nfc));
                        builder.setIcon(R.drawable.nfc_icon);
                        builder.setMessage(getString(R.string.dialog_msg_nfc));
                        builder.setCancelable(false);
                        builder.setNegativeButton(getString(R.string.dialog_cancel_nfc), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                mBoolWrite = false;
                            }
                        });
                        mAlertDialogNfc = builder.create();
                        mAlertDialogNfc.getWindow().setGravity(Gravity.CENTER);
                        mAlertDialogNfc.show();
                        // Unlike the read button, the screen is not cleared, because writeDriver
                        // compares the model name still shown with the tag.
                        showResultImage("@drawable/nfc_near");

                        mBoolWrite = true;
                    }
                    else
                        showToast(getString(R.string.toast_number_err));
                }
            }
        });

        mModifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty model name means no driver has been read, so there is nothing to edit.
                if (mModelTextView.getText().length()==0)
                    showToast(getString(R.string.toast_mode_dis));
                else
                {
                    showResultImage("@drawable/nfc_near");

                    // Typing is unlocked only here; showCurrentView and clearContent make the
                    // field non-focusable again after each read.
                    mSetCurrentEditText.setFocusableInTouchMode(true);
                    mSetCurrentEditText.setFocusable(true);
                    mSetCurrentEditText.requestFocus();
                    // A null manager just skips showing the keyboard; the field is still unlocked.
                    InputMethodManager imm = (InputMethodManager) mSetCurrentEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(mSetCurrentEditText, 0);
                }
            }
        });

        mModifyButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same unlock flow for the second current, which is only visible for professional
                // drivers.
                if (mModelTextView.getText().length()==0)
                    showToast(getString(R.string.toast_mode_dis));
                else
                {
                    showResultImage("@drawable/nfc_near");

                    mSetCurrentEditText2.setFocusableInTouchMode(true);
                    mSetCurrentEditText2.setFocusable(true);
                    mSetCurrentEditText2.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mSetCurrentEditText2.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(mSetCurrentEditText2, 0);
                }
            }
        });

        mWarmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same unlock flow for the warm Kelvin entry.
                if (mModelTextView.getText().length()==0)
                    showToast(getString(R.string.toast_mode_dis));
                else
                {
                    showResultImage("@drawable/nfc_near");

                    mSetWarmEditText.setFocusableInTouchMode(true);
                    mSetWarmEditText.setFocusable(true);
                    mSetWarmEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mSetWarmEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(mSetWarmEditText, 0);
                }
            }
        });

        mCoolButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same unlock flow for the cool Kelvin entry.
                if (mModelTextView.getText().length()==0)
                    showToast(getString(R.string.toast_mode_dis));
                else
                {
                    showResultImage("@drawable/nfc_near");

                    mSetCoolEditText.setFocusableInTouchMode(true);
                    mSetCoolEditText.setFocusable(true);
                    mSetCoolEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mSetCoolEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(mSetCoolEditText, 0);
                }
            }
        });

        mHelpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the version string resource as a toast.
                showToast(getString(R.string.version));
            }
        });

        mSetCurrentEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean bState = false;
                // Only the press half of Enter is handled; returning true consumes it so the field
                // gets no newline, while other keys return false and reach the field as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // Toggles the keyboard, so the one opened by a modify button is hidden again.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    bState = true;
                }
                return bState;
            }
        });

        mSetCurrentEditText2.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean bState = false;
                // Same Enter handling as the first current field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    bState = true;
                }
                return bState;
            }
        });

        mSetWarmEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean bState = false;
                // Same Enter handling for the warm entry.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    bState = true;
                }
                return bState;
            }
        });

        mSetCoolEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean bState = false;
                // Same Enter handling for the cool entry.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    bState = true;
                }
                return bState;
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Dispatch is enabled on each resume and disabled in onPause, since Android allows
        // foreground dispatch only while the activity is in the foreground.
        if (mNfcAdapter != null)
        {
            // SINGLE_TOP makes the tag intent reach this instance through onNewIntent instead of
            // starting a new activity; FLAG_MUTABLE lets the system add the tag extra to the
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists make this activity receive every discovered tag as
            // ACTION_TAG_DISCOVERED.
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Matches the enable in onResume and must run before the activity leaves the foreground.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()))
        {
            // The tag object is passed on to the password, read and write calls.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // Each flag is cleared after one tag, so a second tap without pressing a button again
            // does nothing.
            if (mBoolRead)
            {
                // The operation runs only while a prompt exists; the flag is cleared either way.
                if (mAlertDialogNfc != null)
                {
                    mAlertDialogNfc.cancel();
                    readDriver(tag);
                }
                mBoolRead = false;
            }

            // Checked after the read branch; both flags cannot be set together because each button
            // refuses while the other is pending.
            if (mBoolWrite)
            {
                if (mAlertDialogNfc != null)
                {
                    mAlertDialogNfc.cancel();
                    writeDriver(tag);
                }
                mBoolWrite = false;
            }
        }
    }

    private void findView()
    {
        // Every view used elsewhere is looked up once here; each lookup depends on the matching id
        // existing in activity_main.
        mModifyButton = findViewById(R.id.ibtnModify);
        mReadButton = findViewById(R.id.ibtnRead);
        mWriteButton = findViewById(R.id.ibtnWrite);
        mHelpButton = findViewById(R.id.ibtnHep);

        mDriverTextView = findViewById(R.id.tvDriver);
        mModelTextView = findViewById(R.id.tvModel);
        mSetCurrentTextView = findViewById(R.id.tvSetCurrent);
        mCurrentTextView = findViewById(R.id.tvCurrentR);
        mSetCurrentEditText = findViewById(R.id.edtCurrentW);
        mRangeTitlesView = findViewById(R.id.tvRangeTitles);
        mRangeTextView = findViewById(R.id.tvRange);
        mImageView1	 = findViewById(R.id.imgState);
        mLineBar1 = findViewById(R.id.imgLine2);

        mWarmButton = findViewById(R.id.ibtnModifyWarm);
        mCoolButton = findViewById(R.id.ibtnModifyCool);
        mColorButton = findViewById(R.id.ibtnColor);
        mSetWarmEditText = findViewById(R.id.edtColorWarm);
        mSetCoolEditText = findViewById(R.id.edtColorCool);
        mWarmTextView = findViewById(R.id.tvColorWarmR);
        mCoolTextView= findViewById(R.id.tvColorCoolR);
        mSetWarmTextView=findViewById(R.id.tvColorWarm);
        mSetCoolTextView = findViewById(R.id.tvColorCool);
        mK1TextView = findViewById(R.id.tvColor_K);
        mK2TextView = findViewById(R.id.tvColor_K2);
        mColorTextView = findViewById(R.id.tvColor);
        mImageLineWarm = findViewById(R.id.imgLine3);
        mImageLineCool = findViewById(R.id.imgLine4);
        mColorTitleTextView = findViewById(R.id.tvRangeTitles2);
        mColorRangeTextView = findViewById(R.id.tvRangeTitles3);
        mImageLineColor = findViewById(R.id.imgLine);

        mBLEdongleSelect = findViewById(R.id.selBLEdongle);
        mBLEdongleTextView = findViewById(R.id.tvBLEdongle);
        mDimmerTypeSelect = findViewById(R.id.selDimmerType);
        mDimmerTypeTextView = findViewById(R.id.tvDimmerType);
        mDaliPowerSelect = findViewById(R.id.selDaliPower);
        mDaliPowerTextView = findViewById(R.id.tvDaliPower);

        mModifyButton2 = findViewById(R.id.ibtnModify2);
        mCurrentTextView2 = findViewById(R.id.tvCurrentR2);
        mSetCurrentEditText2 = findViewById(R.id.edtCurrentW2);
        mCurrentTitleView = findViewById(R.id.tvCurrentTitle);
        mCurrentTitleView2 = findViewById(R.id.tvCurrentTitle2);
        mA2TextView = findViewById(R.id.tvMA2);
        mImageLine5 = findViewById(R.id.imgLine5);
    }

    private void checkNfcSupported(final Context context)
    {
        // A null adapter gets a dialog whose only button finishes the activity, since nothing here
        // works without NFC.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (mNfcAdapter == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.dialog_title_info));
            builder.setMessage(context.getString(R.string.dialog_msg_info));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.dialog_bt_ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog,int which)
                {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else if (!mNfcAdapter.isEnabled())
            showToast(context.getString(R.string.toast_nfc_dis));
    }

    private void showToast(String msg)
    {
        // Cancelling the old toast before creating a new one makes rapid messages replace each
        // other instead of queueing.
        if (mToast == null)
            mToast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT);
        else
        {
            mToast.cancel();
            mToast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private void showResultImage(String imgName)
    {
        // The name uses the "@drawable/name" form, so no separate type is passed and the package
        // is this app's; the name must match an existing drawable resource.
        final int resourceId=getResources().getIdentifier(imgName,null,getPackageName() );
        Drawable resultImage= getResources().getDrawable(resourceId);
        mImageView1.setImageDrawable(resultImage);
    }

    private void readDriver(final Tag tag)
    {
        // Becomes true once any model matches the ID read from the tag.
        boolean bState = false;

        // Authentication comes first; the driver data is read only after presentPassword succeeds
        // for the detected tag type.
        if (NfcController.presentPassword(tag, NfcController.getTagType(tag)))
        {
            // Fills mReadData in place; a false result shows the failure image and matches
            // nothing.
            if (DriverController.getDriverData(tag, mReadData))
            {
                // The loop does not stop at the first match: each model whose strID occurs in the
                // tag ID is shown in turn, so the last match in mModelBase order stays in mModel
                // and on screen. For example, IDs "AB" and "ABC" both match a tag ID "ABC1".
                for (ModelStructure model : mModelBase.mModelStructures)
                {
                    if (mReadData.getStrID().contains(model.strID))
                    {
                        bState = true;
                        // mModel changes only on a match; a failed read keeps the old model, but
                        // clearContent empties the name, which blocks writes until a new read
                        // succeeds.
                        mModel = model;
                        showModel(mReadData, model);
                        showResultImage("@drawable/nfc_ok2");
                    }
                }
                // No known model matched: the screen is cleared and the failure image shown.
                if (!bState)
                {
                    clearContent();
                    showResultImage("@drawable/nfc_wrong2");
                }
            }
            else
            {
                clearContent();
                showResultImage("@drawable/nfc_wrong2");
            }
        }
        else
        {
            clearContent();
            showResultImage("@drawable/nfc_wrong2");
        }
    }

    private void writeDriver(final Tag tag)
    {
        // A separate object so the reread before writing leaves mReadData, whose limits
        // checkVariable used, untouched.
        DriverData driverData = new DriverData();
        boolean bState = false;

        // Same password step and reread as readDriver, so the tag's ID and flags can be compared
        // with what was validated before anything is written.
        if (NfcController.presentPassword(tag, NfcController.getTagType(tag)))
        {
            if (DriverController.getDriverData(tag, driverData))
            {
                for (ModelStructure model : mModelBase.mModelStructures)
                    if (driverData.getStrID().contains(model.strID))
                    {
                        // The tag's model must be the one named on screen from the last read;
                        // tapping a different model shows the failure image and writes nothing.
                        if (mModelTextView.getText().equals(model.strName))
                        {
                        	// The colour-range flag decided whether checkVariable allowed
                        	// reciprocal values up to 666 or only up to 500, so a tag whose flag
                        	// differs from the last read is refused with a toast.
                        	if (driverData.isbColorRange() == mReadData.isbColorRange())
                            {
	                            // The only call that writes; its result picks the success or
	                            // failure image.
	                            if (DriverController.setDriverData(tag, model, mWriteData))
	                                showResultImage("@drawable/nfc_ok2");
	                            else
	                                showResultImage("@drawable/nfc_wrong2");
	                        }
                        	else
                        	{
                        		showToast(getString(R.string.toast_color_range_err));
                        		showResultImage("@drawable/nfc_wrong2");
                        	}
                        	// Set whenever the name matched, even when the colour-range check
                        	// refused, so that case does not also hit the generic failure at the
                        	// end.
                        	bState = true;
                        }
                        else
                        {
                            // A match under another name shows failure, but a later matching model
                            // in the loop can still replace the image.
                            showResultImage("@drawable/nfc_wrong2");
                        }
                    }
                // Reached when no strID occurs in the tag ID, or only models with other names
                // matched.
                if (!bState)
                    showResultImage("@drawable/nfc_wrong2");
            }
            else
                showResultImage("@drawable/nfc_wrong2");
        }
        else
            showResultImage("@drawable/nfc_wrong2");
    }

    private void showModel(DriverData driverData, ModelStructure model)
    {
        // This name is the gate checked by the modify buttons, checkVariable and writeDriver.
        mModelTextView.setText(model.strName);

        showCurrentView(driverData);

        // bDT8 alone decides whether the colour views are shown and filled.
        if(model.bDT8)
            showColorView(1, driverData);
        else
            showColorView(0, driverData);

        // Options are laid out from the model's support flags and the values just read.
        showOptionView(driverData, model);
    }

    private void showCurrentView(DriverData driverData)
    {
        // Range text joins the read limits; with a minimum of 350 and a maximum of 1050 it reads
        // "350 ~ 1050  mA".
        mRangeTextView.setText(Integer.toString(driverData.getIntMinCurrent())
                +" ~ "+ Integer.toString(driverData.getIntMaxCurrent()) + "  mA");
        mSetCurrentEditText.setText(Integer.toString(driverData.getIntCurrent1()));
        mRangeTitlesView.setVisibility(View.VISIBLE);
        mRangeTextView.setVisibility(View.VISIBLE);
        mLineBar1.setVisibility(View.VISIBLE);
        // The field stays locked until its modify button is pressed.
        mSetCurrentEditText.setFocusable(false);
        mSetCurrentEditText.setFocusableInTouchMode(false);

        // Professional drivers carry two currents, so the title changes and the second row is
        // shown.
        if(driverData.isbProfessional())
        {
            mCurrentTitleView.setText(getString(R.string.title_current1));
            mImageLine5.setVisibility(View.VISIBLE);
            mA2TextView.setVisibility(View.VISIBLE);
            mModifyButton2.setVisibility(View.VISIBLE);
            mCurrentTitleView2.setVisibility(View.VISIBLE);
            mSetCurrentEditText2.setVisibility(View.VISIBLE);
            mSetCurrentEditText2.setText(Integer.toString(driverData.getIntCurrent2()));
            mSetCurrentEditText2.setFocusable(false);
            mSetCurrentEditText2.setFocusableInTouchMode(false);
        }
        else
        {
            mCurrentTitleView.setText(getString(R.string.title_current0));
            mImageLine5.setVisibility(View.GONE);
            mA2TextView.setVisibility(View.GONE);
            mModifyButton2.setVisibility(View.GONE);
            mCurrentTitleView2.setVisibility(View.GONE);
            mSetCurrentEditText2.setVisibility(View.GONE);
            // Hidden for other drivers but filled with current 1, the same value checkVariable
            // writes as current 2.
            mSetCurrentEditText2.setText(Integer.toString(driverData.getIntCurrent1()));
            mSetCurrentEditText2.setFocusable(false);
            mSetCurrentEditText2.setFocusableInTouchMode(false);
        }
    }

    /**
     * num 0 hides the colour views and 1 shows and fills them; any other value changes nothing.
     */
    private void showColorView(int num, DriverData driverData)
    {
        if(num == 0)
        {
            mWarmButton.setVisibility(View.GONE);
            mCoolButton.setVisibility(View.GONE);
            mColorButton.setVisibility(View.GONE);
            mWarmTextView.setVisibility(View.GONE);
            mCoolTextView.setVisibility(View.GONE);
            mSetWarmTextView.setVisibility(View.GONE);
            mSetCoolTextView.setVisibility(View.GONE);
            mSetWarmEditText.setVisibility(View.GONE);
            mSetCoolEditText.setVisibility(View.GONE);
            mK1TextView.setVisibility(View.GONE);
            mK2TextView.setVisibility(View.GONE);
            mColorTextView.setVisibility(View.GONE);
            mImageLineWarm.setVisibility(View.GONE);
            mImageLineCool.setVisibility(View.GONE);
            mColorTitleTextView.setVisibility(View.GONE);
            mColorRangeTextView.setVisibility(View.GONE);
            mImageLineColor.setVisibility(View.GONE);
        }
        else if(num == 1)
        {
            mWarmButton.setVisibility(View.VISIBLE);
            mCoolButton.setVisibility(View.VISIBLE);
            mColorButton.setVisibility(View.VISIBLE);
            mWarmTextView.setVisibility(View.VISIBLE);
            mCoolTextView.setVisibility(View.VISIBLE);
            mSetWarmTextView.setVisibility(View.VISIBLE);
            mSetCoolTextView.setVisibility(View.VISIBLE);
            mSetWarmEditText.setVisibility(View.VISIBLE);
            mSetCoolEditText.setVisibility(View.VISIBLE);
            mK1TextView.setVisibility(View.VISIBLE);
            mK2TextView.setVisibility(View.VISIBLE);
            mColorTextView.setVisibility(View.VISIBLE);
            mImageLineWarm.setVisibility(View.VISIBLE);
            mImageLineCool.setVisibility(View.VISIBLE);
            mColorTitleTextView.setVisibility(View.VISIBLE);
            mColorRangeTextView.setVisibility(View.VISIBLE);
            mImageLineColor.setVisibility(View.VISIBLE);

            // The driver stores reciprocal values; 1000000 divided by one gives Kelvin, and
            // integer division by 100 then times 100 rounds down to hundreds. Example: a stored
            // 370 gives 1000000/370 = 2702, then 27, then 2700.
            mSetWarmEditText.setText(Integer.toString(1000000 / driverData.getIntWarm()/100*100));
            mSetCoolEditText.setText(Integer.toString(1000000 / driverData.getIntCool()/100*100));
            mSetWarmEditText.setFocusable(false);
            mSetWarmEditText.setFocusableInTouchMode(false);
            mSetCoolEditText.setFocusable(false);
            mSetCoolEditText.setFocusableInTouchMode(false);
            
            // With colour lock the range comes from the physical limits read, converted the same
            // way; physical values 500 and 153 show "2000  ~  6500K", since 1000000/153 = 6535
            // rounds down to 6500.
            if(driverData.isbColorLock())
                mColorRangeTextView.setText(Integer.toString(1000000 / driverData.getIntPhyWarm()/100*100)
                        +"  ~  "+Integer.toString(1000000 / driverData.getIntPhyCool()/100*100)+"K");
            else
            {
                // Without the lock the text matches the limits in checkVariable: 1000000/666 =
                // 1501 gives 1500 K, 1000000/500 = 2000 K, and 1000000/100 = 10000 K.
                if(driverData.isbColorRange())
                    mColorRangeTextView.setText("1500  ~  10000K");
                else
                    mColorRangeTextView.setText("2000  ~  10000K");
            }
        }
    }

    private void showOptionView(DriverData driverData, ModelStructure model)
    {
        // Each option row is shown only when the model supports it; for unsupported ones
        // checkVariable copies the value read unchanged.
        if(model.bDPS)
        {
            mDaliPowerSelect.setVisibility(View.VISIBLE);
            mDaliPowerTextView.setVisibility(View.VISIBLE);
            // A true DPS flag selects position 0.
            if(driverData.isbDPS())
                mDaliPowerSelect.setSelection(0);
            else
                mDaliPowerSelect.setSelection(1);
        }
        else // is not support
        {
            mDaliPowerSelect.setVisibility(View.GONE);
            mDaliPowerTextView.setVisibility(View.GONE);
        }

        if(model.bMode)
        {
            mDimmerTypeSelect.setVisibility(View.VISIBLE);
            mDimmerTypeTextView.setVisibility(View.VISIBLE);
            // A true mode flag selects position 0.
            if(driverData.isbMode())
                mDimmerTypeSelect.setSelection(0);
            else
                mDimmerTypeSelect.setSelection(1);
        }
        else //is not support
        {
            mDimmerTypeSelect.setVisibility(View.GONE);
            mDimmerTypeTextView.setVisibility(View.GONE);
        }

        if(model.bDGS)
        {  // supported
            mBLEdongleSelect.setVisibility(View.VISIBLE);
            mBLEdongleTextView.setVisibility(View.VISIBLE);
            // Here a true flag selects position 1, the reverse of the two spinners above.
            if(driverData.isbDGS())
                mBLEdongleSelect.setSelection(1);
            else
                mBLEdongleSelect.setSelection(0);
        }
        else
        {
            mBLEdongleTextView.setVisibility(View.GONE);
            mBLEdongleSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the current, range, colour-entry and option views back to the not-read state; emptying
     * mModelTextView is what disables the modify buttons and makes checkVariable refuse.
     */
    void clearContent()
    {
        mModelTextView.setText("");
        mRangeTextView.setText("");
        mRangeTitlesView.setVisibility(View.GONE);
        mRangeTextView.setVisibility(View.GONE);
        mLineBar1.setVisibility(View.GONE);
        // The title returns to the single-current text even if the last read was a professional
        // driver.
        mCurrentTitleView.setText(getString(R.string.title_current0));
        mSetCurrentEditText.setText("");
        mSetCurrentEditText.setFocusable(false);
        mSetCurrentEditText.setFocusableInTouchMode(false);
        mImageLine5.setVisibility(View.GONE);
        mA2TextView.setVisibility(View.GONE);
        mModifyButton2.setVisibility(View.GONE);
        mCurrentTitleView2.setVisibility(View.GONE);
        mSetCurrentEditText2.setVisibility(View.GONE);
        mSetCurrentEditText2.setText("");
        mSetCurrentEditText2.setFocusable(false);
        mSetCurrentEditText2.setFocusableInTouchMode(false);

        // Colour entries are emptied and locked so no old values survive into the next read.
        mColorRangeTextView.setText("");
        mColorTitleTextView.setVisibility(View.GONE);
        mColorRangeTextView.setVisibility(View.GONE);
        mImageLineColor.setVisibility(View.GONE);
        mSetCoolEditText.setText("");
        mSetWarmEditText.setText("");
        mSetWarmEditText.setFocusable(false);
        mSetWarmEditText.setFocusableInTouchMode(false);
        mSetCoolEditText.setFocusable(false);
        mSetCoolEditText.setFocusableInTouchMode(false);

        // All option rows are hidden until showOptionView decides per model.
        mBLEdongleTextView.setVisibility(View.GONE);
        mBLEdongleSelect.setVisibility(View.GONE);
        mDimmerTypeSelect.setVisibility(View.GONE);
        mDimmerTypeTextView.setVisibility(View.GONE);
        mDaliPowerSelect.setVisibility(View.GONE);
        mDaliPowerTextView.setVisibility(View.GONE);
    }


    /**
     * Checks the edited fields and builds writeData in this order: model name, current 1, current
     * 2, read limits, colour, options. It returns false at the first failing check; setters that
     * ran before it keep their values, and writeData is only written after a true result.
     */
    private boolean checkVariable(ModelStructure model, DriverData readData
    		, DriverData writeData)
    {
        // Nothing has been read, so there is no model to check against.
        if(mModelTextView.getText().length()==0)
            return false;

        if(mSetCurrentEditText.getText().toString().equals(""))
            return false;

        // Current 1 must lie within both the model's range and the range read; with a model range
        // of 100 to 1050 and a read range of 350 to 700, an entry of 800 passes this test and
        // fails the next.
        if (Integer.parseInt(mSetCurrentEditText.getText().toString()) < model.intMinCurrent //out of range
                || Integer.parseInt(mSetCurrentEditText.getText().toString()) > model.intMaxCurrent)
            return false;
        
        if (Integer.parseInt(mSetCurrentEditText.getText().toString()) < readData.getIntMinCurrent() //out of range
                || Integer.parseInt(mSetCurrentEditText.getText().toString()) > readData.getIntMaxCurrent())
            return false; // not  over data range
       
        writeData.setIntCurrent1(Integer.parseInt(mSetCurrentEditText.getText().toString()));

        // Professional drivers get the same two checks on current 2; for others current 2 is set
        // equal to current 1.
        if(readData.isbProfessional())
        {
            if(mSetCurrentEditText2.getText().toString().equals(""))
                return false;

            if (Integer.parseInt(mSetCurrentEditText2.getText().toString()) < model.intMinCurrent //out of range
                    || Integer.parseInt(mSetCurrentEditText2.getText().toString()) > model.intMaxCurrent)
                return false;

            if (Integer.parseInt(mSetCurrentEditText2.getText().toString()) < readData.getIntMinCurrent() //out of range
                    || Integer.parseInt(mSetCurrentEditText2.getText().toString()) > readData.getIntMaxCurrent())
                return false; // not  over data range

            writeData.setIntCurrent2(Integer.parseInt(mSetCurrentEditText2.getText().toString()));
        }
        else
        	writeData.setIntCurrent2(Integer.parseInt(mSetCurrentEditText.getText().toString()));

        // The minimum read must be at least the model minimum and not above the maximum read; it
        // is copied unchanged, since the range is not edited here.
        if (readData.getIntMinCurrent() < model.intMinCurrent //out of range
                || readData.getIntMinCurrent() > readData.getIntMaxCurrent())
            return false;

        writeData.setIntMinCurrent(readData.getIntMinCurrent());

        // The maximum read must not exceed the model maximum; it is also copied unchanged.
        if (readData.getIntMaxCurrent() < readData.getIntMinCurrent() //out of range
                || readData.getIntMaxCurrent() > model.intMaxCurrent)
            return false;
       
        writeData.setIntMaxCurrent(readData.getIntMaxCurrent());

        if(model.bDT8)
        {
            // Zero is refused with the empty entries, since 1000000 is divided by each below.
            if (mSetWarmEditText.getText().toString().equals("")
                    || mSetCoolEditText.getText().toString().equals("")
                    || Integer.parseInt(mSetWarmEditText.getText().toString()) == 0
                    || Integer.parseInt(mSetCoolEditText.getText().toString()) == 0)
                return  false;

            // Kelvin entries go back to reciprocal values by integer division: 2700 gives 370 and
            // 6500 gives 153.
            int warm = 1000000 / Integer.parseInt(mSetWarmEditText.getText().toString());
            int cool = 1000000 / Integer.parseInt(mSetCoolEditText.getText().toString());
            
            // A larger reciprocal means a lower Kelvin, so the warm value must be at least the
            // cool one; equal values pass, and swapped entries such as 6500 warm and 2700 cool
            // fail.
            if(warm < cool)
                return false;

            // With colour lock, both set points must lie between the physical limits read, and
            // those limits must themselves be within 100 to 666 or 100 to 500. Example: limits 500
            // and 153 accept 2700 K (370) but refuse 1800 K (555).
            if(readData.isbColorLock())
            {
                if(readData.isbColorRange())
                {
                    if (readData.getIntPhyWarm() > 666
                            || readData.getIntPhyWarm() < 100
                            || warm > readData.getIntPhyWarm()
                            || warm < readData.getIntPhyCool())
                        return false;
                    // Physical limits are copied unchanged; only the set points change.
                    writeData.setIntWarm(warm);
                    writeData.setIntPhyWarm(readData.getIntPhyWarm());
                    if (readData.getIntPhyCool() > 666
                    		|| readData.getIntPhyCool() < 100
                			|| cool > readData.getIntPhyWarm()
                			|| cool < readData.getIntPhyCool())
                		return false;
                    writeData.setIntCool(cool);
                    writeData.setIntPhyCool(readData.getIntPhyCool());
                }
                else
                {
                	if (readData.getIntPhyWarm() > 500
                			|| readData.getIntPhyWarm() < 100
                			|| warm > readData.getIntPhyWarm()
                			|| warm < readData.getIntPhyCool())
                		return false;
                	writeData.setIntWarm(warm);
                	writeData.setIntPhyWarm(readData.getIntPhyWarm());
                	if (readData.getIntPhyCool() > 500
                			|| readData.getIntPhyCool() < 100
                			|| cool > readData.getIntPhyWarm()
                			|| cool < readData.getIntPhyCool())
                		return false;
                	writeData.setIntCool(cool);
                	writeData.setIntPhyCool(readData.getIntPhyCool());
                }
                writeData.setbColorLock(true);
            }
            else // is not colorlock
            {
            	// Without the lock, the physical limits are set equal to the set points, and the
            	// entries are bounded by 100 to 666 (1500 to 10000 K) or 100 to 500 (2000 to 10000
            	// K). Example: 1800 K gives 555, accepted with the colour-range flag and refused
            	// without it.
            	if(readData.isbColorRange())
                {
            		if (warm > 666 || warm < 100)
                        return false;
                	writeData.setIntWarm(warm);
                	writeData.setIntPhyWarm(warm);
                	if (cool > 666 || cool < 100)
                		return false;
                	writeData.setIntCool(cool);
                	writeData.setIntPhyCool(cool);
                }
                else
                {
                	if (warm > 500 || warm < 100)
                		return false;
                	writeData.setIntWarm(warm);
                	writeData.setIntPhyWarm(warm);
                	if (cool > 500 || cool < 100)
    					return false;
                	writeData.setIntCool(cool);
                	writeData.setIntPhyCool(cool);
                } 
            	writeData.setbColorLock(false);
            }
        }

        // Spinner positions map back as in showOptionView; unsupported options keep the value
        // read.
        if(model.bDPS)
        {
            if(mDaliPowerSelect.getSelectedItemPosition() == 0)
                writeData.setbDPS(true);
            else
                writeData.setbDPS(false);
        }
        else
        	writeData.setbDPS(readData.isbDPS());
        
        if(model.bMode)
        {
        	if(mDimmerTypeSelect.getSelectedItemPosition() == 0)
        		writeData.setbMode(true);
        	else
        		writeData.setbMode(false);
        }
        else
        	writeData.setbMode(readData.isbMode());
        
        if(model.bDGS)  // supported
        {
        	// Position 0 means false here, the reverse of the two spinners above.
        	if(mBLEdongleSelect.getSelectedItemPosition() == 0) // disabled
        		writeData.setbDGS(false);
        	else
        		writeData.setbDGS(true);
        }
        else
        	writeData.setbDGS(readData.isbDGS());

        // Reached only after every check has passed and all fields of writeData have been set.
        return true;
    }
}
