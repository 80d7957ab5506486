/*
 * Shows the picture the user made and lets them share it by email, SMS, Twitter, Instagram or
 * Facebook, or save it to the gallery. onCreate loads a preview from thumbchar.png at the external
 * storage root and wires each control to a perform method; the Share button only shows or hides
 * the row of social buttons. Every share path reads character.png from that same root and hands it
 * to another app through an explicit or chooser intent, mostly with the text from getReferLink.
 * Saving starts SaveToGalleryActivity for a result, and onActivityResult answers that with a
 * confirmation dialog.
 */
package com.selsavik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavik.android.helper.GeneralHelper;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BasePromoActivity {
	/**
	 * Row of social share buttons; hidden in onCreate and toggled by performShare, so it stays
	 * hidden until the Share button is pressed.
	 */
	LinearLayout  mSocialLayout;
	
	/**
	 * Request code passed by performSave and matched in onActivityResult to show the save
	 * confirmation.
	 */
	final private int SAVE_ACTIVITY_ID = 5353; 
	/**
	 * Request code for the SMS share; onActivityResult has no branch for it, so that result is
	 * ignored.
	 */
	final private int SMS_ACTIVITY_ID = 5355; 
	private String deleteshareText = "Check out this cool pic I made with the free SelsaVik " + 
            "app.\nhttp://share-host.example/share?refid=android\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, otherwise those lookups
        // return null.
        setContentView(R.layout.activity_share);
        
        initializeBase();

        mSocialLayout = (LinearLayout)findViewById(R.id.mSocialButtonLayout);
        // Starts hidden; performShare flips it between GONE and VISIBLE.
        mSocialLayout.setVisibility(View.GONE);
        

        GeneralHelper.trackScreen(this, "Share-Screen");
    	
		ImageView iw = (ImageView)findViewById(R.id.mImageView);
		
		// Both the preview and the shared image are read from the root of external storage, so the
		// file names here must match the ones the rest of the app writes.
		String rootPath = Environment.getExternalStorageDirectory() + "/";
		String filePathThumb = rootPath + "thumbchar.png";
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeFile returns null when the file is missing or can't be decoded, and
		// setImageBitmap(null) then leaves the view empty instead of throwing.
		Bitmap scaledThumbBmp = BitmapFactory.decodeFile(
				filePathThumb, options);
		
		iw.setImageBitmap(scaledThumbBmp);
        
    	
		
		// The back label and the back button below both go to performDoneAction, so the two
		// controls behave the same.
		TextView doneActionView = (TextView)findViewById(R.id.mBackLabel);
		doneActionView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performDoneAction();
			}
		});
		
		ImageButton backBtnView = (ImageButton)findViewById(R.id.mBackButton);
		backBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performDoneAction();
		}
		});
		
		ImageButton infoBtnView = (ImageButton)findViewById(R.id.mInfoButton);
		infoBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performInfo();
		}
		});
		
		Button shareBtnView = (Button)findViewById(R.id.mShareButton);
		shareBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performShare();
		}
		});
		
		ImageButton facebookBtnView = (ImageButton)findViewById(R.id.mFacebookButton);
		facebookBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performFacebookAction();
		}
		});
		
		ImageButton twitterBtnView = (ImageButton)findViewById(R.id.mTwitterButton);
		twitterBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performTwitterAction();
		}
		});
		
		ImageButton instaBtnView = (ImageButton)findViewById(R.id.mInstaButton);
		instaBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performInstagramAction();
		}
		});
		
		ImageButton emailBtnView = (ImageButton)findViewById(R.id.mEmailButton);
		emailBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performEmailAction();
			}
		});
		
		ImageButton smsBtnView = (ImageButton)findViewById(R.id.mSmsButton);
		smsBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performSmsAction();
			}
		});

		Button saveBtnView = (Button)findViewById(R.id.mSaveButton);
		saveBtnView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performSave();
			}
		});

        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a save that returns RESULT_OK shows the gallery message; a cancelled save and every
    	// other request code do nothing.
    	if (requestCode == SAVE_ACTIVITY_ID) {
    		if (resultCode == RESULT_OK) {
    			GeneralHelper.showDialogBox(this, "Save", "Your photos are saved in your device's Gallery in an album called 'SelsaVik'. " +
    					"You can view your photos anytime inside this app by selecting the 'View Photos' button on the launch screen.", "OK");
    		}
    		return;
    	}
        
        
    }

    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// The second helper call runs only when the first check passes; its return value is not
    	// used.
    	if (GeneralHelper.canShowShareScreenMessage(this)) {
	    	GeneralHelper.canShowSaveMessageDate(this);
    	} 
    	
		// Runs on every resume, so the promo section is refreshed each time the user comes back
		// from a share or save screen.
		updatePromoSection();
    }
    
    /**
     * Plain information dialog; its OK handler is empty because the dialog dismisses itself on any
     * button.
     */
    private void performInfo() {
	    new AlertDialog.Builder(this)
	        .setTitle("")
	        .setMessage("All photos are saved in (and can be deleted from) the album titled SelsaVik in your photos or gallery app.\n\n" +
	        		"Select a photo for sharing options.")
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .show();

    }
    
    private void performDontShowMessage() {
    	GeneralHelper.setShowShareScreenMessage(this);
    }

    /**
     * Builds the share text. A launch key equal to "cac" in any letter case is cleared, which
     * gives the host-only link; any other key is appended after a slash, so key abc gives the host
     * address followed by /abc.
     */
    private String getReferLink() {
	    String userKey = GeneralHelper.getLaunchKey(this);
	    if (userKey.equalsIgnoreCase("cac")) {
	    	userKey = null;
	    }
	    
	    if (userKey == null) {
	    	return "Check out this cool picture I made with SelsaVik.\n" + "http://share-host.example";
	    } else {
	    	return "Check out this cool picture I made with SelsaVik.\n" + "http://share-host.example/" + userKey;
	    }
	    
    }

    /**
     * Both branches call finish, so the result of the purchase check does not change what happens.
     */
    private void performDoneAction() {
        
        if (GeneralHelper.isStickerPurchased(this)) {
            finish();
        } else {
            finish();
        }
        
    }
    
    /**
     * Each press flips the social row's visibility, so an even number of presses leaves it hidden.
     */
    private void performShare() {
    	if (mSocialLayout.getVisibility() == View.VISIBLE) {
    		mSocialLayout.setVisibility(View.GONE);
    	} else {
    		mSocialLayout.setVisibility(View.VISIBLE);
    	}
    }
 
    private void sharePinterest() {
    	File inFile = getShareFile();

		Intent i = new Intent(Intent.ACTION_SEND);
		// Setting the package restricts delivery to that one app instead of showing a chooser.
		i.setPackage("com.pinterest");
		i.putExtra("com.pinterest.EXTRA_DESCRIPTION",
				getReferLink());
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(inFile));
		i.setType("image/*");
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Uses the literal request code 1010, which onActivityResult does not handle.
		startActivityForResult(i, 1010);

    }
    
	private void performSmsAction() {
		trackFunction("ShareFunction", "Sms", "");
		
		// Can be null when no default SMS app is set; the package is then left unset and the
		// system picks a matching app.
		String app = Telephony.Sms.getDefaultSmsPackage(this);

		File inFile = getShareFile();

		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(inFile));
		i.putExtra(Intent.EXTRA_TEXT, getReferLink());
		i.setType("image/jpeg");
		if (app != null) {
			i.setPackage(app);
		}
		// Lets the receiving app read the image Uri that goes with the intent.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(i, SMS_ACTIVITY_ID);
	}
    
    /**
     * Offers every app that takes a JPEG through a system chooser, without the referral text that
     * performEmailAction adds.
     */
    private void performEmailActionold() {
        try {
        	Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	
	    	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getShareFile()));
        	
	        i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
	        i.putExtra(Intent.EXTRA_SUBJECT, "From SelsaVik");
	        i.setType("image/jpeg");
	        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        
	        startActivityForResult(Intent.createChooser(i, "Share Via"), 200);
			
    	} catch(ActivityNotFoundException e){
    		Toast.makeText(
                    this,
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
    	}

    }
    
    /**
     * Offers only apps that look like mail clients. Every match gets its own explicit
     * LabeledIntent carrying the image, subject and referral text, and the chooser is built from
     * that list instead of from the generic intent.
     */
    private void performEmailAction() {
    	trackFunction("ShareFunction", "Email", "");
        try {
        	Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	
        	File inFile = getShareFile();
	    	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(inFile));
        	
	        i.setType("image/jpeg");

	        PackageManager pm = getPackageManager();
	        // This query only finds candidates; the intent i is never started itself.
	        List<ResolveInfo> launchables = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
	        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();   

	        // offer only activities that look like mail clients
	        for (ResolveInfo info : launchables){
	            // Matches on the activity class name, not the package, so an app counts only if
	            // the class name contains the lowercase "mail".
	            if (info.activityInfo.name.contains("mail")) {
	            	String packName = info.activityInfo.packageName;
		        	Intent targetShareIntent = new Intent();
		        	targetShareIntent.setComponent(new ComponentName(packName, info.activityInfo.name));
		        	targetShareIntent.setPackage(packName);
		        	targetShareIntent.setAction(android.content.Intent.ACTION_SEND);
		        	targetShareIntent.putExtra(Intent.EXTRA_TEXT, 
		        			getReferLink());
		        	targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, "SelsaVik Photo");
		        	targetShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(inFile));        	
		        	targetShareIntent.setType("image/jpeg");
		        	targetShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            	
	                // The label and icon come from the resolved activity, so each entry looks the
	                // same as it would in the system chooser.
	                intentList.add(new LabeledIntent(targetShareIntent, packName, info.loadLabel(pm), info.getIconResource()));
	            	
	            }
	            
	        }
	        
	        // Three matches, for example, make the first one the chooser's main target, and the
	        // other two are passed as EXTRA_INITIAL_INTENTS, listed ahead of the chooser's own
	        // results; with no match an error dialog is shown instead.
	        if (intentList.size() > 0) {
		        Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Share via");
		        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
		        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        startActivity(chooserIntent);
	        } else {
	        	GeneralHelper.showDialogBox(this, "Error", "Email client is not installed on your device", "OK");
	        }
			
			
	        
        } catch(ActivityNotFoundException e){
    		Toast.makeText(
                    this,
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
    	}

    
    }

    /**
     * Sends the image and referral text straight to the first resolved activity whose class name
     * contains "instagram", with no chooser.
     */
    private void performInstagramAction() {
    	trackFunction("ShareFunction", "Instagram", "");
        try {
        	Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	
	    	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getShareFile()));
        	i.putExtra(Intent.EXTRA_TEXT, getReferLink());
	        i.setType("image/jpeg");

	        PackageManager pm = getPackageManager();
	        List<ResolveInfo> launchables = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

	        boolean instaFound = false;

	        for (ResolveInfo info : launchables){
	            if (info.activityInfo.name.contains("instagram")) {
		        	// setClassName turns the generic intent into an explicit one, and the break
		        	// keeps the first match.
		        	i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		        	instaFound = true;
		        	break;
	            	
	            }
	            
	        }
	        
	        // The read-permission flag is added only when a target was found, right before launch.
	        if (instaFound) {
	        	i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        	startActivity(i);
	        } else {
	        	GeneralHelper.showDialogBox(this, "Error", "Instagram is not installed on your device", "OK");
	        }
			
			
	        
        } catch(ActivityNotFoundException e){
    		Toast.makeText(
                    this,
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
    	}

    
    }

    /**
     * Same steps as performInstagramAction, matching class names that contain "twitter".
     */
    private void performTwitterAction() {
    	trackFunction("ShareFunction", "Twitter", "");
        try {
        	Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	
	    	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getShareFile()));
        	
	        i.putExtra(Intent.EXTRA_TEXT, getReferLink());
	        i.setType("image/jpeg");

	        PackageManager pm = getPackageManager();
	        List<ResolveInfo> launchables = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

	        boolean twitterFound = false;
	        for (ResolveInfo info : launchables){
	            if (info.activityInfo.name.contains("twitter")) {
	            	i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		        	twitterFound = true;
	                break;
	            }
	            
	        }
	        if (twitterFound) {
		        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        startActivity(i);
	        } else {
	        	GeneralHelper.showDialogBox(this, "Error", "Twitter is not installed on your device", "OK");
	        }

	        
        } catch(ActivityNotFoundException e){
    		Toast.makeText(
                    this,
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
    	}

    
    }
    
    /**
     * Both dialog buttons end in showFacebookAction; only "Copy it now" also puts the referral
     * text on the clipboard first, because this path adds no text to the post itself.
     */
    private void performFacebookAction() {
	    trackFunction("ShareFunction", "Facebook", "");

    	new AlertDialog.Builder(this)
        .setTitle("Facebook Share Link")
        .setMessage("If you want to share the link to get this app in your post, " +
        		"Facebook now requires you to personally copy and paste it into the share-box. Select 'Copy' below, then paste it on the next screen.")
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton("Copy it now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	performCopyToClipboard();
            }
        })
        .setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	showFacebookAction();
            }
        })
        .show();
    	
    }
    

    private void performCopyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        // The clipboard entry is labelled "SelsaVik" and holds the full referral text from
        // getReferLink.
        ClipData clip = ClipData.newPlainText("SelsaVik", getReferLink());
        clipboard.setPrimaryClip(clip);

    	showFacebookAction();
    }
    
    /**
     * Decodes character.png into a Bitmap and shares it as photo content through the Facebook
     * ShareDialog, which picks its own mode under AUTOMATIC.
     */
    private void showFacebookAction() {
        String rootPath = android.os.Environment.getExternalStorageDirectory()
    			+ "/";
    	String filePath = rootPath + "character.png";
    	
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
	    
        SharePhoto photo = new SharePhoto.Builder()
        .setBitmap(bitmap)
        .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
        .addPhoto(photo)
        .build();
        ShareDialog share = new ShareDialog(this);
        share.show(content, ShareDialog.Mode.AUTOMATIC);
        
    }
    
    /**
     * Starts SaveToGalleryActivity for a result; a successful return shows the gallery dialog in
     * onActivityResult.
     */
    private void performSave() {
    	trackFunction("ShareFunction", "Saved", "");

        String rootPath = android.os.Environment.getExternalStorageDirectory()
    			+ "/";
        String filePath = rootPath + "character.png";
        
        
        Uri contentUri = Uri.fromFile(new File(filePath));
        
	    Intent save = new Intent(this, SaveToGalleryActivity.class);
	    save.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    save.setData(contentUri);
	    save.setType("image/png");
	    // The extra carries the file path as a String, not the Uri itself.
	    save.putExtra(Intent.EXTRA_STREAM, contentUri.getPath());
	    save.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    startActivityForResult(save, SAVE_ACTIVITY_ID);
        
    }
    
    /**
     * Returns a File for the fixed character.png path without checking that it exists.
     */
    private File getShareFile() {
        String rootPath = android.os.Environment.getExternalStorageDirectory()
    			+ "/";
        String filePath = rootPath + "character.png";
        
        return new File(filePath);
    }
    
    
    /**
     * Logs the file path, then launches the chooser from getNativeShareIntent with request code
     * 200.
     */
    protected void performShareOld() {
    	
    	String rootPath = android.os.Environment.getExternalStorageDirectory()
    			+ "/";
    	String filePath = rootPath + "character.png";
        
	    Intent share = new Intent(Intent.ACTION_SEND);
        File shareFile = new File(filePath);
        Uri shareUri = Uri.fromFile(shareFile);
        Log.d("SelsaVik", "file path: " + shareFile.getPath());
       
	    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    share.setData(shareUri);
	    share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
     
	    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    

    	startActivityForResult(getNativeShareIntent(this, shareFile), 200);        
    }
    
    
    /**
     * Builds a chooser that lists every activity able to receive a JPEG send, each as an explicit
     * LabeledIntent, plus a save-to-gallery entry.
     */
    public Intent getNativeShareIntent (Context context, File shareFile) {
    	PackageManager pm = this.getPackageManager();

    	Intent i = new Intent(Intent.ACTION_SEND);
    	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        i.setType("image/jpeg");
        // Flags of 0 leave out MATCH_DEFAULT_ONLY, so the query may also return activities that
        // don't declare the default category.
        List<ResolveInfo> launchables = pm.queryIntentActivities(i, 0);

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();   
        for (int j = 0; j < launchables.size(); j++){
            ResolveInfo info = launchables.get(j);
           	String packName = info.activityInfo.packageName;
        	Intent targetShareIntent = new Intent();
        	targetShareIntent.setComponent(new ComponentName(packName, info.activityInfo.name));
        	targetShareIntent.setPackage(packName);
        	targetShareIntent.setAction(android.content.Intent.ACTION_SEND);
        	targetShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));        	
        	targetShareIntent.setType("image/jpeg");
        	targetShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           
            intentList.add(new LabeledIntent(targetShareIntent, packName, info.loadLabel(pm), info.getIconResource()));
        }
        
        // add option to save to gallery
        intentList.add(getSaveToGalleryIntent(context, Uri.fromFile(shareFile)));
        
        // The save entry was just appended, so the list always has at least one element and
        // remove(0) can't fail. With two share apps the list holds three entries: the first
        // becomes the target and the other two become initial intents.
        Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Share via");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        return chooserIntent;
    } 
    
    
    /**
     * Points at this app's SaveToGalleryActivity and passes the Uri's path as a String; the label
     * and drawable are what the chooser shows.
     */
    private LabeledIntent getSaveToGalleryIntent(Context context, Uri shareFile) {
	    Intent save = new Intent(context, SaveToGalleryActivity.class);
	    save.putExtra(Intent.EXTRA_STREAM, shareFile.getPath());
	    save.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    return new LabeledIntent(save, "com.selsavik.android", "Save to gallery", R.drawable.gallery);
    }
    
	/**
	 * Logs the call and finishes at once, without showing a UI.
	 */
	public class SaveToGalleryActivity2 extends Activity {

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Log.d("SelsaVik", "Save to gallery called");
	        finish();
	    }

	}
	

    
    /**
     * Every perform method calls this with a category, action and label, and since the body is
     * empty those calls record nothing.
     */
    private void trackFunction(String category, String action, String label) {
	    // tracking is disabled
    }
	

}
