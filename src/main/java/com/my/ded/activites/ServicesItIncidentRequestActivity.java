/*
 * Collects an IT incident request and sends it to the CRM service: a service and sub-service from
 * two linked spinners, a subject, a description and an optional single image. Every network step
 * runs in two halves. A StringApiConnection is opened with a tag, its key comes back through
 * successStringApiReturn, which sends the Volley request, and the reply arrives in successResponse
 * under the same tag. onCreate runs GetServices once. Submitting runs SubmitRequest alone, or
 * ValidateAttachments, UploadFile and SubmitRequest in that order when an image was picked. The
 * fields carry the parsed lists, the current selections and the shared attachment body between
 * those steps.
 */
package com.my.ded.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.connections.VolleyConnectionHeaders;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.ItIncidentServicesObject;
import com.my.ded.models.TextValueObject;
import com.my.ded.models.UploadObject;
import com.my.ded.util.Utils;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener for both connection kinds and as click listener of the preview
 * image, so every callback lands in the methods below.
 */
public class ServicesItIncidentRequestActivity extends AppCompatActivity implements
        StringApiListener, RequestListener, View.OnClickListener {

    private RelativeLayout mainLayout;
    private Spinner servicesSpinner, subServicesSpinner;
    /**
     * Set from the services spinner listener; index 0 of servicesArrayList is the placeholder with
     * value "0".
     */
    private ItIncidentServicesObject selectedService;
    private TextValueObject selectedSubServices;
    private EditText subjectEditText, descEditText;
    private TextView subjectError, descError;

    private ProgressDialog asycdialog;

    /**
     * Filled once by parseServicesAndSubServices. After parsing, position 0 is the placeholder
     * from createDefaultObject, so spinner positions map directly to list indexes.
     */
    private ArrayList<ItIncidentServicesObject> servicesArrayList = new ArrayList<>();
    /**
     * Not a separate copy: setSubServicesSpinnerData points it at the list owned by the selected
     * service, whose first entry is the sub-service placeholder.
     */
    private ArrayList<TextValueObject> subServicesArrayList = new ArrayList<>();

    private RelativeLayout passportImageLayout;
    private ImageView passportImageView;
    /**
     * Request code that onActivityResult matches to recognise results from the image picker.
     */
    private final int REQUEST_CODE_PICKER = 10;
    /**
     * Images chosen for the single image slot; onActivityResult replaces it rather than appending
     * to it.
     */
    private ArrayList<Image> passportImagesArrayList = new ArrayList<>();
    private ArrayList<UploadObject> imagesToUploadList = new ArrayList<>();

    //images push
    private int lastSelectionItem;
    /**
     * Stored in lastSelectionItem when the image slot opens the picker; onActivityResult handles a
     * result only when it matches.
     */
    private final int PASSPORT_COPY = 1;

    //upload
    private String EntityName = "ded_healthinsurancecardrequest", EntityId = "CA27972E-080A-E711-B2C3-4CEB42AB2317";
    /**
     * Built by callValidateAttachments and extended by callAddAttachments, so the upload step
     * sends the same attachments and contactId that were validated.
     */
    private JSONObject theImagesRequestBody;

    /**
     * Turned on by a successful picker result; submitBtnAction reads it to choose the attachment
     * chain.
     */
    private boolean isImagesSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_it_incident_request);

        init();
    }

    private void init() {
        mainLayout = findViewById(R.id.main_layout);

        servicesSpinner = findViewById(R.id.sp_services);
        servicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions index servicesArrayList directly because the adapter is built over
                // that same list; each change reloads the sub-service spinner.
                selectedService = servicesArrayList.get(position);

                setSubServicesSpinnerData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the placeholder entry at index 0.
                selectedService = servicesArrayList.get(0);

                setSubServicesSpinnerData(0);
            }
        });

        subServicesSpinner = findViewById(R.id.sp_sub_services);
        subServicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // subServicesArrayList is the list behind the current sub-service adapter, so the
                // same position is valid in it.
                selectedSubServices = subServicesArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedSubServices = subServicesArrayList.get(0);
            }
        });

        subjectEditText = findViewById(R.id.et_subject);
        descEditText = findViewById(R.id.et_desc);

        subjectError = findViewById(R.id.tv_subject_error);
        descError = findViewById(R.id.tv_desc_error);

        passportImageLayout = findViewById(R.id.passport_selected_image_layout);
        passportImageView = findViewById(R.id.iv_passport_image);

        // Tapping the preview clears the chosen image; see onClick.
        passportImageView.setOnClickListener(this);

        // Also creates asycdialog, which submitBtnAction and every response handler use later, so
        // this call must stay in init.
        getServicesAndSubServicesKey();
    }

    /**
     * Only the view with id passport_layout sets lastSelectionItem and passes the current images
     * as the starting selection; any other view starts from an empty list.
     */
    public void selectImages(View v) {
        ArrayList<Image> currentSelection = new ArrayList<>();
        if (v.getId() == R.id.passport_layout) {
            lastSelectionItem = PASSPORT_COPY;
            currentSelection = passportImagesArrayList;
        }

        // At most one image can be picked, and the result comes back to onActivityResult under
        // REQUEST_CODE_PICKER.
        ImagePicker.create(this)
                .folderMode(true) // set folder mode
                .folderTitle("Folder") // folder selection title
                .imageTitle("Tap to select") // image selection title
                .single() // single mode
                .multi() // multi mode
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("Camera") // directory name for captured image
                .origin(currentSelection) // original selected images, used in multi mode
                .start(REQUEST_CODE_PICKER); // start image picker activity with request code
    }

    /**
     * Checks run in order and stop at the first failure, so at most one message shows per tap:
     * service, sub-service, subject, then description.
     */
    public void submitBtnAction(View v) {
        // Hides errors left from an earlier tap before validating again.
        subjectError.setVisibility(View.GONE);
        descError.setVisibility(View.GONE);

        // Position 0 is the placeholder, so it counts as nothing chosen. For example, a user who
        // picks a service but leaves the sub-service hint stops at the second check.
        if (servicesSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(this, R.string.services);
            return;
        }

        if (subServicesSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(this, R.string.sub_services);
            return;
        }

        if (Utils.getString(subjectEditText).isEmpty()) {
            subjectError.setVisibility(View.VISIBLE);
            return;
        }

        if (Utils.getString(descEditText).isEmpty()) {
            descError.setVisibility(View.VISIBLE);
            return;
        }

        // The dialog stays up across the whole chain. It is dismissed only by the SubmitRequest
        // reply, an upload refusal or a failure callback.
        asycdialog.show();
        if (isImagesSelected) {
            ArrayList<Image> tempList = new ArrayList<>();
            tempList.addAll(passportImagesArrayList);

            startUploadingTheImages(tempList);
        } else {
            new StringApiConnection(ServicesItIncidentRequestActivity.this, this, "SubmitRequest");
        }
    }

    /**
     * Encodes every image before the first network call. The list is rebuilt on each submit so an
     * earlier attempt does not add duplicate attachments.
     */
    private void startUploadingTheImages(ArrayList<Image> images) {
        imagesToUploadList = new ArrayList<>();
        for (Image image : images) {
            UploadObject uploadObject = new UploadObject();
            // Only fileData is set here; a file that can't be read yields an empty string rather
            // than stopping the upload.
            uploadObject.setFileData(getStringFile(new File(image.getPath())));
            imagesToUploadList.add(uploadObject);
        }

        // validate images
        new StringApiConnection(ServicesItIncidentRequestActivity.this, this, "ValidateAttachments");
    }

    /**
     * Last step of both chains: the key from the SubmitRequest StringApiConnection is sent as the
     * user token, and the fields are wrapped under recordObject.
     */
    private void submitTheWholeRequest(String userToken) {
        try {
            JSONObject dataObject = new JSONObject();

            JSONObject recordObject = new JSONObject();
            recordObject.put("title", Utils.getString(subjectEditText));
            recordObject.put("requesterId", AppController.getLoginUser().getId());
            // selectedService and selectedSubServices come from the spinner listeners;
            // submitBtnAction has already rejected the placeholder positions.
            recordObject.put("service", selectedService.getValue());
            recordObject.put("subService", selectedSubServices.getValue());
            recordObject.put("serviceText", selectedService.getText());
            recordObject.put("subServiceText", selectedSubServices.getText());
            recordObject.put("description", Utils.getString(descEditText));

            recordObject.put("requestType", -1);
            recordObject.put("department", -1);

            dataObject.put("recordObject", recordObject);

            new VolleyConnectionBody(ServicesItIncidentRequestActivity.this, this, dataObject.toString(), "https://crm-services.example/api/IT/IncidentRequest/SubmitRequest", "SubmitRequest", userToken).connect();

        } catch (Exception e) {
            // Any exception while building the body ends the chain through failResponse, which
            // dismisses the dialog and shows a generic message.
            failResponse(e.toString());
        }
    }

    /**
     * Builds one JSON object per entry of imagesToUploadList, in list order, and keeps the body in
     * theImagesRequestBody for the upload step that follows.
     */
    private void callValidateAttachments(String userToken) {
        try {
            JSONArray imagesArray = new JSONArray();
            for (int i = 0; i< imagesToUploadList.size(); i++) {
                JSONObject imageObject = new JSONObject();

                imageObject.put("subject", imagesToUploadList.get(i).getSubject());
                imageObject.put("fileName", imagesToUploadList.get(i).getFileName());
                imageObject.put("fileDescription", imagesToUploadList.get(i).getFileDescription());
                imageObject.put("contentType", imagesToUploadList.get(i).getContentType());
                imageObject.put("fileData", imagesToUploadList.get(i).getFileData());

                imagesArray.put(imageObject);
            }

            theImagesRequestBody = new JSONObject();
            theImagesRequestBody.put("attachments", imagesArray);
            // contactId is the logged-in user's id, the same id sent as requesterId on submit.
            theImagesRequestBody.put("contactId", AppController.getLoginUser().getId());

            new VolleyConnectionBody(ServicesItIncidentRequestActivity.this, this, theImagesRequestBody.toString(), "https://crm-services.example/api/Attachments/ValidateAttachments", "ValidateAttachments", userToken).connect();

        } catch (Exception e) {
            failResponse(e.toString());
        }
    }

    /**
     * Must run after callValidateAttachments: it adds EntityName and EntityId to the body that
     * step built instead of rebuilding the attachment array.
     */
    private void callAddAttachments(String userToken) {
        try {
            theImagesRequestBody.put("EntityName", EntityName);
            theImagesRequestBody.put("EntityId", EntityId);

            new VolleyConnectionBody(ServicesItIncidentRequestActivity.this, this, theImagesRequestBody.toString(), "https://crm-services.example/api/Attachments/UploadFile", "UploadFile", userToken).connect();

        } catch (Exception e) {
            failResponse(e.toString());
        }
    }

    /**
     * Creates the shared non-cancelable dialog and opens the first key request; the reply reaches
     * successStringApiReturn under GetServices.
     */
    private void getServicesAndSubServicesKey() {
        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.setCancelable(false);
        asycdialog.show();

        new StringApiConnection(ServicesItIncidentRequestActivity.this, this, "GetServices");
    }

    private void getServicesAndSubServices(String key) {
        // The boolean is appended as text, so the path ends in "GetServices/true" when the app
        // language is "ar" and "GetServices/false" for any other language.
        String suffix = "GetServices/" + AppController.getApplicationLang(this).equals("ar");
        new VolleyConnectionHeaders(ServicesItIncidentRequestActivity.this, this, "https://crm-services.example/api/IT/IncidentRequest/" + suffix, "GetServices", key).connect();
    }

    /**
     * Expects a JSON array whose entries each hold a Service object and a subsServices array, both
     * carrying Text and Value strings.
     */
    private void parseServicesAndSubServices(String result) {
        asycdialog.dismiss();

        try {
            JSONArray servicesArray = new JSONArray(result);
            for (int i = 0; i < servicesArray.length(); i++) {
                JSONObject dataObject = servicesArray.getJSONObject(i);

                JSONObject serviceObject = dataObject.getJSONObject("Service");
                ItIncidentServicesObject itIncidentServicesObject = new ItIncidentServicesObject();
                itIncidentServicesObject.setText(serviceObject.getString("Text"));
                itIncidentServicesObject.setValue(serviceObject.getString("Value"));

                JSONArray subServicesArray = dataObject.getJSONArray("subsServices");
                // A fresh list per service; it shadows the field of the same name, which stays
                // untouched here.
                ArrayList<TextValueObject> subServicesArrayList = new ArrayList<>();
                for (int j = 0; j < subServicesArray.length(); j++) {
                    JSONObject subServiceDataObject = subServicesArray.getJSONObject(j);

                    TextValueObject textValueObject = new TextValueObject();
                    textValueObject.setText(subServiceDataObject.getString("Text"));
                    textValueObject.setValue(subServiceDataObject.getString("Value"));

                    subServicesArrayList.add(textValueObject);
                }

                // The placeholder goes in at index 0, so the submit check on position 0 holds for
                // every service.
                subServicesArrayList.add(0, createSubServiceObject());

                itIncidentServicesObject.setSubServices(subServicesArrayList);
                servicesArrayList.add(itIncidentServicesObject);
            }

        } catch (JSONException e) {
            // Parsing stops at the failing entry, but services parsed before it stay in the list
            // and the spinner is still built.
            e.printStackTrace();
        }

        // Inserted after parsing, so the placeholder sits at position 0 ahead of all parsed
        // services; with an empty reply it is the only entry.
        servicesArrayList.add(0, createDefaultObject(getResources().getString(R.string.services)));

        ArrayAdapter<ItIncidentServicesObject> servicesAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, servicesArrayList);
        servicesSpinner.setAdapter(servicesAdapter);

        // The form is made visible only here, once the spinner has its data.
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Placeholder service with value "0" whose sub-service list holds only the sub-service hint,
     * so choosing it leaves the second spinner with just that entry.
     */
    private ItIncidentServicesObject createDefaultObject(String hint) {
        ItIncidentServicesObject itIncidentServicesObject = new ItIncidentServicesObject();
        itIncidentServicesObject.setText(hint);
        itIncidentServicesObject.setValue("0");

        ArrayList<TextValueObject> subServicesArrayList = new ArrayList<>();
        subServicesArrayList.add(createSubServiceObject());

        itIncidentServicesObject.setSubServices(subServicesArrayList);

        return itIncidentServicesObject;
    }

    private void setSubServicesSpinnerData(int servicePosition) {
        // Points the field at the selected service's own list rather than copying it. For example,
        // choosing position 2 shows that service's placeholder followed by its parsed
        // sub-services.
        subServicesArrayList = servicesArrayList.get(servicePosition).getSubServices();

        ArrayAdapter<TextValueObject> subServicesAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, subServicesArrayList);
        // A new adapter starts the spinner at its first item, the placeholder, so changing the
        // service means the sub-service must be chosen again.
        subServicesSpinner.setAdapter(subServicesAdapter);
    }

    /**
     * Hint entry with value "0", built fresh for each list that needs one.
     */
    private TextValueObject createSubServiceObject() {
        TextValueObject textValueObject = new TextValueObject();
        textValueObject.setText(getResources().getString(R.string.sub_services));
        textValueObject.setValue("0");

        return textValueObject;
    }

    /**
     * Second half of each call. The tag given to the Volley connection comes back here
     * and picks the next step. A submission with attachments runs ValidateAttachments, then
     * UploadFile, then SubmitRequest.
     */
    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals("GetServices")) {
            parseServicesAndSubServices(response);
        }

        // The validation reply body is not inspected; any success moves on to fetching a key for
        // the upload.
        if (tag.equals("ValidateAttachments")) {
            // Upload Images
            new StringApiConnection(ServicesItIncidentRequestActivity.this, this, "UploadFile");
        }

        if (tag.equals("UploadFile")) {
            // The submit step starts only when the upload response is the text "true", in any
            // letter case; anything else ends the chain with an error.
            if (response.toLowerCase().equals("true")){
                // Submit the whole request
                new StringApiConnection(ServicesItIncidentRequestActivity.this, this, "SubmitRequest");
            } else {
                Toast.makeText(this, getResources().getString(R.string.uploading_images_failed), Toast.LENGTH_LONG).show();
                asycdialog.dismiss();
            }
        }

        // An error is recognised only by that phrase in the body. Any other reply counts as
        // success and closes the screen.
        if (tag.equals("SubmitRequest")) {

            if (response.contains("Unhandled Error occured")) {
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.done_e), Toast.LENGTH_LONG).show();
                finish();
            }

            asycdialog.dismiss();
        }
    }

    @Override
    public void failResponse(String error) {
        // Shared by every Volley step, so a failure at any point of either chain ends here with
        // the dialog dismissed and the form still open.
        asycdialog.dismiss();

        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    /**
     * A StringApiConnection returns a key under the same name it was created with. That key is
     * passed as userToken to the request that step sends.
     */
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        // Each tag leads to the method that sends that step's request; a tag not listed here is
        // ignored.
        if (tag.equals("GetServices")) {
            getServicesAndSubServices(key);
        }

        if (tag.equals("ValidateAttachments")) {
            callValidateAttachments(key);
        }

        if (tag.equals("UploadFile")) {
            callAddAttachments(key);
        }

        if (tag.equals("SubmitRequest")) {
            submitTheWholeRequest(key);
        }
    }

    @Override
    public void failedStringApiReturn(String error) {
        // A failed key request at any step ends the same way as a failed Volley request.
        asycdialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or another request code leaves the current selection and
        // isImagesSelected as they were.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            isImagesSelected = true;
            if (lastSelectionItem == PASSPORT_COPY) {
                passportImagesArrayList.clear();
                // The picker's result list replaces the field, and its first image becomes the
                // preview.
                passportImagesArrayList = data.getParcelableArrayListExtra("selectedImages");

                setImage(passportImageLayout, passportImagesArrayList.get(0).getPath(), passportImageView);
            }
        }
    }

    /**
     * Shows the layout even when the file is missing; the image view is filled only when the path
     * exists.
     */
    private void setImage(RelativeLayout relativeLayout, String path, ImageView imageView) {
        relativeLayout.setVisibility(View.VISIBLE);

        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads the whole file through a 10 KB buffer and Base64-encodes it as it streams, without
     * line breaks, which the request body could not carry. A missing or unreadable file gives an
     * empty string, not an exception.
     */
    public String getStringFile(File f) {
        InputStream inputStream;
        String encodedFile = "";

        try {
            inputStream = new FileInputStream(f.getAbsolutePath());

            byte[] buffer = new byte[10240];//specify the size to allow
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.NO_WRAP);

            // For example, a 25,000-byte file is read in chunks of 10,240, 10,240 and 4,520 bytes
            // and encodes to 4 × ceil(25,000 / 3) = 33,336 characters.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the Base64 stream writes the last partial group and its padding, so output
            // must be read only after this.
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

    @Override
    public void onClick(View v) {
        // Drops the picked image and hides the preview, so the next picker opens with an empty
        // starting selection.
        if (v.getId() == R.id.iv_passport_image) {
            passportImagesArrayList.clear();
            passportImageLayout.setVisibility(View.GONE);
        }
    }
}
