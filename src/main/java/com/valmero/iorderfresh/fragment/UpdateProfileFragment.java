/*
 * Shows the user's name, email, phone and avatar from AppPreferences in a form whose fields are
 * disabled, and turns the save button into a prompt to contact support. On creation, setvalues
 * fills the fields and calls setImage, which picks the avatar source from the stored login type.
 * getData fetches the profile from the server only when the stored first name is empty, and the
 * listener refills the form when that fetch succeeds. Image results from other activities only
 * record a local path, and fileUri survives recreation through the saved instance state. The
 * static helpers turn an image file into a scaled base64 JPEG string.
 */
package com.valmero.iorderfresh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.asynctask.FBMeAsyncTask;
import com.valmero.iorderfresh.asynctask.GetProfileAsyncTask;
import com.valmero.iorderfresh.util.AppPreferences;
import com.valmero.iorderfresh.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateProfileFragment extends Fragment {
	EditText edit_first_name, edit_last_name, edit_email_id, edit_password,
			edit_confirm_password, edit_phone_number, edit_referral;
	ImageView link_facebook, lin_link_gplus, link_change_photo;
	Button btn_save_processed;

	private ProgressDialog pd;
	private Activity activity;

	private String type = "";

	ImageView userImage;
	Uri mImageCaptureUri;
	String userImagePath = "";
	private Uri fileUri;
	private AlertDialog alertDialog;

	private ImageLoader loader;

	public UpdateProfileFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = MySingleton.getInstance(activity).getImageLoader();
	}

	private void getData() {
		if (AppUtils.checkInternetConnection(activity)) {
			// Fetches only when the stored first name exists but is empty; a filled-in name skips
			// the request, and the form keeps the stored values.
			if (AppPreferences.getfName(activity)!=null && AppPreferences.getfName(activity).isEmpty())
				new GetProfileAsyncTask(activity, listener, type).execute();
		} else {
			AppUtils.openUtilityDialog(activity, "No Internet Connection...!");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_register_profile,
				container, false);

		link_facebook = (ImageView) view.findViewById(R.id.link_facebook);
		link_change_photo = (ImageView) view.findViewById(R.id.user_image);
		lin_link_gplus = (ImageView) view.findViewById(R.id.lin_link_gplus);
		edit_password = (EditText) view.findViewById(R.id.edit_password);
		edit_confirm_password = (EditText) view
				.findViewById(R.id.edit_confirm_password);
		btn_save_processed = (Button) view
				.findViewById(R.id.btn_save_processed);

		edit_first_name = (EditText) view.findViewById(R.id.edit_first_name);
		edit_last_name = (EditText) view.findViewById(R.id.edit_last_name);
		edit_email_id = (EditText) view.findViewById(R.id.edit_email_id);
		edit_phone_number = (EditText) view
				.findViewById(R.id.edit_phone_number);
		edit_referral = (EditText) view.findViewById(R.id.edit_referral);

		userImage = (ImageView) view.findViewById(R.id.user_image);

		btn_save_processed = (Button) view
				.findViewById(R.id.btn_save_processed);
		edit_referral.setVisibility(View.GONE);

		setvalues();

		btn_save_processed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog();
			}
		});

		link_change_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		getData();
		btn_save_processed.setText(getResources().getString(R.string.update));
		edit_first_name.setEnabled(false);
		edit_last_name.setEnabled(false);
		edit_email_id.setEnabled(false);
		edit_phone_number.setEnabled(false);
		link_facebook.setVisibility(View.INVISIBLE);
		lin_link_gplus.setVisibility(View.INVISIBLE);
		edit_password.setVisibility(View.GONE);
		edit_confirm_password.setVisibility(View.GONE);
		// type was set by setvalues above. For these login types the photo click listener is
		// removed, and the email field is made unfocusable as well as disabled.
		if (type.equals("gp") || type.equals("fb") || type.equals("family")) {
			link_change_photo.setOnClickListener(null);
			edit_email_id.setFocusable(false);
			edit_email_id.setEnabled(false);
		}

		return view;
	}

	protected void setvalues() {

		type = AppPreferences.getLoginType(activity);

		edit_first_name.setText(AppPreferences.getfName(activity));
		edit_last_name.setText(AppPreferences.getlName(activity));
		edit_email_id.setText(AppPreferences.getemail(activity));
		edit_phone_number.setText(AppPreferences.getphone(activity));

		// A "family" login hides the save button and makes the four fields unfocusable, so the
		// support dialog cannot be opened.
		if (AppPreferences.getLoginType(activity).equals("family")) {
			btn_save_processed.setVisibility(View.GONE);
			edit_first_name.setEnabled(false);
			edit_last_name.setEnabled(false);
			edit_email_id.setEnabled(false);
			edit_phone_number.setEnabled(false);
			edit_first_name.setFocusable(false);
			edit_last_name.setFocusable(false);
			edit_email_id.setFocusable(false);
			edit_phone_number.setFocusable(false);
		}

		setImage();
	}

	private void setImage() {
		Log.w("DANGER", "Image url :: " + AppPreferences.geturl(activity));
		// All loading is skipped once onActivityResult has recorded a local path. For "fb" the
		// picture URL is built from the stored Facebook id, for "gp" the stored URL is used as is,
		// and for other types the stored value is appended to the avatar base URL. Each listener
		// falls back to the users drawable on error and ignores a response without a bitmap, such
		// as the immediate callback on a cache miss.
		if (userImagePath.equals("")) {
			if (type.equals("fb")) {
				loader.get(
						"https://graph.facebook.com/"
								+ AppPreferences.getFbId(activity)
								+ "/picture?type=large",
						new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								userImage.setImageResource(R.drawable.users);
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean arg1) {
								if (response.getBitmap() != null)
									userImage.setImageBitmap(response
											.getBitmap());
							}
						});
			} else if (type.equals("gp")) {
				loader.get(AppPreferences.geturl(activity),
						new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								userImage.setImageResource(R.drawable.users);
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean arg1) {
								if (response.getBitmap() != null)
									userImage.setImageBitmap(response
											.getBitmap());
							}
						});
			} else {
				// Only spaces are encoded, so a stored name like "my photo.jpg" becomes
				// "my%20photo.jpg"; other reserved characters pass through unchanged.
				String uri = AppPreferences.geturl(activity).replace(" ", "%20");
				Log.w("DANGER", "uri :: " + uri);
				loader.get("https://api.shop.example/avatars/Customers/" + uri, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						userImage.setImageResource(R.drawable.users);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
						if (response.getBitmap() != null)
							userImage.setImageBitmap(response.getBitmap());
					}
				});
			}
		}

	}

	/**
	 * Called when GetProfileAsyncTask finishes. It dismisses the progress dialog if one is
	 * showing. On success it writes each stored field back with its own value and reloads the form
	 * and image from preferences, so the refreshed values must already be in AppPreferences by
	 * then.
	 */
	FBMeAsyncTask.OnTaskComplete listener = new FBMeAsyncTask.OnTaskComplete() {

		@Override
		public void onTaskCompleted(Boolean result, String msg) {
			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (result) {
				AppPreferences
						.setfName(
								activity,
								AppPreferences
										.getfName(activity));
				AppPreferences
						.setlName(
								activity,
								AppPreferences
										.getlName(activity));
				AppPreferences
						.setemail(activity,
								AppPreferences
										.getemail(activity));
				AppPreferences.setphone(
						activity,
						AppPreferences
								.getphone(activity));
				setvalues();

				setImage();
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			// For request 1001 the path comes from fileUri, which is set before the request, and
			// that is why fileUri is saved across recreation; the file is also announced to the
			// media scanner. For 1002 the returned content URI is resolved to a file path through
			// the MediaStore DATA column.
			switch (requestCode) {
			case 1001:
				try {
					String realPath = this.fileUri.getPath();

					setImage(realPath);
					galleryAddPic();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1002:
				if (data != null) {
					mImageCaptureUri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = activity.getContentResolver().query(
							mImageCaptureUri, filePathColumn, null, null,
							null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					setImage(picturePath);
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The dialog is kept in pd so the profile listener can dismiss it; the user cannot cancel it.
	 */
	private void showdialog() {
		pd = new ProgressDialog(activity);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
		pd.show();

	}

	/**
	 * Returns null for a null or blank path or any decode, scale or compress failure. Otherwise it
	 * returns a base64 JPEG at quality 100 with the longer side scaled to 400. Base64.DEFAULT
	 * inserts line breaks.
	 */
	public static String getBase64String(String pathToImage) {
		if (valid(pathToImage)) {
			try {
				// Get image from local source.
				Bitmap bitmapOrg = BitmapFactory.decodeFile(pathToImage);
				// scaleDown also enlarges an image whose longer side is under 400.
				Bitmap scaledBitmap = scaleDown(bitmapOrg, 400, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				return base64;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
			boolean filter) {
		// The smaller of the two ratios keeps the aspect ratio and fits both sides within
		// maxImageSize. For 800x600 and 400, ratio = min(0.5, 0.667) = 0.5, which gives 400x300;
		// for 200x100, ratio = min(2, 4) = 2, which gives 400x200.
		float ratio = Math.min((float) maxImageSize / realImage.getWidth(),
				(float) maxImageSize / realImage.getHeight());
		int width = Math.round((float) ratio * realImage.getWidth());
		int height = Math.round((float) ratio * realImage.getHeight());

		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height,
				filter);
		return newBitmap;
	}

	public static boolean valid(String text) {
		// Whitespace-only text such as "   " counts as invalid.
		return text != null && !text.trim().equals("");
	}

	/**
	 * Only records the path and leaves the image view unchanged; a non-empty path makes setImage()
	 * skip its remote loads.
	 */
	private void setImage(String picturePath) {
		userImagePath = picturePath;
	}

	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Broadcasts fileUri to the media scanner so that the saved file appears in gallery apps.
		mediaScanIntent.setData(fileUri);
		activity.sendBroadcast(mediaScanIntent);
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!storageDir.exists())
			storageDir.mkdirs();
		// createTempFile inserts a generated number between the prefix and the suffix, so two
		// calls in the same second still get distinct names in the DCIM folder created above if it
		// was missing.
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
				);

		return image;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the fileUri saved by onSaveInstanceState, so a result for request 1001 that
		// arrives after recreation still finds its path.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("URI")) {
			fileUri = Uri.parse(savedInstanceState
					.getString("URI"));

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (fileUri != null) {
			outState.putString("URI", fileUri.toString());
		}
		super.onSaveInstanceState(outState);

	}

	/**
	 * The save button never saves anything. Continue dismisses the dialog and pops the fragment
	 * back stack when it has entries, and Cancel only dismisses the dialog.
	 */
	private void openDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View v1 = inflater.inflate(R.layout.confirm_namedialog, null);

		TextView msgtext = (TextView) v1.findViewById(R.id.confirm_msg_text);
		Button confirm = (Button) v1.findViewById(R.id.confirm_name);
		Button cancel = (Button) v1.findViewById(R.id.cancel);
		confirm.setText("Continue");

		TextView pop_up_title = (TextView) v1.findViewById(R.id.pop_up_title);
		pop_up_title.setText("Please Contact Support Desk");

		String msg = "The information you are attempting to edit may be requested through our support desk only.";

		msgtext.setText(msg);

		dialog.setView(v1);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				FragmentManager fragmentManager = getFragmentManager();
				if (fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStack();
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});

		// alertDialog is assigned before show, and the button listeners read it only when clicked,
		// so it is set by then.
		alertDialog = dialog.create();
		alertDialog.show();

	}

}
