/*
 * Uploads locally completed assessments in the background each time the service is started.
 * Completed test conditions are read from the local database, and each one starts its own chain of
 * server calls, local database updates and a Firestore write. Each step's callback starts the next
 * one, so several chains run at once and can finish in any order. A shared counter of outstanding
 * work goes up before each request and down after its callback, and the service stops when it
 * reaches zero. The server request id for each condition is kept in preferences under the local
 * condition id.
 */
package com.welraro.consultant.offlinedata;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.welraro.consultant.MyApplication;
import com.welraro.consultant.database.DataBaseHelper;
import com.welraro.consultant.database.PreferenceConnector;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.database.QueryResponse;
import com.welraro.consultant.database.SaveAssessmentQueryImplementation;
import com.welraro.consultant.database.SaveVenueQueryImplementation;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.assessment.AssessmentInfoDb;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.database.model.venueinfo.VenueInfoDb;
import com.welraro.consultant.extra_work.venue_detailed.AddConditionResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.WeatherData;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.savedRes.Data;
import com.welraro.consultant.self_assessment.model.savedRes.SavedVenue;
import com.welraro.consultant.self_assessment.model.submitAssessment.SubmitAssesmentResponse;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A started service that uploads offline-completed assessments. It runs one chain per completed
 * test condition: AddCondition, read venue info, SaveVenueInfo, mark venue uploaded, read
 * assessment, upload images, write to Firestore, Submit, mark assessment and condition uploaded.
 * If any step fails or is unsuccessful, that condition's chain stops with nothing shown to the
 * user, and the condition is offered again at the next sync, under the same server request. The
 * service stops itself once no request is left in flight.
 */
public class BasicService extends Service {
    private static String TAG = "AutoStartBgService";
    /**
     * Created once per service instance; while it is set, later start commands on the same
     * instance do not start another sync.
     */
    private Thread thread;
    private DataBaseHelper dbHelper;
    private int[] imageCount;
    /**
     * Requests (and the worker thread) still running; the service stops when it drops to 0.
     */
    private final AtomicInteger inFlight = new AtomicInteger();

    public BasicService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate called");
    }

    /**
     * Starts the sync on a worker thread, but only the first time it is called on this instance.
     */
    private void callAsynRun() {
        if (thread == null) {
            // when the bgThread is not initialized , than create new
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        // The worker holds one count itself, so requests enqueued while
                        // doAssessmentSyncTask runs cannot bring the counter to 0 before it
                        // returns. If two conditions are enqueued during the call, the count goes
                        // 1, 2, 3, then back to 2 after the worker's requestDone.
                        inFlight.incrementAndGet();
                        doAssessmentSyncTask();
                        // The enqueued requests keep the service running until they are answered.
                        requestDone();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Counts a request as in flight until its callback has run; the callback enqueues the next
     * step of its chain first, so the count reaches 0 only when every chain has ended.
     */
    private <T> Callback<T> tracked(final Callback<T> callback) {
        // The count rises when the wrapper is built, which is just before enqueue, not when the
        // reply arrives.
        inFlight.incrementAndGet();
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
                requestDone();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(call, t);
                requestDone();
            }
        };
    }

    /**
     * Each increment is paired with exactly one call here; when the count returns to 0 the service
     * asks to stop.
     */
    private void requestDone() {
        if (inFlight.decrementAndGet() == 0) {
            stopSelf();
        }
    }

    /**
     * Reads every completed test condition and starts one chain per row, passing the row's list
     * position as its index.
     */
    private void doAssessmentSyncTask() {
        dbHelper = DataBaseHelper.getInstance();
        // for complete assessment we have test condition first
        TestConditionQueryImplementation dbQuery = new TestConditionQueryImplementation();
        dbQuery.readAllCompletedTestCondition(new QueryResponse<List<TestCondition>>() {
            @Override
            public void onSuccess(List<TestCondition> data) {
                imageCount = new int[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    TestCondition condition = data.get(i);
                    // Each chain is enqueued straight away without waiting for the previous one,
                    // so several may be in flight at once.
                    callAddConditionApi(condition, i);
                }
            }

            // A failed read starts no requests, so the worker's own count is the last one and its
            // release stops the service.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Builds the AddCondition JSON from the stored condition and posts it with the token header.
     * On success it saves the server's request id and then moves to the venue step for the same
     * condition.
     */
    private void callAddConditionApi(final TestCondition testCondition, final int conditionIndex) {
        TokenResponse resp = PreferenceHelper.getPreferenceObjectJson(MyApplication.context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("IsSelfAssessment", false);
        gsonObject.addProperty("VenueId", testCondition.getVenueId());
        gsonObject.addProperty("SurfaceConditionName", testCondition.getSurfaceConditionName());
        gsonObject.addProperty("SurfaceTemperature", testCondition.getSurfaceTemperature());
        gsonObject.add("SignatureData", new Gson().toJsonTree(testCondition.getSignatureData()));
        gsonObject.addProperty("Date", testCondition.getDate());
        gsonObject.addProperty("AssessmentTypeId", testCondition.getAssessmentTypeId());
        // A retry sends the request id its earlier AddCondition got, so the server reuses that
        // request instead of leaving it open beside a new one.
        long requestId = PreferenceConnector.getPreferences(MyApplication.context).getLong("OFFLINE_REQUEST_" + testCondition.getId(), 0);
        if (requestId != 0) {
            gsonObject.addProperty("AssessmentRequestId", requestId);
        }

        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> postcall = apiService.
                apiCallWithHeader(resp.getTokenType() + " " + resp.getAccessToken(), "Api/Consultant/Assessment/AddCondition", gsonObject);
        postcall.enqueue(tracked(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply with no body turns into a null object here, and the null use on the next
                // line is caught below, ending the chain.
                AddConditionResponse addConditionResponse = new Gson().fromJson(response.body(), AddConditionResponse.class);
                try {
                    // The local condition is marked uploaded only once its assessment is
                    // submitted (callAssessmentSubmitApi).
                    if (addConditionResponse.getIsSuccess()) {
                        // Saved before the venue step, so a failure anywhere later still lets the
                        // next sync reuse this request id.
                        PreferenceConnector.getEditor(MyApplication.context).putLong("OFFLINE_REQUEST_" + testCondition.getId(),
                                addConditionResponse.getData().getAssessmentRequestId()).apply();
                        SaveVenueQueryImplementation venueQueries = new SaveVenueQueryImplementation();
                        // Venue info is looked up by the local condition id, not by the venue id.
                        venueQueries.readCompletedSaveVenueInfo(testCondition.getId(),
                                new QueryResponse<VenueInfoDb>() {
                                    @Override
                                    public void onSuccess(VenueInfoDb data) {
                                        callSaveVenueApi(data, addConditionResponse.getData(), testCondition.getVenueId(), testCondition, conditionIndex);
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {

                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        }));
    }


    /**
     * Rebuilds the stored usage, lighting and under-soil heating sections with the new request id,
     * adds an empty share list, and posts them as raw JSON. On success it marks the venue
     * uploaded, reads the completed assessment, and either uploads its images or goes straight to
     * the Firestore write.
     */
    private void callSaveVenueApi(final VenueInfoDb venueInfoDb, AddConditionResponse.Data data,
                                  final String venueId, final TestCondition testCondition, final int conditionIndex) {

        final long assessmentRequestId = data.getAssessmentRequestId();

        SaveVenue storedVenue = venueInfoDb.getDbSaveVenue();
        // Each section is rebuilt instead of sent as stored so that it carries the request id
        // returned by AddCondition.
        Lighting lighting = new Lighting(storedVenue.getLighting().getBulbModelNumber(),
                storedVenue.getLighting().getLightingHours(), storedVenue.getLighting().getBulbWattage(), assessmentRequestId,
                storedVenue.getLighting().getNumberOfRings(), storedVenue.getLighting().getBulbType());

        UnderSoilHeating underSoilHeating = new UnderSoilHeating(storedVenue.getUnderSoilHeating().getGroundTemprature(),
                storedVenue.getUnderSoilHeating().getIsAirSystem(), assessmentRequestId,
                storedVenue.getUnderSoilHeating().getNumberOfDaysLastTests(), storedVenue.getUnderSoilHeating().getAirSystemName());


        Usage usage = new Usage(storedVenue.getUsage().getAccumulativeNumberFootball(), storedVenue.getUsage().getHoursLastTestSince(),
                assessmentRequestId, storedVenue.getUsage().getAccumulativeNumberRugby(), storedVenue.getUsage().getNumberOfLastTests());
        // Nothing is shared during an offline upload; the user list stays empty.
        ArrayList<Users> shareWithUser = new ArrayList<>();
        ShareTest shareTest = new ShareTest(assessmentRequestId, shareWithUser);
        SaveVenue venueSave = new SaveVenue(usage, lighting, underSoilHeating, shareTest);
        // Only fields marked @Expose and not transient are written, so any other fields of these
        // models are left out of the request.
        String venueJson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().excludeFieldsWithModifiers(Modifier.TRANSIENT).create().toJson(venueSave);
        try {
            // Parsed into a JSONObject, which throws JSONException (caught at the end) if the text
            // is not a JSON object.
            JSONObject object = new JSONObject(venueJson);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // Sent as a ready RequestBody, which Retrofit passes through unchanged, so the JSON
            // text goes out exactly as built above.
            RequestBody body = RequestBody.create(mediaType, object.toString());
            TokenResponse resp = PreferenceHelper.getPreferenceObjectJson(MyApplication.context, "TOKEN_RESPONSE", TokenResponse.class);
            String authString = resp.getTokenType() + " " + resp.getAccessToken();
            final ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> postcall = apiService.
                    apiCallWithHeaderCaps(authString, "Api/Consultant/Assessment/SaveVenueInfo", body);
            postcall.enqueue(tracked(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        SavedVenue savedVenue = (new Gson()).fromJson(response.body(), SavedVenue.class);
                        if (savedVenue.getIsSuccess()) {
                            SaveVenueQueryImplementation venueQueries = new SaveVenueQueryImplementation();
                            // The stored condition id is text and is parsed here; a non-numeric
                            // value throws and is caught below, ending the chain.
                            venueQueries.updateIsUploaded(true, Long.parseLong(venueInfoDb.getDbTestConditionId()),
                                    new QueryResponse<Long>() {
                                        @Override
                                        public void onSuccess(Long id) {
                                            // Without a stored Firestore id the chain stops here,
                                            // after the venue has already been marked uploaded.
                                            final String firestoreId = PreferenceHelper.getFirestoreId(MyApplication.context);
                                            if (firestoreId != null) {
                                                try {
                                                    // One document per server request, in a collection
                                                    // named by the stored Firestore id; for example,
                                                    // request id 1234 becomes document "1234".
                                                    final DocumentReference testData = Utility.getFireBaseDatabase().collection(firestoreId).document(String.valueOf(assessmentRequestId));
                                                    SaveAssessmentQueryImplementation dbQuery = new SaveAssessmentQueryImplementation();
                                                    dbQuery.readCompletedAssessment(Long.parseLong(venueInfoDb.getDbTestConditionId()),
                                                            new QueryResponse<AssessmentInfoDb>() {
                                                                @Override
                                                                public void onSuccess(AssessmentInfoDb assessmentInfoDb) {
                                                                    // Both weather records are overwritten with four
                                                                    // "NA" values before anything is uploaded or
                                                                    // written.
                                                                    assessmentInfoDb.getDbAssessmentData().setStartWeather(new WeatherData("NA", "NA", "NA", "NA"));
                                                                    assessmentInfoDb.getDbAssessmentData().setEndWeather(new WeatherData("NA", "NA", "NA", "NA"));
                                                                    ArrayList<AssessmentImages> allImageList = assessmentInfoDb.getDbAssessmentData().getAssessmentImages();
                                                                    // With no images the Firestore write happens at
                                                                    // once; otherwise it waits for the last successful
                                                                    // image upload.
                                                                    if (allImageList != null && allImageList.size() > 0) {
                                                                        // Shared by all of this assessment's image uploads;
                                                                        // each success appends one entry, and the write
                                                                        // starts when the entry count equals the number of
                                                                        // images.
                                                                        ArrayList<Boolean> listAllImage = new ArrayList<>();
                                                                        for (int i = 0; i < allImageList.size(); i++) {
                                                                            // All uploads start together; each one's index lets
                                                                            // its reply update the matching image entry.
                                                                            uploadImageToServer(allImageList.get(i), assessmentInfoDb, i, allImageList.size(), testData, savedVenue.getData(), venueId, conditionIndex, listAllImage);
                                                                        }
                                                                    } else {
                                                                        updateRealTime(testData, assessmentInfoDb, savedVenue.getData(), venueId);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(String errorMsg) {

                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {

                                        }
                                    });

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses one image file and sends its bytes, name and extension; on success it replaces
     * the image's local path with the file name from the server. Once every image of the
     * assessment has succeeded, it starts the Firestore write. A failed or skipped image leaves
     * the success count short of the total, so that assessment's chain stops there.
     */
    private void uploadImageToServer(final AssessmentImages value, final AssessmentInfoDb assessmentInfoDb, final int position, final int imageSize, final DocumentReference documentReference, final Data data, final String venueId, final int conditionIndex, final ArrayList<Boolean> listAllImage) {
        File file = new File(value.getFileUrl());
        Uri uri = Uri.fromFile(file);
        // The extension comes from the file URI without a dot, for example "jpg" for photo.jpg,
        // and is sent below as ".jpg".
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String fileName = file.getName();
        Bitmap compressedImage = Utility.autocompressImage(uri.toString(), MyApplication.context);
        byte[] imageBytes = Utility.toBytes(compressedImage);
        TokenResponse resp = PreferenceHelper.getPreferenceObjectJson(MyApplication.context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("FileName", fileName);
        gsonObject.addProperty("FileExt", "." + fileExtension);
        // Gson writes the byte array as a JSON array of numbers, one per byte.
        gsonObject.add("FileData", new Gson().toJsonTree(imageBytes));
        gsonObject.addProperty("Description", "");
        // Skipped when there is no token or compression produced no bytes; that image then never
        // counts toward the total.
        if (resp != null && imageBytes != null) {
            final ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> postcall = apiService.
                    apiCallWithHeader(resp.getTokenType() + " " + resp.getAccessToken(), "Api/Consultant/Assessment/UploadImage", gsonObject);
            postcall.enqueue(tracked(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        ImageResponse img = (new Gson()).fromJson(response.body(), ImageResponse.class);
                        if (img.getIsSuccess()) {
                            // position is the image's place in the list read earlier, so replies
                            // that arrive in any order update the right entry.
                            assessmentInfoDb.getDbAssessmentData().getAssessmentImages().get(position).setFileUrl(img.getData().getFileName());
                            listAllImage.add(true);
                            // For example, with three images the write starts on the third
                            // success, whatever order the replies arrive in.
                            if (listAllImage.size() == imageSize) {
                                updateRealTime(documentReference, assessmentInfoDb, data, venueId);
                            }
                        } else {
                            Log.e(TAG, "Image upload Error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e(TAG, "Image upload failed. Please try again");
                }
            }));
        }
    }

    /**
     * Stamps the assessment with the server's request id and the logged-in user, writes it to the
     * Firestore document, and on success calls Submit. These Firestore listeners are not wrapped
     * by tracked, so the counter is raised and lowered here by hand.
     */
    private void updateRealTime(DocumentReference documentReference, AssessmentInfoDb assessmentInfoDb, Data data, String venueId) {
        com.welraro.consultant.self_assessment.Data assessmentData = assessmentInfoDb.getDbAssessmentData();
        assessmentData.setAssessmentRequestId(data.getCondition().getAssessmentRequestId());
        assessmentData.setSubmittedBy(Utility.getLoginUserId());
        inFlight.incrementAndGet();
        documentReference.set(assessmentData).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Submit is enqueued before requestDone, so its own count is added before this one
                // is released and the counter cannot reach 0 in between.
                callAssessmentSubmitApi(data, venueId, assessmentInfoDb.getDbTestConditionId());
                requestDone();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, e.getMessage());
                requestDone();
            }
        });
    }

    /**
     * Posts Submit with the request id, type id and venue id. On success it marks the assessment
     * uploaded locally, and only after that succeeds it marks the test condition uploaded.
     */
    private void callAssessmentSubmitApi(final Data data, String venueId, final long testConditionId) {
        TokenResponse resp = PreferenceHelper.getPreferenceObjectJson(MyApplication.context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject gsonObject = new JsonObject();
        // The request and type ids come from the condition in the SaveVenueInfo reply, not from
        // the local record.
        gsonObject.addProperty("AssessmentRequestId", data.getCondition().getAssessmentRequestId());
        gsonObject.addProperty("AssessmentTypeId", data.getCondition().getAssessmentTypeId());
        gsonObject.addProperty("VenueId", venueId);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> postcall = apiService.
                apiCallWithHeader(resp.getTokenType() + " " + resp.getAccessToken(), "Api/Consultant/Assessment/Submit", gsonObject);
        postcall.enqueue(tracked(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    SubmitAssesmentResponse submitResponse = (new Gson()).fromJson(response.body(), SubmitAssesmentResponse.class);
                    if (submitResponse.getIsSuccess()) {
                        SaveAssessmentQueryImplementation assessmentQueries = new SaveAssessmentQueryImplementation();
                        // The success log below is written either way. The condition is no
                        // longer offered once its assessment is marked uploaded.
                        assessmentQueries.updateIsUploaded(true, testConditionId, new QueryResponse<Long>() {
                            @Override
                            public void onSuccess(Long id) {
                                // Runs only after the assessment update has succeeded, so a
                                // condition is never marked uploaded while its assessment is still
                                // unmarked.
                                new TestConditionQueryImplementation().updateIsUploadedTestCondition(true, testConditionId, new QueryResponse<Long>() {
                                    @Override
                                    public void onSuccess(Long id) {

                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {

                                    }
                                });
                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        });
                        Log.e(TAG,"Assessement submitted Success" + submitResponse.getMessage());
                    } else {
                        Log.e(TAG,"Assessement submitted Error" + submitResponse.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,"Assessement submitted Error" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        }));
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand executed");
        callAsynRun();
        // Not sticky: if the process is killed, the system does not recreate the service until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy executed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "onTaskRemoved executed");
    }
}
