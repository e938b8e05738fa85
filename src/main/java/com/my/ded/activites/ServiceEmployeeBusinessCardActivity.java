/*
 * Collects an employee's request to reissue a business card for up to five reasons chosen with
 * toggle buttons, and sends it to a web API. Three of the reasons each need one picked image. When
 * images were picked, submission runs as a chain: the images are Base64 encoded, a validation
 * request returns a list of annotation ids, the same attachment body is posted again with an
 * entity name and id, and only a reply of "true" lets the card request itself be posted. Each step
 * first asks StringApiConnection for a key under a tag; successStringApiReturn passes that key to
 * the method that posts the step, and successResponse uses the same tag to start the next step.
 * The image lists, annotationsDataList and theImagesRequestBody are shared across these callbacks,
 * so the image order (passport, judicial, personal) must match the order in which the ids are read
 * back.
 */
package com.my.ded.activites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.UploadObject;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceEmployeeBusinessCardActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, RequestListener, StringApiListener, View.OnClickListener {

    /**
     * Each circle shows tickImage or nonTickImage to mirror the checked state of its toggle;
     * onCheckedChanged keeps the two in step.
     */
    private ImageView changePersonalImageCircule, changeJobCircule, changeNameCircule,lostCardCircule,judicialCircule;
    private LinearLayout changePersonalImageDetailsLayout,changeJobDetailsLayout , changeNameDetailsLayout, lostCardDetailsLayout,judicialDetailsLayout;


    private EditText passportNameEditText, newJobTitleEditText,commentsEditText;
    private ToggleButton lostCardSwitch,changeNameSwitch,changeJobSwitch,judicialSwitch,changePersonalImageSwitch;

    /**
     * Not cancelable, so every path that ends the submit chain, whether by success, failure or
     * exception, dismisses it by hand; otherwise the screen stays blocked.
     */
    private ProgressDialog asycdialog;

    private  Drawable tickImage;
    private  Drawable nonTickImage;
    /**
     * Rebuilt on each upload with one entry per picked image, in the same order as allImages;
     * callValidateAttachments turns each entry into one JSON attachment.
     */
    private ArrayList<UploadObject> imagesToUploadList=new ArrayList<>();


    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    private final int REQUEST_CODE_PICKER = 10;

    /**
     * Sent along with the attachment body only in the UploadFile step; not used by the validation
     * or submit requests.
     */
    private String EntityName = "ded_healthinsurancecardrequest";
    private String EntityId = "CA27972E-080A-E711-B2C3-4CEB42AB2317";

    /**
     * Annotation ids from the validation reply, one per uploaded image and in upload order;
     * submitTheWholeRequest picks an index by counting the image reasons that come before it.
     */
    private ArrayList<String> annotationsDataList;
    /**
     * Set by callValidateAttachments and reused by callAddAttachments, so the upload step must run
     * after validation; if it is still null, put throws and the catch shows the error.
     */
    private JSONObject theImagesRequestBody;
    /**
     * Raw validation reply, stored before getTheAnnotaionsList parses it.
     */
    private String theReturnFromImagesValidate;
    /**
     * Holds which of the three codes below the last picker launch was for, because the picker
     * result comes back only with REQUEST_CODE_PICKER.
     */
    private int lastSelectionItem;

    private final int CHANGE_NAME_ON_PASSPORT = 1;
    private final int JUDICIAL_PERMISSION = 2;
    private final int CHANGE_PERSON_IMAGE = 3;

    /**
     * Each list holds at most the one image the picker returns; an empty list means no image is
     * picked for that reason.
     */
    private  ArrayList<Image> passportImagesArrayList=new ArrayList<>();
    private  ArrayList<Image> judicialImagesArrayList=new ArrayList<>();
    private  ArrayList<Image> personImagesArrayList=new ArrayList<>();
    private RelativeLayout passportImageLayout, personalImageLayout, judicalImageLayout;
    private ImageView passportImageView, personalImageView, judicalImageView;
    /**
     * Set on every picker return, even a cancelled one; it decides whether submit goes through the
     * attachment steps or straight to the card request.
     */
    private boolean isImagesSelected=false;
    /**
     * Cleared and refilled on each submit, so a retry does not send images twice.
     */
    private ArrayList<Image> allImages=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs after setContentView because it looks up views from that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_employee_business_card);
        init();
    }


    private void init() {

        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.setCancelable(false);

        // Loaded once here and shared by all five circles.
        nonTickImage=getResources().getDrawable(R.drawable.circule_without_tick);

        tickImage=getResources().getDrawable(R.drawable.circule_with_tick);

        passportNameEditText=(EditText) findViewById(R.id.et_username_on_passport);
        newJobTitleEditText=(EditText) findViewById(R.id.et_job_title);
        commentsEditText=(EditText) findViewById(R.id.et_comments);
        // Returning true consumes the touch, so the field's own touch handling does not run. This
        // listener instead restores focusability, which onCheckedChanged turns off, and on
        // ACTION_UP opens the keyboard itself.
        commentsEditText.setOnTouchListener(
                new View.OnTouchListener(){
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                commentsEditText.setFocusable(true);
                                commentsEditText.requestFocus();
                                commentsEditText.setFocusableInTouchMode(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                commentsEditText.setFocusable(true);
                                commentsEditText.requestFocus();
                                commentsEditText.setFocusableInTouchMode(true);
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(commentsEditText,0);
                                break;
                        }
                        return true;
                    }
                });

        // Each details layout is shown or hidden by its toggle in onCheckedChanged.
        lostCardDetailsLayout=(LinearLayout)findViewById(R.id.lost_card_details_layout);
        changeNameDetailsLayout=(LinearLayout)findViewById(R.id.change_name_on_card_details_layout);
        changeJobDetailsLayout=(LinearLayout)findViewById(R.id.job_title_details_layout);
        judicialDetailsLayout=(LinearLayout)findViewById(R.id.judical_permission_details_layout);
        changePersonalImageDetailsLayout=(LinearLayout)findViewById(R.id.change_personal_photolayout);

        // The activity is the listener for all five toggles and switches on the view id.
        lostCardSwitch=(ToggleButton)findViewById(R.id.sw_lost_card);
        lostCardSwitch.setOnCheckedChangeListener(this);
        changeNameSwitch=(ToggleButton)findViewById(R.id.sw_change_name_on_card);
        changeNameSwitch.setOnCheckedChangeListener(this);
        changeJobSwitch=(ToggleButton)findViewById(R.id.sw_change_job_title_on_card);
        changeJobSwitch.setOnCheckedChangeListener(this);
        judicialSwitch=(ToggleButton)findViewById(R.id.sw_judical_permission);
        judicialSwitch.setOnCheckedChangeListener(this);
        changePersonalImageSwitch=(ToggleButton)findViewById(R.id.sw_change_personal_photo);
        changePersonalImageSwitch.setOnCheckedChangeListener(this);


        lostCardCircule=(ImageView)findViewById(R.id.iv_lost_card_circule);
        changeNameCircule=(ImageView)findViewById(R.id.iv_change_name_on_card_circule);
        changeJobCircule=(ImageView)findViewById(R.id.iv_change_job_title_circule);
        judicialCircule=(ImageView)findViewById(R.id.iv_judical_permission_circule);
        changePersonalImageCircule=(ImageView)findViewById(R.id.iv_change_personal_photo_circule);

        // Preview containers for the picked images; setImage shows them and onClick or turning a
        // toggle off hides them.
        passportImageLayout = (RelativeLayout)findViewById(R.id.passport_selected_image_layout);
        personalImageLayout = (RelativeLayout)findViewById(R.id.personal_selected_image_layout);
        judicalImageLayout = (RelativeLayout)findViewById(R.id.juidical_permission_selected_image_layout);

        // Tapping a preview image removes that selection (see onClick).
        passportImageView = findViewById(R.id.iv_passport_image);
        passportImageView.setOnClickListener(this);

        personalImageView = findViewById(R.id.iv_personal_image);
        personalImageView.setOnClickListener(this);

        judicalImageView = findViewById(R.id.iv_juidical_permission_image);
        judicalImageView.setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle change drops focus from the comments field and hides the keyboard, so the
        // keyboard does not stay over the expanded sections.
        commentsEditText.setFocusable(false);
        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(buttonView.getWindowToken(), 0);

        switch (buttonView.getId()){
            case R.id.sw_lost_card:
                if(isChecked){
                    lostCardCircule.setImageDrawable(tickImage);
                    lostCardDetailsLayout.setVisibility(View.VISIBLE);
                }else {
                    lostCardCircule.setImageDrawable(nonTickImage);
                    lostCardDetailsLayout.setVisibility(View.GONE);
                }
                break;
            // Turning an image reason off also clears its picked image, so submit neither asks for
            // nor sends an image for a reason that is off.
            case R.id.sw_change_name_on_card:
                if(isChecked){
                    changeNameCircule.setImageDrawable(tickImage);
                    changeNameDetailsLayout.setVisibility(View.VISIBLE);
                }else {
                    changeNameCircule.setImageDrawable(nonTickImage);
                    changeNameDetailsLayout.setVisibility(View.GONE);
                    passportImagesArrayList.clear();
                    passportImageLayout.setVisibility(View.GONE);
                }
                break;
            // The lost card and job title reasons have no image, so turning them off only hides
            // their details.
            case R.id.sw_change_job_title_on_card:
                if(isChecked){
                    changeJobCircule.setImageDrawable(tickImage);
                    changeJobDetailsLayout.setVisibility(View.VISIBLE);
                }else {
                    changeJobCircule.setImageDrawable(nonTickImage);
                    changeJobDetailsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.sw_judical_permission:
                if(isChecked){
                    judicialCircule.setImageDrawable(tickImage);
                    judicialDetailsLayout.setVisibility(View.VISIBLE);
                }else {
                    judicialCircule.setImageDrawable(nonTickImage);
                    judicialDetailsLayout.setVisibility(View.GONE);
                    judicialImagesArrayList.clear();
                    judicalImageLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.sw_change_personal_photo:
                if(isChecked){
                    changePersonalImageCircule.setImageDrawable(tickImage);
                    changePersonalImageDetailsLayout.setVisibility(View.VISIBLE);
                }else {
                    changePersonalImageCircule.setImageDrawable(nonTickImage);
                    changePersonalImageDetailsLayout.setVisibility(View.GONE);
                    personImagesArrayList.clear();
                    personalImageLayout.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * The id of the tapped view selects the image list and the code stored in lastSelectionItem.
     * If the id matches none of the cases, both keep their previous values and the picker starts
     * with an empty pre-selection.
     */
    public void selectImages(View view) {
        ArrayList<Image> currentSelection = new ArrayList<>();

        switch (view.getId()) {
            case R.id.passport_layout:
                lastSelectionItem = CHANGE_NAME_ON_PASSPORT;
                currentSelection = passportImagesArrayList;
                break;

            case R.id.judical_permission_layout:
                lastSelectionItem = JUDICIAL_PERMISSION;
                currentSelection = judicialImagesArrayList;
                break;


            case R.id._change_personal_photo_layout:
                lastSelectionItem = CHANGE_PERSON_IMAGE;
                currentSelection = personImagesArrayList;
                break;
        }

        // The limit of 1 is why every later use reads only index 0 of a returned list; origin
        // pre-marks the image already chosen for this reason.
        ImagePicker.create(this)
                .folderMode(true)
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .single() // single mode
                .multi() // multi mode
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("Camera") // captured image directory name
                .origin(currentSelection)
                .start(REQUEST_CODE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the result check, so a cancelled picker still counts as selected.
        isImagesSelected=true;
        // Only a successful picker result with data replaces a list. The list is swapped for the
        // returned "selectedImages" list, and its first entry must exist for get(0).
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            switch (lastSelectionItem){
                case CHANGE_NAME_ON_PASSPORT:
                    passportImagesArrayList.clear();
                    passportImagesArrayList = data.getParcelableArrayListExtra("selectedImages");
                    setImage(passportImageLayout, passportImagesArrayList.get(0).getPath(), passportImageView);
                    break;

                case JUDICIAL_PERMISSION:
                    judicialImagesArrayList.clear();
                    judicialImagesArrayList = data.getParcelableArrayListExtra("selectedImages");
                    setImage(judicalImageLayout, judicialImagesArrayList.get(0).getPath(), judicalImageView);
                    break;

                case CHANGE_PERSON_IMAGE:
                    personImagesArrayList.clear();
                    personImagesArrayList = data.getParcelableArrayListExtra("selectedImages");
                    setImage(personalImageLayout, personImagesArrayList.get(0).getPath(), personalImageView);
                    break;
            }

        }
    }

    /**
     * Shows the preview container even when the file is missing. The bitmap is decoded and shown
     * only if the path exists, at full size with no sampling.
     */
    private void setImage(RelativeLayout layout, String imagePath, ImageView imageView){
        layout.setVisibility(View.VISIBLE);
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {//show the selected image
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
        }
    }



    /**
     * Tapping a preview clears that reason's picked image and hides the preview. Its toggle stays
     * on, so submit will ask for the image again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_juidical_permission_image:
                judicialImagesArrayList.clear();
                judicalImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_passport_image:
                passportImagesArrayList.clear();
                passportImageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_personal_image:
                personImagesArrayList.clear();
                personalImageLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Checks run in a fixed order: passport, judicial, personal. Only the first missing image is
     * reported and nothing is sent.
     */
    public void submitBtnAction(View view) {


        if(changeNameSwitch.isChecked() && passportImagesArrayList.size()==0) {
            Toast.makeText(ServiceEmployeeBusinessCardActivity.this,
                    getResources().getText(R.string.missing_data)+"  "+getResources().getString(R.string.upload_passport_copy), Toast.LENGTH_LONG).show();
            return;
        }

       else if(judicialSwitch.isChecked() && judicialImagesArrayList.size()==0) {
            Toast.makeText(ServiceEmployeeBusinessCardActivity.this,
                    getResources().getText(R.string.missing_data)+"  "+getResources().getString(R.string.upload_judicial_permission), Toast.LENGTH_LONG).show();
            return;
        }

       else if(changePersonalImageSwitch.isChecked() && personImagesArrayList.size()==0) {
            Toast.makeText(ServiceEmployeeBusinessCardActivity.this,
                    getResources().getText(R.string.missing_data)+"  "+getResources().getString(R.string.upload_personal_photo), Toast.LENGTH_LONG).show();
            return;
        }else {
            // Both branches below end in a network chain, whose success or failure callbacks
            // dismiss this dialog.
            asycdialog.show();

            if(isImagesSelected){

                // Images are added in this order: passport, judicial, personal. The annotation ids
                // returned by validation are matched back using this order. A retry starts afresh.
                allImages.clear();
                allImages.addAll(passportImagesArrayList);
                allImages.addAll(judicialImagesArrayList);
                allImages.addAll(personImagesArrayList);

                startUploadingTheImages(allImages);

            }else {
                // With no images picked, the attachment steps are skipped and only a key for the
                // final card request is fetched.
                new StringApiConnection(this, this, "SubmitEmployeeCardRequest");
            }
        }
    }

    /**
     * Each image is read and encoded on the calling thread before the key for validation is
     * requested. Only fileData is set here; the other attachment fields come from UploadObject as
     * constructed.
     */
    private void startUploadingTheImages(ArrayList<Image> allImagesList) {
        imagesToUploadList = new ArrayList<>();
        for (Image item : allImagesList) {
            UploadObject uploadObject = new UploadObject();
            File imageFile = new File(item.getPath());
            String encodedFile = getStringFile(imageFile);
            uploadObject.setFileData(encodedFile);

            imagesToUploadList.add(uploadObject);
        }

        new StringApiConnection(this, this, "ValidateAttachments");

    }

     /**
      * Returns the file's bytes as one Base64 line, or an empty string if opening or reading
      * fails; callers get no other sign of failure.
      */
     public String getStringFile(File f) {
        InputStream inputStream = null;
        String encodedFile = "";
        try {
            inputStream = new FileInputStream(f.getAbsolutePath());

            byte[] buffer = new byte[10240];//specify the size to allow
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // NO_WRAP keeps line breaks out of the output, which the request body could not carry.
            // Bytes are encoded as they are streamed in 10240-byte chunks.
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.NO_WRAP);

            // Each read adds up to 10240 bytes. The Base64 output length depends only on the
            // total: 10 bytes become ceil(10/3)*4 = 16 characters, with padding.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the Base64 stream writes the last partial 3-byte group and its padding, so
            // output is read only after the close.
            output64.close();
            inputStream.close();
            encodedFile = output.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedFile;

    }

    /**
     * Second attachment step: posts the body kept from validation, now with EntityName and
     * EntityId added, under the tag UploadFile. The reply reaches successResponse.
     */
    private void callAddAttachments(String userToken) {
        try {

            theImagesRequestBody.put("EntityName", EntityName);
            theImagesRequestBody.put("EntityId",   EntityId);

            VolleyConnectionBody vc = new VolleyConnectionBody(this, this, theImagesRequestBody.toString(), "https://api-host.example/api/Attachments/UploadFile", "UploadFile", userToken);
            vc.connect();

        } catch (Exception ex) {
            // Unlike the other steps, which show a generic message, this shows the exception text.
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            asycdialog.dismiss();
        }
    }

    /**
     * Builds one JSON entry per encoded image, in upload order, plus the logged-in user's id. The
     * key from successStringApiReturn is passed as the token argument.
     */
    private void callValidateAttachments(String userToken) {
        try {

            JSONArray attachments = new JSONArray();

            for (int i = 0; i < imagesToUploadList.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("subject", imagesToUploadList.get(i).getSubject());
                item.put("fileName", imagesToUploadList.get(i).getFileName());
                item.put("fileDescription", imagesToUploadList.get(i).getFileDescription());
                item.put("contentType", imagesToUploadList.get(i).getContentType());
                item.put("fileData", imagesToUploadList.get(i).getFileData());

                attachments.put(item);
            }


            JSONObject theRequestBody = new JSONObject();
            theRequestBody.put("attachments", attachments);
            theRequestBody.put("contactId", AppController.getLoginUser().getId());

            // keep the value to use it in file step
            theImagesRequestBody = theRequestBody;
            VolleyConnectionBody vc = new VolleyConnectionBody(this, this, theRequestBody.toString(), "https://api-host.example/api/Attachments/ValidateAttachments", "ValidateAttachments", userToken);
            vc.connect();


        } catch (Exception ex) {
            failResponse(ex.toString());
        }
    }

    /**
     * Takes a reply such as ["a","b"], removes every bracket and quote character to get a,b, and
     * splits on commas into [a, b]. The argument is not read. An empty reply gives a one-element
     * list holding an empty string.
     */
    private void getTheAnnotaionsList(JSONObject attachmentsObject) {

        String trimedString = theReturnFromImagesValidate.replace("[", "")
                .replace("]", "")
                .replace("\"", "");

        // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size view.
        annotationsDataList = new ArrayList<>(Arrays.asList(trimedString.split(",")));

    }



    /**
     * Each tag runs at most one of the blocks below, and each block starts the next step of the
     * chain: validation leads to upload, and upload to submit.
     */
    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals("ValidateAttachments")) {
            this.theReturnFromImagesValidate = response;

            // Ids must be parsed before submit, because submitTheWholeRequest indexes
            // annotationsDataList.
            getTheAnnotaionsList(theImagesRequestBody);
            new StringApiConnection(this, this, "UploadFile");

        }

        if (tag.equals("UploadFile")) {
            // The comparison ignores case, so "True" also passes. Any other reply stops the chain
            // with a message.
            if (response.toLowerCase().equals("true")) {
                    new StringApiConnection(this, this, "SubmitEmployeeCardRequest");

            } else {
                Toast.makeText(this, getResources().getString(R.string.uploading_images_failed), Toast.LENGTH_LONG).show();
                asycdialog.dismiss();
            }
        }

        if (tag.equals("SubmitEmployeeCardRequest")) {
            asycdialog.dismiss();

            // The reply is checked for an error text; anything else counts as success and closes
            // the screen.
            if (response.contains("Unhandled Error occured")) {
                Toast.makeText(ServiceEmployeeBusinessCardActivity.this, response, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ServiceEmployeeBusinessCardActivity.this, getResources().getString(R.string.done_e), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Builds IssuanceReasons in a fixed order: lost card, name, job, judicial, photo. Each entry
     * holds a Reason with a Text and a Value. Image files are read and encoded again from their
     * paths here.
     */
    private void submitTheWholeRequest(String userToken) {


        try {
            JSONArray issuanceReasons = new JSONArray();
            JSONObject lostCardRequest =new JSONObject();
            JSONObject changeNameRequest=new JSONObject();
            JSONObject changeJobRequest=new JSONObject();
            JSONObject judicialRequest=new JSONObject();
            JSONObject picRequest =new JSONObject();

            if (lostCardSwitch.isChecked()) {
                JSONObject reason = new JSONObject();
                reason.put( "Text", "Lost Card");
                reason.put("Value", "277490000");
                lostCardRequest.put("Reason", reason);

                issuanceReasons.put(lostCardRequest);

            }

            // Here File, FileName, FileType and AnnotationId go inside the Reason object; in the
            // judicial and photo entries they sit beside Reason.
            if (changeNameSwitch.isChecked()){
                JSONObject reason = new JSONObject();
                reason.put( "Text", "Change Name on Card");
                reason.put( "Value", "277490001");
                changeNameRequest.put("Reason", reason);
                changeNameRequest.put("NameInPassport", passportNameEditText.getText().toString());
                reason.put("File",getStringFile(new File(passportImagesArrayList.get(0).getPath())));
                reason.put("FileName", "passportCopy.png");
                reason.put("FileType", "image/png");
                reason.put("AnnotationId", annotationsDataList.get(0));
                issuanceReasons.put(changeNameRequest);

            }

            if (changeJobSwitch.isChecked()){
                JSONObject reason = new JSONObject();

                reason.put( "Text", "Change Job Title");
                reason.put( "Value", "277490002");
                reason.put("JobTitle", newJobTitleEditText.getText().toString());
                changeJobRequest.put("Reason", reason);
                issuanceReasons.put(changeJobRequest);
            }

            if(judicialSwitch.isChecked()){
                JSONObject reason = new JSONObject();
                reason.put( "Text", "Judicial Permission");
                reason.put( "Value", "277490003");
                judicialRequest.put("Reason", reason);
                judicialRequest.put("File",getStringFile(new File(judicialImagesArrayList.get(0).getPath())));
                // The judicial image is second in upload order when a passport image was sent
                // before it, so its id is at index 1; otherwise it is at index 0.
                if(changeNameSwitch.isChecked())
                    judicialRequest.put("AnnotationId", annotationsDataList.get(1));
                else {
                    judicialRequest.put("AnnotationId", annotationsDataList.get(0));


                }
                judicialRequest.put("FileName", "judical.png");
                judicialRequest.put("FileType", "image/png");
                issuanceReasons.put(judicialRequest);
            }

            if(changePersonalImageSwitch.isChecked()){
                JSONObject reason = new JSONObject();
                reason.put( "Text", "Change Personal Photo");
                reason.put( "Value", "277490004");
                picRequest.put("Reason", reason);
                picRequest.put("File",getStringFile(new File(personImagesArrayList.get(0).getPath())));
                // The index is the number of image reasons checked before this one. For example,
                // with name off and judicial on, the uploads are [judicial, personal], so the
                // photo uses index 1 through the else branch.
                if(changeNameSwitch.isChecked() && judicialSwitch.isChecked())
                    picRequest.put("AnnotationId", annotationsDataList.get(2));

                else if(!changeNameSwitch.isChecked() && !judicialSwitch.isChecked())
                    picRequest.put("AnnotationId", annotationsDataList.get(0));
                else {

                    picRequest.put("AnnotationId", annotationsDataList.get(1));


                }
                picRequest.put("FileName", "personalImage.png");
                picRequest.put("FileType", "image/png");

                issuanceReasons.put(picRequest);
            }

            // The status, notes and user fields wrap the reasons array into the record sent under
            // recordObject.
            JSONObject cardsRequest=new JSONObject();
            JSONObject requestStatus = new JSONObject();
            requestStatus.put( "Text", "Closed");
            requestStatus.put( "Value", "277490006");
            cardsRequest.put("RequestStatus",requestStatus);
            cardsRequest.put("Notes",commentsEditText.getText().toString());
            cardsRequest.put("EmployeeEmail", AppController.getLoginUser().getEmail());
            cardsRequest.put("RequesterId", AppController.getLoginUser().getId());
            cardsRequest.put("EmployeeId", AppController.getLoginUser().getEmployeeNumber());
            cardsRequest.put("IssuanceReasons", issuanceReasons);

            JSONObject mainObject = new JSONObject();

            mainObject.put("recordId", "00000000-0000-0000-0000-000000000000");
            mainObject.put("recordObject", cardsRequest);

            VolleyConnectionBody vc = new VolleyConnectionBody(this, this, mainObject.toString(), "https://api-host.example/api/EmployeeCardRequest/SubmitEmployeeCardRequest", "SubmitEmployeeCardRequest", userToken);
            vc.connect();

        } catch (Exception e) {
            failResponse(e.toString());

        }
    }

    /**
     * Sends the key to the method that posts the step for this tag; the key is used as the token
     * argument of each request.
     */
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("ValidateAttachments")) {
            callValidateAttachments(key);
        }

        // attachments add
        if (tag.equals("UploadFile")) {
            callAddAttachments(key);
        }
        if (tag.equals("SubmitEmployeeCardRequest")) {
            submitTheWholeRequest(key);

        }
    }

    /**
     * Failure callbacks stop the chain with a generic message and dismiss the dialog, so the
     * screen is usable again for a retry.
     */
    @Override
    public void failResponse(String error) {
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
        asycdialog.dismiss();
    }

    @Override
    public void failedStringApiReturn(String error) {
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
        asycdialog.dismiss();
    }
}
