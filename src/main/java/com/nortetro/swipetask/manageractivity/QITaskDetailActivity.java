/*
 * Shows one quality-inspection task passed in through the launching Intent and, in rating mode,
 * lets the user set a star rating, write notes and attach photos, then submit with a right swipe.
 * onCreate reads the extras, initView binds the views, and setData fills them and wires the
 * listeners. Photos come back through onActivityResult, which resizes large files and hands each
 * bitmap and file path to setGallery. UploadToServer reads those paths back from the gallery
 * thumbnails' tags to build the request. On success it saves the same data locally and returns the
 * updated task as the activity result; a task already rated is shown read-only from the local
 * database.
 */
package com.nortetro.swipetask.manageractivity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.QILocalDataModel;
import com.nortetro.swipetask.model.QIRatingModel;
import com.nortetro.swipetask.model.QITaskModel;
import com.nortetro.swipetask.model.Request.QIRequest;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.FilePickUtils;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QITaskDetailActivity extends BaseManagerActivity {

	/**
	 * Intent extra keys the launching screen must use; TAG_DATA also keys the task put into the
	 * result Intent. TAG_POSITION is read with getStringExtra, so it must be put as a String.
	 */
	public static String TAG_DATA = "DataClass";
	public static String TAG_IS_RATING = "isRating";
	public static String TAG_POSITION = "position";
	public static String TAG_QI_ID = "qi_id";
	public static String TAG_INSPECTOR_NAME = "inspectorName";
	public static String TAG_INSPECTOR_LOCATION = "inspectorLocation";

	/**
	 * Request codes for the direct camera and gallery flows; the crop flow uses CropImage's own
	 * request code, which onActivityResult checks first.
	 */
	private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
	private static final int PICK_IMAGE_GALLARY = 2;

	/**
	 * Task being shown; setData and a successful upload attach a QILocalDataModel to it, and it is
	 * sent back to the caller under TAG_DATA.
	 */
	private QITaskModel model;
	/**
	 * Rating mode from the extras, which decides whether the rating section and swipe button
	 * appear; separate from model.isRating(), which marks a task whose rating is already stored.
	 */
	private boolean isRating = false;

	private TextView txtNumber, txtTaskName, txtLocation, txtAreaName,
			txtExpectedRating;
	private LinearLayout lnrIsRating, lnrgallery;
	private EditText edtNotes;
	private HorizontalScrollView hsGallery;
	private RatingBar ratingbar;
	private ImageView imageCamera;
	private Button btnSwipe;

	/**
	 * Written by setImageUri and read through getImagePath when the camera result arrives, so the
	 * two calls share this field.
	 */
	private String imgPath;
	private Uri imgUri;
	/**
	 * Path of the most recently accepted image; the upload itself takes paths from the gallery
	 * views' tags.
	 */
	private String imageUrl = "";
	/**
	 * Shown before the task name, so "3" renders as "3. ".
	 */
	private String position = "0";
	/**
	 * Sent as the QI_ID custom field and stored with the local record.
	 */
	private long qi_id = 0;
	private String inspectorName = "";
	private String inspectorLocation = "";

	/**
	 * Builds a unique PNG path, image_<millis>.png, under DCIM/<app name> on mounted external
	 * storage, or else under the app-specific pictures directory with "/DCIM/" appended. As a side
	 * effect it stores the absolute path in imgPath, which the camera result branch needs to find
	 * the captured file.
	 */
	public Uri setImageUri() {

		File file1 = null;
		// Store image in dcim
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			file1 = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/", getResources().getString(R.string.app_name));
		} else {
			file1 = getExternalFilesDir(Environment.DIRECTORY_PICTURES
					+ "/DCIM/");
		}

		// The folder must exist before the camera app writes into it.
		if (!file1.exists()) {
			file1.mkdirs();
		}
		String file = "image_" + System.currentTimeMillis() + ".png";
		File mfile = new File(file1, file);
		Uri imgUri1 = Uri.fromFile(mfile);
		imgPath = mfile.getAbsolutePath();

		return imgUri1;
	}

	public String getImagePath() {
		return imgPath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qi_view);

		actionBar();

		// getExtras() must not be null here, so the launcher has to supply at least one extra; the
		// task itself is optional and, when absent, setData is skipped.
		model = (QITaskModel) getIntent().getExtras().getSerializable(
				TAG_DATA);
		isRating = getIntent().getExtras().getBoolean(TAG_IS_RATING, false);
		position = getIntent().getStringExtra(TAG_POSITION);
		qi_id = getIntent().getExtras().getLong(TAG_QI_ID, 0);
		inspectorName = getIntent().getExtras().getString(TAG_INSPECTOR_NAME);
		inspectorLocation = getIntent().getExtras().getString(
				TAG_INSPECTOR_LOCATION);

		// Views must be bound before setData, which writes to every one of these fields.
		initView();

		if (model != null) {
			setData();
		}
	}

	private void initView() {

		txtNumber = (TextView) findViewById(R.id.txtNumber);
		txtTaskName = (TextView) findViewById(R.id.txtTaskName);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtAreaName = (TextView) findViewById(R.id.txtAreaName);
		txtExpectedRating = (TextView) findViewById(R.id.txtExpectedRating);
		lnrIsRating = (LinearLayout) findViewById(R.id.lnrIsRating);
		edtNotes = (EditText) findViewById(R.id.edtNotes);
		hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
		lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		imageCamera = (ImageView) findViewById(R.id.imageCamera);
		btnSwipe = (Button) findViewById(R.id.btnSwipe);

		// The button label is set in both modes; setData later only changes its visibility.
		btnSwipe.setText(getString(R.string.action_swipe_to_submit_rating));
	}

	/**
	 * Fills the task fields and toggles rating mode. For a task already rated, it restores the
	 * saved notes, rating and photos and then locks the inputs. It also wires the camera icon,
	 * which caps the gallery at three photos, and the swipe button, which starts validation.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setData() {

		if (isRating) {
			btnSwipe.setVisibility(View.VISIBLE);
			lnrIsRating.setVisibility(View.VISIBLE);
		} else {
			btnSwipe.setVisibility(View.GONE);
			lnrIsRating.setVisibility(View.GONE);
		}

		// position "3" shows as "3. "; a missing extra makes getStringExtra return null, shown as
		// "null. ".
		txtNumber.setText(position + ". ");
		txtTaskName.setText(model.getTask_name());

		// Area and location fall back to "N/A" when the value is null or its string form is empty.
		txtAreaName
				.setText((model.getTask_area() != null && !TextUtils
						.isEmpty(model.getTask_area().toString())) ? model
						.getTask_area().toString() : "N/A");
		txtLocation
				.setText((model.getTask_location() != null && !TextUtils
						.isEmpty(model.getTask_location().toString())) ? model
						.getTask_location().toString() : "N/A");
		txtExpectedRating.setText(model.getTask_expected_rating());

		// A stored rating is loaded by task id; getQITask may return nothing, so the restore block
		// is guarded by the null check below.
		if (model.isRating()) {
			QILocalDataModel model1 = DatabaseCommands
					.getQITask(model.getTask_id());
			model.setLocalDataModel(model1);

			if (model.getLocalDataModel() != null) {

				if (model.getLocalDataModel().getNotes() != null
						&& !TextUtils.isEmpty(model.getLocalDataModel()
								.getNotes()))
					edtNotes.setText(model.getLocalDataModel().getNotes());

				// A stored rating of 0 is treated as unset, leaving the bar at its layout default.
				if (model.getLocalDataModel().getRating() != 0)
					ratingbar.setRating(model.getLocalDataModel().getRating());

				loadImageformLocal(model.getLocalDataModel().getmImageList());
			}

			// Disable all controls, the rating bar consumes touches
			btnSwipe.setVisibility(View.GONE);
			edtNotes.setEnabled(false);
			imageCamera.setEnabled(false);
			ratingbar.setFocusable(false);
			// Returning true consumes every touch, so the stars cannot be changed even though the
			// bar stays enabled.
			ratingbar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		imageCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each thumbnail is one child of lnrgallery, so with 0, 1 or 2 children another
				// image may be added and at 3 the toast appears. Removing a thumbnail in
				// setGallery lowers the count again. The CropImage result arrives in
				// onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
				if (lnrgallery.getChildCount() < 3) {
					CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(QITaskDetailActivity.this);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"User can select 3 images only",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Only a right swipe submits; the other directions are deliberately empty.
		btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this){
			public void onSwipeRight() {
				ValidateForm();
			}
			public void onSwipeLeft() {
			}
			public void onSwipeTop() {
			}
			public void onSwipeBottom() {
			}
		});
	}

	/**
	 * Offers camera, gallery or cancel, matching the chosen item by its label text, so the labels
	 * in items and in the comparisons must stay identical.
	 */
	private void selectImage() {

		final CharSequence[] items = { "Take Photo", "Choose from Gallery",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(
				QITaskDetailActivity.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// setImageUri must run before the camera starts because it sets imgPath.
						// With EXTRA_OUTPUT the photo is written to that file rather than returned
						// in the result Intent.
						imgUri = setImageUri();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent,
								CAMERA_IMAGE_CAPTURE_NORMAL);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (items[item].equals("Choose from Gallery")) {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(
								Intent.createChooser(intent, "Choose a Picture"),
								PICK_IMAGE_GALLARY);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Rebuilds the gallery from saved images, hiding each close icon so restored photos cannot be
	 * removed. Each thumbnail's tag is set to the saved image string, as setGallery does, so
	 * UploadToServer reads both kinds of item the same way. An empty list just clears the row and
	 * leaves hsGallery's visibility unchanged; the list itself must not be null.
	 */
	private void loadImageformLocal(ArrayList<ImageModel> mImageList) {
		lnrgallery.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mImageList.size(); i++) {
			hsGallery.setVisibility(View.VISIBLE);
			View mView = inflater.inflate(R.layout.gallery_item, lnrgallery,
					false);
			final ImageView galleryItem = mView
					.findViewById(R.id.galleryItem);
			ImageView imageClose = mView.findViewById(R.id.imageClose);
			imageClose.setVisibility(View.GONE);
			// Glide decodes asynchronously into a 100x100 target, so the bitmap appears after this
			// loop finishes.
			Glide.with(getApplicationContext()).load((mImageList.get(i).getImage())).asBitmap()
					.into(new SimpleTarget<Bitmap>(100, 100) {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							galleryItem.setImageBitmap(resource);
						}
					});
			// The tag is set straight away and does not wait for the image to load.
			galleryItem.setTag(mImageList.get(i).getImage());
			lnrgallery.addView(mView);
		}
	}

	/**
	 * Checks, in order, that the rating is above zero, that notes are present, and that the
	 * network is available, and uploads only when all three pass. For example, rating 2.5 with
	 * empty notes puts an error on the notes field, and rating 0 shows a toast whatever the notes
	 * hold.
	 */
	private void ValidateForm() {

		// validate Rating
		float rating = ratingbar.getRating();
		String notes = edtNotes.getText().toString();

		if (rating <= 0) {
			Toast.makeText(getApplication(), "Rating required", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(notes)) {
			edtNotes.setError(getString(R.string.required) + " " + getString(R.string.hint_notes));
			edtNotes.requestFocus();
		} else if (!isNetworkAvailable()) {
			showAlertDialog();
		} else {
			UploadToServer();
		}
	}

	/**
	 * Builds a QIRequest holding a single issue: the task id, project, name and notes, two custom
	 * fields (QI id and actual score), and every gallery image encoded by MyUtils.getEncodedImage.
	 * It sends the request with an sv_id user header. The progress dialog opened here is dismissed
	 * in both callbacks.
	 */
	private void UploadToServer() {

		showProgressDialog();

		QIRequest request = new QIRequest();
		List<QIRatingModel> model1 = new ArrayList<>();

		// Parent
		QIRatingModel model2 = new QIRatingModel();
		model2.setId(model.getTask_id());
		model2.setProject_id(model.getProject_id());
		model2.setSubject(model.getTask_name());
		model2.setNotes(edtNotes.getText().toString());

		// QI id
		ArrayList<DetailModel> listDetailModel = new ArrayList<>();
		DetailModel model3 = new DetailModel();
		model3.setId(model.getQi_custom_field_id());
		model3.setName("QI_ID");
		// qi_id 42 is sent as "42"; with no extra it stays 0 and is sent as "0".
		model3.setValue(String.valueOf(qi_id));
		listDetailModel.add(model3);

		// Rating string
		DetailModel model4 = new DetailModel();
		model4.setId(model.getQi_actual_score_custom_field_id());
		model4.setName("QI_actual_score");
		// The float rating is sent as text: 4 stars gives "4.0", 3.5 gives "3.5".
		model4.setValue(String.valueOf(ratingbar.getRating()));
		listDetailModel.add(model4);

		model2.setCustom_fields(listDetailModel);

		// Image Details
		ArrayList<ImageModel> listImageModel = new ArrayList<>();

		LinearLayout v = (LinearLayout) lnrgallery;
		// Each child is a gallery_item root cast to RelativeLayout, whose first child must be the
		// thumbnail ImageView carrying the file path in its tag. A layout change in gallery_item
		// would break both this loop and the one in onResponse.
		for (int i = 0, j = v.getChildCount(); i < j; i++) {
			RelativeLayout mView = (RelativeLayout) v.getChildAt(i);

			ImageView img = (ImageView) mView.getChildAt(0);

			ImageModel model5 = new ImageModel();

			model5.setImage(MyUtils.getEncodedImage(img.getTag().toString()));
			Logger.e("@@@@@@@ childcount" + img.getTag());
			listImageModel.add(model5);
		}
		model2.setImages(listImageModel);

		model1.add(model2);

		request.setIssues(model1);

		// This JSON is only logged; Retrofit serializes the request object itself in
		// getUpdateIssue.
		Gson gson = new Gson();
		String mRequestJSON = gson.toJson(request);
		Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);

		ArrayList<HeaderData> headerList = new ArrayList<>();
		// User id header
		HeaderData headerData = new HeaderData();
		// The user id from Preferences identifies the sender to the service.
		headerData.setKeyName("sv_id");
		headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
		headerList.add(headerData);

		// Call web service
		SwipeTaskAppService service = ServiceGenerator.createService(getApplicationContext(),
				SwipeTaskAppService.class,
				"https://api.service.example", true, headerList);

		// enqueue sends asynchronously and Retrofit delivers the callbacks on the main thread, so
		// they may touch the views directly.
		Call<LoginResponse> call = service.getUpdateIssue(request);
		call.enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(Call<LoginResponse> call,
					Response<LoginResponse> response) {
				dismissProgressDialog();
				// On success the notes and rating are read from the views at response time. The
				// raw file paths, not the encoded images, are saved locally, and the updated task
				// is returned with RESULT_OK before the screen closes.
				if (response.isSuccessful()) {

					Logger.e("@@@@@Sucessfull Upload");

					QILocalDataModel model = new QILocalDataModel();
					model.setNotes(edtNotes.getText().toString());
					model.setRating(ratingbar.getRating());
					model.setClientInspectorName(inspectorName);
					model.setClientInspectorlocation(inspectorLocation);
					model.setTask_id(QITaskDetailActivity.this.model.getTask_id());
					model.setQi_id(qi_id);
					ArrayList<ImageModel> mImageList = new ArrayList<>();
					LinearLayout v = (LinearLayout) lnrgallery;
					for (int i = 0, j = v.getChildCount(); i < j; i++) {
						RelativeLayout mView = (RelativeLayout) v.getChildAt(i);
						ImageView img = (ImageView) mView.getChildAt(0);

						ImageModel model2 = new ImageModel();
						model2.setImage(img.getTag().toString());
						mImageList.add(model2);
					}
					model.setmImageList(mImageList);
					// Attaching the record to the task lets the caller see the new rating in the
					// returned object without reloading from the database.
					QITaskDetailActivity.this.model.setLocalDataModel(model);

					// Save QI data local
					DatabaseCommands.saveQI(model,
							Preferences.getUserId(SwipeTaskApp.getAppContext()));

					LoginResponse mResponse = response.body();
					Toast.makeText(getApplicationContext(),
							mResponse.getMessage(), Toast.LENGTH_LONG).show();

					Intent intent = new Intent();
					intent.putExtra(TAG_DATA, QITaskDetailActivity.this.model);
					setResult(RESULT_OK, intent);
					finish();

				} else if (Constant.mErrorCode.contains(response.code())) {
					showInternetDownToast();
				} else {
					// Any other failure parses the error body as a LoginResponse to show its
					// message; a parse or read error is only printed.
					try {
						Logger.e("@@@@@Unsuccessfull");
						final String errorBody = response.errorBody()
								.string();
						if (!TextUtils.isEmpty(errorBody)) {
							Gson gson = new Gson();
							LoginResponse mResponse = gson.fromJson(errorBody,
									LoginResponse.class);
							Toast.makeText(getApplicationContext(),
									mResponse.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				dismissProgressDialog();
				showInternetDownToast();
				Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());
			}
		});
	}

	/**
	 * Handles the crop result, the direct camera result and the gallery result. Each resolves a
	 * file, keeps it as is when under 200 KB, and otherwise resizes it within 576x486 and saves a
	 * copy, accepting the copy only if it is now under 200 KB. Accepted images reach setGallery
	 * once Glide has decoded the thumbnail. The gallery row is made visible first, even when the
	 * result is a cancel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		hsGallery.setVisibility(View.VISIBLE);
		final Uri fileUri;
		try {

			if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
				// The crop library packs its output Uri or error into the result Intent;
				// getActivityResult unpacks it.
				CropImage.ActivityResult responce = CropImage.getActivityResult(data);
				if (resultCode == RESULT_OK) {
					fileUri = responce.getUri();

					final String filePath = FilePickUtils.getSmartFilePath(getApplicationContext(), fileUri);

					if (filePath != null) {

						try {
							if (!TextUtils.isEmpty(filePath)) {

								File mFile = new File(filePath);

								if (mFile.isFile()) {
									// length()/1024 is long division before widening, so 204799
									// bytes gives 199 and is used directly, while 204800 bytes
									// gives 200 and is resized.
									double size = mFile.length() / 1024;
									Logger.e("@@@ Image Camera : " + size
											+ " @@ " + mFile.getAbsolutePath());
									// If file size less than 200 KB

									if (size < 200) {

										imageUrl = filePath;

										Glide.with(getApplicationContext()).load("file:///" + filePath).asBitmap()
												.into(new SimpleTarget<Bitmap>(100, 100) {
													@Override
													public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
														setGallery(resource, filePath);
													}
												});
									} else {
										// Compress file size and store on
										// sdcard
										Bitmap mCameraBitmap = FilePickUtils
												.resizeBitMapImage(filePath, 576, 486);

										// The resized bitmap is written to a new file whose path
										// is returned, and it is that new file's size that is
										// checked below.
										String imagePath = FilePickUtils
												.saveGalaryImageOnLitkat(
														getApplicationContext(),
														mCameraBitmap, false);

										Logger.e("@@@ IMAGE PATH : "
												+ imagePath);

										File mFile1 = new File(imagePath);
										if (mFile1.isFile()) {
											double size1 = mFile1.length() / 1024;
											Logger.e("@@@ FILe SIZE : "
													+ size1);

											if (size1 < 200) {
												Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap()
														.into(new SimpleTarget<Bitmap>(100, 100) {
															@Override
															public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
																setGallery(resource, imagePath);
															}
														});
												imageUrl = imagePath;
											} else {
												Toast.makeText(
														getApplicationContext(),
														"Camera capture image size should be less than 100 KB",
														Toast.LENGTH_LONG)
														.show();
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					Toast.makeText(this, "Cropping failed: " + responce.getError(), Toast.LENGTH_LONG).show();
				}
			} else {
				if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL) {
					if (resultCode == RESULT_OK) {

						// The camera branch relies on imgPath set by setImageUri before capture;
						// the result Intent is not read.
						File mFile = new File(getImagePath());

						if (mFile.isFile()) {
							double size = mFile.length() / 1024;

							Logger.e("@@@ Image Camera : " + size + " @@ "
									+ imgUri.toString());
							Logger.e("@@@ Image Camera : " + size + " @@ "
									+ mFile.getAbsolutePath());


							// If file size less than 200 KB
							if (size < 200) {
								imageUrl = getImagePath();
								Glide.with(getApplicationContext()).load("file:///" + getImagePath()).asBitmap()
										.into(new SimpleTarget<Bitmap>(100, 100) {
											@Override
											public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
												setGallery(resource, getImagePath());
											}
										});
							} else {
								// Compress file size and store on sdcard
								Bitmap mCameraBitmap = FilePickUtils
										.resizeBitMapImage(getImagePath(), 576,
												486);

								String imagePath = FilePickUtils
										.saveGalaryImageOnLitkat(
												getApplicationContext(),
												mCameraBitmap, false);

								Logger.e("@@@ IMAGE PATH : " + imagePath);

								File mFile1 = new File(imagePath);
								if (mFile1.isFile()) {
									double size1 = mFile1.length() / 1024;
									Logger.e("@@@ FILe SIZE : " + size1);

									if (size1 < 200) {
										Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap()
												.into(new SimpleTarget<Bitmap>(100, 100) {
													@Override
													public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
														setGallery(resource, imagePath);
													}
												});
										imageUrl = imagePath;
									} else {
										Toast.makeText(
												getApplicationContext(),
												"Camera capture image size should be less than 100 KB",
												Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				} else if (requestCode == PICK_IMAGE_GALLARY) {
					if (resultCode == RESULT_OK) {

						// The gallery branch reads the picked content Uri and resolves it to a
						// file path with getSmartFilePath before the same size handling.
						if (data != null) {
							fileUri = data.getData();
							if (fileUri != null) {
								final String filePath = FilePickUtils
										.getSmartFilePath(
												getApplicationContext(), fileUri);

								Log.i("@@@", "Image Path : " + filePath);
								Log.e("@@@", "@@@" + filePath);

								try {
									if (filePath != null
											&& !TextUtils.isEmpty(filePath)) {

										File mFile = new File(filePath);

										if (mFile.isFile()) {

											// Here the quotient stays a long, with the same
											// integer-division cutoff at 204800 bytes.
											long size = (mFile.length() / 1024);

											if (size < 200) { // 1024 for kB

												Glide.with(getApplicationContext()).load("file:///" + filePath).asBitmap()
														.into(new SimpleTarget<Bitmap>(100, 100) {
															@Override
															public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
																setGallery(resource, filePath);
															}
														});
												imageUrl = filePath;
											} else {
												// Compress file size and store
												// on sdcard
												Bitmap mCameraBitmap = FilePickUtils
														.resizeBitMapImage(
																filePath, 576,
																486);

												String imagePath = FilePickUtils
														.saveGalaryImageOnLitkat(
																getApplicationContext(),
																mCameraBitmap,
																false);

												Logger.e("@@@ IMAGE PATH : "
														+ imagePath);

												File mFile1 = new File(imagePath);

												if (mFile1.isFile()) {
													double size1 = mFile1
															.length() / 1024;
													Logger.e("@@@ FILe SIZE : "
															+ size1);

													if (size1 < 200) {
														Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap()
																.into(new SimpleTarget<Bitmap>(100, 100) {
																	@Override
																	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
																		setGallery(resource, imagePath);
																	}
																});
														imageUrl = imagePath;
													} else {
														Toast.makeText(
																getApplicationContext(),
																"Selected image size should be less than 100 KB",
																Toast.LENGTH_LONG)
																.show();
													}
												}
											}
										}
									} else {
										// Reached when the Uri cannot be resolved to a file path.
										Toast.makeText(getApplicationContext(),
												"Can not get photo path",
												Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unable to add the selected image", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Adds one removable thumbnail showing the decoded bitmap and tagged with its file path, the
	 * tag UploadToServer later reads. Its close icon removes the whole item, which also frees a
	 * slot under the three-image limit.
	 */
	private void setGallery(final Bitmap resource, final String filePath) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View mView = inflater.inflate(R.layout.gallery_item, lnrgallery,
				false);

		final ImageView galleryItem = mView.findViewById(R.id.galleryItem);
		final ImageView imageClose = mView.findViewById(R.id.imageClose);
		imageClose.setVisibility(View.VISIBLE);
		galleryItem.setImageBitmap(resource);
		galleryItem.setTag(filePath);

		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lnrgallery.removeView(mView);
				lnrgallery.invalidate();
			}
		});
		lnrgallery.addView(mView);
	}

	/**
	 * Clears notes, rating and thumbnails and hides the gallery row, returning the form to its
	 * empty state.
	 */
	private void resetValue() {
		edtNotes.setText("");
		ratingbar.setRating(0);
		lnrgallery.removeAllViews();
		lnrgallery.invalidate();
		hsGallery.setVisibility(View.GONE);
	}
}
