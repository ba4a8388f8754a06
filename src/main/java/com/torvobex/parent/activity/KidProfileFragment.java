/*
 * Shows and edits one child's profile. initializeUI fills the form from the fragment arguments.
 * getParent starts a Profiledetailscall whose answer arrives in requestCompleted and fills the
 * email and mobile fields. A photo from the camera or the gallery goes through a crop intent, and
 * onActivityResult reloads the cropped file into a 200x200 bitmap held in photoBitmap. The update
 * button checks the fields and starts updateDetsils, which sends the values and the optional
 * base64 photo off the main thread, then replaces this screen with MyKidFragment. Listeners store
 * gender, nationality, fileUri and photoBitmap in fields that the upload task reads later.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.model.profileModelclass;
import com.torvobex.parent.nationality.CountryCodePicker;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.DriverListRequest;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.Profiledetailscall;
import com.torvobex.parent.utils.RequestObject;
import com.torvobex.parent.utils.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements CallBack so that the Profiledetailscall started in getParent can hand its result list
 * back through requestCompleted.
 */
public class KidProfileFragment extends Fragment implements CallBack {

    String jsonResponse;

    /**
     * Request code for the camera intent. It must differ from RESULT_LOAD_IMG (50) and from the
     * crop codes 101 and 102, because onActivityResult chooses its branch by code alone.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * The only type for which getOutputMediaFile builds a file; any other value makes it return
     * null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Folder name under the public Pictures directory where camera shots are written;
     * getOutputMediaFile also uses it as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "TM Uploads";

    /**
     * Request code sent with the combined camera and storage permission request made in
     * onCreateView.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 111;


    /**
     * Request code for the gallery pick. Its OK result is sent on to cropImage rather than
     * previewed directly.
     */
    public static final int RESULT_LOAD_IMG = 50;


    /**
     * Request code used by checkPermission when it asks for the camera permission.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 123;

    String imgDecodableString;
    ImageView take_photo_btn, select_photo_btn;
    RoundedImageView userPhoto;
    Spinner spinner;
    List<String> categories = new ArrayList<String>();
    Button updateBtn, cancelBtn;

    public Context context;
    ConnectionDetector cd;

    /**
     * The image being worked on. captureImage sets it to the camera's target file, a gallery pick
     * or a crop result replaces it, and the crop intents and previewCapturedImage read it.
     */
    private Uri fileUri;

    SharedPreferences preferences;

    ProgressDialog progressDialog;

    /**
     * The 200x200 preview from rotateSolution. When non-null, updateDetsils encodes it to base64
     * and sends the "A" flag with it.
     */
    Bitmap photoBitmap;

    View rootView;

    public ImageLoader imageLoader;



    JsonParsingURL jsonParsingURL;

    DriverListRequest driverListRequest;

    TextView photoTV;

    private static final int REQUEST_READ_PHONE_STATE = 110;
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Request code for the storage write permission asked for in requestPermissionStorage.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    CountryCodePicker countryCodePicker;
    /**
     * Default country code for the nationality picker. set_language_for_countrypicker reads it
     * once, before getParent starts the fetch, so the value requestCompleted stores later does not
     * reach the picker.
     */
    private String user_nationality = "IN";
    String user_address = "", user_city = "", user_email = "", user_mobile = "";

    EditText FirstNeT, lastNeT, mobileET, emailET, placeEt, internal_numberEt, addressET;

    TextView email_verified_et;


    /**
     * Snapshot of the form taken when update is tapped. nationality stays null until the user
     * picks a country in the picker.
     */
    String firstname = "", lastname = "", mobilenumber = "", email = "", address = "", place = "", dateofbirth = "",
            joiningdate = "", userrole = "", internalnumber = "", emailverified = "", nationality = null;


    TextView roleText;
    TextView dateofbirthET;
    EditText cardIdet, hourset, user_roleet, disabilitet, bloodgroupet;


    TextView mothernameet, mothermobileet, fathernameet, fathermobileet;
    EditText fatheremailet, motheremailet, admnoET, guardiannameet, guardianemailet, guardianmobileet, joiningdateet;
    DataInsert dao;
    /**
     * Values copied from the fragment arguments in initializeUI. gender is later overwritten by
     * the spinner listener.
     */
    String id, image, admn_NO, name, gender, bloodgroup, disability, cardid,
            hours, father_name, mother_name, father_mob, mother_mob, fatheremail, motheremail, guardian_name,
            guardian_email, guardian_mobile, landmark;

    /**
     * Created on every tap of the date field. It sets the dd-MM-yyyy text the date picker writes
     * back.
     */
    private SimpleDateFormat dateFormatter;

    private DatePickerDialog fromDatePickerDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.profilelayoutforkid, container, false);

        context = getActivity();
        cd = new ConnectionDetector(context);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        jsonParsingURL = new JsonParsingURL();


        // Must run before the listeners below are set, because it assigns every view field they
        // use and reads the arguments.
        initializeUI(rootView);

        int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);


        // only asked for when neither permission has been granted yet
        if (storagePermission != PackageManager.PERMISSION_GRANTED && cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are asked for under one request code. If either one is already
            // granted, nothing is asked here, and the buttons ask again when tapped.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_ACCESS_FINE_LOCATION);
        }

        // Sets up the picker's language and default before getParent, so the default is still the
        // initial "IN" at this point.
        set_language_for_countrypicker(rootView);

        // Starts the asynchronous profile fetch. emailET and mobileET stay empty until
        // requestCompleted runs.
        getParent();

        take_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true only when the camera permission is already granted or the OS is
                // older than M. Otherwise it starts the request and returns false, and the user
                // has to tap again after granting.
                boolean hasPermission = checkPermission();
                if (hasPermission) {
                    captureImage();
                }
            }
        });

        select_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks the write permission. Without it, this asks for the permission and shows
                // a snackbar, and the gallery opens only on a later tap.
                boolean hasPermission = checkPermissionStorage();
                if (hasPermission) {

                    // ACTION_PICK on the MediaStore image collection, wrapped in a chooser. The
                    // chosen Uri comes back under RESULT_LOAD_IMG.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select image from your gallery"), RESULT_LOAD_IMG);

                } else {
                    requestPermissionStorage();
                    Snackbar.make(rootView, "Please request permission.", Snackbar.LENGTH_LONG).show();

                }

            }
        });


        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the form into the fields that updateDetsils reads on its background
                // thread. This must happen before uploadDataToServer starts the task.
                firstname = FirstNeT.getText().toString().trim();
                lastname = lastNeT.getText().toString().trim();
                mobilenumber = mobileET.getText().toString().trim();
                email = emailET.getText().toString().trim();
                address = addressET.getText().toString().trim();
                place = placeEt.getText().toString().trim();
                dateofbirth = dateofbirthET.getText().toString().trim();
                internalnumber = internal_numberEt.getText().toString().trim();

                emailverified = email_verified_et.getText().toString().trim();


                Pattern alphabatic__pattern = Pattern.compile("^[a-zA-Z ]+$");
                Pattern numeric__pattern = Pattern.compile("^[0-9]+$");

                Pattern address_pattern = Pattern.compile("^[a-zA-Z0-9.,/:() ]+$");
                Pattern address_pattern_only_sysbolis = Pattern.compile("^[.,/:() ]+$");
                Pattern city_pattern = Pattern.compile("^[a-zA-Z ]+$");

                Matcher alphabatic__pattern_matcher = alphabatic__pattern.matcher(firstname);

                Matcher alphabatic__pattern_matcher_last_name = alphabatic__pattern.matcher(lastname);

                Matcher numeric__pattern_matcher = numeric__pattern.matcher(mobilenumber);
                Matcher only_city_pattern_matcher = city_pattern.matcher(place);
                Matcher address_pattern_matcher = address_pattern.matcher(address);


                boolean first_validation_string = alphabatic__pattern_matcher.matches();

                boolean last_validation_string = alphabatic__pattern_matcher_last_name.matches();

                boolean numeric_matcher = numeric__pattern_matcher.matches();
                boolean city_matcher = only_city_pattern_matcher.matches();
                boolean address_matcher = address_pattern_matcher.matches();


                // The first name must be non-empty and made of letters and spaces only. For
                // example "Anna Marie" passes, while "Anna2" or an empty field shows a toast and
                // clears the field without uploading.
                if (!(firstname.trim().length() == 0) && first_validation_string == true) {

                    // When a mobile number is given, it must be exactly ten characters and all
                    // digits. "9876543210" passes, while "98765432" (eight digits) or "98765 4321"
                    // (contains a space) is rejected and the field is cleared. After that, a
                    // non-empty email must also be valid.
                    if (mobilenumber.trim().length() > 0) {
                        if (isValidphone(mobilenumber) && numeric_matcher == true) {
                            if (email.trim().length() > 0) {
                                if (isValidEmail(email) == false) {
                                    Toast.makeText(context, getResources().getString(R.string.Please_enter_valid_Email_Addres), Toast.LENGTH_LONG).show();
                                    emailET.setText("");
                                } else {
                                    uploadDataToServer();
                                }
                            } else {
                                uploadDataToServer();
                            }
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.please_enter_valid_contact_error_msg), Toast.LENGTH_LONG).show();
                            mobileET.setText("");
                        }
                    } else if (email.trim().length() != 0 && isValidEmail(email)) {
                        uploadDataToServer();
                    } else if (email.trim().length() != 0) {
                        Toast.makeText(context, getResources().getString(R.string.Please_enter_valid_Email_Addres), Toast.LENGTH_LONG).show();
                        emailET.setText("");
                    } else {
                        uploadDataToServer();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.pls_enter_valid_first_name), Toast.LENGTH_LONG).show();
                    FirstNeT.setText("");
                }



            }
        });


        return rootView;
    }

    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, and it needs a Uri already in fileUri. If either
        // is missing, a cancellation toast is shown.
        if (fileUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(fileUri);
        } else {
            Toast.makeText(getActivity(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }


    private void startCropImageActivity(Uri imageUri) {
        // Opens the cropper library's screen on the given image with guidelines and multi-touch
        // on. The result is delivered to the hosting activity, not to this fragment.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(getActivity());
    }


    private void uploadDataToServer() {

        // A fresh task each time, since an AsyncTask instance can be executed only once.
        new updateDetsils().execute();


    }


    public static final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    public static boolean isValidphone(CharSequence target) {
        // Checks only the length. "12345abcde" passes here, and the caller rejects it through the
        // digits-only pattern.
        if (target.length() == 10) {
            return true;

        } else
            return false;
    }

    /**
     * Uses the login values saved in shared preferences. A missing customer_id means no session
     * and shows a log-in-again toast. api_key and user_id are passed on even when null.
     */
    public void getParent() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String customer_id = preferences.getString("customer_id", null);
        String api_key = preferences.getString("api_key", null);
        String user_id = preferences.getString("user_id", null);

        if (customer_id != null) {
            if (isConnected(context)) {
                RequestObject object = new RequestObject();
                object.custId = customer_id;
                object.api_key = api_key;
                object.user_id = user_id;
                // Passing this as the CallBack sends the fetched profile to requestCompleted.
                Profiledetailscall profiledetailscall = new Profiledetailscall(context, object, this);
                profiledetailscall.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(context, getResources().getString(R.string.Please_logout_and_login_Again), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Returns true only when there is an active network that is connected or connecting and, in
     * addition, the Wi-Fi or mobile network is connected or connecting. An active network of
     * another type with neither of those up gives false.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }


    private boolean checkPermissionStorage() {

        // Returns true only when WRITE_EXTERNAL_STORAGE is granted; any other state gives false.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    private void requestPermissionStorage() {

        // The result comes back under PERMISSION_REQUEST_CODE. The gallery is not reopened
        // automatically after a grant.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);


    }


    /**
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() {
        try {

            // Gives the camera a target file through EXTRA_OUTPUT so the full-size picture is
            // written to fileUri. onActivityResult then crops that same Uri. Any exception while
            // building the file or launching the camera is only logged.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getOutputMediaFileUri(KidProfileFragment.MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // start the image capture Intent
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the folder is missing and cannot be created, null is returned and no image file
            // is made.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // The name uses the current time down to the second. For example a shot at 14:05:09 ends
        // in _140509.jpg, so two shots in the same second map to the same path.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }





    //permissions.

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {
        // Before Android M, permissions are granted at install time, so the method returns true at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.CAMERA)) {

                    AlertDialog.Builder alertBuilder;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        alertBuilder = new AlertDialog.Builder(context);
                    }
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Camera permission is necessary to take a photo!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }
                // Returns false whenever the permission is missing, even though a request may now
                // be showing. The caller does nothing until a later tap.
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }


    void set_language_for_countrypicker(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String user_id = preferences.getString("user_id", null);
        // The language is kept per user in a file named "Language_pref" plus the user id. With no
        // user id, the name becomes "Language_prefnull".
        SharedPreferences sharedPreferences = context.getSharedPreferences("Language_pref" + user_id, context.MODE_PRIVATE);
        String languageToLoad = sharedPreferences.getString("language", "en");
        CountryCodePicker.Language item = CountryCodePicker.Language.ENGLISH;
        // Only "ar" and "es" change the picker language; any other stored code, or the "en"
        // default, leaves it English.
        if (languageToLoad.equals("ar")) {
            item = CountryCodePicker.Language.ARABIC;
        } else if (languageToLoad.equals("es")) {
            item = CountryCodePicker.Language.SPANISH;
        }


        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.nationalityET);
        countryCodePicker.changeLanguage(item);
        countryCodePicker.showFullName(true);
        countryCodePicker.resetToDefaultCountry();
        countryCodePicker.setDefaultCountryUsingNameCode(user_nationality);
        countryCodePicker.resetToDefaultCountry();
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Only an explicit selection sets nationality. Otherwise it stays null and the
                // upload leaves the child's nationality out.
                nationality = countryCodePicker.getSelectedCountryNameCode();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // if the result is capturing Image
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                // An OK camera result goes straight to the framework crop, reusing fileUri, which
                // still points at the new photo file.
                if (resultCode == Activity.RESULT_OK) {
                    performCrop();
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    // capture failed for a reason other than the user cancelling
                    Toast.makeText(getActivity(), getResources().getString(R.string.Failed_to_capture), Toast.LENGTH_SHORT)
                            .show();
                }


            }


            // Result of performCrop (101) or of the gallery's crop (102). It runs whatever the result
            // code was and reads data without a null check; any exception lands in the outer catch.
            // The bitmap is decoded again from the path of the returned Uri.
            if (requestCode == 101 || requestCode == 102) {
                fileUri = data.getData();
                previewCapturedImage();
            }


            // Gallery picks go to the framework crop intent, whose result comes back under request
            // code 102.
            if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK && data != null) {
                try {

                    // The gallery Uri replaces fileUri before cropImage, because the crop intent
                    // takes its input from that field.
                    fileUri = data.getData();
                    cropImage();

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Something_went_wrong), Toast.LENGTH_LONG)
                            .show();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void cropImage() {

        // Framework crop asking for a square (aspect 3:3) 180x180 output. Its result returns under
        // 102, which onActivityResult handles the same way as 101.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri,
                "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 102);
    }


    public void croping() {
        try {
            if (fileUri != null) {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(fileUri, "image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("aspectX", 0);
                cropIntent.putExtra("aspectY", 0);
                cropIntent.putExtra("return-data", false);
                startActivityForResult(cropIntent, 102);
            }

        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }

    }


    private void initializeUI(View view) {

        context = getActivity();
        imageLoader = new ImageLoader(context);

        // Expects arguments carrying these keys; each missing key leaves its field null.
        Bundle extras = getArguments();
        name = extras.getString("stuName");
        landmark = extras.getString("landmark");
        image = extras.getString("stuImage");
        id = extras.getString("stuId");
        admn_NO = extras.getString("admn_NO");
        address = extras.getString("student_address");
        gender = extras.getString("student_gender");
        dateofbirth = extras.getString("student_dob");
        bloodgroup = extras.getString("student_blood_group");
        disability = extras.getString("student_disability");
        cardid = extras.getString("student_cardid");
        hours = extras.getString("hours");
        father_name = extras.getString("father_name");
        mother_name = extras.getString("mother_name");
        father_mob = extras.getString("father_mob");
        mother_mob = extras.getString("mother_mob");
        fatheremail = extras.getString("father_email");
        motheremail = extras.getString("mother_email");
        guardian_email = extras.getString("guardian_email");
        guardian_mobile = extras.getString("guardian_mobile");
        guardian_name = extras.getString("guardian_name");


        // The order Male, Female, Other must match the letters in "mfo", because the spinner code
        // maps positions to those letters both ways.
        categories.add(context.getString(R.string.male));
        categories.add(context.getString(R.string.female));
        categories.add(context.getString(R.string.other));

        spinner = (Spinner) view.findViewById(R.id.genderEt);
        // The adapter is attached here, before the setSelection call further down that uses its
        // positions.
        adapter_intialisation_and_setting_for_gender_spinner();
        placeEt = (EditText) view.findViewById(R.id.placeEt);
        internal_numberEt = (EditText) view.findViewById(R.id.internal_numberEt);
        addressET = (EditText) view.findViewById(R.id.addressET);
        email_verified_et = (TextView) view.findViewById(R.id.email_verified_et);
        updateBtn = (Button) view.findViewById(R.id.uploadBtn);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value of "0" hides the update button, so the form can be viewed but not sent.
        String rights = preferences.getString("rights_manage_profile", null);
        if (rights.equals("0")) {
            updateBtn.setVisibility(View.GONE);
        }


        take_photo_btn = (ImageView) view.findViewById(R.id.imageView);
        select_photo_btn = (ImageView) view.findViewById(R.id.imageView2);


        userPhoto = (RoundedImageView) view.findViewById(R.id.image);


        FirstNeT = (EditText) view.findViewById(R.id.FirstET);
        lastNeT = (EditText) view.findViewById(R.id.lastET);
        mobileET = (EditText) view.findViewById(R.id.mobileET);
        emailET = (EditText) view.findViewById(R.id.emailET);
        dateofbirthET = (TextView) view.findViewById(R.id.dateofbirthET);
        disabilitet = (EditText) view.findViewById(R.id.disabilitet);
        bloodgroupet = (EditText) view.findViewById(R.id.bloodgroupet);
        cardIdet = (EditText) view.findViewById(R.id.cardIdet);
        hourset = (EditText) view.findViewById(R.id.hourset);
        mothermobileet = (EditText) view.findViewById(R.id.mothermobileet);
        mothernameet = (EditText) view.findViewById(R.id.mothernameet);
        motheremailet = (EditText) view.findViewById(R.id.motheremailet);
        fatheremailet = (EditText) view.findViewById(R.id.fatheremailet);
        fathermobileet = (EditText) view.findViewById(R.id.fathermobileet);
        fathernameet = (EditText) view.findViewById(R.id.fathernameet);
        admnoET = (EditText) view.findViewById(R.id.admnoET);
        guardiannameet = (EditText) view.findViewById(R.id.guardiannameet);
        guardianemailet = (EditText) view.findViewById(R.id.guardianemailet);
        guardianmobileet = (EditText) view.findViewById(R.id.guardianmobileet);

        joiningdateet = (EditText) view.findViewById(R.id.joiningdateet);

        FirstNeT.setText(name);
        addressET.setText(address);
        cardIdet.setText(cardid);
        placeEt.setText(landmark);
        fathernameet.setText(father_name);
        mothernameet.setText(mother_name);
        fathermobileet.setText(father_mob);
        mothermobileet.setText(mother_mob);
        fatheremailet.setText(fatheremail);
        motheremailet.setText(motheremail);
        guardianemailet.setText(guardian_email);
        guardianmobileet.setText(guardian_mobile);
        guardiannameet.setText(guardian_name);
        admnoET.setText(admn_NO);
        hourset.setText(hours);
        // The stored m/f/o selects the spinner's position (Male, Female, Other).
        spinner.setSelection("mfo".indexOf(gender));
        bloodgroupet.setText(bloodgroup);
        disabilitet.setText(disability);
        dateofbirthET.setText(dateofbirth);
        // The photo URL is the base imageURL from JsonParsingURL with the stored image name
        // appended.
        imageLoader.DisplayImage(jsonParsingURL.imageURL + image, userPhoto);


        dateofbirthET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on each tap. It opens at today's date, then gets limits
                // from the current year Y: latest 31 December of Y-5, earliest 1 February of
                // Y-100.
                dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                final Calendar calendar = Calendar.getInstance();
                int cur_year = calendar.get(Calendar.YEAR);
                fromDatePickerDialog = new DatePickerDialog(context, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear counts from zero, so picking day 7 of month index 2 writes
                        // "07-03-" followed by the year.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        dateofbirthET.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                Calendar maxCal = Calendar.getInstance();
                maxCal.set(cur_year - 5, Calendar.DECEMBER, 31);

                Calendar minCal = Calendar.getInstance();
                minCal.set(cur_year - 100, Calendar.FEBRUARY, 1);


                fromDatePickerDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());

                fromDatePickerDialog.show();
            }
        });


    }

    private void adapter_intialisation_and_setting_for_gender_spinner() {

        // The same item layout is used for the closed spinner and for its drop-down rows.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_for_gender_selection, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_for_gender_selection);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                // The position, not the label, gives the m/f/o the update call sends.
                gender = "mfo".substring(pos, pos + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Framework crop for camera shots with free aspect (0:0) and a requested 200x150 output. The
     * result returns under 101. A device without a crop activity shows a toast instead.
     */
    private void performCrop() {
        // take care of exceptions
        try {

            Log.e("", "Inside the crop function.");
            // call the standard crop action intent (the user device may not
            // support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(fileUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 150);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            Log.e("", "About to return to the startActivityFroResult");
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, 101);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            Toast toast = Toast
                    .makeText(getActivity(), "Sorry your device does not support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void previewCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 8;

            final Bitmap bitmap = rotateSolution(fileUri.getPath());

            userPhoto.setImageBitmap(bitmap);
            photoBitmap = bitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void previewGalleryImage(String imageUrl) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 8;

            final Bitmap bitmap = rotateSolution(imageUrl);

            userPhoto.setImageBitmap(bitmap);
            photoBitmap = bitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation, decodes the file at half width and height, rotates, then
     * squeezes the result to 200x200 without keeping the aspect ratio. For example, a 4000x3000
     * photo tagged ROTATE_90 decodes to 2000x1500, rotates to 1500x2000 and ends at 200x200.
     */
    public Bitmap rotateSolution(String imgUrl) {
        Bitmap b;
        int rotation = 0;
        try {

            File f = new File(imgUrl);
            final ExifInterface exif = new ExifInterface(f.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are handled; any other orientation value, such as a
            // mirrored one, leaves the rotation at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;

            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;

            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction, which quarters the
            // memory used before the rotation copy is made.
            opts.inSampleSize = 2;
            FileInputStream in = new FileInputStream(f);
            Bitmap bit = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            b = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.w("TAG", "-- Error in setting image");
            b = null;
        } catch (OutOfMemoryError oom) {
            Log.w("TAG", "-- OOM Error in setting image");
            b = null;
        }
        return Bitmap.createScaledBitmap(b, 200, 200, true);
    }


    @Override
    public void requestCompleted(Object obj) {


        ArrayList<profileModelclass> itemSet = new ArrayList<profileModelclass>();

        // Takes the profile from the first element of the returned list. All five values are
        // trimmed and stored, but only email and mobile are shown in the form.
        itemSet = (ArrayList<profileModelclass>) obj;
        user_nationality = itemSet.get(0).getUser_nationality().trim();
        user_address = itemSet.get(0).getUser_address().trim();
        user_city = itemSet.get(0).getUser_city().trim();
        user_email = itemSet.get(0).getUser_email().trim();
        user_mobile = itemSet.get(0).getUser_mobile().trim();



        emailET.setText(user_email);
        mobileET.setText(user_mobile);


    }


    /**
     * Sends the update. doInBackground calls the web service and keeps its JSON reply, and
     * onPostExecute on the main thread turns that reply into a toast or a move back to the kid
     * list.
     */
    public class updateDetsils extends AsyncTask<String, String, String> {

        String url = jsonParsingURL.updateDetails;
        JSONObject jsonObjectResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // A new request object is made for each run with the fragment's context.
            driverListRequest = new DriverListRequest(context);

            // With a photo, the base64 image from RegisterParentActivity.encodeTobase64 is sent
            // with the flag "A". Without one, an empty flag and null are sent. Both calls also
            // send gender from the spinner and nationality, which is null unless a country was
            // picked.
            if (photoBitmap != null) {
                jsonObjectResponse = driverListRequest.webserviceForStudentUpdate(firstname, id, gender, email, mobilenumber, place, nationality, address, dateofbirth, "A", RegisterParentActivity.encodeTobase64(photoBitmap));
            } else {

                try {


                    // A failure here leaves jsonObjectResponse null; onPostExecute then stays on
                    // this screen.
                    jsonObjectResponse = driverListRequest.webserviceForStudentUpdate(firstname, id, gender, email, mobilenumber, place, nationality, address, dateofbirth, "", null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Success needs a reply whose "result" is true. A null reply or any other value shows
            // a toast and keeps the form on screen for another try.
            if (jsonObjectResponse == null || !jsonObjectResponse.optBoolean("result")) {
                Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_LONG).show();
                return;
            }
            try{
                dao = new DataInsert(context);
                // The replacement uses the activity's support fragment manager and the
                // container_body view, which must exist in the hosting activity's layout.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                android.support.v4.app.Fragment fragment = new MyKidFragment();
                fragmentTransaction.replace(R.id.container_body, fragment);
                // Replaces this screen with the kid list once the server took the update.
                fragmentTransaction.commit();


            }  catch (Exception e) {
                e.printStackTrace();
            }



        }
    }
}
