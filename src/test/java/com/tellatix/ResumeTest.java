/*
 * Drives the resume screens end to end with Robolectric: a signed-in member uploads a file from
 * the member list, and the resume list then shows it, opens it and serves the same bytes back.
 * Each screen gets a category parsed from one of the two JSON constants and passed in the "data"
 * extra. pickFile plays the user's taps through the upload button, the source dialog and the
 * picker result. The other tests cover a refused file type, a failed list load, storage denied for
 * good, and a camera photo whose target uri must outlive the screen being recreated.
 */
package com.tellatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.tellatix.Model.CategoryInfo;
import com.tellatix.Model.ResumeInfo;
import com.tellatix.Model.ResumeResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ResumeTest extends AppTestBase {

    /**
     * Both categories set allow_resume_upload to 1, so pickFile expects the upload button to be
     * visible with either one, while a screen started with no category hides it.
     */
    private static final String DENTIST = "{\"id\":\"11\",\"name\":\"Dentist\",\"has_data\":1,\"allow_resume_upload\":1}";
    private static final String KARKIRDI = "{\"id\":\"3\",\"name\":\"Karkirdi\",\"has_data\":1,\"is_karkirdi\":1,\"allow_resume_upload\":1}";

    @Test
    public void pdfResumeIsUploadedListedDownloadedAndOpened() throws Exception {
        signIn(2, 1);
        grantStorage();
        // ISO-8859-1 turns each of these characters into exactly one byte, so this array is the
        // exact file content that the last assertion compares with the download.
        byte[] resume = "%PDF-1.4 Meena Shah, physician".getBytes(StandardCharsets.ISO_8859_1);
        MemberListActivity members = open(MemberListActivity.class, DENTIST);
        pickFile(members, "meena_cv.pdf", resume);
        waitForToast("Your resume has been uploaded.");

        // Reads the list straight from the API and takes its first entry as the upload just made,
        // so the test relies on the newest resume coming first.
        ResumeInfo uploaded = new Gson().fromJson(new String(fetch("http://app.example/api/resumes"), StandardCharsets.UTF_8),
                ResumeResponse.class).getResumes().get(0);
        ResumeDownloadActivity resumes = open(ResumeDownloadActivity.class, KARKIRDI);
        RecyclerView list = resumes.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so rows are read only once the adapter has at least one
        // item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View first = row(list, 0);
        assertEquals(uploaded.getName(), textOf(first, R.id.tvName));
        // The listed name is not the picked file name: it starts with the uploader's name joined
        // by underscores and keeps the .pdf extension.
        assertTrue(uploaded.getName().startsWith("Meena_Shah_") && uploaded.getName().endsWith(".pdf"));
        assertTrue(textOf(first, R.id.tvUploadBy).endsWith("Meena Shah(9876500002)"));
        first.performClick();
        // The tap must open the file under its listed name, with the PDF MIME type, from the URL
        // the API reported.
        assertOpened(resumes, uploaded.getName(), "application/pdf", uploaded.getResumeUrl());
        // A byte-for-byte comparison proves the upload stored the file unchanged.
        assertArrayEquals(resume, fetch(uploaded.getResumeUrl()));
    }

    @Test
    public void fileOfAnotherTypeIsRefusedWithTheBackendsError() throws Exception {
        signIn(4, 3);
        ResumeDownloadActivity resumes = open(ResumeDownloadActivity.class, KARKIRDI);
        pickFile(resumes, "notes.txt", "plain text".getBytes(StandardCharsets.UTF_8));
        // The snackbar text starts with a newline while the toast carries the bare message, and
        // both forms are asserted.
        waitForSnackbar(resumes, "\nThe resume must be a file of type: pdf, jpg, png.");
        assertEquals("The resume must be a file of type: pdf, jpg, png.", ShadowToast.getTextOfLatestToast());
        // A resume screen opened without a category (a push's resume without one) offers no upload.
        ResumeDownloadActivity plain = launch(ResumeDownloadActivity.class);
        assertEquals(View.GONE, plain.findViewById(R.id.fbAdd).getVisibility());
    }

    @Test
    public void failedListLoadStopsTheSpinnerAndSaysSo() throws Exception {
        ResumeDownloadActivity resumes = open(ResumeDownloadActivity.class, KARKIRDI);
        SwipeRefreshLayout swipe = resumes.findViewById(R.id.swipeContainer);
        // Waits for the first load to end, so the refresh that matters can only come from the pull
        // below.
        waitFor(() -> !swipe.isRefreshing());
        requestsTo(resumes, UNREACHABLE);
        pull(swipe);
        waitForSnackbar(resumes, resumes.getString(R.string.msg_request_failed));
        // The spinner must stop when the load fails, not only when it succeeds.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void storageDeniedForGoodLeadsToTheSettingsOnBothUploadScreens() {
        // The expected text comes from the app's resources, so editing the string itself does not
        // break the test.
        String settings = RuntimeEnvironment.getApplication().getString(R.string.msg_permission_notification);
        assertEquals(settings, answerPermissions(open(ResumeDownloadActivity.class, KARKIRDI), PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        assertEquals(settings, answerPermissions(open(MemberListActivity.class, DENTIST), PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void cameraPhotoReachesTheCropAlsoWhenTheScreenWasRecreatedMeanwhile() {
        signIn(2, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MemberListActivity> controller = Robolectric.buildActivity(MemberListActivity.class, intent(MemberListActivity.class, DENTIST)).setup();
        controller.get().findViewById(R.id.fbAdd).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The result delivered below carries no data, so this output uri is the only link from the
        // camera to the photo.
        Uri target = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MemberListActivity recreated = controller.recreate().get();
        // Delivered by hand to the new activity object, with null data, as a camera result that
        // wrote to the given output.
        recreated.onActivityResult(2, Activity.RESULT_OK, null);
        // The crop must start on the uri that the first activity object chose.
        assertEquals(target, shadowOf(recreated).getNextStartedActivityForResult().intent.getData());
    }

    /** The screen as BaseActivity starts it for that category. */
    private static <T extends Activity> T open(Class<T> screen, String category) {
        return launch(screen, intent(screen, category));
    }

    private static Intent intent(Class<? extends Activity> screen, String category) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", new Gson().fromJson(category, CategoryInfo.class));
    }

    /** Taps the upload button, chooses "file" and lets the picker return a file with those bytes. */
    private static void pickFile(Activity screen, String name, byte[] content) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Written to the screen's cache directory, so the uri handed back below points at real
        // bytes with the chosen name and extension.
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), content);
        View add = screen.findViewById(R.id.fbAdd);
        // Fails at once on a screen that hides the upload button.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The same Intent object is also recorded as a plain start, and taking it here keeps it
        // out of a later getNextStartedActivity call.
        assertEquals(picker, shadowOf(screen).getNextStartedActivity());
        // The started Intent wraps the real request in EXTRA_INTENT, and that request must ask for
        // PDF files.
        assertEquals("application/pdf", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
