package com.tellatix;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.Retrofit.ApiClient;
import com.tellatix.Retrofit.ApiInterface;
import com.tellatix.Utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the push token stored on the device and, for a signed-in user, on the server.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where the token is retrieved.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // The token is stored before the user check, so it is kept even while no user is signed
        // in.
        PreferenceHelper.getInstance(getApplicationContext()).putDeviceToken(token);
        // A user id of 0 means no user, and then nothing is sent.
        if (PreferenceHelper.getInstance(getApplicationContext()).getUserID() != 0) {
            Map<String, String> paramsMap = new HashMap<>();
            // The same user id is sent under both "user_id" and "userId".
            paramsMap.put("user_id", String.valueOf(PreferenceHelper.getInstance(getApplicationContext()).getUserID()));
            paramsMap.put("userId", String.valueOf(PreferenceHelper.getInstance(getApplicationContext()).getUserID()));
            // String.valueOf turns a null token into the text "null".
            paramsMap.put("token", String.valueOf(token));
            Call<ApiStatusInfo> saveTokenCall = ApiClient.getClient().create(ApiInterface.class).saveToken(paramsMap);
            // The server's answer and any failure are both ignored, and nothing is retried.
            saveTokenCall.enqueue(new Callback<ApiStatusInfo>() {
                @Override
                public void onResponse(Call<ApiStatusInfo> call, Response<ApiStatusInfo> response) {

                }

                @Override
                public void onFailure(Call<ApiStatusInfo> call, Throwable t) {

                }
            });
        }
    }

}
