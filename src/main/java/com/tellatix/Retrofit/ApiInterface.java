/*
 * Declares the server endpoints as Retrofit calls. Each method only builds a Call, which does
 * nothing until it is executed or enqueued, as CategoryFragment does with mainCategory. The
 * relative paths are resolved against the base URL of the Retrofit instance that creates this
 * interface. FormUrlEncoded methods send their map entries as form fields. Multipart methods send
 * file parts together with a map of named text parts.
 */
package com.tellatix.Retrofit;

import com.tellatix.Model.AdvertisementResponse;
import com.tellatix.Model.ApiStatusInfo;
import com.tellatix.Model.ApptResponse;
import com.tellatix.Model.BirthResponse;
import com.tellatix.Model.BloodResponse;
import com.tellatix.Model.CategoryResponse;
import com.tellatix.Model.CityResponse;
import com.tellatix.Model.CustomAdsResponse;
import com.tellatix.Model.DeathResponse;
import com.tellatix.Model.FormResponse;
import com.tellatix.Model.MemberResponse;
import com.tellatix.Model.ResumeResponse;
import com.tellatix.Model.SearchResponse;
import com.tellatix.Model.UserResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Path arguments are substituted into their URL segments after URL encoding; forgotPassword("a")
 * requests forgot/password/a. Retrofit rejects a null path value with an IllegalArgumentException,
 * which matters for the boxed Integer parameters of getCustomAds and appointments. It also skips a
 * null MultipartBody.Part, so register and update can be called without some of the three images.
 * register and update take the same part layout, so the same image parts and map can be built for
 * either call.
 */
public interface ApiInterface {

    // Terms & Condition
    @GET("terms/conditions")
    Call<ApiStatusInfo> termsCondition();

    // About us
    @GET("about-us")
    Call<ApiStatusInfo> aboutUs();

    // get images
    @GET("birth/death/images")
    Call<ApiStatusInfo> getImages();

    // Login
    @FormUrlEncoded
    @POST("login")
    Call<UserResponse> login(@FieldMap Map<String, String> param);

    // Forget pass
    @GET("forgot/password/{email}")
    Call<ApiStatusInfo> forgotPassword(@Path("email") String email);

    // verify number
    @FormUrlEncoded
    @POST("verify/number")
    Call<ApiStatusInfo> verityNumber(@FieldMap Map<String, String> param);

    // custom ads
    @GET("sponsors/{id}/{cityId}")
    Call<CustomAdsResponse> getCustomAds(@Path("id") String id, @Path("cityId") Integer cityId);

    // register
    @Multipart
    @POST("register/client")
    Call<UserResponse> register(@Part MultipartBody.Part profileImage,
                                @Part MultipartBody.Part businessImage1,
                                @Part MultipartBody.Part businessImage2,
                                @PartMap Map<String, RequestBody> map);

    // update
    @Multipart
    @POST("update/user")
    Call<UserResponse> update(@Part MultipartBody.Part profileImage,
                              @Part MultipartBody.Part businessImage1,
                              @Part MultipartBody.Part businessImage2,
                              @PartMap Map<String, RequestBody> map);

    // main category
    @GET("categories")
    Call<CategoryResponse> mainCategory();

    // sub category
    @GET("sub-category/{catId}")
    Call<CategoryResponse> subCategory(@Path("catId") String catId);

    // member list
    @GET("sub-category/{catId}/members/{city_id}")
    Call<MemberResponse> subCategoryMember(@Path("catId") String catId, @Path("city_id") int cityId);

    // Add Death Notes
    @Multipart
    @POST("death/note")
    Call<ApiStatusInfo> AddDeathNotes(@Part MultipartBody.Part image,
                                      @PartMap Map<String, RequestBody> map);

    // save token
    @FormUrlEncoded
    @POST("update/token")
    Call<ApiStatusInfo> saveToken(@FieldMap Map<String, String> param);

    // birthday list
    @GET("birthdays")
    Call<BirthResponse> birthdays();

    // birthday wish
    @FormUrlEncoded
    @POST("wish/birthday")
    Call<ApiStatusInfo> wishBirthdays(@FieldMap Map<String, String> param);

    // get death notes
    @GET("death/notes")
    Call<DeathResponse> deathNotes();

    // get forms
    @GET("forms")
    Call<FormResponse> formDownload();

    // wish for death
    @FormUrlEncoded
    @POST("wish/death")
    Call<ApiStatusInfo> wishDeath(@FieldMap Map<String, String> param);

    // advertisements
    @GET("advertisements/{city_id}")
    Call<AdvertisementResponse> advertisements(@Path("city_id") int cityId);

    // get city
    @FormUrlEncoded
    @POST("cities")
    Call<CityResponse> cities(@FieldMap Map<String, String> param);

    // search
    @FormUrlEncoded
    @POST("search")
    Call<SearchResponse> searchData(@FieldMap Map<String, String> param);

    // get blood group member
    @GET("blood/group/{blood_group}/{city_id}")
    Call<BloodResponse> bloodGroup(@Path("blood_group") String bloodGroup, @Path("city_id") int cityId);

    // appointment
    @FormUrlEncoded
    @POST("appointment")
    Call<ApptResponse> appointment(@FieldMap Map<String, String> param);

    // get all appointment
    @GET("appointments/{userId}")
    Call<ApptResponse> appointments(@Path("userId") Integer userId);

    // get resume list
    @GET("resumes")
    Call<ResumeResponse> resumeList();

    // save pdf
    @Multipart
    @POST("resume")
    Call<UserResponse> uploadPDF(@Part MultipartBody.Part file,
                                @PartMap Map<String, RequestBody> map);
}
