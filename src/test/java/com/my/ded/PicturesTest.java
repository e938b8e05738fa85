/*
 * Robolectric tests that drive the employee card and IT incident screens through picture
 * attachments, then check what the test back end received. Each test signs in and opens a service
 * through the Screens helpers. Tests that attach a picture copy a PNG from the app's drawables and
 * hand it back to the screen as the image picker's result, then submit. Assertions read the back
 * end's JSON data. Its "annotations" array records validated pictures by id and SHA-256 digest,
 * "uploads" holds attachment uploads, and Screens.stored returns the last record stored under a
 * request type. Two tests change back-end data during the run and put it back in a finally block.
 */
package com.my.ded;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.ded.activites.AppController;
import com.my.ded.activites.MainActivity;
import com.my.ded.activites.MyServicesActivity;
import com.my.ded.activites.ServiceEmployeeBusinessCardActivity;
import com.my.ded.activites.ServicesItIncidentRequestActivity;
import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the app's activities on the JVM, so taps, the main looper and activity results
 * are driven through the Screens helpers and Robolectric shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * Holds the per-test copies of drawables that pick hands to the screens; JUnit creates it
     * before each test and deletes it after.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts the test back end before every test, because every test signs in and sends its
     * requests through it.
     */
    @Before
    public void startBackEnd() throws Exception {
        backend.BackEnd.start();
    }

    /**
     * Walks from sign-in to a service form: the home screen's My services button starts
     * MyServicesActivity, whose tile with the given label starts the form. Screens.open asserts
     * that each started screen has the expected class.
     */
    private static <T extends Activity> T openService(int tile, Class<T> screen) {
        MainActivity home = Screens.signIn();
        Screens.tap(home, R.string.home_my_services);
        MyServicesActivity services = Screens.open(home, MyServicesActivity.class);
        Screens.tap(services, tile);
        return Screens.open(services, screen);
    }

    /** The user picks a picture: the picker (the phone's part) answers with an image file. */
    private File pick(Activity screen, int row, String drawable) throws Exception {
        File picture = folder.newFile(drawable + ".png");
        // newFile has already created an empty file at the target, so the copy needs
        // REPLACE_EXISTING or it would throw because the file exists.
        Files.copy(Paths.get("src/main/res/drawable", drawable + ".png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Tapping the row makes the screen start the picker. That intent is taken back so the
        // result can be delivered as the answer to the same request.
        Screens.tap(screen.findViewById(row));
        Intent picking = shadowOf(screen).getNextStartedActivity();
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(picture.getPath()));
        // The chosen images go back in the "selectedImages" extra as a list of Image. One entry
        // with the copied file's path stands for the user's pick.
        shadowOf(screen).receiveResult(picking, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
        return picture;
    }

    /**
     * Base64 of the SHA-256 of the bytes, the same form in which the "sha256" field of an
     * annotation is compared below.
     */
    private static String digest(byte[] bytes) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    /** The sent picture arrived intact, and its annotation id is the one validated for it. */
    private static void assertPicture(File picture, JsonObject sent) throws Exception {
        byte[] bytes = Files.readAllBytes(picture.toPath());
        // The "File" field carries the picture as Base64; decoding it must give back the copied
        // file byte for byte.
        assertArrayEquals(bytes, Base64.getDecoder().decode(sent.get("File").getAsString()));
        String annotation = sent.get("AnnotationId").getAsString();
        boolean validated = false;
        // Looks for any annotation with this id whose digest matches the file. The |= keeps a
        // match once found while the loop goes on over the rest.
        for (JsonElement item : backend.BackEnd.data().getAsJsonArray("annotations")) {
            validated |= item.getAsJsonObject().get("AnnotationId").getAsString().equals(annotation)
                    && item.getAsJsonObject().get("sha256").getAsString().equals(digest(bytes));
        }
        assertTrue(validated);
    }

    @Test
    public void employeeCardRequestSendsEachPictureWithItsAnnotation() throws Exception {
        ServiceEmployeeBusinessCardActivity card = openService(R.string.home_service_employee_card, ServiceEmployeeBusinessCardActivity.class);

        Screens.tap(card.findViewById(R.id.sw_change_name_on_card));
        ((EditText) card.findViewById(R.id.et_username_on_passport)).setText("SARA AHMED ALI");
        File passport = pick(card, R.id.passport_layout, "ic_news");
        Screens.tap(card.findViewById(R.id.sw_change_personal_photo));
        File photo = pick(card, R.id._change_personal_photo_layout, "ic_offers");
        // the first try finds no network; the second validates each picture once
        Screens.offline(() -> Screens.tap(card, R.string.services_submit));
        // Counted after the failed offline try, so the plus-2 check below counts only the
        // successful submit, which validates one annotation per picture.
        int annotations = backend.BackEnd.data().getAsJsonArray("annotations").size();
        Screens.tap(card, R.string.services_submit);

        Screens.waitFor(card::isFinishing);
        assertEquals(card.getString(R.string.done_e), ShadowToast.getTextOfLatestToast());
        // IssuanceReasons here holds the name change at index 0 and the photo change at index 1.
        JsonArray reasons = Screens.stored("ded_employeecardrequest").getAsJsonArray("IssuanceReasons");
        JsonObject changeName = reasons.get(0).getAsJsonObject();
        assertEquals("SARA AHMED ALI", changeName.get("NameInPassport").getAsString());
        // For the name change the picture fields sit inside its "Reason" object. For the photo
        // change they sit on the reason entry itself.
        assertPicture(passport, changeName.getAsJsonObject("Reason"));
        assertEquals("image/png", changeName.getAsJsonObject("Reason").get("FileType").getAsString());
        JsonObject personalPhoto = reasons.get(1).getAsJsonObject();
        assertEquals("Change Personal Photo", personalPhoto.getAsJsonObject("Reason").get("Text").getAsString());
        assertPicture(photo, personalPhoto);
        // Two pictures give two new annotations, so a count of 5 before the submit must be 7
        // after.
        assertEquals(annotations + 2, backend.BackEnd.data().getAsJsonArray("annotations").size());
    }

    @Test
    public void aSectionOnWithoutItsPictureIsRefused() throws Exception {
        ServiceEmployeeBusinessCardActivity card = openService(R.string.home_service_employee_card, ServiceEmployeeBusinessCardActivity.class);
        Screens.tap(card.findViewById(R.id.sw_judical_permission));
        // A picture is picked so that removing it through the preview can be tested.
        pick(card, R.id.judical_permission_layout, "general_img");

        // tapping the preview removes the picture
        Screens.tap(card.findViewById(R.id.iv_juidical_permission_image));
        assertFalse(card.findViewById(R.id.juidical_permission_selected_image_layout).isShown());
        Screens.tap(card, R.string.services_submit);

        // The missing-data refusal joins the general message and the specific one with two spaces.
        assertEquals(card.getString(R.string.missing_data) + "  " + card.getString(R.string.upload_judicial_permission),
                ShadowToast.getTextOfLatestToast());
        // The form stays open so the user can add the picture.
        assertFalse(card.isFinishing());
    }

    @Test
    public void withoutPicturesTheRequestGoesStraightToSubmit() {
        ServiceEmployeeBusinessCardActivity card = openService(R.string.home_service_employee_card, ServiceEmployeeBusinessCardActivity.class);
        // Taken before submitting. An unchanged count afterwards shows that no picture was
        // validated.
        int annotations = backend.BackEnd.data().getAsJsonArray("annotations").size();

        Screens.tap(card.findViewById(R.id.sw_lost_card));
        Screens.tap(card, R.string.services_submit);

        Screens.waitFor(card::isFinishing);
        JsonObject lostCard = Screens.stored("ded_employeecardrequest")
                .getAsJsonArray("IssuanceReasons").get(0).getAsJsonObject();
        // The lost-card section is stored as a reason carrying only its text.
        assertEquals("Lost Card", lostCard.getAsJsonObject("Reason").get("Text").getAsString());
        assertEquals(annotations, backend.BackEnd.data().getAsJsonArray("annotations").size());
    }

    private static ServicesItIncidentRequestActivity openIncident() {
        ServicesItIncidentRequestActivity incident = openService(R.string.home_service_it_incident, ServicesItIncidentRequestActivity.class);
        // Waits for main_layout to show before any spinner is used, because the incident tests
        // choose items right after opening.
        Screens.waitFor(() -> incident.findViewById(R.id.main_layout).isShown());
        return incident;
    }

    @Test
    public void itIncidentWithAnAttachmentUploadsItThenSubmits() throws Exception {
        ServicesItIncidentRequestActivity incident = openIncident();

        // Choosing the service at position 2 fills the sub-service spinner, which offers 4 items
        // with this back end.
        Screens.choose(incident, R.id.sp_services, 2);
        Spinner subServices = incident.findViewById(R.id.sp_sub_services);
        assertEquals(4, subServices.getAdapter().getCount());
        Screens.choose(incident, R.id.sp_sub_services, 2);
        ((EditText) incident.findViewById(R.id.et_subject)).setText("Portal access");
        ((EditText) incident.findViewById(R.id.et_desc)).setText("I can't open the portal since Monday.");
        // The incident form's attachment row uses the passport_layout id.
        File screenshot = pick(incident, R.id.passport_layout, "broken_file_icon_hi");
        Screens.tap(incident, R.string.services_submit);

        Screens.waitFor(incident::isFinishing);
        assertEquals(incident.getString(R.string.done_e), ShadowToast.getTextOfLatestToast());
        JsonObject sent = Screens.stored("ded_itincidentrequest");
        // Sub-service position 2 ends up as subService "202" in the stored request.
        assertEquals("202", sent.get("subService").getAsString());
        assertEquals("Portal access", sent.get("title").getAsString());
        JsonArray uploads = backend.BackEnd.data().getAsJsonArray("uploads");
        // The newest upload's first attachment carries the file as Base64 in fileData.
        JsonObject uploaded = uploads.get(uploads.size() - 1).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertArrayEquals(Files.readAllBytes(screenshot.toPath()), Base64.getDecoder().decode(uploaded.get("fileData").getAsString()));
        // the attachment is the signed-in employee's
        assertEquals(AppController.getLoginUser().getId(), uploads.get(uploads.size() - 1).getAsJsonObject().get("contactId").getAsString());
    }

    @Test
    public void itIncidentWhoseUploadIsRefusedSaysSo() throws Exception {
        ServicesItIncidentRequestActivity incident = openIncident();
        Screens.choose(incident, R.id.sp_services, 1);
        Screens.choose(incident, R.id.sp_sub_services, 1);
        ((EditText) incident.findViewById(R.id.et_subject)).setText("Printer");
        ((EditText) incident.findViewById(R.id.et_desc)).setText("It jams.");
        pick(incident, R.id.passport_layout, "ic_news");
        // the back end forgets the validated attachment before the upload comes, and refuses it
        JsonElement annotations = backend.BackEnd.data().get("annotations");
        // The listener fires only after the validation request has finished, so the validation
        // itself still runs against the real data.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("ValidateAttachments"))
                backend.BackEnd.data().add("annotations", new JsonArray());
        });
        try {
            Screens.tap(incident, R.string.services_submit);
            // The loading dialog closing marks the end of the submit attempt.
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            backend.BackEnd.data().add("annotations", annotations);
        }
        assertEquals(incident.getString(R.string.uploading_images_failed), ShadowToast.getTextOfLatestToast());
        // The form stays open after the refused upload.
        assertFalse(incident.isFinishing());
    }

    @Test
    public void itIncidentChecksEachField() {
        ServicesItIncidentRequestActivity incident = openIncident();

        // Each tap is refused by the first check that still fails, so fixing one field at a time
        // walks the checks in order: service, sub-service, subject, then description.
        Screens.tap(incident, R.string.services_submit);
        assertEquals(incident.getString(R.string.please_choose, incident.getString(R.string.services)), ShadowToast.getTextOfLatestToast());

        Screens.choose(incident, R.id.sp_services, 1);
        Screens.tap(incident, R.string.services_submit);
        assertEquals(incident.getString(R.string.please_choose, incident.getString(R.string.sub_services)), ShadowToast.getTextOfLatestToast());

        Screens.choose(incident, R.id.sp_sub_services, 1);
        Screens.tap(incident, R.string.services_submit);
        // Subject and description failures show error labels instead of toasts.
        assertTrue(incident.findViewById(R.id.tv_subject_error).isShown());

        ((EditText) incident.findViewById(R.id.et_subject)).setText("Printer");
        Screens.tap(incident, R.string.services_submit);
        assertFalse(incident.findViewById(R.id.tv_subject_error).isShown());
        assertTrue(incident.findViewById(R.id.tv_desc_error).isShown());
        assertFalse(incident.isFinishing());
    }
}
